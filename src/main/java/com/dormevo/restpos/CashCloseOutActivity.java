/*
 * Runs the cash close-out screen for the drawer tied to the current printer setting. onCreate asks
 * the presenter to load the last close-out. The setCashCloseOut callback stamps the current date
 * and time as the end and queries the period. The showCashSummary callback fills the views with
 * paid-in, paid-out and cash-sale totals, seeds the counted cash with the expected amount and
 * prints. Edits to the counted and next-start fields recompute over/short and deposit through
 * refreshBalance, and the confirmed close-out button saves the record. cashCloseOut is read by
 * every later step, so setCashCloseOut must run before the others.
 */
package com.dormevo.restpos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;

import dialog.ConfirmDialog;
import j1.DialogListeners;
import common.Clock;
import app.util.date.DateFormatter;
import util.DatePickerHelper;
import util.TimePickerHelper;
import app.dialog.CalculatorDialog;
import input.DigitsInputFilter;
import money.MoneyCalculator;
import m1.NumberParser;
import m1.NumberUtil;
import presenter.CashCloseOutPresenter;
import printer.PrinterConnector;
import task.PrintJobTask;

/**
 * CashCloseOutActivity is a activity class that can close cash drawer,
 * save close out information, view and print that information.
 */
public class CashCloseOutActivity extends BaseActivity<CashCloseOutActivity, CashCloseOutPresenter> {

    /**
     * Close-out record being built; null until setCashCloseOut runs, and the balance math, the
     * pickers and the save all read it.
     */
    private CashCloseOut cashCloseOut;
    /**
     * Timestamps are kept as the date and time strings joined by one space. The confirm handler
     * compares them as strings, so the order only holds when both use the same fixed-width,
     * largest-unit-first format.
     */
    private String orderIds, endDateTime, startDateTime;
    /**
     * Printer setting captured once in onCreate; its enable flag gates printing and its id scopes
     * the period query.
     */
    private POSPrinterSetting posPrinterSetting;

    //UI reference
    private EditText endCashTotalField, nextCashTotalField, endDateField, endTimeField;
    private EditText balanceNoteField;
    private TextView cashDrawerView, lastEndDateTimeView, paidInCashView, paidOutCashView;
    private TextView startCashNumView, cashOrdersView, cashExpectedView, balanceTotalView, cashDepositView;
    /**
     * inAmount, outAmount and cashSaleAmount come from showCashSummary. cashExpectedAmount is
     * written only by resetExpectedCash, and overShortAmount by resetExpectedCash and
     * refreshBalance; saveCloseOut copies all of them as they stand.
     */
    private double outAmount, inAmount, cashSaleAmount, overShortAmount, cashExpectedAmount;

    //save closeout info
    private void saveCloseOut() {
        // Copies the totals from showCashSummary and the figures last computed on screen into
        // cashCloseOut, reads the two cash fields again and hands the record to the presenter. It
        // runs only from the confirm dialog, once the end is not before the start.
        cashCloseOut.setCashSaleAmount(cashSaleAmount);
        cashCloseOut.setInAmount(inAmount);
        cashCloseOut.setOutAmount(outAmount);
        double nextStartCashNum = NumberParser.parseDouble(nextCashTotalField.getText().toString());
        double endCashNum = NumberParser.parseDouble(endCashTotalField.getText().toString());
        cashCloseOut.setStartAmount(cashCloseOut.getStartAmount());
        // The end amount is the cash left for the next start, while the counted total goes to
        // endCashTotal. For example, counting 300 and leaving 100 stores 100 here and 300 below.
        cashCloseOut.setEndAmount(nextStartCashNum);
        // Holds whatever refreshBalance or resetExpectedCash last stored, so the saved over/short
        // matches the balance on screen.
        cashCloseOut.setOverShortAmount(overShortAmount);
        cashCloseOut.setCashExpected(cashExpectedAmount);
        cashCloseOut.setEndCashTotal(endCashNum);
        cashCloseOut.setNote(balanceNoteField.getText().toString());
        cashCloseOut.setOrderIds(orderIds);
        // Drawer id and name come from the current printer setting, and the waiter from the
        // signed-in user's account.
        cashCloseOut.setDrawerId(featureChecker.getPrinterSetting().getId());
        cashCloseOut.setDrawerName(featureChecker.getPrinterSetting().getPrinterName());
        cashCloseOut.setWaiterName(featureChecker.getCurrentUser().getAccount());
        presenter.saveCashCloseOut(cashCloseOut);
    }

