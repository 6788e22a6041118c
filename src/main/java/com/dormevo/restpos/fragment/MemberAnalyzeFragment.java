/*
 * Shows one member statistic as text rows. The statistic type comes from the
 * "bundleCustomerAnalyzeType" argument. Once the view exists, the hosting MemberAnalyzeActivity
 * gets a title for that type and its presenter is asked to load it. setData turns the returned
 * rows into display strings, formatted by type.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.restpos.MemberAnalyzeActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.util.number.QuantityFormatter;
import common.BoolFormatter;

/** One member statistic ("bundleCustomerAnalyzeType" 1, 3 or 4) as a list of rows. */
public class MemberAnalyzeFragment extends BaseFragment2 {

    /**
     * Indexed by analyze type: types 1, 3 and 4 have titles, and the 0 at indexes 0 and 2 means no
     * title.
     */
    private static final int[] TITLES = {0, R.string.transactionStatistic, 0, R.string.rewardStatistic,
            R.string.giftStatistic};

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private int analyzeType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws when there are no arguments; a missing key gives 0.
        analyzeType = requireArguments().getInt("bundleCustomerAnalyzeType");
        View root = inflater.inflate(R.layout.simple_list, container, false);
        ListView listView = root.findViewById(R.id.listView);
        emptyView = root.findViewById(R.id.emptyView);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MemberAnalyzeActivity activity = (MemberAnalyzeActivity) requireActivity();
        // Type 2, or a type outside 1..4, leaves the title unchanged, but the load below still
        // runs.
        if (analyzeType > 0 && analyzeType < TITLES.length && TITLES[analyzeType] != 0) {
            activity.setTitle(TITLES[analyzeType]);
        }
        activity.getPresenter().load(analyzeType);
    }

    /** Rows of (name, value, value): amounts as money, points and quantities as numbers. */
    public void setData(List<Object> data) {
        rows.clear();
        for (Object o : data) {
            // Each element must be a String array with at least three entries; columns 1 and 2 are
            // parsed to numbers.
            String[] r = (String[]) o;
            double a = BoolFormatter.parse(r[1]);
            double b = BoolFormatter.parse(r[2]);
            // Type 1 shows a quantity then money, e.g. {"x","3","12.5"} shows 3 and 12.5 in
            // currency; type 3 shows two point values; any other type shows only the first value
            // as a quantity.
            if (analyzeType == 1) {
                rows.add(r[0] + "  " + QuantityFormatter.format(a) + "  " + currencyFormat.format(b));
            } else if (analyzeType == 3) {
                rows.add(r[0] + "  " + QuantityFormatter.formatPoint(a) + "  " + QuantityFormatter.formatPoint(b));
            } else {
                rows.add(r[0] + "  " + QuantityFormatter.formatQuantity(a));
            }
        }
        // emptyView and adapter are set in onCreateView, so this needs the view to exist.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
