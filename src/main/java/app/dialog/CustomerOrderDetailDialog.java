/*
 * Shows one customer-app order as a read-only receipt in a dialog, with a delete button. The
 * constructor casts the host activity to CustomerAppOrderHistoryActivity, which supplies the
 * OrderService. It then calls bindViews to look up the widgets and bindOrderData to fill them.
 * bindOrderData sets the header fields and calls bindSummary for totals, taxes, fees and status
 * notes. It then calls renderItems and renderPayments, which inflate one row per item, modifier
 * and payment. Delete goes through confirmDelete, which hands the order to OrderService only after
 * the user confirms.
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
import com.dormevo.restpos.CustomerAppOrderHistoryActivity;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.util.date.DateFormatter;
import app.service.OrderService;
import app.util.number.QuantityFormatter;
import dialog.ConfirmDialog;
import dialog.MessageDialog.ConfirmListener;

/**
 * context, resources, dateFormat, timeFormat, findViewById, setTitle and dismiss are used here but
 * not declared here, so they come from BaseDialog2.
 */
public class CustomerOrderDetailDialog extends BaseDialog2 {

    private final LayoutInflater inflater;
    private final OrderService orderService;
    /**
     * The single order shown for the dialog's whole life; it is also the object passed to
     * deleteOrder.
     */
    private final Order order;
    /**
     * Supplies the tax number, the tax-enabled flag and whether item prices already include tax.
     */
    private Company company;

    //view
    private TextView tableLabel;
    private TextView orderTimeView;
    private TextView customerView;
    private TextView totalView;
    private TextView refundTimeView;
    private TextView pickupTimeView;
    private TextView deliveryTimeView;
    private TextView roundingView;
    private TextView discountReasonView;
    private TextView tax1NameView;
    private TextView tax2NameView;
    private TextView tax3NameView;
    private TextView tax1ExcludeNameView;
    private TextView tax2ExcludeNameView;
    private TextView tax3ExcludeNameView;

    private TextView serviceFeeNameView;
    private TextView serviceFeeView;
    private TextView tax1AmountView;
    private TextView tax1ExcludeAmountView;
    private TextView tax2AmountView;
    private TextView tax2ExcludeAmountView;
    private TextView tax3AmountView;
    private TextView tax3ExcludeAmountView;
    private TextView subTotalView;
    private TextView discountView;
    private TextView deliveryFeeView;
    private TextView noteView;
    private TextView taxNumView;
    private TextView minimumChargeView;
    private TextView voidView;
    private TextView splitView;
    private TextView invoiceNumView;

    private LinearLayout itemsLayout;
    private LinearLayout paymentsLayout;
    private LinearLayout deliveryTimeLayout;
    private LinearLayout pickupTimeLayout;
    private LinearLayout refundTimeLayout;
    private LinearLayout customerLayout;
    private LinearLayout minimumChargeLayout;
    private List<OrderPayment> orderPayments;
    private List<OrderItem> orderItems;
    /**
     * Copied from company in bindOrderData. When false, each tax is shown as an added line and
     * counts toward showing the subtotal; when true, each tax is shown only as an included-tax
     * note.
     */
    private boolean itemPriceIncludesTax;
    /**
     * Kept for getOrderService and string lookups.
     */
    private CustomerAppOrderHistoryActivity orderActivity;

    public CustomerOrderDetailDialog(Activity c, Order o, Company company, String itemTextSize, String
            modifierTextSize) {
        super(c, R.layout.dialog_customer_app_order_detail);
        // This cast throws ClassCastException for any other Activity, so only that history screen
        // can open this dialog.
        this.orderActivity = (CustomerAppOrderHistoryActivity) c;
        this.order = o;
        this.company = company;
        // FeatureToggles is prepared and refreshed before bindViews, which reads
        // FeatureToggles.isEnabled to decide whether the button bar shows.
        FeatureToggles.prepare();
        this.inflater = LayoutInflater.from(context);
        FeatureToggles.refresh();
        orderService = orderActivity.getOrderService();

        // bindViews must run before bindOrderData. bindOrderData writes into the view fields that
        // bindViews assigns, and in the reverse order those fields would still be null.
        bindViews();
        bindOrderData();

    }

