/*
 * Price schedule discount settings screen that keeps BaseDiscountActivity's behaviour and only
 * sets its own title after the base onCreate has run.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import com.dormevo.retail.pos.st.R;

import u1.BaseDiscountActivity;

/**
 * it is for setting price schedule discount.
 */
public class PromotionPriceDiscountActivity extends BaseDiscountActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefPriceScheduleTitle);
    }
}
