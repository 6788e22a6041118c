/*
 * Loads reservations from today onward, or for today only, groups them by reserve date and hands
 * the grouped map to the reservation screen. Saving or deleting writes the table and then repeats
 * that load with the screen's current today-only choice. The loading flag is only held here for
 * callers to set and read; no method in this class changes it.
 */
package app.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.ReservationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.db.PosDatabase;
import util.DateUtil;

/**
 * Reservations (rest_reservation), grouped by date for the list: today's only, or all from
 * today on. The list shows a loading state while it waits.
 */
public class ReservationController {

    protected final ReservationActivity activity;
    private boolean loading;

    public ReservationController(ReservationActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadReservations(boolean todayOnly) {
        String today = DateUtil.getCurrentDate();
        // Both filters compare reserveDate with today's date string as text, so the stored dates
        // and the current date must share one format for the range to hold.
        String where = todayOnly ? "reserveDate = ?" : "reserveDate >= ?";
        // A TreeMap keeps the date keys in ascending string order, and the query's date-then-time
        // order keeps each day's list in time order.
        Map<String, List<Reservation>> groups = new TreeMap<>();
        try (Cursor c = db().rawQuery("SELECT id, customerName, tel, reserveDate, reserveTime, personNum, note"
                + " FROM rest_reservation WHERE " + where + " ORDER BY reserveDate, reserveTime", new String[]{today})) {
            while (c.moveToNext()) {
                Reservation r = new Reservation();
                r.setId(c.getLong(0));
                r.setCustomerName(c.getString(1));
                r.setTel(c.getString(2));
                r.setReserveDate(c.getString(3));
                r.setReserveTime(c.getString(4));
                r.setPersonNum(c.getInt(5));
                r.setNote(c.getString(6));
                // A day's list is created with its first reservation, so the map never holds an
                // empty list; with no rows, the screen gets an empty map.
                List<Reservation> day = groups.get(r.getReserveDate());
                if (day == null) {
                    day = new ArrayList<>();
                    groups.put(r.getReserveDate(), day);
                }
                day.add(r);
            }
        }
        activity.updateReservationList(groups);
    }

    /** Adds (id 0) or updates; the detail shows it saved ("serviceData") and the list reloads. */
    public void save(Reservation r) {
        ContentValues v = new ContentValues();
        v.put("customerName", r.getCustomerName());
        v.put("tel", r.getTel());
        v.put("reserveDate", r.getReserveDate());
        v.put("reserveTime", r.getReserveTime());
        v.put("personNum", r.getPersonNum());
        v.put("note", r.getNote());
        // An id above zero updates that row; zero or below inserts, and the returned row id (or -1
        // on failure) is written back to the reservation.
        if (r.getId() > 0) {
            db().update("rest_reservation", v, "id = ?", new String[]{String.valueOf(r.getId())});
        } else {
            r.setId(db().insert("rest_reservation", null, v));
        }
        // The saved reservation goes to the detail view under the key serviceData before the list
        // is reloaded.
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", r);
        activity.saveDetailMap(map);
        loadReservations(activity.isTodayOnly());
    }

    public void delete(Reservation r) {
        db().delete("rest_reservation", "id = ?", new String[]{String.valueOf(r.getId())});
        loadReservations(activity.isTodayOnly());
    }
}
