/*
 * Shows one customer-app pre-order as an on-screen receipt and lets staff delete, send or open it.
 * Android calls onAttach, onCreate, onCreateView and onActivityCreated in that order: they keep
 * the host activity, read the order from the arguments, look up every view, and then either fill
 * the receipt through bindOrder and renderItems or show the empty view. The three buttons pass the
 * shared order field to OrderHandler or OrderActions. handleServiceResult takes the service reply,
 * replaces the order on success, and either submits it through the activity (after an inventory
 * warning if one is needed) or shows an inventory dialog, a re-login prompt or an error toast.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.CustomerAppPreOrderActivity;
import com.dormevo.retail.pos.st.R;

import app.util.date.DateFormatter;
import app.dialog.InventoryDialog;
import util.NumberFormatter;
import presenter.OrderHandler;
import dialog.AlertDialogBuilder;
import app.db.seed.OrderActions;
import app.db.seed.OrderPrinter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the details of a customer app pre-order.
 */
@SuppressWarnings("unchecked")
public class PreOrderDetailFragment extends BaseFragment {

    private TextView tableView;
    private TextView serverView;
    private TextView invoiceNumView;
    private TextView orderTimeView;
    private TextView noteView;
    private TextView customerView;

    private TextView otherTableView;
    private TextView minimumChargeView;
    private TextView subTotalView;

    private TextView tax1NameView;
    private TextView tax2NameView;
    private TextView tax3NameView;
    private TextView tax1ExcludeNameView;
    private TextView tax2ExcludeNameView;
    private TextView tax3ExcludeNameView;
    private TextView discountReasonView;
    private TextView serviceFeeNameView;

    private TextView tax1AmountView;
    private TextView tax2AmountView;
    private TextView tax3AmountView;
    private TextView tax1ExcludeAmountView;
    private TextView tax2ExcludeAmountView;
    private TextView tax3ExcludeAmountView;
    private TextView discountView;
    private TextView serviceFeeView;
    private TextView deliveryFeeView;
    private TextView roundingView;
    private TextView totalView;
    private TextView taxNumView;
    private TextView splitView;

    private LinearLayout itemsLayout;
    private LinearLayout minimumChargeLayout;
    private LinearLayout tableLayout;
    private LinearLayout customerLayout;
    private LinearLayout staffLayout;

    private Button deleteButton;
    private Button sendButton;
    private Button openButton;
    /**
     * Read from taxSettings in onActivityCreated before bindOrder runs; an empty or null value
     * hides the tax-number row.
     */
    private String taxNumber;

    /**
     * Comes from the "bundleOrder" argument in onCreate and is replaced by handleServiceResult on
     * status "1". While it is null, onActivityCreated shows the empty view and every button shows
     * a toast instead of acting.
     */
    private Order order;
    private View rootView;
    private LayoutInflater layoutInflater;
    /**
     * Set by casting in onAttach, so hosting this fragment in any other activity type throws
     * ClassCastException there.
     */
    private CustomerAppPreOrderActivity activity;
    /**
     * Fetched from the activity in onActivityCreated; the delete and send buttons depend on it.
     */
    private OrderHandler orderHandler;

    /**
     * Decides which tax rows appear: when true, only the "included" rows (layoutTaxNExclude) can
     * show; when false, only the add-on rows (layoutTaxN) can show, and those taxes also count
     * toward showing the subtotal.
     */
    private boolean itemPriceIncludesTax;

