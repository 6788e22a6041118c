/*
 * Loads the table groups from rest_table_group in their display order.
 */
package app.service;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.pos.bean.TableGroup;

import java.util.ArrayList;
import java.util.List;

public class TableGroupLoader extends DbLoader {

    public TableGroupLoader(Context context) {
        super(context);
    }

    public List<TableGroup> getTableGroups() {
        List<TableGroup> list = new ArrayList<>();
        // Rows are sorted by sequence, with id breaking ties. For example, sequences 2, 1, 1 on
        // ids 1, 2, 3 come back as ids 2, 3, 1.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_table_group ORDER BY sequence, id", null)) {
            while (c.moveToNext()) {
                TableGroup g = new TableGroup();
                g.setId(num(c, "id"));
                g.setName(str(c, "name"));
                g.setSequence(num(c, "sequence"));
                list.add(g);
            }
        }
        return list;
    }
}
