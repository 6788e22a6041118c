/*
 * Shows a read-only receipt view of one customer-app order and lets the user accept or refuse it.
 * The constructor reads the order listener from the host activity. initView then binds every view
 * and wires the two buttons. initData copies the company tax mode and the order's item and payment
 * lists into fields, fills the header, and calls addOrderInfoView, addItemsView and
 * addPaymentsView in turn. Items, their modifiers and payments are each inflated as one row into
 * their container layouts. A button click hands the order to the listener with an accept flag and
 * closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.CustomerAppOrderActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import action.OrderActionListener;
import util.DateUtil;
import m1.NumberUtil;

public class CustomerOrderDialog extends BaseDialog2 {
    private final Order            order;
    private final LayoutInflater     inflater;
    /**
     * Held as the concrete activity type because the constructor casts its Activity argument; any
     * other activity class fails there with a ClassCastException.
     */
    private final CustomerAppOrderActivity activity;
    /**
     * Receives the accept or refuse decision in onClick; it is fetched once from the activity at
     * construction.
     */
    private final OrderActionListener listener;

    private TextView           tableText;
    private TextView           invoiceNumText;
    private TextView           orderTimeText;
    private TextView           noteText;
    private LinearLayout       itemsLayout;
    private LinearLayout       paymentsLayout;
    private TextView           tax1NameText;
    private TextView           tax2NameText;
    private TextView           tax3NameText;
    private TextView           tax1AmountText;
    private TextView           tax2AmountText;
    private TextView           tax3AmountText;
    private TextView           serviceFeeText;
    private TextView           roundingText;
    private TextView           subTotalText;
    private TextView           deliveryFeeText;
    private TextView           discountText;
    private TextView           customerText;
    private TextView           taxNumText;
    private TextView           discountReasonText;
    private TextView           minimumChargeText;
    private TextView           serviceFeeNameText;
    private TextView           totalText;
    private TextView           tax1ExcludeNameText;
    private TextView           tax1ExcludeAmountText;
    private TextView           tax2ExcludeNameText;
    private TextView           tax2ExcludeAmountText;
    private TextView           tax3ExcludeNameText;
    private TextView           tax3ExcludeAmountText;
    private TextView           voidText;
    private TextView           splitText;
    private LinearLayout       customerLayout;
    private LinearLayout       minimumChargeLayout;
    /** delivery time. */
    private TextView deliveryTimeText;
    /** pickup time. */
    private TextView pickupTimeText;
    /** refund time. */
    private TextView refundTimeText;
    
    private LinearLayout deliveryTimeLayout;
    /** pickup layout. */
    private LinearLayout pickupTimeLayout;
    /** refund time layout. */
    private LinearLayout refundTimeLayout;

    /**
     * Copied from the company in initData. When true, each non-zero tax is shown as an
     * included-tax note under the totals instead of as an added tax line, and taxes no longer
     * force the subtotal row to show.
     */
    private boolean        itemPriceIncludeTax;
    /**
     * Both lists are taken straight from the order in initData and walked with for-each loops, so
     * a null list would throw there; an empty list simply adds no rows.
     */
    private List<OrderPayment> orderPayments;
    private List<OrderItem>    orderItems;
    private Company            company;

    public CustomerOrderDialog(Activity activity, Order order, 
            Company company, String receiptFooter, String takeoutFooter) {
        super(activity, R.layout.dialog_customer_app_order_detail);

        this.activity = (CustomerAppOrderActivity) activity;
        this.order = order;
        this.company = company;
        this.inflater = LayoutInflater.from(context);
        posApp.lock();
        this.listener = this.activity.getOrderActionListener();
        posApp.unlock();
        // initView must run first: initData and the methods it calls write into the views that
        // initView looks up, and those fields are null until then.
        initView();
        initData();
    }

    /**
     * create and add modifiers item to layout.
     */
    private void addModifiersView(int itemStatus, LinearLayout layoutModifier,
            List<OrderModifier> modifiers) {
        // Each modifier becomes one inflated row appended to the item's modifier container;
        // nothing is removed first, since that container belongs to a freshly inflated item row.
        for (OrderModifier orderModifier : modifiers) {
            View convertView = inflater.inflate(R.layout.adapter_dialog_receipt_modifier,
                    layoutModifier, false);
            TextView nameText = (TextView) convertView.findViewById(R.id.valName);
            TextView qtyText = (TextView) convertView.findViewById(R.id.valNum);
            TextView amountText = (TextView) convertView.findViewById(R.id.valPrice);

            // Type 1 marks an added modifier and shows a plus before the quantity; every other
            // type shows a minus.
            String type = orderModifier.getType() == 1 ? "+" : "-";
            String amount = "";
            // The amount sign depends on both modifier type and item status. A status 1 item shows
            // only a dash. For a status 5 item the sign flips: an added modifier with price 2.5
            // and qty 2 shows a minus before the formatted 5, and a removed one shows 5 with no
            // minus. For any other status, the added modifier shows 5 and the removed one shows
            // -5.
            if (itemStatus == 1) {
                amount = "-";
            } else if (itemStatus == 5) {
                if (orderModifier.getType() == 1) {
                    amount = "-" + amountFormat.format(
                            orderModifier.getPrice() * orderModifier.getQty());
                } else {
                    amount = amountFormat.format(orderModifier.getPrice() * orderModifier.getQty());
                }
            } else {
                if (orderModifier.getType() == 1) {
                    amount = amountFormat.format(orderModifier.getPrice() * orderModifier.getQty());
                } else {
                    amount = "-" + amountFormat.format(orderModifier.getPrice() * orderModifier.getQty());
                }
            }

            nameText.setText(orderModifier.getModifierName());
            qtyText.setText(type + NumberUtil.formatNumber(orderModifier.getQty()));
            amountText.setText(amount);

            layoutModifier.addView(convertView);
        }
    }

    /**
     * create and add items to layout.
     */
    private void addItemsView() {
        // Clearing first keeps a repeated call from stacking a second copy of every row.
        itemsLayout.removeAllViews();
        for (OrderItem orderItem : orderItems) {

            View convertView = inflater.inflate(R.layout.adapter_dialog_receipt_item,
                    itemsLayout, false);
            TextView nameText = (TextView) convertView.findViewById(R.id.valName);
            TextView qtyText = (TextView) convertView.findViewById(R.id.valNum);
            TextView amountText = (TextView) convertView.findViewById(R.id.valPrice);
            TextView remarkText = (TextView) convertView.findViewById(R.id.valRemark);
            LinearLayout layoutModifier = convertView.findViewById(R.id.layoutModifier);

            // Multi-line is needed because status 1 names put the void label, and any cancel
            // reason, on a second line.
            nameText.setSingleLine(false);
            String name = "";
            String price = "";
            double qty = orderItem.getQty();
            int itemStatus = orderItem.getStatus();
            // Status 1 matches the void label: the name gets the label and any cancel reason, and
            // the price column shows only a dash. Status 5 matches the refund label and negates
            // the line total. Other statuses show the plain line total of unit price times
            // quantity, e.g. price 4 and qty 3 give 12.
            if (itemStatus == 1) {
                if (TextUtils.isEmpty(orderItem.getCancelReason())) {
                    name = orderItem.getItemName() + "\n" + context
                            .getString(R.string.lbVoid);
                } else {
                    name = orderItem.getItemName() + "\n" + context.getString(R.string.lbVoid)
                            + ":" + orderItem.getCancelReason();
                }
                price = "-";
            } else if (itemStatus == 5) {
                name = orderItem.getItemName() + "(" + context.getString(R.string.lbRefund)
                        + ")";
                price = "-" + amountFormat.format(orderItem.getPrice() * qty);
            } else {
                name = orderItem.getItemName();
                price = amountFormat.format(orderItem.getPrice() * qty);
            }

            nameText.setText(name);
            qtyText.setText("" + NumberUtil.formatNumber(qty));
            amountText.setText(price);

            // When the item has a non-zero per-unit discount and is not status 1, the remark shows
            // that discount scaled by quantity: discount 0.5 on qty 3 reads (-1.5). Without such a
            // discount, a gift item that is not status 1 shows its reward points times quantity
            // instead, e.g. 10 points on qty 2 reads (-20). Otherwise the remark is hidden.
            if (orderItem.getDiscountAmt() == 0d
                    || orderItem.getStatus() == 1) {
                if (orderItem.isGift() && orderItem.getStatus()
                        != 1) {
                    remarkText.setText(activity.getString(R.string.lbReward) + "(-" + NumberUtil
                            .formatNumber(orderItem.getGiftRewardPoint() * qty) + ")");
                    remarkText.setVisibility(View.VISIBLE);
                } else {
                    remarkText.setVisibility(View.GONE);
                }
            } else {
                remarkText.setText(
                        orderItem.getDiscountName() + " (-" + amountFormat.format(
                                orderItem.getDiscountAmt() * qty) + ")");
                remarkText.setVisibility(View.VISIBLE);
            }


            List<OrderModifier> modifiers = orderItem.getOrderModifiers();
            // Modifier rows are built with the item's status so their signs follow the item's void
            // or refund state.
            if (modifiers != null && !modifiers.isEmpty()) {
                addModifiersView(orderItem.getStatus(), layoutModifier, modifiers);
            }
            itemsLayout.addView(convertView);
        }
    }

    /**
     * Binds every view the other methods write to; it must finish before initData runs.
     */
    private void initView() {
        tableText = findViewById(R.id.tvTable);
        invoiceNumText = findViewById(R.id.tvInvoiceNum);
        orderTimeText = findViewById(R.id.tvOrderTime);
        noteText = findViewById(R.id.tvNote);
        customerText = findViewById(R.id.tvCustomer);
        customerLayout = findViewById(R.id.layoutCustomer);
        minimumChargeLayout = findViewById(R.id.layoutMinimumCharge);
        taxNumText = findViewById(R.id.tvTaxNum);
        minimumChargeText = findViewById(R.id.tvMinimumCharge);
        subTotalText = findViewById(R.id.tvSubTotal);
        tax1NameText = findViewById(R.id.tvTax1Name);
        tax2NameText = findViewById(R.id.tvTax2Name);
        tax3NameText = findViewById(R.id.tvTax3Name);
        tax1AmountText = findViewById(R.id.tvTax1Amount);
        tax2AmountText = findViewById(R.id.tvTax2Amount);
        tax3AmountText = findViewById(R.id.tvTax3Amount);
        serviceFeeText = findViewById(R.id.tvServiceFee);
        roundingText = findViewById(R.id.tvRounding);
        discountText = findViewById(R.id.tvDiscount);
        deliveryFeeText = findViewById(R.id.tvDeliveryFee);
        discountReasonText = findViewById(R.id.tvDiscountReason);
        serviceFeeNameText = findViewById(R.id.tvServiceFeeName);
        totalText = findViewById(R.id.tvTotal);
        voidText = findViewById(R.id.tvVoid);
        tax1ExcludeNameText = findViewById(R.id.tvTax1ExcludeName);
        tax1ExcludeAmountText = findViewById(R.id.tvTax1ExcludeAmount);
        tax2ExcludeNameText = findViewById(R.id.tvTax2ExcludeName);
        tax2ExcludeAmountText = findViewById(R.id.tvTax2ExcludeAmount);
        tax3ExcludeNameText = findViewById(R.id.tvTax3ExcludeName);
        tax3ExcludeAmountText = findViewById(R.id.tvTax3ExcludeAmount);
        splitText = findViewById(R.id.tvSplit);

        itemsLayout = findViewById(R.id.layoutItems);
        paymentsLayout = findViewById(R.id.layoutPayments);
        
        Button btnRefuse = findViewById(R.id.btnRefuse);
        Button btnAccept = findViewById(R.id.btnAccept);
        // Both buttons route to this dialog's onClick, which tells them apart by view id.
        btnRefuse.setOnClickListener(this);
        btnAccept.setOnClickListener(this);

        deliveryTimeText = findViewById(R.id.tvDeliveryTime);
        pickupTimeText = findViewById(R.id.tvPickupTime);
        refundTimeText = findViewById(R.id.tvRefundTime);
        deliveryTimeLayout = findViewById(R.id.layoutDeliveryTime);
        pickupTimeLayout = findViewById(R.id.layoutPickupTime);
        refundTimeLayout = findViewById(R.id.layoutRefundTime);
        LinearLayout layoutButton = findViewById(R.id.layButton);
        // The accept and refuse row is hidden only when posApp reports permission (1030, 1) but
        // not (1030, 2); with both or neither, it stays as laid out.
        if(posApp.hasPermission(1030, 1) &&
                !posApp.hasPermission(1030, 2)){
            layoutButton.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The tax mode is read here, before addOrderInfoView, which uses it for every tax line and
        // for the subtotal test.
        this.itemPriceIncludeTax = company.isItemPriceIncludeTax();
        orderPayments = order.getOrderPayments();
        orderItems = order.getOrderItems();
        order.getCustomer();
        // set value
        tableText.setText(order.getTableName() + ", " + order.getPersonNum() + " "
                + context.getString(R.string.lbPersonNum));
        invoiceNumText.setText(order.getInvoiceNum());
        orderTimeText.setText(DateUtil.format(order.getOrderTime(), dateFormat, timeFormat));

        // The tax number row needs both a non-empty number and tax enabled on the company; if
        // either is missing, the row is hidden.
        if (!TextUtils.isEmpty(company.getTaxNumber()) && company.isTaxEnable()) {
            findViewById(R.id.layoutTaxNum).setVisibility(View.VISIBLE);
            taxNumText.setText(company.getTaxNumber());
        } else {
            findViewById(R.id.layoutTaxNum).setVisibility(View.GONE);
        }
        addOrderInfoView();
        addItemsView();
        addPaymentsView();
    }

    private void addOrderInfoView() {
        setTitle(context.getString(R.string.lbInvoiceNumM) + order.getInvoiceNum());
        // order information
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerLayout.setVisibility(View.VISIBLE);
            customerText.setText(order.getCustomerName());
        } else {
            customerLayout.setVisibility(View.GONE);
        }

        deliveryTimeText.setText(DateUtil
                .format(order.getDeliveryArriveTime(), dateFormat, timeFormat));
        pickupTimeText.setText(
                DateUtil.format(order.getDeliveryArriveTime(), dateFormat, timeFormat));
        refundTimeText.setText(
                DateUtil.format(order.getRefundTime(), dateFormat, timeFormat));
        // Order type 5 hides the delivery time row and type 6 hides the pickup time row; any other
        // type leaves both as laid out.
        if(order.getOrderType() == 5){
            deliveryTimeLayout.setVisibility(View.GONE);
        } else if(order.getOrderType() == 6){
            pickupTimeLayout.setVisibility(View.GONE);
        }
        // The refund time row is kept only for customer order status 4, the same status that later
        // puts the refund reason in the void text.
        if(order.getCustomerOrderStatus() != 4){
            refundTimeLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            findViewById(R.id.layoutNote).setVisibility(View.VISIBLE);
            noteText.setText(order.getReceiptNote());
        } else {
            findViewById(R.id.layoutNote).setVisibility(View.GONE);
        }

        totalText.setText(amountFormat.format(order.getAmount()));


        splitText.setVisibility(View.GONE);


        // Subtotal
        if (order.getDiscountAmt() == 0.0 && order.getServiceAmt() == 0.0 && (
                itemPriceIncludeTax ||
                (order.getTax1Amt() == 0.0 && order.getTax2Amt() == 0.0 && order.getTax3Amt() == 0.0))
                && order.getMinimumCharge() == 0.0 && order.getRounding() == 0.0) {
            findViewById(R.id.layoutSubTotal).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutSubTotal).setVisibility(View.VISIBLE);
            subTotalText.setText(amountFormat.format(order.getSubTotal()));
        }
        // minimum charge
        minimumChargeLayout.setVisibility(order.getMinimumCharge() == 0 ? View.GONE : View.VISIBLE);
        minimumChargeText.setText(amountFormat.format(order.getMinimumCharge()));
        // Service Fee
        if (order.getServiceAmt() != 0.0) {
            findViewById(R.id.layoutServiceFee).setVisibility(View.VISIBLE);
            serviceFeeText.setText(amountFormat.format(order.getServiceAmt()));
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFeeNameText.setText(order.getServiceFeeName() + ":");
            } else {
                serviceFeeNameText.setText(context.getString(R.string.lbServiceFeeM));
            }
        } else {
            findViewById(R.id.layoutServiceFee).setVisibility(View.GONE);
        }

        // Delivery Fee
        if (order.getDeliveryFee() != 0.0) {
            findViewById(R.id.layoutDeliveryFee).setVisibility(View.VISIBLE);
            deliveryFeeText.setText(amountFormat.format(order.getDeliveryFee()));
        } else {
            findViewById(R.id.layoutDeliveryFee).setVisibility(View.GONE);
        }

        // Each added tax line appears only when prices exclude tax and that tax is non-zero. The
        // matching included-tax block below needs the opposite tax mode, so at most one of the two
        // rows per tax is visible.
        if (!itemPriceIncludeTax && order.getTax1Amt() != 0.0) {
            findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
            tax1NameText.setText(order.getTax1Name() + ":");
            tax1AmountText.setText(amountFormat.format(order.getTax1Amt()));
        } else {
            findViewById(R.id.layoutTax1).setVisibility(View.GONE);
        }
        if (!itemPriceIncludeTax && order.getTax2Amt() != 0.0) {
            findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
            tax2NameText.setText(order.getTax2Name() + ":");
            tax2AmountText.setText(amountFormat.format(order.getTax2Amt()));
        } else {
            findViewById(R.id.layoutTax2).setVisibility(View.GONE);
        }
        if (!itemPriceIncludeTax && order.getTax3Amt() != 0.0) {
            findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
            tax3NameText.setText(order.getTax3Name() + ":");
            tax3AmountText.setText(amountFormat.format(order.getTax3Amt()));
        } else {
            findViewById(R.id.layoutTax3).setVisibility(View.GONE);
        }
        //discount
        if (order.getDiscountAmt() != 0.0) {
            findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            // The discount amount is negated before formatting, so a stored 3 displays as -3 in
            // whatever form amountFormat produces.
            discountText.setText(amountFormat.format(-order.getDiscountAmt()));
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                discountReasonText.setText(order.getDiscountReason() + ":");
            } else {
                discountReasonText.setText(context.getString(R.string.lbDiscountM));
            }
        } else {
            findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }

        //exclude tax information
        if (itemPriceIncludeTax && order.getTax1Amt() != 0.0) {
            findViewById(R.id.layoutTax1Exclude).setVisibility(View.VISIBLE);
            String taxDescription = String.format(
                    context.getString(R.string.msgReceiptTaxInclude),
                    order.getTax1Name());
            tax1ExcludeNameText.setText(taxDescription + ":");
            tax1ExcludeAmountText.setText(amountFormat.format(order.getTax1Amt()));
        } else {
            findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
        }
        if (itemPriceIncludeTax && order.getTax2Amt() != 0.0) {
            findViewById(R.id.layoutTax2Exclude).setVisibility(View.VISIBLE);
            String taxDescription = String.format(
                    context.getString(R.string.msgReceiptTaxInclude),
                    order.getTax2Name());
            tax2ExcludeNameText.setText(taxDescription + ":");
            tax2ExcludeAmountText.setText(amountFormat.format(order.getTax2Amt()));
        } else {
            findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
        }
        if (itemPriceIncludeTax && order.getTax3Amt() != 0.0) {
            findViewById(R.id.layoutTax3Exclude).setVisibility(View.VISIBLE);
            String taxDescription = String.format(
                    context.getString(R.string.msgReceiptTaxInclude),
                    order.getTax3Name());
            tax3ExcludeNameText.setText(taxDescription + ":");
            tax3ExcludeAmountText.setText(amountFormat.format(order.getTax3Amt()));
        } else {
            findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);
        }

        if (order.getRounding() != 0.0) {
            findViewById(R.id.layoutRounding).setVisibility(View.VISIBLE);
            roundingText.setText(amountFormat.format(order.getRounding()));
        } else {
            findViewById(R.id.layoutRounding).setVisibility(View.GONE);
        }

        //order is void
        if (order.getStatus() == 2) {
            String text = context.getString(R.string.lbVoid);
            if (!TextUtils.isEmpty(order.getCancelReason())) {
                text = text + ": " + order.getCancelReason();
            }
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(text);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        } else if (order.getStatus() == 3) {
            String text = context.getString(R.string.lbTransferOrderItem);
            if (!TextUtils.isEmpty(order.getCancelReason())) {
                text = text + ": " + order.getCancelReason();
            }
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(text);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        } else if (order.getStatus() == 3) {
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(String
                    .format(resources.getString(R.string.lbCombineRemark),
                            order.getRemark()));
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        }
        // This check runs after the status checks and writes to the same text view, so for
        // customer order status 4 its text replaces any void or transfer text, and the total row
        // is hidden.
        if(order.getCustomerOrderStatus() == 4){
            String text = "";
            if (!TextUtils.isEmpty(order.getRefundReason())) {
                text = context.getString(R.string.lbRefund) + ": " + order.getRefundReason();
            }
            voidText.setVisibility(View.VISIBLE);
            voidText.setText(text);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        }
    }

    /**
     * create and add payments to layout.
     */
    private void addPaymentsView() {
        // Clearing first keeps a repeated call from duplicating payment rows.
        paymentsLayout.removeAllViews();
        for (OrderPayment payment : orderPayments) {
            View convertView = inflater.inflate(R.layout.inflate_receipt_payment, paymentsLayout,
                    false);
            TextView nameText = convertView.findViewById(R.id.valName);
            TextView amountText = convertView.findViewById(R.id.valAmount);
            TextView changeName = convertView.findViewById(R.id.valChangeName);
            TextView changeAmount = convertView.findViewById(R.id.valChangeAmount);
            LinearLayout changeLayout = convertView.findViewById(R.id.layoutChange);

            // Each payment row shows the method name with a colon and the paid amount; the change
            // line appears only when the change amount is non-zero.
            nameText.setText(payment.getPaymentMethodName() + ":");
            amountText.setText(amountFormat.format(payment.getPaidAmt()));
            if (payment.getChangeAmt() != 0.00) {
                changeLayout.setVisibility(View.VISIBLE);
                changeName.setText(context.getString(R.string.lbChangeM));
                changeAmount.setText(amountFormat.format(payment.getChangeAmt()));
            } else {
                changeLayout.setVisibility(View.GONE);
            }
            paymentsLayout.addView(convertView);
        }
    }

    @Override
    public void onClick(View v) {
        // Accept and refuse differ only in the flag passed. The single order is wrapped in a new
        // list because the listener takes a list, and the dialog closes after the listener
        // returns.
        int id = v.getId();
        if (id == R.id.btnAccept) {
            List<Order> list = new ArrayList<>();
            list.add(order);
            listener.respondToOrders(list, true);
            dismiss();
        } else if (id == R.id.btnRefuse) {
            List<Order> list = new ArrayList<>();
            list.add(order);
            listener.respondToOrders(list, false);
            dismiss();
        }
    }
}
