/*
 * Lists expenses filtered by a start and end date-time and an optional category, with a count, a
 * total, CSV export, and add, edit and delete through a dialog. The activity does not load data
 * itself: it passes the current filters to the presenter, whose results reach the public setters
 * such as setExpenses, setCategories, setItems and setCashCloseOut, and the onExpense callbacks.
 * Filter state lives in startDate, endDate and the spinner position, and every mutation resends
 * those filters along with the change. On resume, categories are requested, the filters reset to a
 * default range and a query runs. After an add, or an update that changes the amount, a cash
 * report and optionally an expense slip are printed in the background.
 */
package com.dormevo.restpos;

import a2.ActivityHelper;
import a2.ErrorCodeMapper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import util.ActivityNavigator;
import b2.FlexLayoutHelper;
import b2.RecyclerUtils;
import b2.SearchParamHelper;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.fragment.DatePickerFragment;
import com.dormevo.retail.pos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import dialog.ConfirmDialog;
import j1.DialogListeners;
import dialog.MessageDialog;

import util.CsvWriter;

import task.PrintJob2;
import task.PrintJobTask;

import app.util.date.DateFormatter;
import util.ErrorLogger;

import printer.PrinterConnector;

import adapters.BaseRecyclerAdapter;
import adapter.ExpenseAdapter;

import x1.ExpenseDialog;

