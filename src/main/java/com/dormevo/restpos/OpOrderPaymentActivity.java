/*
 * Runs the payment screen for one order and lets staff change discounts, surcharges, gratuity,
 * tax, minimum charge, delivery fee, receipt note, e-invoice ids and customer before and during
 * payment. The order arrives as a parcelable extra and is cloned into orderCopy. Each edit
 * recalculates totals through OrderCalculator, then either only redraws the screen or hands the
 * order to the OrderActionListener2, depending on whether the order is locked. The listener
 * reports back through public callbacks such as onOrderLoaded, onOrderChanged and
 * showGiftCardSelect. These replace the order and redraw the PaymentFragment and, on wide layouts,
 * the receipt fragment. Leaving the screen returns orderCopy to the caller as the activity result.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.OrderItemComparator;
import app.core.OrderItemDiscounts;
import app.core.OrderItemListUtils;
import app.core.MoneyMath;
import app.db.seed.ListUtils;
import app.db.seed.MenuItemClickListener;
import app.db.seed.OrderActions;
import app.db.seed.OrderCalculator;
import app.db.seed.OrderPrinter;
import app.db.seed.PermissionChecker;
import app.dialog.BaseConfirmDialog;
import app.dialog.BaseDialog2;
import dialog.BaseListDialog;
import app.dialog.BaseSelectDialog;
import app.dialog.CustomerSelectDialog;
import app.dialog.DeliveryFeeDialog;
import app.dialog.DiscountDialog;
import app.dialog.GiftCardDetailDialog;
import app.dialog.GiftCardPayDialog;
import app.dialog.GiftCardSelectDialog;
import app.dialog.GiftCardTopUpDialog;
import app.dialog.GratuityDialog;
import app.dialog.InvoiceCustomerIdDialog;
import app.dialog.InvoiceCustomerToolIdDialog;
import app.dialog.OrderPaymentListDialog;
import app.dialog.ReceiptNoteDialog;
import app.dialog.ServiceChargeDialog;
import app.choice.ChoiceDialogListeners;
import dialog.ConfirmDialog2;
import common.ListChoiceDialog;
import dialog.MessageDialog;
import listener.OrderActionListener2;
import print.PrintGiftCardTask;
import print.PrintOrderTask;
import task.AsyncPrintTask;
import app.ui.OpOrderPaymentReceiptFragment;
import util.DateUtil;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.fragment.PaymentFragment;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * posSettings, featureFlags, taxSettings, accountSession, amountFormat and actionListener are not
 * declared here and are inherited from BaseActivity2. The listener comes from
 * createActionListener.
 */
public class OpOrderPaymentActivity extends BaseActivity2<OpOrderPaymentActivity, OrderActionListener2> {

    /**
     * The working order. Listener callbacks replace this reference outright, so other code should
     * read it through getOrder rather than keep its own copy.
     */
    private Order order;
    /**
     * Snapshot of the order, taken as a clone after each load or change. It is returned to the
     * caller on back press, read for the go-activity number in onActivityResult, and supplies the
     * earlier payments of a status 1 order whose working payment list onCreate empties.
     */
    private Order orderCopy;
    private boolean useMemberPrice;

    private POSPrinterSetting printerSetting;
    private List<ServiceFee> serviceFees;
    private List<Discount> discounts;

    /**
     * True when the layout shows the leftFragment container. It decides whether a receipt fragment
     * is added and whether actions appear as buttons or in the overflow menu.
     */
    private boolean isDualPane;
    private FragmentManager fragmentManager;
    /**
     * Assigned only in onAttachFragment, so it stays null until the fragment transaction from
     * initFragments has executed.
     */
    private PaymentFragment orderPaymentFragment;

    private ImageButton backButton;
    private Button discountButton;
    private Button subchargeButton;
    private Button gratuityButton;
    private Button taxButton;
    private Button payLaterButton;
    private Button addNoteButton;
    private Button splitButton;
    private Button emailButton;
    private Button minimumChargeButton;
    private Button deliveryFeeButton;
    private Button undoPaymentButton;
    private Button eInvoiceCustomerIdButton;
    private Button eInvoiceCustomerToolIdButton;
    private ImageButton menuButton;
    /**
     * Supplied by setCashCloseOut. The gift card top-up and pay dialogs read its id, so it must be
     * set before those paths run.
     */
    private CashCloseOut cashCloseOut;

    /**
     * Supplied by setCustomers. onActivityResult appends newly created customers to this list.
     */
    private List<Customer> customers;

    private boolean hasLoaded = false;

