/*
 * Shows one unpaid order with open, pay, print and void buttons inside OpOrderUnpaidActivity. The
 * order comes from the arguments in onCreate, the buttons and an embedded detail fragment are
 * bound in onCreateView, and onActivityCreated gets the presenter and printer settings before
 * calling setOrder. setOrder recalculates the order, hands it to the detail fragment and decides
 * which buttons the current user may see. Clicks go through onClick to OrderActions, a print task,
 * or a cancel dialog that updates the order through the presenter. In single-pane mode the
 * activity's tab layout is hidden during the fragment's life and shown again in onDestroy.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import date.DateUtil;
import app.db.seed.OrderActions;
import app.db.seed.OrderCalculator;
import app.db.seed.PermissionChecker;
import app.dialog.BaseDialog2;
import app.dialog.CancelOrderDialog;
import app.presenter.OpOrderUnpaidPresenter;
import print.PrintReceiptTask;
import app.print.job.ReceiptPrintJob;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.OpOrderUnpaidActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.fragment.OpOrderDetailFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;

public class UnpaidOrderDetailFragment extends BaseFragment {

    private OpOrderUnpaidActivity activity;
    private Button voidButton, printButton, payButton, openButton;
    private Order order;

    private OpOrderDetailFragment detailFragment;

    private OpOrderUnpaidPresenter orderManager;
    private List<POSPrinterSetting> printerSettings;
    private POSPrinterSetting printerSetting;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderManager = activity.getPresenter();
        printerSettings = featureChecker.getPrinterSettings();
        printerSetting = featureChecker.getPrinterSetting();

        // 隐藏打印按钮
        if (!printerSetting.isEnable()) {
            printButton.setVisibility(View.GONE);
        }
        if (!activity.twoPane) {
            activity.tabLayout.setVisibility(View.GONE);
        }

        // The order from the arguments must be non-null here, because setOrder reads it at once;
        // printerSetting is set just above so setOrder can check it.
        setOrder(order);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OpOrderUnpaidActivity) activity;
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.btnVoid:
                cancelOrder();
                break;
            case R.id.btnOpen:
                // Open and pay both set the go-activity number to 5 on the order before handing it
                // to OrderActions.
                order.setGoActivityNumber(5);
                OrderActions.openOrder(activity, order);
                break;
            case R.id.btnPay:
                order.setGoActivityNumber(5);
                OrderActions.payOrder(activity, order);
                break;
            case R.id.btnPrint:
                printOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // add search icon action in menu
        if (!activity.twoPane) {
            setHasOptionsMenu(true);
        }
        Bundle args = getArguments();
        if (args != null) {
            order = args.getParcelable("bundleOrder");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // In single-pane mode the search item is hidden.
        if (!activity.isTwoPane()) {
            menu.findItem(R.id.action_search).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_op_order_unpaid_detail, container, false);
        // The detail fragment is a child declared in the inflated layout; setOrder passes the
        // order to it, so it must be found here.
        detailFragment = (OpOrderDetailFragment) getChildFragmentManager().findFragmentById(
                R.id.fragment_unpaid_order_detail);
        voidButton = (Button) view.findViewById(R.id.btnVoid);
        printButton = (Button) view.findViewById(R.id.btnPrint);
        payButton = (Button) view.findViewById(R.id.btnPay);
        openButton = (Button) view.findViewById(R.id.btnOpen);

        voidButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        return view;
    }

    private void printOrder() {
        // A clone is printed, so marking it for receipt printing and stamping the current end time
        // leave the displayed order untouched; the items still come from the original order.
        Order printOrder = order.clone();
        printOrder.setPrintReceipt(true);
        printOrder.setEndTime(DateUtil.getCurrentTime());
        new PrintReceiptTask(new ReceiptPrintJob(activity, printOrder, order.getOrderItems(), 1, false),
                activity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void cancelOrder() {
        List<Note> notes = orderManager.getCancelNotes();
        CancelOrderDialog dialog = new CancelOrderDialog(activity, null, notes);
        dialog.setTitle(R.string.titleCancelOrder);
        // When a reason is given, the current user is stored as both cashier and cancel person,
        // the reason is saved, status is set to 2, and the presenter stores the order.
        dialog.setOnResultListener(new BaseDialog2.OnFloatResultListener<String>() {
            @Override
            public void onResult(String result) {
                order.setCashierName(activity.getCurrentUser().getAccount());
                order.setCancelPerson(activity.getCurrentUser().getAccount());
                order.setCancelReason(result);
                order.setStatus(2);
                orderManager.updateOrder(order);
            }
        });
        dialog.show();
    }

    public void setOrder(Order o) {
        // Totals are recalculated from the order items before display, and the end time is set to
        // the order time.
        OrderCalculator.calculate(o, o.getOrderItems());
        o.setEndTime(o.getOrderTime());
        order = o;
        detailFragment.setOrder(order);

        detailFragment.refreshView();
        // All four buttons are made visible first, so a fragment showing a new order doesn't keep
        // buttons hidden for the last one; each is then hidden if its permission code fails for
        // this order type.
        openButton.setVisibility(View.VISIBLE);
        printButton.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
        voidButton.setVisibility(View.VISIBLE);

        if (!PermissionChecker.check(o.getOrderType(), 0)) {
            openButton.setVisibility(View.GONE);
        }
        if (!PermissionChecker.check(o.getOrderType(), 7)
                || (printerSetting != null && !printerSetting.isEnable())) {
            printButton.setVisibility(View.GONE);
        }
        if (!PermissionChecker.check(o.getOrderType(), 12)) {
            payButton.setVisibility(View.GONE);
        }
        if (!PermissionChecker.check(o.getOrderType(), 2)) {
            voidButton.setVisibility(View.GONE);
        }
        // only the order in waiter himself can be opened, paid, printed
        String waiterName = o.getWaiterName();
        String userName = activity.getCurrentUser().getAccount();

        // Without permission code 13, only the order's own waiter keeps the buttons, e.g. user "a"
        // viewing an order whose waiter is "b" sees none of the four.
        if (!PermissionChecker.check(o.getOrderType(), 13) && !userName.equals(waiterName)) {
            openButton.setVisibility(View.GONE);
            printButton.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            voidButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shows the tab layout again, undoing the hiding done in onActivityCreated for single-pane
        // mode.
        if (!activity.twoPane) {
            activity.tabLayout.setVisibility(View.VISIBLE);
        }
    }
}
