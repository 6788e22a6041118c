/*
 * Receipt pane of the order payment screen, wrapping a child order detail fragment. Each refresh
 * method gives the detail fragment the host's current order before filling items or order info.
 * Payments are filled on their own, after which the pane scrolls to its foot, and a returned
 * customer result shows or hides the customer row.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.restpos.OpOrderPaymentActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.fragment.OpOrderDetailFragment;
import com.dormevo.retail.pos.st.R;

public class OpOrderPaymentReceiptFragment extends BaseFragment {

    private OpOrderPaymentActivity activity;
    /**
     * Found in onCreateView through the child fragment manager, so it stays null until the view
     * has been created.
     */
    private OpOrderDetailFragment detailFragment;

    public void refreshOrderDetail() {
        detailFragment.setOrder(activity.getOrder());
        detailFragment.fillItems();
    }

    public void refreshOrderSummary() {
        detailFragment.setOrder(activity.getOrder());
        detailFragment.fillOrderInfo();
    }

    public void updateOrderDetailView() {
        detailFragment.fillPayments();
        // The payments and the amount due are at the pane's foot: it scrolls down to them.
        ScrollView pane = (ScrollView) getView();
        // post defers the scroll until after the pending layout, so fullScroll sees a height that
        // includes the new payments.
        pane.post(() -> pane.fullScroll(View.FOCUS_DOWN));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        detailFragment.setOrder(activity.getOrder());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == Activity.RESULT_OK) {
            // Only an OK result for request code 6 is handled. The customer is read from the
            // host's order, and a null customer hides the row.
            if (requestCode == 6) {
                Customer customer = activity.getOrder().getCustomer();
                if (customer != null) {
                    detailFragment.getCustomerLayout().setVisibility(View.VISIBLE);
                    detailFragment.getCustomerNameView().setText(customer.getName());
                } else {
                    detailFragment.getCustomerLayout().setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OpOrderPaymentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_op_order_payment_receipt, container, false);
        detailFragment = (OpOrderDetailFragment) getChildFragmentManager().findFragmentById(R.id.fragment_payment_order_detail);
        return view;
    }
}