    /**
     * Binds every button to this activity's onClick. Both e-invoice buttons start hidden, and only
     * the two invoice dialogs change their visibility afterwards.
     */
    private void initViews() {

        backButton = (ImageButton) findViewById(R.id.menu_back);
        splitButton = (Button) findViewById(R.id.menu_split);
        subchargeButton = (Button) findViewById(R.id.menu_subcharge);
        gratuityButton = (Button) findViewById(R.id.menu_gratuity);
        undoPaymentButton = (Button) findViewById(R.id.menu_undoPayment);
        deliveryFeeButton = (Button) findViewById(R.id.menu_delivery_fee);
        payLaterButton = (Button) findViewById(R.id.menu_payLater);
        taxButton = (Button) findViewById(R.id.menu_tax);
        discountButton = (Button) findViewById(R.id.menu_discount);
        minimumChargeButton = (Button) findViewById(R.id.menu_minimum_charge);
        addNoteButton = (Button) findViewById(R.id.menu_addNote);
        emailButton = (Button) findViewById(R.id.menu_email);
        menuButton = findViewById(R.id.menu_more);
        eInvoiceCustomerIdButton = (Button) findViewById(R.id.btnEInvoiceCustomerId);
        eInvoiceCustomerToolIdButton = (Button)findViewById(R.id.btnEinvoiceCustomerToolId);

        backButton.setOnClickListener(this);
        splitButton.setOnClickListener(this);
        subchargeButton.setOnClickListener(this);
        undoPaymentButton.setOnClickListener(this);
        deliveryFeeButton.setOnClickListener(this);
        gratuityButton.setOnClickListener(this);
        payLaterButton.setOnClickListener(this);
        taxButton.setOnClickListener(this);
        minimumChargeButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        addNoteButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        eInvoiceCustomerIdButton.setOnClickListener(this);
        eInvoiceCustomerToolIdButton.setOnClickListener(this);

        eInvoiceCustomerIdButton.setVisibility(View.GONE);
        eInvoiceCustomerToolIdButton.setVisibility(View.GONE);
    }

    /**
     * Must run after order is read in onCreate. Besides the surcharge list it stamps the cashier,
     * and it sets the end time to now for any status except 1, which keeps its existing end time.
     */
    private void initData() {
        order.setCashierName(accountSession.getAccount());
        if (order.getStatus() != 1) {
            order.setEndTime(DateUtil.now());
        }

        serviceFees = new ArrayList<>();
        // The surcharge list always starts at index 0 with an entry built from the no-surcharge
        // label, followed by the configured fees.
        serviceFees.add(0, new ServiceFee(getString(R.string.lbNoSurcharge)));
        serviceFees.addAll(posSettings.getServiceFees());
        // Sorts the order's own item list in place, so every later view and calculation sees the
        // sorted sequence.
        if (featureFlags.isSortItems()) {
            Collections.sort(order.getOrderItems(), new OrderItemComparator());
        }
    }

