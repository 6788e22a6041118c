/*
 * Configures a label printout: three chips choose which fields are shown, and one footer field
 * holds a line of text. Chip states go into settingMap by index, in the same way as the kitchen
 * layout. The footer text is copied into printerSetting only when canSave passes validation. When
 * the printer is ready, fillFields saves at once and closes the dialog.
 */
package app.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.TextFormatter;

public class LabelPrintLayoutFragment extends PrinterLayoutBaseDialog {

    private EditText footerEditText;

    /**
     * Limits the footer to one line of at most 45 characters. It fills in the stored footer,
     * passed through TextFormatter.format, only when that footer is not empty.
     */
    private void setupFooterText(EditText tvText, POSPrinterSetting printerSetting) {
        tvText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        tvText.setSingleLine(true);
        tvText.setLines(1);
        tvText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(45)});
        if (!TextUtils.isEmpty(printerSetting.getFooter())) {
            tvText.setText(TextFormatter.format(printerSetting.getFooter()));
        }
    }

    @Override
    protected boolean canSave() {
        if (validateInput()) {
            // The footer text is copied into printerSetting before saveSettings, so it is saved
            // along with the chip states.
            printerSetting.setFooter(footerEditText.getText().toString());
            super.saveSettings();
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
    void fillFields() {
        super.fillFields();
        final ViewGroup cgGroup = (ChipGroup) rootView.findViewById(R.id.chipGroupShowField);

        // The three keys pair by index with the labelKitchenPrintField labels. settingMap must
        // hold a non-null value for each, or setChecked throws when unboxing.
        final List<String> fieldKeys = new ArrayList<>(Arrays.asList("displayCustomerName",
                "displayCustomerDetail", "displayKitchenAmount"));

        List<String> fieldValues = Arrays.asList(
                this.resources.getStringArray(R.array.labelKitchenPrintField));
        final List<String> fieldList = new ArrayList<>(fieldValues);

        final List<Boolean> fieldCbs = new ArrayList<>();
        for (String key : fieldKeys) {
            fieldCbs.add(settingMap.get(key));
        }
        LayoutInflater layoutInflater = LayoutInflater.from(printerActivity);
        cgGroup.removeAllViews();

        for (int i = 0; i < fieldList.size(); i++) {
            final int index = i;
            final Chip chip = (Chip) layoutInflater.inflate(R.layout.adapter_chip, cgGroup, false);
            chip.setText(fieldList.get(i));
            chip.setChecked(fieldCbs.get(i));
            chip.setOnCheckedChangeListener((buttonView, isChecked) -> settingMap.put(fieldKeys.get(index), chip.isChecked()));
            cgGroup.addView(chip);
        }
        rootView.findViewById(R.id.printHeaderLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.printFooterLayout).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tvFooter))
                .setText(getString(R.string.lbPrintLabelFooter));
        // This must be assigned before the canSave call below, which reads its text.
        footerEditText = rootView.findViewById(R.id.printFooter);

        setupFooterText(footerEditText, printerSetting);

        // Same order as the kitchen layout: save when the printer is ready, and dismiss only when
        // the save succeeded.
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
