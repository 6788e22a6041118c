/*
 * Fills the stock menu's left pane by hosting InventoryMainFragment2 as a child fragment inside a
 * plain FrameLayout.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.InventoryMainFragment2;

/** The left pane of the stock menu screen: the menu list of InventoryMainFragment2. */
public class InventoryMainFragment extends InventoryLeftFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The child transaction needs a container id, so the frame gets a generated one.
        frame.setId(View.generateViewId());
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After a state restore the child fragment manager brings the child back itself, so adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(view.getId(), new InventoryMainFragment2()).commit();
        }
    }
}
