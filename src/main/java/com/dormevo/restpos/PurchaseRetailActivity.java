package com.dormevo.restpos;

/** The purchase prompt opened from the retail screens. */
public class PurchaseRetailActivity extends PurchaseActivity {
}
