/*
 * Runs the staff time clock for two screens and reports each result to whichever one built it. A
 * punch checks the chosen user's password, then either opens a new work record or closes that
 * user's latest open one. It may print a slip on the receipt printer, and it sends the single
 * punched record back. The report side reads the records whose punch-in falls within a given
 * range, for one user or for all.
 */
package app.presenter;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.OpWorkingHourActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.WorkingHourActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AppPreferences;
import app.db.PosDatabase;
import date.DateUtil;
import util.ErrorLogger;

/**
 * The time clock (rest_work_time): staff clock in and out with their password (a punch slip
 * prints when the setting asks for it), and the punch records of a range for the hours report.
 */
public class WorkingHourPresenter {

    private final Activity activity;
    /**
     * Each constructor sets exactly one of opActivity and oldActivity, leaving the other null, and
     * every screen call checks opActivity first.
     */
    private final OpWorkingHourActivity opActivity;
    private final WorkingHourActivity oldActivity;

    public WorkingHourPresenter(OpWorkingHourActivity activity) {
        this.activity = activity;
        this.opActivity = activity;
        this.oldActivity = null;
    }

    public WorkingHourPresenter(WorkingHourActivity activity) {
        this.activity = activity;
        this.opActivity = null;
        this.oldActivity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    /** The enabled staff. */
    public void loadUsers() {
        List<User> users = new ArrayList<>();
        // Passwords are read along with the users because punch compares against them; every
        // loaded user is marked enabled since the query returns only enabled rows.
        try (Cursor c = db().rawQuery("SELECT id, account, password, role FROM rest_user WHERE enable = 1 ORDER BY id", null)) {
            while (c.moveToNext()) {
                User user = new User();
                user.setId(c.getInt(0));
                user.setAccount(c.getString(1));
                user.setPassword(c.getString(2));
                user.setRole(c.getInt(3));
                user.setEnable(true);
                users.add(user);
            }
        }
        if (opActivity != null) {
            opActivity.showUsers(users);
        } else {
            oldActivity.showUsers(users);
        }
    }

    /**
     * Clocks the user in, or out when a record of theirs is still open; a wrong password is
     * refused. The punched record goes back to the screen.
     */
    public void punch(User user, String password) {
        // A null user and a mismatched password are refused the same way, and no record is
        // written.
        if (user == null || !user.getPassword().equals(password)) {
            Toast.makeText(activity, R.string.msgWrongPassword, Toast.LENGTH_LONG).show();
            return;
        }
        String now = DateUtil.getCurrentTime();
        WorkTime workTime = null;
        // Only the newest open record counts, so any older record without a punch-out stays open.
        try (Cursor c = db().rawQuery("SELECT id, punchIn FROM rest_work_time WHERE userId = ? AND punchOut IS NULL"
                + " ORDER BY id DESC LIMIT 1", new String[]{String.valueOf(user.getId())})) {
            if (c.moveToNext()) {
                workTime = new WorkTime();
                workTime.setId(c.getLong(0));
                workTime.setPunchIn(c.getString(1));
            }
        }
        // No open record means a clock-in: a first punch at 09:00 inserts a row with punchIn set,
        // and a second punch at 17:00 finds that row and fills in its punchOut.
        if (workTime == null) {
            workTime = new WorkTime();
            workTime.setPunchIn(now);
            ContentValues v = new ContentValues();
            v.put("userId", user.getId());
            v.put("userName", user.getAccount());
            v.put("punchIn", now);
            workTime.setId(db().insert("rest_work_time", null, v));
        } else {
            workTime.setPunchOut(now);
            ContentValues v = new ContentValues();
            v.put("punchOut", now);
            db().update("rest_work_time", v, "id = ?", new String[]{String.valueOf(workTime.getId())});
        }
        // User id and name are copied onto the object in both branches, since the found-record
        // path read only id and punchIn, and the slip and the screen need them.
        workTime.setUserId(user.getId());
        workTime.setUserName(user.getAccount());
        // Printing runs before the screen is updated; print catches its own failures, so the
        // record still reaches the screen.
        print(workTime);
        List<WorkTime> punched = Collections.singletonList(workTime);
        if (opActivity != null) {
            opActivity.saveWorkTimes(punched);
        } else {
            oldActivity.updateWorkTimes(punched);
        }
    }

    private void print(WorkTime workTime) {
        POSPrinterSetting printer = POSApp.getInstance().getReceiptPrinter();
        // A slip prints only when the receipt printer is enabled and the clock-print preference is
        // on.
        if (!printer.isEnable() || !new AppPreferences(activity).isUseClockPrint()) {
            return;
        }
        try {
            // The two screens print through different helpers; for the older one, the slip bitmap
            // is rendered here first.
            if (opActivity != null) {
                opActivity.getWorkingHourHelper().printWorkTime(printer, workTime);
            } else {
                oldActivity.getHelper().printBitmap(printer,
                        app.print.receipt.WorkTimeReceipt.print(activity, printer, workTime));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            Toast.makeText(activity, R.string.msgPrintFailed, Toast.LENGTH_LONG).show();
        }
    }

    /** Punch records clocked in within the range (userId 0: every one), oldest first. */
    public void loadWorkTimes(String start, String end, long userId) {
        List<String> args = new ArrayList<>();
        // A 16-character bound (a date with hours and minutes) gets seconds added: :00 on the
        // start and :59 on the end, so punches within the end minute are included.
        args.add(start.length() == 16 ? start + ":00" : start);
        args.add(end.length() == 16 ? end + ":59" : end);
        String sql = "SELECT * FROM rest_work_time WHERE punchIn >= ? AND punchIn <= ?";
        // A userId of zero or less leaves out the user filter and lists every user.
        if (userId > 0) {
            sql += " AND userId = ?";
            args.add(String.valueOf(userId));
        }
        List<WorkTime> list = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql + " ORDER BY punchIn, id", args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                WorkTime w = new WorkTime();
                w.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                w.setUserId(c.getLong(c.getColumnIndexOrThrow("userId")));
                w.setUserName(c.getString(c.getColumnIndexOrThrow("userName")));
                w.setPunchIn(c.getString(c.getColumnIndexOrThrow("punchIn")));
                // A record that is still open has a null punchOut.
                w.setPunchOut(c.getString(c.getColumnIndexOrThrow("punchOut")));
                list.add(w);
            }
        }
        if (opActivity != null) {
            opActivity.showWorkTimes(list);
        } else {
            oldActivity.showWorkTimes(list);
        }
    }
}
