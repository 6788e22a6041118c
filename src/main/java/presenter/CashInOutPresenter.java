package presenter;

import android.widget.Toast;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.CashInOutActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPreferences;
import app.print.receipt.PosPrinterService;
import util.DateUtil;
import util.ErrorLogger;

/**
 * Pay in and pay out of the cash drawer: the open period with its entries, starting a period with
 * its start cash, the closed periods and printing one of them.
 */
public class CashInOutPresenter {

    private final CashInOutActivity activity;
    private final CashDrawerStore store;

    public CashInOutPresenter(CashInOutActivity activity) {
        this.activity = activity;
        this.store = new CashDrawerStore(activity);
    }

    private POSPrinterSetting drawer() {
        return POSApp.getInstance().getDrawerPrinter();
    }

    private String staff() {
        return POSApp.getInstance().getCurrentUser() == null ? "" : POSApp.getInstance().getCurrentUser().getAccount();
    }

    /** The open period (id 0 when none is open) and the last closed one. */
    public void loadCurrent() {
        CashCloseOut current = store.loadCurrent(drawer().getId(), drawer().getPrinterName());
        CashCloseOut previous = store.loadLast(drawer().getId());
        activity.showCloseOutDetail(current, previous);
    }

    public List<CashInOut> loadInOuts(long closeOutId) {
        return closeOutId == 0 ? new ArrayList<CashInOut>() : store.loadInOuts(closeOutId);
    }

    /** {paid in, paid out} of the period. */
    public double[] inOutAmounts(long closeOutId) {
        return store.inOutAmounts(closeOutId);
    }

    /** Opens a period now with the counted start cash. */
    public void startCash(double amount) {
        CashCloseOut closeOut = store.start(drawer().getId(), drawer().getPrinterName(), amount, staff());
        activity.addCashCloseOut(closeOut);
    }

    /** Records a pay in or out of the open period; the drawer opens for it. */
    public void addCashInOut(long closeOutId, int type, double amount, String note) {
        CashInOut io = new CashInOut();
        io.setCloseOutId(closeOutId);
        io.setType(type);
        io.setAmount(amount);
        io.setNote(note);
        io.setTime(DateUtil.getCurrentDateTime());
        io.setStaff(staff());
        store.saveInOut(io);
        POSPrinterSetting printer = drawer();
        if (printer.isEnable() && new AppPreferences(activity).isUseCashInOutPrint()) {
            new PosPrinterService(activity).openDrawer(printer);
        }
        activity.addCashInOut(io);
    }

    public void loadCloseOuts() {
        activity.showPayInList(store.loadClosed(drawer().getId()));
    }

    public void printCloseOut(CashCloseOut closeOut) {
        POSPrinterSetting printer = drawer();
        if (!printer.isEnable()) {
            Toast.makeText(activity, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            store.print(closeOut, printer, closeOut.getWaiterName());
        } catch (Exception e) {
            ErrorLogger.log(e);
            Toast.makeText(activity, R.string.msgPrintFailed, Toast.LENGTH_LONG).show();
        }
    }
}
