package util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/** Colors stored as text ("#RRGGBB" or "#AARRGGBB", as the color picker gives them). */
public final class ColorParser {

    private ColorParser() {
    }

    /** The color of the text; black when it is empty or unreadable. */
    public static int parse(String color) {
        if (color == null || color.trim().isEmpty()) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    public static int parseColor(String color) {
        return parse(color);
    }

    /** The theme's primary text color, for buttons drawn back to normal. */
    public static int getTextColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        try {
            return a.getColor(0, Color.BLACK);
        } finally {
            a.recycle();
        }
    }
}
