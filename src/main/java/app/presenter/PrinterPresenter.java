/*
 * Builds the printer slots for one print type and the kitchen display slots for the device screen,
 * filling gaps with default or placeholder entries so the screen gets a fixed set. The print type
 * picks the slots: type 2 gives six kitchen slots, type 9 the label slot, and any other type a
 * single slot. Saving a display writes it and marks the screen's settings as changed.
 */
package app.presenter;

import androidx.preference.Preference;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.DeviceActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.db.seed.DefaultData;
import app.service.KitchenDisplayLoader;
import app.service.PrinterSettingLoader;

/**
 * Presenter of the device screen: the printers of one kind (fixed slots by id, stored or new
 * defaults) and the six kitchen displays. Results go back to {@link DeviceActivity}.
 */
public class PrinterPresenter {

    /** Printer ids by print type: receipt 11, order 32, pick-up 31, label 41, kitchen 21-26. */
    private static final int[] KITCHEN_IDS = {21, 22, 23, 24, 25, 26};

    private final DeviceActivity activity;
    private final PrinterSettingLoader printers;
    private final KitchenDisplayLoader displays;

    public PrinterPresenter(DeviceActivity activity) {
        this.activity = activity;
        this.printers = new PrinterSettingLoader(activity);
        this.displays = new KitchenDisplayLoader(activity);
    }

    /**
     * A stored printer is returned as is; a missing one becomes a default for the type under the
     * requested id and is disabled.
     */
    private POSPrinterSetting slot(int printType, int id) {
        POSPrinterSetting setting = printers.getPrinter(id);
        if (setting == null) {
            setting = DefaultData.createPrinterSetting(activity, printType);
            setting.setId(id);
            setting.setEnable(false);
        }
        return setting;
    }

    public void loadPrinters(int printType) {
        List<POSPrinterSetting> list = new ArrayList<>();
        if (printType == 2) {
            for (int id : KITCHEN_IDS) {
                list.add(slot(2, id));
            }
            activity.setReceiptPrinters(list);
        } else if (printType == 9) {
            list.add(slot(9, 41));
            activity.setLabelPrinters(list);
        } else {
            // Type 7 maps to slot 32 and type 8 to slot 31; every other type shares slot 11.
            list.add(slot(printType, printType == 7 ? 32 : printType == 8 ? 31 : 11));
            activity.setPrinterType(printType);
            activity.setPrinters(list);
        }
    }

    /** Six display slots (ids 1-6), stored ones filled in. */
    public void loadKitchenDisplays() {
        List<KitchenDisplay> list = new ArrayList<>();
        List<KitchenDisplay> stored = displays.getKitchenDisplays();
        // Ids run from 1 to 6, so stored displays with any other id are left out of the list.
        for (int id = 1; id <= 6; id++) {
            KitchenDisplay display = null;
            // The scan does not stop at a match, so when two stored displays share an id, the
            // later one wins.
            for (KitchenDisplay k : stored) {
                if (k.getId() == id) {
                    display = k;
                }
            }
            if (display == null) {
                display = new KitchenDisplay();
                display.setId(id);
                // An unconfigured slot gets a placeholder named from the numbered string resource,
                // with an empty IP; the placeholder is not stored here.
                display.setName(activity.getString(R.string.lbKitchenDisplayN, id));
                display.setIp("");
            }
            list.add(display);
        }
        activity.setKitchenDisplays(list);
    }

    public void saveKitchenDisplay(KitchenDisplay display, Preference preference) {
        displays.save(display);
        // Flags the screen's settings as changed before rebinding the preference to the saved
        // display.
        activity.setSettingUpdated(true);
        activity.bindKitchenDisplay(preference, display);
    }
}
