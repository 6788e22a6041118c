/*
 * Creates a new inventory vendor or edits an existing one through a form with company, contact,
 * phone, email and address fields. The constructor fills the form from the given vendor, or starts
 * a blank vendor and hides delete. On save, validateInputs checks the required fields, the email
 * format and that the company name is unique in the passed list. validateInputsAndSave then copies
 * the fields into the vendor, which goes to saveListener before the dialog closes.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import util.EmailPatterns;

/**
 * Inventory Vendor.
 */
public class InventoryVendorDialog extends BaseEditDialog {
	private final EditText companyField;
	private final EditText contactField;
	private final EditText phoneField;
	private final EditText emailField;
	private final EditText addressField;
	/**
	 * Used only by the duplicate company-name check.
	 */
	private final List<InventoryVendor> vendorList;
	/**
	 * Not final because a null vendor is replaced with a new instance.
	 */
	private InventoryVendor vendor;

	public InventoryVendorDialog(Context c, InventoryVendor vendor,
			List<InventoryVendor> list) {
		super(c, R.layout.dialog_inventory_vendor);
		this.vendorList = list;
		setTitle(R.string.pmInventoryVendor);
		this.vendor = vendor;

		contactField = (EditText) findViewById(R.id.etVendorContact);
		companyField = (EditText) findViewById(R.id.etVendorCompany);

		phoneField = (EditText) findViewById(R.id.etVendorPhone);
		emailField = (EditText) findViewById(R.id.etVendorEmail);
		addressField = (EditText) findViewById(R.id.etVendorAddress);

		// A new vendor has nothing to delete, so the inherited delete button is hidden.
		if (vendor == null) {
			this.vendor = new InventoryVendor();
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
			contactField.setText(vendor.getContactPerson());
			companyField.setText(vendor.getCompanyName());
			phoneField.setText(vendor.getPhone());
			emailField.setText(vendor.getEmail());
			addressField.setText(vendor.getAddress());
		}
	}

	private void validateInputsAndSave(){
		vendor.setContactPerson(contactField.getText().toString());
		vendor.setAddress(addressField.getText().toString());
		vendor.setCompanyName(companyField.getText().toString());
		vendor.setEmail(emailField.getText().toString());
		vendor.setPhone(phoneField.getText().toString());
	}
	
	/**
	 * Validation stops at the first failing check and sets an error on that field. The order is
	 * company, contact, phone, email format, then duplicate name.
	 */
	private boolean validateInputs(){
		if (TextUtils.isEmpty(companyField.getText().toString())){
			companyField.setError(context.getString(R.string.errorEmpty));
			return false;
		}
		if (TextUtils.isEmpty(contactField.getText().toString())){
			contactField.setError(context.getString(R.string.errorEmpty));
			return false;
		}
		
		if (TextUtils.isEmpty(phoneField.getText().toString())){
			phoneField.setError(context.getString(R.string.errorEmpty));
			return false;
		}
		
		if (!EmailPatterns.EMAIL.matcher(
				emailField.getText().toString()).matches()) {
			emailField
					.setError(context.getString(R.string.errorEmailFormat));
			return false;
		}
		
		// The duplicate scan is skipped when the name is unchanged, so editing a vendor without
		// renaming it does not clash with its own entry. The comparison is exact and
		// case-sensitive, so "Foods" and "foods" count as different names.
		String name = companyField.getText().toString();
		if (!name.equals(vendor.getCompanyName())) {
			for (InventoryVendor category : vendorList) {
				if (category.getCompanyName().equals(name)) {
					companyField.setError(context.getString(R.string.errorRepeat));
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnSave ) {
			// Saving needs both valid input and a listener. Without a listener nothing is copied
			// into the vendor and the dialog stays open.
			if(validateInputs() && saveListener!=null) {
				validateInputsAndSave();
				saveListener.onSave(vendor);
				dismiss();
			}
		}
		// The parent's handling runs for every click, including after a save has dismissed the
		// dialog.
		super.onClick(view);
	}
}
