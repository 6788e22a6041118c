/*
 * Shows, on the older screen, the settlement list loaded by the shared settlement history
 * presenter. It switches to the empty-history view when the list has no entries.
 */
package z1;

import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.restpos.SettlementHistoryActivity;

import java.util.List;

/** The older settlement history screen's helper (see app.presenter.SettlementHistoryPresenter). */
public class SettlementHistoryPresenter extends app.presenter.SettlementHistoryPresenter {

    public SettlementHistoryPresenter(SettlementHistoryActivity activity) {
        super(activity, true);
    }

    @Override
    protected void show(List<PaymentSettlement> list) {
        // The cast relies on activity holding the SettlementHistoryActivity passed to the
        // constructor.
        SettlementHistoryActivity screen = (SettlementHistoryActivity) activity;
        if (list.isEmpty()) {
            screen.showEmptyHistory();
        } else {
            screen.showHistory(list);
        }
    }
}
