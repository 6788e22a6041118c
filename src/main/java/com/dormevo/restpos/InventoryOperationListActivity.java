package com.dormevo.restpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of a new stock operation from the record lists: opens the operation's item screen
 * (an adjustment or a purchase of the simple version) and closes.
 */
public class InventoryOperationListActivity extends Activity {

    private static final String EXTRA_FRAGMENT = "fragmentName";

    public static void start(Context context, String fragmentName) {
        context.startActivity(new Intent(context, InventoryOperationListActivity.class).putExtra(EXTRA_FRAGMENT, fragmentName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        Class<?> target = "purchaseItemFragment".equals(name)
                ? InventorySimplePurchaseActivity.class : InventorySimpleAdjustQtyActivity.class;
        startActivity(new Intent(this, target));
        finish();
    }
}
