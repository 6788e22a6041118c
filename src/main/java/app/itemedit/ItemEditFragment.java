/*
 * Edits one retail item in a form, either a new item or one the host activity supplies, and hands
 * the result to the activity's item presenter. The host activity is attached in onAttach, settings
 * are read in onActivityCreated, and bindItem then fills the form from the bean and keeps a clone
 * of it for later comparison. The category, location, printer and tax choosers write into the bean
 * as soon as a choice is made, and the colour pickers update two held colour strings. collectItem
 * copies the remaining widget values into the bean only when saving, duplicating or checking for
 * changes. validateInput must pass before a save or duplicate reaches the presenter's insert or
 * update.
 */
package app.itemedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.MgrItemRetailActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;
import com.google.android.material.chip.Chip;
import com.soundcloud.android.crop.Crop;

import presenter.ItemPresenter;

import app.db.seed.ListUtils;
import app.db.seed.MenuItemClickListener;
import app.db.seed.PermissionChecker;

import dialog.ConfirmDialog;
import dialog.MultiChoiceDialog;
import dialog.MultiSelectDialog;
import dialog.SelectDialog;
import app.dialog.SingleChoiceDialog;

import app.core.ItemIdsConverter;
import app.core.OrderItemListUtils;

import util.ErrorLogger;

import filter.DecimalInputFilter;
import app.io.FileUtils;

import util.BarcodeFormatter;
import common.BoolFormatter;
import util.CameraChecker;
import util.ColorParser;
import util.EditTextStepper;
import app.util.number.QuantityFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Must be hosted by MgrItemRetailActivity, because onAttach casts to it. bindItem reaches into
 * views, so it needs onCreateView to have run first.
 */
