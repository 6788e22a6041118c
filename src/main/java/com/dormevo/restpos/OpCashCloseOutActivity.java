/*
 * Drives a cash drawer close-out. onCreate binds views and asks the presenter to load the
 * close-out for the drawer printer. setCashCloseOut records the start stamp, defaults the end to
 * now and requests amounts for that window. showSummary fills the totals, computes expected and
 * over/short, and may start a print. Changing the end date or time requests amounts again, while
 * editing counted or next cash recomputes over/short and deposit. Close Out asks for confirmation,
 * checks that the end is not before the start, copies the figures into the CashCloseOut and passes
 * it to presenter.save.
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

import app.dialog.CalculatorDialog;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;

import presenter.CashCloseOutPresenter;

import dialog.ConfirmDialog;
import basedialog.ValueCallback;

import common.BoolFormatter;
import util.DatePickerHelper;
import app.util.number.QuantityFormatter;
import util.TimePickerHelper;

import app.core.MoneyMath;

import task.AsyncPrintTask;

import app.util.date.DateFormatter;
import util.DateUtil;

import filter.DecimalInputFilter;

import print.PrintOrderTask;

public class OpCashCloseOutActivity extends BaseActivity<OpCashCloseOutActivity, CashCloseOutPresenter> {

  private EditText endDateView;
  private EditText endTimeView;
  private TextView drawerView;
  private TextView lastEndDateTimeView;
  private TextView paidInView;
  private TextView paidOutView;
  private TextView cashOrdersView;
  private TextView cashExpectedView;
  private TextView depositView;
  private TextView balanceView;
  private EditText noteView;
  private EditText endCashView;
  private EditText nextCashView;
  private TextView startCashView;

  /**
   * Start of the counting window as "date time", taken from the loaded close-out and compared as a
   * string against endDateTime.
   */
  private String startDateTime;
  private String endDateTime;
  private CashCloseOut cashCloseOut;
  /**
   * Paid-in, paid-out and cash-sale totals from the last showSummary call; the expected and
   * over/short amounts derived from them are kept for saving.
   */
  private double inAmount;
  private double outAmount;
  private double cashSaleAmount;
  private double expectedAmount;
  private double overShortAmount;

  private String orderIds;
  private POSPrinterSetting printerSetting;

  @Override
  protected CashCloseOutPresenter createPresenter() {
    return new CashCloseOutPresenter(this);
  }

  /**
   * startDateTime must be set before saveEndDateTime runs, since the amount request uses both ends
   * of the window; the end defaults to the current date and time.
   */
  public void setCashCloseOut(CashCloseOut cashCloseOut) {
    // Set default start date time.
    startDateTime = cashCloseOut.getStartDate() + " " + cashCloseOut.getStartTime();

    // Set default end date time.
    cashCloseOut.setEndDate(DateUtil.getCurrentDate());
    cashCloseOut.setEndTime(DateUtil.getCurrentTime());

    this.cashCloseOut = cashCloseOut;
    saveEndDateTime();
  }

  /**
   * Amounts are stored before the views are filled because resetExpected and updateOverShort read
   * the fields, not the text views.
   */
  public void showSummary(Double inAmount, Double outAmount, Double cashSaleAmount) {
    this.inAmount = inAmount;
    this.outAmount = outAmount;
    this.cashSaleAmount = cashSaleAmount;
    drawerView.setText(cashCloseOut.getDrawerName());
    lastEndDateTimeView.setText(DateFormatter.formatDate(cashCloseOut.getStartDate(), dateFormat) + " " + DateFormatter.formatTime(cashCloseOut.getStartTime(), timeFormat));
    endDateView.setText(DateFormatter.formatDate(cashCloseOut.getEndDate(), dateFormat));
    endTimeView.setText(DateFormatter.formatTime(cashCloseOut.getEndTime(), timeFormat));

    startCashView.setText(moneyFormatter.format(cashCloseOut.getStartAmount()));
    paidInView.setText(moneyFormatter.format(inAmount));
    paidOutView.setText(moneyFormatter.format(outAmount));
    cashOrdersView.setText(moneyFormatter.format(cashSaleAmount));
    // Deposit starts at zero and is replaced when updateOverShort runs below.
    depositView.setText(moneyFormatter.format(0d));

    // resetExpected must run first: it writes the expected amount into the counted-cash field and
    // zeroes over/short, and updateOverShort then recomputes from that field.
    resetExpected();
    updateOverShort();

    // A print task starts on every call when the drawer printer is enabled.
    printCashCloseOut();
  }

  public void setOrderIds(String orderIds) {
    this.orderIds = orderIds;
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.endDate:
        DatePickerHelper.showDatePicker(this, cashCloseOut
            .getEndDate(), new DatePickerHelper.DatePickerListener() {
          @Override
          public void onDateSelected(String date) {
            // Changing the end date or time requests amounts for the new window.
            cashCloseOut.setEndDate(date);
            saveEndDateTime();

          }
        });
        break;
      case R.id.endTime:
        TimePickerHelper.showTimePicker(this, cashCloseOut.getEndTime(), new TimePickerHelper.TimePickerListener() {
          @Override
          public void onTimeSelected(String time) {
            cashCloseOut.setEndTime(time);
            saveEndDateTime();
          }
        });
        break;
      case R.id.endCashTotalImage:
        showCalculator(2);
        break;
      case R.id.nextCashTotalImage:
        showCalculator(3);
        break;
      case R.id.btnCloseOut:
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessageResource(R.string.msgConfirmCashCloseOut);
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
          @Override
          public void onConfirm() {
            endDateTime = cashCloseOut.getEndDate() + " " + cashCloseOut.getEndTime();
            // Compares the two stamps as strings; an end equal to the start passes, and an earlier
            // one shows a Toast and saves nothing.
            if (endDateTime.compareTo(startDateTime) >= 0) {
              saveCloseOut();
            } else {
              Toast.makeText(OpCashCloseOutActivity.this, R.string.msgEndBeforeStart, Toast.LENGTH_LONG).show();
            }
          }
        });
        confirmDialog.showDialog();
        break;
    }
  }

  private void saveCloseOut() {
    cashCloseOut.setCashSaleAmount(cashSaleAmount);
    cashCloseOut.setInAmount(inAmount);
    cashCloseOut.setOutAmount(outAmount);

    // Both amounts are parsed from the text fields rather than stored values, so typed edits are
    // included.
    double nextCash = BoolFormatter.toDouble(nextCashView.getText().toString());
    double endCash = BoolFormatter.toDouble(endCashView.getText().toString());

    cashCloseOut.setStartAmount(cashCloseOut.getStartAmount());
    // The end amount saved is the next-cash value, while the counted end cash goes to
    // endCashTotal.
    cashCloseOut.setEndAmount(nextCash);
    
    cashCloseOut.setOverShortAmount(overShortAmount);
    cashCloseOut.setCashExpected(expectedAmount);
    cashCloseOut.setEndCashTotal(endCash);

    cashCloseOut.setNote(noteView.getText().toString());
    cashCloseOut.setOrderIds(orderIds);

    // Drawer id, drawer name and operator account come from posSettings at save time, not from the
    // loaded record.
    cashCloseOut.setDrawerId(posSettings.getDrawerPrinter().getId());
    cashCloseOut.setDrawerName(posSettings.getDrawerPrinter().getPrinterName());
    cashCloseOut.setWaiterName(posSettings.getOperator().getAccount());

    presenter.save(cashCloseOut);
  }

  /**
   * Over/short is counted cash minus expected cash; with expected 160.00 and 150.00 counted it is
   * -10.00, which is shown and kept for saving.
   */
  private void updateOverShort() {
    double endCash = BoolFormatter.toDouble(endCashView.getText().toString());
    double nextCash = BoolFormatter.toDouble(nextCashView.getText().toString());

    double diff = MoneyMath.getExpectedCash(cashCloseOut.getStartAmount(),
        inAmount, outAmount, cashSaleAmount);
    // Deposit is MoneyMath.subtract(endCash, nextCash) and is only shown, never saved.
    double deposit = MoneyMath.subtract(endCash,nextCash);
    double over_short = endCash - diff;

    balanceView.setText(moneyFormatter.format(over_short));
    depositView.setText(moneyFormatter.format(deposit));
    overShortAmount = over_short;
  }

  private void resetExpected() {
    expectedAmount = MoneyMath.getExpectedCash(cashCloseOut.getStartAmount(),
        inAmount, outAmount, cashSaleAmount);
    cashExpectedView.setText(moneyFormatter.format(expectedAmount));
    // Setting this text fires the AmountWatcher, which runs updateOverShort; the lines below then
    // reset the balance to zero. The cursor is moved to the end of the new text.
    endCashView.setText(QuantityFormatter.formatDecimal(expectedAmount, 2));
    endCashView.setSelection(QuantityFormatter.formatDecimal(expectedAmount, 2).length());
    balanceView.setText(moneyFormatter.format(0d));
    overShortAmount = 0d;
  }

  /**
   * position picks the field: 1 is starting cash, which also recomputes expected, 2 is counted end
   * cash and 3 is next cash; onClick opens only 2 and 3.
   */
  private void showCalculator(final int position) {
    CalculatorDialog calculatorDialog = new CalculatorDialog(this);
    calculatorDialog.setTitle(R.string.titleCalculator);
    calculatorDialog.setValueListener(new ValueCallback.ValueListener<Double>() {
      @Override
      public void onValue(Double result) {
        if (position == 1) {
          startCashView.setText(QuantityFormatter.format(result));
          resetExpected();
          updateOverShort();
        } else if (position == 2) {
          endCashView.setText(QuantityFormatter.format(result));
          endCashView.setSelection(QuantityFormatter.format(result).length());
          updateOverShort();
        } else if (position == 3) {
          nextCashView.setText(QuantityFormatter.format(result));
          updateOverShort();
        }
      }
    });
    calculatorDialog.show();
  }

  /**
   * Recomputes over/short on every text change in the counted or next cash fields; the id switch
   * tells the two apart, though both do the same work.
   */
  private class AmountWatcher implements TextWatcher {

    private final EditText editText;

    AmountWatcher(EditText editText) {
      this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      switch (editText.getId()) {
        case R.id.endCashTotal:
          // Update over/short amount.
          updateOverShort();
          break;
        case R.id.nextCashTotal:
          updateOverShort();
          break;
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Do nothing
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_op_cash_close_out);
    setTitle(R.string.titleCloseOut);
    // printerSetting is read before anything else because saveEndDateTime and printCashCloseOut
    // use it.
    printerSetting = posSettings.getDrawerPrinter();
    bindViews();
    // Init data
    presenter.loadCloseOut(posSettings.getDrawerPrinter().getId());
  }

  private void printCashCloseOut() {
    if (printerSetting.isEnable()) {
      // The print runs on the shared thread pool rather than the serial AsyncTask executor, so it
      // does not wait behind other tasks.
      new AsyncPrintTask(
          new PrintOrderTask(this, printerSetting),
          this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
  }

  private void saveEndDateTime() {
    // Rebuilds the end stamp and asks the presenter for amounts between startDateTime and that
    // stamp, for this close-out and drawer.
    endDateTime = cashCloseOut.getEndDate() + " " + cashCloseOut.getEndTime();
    presenter.loadAmounts(startDateTime, endDateTime, cashCloseOut.getId(), printerSetting.getId());
  }

  private void bindViews() {
    drawerView = (TextView) findViewById(R.id.tvCashDrawer);
    lastEndDateTimeView = (TextView) findViewById(R.id.lastEndDateTime);
    paidInView = (TextView) findViewById(R.id.paidInCash);
    paidOutView = (TextView) findViewById(R.id.paidOutCash);
    cashOrdersView = (TextView) findViewById(R.id.cashOrders);
    cashExpectedView = (TextView) findViewById(R.id.cashExpected);
    balanceView = (TextView) findViewById(R.id.balanceTotal);
    depositView = (TextView) findViewById(R.id.cashDeposit);
    endDateView = (EditText) findViewById(R.id.endDate);
    endTimeView = (EditText) findViewById(R.id.endTime);
    startCashView = (TextView) findViewById(R.id.startCashNum);
    endCashView = (EditText) findViewById(R.id.endCashTotal);
    noteView = (EditText) findViewById(R.id.balanceNote);
    nextCashView = (EditText) findViewById(R.id.nextCashTotal);
    Button btnCloseOut = (Button) findViewById(R.id.btnCloseOut);
    ImageView endCashTotalImage = (ImageView) findViewById(R.id.endCashTotalImage);
    ImageView nextCashTotalImage = (ImageView) findViewById(R.id.nextCashTotalImage);

    // Register listeners.
    endDateView.setOnClickListener(this);
    endTimeView.setOnClickListener(this);
    endCashView.addTextChangedListener(new AmountWatcher(endCashView));
    nextCashView.addTextChangedListener(new AmountWatcher(nextCashView));
    // Input is capped at 13 characters and filtered by DecimalInputFilter with decimalPlace.
    endCashView.setFilters(new InputFilter[]{
        new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlace)});
    nextCashView.setFilters(new InputFilter[]{
        new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlace)});
    endCashTotalImage.setOnClickListener(this);
    nextCashTotalImage.setOnClickListener(this);
    btnCloseOut.setOnClickListener(this);
  }
}
