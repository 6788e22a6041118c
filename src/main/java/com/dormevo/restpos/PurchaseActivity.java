/*
 * Shows a purchase message: without the feature extra it asks to buy the app, and with it the
 * feature name is put into the locked-feature message.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.retail.pos.st.R;

/** The purchase prompt of a feature that has not been bought. */
public class PurchaseActivity extends AppCompatActivity {
    public static final String EXTRA_FEATURE = "feature";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        setTitle(R.string.titlePurchase);
        String feature = getIntent().getStringExtra(EXTRA_FEATURE);
        TextView message = findViewById(R.id.tvPurchaseMessage);
        // A missing extra gives null, which selects the general message.
        message.setText(feature == null ? getString(R.string.msgPurchaseApp)
                : getString(R.string.msgFeatureLocked, feature));
    }
}
