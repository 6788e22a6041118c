/*
 * Builds the report screen's four reports from the paid (status 1) and voided (status 2) orders of
 * a range, optionally kept to one staff member. One pass over the paid orders sums subtotal,
 * discount, the three taxes and total, adds up payments per method name, and collects the order
 * ids. Those ids then drive a single SQL query that groups item sales by category. The reports are
 * added in a fixed order (sales, payments, categories, voids) and handed to the screen in one
 * call.
 */
package presenter;

import android.database.Cursor;
import android.text.TextUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.restpos.ReportListActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.MoneyMath;
import app.db.PosDatabase;

/**
 * The sales report of a range (the staff report: one staff member's orders): sales totals,
 * payments per method, sales per category with their share, and the voided orders.
 */
public class ReportPresenter {

    private final ReportListActivity activity;

    public ReportPresenter(ReportListActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the orders where the staff member is the cashier or the cancel person. Null or empty
     * staff returns the given list itself, unfiltered.
     */
    private static List<Order> ofStaff(List<Order> orders, String staff) {
        if (TextUtils.isEmpty(staff)) {
            return orders;
        }
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (staff.equals(o.getCashierName()) || staff.equals(o.getCancelPerson())) {
                list.add(o);
            }
        }
        return list;
    }

    /** staff empty: every staff member. */
    public void loadReports(String start, String end, String staff) {
        // Both lists cover every order type.
        List<Order> paid = ofStaff(OrderQueries.orders(activity, 1, start, end, -1), staff);
        List<Order> voided = ofStaff(OrderQueries.orders(activity, 2, start, end, -1), staff);
        ArrayList<Report> reports = new ArrayList<>();

        double subTotal = 0, discount = 0, tax = 0, total = 0;
        // Insertion order keeps payment methods in the order they first appear, following the
        // orders' endTime order.
        Map<String, Double> payments = new LinkedHashMap<>();
        StringBuilder ids = new StringBuilder();
        for (Order o : paid) {
            subTotal += o.getSubTotal();
            discount += o.getDiscountAmt();
            tax += o.getTax1Amt() + o.getTax2Amt() + o.getTax3Amt();
            total += o.getAmount();
            for (OrderPayment p : o.getOrderPayments()) {
                // A null sum marks the first time a method is seen. Paying Cash 10 and then Cash
                // 5.5 gives Cash 15.5.
                Double sum = payments.get(p.getPaymentMethodName());
                payments.put(p.getPaymentMethodName(), (sum == null ? 0 : sum) + p.getAmount());
            }
            // Joins the ids with commas and no leading comma, for example 3, 7, 9 give "3,7,9".
            ids.append(ids.length() == 0 ? "" : ",").append(o.getId());
        }
        Report sales = new Report(2, activity.getString(R.string.lbSales));
        sales.getReportItems().add(new ReportItem(15, activity.getString(R.string.lbOrders), paid.size(), 0));
        // Totals are rounded once here, not per order.
        sales.getReportItems().add(new ReportItem(1, activity.getString(R.string.lbSubTotal), 0, MoneyMath.round(subTotal)));
        sales.getReportItems().add(new ReportItem(2, activity.getString(R.string.lbDiscount), 0, MoneyMath.round(discount)));
        sales.getReportItems().add(new ReportItem(3, activity.getString(R.string.lbTax), 0, MoneyMath.round(tax)));
        sales.getReportItems().add(new ReportItem(4, activity.getString(R.string.lbTotal), 0, MoneyMath.round(total)));
        reports.add(sales);

        Report byPayment = new Report(10, activity.getString(R.string.lbPayments));
        for (Map.Entry<String, Double> e : payments.entrySet()) {
            byPayment.getReportItems().add(new ReportItem(0, e.getKey(), 0, MoneyMath.round(e.getValue())));
        }
        reports.add(byPayment);

        Report byCategory = new Report(1, activity.getString(R.string.lbCategories));
        // With no paid orders the category query is skipped and the category report stays empty.
        if (ids.length() > 0) {
            try (Cursor c = PosDatabase.get(activity).getReadableDatabase().rawQuery(
                    "SELECT IFNULL(c.name, ''), SUM(i.qty), SUM(i.qty * i.price - IFNULL(i.discountAmt, 0))"
                            + " FROM rest_order_item i LEFT JOIN rest_category c ON c.id = i.categoryId"
                            + " WHERE i.orderId IN (" + ids + ") GROUP BY i.categoryId ORDER BY 3 DESC", null)) {
                // The percentage base adds unrounded amounts, while each row's share uses its
                // rounded amount. Amounts 30 and 10 give 75 and 25.
                double all = 0;
                List<ReportItem> rows = new ArrayList<>();
                while (c.moveToNext()) {
                    rows.add(new ReportItem(0, c.getString(0), c.getDouble(1), MoneyMath.round(c.getDouble(2))));
                    all += c.getDouble(2);
                }
                for (ReportItem row : rows) {
                    // A zero base gives 0 percent instead of dividing by zero.
                    row.setPercentage(all == 0 ? 0 : MoneyMath.round(row.getAmount() * 100 / all));
                }
                byCategory.getReportItems().addAll(rows);
            }
        }
        reports.add(byCategory);

        // The void amount adds each voided order's total amount.
        double voidAmount = 0;
        for (Order o : voided) {
            voidAmount += o.getAmount();
        }
        Report voids = new Report(28, activity.getString(R.string.titleReportVoid));
        voids.getReportItems().add(new ReportItem(15, activity.getString(R.string.lbOrders), voided.size(), 0));
        voids.getReportItems().add(new ReportItem(1, activity.getString(R.string.amount), 0, MoneyMath.round(voidAmount)));
        reports.add(voids);

        activity.showReports(reports);
    }
}
