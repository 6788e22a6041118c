package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.util.number.QuantityFormatter;
import common.BoolFormatter;

/**
 * Add/edit dialog of a delivery zip code (zip code, street, city, fee). A null zip code starts a
 * new one and hides delete; a zip code already in the list is refused.
 */
public class ZipCodeEditDialog extends BaseEditDialog {
    private CustomerZipcode zipcode;
    private final List<CustomerZipcode> zipcodes;
    private final EditText zipCodeInput;
    private final EditText streetInput;
    private final EditText cityInput;
    private final EditText feeInput;

    public ZipCodeEditDialog(Context context, CustomerZipcode zipcode, List<CustomerZipcode> zipcodes) {
        super(context, R.layout.dialog_mgr_zipcode);
        this.zipcodes = zipcodes;
        zipCodeInput = findViewById(R.id.etZipCode);
        streetInput = findViewById(R.id.etStreet);
        cityInput = findViewById(R.id.etCity);
        feeInput = findViewById(R.id.etDeliveryFee);
        if (zipcode == null) {
            this.zipcode = new CustomerZipcode();
            deleteButton.setVisibility(View.GONE);
        } else {
            this.zipcode = zipcode;
            zipCodeInput.setText(zipcode.getZipCode());
            streetInput.setText(zipcode.getStreetName());
            cityInput.setText(zipcode.getCityName());
            feeInput.setText(QuantityFormatter.formatAmount(zipcode.getDeliveryFee()));
        }
    }

    private boolean validate() {
        String code = zipCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            zipCodeInput.setError(context.getString(R.string.errorEmpty));
            return false;
        }
        if (!code.equals(zipcode.getZipCode())) {
            for (CustomerZipcode z : zipcodes) {
                if (code.equals(z.getZipCode())) {
                    zipCodeInput.setError(context.getString(R.string.errorRepeat));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave && validate() && saveListener != null) {
            zipcode.setZipCode(zipCodeInput.getText().toString().trim());
            zipcode.setStreetName(streetInput.getText().toString());
            zipcode.setCityName(cityInput.getText().toString());
            zipcode.setDeliveryFee(BoolFormatter.parse(feeInput.getText().toString()));
            saveListener.onSave(zipcode);
            dismiss();
        }
        super.onClick(v);
    }
}
