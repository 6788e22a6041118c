package com.dormevo.restpos.fragment;

/** Base of the fragments the stock menu screen shows in its left pane. */
public class InventoryLeftFragment extends BaseFragment2 {
}
