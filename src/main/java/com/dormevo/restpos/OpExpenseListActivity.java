/*
 * Shows the expenses within a chosen start and end date-time, optionally filtered by category, and
 * lets the user add, edit, delete, delete all and export them. Data requests go to the presenter.
 * The public setters and onExpense* methods receive the results, store them in fields and redraw
 * the list, count and total through updateExpenseView. The category spinner, startDate, endDate
 * and the categories list are shared state read by every search, add, update and delete-all
 * request, so the spinner positions must stay in step with categories. After a save, or an edit
 * that changes the amount, print tasks may run on the thread pool.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import helper.FlexboxUtil;
import app.db.seed.OrderActions;
import app.db.seed.RecyclerViewSetup;
import app.db.seed.StringUtil;
import app.dialog.BaseEditDialog;
import x1.ExpenseDialog;
import error.ErrorCodes;
import app.print.receipt.PosPrinterService;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.fragment.DateTimePicker;
import com.dormevo.retail.pos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import presenter.ExpenseListPresenter;

import dialog.ConfirmDialog;
import dialog.ConfirmDialog2;

import util.CsvWriter;

import task.AsyncPrintTask;
import task.SettlementTaskCallback;

import app.util.date.DateFormatter;
import util.ErrorLogger;

import print.PrintOrderTask;

import adapters.BaseRecyclerAdapter;
import adapter.ExpenseAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OpExpenseListActivity extends BaseActivity<OpExpenseListActivity, ExpenseListPresenter>
        implements AdapterView.OnItemClickListener {

    private LinearLayout layoutHeader;
    private LinearLayout totalLayout;
    private FlexboxLayout flexboxLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private EditText startDateTimeView;
    private EditText endDateTimeView;
    /**
     * Position 0 is the "all" entry, and position p maps to categories.get(p - 1).
     */
    Spinner spCategory;
    private Button btnSearch;
    private TextView tvCount;
    private TextView tvAmount;

    private ExpenseAdapter adapter;
    private List<Expense> expenses;

    /**
     * Null until the first setCategories call; searchExpenses checks for that and falls back to no
     * category filter.
     */
    List<ExpenseCategory> categories;
    private List<ExpenseItem> expenseItems;
    private List<String> categoryNames;

    /**
     * Both bounds are "date time" strings, set first from defaultDateRange and then from the
     * pickers as date + " " + time. They go unformatted to the presenter and are formatted only
     * for display.
     */
    String startDate;
    String endDate;

    /**
     * Amount of the expense when its edit dialog was opened; onExpenseUpdated compares against it
     * to decide whether to print again.
     */
    private double lastAmount;
    /**
     * Supplied through setCashCloseOut. A new pay-in/out expense is refused while its id is 0, and
     * its id is passed with every new expense.
     */
    private CashCloseOut cashCloseOut;
    private POSPrinterSetting printerSetting;
    private PosPrinterService printService;
    /**
     * Account from the settings, printed with each expense by ExpenseSaveTask.
     */
    private String account;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.titleExpense);
        setContentView(R.layout.activity_op_expense_list);
        // printerSetting is fetched once here and used by connectPrinter and ExpenseSaveTask,
        // while reloadAllData asks posSettings again for the printer id.
        printerSetting = posSettings.getPrinterSetting();
        printService = new PosPrinterService(this);
        account = getSettings().getAccount();
        categoryNames = new ArrayList<>();
        // bindViews must run before initTotalLayout, which inflates into layoutHeader, and before
        // the date fields are filled below.
        bindViews();
        initTotalLayout();

        // Starts with the default range, whose two entries become startDate and endDate and are
        // shown in the activity's date and time formats.
        String[] dateRange = StringUtil.defaultDateRange();
        startDate = dateRange[0];
        endDate = dateRange[1];
        startDateTimeView.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
        endDateTimeView.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.expense, menu);
        // Each item is removed when its permission check under 1008 fails, while the export item
        // is never removed.
        if (!posSettings.hasPermission(1008, 2)) {
            menu.removeItem(R.id.menu_add_expense_item);
        }
        if (!posSettings.hasPermission(1008, 4)) {
            menu.removeItem(R.id.menu_add_expense);
        }
        if (!posSettings.hasPermission(1008, 16)) {
            menu.removeItem(R.id.menu_delete_all);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_expense) {
            // Adding needs at least one category and one expense item; otherwise the user is
            // offered the expense settings screen instead.
            if (categories.isEmpty() || expenseItems.isEmpty()) {
                ConfirmDialog2 confirmDialog = new ConfirmDialog2(OpExpenseListActivity.this);
                confirmDialog.setMessage(R.string.msgAddExpenseItem);
                confirmDialog.setConfirmListener(new ConfirmDialog2.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        openExpenseSettings();
                    }
                });
                confirmDialog.show();
            } else {
                // The add dialog opens only when the expense feature is available; otherwise the
                // locked-feature notice is shown.
                if (OrderActions.isFeatureAvailable("com.dormevo.restpos.report.expense", this, "rest_expense")) {
                    showExpenseDialog(null);
                } else {
                    OrderActions.showFeatureLocked(this, "com.dormevo.restpos.report.expense");
                }
            }
        } else if (item.getItemId() == R.id.menu_add_expense_item) {
            openExpenseSettings();
        } else if (item.getItemId() == R.id.menu_delete_all) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(R.string.msgTitleExpenseDeleteAll);
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // An empty name means no category filter, matching searchExpenses, so
                    // delete-all sends the same filter a search would.
                    String itemName = "";
                    if (spCategory.getSelectedItemPosition() != 0) {
                        ExpenseCategory c = categories.get(spCategory.getSelectedItemPosition() - 1);
                        itemName = c.getCategoryName();
                    }
                    presenter.deleteAllExpenses(
                            startDate, endDate, itemName);
                }
            });
            confirmDialog.show();
        } else if (item.getItemId() == R.id.menu_export) {
            exportCsv();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected ExpenseListPresenter  createPresenter() {
        return new ExpenseListPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so category and item changes made in the expense settings screen
        // are picked up on return.
        reloadData();
        reloadAllData();
    }

    private void reloadAllData() {
        searchExpenses();
        // The cash close-out is looked up by the printer setting's id and later gates pay-in/out
        // expenses in showExpenseDialog.
        presenter.loadCashCloseOut(posSettings.getPrinterSetting().getId());
        presenter.loadCategories();
        presenter.loadExpenseItems();
    }

    private void exportCsv() {
        // Writes a header row of localized labels, then one row per listed expense with the amount
        // turned into text by concatenation. An empty list only shows a toast.
        if (!expenses.isEmpty()) {
            List<String[]> data = new ArrayList<>();
            data.add(new String[]{getString(R.string.lbDate),
                    getString(R.string.lbExpenseItem),
                    getString(R.string.lbExpenseCategory), getString(R.string.amount)});
            for (Expense e : expenses) {
                data.add(new String[]{e.getTime(), e.getItemName(), e.getCategoryName(), e.getAmount() + ""});
            }

            try {
                // The file goes to the app cache directory as Expense_ plus the start date's year,
                // month and day joined by underscores, then .csv. It is then shared with the
                // company email as recipient.
                String fileName = "Expense_" + DateFormatter.formatDate(startDate, "yyyy_MM_dd");
                String path = getCacheDir().getPath() + '/' + fileName + ".csv";
                CsvWriter.write(path, null, data);
                String companyEmail = company.getEmail();
                OrderActions.shareFile(this, path,
                        new String[] { companyEmail },
                        company.getName() + " - " + fileName);
            } catch (IOException e) {
                ErrorLogger.log(e);
                Toast.makeText(this, R.string.msgExportFailed, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    private void bindViews() {
        layoutHeader = findViewById(R.id.layoutHeader);
        totalLayout = findViewById(R.id.totalLayout);
        recyclerView = findViewById(R.id.recyclerView);
        // The list is configured before any adapter exists; the adapter is attached later in
        // updateExpenseView.
        RecyclerViewSetup.setupList(recyclerView, this);
        emptyView = findViewById(R.id.emptyView);
        startDateTimeView = findViewById(R.id.startDateTime);
        endDateTimeView = findViewById(R.id.endDateTime);
        spCategory = findViewById(R.id.spCategory);
        btnSearch = findViewById(R.id.btnSearch);
        tvCount = findViewById(R.id.tvCount);
        tvAmount = findViewById(R.id.tvAmount);
        // The activity handles these clicks itself in onClick.
        startDateTimeView.setOnClickListener(this);
        endDateTimeView.setOnClickListener(this);

        btnSearch.setOnClickListener(this);
    }

    private void openExpenseSettings() {
            Intent intent = new Intent(OpExpenseListActivity.this, SettingExpenseActivity.class);
            startActivity(intent);
    }

    private void connectPrinter(){
        // Printing starts only when the printer is enabled, and runs on AsyncTask's shared thread
        // pool.
        if (printerSetting.isEnable()) {
            new AsyncPrintTask(new PrintOrderTask(OpExpenseListActivity.this, printerSetting), this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then the date fields and the search button are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.startDateTime:
                StringUtil.showDateTimePicker(startDate, this, new DateTimePicker.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(final String date, final String time) {
                            // The start value is taken without a range check; only the end picker
                            // validates against startDate.
                            startDate = date + " " + time;
                            startDateTimeView.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
                    }
                });
                break;
            case R.id.endDateTime:
                pickEndDateTime();
                break;
            case R.id.btnSearch:
                searchExpenses();
                break;
        }
    }

    private void pickEndDateTime() {
        StringUtil.showDateTimePicker(endDate, this, new DateTimePicker.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(final String date, final String time) {
                // The chosen end is checked against startDate, and an invalid choice reopens the
                // picker, so endDate changes only when checkRange reports it valid.
                StringUtil.checkRange(date + " " + time, startDate, OpExpenseListActivity.this, new StringUtil.RangeCallback() {
                    @Override
                    public void onValid() {
                        endDate = date + " " + time;
                        endDateTimeView.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
                    }

                    @Override
                    public void onInvalid() {
                        pickEndDateTime();
                    }
                });
            }
        });
    }

    private void initTotalLayout() {
        // Clears the header, then inflates one list-row layout into it with the note hidden to
        // serve as a header row. Its flexbox is kept for updateExpenseView.
        layoutHeader.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.adapter_op_expense_list, layoutHeader, false);
        view.findViewById(R.id.tvNote).setVisibility(View.GONE);
        flexboxLayout = view.findViewById(R.id.flexboxLayout);
        layoutHeader.addView(view);
    }

    private void uploadExpense(final Expense expense) {
        // Runs the expense print on the thread pool; the outcome is reported through
        // ExpenseSaveTask.onFinish.
        new AsyncPrintTask(new ExpenseSaveTask(expense), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void searchExpenses(){
        String itemName = "";
        // Position 0 means all categories and sends an empty name; for example, position 2 sends
        // the name of categories.get(1).
        if (categories != null && spCategory.getSelectedItemPosition() != 0) {
            ExpenseCategory c = categories.get(spCategory.getSelectedItemPosition() - 1);
            itemName = c.getCategoryName();
        }
        presenter.loadExpenses(startDate, endDate, itemName);
    }


    private void reloadData() {
        presenter.loadCategories();
    }

    public void clearExpenses() {
        // Empties the current list in place and redraws, so the count, totals and empty view
        // update as well.
        expenses.clear();
        updateExpenseView();
    }

    public void setExpenses(List<Expense> expenses) {
        // The list is kept by reference and handed to the adapter in updateExpenseView.
        this.expenses = expenses;
        updateExpenseView();
    }

    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    public void setCategories(List<ExpenseCategory> categories) {
        // Each new list rebuilds the spinner entries so their positions stay aligned with
        // categories.
        this.categories = categories;
        updateCategorySpinner();
    }

    public void setExpenseItems(List<ExpenseItem> expenseItems) {
        this.expenseItems = expenseItems;
    }



    private void updateCategorySpinner() {
        // Names are rebuilt from scratch; for example, categories Food and Rent give the entries:
        // the all label, Food, Rent.
        categoryNames.clear();
        if (!categories.isEmpty()) {
            for (ExpenseCategory c : categories) {
                categoryNames.add(c.getCategoryName());
            }
        }
        // The "all" entry is always inserted at position 0, even if a category has that name. The
        // position - 1 mapping relies on it being there.
        new ExpenseCategory().setCategoryName(getString(R.string.all));
        categoryNames.add(0, getString(R.string.all));
        spCategory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryNames));
    }

    private void showExpenseDialog(final Expense expense) {
        // A null expense opens the dialog for a new entry, and categories and expenseItems supply
        // its choices.
        final ExpenseDialog expenseDialog = new ExpenseDialog(
                this, expense, categories, expenseItems);
        expenseDialog
                .setSaveCallback(new BaseEditDialog.ItemSaveCallback<Expense>() {
                    @Override
                    public void onSave(Expense pExpense) {
                        // An id of 0 marks a new expense to add, and any other id an update of an
                        // existing one.
                        if (pExpense.getId() == 0) {
                            // A new pay-in/out expense needs a cash close-out with a non-zero id;
                            // otherwise it is refused with a toast and nothing is sent.
                            if (pExpense.isPayInOut() && cashCloseOut.getId() == 0) {
                                Toast.makeText(OpExpenseListActivity.this,
                                        R.string.msgExpenseStartCash, Toast.LENGTH_LONG).show();
                            } else {
                                String itemName = "";
                                if (spCategory.getSelectedItemPosition() != 0) {
                                    itemName = categories.get(spCategory.getSelectedItemPosition() - 1).getCategoryName();
                                }
                                // The current date range and category filter are passed along with
                                // the expense so the list can be reloaded under the same filter.
                                presenter.addExpense(pExpense,
                                        cashCloseOut.getId(), startDate, endDate,
                                        itemName);
                            }
                        } else {
                            String itemName = "";
                            if (spCategory.getSelectedItemPosition() != 0) {
                                itemName = categories.get(spCategory.getSelectedItemPosition() - 1).getCategoryName();
                            }
                            presenter.updateExpense(pExpense,
                                    startDate, endDate, itemName);
                        }
                    }
                });
        expenseDialog
                .setConfirmCallback(new DeleteExpenseAction(OpExpenseListActivity.this, expense));
        expenseDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes expenses by the clicked position and records the amount before the dialog opens.
        Expense e = expenses.get(position);
        lastAmount = e.getAmount();
        showExpenseDialog(e);
    }

    public void onExpenseSaved(List<Expense> expenses, Expense expense) {
        this.expenses = expenses;
        updateExpenseView();
        connectPrinter();
        // connectPrinter starts its print task whenever the printer is enabled. The expense itself
        // is also printed by ExpenseSaveTask when the feature flag is on as well.
        if (featureFlags.isFeatureEnabled() && printerSetting.isEnable()) {
            uploadExpense(expense);
        }
    }

    public void onExpenseUpdated(List<Expense> expenses, Expense expense) {
        this.expenses = expenses;
        updateExpenseView();
        // Printing repeats only when the amount differs from lastAmount; for example, saving a
        // 12.50 expense whose amount is still 12.50 prints nothing.
        if (expense.getAmount() != lastAmount) {
            connectPrinter();
            if (featureFlags.isFeatureEnabled() && printerSetting.isEnable()) {
                uploadExpense(expense);
            }
        }
    }

    public void onExpenseListLoaded(List<Expense> expenses) {
        this.expenses = expenses;
        updateExpenseView();
    }




    private void updateExpenseView() {
        // Sums every amount for the total; for example, amounts 10.5 and 4.5 show a count of 2 and
        // a total of 15.0, formatted by amountFormatter.
        if (expenses.size() > 0) {
            emptyView.setVisibility(View.GONE);
            tvCount.setText(expenses.size() + "");
            double total = 0;
            for (Expense e : expenses) {
                double amount = e.getAmount();
                total += amount;
            }
            flexboxLayout.setVisibility(View.VISIBLE);
            FlexboxUtil.refresh(flexboxLayout);
            totalLayout.setVisibility(View.VISIBLE);
            tvAmount.setText(amountFormatter.format(total));
        } else {
            // With no expenses the header flexbox and totals are hidden and the empty view is
            // shown; the count and amount text keep their last values.
            flexboxLayout.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter is created once, on the first list delivered; later calls only swap its
        // items and refresh it.
        if (adapter == null) {
            adapter = new ExpenseAdapter(this, expenses);
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Every scroll event asks the adapter to load more; how much it loads is
                    // decided by the adapter.
                    adapter.loadMore();
                }
            });
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Reads the expenses field at click time, so it indexes the latest list rather
                    // than the one the adapter was built with.
                    lastAmount = expenses.get(position).getAmount();
                    showExpenseDialog(expenses.get(position));
                }
            });
        } else {
            adapter.setItems(expenses);
            adapter.refresh();
        }
    }

    /**
     * Prints one expense in the background and reports a failure from onFinish; errorCode holds
     * the expense and onError holds the result code.
     */
    private class ExpenseSaveTask implements SettlementTaskCallback {
        private final Expense errorCode;
        private int onError;

        ExpenseSaveTask(Expense order) {
            this.errorCode = order;
        }

        @Override
        public void runInBackground() {
            try {
                printService.printExpense(printerSetting, errorCode, account);
                // 0 means success; any thrown exception is turned into a code by ErrorCodes.codeOf
                // and logged.
                onError = 0;
            } catch (Exception e) {
                onError = ErrorCodes.codeOf(e);
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onFinish() {
            if (onError != 0) {
                // The code is passed to Toast.makeText as a string resource id, so any non-zero
                // code must be a valid resource.
                Toast.makeText(OpExpenseListActivity.this, onError, Toast.LENGTH_LONG).show();
            }
        }
    }
}
