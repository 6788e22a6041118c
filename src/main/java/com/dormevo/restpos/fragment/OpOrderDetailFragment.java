/*
 * Shows one order as an on-screen receipt: header details, item lines with their modifiers and
 * discounts, the totals block with taxes, fees and amount due, and the payments with gratuity.
 * setOrder keeps a clone of the order, with item lines grouped when the app config asks, plus the
 * payment list. refreshView then runs fillOrderInfo, fillPayments and fillItems, and each writes
 * into views bound once in onCreateView. Lifecycle order matters: onCreate stores the inflater the
 * fill methods use, onCreateView binds every view, and onActivityCreated reads the tax-inclusive
 * setting before the first refresh. That first refresh happens there only if an order was already
 * set; formatting and settings come from inherited fields such as currencyFormatter, appConfig and
 * taxSettings.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.MoneyMath;
import app.core.OrderItemDiscounts;
import app.core.OrderItemListUtils;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.retail.pos.st.R;
import util.NumberFormatter;
import app.util.date.DateFormatter;

import java.util.List;

/**
 * Receipt-style detail view of one order. A caller sets an order with setOrder; if that happens
 * after onActivityCreated, the caller must call refreshView itself, because nothing else here
 * refreshes the views.
 */
public class OpOrderDetailFragment extends BaseFragment {

    /**
     * Header views: the table row and the alternative line used by non-dine-in order types,
     * server, order and invoice numbers, time, note, customer, phone, arrival time and tax number.
     * All are bound in onCreateView and are null before it.
     */
    private LinearLayout tableLayout;
    private TextView tableView;
    private TextView serverView;
    private TextView orderNumView;
    private TextView invoiceNumView;
    private TextView orderTimeView;
    private TextView noteView;
    private TextView customerNameView;
    private TextView phoneNumberView;
    private TextView arriveTimeView;
    private LinearLayout amountDueLayout;
    private LinearLayout phoneNumberLayout;
    private TextView taxNumberView;
    private TextView otherTableView;

    /**
     * Totals block views. The tax1 to tax3 name and amount pairs are used only when item prices
     * exclude tax.
     */
    private TextView minimumChargeView;
    private TextView subTotalView;
    private TextView tax1NameView;
    private TextView tax2NameView;
    private TextView tax3NameView;
    private TextView tax1AmountView;
    private TextView tax2AmountView;
    private TextView tax3AmountView;
    private TextView serviceFeeView;
    private TextView deliveryFeeView;
    private TextView roundingView;
    private TextView cashDiscountView;
    private TextView discountView;
    private TextView discountReasonView;
    private TextView serviceFeeNameView;
    private TextView totalView;

    /**
     * Holds the two-line item count and quantity text.
     */
    private TextView itemQtyView;
    /**
     * Columns of the EU-style included-tax table, one row per tax: tax name, tax amount, total
     * less tax, and total.
     */
    private TextView tax1RateExcludeView;
    private TextView tax1NetExcludeView;
    private TextView tax1ExclExcludeView;
    private TextView tax1TotalExcludeView;
    private TextView tax2RateExcludeView;
    private TextView tax2NetExcludeView;
    private TextView tax2ExclExcludeView;
    private TextView tax2TotalExcludeView;
    private TextView tax3RateExcludeView;
    private TextView tax3NetExcludeView;
    private TextView tax3ExclExcludeView;
    private TextView tax3TotalExcludeView;

    /**
     * Single-line included-tax rows, used instead of the EU table when the EU layout is off.
     */
    private TextView tax1ExcludeNameView;
    private TextView tax1ExcludeAmountView;
    private TextView tax2ExcludeNameView;
    private TextView tax2ExcludeAmountView;
    private TextView tax3ExcludeNameView;
    private TextView tax3ExcludeAmountView;

    /**
     * fillOrderInfo hides this view on every refresh.
     */
    private TextView splitView;
    private TextView amountDueView;
    private LinearLayout itemsLayout;
    private LinearLayout paymentsLayout;
    private LinearLayout customerLayout;
    private LinearLayout processFeeLayout;
    private LinearLayout cashDiscountLayout;
    private TextView processNameView;
    private TextView processFeeView;
    private TextView statusView;
    private TextView totalBeforeTaxView;
    private TextView totalBeforeTaxAmountView;
    /**
     * The inflated fragment layout. fillOrderInfo also looks up optional row containers on it by
     * id each time it runs.
     */
    private View rootView;

    /**
     * The clone made in setOrder. fillOrderInfo writes the customer id and name onto it before
     * reading them back.
     */
    private Order order;
    /**
     * Payments read from the order passed to setOrder, not from the clone. fillPayments and the
     * amount-due check both iterate or query it, so it must be non-null when refreshView runs.
     */
    private List<OrderPayment> orderPayments;
    /**
     * Inflater stored in onCreate and used by fillItems and fillPayments for row layouts;
     * onCreateView's own parameter shadows it.
     */
    private LayoutInflater inflater;
    /**
     * Read from taxSettings in onActivityCreated and stays false until then. It decides whether
     * taxes appear as added lines in the totals or as included-tax lines.
     */
    private boolean itemPriceIncludeTax;

