package app.db.seed;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** How many columns of the given pixel width fit across the screen; at least 1. */
    public static int getSpanCount(Context ctx, int columnWidth) {
        int width = ctx.getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, width / Math.max(1, columnWidth));
    }
}
