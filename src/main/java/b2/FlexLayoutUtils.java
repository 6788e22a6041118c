package b2;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/** Lets a header row of labels wrap onto more lines on narrow screens. */
public final class FlexLayoutUtils {

    private FlexLayoutUtils() {
    }

    public static void setupFlexLayout(FlexboxLayout layout) {
        layout.setFlexWrap(FlexWrap.WRAP);
    }
}
