/*
 * Edits or creates a delivery zip code entry: a given entry fills the fields, and a null one hides
 * Delete. Save checks the zip code, writes the fields into the existing object or a new one and
 * passes it to the save listener. Every other button goes to BaseEditDialog's handling.
 */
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
 * Adds (zipcode null) or edits a delivery zip code: zip code (required, not another entry's),
 * street, city, delivery fee. Delete shows for an existing one.
 */
public class ZipCodeEditDialog extends BaseEditDialog {

    private final CustomerZipcode zipcode;
    private final List<CustomerZipcode> zipCodes;
    private final EditText zipView, streetView, cityView, feeView;

    public ZipCodeEditDialog(Context context, CustomerZipcode zipcode, List<CustomerZipcode> zipCodes) {
        super(context, R.layout.dialog_mgr_zipcode);
        this.zipcode = zipcode;
        this.zipCodes = zipCodes;
        zipView = findViewById(R.id.etZipCode);
        streetView = findViewById(R.id.etStreet);
        cityView = findViewById(R.id.etCity);
        feeView = findViewById(R.id.etDeliveryFee);
        if (zipcode != null) {
            zipView.setText(zipcode.getZipCode());
            streetView.setText(zipcode.getStreetName());
            cityView.setText(zipcode.getCityName());
            feeView.setText(QuantityFormatter.formatAmount(zipcode.getDeliveryFee(), moneyScale()));
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            String zip = zipView.getText().toString().trim();
            if (TextUtils.isEmpty(zip)) {
                zipView.setError(context.getString(R.string.errorEmpty));
                return;
            }
            // A duplicate is any other entry with the same zip code; when editing, the entry with
            // the same id is skipped, so an entry may keep its own code.
            for (CustomerZipcode z : zipCodes) {
                if (zip.equals(z.getZipCode()) && (zipcode == null || z.getId() != zipcode.getId())) {
                    zipView.setError(context.getString(R.string.errorZipCodeExist));
                    return;
                }
            }
            // Editing changes the passed object in place, so the caller sees the new values
            // whether or not a listener is set.
            CustomerZipcode z = zipcode == null ? new CustomerZipcode() : zipcode;
            z.setZipCode(zip);
            z.setStreetName(streetView.getText().toString().trim());
            z.setCityName(cityView.getText().toString().trim());
            // The fee text goes untrimmed to BoolFormatter.parse.
            z.setDeliveryFee(BoolFormatter.parse(feeView.getText().toString()));
            if (saveListener != null) {
                saveListener.onSave(z);
            }
            dismiss();
            // Returning here keeps a Save click from also reaching super.onClick.
            return;
        }
        super.onClick(v);
    }
}
