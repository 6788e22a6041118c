package com.dormevo.restpos.fragment;

/** The item pane as touch buttons: the items in a grid fitted to the pane's width. */
public class OrderTouchFragment extends OrderMenuFragment {

    @Override
    protected int itemColumns() {
        return Math.max(2, getColumnCount(activity, 0,
                resourceUtil.getDimension(com.dormevo.retail.pos.st.R.dimen.item_grid_column_width)));
    }
}
