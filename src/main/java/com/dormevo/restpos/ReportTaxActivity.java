/*
 * Builds a per-day tax report for orders between a start and end date within the configured
 * operating hours. It shows the report in a list with a totals footer, and can export it as a CSV
 * file sent by email. onCreate sets the default range and hours, then search asks the presenter
 * for orders. onOrdersLoaded keeps the raw list in fetchedOrders, and showOrders hands it to
 * calculateReport, which folds it into one summary Order per day inside the orders list that
 * TaxReportAdapter also reads. A tax rate change redraws from fetchedOrders without a new query,
 * and exportReport reads the daily rows and totals that calculateReport left behind.
 */
package com.dormevo.restpos;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.core.MoneyMath;
import app.db.seed.OrderActions;
import helper.PaymentMethodRepository;
import app.db.seed.StringUtil;
import app.dialog.BaseConfirmDialog;
import dialog.TaxRateDialog;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.retail.pos.st.R;

import presenter.ReportTaxPresenter;

import common.BoolFormatter;
import util.CsvWriter;
import util.DatePickerHelper;
import util.DateTimeUtils;

import app.util.date.DateFormatter;
import util.ErrorLogger;

import adapter.BaseListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportTaxActivity extends
        BaseActivity<ReportTaxActivity, ReportTaxPresenter> implements AdapterView.OnItemSelectedListener {

    private EditText startDateTimeEdit;
    private EditText endDateTimeEdit;
    private Button btnSearch;
    private Button btnHide;
    private Spinner orderTypeSpinner;
    private TextView emptyView;
    private TextView tvTax1Header;
    private TextView tvTax2Header;
    private TextView tvTax3Header;
    private TextView hintTaxReport;
    private TextView tvTotalAmount;
    private TextView tvTotalTax1Amt;
    private TextView tvTotalTax2Amt;
    private TextView tvTotalTax3Amt;
    /**
     * Report totals, reset and refilled on each calculateReport call: totalAmount and the
     * TaxNAmount fields sum the computed daily tax, while the TaxNTotalAmount fields sum the
     * orders' own tax totals.
     */
    private double totalAmount;
    private double totalTax1Amount;
    private double totalTax2Amount;
    private double totalTax3Amount;
    private double totalTax1TotalAmount;
    private double totalTax2TotalAmount;
    private double totalTax3TotalAmount;
    private LinearLayout linearTotal;
    private String startDate;
    private String endDate;
    /**
     * Daily summary rows shown in the list; TaxReportAdapter holds this same list object, so
     * calculateReport refills it in place rather than replacing it.
     */
    private List<Order> orders;
    /**
     * Scratch list that collects the day rows during calculateReport before they are copied into
     * orders.
     */
    private List<Order> dailyOrders;
    private List<String> orderTypeNames;
    private String selectedOrderType;
    private TaxReportAdapter reportAdapter;
    /**
     * Rate passed to MoneyMath.percentOf for the displayed and exported amounts; read from
     * featureFlags in onCreate and saved under prefReportTaxRate when the dialog changes it.
     */
    private float taxRate;
    /**
     * Operating hours from taxSettings, appended to the start and end dates when querying.
     */
    private String timeIn;
    private String timeOut;
    /**
     * Raw orders from the last load, kept so a tax rate change can rebuild the report without
     * querying again.
     */
    private List<Order> fetchedOrders;
    private boolean itemPriceIncludeTax;
    /**
     * Payment method names; their order fixes the payment entries of each daily row and the
     * payment columns of the export.
     */
    private String[] paymentMethodNames;

    private ListView listView;
    private LinearLayout layoutHeader;

    /**
     * Builds CSV rows from the current daily rows and totals, writes them to a cache file and
     * passes the file to OrderActions.sendEmail; with no rows it only shows a toast.
     */
    private void exportReport() {
        // orders holds the daily rows from calculateReport, not raw orders, so each CSV data row
        // is one day.
        if (orders.size() > 0) {
            boolean showTax2 = !TextUtils.isEmpty(taxSettings.getTax2Name());
            boolean showTax3 = !TextUtils.isEmpty(taxSettings.getTax3Name());
            List<String[]> exportList = new ArrayList<>();

            // report name
            exportList.add(new String[]{getString(R.string.pmTaxReport)});
            // report start date
            exportList.add(new String[]{getString(R.string.rpFrom) + DateFormatter.format(startDate, posConfig)});
            // report end date
            exportList.add(new String[]{getString(R.string.rpTo) + DateFormatter.format(endDate, posConfig)});
            // timeIn - timeOut
            exportList.add(new String[]{String.format(getString(R.string.semicolon), getString(R.string.lbOperationHour)) + timeIn + " - " + timeOut});

            // Blank spacer row between the title block and the column headers.
            exportList.add(new String[]{"", "", "", "", ""});

            // Tax 1 columns are always written, while tax 2 and tax 3 pairs appear only when
            // named; the data and total rows below use the same tests, so cells stay under their
            // headers.
            List<String> headerList = new ArrayList<>();
            headerList.add(getString(R.string.lbDate));
            headerList.add(getString(R.string.amount));
            headerList.add(taxSettings.getTax1Name());
            headerList.add(context.getString(R.string.lbTotal));
            if (showTax2) {
                headerList.add(taxSettings.getTax2Name());
                headerList.add(context.getString(R.string.lbTotal));
            }
            if (showTax3) {
                headerList.add(taxSettings.getTax3Name());
                headerList.add(context.getString(R.string.lbTotal));
            }
            for (String paymentName : paymentMethodNames) {
                headerList.add(paymentName);
            }
            exportList.add(headerList.toArray(new String[0]));

            // order
            Map<String, OrderPayment> opMap = new HashMap<>();
            for (Order order : orders) {
                // Values are written as plain doubles through string concatenation, not through
                // the currency formatter used on screen.
                String amount = "" + MoneyMath.percentOf(order.getAmount(), taxRate);
                String tax1Amt = "" + MoneyMath.percentOf(order.getTax1Amt(),taxRate);
                String tax2Amt = "" + MoneyMath.percentOf(order.getTax2Amt(),taxRate);
                String tax3Amt = "" + MoneyMath.percentOf(order.getTax3Amt(),taxRate);
                List<String> rowList = new ArrayList<>();
                rowList.add(DateFormatter.format(order.getEndTime(), posConfig));
                rowList.add(amount);
                rowList.add(tax1Amt);
                rowList.add("" + order.getTax1TotalAmt());
                if (showTax2) {
                    rowList.add(tax2Amt);
                    rowList.add("" + order.getTax2TotalAmt());
                }
                if (showTax3) {
                    rowList.add(tax3Amt);
                    rowList.add("" + order.getTax3TotalAmt());
                }

                // calculateReport gives each kept day one payment per name, in paymentMethodNames
                // order, so these cells line up with the payment headers.
                for (OrderPayment o:order.getOrderPayments()) {
                    rowList.add("" + o.getAmount());
                    OrderPayment orderPayment = opMap.get(o.getPaymentMethodName());
                    if (orderPayment == null) {
                        orderPayment = new OrderPayment();
                        orderPayment.setPaymentMethodName(o.getPaymentMethodName());
                        opMap.put(o.getPaymentMethodName(), orderPayment);
                    }
                    orderPayment.setAmount(orderPayment.getAmount() + o.getAmount());
                }
                exportList.add(rowList.toArray(new String[0]));
            }
            // Total row: the amount and the computed taxes go through percentOf with taxRate, and
            // the tax totals are written as summed.
            List<String> rowList = new ArrayList<>();
            rowList.add(getString(R.string.lbTotal));
            rowList.add("" + MoneyMath.percentOf(totalAmount,taxRate));
            rowList.add("" + MoneyMath.percentOf(totalTax1Amount,taxRate));
            rowList.add("" + totalTax1TotalAmount);
            if (showTax2) {
                rowList.add("" + MoneyMath.percentOf(totalTax2Amount,taxRate));
                rowList.add("" + totalTax2TotalAmount);
            }
            if (showTax3) {
                rowList.add("" + MoneyMath.percentOf(totalTax3Amount,taxRate));
                rowList.add("" + totalTax3TotalAmount);
            }
            for (String paymentName: paymentMethodNames) {
                // Every name has an entry here because each exported day carries one payment per
                // name; with no days, orders is empty and this branch is not reached.
                rowList.add("" + opMap.get(paymentName).getAmount());
            }
            exportList.add(rowList.toArray(new String[0]));

            try {
                // File sits in the app cache directory, named from startDate in yyyy_MM_dd form,
                // so a second export for the same start date reuses the same path.
                String emailPath =
                        getCacheDir().getPath() + "/Report_Tax_" + DateFormatter.format(startDate, "yyyy_MM_dd")+ ".csv";
                CsvWriter.write(emailPath, null, exportList);
                // Recipient is taxSettings.getEmail(); the subject joins taxSettings.getName(),
                // the report title and the start date.
                OrderActions.sendEmail(ReportTaxActivity.this, emailPath,
                        new String[]{taxSettings.getEmail()}, taxSettings.getName() + " - " + getString(R.string.titleReportTax) + "_" + DateFormatter.format(startDate, "yyyy_MM_dd"));
            } catch (IOException e) {
                // On a write failure the error is logged and a toast shown, and no email is sent.
                ErrorLogger.log(e);
                Toast.makeText(this, R.string.msgExportFailed, Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Show end date picker.
     */
    private void showEndDatePicker() {
        // endDate changes only when StringUtil.validateDateChange against startDate calls onValid;
        // otherwise the picker reopens, repeating until an accepted date is picked.
        DatePickerHelper.show(this, endDate,
                new DatePickerHelper.DatePickerListener() {
                    @Override
                    public void onDateSelected(final String date) {
                        StringUtil.validateDateChange(date, startDate, ReportTaxActivity.this,
                                new StringUtil.DateChangeCallback() {
                                    @Override
                                    public void onValid() {
                                        endDate = date;
                                        endDateTimeEdit.setText(
                                            DateFormatter.format(endDate, posConfig));
                                    }

                                    @Override
                                    public void onInvalid() {
                                        showEndDatePicker();
                                    }
                                });
                    }
                });
    }

    /**
     * Reuses the row layout as the column header so the header and the rows share the same
     * columns. It must run after initViews, because it hides footer views found there, and
     * removeAllViews keeps a repeat call from stacking headers.
     */
    private void initHeader() {
        layoutHeader.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.adapter_report_tax, layoutHeader, false);
        tvTax1Header = view.findViewById(R.id.tvTax1);
        tvTax2Header = view.findViewById(R.id.tvTax2);
        tvTax3Header = view.findViewById(R.id.tvTax3);
        tvTax1Header.setText(taxSettings.getTax1Name());
        tvTax2Header.setText(taxSettings.getTax2Name());
        tvTax3Header.setText(taxSettings.getTax3Name());
        // A tax with a null or empty name hides both its header and its footer total;
        // TaxReportAdapter.getView hides the same column in each row.
        if (taxSettings.getTax1Name() == null || taxSettings.getTax1Name().isEmpty()) {
            tvTax1Header.setVisibility(View.GONE);
            tvTotalTax1Amt.setVisibility(View.GONE);
        }
        if (taxSettings.getTax2Name() == null || taxSettings.getTax2Name().isEmpty()) {
            tvTax2Header.setVisibility(View.GONE);
            tvTotalTax2Amt.setVisibility(View.GONE);
        }
        if (taxSettings.getTax3Name() == null || taxSettings.getTax3Name().isEmpty()) {
            tvTax3Header.setVisibility(View.GONE);
            tvTotalTax3Amt.setVisibility(View.GONE);
        }
        layoutHeader.addView(view);
    }

    /**
     * Initialize all ui views.
     */
    private void initViews() {
        layoutHeader = findViewById(R.id.layoutHeader);
        listView = findViewById(R.id.listView);
        startDateTimeEdit = findViewById(R.id.startDateTime);
        endDateTimeEdit = findViewById(R.id.endDateTime);
        btnSearch = findViewById(R.id.btnSearch);
        btnHide = findViewById(R.id.btnHide);
        emptyView = findViewById(R.id.emptyView);
        btnHide.setBackgroundColor(Color.TRANSPARENT);
        // Clicks from these views are handled in onClick.
        startDateTimeEdit.setOnClickListener(this);
        endDateTimeEdit.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvTotalTax1Amt = findViewById(R.id.tvTotalTax1Amt);
        tvTotalTax2Amt = findViewById(R.id.tvTotalTax2Amt);
        tvTotalTax3Amt = findViewById(R.id.tvTotalTax3Amt);
        linearTotal = findViewById(R.id.linearTotal);
        hintTaxReport = findViewById(R.id.hintTaxReport);
        orderTypeSpinner = findViewById(R.id.spOrderType);
        // The spinner is hidden and the selection starts at the all label, so search sends -1
        // unless onItemSelected changes it.
        selectedOrderType = getString(R.string.all);
        orderTypeSpinner.setVisibility(View.GONE);
    }

    /**
     * Calculate tax report.
     *
     * @param orders list
     */
    private void calculateReport(List<Order> orders) {
        // Totals are reset first because this runs again on every load and every tax rate change.
        totalAmount = 0;
        totalTax1Amount = 0;
        totalTax2Amount = 0;
        totalTax3Amount = 0;

        totalTax1TotalAmount = 0;
        totalTax2TotalAmount = 0;
        totalTax3TotalAmount = 0;

        String sDate = startDate;
        String eDate = endDate;
        /* Set start date and end date correspond to current date. */
        String[] timeInArray = StringUtil.getDayBounds(sDate);
        String start = timeInArray[0];
        String end = timeInArray[1];

        dailyOrders.clear();
        Order dailyOrder;
        // Runs at least once. DateTimeUtils.isNotAfter on the advanced sDate and eDate decides
        // when to stop.
        while (true) {
            // One pass per calendar day, from startDate to endDate. Example: for days D1 to D3
            // there are passes for D1, D2 and D3; after D3, sDate becomes D4, isNotAfter(D4, D3)
            // is false and the loop ends.
            dailyOrder = new Order();
            double dailyAmt = 0;
            double dailyTax1AmtTotal = 0;
            double dailyTax2AmtTotal = 0;
            double dailyTax3AmtTotal = 0;

            // Per-day payment sums keyed by method name; entries are created only when at least
            // one order falls in the day's window.
            Map<String, OrderPayment> opMap = new HashMap<>();


            // Every order is tested against every day's window, so the work grows with days times
            // orders.
            for (Order order : orders) {
                String date = order.getEndTime();
                if (DateTimeUtils.isInRange(start, end, date)) {
                    dailyAmt += order.getAmount();
                    dailyTax1AmtTotal += order.getTax1TotalAmt();
                    dailyTax2AmtTotal += order.getTax2TotalAmt();
                    dailyTax3AmtTotal += order.getTax3TotalAmt();


                    // Adds an entry for each configured name, even at zero, so a day with orders
                    // has a full payment set; payments whose name is not configured are not
                    // counted.
                    for (int i=0; i<paymentMethodNames.length; i++) {
                        String paymentName = paymentMethodNames[i];
                        double paymentAmount = 0d;
                        for (OrderPayment op:order.getOrderPayments()) {
                            if (paymentName.equals(op.getPaymentMethodName())) {
                                paymentAmount += op.getAmount();
                            }
                        }

                        OrderPayment orderPayment = opMap.get(paymentName);
                        if (orderPayment == null) {
                            orderPayment = new OrderPayment();
                            orderPayment.setPaymentMethodName(paymentName);
                            opMap.put(paymentName, orderPayment);
                        }
                        orderPayment.setAmount(orderPayment.getAmount() + paymentAmount);
                    }
                }
            }

            // Daily tax is derived from the summed tax totals through MoneyMath.calculateTax,
            // using the configured rate and the price-includes-tax setting, rather than summed
            // from each order's own tax amount.
            double dailyTax1Amt = MoneyMath.calculateTax(dailyTax1AmtTotal, taxSettings.getTax1(), taxSettings.isItemPriceIncludeTax());
            double dailyTax2Amt = MoneyMath.calculateTax(dailyTax2AmtTotal, taxSettings.getTax2(), taxSettings.isItemPriceIncludeTax());
            double dailyTax3Amt = MoneyMath.calculateTax(dailyTax3AmtTotal, taxSettings.getTax3(), taxSettings.isItemPriceIncludeTax());

            totalAmount += dailyAmt;
            totalTax1Amount += dailyTax1Amt;
            totalTax2Amount += dailyTax2Amt;
            totalTax3Amount += dailyTax3Amt;

            totalTax1TotalAmount += dailyTax1AmtTotal;
            totalTax2TotalAmount += dailyTax2AmtTotal;
            totalTax3TotalAmount += dailyTax3AmtTotal;

            dailyOrder.setAmount(dailyAmt);
            dailyOrder.setTax1Amt(dailyTax1Amt);
            dailyOrder.setTax2Amt(dailyTax2Amt);
            dailyOrder.setTax3Amt(dailyTax3Amt);

            dailyOrder.setTax1TotalAmt(dailyTax1AmtTotal);
            dailyOrder.setTax2TotalAmt(dailyTax2AmtTotal);
            dailyOrder.setTax3TotalAmt(dailyTax3AmtTotal);

            // The day's date becomes the row's end time, so the list and the export show it as the
            // row date.
            dailyOrder.setEndTime(sDate);

            List<OrderPayment> orderPayments = new ArrayList<>();
            for (String name: paymentMethodNames) {
                OrderPayment orderPayment = opMap.get(name);
                orderPayments.add(orderPayment);
            }
            dailyOrder.setOrderPayments(orderPayments);

            // Days whose amount sums to exactly zero, including days with no orders, are not
            // listed, though their tax totals were already added to the report totals above.
            if(dailyOrder.getAmount() != 0) {
                dailyOrders.add(dailyOrder);
            }

            start = DateTimeUtils.nextDay(start);
            end = DateTimeUtils.nextDay(end);
            sDate = DateTimeUtils.nextDate(sDate);

            if (!DateTimeUtils.isNotAfter(sDate, eDate)) {
                break;
            }
        }

        // Copied in place because the adapter holds this list object.
        this.orders.clear();
        this.orders.addAll(dailyOrders);

        // The adapter is built on the first call only; later calls just notify it of the refilled
        // list.
        if (reportAdapter == null) {
            reportAdapter = new TaxReportAdapter(this, this.orders);
            listView.setAdapter(reportAdapter);
        } else {
            reportAdapter.notifyDataSetChanged();
        }

        // The footer amount goes through percentOf with taxRate; each tax footer shows the
        // computed tax over the tax total, formatted as summed.
        tvTotalAmount.setText(currencyFormatter.format(MoneyMath.percentOf(totalAmount,taxRate)));
        String tax1Str = currencyFormatter.format(totalTax1Amount) + "\n" + currencyFormatter.format(totalTax1TotalAmount);
        tvTotalTax1Amt.setText(tax1Str);
        String tax2Str = currencyFormatter.format(totalTax2Amount) + "\n" + currencyFormatter.format(totalTax2TotalAmount);
        tvTotalTax2Amt.setText(tax2Str);
        String tax3Str = currencyFormatter.format(totalTax3Amount) + "\n" + currencyFormatter.format(totalTax3TotalAmount);
        tvTotalTax3Amt.setText(tax3Str);
    }

    /**
     * Prompt for entering tax Rate.
     */
    private void showTaxRateDialog() {
        TaxRateDialog dialog = new TaxRateDialog(this, taxRate);
        dialog.setTitle(R.string.dlgTitleTaxRate);
        dialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<String>() {
            @Override
            public void onResult(String data) {
                // The entered text is parsed with BoolFormatter.parseRate and saved in
                // featureFlags, then the report is rebuilt from fetchedOrders without a new query.
                taxRate = BoolFormatter.parseRate(data);
                featureFlags.putFloat("prefReportTaxRate", taxRate);
                showOrders(fetchedOrders);
            }
        });
        dialog.show();
    }

    /**
     * Search.
     */
    private void search() {
        // Maps the selected label to the order type code sent to the presenter: all, or a label
        // matching none of the checks, gives -1; lbDineIn gives 0, lbTakeout 1, lbDelivery 2 and
        // lbBarTab 3.
        int orderType = -1;
        if (!selectedOrderType.equals(getString(R.string.all))) {
            if (selectedOrderType.equals(getString(R.string.lbDineIn))) {
                orderType = 0;
            } else if (selectedOrderType.equals(getString(R.string.lbDelivery))) {
                orderType = 2;
            } else if (selectedOrderType.equals(getString(R.string.lbTakeout))) {
                orderType = 1;
            } else if (selectedOrderType.equals(getString(R.string.lbBarTab))) {
                orderType = 3;
            }
        }
        // The bounds run from startDate at timeIn to endDate at timeOut, with a space between date
        // and time.
        presenter.queryOrders(startDate + " " + timeIn, endDate + " " + timeOut, orderType);
    }

    private void showOrders(List<Order> orders) {
        // An empty list only swaps in the empty view; the previous daily rows and totals stay as
        // they were, and export still reads them.
        if (orders.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            linearTotal.setVisibility(View.VISIBLE);

            calculateReport(orders);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            linearTotal.setVisibility(View.GONE);
        }
    }

    @Override
    protected ReportTaxPresenter createPresenter() {
        return new ReportTaxPresenter(this);
    }

    public void onOrdersLoaded(List<Order> orders) {
        // Keeps the raw list so showTaxRateDialog can rebuild the report from it.
        fetchedOrders = orders;
        showOrders(orders);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.startDateTime:
                // The start date is taken as picked, with no check against endDate, unlike the end
                // picker.
                DatePickerHelper.show(ReportTaxActivity.this, startDate,
                        new DatePickerHelper.DatePickerListener() {
                            @Override
                            public void onDateSelected(String date) {
                                startDate = date;
                                startDateTimeEdit.setText(
                                        DateFormatter.format(startDate, posConfig));
                            }
                        });
                break;
            case R.id.endDateTime:
                showEndDatePicker();
                break;
            case R.id.btnSearch:
                search();
                break;
            case R.id.btnHide:
                showTaxRateDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_tax_list);
        setTitle(R.string.titleReportTax);
        orders = new ArrayList<>();
        dailyOrders = new ArrayList<>();

        taxRate = featureFlags.getDefaultTaxRate();

        // defaultDateRange(2) supplies the initial start and end dates.
        String[] dates = DateTimeUtils.defaultDateRange(2);
        startDate = dates[0];
        endDate = dates[1];

        initViews();
        initHeader();

        timeIn = taxSettings.getTimeIn();
        timeOut = taxSettings.getTimeOut();
        itemPriceIncludeTax = taxSettings.isItemPriceIncludeTax();

        // When DateTimeUtils.isOvernight holds for the hours, endDate moves one day later, so the
        // query end bound and the day loop in calculateReport reach the next date.
        boolean overnight = DateTimeUtils.isOvernight(timeIn, timeOut);
        if (overnight) {
            endDate = DateTimeUtils.nextDate(endDate);
        }
        startDateTimeEdit.setText(DateFormatter.format(startDate, posConfig));
        endDateTimeEdit.setText(DateFormatter.format(endDate, posConfig));

        String hintStr = String.format(getString(R.string.hintTaxReport), timeIn, timeOut);
        hintTaxReport.setText(hintStr);

        // order payment names
        paymentMethodNames = PaymentMethodRepository.getNames(this, posSettings.getPaymentMethods());

        // First query runs once the dates, hours and paymentMethodNames are set; calculateReport
        // iterates that array.
        search();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_tax, menu);
        // Only print and email are removed from the inflated menu; export stays and is handled in
        // onOptionsItemSelected.
        menu.removeItem(R.id.menu_print);
        menu.removeItem(R.id.menu_email);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Only records the choice; nothing is queried until the next search.
        selectedOrderType = orderTypeNames.get(pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_export) {
            exportReport();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter for order item list.
     */
    class TaxReportAdapter extends BaseListAdapter {

        /**
         * Same list object as the activity's orders, so the refills there show after
         * notifyDataSetChanged.
         */
        private final List<Order> orders;

        TaxReportAdapter(Context context, List<Order> orders) {
            super(context);
            this.orders = orders;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Columns for unnamed taxes are hidden once, when a row view is inflated; recycled
            // views keep that state and reach their views through the holder tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_report_tax, parent, false);
                holder = new ViewHolder();

                holder.dateTimeText = convertView.findViewById(R.id.tvDateTime);
                holder.amountText = convertView.findViewById(R.id.tvAmount);
                holder.tax1Text = convertView.findViewById(R.id.tvTax1);
                holder.tax2Text = convertView.findViewById(R.id.tvTax2);
                holder.tax3Text = convertView.findViewById(R.id.tvTax3);
                if (taxSettings.getTax1Name() == null || taxSettings.getTax1Name().isEmpty()) {
                    holder.tax1Text.setVisibility(View.GONE);
                }
                if (taxSettings.getTax2Name() == null || taxSettings.getTax2Name().isEmpty()) {
                    holder.tax2Text.setVisibility(View.GONE);
                }
                if (taxSettings.getTax3Name() == null || taxSettings.getTax3Name().isEmpty()) {
                    holder.tax3Text.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Order order = (Order) getItem(position);
            holder.dateTimeText.setText(DateFormatter.format(order.getEndTime(), posConfig));
            // The amount and each computed tax go through percentOf with taxRate; the second line
            // of each tax cell shows the tax total as summed, without that step.
            double amount = MoneyMath.percentOf(order.getAmount(),taxRate);
            double tax1Amt = MoneyMath.percentOf(order.getTax1Amt(),taxRate);
            double tax2Amt = MoneyMath.percentOf(order.getTax2Amt(),taxRate);
            double tax3Amt = MoneyMath.percentOf(order.getTax3Amt(),taxRate);
            holder.amountText.setText(currencyFormat.format(amount));

            String tax1AmtDisplay = currencyFormat.format(tax1Amt) + "\n" + currencyFormat.format(order.getTax1TotalAmt());
            holder.tax1Text.setText(tax1AmtDisplay);

            String tax2AmtDisplay = currencyFormat.format(tax2Amt) + "\n" + currencyFormat.format(order.getTax2TotalAmt());
            holder.tax2Text.setText(tax2AmtDisplay);

            String tax3AmtDisplay = currencyFormat.format(tax3Amt) + "\n" + currencyFormat.format(order.getTax3TotalAmt());
            holder.tax3Text.setText(tax3AmtDisplay);

            return convertView;
        }

        /**
         * The Class ViewHolder for order list item.
         *
         */
        private class ViewHolder {
            TextView dateTimeText;
            TextView amountText;
            TextView tax1Text;
            TextView tax2Text;
            TextView tax3Text;

        }

    }
}
