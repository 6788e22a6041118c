/*
 * Edits one promotion discount in a form and saves, copies or deletes it through the host's
 * PromotionDiscountService. The fragment gets the host in onAttach and the service, weekday labels
 * and preference keys in onActivityCreated. Subclasses then call initViews, setPromotion and
 * updateViews. Field listeners write dates, times, discount type and day chips into the working
 * promotion or the day map, and updatePromotionFromForm copies the remaining text and check fields
 * in. Save and duplicate go through the subclass's canSave, and findConflictMessage and
 * hasCommonDay find clashes with other enabled promotions.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.MgrItemPickerActivity;
import com.dormevo.restpos.PosActivity;
import com.dormevo.retail.pos.st.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.date.DateFormatter;
import util.DateUtil;
import dialog.AlertDialogBuilder;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import filter.DecimalInputFilter;
import helper.ItemIdUtil;
import service.PromotionDiscountService;
import util.DatePickerHelper;
import util.DateTimeUtils;
import util.DoubleParser;
import util.NumberFormatter;
import util.TimePickerHelper;

/**
 * Subclasses give the promotion type, the load hook and the save and delete rules; the rest of the
 * form is shared here.
 */
public abstract class BasePromotionDiscountFragment extends BaseFragment2 {

    /**
     * Taken from the host in onActivityCreated; every insert, update and delete in this class goes
     * through it.
     */
    private PromotionDiscountService promotionService;
    PosActivity hostActivity;
    /**
     * Working promotion that the form edits and that save, duplicate and delete pass to the
     * service.
     */
    PromotionDiscount promotion;
    /**
     * Clone taken at the end of setPromotion, after onPromotionLoaded has run.
     */
    PromotionDiscount originalPromotion;
    private String todayDate;
    /**
     * Seven keys in Sunday to Saturday order, matching dayFlags and the setter order in
     * updatePromotionFromForm.
     */
    private String[] dayPrefKeys;
    /**
     * Weekday flags read from the promotion in setPromotion, used only to set the chips' first
     * checked state.
     */
    private Boolean[] dayFlags;
    /**
     * Live day selection keyed by dayPrefKeys; chip listeners write to it and
     * updatePromotionFromForm reads it.
     */
    private Map<String, Boolean> dayFlagMap;
    private String[] dayLabels;
    private LayoutInflater inflater;

    private EditText nameInput;
    private ChipGroup dayChipGroup;
    private EditText startDateInput;
    private EditText endDateInput;
    private EditText startTimeInput;
    private EditText endTimeInput;
    private EditText amountInput;
    private TabLayout tabLayout;

    private SwitchCompat enableSwitch;
    private CheckBox customerAppCheckBox;
    EditText itemInput;
    private Button chooseItemButton;
    private Button saveButton;
    private Button deleteButton;
    private Button duplicateButton;
    /**
     * Promotion type given to promotions built by setPromotion when it is passed null.
     */
    int promotionType;
    /**
     * Must be set before initViews, since every view lookup goes through it.
     */
    View rootView;

    /**
     * Position 0 stores the chosen date as the start date and 1 as the end date; any other
     * position only updates the text. The promotion keeps the picker's raw string and the field
     * shows it in dateFormat.
     */
    private void showDatePicker(final EditText dateView, String date, final int position) {
        DatePickerHelper.show(hostActivity, date, new DatePickerHelper.DatePickerListener() {
            @Override
            public void onDateSelected(String date) {
                if (position == 0) {
                    promotion.setStartDate(date);
                } else if (position == 1) {
                    promotion.setEndDate(date);
                }
                dateView.setText(DateFormatter.formatDate(date, dateFormat));
            }
        });
    }

