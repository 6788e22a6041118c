package b2;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.POSApp;

import app.core.AppPreferences;
import app.db.seed.OrderPrinter;

/** The order as it stands now, shown again on the customer display. */
public final class OrderRefresher {

    private OrderRefresher() {
    }

    public static void refresh(AppPreferences prefs, Order order, User user) {
        OrderPrinter.print(POSApp.getInstance(), prefs, order);
    }
}