import z1.ExpensePresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExpenseActivity extends BaseActivity<ExpenseActivity, ExpensePresenter>  implements AdapterView.OnItemClickListener  {

    private Spinner staffSpinner;
    private LinearLayout totalLayout;
    private Button searchButton;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private FlexboxLayout flexLayout;
    private TextView amountView;
    private TextView countView;
    private TextView emptyView;
    private RecyclerView recyclerView;
    /**
     * Spinner labels: index 0 is the "All" entry and index n maps to categories.get(n - 1).
     */
    private List<String> categoryNames;
    private POSPrinterSetting printerSetting;
    private String accountName;
    /**
     * Current result list, shared with the adapter and with the click handlers, which index it by
     * the clicked position; each presenter callback replaces it as a whole.
     */
    private List<Expense> expenses;
    private CashCloseOut cashCloseOut;
    /**
     * Held as "date time" strings built from the picker's two parts; these raw strings, not the
     * formatted text in the edit fields, go to the presenter and into the export file name.
     */
    private String startDate;
    private String endDate;
    private ExpenseAdapter expenseAdapter;
    private List<ExpenseCategory> categories;
    private List<ExpenseItem> items;
    /**
     * Amount of the expense opened for editing, compared in onExpenseUpdated to decide whether to
     * print again.
     */
    private double selectedAmount;
    private ActivityHelper expenseManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.expenseTitle);
        setContentView(R.layout.activity_expense_list);
        // Cached once here for the enable checks and the background save job; resetFilters reads
        // the setting again for its staff lookup.
        printerSetting = featureChecker.getPrinterSetting();
        expenseManager = new ActivityHelper(this);
        accountName = getSession().getAccount();
        categoryNames = new ArrayList<>();
        // Listeners are attached here, after setContentView has inflated the views they belong to.
        initViews();
    }

    @Override
    protected ExpensePresenter createPresenter() {
        return new ExpensePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including back from the expense settings screen, so
        // new categories and items show up; resetFilters also discards any range the user picked
        // before leaving.
        refreshData();
        resetFilters();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.startDateTime:
                SearchParamHelper.showDatePicker(startDate, this, new DatePickerFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(String date, String timeStr) {
                        // The picker returns date and time separately; joined with a space they
                        // form the stored value, which is then formatted for display with the
                        // inherited locale and time zone.
                        startDate = date + " " + timeStr;
                        startDateEdit.setText(DateFormatter.formatForDisplay(startDate, locale, timeZone));
                    }
                });
                break;
            case R.id.endDateTime:
                showEndDatePicker();
                break;
            case R.id.btnSearch:
                queryExpenses();
                break;
            default:
                break;
        }
    }

    private void showEndDatePicker() {
        SearchParamHelper.showDatePicker(endDate, this, new DatePickerFragment.OnDateSetListener() {
            @Override
            public void onDateSet(String date, String timeStr) {
                // The chosen end is passed with startDate to confirmDate; onInvalid reopens the
                // picker by calling this method again, and only onSelected stores the value, so
                // endDate is left unchanged until a choice is accepted.
                SearchParamHelper.confirmDate(date + " " + timeStr, startDate, ExpenseActivity.this, new SearchParamHelper.Callback() {
                    @Override
                    public void onInvalid() {
                        showEndDatePicker();
                    }

                    @Override
                    public void onSelected() {
                        endDate = date + " " + timeStr;
                        endDateEdit.setText(DateFormatter.formatForDisplay(endDate, locale, timeZone));
                    }
                });
            }
        });
    }

    /**
     * Position 0 is "All" and sends an empty category; any other position p selects
     * categories.get(p - 1), so position 2 gives the first entry's successor, the second category.
     * While categories is still null no category is sent.
     */
    private void queryExpenses() {
        String category = "";
        if (categories != null) {
            if (staffSpinner.getSelectedItemPosition() != 0) {
                ExpenseCategory expenseCategory = categories.get(staffSpinner.getSelectedItemPosition() - 1);
                category = expenseCategory.getCategoryName();
            }
        }
        presenter.loadExpenses(startDate, endDate, category);
    }

    private void exportExpenses() {
        // Relies on expenses having been set by an earlier load. Builds a header row plus one row
        // per expense, with the amount turned into text by concatenation, so 12.5 is written as
        // "12.5", not money-formatted.
        if (!expenses.isEmpty()) {
            List<String[]> lines = new ArrayList<>();
            lines.add(new String[]{getString(R.string.lbDate), getString(R.string.expenseItem),
                    getString(R.string.expenseCategory), getString(R.string.amount)});
            for (Expense expense : expenses) {
                String[] item = new String[4];
                item[0] = expense.getTime();
                item[1] = expense.getItemName();
                item[2] = expense.getCategoryName();
                item[3] = "" + expense.getAmount();
                lines.add(item);
            }
            try {
                // The name uses only the start of the range in yyyy_MM_dd form, so two exports
                // with the same start day use the same path in the cache directory.
                String fileName = "Expense_" + DateFormatter.format(startDate, "yyyy_MM_dd");
                String filePath = getCacheDir().getPath() + "/" + fileName + ".csv";
                CsvWriter.write(filePath, null, lines);
                // The CSV goes out through an email intent addressed to the inherited company's
                // email, with the company name and file name as subject.
                ActivityNavigator.sendEmail(this, filePath, new String[]{company.getEmail()}, company.getName() + " - " + fileName);
            } catch (IOException e) {
                // A failed write or send is logged and reported with a toast instead of ending the
                // screen.
                ErrorLogger.log(e);
                Toast.makeText(this, R.string.msgExportFailed, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    private void showExpenseDialog(Expense expense) {
        // One dialog serves both cases: expense is null from the add menu and an existing row
        // otherwise, while categories and items supply its choices.
        final ExpenseDialog editDialog = new ExpenseDialog(this, expense, categories, items);
        editDialog.setTitle(R.string.expenseTitle);
        editDialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {

            public void onSave(Object o) {
                Expense expense = (Expense) o;
                // An id of 0 marks an expense not yet stored, so it is added; any other id is
                // updated.
                if (expense.getId() == 0) {
                    // A pay-in or pay-out needs an open cash close-out, recognised by a non-zero
                    // id, so setCashCloseOut must have run before saving. The early return skips
                    // dismiss, leaving the dialog open for the user.
                    if (expense.isPayInOut() && cashCloseOut.getId() == 0) {
                        Toast.makeText(ExpenseActivity.this, R.string.msgExpenseStartCash, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The current filters are sent with the change, using the same
                    // position-minus-one lookup as queryExpenses, so the presenter gets the range
                    // and category the list is showing.
                    String itemName = "";
                    if (staffSpinner.getSelectedItemPosition() != 0) {
                        ExpenseCategory expenseCategory = categories.get(staffSpinner.getSelectedItemPosition() - 1);
                        itemName = expenseCategory.getCategoryName();
                    }
                    presenter.addExpense(expense, cashCloseOut.getId(), startDate, endDate, itemName);
                } else {
                    String itemName = "";
                    if (staffSpinner.getSelectedItemPosition() != 0) {
                        ExpenseCategory expenseCategory = categories.get(staffSpinner.getSelectedItemPosition() - 1);
                        itemName = expenseCategory.getCategoryName();
                    }
                    presenter.updateExpense(expense, startDate, endDate, itemName);
                }

                editDialog.dismiss();
            }
        });
        editDialog.setOnDeleteListener(new ExpenseEditCallback(this, editDialog, expense));
        editDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Records the amount before editing so onExpenseUpdated can tell whether it changed.
        Expense expense = expenses.get(pos);
        selectedAmount = expense.getAmount();
        showExpenseDialog(expense);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.expense, menu);
        // Each action is removed unless the account holds the matching value under code 1008: 2
        // for adding items, 4 for adding expenses, 16 for deleting all.
        if (!featureChecker.hasPermission(1008, 2)) {
            menu.removeItem(R.id.menu_add_expense_item);
        }
        if (!featureChecker.hasPermission(1008, 4)) {
            menu.removeItem(R.id.menu_add_expense);
        }

        if (!featureChecker.hasPermission(1008, 16)) {
            menu.removeItem(R.id.menu_delete_all);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_expense) {
            // Expenses need at least one category and one item to be set up first
            if (categories.isEmpty() || items.isEmpty()) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage(R.string.msgAddExpenseItem);
                messageDialog.setOnConfirmListener(new MessageDialog.ConfirmDeleteAllListener() {

                    @Override
                    public void onConfirm() {
                        // Confirming opens the setup screen, and onResume reloads both lists on
                        // return.
                        openExpenseSetting();
                    }
                });
                messageDialog.show();
            } else if(ActivityNavigator.checkFeature("com.dormevo.restpos.report.expense",this,"rest_expense")){
                showExpenseDialog(null);
            }else{
                ActivityNavigator.showUpgrade(this,"com.dormevo.restpos.report.expense");
            }
        } else if (item.getItemId() == R.id.menu_add_expense_item) {
            openExpenseSetting();
        } else if (item.getItemId() == R.id.menu_delete_all) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(R.string.msgTitleExpenseDeleteAll);
            confirmDialog.setOnConfirmListener(new ConfirmDialog.BarcodeDownloadCallback() {
                @Override
                public void onConfirm() {
                    // Delete-all is scoped to the current range and selected category, the same
                    // filters the list shows.
                    String category = "";
                    if (staffSpinner.getSelectedItemPosition() != 0) {
                        ExpenseCategory expenseCategory = categories.get(staffSpinner.getSelectedItemPosition() - 1);
                        category = expenseCategory.getCategoryName();
                    }
                    presenter.deleteAllExpenses(startDate, endDate, category);
                }
            });
            confirmDialog.show();
        } else if (item.getItemId() == R.id.menu_export) {
            exportExpenses();
        }
        // The superclass still receives every selection, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        // The casts expect the layout to define these ids with these view types.
        totalLayout = (LinearLayout) findViewById(R.id.totalLayout);
        flexLayout = (FlexboxLayout) findViewById(R.id.flex_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (TextView) findViewById(R.id.emptyView);
        startDateEdit = (EditText) findViewById(R.id.startDateTime);
        endDateEdit = (EditText) findViewById(R.id.endDateTime);
        staffSpinner = (Spinner) findViewById(R.id.spStaff);
        searchButton = (Button) findViewById(R.id.btnSearch);
        countView = (TextView) findViewById(R.id.tvCount);
        amountView = (TextView) findViewById(R.id.tvAmount);

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void openExpenseSetting() {
        Intent intent = new Intent(this, SettingExpenseActivity.class);
        startActivity(intent);
    }

    private void resetFilters() {
        // The helper supplies the default range as an array of start then end.
        String[] range = SearchParamHelper.getDefaultRange();
        startDate = range[0];
        endDate = range[1];

        startDateEdit.setText(DateFormatter.formatForDisplay(startDate, locale, timeZone));
        endDateEdit.setText(DateFormatter.formatForDisplay(endDate, locale, timeZone));

        // The query runs before categories are requested here, so on first load it sends no
        // category.
        queryExpenses();
        // Staff are loaded for the id of a freshly read printer setting rather than the cached
        // printerSetting.
        presenter.loadStaff(featureChecker.getPrinterSetting().getId());
        presenter.loadCategories();
        presenter.loadItems();
    }

    private void refreshList() {
        // Count and total are computed here from the list, e.g. amounts 12.5 and 7.5 show a count
        // of 2 and a total of 20.0 through the inherited money formatter. An empty list hides both
        // and shows the empty view instead.
        if (expenses.size() > 0) {
            emptyView.setVisibility(View.GONE);
            countView.setText("" + expenses.size());
            double amount = 0;
            for (Expense expense : expenses) {
                amount += expense.getAmount();
            }
            flexLayout.setVisibility(View.VISIBLE);
            FlexLayoutHelper.adjust(flexLayout);
            totalLayout.setVisibility(View.VISIBLE);
            amountView.setText(moneyFormatter.format(amount));
        }else{
            flexLayout.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Adapter, layout setup and listeners are created once, on the first result; later results
        // only swap the data and redraw.
        if (expenseAdapter == null) {
            expenseAdapter = new ExpenseAdapter(this, expenses);
            RecyclerUtils.configure(recyclerView, this);
            recyclerView.setAdapter(expenseAdapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Every scroll event asks the adapter to load more; any paging limit is left
                    // to the adapter.
                    expenseAdapter.loadMore();
                }
            });
            expenseAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Reads the field at click time, so the position refers to whichever list was
                    // last passed to updateData.
                    selectedAmount = expenses.get(position).getAmount();
                    showExpenseDialog(expenses.get(position));
                }
            });
        } else {
            expenseAdapter.updateData(expenses);
            expenseAdapter.notifyDataSetChanged();
        }
    }

    private void refreshData() {
        presenter.loadCategories();
    }

    /**
     * Replaces the list and redraws, exactly as setExpenses does.
     */
    public void updateExpenses(List<Expense> expenses) {
        this.expenses = expenses;
        refreshList();
    }

    public void setExpenses(List<Expense> result) {
        this.expenses = result;
        refreshList();
    }

    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    /**
     * Empties the current list in place, the same object the adapter was given, so a result must
     * have arrived earlier.
     */
    public void clearExpenses() {
        expenses.clear();
        refreshList();
    }

    public void setCategories(List<ExpenseCategory> categories) {
        this.categories = categories;
        updateCategorySpinner();
    }

    /**
     * Rebuilds the labels from scratch each time categories arrive, so names from an earlier list
     * do not remain.
     */
    private void updateCategorySpinner() {
        categoryNames.clear();
        if (!categories.isEmpty()) {
            for (ExpenseCategory expenseCategory : categories) {
                categoryNames.add(expenseCategory.getCategoryName());
            }
        }
        // "All" is always inserted at index 0, even if a category has that name. Every position
        // lookup subtracts 1 on the assumption that it is there.
        ExpenseCategory expenseCategory=new ExpenseCategory();
        expenseCategory.setCategoryName(getString(R.string.all));
        categoryNames.add(0,getString(R.string.all));
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryNames);
        staffSpinner.setAdapter(categoryAdapter);
    }

    /**
     * Only stored; used as the dialog's choices and by the add-menu check.
     */
    public void setItems(List<ExpenseItem> items) {
        this.items = items;
    }

    public void onExpenseAdded(List<Expense> expenses, Expense expense) {
        this.expenses = expenses;
        refreshList();
        // Every add triggers the cash report when printing is enabled; the expense slip
        // additionally needs auto-print on.
        printCashReport();
        if (appSettings.isAutoPrint()&&printerSetting.isEnable()) {
            printExpense(expense);
        }
    }

    public void onExpenseUpdated(List<Expense> expenses, Expense expense) {
        this.expenses = expenses;
        refreshList();
        // Exact comparison with the amount saved when the row was opened, e.g. 10.0 edited to 12.0
        // prints again, while an edit that keeps 10.0 prints nothing.
        if (expense.getAmount() != selectedAmount) {
            printCashReport();
            if (appSettings.isAutoPrint()&&printerSetting.isEnable()) {
                printExpense(expense);
            }
        }
    }

    private void printCashReport() {
        if (printerSetting.isEnable()) {
            // Started on the shared thread pool so the printer work runs off the UI thread.
            new PrintJobTask(new PrinterConnector(this, printerSetting), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    private void printExpense(Expense expense) {
        // Has no enable check of its own; both callers check auto-print and the printer's enable
        // flag first.
        new PrintJobTask(new SaveExpenseCallback(expense), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Static, so it holds the activity, the open dialog and the expense explicitly; the dialog's
     * delete button leads here, and deletion waits for a second confirmation.
     */
    private static class ExpenseEditCallback implements DialogListeners.ConfirmDeleteListener {
        final ExpenseActivity activity;
        final ExpenseDialog dialog;
        final Expense expense;

        ExpenseEditCallback(ExpenseActivity activity, ExpenseDialog dialog, Expense expense) {
            this.activity = activity;
            this.dialog = dialog;
            this.expense = expense;
        }

        @Override
        public void onDelete() {
            final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setMessage(R.string.msgTitleExpenseDelete);
            confirmDialog.setOnConfirmListener(new DeleteConfirmCallback(this));
            confirmDialog.show();
        }

        private static class DeleteConfirmCallback implements ConfirmDialog.BarcodeDownloadCallback {
            final ExpenseEditCallback callback;

            DeleteConfirmCallback(ExpenseEditCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onConfirm() {
                // The edit dialog closes before the request, which carries the current range and
                // category with the expense id.
                callback.dialog.dismiss();

                String category = "";
                if (callback.activity.staffSpinner.getSelectedItemPosition() != 0) {
                    ExpenseCategory expenseCategory = callback.activity.categories.get(callback.activity.staffSpinner.getSelectedItemPosition() - 1);
                    category = expenseCategory.getCategoryName();
                }
                callback.activity.presenter.deleteExpense(callback.expense.getId(), callback.activity.startDate, callback.activity.endDate, category);
            }
        }
    }

    /**
     * Inner class, so it reads printerSetting, accountName and expenseManager from the activity;
     * errorResId carries the outcome from the background step to onFinished, with 0 meaning
     * success.
     */
    private class SaveExpenseCallback implements PrintJob2 {
        private final Expense expense;
        private int errorResId;

        SaveExpenseCallback(Expense expense) {
            this.expense = expense;
        }

        @Override
        public void runInBackground() {
            try {
                expenseManager.saveExpense(printerSetting, expense, accountName);
                errorResId = 0;
            } catch (Exception e) {
                // Any failure is mapped to a string resource id and logged, so onFinished can show
                // it as a toast.
                errorResId = ErrorCodeMapper.map(e);
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onFinished() {
            // Success shows nothing; only a non-zero resource id produces a message.
            if (errorResId != 0) {
                Toast.makeText(ExpenseActivity.this, errorResId, Toast.LENGTH_LONG).show();
            }
        }
    }
}
