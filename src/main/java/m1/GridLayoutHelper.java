package m1;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;

/** Lays a category grid out as one row of count cells (it scrolls sideways in its parent). */
public final class GridLayoutHelper {

    private static final int CELL_DP = 120;

    private GridLayoutHelper() {
    }

    public static void setup(Activity activity, GridView grid, int count) {
        int cell = (int) (CELL_DP * activity.getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams lp = grid.getLayoutParams();
        lp.width = cell * Math.max(count, 1);
        grid.setLayoutParams(lp);
        grid.setColumnWidth(cell);
        grid.setNumColumns(Math.max(count, 1));
    }

    public static void setupGrid(Activity activity, GridView grid, int count) {
        setup(activity, grid, count);
    }
}