    private void renderItems(Order o) {
        // Clearing first keeps a second call from appending duplicate rows.
        itemsLayout.removeAllViews();

        for (OrderItem pi : o.getOrderItems()) {

            // The row is inflated against itemsLayout so its layout params resolve, but it is not
            // attached until the end of the loop.
            View optionView = layoutInflater.inflate(
                    R.layout.adapter_dialog_receipt_item, itemsLayout, false);
            TextView nameView = (TextView) optionView.findViewById(R.id.valName);
            TextView numberView = (TextView) optionView.findViewById(R.id.valNum);
            TextView priceView = (TextView) optionView.findViewById(R.id.valPrice);
            TextView valRemark = (TextView) optionView.findViewById(R.id.valRemark);
            LinearLayout modifierLayout = (LinearLayout) optionView.findViewById(R.id.layoutModifier);

            // Names can hold a "\n" (void label or discountable name), so multi-line display is
            // needed to keep the second line visible.
            nameView.setSingleLine(false);

            double qty = pi.getQty();
            String name;
            String price;
            // status 1: void item
            if (pi.getStatus() == 1) {

                if (TextUtils.isEmpty(pi.getCancelReason())) {
                    name = pi.getItemName() + "\n" + getString(R.string.lbVoid);
                } else {
                    name = pi.getItemName() + "\n" + getString(R.string.lbVoid) + ":" + pi.getCancelReason();
                }
                price = "-";
            } else {
                name = pi.getItemName();
                String discountable = pi.getDiscountableName();
                if(!TextUtils.isEmpty(discountable)){
                    name += "\n"+discountable;
                }
                // The line price is unit price times quantity, e.g. price 3.50 and qty 2 give 7.00
                // before moneyFormat applies its format.
                price = moneyFormat.format(pi.getPrice() * qty);
            }

            nameView.setText(name);
            numberView.setText(NumberFormatter.format(qty));
            priceView.setText(price);

            // The discount remark appears only on non-void items with a nonzero per-unit discount,
            // and it is scaled by quantity: discountAmt 0.50 and qty 2 show "Name (-1.00)". Void
            // items hide the remark even when they carry a discount.
            if (pi.getDiscountAmt() != 0 && pi.getStatus() != 1) {
                String discountName = pi.getDiscountName();
                String discountString = discountName + " (-" + moneyFormat.format(pi.getDiscountAmt() * qty) + ")";
                valRemark.setText(discountString);
                valRemark.setVisibility(View.VISIBLE);
            } else {
                valRemark.setVisibility(View.GONE);
            }
            List<OrderModifier> orderModifiers = pi.getOrderModifiers();
            if (orderModifiers != null && !orderModifiers.isEmpty()) {
                for (OrderModifier modifier : orderModifiers) {

                    // Modifier rows are inflated without a parent and are added to this item's
                    // modifierLayout further down.
                    View modifierView = layoutInflater.inflate(
                            R.layout.adapter_dialog_receipt_modifier, null, false);
                    TextView modifierNameView = (TextView) modifierView
                            .findViewById(R.id.valName);
                    TextView modifierNumberView = (TextView) modifierView
                            .findViewById(R.id.valNum);
                    TextView modifierPriceView = (TextView) modifierView
                            .findViewById(R.id.valPrice);

                    String modifierSign = "+";
                    // Type 1 is shown with "+" before its quantity; every other type value,
                    // including 0, gets "-".
                    if (modifier.getType() != 1) {
                        modifierSign = "-";
                    }
                    String modifierPrice;
                    // Modifiers of a void item also show "-" for price.
                    if (pi.getStatus() == 1) {
                        modifierPrice = "-";
                    } else {
                        // Modifier price is multiplied by the modifier's own quantity only, not by
                        // the item quantity, e.g. 0.50 × 2 gives 1.00 whatever the item qty.
                        modifierPrice = moneyFormat.format(modifier.getPrice() * modifier.getQty());
                    }

                    modifierNameView.setText(modifier.getModifierName());
                    modifierNumberView.setText(modifierSign
                            + NumberFormatter.format(modifier.getQty()));
                    modifierPriceView.setText(modifierPrice);

                    modifierLayout.addView(modifierView);
                }

            }

            // Added only after its modifiers are filled in.
            itemsLayout.addView(optionView);
        }

    }

    private void submitOrder() {
        // Submission is delegated to the host activity; this fragment does no submitting itself.
        activity.submitOrder();
    }

    /**
     * Static entry used by the warning dialog's confirm listener, which passes the fragment
     * instance in explicitly.
     */
    static void proceedAfterWarning(PreOrderDetailFragment f) {
        f.submitOrder();
    }

