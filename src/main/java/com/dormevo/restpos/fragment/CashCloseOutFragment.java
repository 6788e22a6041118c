/*
 * Shows one closed cash period passed as the "closeOut" argument. onCreateView reads it, inflates
 * the layout and fills every field through refreshCashCloseOut, which looks up each view under
 * root. Print hands the same object to the presenter of the host CashInOutActivity.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.restpos.CashInOutActivity;
import com.dormevo.retail.pos.st.R;

import app.core.MoneyMath;
import app.util.date.DateFormatter;

/** One closed period (argument "closeOut") with its sums; Print prints it again. */
public class CashCloseOutFragment extends BaseFragment2 {

    private CashCloseOut closeOut;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry "closeOut"; every later read depends on it.
        closeOut = getArguments().getParcelable("closeOut");
        root = inflater.inflate(R.layout.fragment_cash_close_out, container, false);
        root.findViewById(R.id.btnPrint).setOnClickListener(this);
        // root is assigned before this call because set looks up every view under it.
        refreshCashCloseOut();
        return root;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The host must be CashInOutActivity, or the cast fails.
        if (v.getId() == R.id.btnPrint) {
            ((CashInOutActivity) getActivity()).getPresenter().printCloseOut(closeOut);
        }
    }

    /**
     * Can be called only after onCreateView has set root. Each date joins date and time with a
     * space before formatting, and the amounts use the shared money format. The deposit is the end
     * cash total less the amount left for the next period: 500.00 counted with 200.00 left gives
     * 300.00 deposited.
     */
    public void refreshCashCloseOut() {
        set(R.id.tvCashDrawer, closeOut.getDrawerName());
        set(R.id.lastEndDateTime, DateFormatter.formatDateTime(closeOut.getStartDate() + " " + closeOut.getStartTime(),
                dateFormat, timeFormat));
        set(R.id.endDate, DateFormatter.formatDateTime(closeOut.getEndDate() + " " + closeOut.getEndTime(),
                dateFormat, timeFormat));
        set(R.id.startCashNum, currencyFormat.format(closeOut.getStartAmount()));
        set(R.id.paidInCash, currencyFormat.format(closeOut.getInAmount()));
        set(R.id.paidOutCash, currencyFormat.format(closeOut.getOutAmount()));
        set(R.id.cashOrders, currencyFormat.format(closeOut.getCashSaleAmount()));
        set(R.id.cashExpected, currencyFormat.format(closeOut.getCashExpected()));
        set(R.id.endCashTotal, currencyFormat.format(closeOut.getEndCashTotal()));
        set(R.id.balanceTotal, currencyFormat.format(closeOut.getOverShortAmount()));
        set(R.id.cashDeposit, currencyFormat.format(MoneyMath.subtract(closeOut.getEndCashTotal(), closeOut.getEndAmount())));
        set(R.id.nextCashTotal, currencyFormat.format(closeOut.getEndAmount()));
        set(R.id.balanceNote, closeOut.getNote());
        set(R.id.tvStaff, closeOut.getWaiterName());
    }

    private void set(int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
