/*
 * Lists the payment terminal's settlements and lets the user close the current batch. Both the
 * load and the Settle button go through presenter(), which reads the presenter off the host
 * activity. The results come back through setSettlements or setHistory, which redraw the list and
 * the empty message.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.restpos.BaseActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.presenter.SettlementHistoryPresenter;

/**
 * The terminal settlements (time, gateway, payments and total, reference), with Settle to close
 * the batch of the gateway in use. Hosted by either settlement history screen.
 */
public class SettlementHistoryFragment extends BaseFragment {

    /**
     * Gets a fresh adapter on each setSettlements.
     */
    private ListView listView;
    /**
     * Shown only when the last list given was empty.
     */
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settlement_history, container, false);
        listView = view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.emptyView);
        // Settling goes straight to the presenter; the new history arrives through setSettlements.
        view.findViewById(R.id.btnSettle).setOnClickListener(v -> presenter().settle());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The history is loaded once the host exists, because presenter() needs the activity.
        presenter().loadHistory();
    }

    private SettlementHistoryPresenter presenter() {
        // The host must be a BaseActivity whose presenter is a SettlementHistoryPresenter;
        // otherwise either cast throws ClassCastException.
        return (SettlementHistoryPresenter) ((BaseActivity<?, ?>) requireActivity()).getPresenter();
    }

    public void setSettlements(List<PaymentSettlement> settlements) {
        List<String> rows = new ArrayList<>();
        for (PaymentSettlement s : settlements) {
            // Each row spans two lines: time and gateway, then payment count, formatted amount and
            // "#" reference.
            rows.add(s.getSettleTime() + "  " + s.getGatewayName() + "\n" + s.getPaymentCount() + "  "
                    + currencyFormat.format(s.getAmount()) + "  #" + s.getReferenceNumber());
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        // The empty message is set from the list passed in, so an empty result hides every earlier
        // row.
        emptyView.setVisibility(settlements.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setHistory(List<PaymentSettlement> settlements) {
        setSettlements(settlements);
    }
}