    /**
     * show warning dialog.
     *
     * @param map map
     */
    private void showInventoryWarning(Map<String, InventoryDishRecipe> map) {
        // Builds one line per short item as key, then the quantity formatted with scale 2, then
        // the unit: "Rice", 1.5 and "kg" become roughly "Rice(1.50 kg) \n". The warning text
        // resource is appended after all the lines.
        StringBuilder dishesName = new StringBuilder();
        for (Map.Entry<String, InventoryDishRecipe> entry : map.entrySet()) {
            dishesName.append(entry.getKey());
            dishesName.append("(");
            dishesName.append(NumberFormatter.formatWithScale(entry.getValue().getQty(), 2));
            dishesName.append(" ");
            dishesName.append(entry.getValue().getUnit());
            dishesName.append(") \n");
        }

        AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        // The dialog is non-cancelable and only a confirm listener is set, so submission continues
        // only through onConfirm.
        dialog.setCancelable(false);
        dialog.setMessage(dishesName + getString(R.string.msgWarnQty));
        dialog.setConfirmListener(new AlertDialogBuilder.ConfirmListener() {

            @Override
            public void onConfirm() {
                proceedAfterWarning(PreOrderDetailFragment.this);
            }
        });
        dialog.show();
    }

    private void bindOrder(Order order) {
        Customer customer = order.getCustomer();

        // The order is printed at the start, before the customer id and name below are copied onto
        // it.
        OrderPrinter.print(activity, appConfig, order);

        // Copying the attached customer's id and name onto the order lets the customer row below
        // use getCustomerName.
        if (customer != null) {
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
        }

        // table setting
        int orderType = order.getOrderType();
        // Type 4 shows "table, N persons"; type 5 shows the takeout label and type 6 the delivery
        // label in otherTableView; any other type leaves these views as inflated. The last lines
        // of this method set tableLayout and otherTableView to GONE again.
        if (orderType == 4) {
            tableView.setText(order.getTableName() + ", " + order.getPersonNum()
                    + " " + getString(R.string.lbPersonNum));
            otherTableView.setVisibility(View.GONE);
        } else if (orderType == 5) {
            tableLayout.setVisibility(View.GONE);
            otherTableView.setVisibility(View.VISIBLE);
            otherTableView.setText(getString(R.string.lbTakeout));
        } else if (orderType == 6) {
            tableLayout.setVisibility(View.GONE);
            otherTableView.setVisibility(View.VISIBLE);
            otherTableView.setText(getString(R.string.lbDelivery));
        }

        // waiter setting
        if (!TextUtils.isEmpty(order.getWaiterName())) {
            serverView.setText(order.getWaiterName());
        } else {
            staffLayout.setVisibility(View.GONE);
        }


        // The empty-string concatenation turns the invoice number into text. The row is hidden
        // only when the config hides invoice numbers and the order type is 1.
        invoiceNumView.setText("" + order.getInvoiceNum());
        if (appConfig.isHideInvoiceNum() && order.getOrderType() == 1) {
            rootView.findViewById(R.id.llInvoiceNum).setVisibility(View.GONE);
        }
        // Sets endTime to the order time on the order object itself, so the time shown is when the
        // order was placed.
        order.setEndTime(order.getOrderTime());
        orderTimeView.setText(DateFormatter.format(order.getEndTime(), dateFormat,
                timeFormat));

        if (!TextUtils.isEmpty(taxNumber)) {
            rootView.findViewById(R.id.layoutTaxNum).setVisibility(View.VISIBLE);
            taxNumView.setText(taxNumber);
        } else {
            rootView.findViewById(R.id.layoutTaxNum).setVisibility(View.GONE);
        }

        // customer and note setting
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerLayout.setVisibility(View.VISIBLE);
            customerView.setText(order.getCustomerName());
        } else {
            customerLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            rootView.findViewById(R.id.layoutNote).setVisibility(View.VISIBLE);
            noteView.setText(order.getReceiptNote());
        } else {
            rootView.findViewById(R.id.layoutNote).setVisibility(View.GONE);
        }
        // The minimum-charge row shows only for a nonzero minimum charge, but its text is set in
        // either case.
        int showVisible = View.GONE;
        if (order.getMinimumCharge() != 0) {
            showVisible = View.VISIBLE;
        }
        minimumChargeLayout.setVisibility(showVisible);
        minimumChargeView.setText(moneyFormat.format(order.getMinimumCharge()));

        // payment menu
        totalView.setText(moneyFormat.format(order.getAmount()));

        // split setting
        splitView.setVisibility(View.GONE);

