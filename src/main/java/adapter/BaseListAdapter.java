package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/** Base of the ListView adapters: gives subclasses an inflater for their rows. */
public abstract class BaseListAdapter extends BaseAdapter {

    protected final LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }
}
