/*
 * Shows a cloud printer settings screen. onCreateView inflates the layout into rootView, and
 * onActivityCreated, which the framework calls after it, runs initViews. initViews looks up the
 * fields and registers this fragment as the click handler for the printer names button. Saving and
 * validation are overridden to do nothing, and validateAndSave always reports false.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.retail.pos.st.R;

public class CloudPrinterSettingFragment extends PrinterSettingFragment2 {

    private EditText cloudPrinterEdit;
    private SwitchCompat enableSwitch2;
    private Button printerNamesButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_printer_setting_cloud, container, false);
        return rootView;
    }

    @Override
    public void initViews() {
        cloudPrinterEdit = (EditText) rootView.findViewById(R.id.cloudPrinter);
        enableSwitch2 = (SwitchCompat) rootView.findViewById(R.id.cbEnable);

        printerNamesButton = (Button) rootView.findViewById(R.id.btnPrinterNames);
        printerNamesButton.setOnClickListener(this);
    }

    @Override
    protected void saveSettings() {
        // do nothing
    }

    @Override
    public boolean validateAndSave() {
        // do nothing
        return false;
    }

}
