package b2;

import com.google.android.flexbox.FlexboxLayout;

import helper.FlexboxUtil;

/** The older screens' name for {@link FlexboxUtil}. */
public final class FlexLayoutHelper {

    private FlexLayoutHelper() {
    }

    public static void adjust(FlexboxLayout layout) {
        FlexboxUtil.refresh(layout);
    }
}
