package helper;

import com.google.android.flexbox.FlexboxLayout;

/** Lays a flexbox row out again after its texts changed. */
public final class FlexboxUtil {

    private FlexboxUtil() {
    }

    public static void refresh(FlexboxLayout layout) {
        layout.requestLayout();
    }
}
