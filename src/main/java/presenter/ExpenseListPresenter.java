/*
 * Passes the expense screen's actions to ExpenseStore and hands the results back to the activity.
 * Each change searches again with the caller's current dates and category, so the list shown
 * matches the filter after the write; delete all clears the list instead, since the store removed
 * exactly the filtered rows.
 */
package presenter;

import com.dormevo.pos.bean.Expense;
import com.dormevo.restpos.OpExpenseListActivity;
import com.dormevo.restpos.POSApp;

/** Expenses of the expense list: search, add, edit, delete, delete all; categories and items. */
public class ExpenseListPresenter {

    private final OpExpenseListActivity activity;
    private final ExpenseStore store;

    public ExpenseListPresenter(OpExpenseListActivity activity) {
        this.activity = activity;
        this.store = new ExpenseStore(activity);
    }

    public void loadExpenses(String start, String end, String categoryName) {
        activity.onExpenseListLoaded(store.search(start, end, categoryName));
    }

    /** The drawer's open period (id 0 when none): pay-in/out expenses are paid from it. */
    public void loadCashCloseOut(long drawerId) {
        // A new CashDrawerStore is made for this one lookup; the drawer name comes from the app's
        // drawer printer while the id comes from the caller.
        activity.setCashCloseOut(new CashDrawerStore(activity).loadCurrent(drawerId,
                POSApp.getInstance().getDrawerPrinter().getPrinterName()));
    }

    public void loadCategories() {
        activity.setCategories(store.categories());
    }

    public void loadExpenseItems() {
        activity.setExpenseItems(store.items());
    }

    public void addExpense(Expense expense, long closeOutId, String start, String end, String categoryName) {
        // store.add sets the new id on expense before the activity gets it back.
        store.add(expense, closeOutId);
        activity.onExpenseSaved(store.search(start, end, categoryName), expense);
    }

    public void updateExpense(Expense expense, String start, String end, String categoryName) {
        store.update(expense);
        activity.onExpenseUpdated(store.search(start, end, categoryName), expense);
    }

    public void deleteExpense(long id, String start, String end, String categoryName) {
        store.delete(id);
        activity.setExpenses(store.search(start, end, categoryName));
    }

    public void deleteAllExpenses(String start, String end, String categoryName) {
        store.deleteAll(start, end, categoryName);
        activity.clearExpenses();
    }
}
