/*
 * Edits one customer record and its membership data. onCreate reads the customer from the fragment
 * arguments, onCreateView binds the inputs and click handlers, and onActivityCreated fills the
 * form through showCustomer, then takes the presenter from the host activity and calls load. Save
 * runs validateForm, which copies the inputs into the shared customer field, then asks the
 * presenter to update or add depending on the id. setMemberTypes builds the member-type spinner
 * and creates rewardLog, so it must run before a reward adjustment is confirmed in
 * showRewardAdjustDialog. onResume reloads the zip codes offered by the autocomplete, and picking
 * one fills the address fields.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.CustomerDetailActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import adapter.PrinterTypeAdapter;
import app.dialog.RewardAdjustDialog;
import dialog.ConfirmDialog;
import data.ZipcodeRepository;
import data.ZipcodeRepositoryFactory;
import util.DateUtil;
import filter.DecimalInputFilter;
import service.CustomerService;
import common.BoolFormatter;
import util.EmailPatterns;
import app.util.number.QuantityFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class CustomerDetailFragment extends BaseFragment2 {

    private Spinner memberTypeSpinner;
    private EditText nameInput, address1Input, address2Input, address3Input, deliveryFeeInput, phoneInput, emailInput;
    private AutoCompleteTextView zipCodeInput;
    /**
     * Zip code records reloaded on every onResume; findZipcode searches them to map a chosen
     * string back to its record.
     */
    private List<CustomerZipcode> zipcodes;
    private Button saveButton, deleteButton, adjustRewardButton;
    private Customer customer;
    /**
     * The zip code record most recently picked from the autocomplete list.
     */
    private CustomerZipcode zipcode;
    /**
     * Reward change entry, created afresh by setMemberTypes and filled in and handed to the
     * presenter when a reward adjustment is confirmed.
     */
    private MemberRewardLog rewardLog;
    private ZipcodeRepository zipcodeManager;
    private CustomerService presenter;
    /**
     * Member type behind the current spinner position, set only for saved customers and positions
     * above 0.
     */
    private MemberType mt;
    private CustomerDetailActivity activity;
    private TextView prepaidText, rewardText, memberTypeLabel;
    private TableRow rewardRow, storeRow, memberTypeRow;
    private int memberTypeId;
    /**
     * Display name of the selected member type, copied into the reward log on adjustment.
     */
    private String memberTypeName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_edit, container, false);
        nameInput = rootView.findViewById(R.id.etName);
        address1Input = rootView.findViewById(R.id.etAddress1);
        address2Input = rootView.findViewById(R.id.etAddress2);
        address3Input = rootView.findViewById(R.id.etAddress3);
        zipCodeInput = rootView.findViewById(R.id.atvZipCode);
        deliveryFeeInput = rootView.findViewById(R.id.etDeliveryFee);
        phoneInput = rootView.findViewById(R.id.etPhone);
        emailInput = rootView.findViewById(R.id.etEmail);
        memberTypeSpinner = rootView.findViewById(R.id.customerType);
        saveButton = rootView.findViewById(R.id.btnSave);
        deleteButton = rootView.findViewById(R.id.btnDelete);
        adjustRewardButton = rootView.findViewById(R.id.btnAdjustReward);
        prepaidText = rootView.findViewById(R.id.tvStore);
        rewardText = rootView.findViewById(R.id.tvReward);
        rewardRow = rootView.findViewById(R.id.trReward);
        storeRow = rootView.findViewById(R.id.trStore);
        memberTypeLabel = rootView.findViewById(R.id.tvCustomerType);
        memberTypeRow = rootView.findViewById(R.id.trMemberType);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        adjustRewardButton.setOnClickListener(this);
        // The autocomplete reports only the chosen string, so findZipcode maps it back to a record
        // before the address fields are filled.
        zipCodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String enter = (String) parent.getItemAtPosition(position);
                zipcode = findZipcode(enter);
                fillAddress(zipcode);
            }});

        // Caps the fee at 13 characters and applies DecimalInputFilter with the same decimalPlaces
        // used when formatting the fee in fillAddress and showCustomer.
        deliveryFeeInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repository and list are rebuilt on each resume, using the activity set in onAttach as
        // the adapter context.
        zipcodeManager = new ZipcodeRepositoryFactory().create();
        zipcodes = zipcodeManager.getZipcodes();
        // The adapter holds only the code strings; the selection is matched back by string
        // equality, so with duplicate codes the first record wins.
        List<String> zipcodeArray = new ArrayList<>();
        for (CustomerZipcode zipcode : zipcodes) {
            zipcodeArray.add(zipcode.getZipCode());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, zipcodeArray);
        zipCodeInput.setAdapter(adapter);
    }


    /**
     * show dialog to adjust reward point
     */
    private void showRewardAdjustDialog() {
        RewardAdjustDialog adjustDialog = new RewardAdjustDialog(activity, customer);
        adjustDialog.setTitle(getString(R.string.lbRewardAdjust));
        adjustDialog.setOnRewardAdjustListener(new RewardAdjustDialog.OnRewardAdjustListener() {

            @Override
            public void onRewardAdjusted(double newRewardPoints, String notes) {
                // update customer reward point
                rewardLog.setRewardPoint(newRewardPoints - customer.getRewardPoint());
                customer.setRewardPoint(newRewardPoints);
                rewardLog.setCustomerPhone(customer.getTel());
                rewardText.setText(QuantityFormatter.formatNumber(newRewardPoints, 2));
                rewardLog.setOperationTime(DateUtil.getDateTime());
                rewardLog.setCustomerId(customer.getId());
                rewardLog.setCustomerName(customer.getName());
                rewardLog.setMemberTypeName(memberTypeName);
                rewardLog.setOperation(getString(R.string.lbRewardAdjust));
                rewardLog.setOperator(activity.getCurrentUser().getAccount());
                rewardLog.setNotes(notes);
                // The remaining balance is the new total, so the log carries both the change and
                // the result.
                rewardLog.setRemainingRewardPoint(newRewardPoints);
                presenter.adjustReward(customer, rewardLog);
            }
        });
        adjustDialog.show();

    }

    /**
     * Linear scan with case-sensitive equals; returns the first match, or null when no record has
     * that code.
     */
    private CustomerZipcode findZipcode(String enter) {
        for (CustomerZipcode c : zipcodes) {
            if (c.getZipCode().equals(enter)) {
                return c;
            }
        }
        return null;
    }


    /**
     * City goes to the third address line and street to the second; the first line keeps whatever
     * the user typed.
     */
    private void fillAddress(CustomerZipcode zipcode) {
        zipCodeInput.setText(zipcode.getZipCode());
        address3Input.setText(zipcode.getCityName());
        address2Input.setText(zipcode.getStreetName());
        deliveryFeeInput.setText(QuantityFormatter.formatAmount(zipcode.getDeliveryFee(),decimalPlaces));
    }


    /**
     * Validate user input form fields.
     *
     * @return true if user input is valid.
     */
    private boolean validateForm() {
        // Get name and phone from text field and trim to remove whitespace.
        String name = nameInput.getText().toString().trim();
        // Checks run in a fixed order (empty phone, empty name, duplicate phone, email format),
        // and the first failure sets an error, focuses that field and returns false before the
        // customer is touched.
        String phone = phoneInput.getText().toString().trim();

        //if phone is empty, pop warning message
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.errorEmpty));
            phoneInput.requestFocus();
            return false;
        } else {
            phoneInput.setError(null);
        }

        //if name is empty, pop warning message
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.errorEmpty));
            nameInput.requestFocus();
            return false;
        } else {
            nameInput.setError(null);
        }

        //check whether phone number has exist
        List<Customer> customers = activity.getCustomers();
        // A phone counts as taken only when another record holds it; a new customer has id 0, so
        // any stored match blocks it, while an existing customer may keep its own number.
        for (Customer customer : customers) {
            if (customer.getTel() != null && customer.getTel().equals(phone) && customer.getId() != this.customer.getId()) {
                phoneInput.setError(getString(R.string.errorTelExist));
                phoneInput.requestFocus();
                return false;
            } else {
                // The error is cleared on each non-matching record, so the field shows no error
                // once the whole scan passes.
                phoneInput.setError(null);
            }
        }

        //if email is not correct format, pop warning message
        String email = emailInput.getText().toString();
        if (!TextUtils.isEmpty(email)) {
            Matcher m = EmailPatterns.EMAIL_ADDRESS.matcher(email);
            if (!m.matches()) {
                emailInput.setError(getString(R.string.errorEmailFormat));
                emailInput.requestFocus();
                return false;
            }
        }
        emailInput.setError(null);
        // Get all the other customer information.
        String address1 = address1Input.getText().toString();
        String address2 = address2Input.getText().toString();
        String address3 = address3Input.getText().toString();
        String zipCode = zipCodeInput.getText().toString();
        String deliveryFee = deliveryFeeInput.getText().toString();

        // The shared customer is changed only here, after every check has passed.
        customer.setName(name);
        customer.setAddress1(address1);
        customer.setAddress2(address2);
        customer.setAddress3(address3);
        customer.setZipCode(zipCode);
        customer.setDeliveryFee(BoolFormatter.toDouble(deliveryFee));
        customer.setTel(phone);
        customer.setEmail(email);
        return true;
    }

    /**
     * Populate UI fields with customer information.
     *
     * @param customer the customer
     */
    public void showCustomer(Customer customer) {
        // if null has passed in, creating a new customer
        if (customer != null) {
            // The argument only decides between edit and create; the fields below are always read
            // from this.customer, so callers pass that field itself or null.
            deleteButton.setVisibility(View.VISIBLE);

        } else {
            this.customer = new Customer();
            deleteButton.setVisibility(View.GONE);
        }

        // Without permission (1010, 2), save and delete are hidden, overriding the visibility set
        // just above.
        if (!featureChecker.hasPermission(1010, 2)) {
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        // When feature 11201 is disabled, both the member-type row and the reward row are hidden.
        if (featureChecker.isDisabled(11201)) {
            memberTypeRow.setVisibility(View.GONE);
            rewardRow.setVisibility(View.GONE);
        }

        if (!featureChecker.hasPermission(1010, 4)) {
            adjustRewardButton.setVisibility(View.GONE);
        }


        nameInput.setText(this.customer.getName());
        address1Input.setText(this.customer.getAddress1());
        address2Input.setText(this.customer.getAddress2());
        address3Input.setText(this.customer.getAddress3());
        zipCodeInput.setText(this.customer.getZipCode());
        deliveryFeeInput.setText(QuantityFormatter.formatAmount(this.customer.getDeliveryFee(), decimalPlaces));
        phoneInput.setText(this.customer.getTel());
        emailInput.setText(this.customer.getEmail());
        // The member type id is used directly as a spinner position here; setMemberTypes later
        // selects the position whose stored id matches.
        memberTypeSpinner.setSelection(this.customer.getMemberTypeId());

        prepaidText.setText(currencyFormat.format(this.customer.getPrepaidAmount()));
        rewardText.setText(QuantityFormatter.formatNumber(this.customer.getRewardPoint(), 2));

    }

    /**
     * Handle the selection of a menu item.
     *
     * @param item the menu item
     * @return True if handled successfully
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The history item opens the history fragment, and the event is still passed on to the
        // superclass.
        int id = item.getItemId();
        if (id == R.id.menu_history) {
            activity.showHistoryFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The superclass sees every click first; the switch then handles the ids this form owns.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSave:
                if (validateForm()) {
                    // if this is an existing customer, but not a new customer
                    if (customer.getId() > 0) {
                        // The reward text as currently shown, with two decimals and including any
                        // adjustment made on this screen, is passed along with the update.
                        String oldReward = rewardText.getText().toString();
                        presenter.update(customer, oldReward);
                    } else {
                        //add the new customer
                        presenter.add(customer);
                    }
                }
                break;

            case R.id.phoneQuery:
                try {
                    // The picker is started through the activity with request code 2, so the
                    // chosen contact comes back to the activity, not to this fragment; a Toast is
                    // shown if no app can handle it.
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    activity.startActivityForResult(contactPickerIntent, 2);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(activity, R.string.msgSupportFeatureFail, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btnDelete:
                // Deletion happens only from the confirm callback, using the id of the customer
                // being edited.
                final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.setMessage(R.string.msgConfirmDelete);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.delete(customer.getId());
                    }

                });
                confirmDialog.showDialog();
                break;

            case R.id.btnAdjustReward:
                showRewardAdjustDialog();
                break;

            default:
                break;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be CustomerDetailActivity, or this cast throws ClassCastException.
        this.activity = (CustomerDetailActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If there are no arguments or the key is absent, customer stays null and showCustomer
            // creates a new one.
            customer = bundle.getParcelable("bundleCustomer");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The form is filled before the presenter is fetched; activity is already set by onAttach
        // at this point.
        showCustomer(customer);
        presenter = activity.getPresenter();
        presenter.load();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cuetomer_detail, menu);
        // History is removed for an unsaved customer (id 0) or without permission (1012, 1).
        if (customer.getId() == 0 || !featureChecker.hasPermission(1012, 1)) {
            menu.removeItem(R.id.menu_history);
        }

    }

    /**
     * Builds two parallel arrays with "not member" at index 0 (id 0) and the given types from
     * index 1. For example, types A (id 5) and B (id 9) give names [not member, A, B] and ids [0,
     * 5, 9].
     */
    public void setMemberTypes(final List<MemberType> memberTypes) {
        //The new array memberTypeNameArray has one more position than memberTypes
        // Because we want to add 'Not Member'.
        String[] memberTypeNameArray = new String[memberTypes.size() + 1];

        final int[] memberTypeArray = new int[memberTypes.size() + 1];
        memberTypeNameArray[0] = getString(R.string.lbNotMember);
        memberTypeArray[0] = 0;
        // A new log is created on every call, replacing any earlier one.
        rewardLog = new MemberRewardLog();
        //Set member type for spinner.
        if (memberTypes.size() > 0) {
            for (int i = 0, j = 1; i < memberTypes.size(); i++, j++) {
                memberTypeNameArray[j] = memberTypes.get(i).getName();
                memberTypeArray[j] = memberTypes.get(i).getId();
            }
            PrinterTypeAdapter adapter = new PrinterTypeAdapter(activity, memberTypeNameArray);
            memberTypeSpinner.setAdapter(adapter);
            // Selects the first position whose id equals the customer's member type id; if none
            // matches, the selection and memberTypeName are left as they were.
            for (int i = 0; i < memberTypeArray.length; i++) {
                if (memberTypeArray[i] == customer.getMemberTypeId()) {
                    memberTypeSpinner.setSelection(i);
                    // This stores the member type name; onRewardAdjusted later overwrites it with
                    // the customer's own name.
                    rewardLog.setCustomerName(memberTypeNameArray[i]);
                    memberTypeName = memberTypeNameArray[i];
                    break;
                }
            }

            memberTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    memberTypeId = memberTypeArray[position];
                    rewardLog.setCustomerName(memberTypeNameArray[position]);
                    memberTypeName = memberTypeNameArray[position];
                    // The customer object changes as soon as a type is picked, not only on save.
                    customer.setMemberTypeId(memberTypeId);
                    // Prepaid and reward rows are shown only for saved customers (id above 0); new
                    // customers always have both hidden.
                    if (customer.getId() > 0) {

                        if (position > 0) {
                            // Spinner positions are shifted by one from the list, so position 2
                            // maps to memberTypes index 1 (type B in the example above).
                            mt = memberTypes.get(position - 1);
                            if (mt.getIsPrepaid()) {
                                storeRow.setVisibility(View.VISIBLE);
                            }else{
                                storeRow.setVisibility(View.GONE);
                            }

                            if (mt.getIsReward()) {
                                rewardRow.setVisibility(View.VISIBLE);
                            }else{
                                rewardRow.setVisibility(View.GONE);
                            }
                        }else{
                            storeRow.setVisibility(View.GONE);
                            rewardRow.setVisibility(View.GONE);
                        }
                    }else{
                        storeRow.setVisibility(View.GONE);
                        rewardRow.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // With no member types, the spinner and its label are hidden, no listener is attached
            // and memberTypeName is not assigned here.
            memberTypeSpinner.setVisibility(View.GONE);
            memberTypeLabel.setVisibility(View.GONE);
            rewardLog.setCustomerName(memberTypeNameArray[0]);
        }

        // Repeats the save/delete permission check made in showCustomer.
        if (!featureChecker.hasPermission(1010, 2)) {
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

    }

}
