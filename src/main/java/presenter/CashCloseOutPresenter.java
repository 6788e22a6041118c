package presenter;

import android.app.Activity;
import android.widget.Toast;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.CashCloseOutActivity;
import com.dormevo.restpos.OpCashCloseOutActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;

import util.ErrorLogger;

/**
 * Close-out of the cash drawer for both close-out screens: loads the open period, sums what went
 * in and out of the drawer since its start, saves the closed period (opening the next) and
 * prints it on the drawer's printer.
 */
public class CashCloseOutPresenter {

    private final Activity activity;
    private final OpCashCloseOutActivity opActivity;
    private final CashCloseOutActivity oldActivity;
    private final CashDrawerStore store;

    public CashCloseOutPresenter(OpCashCloseOutActivity activity) {
        this.activity = activity;
        this.opActivity = activity;
        this.oldActivity = null;
        this.store = new CashDrawerStore(activity);
    }

    public CashCloseOutPresenter(CashCloseOutActivity activity) {
        this.activity = activity;
        this.opActivity = null;
        this.oldActivity = activity;
        this.store = new CashDrawerStore(activity);
    }

    public void loadCloseOut(long drawerId) {
        CashCloseOut current = store.loadCurrent(drawerId, POSApp.getInstance().getDrawerPrinter().getPrinterName());
        if (opActivity != null) {
            opActivity.setCashCloseOut(current);
        } else {
            oldActivity.setCashCloseOut(current);
        }
    }

    public void loadCashCloseOut(long drawerId) {
        loadCloseOut(drawerId);
    }

    /** Paid in, paid out and cash sales of the period from start to end. */
    public void loadAmounts(String start, String end, long closeOutId, long drawerId) {
        double[] inOut = store.inOutAmounts(closeOutId);
        double cash = store.cashSales(start, end);
        if (opActivity != null) {
            opActivity.setOrderIds(store.orderIds(start, end));
            opActivity.showSummary(inOut[0], inOut[1], cash);
        } else {
            oldActivity.setOrderIds(store.orderIds(start, end));
            oldActivity.showCashSummary(inOut[0], inOut[1], cash);
        }
    }

    public void queryCashCloseOut(String start, String end, long closeOutId, long drawerId) {
        loadAmounts(start, end, closeOutId, drawerId);
    }

    /** Saves the close-out, prints it when the drawer's printer is on, and closes the screen. */
    public void save(CashCloseOut closeOut) {
        store.close(closeOut);
        POSPrinterSetting printer = POSApp.getInstance().getDrawerPrinter();
        if (printer.isEnable()) {
            try {
                store.print(closeOut, printer, closeOut.getWaiterName());
            } catch (Exception e) {
                ErrorLogger.log(e);
                Toast.makeText(activity, R.string.msgPrintFailed, Toast.LENGTH_LONG).show();
            }
        }
        Toast.makeText(activity, R.string.msgCloseOutSaved, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    public void saveCashCloseOut(CashCloseOut closeOut) {
        save(closeOut);
    }
}
