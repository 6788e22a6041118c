/*
 * Edits one menu item in a form, either a new blank item or one handed in, and saves, duplicates
 * or deletes it through the activity's ItemService. onCreate reads the localId argument,
 * onCreateView builds and wires the views, and onActivityCreated gathers the printer, tax and
 * location lists before either asking the service to load that id or calling loadItem(null).
 * loadItem sets the shared item, its two colors and the two tax flag arrays, fills the form, and
 * clones the item so hasChanges has a baseline. Picker dialogs write their choices straight into
 * item, while typed fields, chips and colors are copied in by fillItemFromForm only when saving,
 * duplicating or checking for changes. Clicks on the wired views all go through one onClick, which
 * compares the clicked view with each field.
 */
package com.dormevo.restpos.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.MgrItemActivity;
import com.dormevo.retail.pos.st.R;
import com.google.android.material.chip.Chip;
import com.soundcloud.android.crop.Crop;

import app.db.seed.ListUtils;
import app.db.seed.MenuItemClickListener;
import app.db.seed.PermissionChecker;
import filter.DecimalInputFilter;
import app.io.FileUtils;
import dialog.BaseChoiceDialog;
import dialog.BaseListDialog;
import dialog.BaseMultiChoiceDialog;
import dialog.ChoiceDialog;
import dialog.ConfirmDialog;
import dialog.MultiChoiceDialog;
import helper.CourseComparator;
import helper.ItemIdUtil;
import app.core.OrderItemListUtils;
import util.ErrorLogger;
import picker.KitchenNoteGroupDialog;
import picker.ModifierGroupDialog;
import service.ItemService;
import util.CameraChecker;
import util.ColorParser;
import util.DoubleParser;
import util.EditTextStepper;
import util.NumberFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for adding, editing, duplicating and deleting a single item.
 */
