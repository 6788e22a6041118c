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

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.dormevo.retail.pos.st.R;

import d2.OpOrderDeliveryCustomerPresenter;

import app.db.seed.OrderActions;

import common.BoolFormatter;
import util.DatePickerHelper;
import util.DateTimeUtils;
import util.EmailPatterns;
import app.util.number.QuantityFormatter;
import util.TimePickerHelper;

import app.util.date.DateFormatter;
import util.DateUtil;

import filter.DecimalInputFilter;

public class OpOrderDeliveryCustomerActivity
        extends BaseActivity<OpOrderDeliveryCustomerActivity, OpOrderDeliveryCustomerPresenter> {

    private String arriveDate, arriveTime, incomingNumber;
    private int printerId;
    private TextView timeView, dateView;
    private Customer customer;
    private EditText address1Input, deliveryFeeInput, emailInput, noteInput;
    private RadioButton deliveryRadio, pickupRadio, pickupTimeRadio, deliveryNowRadio;
    private AutoCompleteTextView telInput, nameInput;
    private AutoCompleteTextView zipCodeInput;
    private AutoCompleteTextView address2Input, address3Input;
    private Order order;
    private TakeOrderDeliveryDto deliveryDto;

    @Override
    protected OpOrderDeliveryCustomerPresenter createPresenter() {
        return new OpOrderDeliveryCustomerPresenter(this);
    }

    /**
     * The lists for the autocomplete fields and the customer lookups all come from this dto. Until
     * it is set, findCustomer and findZipcode cannot run.
     */
    public void setDeliveryDto(TakeOrderDeliveryDto deliveryDto) {
        this.deliveryDto = deliveryDto;

        ArrayAdapter<String> telAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, deliveryDto.getPhoneList());
        telInput.setAdapter(telAdapter);
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, deliveryDto.getNameList());
        nameInput.setAdapter(nameAdapter);
        ArrayAdapter<String> zipCodeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, deliveryDto.getZipCodeList());
        zipCodeInput.setAdapter(zipCodeAdapter);
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, deliveryDto.getCityList());
        address3Input.setAdapter(cityAdapter);
        ArrayAdapter<String> streetAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, deliveryDto.getStreetList());
        address2Input.setAdapter(streetAdapter);
        // The incoming caller's number is matched here, not in onCreate, because the match needs
        // the dto's customer list. With no match, only the phone field is filled.
        if (incomingNumber != null) {
            telInput.setText(incomingNumber);
            customer = findCustomer(0, incomingNumber);
            if (customer != null) {
                showCustomer();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 7 returns an order in the "bundleOrder" extra. It replaces the current
        // order, so saveOrder then reuses it and skips setting up a new order.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            order = intent.getExtras().getParcelable("bundleOrder");
            // An arrival time set on the order screen shows as the scheduled option, so the next
            // save keeps it unless "now" is picked.
            if (order != null && !TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                arriveDate = order.getDeliveryArriveDate();
                arriveTime = order.getDeliveryArriveTime();
                pickupTimeRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        if (arg0.getId() == R.id.btnSave) {
            saveOrder();
        } else if (arg0.getId() == R.id.time) {

            TimePickerHelper.showTimePicker(OpOrderDeliveryCustomerActivity.this,
                    arriveTime, new TimePickerHelper.TimePickerListener() {
                        @Override
                        public void onTimeSelected(String time) {
                            // A time earlier than now, on the chosen date, is rejected and the
                            // previous time is kept.
                            if (DateTimeUtils.isEarlierThanNow(arriveDate, time)) {
                                Toast.makeText(OpOrderDeliveryCustomerActivity.this,
                                        R.string.errorTimeEarlier, Toast.LENGTH_LONG).show();
                            } else {
                                arriveTime = time;
                                timeView.setText(DateFormatter.formatTime(arriveTime, timeFormat));
                            }
                        }
                    });
        } else if (arg0.getId() == R.id.tv_date) {
            DatePickerHelper.showDatePicker(OpOrderDeliveryCustomerActivity.this,
                    arriveDate, new DatePickerHelper.DatePickerListener() {
                        @Override
                        public void onDateSelected(String date) {
                            // The new date is checked together with the time already chosen, so
                            // picking today can be rejected even when an earlier date-time pair
                            // was accepted.
                            if (DateTimeUtils.isEarlierThanNow(date, arriveTime)) {
                                Toast.makeText(OpOrderDeliveryCustomerActivity.this,
                                        R.string.errorTimeEarlier, Toast.LENGTH_LONG).show();
                            } else {
                                arriveDate = date;
                                dateView.setText(DateFormatter.formatDate(arriveDate, dateFormat));
                            }
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleDelivery);
        setContentView(R.layout.activity_op_order_take_delivery);
        // The receipt printer is read once, when the screen is created. Every new order saved from
        // this screen uses that id.
        printerId = posSettings.getReceiptPrinter().getId();

        // initial customer phone and other information
        incomingNumber = getIntent().getStringExtra("incomingNumber");
        // Date and time start at the moment the screen opens. A scheduled order saved without
        // touching the pickers gets that moment.
        arriveDate = DateUtil.getCurrentDate();
        arriveTime = DateUtil.getCurrentTime();

        ImageView searchPhone = findViewById(R.id.phoneQuery);
        telInput = findViewById(R.id.customerTel);
        ImageView searchZipCode = findViewById(R.id.zipcodeQuery);
        zipCodeInput = findViewById(R.id.customerZipCode);
        nameInput = findViewById(R.id.customerName);
        address1Input = findViewById(R.id.etAddress1);
        address2Input = findViewById(R.id.etAddress2);
        address3Input = findViewById(R.id.etAddress3);
        emailInput = findViewById(R.id.customerEmail);
        noteInput = findViewById(R.id.etNote);
        timeView = findViewById(R.id.time);
        dateView = findViewById(R.id.tv_date);
        deliveryFeeInput = findViewById(R.id.customerDeliveryFee);
        // The fee field is capped at 13 characters, and its decimal input follows the currency
        // format.
        deliveryFeeInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(currencyFormat)});
        RadioGroup timeGroup = findViewById(R.id.radTime);
        RadioGroup typeGroup = findViewById(R.id.deliveryType);
        deliveryRadio = findViewById(R.id.radDelivery);
        pickupRadio = findViewById(R.id.radPickup);
        deliveryNowRadio = findViewById(R.id.radDeliveryNow);
        pickupTimeRadio = findViewById(R.id.radDeliveryPickupTime);
        Button saveButton = findViewById(R.id.btnSave);

        searchPhone.setOnClickListener(this);
        searchZipCode.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        timeView.setOnClickListener(this);
        dateView.setOnClickListener(this);

        // With search-by-name on, picking a phone only fills the field, and the customer is loaded
        // from the name list instead. With it off, the phone selects the customer.
        telInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (featureFlags.isSearchByName()) {
                    telInput.setText((String) parent.getItemAtPosition(position));
                } else {
                    customer = findCustomer(0, (String) parent.getItemAtPosition(position));
                    showCustomer();
                }
            }
        });

        nameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (featureFlags.isSearchByName()) {
                    customer = findCustomer(1, (String) parent.getItemAtPosition(position));
                    showCustomer();
                } else {
                    nameInput.setText((String) parent.getItemAtPosition(position));
                }
            }
        });

        zipCodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomerZipcode zipcode = findZipcode((String) parent.getItemAtPosition(position));
                applyZipcode(zipcode);
            }
        });

        address2Input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                address2Input.setText((String) parent.getItemAtPosition(position));
            }
        });

        address3Input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                address3Input.setText((String) parent.getItemAtPosition(position));
            }
        });

        // Each time the scheduled option is chosen, the date and time labels are re-read from
        // arriveDate and arriveTime.
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radDeliveryPickupTime) {
                    timeView.setText(DateFormatter.formatTime(arriveTime, timeFormat));
                    timeView.setVisibility(View.VISIBLE);
                    dateView.setText(DateFormatter.formatDate(arriveDate, dateFormat));
                    dateView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                    dateView.setVisibility(View.GONE);
                }
            }
        });

        // Only delivery shows the fee field. The time option's label switches between delivery
        // time and pickup time.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radDelivery) {
                    pickupTimeRadio.setText(R.string.lbDeliveryTime);
                    findViewById(R.id.deliveryFeeLayout).setVisibility(View.VISIBLE);

                } else {
                    pickupTimeRadio.setText(R.string.lbPickupTime);
                    findViewById(R.id.deliveryFeeLayout).setVisibility(View.GONE);
                }
            }
        });

        // Filling the name with the "not applicable" text lets validateDelivery's non-empty name
        // check pass when a name is optional.
        if (featureFlags.isNameOptional()) {
            nameInput.setText(getString(R.string.lbNotApplicable));
        }

        // This runs after the type listener is registered, so checking pickup also fires that
        // listener and hides the delivery fee field.
        if (featureFlags.isPickupDefault()) {
            pickupRadio.setChecked(true);
        }

        featureChecker.checkAutoLogout();
    }

    private void saveOrder() {
        // Note, printer, time, person count and waiter are set only for a new order. An order
        // returned from request 7 keeps its own values.
        if (order == null) {
            order = new Order();
            order.setReceiptNote(noteInput.getText().toString());
            order.setReceiptPrinterId(printerId);
            order.setOrderTime(DateUtil.getCurrentDateTime());
            order.setPersonNum(1);
            order.setWaiterName(getCurrentUser().getAccount());
            order.setGoActivityNumber(3);
        }

        // This must run before the customer fields are read below, because it creates the customer
        // when none was selected.
        updateCustomerFromInputs();

        order.setCustomerId(customer.getId());
        order.setCustomerName(customer.getName());
        order.setDeliveryFee(customer.getDeliveryFee());
        order.setCustomer(customer);

        // isOrderEmpty stays true only when the order has items and none are still in the ordering
        // list.
        boolean isOrderEmpty = true;
        if (order.getOrderItems().size() <= 0 || order.getOrderingItems().size() != 0) {
            isOrderEmpty = false;
        }

        if (deliveryRadio.isChecked()) {
            if (validateDelivery()) {
                order.setOrderType(2);
                order.setTableName(getString(R.string.lbDelivery));

                // Arrive date and time are stored only for the scheduled option. The "now" option
                // clears them.
                if (!deliveryNowRadio.isChecked()) {
                    if (pickupTimeRadio.isChecked()) {
                        order.setDeliveryArriveDate(arriveDate);
                        order.setDeliveryArriveTime(arriveTime);
                    }
                } else {
                    order.setDeliveryArriveDate(null);
                    order.setDeliveryArriveTime(null);
                }
                OrderActions.openOrder(this, order, isOrderEmpty);
            }

        } else if (pickupRadio.isChecked()) {
            if (validatePickup()) {
                order.setOrderType(7);
                order.setTableName(getString(R.string.lbPickup));

                if (!deliveryNowRadio.isChecked()) {
                    if (pickupTimeRadio.isChecked()) {
                        order.setDeliveryArriveDate(arriveDate);
                        order.setDeliveryArriveTime(arriveTime);
                    }
                } else {
                    order.setDeliveryArriveDate(null);
                    order.setDeliveryArriveTime(null);
                }

                // Pickup always drops the fee copied from the customer above, whatever the fee
                // field holds.
                order.setDeliveryFee(0.0);
                OrderActions.openOrder(this, order, isOrderEmpty);
            }
        }
    }

    private void updateCustomerFromInputs() {
        String tel = telInput.getText().toString();
        String name = nameInput.getText().toString();
        String add1 = address1Input.getText().toString();
        String add2 = address2Input.getText().toString();
        String add3 = address3Input.getText().toString();
        String zipCode = zipCodeInput.getText().toString();
        String email = emailInput.getText().toString();
        String deliveryFee = deliveryFeeInput.getText().toString();

        if (customer == null) {
            customer = new Customer();
        }
        customer.setTel(tel);
        customer.setName(name);
        customer.setAddress1(add1);
        customer.setAddress2(add2);
        customer.setAddress3(add3);
        customer.setZipCode(zipCode);
        customer.setEmail(email);
        // An empty fee field counts as a zero fee.
        if (deliveryFee.isEmpty()) {
            customer.setDeliveryFee(0.0);
        } else {
            customer.setDeliveryFee(BoolFormatter.parse(deliveryFee));
        }
    }

    /**
     * This overwrites every input with the customer's stored values, including any fee the user
     * already typed.
     */
    private void showCustomer() {
        telInput.setText(customer.getTel());
        nameInput.setText(customer.getName());
        address1Input.setText(customer.getAddress1());
        address2Input.setText(customer.getAddress2());
        address3Input.setText(customer.getAddress3());
        zipCodeInput.setText(customer.getZipCode());
        deliveryFeeInput.setText(QuantityFormatter.formatNumber(customer.getDeliveryFee(), currencyFormat));
        emailInput.setText(customer.getEmail());

        if (deliveryRadio.isChecked()) {
            pickupTimeRadio.setVisibility(View.VISIBLE);
        }
        // For pickup, checking the scheduled option fires the time group listener, which shows the
        // date and time labels.
        if (pickupRadio.isChecked()) {
            pickupTimeRadio.setVisibility(View.VISIBLE);
            pickupTimeRadio.setText(R.string.lbPickupTime);
            pickupTimeRadio.setChecked(true);

            findViewById(R.id.deliveryFeeLayout).setVisibility(View.GONE);

        } else {
            findViewById(R.id.deliveryFeeLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Choosing a zip code fills city into address3 and street into address2, and sets the fee from
     * that zip code.
     */
    private void applyZipcode(CustomerZipcode zipcode) {
        zipCodeInput.setText(zipcode.getZipCode());
        address3Input.setText(zipcode.getCityName());
        address2Input.setText(zipcode.getStreetName());
        deliveryFeeInput.setText(QuantityFormatter.formatAmount(zipcode.getDeliveryFee()));
    }

    // type 1 matches by name, otherwise by phone number
    private Customer findCustomer(int type, String tag) {
        // The first exact, case-sensitive match wins. Customers whose matched field is null are
        // skipped.
        for (Customer c : deliveryDto.getCustomerList()) {
            String id = c.getTel();
            if (type == 1) {
                id = c.getName();
            }
            if (id != null && id.equals(tag)) {
                return c;
            }
        }
        return null;
    }

    private CustomerZipcode findZipcode(String zipcode) {
        // The first entry with an equal zip code wins. When nothing matches, the result is null.
        for (CustomerZipcode c : deliveryDto.getCustomerZipcodeList()) {
            if (c.getZipCode().equals(zipcode)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Fields are checked in a fixed order. Only the first failing field gets the error and focus.
     * Values are trimmed, so whitespace alone counts as empty.
     */
    private boolean validateDelivery() {

        String tel = telInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String add1 = address1Input.getText().toString().trim();
        String email = emailInput.getText().toString().trim();

        if (TextUtils.isEmpty(tel)) {
            telInput.setError(getString(R.string.errorEmpty));
            telInput.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.errorEmpty));
            nameInput.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(add1)) {
            address1Input.setError(getString(R.string.errorEmpty));
            address1Input.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(email)
                && !EmailPatterns.EMAIL.matcher(email).matches()) {
            emailInput.setError(getString(R.string.errorEmailFormat));
            emailInput.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Pickup requires only a phone. The value is not trimmed, so spaces alone count as filled.
     */
    private boolean validatePickup() {

        String tel = telInput.getText().toString();

        if (TextUtils.isEmpty(tel)) {
            telInput.setError(getString(R.string.errorEmpty));
            telInput.requestFocus();
            return false;
        }
        return true;
    }
}
