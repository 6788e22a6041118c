/*
 * Edits the receipt header, footer and which fields print, for the printer setting held by the
 * base fragment. fillFields binds and shows the header and footer views, loads a key-to-flag map
 * from the setting plus a label list and a key list that must stay aligned by index, and builds
 * one chip per label whose toggles write back into the map. saveSettings copies the texts and
 * flags onto the setting, and canSave runs it only after validation. If the host activity has a
 * save pending, fillFields ends by saving and reporting done.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.retail.pos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.core.ItemIdsConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReceiptFieldFragment extends PrinterSettingBaseFragment {

    private EditText headerEdit;
    private EditText footerEdit;
    private ChipGroup fieldChips;

    /**
     * fieldLabels and fieldKeys are parallel: entry i of each describes the same chip, so anything
     * removed from one must be removed from the other at the same position.
     */
    private List<String> fieldLabels;
    private List<String> fieldKeys;
    /**
     * Field key to print flag, read from printerSetting and updated by chip toggles; saveSettings
     * reads it back by key.
     */
    private Map<String, Boolean> fieldChecked;

    /**
     * Set in onAttach; fillFields uses it for the inflater and the pending-save check.
     */
    private SettingPrinterActivity settingActivity;

    @Override
    protected boolean canSave() {
        // Returns false without saving when validateInput fails.
        if (validateInput()) {
            saveSettings();
            return true;
        }
        return false;
    }

    @Override
    public void initPresenter() {
        fillFields();
    }

    private List<String> defaultFieldLabels() {
        String[] array = context.getStringArray(R.array.receiptPrintFieldRetail);
        // Copied into an ArrayList because Arrays.asList gives a fixed-size list, on which
        // removeFromList's iterator.remove would throw UnsupportedOperationException.
        return new ArrayList<>(Arrays.asList(array));
    }

    private List<String> buildFieldKeys() {
        // Full field list; only the retail list below is used.
        String[] sortField = new String[]{"displayCustomer", "displayTableName", "displayGuestNumber",
                "displayInvoiceNumber", "displayOrderNumber", "displayStaffName", "displayOrderTime", "displayTaxNumber",
                "displaySequenceOrder", "displayItemZeroPrice", "displaySinglePrice", "displayItemQty",
                "displayQtyBeforeItem", "displayKitchenNote", "displayTotalQty", "displayTipGuide", "displayBarcode"};

        String[] sortFieldRetail = new String[]{"displayCustomer", "displayInvoiceNumber", "displayStaffName",
                "displayOrderTime", "displayTaxNumber", "displaySequenceOrder", "displayItemZeroPrice", "displaySinglePrice",
                "displayItemQty", "displayQtyBeforeItem", "displayTotalQty", "displayBarcode"};

        // Same copy for the keys. Example: with tax disabled, displayTaxNumber is dropped and the
        // twelve retail keys become eleven, with the matching label removed too.
        List<String> fieldKeys = new ArrayList<>(Arrays.asList(sortFieldRetail));

        // Changes fieldLabels, so defaultFieldLabels must have filled it first.
        if (!appSettings.isTaxEnable()) {
            removeFromList(fieldKeys, "displayTaxNumber");
            removeFromList(fieldLabels, getString(R.string.displayTaxNumber));
        }
        if (!appSettings.isGratuityEnable()) {
            removeFromList(fieldKeys, "displayTipGuide");
            removeFromList(fieldLabels, getString(R.string.displayEnableTip));
        }

        return fieldKeys;
    }

    private void loadFieldState() {
        fieldChecked = ItemIdsConverter.toFieldMap(printerSetting);
        // Must precede buildFieldKeys, which removes entries from fieldLabels; swapping the two
        // would hand it a null or stale list.
        fieldLabels = defaultFieldLabels();
        fieldKeys = buildFieldKeys();
    }


    private void bindViews() {
        headerEdit = rootView.findViewById(R.id.printHeader);
        footerEdit = rootView.findViewById(R.id.printFooter);
        fieldChips = rootView.findViewById(R.id.chipGroupShowField);

        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Removes only the first element equal to target, then stops; a missing target leaves the list
     * unchanged.
     */
    private void removeFromList(List<String> list, String target) {
        Iterator<String> it = list.iterator();

        while (it.hasNext()) {
            if (target.equals(it.next())) {
                it.remove();
                break;
            }
        }
    }

    @Override
    void saveSettings() {
        super.saveSettings();

        printerSetting.setHeader(headerEdit.getText().toString());
        printerSetting.setFooter(footerEdit.getText().toString());
        printerSetting.setDisplayInvoiceNumber(fieldChecked.get("displayInvoiceNumber"));
        printerSetting.setDisplayStaffName(fieldChecked.get("displayStaffName"));
        printerSetting.setDisplayOrderTime(fieldChecked.get("displayOrderTime"));
        // With tax disabled there is no tax chip, so the tax flag on the setting is left as it
        // was.
        if (appSettings.isTaxEnable()) {
            printerSetting.setDisplayTaxNumber(fieldChecked.get("displayTaxNumber"));
        }
        printerSetting.setDisplayCustomer(fieldChecked.get("displayCustomer"));
        printerSetting.setDisplayBarCode(fieldChecked.get("displayBarcode"));
        printerSetting.setDisplayItemZeroPrice(fieldChecked.get("displayItemZeroPrice"));
        printerSetting.setDisplayKitchenNote(fieldChecked.get("displayKitchenNote"));
        printerSetting.setDisplaySequence(fieldChecked.get("displaySequenceOrder"));
        printerSetting.setDisplayItemQty(fieldChecked.get("displayItemQty"));
        printerSetting.setDisplayTotalQty(fieldChecked.get("displayTotalQty"));
        printerSetting.setDisplaySinglePrice(fieldChecked.get("displaySinglePrice"));
        printerSetting.setDisplayQtyBeforeItem(fieldChecked.get("displayQtyBeforeItem"));
    }

    @Override
    void fillFields() {
        super.fillFields();

        bindViews();

        headerEdit.setText(printerSetting.getHeader());
        footerEdit.setText(printerSetting.getFooter());

        // Runs after bindViews, and the lists are rebuilt on every call.
        loadFieldState();

        // Flags are collected in key order so index i pairs with label i.
        List<Boolean> orderedFields = new ArrayList<>();
        for (String key : fieldKeys) {
            orderedFields.add(fieldChecked.get(key));
        }

        LayoutInflater inflater = LayoutInflater.from(settingActivity);
        // Clears earlier chips so a repeated fillFields does not duplicate them.
        fieldChips.removeAllViews();
        // Iterates over the labels, so the key list must be at least as long as the label list.
        for (int index = 0; index < fieldLabels.size(); index++) {
            final Chip chip = (Chip) inflater.inflate(R.layout.adapter_chip, fieldChips, false);   //create a chip
            chip.setText(fieldLabels.get(index));
            chip.setChecked(orderedFields.get(index));
            final int finalIndex = index;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // finalIndex, captured per chip, maps the toggle back to that chip's key.
                    fieldChecked.put(fieldKeys.get(finalIndex), chip.isChecked());
                }
            });
            fieldChips.addView(chip);
        }

        // canSave validates and saves, and onSaveDone is reported only when that succeeds.
        if (settingActivity.isSaveRequested() && canSave()) {
            settingActivity.onSaveDone();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingActivity.setTitle(getString(R.string.lbPrinterLayout));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any other host activity.
        settingActivity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