    /**
     * render order item view.
     */
    private void renderItems() {
        // Clearing first means a repeated call replaces the item rows instead of appending
        // duplicates.
        itemsLayout.removeAllViews();
        for (OrderItem orderItem : orderItems) {
            View view = inflater.inflate(R.layout.adapter_dialog_receipt_item, null);
            TextView nameView = (TextView) view.findViewById(R.id.valName);
            TextView valNumView = (TextView) view.findViewById(R.id.valNum);
            TextView priceView = (TextView) view.findViewById(R.id.valPrice);
            TextView valRamarkView = (TextView) view.findViewById(R.id.valRemark);

            LinearLayout layoutModifier = (LinearLayout) view.findViewById(R.id.layoutModifier);
            // Multi-line names are needed because the void label is added on a second line.
            nameView.setSingleLine(false);
            String price;
            String name;
            double qty = orderItem.getQty();
            int status = orderItem.getStatus();
            // Status 1 renders the item as void. The name gets a second line with the void label,
            // plus ":" and the cancel reason when one exists, and the price shows only "-".
            if (status == 1) {
                if (TextUtils.isEmpty(orderItem.getCancelReason())) {
                    name =
                            orderItem.getItemName() + "\n" + context.getString(R.string.lbVoid);
                } else {
                    name =
                            orderItem.getItemName() + "\n" + context.getString(R.string.lbVoid) + ":" + orderItem
                                    .getCancelReason();
                }

                price = "-";
            } else if (status == 5) {

                // Status 5 renders the item as refunded: the refund label is appended in
                // parentheses and the line price is negated. For example, price 4.50 with qty 2
                // shows "-" followed by the formatted 9.00.
                name = orderItem.getItemName() + "(" + context.getString(R.string.lbRefund) + ")";

                price = "-" + CurrencyFormatter.format(orderItem.getPrice() * qty);

            } else {
                name = orderItem.getItemName();
                // Any other status shows unit price times quantity. For example, 3.00 with qty 1.5
                // shows the formatted 4.50.
                price = CurrencyFormatter.format(orderItem.getPrice() * qty);

            }
            nameView.setText(name);
            valNumView.setText("" + QuantityFormatter.formatQuantity(qty));
            priceView.setText(price);
            // The remark line shows either a discount or a reward-point redemption, never both. A
            // non-zero discount takes priority over the gift flag, and void items (status 1) show
            // neither. Both the discount amount and the reward points are per unit, so each is
            // multiplied by qty.
            if (orderItem.getDiscountAmt() != 0 && orderItem.getStatus() != 1) {
                valRamarkView.setText(orderItem.getDiscountName() + " (-" + CurrencyFormatter.format(orderItem
                        .getDiscountAmt() * qty) + ")");
                valRamarkView.setVisibility(View.VISIBLE);
            } else if (orderItem.isGift() && orderItem.getStatus() != 1) {
                valRamarkView.setText(orderActivity.getString(R.string.lbReward) + "(-" + QuantityFormatter.formatQuantity
                        (orderItem.getGiftRewardPoint() * qty) + ")");
                valRamarkView.setVisibility(View.VISIBLE);
            } else {
                valRamarkView.setVisibility(View.GONE);
            }
            // Each modifier becomes its own row inside this item's layoutModifier. A null or empty
            // list adds nothing.
            List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();
            if (orderModifiers != null && !orderModifiers.isEmpty()) {
                for (OrderModifier om : orderModifiers) {

                    View modifierView = inflater.inflate(R.layout.adapter_dialog_receipt_modifier, null);
                    TextView modNameView = (TextView) modifierView.findViewById(R.id.valName);
                    TextView modQtyView = (TextView) modifierView.findViewById(R.id.valNum);
                    TextView modPriceView = (TextView) modifierView.findViewById(R.id.valPrice);
                    // Modifier type 1 gets "+" before its quantity; every other type gets "-".
                    String plus = "+";
                    if (om.getType() != 1) {
                        plus = "-";
                    }
                    String modifierPrice;
                    // The modifier price sign follows the parent item. On a void item the price
                    // shows "-". On a refunded item the usual sign is flipped, so type 1 becomes
                    // negative and other types positive. On a normal item, type 1 is positive and
                    // other types negative. For example, type 1 with price 0.50 and qty 2 on a
                    // status 5 item shows "-" plus the formatted 1.00.
                    if (orderItem.getStatus() == 1) {
                        modifierPrice = "-";
                    } else if (status == 5) {
                        if (om.getType() == 1) {

                            modifierPrice = "-" + CurrencyFormatter.format(om.getPrice() * om.getQty());

                        } else {
                            modifierPrice = CurrencyFormatter.format(om.getPrice() * om.getQty());
                        }
                    } else {
                        if (om.getType() == 1) {
                            modifierPrice = CurrencyFormatter.format(om.getPrice() * om.getQty());
                        } else {
                            modifierPrice = "-" + CurrencyFormatter.format(om.getPrice() * om.getQty());
                        }
                    }
                    modNameView.setText(om.getModifierName());

                    // The modifier quantity is printed by plain string concatenation, not through
                    // QuantityFormatter as the item quantity is.
                    modQtyView.setText(plus + "" + om.getQty());
                    modPriceView.setText(modifierPrice);
                    layoutModifier.addView(modifierView);
                }
            }

            itemsLayout.addView(view);
        }
    }

