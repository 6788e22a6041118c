/*
 * Edits an Epson USB printer entry held in the inherited printerSetting. initViews binds the model
 * spinner, the USB name field and the printer name field to it, and the search button runs a
 * DeviceSearchTask on AsyncTask's thread pool. searchDevices starts the Epson Finder, waits five
 * seconds, and stores the found devices and their names in the task. showFoundDevices then offers
 * those names in a choice dialog and writes the picked device name into printerSetting and the USB
 * field. validateInputs requires both names before the base checks run, and saveSettings adds the
 * printer name to the base save.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.retail.pos.st.R;
import dialog.ChoiceDialog;
import dialogs.ChoiceDialogListener;
import util.ClickListener;
import task.AsyncTaskCallback;
import task.AsyncTaskRunner;
import util.ErrorLogger;
import arrayutil.ArrayIndexFinder;
import adapters.ModelArrayAdapter;
import com.epson.epsonio.DeviceInfo;
import com.epson.epsonio.EpsonIoException;
import com.epson.epsonio.Finder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EpsonPrinterSettingFragment extends PrinterSettingFragment2 {

    private EditText usbPrinterEdit;
    private EditText printNameEdit;
    private TextView searchIpButton;
    private Spinner modelSpinner;
    private SettingPrinterActivity settingActivity3;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached for the Finder, the choice dialog and the toasts; the cast throws
        // ClassCastException if any other activity hosts this fragment.
        this.settingActivity3 = (SettingPrinterActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_printer_setting_epson_star_usb, container, false);
        return rootView;
    }

    /**
     * A new instance is made for each search click, so devices and modelNames start null every
     * time. modelNames[i] is always the name of devices[i], which lets a dialog choice index
     * devices directly.
     */
    private class DeviceSearchTask implements AsyncTaskCallback {
        private DeviceInfo[] devices = null;
        private String[] modelNames;
        @Override
        public void searchDevices() {
            try {
                // Ends any finder session still running before a new one is started.
                stopFinder();
                Finder.start(settingActivity3, 259, null);
                // collect the devices found by the finder after five seconds
                ScheduledExecutorService collector = Executors.newSingleThreadScheduledExecutor();
                ScheduledFuture<?> collection = collector.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If this throws, the catch below leaves modelNames null, and
                            // showFoundDevices then shows the not-found toast.
                            devices = Finder.getDeviceInfoList(-2);
                            new StringBuilder().append("deviceList length:").append(devices.length);
                            modelNames = new String[devices.length];
                            for (int i = 0; i < devices.length; i++) {
                                DeviceInfo deviceInfo = devices[i];
                                new StringBuilder().append("printerName:").append(deviceInfo.getPrinterName())
                                        .append(", deviceName:").append(deviceInfo.getDeviceName());
                                modelNames[i] = deviceInfo.getDeviceName();
                            }
                            stopFinder();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 5000, TimeUnit.MILLISECONDS);
                // the delayed collection still runs after shutdown, then the thread ends
                collector.shutdown();
                // Blocks this thread until the delayed collection has run, about five seconds.
                // Exceptions inside the collection are caught there, so get returns normally in
                // that case.
                collection.get();
            } catch (EpsonIoException e) {
                ErrorLogger.log(e);
                int errStatus = e.getStatus();
                new StringBuilder().append("===>errStatus:").append(errStatus);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

        }

        @Override
        public void showFoundDevices() {
            // This test covers both a failed search (null) and a search that found nothing (length
            // 0).
            if (modelNames != null && modelNames.length > 0) {
                ChoiceDialog dialog = new ChoiceDialog(settingActivity3, modelNames, 0);
                dialog.setTitle(com.dormevo.retail.pos.st.R.string.titleChoosePrinter);
                dialog.setOnChoiceListener(new ChoiceDialogListener.OnChoiceListener<Integer>() {
                    @Override
                    public void onChoice(Integer choice) {
                        // The choice is a position in modelNames, which lines up index for index
                        // with devices.
                        DeviceInfo portInfo = devices[choice];
                        new StringBuilder().append("===>portInfo:").append(portInfo.getDeviceName()).append(", ")
                                .append(portInfo.getPrinterName());
                        printerSetting.setUsbName(portInfo.getDeviceName());
                        usbPrinterEdit.setText(printerSetting.getUsbName());
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(settingActivity3, com.dormevo.retail.pos.st.R.string.msgCannotFind, Toast.LENGTH_LONG).show();
            }
        }

    }


    @Override
    public void initViews() {
        searchIpButton = (TextView) rootView.findViewById(R.id.btnSearchIp);
        searchIpButton.setOnClickListener(new ClickListener(context) {
            @Override
            protected void onAction() {
                // Each click creates a fresh task and runner, so results from one search are never
                // mixed with another's.
                AsyncTaskRunner runner = new AsyncTaskRunner(new DeviceSearchTask(), settingActivity3);
                runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
            }

        });
        final String[] models = context.getStringArray(R.array.epsonPrinterModel);
        modelSpinner = (Spinner) rootView.findViewById(R.id.spEpsonModel);
        ModelArrayAdapter adapter = new ModelArrayAdapter(this.settingActivity3, models);
        modelSpinner.setAdapter(adapter);
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The spinner position indexes models, because the adapter was built from the same
                // array.
                printerSetting.setModel(models[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Preselects the stored model, using an index that ArrayIndexFinder computes over the same
        // array the adapter shows.
        int index = ArrayIndexFinder.find(models, printerSetting.getModel());
        modelSpinner.setSelection(index);

        usbPrinterEdit = (EditText) rootView.findViewById(R.id.usbPrinter);
        usbPrinterEdit.setText(printerSetting.getUsbName());
        printNameEdit = (EditText) rootView.findViewById(R.id.printName);
        printNameEdit.setText(printerSetting.getPrinterName());

        // Runs after this class has filled its own fields. hideUnsupportedOptions runs last, so
        // the listed layouts are hidden once the base setup has finished.
        super.initViews();
        hideUnsupportedOptions();
    }

    @Override
    protected void saveSettings() {
        super.saveSettings();

        // The base settings are saved first; the printer name is then copied from its field.
        printerSetting.setPrinterName(printNameEdit.getText().toString());
    }

    /**
     * These command and raster options are set to GONE for this printer type; the views stay in
     * the layout.
     */
    private void hideUnsupportedOptions() {
        rootView.findViewById(R.id.commInitialLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.isCbRasterImage).setVisibility(View.GONE);
    }

    @Override
    public boolean validateInputs() {
        String printerName = printNameEdit.getText().toString();
        // TextUtils.isEmpty only catches null or zero length, so a name made of spaces passes.
        // Checks stop at the first empty field, which gets the error and the focus.
        if (TextUtils.isEmpty(printerName)) {
            printNameEdit.setError(getString(com.dormevo.retail.pos.st.R.string.errorEmpty));
            printNameEdit.requestFocus();
            return false;
        } else {
            printNameEdit.setError(null);
        }
        String usbName = usbPrinterEdit.getText().toString();
        if (TextUtils.isEmpty(usbName)) {
            usbPrinterEdit.setError(getString(com.dormevo.retail.pos.st.R.string.errorEmpty));
            usbPrinterEdit.requestFocus();
            return false;
        } else {
            usbPrinterEdit.setError(null);
        }
        // Reached only when both fields hold text; the base checks decide the final result.
        return super.validateInputs();
    }

    // retries while the finder reports status 7
    private void stopFinder() {

        // Finder.stop is retried at once, with no delay or limit. A normal return, or any other
        // error status, ends the loop.
        while (true) {
            try {
                Finder.stop();
                return;
            } catch (EpsonIoException e) {
                if (e.getStatus() != 7) {
                    return;
                }
            }
        }
    }

}
