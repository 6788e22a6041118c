package presenter;


import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.ReportTaxActivity;

import java.util.List;


/** The paid orders (status 1) that ended in a range, of one order type (-1: all), with their payments. */
public class ReportTaxPresenter {

    private final ReportTaxActivity activity;

    public ReportTaxPresenter(ReportTaxActivity activity) {
        this.activity = activity;
    }

    public void queryOrders(String start, String end, int orderType) {
        activity.onOrdersLoaded(OrderQueries.orders(activity, 1, start, end, orderType));
    }
}
