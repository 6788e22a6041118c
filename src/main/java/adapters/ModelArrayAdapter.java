/*
 * Shows a fixed array of names in a spinner: the closed spinner uses the platform item layout, the
 * open list the dropdown layout.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/** Spinner adapter of plain names. */
public class ModelArrayAdapter extends ArrayAdapter<String> {

    public ModelArrayAdapter(Context context, String[] names) {
        super(context, android.R.layout.simple_spinner_item, names);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
