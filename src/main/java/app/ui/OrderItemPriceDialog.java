/*
 * Base for dialogs that change an order line's price-related values. onCreate reads the host
 * activity and the parcelled line. onViewCreated wires Save and Cancel and then calls initViews.
 * Save runs the subclass's applyChange, tells the optional listener and dismisses; Cancel
 * dismisses without touching the line.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.retail.pos.st.R;

/**
 * Base of the dialogs that change what a line costs (argument bundleOrderItem): Save (btnSave)
 * applies the change through applyChange and tells the listener; Cancel (btnCancel) closes.
 */
public abstract class OrderItemPriceDialog extends DialogFragment implements View.OnClickListener {

    public interface OnPriceChangedListener {
        void onPriceChanged();
    }

    protected View rootView;
    protected BaseOrderActivity activity;
    protected OrderItem orderItem;
    private OnPriceChangedListener priceListener;

    public void setOnPriceChangedListener(OnPriceChangedListener listener) {
        this.priceListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseOrderActivity) requireActivity();
        // The caller must put the line under the key bundleOrderItem; without arguments,
        // requireArguments throws.
        orderItem = requireArguments().getParcelable("bundleOrderItem");
    }

    /**
     * Called after Save and Cancel are wired, once the layout exists.
     */
    public abstract void initViews();

    /** Writes the change to orderItem. */
    protected abstract void applyChange();

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnSave).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            // applyChange runs before the listener, so the listener sees the line already changed.
            applyChange();
            if (priceListener != null) {
                priceListener.onPriceChanged();
            }
            dismiss();
        } else if (v.getId() == R.id.btnCancel) {
            dismiss();
        }
    }
}
