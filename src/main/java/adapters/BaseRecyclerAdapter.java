package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list adapters: a subclass makes a row holder and fills it (under either pair of
 * hook names), and gives the count. Taps on a row go to the listener with the row's position.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** The same listener under the name some screens use. */
    public interface ItemClickListener extends OnItemClickListener {
    }

    private OnItemClickListener onItemClickListener;

    /** Subclasses are made by a screen; the rows inflate from their own context. */
    public BaseRecyclerAdapter(Context context) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Redraws all rows after the data changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    protected VH onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    protected VH createViewHolder(ViewGroup parent) {
        return null;
    }

    protected void onBindItem(VH holder, int position) {
    }

    protected void bindItem(VH holder, int position) {
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = onCreateViewHolder(parent);
        return holder != null ? holder : createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItem(holder, position);
        bindItem(holder, position);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, pos);
            }
        });
    }
}