    /**
     * Exposes the customer row so a caller can adjust it after fillOrderInfo; returns null before
     * onCreateView.
     */
    public LinearLayout getCustomerLayout() {
        return customerLayout;
    }

    /**
     * Exposes the customer name view for callers; returns null before onCreateView.
     */
    public TextView getCustomerNameView() {
        return customerNameView;
    }

    /**
     * Clones the order so that item grouping and the customer fields set later in fillOrderInfo
     * are applied to the clone, while the payment list comes from the argument itself. It does not
     * touch any view, and a null order throws at the clone call.
     */
    public void setOrder(Order order) {
        this.order = order.clone();
        orderPayments = order.getOrderPayments();

        // With item grouping on, the clone's item list is replaced by the groupItems result. Item
        // rows and the count and quantity line in fillOrderInfo then use the grouped list.
        if (appConfig.isGroupItems()) {
            this.order.setOrderItems(OrderItemListUtils.groupItems(this.order.getOrderItems()));
        }
    }

    /**
     * Rebuilds the item list, clearing it first so a repeated refresh does not duplicate rows. It
     * inflates one row per order item and sets its name, quantity, price and reward remark.
     * Modifier and discount sub-rows are nested in that row's own modifier container.
     */
    public void fillItems() {

        itemsLayout.removeAllViews();
        View convertView;
        TextView valName;
        TextView valNum;
        TextView valPrice;
        TextView valRemark;
        LinearLayout layoutModifier;
        for (OrderItem item : order.getOrderItems()) {
            convertView = inflater.inflate(R.layout.adapter_dialog_receipt_item, itemsLayout, false);
            valName = convertView.findViewById(R.id.valName);
            valNum = convertView.findViewById(R.id.valNum);
            valPrice = convertView.findViewById(R.id.valPrice);
            valRemark = convertView.findViewById(R.id.valRemark);
            layoutModifier = convertView.findViewById(R.id.layoutModifier);
            // Names can span lines because cancel reasons and discountable names are appended
            // after a line break.
            valName.setSingleLine(false);
            double itemQty = item.getQty();
            String itemPrice;
            String itemName;
            // Status 1 items show a dash instead of a price, and a non-empty cancel reason goes on
            // a second name line.
            if (item.getStatus() == 1) {
                itemPrice = "- ";
                itemName = item.getItemName();
                if (!TextUtils.isEmpty(item.getCancelReason())) {
                    String quickReason = item.getCancelReason();
                    itemName = itemName + "\n" + quickReason;
                }
            } else if (item.getStatus() == 5) {
                // print refund, show name plus (refund)
                itemName = item.getItemName() + "(" + getString(R.string.lbRefund) + ")";
                // Refund lines show price times quantity with a minus in front; for example, 3.00
                // × 2 gives a minus followed by the formatted 6.00.
                itemPrice = "-" + currencyFormatter.format(item.getPrice() * itemQty);
            } else {
                // Other statuses show price times quantity, for example 4.50 × 2 = 9.00, with a
                // non-empty discountable name on a second line.
                itemPrice = currencyFormatter.format(item.getPrice() * itemQty);
                itemName = item.getItemName();
                if (!TextUtils.isEmpty(item.getDiscountableName())) {
                    itemName = itemName + "\n" + item.getDiscountableName();
                }
            }

            double discountAmt = item.getDiscountAmt();
            // A non-zero item discount replaces whichever price text the status branch chose with
            // price × qty minus the discount. For example, 4.50 × 2 − 1.00 gives 8.00.
            if (discountAmt != 0) {
                double amt = MoneyMath.subtract2(item.getPrice() * item.getQty(), discountAmt);
                itemPrice = currencyFormatter.format(amt);
            }

            valNum.setText(NumberFormatter.formatQty(itemQty));
            valName.setText(itemName);
            valPrice.setText(itemPrice);
            String remark = "";
            // Gift items not in status 1 get a reward remark of points per unit times quantity;
            // for example, 50 points × 2 shows (-100) after the reward label. With no remark, the
            // remark view is hidden.
            if (item.isGift() && item.getStatus() != 1) {
                remark = getString(R.string.lbReward) + "(-"
                        + NumberFormatter.formatQty(item.getGiftRewardPoint() * itemQty) + ")";
            }
            if (!TextUtils.isEmpty(remark)) {
                valRemark.setText(remark);
                valRemark.setVisibility(View.VISIBLE);
            } else {
                valRemark.setVisibility(View.GONE);
            }

            List<OrderModifier> orderModifiers = item.getOrderModifiers();
            if (orderModifiers != null && !orderModifiers.isEmpty()) {
                View convertView2;
                TextView valName2;
                TextView valPrice2;
                // Each modifier row is added to the item row's modifier container, not to
                // itemsLayout, so it appears under its item.
                for (OrderModifier modifier : orderModifiers) {
                    convertView2 = inflater.inflate(R.layout.adapter_dialog_receipt_modifier, layoutModifier, false);

                    valName2 = convertView2.findViewById(R.id.valName);
                    valPrice2 = convertView2.findViewById(R.id.valPrice);

                    String modifierPrice;
                    // Modifiers of a status 1 item show only a dash, matching the item's own price
                    // text.
                    if (item.getStatus() == 1) {
                        modifierPrice = "-";
                    } else {
                        modifierPrice = currencyFormatter.format(modifier.getPrice() * modifier.getQty());
                        // Type 2 modifiers with a non-zero price get a leading minus. For example,
                        // 0.50 × 1 shows as a minus before the formatted 0.50; a zero price stays
                        // unsigned.
                        if (modifier.getType() == 2 && modifier.getPrice() != 0) {
                            modifierPrice = "-" + modifierPrice;
                        }

                    }

                    valName2.setText("--> " + modifier.getModifierName());
                    valPrice2.setText(modifierPrice);
                    layoutModifier.addView(convertView2);
                }
            }


            // The discount row is added after all modifiers, so it is the last sub-row, and status
            // 1 items never get one. Its label is the discount name followed by the negated amount
            // in brackets.
            if (item.getDiscountAmt() != 0 && item.getStatus() != 1) {
                View discountView = inflater.inflate(R.layout.adapter_dialog_op_order_detail_receipt_discount,
                        layoutModifier, false);

                TextView tvDiscountName = discountView.findViewById(R.id.valName);
                double discountAmount = item.getDiscountAmt();
                tvDiscountName.setText(item.getDiscountName() + "(-" + currencyFormatter.format(discountAmount) + ")");

                layoutModifier.addView(discountView);
            }


            // The row joins the list only after its sub-rows are filled in.
            itemsLayout.addView(convertView);


        }
    }

