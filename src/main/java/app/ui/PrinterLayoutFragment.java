/*
 * Settings page that shows ten order-print display options as checkable chips. fillFields, started
 * from initPresenter, copies the flags from printerSetting into a map keyed by string. It then
 * builds one chip per entry of the orderPrintField string array, pairing chip i with key i, and
 * each toggle writes back into that map. saveSettings copies the map back onto printerSetting
 * after the superclass saves its own fields. When the host activity has a save pending, fillFields
 * validates and saves at once, then notifies the activity.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.retail.pos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterLayoutFragment extends PrinterSettingBaseFragment {

    private SettingPrinterActivity activity;
    private ChipGroup chipGroup;
    /**
     * Current state of each display option, keyed by string; the chips write to it and
     * saveSettings reads from it.
     */
    private Map<String, Boolean> checkedFields;

    /**
     * Saves only when the inherited validateInput passes; otherwise returns false and nothing is
     * written.
     */
    @Override
    protected boolean canSave() {
        if (validateInput()) {
            saveSettings();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initPresenter() {
        fillFields();
    }

    @Override
    void saveSettings() {
        super.saveSettings();

        // Keys must match those written in fillFields; "displaySequenceOrder" maps to the sequence
        // setting.
        printerSetting.setDisplayTableName(checkedFields.get("displayTableName"));
        printerSetting.setDisplayGuestNumber(checkedFields.get("displayGuestNumber"));
        printerSetting.setDisplayStaffName(checkedFields.get("displayStaffName"));
        printerSetting.setDisplayInvoiceNumber(checkedFields.get("displayInvoiceNumber"));
        printerSetting.setDisplayOrderTime(checkedFields.get("displayOrderTime"));
        printerSetting.setDisplaySequence(checkedFields.get("displaySequenceOrder"));
        printerSetting.setDisplayItemZeroPrice(checkedFields.get("displayItemZeroPrice"));
        printerSetting.setDisplayOrderPrice(checkedFields.get("displayOrderPrice"));
        printerSetting.setDisplayKitchenNote(checkedFields.get("displayKitchenNote"));
        printerSetting.setDisplayQtyBeforeItem(checkedFields.get("displayQtyBeforeItem"));

    }

    @Override
    void fillFields() {
        super.fillFields();

        initChipGroup();

        // The map is rebuilt from printerSetting on each call, so chip changes not yet saved are
        // discarded.
        checkedFields = new HashMap();
        checkedFields.put("displayTableName", printerSetting.isDisplayTableName());
        checkedFields.put("displayGuestNumber", printerSetting.isDisplayGuestNumber());
        checkedFields.put("displayStaffName", printerSetting.isDisplayStaffName());
        checkedFields.put("displayInvoiceNumber", printerSetting.isDisplayInvoiceNumber());
        checkedFields.put("displayOrderTime", printerSetting.isDisplayOrderTime());
        checkedFields.put("displaySequenceOrder", printerSetting.isDisplaySequence());
        checkedFields.put("displayItemZeroPrice", printerSetting.isDisplayItemZeroPrice());
        checkedFields.put("displayOrderPrice", printerSetting.isDisplayOrderPrice());
        checkedFields.put("displayKitchenNote", printerSetting.isDisplayKitchenNote());
        checkedFields.put("displayQtyBeforeItem", printerSetting.isDisplayQtyBeforeItem());



        // Chips are paired with keys by index, so this order must follow the order of
        // R.array.orderPrintField, and that array must not have more than ten entries.
        final List<String> checkedKeys = Arrays.asList(
                "displayTableName",
                "displayGuestNumber",
                "displayStaffName",
                "displayInvoiceNumber",
                "displayOrderTime",
                "displaySequenceOrder",
                "displayItemZeroPrice",
                "displayOrderPrice",
                "displayKitchenNote",
                "displayQtyBeforeItem"
        );

        final List<String> chipTexts = Arrays.asList(resources.getStringArray(R.array.orderPrintField));

        List<Boolean> checkedValues = new ArrayList<>();
        for (String key : checkedKeys) {
            checkedValues.add(checkedFields.get(key));
        }


        LayoutInflater inflater = LayoutInflater.from(activity);
        // Clears earlier chips so that repeated calls do not add duplicates.
        chipGroup.removeAllViews();

        for (int i = 0; i < chipTexts.size(); i++) {
            final int index = i;
            final Chip chip = (Chip) inflater.inflate(R.layout.adapter_chip, chipGroup, false);
            chip.setText(chipTexts.get(i));
            // The initial state is set before the listener is attached, so it does not trigger a
            // write to the map.
            chip.setChecked(checkedValues.get(i));

            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // index is captured per chip, so each chip updates only its own key.
                    checkedFields.put(checkedKeys.get(index), chip.isChecked());
                }
            });
            chipGroup.addView(chip);
        }

        // A save requested before this page was filled is completed here, and onSaved is called
        // only if validation passed.
        if (activity.isPendingSave()) {
            if(canSave()){
                activity.onSaved();
            }
        }


    }

    private void initChipGroup() {
        chipGroup = rootView.findViewById(R.id.chipGroupShowField);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be SettingPrinterActivity, or this cast throws ClassCastException.
        this.activity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(getString(R.string.lbPrinterLayout));
        // The shared printer layout also holds header, footer and language sections, which this
        // page hides.
        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printerLangLayout).setVisibility(View.GONE);
    }
}
