package com.dormevo.restpos.fragment;

import java.util.Map;

/** The pre-order detail of the pre-order screen, taking the server's answers to its actions. */
public class OrderDetailFragment extends PreOrderDetailFragment {

    public void update(Map<String, Object> result) {
        handleServiceResult(result);
    }
}
