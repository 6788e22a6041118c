/*
 * Applies common RecyclerView setups: a vertical list through setupList, and a grid whose column
 * count is either given or, when 0, derived from a dimension resource. Both add
 * ItemSpacingDecoration instances. Since addItemDecoration appends, running a setup twice on the
 * same view stacks the spacing.
 */
package app.db.seed;

import android.content.Context;
import android.content.res.Resources;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.retail.pos.st.R;

import ui.ItemSpacingDecoration;

public class RecyclerViewSetup {

    private static void configureList(Context ctx,
                                      RecyclerView recyclerView,
                                      int orient) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(orient);
        // Fixed size tells RecyclerView that adapter changes do not alter its own size. A cache
        // size of 0 sends off-screen views straight to the recycled pool instead of keeping them
        // for reuse by position.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        ItemSpacingDecoration itemSpacingDecoration =
                new ItemSpacingDecoration(ctx, orient);
        recyclerView.addItemDecoration(itemSpacingDecoration);
        recyclerView.setItemViewCacheSize(0);
    }

    public static void setupGridLayout(Context ctx,
                                       Resources res,
                                       RecyclerView recyclerView,
                                       int columnNumber) {
        if (columnNumber == 0) {
            int screenColumnWidth = (int) res.getDimension(R.dimen.dialog_grid_column_width);
            // A column count of 0 means derive it: the column width dimension is read in pixels,
            // cut to an int, and passed to ScreenUtils.getSpanCount.
            columnNumber = ScreenUtils.getSpanCount(ctx, screenColumnWidth);

            String msg = "spanCount:" + columnNumber;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, columnNumber);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Two decorations are added, with 0 and 1. These equal LinearLayoutManager.HORIZONTAL and
        // VERTICAL, the kind of value configureList passes, so the grid gets one decoration per
        // direction.
        ItemSpacingDecoration spacingDecoration = new ItemSpacingDecoration(ctx, 0);
        recyclerView.addItemDecoration(spacingDecoration);
        spacingDecoration = new ItemSpacingDecoration(ctx, 1);
        recyclerView.addItemDecoration(spacingDecoration);
    }

    public static void setupList(RecyclerView mListView, Context ctx) {
        configureList(ctx, mListView, LinearLayoutManager.VERTICAL);
    }
}
