package app.adapter;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dormevo.restpos.BaseOrderActivity;

/** Base of the grid adapters of the order screen's pickers. */
public abstract class BaseOrderAdapter extends BaseAdapter {

    protected final BaseOrderActivity activity;
    protected final LayoutInflater inflater;

    protected BaseOrderAdapter(BaseOrderActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }
}
