package com.dormevo.restpos.fragment;

/** Delivered orders. */
public class DeliveredFragment extends DeliveryOrdersFragment {
}
