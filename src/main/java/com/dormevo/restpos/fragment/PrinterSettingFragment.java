/*
 * Edits the settings of a network printer reached through a printer adapter: a printer name, the
 * host IP and a service name chosen from a spinner. One button scans the device's subnet on port
 * 8080 and fills the IP field with the first address found. Another loads the service names
 * offered at the entered IP into the spinner. validateInputs checks name, IP, LAN readiness and
 * service name before deferring to the base class, and saveSettings stores name and IP after the
 * base fields.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import adapters.ModelArrayAdapter;
import task.AsyncTaskCallback;
import app.db.seed.ClickAction;
import util.EmailPatterns;
import common.NetworkScanner;
import util.NetworkUtils;
import error.ErrorCodes;
import dialog.ConfirmDialog2;
import dialog.MessageDialog;
import print.PrintReceiptTask;
import service.ServiceNameProvider;
import util.ErrorLogger;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.retail.pos.st.R;

import java.util.List;

public class PrinterSettingFragment extends PrinterSettingFragment2 {

    private EditText printerNameEdit;
    private EditText ipEdit;
    private Button searchIpButton;
    private ModelArrayAdapter serviceAdapter;
    private String[] serviceNames;
    private Spinner serviceSpinner;
    private SettingPrinterActivity settingActivity2;
    private Button scanButton;
    /**
     * Reused for every service-name scan, so serviceNames and errorCode are fragment state shared
     * between runs. doInBackground fetches names for the IP in the field. onPostExecute shows any
     * error in a dialog, then rebuilds the spinner adapter.
     */
    private final AsyncTaskCallback adapterCallback = new AsyncTaskCallback() {

        private int errorCode;

        @Override
        public void onPostExecute() {
            if (errorCode != 0) {
                MessageDialog dialog = new ConfirmDialog2(getSettingActivity());
                dialog.setMessage(errorCode);
                dialog.showDialog();
            }
            // With no result, the spinner still gets a single empty entry. Selecting it stores an
            // empty service name, which validateInputs then rejects.
            if (serviceNames == null) {
                serviceNames = new String[]{""};
            }
            serviceAdapter = new ModelArrayAdapter(getSettingActivity(), serviceNames);
            getServiceSpinner().setAdapter(serviceAdapter);

        }

        @Override
        public void doInBackground() {
            try {
                serviceNames = ServiceNameProvider.load(getSettingActivity(), getIpEdit().getText().toString());

                errorCode = 0;
            } catch (Exception e) {
                errorCode = ErrorCodes.fromException(e);
                ErrorLogger.log(e);
            }
        }
    };

    // Looks for a printer adapter on port 8080 within the device's subnet.
    private class PrinterAdapterSearchTask implements AsyncTaskCallback {

        /**
         * Stays empty when nothing answers, which leads to the "adapter not found" toast.
         */
        String result = "";

        @Override
        public void onPostExecute() {
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(getSettingActivity(), R.string.msgNotFoundPrinterAdapter,
                        Toast.LENGTH_LONG).show();
            } else {
                getIpEdit().setText(result);
            }
        }

        @Override
        public void doInBackground() {
            long currentTime = System.currentTimeMillis();
            String ipPrefix = ipAddress.substring(0, ipAddress.lastIndexOf("."));
            List<String> addressList = NetworkScanner.scan(ipPrefix, 8080);
            if (!addressList.isEmpty()) {
                result = addressList.get(0);
            }
            long diff = System.currentTimeMillis() - currentTime;
            new StringBuilder().append("===>execution time:").append(diff);

        }
    }

    private void hideCommandViews() {
        rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
        rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
    }

    /**
     * An empty IP and an IP not matching the address pattern each set a field error and move focus
     * to the field. A valid IP clears any earlier error.
     */
    private boolean isIpValid() {
        String ip = ipEdit.getText().toString();
        if (TextUtils.isEmpty(ip)) {
            ipEdit.setError(getString(R.string.errorEmpty));
            ipEdit.requestFocus();
            return false;
        } else if (!EmailPatterns.IP_ADDRESS.matcher(ip).matches()) {
            ipEdit.setError(getString(R.string.errorIpFormat));
            ipEdit.requestFocus();
            return false;
        } else {
            ipEdit.setError(null);
        }
        return true;
    }
    @Override
    public boolean validateInputs() {
        String name = printerNameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            printerNameEdit.setError(getString(R.string.errorEmpty));
            printerNameEdit.requestFocus();
            return false;
        } else {
            printerNameEdit.setError(null);
        }
        if (!isIpValid()) {
            return false;
        }
        // The service name is checked only after the LAN check passes. It comes from
        // printerSetting, which the spinner listener updates on each selection.
        if (!isLanReady()) {
            return false;
        } else if (TextUtils.isEmpty(printerSetting.getServiceName())) {
            Toast.makeText(settingActivity2, R.string.errorServiceName,
                    Toast.LENGTH_LONG).show();
            serviceSpinner.requestFocus();
            return false;
        }
        return super.validateInputs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before calling super so the typed activity is available to code that runs during
        // attachment.
        settingActivity2 = (SettingPrinterActivity) activity;
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_printer_setting_adapter, container, false);

        return rootView;
    }

    @Override
    public void initViews() {
        printerNameEdit = rootView.findViewById(R.id.printName);
        printerNameEdit.setText(printerSetting.getPrinterName());
        ipEdit = rootView.findViewById(R.id.hostingIp);
        searchIpButton = rootView.findViewById(R.id.btnSearchIp);
        TextView adapterInfoView = rootView.findViewById(R.id.txtPrinterAdapter);
        scanButton = rootView.findViewById(R.id.btnScan);
        searchIpButton.setOnClickListener(new ClickAction(resourceUtil) {
            @Override
            protected void onAction() {
                new PrintReceiptTask(new PrinterAdapterSearchTask(), getSettingActivity(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            }
        });
        scanButton.setOnClickListener(new ClickAction(resourceUtil) {
            @Override
            protected void onAction() {
                if(isIpValid()) {
                    new PrintReceiptTask(adapterCallback, getSettingActivity(), true)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }
        });
        serviceSpinner = rootView.findViewById(R.id.spServiceName);
        // Until a scan runs, the spinner holds only the saved service name, or one empty entry
        // when none is saved.
        if (!TextUtils.isEmpty(printerSetting.getHostingIp())) {
            ipEdit.setText(printerSetting.getHostingIp());
        }

        if (TextUtils.isEmpty(printerSetting.getServiceName())) {
            serviceNames = new String[]{""};
        } else {
            String name = printerSetting.getServiceName();
            serviceNames = new String[]{name};
        }
        serviceAdapter = new ModelArrayAdapter(settingActivity2, serviceNames);
        serviceSpinner.setAdapter(serviceAdapter);
        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
                printerSetting.setServiceName(serviceNames[pos]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The base setup runs first. After it, the command layouts are hidden and the network info
        // is refreshed, and only then is ipAddress checked to decide whether the subnet search
        // button is shown.
        super.initViews();
        hideCommandViews();
        refreshNetworkInfo();
        if (NetworkUtils.isInvalidIp(ipAddress)) {
            searchIpButton.setVisibility(View.GONE);
        }
        adapterInfoView.setText(String.format(getString(R.string.msgPrinterConnTypeAdapter), "http://vendor.example/download/Printer-Adapter.zip"));

    }

    @Override
    protected void saveSettings() {
        // Base settings are saved first, then the name and IP are copied from the fields as typed,
        // without validation here.
        super.saveSettings();
        printerSetting.setPrinterName(printerNameEdit.getText().toString());
        printerSetting.setHostingIp(ipEdit.getText().toString());
    }



    EditText getIpEdit() {
        return ipEdit;
    }

    SettingPrinterActivity getSettingActivity() {
        return settingActivity2;
    }

    Spinner getServiceSpinner() {
        return serviceSpinner;
    }

}