public class ItemEditFragment extends BaseFragment2
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The bean being edited. bindItem replaces it, duplicateItem swaps it for a clone, and the
     * choosers and collectItem write into it directly.
     */
    private Item item;
    /**
     * Clone taken at the end of bindItem, after the form is filled. hasChanges compares the
     * current form against it.
     */
    private Item originalItem;
    private ItemPresenter itemService;
    private MgrItemRetailActivity activity;
    /**
     * Read from the "localId" argument. A value of 0 means a new item is being created.
     */
    private long localId;

    private EditText nameEdit;
    private EditText categoryEdit;
    private TextView priceText;
    private EditText priceEdit;
    private EditText memberPrice1Edit;
    private EditText memberPrice2Edit;
    private EditText memberPrice3Edit;
    private EditText costEdit;
    private EditText qtyEdit;
    private EditText warnQtyEdit;
    private EditText barCode1Edit;
    private EditText barCode2Edit;
    private EditText barCode3Edit;
    private Chip askPriceChip;
    private Chip askQuantityChip;
    private Chip hideInfoChip;
    private Chip displayImageChip;
    private Chip scaleChip;
    private Chip barcodeIncludePriceChip;
    private Chip stopSaleChip;
    private Chip discountableChip;
    private EditText taxEdit;
    private EditText locationEdit;
    private EditText printerEdit;
    private ImageView itemImage;
    private Button backgroundButton;
    private Button fontColorButton;
    private Button previewButton;
    private TextView backgroundText;
    private TextView fontText;
    private TextView nameText;
    private Button saveButton;
    private Button deleteButton;
    private Button duplicateButton;
    private Button defaultColorButton;
    private SwitchCompat enableSwitch;
    private ImageButton qtyAddButton;
    private ImageButton qtySubtractButton;
    private ImageButton warnQtyAddButton;
    private ImageButton warnQtySubtractButton;
    private ImageButton priceAddButton;
    private ImageButton priceSubtractButton;
    private ImageButton costAddButton;
    private ImageButton costSubtractButton;
    private ImageButton memberPrice1AddButton;
    private ImageButton memberPrice2AddButton;
    private ImageButton memberPrice3AddButton;
    private ImageButton memberPrice1SubtractButton;
    private ImageButton memberPrice2SubtractButton;
    private ImageButton memberPrice3SubtractButton;
    private TableRow unitRow;

    private Spinner unitSpinner;

    /**
     * Held as strings outside the bean until collectItem copies them into it. The pickers,
     * resetColors and bindItem are the only places that set them.
     */
    private String backgroundColor;
    private String fontColor;
    private String defaultBackground;
    private String defaultFontColor;

    /**
     * Loaded only when stock mode is 1. Every read of it either checks that mode or is reached
     * through the location field's click listener, which is only registered in that mode.
     */
    private List<Field> locations;
    /**
     * Parallel list to printerIds. choosePrinter pairs the name and the id at the same index.
     */
    private List<String> printerNames;
    private List<Integer> printerIds;

    /**
     * Holds only the non-empty tax names, in slot order, so it has between 0 and 3 entries.
     */
    private String[] taxNames;
    /**
     * Always has length 3, one flag per tax slot, even when some slots have no name. chooseTax
     * maps the shown rows onto these slots.
     */
    private boolean[] taxChecked;

    /**
     * Runs after onCreateView, so the views that bindItem fills already exist here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.prefItemTitleRetail);
        // The default colours are read as strings so they share a format with backgroundColor and
        // fontColor.
        defaultBackground = resourceUtil.getString(R.color.white);
        defaultFontColor = resourceUtil.getString(R.color.black);

        printerNames = activity.getPrinterNames();
        printerIds = activity.getPrinterIds();

        // Skips unnamed taxes. For example, names "A", "", "C" give taxNames ["A", "C"].
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(taxSettings.getTax1Name())) {
            list.add(taxSettings.getTax1Name());
        }
        if (!TextUtils.isEmpty(taxSettings.getTax2Name())) {
            list.add(taxSettings.getTax2Name());
        }
        if (!TextUtils.isEmpty(taxSettings.getTax3Name())) {
            list.add(taxSettings.getTax3Name());
        }
        // The pre-sized array is reused by toArray, because it already matches the list size.
        taxNames = new String[list.size()];
        taxNames = list.toArray(taxNames);

        if (appConfig.getStockMode() == 1) {
            locations = activity.getLocations();
        }
        itemService = activity.getItemPresenter();

        // if we are editing item
        if (localId != 0) {
            // Only asks the presenter to load the item. bindItem is not called on this path, so
            // the form stays empty until something calls bindItem with the loaded bean.
            itemService.loadItem(localId);
        } else {
            // A new item is bound at once with default values, and the delete and duplicate
            // buttons are hidden.
            bindItem(null);
        }
    }

    /**
     * The host is stored before the super call, so it is set before any later lifecycle method. A
     * host of any other type throws ClassCastException here.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        this.activity = (MgrItemRetailActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Dispatches by comparing view identity. Chips that register this listener but have no branch
     * here, such as stop sale or discountable, do nothing on click; their state is read later by
     * collectItem.
     */
    @Override
    public void onClick(View v) {
        if (v == backgroundButton) {
            pickBackgroundColor();
        } else if (v == fontColorButton) {
            pickFontColor();
        } else if (v == defaultColorButton) {
            resetColors();
        } else if (v == saveButton) {
            saveItem();
        } else if (v == deleteButton) {
            deleteItem();
        } else if (v == duplicateButton) {
            duplicateItem();
        } else if (v == qtyAddButton) {
            EditTextStepper.increment(qtyEdit, decimalFormat);
        } else if (v == qtySubtractButton) {
            EditTextStepper.decrement(qtyEdit, decimalFormat);
        } else if (v == warnQtyAddButton) {
            EditTextStepper.increment(warnQtyEdit, decimalFormat);
        } else if (v == warnQtySubtractButton) {
            // Warning quantity, cost and the member prices use decrementLimited, while quantity
            // and price use plain decrement.
            EditTextStepper.decrementLimited(warnQtyEdit, decimalFormat);
        } else if (v == priceAddButton) {
            EditTextStepper.increment(priceEdit, decimalFormat);
        } else if (v == priceSubtractButton) {
            EditTextStepper.decrement(priceEdit, decimalFormat);
        } else if (v == costAddButton) {
            EditTextStepper.increment(costEdit, decimalFormat);
        } else if (v == costSubtractButton) {
            EditTextStepper.decrementLimited(costEdit, decimalFormat);
        } else if (v == taxEdit) {
            chooseTax();
        } else if (v == locationEdit) {
            chooseLocation();
        } else if (v == categoryEdit) {
            chooseCategory();
        } else if (v == itemImage) {
            showImageMenu();
        } else if (v == memberPrice1AddButton) {
            EditTextStepper.increment(memberPrice1Edit, decimalFormat);
        } else if (v == memberPrice1SubtractButton) {
            EditTextStepper.decrementLimited(memberPrice1Edit, decimalFormat);
        } else if (v == memberPrice2AddButton) {
            EditTextStepper.increment(memberPrice2Edit, decimalFormat);
        } else if (v == memberPrice2SubtractButton) {
            EditTextStepper.decrementLimited(memberPrice2Edit, decimalFormat);
        } else if (v == memberPrice3AddButton) {
            EditTextStepper.increment(memberPrice3Edit, decimalFormat);
        } else if (v == memberPrice3SubtractButton) {
            EditTextStepper.decrementLimited(memberPrice3Edit, decimalFormat);
        } else if (v == printerEdit) {
            choosePrinter();
        } else if (v == scaleChip) {
            updateScaleDependentFields();
        }
    }

    /**
     * Reads the arguments before any view work, so localId is set by the time onActivityCreated
     * checks it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is absent, which leaves the fragment in
            // new-item mode.
            localId = bundle.getLong("localId");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When the activity reports that its menu is hidden, the list-level actions (add, tax,
        // delete all, import, export and the wristband printer) are hidden while this form is
        // shown.
        if (!activity.isMenuVisible()) {
            MenuItem menuItem = menu.findItem(R.id.menu_add);
            menuItem.setVisible(false);
            menuItem = menu.findItem(R.id.menu_tax);
            menuItem.setVisible(false);
            menuItem = menu.findItem(R.id.menu_delete_all);
            menuItem.setVisible(false);
            menuItem = menu.findItem(R.id.menu_export);
            menuItem.setVisible(false);
            menuItem = menu.findItem(R.id.menu_import);
            menuItem.setVisible(false);
            menuItem = menu.findItem(R.id.menu_wristband_printer);
            menuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the form, wires the click listeners, and shows or hides rows based on
     * configuration: barcode, tax and stock mode, plus restriction checks. It also adds input
     * filters to the price and cost fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mgr_item_edit_retail, container, false);

        //initialize View
        backgroundText = view.findViewById(R.id.tvBackground);
        fontText = view.findViewById(R.id.tvFont);
        nameText = view.findViewById(R.id.tvName);
        priceText = view.findViewById(R.id.tvPrice);
        priceAddButton = view.findViewById(R.id.addNumber);
        priceAddButton.setOnClickListener(this);
        priceSubtractButton = view.findViewById(R.id.subtractNumber);
        priceSubtractButton.setOnClickListener(this);

        memberPrice1Edit = view.findViewById(R.id.etMemberPrice1);
        memberPrice2Edit = view.findViewById(R.id.etMemberPrice2);
        memberPrice3Edit = view.findViewById(R.id.etMemberPrice3);
        memberPrice1AddButton = view.findViewById(R.id.priceOneAddNumber);
        memberPrice1AddButton.setOnClickListener(this);
        memberPrice2AddButton = view.findViewById(R.id.priceTwoAddNumber);
        memberPrice2AddButton.setOnClickListener(this);
        memberPrice3AddButton = view.findViewById(R.id.priceThreeAddNumber);
        memberPrice3AddButton.setOnClickListener(this);
        memberPrice1SubtractButton = view.findViewById(R.id.priceOneSubtractNumber);
        memberPrice1SubtractButton.setOnClickListener(this);
        memberPrice2SubtractButton = view.findViewById(R.id.priceTwoSubtractNumber);
        memberPrice2SubtractButton.setOnClickListener(this);
        memberPrice3SubtractButton = view.findViewById(R.id.priceThreeSubtractNumber);
        memberPrice3SubtractButton.setOnClickListener(this);

        qtyAddButton = view.findViewById(R.id.qtyAddNumber);
        qtyAddButton.setOnClickListener(this);
        qtySubtractButton = view.findViewById(R.id.qtySubtractNumber);
        qtySubtractButton.setOnClickListener(this);
        warnQtyAddButton = view.findViewById(R.id.warnQtyAddNumber);
        warnQtyAddButton.setOnClickListener(this);
        warnQtySubtractButton = view.findViewById(R.id.warnQtySubtractNumber);
        warnQtySubtractButton.setOnClickListener(this);
        costAddButton = view.findViewById(R.id.costAddNumber);
        costAddButton.setOnClickListener(this);
        costSubtractButton = view.findViewById(R.id.costSubtractNumber);
        costSubtractButton.setOnClickListener(this);

        backgroundButton = view.findViewById(R.id.btnBackground);
        backgroundButton.setOnClickListener(this);
        fontColorButton = view.findViewById(R.id.btnFontColor);
        fontColorButton.setOnClickListener(this);
        previewButton = view.findViewById(R.id.btnPreview);
        defaultColorButton = view.findViewById(R.id.btnColorDefault);
        defaultColorButton.setOnClickListener(this);
        saveButton = view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        duplicateButton = view.findViewById(R.id.btnDuplicate);
        duplicateButton.setOnClickListener(this);

        nameEdit = view.findViewById(R.id.etItemName);
        categoryEdit = view.findViewById(R.id.etItemCategory);
        categoryEdit.setOnClickListener(this);
        priceEdit = view.findViewById(R.id.etPrice);
        costEdit = view.findViewById(R.id.etCost);
        qtyEdit = view.findViewById(R.id.etQty);
        warnQtyEdit = view.findViewById(R.id.etWarnQty);
        printerEdit = view.findViewById(R.id.etWristbandPrinter);
        printerEdit.setOnClickListener(this);
        // The wristband printer row is always hidden, but printerEdit is still wired and filled.
        view.findViewById(R.id.trWristbandPrinter).setVisibility(View.GONE);

        barCode1Edit = view.findViewById(R.id.etBarCode1);
        barCode2Edit = view.findViewById(R.id.etBarCode2);
        barCode3Edit = view.findViewById(R.id.etBarCode3);

        // Returns true only for a hardware Enter key, which consumes that event in the barcode
        // fields.
        barCode1Edit.setOnEditorActionListener(new EnterKeyListener());
        barCode2Edit.setOnEditorActionListener(new EnterKeyListener());
        barCode3Edit.setOnEditorActionListener(new EnterKeyListener());

        taxEdit = view.findViewById(R.id.etTax);
        taxEdit.setOnClickListener(this);
        askPriceChip = view.findViewById(R.id.chipAskPrice);
        askQuantityChip = view.findViewById(R.id.chipAskQuantity);
        hideInfoChip = view.findViewById(R.id.chipHideInfo);
        displayImageChip = view.findViewById(R.id.chipDisplayItemImage);
        scaleChip = view.findViewById(R.id.chipScale);
        scaleChip.setOnClickListener(this);
        barcodeIncludePriceChip = view.findViewById(R.id.chipBarcodeIncludePrice);
        barcodeIncludePriceChip.setOnClickListener(this);
        unitSpinner = view.findViewById(R.id.spUnit);
        // The barcode-includes-price chip is hidden, yet collectItem still stores its state as the
        // price-embed flag.
        barcodeIncludePriceChip.setVisibility(View.GONE);

        stopSaleChip = view.findViewById(R.id.chipStopSale);
        stopSaleChip.setOnClickListener(this);

        discountableChip = view.findViewById(R.id.chipDiscountable);
        discountableChip.setOnClickListener(this);

        itemImage = view.findViewById(R.id.ivItemImage);
        itemImage.setOnClickListener(this);

        //listener name and price edit to update preview
        nameEdit.addTextChangedListener(new PreviewTextWatcher());
        priceEdit.addTextChangedListener(new PreviewTextWatcher());

        enableSwitch = view.findViewById(R.id.cbEnable);
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableSwitch.setText(R.string.enable);
                } else {
                    enableSwitch.setText(R.string.disable);
                }
            }
        });

        TableRow trBarCode = view.findViewById(R.id.tr_barcode);
        TableRow trBarCode2 = view.findViewById(R.id.tr_barcode2);
        TableRow trBarCode3 = view.findViewById(R.id.tr_barcode3);
        // The barcode rows are hidden when barcodes are disabled. validateInput also skips every
        // barcode check in that case.
        if (!appConfig.isBarcodeEnabled()) {
            trBarCode.setVisibility(View.GONE);
            trBarCode2.setVisibility(View.GONE);
            trBarCode3.setVisibility(View.GONE);
        }

        if (!taxSettings.isTaxEnable()) {
            View rowTax = view.findViewById(R.id.rowTax);
            rowTax.setVisibility(View.GONE);
        }

        TableRow trWarnQty = view.findViewById(R.id.trWarnQty);
        TableRow trInventoryManageMsg = view.findViewById(R.id.trInventoryManageMsg);
        TableRow rowInventory = view.findViewById(R.id.rowLocation);
        unitRow = view.findViewById(R.id.trUnit);
        // The unit row is always hidden. collectItem still reads the spinner whenever the scale
        // chip is checked.
        unitRow.setVisibility(View.GONE);

        locationEdit = view.findViewById(R.id.etLocation);

        // In stock mode 1, cost and quantity are read-only in this form and their stepper buttons
        // are hidden, while the location row is shown.
        if (appConfig.getStockMode() == 1) {
            trInventoryManageMsg.setVisibility(View.VISIBLE);
            rowInventory.setVisibility(View.VISIBLE);
            locationEdit.setOnClickListener(this);
            costEdit.setEnabled(false);
            qtyEdit.setEnabled(false);
            costAddButton.setVisibility(View.GONE);
            costSubtractButton.setVisibility(View.GONE);
            qtyAddButton.setVisibility(View.GONE);
            qtySubtractButton.setVisibility(View.GONE);

            // The location row and its notice are hidden when PermissionChecker reports this
            // restriction code.
            if (PermissionChecker.isRestricted(1022)) {
                rowInventory.setVisibility(View.GONE);
                trInventoryManageMsg.setVisibility(View.GONE);
            }

        } else {
            // Without stock mode, compact mode also hides the stop-sale chip and the
            // warning-quantity row.
            if (appConfig.isCompactMode()) {
                stopSaleChip.setVisibility(View.GONE);
                trWarnQty.setVisibility(View.GONE);
            }
            rowInventory.setVisibility(View.GONE);
            trInventoryManageMsg.setVisibility(View.GONE);
        }

        // A restricted feature hides the three member-price blocks. Their values are still parsed
        // into the bean by collectItem.
        if (featureChecker.isRestricted(11201)) {
            view.findViewById(R.id.layMemberPrice1).setVisibility(View.GONE);
            view.findViewById(R.id.layMemberPrice2).setVisibility(View.GONE);
            view.findViewById(R.id.layMemberPrice3).setVisibility(View.GONE);
            view.findViewById(R.id.chipGift).setVisibility(View.GONE);
        }
        // The gift chip is hidden whatever the feature check returned.
        view.findViewById(R.id.chipGift).setVisibility(View.GONE);

        // Max length of 13 chars
        priceEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalFormat)});
        // The member prices and cost get the same length and decimal filters as the price.
        // Quantity and warning quantity get neither filter.
        memberPrice1Edit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalFormat)});
        memberPrice2Edit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalFormat)});
        memberPrice3Edit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalFormat)});
        costEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalFormat)});
        return view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * Refreshes the preview's name and price labels as the name or price text changes.
     */
    private class PreviewTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Updates the labels only when the item has an image. handleCropResult refreshes them
            // itself when an image is added.
            if (item.getImage() != null) {
                nameText.setText(nameEdit.getText().toString());
                priceText.setText(currencyFormat.format(BoolFormatter.parse(priceEdit.getText().toString())));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Asks for confirmation first, using a message formatted with the item's name, and only then
     * deletes by id.
     */
    private void deleteItem() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        String msg = String.format(activity.getString(R.string.dlgTitleConfirmDelete), item.getName());
        confirmDialog.setMessageText(msg);
        confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Passes the bean's current id. Nothing in this form is collected or saved before
                // the delete.
                itemService.delete(item.getId());
            }
        });
        confirmDialog.showDialog();
    }

    /**
     * Saves a copy of the current item as a new record, after the same checks as a save.
     */
    private void duplicateItem() {
        // The copy gets id 0 before validation, so its barcodes are checked against the item it
        // was copied from. If validation fails, the original item is kept.
        Item source = item;
        item = item.clone();
        item.setId(0);
        if (validateInput()) {
            // The form values are written into the clone. The enable switch is not read here, so
            // the copy keeps the source's enable flag.
            collectItem();
            itemService.insert(item);
        } else {
            item = source;
        }
    }

    /**
     * Linear search of locations by id. Returns an empty string when no location matches.
     */
    private String getFieldName(int id) {
        for (Field s : locations) {
            if (s.getId() == id) {
                return s.getName();
            }
        }
        return "";
    }

    /**
     * Turns a comma-joined id string, such as choosePrinter writes, into a label. An empty string
     * or "0" shows the no-print text.
     */
    private String formatPrinterIds(String ids) {
        if (TextUtils.isEmpty(ids) || ids.equals("0")) {
            return activity.getString(R.string.lbNoPrint);
        }

        // Any other value is passed to ItemIdsConverter together with the activity's printer list.
        return ItemIdsConverter.convert(ids, activity.getPrinters());
    }

    /**
     * Only the enabled states change; checked states stay as they are. With scale on, the
     * barcode-price chip is enabled and ask price, ask quantity and the member prices are
     * disabled. With scale off, the reverse holds.
     */
    private void updateScaleDependentFields() {
        if (scaleChip.isChecked()) {
            barcodeIncludePriceChip.setEnabled(true);
            askPriceChip.setEnabled(false);
            askQuantityChip.setEnabled(false);
            memberPrice1Edit.setEnabled(false);
            memberPrice2Edit.setEnabled(false);
            memberPrice3Edit.setEnabled(false);
        } else {
            barcodeIncludePriceChip.setEnabled(false);
            askPriceChip.setEnabled(true);
            askQuantityChip.setEnabled(true);
            memberPrice1Edit.setEnabled(true);
            memberPrice2Edit.setEnabled(true);
            memberPrice3Edit.setEnabled(true);
        }
    }


    /**
     * save item.
     */
    private void saveItem() {
        // Nothing is collected or sent unless validation passes. On success, a bean with id 0 is
        // inserted and any other id is updated. The enable flag comes from the switch in both
        // cases, because collectItem does not read it.
        if (validateInput()) {
            collectItem();
            if (item.getId() == 0) {
                item.setEnable(enableSwitch.isChecked());
                itemService.insert(item);
            } else {
                item.setEnable(enableSwitch.isChecked());
                itemService.update(item);
            }
        }
    }

    /**
     * The dialog rows follow the order of activity.getCategories(), so the chosen index maps
     * straight back into that list.
     */
    private void chooseCategory() {
        final List<Category> categories = activity.getCategories();

        //names that will displayed in dialog for user to select
        String[] categoryDisplayItems = new String[categories.size()];

        //populate category names that will be displayed
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            categoryDisplayItems[i] = category.getName();
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, categoryDisplayItems);
        dialog.setTitleId(R.string.titleChooseCategory);
        dialog.setOnChoiceSelectedListener(new SelectDialog.OnChoiceSelectedListener<Integer>() {
            @Override
            public void onChoiceSelected(Integer choiceId) {
                // The category id is written to the bean immediately, not at collect time. Backing
                // out of the form without saving still leaves the id on the bean.
                Category category = categories.get(choiceId);
                item.setCategoryId(category.getId());
                categoryEdit.setText(category.getName());
            }
        });
        dialog.showDialog();
    }

    /**
     * Builds the rows from locations in list order. It is reached only through the listener
     * registered in stock mode 1.
     */
    private void chooseLocation() {
        String[] displayNames = new String[locations.size()];
        for (int i = 0; i < locations.size(); i++) {
            Field field = locations.get(i);
            displayNames[i] = field.getName();
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, displayNames);
        dialog.setTitleId(R.string.inventoryLocationTitle);
        dialog.setOnChoiceSelectedListener(new SelectDialog.OnChoiceSelectedListener<Integer>() {
            @Override
            public void onChoiceSelected(Integer choiceId) {
                Field field = locations.get(choiceId);
                // The location id is narrowed to int, as bindItem also does, and written to the
                // bean immediately.
                item.setLocationId((int) field.getId());
                locationEdit.setText(field.getName());
            }
        });
        dialog.showDialog();
    }

    /**
     * Shows every printer with a tick for each id already listed in the item's printerIds string.
     */
    private void choosePrinter() {
        // create display items
        final String[] printerNameArray = new String[printerNames.size()];
        for (int i = 0; i < printerNames.size(); i++) {
            printerNameArray[i] = printerNames.get(i);
        }

        // ListUtils compares the item's stored id string with printerIds to build one flag per
        // printer.
        boolean[] checked = ListUtils.getCheckedFlags(item.getPrinterIds(), printerIds);
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, printerNameArray, checked);
        dialog.setTitleId(R.string.titleChoosePrinter);
        dialog.setOnMultiChoiceListener(new MultiSelectDialog.OnMultiChoiceListener<boolean[]>() {
            @Override
            public void onChoicesConfirmed(boolean[] checked) {
                // display the selected printer names.
                StringBuilder sb = new StringBuilder();
                StringBuilder sbP = new StringBuilder();

                // For example, names [A, B, C] with ids [3, 5, 9] and ticks [on, off, on] build
                // "A,C," and "3,9,". The trailing commas are then cut off.
                for (int i = 0; i < printerNameArray.length; i++) {
                    if (checked[i]) {
                        sb.append(printerNameArray[i]).append(",");
                        sbP.append(printerIds.get(i)).append(",");
                    }
                }
                String tmp = sbP.toString();
                String names = sb.toString();
                String printerSummary = "";
                // The names string is empty only when nothing is ticked. In that case the ids
                // string is also empty, and it is stored as "".
                if (!TextUtils.isEmpty(names)) {
                    printerSummary = names.substring(0, names.lastIndexOf(","));
                    tmp = tmp.substring(0, tmp.lastIndexOf(","));
                    item.setPrinterIds(tmp);
                } else {
                    item.setPrinterIds(tmp);
                    printerSummary = activity.getString(R.string.lbNoPrint);
                }

                printerEdit.setText(printerSummary);
            }
        });
        dialog.showDialog();
    }

    /**
     * Maps the shown rows back to tax slots. When the dialog is confirmed, the item gets tax ids
     * equal to their slot numbers (1, 2 or 3), or 0 for unselected slots, and a comma-joined
     * label.
     */
    private void chooseTax() {
        // taxNames holds only the names that are set, so each shown row is mapped to its slot.
        String[] allNames = {taxSettings.getTax1Name(), taxSettings.getTax2Name(), taxSettings.getTax3Name()};
        final List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < allNames.length; i++) {
            if (!TextUtils.isEmpty(allNames[i])) {
                slots.add(i);
            }
        }
        // Example: names "A", "", "C" give slots [0, 2], so shown[0] is taxChecked[0] and shown[1]
        // is taxChecked[2].
        boolean[] shown = new boolean[slots.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = taxChecked[slots.get(i)];
        }
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, taxNames, shown);
        dialog.setTitleId(R.string.titleChooseTax);
        dialog.setOnMultiChoiceListener(new MultiSelectDialog.OnMultiChoiceListener<boolean[]>() {
            @Override
            public void onChoicesConfirmed(boolean[] picked) {
                // Only the shown slots are overwritten. An unnamed slot keeps the flag it got from
                // the item in bindItem, and that flag still sets its tax id below.
                for (int i = 0; i < slots.size(); i++) {
                    taxChecked[slots.get(i)] = picked[i];
                }
                boolean[] checked = taxChecked;
                // display the selected tax names.
                String taxSummary = "";
                // The label is built in slot order. With slots 0 and 2 chosen it reads "A, C", and
                // the ids become 1, 0 and 3.
                if (checked[0]) {
                    taxSummary = taxSettings.getTax1Name();
                    item.setTax1Id(1);
                } else {
                    item.setTax1Id(0);
                }

                if (checked[1]) {
                    if (!TextUtils.isEmpty(taxSummary)) {
                        taxSummary += ", " + taxSettings.getTax2Name();
                    } else {
                        taxSummary = taxSettings.getTax2Name();
                    }
                    item.setTax2Id(2);
                } else {
                    item.setTax2Id(0);
                }

                if (checked[2]) {
                    if (!TextUtils.isEmpty(taxSummary)) {
                        taxSummary += ", " + taxSettings.getTax3Name();
                    } else {
                        taxSummary = taxSettings.getTax3Name();
                    }
                    item.setTax3Id(3);
                } else {
                    item.setTax3Id(0);
                }

                taxEdit.setText(taxSummary);
            }
        });
        dialog.showDialog();
    }

    /**
     * Opens the color picker for the background color.
     */
    private void pickBackgroundColor() {
        // On OK, the picked colour is stored as a hex string and applied to the swatch button, the
        // preview button and the code label. Cancel changes nothing.
        AmbilWarnaDialog.OnAmbilWarnaListener listener = new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int pickedColor) {
                // Integer.toHexString prints the ARGB int without leading zeros. For example,
                // opaque red 0xFFFF0000 becomes "#ffff0000".
                String color = "#" + Integer.toHexString(pickedColor);
                int intColor = ColorParser.parse(color);
                backgroundColor = color;
                backgroundButton.setBackgroundColor(intColor);
                previewButton.setBackgroundColor(intColor);
                backgroundText.setText(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        };

        // The picker opens on the current background color.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(activity, ColorParser.parse(backgroundColor), listener);
        dialog.show();
    }

    /**
     * Restores both held colour strings to their defaults and repaints the swatches, the preview
     * and the code labels. The bean gets these colours only when collectItem next runs.
     */
    private void resetColors() {
        backgroundColor = defaultBackground;
        fontColor = defaultFontColor;

        backgroundButton.setBackgroundColor(ColorParser.parse(backgroundColor));
        fontColorButton.setBackgroundColor(ColorParser.parse(fontColor));

        previewButton.setBackgroundColor(ColorParser.parse(defaultBackground));
        previewButton.setTextColor(ColorParser.parse(defaultFontColor));
        priceText.setTextColor(ColorParser.parse(defaultFontColor));
        nameText.setTextColor(ColorParser.parse(defaultFontColor));

        fontText.setText(defaultFontColor);
        backgroundText.setText(defaultBackground);
    }

    /**
     * Opens the color picker for the font color.
     */
    private void pickFontColor() {
        // Mirrors pickBackgroundColor, but for the font: it recolours the swatch, the preview
        // text, and the name and price labels.
        AmbilWarnaDialog.OnAmbilWarnaListener listener = new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int pickedColor) {
                // Produces the same ARGB hex string format as the background picker.
                String color = "#" + Integer.toHexString(pickedColor);
                int intColor = ColorParser.parse(color);
                fontColor = color;
                fontColorButton.setBackgroundColor(intColor);
                previewButton.setTextColor(intColor);
                nameText.setTextColor(intColor);
                priceText.setTextColor(intColor);
                fontText.setText(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        };

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(activity, ColorParser.parse(fontColor), listener);
        dialog.show();
    }

    /**
     * populate bean info from UI.
     */
    private void collectItem() {
        // Copies every flag, text field and held colour into the bean. Category, location,
        // printers, taxes and image are set by their own handlers, and the enable switch is set by
        // saveItem.
        item.setAskPrice(askPriceChip.isChecked());
        item.setAskQuantity(askQuantityChip.isChecked());
        item.setHideInfo(hideInfoChip.isChecked());
        item.setDisplayPicture(displayImageChip.isChecked());
        item.setScale(scaleChip.isChecked());
        item.setPriceEmbed(barcodeIncludePriceChip.isChecked());

        // The unit is taken from the spinner only for scale items. Otherwise it is stored as an
        // empty string, which discards any earlier unit.
        if (scaleChip.isChecked()) {
            item.setUnit(unitSpinner.getSelectedItem().toString());
        } else {
            item.setUnit("");
        }
        item.setStopSale(stopSaleChip.isChecked());
        item.setDiscountable(discountableChip.isChecked());

        // These are the held strings, so any picker or reset choice since binding is saved here.
        item.setBackground(backgroundColor);
        item.setFontColor(fontColor);
        item.setName(nameEdit.getText().toString());
        item.setPrice(BoolFormatter.parse(priceEdit.getText().toString()));
        item.setMemberPrice1(BoolFormatter.parse(memberPrice1Edit.getText().toString()));
        item.setMemberPrice2(BoolFormatter.parse(memberPrice2Edit.getText().toString()));
        item.setMemberPrice3(BoolFormatter.parse(memberPrice3Edit.getText().toString()));
        item.setCost(BoolFormatter.parse(costEdit.getText().toString()));
        item.setQty(BoolFormatter.parse(qtyEdit.getText().toString()));
        item.setWarnQty(BoolFormatter.parse(warnQtyEdit.getText().toString()));

        item.setBarCode1(barCode1Edit.getText().toString());
        item.setBarCode2(barCode2Edit.getText().toString());
        item.setBarCode3(barCode3Edit.getText().toString());
    }

    /**
     * populate bean into UI.
     */

    private void populateFields() {
        // Fills every widget from the bean. bindItem calls it only after setting backgroundColor,
        // fontColor and taxChecked, which are read below.
        nameEdit.setText(item.getName());

        // The category label is the item's category, or the activity's current category when no
        // category has the item's category id.
        String categoryName = activity.getCategory().getName();
        for (Category category : activity.getCategories()) {
            if (category.getId() == item.getCategoryId()) {
                categoryName = category.getName();
            }
        }
        categoryEdit.setText(categoryName);

        // In stock mode 1 the location label is set here and set again further down with this
        // class's own lookup, so the later value is the one shown.
        if (appConfig.getStockMode() == 1) {
            locationEdit.setText(OrderItemListUtils.getFieldName(item.getLocationId(), locations));
        }

        priceEdit.setText(QuantityFormatter.format(item.getPrice(), decimalFormat));
        memberPrice1Edit.setText(QuantityFormatter.format(item.getMemberPrice1(), decimalFormat));
        memberPrice2Edit.setText(QuantityFormatter.format(item.getMemberPrice2(), decimalFormat));
        memberPrice3Edit.setText(QuantityFormatter.format(item.getMemberPrice3(), decimalFormat));
        askPriceChip.setChecked(item.isAskPrice());
        askQuantityChip.setChecked(item.isAskQuantity());
        hideInfoChip.setChecked(item.isHideInfo());
        displayImageChip.setChecked(item.isDisplayPicture());
        scaleChip.setChecked(item.isScale());
        // getPosition returns -1 when the stored unit is not in the adapter. The spinner then
        // keeps its current selection.
        int unitPosition = ((ArrayAdapter<CharSequence>) unitSpinner.getAdapter()).getPosition(item.getUnit());
        if (unitPosition >= 0) {
            unitSpinner.setSelection(unitPosition);
        }
        // Must run after the scale chip is set, so the enabled states match the loaded flag.
        updateScaleDependentFields();
        barcodeIncludePriceChip.setChecked(item.isPriceEmbed());
        stopSaleChip.setChecked(item.getStopSale());

        costEdit.setText(QuantityFormatter.format(item.getCost(), decimalFormat));
        // Quantities are always shown with 2 decimals, while prices and cost follow decimalFormat.
        qtyEdit.setText(QuantityFormatter.format(item.getQty(), 2));
        warnQtyEdit.setText(QuantityFormatter.format(item.getWarnQty(), 2));

        barCode1Edit.setText(item.getBarCode1());
        barCode2Edit.setText(item.getBarCode2());
        barCode3Edit.setText(item.getBarCode3());

        printerEdit.setText(formatPrinterIds(item.getPrinterIds()));

        enableSwitch.setChecked(item.isEnable());

        discountableChip.setChecked(item.isDiscountable());

        // Builds the same label chooseTax builds, from ids that equal their slot numbers. Ids 1
        // and 3 give "tax1, tax3".
        String taxSummary = "";
        if (item.getTax1Id() == 1) {
            taxSummary = taxSettings.getTax1Name();
        }

        if (item.getTax2Id() == 2) {
            if (!TextUtils.isEmpty(taxSummary)) {
                taxSummary += ", " + taxSettings.getTax2Name();
            } else {
                taxSummary = taxSettings.getTax2Name();
            }
        }

        if (item.getTax3Id() == 3) {
            if (!TextUtils.isEmpty(taxSummary)) {
                taxSummary += ", " + taxSettings.getTax3Name();
            } else {
                taxSummary = taxSettings.getTax3Name();
            }
        }

        taxEdit.setText(taxSummary);

        if (appConfig.getStockMode() == 1) {
            locationEdit.setText(getFieldName(item.getLocationId()));
        }

        // preview
        byte[] img = item.getImage();
        // Without an image the view keeps whatever it already showed, for example the layout's
        // picture.
        if (img != null) {
            Bitmap b = BitmapFactory.decodeByteArray(img, 0, img.length);
            itemImage.setImageBitmap(b);
        }

        // The swatches, preview and labels are coloured from the held strings rather than from the
        // bean.
        backgroundButton.setBackgroundColor(ColorParser.parse(backgroundColor));
        fontColorButton.setBackgroundColor(ColorParser.parse(fontColor));

        previewButton.setBackgroundColor(ColorParser.parse(backgroundColor));
        previewButton.setTextColor(ColorParser.parse(fontColor));
        nameText.setTextColor(ColorParser.parse(fontColor));
        priceText.setTextColor(ColorParser.parse(fontColor));

        backgroundText.setText(backgroundColor);
        fontText.setText(fontColor);
    }

    /**
     * The popup offers taking a photo, picking and cropping an image, or removing the image. The
     * remove entry is present only when the item has an image.
     */
    private void showImageMenu() {
        final PopupMenu popup = new PopupMenu(activity, itemImage);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(resourceUtil) {
            @Override
            protected void onMenuItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.menuAdd) {
                    if (CameraChecker.isAvailable()) {
                        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.CAMERA);
                        // When camera permission is missing, the permission is requested with code
                        // 200 and the camera is not opened on this call.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            String[] permissionsArray = new String[]{
                                    Manifest.permission.CAMERA};
                            ActivityCompat.requestPermissions(activity,
                                    permissionsArray, 200);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The capture is started from the activity with code 301, so its
                            // result is delivered to the activity, not to this fragment.
                            activity.startActivityForResult(intent, 301);
                        }
                    } else {
                        Toast.makeText(activity, R.string.lbNoCamera,
                                Toast.LENGTH_LONG).show();
                    }
                } else if (item.getItemId() == R.id.menuUpdate) {
                    // The picker result also goes to the activity. cropImage and handleCropResult
                    // are public for that flow.
                    Crop.pickImage(activity);
                } else if (item.getItemId() == R.id.menuDelete) {
                    // The popup's menu-item parameter is also called item, so the fragment's bean
                    // is reached through ItemEditFragment.this.
                    ItemEditFragment.this.item.setImage(null);
                    itemImage.setImageResource(R.drawable.ic_camera);
                }
            }

        });
        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        inflater.inflate(R.menu.popup_mgr_item_edit_image, menu);
        // The remove entry is dropped only after the menu is inflated, so it is never offered when
        // there is no image.
        if (item.getImage() == null) {
            menu.removeItem(R.id.menuDelete);
        }
        popup.show();
    }

    /**
     * Crops into a fixed file in the cache directory. handleCropResult later reads the same path.
     */
    public void cropImage(Uri source) {
        String path = activity.getCacheDir().getPath();
        Uri destination = Uri.fromFile(new File(path + "//cropImage.jpg"));
        // The aspect ratio and maximum size come from the grid cell dimensions, so the image fits
        // one item tile.
        int height = (int) resourceUtil.getDimension(R.dimen.item_grid_column_height);
        int width = (int) resourceUtil.getDimension(R.dimen.item_grid_column_width);
        Crop.of(source, destination).withAspect(width, height).withMaxSize(width, height).start(activity);
    }

    /**
     * Only RESULT_OK loads the cropped file. Other codes, such as a cancel, do nothing except the
     * crop-error case.
     */
    public void handleCropResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                String path = activity.getCacheDir().getPath();
                byte[] data = FileUtils.readBytes(path + "//cropImage.jpg");
                if (data != null) {
                    // Images over 65535 bytes are refused and the current image is kept. The size
                    // is shown in thousands of bytes using integer division, so 80000 bytes shows
                    // as "80KB".
                    if (data.length > 65535) {
                        String msg = String.format(activity.getString(R.string.msgErrorImageSize), data.length / 1000 + "KB");
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    } else {
                        // The bytes are stored on the bean and decoded for display. The preview
                        // labels are refreshed here, which the text watcher only does once an
                        // image exists.
                        item.setImage(data);
                        itemImage.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                        nameText.setText(nameEdit.getText().toString());
                        priceText.setText(currencyFormat.format(BoolFormatter.parse(priceEdit.getText().toString())));
                    }
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
                Toast.makeText(activity, R.string.errorLoadImageFile, Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(activity, Crop.getError(result).getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false, focuses the field and shows an error when the formatted code equals any
     * barcode slot of another item. An empty code always passes.
     */
    private boolean checkBarCodeUnique(String inputCode, EditText editText) {
        // Only the input is formatted. Stored barcodes are compared as they are.
        inputCode = BarcodeFormatter.format(inputCode);

        if (!TextUtils.isEmpty(inputCode)) {
            List<Item> itemList = activity.getItems();
            for (Item item : itemList) {
                // Items with the same id are skipped. A new item has id 0, so it is also not
                // compared against other items with id 0.
                if (item.getId() != this.item.getId()) {
                    if (inputCode.equals(item.getBarCode1()) || inputCode.equals(item.getBarCode2())
                            || inputCode.equals(item.getBarCode3())) {
                        editText.requestFocus();
                        editText.setError(activity.getString(R.string.msgBarCode));
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure: name, price, cost,
     * quantity, then barcodes. Member prices and warning quantity are not checked here.
     */
    private boolean validateInput() {
        String name = nameEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String cost = costEdit.getText().toString();
        String qty = qtyEdit.getText().toString();

        String barCode1 = barCode1Edit.getText().toString();
        String barCode2 = barCode2Edit.getText().toString();
        String barCode3 = barCode3Edit.getText().toString();

        // validate input first.
        if (TextUtils.isEmpty(name)) {
            nameEdit.requestFocus();
            nameEdit.setError(activity.getString(R.string.errorEmpty));
            return false;
        }

        // An empty price blocks saving. A price of 0 typed as text passes.
        if (TextUtils.isEmpty(price)) {
            priceEdit.requestFocus();
            priceEdit.setError(activity.getString(R.string.errorEmpty));
            return false;
        }

        if (TextUtils.isEmpty(cost)) {
            costEdit.requestFocus();
            costEdit.setError(activity.getString(R.string.errorEmpty));
            return false;
        }

        if (TextUtils.isEmpty(qty)) {
            qtyEdit.requestFocus();
            qtyEdit.setError(activity.getString(R.string.errorEmpty));
            return false;
        }

        // all barcode should be unique.
        if (appConfig.isBarcodeEnabled()) {
            // Each code is first checked against other items. Only after that are the three codes
            // compared with each other.
            if (!checkBarCodeUnique(barCode1, barCode1Edit)) {
                return false;
            }
            if (!checkBarCodeUnique(barCode2, barCode2Edit)) {
                return false;
            }
            if (!checkBarCodeUnique(barCode3, barCode3Edit)) {
                return false;
            }

            // Can't have barcode1 and barcode2 with same value.
            if (!TextUtils.isEmpty(barCode1) && !TextUtils.isEmpty(barCode2)) {
                // These pair checks compare the raw field text, not the formatted codes. Equal
                // empty codes are allowed.
                if (barCode1.equals(barCode2)) {
                    barCode2Edit.setError(activity.getString(R.string.errorRepeat));
                    return false;
                }
            }

            // Can't have barcode1 and barcode3 with same value.
            if (!TextUtils.isEmpty(barCode1) && !TextUtils.isEmpty(barCode3)) {
                if (barCode1.equals(barCode3)) {
                    barCode3Edit.setError(activity.getString(R.string.errorRepeat));
                    return false;
                }
            }

            // Can't have barcode2 and barcode3 with same value.
            if (!TextUtils.isEmpty(barCode2) && !TextUtils.isEmpty(barCode3)) {
                if (barCode2.equals(barCode3)) {
                    barCode3Edit.setError(activity.getString(R.string.errorRepeat));
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * check if data changed.
     *
     * @return true if data changed
     */
    public boolean hasChanges() {
        // Writes the current form into the bean as a side effect, so it must not be called before
        // bindItem has set item and originalItem.
        collectItem();
        return !originalItem.equals(item);
    }

    /**
     * Static because it reads only the key event.
     */
    private static class EnterKeyListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A null event, as for soft-keyboard actions, returns false and the default action
            // runs.
            return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        }

    }

    /**
     * Binds a new default item when given null; otherwise it edits the given bean itself, not a
     * copy. It then fills the form and stores the clone that hasChanges compares against.
     */
    public void bindItem(Item items) {
        // New items start enabled and discountable, in default colours and in the activity's
        // current category.
        if (items == null) {
            item = new Item();
            item.setEnable(true);
            item.setDiscountable(true);
            backgroundColor = defaultBackground;
            fontColor = defaultFontColor;
            item.setBackground(backgroundColor);
            item.setFontColor(fontColor);
            item.setCategoryId(activity.getCategory().getId());
            // In stock mode 1 a new item takes the first location. An empty list leaves the
            // location unset.
            if (appConfig.getStockMode() == 1 && locations.size() > 0) {
                item.setLocationId((int) locations.get(0).getId());
            }

            deleteButton.setVisibility(View.GONE);
            duplicateButton.setVisibility(View.GONE);
        } else {
            // Colours come from the bean, and the delete and duplicate buttons are shown because
            // the item already exists.
            item = items;
            backgroundColor = item.getBackground();
            fontColor = item.getFontColor();
            deleteButton.setVisibility(View.VISIBLE);
            duplicateButton.setVisibility(View.VISIBLE);
        }

        // Slot flags are true only when a tax id equals its slot number, matching what chooseTax
        // writes.
        taxChecked = new boolean[]{item.getTax1Id() == 1, item.getTax2Id() == 2, item.getTax3Id() == 3};

        populateFields();
        // The clone is taken after populateFields, so it holds the bean exactly as it was passed
        // in, or as it was just created.
        originalItem = item.clone();
    }

}
