package util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;

/** Lays a one-row category grid out with one column per category, each of the item cell width. */
public final class GridHelper {

    private GridHelper() {
    }

    public static void setColumns(Context context, GridView grid, int count) {
        int width = (int) context.getResources().getDimension(com.dormevo.retail.pos.st.R.dimen.item_grid_column_width);
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        if (params != null) {
            params.width = width * Math.max(count, 1);
            grid.setLayoutParams(params);
        }
        grid.setColumnWidth(width);
        grid.setNumColumns(Math.max(count, 1));
    }
}