public class ItemEditFragment extends BaseFragment2
        implements View.OnFocusChangeListener {

    /**
     * Editor-action listener used only by the item number field: it reports a key event whose key
     * code is Enter as handled, so that key press does not go on to the field's default action.
     * Editor actions that arrive with a null event return false and keep their default handling.
     */
    private static class EnterKeyListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        }
    }

    private Button saveButton;
    /**
     * item is the working object that the form and every picker write into; originalItem is a
     * clone taken at the end of loadItem and is the baseline hasChanges compares against.
     */
    private Item item, originalItem;
    /**
     * Delete and duplicate are hidden for a new item and shown for a loaded one; see loadItem.
     */
    private Button deleteButton;
    private Button duplicateButton;
    /**
     * itemNumEdit's text is saved as the item's first bar code, and validateForm requires it only
     * while the display-item-number chip is checked.
     */
    private EditText nameEdit, priceEdit, itemNumEdit;
    /**
     * Category, course, department, location, printer, kitchen display, tax, modifier and kitchen
     * note fields open picker dialogs on click instead of being typed into; their text is display
     * only, and the chosen ids live in item.
     */
    private EditText categoryEdit;
    private EditText kitchenNameEdit;
    private EditText taxEdit, takeoutTaxEdit;
    private EditText modifierEdit;
    private EditText deliveryPriceEdit, takeOutPriceEdit, costEdit;
    private EditText kitchenNoteEdit;
    private EditText memberPrice1Edit, memberPrice2Edit, memberPrice3Edit;
    private EditText printerEdit, courseEdit, departmentEdit, kitchenDisplayEdit;
    /**
     * One flag per tax slot, index 0 to 2; a slot is on when the item's tax id for that slot
     * equals the slot number plus one. Built in loadItem and updated by the two tax dialogs.
     */
    private boolean[] taxChecked, takeoutTaxChecked;
    /**
     * Parallel lists from the activity: printerIds.get(i) is the id of printerNames.get(i), so row
     * i of the printer dialog maps to that id.
     */
    private List<String> printerNames;
    private List<Integer> printerIds;
    private EditText descriptionEdit;
    private EditText qtyEdit, locationEdit;
    private EditText warnQtyEdit;

    /**
     * Built on the first click of the modifier field and then kept, so the picked flags set in the
     * dialog carry over each time it is opened again.
     */
    private List<ModifierGroup> modifierGroups;
    /**
     * Only the tax names that are set, in slot order; row i of a tax dialog stands for slot
     * taxSlots().get(i), not for slot i.
     */
    private String[] taxNames;
    private ImageButton priceAddButton, priceSubtractButton;
    private ImageButton priceOneAddButton, priceOneSubtractButton;
    private ImageButton priceTwoAddButton, priceTwoSubtractButton;
    private ImageButton priceThreeAddButton, priceThreeSubtractButton;
    private ImageButton takeOutAddButton, takeOutSubtractButton;
    private ImageButton deliveryAddButton, deliverySubtractButton;
    private ImageButton qtyAddButton, costAddButton;
    private ImageButton qtySubtractButton, costSubtractButton;
    private ImageButton warnQtyAddButton;
    private ImageButton warnQtySubtractButton;
    private ImageView itemImageView;
    /**
     * Flags copied into the item by fillItemFromForm; scaleChip also switches the price fields on
     * and off through updatePriceFieldsEnabled.
     */
    private Chip askPriceChip, askQuantityChip, kitchenNoteMustChip, modifierPopupChip,
            scaleChip, discountableChip, stopSaleChip, customerAppChip, hideInfoChip,
            displayItemNumChip, displayPictureChip;
    private SwitchCompat enableSwitch;
    /**
     * Host activity, set in onAttach before the other callbacks run; it supplies categories,
     * courses, departments, printers, kitchen displays, modifier and kitchen note groups,
     * locations and the ItemService.
     */
    private MgrItemActivity activity;
    private Button backgroundButton, fontColorButton, previewButton, defaultColorButton;
    private TextView backgroundLabel;
    private TextView fontLabel;
    /**
     * Text of the white and black color resources, read in onActivityCreated; used for new items
     * and by the default-color button.
     */
    private String defaultBackground;
    private String defaultFontColor;
    /**
     * Current color strings shown in the color buttons, labels and preview; ColorParser turns them
     * into ints for display, and fillItemFromForm copies them into the item.
     */
    private String background, fontColor;
    /**
     * Hidden in showItemInForm, but clicking it still switches whether printerEdit is enabled.
     */
    private CheckBox localPrinterCheckBox;
    // input from activity
    private long localId;
    // list of dependencies
    private List<Field> locations;

    // services
    private ItemService itemService;

    /**
     * Asks for confirmation with the item's name in the title; itemService.delete runs only from
     * onConfirm, so dismissing the dialog leaves the item as it is.
     */
    private void confirmDelete() {
        ConfirmDialog dialogFragment = new ConfirmDialog(activity);
        dialogFragment
                .setTitle(String.format(getString(R.string.dlgTitleConfirmDelete), item.getName()));
        dialogFragment.setListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                // delete item
                itemService.delete(item);
            }
        });
        dialogFragment.show();
    }

    /**
     * Saves the form as another item: after the same validation as saveItem, the form is copied in
     * and the id set to 0, the value saveItem also treats as new, before calling add.
     */
    private void duplicateItem() {
        if (!validateForm()) {
            return;
        }
        fillItemFromForm();
        // This changes the fragment's own item, so afterwards item has id 0 and a later saveItem
        // on this form takes the add branch as well.
        item.setId(0);
        itemService.add(item);
    }

    /**
     * Turns a comma-separated id string into display names by mapping each kitchen display's id to
     * its name and passing that map to ItemIdUtil.getNames; an empty or null string gives the
     * no-kitchen-display label instead.
     */
    private String getKitchenDisplayNames(String kitchenDisplayIds) {
        String names;
        if (TextUtils.isEmpty(kitchenDisplayIds)) {
            names = getString(R.string.lbNoKitchenDisplay);
        } else {
            List<KitchenDisplay> list = activity.getKitchenDisplays();
            Map<Integer, String> map = new HashMap<>(activity.getKitchenDisplays().size());
            for (KitchenDisplay kitchenDisplay : list) {
                map.put(kitchenDisplay.getId(), kitchenDisplay.getName());
            }
            names = ItemIdUtil.getNames(kitchenDisplayIds, map);
        }
        return names;
    }

    /**
     * Same pattern for kitchen note groups, except the activity already supplies the lookup handed
     * to ItemIdUtil.getNames; empty or null gives the no-kitchen-note label.
     */
    private String getKitchenNoteNames(String kitchenNotes) {
        String kitchenNotesDisplay;
        if (TextUtils.isEmpty(kitchenNotes)) {
            kitchenNotesDisplay = getString(R.string.lbNoKitchenNote);
        } else {
            kitchenNotesDisplay = ItemIdUtil.getNames(kitchenNotes, activity.getKitchenNotes());
        }
        return kitchenNotesDisplay;
    }

    /**
     * An empty id string and the single id "0" both mean no printer and show the no-print label;
     * choosePrinter stores an empty string when nothing is checked, which lands here on the next
     * load.
     */
    private String getPrinterNames(String printerNameString) {
        String printerNames;
        if (!TextUtils.isEmpty(printerNameString) && !printerNameString.equals("0")) {
            printerNames = ItemIdUtil.getNames(printerNameString, activity.getPrinters());
        } else {
            printerNames = getString(R.string.lbNoPrint);
        }

        return printerNames;
    }

    /**
     * While the scale chip is checked, the ask-price and ask-quantity chips and the three member
     * price fields are disabled; unchecking enables them again. Only the enabled state changes:
     * checked states and typed values stay and are still copied into the item.
     */
    private void updatePriceFieldsEnabled() {
        boolean scaleChecked = scaleChip.isChecked();
        if (scaleChecked) {
            askPriceChip.setEnabled(false);
            askQuantityChip.setEnabled(false);
            memberPrice1Edit.setEnabled(false);
            memberPrice2Edit.setEnabled(false);
            memberPrice3Edit.setEnabled(false);
        } else {
            askPriceChip.setEnabled(true);
            askQuantityChip.setEnabled(true);
            memberPrice1Edit.setEnabled(true);
            memberPrice2Edit.setEnabled(true);
            memberPrice3Edit.setEnabled(true);
        }
    }

    /**
     * Shows the groups returned by the kitchen note dialog and stores their ids in the item at
     * once. For groups (3, Spicy) and (7, No salt) the field shows "Spicy, No salt" and the ids
     * become "3,7"; an empty list shows the no-kitchen-note label and stores an empty id string.
     */
    private void showKitchenNotes(List<KitchenNote> kitchenNotes) {
        StringBuilder kitchenNoteNames = new StringBuilder();
        StringBuilder kitchenNoteIds = new StringBuilder();
        for (int i = 0; i < kitchenNotes.size(); i++) {
            KitchenNote noteGroup = kitchenNotes.get(i);
            if (i == 0) {
                kitchenNoteNames.append(noteGroup.getName());
                kitchenNoteIds.append(noteGroup.getId());
            } else {
                kitchenNoteNames.append(", ").append(noteGroup.getName());
                kitchenNoteIds.append(",").append(noteGroup.getId());
            }
        }
        String kitchenNotesDisplay = kitchenNoteNames.toString();
        if (TextUtils.isEmpty(kitchenNotesDisplay)) {
            kitchenNotesDisplay = getString(R.string.lbNoKitchenNote);
        }
        // display in edit text view
        kitchenNoteEdit.setError(null);
        // The setError(null) above clears any error validateForm set when the kitchen-note chip
        // required a note and none was chosen.
        kitchenNoteEdit.setText(kitchenNotesDisplay);
        item.setKitchenNoteGroupIds(kitchenNoteIds.toString());
    }

    /**
     * Lists the names of groups whose picked flag is set, joined by ", ", or the no-modifier label
     * when none are; ListUtils.setModifierGroups then writes the picks into the item. The caller
     * passes the fragment's modifierGroups list.
     */
    private void showModifierGroups(List<ModifierGroup> modifierGroups) {
        StringBuilder modifierNames = new StringBuilder();
        for (int i = 0; i < modifierGroups.size(); i++) {
            ModifierGroup modifier = modifierGroups.get(i);
            if (modifier.isPicked()) {
                if (modifierNames.length() == 0) {
                    modifierNames.append(modifier.getName());
                } else {
                    modifierNames.append(", ").append(modifier.getName());
                }
            }
        }
        String modifierDisplay = modifierNames.toString();
        if (TextUtils.isEmpty(modifierDisplay)) {
            modifierDisplay = getString(R.string.lbNoModifier);
        }

        // display in edit text view
        modifierEdit.setError(null);
        modifierEdit.setText(modifierDisplay);
        ListUtils.setModifierGroups(item, modifierGroups);
    }

    /**
     * Validates, copies the form into item, then adds the item when its id is 0 and updates it
     * otherwise. When validation fails nothing is written and the error marks stay on the fields.
     */
    private void saveItem() {
        if (!validateForm()) {
            return;
        }
        fillItemFromForm();
        if (item.getId() == 0) {
            itemService.add(item);
        } else {
            itemService.update(item);
        }
    }

    /**
     * Offers the activity's categories by name; the chosen position indexes the same list, so
     * names must keep the list's order.
     */
    private void chooseCategory() {
        final List<Category> categories = activity.getCategories();
        int size = categories.size();
        String[] names = new String[size];
        for (int i = 0; i < categories.size(); i++) {
            names[i] = categories.get(i).getName();
        }
        final ChoiceDialog dialogFragment = new ChoiceDialog(activity, names);
        dialogFragment.setTitle(R.string.titleChooseCategory);
        dialogFragment.setOnItemSelectedListener(new BaseChoiceDialog.OnChoiceSelectedListener<Integer>() {
            @Override
            public void onSelected(Integer position) {
                Category category = categories.get(position);
                item.setCategoryId(category.getId());
                categoryEdit.setText(category.getName());

                // A course id of 0 means the item follows its category's course, so the course
                // field is refreshed to that wording after the category changes.
                if (item.getCourseId() == 0) {
                    courseEdit.setText(R.string.lbSameCategory);
                }
            }
        });
        dialogFragment.show();
    }

    /**
     * Copies the activity's course map values into a list sorted by CourseComparator and puts the
     * same-as-category entry in front, so dialog position p maps to courses.get(p - 1). Position 0
     * stores course id 0; position 2 stores the id of the second course in sorted order.
     */
    private void chooseCourse() {
        final List<Course> courses = new ArrayList<>(activity.getCourses().values());
        Collections.sort(courses, new CourseComparator());

        int size = courses.size();
        final String[] names = new String[size + 1];
        names[0] = getString(R.string.lbSameCategory);
        for (int i = 0; i < courses.size(); i++) {
            names[i + 1] = courses.get(i).getName();
        }

        final ChoiceDialog dialogFragment = new ChoiceDialog(activity, names);
        dialogFragment.setTitle(R.string.titleChooseCourse);
        dialogFragment.setOnItemSelectedListener(new BaseChoiceDialog.OnChoiceSelectedListener<Integer>() {
            @Override
            public void onSelected(Integer position) {
                if (position == 0) {
                    item.setCourseId(0);
                    courseEdit.setText(names[0]);
                } else {
                    Course course = courses.get(position - 1);
                    item.setCourseId(course.getId());
                    courseEdit.setText(course.getName());
                }
            }
        });
        dialogFragment.show();
    }

    private void chooseDepartment() {
        final List<Department> departments = activity.getDepartments();
        // The department names come back in the same order as the list, so the selected position
        // indexes departments directly.
        String[] names = OrderItemListUtils.getDepartmentNames(departments);
        final ChoiceDialog dialogFragment = new ChoiceDialog(activity, names);
        dialogFragment.setTitle(R.string.prefDepartmentTitle);
        dialogFragment.setOnItemSelectedListener(new BaseChoiceDialog.OnChoiceSelectedListener<Integer>() {
            @Override
            public void onSelected(Integer position) {
                Department d = departments.get(position);
                item.setDepartmentId(d.getId());
                departmentEdit.setText(d.getName());
            }
        });
        dialogFragment.show();
    }

    /**
     * Multi-choice of kitchen displays, prechecked by ListUtils.getCheckedStates from the item's
     * current ids against kiIds; kiIds keeps each row's id by index for the callback.
     */
    private void chooseKitchenDisplay() {
        List<KitchenDisplay> kitchenDisplays = activity.getKitchenDisplays();
        final List<String> kiNames = new ArrayList<>();
        final List<Integer> kiIds = new ArrayList<>();

        for (int i = 0; i < kitchenDisplays.size(); i++) {
            kiNames.add(kitchenDisplays.get(i).getName());
            kiIds.add(kitchenDisplays.get(i).getId());
        }

        String[] names = new String[kiNames.size()];
        for (int i = 0; i < kiNames.size(); i++) {
            names[i] = kiNames.get(i);
        }

        MultiChoiceDialog dialogFragment = new MultiChoiceDialog(activity, names,
                ListUtils.getCheckedStates(item.getKitchenDisplayIds(), kiIds));
        dialogFragment.setTitle(R.string.titleChooseKitchen);
        final String[] finalNames = names;
        dialogFragment.setListener(new BaseMultiChoiceDialog.OnMultiChoiceListener<boolean[]>() {
            @Override
            public void onSelected(boolean[] checked) {
                // Builds both strings with a trailing comma and then cuts at the last comma. With
                // ids [4, 5, 9], names A, B, C and checks [true, false, true], the strings "A,C,"
                // and "4,9," become "A,C" and "4,9".
                StringBuilder nameBuilder = new StringBuilder();
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < finalNames.length; i++) {
                    if (checked[i]) {
                        nameBuilder.append(finalNames[i]).append(",");
                        idBuilder.append(kiIds.get(i)).append(",");
                    }
                }
                String ids = idBuilder.toString();
                String names = nameBuilder.toString();
                if (!TextUtils.isEmpty(names)) {
                    names = names.substring(0, names.lastIndexOf(","));
                    ids = ids.substring(0, ids.lastIndexOf(","));
                    item.setKitchenDisplayIds(ids);
                } else {
                    // With nothing checked the item's kitchen display ids become null and the
                    // field shows the no-kitchen-display label; getKitchenDisplayNames treats null
                    // the same way on the next load.
                    item.setKitchenDisplayIds(null);
                    names = getString(R.string.lbNoKitchenDisplay);
                }
                kitchenDisplayEdit.setText(names);
            }
        });
        dialogFragment.show();
    }

    /**
     * Reached only in edition 1: onCreateView sets locationEdit's click listener only there, and
     * onActivityCreated loads locations only for that edition. The chosen location's id is cast to
     * int for the item.
     */
    private void chooseLocation() {
        String[] names = new String[locations.size()];
        for (int i = 0; i < locations.size(); i++) {
            names[i] = locations.get(i).getName();
        }

        final ChoiceDialog dialogFragment = new ChoiceDialog(activity, names);
        dialogFragment.setTitle(R.string.inventoryLocationTitle);
        dialogFragment.setOnItemSelectedListener(new BaseChoiceDialog.OnChoiceSelectedListener<Integer>() {
            @Override
            public void onSelected(Integer position) {
                Field location = locations.get(position);
                item.setLocationId((int) location.getId());
                locationEdit.setText(location.getName());
            }
        });
        dialogFragment.show();
    }

    /**
     * Same shape as chooseKitchenDisplay, over the parallel printerNames and printerIds lists and
     * prechecked from the item's printer ids.
     */
    private void choosePrinter() {
        String[] names = new String[printerNames.size()];
        for (int i = 0; i < printerNames.size(); i++) {
            names[i] = printerNames.get(i);
        }

        MultiChoiceDialog dialogFragment = new MultiChoiceDialog(activity, names,
                ListUtils.getCheckedStates(item.getPrinterIds(), printerIds));
        dialogFragment.setTitle(R.string.titleChoosePrinter);
        final String[] finalNames = names;
        dialogFragment.setListener(new BaseMultiChoiceDialog.OnMultiChoiceListener<boolean[]>() {
            @Override
            public void onSelected(boolean[] checked) {
                StringBuilder nameBuilder = new StringBuilder();
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < finalNames.length; i++) {
                    if (checked[i]) {
                        nameBuilder.append(finalNames[i]).append(",");
                        idBuilder.append(printerIds.get(i)).append(",");
                    }
                }

                // Trailing commas are cut the same way; checking the printers with ids 2 and 5
                // stores "2,5" and shows their two names.
                String ids = idBuilder.toString();
                String names = nameBuilder.toString();
                if (!TextUtils.isEmpty(names)) {
                    names = names.substring(0, names.lastIndexOf(","));
                    ids = ids.substring(0, ids.lastIndexOf(","));
                    item.setPrinterIds(ids);
                } else {
                    // With nothing checked idBuilder is empty, so the item gets an empty id string
                    // and the field gets the no-print label.
                    item.setPrinterIds(ids);
                    names = getString(R.string.lbNoPrint);
                }
                printerEdit.setText(names);
            }
        });
        dialogFragment.show();
    }

    /**
     * The dialog rows cover only the taxes whose names are set, so the picks are mapped back to
     * their slots before the three takeout tax ids are written. A checked slot stores its own
     * number (slot 0 as 1, slot 1 as 2, slot 2 as 3) and an unchecked one stores 0; the field
     * joins the checked names with ", ".
     */
    private void chooseTakeoutTax() {
        final List<Integer> slots = taxSlots();
        MultiChoiceDialog dialogFragment = new MultiChoiceDialog(activity, taxNames,
                shownTaxes(slots, takeoutTaxChecked));
        dialogFragment.setTitle(R.string.titleChooseTax);
        dialogFragment.setListener(new BaseMultiChoiceDialog.OnMultiChoiceListener<boolean[]>() {
            @Override
            public void onSelected(boolean[] picked) {
                // Slots left out of the dialog keep their earlier flags in takeoutTaxChecked, and
                // those flags are still applied to the item below.
                for (int i = 0; i < slots.size(); i++) {
                    takeoutTaxChecked[slots.get(i)] = picked[i];
                }
                boolean[] checked = takeoutTaxChecked;
                String names = "";
                if (checked[0]) {
                    item.setTakeoutTax1Id(1);
                    names = taxSettings.getTax1Name();
                } else {
                    item.setTakeoutTax1Id(0);
                }

                if (checked[1]) {
                    if (!TextUtils.isEmpty(names)) {
                        names = names + ", " + taxSettings.getTax2Name();
                    } else {
                        names = taxSettings.getTax2Name();
                    }
                    item.setTakeoutTax2Id(2);
                } else {
                    item.setTakeoutTax2Id(0);
                }
                if (checked[2]) {
                    if (!TextUtils.isEmpty(names)) {
                        names = names + ", " + taxSettings.getTax3Name();
                    } else {
                        names = taxSettings.getTax3Name();
                    }
                    item.setTakeoutTax3Id(3);
                } else {
                    item.setTakeoutTax3Id(0);
                }
                takeoutTaxEdit.setText(names);
            }
        });
        dialogFragment.show();
    }

    /** taxNames holds only the names that are set: the tax slot (0 to 2) of each of its rows. */
    private List<Integer> taxSlots() {
        // For tax names "A", "" and "C" the slots are [0, 2], matching the taxNames array ["A",
        // "C"] that onActivityCreated builds by the same emptiness test.
        String[] allNames = {taxSettings.getTax1Name(), taxSettings.getTax2Name(), taxSettings.getTax3Name()};
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < allNames.length; i++) {
            if (!TextUtils.isEmpty(allNames[i])) {
                slots.add(i);
            }
        }
        return slots;
    }

    /**
     * Picks out the flags of the shown slots as the dialog's initial checks; with slots [0, 2] and
     * checked [true, false, false] it returns [true, false].
     */
    private static boolean[] shownTaxes(List<Integer> slots, boolean[] checked) {
        boolean[] shown = new boolean[slots.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = checked[slots.get(i)];
        }
        return shown;
    }

    /**
     * Same slot mapping as chooseTakeoutTax, for the dine-in tax ids and taxChecked. With slots
     * [0, 2], picks [false, true] and slot 1 unchecked before, taxChecked becomes [false, false,
     * true], the ids become 0, 0 and 3, and the field shows only the third tax name.
     */
    private void chooseTax() {
        final List<Integer> slots = taxSlots();
        MultiChoiceDialog dialogFragment = new MultiChoiceDialog(activity, taxNames, shownTaxes(slots, taxChecked));
        dialogFragment.setTitle(R.string.titleChooseTax);
        dialogFragment.setListener(new BaseMultiChoiceDialog.OnMultiChoiceListener<boolean[]>() {
            @Override
            public void onSelected(boolean[] picked) {
                for (int i = 0; i < slots.size(); i++) {
                    taxChecked[slots.get(i)] = picked[i];
                }
                boolean[] checked = taxChecked;
                String names = "";
                if (checked[0]) {
                    item.setTax1Id(1);
                    names = taxSettings.getTax1Name();
                } else {
                    item.setTax1Id(0);
                }
                if (checked[1]) {
                    if (!TextUtils.isEmpty(names)) {
                        names = names + ", " + taxSettings.getTax2Name();
                    } else {
                        names = taxSettings.getTax2Name();
                    }
                    item.setTax2Id(2);
                } else {
                    item.setTax2Id(0);
                }
                if (checked[2]) {
                    if (!TextUtils.isEmpty(names)) {
                        names = names + ", " + taxSettings.getTax3Name();
                    } else {
                        names = taxSettings.getTax3Name();
                    }
                    item.setTax3Id(3);
                } else {
                    item.setTax3Id(0);
                }
                taxEdit.setText(names);
            }
        });
        dialogFragment.show();
    }

    /**
     * Opens the color picker at the current background; on OK the picked ARGB int becomes a "#"
     * hex string that is stored in background and shown in the color button, the preview and the
     * label. Cancel changes nothing.
     */
    private void pickBackgroundColor() {

        yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener listener = new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(yuku.ambilwarna.AmbilWarnaDialog colorPickerDialog, int pickedColor) {
                // Integer.toHexString gives all eight digits for an opaque color, for example
                // 0xFFFF0000 becomes "#ffff0000"; the string is parsed back so the display uses
                // the same value that will be saved.
                String color = "#" + Integer.toHexString(pickedColor);
                int intColor = ColorParser.parse(color);
                // set color in the button and label
                background = color;
                backgroundButton.setBackgroundColor(intColor);
                previewButton.setBackgroundColor(intColor);
                backgroundLabel.setText(color);
            }

            @Override
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog colorPickerDialog) {
                // ignore
            }
        };

        new yuku.ambilwarna.AmbilWarnaDialog(activity, ColorParser.parse(background), listener).show();
    }

    /**
     * Restores both colors to the defaults read in onActivityCreated and repaints the buttons,
     * preview and labels; the item itself takes them only when fillItemFromForm next runs.
     */
    private void resetColors() {
        background = defaultBackground;
        fontColor = defaultFontColor;

        backgroundButton.setBackgroundColor(ColorParser.parse(background));
        fontColorButton.setBackgroundColor(ColorParser.parse(fontColor));
        previewButton.setBackgroundColor(ColorParser.parse(background));
        previewButton.setTextColor(ColorParser.parse(fontColor));
        fontLabel.setText(defaultFontColor);
        backgroundLabel.setText(defaultBackground);
    }

    /**
     * Mirror of pickBackgroundColor for the text color, which the preview shows as its text color
     * rather than its background.
     */
    private void pickFontColor() {
        yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener listener = new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(yuku.ambilwarna.AmbilWarnaDialog colorPickerDialog, int pickedColor) {
                String color = "#" + Integer.toHexString(pickedColor);
                int intColor = ColorParser.parse(color);
                // set color in the button and label
                fontColor = color;
                fontColorButton.setBackgroundColor(intColor);
                previewButton.setTextColor(intColor);
                fontLabel.setText(color);
            }

            @Override
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog colorPickerDialog) {
                // ignore
            }
        };

        new yuku.ambilwarna.AmbilWarnaDialog(activity, ColorParser.parse(fontColor), listener).show();
    }

    /**
     * Rebuilds the tax text from stored ids: a slot counts only when its id equals its own number,
     * 1, 2 or 3. Ids 1, 0 and 3 give the first and third names joined by ", "; ids that are all
     * zero give an empty field.
     */
    private void showTaxNames(int tax1Id, int tax2Id,
                              int tax3Id, Company ts, EditText editText) {
        String names = "";
        if (tax1Id == 1) {
            names = ts.getTax1Name();
        }
        if (tax2Id == 2) {
            if (!TextUtils.isEmpty(names)) {
                names = names + ", " + ts.getTax2Name();
            } else {
                names = ts.getTax2Name();
            }
        }

        if (tax3Id == 3) {
            if (!TextUtils.isEmpty(names)) {
                names = names + ", " + ts.getTax3Name();
            } else {
                names = ts.getTax3Name();
            }
        }
        editText.setText(names);
    }

    /**
     * Copies every chip, both colors and every typed field into item; values set by pickers
     * (category, course, department, location, printers, displays, taxes, modifiers, notes, image)
     * are already in item and are not touched here. It does no validation; saveItem and
     * duplicateItem run validateForm first, while hasChanges does not.
     */
    private void fillItemFromForm() {
        item.setAskPrice(askPriceChip.isChecked());
        item.setAskQuantity(askQuantityChip.isChecked());
        item.setStopSale(stopSaleChip.isChecked());
        item.setScale(scaleChip.isChecked());
        item.setKitchenNoteMust(kitchenNoteMustChip.isChecked());
        item.setModifierPopup(modifierPopupChip.isChecked());
        item.setDiscountable(discountableChip.isChecked());
        item.setHideInfo(hideInfoChip.isChecked());
        item.setDisplayItemNumber(displayItemNumChip.isChecked());
        item.setDisplayPicture(displayPictureChip.isChecked());
        item.setCustomerApp(customerAppChip.isChecked());
        item.setLocalPrinter(localPrinterCheckBox.isChecked());
        item.setBackground(background);
        item.setFontColor(fontColor);

        String name = nameEdit.getText().toString();
        item.setName(name);
        String desc = descriptionEdit.getText().toString();
        item.setDescription(desc);
        String kitchenName = kitchenNameEdit.getText().toString();
        item.setKitchenItemName(kitchenName);
        // Each numeric field goes through DoubleParser, so the stored number for blank or
        // unparsable text is whatever that parser returns for it.
        double price = DoubleParser.parse(priceEdit.getText().toString());
        item.setPrice(price);

        double mPrice1 = DoubleParser.parse(memberPrice1Edit.getText().toString());
        item.setMemberPrice1(mPrice1);

        double mPrice2 = DoubleParser.parse(memberPrice2Edit.getText().toString());
        item.setMemberPrice2(mPrice2);

        double mPrice3 = DoubleParser.parse(memberPrice3Edit.getText().toString());
        item.setMemberPrice3(mPrice3);

        double cost = DoubleParser.parse(costEdit.getText().toString());
        item.setCost(cost);
        double qty = DoubleParser.parse(qtyEdit.getText().toString());
        item.setQty(qty);
        double warnLevel = DoubleParser.parse(warnQtyEdit.getText().toString());
        item.setWarnQty(warnLevel);
        double takeoutPrice = DoubleParser.parse(takeOutPriceEdit.getText().toString());
        item.setTakeOutPrice(takeoutPrice);
        double devPrice = DoubleParser.parse(deliveryPriceEdit.getText().toString());
        item.setDeliveryPrice(devPrice);

        String number = itemNumEdit.getText().toString();
        item.setBarCode1(number);
        item.setEnable(enableSwitch.isChecked());
    }

    /**
     * Reverse of fillItemFromForm plus the picker fields, whose ids are turned back into names
     * through the activity's lists. It must run after background and fontColor are set, as
     * loadItem does, because the color widgets read those fields rather than the item.
     */
    private void showItemInForm() {
        String name = item.getName();
        nameEdit.setText(name);
        // Starts with the default category's name and switches to the category whose id matches
        // the item; when none matches, the default name shows while the item's category id stays
        // unchanged.
        String categoryName = activity.getDefaultCategory().getName();
        for (Category category : activity.getCategories()) {
            if (category.getId() == item.getCategoryId()) {
                categoryName = category.getName();
            }
        }
        categoryEdit.setText(categoryName);
        // Location is shown only in edition 1, the only edition in which locations is loaded.
        if (appConfig.getEdition() == 1) {
            String location = OrderItemListUtils.getLocationName(item.getLocationId(), locations);
            locationEdit.setText(location);
        }

        String kitchenName = item.getKitchenItemName();
        kitchenNameEdit.setText(kitchenName);

        String price = NumberFormatter.format(item.getPrice(), decimalPlaces);
        priceEdit.setText(price);

        String mP1 = NumberFormatter.format(item.getMemberPrice1(), decimalPlaces);
        memberPrice1Edit.setText(mP1);
        String mP2 = NumberFormatter.format(item.getMemberPrice2(), decimalPlaces);
        memberPrice2Edit.setText(mP2);
        String mP3 = NumberFormatter.format(item.getMemberPrice3(), decimalPlaces);
        memberPrice3Edit.setText(mP3);

        askPriceChip.setChecked(item.isAskPrice());
        askQuantityChip.setChecked(item.isAskQuantity());
        scaleChip.setChecked(item.isScale());
        // Runs after the scale chip is set so the price fields match the item's scale flag from
        // the start.
        updatePriceFieldsEnabled();

        localPrinterCheckBox.setChecked(item.isLocalPrinter());
        // The local printer option is hidden here whatever its checked state.
        localPrinterCheckBox.setVisibility(View.GONE);

        stopSaleChip.setChecked(item.getStopSale());
        kitchenNoteMustChip.setChecked(item.isKitchenNoteMust());
        modifierPopupChip.setChecked(item.isModifierPopup());
        discountableChip.setChecked(item.isDiscountable());
        hideInfoChip.setChecked(item.isHideInfo());
        displayItemNumChip.setChecked(item.isDisplayItemNumber());
        displayPictureChip.setChecked(item.isDisplayPicture());
        customerAppChip.setChecked(item.isCustomerApp());
        String cost = NumberFormatter.format(item.getCost(), decimalPlaces);
        costEdit.setText(cost);

        String takeoutPrice = NumberFormatter.format(item.getTakeOutPrice(), decimalPlaces);
        takeOutPriceEdit.setText(takeoutPrice);
        String devPrice = NumberFormatter.format(item.getDeliveryPrice(), decimalPlaces);
        deliveryPriceEdit.setText(devPrice);

        // Quantities use two decimal places whatever the currency setting, while prices and cost
        // use decimalPlaces.
        String qty = NumberFormatter.format(item.getQty(), 2);
        qtyEdit.setText(qty);
        String warnQty = NumberFormatter.format(item.getWarnQty(), 2);
        warnQtyEdit.setText(warnQty);

        String num = item.getBarCode1();
        itemNumEdit.setText(num);

        enableSwitch.setChecked(item.isEnable());

        String description = item.getDescription();
        descriptionEdit.setText(description);

        String printerName = getPrinterNames(item.getPrinterIds());
        printerEdit.setText(printerName);

        String kitchenDisplayNames = getKitchenDisplayNames(item.getKitchenDisplayIds());
        kitchenDisplayEdit.setText(kitchenDisplayNames);

        showTaxNames(item.getTax1Id(), item.getTax2Id(), item.getTax3Id(),
                taxSettings, taxEdit);
        showTaxNames(item.getTakeoutTax1Id(), item.getTakeoutTax2Id(),
                item.getTakeoutTax3Id(), taxSettings, takeoutTaxEdit);

        String modifierDisplay;
        // Modifier names come from ListUtils with the activity's modifier group list; an empty id
        // string shows the no-modifier label.
        if (!TextUtils.isEmpty(item.getModifierGroupIds())) {
            modifierDisplay = ListUtils
                    .getModifierGroupNames(item.getModifierGroupIds(), activity
                            .getModifierGroupList());
        } else {
            modifierDisplay = getString(R.string.lbNoModifier);
        }
        modifierEdit.setText(modifierDisplay);

        String kitchenNotesDisplay = getKitchenNoteNames(item.getKitchenNoteGroupIds());
        kitchenNoteEdit.setText(kitchenNotesDisplay);

        // display item image
        byte[] img = item.getImage();
        // Stored image bytes are decoded for display; with no image the camera icon shows, the
        // same icon the image menu's delete option restores.
        if (img != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
            itemImageView.setImageBitmap(bitmap);
        } else {
            itemImageView.setImageResource(R.drawable.ic_camera);
        }
        // for color
        // set colors in button and label
        backgroundButton.setBackgroundColor(ColorParser.parse(background));
        fontColorButton.setBackgroundColor(ColorParser.parse(fontColor));
        // set colors in preview button
        previewButton.setBackgroundColor(ColorParser.parse(background));
        previewButton.setTextColor(ColorParser.parse(fontColor));
        // show color values in labels
        fontLabel.setText(fontColor);
        backgroundLabel.setText(background);

        if (item.getCourseId() == 0) {
            courseEdit.setText(R.string.lbSameCategory);
        } else {
            // Looks the course up by id in the activity's course map, so a nonzero course id must
            // be a key there for getName to be reached.
            String courseName = activity.getCourses().get(item.getCourseId()).getName();
            courseEdit.setText(courseName);
        }

        // A department id of 0 leaves the department field's text as it was.
        if (item.getDepartmentId() != 0) {
            departmentEdit.setText(OrderItemListUtils.getDepartmentName(activity.getDepartments(),
                    item.getDepartmentId()));
        }
    }

    /**
     * Popup over the image with camera, gallery and delete options, the delete option being
     * removed when there is no image. The activity starts the camera and picker, so their results
     * are delivered to the activity.
     */
    private void showImageMenu() {
        PopupMenu popup = new PopupMenu(activity, itemImageView);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(resourceUtil) {
            @Override
            protected void onMenuItemSelected(MenuItem item) {
                // Camera path: without the camera permission only the permission request with code
                // 200 is made and no picture is taken on this click; with it, an image capture
                // intent starts with request code 301. Devices without a camera get a toast.
                if (item.getItemId() == R.id.menuAdd) {
                    if (CameraChecker.isAvailable()) {
                        if (ContextCompat
                                .checkSelfPermission(activity,
                                        Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            // App doesnt have camera permission.
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CAMERA},
                                    200);
                        } else {
                            // Open camera for picture.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            activity.startActivityForResult(intent, 301);
                        }
                    } else {
                        // show warning message
                        Toast.makeText(activity, R.string.lbNoCamera, Toast.LENGTH_LONG).show();
                    }
                } else if (item.getItemId() == R.id.menuUpdate) {
                    // Crop.pickImage opens an image picker from the activity; cropImage is the
                    // separate cropping step.
                    Crop.pickImage(activity);
                } else if (item.getItemId() == R.id.menuDelete) {
                    // The callback's item parameter is the menu entry and shadows the field, hence
                    // the qualified name; the cleared image is stored with the next save.
                    ItemEditFragment.this.item.setImage(null);
                    itemImageView.setImageResource(R.drawable.ic_camera);
                }

            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        inflater.inflate(R.menu.popup_mgr_item_edit_image, menu);
        if (item.getImage() == null) {
            menu.removeItem(R.id.menuDelete);
        }
        popup.show();
    }

    /**
     * Checks required fields in a fixed order and marks only the first empty one with focus and an
     * error. An empty name, price, cost or item number (the last only while the
     * display-item-number chip is on) sets valid to false and falls through; an empty category or
     * member price returns false at once and skips the rest. Then a required kitchen note with no
     * groups, or a required modifier popup with no groups, each add an error and fail.
     */
    private boolean validateForm() {
        String name = nameEdit.getText().toString();
        String category = categoryEdit.getText().toString();
        String priceString = priceEdit.getText().toString();
        String memberPriceOneString = memberPrice1Edit.getText().toString();
        String memberPriceTwoString = memberPrice2Edit.getText().toString();
        String memberPriceThreeString = memberPrice3Edit.getText().toString();
        String costString = costEdit.getText().toString();
        String itemNumberString = itemNumEdit.getText().toString();

        boolean valid = true;
        if (TextUtils.isEmpty(name)) {
            nameEdit.requestFocus();
            nameEdit.setError(getString(R.string.errorEmpty));
            valid = false;
        } else if (TextUtils.isEmpty(category)) {
            categoryEdit.requestFocus();
            categoryEdit.setError(getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(priceString)) {
            priceEdit.requestFocus();
            priceEdit.setError(getString(R.string.errorEmpty));
            valid = false;
        } else if (TextUtils.isEmpty(memberPriceOneString)) {
            memberPrice1Edit.requestFocus();
            memberPrice1Edit.setError(getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(memberPriceTwoString)) {
            memberPrice2Edit.requestFocus();
            memberPrice2Edit.setError(getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(memberPriceThreeString)) {
            memberPrice3Edit.requestFocus();
            memberPrice3Edit.setError(getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(costString)) {
            costEdit.requestFocus();
            costEdit.setError(getString(R.string.errorEmpty));
            valid = false;
        } else if (TextUtils.isEmpty(itemNumberString) && displayItemNumChip.isChecked()) {
            itemNumEdit.requestFocus();
            itemNumEdit.setError(getString(R.string.errorEmpty));
            valid = false;
        } else {
            valid = true;
        }
        if (kitchenNoteMustChip.isChecked() && TextUtils
                .isEmpty(item.getKitchenNoteGroupIds())) {
            kitchenNoteEdit.setError(getString(R.string.lbNoKitchenNote));
            valid = false;
        }

        if (modifierPopupChip.isChecked() && TextUtils
                .isEmpty(item.getModifierGroupIds())) {
            modifierEdit.setError(null);
            modifierEdit.setError(getString(R.string.lbNoModifier));
            valid = false;
        }
        return valid;
    }

    /**
     * Crops the image to the size of an item grid cell.
     *
     * @param source Uri to the source image for cropping.
     */
    public void cropImage(Uri source) {
        // The crop output goes to one fixed cache file, so each crop replaces the previous one;
        // onCropResult reads the same path back.
        Uri destUri = Uri.fromFile(new File(activity.getCacheDir().getPath() + "//cropImage.jpg"));

        // Aspect ratio and maximum size are the grid cell's width and height dimensions, cast to
        // int.
        int dimension = (int) resourceUtil.getDimension(R.dimen.item_grid_column_height);
        int dimension1 = (int) resourceUtil.getDimension(R.dimen.item_grid_column_width);

        Crop
                .of(source, destUri)
                .withAspect(dimension1, dimension)
                .withMaxSize(dimension1, dimension)
                .start(activity);
    }

    /**
     * After crop image activity result.
     *
     * @param resultCode result code of the crop activity
     * @param result     result intent of the crop activity
     */
    public void onCropResult(int resultCode, Intent result) {
        // On RESULT_OK the cropped file is read from the cache path cropImage wrote to; a null
        // read changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            try {
                String dir = activity.getCacheDir().getPath() + "//cropImage.jpg";
                byte[] fileBytes = FileUtils.readBytes(dir);
                if (fileBytes != null) {
                    // reject images larger than 65535 bytes
                    if (fileBytes.length > 65535) {
                        // The size shown is whole kilobytes by integer division: 80,000 bytes
                        // shows "80KB", and a rejected 65,900-byte image shows "65KB".
                        String error = String
                                .format(getString(R.string.msgErrorImageSize), fileBytes.length / 1000 + "KB");
                        Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                    } else {
                        item.setImage(fileBytes);
                        Bitmap bitmap = BitmapFactory
                                .decodeByteArray(fileBytes, 0, fileBytes.length);
                        itemImageView.setImageBitmap(bitmap);
                    }
                }
            } catch (IOException e) {
                // A read failure is logged and reported with a toast, and the item keeps its
                // previous image.
                ErrorLogger.log(e);
                Toast.makeText(activity, R.string.errorLoadImageFile, Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == 404) {
            // Result code 404 carries the crop error in the result intent, which Crop.getError
            // extracts for the toast; other result codes are ignored.
            Throwable error = Crop.getError(result);
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the form into item first, so calling this changes the working item, and then compares
     * it with the clone taken in loadItem using Item.equals. Picker choices were written into item
     * already, so they count as changes as well.
     */
    public boolean hasChanges() {
        fillItemFromForm();
        return !originalItem.equals(item);
    }

    /**
     * Null starts a new item with enable and discountable on, the default colors and category, the
     * first department if any and, in edition 1, the first location, and hides delete and
     * duplicate. A non-null item is edited in place and takes its colors from itself. The views
     * from onCreateView must exist before this runs.
     */
    public void loadItem(Item out) {
        if (out == null) {
            item = new Item();
            item.setEnable(true);
            item.setDiscountable(true);
            background = defaultBackground;
            fontColor = defaultFontColor;
            // set default department
            List<Department> departments = activity.getDepartments();
            if (departments.size() > 0) {
                item.setDepartmentId(departments.get(0).getId());
            }
            item.setCategoryId(activity.getDefaultCategory().getId());
            item.setBackground(defaultBackground);
            item.setFontColor(defaultFontColor);
            if (appConfig.getEdition() == 1 && locations.size() > 0) {
                item.setLocationId((int) locations.get(0).getId());
            }
            deleteButton.setVisibility(View.GONE);
            duplicateButton.setVisibility(View.GONE);
        } else {
            item = out;
            background = item.getBackground();
            fontColor = item.getFontColor();

            deleteButton.setVisibility(View.VISIBLE);
            duplicateButton.setVisibility(View.VISIBLE);
        }
        // Slot i is on only when its id equals i + 1; an item with tax ids 1, 0 and 3 gives [true,
        // false, true].
        taxChecked = new boolean[]{item
                .getTax1Id() == 1, item.getTax2Id() == 2,
                item.getTax3Id() == 3};
        takeoutTaxChecked = new boolean[]{item
                .getTakeoutTax1Id() == 1, item
                .getTakeoutTax2Id() == 2, item
                .getTakeoutTax3Id() == 3};
        showItemInForm();
        // The clone is taken after the form is filled and becomes the baseline hasChanges compares
        // against.
        originalItem = item.clone();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the views exist by the time loadItem fills them below.
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.prefItemTitle);
        defaultBackground = getString(R.color.white);
        defaultFontColor = getString(R.color.black);
        printerNames = activity.getPrinterNames();
        printerIds = activity.getPrinterIds();
        // Keeps only the tax names that are set, in slot order, the same filtering taxSlots
        // repeats whenever a tax dialog opens.
        List<String> listNames = new ArrayList<>();
        if (!TextUtils.isEmpty(taxSettings.getTax1Name())) {
            listNames.add(taxSettings.getTax1Name());
        }
        if (!TextUtils.isEmpty(taxSettings.getTax2Name())) {
            listNames.add(taxSettings.getTax2Name());
        }
        if (!TextUtils.isEmpty(taxSettings.getTax3Name())) {
            listNames.add(taxSettings.getTax3Name());
        }
        taxNames = listNames.toArray(new String[listNames.size()]);
        // get location list
        if (appConfig.getEdition() == 1) {
            locations = activity.getLocations();
        }

        // get editing item
        itemService = activity.getItemService();
        // localId is 0 when no argument was given; a nonzero id goes to itemService.load, and the
        // form is filled here only for a new item, otherwise when loadItem is called with an item.
        if (localId != 0) {
            itemService.load(localId);
        } else {
            loadItem(null);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // Casting ties the fragment to MgrItemActivity; any other host throws ClassCastException
        // here.
        this.activity = (MgrItemActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {

        // The base class sees every click first; views that match no branch below do nothing more
        // here.
        super.onClick(view);

        if (view == backgroundButton) {
            pickBackgroundColor();
        } else if (view == fontColorButton) {
            pickFontColor();
        } else if (view == defaultColorButton) {
            resetColors();
        } else if (view == saveButton) {
            saveItem();
        } else if (view == deleteButton) {
            confirmDelete();
        } else if (view == locationEdit) {
            chooseLocation();
        } else if (view == duplicateButton) {
            duplicateItem();
        } else if (view == priceAddButton) {
            // The plus and minus buttons step their field using the currency's decimal places;
            // cost, warning quantity and the member prices use decrementFloor rather than
            // decrement.
            EditTextStepper.increment(priceEdit, decimalPlaces);
        } else if (view == priceSubtractButton) {
            EditTextStepper.decrement(priceEdit, decimalPlaces);
        } else if (view == costAddButton) {
            EditTextStepper.increment(costEdit, decimalPlaces);
        } else if (view == costSubtractButton) {
            EditTextStepper.decrementFloor(costEdit, decimalPlaces);
        } else if (view == takeOutAddButton) {
            EditTextStepper.increment(takeOutPriceEdit, decimalPlaces);
        } else if (view == takeOutSubtractButton) {
            EditTextStepper.decrement(takeOutPriceEdit, decimalPlaces);
        } else if (view == deliveryAddButton) {
            EditTextStepper.increment(deliveryPriceEdit, decimalPlaces);
        } else if (view == deliverySubtractButton) {
            EditTextStepper.decrement(deliveryPriceEdit, decimalPlaces);
        } else if (view == qtyAddButton) {
            EditTextStepper.increment(qtyEdit, decimalPlaces);
        } else if (view == qtySubtractButton) {
            EditTextStepper.decrement(qtyEdit, decimalPlaces);
        } else if (view == warnQtyAddButton) {
            EditTextStepper.increment(warnQtyEdit, decimalPlaces);
        } else if (view == warnQtySubtractButton) {
            EditTextStepper.decrementFloor(warnQtyEdit, decimalPlaces);
        } else if (view == printerEdit) {
            choosePrinter();
        } else if (view == kitchenDisplayEdit) {
            chooseKitchenDisplay();
        } else if (view == categoryEdit) {
            chooseCategory();
        } else if (view == taxEdit) {
            chooseTax();
        } else if (view == takeoutTaxEdit) {
            chooseTakeoutTax();
        } else if (view == modifierEdit) {
            // The modifier list is built from the item and all groups only on the first click;
            // later clicks reuse it with its picked flags.
            if (modifierGroups == null) {
                modifierGroups = ListUtils.buildModifierGroups(item,
                        activity.getAllModifierGroups());
            }
            ModifierGroupDialog modifierGroupDialog = new ModifierGroupDialog(activity, modifierGroups);
            modifierGroupDialog.setTitle(getString(R.string.prefSelectModifierGroup));
            modifierGroupDialog.setListener(new BaseListDialog.OnListSelectedListener<List<ModifierGroup>>() {
                @Override
                public void onSelected(List<ModifierGroup> list) {
                    // Shows the fragment's own modifierGroups list, whose picked flags are what
                    // showModifierGroups reads.
                    showModifierGroups(modifierGroups);
                }
            });
            modifierGroupDialog.show();
        } else if (view == kitchenNoteEdit) {
            // The dialog receives the item itself, and its resulting list goes to
            // showKitchenNotes, which stores the note ids.
            KitchenNoteGroupDialog kitchenNoteGroupDialog = new KitchenNoteGroupDialog(activity,
                    activity.getKitchenNoteGroups(), item);
            kitchenNoteGroupDialog.setTitle(getString(R.string.prefSelectKitchenNoteGroup));
            kitchenNoteGroupDialog
                    .setListener(new BaseListDialog.OnListSelectedListener<List<KitchenNote>>() {
                        @Override
                        public void onSelected(List<KitchenNote> list) {
                            showKitchenNotes(list);
                        }
                    });
            kitchenNoteGroupDialog.show();
        } else if (view == itemImageView) {
            showImageMenu();
        } else if (view == scaleChip) {
            updatePriceFieldsEnabled();
        } else if (view == localPrinterCheckBox) {
            // Checking local printer disables the printer field; unchecking enables it again.
            if (localPrinterCheckBox.isChecked()) {
                printerEdit.setEnabled(false);
            } else {
                printerEdit.setEnabled(true);
            }
        } else if (view == priceOneAddButton) {
            EditTextStepper.increment(memberPrice1Edit, decimalPlaces);
        } else if (view == priceOneSubtractButton) {
            EditTextStepper.decrementFloor(memberPrice1Edit, decimalPlaces);
        } else if (view == priceTwoAddButton) {
            EditTextStepper.increment(memberPrice2Edit, decimalPlaces);
        } else if (view == priceTwoSubtractButton) {
            EditTextStepper.decrementFloor(memberPrice2Edit, decimalPlaces);
        } else if (view == priceThreeAddButton) {
            EditTextStepper.increment(memberPrice3Edit, decimalPlaces);
        } else if (view == priceThreeSubtractButton) {
            EditTextStepper.decrementFloor(memberPrice3Edit, decimalPlaces);
        } else if (view == courseEdit) {
            chooseCourse();
        } else if (view == departmentEdit) {
            chooseDepartment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options menu callbacks are enabled here so onCreateOptionsMenu can hide the host's
        // actions.
        setHasOptionsMenu(true);
        Bundle b = this.getArguments();
        if (b != null) {
            // Bundle.getLong gives 0 when the key is absent, which onActivityCreated treats as a
            // new item.
            localId = b.getLong("localId");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When the activity is not editable, its management actions are hidden. The menu comes
        // from the activity, and each id must be present in it, since findItem returns null for a
        // missing id.
        if (!activity.isEditable()) {
            menu.findItem(R.id.menu_add).setVisible(false);
            menu.findItem(R.id.menu_kitchen_printer).setVisible(false);
            menu.findItem(R.id.menu_kitchen_display).setVisible(false);
            menu.findItem(R.id.menu_tax).setVisible(false);
            menu.findItem(R.id.menu_takeout_tax).setVisible(false);
            menu.findItem(R.id.menu_delete_all).setVisible(false);
            menu.findItem(R.id.menu_export).setVisible(false);
            menu.findItem(R.id.menu_modifier).setVisible(false);
            menu.findItem(R.id.menu_kitchenNote).setVisible(false);
            menu.findItem(R.id.menu_department).setVisible(false);
            menu.findItem(R.id.menu_import).setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout and wires each clickable view to this fragment's onClick; rows are
        // then hidden by tax setting, edition, feature and permission, and price inputs are
        // limited at the end.
        View root = inflater.inflate(R.layout.fragment_mgr_item_edit, container, false);
        // item price input
        priceAddButton = root.findViewById(R.id.addNumber);
        priceAddButton.setOnClickListener(this);
        priceSubtractButton = root.findViewById(R.id.subtractNumber);
        priceSubtractButton.setOnClickListener(this);
        // item cost input
        costAddButton = root.findViewById(R.id.costAddNumber);
        costAddButton.setOnClickListener(this);
        costSubtractButton = root.findViewById(R.id.costSubtractNumber);
        costSubtractButton.setOnClickListener(this);
        // item takeout price input
        takeOutAddButton = root
                .findViewById(R.id.takeOutAddNumber);
        takeOutAddButton.setOnClickListener(this);
        takeOutSubtractButton = root
                .findViewById(R.id.takeOutSubtractNumber);
        takeOutSubtractButton.setOnClickListener(this);
        deliverySubtractButton = root
                .findViewById(R.id.deliverySubtractNumber);
        deliverySubtractButton.setOnClickListener(this);
        deliveryAddButton = root.findViewById(R.id.deliveryAddNumber);
        deliveryAddButton.setOnClickListener(this);
        // item quantity input
        qtyAddButton = root.findViewById(R.id.qtyAddNumber);
        qtyAddButton.setOnClickListener(this);
        qtySubtractButton = root.findViewById(R.id.qtySubtractNumber);
        qtySubtractButton.setOnClickListener(this);

        warnQtyAddButton = root.findViewById(R.id.warnQtyAddNumber);
        warnQtyAddButton.setOnClickListener(this);
        warnQtySubtractButton = root.findViewById(R.id.warnQtySubtractNumber);
        warnQtySubtractButton.setOnClickListener(this);
        // color
        backgroundLabel = root.findViewById(R.id.tvBackground);
        fontLabel = root.findViewById(R.id.tvFont);
        backgroundButton = root.findViewById(R.id.btnBackground);
        backgroundButton.setOnClickListener(this);
        fontColorButton = root.findViewById(R.id.btnFontColor);
        fontColorButton.setOnClickListener(this);
        previewButton = root.findViewById(R.id.btnPreview);
        defaultColorButton = root.findViewById(R.id.btnColorDefault);
        defaultColorButton.setOnClickListener(this);
        // bottom buttons
        saveButton = root.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        deleteButton = root.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        duplicateButton = root.findViewById(R.id.btnDuplicate);
        duplicateButton.setOnClickListener(this);
        // other fields
        nameEdit = root.findViewById(R.id.etItemName);
        categoryEdit = root.findViewById(R.id.etItemCategory);
        categoryEdit.setOnClickListener(this);
        kitchenNameEdit = root.findViewById(R.id.etKitchenName);
        priceEdit = root.findViewById(R.id.etPrice);
        costEdit = root.findViewById(R.id.etCost);
        takeOutPriceEdit = root.findViewById(R.id.etTakeOutPrice);
        deliveryPriceEdit = root.findViewById(R.id.etDeliveryPrice);

        itemNumEdit = root.findViewById(R.id.etItemNum);
        // Only the item number field gets the Enter-key listener.
        itemNumEdit.setOnEditorActionListener(new EnterKeyListener());

        printerEdit = root.findViewById(R.id.etPrinter);
        printerEdit.setOnClickListener(this);

        localPrinterCheckBox = root.findViewById(R.id.cbLocalPrinter);
        localPrinterCheckBox.setOnClickListener(this);

        kitchenDisplayEdit = root.findViewById(R.id.etKitchenDisplay);
        kitchenDisplayEdit.setOnClickListener(this);

        taxEdit = root.findViewById(R.id.etTax);
        taxEdit.setOnClickListener(this);
        takeoutTaxEdit = root.findViewById(R.id.etTakeoutTax);
        takeoutTaxEdit.setOnClickListener(this);
        modifierEdit = root.findViewById(R.id.etModifier);
        modifierEdit.setOnClickListener(this);
        descriptionEdit = root.findViewById(R.id.etDescription);

        kitchenNoteEdit = root.findViewById(R.id.etKitchenNote);
        kitchenNoteEdit.setOnClickListener(this);

        askPriceChip = root.findViewById(R.id.chipAskPrice);
        askQuantityChip = root.findViewById(R.id.chipAskQuantity);
        scaleChip = root.findViewById(R.id.chipScale);
        scaleChip.setOnClickListener(this);
        stopSaleChip = root.findViewById(R.id.chipStopSale);
        stopSaleChip.setOnClickListener(this);
        itemImageView = root.findViewById(R.id.ivItemImage);
        itemImageView.setOnClickListener(this);
        kitchenNoteMustChip = root.findViewById(R.id.chipKitchenNoteMust);
        modifierPopupChip = root.findViewById(R.id.chipModifierPopup);
        discountableChip = root.findViewById(R.id.chipDiscountable);
        customerAppChip = root.findViewById(R.id.chipCustomerApp);
        hideInfoChip = root.findViewById(R.id.chipHideInfo);
        displayItemNumChip = root.findViewById(R.id.chipDisplayItemNum);
        displayPictureChip = root.findViewById(R.id.chipDisplayItemImage);

        memberPrice1Edit = root.findViewById(R.id.etMemberPrice1);
        memberPrice2Edit = root.findViewById(R.id.etMemberPrice2);
        memberPrice3Edit = root.findViewById(R.id.etMemberPrice3);
        courseEdit = root.findViewById(R.id.etItemCourse);
        courseEdit.setOnClickListener(this);
        departmentEdit = root.findViewById(R.id.etItemDepartment);
        departmentEdit.setOnClickListener(this);

        priceOneAddButton = root
                .findViewById(R.id.priceOneAddNumber);
        priceOneAddButton.setOnClickListener(this);

        priceTwoAddButton = root
                .findViewById(R.id.priceTwoAddNumber);
        priceTwoAddButton.setOnClickListener(this);

        priceThreeAddButton = root
                .findViewById(R.id.priceThreeAddNumber);
        priceThreeAddButton.setOnClickListener(this);

        priceOneSubtractButton = root
                .findViewById(R.id.priceOneSubtractNumber);
        priceOneSubtractButton.setOnClickListener(this);

        priceTwoSubtractButton = root
                .findViewById(R.id.priceTwoSubtractNumber);
        priceTwoSubtractButton.setOnClickListener(this);

        priceThreeSubtractButton = root
                .findViewById(R.id.priceThreeSubtractNumber);
        priceThreeSubtractButton.setOnClickListener(this);

        enableSwitch = root.findViewById(R.id.cbEnable);
        // Keeps the switch label in step with its state; this also runs when showItemInForm sets a
        // checked state different from the current one.
        enableSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            enableSwitch.setText(R.string.enable);
                        } else {
                            enableSwitch.setText(R.string.disable);
                        }
                    }
                });

        qtyEdit = root.findViewById(R.id.etQty);
        warnQtyEdit = root.findViewById(R.id.etWarnQty);
        locationEdit = root.findViewById(R.id.etLocation);

        // Both tax rows are hidden when taxes are disabled, though loadItem still computes the tax
        // flags.
        if (!taxSettings.isTaxEnable()) {
            root.findViewById(R.id.rowTax).setVisibility(View.GONE);
            root.findViewById(R.id.rowTakeoutTax).setVisibility(View.GONE);
        }
        // rows that depend on the edition
        TableRow costRow = root.findViewById(R.id.trCost);
        TableRow qtyRow = root.findViewById(R.id.trQty);
        TableRow warnQtyRow = root.findViewById(R.id.trWarnQty);
        TableRow descRow = root.findViewById(R.id.trDescription);
        TableRow inventoryMsgRow = root
                .findViewById(R.id.tInventoryManagerMsg);
        TableRow locationRow = root
                .findViewById(R.id.rowLocation);

        // Edition 1 keeps cost and quantity visible but not editable and removes their steppers,
        // and shows the inventory message and the location row; a restriction on permission code
        // 1022 hides both rows again.
        if (appConfig.getEdition() == 1) {
            costEdit.setEnabled(false);
            qtyEdit.setEnabled(false);
            costSubtractButton.setVisibility(View.GONE);
            costAddButton.setVisibility(View.GONE);
            qtySubtractButton.setVisibility(View.GONE);
            qtyAddButton.setVisibility(View.GONE);
            inventoryMsgRow.setVisibility(View.VISIBLE);
            // for location
            locationRow.setVisibility(View.VISIBLE);
            locationEdit.setOnClickListener(this);
            if (PermissionChecker.isRestricted(1022)) {
                locationRow.setVisibility(View.GONE);
                inventoryMsgRow.setVisibility(View.GONE);
            }
        } else {
            locationRow.setVisibility(View.GONE);
            inventoryMsgRow.setVisibility(View.GONE);
        }
        // Edition 2 hides cost, quantity, warning quantity, stop-sale and location, and shows the
        // inventory message.
        if (appConfig.getEdition() == 2) {
            costRow.setVisibility(View.GONE);
            qtyRow.setVisibility(View.GONE);
            warnQtyRow.setVisibility(View.GONE);
            stopSaleChip.setVisibility(View.GONE);
            locationRow.setVisibility(View.GONE);
            inventoryMsgRow.setVisibility(View.VISIBLE);
        }

        // Edition 0 hides stop-sale and warning quantity only in simple mode, and hides location
        // and the inventory message in any mode.
        if (appConfig.getEdition() == 0) {
            if (appConfig.isSimpleMode()) {
                stopSaleChip.setVisibility(View.GONE);
                warnQtyRow.setVisibility(View.GONE);
            }

            locationRow.setVisibility(View.GONE);
            inventoryMsgRow.setVisibility(View.GONE);
        }

        // When feature 11201 is enabled, the three member price inputs are hidden.
        if (featureChecker.isEnabled(11201)) {
            root.findViewById(R.id.layMemberPrice1).setVisibility(View.GONE);
            root.findViewById(R.id.layMemberPrice2).setVisibility(View.GONE);
            root.findViewById(R.id.layMemberPrice3).setVisibility(View.GONE);
        }

        // A restriction on permission code 1002 hides the delivery price and relabels the shared
        // tax caption with the takeout tax text.
        if (PermissionChecker.isRestricted(1002)) {
            root.findViewById(R.id.layDeliveryPrice).setVisibility(View.GONE);
            ((TextView) root.findViewById(R.id.tvDeliveryTakeoutTax))
                    .setText(getString(R.string.menuTakeoutTax));
        }

        // The course row is hidden when the configuration has no courses.
        if (!appConfig.hasCourses()) {
            root.findViewById(R.id.trCourse).setVisibility(View.GONE);
        }

        // The department row, customer app chip and description row are hidden whatever the
        // settings; their values still load into the form and are still copied into the item.
        root.findViewById(R.id.trDepartment).setVisibility(View.GONE);

        // hide customer app option
        customerAppChip.setVisibility(View.GONE);
        descRow.setVisibility(View.GONE);
        descRow.setVisibility(View.GONE);

        // Price, member price, takeout, delivery and cost inputs accept at most 13 characters, and
        // DecimalInputFilter applies the currency's decimal places; the quantity fields get no
        // filter here.
        priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});

        memberPrice1Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});

        memberPrice2Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});

        memberPrice3Edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});

        takeOutPriceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});

        deliveryPriceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});

        costEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});

        return root;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
