package u1;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.printer.PrinterException;

import a2.ErrorCodeMapper;
import r1.PrintJob2;
import util.ErrorLogger;

/**
 * The print job that opens the cash drawer on the receipt printer (cash taken in or paid out),
 * when the printer's drawer is on.
 */
public class PrinterConnector implements PrintJob2 {

    private final Context context;
    private final POSPrinterSetting setting;
    private int errorResId;

    public PrinterConnector(Context context, POSPrinterSetting setting) {
        this.context = context;
        this.setting = setting;
    }

    @Override
    public void runInBackground() {
        if (!setting.isEnableDrawer()) {
            return;
        }
        try {
            new printer.PrinterConnector(context, setting).openDrawer();
            errorResId = 0;
        } catch (PrinterException e) {
            errorResId = ErrorCodeMapper.getErrorResId(e);
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void showError() {
        if (errorResId != 0) {
            Toast.makeText(context, errorResId, Toast.LENGTH_LONG).show();
        }
    }
}