    /**
     * Recomputes the balance from the fields' current text: expected =
     * MoneyCalculator.calcExpected(start, in, out, sales) and balance = counted - expected. For
     * example, expected 150 and counted 145 give -5, which is shown in the balance view and kept
     * as overShortAmount for the save. The deposit comes from MoneyCalculator.calcDeposit of the
     * counted and next-start cash. cashExpectedAmount is not changed here.
     */
    private void refreshBalance() {
        double endCashNum = NumberParser.parseDouble(endCashTotalField.getText().toString());
        double nextStartCashNum = NumberParser.parseDouble(nextCashTotalField.getText().toString());
        double cashExpectedNum = MoneyCalculator.calcExpected(cashCloseOut.getStartAmount(), inAmount,
                outAmount,cashSaleAmount);
        double cashDepositNum = MoneyCalculator.calcDeposit(endCashNum, nextStartCashNum);
        double balance = endCashNum - cashExpectedNum;
        balanceTotalView.setText(moneyFormatter.format(balance));
        cashDepositView.setText(moneyFormatter.format(cashDepositNum));
        this.overShortAmount = balance;

    }

    //show expected closing cash
    private void resetExpectedCash() {
        //show expected closing cash
        double cashExpected = MoneyCalculator.calcExpected(cashCloseOut.getStartAmount(), inAmount,
                outAmount,cashSaleAmount);
        // Stored so saveCloseOut can record the expected figure.
        this.cashExpectedAmount =cashExpected;
        cashExpectedView.setText(moneyFormatter.format(cashExpected));
        // Puts the expected amount, to two decimals, into the counted field as a starting value.
        // The field's text watcher fires and runs refreshBalance, and the cursor is moved to the
        // end so typing appends.
        endCashTotalField.setText(NumberUtil.formatDecimal(cashExpectedAmount, 2));
        endCashTotalField.setSelection(NumberUtil.formatDecimal(cashExpectedAmount, 2).length());
        // Zero is written after the watcher's refresh, so the shown and stored over/short both
        // start at exactly 0.
        balanceTotalView.setText(moneyFormatter.format(0));
        overShortAmount = 0;
    }

    //show calculator for cash amount
    private void showCalculator(final int type) {
        // Opens a calculator whose result goes to the target chosen by type: 1 is the start cash
        // label, 2 is counted cash and 3 is next-start cash. Each branch then recomputes the
        // balance.
        CalculatorDialog calculatorDialog = new CalculatorDialog(this);
        calculatorDialog.setTitle(R.string.titleCalculator);
        calculatorDialog.setCallback(new DialogListeners.ItemSaveListener(){
            @Override
            public void onSave(Object object) {
                // The dialog's result is unboxed as a double; anything but a Double would throw
                // ClassCastException.
                double qty = (double) object;
                if (type == 1) {
                    startCashNumView.setText(NumberUtil.formatNumber(qty));
                    resetExpectedCash();
                    refreshBalance();
                } else if (type == 2) {
                    // Setting the text also fires the field's watcher, which calls refreshBalance
                    // as well.
                    endCashTotalField.setText(NumberUtil.formatNumber(qty));
                    endCashTotalField.setSelection(NumberUtil.formatNumber(qty).length());
                    refreshBalance();
                } else if (type == 3) {
                    nextCashTotalField.setText(NumberUtil.formatNumber(qty));
                    refreshBalance();
                }
            }
        });
        calculatorDialog.show();
    }

