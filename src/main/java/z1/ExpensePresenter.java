/*
 * Sits between ExpenseActivity and an ExpenseStore, using one store per presenter. Each add,
 * update or single delete is followed by a search with the same start, end and category name the
 * screen is showing. That way the activity gets the list for its current filter, along with the
 * expense that changed. Deleting all clears the screen's list instead of searching again.
 */
package z1;

import com.dormevo.pos.bean.Expense;
import com.dormevo.restpos.ExpenseActivity;
import com.dormevo.restpos.POSApp;

import presenter.CashDrawerStore;
import presenter.ExpenseStore;

/** Expenses of the older expense screen: search, add, edit, delete, delete all; categories and items. */
public class ExpensePresenter {

    private final ExpenseActivity activity;
    private final ExpenseStore store;

    public ExpensePresenter(ExpenseActivity activity) {
        this.activity = activity;
        this.store = new ExpenseStore(activity);
    }

    public void loadExpenses(String start, String end, String categoryName) {
        activity.setExpenses(store.search(start, end, categoryName));
    }

    /** The drawer's open period (id 0 when none). */
    public void loadStaff(long drawerId) {
        // The drawer printer's name is read from POSApp and passed along with the drawer id.
        activity.setCashCloseOut(new CashDrawerStore(activity).loadCurrent(drawerId,
                POSApp.getInstance().getDrawerPrinter().getPrinterName()));
    }

    public void loadCategories() {
        activity.setCategories(store.categories());
    }

    public void loadItems() {
        activity.setItems(store.items());
    }

    public void addExpense(Expense expense, long closeOutId, String start, String end, String categoryName) {
        // closeOutId links the new expense to a drawer period.
        store.add(expense, closeOutId);
        activity.onExpenseAdded(store.search(start, end, categoryName), expense);
    }

    public void updateExpense(Expense expense, String start, String end, String categoryName) {
        store.update(expense);
        activity.onExpenseUpdated(store.search(start, end, categoryName), expense);
    }

    public void deleteExpense(long id, String start, String end, String categoryName) {
        store.delete(id);
        activity.updateExpenses(store.search(start, end, categoryName));
    }

    public void deleteAllExpenses(String start, String end, String categoryName) {
        // The same filter is passed to deleteAll, and the list is then cleared without a new
        // search.
        store.deleteAll(start, end, categoryName);
        activity.clearExpenses();
    }
}
