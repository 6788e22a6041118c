/*
 * Abstract base fragment that edits one POSPrinterSetting, read from the "bundlePrinter" argument
 * in onCreate, and saves it through the host activity's PrinterManager. onAttach keeps the host
 * activity. onActivityCreated takes the printer manager, builds a sample order for test prints and
 * picks the feature key that saving an enabled printer requires. initViews needs rootView to be
 * set first; it binds the widgets to the setting, and most listeners write changes straight into
 * printerSetting. Test print, preview and save all go through validateAndSave, which checks the
 * fields and copies their text into the setting before acting.
 */
package com.dormevo.restpos.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.retail.pos.st.R;

import adapter.PrinterTypeAdapter;
import common.ArrayUtils;
import common.InputRangeFilter;
import dialog.ConfirmDialog;
import app.db.seed.DefaultData;
import app.db.seed.OrderActions;
import app.presenter.PrinterManager;
import util.ErrorLogger;
import support.LanUtils;
import common.BoolFormatter;
import util.EditTextStepper;
import util.NetworkUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Base class for setting printer.
 */
public abstract class PrinterSettingFragment2 extends BaseFragment2 {

    /**
     * Host activity, cast in onAttach; it supplies the title, printer manager, preview, feature
     * checks and toast context, so the fragment must be attached to a SettingPrinterActivity.
     */
    private SettingPrinterActivity settingActivity;

    // Communication
    EditText commInitialEdit;
    /**
     * Text fields whose contents saveSettings copies into printerSetting; paper width and height
     * are parsed to ints there.
     */
    private EditText commCutEdit, drawerEdit, beepEdit, paperWidthEdit, paperHeightEdit;
    private CheckBox beepCheckBox, drawerCheckBox, rasterImageCheckBox;
    private SwitchCompat enableSwitch;
    private SwitchCompat labelFormatSwitch;
    private ImageButton paperWidthAddButton, paperWidthSubtractButton, paperHeightAddButton,
            paperHeightSubtractButton;
    private Button previewButton, testConnectButton, saveButton;
    /**
     * Static, so the count is shared by every instance of this fragment; initViews seeds it from
     * appConfig and the enable switch listener recomputes it.
     */
    private static int wifiPrinterCount;
    // connection type
    private Spinner connectionTypeSpinner;
    /**
     * Parallel to typeNames: a spinner position indexes both, typeNames for the label and
     * typeValues for the connection type code.
     */
    private int[] typeValues;
    private String[] typeNames;

    // print job content
    private Order order;
    /**
     * Items of the sample order built in onActivityCreated, passed with the order to testPrint.
     */
    private List<OrderItem> orderItems;
    /**
     * Set by refreshNetworkInfo, which may replace the detected address with the default one.
     */
    String ipAddress;
    // network info
    private TextView networkInfoView;

    // the PrinterSetting being saved
    POSPrinterSetting printerSetting;
    /**
     * Feature key checked by OrderActions.hasFeature when an enabled printer is saved; it stays
     * null if resolveFeatureName matches no branch.
     */
    private String printerFeature;
    private PrinterManager printerManager;

    /**
     * Must be assigned before initViews runs, since every view lookup in this class goes through
     * it.
     */
    View rootView;