    //print close out information
    private void printReport() {
        // Printing happens only when the saved printer setting is enabled; otherwise no report is
        // produced.
        if (posPrinterSetting.isEnable()) {
            PrinterConnector connector = new PrinterConnector(this, posPrinterSetting);
            PrintJobTask printTask = new PrintJobTask(connector, this);
            // THREAD_POOL_EXECUTOR lets the print job run in parallel rather than queue behind
            // other AsyncTasks on the default serial executor.
            printTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    //query close out information by start and end date
    private void queryCloseOut() {
        // endDateTime is rebuilt from the record each time, since the pickers change the end date
        // and time separately. The query is scoped by the stored start, the record id and the
        // printer setting id.
        endDateTime = cashCloseOut.getEndDate() + " " + cashCloseOut.getEndTime();
        presenter.queryCashCloseOut(startDateTime, endDateTime, cashCloseOut.getId(), posPrinterSetting.getId());
    }

    @Override
    protected CashCloseOutPresenter createPresenter() {
        return new CashCloseOutPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_close_out);
        setTitle(R.string.titleCloseOut);
        // Read before the load call so that printReport and queryCloseOut can use it once the
        // callbacks arrive.
        posPrinterSetting = featureChecker.getPrinterSetting();
        // Binding Layout
        bindViews();
        //load last cash close out info
        presenter.loadCashCloseOut(featureChecker.getPrinterSetting().getId());
    }

    /**
     * Recomputes the balance on every text change of the counted or next-start field, including
     * changes made through setText.
     */
    private class AmountTextWatcher implements TextWatcher {

        private final EditText mEditText;

        AmountTextWatcher(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Dispatches on the view id so one watcher class can serve both fields; other ids do
            // nothing.
            switch (mEditText.getId()) {
                case R.id.endCashTotal:
                    refreshBalance();
                    break;
                case R.id.nextCashTotal:
                    refreshBalance();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * binding activity layout.
     */
    private void bindViews() {

        cashDrawerView = findViewById(R.id.tvCashDrawer);
        lastEndDateTimeView = findViewById(R.id.lastEndDateTime);
        paidInCashView = findViewById(R.id.paidInCash);
        paidOutCashView = findViewById(R.id.paidOutCash);
        cashOrdersView = findViewById(R.id.cashOrders);
        cashExpectedView = findViewById(R.id.cashExpected);
        balanceTotalView = findViewById(R.id.balanceTotal);
        cashDepositView = findViewById(R.id.cashDeposit);

        endDateField = findViewById(R.id.endDate);
        endTimeField = findViewById(R.id.endTime);
        startCashNumView = findViewById(R.id.startCashNum);
        endCashTotalField = findViewById(R.id.endCashTotal);
        balanceNoteField = findViewById(R.id.balanceNote);
        nextCashTotalField = findViewById(R.id.nextCashTotal);

        Button closeOutButton = findViewById(R.id.btnCloseOut);

        ImageView endCashTotalImageView = findViewById(R.id.endCashTotalImage);
        ImageView nextCashTotalImageView = findViewById(R.id.nextCashTotalImage);

        // The activity is the click listener for the date and time fields, the two calculator
        // icons and the close-out button; onClick routes them by view id.
        endDateField.setOnClickListener(this);
        endTimeField.setOnClickListener(this);
        endCashTotalField.addTextChangedListener(new AmountTextWatcher(endCashTotalField));
        nextCashTotalField.addTextChangedListener(new AmountTextWatcher(nextCashTotalField));
        // Both amount fields accept at most 13 characters, and only input that DigitsInputFilter
        // allows for decimalFormat.
        endCashTotalField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DigitsInputFilter(decimalFormat)});
        nextCashTotalField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DigitsInputFilter(decimalFormat)});
        endCashTotalImageView.setOnClickListener(this);
        nextCashTotalImageView.setOnClickListener(this);
        closeOutButton.setOnClickListener(this);
    }