    /**
     * Builds a confirmation prompt that names the invoice number. The order is deleted through
     * OrderService only inside onConfirm, so declining the prompt leaves the order untouched.
     */
    private void confirmDelete() {
        ConfirmDialog mConfirmDialogFragment = new ConfirmDialog(context);
        String message = String.format(context.getString(R.string.msgConfirmDeleteId), order.getInvoiceNum());
        mConfirmDialogFragment.setMessageText(message);
        mConfirmDialogFragment.setOnConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                orderService.deleteOrder(order);
            }
        });
        mConfirmDialogFragment.display();
    }

    /**
     * Looks up the widgets of the dialog layout into fields and sets up the button bar. Refuse and
     * accept are hidden, while delete is shown and routed to onClick.
     */
    private void bindViews() {

        tableLabel = (TextView) findViewById(R.id.tvTable);
        invoiceNumView = (TextView) findViewById(R.id.tvInvoiceNum);
        orderTimeView = (TextView) findViewById(R.id.tvOrderTime);
        noteView = (TextView) findViewById(R.id.tvNote);
        customerView = (TextView) findViewById(R.id.tvCustomer);
        customerLayout = (LinearLayout) findViewById(R.id.layoutCustomer);
        minimumChargeLayout = (LinearLayout) findViewById(R.id.layoutMinimumCharge);

        taxNumView = (TextView) findViewById(R.id.tvTaxNum);
        minimumChargeView = (TextView) findViewById(R.id.tvMinimumCharge);

        subTotalView = (TextView) findViewById(R.id.tvSubTotal);
        tax1NameView = (TextView) findViewById(R.id.tvTax1Name);
        tax2NameView = (TextView) findViewById(R.id.tvTax2Name);
        tax3NameView = (TextView) findViewById(R.id.tvTax3Name);
        tax1AmountView = (TextView) findViewById(R.id.tvTax1Amount);
        tax2AmountView = (TextView) findViewById(R.id.tvTax2Amount);
        tax3AmountView = (TextView) findViewById(R.id.tvTax3Amount);

        serviceFeeView = (TextView) findViewById(R.id.tvServiceFee);
        roundingView = (TextView) findViewById(R.id.tvRounding);

        discountView = (TextView) findViewById(R.id.tvDiscount);
        deliveryFeeView = (TextView) findViewById(R.id.tvDeliveryFee);
        discountReasonView = (TextView) findViewById(R.id.tvDiscountReason);
        serviceFeeNameView = (TextView) findViewById(R.id.tvServiceFeeName);

        totalView = (TextView) findViewById(R.id.tvTotal);
        voidView = (TextView) findViewById(R.id.tvVoid);

        tax1ExcludeNameView = (TextView) findViewById(R.id.tvTax1ExcludeName);
        tax1ExcludeAmountView = (TextView) findViewById(R.id.tvTax1ExcludeAmount);
        tax2ExcludeNameView = (TextView) findViewById(R.id.tvTax2ExcludeName);
        tax2ExcludeAmountView = (TextView) findViewById(R.id.tvTax2ExcludeAmount);
        tax3ExcludeNameView = (TextView) findViewById(R.id.tvTax3ExcludeName);
        tax3ExcludeAmountView = (TextView) findViewById(R.id.tvTax3ExcludeAmount);

        splitView = (TextView) findViewById(R.id.tvSplit);

        //layout
        itemsLayout = (LinearLayout) findViewById(R.id.layoutItems);
        paymentsLayout = (LinearLayout) findViewById(R.id.layoutPayments);

        findViewById(R.id.btnRefuse).setVisibility(View.GONE);
        findViewById(R.id.btnAccept).setVisibility(View.GONE);
        Button btnRemove = (Button) findViewById(R.id.btnDelete);
        btnRemove.setOnClickListener(this);
        btnRemove.setVisibility(View.VISIBLE);

        deliveryTimeView = (TextView) findViewById(R.id.tvDeliveryTime);
        pickupTimeView = (TextView) findViewById(R.id.tvPickupTime);
        refundTimeView = (TextView) findViewById(R.id.tvRefundTime);

        deliveryTimeLayout = (LinearLayout) findViewById(R.id.layoutDeliveryTime);
        pickupTimeLayout = (LinearLayout) findViewById(R.id.layoutPickupTime);
        refundTimeLayout = (LinearLayout) findViewById(R.id.layoutRefundTime);
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.layButton);


        // When toggle 1030,1 is enabled and 1030,2 is not, the whole button bar is hidden, delete
        // included.
        if (FeatureToggles.isEnabled(1030,1) && !FeatureToggles.isEnabled(1030, 2)) {
            buttonLayout.setVisibility(View.GONE);
        }

    }

    /**
     * bind order data to view.
     */
    private void bindOrderData() {
        // Read before bindSummary, because every tax branch there depends on this flag.
        itemPriceIncludesTax = company.isItemPriceIncludeTax();

        // Cached in fields for renderItems and renderPayments. Both loop over them directly, so a
        // null list would throw there.
        orderPayments = order.getOrderPayments();
        orderItems = order.getOrderItems();
        order.getCustomer();

        // For example, table "T4" with 3 people shows "T4, 3 " followed by the person-count label.
        String tableStr = order.getTableName() + ", " + order.getPersonNum() + " " + context.getString(R.string
                .lbPersonNum);
        tableLabel.setText(tableStr);

        invoiceNumView.setText(order.getInvoiceNum());

        orderTimeView.setText(DateFormatter.formatDateTime(order.getOrderTime(), dateFormat, timeFormat));

        // The tax number row appears only when a tax number exists and tax is enabled.
        if (TextUtils.isEmpty(company.getTaxNumber()) || !company.isTaxEnable()) {
            findViewById(R.id.layoutTaxNum).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutTaxNum).setVisibility(View.VISIBLE);
            taxNumView.setText(company.getTaxNumber());
        }


        // The summary is bound first, then the item rows and payment rows are rebuilt.
        bindSummary();

        //render
        renderItems();
        renderPayments();


    }

    /**
     * bind order summary.
     */
    private void bindSummary() {

        this.setTitle(context.getString(R.string.lbInvoiceNumM) + order.getInvoiceNum());

        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerLayout.setVisibility(View.VISIBLE);
            customerView.setText(order.getCustomerName());
        } else {
            customerLayout.setVisibility(View.GONE);
        }

        // All three time texts are set unconditionally. Whether each row is visible is decided by
        // the order type and the refund checks below.
        deliveryTimeView.setText(DateFormatter.formatDateTime(order.getDeliveryArriveTime(), dateFormat, timeFormat));
        pickupTimeView.setText(DateFormatter.formatDateTime(order.getDeliveryArriveTime(), dateFormat, timeFormat));
        refundTimeView.setText(DateFormatter.formatDateTime(order.getRefundTime(), dateFormat, timeFormat));

        // Order type 5 hides the delivery-time row and type 6 hides the pickup-time row. Other
        // types leave both rows as the layout defines them.
        if (order.getOrderType() == 5) {
            deliveryTimeLayout.setVisibility(View.GONE);

        } else if (order.getOrderType() == 6) {

            pickupTimeLayout.setVisibility(View.GONE);
        }

        // The refund time row is shown only when a refund time string exists.
        if (!TextUtils.isEmpty(order.getRefundTime())) {
            refundTimeLayout.setVisibility(View.VISIBLE);
        } else {
            refundTimeLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getReceiptNote())) {

            findViewById(R.id.layoutNote).setVisibility(View.VISIBLE);
            noteView.setText(order.getReceiptNote());
        } else {
            findViewById(R.id.layoutNote).setVisibility(View.GONE);
        }

        totalView.setText(CurrencyFormatter.format(order.getAmount()));

        // The split line is always hidden in this dialog.
        splitView.setVisibility(View.GONE);

        // The subtotal row appears only when a discount, service fee, minimum charge or rounding
        // is non-zero, or when a tax is non-zero and added on top of prices. Taxes already
        // included in item prices do not count toward this condition.
        if (order.getDiscountAmt() != 0 || order.getServiceAmt() != 0 ||
                (!itemPriceIncludesTax && (order.getTax1Amt() != 0 || order.getTax2Amt() != 0 || order
                        .getTax3Amt() != 0))
                || order.getMinimumCharge() != 0 || order.getRounding() !=
                0) {
            findViewById(R.id.layoutSubTotal).setVisibility(View.VISIBLE);
            subTotalView.setText(CurrencyFormatter.format(order.getSubTotal()));
        } else {
            findViewById(R.id.layoutSubTotal).setVisibility(View.GONE);
        }

        // The minimum charge text is set even when its row is hidden for a zero value.
        minimumChargeLayout.setVisibility(order.getMinimumCharge() == 0 ? View.GONE : View.VISIBLE);
        minimumChargeView.setText(CurrencyFormatter.format(order.getMinimumCharge()));

        if (order.getDiscountAmt() != 0) {
            findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            // The discount is negated for display, so a stored 2.00 shows as the formatted -2.00.
            // The label uses the discount reason followed by ":", or the generic discount label
            // when there is no reason.
            discountView.setText(CurrencyFormatter.format(-order.getDiscountAmt()));
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                discountReasonView.setText(order.getDiscountReason() + ":");
            } else {
                discountReasonView.setText(context.getString(R.string.lbDiscountM));
            }
        } else {
            findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }

        //print tax
        if (!itemPriceIncludesTax && order.getTax1Amt() != 0) {
            // Each of the three taxes gets its own added line only when prices exclude tax and
            // that tax amount is non-zero; otherwise its row is hidden.
            findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
            tax1NameView.setText(order.getTax1Name() + ":");
            tax1AmountView.setText(CurrencyFormatter.format(order.getTax1Amt()));

        } else {
            findViewById(R.id.layoutTax1).setVisibility(View.GONE);
        }
        if (!itemPriceIncludesTax && order.getTax2Amt() != 0) {
            findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
            tax2NameView.setText(order.getTax2Name() + ":");
            tax2AmountView.setText(CurrencyFormatter.format(order.getTax2Amt()));
        } else {
            findViewById(R.id.layoutTax2).setVisibility(View.GONE);
        }
        if (!itemPriceIncludesTax && order.getTax3Amt() != 0) {
            findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
            tax3NameView.setText(order.getTax3Name() + ":");
            tax3AmountView.setText(CurrencyFormatter.format(order.getTax3Amt()));
        } else {
            findViewById(R.id.layoutTax3).setVisibility(View.GONE);
        }

        // The service fee row appears only for a non-zero amount. It is labelled with the fee's
        // own name, or with the generic label when the name is empty.
        if (order.getServiceAmt() != 0) {
            findViewById(R.id.layoutServiceFee).setVisibility(View.VISIBLE);
            serviceFeeView.setText(CurrencyFormatter.format(order.getServiceAmt()));
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFeeNameView.setText(order.getServiceFeeName() + ":");
            } else {
                serviceFeeNameView.setText(context.getString(R.string.lbServiceFeeM));
            }
        } else {
            findViewById(R.id.layoutServiceFee).setVisibility(View.GONE);
        }
        // The delivery fee row is shown only for a non-zero fee.
        if (order.getDeliveryFee() != 0) {
            findViewById(R.id.layoutDeliveryFee).setVisibility(View.VISIBLE);
            deliveryFeeView.setText(CurrencyFormatter.format(order.getDeliveryFee()));
        } else {
            findViewById(R.id.layoutDeliveryFee).setVisibility(View.GONE);
        }

        //print included tax
        if (itemPriceIncludesTax && order.getTax1Amt() != 0) {
            // With tax-inclusive pricing the same tax amounts appear in these included-tax rows
            // instead, labelled by formatting the tax name into msgReceiptTaxInclude. Because the
            // two conditions are opposite, at most one of each tax's two rows is visible.
            findViewById(R.id.layoutTax1Exclude).setVisibility(View.VISIBLE);
            String include = String.format(context.getString(R.string.msgReceiptTaxInclude), order.getTax1Name());
            tax1ExcludeNameView.setText(include + ":");
            tax1ExcludeAmountView.setText(CurrencyFormatter.format(order.getTax1Amt()));
        } else {
            findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
        }
        if (itemPriceIncludesTax && order.getTax2Amt() != 0) {
            findViewById(R.id.layoutTax2Exclude).setVisibility(View.VISIBLE);
            String include = String.format(context.getString(R.string.msgReceiptTaxInclude), order.getTax2Name());
            tax2ExcludeNameView.setText(include + ":");
            tax2ExcludeAmountView.setText(CurrencyFormatter.format(order.getTax2Amt()));
        } else {
            findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
        }
        if (itemPriceIncludesTax && order.getTax3Amt() != 0) {
            findViewById(R.id.layoutTax3Exclude).setVisibility(View.VISIBLE);
            String include = String.format(context.getString(R.string.msgReceiptTaxInclude), order.getTax3Name());
            tax3ExcludeNameView.setText(include + ":");
            tax3ExcludeAmountView.setText(CurrencyFormatter.format(order.getTax3Amt()));
        } else {
            findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);
        }

        // The rounding row is shown only for a non-zero adjustment.
        if (order.getRounding() != 0) {
            findViewById(R.id.layoutRounding).setVisibility(View.VISIBLE);
            roundingView.setText(CurrencyFormatter.format(order.getRounding()));
        } else {
            findViewById(R.id.layoutRounding).setVisibility(View.GONE);
        }

        // Order statuses 2 (void), 3 (transferred) and 7 (combined) each reuse voidView for a note
        // and hide the total row. Statuses 2 and 3 append ": " and the cancel reason when one
        // exists. Other statuses leave both views as the layout defines them.
        if (order.getStatus() == 2) {
            String message = context.getString(R.string.lbVoid);
            if (!TextUtils.isEmpty(order.getCancelReason())) {
                message += ": " + order.getCancelReason();
            }
            voidView.setVisibility(View.VISIBLE);
            voidView.setText(message);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        } else if (order.getStatus() == 3) {
            String message = context.getString(R.string.lbTransferOrderItem);
            if (!TextUtils.isEmpty(order.getCancelReason())) {
                message += ": " + order.getCancelReason();
            }
            voidView.setVisibility(View.VISIBLE);
            voidView.setText(message);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        } else if (order.getStatus() == 7) {
            // Status 7 formats the order remark into the combine-remark string and does not use a
            // cancel reason.
            String message = String.format(resources.getString(R.string.lbCombineRemark), order.getRemark());

            voidView.setVisibility(View.VISIBLE);
            voidView.setText(message);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        }

        //refund order
        String message = "";
        // Customer order status 5 or 6 overrides any note set above: voidView is shown and the
        // total is hidden. The text is the refund label, ": " and the reason when a refund reason
        // exists. Otherwise it is an empty string, which also clears a status note written
        // earlier.
        if (order.getCustomerOrderStatus() == 5 || order.getCustomerOrderStatus()
                == 6) {
            if (!TextUtils.isEmpty(order.getRefundReason())) {
                message = context.getString(R.string.lbRefund) + ": " + order.getRefundReason();
            }
            voidView.setVisibility(View.VISIBLE);
            voidView.setText(message);
            findViewById(R.id.layoutTotal).setVisibility(View.GONE);
        }

    }

    /**
     * render payment line.
     */
    private void renderPayments() {
        // Clears the payment rows first, then adds one row per payment.
        paymentsLayout.removeAllViews();
        for (OrderPayment payment : orderPayments) {
            View view = inflater.inflate(R.layout.inflate_receipt_payment, null);
            TextView nameView = (TextView) view.findViewById(R.id.valName);
            TextView amountView = (TextView) view.findViewById(R.id.valAmount);
            TextView changeNameView = (TextView) view.findViewById(R.id.valChangeName);
            TextView changeAmountView = (TextView) view.findViewById(R.id.valChangeAmount);
            LinearLayout layoutChange = (LinearLayout) view.findViewById(R.id.layoutChange);

            nameView.setText(payment.getPaymentMethodName() + ":");
            amountView.setText(CurrencyFormatter.format(payment.getPaidAmt()));
            // The change sub-row appears only when that payment returned change.
            if (payment.getChangeAmt() != 0) {
                layoutChange.setVisibility(View.VISIBLE);
                changeNameView.setText(context.getString(R.string.lbChangeM));
                changeAmountView.setText(CurrencyFormatter.format(payment.getChangeAmt()));
            } else {
                layoutChange.setVisibility(View.GONE);
            }
            paymentsLayout.addView(view);
        }

    }

    @Override
    public void onClick(View v) {

        // The confirmation dialog is shown, and then this dialog is dismissed right away. The
        // actual deletion therefore happens later, from the confirm prompt's listener.
        if (v.getId() == R.id.btnDelete) {
            confirmDelete();
            dismiss();
       }
    }
}
