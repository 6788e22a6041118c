package adapter;

import android.content.Context;

import adapters.ModelArrayAdapter;

/** Spinner adapter of printer connection type names. */
public class PrinterTypeAdapter extends ModelArrayAdapter {

    public PrinterTypeAdapter(Context context, String[] names) {
        super(context, names);
    }
}