    /**
     * Print type is tested before id, so a setting with print type 1 gets the receipt feature even
     * if its id is 21. Ids 21 to 25 map to the five kitchen features, 26 to bar and 30 to report;
     * with no match, the previous value is kept.
     */
    private void resolveFeatureName() {
        if (printerSetting.getPrintType() == 1) {
            printerFeature = "com.dormevo.restpos.feature.receipt";
        } else if (printerSetting.getPrintType() == 7) {
            printerFeature = "com.dormevo.restpos.feature.order";
        } else if (printerSetting.getPrintType() == 8) {
            printerFeature = "com.dormevo.restpos.feature.pickupprinter";
        } else if (printerSetting.getId() == 30) {
            printerFeature = "com.dormevo.restpos.feature.reportprinter";
        } else if (printerSetting.getId() == 21) {
            printerFeature = "com.dormevo.restpos.feature.kitchen";
        } else if (printerSetting.getId() == 22) {
            printerFeature = "com.dormevo.restpos.feature.kitchen2";
        } else if (printerSetting.getId() == 23) {
            printerFeature = "com.dormevo.restpos.feature.kitchen3";
        } else if (printerSetting.getId() == 24) {
            printerFeature = "com.dormevo.restpos.feature.kitchen4";
        } else if (printerSetting.getId() == 25) {
            printerFeature = "com.dormevo.restpos.feature.kitchen5";
        } else if (printerSetting.getId() == 26) {
            printerFeature = "com.dormevo.restpos.feature.bar";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreate, so printerSetting is already read from the arguments when
        // resolveFeatureName uses it.
        super.onActivityCreated(savedInstanceState);
        settingActivity.setTitle(R.string.prefPrinterSettingTitle);
        printerManager = settingActivity.getPrinterManager();
        //set up order content
        order = DefaultData.createSampleOrder(settingActivity);
        // Kept so the test print can send real item content without the user creating an order.
        orderItems = order.getOrderItems();
        resolveFeatureName();
        // Reopens the preview when the activity reports it should be shown.
        if (settingActivity.shouldShowPreview()) {
            settingActivity.showPreview();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast happens at attach time, before any other lifecycle method of this class uses
        // settingActivity.
        settingActivity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Dispatches on view id; the stepper buttons change the text fields only, and
        // printerSetting is updated later by saveSettings.
        int resId = view.getId();
        if (resId == R.id.paperWidthAdd) {
            EditTextStepper.increase(paperWidthEdit);
        } else if (resId == R.id.paperWidthSubtract) {
            EditTextStepper.decrease(paperWidthEdit);
        } else if (resId == R.id.paperHeightAdd) {
            EditTextStepper.increase(paperHeightEdit);
        } else if (resId == R.id.paperHeightSubtract) {
            EditTextStepper.decrease(paperHeightEdit);
        } else if (resId == R.id.btnTestConnect) {
            // The test print uses the setting just filled from the fields, so unsaved edits are
            // tested; failed validation skips printing and leaves the error on the field.
            if (validateAndSave()) {
                printerManager.testPrint(settingActivity, printerSetting, order, orderItems);
            }
        } else if (resId == R.id.btnPrinterNames) {
            // Hands the system print dialog the adapter below, with no validation first.
            printDocument();
        } else if (resId == R.id.btnPreview) {
            // Validation copies the fields into the setting first, so the preview reflects the
            // current edits.
            if (!validateAndSave()) {
                return;
            }
            settingActivity.showPreview();
        } else if (resId == R.id.btnSave) {
            if (!validateAndSave()) {
                return;
            }
            // An enabled printer is saved only when its feature is available; a disabled one is
            // saved only after the user confirms the dialog.
            if (printerSetting.isEnable()) {
                boolean isAvailableToPrint = OrderActions
                        .hasFeature(printerFeature, settingActivity, null);
                if (isAvailableToPrint) {
                    printerManager.savePrinter(printerSetting);
                } else {
                    // When the feature is missing, the request is started instead and the setting
                    // is not persisted.
                    OrderActions.requestFeature(settingActivity, printerFeature);
                }
            } else {
                // Cancelling the dialog leaves the setting unsaved; the listener saves the same
                // printerSetting object the fields were copied into.
                ConfirmDialog confirmDialog = new ConfirmDialog(settingActivity);
                confirmDialog.setMessage(R.string.msgPrinterConfirmEnable);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        printerManager.savePrinter(printerSetting);
                    }
                });
                confirmDialog.show();
            }
        }
    }

    @SuppressLint("NewApi")
    private void printDocument() {
        // Job name is the app name plus "_print"; passing null attributes leaves page size and
        // other options to the print dialog.
        PrintManager printManager = (PrintManager) settingActivity.getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(R.string.dormevo_app_name) + "_print";

        printManager.print(jobName, new PrintDocAdapter(), null);
    }

    /**
     * Print adapter handed to the system print service.
     */
    @SuppressLint("NewApi")
    private static class PrintDocAdapter extends PrintDocumentAdapter {
        /**
         * Reports cancellation if it was requested before layout; otherwise it describes a
         * document with no page count, and true tells the framework the content changed so onWrite
         * follows.
         */
        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback,
                             Bundle metadata) {

            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("doubi")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();

            callback.onLayoutFinished(pdi, true);
        }

        /**
         * Copies the input stream to the destination descriptor in chunks, then reports all pages
         * written; any exception is logged and reported through onWriteFailed with its text.
         */
        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {

            InputStream input = null;
            OutputStream output = null;

            try {

                input = null;

                output = new FileOutputStream(destination.getFileDescriptor());

                // 1024-byte chunks; the loop ends when read returns 0 or -1, since only positive
                // counts are written.
                byte[] buf = new byte[1024];
                int bytesRead;

                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }

                // ALL_PAGES is reported whatever page ranges were requested.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

            } catch (Exception e) {
                ErrorLogger.log(e);
                callback.onWriteFailed(e.toString());
            } finally {
                // Closing in finally releases both streams after failures too; a close error is
                // only logged, since the callback has already been called.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, printerSetting stays null, and later steps that read it assume it was
        // supplied.
        Bundle arguments = getArguments();
        if (arguments != null) {
            printerSetting = arguments
                    .getParcelable("bundlePrinter");
        }
    }

    /**
     * Set up connection type spinner.
     */
    private void setupConnectionSpinner() {
        // Ids 21 to 26 (five kitchen slots and bar) get the kitchen connection type list; every
        // other setting gets the receipt list.
        if (printerSetting.getId() >= 21
                && printerSetting.getId() <= 26) {
            typeNames = resources
                    .getStringArray(R.array.printerTypeKitchenNames);
            typeValues = resources
                    .getIntArray(R.array.printerTypeKitchenValues);
        } else {
            typeNames = resources
                    .getStringArray(R.array.printerTypeReceiptNames);
            typeValues = resources
                    .getIntArray(R.array.printerTypeReceiptValues);
        }
        connectionTypeSpinner = rootView.findViewById(R.id.spConnectionType);
        // Adapter shows typeNames, so a selected position maps back through typeValues.
        connectionTypeSpinner.setAdapter(new PrinterTypeAdapter(settingActivity,
                typeNames));
        connectionTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Position selects the code from the parallel array, e.g. position 2 reads
                        // typeValues[2].
                        int type = typeValues[position];
                        // Reselecting the current type returns early; this also keeps the initial
                        // setSelection below from resetting the stored paper width.
                        if (type == printerSetting.getPrinterType()) {
                            return;
                        }
                        // bluetooth
                        if (type == 32
                                && !settingActivity.getPackageManager()
                                .hasSystemFeature(
                                        PackageManager.FEATURE_BLUETOOTH)) {
                            // not support bluetooth
                            int selectionIndex = ArrayUtils
                                    .indexOf(typeValues,
                                            printerSetting.getPrinterType());
                            // Without Bluetooth hardware, the spinner is put back on the previous
                            // type and the setting keeps it.
                            connectionTypeSpinner.setSelection(selectionIndex);
                            Toast.makeText(settingActivity,
                                    R.string.msgPrinterConnTypeBtError,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Default width by type: 60 or 61 gives 72, 10 gives 72, and a type
                            // such as 30 falls to 48; any width typed earlier is overwritten.
                            printerSetting.setPrinterType(type);
                            // default paper width for the chosen connection type
                            if (type == 60
                                    || type == 61) {
                                printerSetting.setPaperWidth(72);
                            } else if (type == 10
                                    || type == 11
                                    || type == 12
                                    || type == 20
                                    || type == 21
                                    || type == 22
                                    || type == 25) {
                                printerSetting.setPaperWidth(72);
                            } else {
                                printerSetting.setPaperWidth(48);
                            }
                            // Called after the type and width are updated so the activity sees the
                            // new values.
                            settingActivity.onPrinterTypeChanged();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> arg) {
                    }
                });
        // Selects the stored type; it matches printerSetting, so the listener returns at its
        // equality check.
        int selectionIndex = ArrayUtils
                .indexOf(typeValues, printerSetting.getPrinterType());
        connectionTypeSpinner.setSelection(selectionIndex);
    }

    /**
     * Update layout component visibility based on different priner type.
     */
    private void updateLayoutVisibility() {
        // Label switch and paper height are hidden first so each branch only turns on what it
        // needs; print types matching no branch keep the other layouts as the layout file defines
        // them.
        rootView.findViewById(R.id.cbLabelFormat).setVisibility(View.GONE);
        rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.GONE);

        // Receipt type: drawer command shown, beep hidden.
        if (printerSetting.getPrintType() == 1) {
            // hide the beep setting, show the drawer setting
            rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.VISIBLE);
        } else if (printerSetting.getPrintType() == 3
                || printerSetting.getPrintType() == 7
                || printerSetting.getPrintType() == 8) {
            // hide beep and drawer layout
            rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
            // Print types 3, 7 and 8 hide both beep and drawer controls.
            rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbDrawer).setVisibility(View.GONE);
        } else if (printerSetting.getPrintType() == 2) {
            // Type 2 shows the label format switch; label mode shows paper height and hides beep,
            // plain mode the reverse, the same as the switch listener in initViews.
            rootView.findViewById(R.id.cbLabelFormat).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbDrawer).setVisibility(View.GONE);
            if (printerSetting.isLabelFormat()) {
                rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
                rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.GONE);
                rootView.findViewById(R.id.beepCommLayout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.isCbBeep).setVisibility(View.VISIBLE);
            }
        } else if (printerSetting.getPrintType() == 9) {
            // show paper size, hide beep, drawer and cut settings
            rootView.findViewById(R.id.layoutPaperWidth).setVisibility(View.VISIBLE);
            // Type 9 shows width and height and hides beep, drawer and cut controls.
            rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
            rootView.findViewById(R.id.drawerCommLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbDrawer).setVisibility(View.GONE);
            rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
            rootView.findViewById(R.id.commCutLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Validate inputs.
     *
     * @return true, if successful
     */
    boolean validateInputs() {
        // Paper width below 28 is rejected, e.g. "20" fails and "48" passes; checks stop at the
        // first failure and focus that field, in the order width, height, beep, drawer.
        if (BoolFormatter.toInt(paperWidthEdit.getText().toString()) < 28) {
            paperWidthEdit.setError(getString(R.string.msgPaperWidth));
            paperWidthEdit.requestFocus();
            return false;
        } else {
            paperWidthEdit.setError(null);
        }

        // Height is required only in label mode and only checked for emptiness; its range comes
        // from the input filter set in initViews.
        if (printerSetting.isLabelFormat()) {
            if (TextUtils.isEmpty(paperHeightEdit.getText().toString())) {
                paperHeightEdit.setError(getString(R.string.errorEmpty));
                paperHeightEdit.requestFocus();
                return false;
            } else {
                paperHeightEdit.setError(null);
            }
        }

        // Beep and drawer commands are required only when their checkbox is on, since the
        // listeners disable those fields otherwise.
        if (printerSetting.isEnableBeep()) {
            if (TextUtils.isEmpty(beepEdit.getText().toString())) {
                beepEdit.setError(getString(R.string.errorEmpty));
                beepEdit.requestFocus();
                return false;
            } else {
                beepEdit.setError(null);
            }
        }
        if (printerSetting.isEnableDrawer()) {
            if (TextUtils.isEmpty(drawerEdit.getText().toString())) {
                drawerEdit.setError(getString(R.string.errorEmpty));
                drawerEdit.requestFocus();
                return false;
            } else {
                drawerEdit.setError(null);
            }
        }

        // Reached only when every active check passed, with any earlier error cleared.
        return true;

    }

    /**
     * check if Lan is ready.
     *
     * @return true: ready,  false: not ready
     */
    boolean isLanReady() {
        // check lan
        if (!LanUtils.isConnected(settingActivity)) {
            // Shows a long toast and reports not ready when LanUtils reports no connection.
            Toast.makeText(settingActivity, R.string.lanMsgChecking,
                    Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * validate inputs and save the setting if the inputs are valid.
     *
     * @return true: validate and save the setting successfully; false: Failed.
     */
    boolean validateAndSave() {
        // saveSettings runs only after validation, so rejected text never reaches the setting;
        // this fills the object in memory, and persisting is done by printerManager.savePrinter.
        if (validateInputs()) {
            saveSettings();
            return true;
        }
        return false;
    }

    /**
     * update the network infomation, including IP address and network name.
     */
    void refreshNetworkInfo() {
        // Does nothing until initViews has assigned networkInfoView.
        if (networkInfoView != null) {
            ipAddress = NetworkUtils.getIpAddress(settingActivity);
            String networkName = "";
            // An invalid detected address is replaced by the default address, with the generic
            // network label in place of a network name.
            if (NetworkUtils.isInvalidAddress(ipAddress)) {
                ipAddress = NetworkUtils.getDefaultIpAddress();
                networkName = getString(R.string.lbNetwork);
            } else {
                networkName = NetworkUtils.getNetworkName(settingActivity);
            }
            String spannedText;
            if (!NetworkUtils.isInvalidAddress(ipAddress)) {
                spannedText = String.format(
                        getString(R.string.txtPrinterNetwork), ipAddress,
                        networkName);
            } else {
                spannedText = String.format(
                        getString(R.string.txtPrinterNetwork), "0.0.0.0",
                        getString(R.string.msgNoConnect));
            }
            networkInfoView.setText(spannedText);
        }
    }

    /**
     * initial all the controls of layout.
     */
    void initViews() {
        // Spinner first: it reads printerSetting and rootView and sets the initial type before the
        // other controls are bound.
        setupConnectionSpinner();
        saveButton = rootView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);

        paperWidthEdit = rootView.findViewById(R.id.printPaperWidth);
        paperWidthAddButton = rootView.findViewById(R.id.paperWidthAdd);
        paperWidthSubtractButton = rootView.findViewById(R.id.paperWidthSubtract);
        paperWidthAddButton.setOnClickListener(this);
        paperWidthSubtractButton.setOnClickListener(this);

        paperHeightEdit = rootView.findViewById(R.id.printPaperHeight);
        paperHeightAddButton = rootView.findViewById(R.id.paperHeightAdd);
        paperHeightSubtractButton = rootView.findViewById(R.id.paperHeightSubtract);
        paperHeightAddButton.setOnClickListener(this);
        paperHeightSubtractButton.setOnClickListener(this);

        previewButton = rootView.findViewById(R.id.btnPreview);
        previewButton.setOnClickListener(this);
        testConnectButton = rootView.findViewById(R.id.btnTestConnect);
        testConnectButton.setOnClickListener(this);

        // Seeds the shared count from the stored value before the enable switch listener
        // recomputes it.
        wifiPrinterCount = appConfig.getNumOfWifi();
        enableSwitch = rootView.findViewById(R.id.cbEnable);
        // Registered before setChecked below, so it also runs if that call changes the switch
        // state, writing to appConfig during setup.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    enableSwitch.setText(R.string.enable);
                } else {
                    enableSwitch.setText(R.string.disable);
                }
                // Updates the setting before the slot flags, so the setting reflects the switch
                // whatever the connection type.
                printerSetting.setEnable(checked);
                int connType = printerSetting.getPrinterType();

                // connection types counted as wifi printers
                if (connType == 10
                        || connType == 20 || connType == 31
                        || connType == 30) {
                    // For connection types 10, 20, 30 and 31 only: print type 1 sets slot
                    // "Printer1", ids 21 to 26 set "Printer2" to "Printer7", to 1 when enabled and
                    // 0 when disabled.
                    if (checked) {
                        if (printerSetting.getPrintType() == 1) {
                            appConfig.putInt("Printer1", 1);
                        }
                        if (printerSetting.getId() == 21) {
                            appConfig.putInt("Printer2", 1);
                        }
                        if (printerSetting.getId() == 22) {
                            appConfig.putInt("Printer3", 1);
                        }
                        if (printerSetting.getId() == 23) {
                            appConfig.putInt("Printer4", 1);
                        }
                        if (printerSetting.getId() == 24) {
                            appConfig.putInt("Printer5", 1);
                        }
                        if (printerSetting.getId() == 25) {
                            appConfig.putInt("Printer6", 1);
                        }
                        if (printerSetting.getId() == 26) {
                            appConfig.putInt("Printer7", 1);
                        }
                    } else {
                        if (printerSetting.getPrintType() == 1) {
                            appConfig.putInt("Printer1", 0);
                        }
                        if (printerSetting.getId() == 21) {
                            appConfig.putInt("Printer2", 0);
                        }
                        if (printerSetting.getId() == 22) {
                            appConfig.putInt("Printer3", 0);
                        }
                        if (printerSetting.getId() == 23) {
                            appConfig.putInt("Printer4", 0);
                        }
                        if (printerSetting.getId() == 24) {
                            appConfig.putInt("Printer5", 0);
                        }
                        if (printerSetting.getId() == 25) {
                            appConfig.putInt("Printer6", 0);
                        }
                        if (printerSetting.getId() == 26) {
                            appConfig.putInt("Printer7", 0);
                        }
                    }
                }

                // Sum of the seven state values appConfig reports, stored as "NumOfWifi", e.g.
                // states 1, 0, 1, 0, 0, 0, 0 give 2.
                int numOnOffPrinterReceipt = appConfig.getPrinterState1();
                int numOnOffPrinterReport = appConfig.getPrinterState2();
                int numOnOffPrinterOrder = appConfig.getPrinterState3();
                int numOnOffPrinterPickup = appConfig.getPrinterState4();
                int oNumOnOffPrinterReportPayment = appConfig.getPrinterState5();
                int oNumOnOffPrinterReportSection = appConfig.getPrinterState6();
                int numOnOffPrinterReportInvoice = appConfig.getPrinterState7();
                wifiPrinterCount = numOnOffPrinterReceipt + numOnOffPrinterReport + numOnOffPrinterOrder
                        + numOnOffPrinterPickup + oNumOnOffPrinterReportPayment + oNumOnOffPrinterReportSection + numOnOffPrinterReportInvoice;
                appConfig.putInt("NumOfWifi", wifiPrinterCount);
                // Any positive count marks all wifi printing enabled on the setting; zero clears
                // it.
                if (wifiPrinterCount > 0) {
                    printerSetting.setAllWifiEnable(true);
                } else {
                    printerSetting.setAllWifiEnable(false);
                }
            }
        });

        beepCheckBox = rootView.findViewById(R.id.isCbBeep);
        beepCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Beep field is enabled exactly when beep is on, matching the rule in
                // validateInputs.
                printerSetting.setEnableBeep(isChecked);
                beepEdit.setEnabled(isChecked);
            }
        });

        drawerCheckBox = rootView.findViewById(R.id.isCbDrawer);
        drawerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Same coupling for the drawer field, which validateInputs checks only while the
                // drawer is enabled.
                printerSetting.setEnableDrawer(isChecked);
                drawerEdit.setEnabled(isChecked);
            }
        });

        rasterImageCheckBox = rootView.findViewById(R.id.isCbRasterImage);
        rasterImageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Only flips the flag; saveSettings forces it on for connection types 60 and 61.
                printerSetting.setRasterImage(isChecked);
            }
        });

        labelFormatSwitch = rootView.findViewById(R.id.cbLabelFormat);
        labelFormatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Applies the same visibility as the type 2 branch of updateLayoutVisibility, but
                // for whatever print type is being edited.
                printerSetting.setLabelFormat(isChecked);
                if (printerSetting.isLabelFormat()) {
                    rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.beepCommLayout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.isCbBeep).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.layoutPaperHeight).setVisibility(View.GONE);
                    rootView.findViewById(R.id.beepCommLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.isCbBeep).setVisibility(View.VISIBLE);
                }
            }
        });

        // Range filters apply except for print type 9: width 1 to 300, height 1 to 200;
        // validateInputs still rejects widths under 28.
        if (printerSetting.getPrintType() != 9) {
            paperWidthEdit.setFilters(new InputFilter[]{new InputRangeFilter("1", "300")});
            paperHeightEdit.setFilters(new InputFilter[]{new InputRangeFilter("1", "200")});
        }

        commInitialEdit = rootView.findViewById(R.id.commInitial);
        commCutEdit = rootView.findViewById(R.id.commCut);
        drawerEdit = rootView.findViewById(R.id.commDrawer);
        beepEdit = rootView.findViewById(R.id.commBeep);

        // Fields are filled from the setting before the checkboxes, so listener side effects act
        // on current text.
        commInitialEdit.setText(printerSetting.getCommInitial());
        commCutEdit.setText(printerSetting.getCommCut());
        drawerEdit.setText(printerSetting.getCommDrawer());
        beepEdit.setText(printerSetting.getCommBeep());

        // Set explicitly because setChecked fires the listeners only when the checked state
        // changes.
        beepEdit.setEnabled(printerSetting.isEnableBeep());
        beepCheckBox.setChecked(printerSetting.isEnableBeep());
        drawerCheckBox.setChecked(printerSetting.isEnableDrawer());
        drawerEdit.setEnabled(printerSetting.isEnableDrawer());
        rasterImageCheckBox.setChecked(printerSetting.isRasterImage());
        enableSwitch.setChecked(printerSetting.isEnable());
        labelFormatSwitch.setChecked(printerSetting.isLabelFormat());

        // Assigned here, so refreshNetworkInfo has no effect before initViews.
        networkInfoView = rootView.findViewById(R.id.txtPrinterNetwork);
        // Ints are turned into text by string concatenation; saveSettings parses them back with
        // BoolFormatter.toInt.
        paperWidthEdit.setText(printerSetting.getPaperWidth() + "");
        paperHeightEdit.setText(printerSetting.getPaperHeight() + "");

        // Runs last, once every view is bound and the setting's print type and label flag are
        // known.
        updateLayoutVisibility();
    }

    /**
     * save all settings to printer object.
     */
    void saveSettings() {
        // save settings
        printerSetting.setCommInitial(commInitialEdit
                .getText().toString());
        // The text fields are copied first; the type rules below then override what the user
        // typed.
        printerSetting.setCommCut(commCutEdit.getText()
                .toString());
        printerSetting.setCommDrawer(drawerEdit
                .getText().toString());
        printerSetting.setCommBeep(beepEdit.getText()
                .toString());
        // Width and height are parsed from the fields; validateInputs has already rejected widths
        // under 28.
        printerSetting.setPaperWidth(BoolFormatter.toInt(paperWidthEdit.getText().toString()));
        printerSetting.setPaperHeight(BoolFormatter.toInt(paperHeightEdit.getText().toString()));

        // Types 60 and 61 get fixed drawer and cut command strings and raster images, whatever the
        // user entered.
        if (printerSetting.getPrinterType() == 60
                || printerSetting.getPrinterType() == 61) {
            printerSetting.setCommDrawer("10,14,00,00,00");
            printerSetting.setCommCut("1d,56,42,00");
            printerSetting.setRasterImage(true);
        } else if (printerSetting.getPrinterType() == 13) {
            printerSetting.setEnableDrawer(false);
        }

        // Any print type other than 1 ends with the drawer disabled, even if its checkbox was
        // ticked.
        if (printerSetting.getPrintType() != 1) {
            // only receipt printers keep the drawer enabled
            printerSetting.setEnableDrawer(false);
        }

    }


}
