/*
 * The payment pane. setActivity must be called before the view is created, because onViewCreated
 * reads the current order from it. A button is built for each payment method from POSApp. Tapping
 * one stores it as selectedMethod, builds a payment with createPayment and passes it to
 * addPayment. addPayment calls the presenter's pay and says whether the payment covers what is
 * owed. The card button sends the entered amount to the activity's payByCard, and an approved card
 * amount comes back through addCardPayment.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;

import app.core.MoneyMath;
import app.core.OrderItemDiscounts;
import app.dialog.BaseDialog;
import util.DateUtil;
import y1.OrderActionListener;

/**
 * The right pane of the older payment screen: the customer, what the order owes, the amount
 * tendered and a button per payment method, and the card payment through the card reader.
 */
public class CustomerInfoFragment extends Fragment implements View.OnClickListener {

    private final NumberFormat money = BaseDialog.moneyFormat();
    private OrderActionListener activity;
    private Button btnCustomer, btnCard;
    private TextView tvTotal, tvDue;
    private EditText etAmount;
    private LinearLayout methodsLayout;
    /**
     * The last method tapped. It stays set for later payments and card payments until another
     * method is tapped.
     */
    private PaymentMethod selectedMethod;

    public void setActivity(OrderActionListener activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_info, container, false);
        btnCustomer = view.findViewById(R.id.btnCustomer);
        btnCard = view.findViewById(R.id.btnCard);
        tvTotal = view.findViewById(R.id.tvTotal);
        tvDue = view.findViewById(R.id.tvDue);
        etAmount = view.findViewById(R.id.etAmount);
        methodsLayout = view.findViewById(R.id.layoutMethods);
        btnCustomer.setOnClickListener(this);
        btnCard.setOnClickListener(this);
        // Each button carries its method as a tag, which is how onClick tells these buttons apart
        // from the others.
        for (PaymentMethod method : POSApp.getInstance().getPaymentMethods()) {
            Button button = new Button(getContext());
            button.setText(method.getName());
            button.setTag(method);
            button.setOnClickListener(this);
            methodsLayout.addView(button);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener given to setActivity must already be set at this point.
        refreshOrder(activity.getCurrentOrder());
    }

    private double due(Order order) {
        // The order amount minus what sumPaidAmount returns for its payments: with that sum at
        // 10.00, an order of 30.00 owes 20.00.
        return MoneyMath.subtract2(order.getAmount(), OrderItemDiscounts.sumPaidAmount(order.getOrderPayments()));
    }

    /** The amount typed in, or what is owed when none. */
    private double entered(Order order) {
        String text = etAmount.getText().toString().trim();
        try {
            // An empty field means paying exactly what is owed. Text that does not parse marks the
            // field and returns 0, which onClick then treats as nothing to pay.
            return text.isEmpty() ? due(order) : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            etAmount.setError(getString(R.string.errorAmount));
            return 0;
        }
    }

    public void refreshOrder(Order order) {
        tvTotal.setText(money.format(order.getAmount()));
        tvDue.setText(money.format(due(order)));
        // Clearing the field makes the next payment default to the new amount owed.
        etAmount.setText("");
    }

    public void refreshPayments() {
        refreshOrder(activity.getCurrentOrder());
    }

    public void setCustomer(String text, boolean prepaid, double prepaidAmount) {
        btnCustomer.setText(text);
    }

    /** A payment of the amount typed in by the chosen method (cash when none); change is kept apart. */
    public OrderPayment createPayment(Order order) {
        double tendered = entered(order);
        double due = due(order);
        OrderPayment payment = new OrderPayment();
        payment.setOrderId(order.getId());
        payment.setCashierName(POSApp.getInstance().getCurrentUser() == null ? null
                : POSApp.getInstance().getCurrentUser().getAccount());
        // With no method chosen, the name and type keep OrderPayment's defaults and the order's
        // open-drawer flag is not touched.
        if (selectedMethod != null) {
            payment.setPaymentMethodName(selectedMethod.getName());
            payment.setPaymentMethodType(selectedMethod.getType());
            order.setOpenDrawer(selectedMethod.isOpenDrawer());
        }
        payment.setPaidAmt(tendered);
        // With 20 owed and 50 tendered: paid 50, change 30, amount 20. When no more than what is
        // owed is tendered, the whole tender becomes the amount.
        if (tendered > due) {
            payment.setChangeAmt(MoneyMath.subtract2(tendered, due));
            payment.setAmount(due);
        } else {
            payment.setAmount(tendered);
        }
        payment.setPaymentTime(DateUtil.now());
        return payment;
    }

    /** Pays the order: in full it is closed, else the payment is kept and the rest owed. */
    public void addPayment(Order order, OrderPayment payment) {
        // The last argument is true when this payment covers what is owed: an amount of 20 against
        // 20 owed gives true.
        activity.getPresenter().pay(order, payment, payment.getAmount() >= due(order));
    }

    /** An approved card payment of the amount ("12.50") pays the order by card (method type 1). */
    public void addCardPayment(Order order, String amount) {
        // Starts from createPayment to get the order id, cashier and time, then overrides the
        // method and the amounts.
        OrderPayment payment = createPayment(order);
        // A card payment clears the open-drawer flag that a selected method may have set.
        order.setOpenDrawer(false);
        payment.setPaymentMethodName(getString(R.string.lbCreditCard));
        payment.setPaymentMethodType(1);
        // The reader's text amount, such as "12.50", becomes 12.5. The paid amount equals it and
        // there is no change.
        payment.setAmount(Double.parseDouble(amount));
        payment.setPaidAmt(payment.getAmount());
        payment.setChangeAmt(0);
        addPayment(order, payment);
    }

    @Override
    public void onClick(View v) {
        Order order = activity.getCurrentOrder();
        if (v == btnCustomer) {
            activity.getPresenter().loadCustomers();
        } else if (v == btnCard) {
            double amount = entered(order);
            // Only a positive amount goes to the card reader.
            if (amount > 0) {
                activity.payByCard(amount);
            }
        } else if (v.getTag() instanceof PaymentMethod) {
            // The method is stored before createPayment so that the payment uses it.
            selectedMethod = (PaymentMethod) v.getTag();
            OrderPayment payment = createPayment(order);
            // A zero amount, for example nothing owed or unparsable input, records no payment.
            if (payment.getAmount() > 0) {
                addPayment(order, payment);
            }
        }
    }
}
