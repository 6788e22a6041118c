/*
 * Configures which fields a kitchen printout shows by building one chip per label from a string
 * array. Each chip writes its state into settingMap under the key at the same index. The header
 * and footer sections are hidden and the separate-item checkbox is shown and bound to its own key.
 * When the printer is already ready, fillFields validates, saves and closes the dialog straight
 * away.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dormevo.retail.pos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.db.seed.PermissionChecker;

public class KitchenPrintLayoutFragment extends PrinterLayoutBaseDialog {

    /**
     * Saves only after validateInput accepts the input. The return value tells the caller whether
     * anything was saved.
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

    /**
     * Removes every entry equal to value. It removes through the iterator so the loop does not
     * fail with ConcurrentModificationException.
     */
    private void removeItem(List<String> list, String value) {
        for (Iterator<String> iter = list.iterator(); iter.hasNext(); ) {
            String item = iter.next();
            if (item.equals(value)) {
                iter.remove();
            }
        }
    }

    @Override
    void fillFields() {
        super.fillFields();
        final ViewGroup cgGroup = (ChipGroup) rootView.findViewById(R.id.chipGroupShowField);
        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_separate_item).setVisibility(View.VISIBLE);
        // These keys pair by index with the labels from the kitchenPrintField array, so both must
        // keep the same order and length.
        final List<String> fieldKeys = new ArrayList<>(Arrays.asList("displayTableName",
                "displayGuestNumber", "displayOrderNumber", "displayCustomerName",
                "displayCustomerDetail", "displayStaffName", "displayOrderTime",
                "displayKitchenAmount", "displayBothName"));
        List<String> fieldValues = Arrays.asList(
                this.resources.getStringArray(R.array.kitchenPrintField));
        final List<String> fieldList = new ArrayList<>(fieldValues);

        // Hide the barcode field when it is not available
        if (PermissionChecker.isRestricted(1029) || !featureChecker.isFeatureEnabled(1029, 1)) {
            removeItem(fieldKeys, "displayBarcode");
            removeItem(fieldList, getString(R.string.displayBarCode));
        }

        // settingMap must hold a value for each key. A missing value is null, and unboxing it in
        // setChecked throws NullPointerException.
        final List<Boolean> fieldCbs = new ArrayList<>();
        for (String key : fieldKeys) {
            fieldCbs.add(settingMap.get(key));
        }

        LayoutInflater layoutInflater = LayoutInflater.from(printerActivity);
        // Clears the old chips so a repeated fillFields call does not add duplicates.
        cgGroup.removeAllViews();

        for (int i = 0; i < fieldList.size(); i++) {
            final int index = i;
            final Chip chip = (Chip) layoutInflater.inflate(R.layout.adapter_chip, cgGroup, false);
            chip.setText(fieldList.get(i));
            chip.setChecked(fieldCbs.get(i));
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The captured index picks this chip's key, so each toggle writes straight
                    // into settingMap.
                    settingMap.put(fieldKeys.get(index), chip.isChecked());
                }
            });
            cgGroup.addView(chip);
        }
        separateItemCheckBox.setChecked(settingMap.get("displayPrintSeparate"));
        separateItemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingMap.put("displayPrintSeparate", isChecked);
            }
        });
        // The dialog closes only if canSave validated and saved.
        if (printerActivity.isPrinterReady()) {
            if (canSave()) {
                printerActivity.dismissDialog();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        printerActivity.setTitle(getString(R.string.lbPrinterLayout));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