        // The subtotal row shows when any adjustment is nonzero. Taxes count only if prices
        // exclude tax: tax1 of 2.00 with every other amount 0 shows the row when
        // itemPriceIncludesTax is false and hides it when true.
        showVisible = View.GONE;
        if (order.getDiscountAmt() != 0 || order.getServiceAmt() != 0 || order.getDeliveryFee() != 0
                || order.getRounding() != 0
                || (!itemPriceIncludesTax && (order.getTax1Amt() != 0
                || order.getTax2Amt() != 0
                || order.getTax3Amt() != 0))) {
            showVisible = View.VISIBLE;
        }
        rootView.findViewById(R.id.layoutSubTotal).setVisibility(showVisible);
        if (showVisible == View.VISIBLE) {
            subTotalView.setText(moneyFormat.format(order.getSubTotal()));
        }

        // A nonzero minimum charge forces the subtotal row on even when no adjustment made it
        // visible above.
        if (order.getMinimumCharge() != 0) {
            rootView.findViewById(R.id.layoutSubTotal).setVisibility(View.VISIBLE);
            subTotalView.setText(moneyFormat.format(order.getSubTotal()));
        }

        if (order.getDiscountAmt() != 0) {
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.VISIBLE);
            // The discount is stored positive and shown negated, so 5 appears as moneyFormat of
            // -5. Its label is the reason plus ":" or, if there is no reason, the default discount
            // label.
            discountView.setText(moneyFormat.format(-order.getDiscountAmt()));
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                discountReasonView.setText(order.getDiscountReason() + ":");
            } else {
                discountReasonView.setText(getString(R.string.lbDiscountM));
            }
        } else {
            rootView.findViewById(R.id.layoutDiscount).setVisibility(View.GONE);
        }

        // Add-on tax rows, one per tax slot. Each appears only when prices exclude tax and that
        // tax's amount is nonzero, showing the tax name with ":" and the amount.
        if (!itemPriceIncludesTax && order.getTax1Amt() != 0) {
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.VISIBLE);
            tax1NameView.setText(order.getTax1Name() + ":");
            tax1AmountView.setText(moneyFormat.format(order.getTax1Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax1).setVisibility(View.GONE);
        }
        if (!itemPriceIncludesTax && order.getTax2Amt() != 0) {
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.VISIBLE);
            tax2NameView.setText(order.getTax2Name() + ":");
            tax2AmountView.setText(moneyFormat.format(order.getTax2Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax2).setVisibility(View.GONE);
        }
        if (!itemPriceIncludesTax && order.getTax3Amt() != 0) {
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.VISIBLE);
            tax3NameView.setText(order.getTax3Name() + ":");
            tax3AmountView.setText(moneyFormat.format(order.getTax3Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax3).setVisibility(View.GONE);
        }

        // The service fee is labelled with its own name plus ":" when one is set, otherwise with
        // the default service-fee label.
        if (order.getServiceAmt() != 0) {
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(View.VISIBLE);
            serviceFeeView.setText(moneyFormat.format(order.getServiceAmt()));
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFeeNameView.setText(order.getServiceFeeName() + ":");
            } else {
                serviceFeeNameView.setText(getString(R.string.lbServiceFeeM));
            }
        } else {
            rootView.findViewById(R.id.layoutServiceFee).setVisibility(View.GONE);
        }

        // Show delivery Fee
        if (order.getDeliveryFee() != 0) {
            rootView.findViewById(R.id.layoutDeliveryFee).setVisibility(View.VISIBLE);
            deliveryFeeView.setText(moneyFormat.format(order.getDeliveryFee()));
        } else {
            rootView.findViewById(R.id.layoutDeliveryFee).setVisibility(View.GONE);
        }

        // Included-tax rows are the other half of each tax pair. The name goes into the
        // msgReceiptTaxInclude format string, so for a nonzero tax exactly one row of the pair is
        // visible and for a zero tax both are hidden.
        if (itemPriceIncludesTax && order.getTax1Amt() != 0) {
            rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.VISIBLE);
            String display = String.format(getString(R.string.msgReceiptTaxInclude),
                    order.getTax1Name());
            tax1ExcludeNameView.setText(display + ":");
            tax1ExcludeAmountView.setText(moneyFormat.format(order.getTax1Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax1Exclude).setVisibility(View.GONE);
        }
        if (itemPriceIncludesTax && order.getTax2Amt() != 0) {
            rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.VISIBLE);
            String display = String.format(getString(R.string.msgReceiptTaxInclude),
                    order.getTax2Name());
            tax2ExcludeNameView.setText(display + ":");
            tax2ExcludeAmountView.setText(moneyFormat.format(order.getTax2Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax2Exclude).setVisibility(View.GONE);
        }
        if (itemPriceIncludesTax && order.getTax3Amt() != 0) {
            rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.VISIBLE);
            String display = String.format(getString(R.string.msgReceiptTaxInclude),
                    order.getTax3Name());
            tax3ExcludeNameView.setText(display + ":");
            tax3ExcludeAmountView.setText(moneyFormat.format(order.getTax3Amt()));
        } else {
            rootView.findViewById(R.id.layoutTax3Exclude).setVisibility(View.GONE);
        }

        // Rounding shows only when nonzero and keeps its sign.
        if (order.getRounding() != 0) {
            rootView.findViewById(R.id.layoutRounding).setVisibility(View.VISIBLE);
            roundingView.setText(moneyFormat.format(order.getRounding()));
        } else {
            rootView.findViewById(R.id.layoutRounding).setVisibility(View.GONE);
        }


        // These last steps hide tableLayout, otherTableView and the order-number row whatever the
        // order-type branch set earlier.
        showVisible = View.GONE;

        tableLayout.setVisibility(showVisible);

        otherTableView.setVisibility(showVisible);

        rootView.findViewById(R.id.llOrderNum).setVisibility(showVisible);

    }

    /**
     * handle the service result.
     *
     * @param result service result
     */
    public void handleServiceResult(Map<String, Object> result) {
        // The reply carries a String status under "serviceStatus" and a payload under
        // "serviceData" whose type depends on that status. A null status fails every equals check
        // and ends in the generic error toast.
        String status = (String) result.get("serviceStatus");
        if ("1".equals(status)) {
            // On success the payload is the updated order and it becomes the shared field. An
            // empty or absent inventory-recipe map submits at once; otherwise the user must
            // confirm the shortage warning first.
            order = (Order) result.get("serviceData");
            Map<String, InventoryDishRecipe> map = order.getInventoryDishRecipeMap();
            if (map == null || map.isEmpty()) {
                submitOrder();
            } else {
                showInventoryWarning(map);
            }
        } else if ("21".equals(status)) {
            // Status "21" carries item names mapped to quantities.
            Map<String, Integer> map = (Map<String, Integer>) result
                    .get("serviceData");

            // Both lists come from the same map's keySet and values so InventoryDialog gets names
            // and quantities side by side.
            List<String> itemNameList = new ArrayList(map.keySet());
            List<Integer> qtyList = new ArrayList(map.values());

            InventoryDialog dialog = new InventoryDialog(activity, itemNameList, qtyList);
            dialog.show();
        } else if ("10".equals(status) || "11".equals(status)) {
            // relogin
            OrderActions.relogin(activity);
            Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG)
                    .show();
        } else if ("9".equals(status)) {
            // Status "9" gets its own server-exception message; every other unknown status falls
            // to the generic server error.
            Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG)
                    .show();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so rootView and the looked-up views exist. The tax
        // settings are read before bindOrder because bindOrder uses itemPriceIncludesTax and
        // taxNumber.
        super.onActivityCreated(savedInstanceState);
        orderHandler = activity.getOrderHandler();
        itemPriceIncludesTax = taxSettings.isItemPriceIncludeTax();
        taxNumber = taxSettings.getTaxNumber();
        // if order is null, we show empty view. otherwise, show the
        // receipt
        if (order != null) {
            // The receipt and button areas are shown and the empty view hidden only when an order
            // exists; then bindOrder fills the header and totals and renderItems builds the item
            // rows.
            rootView.findViewById(R.id.scrollReceipt).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scrollButton).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
            bindOrder(order);
            renderItems(order);
        } else {
            rootView.findViewById(R.id.scrollReceipt).setVisibility(View.GONE);
            rootView.findViewById(R.id.scrollButton).setVisibility(View.GONE);
            rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Android calls this before onCreate, so activity is set by the time onCreate asks it for
        // a layout inflater.
        this.activity = (CustomerAppPreOrderActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // Each button acts only when an order is loaded and otherwise shows the same operation
        // message.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnDelete:
                if (order != null) {
                    orderHandler.deleteOrder(order);
                } else {
                    Toast.makeText(activity, getString(R.string.msgOrderOperation), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnSend:
                if (order != null) {
                    // Status is reset to 0 on the order object before it is handed to sendOrder
                    // with a false flag.
                    order.setStatus(0);
                    orderHandler.sendOrder(order, false);
                } else {
                    Toast.makeText(activity, getString(R.string.msgOrderOperation), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnOpen:
                if (order != null) {
                    // Opening goes through OrderActions with the activity as context rather than
                    // through orderHandler.
                    OrderActions.openOrder(activity, order, false);
                } else {
                    Toast.makeText(activity, getString(R.string.msgOrderOperation), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing "bundleOrder" entry leave order null, which later shows
        // the empty view.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.order = (Order) bundle.getParcelable("bundleOrder");
        }
        // Taken from the activity set in onAttach; renderItems uses it to inflate item and
        // modifier rows.
        layoutInflater = activity.getLayoutInflater();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching because the fragment framework attaches the returned view
        // itself.
        rootView = inflater.inflate(
                R.layout.fragment_customer_app_pre_order_detail, container, false);

        tableLayout = (LinearLayout) rootView.findViewById(R.id.layoutTable);
        tableView = (TextView) rootView.findViewById(R.id.tvTable);
        serverView = (TextView) rootView.findViewById(R.id.tvServer);
        invoiceNumView = (TextView) rootView.findViewById(R.id.tvInvoiceNum);
        orderTimeView = (TextView) rootView.findViewById(R.id.tvOrderTime);
        noteView = (TextView) rootView.findViewById(R.id.tvNote);
        customerView = (TextView) rootView.findViewById(R.id.tvCustomer);
        customerLayout = (LinearLayout) rootView.findViewById(R.id.layoutCustomer);
        taxNumView = (TextView) rootView.findViewById(R.id.tvTaxNum);

        otherTableView = (TextView) rootView.findViewById(R.id.tvOtherTable);


        minimumChargeView = (TextView) rootView.findViewById(R.id.tvMinimumCharge);
        subTotalView = (TextView) rootView.findViewById(R.id.tvSubTotal);
        tax1NameView = (TextView) rootView.findViewById(R.id.tvTax1Name);
        tax2NameView = (TextView) rootView.findViewById(R.id.tvTax2Name);
        tax3NameView = (TextView) rootView.findViewById(R.id.tvTax3Name);
        tax1AmountView = (TextView) rootView.findViewById(R.id.tvTax1Amount);
        tax2AmountView = (TextView) rootView.findViewById(R.id.tvTax2Amount);
        tax3AmountView = (TextView) rootView.findViewById(R.id.tvTax3Amount);
        serviceFeeView = (TextView) rootView.findViewById(R.id.tvServiceFee);
        deliveryFeeView = (TextView) rootView.findViewById(R.id.tvDeliveryFee);
        roundingView = (TextView) rootView.findViewById(R.id.tvRounding);
        discountView = (TextView) rootView.findViewById(R.id.tvDiscount);
        discountReasonView = (TextView) rootView.findViewById(R.id.tvDiscountReason);
        serviceFeeNameView = (TextView) rootView.findViewById(R.id.tvServiceFeeName);
        totalView = (TextView) rootView.findViewById(R.id.tvTotal);
        tax1ExcludeNameView = (TextView) rootView.findViewById(R.id.tvTax1ExcludeName);
        tax1ExcludeAmountView = (TextView) rootView.findViewById(R.id.tvTax1ExcludeAmount);
        tax2ExcludeNameView = (TextView) rootView.findViewById(R.id.tvTax2ExcludeName);
        tax2ExcludeAmountView = (TextView) rootView.findViewById(R.id.tvTax2ExcludeAmount);
        tax3ExcludeNameView = (TextView) rootView.findViewById(R.id.tvTax3ExcludeName);
        tax3ExcludeAmountView = (TextView) rootView.findViewById(R.id.tvTax3ExcludeAmount);
        splitView = (TextView) rootView.findViewById(R.id.tvSplit);
        itemsLayout = (LinearLayout) rootView.findViewById(R.id.layoutItems);

        minimumChargeLayout = (LinearLayout) rootView.findViewById(R.id.layoutMinimumCharge);
        staffLayout = (LinearLayout) rootView.findViewById(R.id.layoutStaff);

        deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
        sendButton = (Button) rootView.findViewById(R.id.btnSend);
        openButton = (Button) rootView.findViewById(R.id.btnOpen);

        // The fragment is registered as the click listener for all three buttons, so presses reach
        // onClick above, which dispatches on the view id.
        deleteButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        return rootView;
    }
}
