package app.itemedit;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import app.db.seed.FeatureUtil;
import app.ui.InvoiceNumberFragment;

import com.dormevo.restpos.MgrCategoryActivity;
import com.dormevo.restpos.MgrDiscountActivity;
import com.dormevo.restpos.MgrItemRetailActivity;
import com.dormevo.restpos.MgrPaymentMethodActivity;
import com.dormevo.restpos.MgrPromotionPriceDiscountActivity;
import com.dormevo.restpos.MgrPromotionQuantityDiscountActivity;
import com.dormevo.restpos.MgrServiceFeeActivity;
import com.dormevo.retail.pos.st.R;

/**
 * Settings menu that opens the catalogue, promotion, payment, discount, service fee, tax and
 * invoice number screens.
 */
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

    @Override
    public boolean b(Preference preference) {
        super.b(preference);
        if (preference == categoryPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrCategoryActivity.class);
            startActivity(intent);
        } else if (preference == itemPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrItemRetailActivity.class);
            startActivity(intent);
        } else if (preference == priceDiscountPref) {
            // Gated screens open only when the feature is present; otherwise the purchase prompt
            // for the same feature key is shown.
            if (FeatureUtil.hasFeature("com.dormevo.restpos.feature.price",
                    context, null)) {
                Intent intent = new Intent();
                intent.setClass(context, MgrPromotionPriceDiscountActivity.class);
                startActivity(intent);
            } else {
                FeatureUtil.showFeaturePurchase(context, "com.dormevo.restpos.feature.price");
            }
        } else if (preference == quantityDiscountPref) {
            if (FeatureUtil.hasFeature("com.dormevo.restpos.feature.discount.quantity",
                    context, null)) {
                Intent intent = new Intent();
                intent.putExtra("model", 2);
                intent.setClass(context, MgrPromotionQuantityDiscountActivity.class);
                startActivity(intent);
            } else {
                FeatureUtil.showFeaturePurchase(context, "com.dormevo.restpos.feature.discount.quantity");
            }
        } else if (preference == paymentPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrPaymentMethodActivity.class);
            startActivity(intent);
        } else if (preference == discountPref) {
            Intent intent = new Intent();
            intent.setClass(context, MgrDiscountActivity.class);
            startActivity(intent);
        } else if (preference == serviceFeePref) {
            startActivity(new Intent(context, MgrServiceFeeActivity.class));
        } else if (preference == taxPref) {
            // Tax and invoice number go through actions rather than a new activity.
            actions.showTaxSetting(currentSetting);
        } else if (preference == invoiceNumPref) {
            actions.showInvoiceNumber();
        }
        // Returns true for every preference, including ones not matched above.
        return true;
    }

    @Override
    public void q(Bundle savedInstanceState, String rootKey) {
        // The XML is loaded before super.q and before any key lookups below.
        i(R.xml.preference_setting_retail_menu);
        super.q(savedInstanceState, rootKey);
        categoryPref = d("prefCategory");
        itemPref = d("prefItem");
        priceDiscountPref = d("prefPriceDiscount");
        // This key is "preQuantityDiscount", without the "f"; it must match the XML exactly.
        quantityDiscountPref = d("preQuantityDiscount");
        paymentPref = d("prefPayment");
        discountPref = d("prefDiscount");
        serviceFeePref = d("prefServiceFee");
        taxPref = d("prefTax");
        invoiceNumPref = d("prefInvoiceNum");
        // set click listeners
        categoryPref.u0(this);
        itemPref.u0(this);
        priceDiscountPref.u0(this);
        quantityDiscountPref.u0(this);
        paymentPref.u0(this);
        discountPref.u0(this);
        serviceFeePref.u0(this);
        taxPref.u0(this);
        invoiceNumPref.u0(this);


        // Hide preferences based on features
        if (!features.isEnabled(1018, 2)) {
            prefHelper.Q0(categoryPref);
            prefHelper.Q0(itemPref);
        }
        if (features.isDisabled(10801)) {
            prefHelper.Q0(priceDiscountPref);
        }
        if (features.isDisabled(10802)) {
            prefHelper.Q0(quantityDiscountPref);
        }
        if (!features.isEnabled(1018, 16)) {
            prefHelper.Q0(discountPref);
        }
        if (!features.isEnabled(1018, 32)) {
            prefHelper.Q0(serviceFeePref);
        }
        if (!features.isEnabled(1018, 64)) {
            prefHelper.Q0(taxPref);
        }
        if (!features.isEnabled(1018, 128)) {
            prefHelper.Q0(paymentPref);
        }

    }

}