    /**
     * Fills the header and totals block from the cloned order and the inherited settings. Most
     * optional rows are shown or hidden explicitly from their value, usually hidden on empty text
     * or a zero amount, so a refresh with another order resets them.
     */
    public void fillOrderInfo() {

        Customer customer = order.getCustomer();
        if (customer != null) {
            // Copies the attached customer's id and name onto the order, so the customer row below
            // shows that name.
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
        }

        // Based on the order type, set information based on layout requirement.
        switch (order.getOrderType()) {
            // Type 0 shows the table name with the person count on the table row and hides the
            // alternative line.
            case 0:
                tableView.setText(order.getTableName() + ", " + order.getPersonNum() + " "
                        + getString(R.string.lbPersonNum));
                otherTableView.setVisibility(View.GONE);
                break;
            // Types 2 and 3 hide the table row and show the table name on the alternative line.
            case 2:
            case 3:
                tableLayout.setVisibility(View.GONE);
                otherTableView.setVisibility(View.VISIBLE);
                otherTableView.setText(order.getTableName());
                break;
            case 1:
                tableLayout.setVisibility(View.GONE);
                otherTableView.setVisibility(View.VISIBLE);
                otherTableView.setText(order.getTableName());
                // Type 1 with order status 4 shows the refund label on the alternative line
                // instead of the table name.
                if (order.getStatus() == 4) {
                    otherTableView.setText(getString(R.string.lbRefund));
                }
                break;
            case 7:
                tableLayout.setVisibility(View.GONE);
                otherTableView.setVisibility(View.VISIBLE);
                otherTableView.setText(order.getTableName());
                break;
            // Any other type leaves both table views as they are.
            default:
                break;
        }

        // invoice no
        if (TextUtils.isEmpty(order.getInvoiceNum())) {
            // With no invoice number, its row is hidden; this method never sets that row visible
            // again.
            rootView.findViewById(R.id.llInvoiceNum).setVisibility(View.GONE);
        } else {
            invoiceNumView.setText(order.getInvoiceNum());
        }

        // order no
        if (TextUtils.isEmpty(order.getOrderNum())) {
            rootView.findViewById(R.id.llOrderNum).setVisibility(View.GONE);
        } else {
            orderNumView.setText(order.getOrderNum());
        }

        serverView.setText(order.getWaiterName());
        // The order time comes from the end time, formatted with the inherited date and time
        // formats.
        orderTimeView.setText(DateFormatter.formatDateTime(order.getEndTime(), dateFormat, timeFormat));

        // Tax number
        if (!TextUtils.isEmpty(taxSettings.getTaxNumber()) && taxSettings.isTaxEnable()) {
            rootView.findViewById(R.id.layoutTaxNum).setVisibility(View.VISIBLE);
            taxNumberView.setText(taxSettings.getTaxNumber());
        } else {
            rootView.findViewById(R.id.layoutTaxNum).setVisibility(View.GONE);
        }

        // customer
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerLayout.setVisibility(View.VISIBLE);
            customerNameView.setText(order.getCustomerName());
        } else {
            customerLayout.setVisibility(View.GONE);
        }


