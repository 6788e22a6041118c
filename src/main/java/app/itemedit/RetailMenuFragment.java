/*
 * Builds the retail menu settings screen, a list of entries that each open another screen or
 * settings action when clicked. onCreatePreferences loads the XML, looks up nine entries,
 * registers this fragment as click listener on each and removes entries whose feature checks fail.
 * onPreferenceClick dispatches on the entry that was clicked; the two promotion entries first
 * check a purchased feature and show the purchase screen when it is missing.
 */
package app.itemedit;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import app.db.seed.FeatureUtil;
import app.ui.InvoiceNumberFragment;

import com.dormevo.restpos.MgrCategoryActivity;
import com.dormevo.restpos.DiscountActivity;
import com.dormevo.restpos.MgrItemRetailActivity;
import com.dormevo.restpos.PaymentMethodActivity;
import com.dormevo.restpos.PromotionPriceDiscountActivity;
import com.dormevo.restpos.PromotionQuantityDiscountActivity;
import com.dormevo.restpos.ServiceFeeActivity;
import com.dormevo.retail.pos.st.R;

public class RetailMenuFragment extends InvoiceNumberFragment {

    private Preference categoryPref;
    private Preference itemPref;
    private Preference priceDiscountPref;
    private Preference quantityDiscountPref;

    private Preference paymentPref;
    private Preference taxPref;
    private Preference invoiceNumPref;
    private Preference discountPref;
    private Preference serviceFeePref;

    /**
     * Entries are matched by identity in an else-if chain, so at most one action runs; the result
     * is true in every case.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        super.onPreferenceClick(preference);
        if (preference == categoryPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrCategoryActivity.class);
            startActivity(intent);
        } else if (preference == itemPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrItemRetailActivity.class);
            startActivity(intent);
        } else if (preference == priceDiscountPref) {
            // Opens price promotions only when the feature check passes; the third argument is
            // null here.
            if (FeatureUtil.hasFeature("com.dormevo.restpos.feature.price",
                    context, null)) {
                Intent intent = new Intent();
                intent.setClass(context, PromotionPriceDiscountActivity.class);
                startActivity(intent);
            } else {
                FeatureUtil.showFeaturePurchase(context, "com.dormevo.restpos.feature.price");
            }
        } else if (preference == quantityDiscountPref) {
            if (FeatureUtil.hasFeature("com.dormevo.restpos.feature.discount.quantity",
                    context, null)) {
                Intent intent = new Intent();
                // The quantity discount screen receives a "model" extra of 2.
                intent.putExtra("model", 2);
                intent.setClass(context, PromotionQuantityDiscountActivity.class);
                startActivity(intent);
            } else {
                FeatureUtil.showFeaturePurchase(context, "com.dormevo.restpos.feature.discount.quantity");
            }
        } else if (preference == paymentPref) {
            Intent intent = new Intent();
            intent.setClass(context, PaymentMethodActivity.class);
            startActivity(intent);
        } else if (preference == discountPref) {
            Intent intent = new Intent();
            intent.setClass(context, DiscountActivity.class);
            startActivity(intent);
        } else if (preference == serviceFeePref) {
            startActivity(new Intent(context, ServiceFeeActivity.class));
        } else if (preference == taxPref) {
            // Tax and invoice number settings go through the shared actions helper, and the tax
            // one is given the company from the base class.
            actions.showTaxSetting(company);
        } else if (preference == invoiceNumPref) {
            actions.showInvoiceNumber();
        }
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_setting_retail_menu);
        // The XML is loaded before super and the lookups, since findPreference can only find
        // entries already added.
        super.onCreatePreferences(savedInstanceState, rootKey);
        categoryPref = findPreference("prefCategory");
        itemPref = findPreference("prefItem");
        priceDiscountPref = findPreference("prefPriceDiscount");
        // Each key must match the XML exactly, preQuantityDiscount included, or a null preference
        // makes the listener setup below throw.
        quantityDiscountPref = findPreference("preQuantityDiscount");
        paymentPref = findPreference("prefPayment");
        discountPref = findPreference("prefDiscount");
        serviceFeePref = findPreference("prefServiceFee");
        taxPref = findPreference("prefTax");
        invoiceNumPref = findPreference("prefInvoiceNum");
        // set click listeners
        categoryPref.setOnPreferenceClickListener(this);
        itemPref.setOnPreferenceClickListener(this);
        priceDiscountPref.setOnPreferenceClickListener(this);
        quantityDiscountPref.setOnPreferenceClickListener(this);
        paymentPref.setOnPreferenceClickListener(this);
        discountPref.setOnPreferenceClickListener(this);
        serviceFeePref.setOnPreferenceClickListener(this);
        taxPref.setOnPreferenceClickListener(this);
        invoiceNumPref.setOnPreferenceClickListener(this);


        // Hide preferences based on features
        if (!features.isEnabled(1018, 2)) {
            // One feature check hides both the category and the item entries.
            screen.removePreference(categoryPref);
            screen.removePreference(itemPref);
        }
        if (features.isDisabled(10801)) {
            // Entries are removed after their listeners are set; a removed entry simply never
            // receives clicks.
            screen.removePreference(priceDiscountPref);
        }
        if (features.isDisabled(10802)) {
            screen.removePreference(quantityDiscountPref);
        }
        if (!features.isEnabled(1018, 16)) {
            // The discount, service fee, tax and payment entries each pass the same first number
            // with a different second value to isEnabled.
            screen.removePreference(discountPref);
        }
        if (!features.isEnabled(1018, 32)) {
            screen.removePreference(serviceFeePref);
        }
        if (!features.isEnabled(1018, 64)) {
            screen.removePreference(taxPref);
        }
        if (!features.isEnabled(1018, 128)) {
            screen.removePreference(paymentPref);
        }

    }
}
