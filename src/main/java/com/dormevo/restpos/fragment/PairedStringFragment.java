/*
 * Reads a pair from StringUtil.getValuePair when the host activity is created, storing its first
 * element in firstValue and its second in secondValue.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.View;

import app.db.seed.StringUtil;

public class PairedStringFragment  extends BaseFragment2 implements View.OnClickListener {
     String firstValue;
     String secondValue;
    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String [] values=StringUtil.getValuePair();
        firstValue=values[0];
        secondValue=values[1];
    }
}