    /**
     * Opens the customer picker, optionally with one customer preselected (used after a new
     * customer is created in onActivityResult).
     */
    private void showCustomerSelect(List<Customer> list, Customer selectedCustomer) {
        CustomerSelectDialog customerSelectDialog = new CustomerSelectDialog(this,
                order, list, selectedCustomer);
        customerSelectDialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<Order>() {
            @Override
            public void onResult(Order newOrder) {
                // After a pick, item prices are re-derived for member pricing and totals
                // recalculated on the Order the dialog returns.
                ListUtils.updateItemPrices(getContext(), useMemberPrice, newOrder.getOrderItems());
                OrderItemDiscounts.applyMemberPrice(useMemberPrice, newOrder, newOrder.getOrderItems(),
                        getString(R.string.lbMemberPrice));
                OrderCalculator.calculate(newOrder, newOrder.getOrderItems());

                // An order with a positive id is sent to the listener through updateOrder. An
                // order with id 0 or below only gets its customer label and payment view refreshed
                // here.
                if (newOrder.getId() > 0) {
                    actionListener.updateOrder(newOrder);
                } else {
                    showCustomerInfo(newOrder);
                }
            }
        });
        customerSelectDialog.show();
    }

    /**
     * Adjusts the card's shown balance by what this order has already drawn from it, changing the
     * passed GiftCard object itself. For status 1, onCreate emptied the working payments, so
     * earlier payments come from orderCopy and are added back: a balance of 20 with a prior
     * payment of 5 shows 25. For other statuses, payments on the working order are subtracted: 20
     * with a payment of 5 shows 15.
     */
    private void showGiftCardDetail(GiftCard giftCard) {
        if (order.getStatus() == 1) {
            for (OrderPayment o : orderCopy.getOrderPayments()) {
                if (o.getGiftCardId() == giftCard.getId()) {
                    double balance = MoneyMath.add2(giftCard.getBalance(), o.getAmount());
                    giftCard.setBalance(balance);
                }
            }
        } else {
            for (OrderPayment o : order.getOrderPayments()) {
                if (o.getGiftCardId() == giftCard.getId()) {
                    giftCard.setBalance(giftCard.getBalance() - o.getAmount());
                }
            }
        }

        GiftCardDetailDialog dialog = new GiftCardDetailDialog(this, order, giftCard);
        // Logging a use of the card replaces the order's gift card logs with a one-entry list
        // stamped with the cashier. The payment fragment then resumes the gift card payment with
        // that order and payment.
        dialog.setOnLogListener(new GiftCardDetailDialog.OnGiftCardLogListener() {
            @Override
            public void onLog(GiftCardLog log, OrderPayment orderPayment) {
                log.setCashierName(accountSession.getAccount());
                final List<GiftCardLog> logs = new ArrayList<>();
                logs.add(log);
                order.setGiftCardLogs(logs);
                orderPaymentFragment.resumeGiftCardPayment(order, orderPayment);
            }
        });
        // A top-up records a cash movement tied to the current close-out id, so cashCloseOut must
        // already be set. The listener receives the card, the log and the cash movement together.
        dialog.setOnTopUpListener(new GiftCardDetailDialog.OnGiftCardTopUpListener() {
            @Override
            public void onTopUp(final GiftCard giftCard) {
                CashInOut cashInOut = new CashInOut();
                cashInOut.setCloseOutId(cashCloseOut.getId());
                GiftCardTopUpDialog dialog = new GiftCardTopUpDialog(OpOrderPaymentActivity.this,
                        giftCard, cashInOut, 1);
                dialog.setTitle(R.string.menuTopUp);
                dialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<GiftCardLog>() {
                    @Override
                    public void onResult(GiftCardLog log) {
                        actionListener.topUpGiftCard(giftCard, log, cashInOut);
                    }
                });
                dialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Lists the given payments. Picking one asks the listener to undo that payment on newOrder;
     * this method does not redraw anything itself.
     */
    private void showPaymentList(final Order newOrder, List<OrderPayment> list) {

        OrderPaymentListDialog dialog = new OrderPaymentListDialog(this, list);
        dialog.setTitle(R.string.titlePaymentOrder);
        dialog.setOnResultListener(new BaseListDialog.OnResultListener<OrderPayment>() {
            @Override
            public void onResult(OrderPayment orderPayment) {

                actionListener.undoPayment(newOrder, orderPayment);
            }
        });
        dialog.show();
    }

    /**
     * First hides whatever order state or settings rule out. Then the dual-pane layout shows
     * actions as buttons and hides the overflow button, while the single-pane layout hides six of
     * the buttons and offers them through showMoreMenu instead.
     */
    private void initButtonVisibility() {
        updateMenuVisibility(null);
        if (isDualPane) {
            menuButton.setVisibility(View.GONE);
        } else {
            minimumChargeButton.setVisibility(View.GONE);
            payLaterButton.setVisibility(View.GONE);
            splitButton.setVisibility(View.GONE);
            gratuityButton.setVisibility(View.GONE);
            addNoteButton.setVisibility(View.GONE);
            emailButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the customer label for the payment fragment. A member whose member type is prepaid
     * shows the name followed by the formatted prepaid amount in parentheses, and passes the
     * prepaid flag and amount. Any other customer shows just the name, with false and 0. With no
     * customer object, the order's free-text name is shown, or the default customer label if that
     * name is empty.
     */
    private void showCustomerInfo(Order newOrder) {
        Customer customer = newOrder.getCustomer();
        if (customer != null) {
            if (customer.getMemberTypeId() != 0) {
                MemberType memberType = customer.getMemberType();
                if (memberType != null && memberType.getIsPrepaid()) {
                    orderPaymentFragment.updateCustomer(
                            customer.getName() + "("
                                    + amountFormat.format(customer.getPrepaidAmount()) + ")",
                            memberType.getIsPrepaid(),
                            customer.getPrepaidAmount());
                } else {
                    orderPaymentFragment.updateCustomer(customer.getName(), false, 0d);
                }
            } else {
                orderPaymentFragment.updateCustomer(customer.getName(), false, 0d);
            }
        } else {
            if (TextUtils.isEmpty(newOrder.getCustomerName())) {
                orderPaymentFragment.updateCustomer(getString(R.string.lbCustomer), false, 0d);
            } else {
                orderPaymentFragment.updateCustomer(newOrder.getCustomerName(), false, 0d);
            }
        }
        // This resets the fragment with the activity's order field, not with newOrder.
        refreshPayments();
    }

    /**
     * Opens with the current fee. The new value is stored, totals recalculated, and the order
     * saved with a log event; unlike the other edits, there is no lock check here.
     */
    private void showDeliveryFeeDialog() {
        DeliveryFeeDialog dialog = new DeliveryFeeDialog(this, order.getDeliveryFee(), currencyFormat);
        dialog.setOnResultListener(new BaseDialog2.OnFloatResultListener<Float>() {
            @Override
            public void onResult(Float deliveryFee) {
                order.setDeliveryFee(deliveryFee.floatValue());
                OrderCalculator.calculate(order, order.getOrderItems());
                order.setLogEvent("updateDeliveryFee");
                actionListener.saveOrderChanges(order);
            }
        });
        dialog.show();
    }

    /**
     * The callback works on the Order the dialog returns rather than on the field. A locked order
     * is only redrawn through refreshPayments; otherwise it is tagged with a log event and saved.
     */
    private void showDiscountDialog() {
        DiscountDialog dialog = new DiscountDialog(this, discounts, order);
        dialog.setTitle(R.string.titleDiscount);
        dialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<Order>() {
            @Override
            public void onResult(Order order) {
                OrderCalculator.calculate(order, order.getOrderItems());
                if (OrderItemListUtils.isLocked(order.getOrderType(), order.getStatus())) {
                    refreshPayments();
                } else {
                    order.setLogEvent("updateDiscount");
                    actionListener.saveOrderChanges(order);
                }
            }
        });

        dialog.show();
    }

    /**
     * The customer id and the tool id exclude each other. A non-empty customer id hides the tool
     * id button, and an empty one stores "" and shows that button again. The value is stored on
     * the order only and is not saved here.
     */
    private void showInvoiceCustomerIdDialog() {
        InvoiceCustomerIdDialog dialog = new InvoiceCustomerIdDialog(this,
                order.getInvoiceCustomerId(), false);
        dialog.setTitle(R.string.invoiceCustomerId);
        dialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<String>() {
            @Override
            public void onResult(String text) {
                if (TextUtils.isEmpty(text)) {
                    order.setInvoiceCustomerId("");
                    eInvoiceCustomerToolIdButton.setVisibility(View.VISIBLE);
                } else {
                    order.setInvoiceCustomerId(text);
                    eInvoiceCustomerToolIdButton.setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds a payment from the fragment's current state and copies the order's gratuity fields
     * onto it.
     */
    private void showGratuityDialog() {
        OrderPayment orderPayment = orderPaymentFragment.buildPayment(order);
        orderPayment.setGratuityName(order.getGratuityName());
        orderPayment.setGratuityNote(order.getGratuityNote());
        orderPayment.setGratuityAmount(order.getGratuityAmount());
        orderPayment.setGratuityPercentage(order.getGratuityPercentage());
        // Any gratuity already applied is taken off the payment amount, so the dialog starts
        // without it: an amount of 55 with a gratuity of 5 opens at 50.
        if (order.getGratuityAmount() != 0) {
            double a = orderPayment.getAmount();
            double b = order.getGratuityAmount();
            orderPayment.setAmount(MoneyMath.subtract2(a, b));
        }

        GratuityDialog dialog = new GratuityDialog(this, orderPayment);
        // The result writes the four gratuity fields back, recalculates and redraws; nothing is
        // saved at this point.
        dialog.setOnResultListener(
            new BaseConfirmDialog.OnDialogResultListener<OrderPayment>() {
                @Override
                public void onResult(OrderPayment newOrderPayment) {
                    order.setGratuityName(newOrderPayment.getGratuityName());
                    order.setGratuityNote(newOrderPayment.getGratuityNote());
                    order.setGratuityAmount(newOrderPayment.getGratuityAmount());
                    order.setGratuityPercentage(newOrderPayment.getGratuityPercentage());
                    OrderCalculator.calculate(order, order.getOrderItems());
                    refreshPayments();
                }
            });
        dialog.show();
    }

    /**
     * Hides buttons, and when a popup menu is passed also removes its matching items, based on
     * order state, permissions and settings. It only ever hides. The surcharge, delivery fee, tax
     * and undo rules have no menu item and affect buttons only. With a null menu, only buttons
     * change.
     */
    private void updateMenuVisibility(Menu menu) {
        // Split disappears as soon as the order has any payment, or when the order type lacks
        // permission 4.
        if (!order.getOrderPayments().isEmpty() || !PermissionChecker
                .isAllowedOrderType(order.getOrderType(), 4)) {
            splitButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuSplit);
            }
        }

        if (!PermissionChecker.isEnabledOrderType(order.getOrderType(), 0)) {
            discountButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuDiscount);
            }
        }

        if (!PermissionChecker
                .isEnabledOrderType(order.getOrderType(), 1)) {
            subchargeButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
        }

        if (!taxSettings.isGratuityEnable() || !PermissionChecker
                .isEnabledOrderType(order.getOrderType(), 2)) {
            gratuityButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuGratuity);
            }
        }
        if (!taxSettings.isTaxEnable() || !PermissionChecker
                .isEnabledOrderType(order.getOrderType(), 3)) {
            taxButton.setVisibility(View.GONE);
        }

        // The delivery fee is offered only for order type 2, whatever the earlier permission check
        // decided.
        if (order.getOrderType() != 2) {
            deliveryFeeButton.setVisibility(View.GONE);
        }

        // Undo is offered only when the order is not locked and already has at least one payment.
        if (OrderItemListUtils.isLocked(order.getOrderType(), order.getStatus())
                || order.getOrderPayments().isEmpty()) {
            undoPaymentButton.setVisibility(View.GONE);
        }

        // Pay later needs setting 12101 to be unrestricted, permission 1020 at level 2, and an
        // order status of 0.
        if (posSettings.isRestricted(12101)
                || !posSettings.isPermitted(1020, 2)
                || order.getStatus() != 0) {
            payLaterButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPayLater);
            }
        }

        if (!featureFlags.isEmailReceiptEnabled()) {
            emailButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuEmail);
            }
        }

        // The minimum charge applies only to order type 0 with a non-zero configured rate. The
        // order amount minus any minimum charge already added is compared with the rate: an amount
        // of 80 that includes a 20 minimum charge gives 60, which is below a rate of 100, so the
        // toggle stays; at 100 or more it is hidden.
        if (order.getOrderType() == 0 && featureFlags.getMinimumChargeRate() != 0f) {
            double subtotal = MoneyMath.subtract2(order.getAmount(), order.getMinimumCharge());
            if (subtotal >= featureFlags.getMinimumChargeRate()) {
                minimumChargeButton.setVisibility(View.GONE);
                if (menu != null) {
                    menu.removeItem(R.id.menuMinimum);
                }
            }
        } else {
            minimumChargeButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuMinimum);
            }
        }
    }

    /**
     * When the minimum charge is unset, this copies its type and rate from settings. When it is
     * set, both the setting and the computed charge are zeroed. Totals are recalculated either
     * way; a locked order is only redrawn, and any other is saved with a log event.
     */
    private void toggleMinimumCharge() {
        if (order.getMinimumChargeSet() == 0) {
            order.setMinimumChargeType(featureFlags.getMinimumChargeType());
            order.setMinimumChargeSet(featureFlags.getMinimumChargeRate());
        } else {
            order.setMinimumChargeSet(0);
            order.setMinimumCharge(0);
        }
        OrderCalculator.calculate(order, order.getOrderItems());
        if (OrderItemListUtils.isLocked(order.getOrderType(), order.getStatus())) {
            refreshPayments();
        } else {
            order.setLogEvent("updateMinimumCharge");
            actionListener.saveOrderChanges(order);
        }
    }

    /**
     * The note is stored on the order. A locked order only redraws the receipt through
     * refreshOrderDetail; otherwise the listener saves the note.
     */
    private void showReceiptNoteDialog() {
        ReceiptNoteDialog dialog = new ReceiptNoteDialog(this, order.getReceiptNote(), false);
        dialog.setTitle(R.string.dlgTitleReceiptNote);
        dialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<String>() {
            @Override
            public void onResult(String newText) {
                order.setReceiptNote(newText);
                if (OrderItemListUtils.isLocked(order.getOrderType(), order.getStatus())) {
                    refreshOrderDetail();
                } else {
                    actionListener.saveReceiptNote(order);
                }
            }
        });
        dialog.show();
    }

    /**
     * Deferring payment requires a customer on the order. Without one, a message dialog is shown
     * and nothing is sent to the listener.
     */
    private void payLater() {
        if (order.getCustomer() == null) {
            MessageDialog dialog = new ConfirmDialog2(this);
            dialog.setMessage(R.string.emptyCustomer);
            dialog.show();
        } else {
            actionListener.processPayLater(order);
        }
    }

    /**
     * The callback ignores its Order parameter. It recalculates, redraws or saves the activity's
     * own order field, which is the object passed to the dialog, so only changes made on that
     * object take effect.
     */
    private void showServiceChargeDialog() {
        ServiceChargeDialog dialog = new ServiceChargeDialog(this, order, serviceFees);
        dialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<Order>() {
            @Override
            public void onResult(Order order) {
                OrderCalculator.calculate(OpOrderPaymentActivity.this.order,
                        OpOrderPaymentActivity.this.order.getOrderItems());
                if (OrderItemListUtils
                        .isLocked(OpOrderPaymentActivity.this.order.getOrderType(),
                                OpOrderPaymentActivity.this.order.getStatus())) {
                    refreshPayments();
                } else {
                    OpOrderPaymentActivity.this.order.setLogEvent("updateServiceCharge");
                    actionListener.saveOrderChanges(OpOrderPaymentActivity.this.order);
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds two parallel lists so that a chosen row index maps to a tax status. "Include" is
     * always first as 0, each of tax 1 to 3 follows only if its name is set, and "exclude" is
     * always last as 4. With tax 1 and tax 3 named, the rows are include, tax1, tax3, exclude with
     * statuses 0, 1, 3, 4, so picking the third row sets status 3.
     */
    private void showTaxDialog() {

        final List<String> taxDisplay = new ArrayList<>();
        final List<Integer> taxType = new ArrayList<>();
        taxDisplay.add(getString(R.string.lbTaxesInclude));
        taxType.add(0);

        if (!TextUtils.isEmpty(taxSettings.getTax1Name())) {
            taxDisplay.add(taxSettings.getTax1Name());
            taxType.add(1);
        }
        if (!TextUtils.isEmpty(taxSettings.getTax2Name())) {
            taxDisplay.add(taxSettings.getTax2Name());
            taxType.add(2);
        }
        if (!TextUtils.isEmpty(taxSettings.getTax3Name())) {
            taxDisplay.add(taxSettings.getTax3Name());
            taxType.add(3);
        }
        taxDisplay.add(getString(R.string.lbTaxesExclude));
        taxType.add(4);

        String[] array = taxDisplay.toArray(new String[taxDisplay.size()]);
        ListChoiceDialog dialog = new ListChoiceDialog(this, array);
        dialog.setOnChoiceSelectedListener(new ChoiceDialogListeners.OnChoiceSelectedListener<Integer>() {
            @Override
            public void onSelected(Integer index) {
                order.setTaxStatus(taxType.get(index));
                int type = order.getOrderType();
                // Order types 1 and 8 only redraw, without recalculating or saving. Every other
                // type recalculates and asks the listener to save the tax status.
                if (type == 1 || type == 8) {
                    refreshPayments();
                } else {
                    OrderCalculator.calculate(order, order.getOrderItems());
                    actionListener.saveTaxStatus(order);
                }
            }
        });
        dialog.show();
    }

    /**
     * Mirrors showInvoiceCustomerIdDialog with the roles swapped: a non-empty tool id hides the
     * customer id button, and clearing it shows that button again.
     */
    private void showInvoiceCustomerToolIdDialog() {
        InvoiceCustomerToolIdDialog dialog = new InvoiceCustomerToolIdDialog(this,
                order.getInvoiceCustomerToolId(), false);
        dialog.setTitle(R.string.invoiceCustomerToolId);
        dialog.setOnResultListener(new BaseSelectDialog.OnStringResultListener<String>() {
            @Override
            public void onResult(String text) {
                if (TextUtils.isEmpty(text)) {
                    order.setInvoiceCustomerToolId("");
                    eInvoiceCustomerIdButton.setVisibility(View.VISIBLE);
                } else {
                    order.setInvoiceCustomerToolId(text);
                    eInvoiceCustomerIdButton.setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    /**
     * In dual pane, gives the leftFragment container the left weight and the rightFragment
     * container the right weight. It then puts a receipt fragment holding the order into
     * leftFragment.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (isDualPane) {
            float rightWeight = featureFlags.getRightWeight();
            float leftWeight = featureFlags.getLeftWeight();
            FrameLayout rightFragment = (FrameLayout) findViewById(R.id.leftFragment);
            LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                leftWeight);
            rightFragment.setLayoutParams(rightParam);
            FrameLayout leftFragment = (FrameLayout) findViewById(R.id.rightFragment);
            LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                rightWeight);
            leftFragment.setLayoutParams(leftParam);

            Fragment fragment = new OpOrderPaymentReceiptFragment();
            Bundle args = new Bundle();
            args.putParcelable("bundleOrder", order);
            fragment.setArguments(args);
            fragmentTransaction.replace(R.id.leftFragment, fragment);
        }
        // The PaymentFragment always goes into rightFragment. commit only schedules the
        // transaction, so orderPaymentFragment is set later, in onAttachFragment.
        fragmentTransaction.replace(R.id.rightFragment, new PaymentFragment());
        fragmentTransaction.commit();
    }

    /**
     * Inflates the overflow menu, prunes it with the same rules as the buttons, and sends each
     * item to the handler its matching button uses.
     */
    private void showMoreMenu(View mView) {
        PopupMenu popup = new PopupMenu(this, mView);
        popup.setOnMenuItemClickListener(new MenuItemClickListener(context) {
            @Override
            protected void onItemClick(MenuItem item) {
                int i = item.getItemId();
                if (i == android.R.id.home) {
                    onBackPressed();
                } else if (i == R.id.menuSplit) {
                    OrderActions.openSplit(OpOrderPaymentActivity.this, order);
                } else if (i == R.id.menuGratuity) {
                    showGratuityDialog();
                } else if (i == R.id.menuPayLater) {
                    payLater();
                } else if (i == R.id.menuDiscount) {
                    showDiscountDialog();
                } else if (i == R.id.menuNote) {
                    showReceiptNoteDialog();
                } else if (i == R.id.menuEmail) {
                    String subject = taxSettings.getName() + " - " + getString(R.string.lbReceipt);
                    actionListener.sendEmail(subject, order);
                } else if (i == R.id.menuMinimum) {
                    toggleMinimumCharge();
                }
            }
        });

        popup.getMenuInflater().inflate(R.menu.menu_btn_payment, popup.getMenu());
        updateMenuVisibility(popup.getMenu());
        popup.show();
    }

    /**
     * Resets the payment fragment with the current order, then redraws the receipt side through
     * refreshOrderViews.
     */
    private void refreshPayments() {
        orderPaymentFragment.resetOrder(order);
        refreshOrderViews();
    }

    /**
     * A lighter redraw than refreshOrderViews. It calls OrderPrinter.print with the order and, in
     * dual pane, refreshes only the receipt summary; the payment fragment is not reset.
     */
    private void refreshOrderDetail() {
        OrderPrinter.print(this, featureFlags, order);
        if (isDualPane) {
            Fragment receiptFragment = fragmentManager.findFragmentById(R.id.leftFragment);
            if (receiptFragment instanceof OpOrderPaymentReceiptFragment) {
                ((OpOrderPaymentReceiptFragment) receiptFragment).refreshOrderSummary();
            }
        }
    }

    /**
     * The listener delivers the order under the "serviceData" key. It replaces the working order
     * and a fresh clone becomes the snapshot. Undo is hidden when there are no payments, and the
     * payment view is reset.
     */
    public void onOrderLoaded(Map<String, Object> data) {
        order = (Order) data.get("serviceData");
        orderCopy = order.clone();
        if (order.getOrderPayments().isEmpty()) {
            undoPaymentButton.setVisibility(View.GONE);
        }
        refreshPayments();
    }

    /**
     * Same replacement and snapshot as onOrderLoaded, without touching the undo button.
     */
    public void onOrderRefreshed(Map<String, Object> data) {
        order = (Order) data.get("serviceData");
        orderCopy = order.clone();
        refreshPayments();
    }

    /**
     * Replaces the order and snapshot but redraws only the receipt side; the payment fragment
     * keeps its previous state.
     */
    public void onOrderUpdated(Map<String, Object> data) {
        order = (Order) data.get("serviceData");
        orderCopy = order.clone();
        refreshOrderDetail();
    }

    public void onPaymentAmountChanged(double paid, double total) {}

    /**
     * When printing is enabled, queues an order print and a gift card print as separate tasks on
     * the shared thread pool, so they can run at the same time and finish in either order. The
     * detail dialog opens whether or not printing is enabled.
     */
    public void printGiftCardReceipt(GiftCard giftCard, GiftCardLog log) {
        if (printerSetting.isEnable()) {
            AsyncPrintTask printTask1 = new AsyncPrintTask(
                    new PrintOrderTask(this, printerSetting), this);
            printTask1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

            // gift card receipts
            PrintGiftCardTask printGiftCardTask = new PrintGiftCardTask(OpOrderPaymentActivity.this,
                    printerSetting,
                    giftCard,
                    log,
                    getAccountSession().getAccount());
            AsyncPrintTask task = new AsyncPrintTask(printGiftCardTask, OpOrderPaymentActivity.this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
        showGiftCardDetail(giftCard);
    }

    @Override
    protected OrderActionListener2 createActionListener() {
        return new OrderActionListener2(this);
    }


    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    public void showCustomerSelectList(List<Customer> list) {
        showCustomerSelect(list, null);
    }

    /**
     * A card with a balance opens the detail dialog. Otherwise the pay dialog needs permission
     * 1028 at level 1 and reads cashCloseOut's id, so setCashCloseOut must have run first; without
     * that permission a not-found toast is shown.
     */
    public void showGiftCardSelect(final List<GiftCard> giftCardList) {
        GiftCardSelectDialog dialog = new GiftCardSelectDialog(this, giftCardList);
        dialog.setTitle(R.string.lbGiftCard);
        dialog.setOnSelectListener(new GiftCardSelectDialog.OnGiftCardSelectListener() {
            @Override
            public void onSelect(boolean hasBalance, GiftCard giftCard) {
                if (hasBalance) {
                    showGiftCardDetail(giftCard);
                } else {
                    if (posSettings.isPermitted(1028, 1)) {
                        GiftCardPayDialog payDialog = new GiftCardPayDialog(
                                OpOrderPaymentActivity.this, giftCard,
                                giftCardList, cashCloseOut.getId());
                        payDialog.setTitle(R.string.lbGiftCard);
                        payDialog.setOnPayListener(new GiftCardPayDialog.OnGiftCardPayListener() {
                            @Override
                            public void onPay(
                                    GiftCard giftCard,
                                    GiftCardLog giftCardLog,
                                    CashInOut cashInOut) {
                                actionListener.payWithGiftCard(
                                    giftCard,
                                    giftCardLog,
                                    cashInOut);
                            }
                        });
                        payDialog.show();
                    } else {
                        Toast.makeText(OpOrderPaymentActivity.this,
                                R.string.errorGiftCardNotFound, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();
    }

    public Order getOrderCopy() {
        return orderCopy;
    }

    public Order getOrder() {
        return order;
    }

    /**
     * Here orderCopy refers to the same object as order rather than a clone. Later edits to order
     * therefore also appear in what onBackPressed returns, until a callback takes a fresh clone.
     */
    public void setOrder(Order order) {
        this.order = order;
        this.orderCopy = order;
        showCustomerInfo(order);
    }

    /**
     * Chooses the next screen from the order's go-activity number. Values 6 and 9 also finish this
     * activity; 1, 4 and 3 leave it on the back stack. The takeout check comes before 5, so with
     * takeout enabled any other number, 5 included, opens the takeaway screen. Otherwise order
     * type 1 opens the order edit screen for the configured delivery id when delivery orders are
     * on, type 8 opens order detail, and everything else opens the order list.
     */
    public void navigateAfterPayment(Order newOrder) {
        if (newOrder.getGoActivityNumber() == 6) {
            OrderActions.openHome(this);
            finish();
        } else if (newOrder.getGoActivityNumber() == 9) {
            OrderActions.openTables(this);
            finish();
        } else if (newOrder.getGoActivityNumber() == 1) {
            OrderActions.openOrderList(this);
        } else if (newOrder.getGoActivityNumber() == 4) {
            OrderActions.openOrderDetail(this);
        } else if (newOrder.getGoActivityNumber() == 3) {
            OrderActions.openNewOrder(this);
        } else if (featureFlags.isTakeoutEnabled()) {
            OrderActions.openTakeaway(this);
        } else if (newOrder.getGoActivityNumber() == 5) {
            OrderActions.openReceipt(this);
        } else {
            if (newOrder.getOrderType() == 1) {
                if (featureFlags.isDeliveryOrderEnabled()) {
                    int tableId = featureFlags.getDeliveryOrderId();
                    OrderActions.openOrderEdit(this, tableId);
                } else {
                    OrderActions.openOrderList(this);
                }
            } else if (newOrder.getOrderType() == 8) {
                OrderActions.openOrderDetail(this);
            } else {
                OrderActions.openOrderList(this);
            }
        }
    }

    /**
     * Only RESULT_OK is handled. Request 7 returns an updated order, which keeps the previous
     * go-activity number. The activity then restarts itself with that order, and
     * FLAG_ACTIVITY_FORWARD_RESULT makes the new instance answer this activity's caller. Request 6
     * returns a new customer, appends it to customers (which setCustomers must have supplied) and
     * reopens the picker with it preselected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {
                Bundle extras = data.getExtras();
                order = extras.getParcelable("bundleOrder");
                order.setGoActivityNumber(orderCopy.getGoActivityNumber());
                orderCopy = order;
                Intent i = new Intent(this, OpOrderPaymentActivity.class);
                i.putExtra("bundleOrder", order);
                i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(i);
                finish();
            } else if (requestCode == 6) {
                Bundle extras = data.getExtras();
                Customer newCustomer = extras.getParcelable("bundleCustomer");
                customers.add(newCustomer);
                showCustomerSelect(customers, newCustomer);
            }
        }
    }

    /**
     * The only place orderPaymentFragment is assigned. Other fragments, including the receipt
     * fragment, are ignored here.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof PaymentFragment) {
            orderPaymentFragment = (PaymentFragment) fragment;
        }
    }

    /**
     * Always finishes with RESULT_OK and returns orderCopy, the last snapshot, rather than the
     * working order.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        Bundle extras = new Bundle();
        extras.putParcelable("bundleOrder", orderCopy);
        resultIntent.putExtras(extras);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The base class sees the click first, then each button goes to its handler. These are the
     * same handlers the overflow menu items use.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == backButton) {
            onBackPressed();
        } else if (view == subchargeButton) {
            showServiceChargeDialog();
        } else if (view == deliveryFeeButton) {
            showDeliveryFeeDialog();
        } else if (view == splitButton) {
            OrderActions.openSplit(this, order);
        } else if (view == gratuityButton) {
            showGratuityDialog();
        } else if (view == payLaterButton) {
            payLater();
        } else if (view == taxButton) {
            showTaxDialog();
        } else if (view == discountButton) {
            showDiscountDialog();
        } else if (view == addNoteButton) {
            showReceiptNoteDialog();
        } else if (view == emailButton) {
            String subject = taxSettings.getName() + " - " + getString(R.string.lbReceipt);
            actionListener.sendEmail(subject, order);
        } else if (view == minimumChargeButton) {
            toggleMinimumCharge();
        } else if (view == eInvoiceCustomerIdButton) {
            showInvoiceCustomerIdDialog();
        } else if (view == eInvoiceCustomerToolIdButton) {
            showInvoiceCustomerToolIdDialog();
        } else if (view == undoPaymentButton) {
            showPaymentList(order, order.getOrderPayments());
        } else if (view == menuButton) {
            showMoreMenu(menuButton);
        }
    }

    /**
     * The order of steps matters. The layout decides isDualPane, the order is read and cloned
     * before anything uses it, and then data, views, button visibility, printer loading and
     * finally fragments are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op_order_payment);
        View receiptView = findViewById(R.id.leftFragment);
        isDualPane = receiptView != null && receiptView.getVisibility() == View.VISIBLE;

        printerSetting = posSettings.getPrinterSetting();
        useMemberPrice = featureFlags.isMemberPriceEnabled();
        order = getIntent().getExtras().getParcelable("bundleOrder");
        if (order == null) {
            finish();
        }
        orderCopy = order.clone();
        // For status 1 the clone keeps the earlier payments while the working order starts with
        // none, which showGiftCardDetail relies on to restore card balances.
        if (order.getStatus() == 1) {
            order.setOrderPayments(new ArrayList<OrderPayment>());
        }

        initData();
        initViews();
        initButtonVisibility();
        actionListener.loadPrinter(printerSetting.getId());

        // A blank Discount is inserted at index 0 of the list the listener provides.
        discounts = ((OrderActionListener2) actionListener).getDiscounts();
        discounts.add(0, new Discount());

        // A zero subtotal hides the adjustment buttons. Of these, only undo is made visible again
        // later, by onOrderChanged.
        if (order.getSubTotal() == 0) {
            discountButton.setVisibility(View.GONE);
            gratuityButton.setVisibility(View.GONE);
            taxButton.setVisibility(View.GONE);
            subchargeButton.setVisibility(View.GONE);
            undoPaymentButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
            payLaterButton.setVisibility(View.GONE);
        }
        initFragments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows undo without checking anything, replaces the order and snapshot, redraws the receipt
     * side, and tells the payment fragment about a partial payment.
     */
    public void onOrderChanged(Order newOrder) {
        undoPaymentButton.setVisibility(View.VISIBLE);
        order = newOrder;
        orderCopy = newOrder.clone();
        refreshOrderViews();
        orderPaymentFragment.notifyPartialPayment();
    }

    /**
     * Full receipt-side redraw. In dual pane it refreshes the receipt fragment's detail, summary
     * and detail view; in single pane only OrderPrinter.print runs.
     */
    public void refreshOrderViews() {
        OrderPrinter.print(this, featureFlags, order);
        if (isDualPane) {
            Fragment receiptFragment = fragmentManager.findFragmentById(R.id.leftFragment);
            if (receiptFragment instanceof OpOrderPaymentReceiptFragment) {
                ((OpOrderPaymentReceiptFragment) receiptFragment).refreshOrderDetail();
                ((OpOrderPaymentReceiptFragment) receiptFragment).refreshOrderSummary();
                ((OpOrderPaymentReceiptFragment) receiptFragment).updateOrderDetailView();
            }
        }
    }

    /**
     * Keeps the caller's list itself, so customers added in onActivityResult are added to that
     * same list.
     */
    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }
}
