/*
 * Adds, changes and removes rest_service_fee rows. After each write it sends the screen a fresh
 * map of all fees read by ServiceFeeLoader; loadFees sends the same map without writing. Update
 * and delete match rows by id.
 */
package z1;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.ServiceFeeActivity;

import java.util.HashMap;
import java.util.Map;

import app.db.PosDatabase;
import app.service.ServiceFeeLoader;

/** Reads and writes rest_service_fee; results go back under "serviceData". */
public class ServiceFeePresenter {
    private final ServiceFeeActivity activity;

    public ServiceFeePresenter(ServiceFeeActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    private Map<String, Object> result() {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", new ServiceFeeLoader(activity).getServiceFees());
        return map;
    }

    public void loadFees() {
        activity.onFeesLoaded(result());
    }

    public void addFee(ServiceFee fee) {
        db().insert("rest_service_fee", null, values(fee));
        activity.onFeesChanged(result());
    }

    public void updateFee(ServiceFee fee) {
        db().update("rest_service_fee", values(fee), "id = ?", new String[]{String.valueOf(fee.getId())});
        activity.onFeesChanged(result());
    }

    public void deleteFee(ServiceFee fee) {
        db().delete("rest_service_fee", "id = ?", new String[]{String.valueOf(fee.getId())});
        activity.onFeesChanged(result());
    }

    /**
     * The id is left out, so an insert takes its id from the table and an update does not change
     * it. The percentage flag is stored as 1 or 0.
     */
    private static ContentValues values(ServiceFee fee) {
        ContentValues v = new ContentValues();
        v.put("name", fee.getName());
        v.put("amount", fee.getAmount());
        v.put("isPercentage", fee.isPercentage() ? 1 : 0);
        return v;
    }
}
