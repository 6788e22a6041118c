/*
 * Reads and writes the rows of rest_kitchen_display, mapping each row's id, name and ip to a
 * KitchenDisplay bean.
 */
package app.service;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.pos.bean.KitchenDisplay;

import java.util.ArrayList;
import java.util.List;

public class KitchenDisplayLoader extends DbLoader {

    public KitchenDisplayLoader(Context context) {
        super(context);
    }

    public List<KitchenDisplay> getKitchenDisplays() {
        List<KitchenDisplay> list = new ArrayList<>();
        // Rows come back by ascending id, and an empty table yields an empty list;
        // try-with-resources closes the cursor.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_kitchen_display ORDER BY id", null)) {
            while (c.moveToNext()) {
                KitchenDisplay k = new KitchenDisplay();
                k.setId(num(c, "id"));
                k.setName(str(c, "name"));
                k.setIp(str(c, "ip"));
                list.add(k);
            }
        }
        return list;
    }

    public void save(KitchenDisplay display) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("id", display.getId());
        v.put("name", display.getName());
        v.put("ip", display.getIp());
        // replace inserts a new row, or overwrites the row with the same id, so saving an existing
        // display with id 4 rewrites that row instead of adding a second one.
        db().replace("rest_kitchen_display", null, v);
    }
}