    /**
     * Same position scheme as showDatePicker: 0 stores the start time and 1 the end time, and the
     * field shows the value in timeFormat.
     */
    private void showTimePicker(final EditText timeView, String time, final int position) {
        TimePickerHelper.show(hostActivity, time, new TimePickerHelper.TimePickerListener() {
            @Override
            public void onTimeSelected(String time) {
                if (position == 0) {
                    promotion.setStartTime(time);
                } else if (position == 1) {
                    promotion.setEndTime(time);
                }
                timeView.setText(DateFormatter.formatTime(time, timeFormat));
            }
        });
    }

    /**
     * validate user input data before saving.
     *
     * @return true if validate successful, otherwise return false and set error message in
     * edit text.
     */
    boolean validateForm() {
        // Checks run in a fixed order and stop at the first failure, so only one error appears at
        // a time.
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            nameInput.setError(getString(R.string.errorEmpty));
            nameInput.requestFocus();
            return false;
        }
        // Clears an error left by an earlier failed attempt once the name is filled in.
        nameInput.setError(null);

        // Checks the promotion's item id list, not the item text field, because the field only
        // shows names.
        if (promotion.getItemIds().isEmpty()) {
            itemInput.setError(getString(R.string.errorEmpty));
            itemInput.requestFocus();
            return false;
        }

        // Date and time ranges are tested separately, and either failure shows the same schedule
        // dialog.
        if (!DateTimeUtils.isValidDateRange(promotion.getStartDate(), promotion.getEndDate())) {
            MessageDialog messageDialog = new AlertDialogBuilder(hostActivity);
            messageDialog.setMessage(R.string.errorSchedulePriceTime);
            messageDialog.show();
            return false;
        }

        if (DateTimeUtils.isInvalidTimeRange(promotion.getStartTime(), promotion.getEndTime())) {
            MessageDialog messageDialog = new AlertDialogBuilder(hostActivity);
            messageDialog.setMessage(R.string.errorSchedulePriceTime);
            messageDialog.show();
            return false;
        }

