/*
 * Edits one printer setting, loaded in onCreate from the printer type and printer id extras
 * (defaults 1 and 11). Every screen shown here shares that setting: showFragment hands the same
 * object to each fragment as "bundlePrinter". The first screen is a connection screen chosen by
 * connection type, and the menu opens a layout screen chosen by print type. The fragments call
 * back into the public methods to preview, to swap the connection screen after a type change and
 * to save through the presenter.
 */
package com.dormevo.restpos;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.fragment.CloudPrinterSettingFragment;
import com.dormevo.restpos.fragment.EpsonPrinterSettingFragment;
import com.dormevo.restpos.fragment.PrinterSettingFragment;
import com.dormevo.retail.pos.st.R;

import app.presenter.PrinterManager;
import app.ui.KitchenPrintLayoutFragment;
import app.ui.LabelPrintLayoutFragment;
import app.ui.PrinterLayoutFragment;
import app.ui.PrinterLayoutFragment2;
import app.ui.PrinterPreviewFragment;
import app.ui.ReceiptFieldFragment;
import dialog.MessageDialog;
import printer.PrinterConnector;

/**
 * Sets up one printer: started with "printerType" (1 receipt, 2 kitchen, 3 report, 7 order,
 * 8 pick-up, 9 label) and "printerId". Shows the connection screen of the printer's connection
 * type; the menu opens its layout (fields) screen; preview shows the sample receipt.
 */
public class SettingPrinterActivity extends BaseActivity<SettingPrinterActivity, PrinterManager> {

    /**
     * The one setting object given to every fragment; their edits land here, and onSaved stores
     * it.
     */
    private POSPrinterSetting printerSetting;
    /**
     * Rendered in showPreview before the preview fragment is added, and read back through
     * getPreviewBitmap.
     */
    private Bitmap previewBitmap;
    /** A save asked for before the layout screen had its fields. */
    private boolean pendingSave;

    @Override
    protected PrinterManager createPresenter() {
        return new PrinterManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int printType = getIntent().getIntExtra("printerType", 1);
        int printerId = getIntent().getIntExtra("printerId", 11);
        printerSetting = presenter.loadPrinter(printType, printerId);
        // On recreation the fragment manager restores the screen that was shown, so the connection
        // screen is added only the first time.
        if (savedInstanceState == null) {
            showFragment(connectionFragment(), false);
        }
    }

    private Fragment connectionFragment() {
        int type = printerSetting.getPrinterType();
        // USB and Epson USB share one screen and cloud has its own; every other connection type
        // gets the generic screen.
        if (type == PrinterConnector.TYPE_USB || type == PrinterConnector.TYPE_EPSON_USB) {
            return new EpsonPrinterSettingFragment();
        } else if (type == PrinterConnector.TYPE_CLOUD) {
            return new CloudPrinterSettingFragment();
        }
        return new PrinterSettingFragment();
    }

    private Fragment layoutFragment() {
        int printType = printerSetting.getPrintType();
        // The order of checks matters. A setting with print type 1 or 3 gets the receipt fields
        // screen even when its id is 41, and type 2 reaches the kitchen screen only when its id is
        // not 41. Unlisted types fall through to PrinterLayoutFragment2.
        if (printType == 1 || printType == 3) {
            return new ReceiptFieldFragment();
        } else if (printType == 7 || printType == 8) {
            return new PrinterLayoutFragment();
        } else if (printType == 9 || printerSetting.getId() == 41) {
            return new LabelPrintLayoutFragment();
        } else if (printType == 2) {
            return new KitchenPrintLayoutFragment();
        }
        return new PrinterLayoutFragment2();
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        Bundle args = new Bundle();
        args.putParcelable("bundlePrinter", printerSetting);
        fragment.setArguments(args);
        // Replaces the whole content view, so only one screen is visible at a time.
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment);
        // Only the layout screen goes on the back stack, so Back returns from it to the connection
        // screen; connection screens replace each other without an entry.
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_printer_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuPrinterLayout) {
            showFragment(layoutFragment(), true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public PrinterManager getPrinterManager() {
        return presenter;
    }

    /** Renders the sample receipt with the setting as it stands and shows it. */
    public void showPreview() {
        // Rendered from the setting as it stands, unsaved edits included, before the preview
        // screen is added.
        previewBitmap = presenter.preview(printerSetting);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PrinterPreviewFragment())
                .addToBackStack(null)
                .commit();
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    /** The preview opens by itself only when asked to. */
    public boolean shouldShowPreview() {
        return getIntent().getBooleanExtra("showPreview", false);
    }

    /** A new connection type has its own connection screen. */
    public void onPrinterTypeChanged() {
        showFragment(connectionFragment(), false);
    }

    /**
     * isPendingSave, isSaveRequested and isPrinterReady each return the same pendingSave flag.
     */
    public boolean isPendingSave() {
        return pendingSave;
    }

    public boolean isSaveRequested() {
        return pendingSave;
    }

    public boolean isPrinterReady() {
        return pendingSave;
    }

    /** The layout screen took the pending save into the setting: store it. */
    public void onSaved() {
        // The flag is cleared first, so checks made while the save runs already see no pending
        // save.
        pendingSave = false;
        presenter.savePrinter(printerSetting);
    }

    /**
     * Same as onSaved: clears the flag and stores the setting.
     */
    public void onSaveDone() {
        onSaved();
    }

    /**
     * Also goes through onSaved, so this call stores the setting too.
     */
    public void dismissDialog() {
        onSaved();
    }

    public void onPrinterSaved(POSPrinterSetting setting) {
        // RESULT_OK tells a caller that started this screen for a result that a setting was
        // stored; the passed setting is not read here.
        setResult(RESULT_OK);
        Toast.makeText(this, R.string.msgSaved, Toast.LENGTH_SHORT).show();
    }

    /** 0: printed; otherwise the message of what went wrong. */
    public void onTestPrinted(int errorResId) {
        // A failure opens a message dialog the user must close; success shows only a short toast.
        if (errorResId != 0) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(errorResId);
            dialog.showDialog();
        } else {
            Toast.makeText(this, R.string.msgTestPrinted, Toast.LENGTH_SHORT).show();
        }
    }
}
