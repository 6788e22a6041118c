/*
 * Runs one of the fixed member reports against the POS database and hands its rows to
 * MemberAnalyzeActivity. load picks the query by report type, binds the arguments that query needs
 * and copies each result row into a three-string array; an unknown type goes back to
 * loadAnalyzeData instead.
 */
package presenter;

import android.database.Cursor;

import com.dormevo.restpos.MemberAnalyzeActivity;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;

/**
 * Member statistics, one row (String[]) per entry: type 1 transactions (member, orders, amount),
 * 3 rewards (member, points now, points changed in the log), 4 gifts (gift item, quantity given).
 */
public class MemberAnalyzePresenter {

    /**
     * Indexed by report type, so every slot must stay in place: 0 and 2 are null and count as
     * unknown. Each query returns exactly three columns, which is what load copies; the gift
     * report fills its third with a constant 0.
     */
    private static final String[] SQL = {
            null,
            "SELECT c.name, COUNT(o.id), IFNULL(SUM(o.amount), 0) FROM rest_customer c"
                    + " JOIN rest_order o ON o.customerId = c.id WHERE c.memberTypeId > 0 AND o.status <> ?"
                    + " GROUP BY c.id ORDER BY SUM(o.amount) DESC",
            null,
            "SELECT c.name, c.rewardPoint, IFNULL((SELECT SUM(l.rewardPoint) FROM rest_member_reward_log l"
                    + " WHERE l.customerId = c.id), 0) FROM rest_customer c WHERE c.memberTypeId > 0 AND ? = ?"
                    + " ORDER BY c.rewardPoint DESC",
            "SELECT i.itemName, SUM(i.qty), 0 FROM rest_order_item i JOIN rest_order o ON o.id = i.orderId"
                    + " WHERE i.isGift = 1 AND o.status <> ? GROUP BY i.itemName ORDER BY SUM(i.qty) DESC",
    };

    private final MemberAnalyzeActivity activity;

    public MemberAnalyzePresenter(MemberAnalyzeActivity activity) {
        this.activity = activity;
    }

    /** Cancelled orders (status 2) do not count. */
    public void load(int analyzeType) {
        // SQL has five slots, so for example type 5 fails the length check and a null slot such as
        // 2 fails the null check; both lead to loadAnalyzeData.
        if (analyzeType < 0 || analyzeType >= SQL.length || SQL[analyzeType] == null) {
            activity.loadAnalyzeData();
            return;
        }
        // Type 3 binds "1","1", so its placeholder condition ? = ? holds for every row; the other
        // reports bind "2" as the order status they leave out.
        String[] args = analyzeType == 3 ? new String[]{"1", "1"} : new String[]{"2"};
        List<Object> rows = new ArrayList<>();
        try (Cursor c = PosDatabase.get(activity).getWritableDatabase().rawQuery(SQL[analyzeType], args)) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        }
        activity.setAnalyzeData(rows);
    }
}
