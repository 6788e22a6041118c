/*
 * Edits the company record held by CompanyActivity's presenter. onCreateView loads the Company
 * once and copies its fields into the form. save validates, writes the form back into the same
 * object and hands it to saveCompany. The currency is picked in CurrencyActivity, started by the
 * host with request code 10 and routed back to onActivityResult. That only updates the label, and
 * the code reaches the company on save.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Currency;
import com.dormevo.restpos.CompanyActivity;
import com.dormevo.restpos.CurrencyActivity;
import com.dormevo.retail.pos.st.R;

import m1.NumberParser;

/** The company form of CompanyActivity: name, address, taxes, currency, decimals, times. */
public class CompanySetupFragment extends BaseFragment2 {

    private EditText name, address1, address2, tel, email, taxNumber, tax1Name, tax1, tax2Name, tax2;
    private EditText decimalPlace, timeIn, timeOut;
    private TextView currency;
    private CheckBox taxEnable;
    /**
     * The same object loaded in onCreateView is changed and saved, so any fields not on this form
     * keep their loaded values.
     */
    private Company company;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_company_setup, container, false);
        name = v.findViewById(R.id.etName);
        address1 = v.findViewById(R.id.etAddress1);
        address2 = v.findViewById(R.id.etAddress2);
        tel = v.findViewById(R.id.etTel);
        email = v.findViewById(R.id.etEmail);
        taxNumber = v.findViewById(R.id.etTaxNumber);
        taxEnable = v.findViewById(R.id.cbTaxEnable);
        tax1Name = v.findViewById(R.id.etTax1Name);
        tax1 = v.findViewById(R.id.etTax1);
        tax2Name = v.findViewById(R.id.etTax2Name);
        tax2 = v.findViewById(R.id.etTax2);
        decimalPlace = v.findViewById(R.id.etDecimalPlace);
        timeIn = v.findViewById(R.id.etTimeIn);
        timeOut = v.findViewById(R.id.etTimeOut);
        currency = v.findViewById(R.id.tvCurrency);
        currency.setOnClickListener(this);
        v.findViewById(R.id.btnSave).setOnClickListener(this);

        // The host must be a CompanyActivity, both here and in save.
        company = ((CompanyActivity) requireActivity()).getPresenter().getCompany();
        name.setText(company.getName());
        address1.setText(company.getAddress1());
        address2.setText(company.getAddress2());
        tel.setText(company.getTel());
        email.setText(company.getEmail());
        taxNumber.setText(company.getTaxNumber());
        taxEnable.setChecked(company.isTaxEnable());
        tax1Name.setText(company.getTax1Name());
        // Numbers are shown through String.valueOf, so a tax of 7.5 reads "7.5".
        tax1.setText(String.valueOf(company.getTax1()));
        tax2Name.setText(company.getTax2Name());
        tax2.setText(String.valueOf(company.getTax2()));
        decimalPlace.setText(String.valueOf(company.getDecimalPlace()));
        timeIn.setText(company.getTimeIn());
        timeOut.setText(company.getTimeOut());
        currency.setText(company.getCurrency());
        return v;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == currency) {
            // The host forwards request code 10 back here.
            requireActivity().startActivityForResult(new Intent(getContext(), CurrencyActivity.class), 10);
        } else if (v.getId() == R.id.btnSave) {
            save();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful result for request 10 that carries data.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            Currency picked = (Currency) data.getSerializableExtra("currency");
            // Only the label changes here. save copies the label text into the company.
            currency.setText(picked.getCode());
        }
    }

    private void save() {
        String storeName = name.getText().toString().trim();
        // Parsed as a double and then truncated, so "2.9" becomes 2.
        int decimals = (int) NumberParser.parseDouble(decimalPlace.getText().toString());
        // The name is checked first, so when both the name and the decimals are bad, only the name
        // error shows.
        if (TextUtils.isEmpty(storeName)) {
            name.setError(getString(R.string.errorEmpty));
            return;
        }
        // The number of decimals must be 0 to 3 inclusive.
        if (decimals < 0 || decimals > 3) {
            decimalPlace.setError(getString(R.string.errorDecimalPlace));
            return;
        }
        // Nothing is copied until both checks pass, so a rejected save leaves the company object
        // as it was.
        company.setName(storeName);
        company.setAddress1(address1.getText().toString().trim());
        company.setAddress2(address2.getText().toString().trim());
        company.setTel(tel.getText().toString().trim());
        company.setEmail(email.getText().toString().trim());
        company.setTaxNumber(taxNumber.getText().toString().trim());
        company.setTaxEnable(taxEnable.isChecked());
        company.setTax1Name(tax1Name.getText().toString().trim());
        company.setTax1(NumberParser.parseDouble(tax1.getText().toString()));
        company.setTax2Name(tax2Name.getText().toString().trim());
        company.setTax2(NumberParser.parseDouble(tax2.getText().toString()));
        company.setDecimalPlace(decimals);
        company.setTimeIn(timeIn.getText().toString().trim());
        company.setTimeOut(timeOut.getText().toString().trim());
        company.setCurrency(currency.getText().toString());
        ((CompanyActivity) requireActivity()).getPresenter().saveCompany(company);
        // The toast follows directly after saveCompany returns.
        Toast.makeText(getContext(), R.string.msgSaved, Toast.LENGTH_SHORT).show();
    }
}
