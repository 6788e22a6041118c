/*
 * Edits the two-pane weight setting and returns it normalized, or null so the base dialog shows
 * the value error.
 */
package app.dialog;

import android.content.Context;

import com.dormevo.retail.pos.st.R;

/** The widths of a screen's two panes as "left:right", each 1 to 9. */
public class WeightDialog extends SettingValueDialog {

    public WeightDialog(Context context, String weight) {
        super(context, R.string.prefDisplayTakeOrderWeight, R.string.lbWeightHint, weight);
    }

    @Override
    protected Object result(String text) {
        String[] parts = text.split(":");
        // Exactly one colon with 1 to 9 on each side passes: "2 : 3" returns "2:3", while "10:1"
        // or "2:3:4" is refused.
        if (parts.length != 2 || number(parts[0].trim(), 1, 9) == null || number(parts[1].trim(), 1, 9) == null) {
            return null;
        }
        return parts[0].trim() + ":" + parts[1].trim();
    }
}
