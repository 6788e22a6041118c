package presenter;

import com.dormevo.restpos.DeliveryReportActivity;

import app.db.PosDatabase;

/** The delivered orders of a date range (yyyy-MM-dd, order time) for the delivery report. */
public class DeliveryReportPresenter {

    private final DeliveryReportActivity activity;

    public DeliveryReportPresenter(DeliveryReportActivity activity) {
        this.activity = activity;
    }

    public void load(String startDate, String endDate) {
        activity.setOrders(DeliveryManagePresenter.queryOrders(PosDatabase.get(activity).getWritableDatabase(),
                "deliveryStatus = 2 AND substr(orderTime, 1, 10) BETWEEN ? AND ?", new String[]{startDate, endDate}));
    }
}