        // The phone row shows only for order type 2 with a non-empty phone.
        if (!TextUtils.isEmpty(order.getCustomerPhone()) && order.getOrderType() == 2) {
            phoneNumberLayout.setVisibility(View.VISIBLE);
            phoneNumberView.setText(order.getCustomerPhone());
        } else {
            phoneNumberLayout.setVisibility(View.GONE);
        }

        //arrive time
        if (order.getOrderType() == 2 || order.getOrderType() == 7) {
            String orderArriveTime;
            if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                orderArriveTime = getString(R.string.lbNow);
            } else {
                orderArriveTime = DateFormatter.formatDate(order.getDeliveryArriveDate())
                        + " " + DateFormatter.formatDateTime(order.getDeliveryArriveDate() + "" + order.getDeliveryArriveTime(), dateFormat, timeFormat);
            }
            arriveTimeView.setVisibility(View.VISIBLE);
            arriveTimeView.setText(orderArriveTime);
        } else {
            arriveTimeView.setVisibility(View.GONE);
        }

        //note
        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            rootView.findViewById(R.id.layoutNote).setVisibility(View.VISIBLE);
            noteView.setText(order.getReceiptNote());
        } else {
            rootView.findViewById(R.id.layoutNote).setVisibility(View.GONE);
        }


        // print item num & qty
        String itemNumQty = getString(R.string.lbPrinterItemNum) + " "
                + NumberFormatter.formatDecimal(OrderItemListUtils.countItems(order.getOrderItems()), 0)
                + "\n";
        itemNumQty += getString(R.string.lbPrinterItemQty) + " "
                + NumberFormatter.formatDecimal(OrderItemListUtils.sumQty(order.getOrderItems()), 2);

        // Two lines: the item count with no decimals, then the total quantity with two decimals.
        // The line is hidden for orders in status 2.
        itemQtyView.setText(itemNumQty);
        if (order.getStatus() == 2) {
            itemQtyView.setVisibility(View.GONE);
        }

        //subtotal
        rootView.findViewById(R.id.layoutSubTotal).setVisibility(View.VISIBLE);
        // The subtotal row is made visible for every order.
        subTotalView.setText(currencyFormatter.format(order.getSubTotal()));

        //discount
        if (order.getDiscountAmt() != 0) {
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            // The discount is shown negated, so 5.00 displays as the formatted -5.00. A non-empty
            // reason goes through the R.string.semicolon pattern; otherwise the default discount
            // label is used.
            discountView.setText(currencyFormatter.format(-order.getDiscountAmt()));
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                discountReasonView.setText(String.format(getString(R.string.semicolon),
                        order.getDiscountReason()));
            } else {
                discountReasonView.setText(getString(R.string.lbDiscountM));
            }
        } else {
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }


        //tax 1
        if (!itemPriceIncludeTax && order.getTax1Amt() != 0) {
            // Added-tax rows appear only when item prices exclude tax and that tax amount is
            // non-zero; taxes 2 and 3 below follow the same rule.
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
            tax1NameView.setText(String.format(getString(R.string.semicolon), order.getTax1Name()));
            tax1AmountView.setText(currencyFormatter.format(order.getTax1Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.GONE);
        }

        //tax 2
        if (!itemPriceIncludeTax && order.getTax2Amt() != 0) {
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
            tax2NameView.setText(String.format(getString(R.string.semicolon), order.getTax2Name()));
            tax2AmountView.setText(currencyFormatter.format(order.getTax2Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.GONE);
        }

        //tax 3
        if (!itemPriceIncludeTax && order.getTax3Amt() != 0) {
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
            tax3NameView.setText(String.format(getString(R.string.semicolon), order.getTax3Name()));
            tax3AmountView.setText(currencyFormatter.format(order.getTax3Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.GONE);
        }

        //service fee
        if (order.getServiceAmt() != 0) {
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(View.VISIBLE);
            serviceFeeView.setText(currencyFormatter.format(order.getServiceAmt()));
            // The service fee label uses the order's fee name through the semicolon pattern, or
            // the default label when the name is empty.
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFeeNameView.setText(String.format(getString(R.string.semicolon),
                        order.getServiceFeeName()));
            } else {
                serviceFeeNameView.setText(getString(R.string.lbServiceFeeM));
            }
        } else {
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(View.GONE);
        }

        //delivery fee
        if (order.getDeliveryFee() != 0) {
            rootView.findViewById(R.id.layoutDeliveryFee).setVisibility(View.VISIBLE);
            deliveryFeeView.setText(currencyFormatter.format(order.getDeliveryFee()));
        } else {
            rootView.findViewById(R.id.layoutDeliveryFee).setVisibility(View.GONE);
        }


        //TAX EXCLUDE
        if (!appConfig.isEuTaxLayout()) {
            // Non-EU layout: the EU table header and rows are hidden, and each non-zero included
            // tax gets a single labelled line.
            rootView.findViewById(R.id.layoutTaxHeaderExclude).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax1ExcludeEU).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax2ExcludeEU).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax3ExcludeEU).setVisibility(View.GONE);

            //tax 1
            if (itemPriceIncludeTax && order.getTax1Amt() != 0) {
                rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.VISIBLE);
                // The tax name is put into the included-tax message, and the result then goes
                // through the semicolon pattern.
                String title = String.format(getString(R.string.msgReceiptTaxInclude), order.getTax1Name());
                tax1ExcludeNameView.setText(String.format(getString(R.string.semicolon), title));
                tax1ExcludeAmountView.setText(currencyFormatter.format(order.getTax1Amt()));
            } else {
                rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
            }

            //tax 2
            if (itemPriceIncludeTax && order.getTax2Amt() != 0) {
                rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.VISIBLE);
                String title = String.format(getString(R.string.msgReceiptTaxInclude), order.getTax2Name());
                tax2ExcludeNameView.setText(String.format(getString(R.string.semicolon), title));
                tax2ExcludeAmountView.setText(currencyFormatter.format(order.getTax2Amt()));
            } else {
                rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
            }

            //tax 3
            if (itemPriceIncludeTax && order.getTax3Amt() != 0) {
                rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.VISIBLE);
                String title = String.format(getString(R.string.msgReceiptTaxInclude), order.getTax3Name());
                tax3ExcludeNameView.setText(String.format(getString(R.string.semicolon), title));
                tax3ExcludeAmountView.setText(currencyFormatter.format(order.getTax3Amt()));
            } else {
                rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);
            }
        } else {
            // EU layout: the single-line included rows are hidden and the table is used instead.
            rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);

            // The header shows when any of the three taxes is non-zero, so it is visible even if
            // only one tax row follows.
            if (itemPriceIncludeTax && (order.getTax1Amt() != 0 || order.getTax2Amt() != 0 || order.getTax3Amt() != 0)) {
                rootView.findViewById(R.id.layoutTaxHeaderExclude).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.layoutTaxHeaderExclude).setVisibility(View.GONE);
            }

            //tax 1
            if (itemPriceIncludeTax && order.getTax1Amt() != 0) {
                rootView.findViewById(R.id.layoutTax1ExcludeEU).setVisibility(View.VISIBLE);
                tax1RateExcludeView.setText(order.getTax1Name());
                tax1NetExcludeView.setText(currencyFormatter.format(order.getTax1Amt()));
                // The middle column is the total less tax; for example, a total of 110.00 with tax
                // 10.00 gives 100.00.
                tax1ExclExcludeView.setText(currencyFormatter.format(MoneyMath.subtract2(order.getTax1TotalAmt(), order.getTax1Amt())));
                tax1TotalExcludeView.setText(currencyFormatter.format(order.getTax1TotalAmt()));
            } else {
                rootView.findViewById(R.id.layoutTax1ExcludeEU).setVisibility(View.GONE);
            }

            //tax 2
            if (itemPriceIncludeTax && order.getTax2Amt() != 0) {
                rootView.findViewById(R.id.layoutTax2ExcludeEU).setVisibility(View.VISIBLE);
                tax2RateExcludeView.setText(order.getTax2Name());
                tax2NetExcludeView.setText(currencyFormatter.format(order.getTax2Amt()));
                tax2ExclExcludeView.setText(currencyFormatter.format(MoneyMath.subtract2(order.getTax2TotalAmt(), order.getTax2Amt())));
                tax2TotalExcludeView.setText(currencyFormatter.format(order.getTax2TotalAmt()));
            } else {
                rootView.findViewById(R.id.layoutTax2ExcludeEU).setVisibility(View.GONE);
            }

            //tax 3
            if (itemPriceIncludeTax && order.getTax3Amt() != 0) {
                rootView.findViewById(R.id.layoutTax3ExcludeEU).setVisibility(View.VISIBLE);
                tax3RateExcludeView.setText(order.getTax3Name());
                tax3NetExcludeView.setText(currencyFormatter.format(order.getTax3Amt()));
                tax3ExclExcludeView.setText(currencyFormatter.format(MoneyMath.subtract2(order.getTax3TotalAmt(), order.getTax3Amt())));
                tax3TotalExcludeView.setText(currencyFormatter.format(order.getTax3TotalAmt()));
            } else {
                rootView.findViewById(R.id.layoutTax3ExcludeEU).setVisibility(View.GONE);
            }
        }


        //minimum charge
        if (order.getMinimumCharge() != 0) {
            // Minimum charge, like rounding below, shows only when non-zero.
            rootView.findViewById(R.id.layoutMinimumCharge).setVisibility(View.VISIBLE);
            minimumChargeView.setText(currencyFormatter.format(order.getMinimumCharge()));
        } else {
            rootView.findViewById(R.id.layoutMinimumCharge).setVisibility(View.GONE);
        }

        //rounding
        if (order.getRounding() != 0) {
            rootView.findViewById(R.id.layoutRounding).setVisibility(View.VISIBLE);
            roundingView.setText(currencyFormatter.format(order.getRounding()));
        } else {
            rootView.findViewById(R.id.layoutRounding).setVisibility(View.GONE);
        }

        // The process fee needs both a non-zero amount and the feature enabled in app config, and
        // its label comes from the config rather than the order.
        if (order.getProcessFee() != 0 && appConfig.isProcessFeeEnable()) {
            processNameView.setText(String.format(getString(R.string.semicolon),
                    appConfig.getProcessFeeName()));
            processFeeView.setText(currencyFormatter.format(order.getProcessFee()));
            processFeeLayout.setVisibility(View.VISIBLE);
        } else {
            processFeeLayout.setVisibility(View.GONE);
        }
        if (order.getCashDiscount() != 0) {
            // The cash discount gets a literal leading minus before the formatted positive amount,
            // so 2.00 shows as a minus then the formatted 2.00.
            cashDiscountView.setText("-" + currencyFormatter.format(order.getCashDiscount()));
            cashDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            cashDiscountLayout.setVisibility(View.GONE);
        }

        //amount total
        totalView.setText(currencyFormatter.format(order.getAmount()));


        //amount due
        if (order.getStatus() != 1 && order.getStatus() != 4
                && !orderPayments.isEmpty()) {
            // Amount due appears only when the status is neither 1 nor 4 and at least one payment
            // exists. It is the order total minus OrderItemDiscounts.sumPaid, for example 50.00 −
            // 30.00 = 20.00.
            amountDueLayout.setVisibility(View.VISIBLE);
            double totalPay = OrderItemDiscounts.sumPaid(orderPayments);
            double amountDue = MoneyMath.subtract2(order.getAmount(), totalPay);
            amountDueView.setText(currencyFormatter.format(amountDue));
        } else {
            amountDueLayout.setVisibility(View.GONE);
        }

        //Split Status
        splitView.setVisibility(View.GONE);


        // The status line covers statuses 2, 4 and 7: the void label with the cancel reason, the
        // refund reason alone, or the combined label followed directly by the remark with no
        // space.
        if (order.getStatus() == 2 || order.getStatus() == 4
                || order.getStatus() == 7) {

            String remarkTitle = "";
            if (order.getStatus() == 2) {
                String lbVoid = getString(R.string.lbVoid);
                remarkTitle = String.format(getString(R.string.semicolon), lbVoid);

                statusView.setText(remarkTitle + " " + order.getCancelReason());
            } else if (order.getStatus() == 4) {

                statusView.setText(order.getRefundReason());
            } else if (order.getStatus() == 7) {
                String lbCombine = getString(R.string.lbCombined);
                remarkTitle = String.format(getString(R.string.semicolon), lbCombine);

                statusView.setText(remarkTitle + order.getRemark());
            }
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }

        // These run last, so the table row, the alternative table line and the order-number row
        // end hidden for every order, whatever the switch and checks above set.
        tableLayout.setVisibility(View.GONE);
        otherTableView.setVisibility(View.GONE);
        rootView.findViewById(R.id.llOrderNum).setVisibility(View.GONE);
    }

    /**
     * Rebuilds the payment rows, clearing them first and then adding one row per payment in list
     * order. One extra gratuity-only row is appended when the order itself carries a gratuity.
     */
    public void fillPayments() {
        paymentsLayout.removeAllViews();
        View convertView;
        TextView valPaymentMethod;
        TextView valAmount;
        TextView valChangeName;
        TextView valChangeAmount;
        TextView tvGratuity;
        TextView tvGratuityName;
        TextView tvGratuityNote;
        LinearLayout layoutChange;
        for (OrderPayment payment : orderPayments) {
            convertView = inflater.inflate(R.layout.inflate_receipt_payment, paymentsLayout, false);
            valPaymentMethod = convertView.findViewById(R.id.valPaymentMethod);
            valAmount = convertView.findViewById(R.id.valAmount);
            valChangeName = convertView.findViewById(R.id.valChangeName);
            valChangeAmount = convertView.findViewById(R.id.valChangeAmount);
            layoutChange = convertView.findViewById(R.id.layoutChange);
            tvGratuityName = convertView.findViewById(R.id.tvGratuityName);
            tvGratuity = convertView.findViewById(R.id.tvGratuity);
            tvGratuityNote = convertView.findViewById(R.id.tvGratuityNote);

            String paymentMethod = String.format(getString(R.string.semicolon), payment.getPaymentMethodName());
            valPaymentMethod.setText(paymentMethod);
            // The amount shown includes that payment's gratuity; for example, 20.00 paid plus 3.00
            // gratuity shows 23.00.
            valAmount.setText(currencyFormatter.format(payment.getPaidAmt() + payment.getGratuityAmount()));
            // The gratuity sub-row appears only for a non-zero gratuity, and its name falls back
            // to the default label. The note is hidden whenever it is empty or there is no
            // gratuity.
            if (payment.getGratuityAmount() != 0) {
                convertView.findViewById(R.id.layoutGratuity).setVisibility(View.VISIBLE);
                tvGratuity.setText(currencyFormatter.format(payment.getGratuityAmount()));
                if (!TextUtils.isEmpty(payment.getGratuityName())) {
                    tvGratuityName.setText(String.format(getString(R.string.semicolon), payment.getGratuityName()));
                } else {
                    tvGratuityName.setText(getString(R.string.lbGratuityM));
                }

                if (!TextUtils.isEmpty(payment.getGratuityNote())) {
                    tvGratuityNote.setVisibility(View.VISIBLE);
                    tvGratuityNote.setText(payment.getGratuityNote());
                } else {
                    tvGratuityNote.setVisibility(View.GONE);
                }
            } else {
                convertView.findViewById(R.id.layoutGratuity).setVisibility(View.GONE);
                tvGratuityNote.setVisibility(View.GONE);
            }

            // The change row shows only for non-zero change.
            if (payment.getChangeAmt() != 0) {
                layoutChange.setVisibility(View.VISIBLE);
                valChangeName.setText(getString(R.string.lbChangeM));
                valChangeAmount.setText(currencyFormatter.format(payment.getChangeAmt()));
            } else {
                layoutChange.setVisibility(View.GONE);
            }

            paymentsLayout.addView(convertView);
        }

        // The order-level gratuity reuses the payment row layout with method, amount and change
        // hidden, leaving only the gratuity name, amount and note.
        if (order.getGratuityAmount() != 0) {
            convertView = inflater.inflate(R.layout.inflate_receipt_payment, paymentsLayout, false);
            convertView.findViewById(R.id.valPaymentMethod).setVisibility(View.GONE);
            convertView.findViewById(R.id.valAmount).setVisibility(View.GONE);
            convertView.findViewById(R.id.layoutChange).setVisibility(View.GONE);
            tvGratuityName = convertView.findViewById(R.id.tvGratuityName);
            tvGratuity = convertView.findViewById(R.id.tvGratuity);
            tvGratuityNote = convertView.findViewById(R.id.tvGratuityNote);

            convertView.findViewById(R.id.layoutGratuity).setVisibility(View.VISIBLE);
            tvGratuity.setText(currencyFormatter.format(order.getGratuityAmount()));
            if (!TextUtils.isEmpty(order.getGratuityName())) {
                tvGratuityName.setText(String.format(getString(R.string.semicolon), order.getGratuityName()));
            } else {
                tvGratuityName.setText(getString(R.string.lbGratuityM));
            }

            if (!TextUtils.isEmpty(order.getGratuityNote())) {
                tvGratuityNote.setVisibility(View.VISIBLE);
                tvGratuityNote.setText(order.getGratuityNote());
            } else {
                tvGratuityNote.setVisibility(View.GONE);
            }
            paymentsLayout.addView(convertView);
        }
    }

    /**
     * Reads the tax-inclusive setting before the first refresh, because fillOrderInfo branches on
     * it. It refreshes only when setOrder has already run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        itemPriceIncludeTax = taxSettings.isItemPriceIncludeTax();
        if (order != null) {
            refreshView();
        }
    }

    /**
     * Stores the layout inflater for row inflation. This runs before onCreateView, so the inflater
     * is set before any fill method can run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
    }

    /**
     * Inflates the layout and binds every view field. Nothing is filled here; the tax setting and
     * the first refresh come in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_op_order_detail, container, false);
        tableLayout = rootView.findViewById(R.id.layoutTable);
        tableView = rootView.findViewById(R.id.tvTable);
        serverView = rootView.findViewById(R.id.tvServer);
        orderNumView = rootView.findViewById(R.id.tvOrderNum);
        invoiceNumView = rootView.findViewById(R.id.tvInvoiceNum);
        orderTimeView = rootView.findViewById(R.id.tvOrderTime);
        noteView = rootView.findViewById(R.id.tvNote);
        customerNameView = rootView.findViewById(R.id.tvCustomer);
        phoneNumberView = rootView.findViewById(R.id.tv_phone_number);
        arriveTimeView = rootView.findViewById(R.id.tv_arrive_time);

        customerLayout = rootView.findViewById(R.id.layoutCustomer);
        phoneNumberLayout = rootView.findViewById(R.id.ll_phone_number);
        taxNumberView = rootView.findViewById(R.id.tvTaxNum);
        otherTableView = rootView.findViewById(R.id.tvOtherTable);

        minimumChargeView = rootView.findViewById(R.id.tvMinimumCharge);
        subTotalView = rootView.findViewById(R.id.tvSubTotal);
        tax1NameView = rootView.findViewById(R.id.tvTax1Name);
        tax2NameView = rootView.findViewById(R.id.tvTax2Name);
        tax3NameView = rootView.findViewById(R.id.tvTax3Name);
        tax1AmountView = rootView.findViewById(R.id.tvTax1Amount);
        tax2AmountView = rootView.findViewById(R.id.tvTax2Amount);
        tax3AmountView = rootView.findViewById(R.id.tvTax3Amount);
        serviceFeeView = rootView.findViewById(R.id.tvServiceFee);
        deliveryFeeView = rootView.findViewById(R.id.tvDeliveryFee);
        roundingView = rootView.findViewById(R.id.tvRounding);
        discountView = rootView.findViewById(R.id.tvDiscount);
        discountReasonView = rootView.findViewById(R.id.tvDiscountReason);
        serviceFeeNameView = rootView.findViewById(R.id.tvServiceFeeName);
        totalView = rootView.findViewById(R.id.tvTotal);
        itemQtyView = rootView.findViewById(R.id.tvItemQty);

        //tax exclude
        tax1RateExcludeView = rootView.findViewById(R.id.tvTax1RateExclude);
        tax1NetExcludeView = rootView.findViewById(R.id.tvTax1NetExclude);
        tax1ExclExcludeView = rootView.findViewById(R.id.tvTax1ExclExclude);
        tax1TotalExcludeView = rootView.findViewById(R.id.tvTax1TotalExclude);

        tax2RateExcludeView = rootView.findViewById(R.id.tvTax2RateExclude);
        tax2NetExcludeView = rootView.findViewById(R.id.tvTax2NetExclude);
        tax2ExclExcludeView = rootView.findViewById(R.id.tvTax2ExclExclude);
        tax2TotalExcludeView = rootView.findViewById(R.id.tvTax2TotalExclude);

        tax3RateExcludeView = rootView.findViewById(R.id.tvTax3RateExclude);
        tax3NetExcludeView = rootView.findViewById(R.id.tvTax3NetExclude);
        tax3ExclExcludeView = rootView.findViewById(R.id.tvTax3ExclExclude);
        tax3TotalExcludeView = rootView.findViewById(R.id.tvTax3TotalExclude);


        tax1ExcludeNameView = rootView.findViewById(R.id.tvTax1ExcludeName);
        tax1ExcludeAmountView = rootView.findViewById(R.id.tvTax1ExcludeAmount);
        tax2ExcludeNameView = rootView.findViewById(R.id.tvTax2ExcludeName);
        tax2ExcludeAmountView = rootView.findViewById(R.id.tvTax2ExcludeAmount);
        tax3ExcludeNameView = rootView.findViewById(R.id.tvTax3ExcludeName);
        tax3ExcludeAmountView = rootView.findViewById(R.id.tvTax3ExcludeAmount);

        splitView = rootView.findViewById(R.id.tvSplit);
        amountDueLayout = rootView.findViewById(R.id.layoutAmountDue);
        amountDueView = rootView.findViewById(R.id.tvAmountDue);
        itemsLayout = rootView.findViewById(R.id.layoutItems);
        paymentsLayout = rootView.findViewById(R.id.layoutPayments);
        processFeeLayout = rootView.findViewById(R.id.ll_process_fee);
        processNameView = rootView.findViewById(R.id.tv_process_name);
        processFeeView = rootView.findViewById(R.id.tv_process_fee);
        cashDiscountLayout = rootView.findViewById(R.id.ll_cash_discount);
        cashDiscountView = rootView.findViewById(R.id.tv_cash_discount_amount);
        statusView = rootView.findViewById(R.id.tvStatus);
        totalBeforeTaxView = rootView.findViewById(R.id.tvTotalBeforeTax);
        totalBeforeTaxAmountView = rootView.findViewById(R.id.tvTotalBeforeTaxAmount);


        return rootView;
    }

    /**
     * Fill all data and refresh view.
     */
    public void refreshView() {

        // Header and totals come first, because fillOrderInfo also sets the customer fields on the
        // order; then payments, then items. fillPayments and fillItems clear their containers
        // before adding rows, so calling this again does not stack rows.
        fillOrderInfo();
        fillPayments();
        fillItems();
    }
}