        // Discount types 0 and 2 only need a positive value; type 1 is a percentage and must
        // satisfy 0 < amt <= 100, so 100 passes and 100.5 fails.
        double amt = DoubleParser.parseDouble(amountInput.getText().toString());
        if ((promotion.getDiscountType() == 0)
                || (promotion.getDiscountType() == 2)) {
            if (amt <= 0) {
                amountInput.setError(getString(R.string.errorAmount));
                amountInput.requestFocus();
                return false;
            }
        } else if (promotion.getDiscountType() == 1
                && (amt <= 0 || amt > 100)) {
            amountInput.setError(getString(R.string.errPercentage));
            amountInput.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Finds the views, wires clicks to this fragment's onClick and builds three discount tabs; it
     * must run before updateViews, which uses these fields.
     */
    void initViews() {
        nameInput = rootView.findViewById(R.id.etName);
        saveButton = rootView.findViewById(R.id.btnSave);
        deleteButton = rootView.findViewById(R.id.btnDelete);
        duplicateButton = rootView.findViewById(R.id.btnDuplicate);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        duplicateButton.setOnClickListener(this);

        startDateInput = rootView.findViewById(R.id.etStartDate);
        endDateInput = rootView.findViewById(R.id.etEndDate);
        startTimeInput = rootView.findViewById(R.id.etStartTime);
        endTimeInput = rootView.findViewById(R.id.etEndTime);
        startDateInput.setOnClickListener(this);
        endDateInput.setOnClickListener(this);
        startTimeInput.setOnClickListener(this);
        endTimeInput.setOnClickListener(this);

        amountInput = rootView.findViewById(R.id.etAmtRate);
        tabLayout = rootView.findViewById(R.id.tableLayout);
        // Tab tags 0, 1 and 2 map to discount types 1, 0 and 2, so the percentage tab is type 1
        // and the amount tab is type 0.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbPercentage)).setTag(0));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.amount)).setTag(1));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lbPrice)).setTag(2));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab both changes the hint and writes the matching discount type into
                // the working promotion.
                int selectedType = (int) tab.getTag();
                if (selectedType == 0) {
                    amountInput.setHint(R.string.hintPromotionDiscountPercentage);
                    promotion.setDiscountType(1);
                } else if (selectedType == 1) {
                    amountInput.setHint(R.string.hintPromotionDiscountAmount);
                    promotion.setDiscountType(0);
                } else if (selectedType == 2) {
                    amountInput.setHint(R.string.hintPriceScheduleFixedPrice);
                    promotion.setDiscountType(2);
                }
            }
        });

        enableSwitch = rootView.findViewById(R.id.cbEnable);
        customerAppCheckBox = rootView.findViewById(R.id.cbIsCustomerApp);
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
        // Hidden from the user, yet its checked state is still set from and copied back into the
        // promotion.
        customerAppCheckBox.setVisibility(View.GONE);

        itemInput = rootView.findViewById(R.id.etChooseItem);
        chooseItemButton = rootView.findViewById(R.id.btnChooseItem);
        chooseItemButton.setOnClickListener(this);
        chooseItemButton.setText(R.string.psChooseItemRetail);

        dayChipGroup = rootView.findViewById(R.id.chipGroupDay);
        // Caps input at 13 characters and adds a DecimalInputFilter with argument 2.
        amountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inflater = LayoutInflater.from(hostActivity);
        promotionService = hostActivity.getPromotionDiscountService();
        dayLabels = resources.getStringArray(R.array.checkBoxDays);
        todayDate = DateUtil.getToday();
        dayFlagMap = new HashMap<>();
        // Order must stay Sunday to Saturday to match dayFlags in setPromotion and chip indexes in
        // updateViews.
        dayPrefKeys = new String[]{"prefCbSuns", "prefCbMons", "prefCbTues", "prefCbWeds",
                    "prefCbThus", "prefCbFris", "prefCbSats"};
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a PosActivity.
        hostActivity = (PosActivity) activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.etStartDate) {
            showDatePicker(startDateInput, promotion.getStartDate(), 0);
        } else if (id == R.id.etEndDate) {
            showDatePicker(endDateInput, promotion.getEndDate(), 1);
        } else if (id == R.id.etStartTime) {
            showTimePicker(startTimeInput, promotion.getStartTime(), 0);
        } else if (id == R.id.etEndTime) {
            showTimePicker(endTimeInput, promotion.getEndTime(), 1);
        } else if (id == R.id.btnSave) {
            if (canSave()) {
               // A positive id means the promotion is already stored, so it is updated; id 0 or
               // below is inserted as new.
               if (promotion.getId() > 0) {
                    promotionService.update(promotion);
                } else {
                    promotionService.insert(promotion);
                }
            }
        } else if (id == R.id.btnDuplicate) {
            if (canSave()) {
                // Setting the id to 0 before insert makes the service store the form contents as a
                // new promotion instead of overwriting the loaded one.
                promotion.setId(0);
                promotionService.insert(promotion);
            }
        } else if (id == R.id.btnDelete) {
            // Deletion waits for the user to confirm; cancelling leaves the promotion untouched.
            ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity);
            confirmDialog.setMessage(R.string.msgConfirmDelete);
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    promotionService.delete(promotion);
                }
            });
            confirmDialog.show();
        } else if (id == R.id.btnChooseItem) {
            Intent intent = new Intent();
            // Passes the current item ids as a string so the picker can open with them selected;
            // request code 3 marks its result.
            intent.putExtra("bundleItemPicker", ItemIdUtil.toIdString(promotion.getItemIds()));
            intent.setClass(hostActivity, MgrItemPickerActivity.class);
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The promotion stays null when no arguments or no parcelable are given.
        Bundle bundle = getArguments();
        if (bundle != null) {
            promotion = bundle.getParcelable("bundlePromotionDiscount");
            if (promotion != null) {
                // The form edits the result of clone() rather than the parceled argument.
                promotion = promotion.clone();
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu must contain menu_add, since findItem's result is used without a null check.
        if (!hostActivity.isAddAllowed()) {
            menu.findItem(R.id.menu_add).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns the formatted clash message for the first item found in another promotion, or an
     * empty string when none exists or the promotion is disabled. A clash needs all three: windows
     * overlap, daily hours overlap and at least one weekday in common.
     */
    String findConflictMessage(Context context, List<PromotionDiscount> list, PromotionDiscount promotionDiscount, Map<Long, String> map ) {
        String message = "";
        if (promotionDiscount.isEnable()) {
            List<Long> itemIds = promotionDiscount.getItemIds();
            // For promotion type 3 the ids to check come from the discount item list instead of
            // the main item list.
            if (promotionDiscount.getPromotionType() == 3) {
                itemIds = promotionDiscount.getItemDiscountIds();
            }
            for (PromotionDiscount discount : list) {

                // Full timestamps are built as date plus space plus time, and each window's start
                // and end stamps are tested against the other window in both directions. The
                // time-of-day checks do the same with times alone, and promotions with the same id
                // are skipped so an edited promotion does not clash with its stored self.
                if (discount.isEnable() && promotionDiscount.getId() != discount.getId()
                        && (DateTimeUtils.isOverlapping(discount.getStartDate() + " " + discount.getStartTime(),
                    discount.getEndDate() + " " + discount.getEndTime(), promotionDiscount.getStartDate() + " " + promotionDiscount.getStartTime())
                    || DateTimeUtils.isOverlapping(discount.getStartDate() + " " + discount.getStartTime(),
                    discount.getEndDate() + " " + discount.getEndTime(), promotionDiscount.getEndDate() + " " + promotionDiscount.getEndTime())
                    || DateTimeUtils.isOverlapping(promotionDiscount.getStartDate() + " " + promotionDiscount.getStartTime(),
                    promotionDiscount.getEndDate() +  " " + promotionDiscount.getEndTime(), discount.getStartDate() + " " + discount.getStartTime())
                    || DateTimeUtils.isOverlapping(promotionDiscount.getStartDate() + " " + promotionDiscount.getStartTime(),
                    promotionDiscount.getEndDate() + " " + promotionDiscount.getEndTime(), discount.getEndDate() + " " + discount.getEndTime()))
                        && (DateTimeUtils.isTimeInRange(discount.getStartTime(), discount.getEndTime(), promotionDiscount.getStartTime())
                        || DateTimeUtils.isTimeInRange(discount.getStartTime(), discount.getEndTime(), promotionDiscount.getEndTime())
                        || DateTimeUtils.isTimeInRange(promotionDiscount.getStartTime(),promotionDiscount.getEndTime(), discount.getStartTime())
                        || DateTimeUtils.isTimeInRange(promotionDiscount.getStartTime(), promotionDiscount.getEndTime(), discount.getEndTime()))
                        && hasCommonDay(promotionDiscount, discount)){
                    // Only the other promotion's main item list is searched, even when this
                    // promotion is type 3.
                    List<Long> itemIds2 = discount.getItemIds();
                    for(int i =0; i< itemIds.size(); i++) {
                        if (itemIds2.contains(itemIds.get(i))) {
                            // The item name comes from map, so an id missing from the map formats
                            // as null.
                            message = String.format(context.getString(R.string.msgExitItem), map.get(itemIds.get(i)), discount.getName());
                            return message;
                        }
                    }
                }
            }
        }
        return message;
    }

    /**
     * Returns the name of the first id in the item list that is also in the discount item list, in
     * item list order. It returns an empty string when the lists share nothing, or null when the
     * shared id is missing from map.
     */
    String getFirstConflictingItemName(PromotionDiscount promotionDiscount, Map<Long, String> map ) {
        String name = "";
        List<Long> itemIds1 = promotionDiscount.getItemIds();
        List<Long> itemIds2 = promotionDiscount.getItemDiscountIds();
        for(int i =0; i< itemIds1.size(); i++) {
            if (itemIds2.contains(itemIds1.get(i))) {
                name = map.get(itemIds1.get(i));
                break;
            }
        }
        return name;
    }

    /**
     * True as soon as any weekday is set on both promotions, so Monday plus Friday against Friday
     * only returns true.
     */
    boolean hasCommonDay(PromotionDiscount promotionDiscount1, PromotionDiscount promotionDiscount2){
        if(promotionDiscount1.isSun() && promotionDiscount2.isSun()) {
            return true;
        }
        if(promotionDiscount1.isMon() && promotionDiscount2.isMon()) {
            return true;
        }
        if(promotionDiscount1.isTue() && promotionDiscount2.isTue()) {
            return true;
        }
        if(promotionDiscount1.isWed() && promotionDiscount2.isWed()) {
            return true;
        }
        if(promotionDiscount1.isThu() && promotionDiscount2.isThu()) {
            return true;
        }
        if(promotionDiscount1.isFri() && promotionDiscount2.isFri()) {
            return true;
        }
        if(promotionDiscount1.isSat() && promotionDiscount2.isSat()) {
            return true;
        }
        return false;
    }

    /**
     * Copies the fields not kept live by listeners into the promotion; dates, times and discount
     * type are already written when chosen.
     */
    void updatePromotionFromForm() {
        promotion.setName(nameInput.getText().toString());
        promotion.setEnable(enableSwitch.isChecked());
        promotion.setCustomerApp(customerAppCheckBox.isChecked());
        // The amount is parsed with DoubleParser from the raw text, with no check here;
        // validateForm is where the range is enforced.
        promotion.setAmtRate(DoubleParser.parseDouble(amountInput.getText().toString()));
        // Day values come from the chip map, not from dayFlags, so chip changes since load are
        // what get saved.
        promotion.setSun(dayFlagMap.get("prefCbSuns"));
        promotion.setMon(dayFlagMap.get("prefCbMons"));
        promotion.setTue(dayFlagMap.get("prefCbTues"));
        promotion.setWed(dayFlagMap.get("prefCbWeds"));
        promotion.setThu(dayFlagMap.get("prefCbThus"));
        promotion.setFri(dayFlagMap.get("prefCbFris"));
        promotion.setSat(dayFlagMap.get("prefCbSats"));
    }

    /**
     * Fills itemsIds in list order and appends names separated by a comma and space, so items A
     * and B give "A, B". itemsIds must hold at least items.size() entries or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    void buildItemNames(List<Item> items, StringBuilder itemsNames, long[] itemsIds) {
        for (int i = 0, size = items.size(); i < size; i++) {
            Item item = items.get(i);
            itemsIds[i] = item.getId();
            if(i == 0) {
                itemsNames.append(item.getName());
            } else {
                itemsNames.append(", ");
                itemsNames.append(item.getName());
            }
        }
    }

    /**
     * Pushes the working promotion into the views; needs initViews and setPromotion to have run
     * first.
     */
    void updateViews() {
        nameInput.setText(promotion.getName());
        startDateInput.setText(DateFormatter.formatDate(promotion.getStartDate(), dateFormat));
        endDateInput.setText(DateFormatter.formatDate(promotion.getEndDate(), dateFormat));
        startTimeInput.setText(DateFormatter.formatTime(promotion.getStartTime(), timeFormat));
        endTimeInput.setText(DateFormatter.formatTime(promotion.getEndTime(), timeFormat));

        //amt rate tab
        int discountType = promotion.getDiscountType();
        // Calling select() can fire the tab listener, which sets the hint and discount type again
        // using the same tab mapping.
        if (discountType == 1){
            amountInput.setText(NumberFormatter.format(promotion.getAmtRate()));
            amountInput.setHint(R.string.hintPromotionDiscountPercentage);
            tabLayout.getTabAt(0).select();
        } else if (discountType == 0){
            amountInput.setText(NumberFormatter.format(promotion.getAmtRate()));
            amountInput.setHint(R.string.hintPromotionDiscountAmount);
            tabLayout.getTabAt(1).select();
        } else if (discountType == 2) {
            // Fixed price is the only type formatted with numberFormat.
            amountInput.setText(NumberFormatter.format(promotion.getAmtRate(), numberFormat));
            amountInput.setHint(R.string.hintPromotionDiscountAmount);
            tabLayout.getTabAt(2).select();
        }

        enableSwitch.setChecked(promotion.isEnable());
        customerAppCheckBox.setChecked(promotion.isCustomerApp());

        // Removing the old chips first stops repeated calls from stacking duplicate day chips.
        dayChipGroup.removeAllViews();
        // Loops over the label array but indexes dayFlags and dayPrefKeys, so the label resource
        // must not have more than seven entries.
        for (int i = 0; i < dayLabels.length; i++) {
            Chip chip = (Chip) inflater.inflate(R.layout.adapter_chip, dayChipGroup, false);
            chip.setText(dayLabels[i]);
            chip.setChecked(dayFlags[i]);
            final int index = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each chip writes only its own weekday key; the promotion's day flags change
                    // only when updatePromotionFromForm runs.
                    dayFlagMap.put(dayPrefKeys[index], chip.isChecked());
                }
            });
            dayChipGroup.addView(chip);
        }

        itemInput.setText(ItemIdUtil.getItemNames(promotion.getItemIds(), hostActivity.getItemMap()));
        // Delete and duplicate are shown only for stored promotions, since an unsaved one (id 0)
        // has nothing to delete or copy.
        if(promotion.getId() == 0) {
            deleteButton.setVisibility(View.GONE);
            duplicateButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            duplicateButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs onActivityCreated to have run, since it uses todayDate, dayPrefKeys and dayFlagMap.
     */
    public void setPromotion(PromotionDiscount promotion) {
        if (promotion == null) {
            // new promotion
            this.promotion = new PromotionDiscount();
            this.promotion.setEnable(false);
            this.promotion.setStartDate(todayDate);
            this.promotion.setEndDate(todayDate);
            // New promotions get today as start and end date and take their daily hours from
            // taxSettings.
            this.promotion.setStartTime(taxSettings.getTimeIn());
            this.promotion.setEndTime(taxSettings.getTimeOut());
            // Discount type 1 is the percentage type, so new promotions open on the percentage
            // tab.
            this.promotion.setDiscountType(1);
            this.promotion.setPromotionType(promotionType);

            this.promotion.setSun(true);
            this.promotion.setMon(true);
            this.promotion.setTue(true);
            this.promotion.setWed(true);
            this.promotion.setThu(true);
            this.promotion.setFri(true);
            this.promotion.setSat(true);
        }
        // Reads the weekday flags of the current working promotion in Sunday to Saturday order and
        // fills the chip map from them.
        dayFlags = new Boolean[]{this.promotion.isSun(), this.promotion.isMon(), this.promotion.isTue(), this.promotion.isWed(),
                this.promotion.isThu(), this.promotion.isFri(), this.promotion.isSat()};
        for (int i = 0; i < dayPrefKeys.length; i++) {
            dayFlagMap.put(dayPrefKeys[i], dayFlags[i]);
        }
        // The subclass hook runs before the clone is taken, so changes it makes to the promotion
        // are part of originalPromotion.
        onPromotionLoaded();
        this.originalPromotion = this.promotion.clone();
    }

    protected abstract void onPromotionLoaded();

    /**
     * Gates both save and duplicate in onClick; when it returns false nothing is written.
     */
    protected abstract boolean canSave();

    public abstract boolean canDelete();
}
