/*
 * Lists the app's payment gateways by name, with the gateway whose id is stored in preferences
 * checked. A pick stores the new gateway's id and tells the app to reload its gateways, after
 * which the base dialog closes.
 */
package dialog;

import android.content.Context;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.db.seed.PosPreferences;

/** Chooses the gateway the app pays and settles through (prefPaymentGatewayId). */
public class GatewaySettingsDialog extends BaseChoiceDialog {

    public GatewaySettingsDialog(Context context) {
        // The gateway list is fetched once and shared with the private constructor, so the names
        // and the click lambda index the same list.
        this(context, POSApp.getInstance().getPaymentGateways(), new PosPreferences(context).getPaymentGatewayId());
    }

    private GatewaySettingsDialog(Context context, List<PaymentGateway> gateways, int currentId) {
        super(context, names(gateways), indexOf(gateways, currentId));
        setTitle(R.string.lbPaymentGateway);
        // The tapped position indexes the same list that produced the names. After storing the id,
        // the app reloads its gateways.
        setOnItemSelectedListener(position -> {
            new PosPreferences(context).setPaymentGatewayId(gateways.get(position).getId());
            POSApp.getInstance().reloadPaymentGateways();
        });
    }

    private static String[] names(List<PaymentGateway> gateways) {
        String[] names = new String[gateways.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = gateways.get(i).getName();
        }
        return names;
    }

    /**
     * Returns the first position whose id matches. It returns -1 when the stored id matches no
     * gateway, which leaves no row checked.
     */
    private static int indexOf(List<PaymentGateway> gateways, int id) {
        for (int i = 0; i < gateways.size(); i++) {
            if (gateways.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
