/*
 * Collects a customer's contact and address details plus a delivery or pickup choice, then hands
 * an Order to the order-taking screen. onCreate binds the views and listeners, applies preference
 * defaults and asks the presenter to fetch data. The presenter's result arrives through loadData,
 * which fills the autocomplete suggestions and stores the DTO that findCustomer and findZipcode
 * search. Picking a suggestion copies a matched Customer or CustomerZipcode into the form. Save
 * copies the form into the customer, validates by order kind, sets the arrival fields and starts
 * the order screen; an order returned from that screen replaces the local one, so later saves
 * reuse it.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import util.ActivityNavigator;
import app.core.AppPreferences;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.dormevo.retail.pos.st.R;

import util.EmailValidator;
import m1.NumberParser;
import m1.NumberUtil;
import util.TimeUtil;

import common.Clock;
import app.util.date.DateFormatter;
import util.DatePickerHelper;
import util.TimePickerHelper;

import input.DigitsInputFilter;

import presenter.DeliveryOrderPresenter;

public class DeliveryOrderActivity extends BaseActivity<DeliveryOrderActivity, DeliveryOrderPresenter> {

    /**
     * View references are bound once in onCreate; every later method reads and writes the form
     * through these fields.
     */
    private ImageView phoneQueryIcon;
    private AutoCompleteTextView telInput;
    private ImageView zipCodeQueryIcon;
    private AutoCompleteTextView zipCodeInput;
    private AutoCompleteTextView nameInput;
    private EditText addressInput1;
    private AutoCompleteTextView address2Input;
    private AutoCompleteTextView address3Input;
    private EditText emailInput;
    private EditText noteInput;
    private EditText deliveryFeeInput;
    private TextView timeView;
    private TextView dateView;
    private RadioGroup timeRadioGroup;
    private RadioGroup deliveryTypeGroup;
    private RadioButton deliveryRadio;
    private RadioButton pickupRadio;
    private RadioButton deliveryNowRadio;
    private RadioButton deliveryPickupTimeRadio;
    /**
     * Scheduled arrival date and time as raw strings. They start at the current clock in onCreate
     * and change through the pickers or an order returned in onActivityResult, and are formatted
     * only for display.
     */
    private String deliveryDate;
    private String deliveryTime;
    private Button saveButton;
    private String incomingNumber;

    /**
     * Customer currently matched or typed. It stays null until a suggestion matches or the first
     * save creates one; readCustomerFromForm then overwrites its fields with the form contents.
     */
    private Customer customer;
    /**
     * Null until the first save or an order is returned from the order screen; once set,
     * submitOrder reuses it instead of building a new Order.
     */
    private Order order;
    private int printerId;
    private TakeOrderDeliveryDto deliveryDto;

    @Override
    protected DeliveryOrderPresenter createPresenter() {
        return new DeliveryOrderPresenter(this);
    }

    /**
     * Receives the presenter's data. The suggestion adapters exist only after this runs, so item
     * clicks that search deliveryDto cannot come before it.
     */
    public void loadData(TakeOrderDeliveryDto dto) {
        deliveryDto = dto;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, deliveryDto.getPhoneList());
        telInput.setAdapter(adapter);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, deliveryDto.getNameList());
        nameInput.setAdapter(adapter1);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, deliveryDto.getZipCodeList());
        zipCodeInput.setAdapter(adapter2);

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, deliveryDto.getCityList());
        address3Input.setAdapter(adapter3);

        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, deliveryDto.getStreetList());
        address2Input.setAdapter(adapter4);

        //try to find customer by phone number
        if (incomingNumber != null) {
            telInput.setText(incomingNumber);
            customer = findCustomer(0, incomingNumber);
            if (customer != null) {
                showCustomer();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleDelivery);
        setContentView(R.layout.activity_take_order_delivery);
        preferences = new AppPreferences(this);

        // Receipt printer id is captured once here and copied into each new Order built by
        // submitOrder.
        printerId = printers.getReceiptPrinter().getId();
        // Optional extra; when it is absent, loadData skips the phone lookup.
        incomingNumber = getIntent().getStringExtra("incomingNumber");
        deliveryDate = Clock.currentDate();
        deliveryTime = Clock.currentTime();

        phoneQueryIcon = (ImageView) findViewById(R.id.phoneQuery);
        telInput = (AutoCompleteTextView) findViewById(R.id.customerTel);
        zipCodeQueryIcon = (ImageView) findViewById(R.id.zipcodeQuery);
        zipCodeInput = (AutoCompleteTextView) findViewById(R.id.customerZipCode);
        nameInput = (AutoCompleteTextView) findViewById(R.id.customerName);
        addressInput1 = (EditText) findViewById(R.id.etAddress1);
        address2Input = (AutoCompleteTextView) findViewById(R.id.etAddress2);
        address3Input = (AutoCompleteTextView) findViewById(R.id.etAddress3);
        emailInput = (EditText) findViewById(R.id.customerEmail);
        noteInput = (EditText) findViewById(R.id.etNote);
        timeView = (TextView) findViewById(R.id.time);
        dateView = (TextView) findViewById(R.id.tv_date);
        deliveryFeeInput = (EditText) findViewById(R.id.customerDeliveryFee);
        // Fee input is capped at 13 characters, and DigitsInputFilter is given decimalPlaces as
        // the limit on digits after the separator.
        deliveryFeeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DigitsInputFilter(decimalPlaces)});
        timeRadioGroup = (RadioGroup) findViewById(R.id.radTime);
        deliveryTypeGroup = (RadioGroup) findViewById(R.id.deliveryType);
        deliveryRadio = (RadioButton) findViewById(R.id.radDelivery);
        pickupRadio = (RadioButton) findViewById(R.id.radPickup);
        deliveryNowRadio = (RadioButton) findViewById(R.id.radDeliveryNow);
        deliveryPickupTimeRadio = (RadioButton) findViewById(R.id.radDeliveryPickupTime);
        saveButton = (Button) findViewById(R.id.btnSave);

        phoneQueryIcon.setOnClickListener(this);
        zipCodeQueryIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        timeView.setOnClickListener(this);
        dateView.setOnClickListener(this);

        // Update the UI if user changes the selection
        // in autoCompleteTextView
        telInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The search preference decides which field drives the lookup: when searching by
                // name, a picked phone only fills its own field; otherwise the phone is matched
                // against the stored customers and the whole form is refilled.
                if (preferences.isSearchCustomerByName()) {
                    telInput.setText((String) adapterView.getItemAtPosition(i));
                } else {
                    customer = findCustomer(0, (String) adapterView.getItemAtPosition(i));
                    showCustomer();
                }
            }
        });
        nameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirror of the phone listener: a picked name is looked up (type 1 compares names)
                // only when searching by name, otherwise it just fills the field.
                if (preferences.isSearchCustomerByName()) {
                    customer = findCustomer(1, (String) adapterView.getItemAtPosition(i));
                    showCustomer();
                } else {
                    nameInput.setText((String) adapterView.getItemAtPosition(i));
                }
            }
        });
        zipCodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A picked zip code fills the zip code, city, street and delivery fee from the
                // matching zip code record.
                CustomerZipcode zipcode = findZipcode((String) adapterView.getItemAtPosition(i));
                showZipcode(zipcode);
            }
        });
        address2Input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                address2Input.setText((String) adapterView.getItemAtPosition(i));
            }
        });
        address3Input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                address3Input.setText((String) adapterView.getItemAtPosition(i));
            }
        });
        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Date and time labels show only for the scheduled option, and each time it is
                // chosen they are refreshed from the stored deliveryDate and deliveryTime.
                if (checkedId == R.id.radDeliveryPickupTime) {
                    timeView.setText(DateFormatter.formatTime(deliveryTime, timeFormat));
                    timeView.setVisibility(View.VISIBLE);
                    dateView.setText(DateFormatter.formatDate(deliveryDate, dateFormat));
                    dateView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                    dateView.setVisibility(View.GONE);
                }
            }
        });
        deliveryTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The delivery kind relabels the scheduled option and shows the fee section only
                // for delivery, because pickup orders get a zero fee in submitOrder.
                if (checkedId == R.id.radDelivery) {
                    deliveryPickupTimeRadio.setText(R.string.deliveryTime);
                    findViewById(R.id.deliveryFeeLayout).setVisibility(View.VISIBLE);
                } else {
                    deliveryPickupTimeRadio.setText(R.string.lbPickupTime);
                    findViewById(R.id.deliveryFeeLayout).setVisibility(View.GONE);
                }
            }
        });

        // Preference defaults run after the listeners are registered, so checking pickup here also
        // triggers the type listener that relabels the time option and hides the fee section.
        if (preferences.isDefaultNameNotApplicable()) {
            nameInput.setText(getString(R.string.notApplicable));
        }
        if (preferences.isDefaultPickup()) {
            pickupRadio.setChecked(true);
        }
        presenter.fetchData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return for request code 7 is handled; the returned order replaces the
        // field, so the next save keeps its items instead of creating a new Order.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            order = bundle.getParcelable("bundleOrder");
            // An arrival time set on the order screen shows as the scheduled option, so the next
            // save keeps it unless "now" is picked.
            if (order != null && !TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                deliveryDate = order.getDeliveryArriveDate();
                deliveryTime = order.getDeliveryArriveTime();
                deliveryPickupTimeRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnSave) {
            submitOrder();
        } else if (id == R.id.time) {
            // A rejected time leaves deliveryTime unchanged. The check pairs the picked time with
            // the current deliveryDate: with today's date at 10:00, picking 09:00 shows the error,
            // while picking 09:00 for tomorrow is accepted.
            TimePickerHelper.show(this, deliveryTime, new TimePickerHelper.TimeSelectCallback() {
                @Override
                public void onTimeSelected(String time) {
                    if (TimeUtil.isBeforeNow(deliveryDate, time)) {
                        Toast.makeText(DeliveryOrderActivity.this, R.string.errorTimeEarlier, Toast.LENGTH_LONG).show();
                    } else {
                        deliveryTime = time;
                        timeView.setText(DateFormatter.formatTime(deliveryTime, timeFormat));
                    }
                }
            });
        } else if (id == R.id.tv_date) {
            // Date check pairs the new date with the current deliveryTime, so moving a later-today
            // time to an earlier date is refused and the old date is kept.
            DatePickerHelper.show(this, deliveryDate, new DatePickerHelper.DateSelectCallback() {
                @Override
                public void onDateSelected(String date) {
                    if (TimeUtil.isBeforeNow(date, deliveryTime)) {
                        Toast.makeText(DeliveryOrderActivity.this, R.string.errorTimeEarlier, Toast.LENGTH_LONG).show();
                    } else {
                        deliveryDate = date;
                        dateView.setText(DateFormatter.formatDate(deliveryDate, dateFormat));
                    }
                }
            });
        }
    }

    /**
     * Linear scan returning the first exact, case-sensitive match: type 1 compares customer names
     * and any other type compares phone numbers. Customers with a null value in the compared field
     * are skipped, and the method returns null when nothing matches.
     */
    private Customer findCustomer(int type, String value) {
        for (Customer c : deliveryDto.getCustomerList()) {
            String text = c.getTel();
            if (type == 1) {
                text = c.getName();
            }
            if (text != null && text.equals(value)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns the first zip code record whose code equals the value exactly, or null when none
     * matches.
     */
    private CustomerZipcode findZipcode(String value) {
        for (CustomerZipcode zipcode : deliveryDto.getCustomerZipcodeList()) {
            if (zipcode.getZipCode().equals(value)) {
                return zipcode;
            }
        }
        return null;
    }

    private void submitOrder() {

        // Note, printer, order time, person count and waiter are set only when the Order is first
        // built; a reused order keeps its earlier values even if the note field has changed.
        if (order == null) {
            order = new Order();
            order.setReceiptNote(noteInput.getText().toString());
            order.setReceiptPrinterId(printerId);
            order.setOrderTime(Clock.currentDateTime());
            order.setPersonNum(1);
            order.setWaiterName(currentUser.getAccount());
            order.setGoActivityNumber(3);
        }
        // The form is copied into the customer before validation, so even a save that fails
        // validation updates the customer object. The copy also makes customer non-null for the
        // next lines.
        readCustomerFromForm();
        order.setCustomerId(customer.getId());
        order.setCustomerName(customer.getName());
        order.setDeliveryFee(customer.getDeliveryFee());
        order.setCustomer(customer);
        // True only when the order already has items and none are still pending; for example, 3
        // items and 0 pending gives true, while an empty order gives false. The flag is passed on
        // to the order screen.
        boolean isPlaceOrder = order.getOrderItems().size() > 0 && order.getOrderingItems().size() == 0;

        // If neither delivery nor pickup is checked, save does nothing beyond updating the order
        // and customer.
        if (deliveryRadio.isChecked()) {
            if (validateDeliveryForm()) {
                order.setOrderType(2);
                order.setTableName(getString(R.string.lbDelivery));

                // Arrival date and time are written only for the scheduled option. With "now"
                // selected they are cleared.
                if (!deliveryNowRadio.isChecked() && deliveryPickupTimeRadio.isChecked()) {
                    order.setDeliveryArriveDate(deliveryDate);
                    order.setDeliveryArriveTime(deliveryTime);
                } else {
                    order.setDeliveryArriveDate(null);
                    order.setDeliveryArriveTime(null);
                }
                ActivityNavigator.startTakeOrder(DeliveryOrderActivity.this, order, isPlaceOrder);
            }
        } else if (pickupRadio.isChecked()) {
            // Pickup uses the same arrival rule as delivery, and its fee is then forced to 0,
            // overriding the fee copied from the customer.
            if (validatePickupForm()) {
                order.setOrderType(7);
                order.setTableName(getString(R.string.lbPickup));
                if (!deliveryNowRadio.isChecked() && deliveryPickupTimeRadio.isChecked()) {
                    order.setDeliveryArriveDate(deliveryDate);
                    order.setDeliveryArriveTime(deliveryTime);
                } else {
                    order.setDeliveryArriveDate(null);
                    order.setDeliveryArriveTime(null);
                }
                order.setDeliveryFee(0);
                ActivityNavigator.startTakeOrder(DeliveryOrderActivity.this, order, isPlaceOrder);
            }
        }
    }

    /**
     * Every field is overwritten from the form, including blanks, so a matched customer keeps its
     * id but takes whatever was edited. An empty fee becomes 0; any other text goes to
     * NumberParser.parseDouble.
     */
    private void readCustomerFromForm() {
        String tel = telInput.getText().toString();
        String name = nameInput.getText().toString();
        String address1 = addressInput1.getText().toString();
        String address2 = address2Input.getText().toString();
        String address3 = address3Input.getText().toString();
        String zipCode = zipCodeInput.getText().toString();
        String email = emailInput.getText().toString();
        String fee = deliveryFeeInput.getText().toString();
        if (customer == null) {
            customer = new Customer();
        }
        customer.setTel(tel);
        customer.setName(name);
        customer.setAddress1(address1);
        customer.setAddress2(address2);
        customer.setAddress3(address3);
        customer.setZipCode(zipCode);
        customer.setEmail(email);
        if (fee.isEmpty()) {
            customer.setDeliveryFee(0);
        } else {
            customer.setDeliveryFee(NumberParser.parseDouble(fee));
        }
    }

    /**
     * Fills every field from customer, with the fee formatted to decimalPlaces. In pickup mode it
     * also forces the scheduled option, which the existing arrival date and time then populate.
     */
    private void showCustomer() {
        telInput.setText(customer.getTel());
        nameInput.setText(customer.getName());
        addressInput1.setText(customer.getAddress1());
        address2Input.setText(customer.getAddress2());
        address3Input.setText(customer.getAddress3());
        zipCodeInput.setText(customer.getZipCode());
        deliveryFeeInput.setText(NumberUtil.formatNumber(customer.getDeliveryFee(), decimalPlaces));
        emailInput.setText(customer.getEmail());

        if (deliveryRadio.isChecked()) {
            deliveryPickupTimeRadio.setVisibility(View.VISIBLE);
        }
        if (pickupRadio.isChecked()) {
            deliveryPickupTimeRadio.setVisibility(View.VISIBLE);
            deliveryPickupTimeRadio.setText(R.string.lbPickupTime);
            deliveryPickupTimeRadio.setChecked(true);
            findViewById(R.id.deliveryFeeLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.deliveryFeeLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the zip code, city, street and fee change; name, phone and the first address line are
     * left as typed. The fee here goes through formatAmount, not the decimalPlaces formatting used
     * in showCustomer.
     */
    private void showZipcode(CustomerZipcode zipcode) {
        zipCodeInput.setText(zipcode.getZipCode());
        address3Input.setText(zipcode.getCityName());
        address2Input.setText(zipcode.getStreetName());
        deliveryFeeInput.setText(NumberUtil.formatAmount(zipcode.getDeliveryFee()));
    }

    /**
     * Fields are checked after trimming, in the order phone, name, first address line, then email.
     * The first failure marks that field and takes focus. Email is checked against the pattern
     * only when it is non-empty.
     */
    private boolean validateDeliveryForm() {
        String phone = telInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String address = addressInput1.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            telInput.setError(getString(R.string.errorEmpty));
            telInput.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.errorEmpty));
            nameInput.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(address)) {
            addressInput1.setError(getString(R.string.errorEmpty));
            addressInput1.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(email) && !EmailValidator.EMAIL_PATTERN.matcher(email).matches()) {
            emailInput.setError(getString(R.string.errorEmailFormat));
            emailInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Pickup requires only a phone number; name, address and email are not checked.
     */
    private boolean validatePickupForm() {
        String phone = telInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            telInput.setError(getString(R.string.errorEmpty));
            telInput.requestFocus();
            return false;
        }
        return true;
    }
}
