/*
 * Builds the end-of-day summary as plain text and shows it in an alert dialog whose only button is
 * OK. The text has a date line, then one count-and-amount line for each order status among orders
 * whose endTime falls on today, then the number of held carts. Each query opens its own read
 * cursor on the shared database, and try-with-resources closes it before the next query runs.
 */
package app.ui;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;

import app.db.PosDatabase;
import app.dialog.BaseDialog;
import date.DateUtil;

/**
 * End of day: today's orders by state (closed, cancelled) with their counts and amounts, and the
 * carts still held.
 */
public class EndOfDayDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the first ten characters of the current time are kept, so that they match
        // substr(endTime, 1, 10) in the query below.
        String today = DateUtil.getCurrentTime().substring(0, 10);
        NumberFormat money = BaseDialog.moneyFormat();
        StringBuilder text = new StringBuilder(getString(R.string.lbEndOfDayDate, today));
        // The statuses and labels are paired by index, so both arrays must stay the same length
        // and in the same order: status 1 gets the sales label and status 2 gets the cancelled
        // label.
        int[] statuses = {1, 2};
        int[] labels = {R.string.lbEndOfDaySales, R.string.lbEndOfDayCancelled};
        for (int i = 0; i < statuses.length; i++) {
            // Each status gets a fresh query with the status and today as bound arguments; neither
            // value is concatenated into the SQL.
            try (Cursor c = PosDatabase.get(requireContext()).getReadableDatabase().rawQuery(
                    "SELECT COUNT(*), TOTAL(amount) FROM rest_order WHERE status = ? AND substr(endTime, 1, 10) = ?",
                    new String[]{String.valueOf(statuses[i]), today})) {
                // An aggregate without GROUP BY always returns exactly one row. On a day with no
                // orders, COUNT gives 0 and SQLite's TOTAL gives 0.0 where SUM would give NULL, so
                // the line reads zero.
                c.moveToFirst();
                text.append('\n').append(getString(labels[i], c.getInt(0), money.format(c.getDouble(1))));
            }
        }
        // The held-cart count has no date filter: it counts every row of rest_order_hold, whatever
        // the day.
        try (Cursor c = PosDatabase.get(requireContext()).getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM rest_order_hold", null)) {
            c.moveToFirst();
            text.append('\n').append(getString(R.string.lbEndOfDayHeld, c.getInt(0)));
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.titleEndOfDay)
                .setMessage(text.toString())
                .setPositiveButton(R.string.btnOk, null)
                .create();
    }
}
