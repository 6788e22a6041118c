package x1;

import android.content.Context;

/** The location name dialog of the location list. */
public class LocationEditDialog extends TextInputDialog {

    public LocationEditDialog(Context context, String name) {
        super(context, name);
    }
}
