/*
 * Shows the drawer's current cash period and lets the user start it, record pay-ins and pay-outs,
 * close it out, or open the history. Every data call goes through the host activity's presenter.
 * onResume asks it to loadCurrent, and the public show, add and update methods take the results
 * and redraw. showCloseOutDetail stores the period in current, which pay-in, pay-out and refresh
 * all read, so it has to run before any of them. The entries list holds the period's pay-ins and
 * pay-outs that the list view shows.
 */
package com.dormevo.restpos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.restpos.CashInOutActivity;
import com.dormevo.restpos.OpCashCloseOutActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.util.date.DateFormatter;
import m1.NumberParser;
import presenter.CashInOutPresenter;

/**
 * The drawer's open period: start it with the start cash, pay in and pay out with a note, the
 * entries so far, and the ways to close it out and to see the closed periods.
 */
public class CashInOutFragment extends BaseFragment2 {

    /**
     * Set by the cast in onCreateView. presenter() reads it, so no presenter call can happen
     * before the view is created.
     */
    private CashInOutActivity activity;
    /**
     * Set only by showCloseOutDetail. An id above zero marks an open period. Pay-in, pay-out and
     * refresh all dereference it.
     */
    private CashCloseOut current;
    /**
     * Cleared and reloaded from the presenter on each showCloseOutDetail. It is appended to as new
     * entries arrive, so the rows appear in the order they were added.
     */
    private final List<CashInOut> entries = new ArrayList<>();

    private TextView drawerView;
    private TextView startView;
    private TextView paidInView;
    private TextView paidOutView;
    private View startLayout;
    private View inOutLayout;
    private EditText startCashField;
    private EditText amountField;
    private EditText noteField;
    private ListView listView;

    /**
     * The fragment keeps no presenter of its own and borrows the host's each time.
     */
    private CashInOutPresenter presenter() {
        return activity.getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a CashInOutActivity; any other host fails on this cast.
        activity = (CashInOutActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_cash_in_out, container, false);
        drawerView = view.findViewById(R.id.tvCashDrawer);
        startView = view.findViewById(R.id.tvStartCash);
        paidInView = view.findViewById(R.id.paidInCash);
        paidOutView = view.findViewById(R.id.paidOutCash);
        startLayout = view.findViewById(R.id.layoutStart);
        inOutLayout = view.findViewById(R.id.layoutInOut);
        startCashField = view.findViewById(R.id.startCashNum);
        amountField = view.findViewById(R.id.etAmount);
        noteField = view.findViewById(R.id.etNote);
        listView = view.findViewById(R.id.listView);
        // All five buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.btnStart).setOnClickListener(this);
        view.findViewById(R.id.btnPayIn).setOnClickListener(this);
        view.findViewById(R.id.btnPayOut).setOnClickListener(this);
        view.findViewById(R.id.btnCloseOut).setOnClickListener(this);
        view.findViewById(R.id.btnHistory).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from the close-out screen shows the
        // period's new state.
        presenter().loadCurrent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnStart) {
            // The start amount goes to the presenter as parsed, with no positive-amount check like
            // the one for pay-ins and pay-outs.
            presenter().startCash(NumberParser.parseDouble(startCashField.getText().toString()));
        } else if (id == R.id.btnPayIn || id == R.id.btnPayOut) {
            double amount = NumberParser.parseDouble(amountField.getText().toString());
            // Zero and negative amounts stop here with a toast, so the presenter only sees
            // positive amounts.
            if (amount <= 0) {
                Toast.makeText(activity, R.string.msgEnterAmount, Toast.LENGTH_LONG).show();
                return;
            }
            // The button decides the type, and the entry is filed under the id of the period held
            // in current.
            presenter().addCashInOut(current.getId(), id == R.id.btnPayIn ? CashInOut.TYPE_IN : CashInOut.TYPE_OUT,
                    amount, noteField.getText().toString());
        } else if (id == R.id.btnCloseOut) {
            // Close-out is a separate activity. When it returns, onResume reloads the period.
            startActivity(new Intent(activity, OpCashCloseOutActivity.class));
        } else if (id == R.id.btnHistory) {
            activity.showPayInListFragment();
        }
    }

    /** Shows the open period (the start form when none is open). */
    public void showCloseOutDetail(CashCloseOut current, CashCloseOut previous) {
        this.current = current;
        drawerView.setText(current.getDrawerName());
        // An id of zero or less means no period is open, so the start form is shown instead of the
        // pay-in and pay-out controls.
        boolean open = current.getId() > 0;
        startLayout.setVisibility(open ? View.GONE : View.VISIBLE);
        inOutLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        if (!open) {
            // Prefills the start cash with the previous period's end amount: an end of 150.0 shows
            // "150.0". With no previous period the field is emptied.
            startCashField.setText(previous == null ? "" : String.valueOf(previous.getEndAmount()));
        }
        entries.clear();
        // The entries are reloaded by id whether or not the period is open.
        entries.addAll(presenter().loadInOuts(current.getId()));
        refresh();
    }

    /** A period was started. */
    public void addCashCloseOut(CashCloseOut closeOut) {
        // Redraws the whole view with the new period. A null previous only matters if the new id
        // is not above zero, in which case the start field is emptied.
        showCloseOutDetail(closeOut, null);
    }

    /**
     * Appends without a reload and clears both inputs for the next entry.
     */
    public void addCashInOut(CashInOut cashInOut) {
        entries.add(cashInOut);
        amountField.setText("");
        noteField.setText("");
        refresh();
    }

    public void updateCashInOut(CashInOut cashInOut) {
        // Totals are fetched again from the presenter, and the list is redrawn from entries as
        // held.
        refresh();
    }

    public void refreshInOutList() {
        // Triggers a full reload through the presenter, the same as onResume.
        presenter().loadCurrent();
    }

    private void refresh() {
        // The start date and start time are joined with a space before formatting, followed by the
        // start amount in currency format.
        startView.setText(DateFormatter.formatDateTime(current.getStartDate() + " " + current.getStartTime(),
                dateFormat, timeFormat) + "  " + currencyFormat.format(current.getStartAmount()));
        // Index 0 is the total paid in and index 1 the total paid out, as the next two lines show.
        double[] inOut = presenter().inOutAmounts(current.getId());
        paidInView.setText(currencyFormat.format(inOut[0]));
        paidOutView.setText(currencyFormat.format(inOut[1]));
        List<String> rows = new ArrayList<>();
        for (CashInOut io : entries) {
            String sign = io.getType() == CashInOut.TYPE_IN ? getString(R.string.lbPayIn) : getString(R.string.lbPayOut);
            // Each row is time, in/out label, amount, and then the note only when it is not null.
            rows.add(DateFormatter.formatDateTime(io.getTime(), dateFormat, timeFormat) + "  " + sign + "  "
                    + currencyFormat.format(io.getAmount()) + (io.getNote() == null ? "" : "  " + io.getNote()));
        }
        // A new adapter is built on every redraw rather than notifying an existing one.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
    }
}