    /**
     * callback method when do cash close out action.
     *
     * @param closeOut the cash close out that obtain information using start date/time
     */
    public void setCashCloseOut(CashCloseOut closeOut) {
        // The start of this period is the start stored in the loaded record, kept as a joined
        // string for the later comparison and query.
        startDateTime = closeOut.getStartDate() + " " + closeOut.getStartTime();
        // The end defaults to the current date and time from Clock; the pickers in onClick can
        // change it before saving.
        closeOut.setEndDate(Clock.getDate());
        closeOut.setEndTime(Clock.getTime());
        this.cashCloseOut = closeOut;
        queryCloseOut();
    }

    /**
     * callback method for display close out information.
     *
     * @param in    paid in amount
     * @param out   paid out amount
     * @param total cash sales amount
     */
    public void showCashSummary(Double in, Double out, Double total) {
        // The Double arguments are unboxed into primitive fields, so a null argument throws
        // NullPointerException. cashCloseOut must already have been set by setCashCloseOut.
        this.inAmount = in;
        this.outAmount = out;
        this.cashSaleAmount = total;
        cashDrawerView.setText(cashCloseOut.getDrawerName());
        lastEndDateTimeView.setText(DateFormatter.formatDate(cashCloseOut.getStartDate(), dateFormat) + " " + DateFormatter.formatTime(cashCloseOut.getStartTime(), timeFormat));
        endDateField.setText(DateFormatter.formatDate(cashCloseOut.getEndDate(), dateFormat));
        endTimeField.setText(DateFormatter.formatTime(cashCloseOut.getEndTime(), timeFormat));
        startCashNumView.setText(moneyFormatter.format(cashCloseOut.getStartAmount()));
        paidInCashView.setText(moneyFormatter.format(in));
        paidOutCashView.setText(moneyFormatter.format(out));
        cashOrdersView.setText(moneyFormatter.format(total));
        // The deposit shows 0 until refreshBalance below replaces it with the computed value.
        cashDepositView.setText(moneyFormatter.format(0));
        // resetExpectedCash must run before refreshBalance so that the counted field already holds
        // the expected amount. printReport follows, so a report is printed every time this
        // callback runs.
        resetExpectedCash();
        refreshBalance();
        //print closeout
        printReport();
    }

    /**
     * callback method for get close out orders.
     *
     * @param orderIds the orders which closed out
     */
    public void setOrderIds(String orderIds) {
        // Kept until saveCloseOut copies it into the record.
        this.orderIds = orderIds;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnCloseOut:
                //do closeout
                final ConfirmDialog fragment = new ConfirmDialog(this);
                fragment.setMessage(R.string.confirmCashCloseOut);
                fragment.setCallback(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Rebuilt at confirm time because the end date or time may have changed
                        // since the last query.
                        endDateTime = cashCloseOut.getEndDate() + " " + cashCloseOut.getEndTime();
                        // This is a string comparison. An end equal to the start passes; an
                        // earlier one shows a toast and nothing is saved.
                        if (endDateTime.compareTo(startDateTime) >= 0) {
                            saveCloseOut();
                        } else {
                            Toast.makeText(CashCloseOutActivity.this, R.string.msgEndBeforeStart, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                fragment.show();
                break;
            case R.id.endDate:
                // Picking a new end date or time re-queries, so the totals match the changed
                // period.
                DatePickerHelper.show(this, cashCloseOut.getEndDate(),
                        new DatePickerHelper.DateSelectCallback() {
                            @Override
                            public void onDateSelected(String date) {
                                cashCloseOut.setEndDate(date);
                                queryCloseOut();
                            }
                        });
                break;
            case R.id.endTime:
                TimePickerHelper.show(this, cashCloseOut.getEndTime(),
                        new TimePickerHelper.TimeSelectCallback() {
                            @Override
                            public void onTimeSelected(String time) {
                                cashCloseOut.setEndTime(time);
                                queryCloseOut();
                            }
                        });
                break;
            case R.id.endCashTotalImage:
                // Calculator type 2 fills counted cash and type 3 fills next-start cash.
                showCalculator(2);
                break;
            case R.id.nextCashTotalImage:
                showCalculator(3);
                break;
        }
    }
}
