/*
 * Hands the void report screen the voided orders (status 2) of every order type that ended in the
 * range, each with its payments, through OrderQueries.
 */
package presenter;

import com.dormevo.restpos.ReportVoidActivity;

/** The voided (cancelled, status 2) orders of a range. */
public class ReportVoidPresenter {

    private final ReportVoidActivity activity;

    public ReportVoidPresenter(ReportVoidActivity activity) {
        this.activity = activity;
    }

    public void loadVoidOrders(String start, String end) {
        activity.setOrders(OrderQueries.orders(activity, 2, start, end, -1));
    }
}
