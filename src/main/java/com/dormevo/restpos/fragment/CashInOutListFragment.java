/*
 * Lists the drawer's closed periods. onResume asks the host's presenter to loadCloseOuts, and the
 * results arrive through showPayInList. That method keeps the list and formats one row per period.
 * A tap hands the period at the tapped position to the host to show. Because closeOuts is replaced
 * by the same list the rows are built from, row positions match list indices.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.restpos.CashInOutActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.util.date.DateFormatter;

/** The drawer's closed periods, latest first; a tap shows one. */
public class CashInOutListFragment extends BaseFragment2 {

    private CashInOutActivity activity;
    private ListView listView;
    private TextView emptyView;
    /**
     * Replaced wholesale by showPayInList. Row i of the list view is closeOuts.get(i).
     */
    private List<CashCloseOut> closeOuts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (CashInOutActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_cash_in_out_list, container, false);
        listView = view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.emptyView);
        // This relies on the rows having been built in closeOuts order.
        listView.setOnItemClickListener((parent, v, position, id) ->
                activity.showCashCloseOutDetail(closeOuts.get(position)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a period closed elsewhere appears when the user returns.
        refreshPayIn();
    }

    public void refreshPayIn() {
        activity.getPresenter().loadCloseOuts();
    }

    public void showPayInList(List<CashCloseOut> list) {
        closeOuts = list;
        List<String> rows = new ArrayList<>();
        for (CashCloseOut c : list) {
            // A row shows the end date and time, the end cash total, and the over/short amount in
            // parentheses.
            rows.add(DateFormatter.formatDateTime(c.getEndDate() + " " + c.getEndTime(), dateFormat, timeFormat)
                    + "  " + currencyFormat.format(c.getEndCashTotal())
                    + "  (" + currencyFormat.format(c.getOverShortAmount()) + ")");
        }
        // The empty view shows only when there are no periods.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
    }
}
