/*
 * Every item gets the item_spacing dimension after it: on the right when the orientation equals
 * RecyclerView.HORIZONTAL (0), otherwise at the bottom, and never on the left or top.
 */
package ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.retail.pos.st.R;

/** Spaces list items apart along one orientation (0 horizontal, 1 vertical). */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int orientation;

    public ItemSpacingDecoration(Context ctx, int orientation) {
        // The dimension is converted to whole pixels once, when the decoration is built.
        this.space = ctx.getResources().getDimensionPixelSize(R.dimen.item_spacing);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
