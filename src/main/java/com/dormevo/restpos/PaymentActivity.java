/*
 * Runs the payment screen for one order. It reads the order from the launching intent and lets the
 * cashier change discounts, surcharges, tax, gratuity, fees, notes, invoice ids and the customer.
 * It also takes card payments through the card SDK's session callbacks. Every handler shares the
 * working order and a clone kept as backupOrder: dialog callbacks edit the working order,
 * recalculate it, then either refresh the fragments locally or hand it to the presenter, whose
 * results return through the public load and set methods. A customer and payment panel is always
 * shown, and an order-detail panel is added only in two-pane layouts. A card payment runs
 * payByCard, then the progress and error callbacks, then onCompletion, which on approval fetches
 * the receipt image and prints it.
 */
package com.dormevo.restpos;

import a2.ActivityHelper;
import a2.ErrorCodeMapper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import util.ActivityNavigator;
import b2.FeatureGate;
import b2.OrderItemUtils;
import b2.OrderPriceUpdater;
import b2.OrderRefresher;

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
import com.dormevo.restpos.fragment.CardProgressDialog;
import com.dormevo.restpos.fragment.CustomerInfoFragment;
import com.dormevo.retail.pos.st.R;
import com.cyvenia.mintegrate.core.CardDetectionModeController;
import com.cyvenia.mintegrate.core.PaymentCallback;
import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.models.ApplicationSelectionItem;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.requests.VerifySignatureRequest;
import com.cyvenia.mintegrate.core.responses.AddOnFeatureResponse;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.sdk.Mintegrate;

import j1.DialogListeners;
import j1.ListDialog;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import o1.MemberPriceApplier;
import o1.MoneyCalculator;
import app.core.OrderItemComparator;
import o1.OrderStatusChecker;

import r1.BitmapPrintTask;
import r1.PrintJob;
import r1.PrintJobTask;

import common.Clock;
import util.ErrorLogger;

import u1.PrinterConnector;

import x1.CustomerSelectDialog;
import x1.DeliveryFeeDialog;
import x1.DiscountDialog;
import x1.GiftCardDialog;
import x1.GiftCardPaymentDialog;
import x1.GiftCardSelectDialog;
import x1.GiftCardTopUpDialog;
import x1.GratuityDialog;
import x1.InvoiceIdDialog;
import x1.InvoiceToolIdDialog;
import x1.PaymentListDialog;
import x1.ReceiptNoteDialog;
import x1.SurchargeDialog;

import y1.OrderActionListener;
import y1.OrderDetailFragment;

import z1.PaymentPresenter;

/**
 * The activity is its own click, popup-menu, card payment, refund, card-progress and order-action
 * listener, so every callback arrives at the methods below and works on the same fields.
 */
public class PaymentActivity extends BasePresenterActivity<PaymentActivity, PaymentPresenter>
        implements PopupMenu.OnMenuItemClickListener, PaymentCallback, RefundCallback, CardProgressDialog.CardProgressListener, OrderActionListener {

    /**
     * order is the working copy that every dialog edits; backupOrder is what onBackPressed hands
     * back to the caller, and what gift card balances read for status 1 orders, whose working
     * payments are cleared in onCreate.
     */
    private Order order, backupOrder;
    /**
     * Filled in onCreate from the presenter, with a blank discount inserted at index 0.
     */
    private List<Discount> discounts;
    private boolean isMemberPrice;// whether we use member price
    /**
     * Surcharge choices built by initOrder, with the no-surcharge entry first.
     */
    private List<ServiceFee> serviceFees;

    private Button btnUndoPayment, btnPayLater;
    private Button btnMinimumCharge, btnTax, btnGratuity;
    private ImageButton btnMore;
    private Button btnSplit, btnEmail, btnAddNote;
    private Button btnSurcharge, btnDeliveryFee, btnDiscount;
    private ImageButton btnBack;
    private Button btnInvoiceCustomerId;
    private Button btnInvoiceCustomerToolId;

    /**
     * Does the actual printing for both inner print jobs, BitmapReceiptJob and GiftCardReceiptJob.
     */
    private ActivityHelper receiptPrinter;
    private POSPrinterSetting printerSetting;

    /**
     * Customer list from the presenter via setCustomers; onActivityResult appends newly created
     * customers to it and so needs it set.
     */
    private List<Customer> customers;

    /**
     * Read from preferences at each payByCard and reused by fetchReceipt for the receipt request
     * of the same payment.
     */
    private String authToken;
    private boolean receiptPending = false;

    /**
     * isTwoPane is fixed once in onCreate from the inflated layout; approved becomes true only
     * when onCompletion sees an approved status, and payByCard resets it.
     */
    private boolean isTwoPane, approved;
    /**
     * Record which card prompt the reader last asked for, so error code 10010 can repeat the
     * matching message.
     */
    private boolean swipeCardPrompted = false;
    private boolean insertCardPrompted = false;

    /**
     * Set by the presenter through setCashCloseOut; gift card top-ups and gift card payments read
     * its id and fail if it was never set.
     */
    private CashCloseOut cashCloseOut;
    /**
     * Created at each payByCard; every reader callback writes into it, so those callbacks assume a
     * card payment has started.
     */
    private CardProgressDialog cardProgressDialog;
    private CustomerInfoFragment customerInfoFragment;
    private FragmentManager fragmentManager;
    /**
     * The SDK session currently open, either the payment session or the receipt fetch that
     * replaces it after approval.
     */
    private Session mintSession;

    /**
     * Binds the action buttons and routes every click to onClick, which dispatches by view
     * identity. The two invoice-id buttons start hidden, and only the invoice dialogs make one of
     * them visible again.
     */
    private void initViews() {
        btnBack = findViewById(R.id.menu_back);
        btnSplit = findViewById(R.id.menu_split);
        btnSurcharge = findViewById(R.id.menu_subcharge);
        btnGratuity = findViewById(R.id.menu_gratuity);
        btnUndoPayment = findViewById(R.id.menu_undoPayment);
        btnDeliveryFee = findViewById(R.id.menu_delivery_fee);
        btnPayLater = findViewById(R.id.menu_payLater);
        btnTax = findViewById(R.id.menu_tax);
        btnDiscount = findViewById(R.id.menu_discount);
        btnMinimumCharge = findViewById(R.id.menu_minimum_charge);
        btnAddNote = findViewById(R.id.menu_addNote);
        btnEmail = findViewById(R.id.menu_email);
        btnMore = findViewById(R.id.menu_more);
        btnInvoiceCustomerId = findViewById(R.id.btnEInvoiceCustomerId);
        btnInvoiceCustomerToolId = findViewById(R.id.btnEinvoiceCustomerToolId);

        btnBack.setOnClickListener(this);
        btnSplit.setOnClickListener(this);
        btnSurcharge.setOnClickListener(this);
        btnUndoPayment.setOnClickListener(this);
        btnDeliveryFee.setOnClickListener(this);
        btnGratuity.setOnClickListener(this);
        btnPayLater.setOnClickListener(this);
        btnTax.setOnClickListener(this);
        btnMinimumCharge.setOnClickListener(this);
        btnDiscount.setOnClickListener(this);
        btnAddNote.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnInvoiceCustomerId.setOnClickListener(this);
        btnInvoiceCustomerToolId.setOnClickListener(this);

        btnInvoiceCustomerId.setVisibility(View.GONE);
        btnInvoiceCustomerToolId.setVisibility(View.GONE);

    }

    /**
     * Prepares the working order: it stamps the cashier, sets an end time unless the status is 1,
     * and builds the surcharge choices with a no-surcharge entry at index 0 ahead of the store's
     * configured fees.
     */
    private void initOrder() {
        order.setCashierName(user.getAccount());
        if (order.getStatus() != 1) {
            order.setEndTime(Clock.now());
        }

        serviceFees = new ArrayList<>();
        ServiceFee noSurcharge = new ServiceFee(getString(R.string.lbNoSurcharge));
        serviceFees.add(0, noSurcharge);
        serviceFees.addAll(settings.getServiceFees());

        if (preferences.isSortItems()) {
            // The sort works in place on the order's own item list, so fragments built later in
            // onCreate show the items in sorted order.
            Collections.sort(order.getOrderItems(), new OrderItemComparator());
        }
    }

    /**
     * show customer select dialog.
     */
    private void showCustomerSelect(final List<Customer> customers, Customer customer) {
        // selectCustomer passes null as the current customer; onActivityResult passes a customer
        // created just now.
        final CustomerSelectDialog dialog = new CustomerSelectDialog(this, order, customers, customer);
        dialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {

            @Override
            public void onSave(Object obj) {

                // Saving reprices every item for the member-price setting, applies member pricing
                // with its label, then recalculates totals; the order matters because the totals
                // must see the new prices.
                OrderPriceUpdater.update(getRoundingMode(), isMemberPrice, order.getOrderItems());
                MemberPriceApplier.apply(isMemberPrice, order, order.getOrderItems(), getString(R.string.memberPrice));
                OrderItemUtils.recalculate(order, order.getOrderItems());
                // An id above zero means the order is already stored, so it is resubmitted through
                // the presenter; an unsaved order only refreshes the customer panel and payment
                // info.
                if (order.getId() > 0) {
                    presenter.submitOrder(order);
                } else {
                    updateCustomerDisplay(order);
                }
            }
        });
        dialog.show();
    }

    /**
     * show gift card dialog.
     *
     * @param giftCard gift card
     */
    private void showGiftCardDialog(GiftCard giftCard) {
        // check whether this gift card already being redeemed in this order.
        // if it is, we need calculate the original balance.
        if (order.getStatus() == 1) {
            // For status 1 orders, onCreate cleared the working payments, so earlier redemptions
            // are read from backupOrder and added back: a card with balance 10 and a backed-up
            // payment of 4 on it opens showing 14.
            for (OrderPayment orderPayment : backupOrder.getOrderPayments()) {
                if (orderPayment.getGiftCardId() == giftCard.getId()) {
                    giftCard.setBalance(MoneyCalculator.add(giftCard.getBalance(), orderPayment.getAmount()));
                }
            }

        } else {
            // Otherwise, payments already made with this card on the working order are taken off
            // the stored balance: balance 10 with a 4 payment on this order opens showing 6.
            for (OrderPayment orderPayment : order.getOrderPayments()) {
                if (orderPayment.getGiftCardId() == giftCard.getId()) {
                    giftCard.setBalance(giftCard.getBalance() - orderPayment.getAmount());
                }
            }
        }

        final GiftCardDialog dialog = new GiftCardDialog(this, order, giftCard);
        dialog.setOnLogAddedListener(new GiftCardDialog.OnGiftCardLogAdded() {

            @Override
            public void onLogAdded(Object obj1, Object obj2) {
                // The listener gets the new log and the payment it produced; the log joins the
                // order's gift card logs and the payment is added through the customer panel.
                GiftCardLog log = (GiftCardLog) obj1;
                OrderPayment payment = (OrderPayment) obj2;
                order.getGiftCardLogs().add(log);
                customerInfoFragment.addPayment(order, payment);
            }
        });

        dialog.setOnTopUpListener(new GiftCardDialog.OnTopUpRequested() {
            @Override
            public void onTopUp(final GiftCard giftCard) {
                // The top-up records a cash movement against the current close-out, so
                // setCashCloseOut must have run before a top-up is requested.
                final CashInOut coci = new CashInOut();
                coci.setCloseOutId(cashCloseOut.getId());
                GiftCardTopUpDialog dialog = new GiftCardTopUpDialog(PaymentActivity.this, giftCard, coci, 1);
                dialog.setTitle(R.string.menuTopUp);
                dialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {
                    @Override
                    public void onSave(Object o) {
                        GiftCardLog log = (GiftCardLog) o;
                        // The presenter receives the card, the log from the dialog and the cash
                        // movement together.
                        presenter.topUpGiftCard(giftCard, log, coci);
                    }
                });
                dialog.show();
            }
        });
        dialog.show();
    }

    private void showPaymentList(final Order order, List<OrderPayment> payments) {
        // Lists the payments passed in; choosing one asks the presenter to remove that payment
        // from the order.
        PaymentListDialog dialog = new PaymentListDialog(this, payments);
        dialog.setTitle(R.string.titlePaymentOrder);
        dialog.setOnPaymentSelectedListener(new PaymentListDialog.OnPaymentSelected() {
            @Override
            public void onPaymentSelected(OrderPayment payment) {
                presenter.removePayment(order, payment);
            }
        });
        dialog.show();
    }

    private void closeSession() {
        // Closes whichever session mintSession holds, payment or receipt fetch; the field keeps
        // its reference afterwards.
        if (mintSession != null) {
            mintSession.close();
        }
    }

    private void updateMenuVisibility() {
        // Action rules are applied first with no menu, so only buttons are hidden.
        updateMenuItems(null);

        // Two-pane layouts hide the overflow button; single-pane layouts hide minimum charge, pay
        // later, split, gratuity, note and email and show the overflow popup that offers them.
        if (isTwoPane) {
            btnMore.setVisibility(View.GONE);
        } else {
            btnMinimumCharge.setVisibility(View.GONE);
            btnPayLater.setVisibility(View.GONE);
            btnSplit.setVisibility(View.GONE);
            btnGratuity.setVisibility(View.GONE);
            btnAddNote.setVisibility(View.GONE);
            btnEmail.setVisibility(View.GONE);
            btnMore.setVisibility(View.VISIBLE);
        }
    }

    private void updateCustomerDisplay(Order order) {
        // Picks the customer panel label. A member whose type is prepaid shows as name plus
        // formatted prepaid balance, such as name(12.50), and passes that balance on. Other
        // customers show their name with no prepaid amount. With no customer object, the order's
        // free-text name is shown, or the generic customer label when it is empty.
        Customer customer = order.getCustomer();
        if (customer != null) {
            if (customer.getMemberTypeId() != 0) {
                MemberType memberType = customer.getMemberType();
                if (memberType != null && memberType.getIsPrepaid()) {
                    String text = customer.getName() + "(" + formatter.format(customer.getPrepaidAmount()) + ")";
                    customerInfoFragment.setCustomer(text, memberType.getIsPrepaid(),customer.getPrepaidAmount());
                } else {
                    customerInfoFragment.setCustomer(customer.getName(), false, 0.0);
                }
            } else {
                customerInfoFragment.setCustomer(customer.getName(), false, 0);
            }
        } else {
            if (TextUtils.isEmpty(order.getCustomerName())) {
                customerInfoFragment.setCustomer(getString(R.string.customer), false, 0);
            } else {
                customerInfoFragment.setCustomer(order.getCustomerName(), false, 0);
            }
        }
        // Payment info is refreshed after the label because the customer change can alter totals.
        refreshPaymentInfo();
    }

    private void showDeliveryFeeDialog() {
        DeliveryFeeDialog ds = new DeliveryFeeDialog(this, order.getDeliveryFee(), currency);
        ds.setOnDeliveryFeeChangedListener(new DeliveryFeeDialog.OnDeliveryFeeChanged() {

            @Override
            public void onDeliveryFeeChanged(double deliveryFee) {
                // The new fee is stored before recalculating so totals include it, then saved
                // through the presenter whatever the order's status.
                order.setDeliveryFee(deliveryFee);
                OrderItemUtils.recalculate(order, order.getOrderItems());
                presenter.updateOrder(order);
            }
        });

        ds.show();
    }

    private void showDiscountDialog() {
        DiscountDialog dialog = new DiscountDialog(this, discounts, order);
        dialog.setTitle(R.string.titleDiscount);
        dialog.setOnDiscountAppliedListener(new DiscountDialog.OnDiscountApplied() {

            @Override
            public void onDiscountApplied() {
                OrderItemUtils.recalculate(order, order.getOrderItems());
                // Finalized orders are only refreshed on screen; any other order is saved through
                // the presenter.
                if (OrderStatusChecker.isFinalized(order.getOrderType(), order.getStatus())) {
                    refreshPaymentInfo();
                } else {
                    presenter.updateOrder(order);
                }
            }
        });
        dialog.show();
    }

    private void showInvoiceIdDialog() {

        // The current invoice customer id is shown for editing in an integer field.
        InvoiceIdDialog idDialog = new InvoiceIdDialog(this, R.layout.dialog_integer_field, order.getInvoiceCustomerId(), false);
        idDialog.setTitle(R.string.invoiceCustomerId);
        idDialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {

            @Override
            public void onSave(Object obj) {
                String invoiceId = (String) obj;
                // Clearing the id shows the tool-id button again and setting one hides it; the
                // tool-id dialog does the reverse, so the two invoice buttons exclude each other.
                if (TextUtils.isEmpty(invoiceId)) {
                    order.setInvoiceCustomerId("");
                    btnInvoiceCustomerToolId.setVisibility(View.VISIBLE);
                } else {
                    order.setInvoiceCustomerId(invoiceId);
                    btnInvoiceCustomerToolId.setVisibility(View.GONE);
                }

            }
        });
        idDialog.show();
    }

    private void showGratuityDialog() {
        // The gratuity fields from the order are copied onto a fresh payment so the dialog opens
        // with the current tip.
        final OrderPayment payment = customerInfoFragment.createPayment(order);
        payment.setGratuityName(order.getGratuityName());
        payment.setGratuityNote(order.getGratuityNote());
        payment.setGratuityAmount(order.getGratuityAmount());
        payment.setGratuityPercentage(order.getGratuityPercentage());

        // The dialog gets the amount without the current gratuity: a 55.00 payment carrying a 5.00
        // gratuity opens at 50.00, so the tip is chosen against the base amount.
        if (order.getGratuityAmount() != 0) {
            payment.setAmount(MoneyCalculator.subtract(payment.getAmount(), order.getGratuityAmount()));
        }
        GratuityDialog dialog = new GratuityDialog(this, payment);
        dialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {

            @Override
            public void onSave(Object object) {
                // Only the gratuity fields are copied back to the order; the edited payment is not
                // added, and totals are recalculated from the order.
                order.setGratuityName(payment.getGratuityName());
                order.setGratuityNote(payment.getGratuityNote());
                order.setGratuityAmount(payment.getGratuityAmount());
                order.setGratuityPercentage(payment.getGratuityPercentage());
                OrderItemUtils.recalculate(order, order.getOrderItems());
                refreshPaymentInfo();

            }
        });
        dialog.show();
    }

    /**
     * Removes actions that do not apply to this order. With a null menu only buttons are hidden;
     * with the overflow popup menu its items are removed too. Nothing here makes a view visible
     * again, so a hidden button stays hidden until another method shows it.
     */
    private void updateMenuItems(Menu menu) {
        // hide split function if there are already payment made.
        if (!order.getOrderPayments().isEmpty() || !FeatureGate.isMultiPayAllowed(order.getOrderType(), 4)) {
            btnSplit.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuSplit);
            }
        }

        // Each gate check takes the order type and a feature index; a failing check hides the
        // matching button and menu item.
        if (!FeatureGate.isSupported(order.getOrderType(), 0)) {
            btnDiscount.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuDiscount);
            }
        }

        if (!FeatureGate.isSupported(order.getOrderType(), 1)) {
            btnSurcharge.setVisibility(View.GONE);
            btnDeliveryFee.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuSurcharge);
                menu.removeItem(R.id.menuDeliveryFee);
            }
        }
        if (!FeatureGate.isSupported(order.getOrderType(), 2)) {
            btnGratuity.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuGratuity);
            }
        }
        // Tax also needs tax to be enabled for the store.
        if (!store.isTaxEnable() || !FeatureGate.isSupported(order.getOrderType(), 3)) {
            btnTax.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuTax);
            }
        }
        // only order type 2 has a delivery fee
        if (order.getOrderType() != 2) {
            btnDeliveryFee.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuDeliveryFee);
            }
        }

        // delete undo payment button or menu
        if (OrderStatusChecker.isFinalized(order.getOrderType(), order.getStatus()) || order.getOrderPayments().isEmpty()) {
            btnUndoPayment.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuUndoPayment);
            }
        }

        // delete pay later button.
        if (settings.isFeatureDisabled(12101) || !settings.isFeatureEnabled(1020, 2) || order.getStatus() != 0) {
            btnPayLater.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPayLater);
            }
        }

        if (!preferences.isEmailEnabled()) {
            btnEmail.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuEmail);
            }
        }

        // The minimum charge action stays only for order type 0 with a configured minimum, and
        // only while the order falls short of it. With a minimum of 25, an amount of 30 and no
        // charge applied, 30 - 0 >= 25 hides it. An amount of 25 that already includes a 5 charge
        // gives 20, so it stays and the charge can be removed.
        if (order.getOrderType() == 0 && preferences.getMinimumCharge() != 0) {
            double total = MoneyCalculator.subtract(order.getAmount(), order.getMinimumCharge());
            if (total >= preferences.getMinimumCharge()) {
                btnMinimumCharge.setVisibility(View.GONE);
                if (menu != null) {
                    menu.removeItem(R.id.menuMinimum);
                }
            }
        } else {
            btnMinimumCharge.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuMinimum);
            }
        }

    }

    /**
     * Toggles on minimumChargeSet: zero copies the type and amount from preferences, and any other
     * value clears both the set value and the applied charge. Recalculation then applies or drops
     * the charge before the screen refreshes or the presenter saves the order.
     */
    private void toggleMinimumCharge() {
        if (order.getMinimumChargeSet() == 0) {
            order.setMinimumChargeType(preferences.getMinimumChargeType());
            order.setMinimumChargeSet(preferences.getMinimumCharge());
        } else {
            order.setMinimumChargeSet(0);
            order.setMinimumCharge(0);
        }
        OrderItemUtils.recalculate(order, order.getOrderItems());
        if (OrderStatusChecker.isFinalized(order.getOrderType(), order.getStatus())) {
            refreshPaymentInfo();
        } else {
            presenter.updateOrder(order);
        }
    }

    private void showReceiptNoteDialog() {
        ReceiptNoteDialog dialog = new ReceiptNoteDialog(this, R.layout.dialog_text_field, order.getReceiptNote(), false);
        dialog.setTitle(R.string.dlgTitleReceiptNote);
        dialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {

            @Override
            public void onSave(Object obj) {
                String receiptNote = (String) obj;
                // Finalized orders keep the note locally and refresh only the left summary; others
                // save it through the presenter.
                order.setReceiptNote(receiptNote);
                if (OrderStatusChecker.isFinalized(order.getOrderType(), order.getStatus())) {
                    refreshLeftFragment();
                } else {
                    presenter.saveReceiptNote(order);
                }
            }
        });
        dialog.show();
    }

    /**
     * pay later.
     */
    private void payLater() {
        // Pay later requires a customer on the order; without one a message is shown and nothing
        // is sent to the presenter.
        if (order.getCustomer() == null) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.emptyCustomer);
            messageDialog.show();
            return;
        }
        presenter.requestPayLater(order);

    }

    private void showSurchargeDialog() {
        SurchargeDialog dialog = new SurchargeDialog(this, order, serviceFees);
        dialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {
            @Override
            public void onSave(Object object) {
                // The dialog edits the order directly, so only recalculation and the
                // save-or-refresh choice are left here.
                OrderItemUtils.recalculate(order, order.getOrderItems());
                if (OrderStatusChecker.isFinalized(order.getOrderType(), order.getStatus())) {
                    refreshPaymentInfo();
                } else {
                    presenter.updateOrder(order);
                }
            }

        });
        dialog.show();

    }

    private void showTaxDialog() {
        // Builds parallel label and value lists so a list position maps to a tax status: 0 for the
        // include label, 1 to 3 for the store's named taxes, 4 for the exclude label.
        List<String> list = new ArrayList<>();
        final List<Integer> value = new ArrayList<>();

        list.add(getString(R.string.taxesInclude));
        value.add(0);

        // Unnamed taxes are skipped, which shifts positions: with only tax 1 and tax 3 named, the
        // labels are include, tax 1, tax 3, exclude and the values 0, 1, 3, 4, so position 2 sets
        // status 3.
        if (!TextUtils.isEmpty(store.getTax1Name())) {
            list.add(store.getTax1Name());
            value.add(1);
        }

        if (!TextUtils.isEmpty(store.getTax2Name())) {
            list.add(store.getTax2Name());
            value.add(2);
        }

        if (!TextUtils.isEmpty(store.getTax3Name())) {
            list.add(store.getTax3Name());
            value.add(3);
        }

        list.add(getString(R.string.taxesExclude));
        value.add(4);

        String[] array = list.toArray(new String[list.size()]);

        ListDialog dialog = new ListDialog(this, array);
        // With the buttons hidden, tapping a row is the only way to save.
        dialog.hideButtons();
        dialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {

            @Override
            public void onSave(Object obj) {
                int position = (Integer) obj;
                // get the value according to the position
                order.setTaxStatus(value.get(position));
                int orderType = order.getOrderType();
                // Order types 8 and 1 only refresh with the new status; other types are
                // recalculated and sent to the presenter to apply the tax.
                if (orderType == 8) {
                    refreshPaymentInfo();
                } else if (orderType == 1) {
                    refreshPaymentInfo();
                } else {
                    OrderItemUtils.recalculate(order, order.getOrderItems());
                    presenter.applyTax(order);
                }
            }
        });
        dialog.show();
    }

    private void showInvoiceToolIdDialog() {

        InvoiceToolIdDialog idDialog = new InvoiceToolIdDialog(this, R.layout.dialog_text_field, order.getInvoiceCustomerToolId(), false);
        idDialog.setTitle(R.string.invoiceCustomerToolId);
        idDialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {

            @Override
            public void onSave(Object obj) {
                String invoiceToolId = (String) obj;
                // Mirror of the customer-id dialog: clearing the tool id shows the customer-id
                // button, setting one hides it.
                if (TextUtils.isEmpty(invoiceToolId)) {
                    order.setInvoiceCustomerToolId("");
                    btnInvoiceCustomerId.setVisibility(View.VISIBLE);
                } else {
                    order.setInvoiceCustomerToolId(invoiceToolId);
                    btnInvoiceCustomerId.setVisibility(View.GONE);
                }
            }
        });
        idDialog.show();
    }

    private void setupFragments() {
        // Builds the layout in one transaction. In two-pane mode the left and right frames get
        // their weights from preferences, and the left frame gets an order-detail fragment
        // carrying the order under "bundleOrder". The right frame always gets the customer panel.
        fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isTwoPane) {
            float rightWeight = preferences.getRightWeight();
            float leftWeight = preferences.getLeftWeight();

            FrameLayout leftFragment = (FrameLayout) findViewById(R.id.leftFragment);
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, leftWeight);
            leftFragment.setLayoutParams(leftParams);

            FrameLayout rightFragment = (FrameLayout) findViewById(R.id.rightFragment);
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, rightWeight);
            rightFragment.setLayoutParams(rightParams);

            Fragment leftOrderFragment = new OrderDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrder", order);
            leftOrderFragment.setArguments(bundle);
            transaction.replace(R.id.leftFragment, leftOrderFragment);
        }

        // customerInfoFragment is not set here: the commit runs later and onAttachFragment stores
        // the panel when it attaches, so code that uses customerInfoFragment must run after that.
        CustomerInfoFragment fragment = new CustomerInfoFragment();
        fragment.setActivity(this);
        transaction.replace(R.id.rightFragment, fragment);
        transaction.commit();
    }

    private void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_btn_payment, popup.getMenu());
        // The freshly inflated menu is pruned with the same rules as the buttons, so the popup
        // offers only actions valid for the current order.
        updateMenuItems(popup.getMenu());
        popup.show();

    }

    /**
     * Pay the amount by card: the card session of the connected Mint account, its prompts shown
     * in cardProgressDialog.
     */
    public void payByCard(double amount) {
        // Reset so that onDestroy closes this new session if the screen goes away before an
        // approval.
        approved = false;
        authToken = new setting.AppPreferences(this).getMintAuthToken();
        cardProgressDialog = new CardProgressDialog(this, this);
        cardProgressDialog.show();
        com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest request = new com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest();
        request.setAuthToken(authToken);
        // The SDK takes whole cents as text: 19.99 * 100 is 1998.9999999999998 in double
        // arithmetic, and Math.round turns it into "1999" where truncation would give 1998.
        request.setAmount(String.valueOf(Math.round(amount * 100)));
        mintSession = Mintegrate.submitPayment(request, this, this);
        // next is called only when a session was returned; after it, progress, prompts, errors and
        // the result arrive through the callback methods.
        if (mintSession != null) {
            mintSession.next();
        }
    }

    /**
     * Fetch the receipt image of the transaction and print it.
     *
     * @param transactionRequestId transactionRequestId
     */
    private void fetchReceipt(String transactionRequestId) throws MintegrateException {
        GetReceiptRequest request = new GetReceiptRequest();
        // The receipt is requested as a bmp image so BitmapFactory can decode it, with the token
        // stored by payByCard.
        request.setImageType("bmp");
        request.setTransactionRequestId(transactionRequestId);
        request.setAuthToken(authToken);

        // mintSession now holds the receipt session instead of the payment session; this is the
        // session onDestroy leaves open once approved is set.
        mintSession = Mintegrate.getReceipt(request, new ResponseCallback<GetReceiptResponse>() {

            @Override
            public void onCompletion(Session session, GetReceiptResponse response) {
                byte[] data = response.getData();
                // The session is closed before decoding, so it ends even when decoding or starting
                // the print fails; those failures are logged.
                closeSession();
                try {
                    Bitmap receiptBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Printing runs on the thread-pool executor; BitmapReceiptJob shows any print
                    // failure as a toast when it completes.
                    new BitmapPrintTask(new BitmapReceiptJob(settings.getPrinterSetting(), receiptBitmap))
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onError(Session session, MintegrateError.Error error) {
                closeSession();
            }
        });
        mintSession.next();
    }

    @Override
    protected PaymentPresenter createPresenter() {
        return new PaymentPresenter(this);
    }

    private void refreshPaymentInfo() {
        // Refreshes the customer panel from the working order, then recomputes the order and
        // refreshes every part of the left pane.
        customerInfoFragment.refreshOrder(order);
        refreshAllFragments();
    }

    /**
     * Refresh the order and the summary of the left order fragment.
     */
    private void refreshLeftFragment() {
        // Recomputes the order and refreshes only the left summary; this is the lighter path used
        // after a receipt note change.
        OrderRefresher.refresh(preferences, order, user);
        if (isTwoPane) {
            Fragment orderFragment = fragmentManager.findFragmentById(R.id.leftFragment);
            if (orderFragment instanceof OrderDetailFragment) {
                OrderDetailFragment leftFragment = (OrderDetailFragment) orderFragment;
                leftFragment.refreshSummary();
            }
        }
    }

    public void refreshAllFragments() {
        // Items, summary and buttons are refreshed only in two-pane mode, when the left frame
        // holds an order-detail fragment.
        OrderRefresher.refresh(preferences, order, user);
        if (isTwoPane) {
            Fragment orderFragment = fragmentManager.findFragmentById(R.id.leftFragment);
            if (orderFragment instanceof OrderDetailFragment) {
                OrderDetailFragment leftFragment = (OrderDetailFragment) orderFragment;
                leftFragment.refreshItems();
                leftFragment.refreshSummary();
                leftFragment.refreshButtons();
            }
        }

    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    public void loadServiceDataWithPayments(Map<String, Object> serviceData) {
        // The presenter returns the reloaded order under "serviceData"; it replaces the working
        // order and a fresh clone becomes the backup that back navigation returns.
        order = (Order) serviceData.get("serviceData");
        backupOrder = order.clone();
        // Undo is hidden when the reloaded order has no payments; this method never shows it
        // again.
        if (order.getOrderPayments().isEmpty()) {
            btnUndoPayment.setVisibility(View.GONE);
        }
        refreshPaymentInfo();
    }

    public void loadServiceData(Map<String, Object> serviceData) {
        order = (Order) serviceData.get("serviceData");
        backupOrder = order.clone();
        refreshPaymentInfo();
    }

    public void loadServiceDataAndRefresh(Map<String, Object> serviceData) {
        // Same reload as the other load methods, but only the left summary is refreshed, not the
        // customer panel.
        order = (Order) serviceData.get("serviceData");
        backupOrder = order.clone();
        refreshLeftFragment();
    }

    /**
     * Print the gift card receipt when the printer is enabled, then show the gift card dialog.
     *
     * @param giftCard gift card
     * @param giftCardLog gift card log
     */
    public void printGiftCardReceipt(GiftCard giftCard, GiftCardLog giftCardLog) {
        // Both tasks go to the thread-pool executor: one connects the printer, the other prints
        // the gift card receipt.
        if (printerSetting.isEnable()) {
            AsyncTask<Void, Void, Void> connectTask = new PrintJobTask(
                    new PrinterConnector(this, printerSetting), this);
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            connectTask.executeOnExecutor(executor, (Void[]) null);

            new PrintJobTask(new GiftCardReceiptJob(giftCard, giftCardLog), this).executeOnExecutor(executor, (Void[]) null);
        }
        // The gift card dialog opens whether or not printing is enabled.
        showGiftCardDialog(giftCard);
    }

    @Override
    public void onAddOnFeatureStateChanged(AddOnFeatureResponse addOnFeatureResponse) {
    }

    public void onAmountsChanged(double baseAmount, double taxAmount) {

    }

    public void setCashCloseOut(CashCloseOut cash) {
        cashCloseOut = cash;

    }

    @Override
    public void onCloseRequested() {
        closeSession();
    }

    public void selectCustomer(List<Customer> customers) {
        showCustomerSelect(customers, null);
    }

    /**
     * Show the gift card select dialog.
     */
    public void showGiftCardSelect(List<GiftCard> giftCardList) {
        GiftCardSelectDialog dialog = new GiftCardSelectDialog(this, giftCardList);
        dialog.setTitle(R.string.lbGiftCard);
        dialog.setOnGiftCardChosenListener(new GiftCardSelectDialog.OnGiftCardChosen() {
            @Override
            public void onGiftCardChosen(boolean isNew, GiftCard giftCard) {
                // A new card goes straight to the gift card dialog. An existing card needs the
                // gift card payment option enabled; otherwise a not-found toast is shown.
                if (isNew) {
                    showGiftCardDialog(giftCard);
                } else {
                    boolean cardAnotherOption = settings.isFeatureEnabled(1028, 1);
                    if (cardAnotherOption) {
                        // The dialog records a cash movement against the current close-out, so
                        // setCashCloseOut must have run first.
                        GiftCardPaymentDialog dialog = new GiftCardPaymentDialog(PaymentActivity.this, giftCard, giftCardList,cashCloseOut.getId());
                        dialog.setTitle(R.string.lbGiftCard);
                        dialog.setOnGiftCardLoggedListener(new GiftCardPaymentDialog.OnGiftCardLogged() {

                            @Override
                            public void onGiftCardLogged(GiftCard gc, GiftCardLog giftCardLog, CashInOut cashInOut) {
                                presenter.addGiftCardLog(gc, giftCardLog, cashInOut);
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(PaymentActivity.this, R.string.errGiftCardNotFound, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * The backup is the state that onBackPressed hands back to the caller.
     */
    public Order getBackupOrder() {
        return backupOrder;
    }

    public Order getCurrentOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
        // Both fields refer to the same object here, unlike the load methods, which clone, so
        // later edits to order are also seen through backupOrder.
        this.backupOrder = order;
        updateCustomerDisplay(order);
    }

    /**
     * Navigate to the next screen according to the order's go-activity number and order type.
     *
     * @param order order
     */
    public void navigateAfterOrder(Order order) {
        // Go-activity numbers are checked first; targets 6 and 9 also finish this screen, while
        // the others leave it on the back stack.
        if (order.getGoActivityNumber() == 6) {
            ActivityNavigator.goTable(this);
            finish();
        } else if (order.getGoActivityNumber() == 9) {
            ActivityNavigator.goRoomTable(this);
            finish();
        } else if (order.getGoActivityNumber() == 1) {
            ActivityNavigator.goOrder(this);
        } else if (order.getGoActivityNumber() == 4) {
            ActivityNavigator.goOrderList(this);
        } else if (order.getGoActivityNumber() == 3) {
            ActivityNavigator.goHistory(this);
        } else if (preferences.isDirectPayment()) {
            ActivityNavigator.goDirectPay(this);
        } else if (order.getGoActivityNumber() == 5) {
            ActivityNavigator.goReceipt(this);
        } else if (order.getOrderType() == 1) {
            if (preferences.isSecondaryEnabled()) {
                ActivityNavigator.goQuickOrder(this, preferences.getPaymentTypeId());
            } else {
                ActivityNavigator.goOrder(this);
            }
        } else if (order.getOrderType() == 8) {
            ActivityNavigator.goOrderList(this);
        } else {
            ActivityNavigator.goOrder(this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request 7 brings back an edited order; the go-activity number is copied from backupOrder
        // so navigation after payment still follows the first order.
        if (requestCode == 7) {
            Bundle bundle = intent.getExtras();
            order = bundle.getParcelable("bundleOrder");

            // keep the go-activity number of the original order
            order.setGoActivityNumber(backupOrder.getGoActivityNumber());
            backupOrder = order;

            // Refresh the payment activity.
            Intent paymentIntent = new Intent(PaymentActivity.this, PaymentActivity.class);
            paymentIntent.putExtra("bundleOrder", order);
            // Forward the result to the caller
            paymentIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(paymentIntent);
            finish();
        } else if (requestCode == 6) {
            Bundle bundle = intent.getExtras();
            Customer customer = bundle.getParcelable("bundleCustomer");
            customers.add(customer);
            showCustomerSelect(customers, customer);
        }

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Captures the customer panel when setupFragments' transaction attaches it; until then
        // customerInfoFragment is null.
        if (fragment instanceof CustomerInfoFragment) {
            customerInfoFragment = (CustomerInfoFragment) fragment;
        }

    }

    @Override
    public void onBackPressed() {
        // Returns backupOrder, not the working order, so unsaved edits on this screen are not
        // passed back to the caller.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", backupOrder);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCardApplicationSelection(Session session, ArrayList<ApplicationSelectionItem> arrayList) {

    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first; the chain below then compares view identity.
        super.onClick(v);
        if (v == btnBack) {
            onBackPressed();
        } else if (v == btnSurcharge) {
            showSurchargeDialog();
        } else if (v == btnDeliveryFee) {
            showDeliveryFeeDialog();
        } else if (v == btnSplit) {
            ActivityNavigator.goSplit(this, order);
        } else if (v == btnGratuity) {
            showGratuityDialog();
        } else if (v == btnPayLater) {
            payLater();
        } else if (v == btnTax) {
            showTaxDialog();
        } else if (v == btnDiscount) {
            showDiscountDialog();
        } else if (v == btnAddNote) {
            showReceiptNoteDialog();
        } else if (v == btnEmail) {
            // The email subject is the store name, a dash and the receipt label.
            String subject = store.getName() + " - " + getString(R.string.lbReceipt);
            presenter.sendReceiptEmail(subject, order);
        } else if (v == btnMinimumCharge) {
            toggleMinimumCharge();
        } else if (v == btnInvoiceCustomerId) {
            showInvoiceIdDialog();
        } else if (v == btnInvoiceCustomerToolId) {
            showInvoiceToolIdDialog();
        } else if (v == btnUndoPayment) {
            showPaymentList(order, order.getOrderPayments());
        } else if (v == btnMore) {
            showPopupMenu(btnMore);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_payment);
        // Two-pane mode comes from the inflated layout: only a layout with a visible left frame
        // counts as two-pane.
        View leftFragmentLayout = findViewById(R.id.leftFragment);
        // if it is two pane mode
        isTwoPane = leftFragmentLayout != null && leftFragmentLayout.getVisibility() == View.VISIBLE;

        printerSetting = settings.getPrinterSetting();
        receiptPrinter = new ActivityHelper(this);
        isMemberPrice = preferences.isMemberPriceEnabled();

        // Get order from intent
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The order arrives under "bundleOrder"; without it the screen closes before any view or
        // fragment is set up.
        order = bundle.getParcelable("bundleOrder");
        if (order == null) {
            finish();
            return;
        }
        // The clone is taken before payments are cleared, so for status 1 orders backupOrder keeps
        // the earlier payments that showGiftCardDialog reads.
        backupOrder = order.clone();

        if (order.getStatus() == 1) {
            order.setOrderPayments(new ArrayList<OrderPayment>());
        }
        // initOrder and initViews must run before updateMenuVisibility, which reads the order and
        // hides views.
        initOrder();

        initViews();
        updateMenuVisibility();

        // The presenter loads settings for the configured printer's id.
        presenter.loadSettings(printerSetting.getId());

        // The blank discount at index 0 leads the list that DiscountDialog receives.
        discounts = presenter.getDiscounts();
        Discount noDiscount = new Discount();
        discounts.add(0, noDiscount);
        // A zero subtotal hides the discount, gratuity, tax, surcharge, undo, delivery fee and
        // pay-later buttons.
        if (order.getSubTotal() == 0) {
            btnDiscount.setVisibility(View.GONE);
            btnGratuity.setVisibility(View.GONE);
            btnTax.setVisibility(View.GONE);
            btnSurcharge.setVisibility(View.GONE);
            btnUndoPayment.setVisibility(View.GONE);
            btnDeliveryFee.setVisibility(View.GONE);
            btnPayLater.setVisibility(View.GONE);
        }
        // Fragments are set up last, once the order is fully prepared.
        setupFragments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything; the actions live in the buttons and the popup.
        return true;
    }

    @Override
    protected void onDestroy() {
        // A card payment still running ends with the screen; the receipt fetch that an approved
        // payment started (also held in mintSession) is left to print and close itself.
        if (!approved) {
            closeSession();
        }
        super.onDestroy();
    }

    @Override
    public void onDuplicateTransactionFound(final Session session) {
        // The dialog cannot be dismissed, so the session always gets next to continue or cancel to
        // stop.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.msgCreditCardDuplicateTransaction);
        builder.setMessage(R.string.msgCreditCardProcessConfirm);
        builder.setPositiveButton(R.string.btnYes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                session.next();
            }
        });
        builder.setNegativeButton(R.string.btnNo, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                session.cancel();
            }
        });
        builder.show();

    }

    @Override
    public void onError(Session session, MintegrateError.Error error) {

        // Dispatches on the SDK error code. Prompt codes update the card dialog and keep the
        // session, while ending codes show a message, dismiss the dialog and close the session.
        switch (error.getCode()) {
            // These two codes are ignored and the session is left untouched.
            case 10003:
            case 20000:
                break;

            case 45010:
                // This code opens the system Bluetooth settings; the card dialog stays up.
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;

            // The two prompt codes record which prompt was shown so that code 10010 can repeat it.
            case 10006:
                swipeCardPrompted = true;
                cardProgressDialog.setMessage(getString(R.string.msgCreditCardSwipeCard));
                break;
            case 10007:
                insertCardPrompted = true;
                cardProgressDialog.setMessage(getString(R.string.msgCreditCardInsertCard));
                break;

            // Starts from the swipe text and switches to insert only when insert was prompted and
            // swipe never was.
            case 10010:
                String message = getString(R.string.msgCreditCardSwipeCard);
                if (swipeCardPrompted) {
                    message = getString(R.string.msgCreditCardSwipeCard);
                } else if (insertCardPrompted) {
                    message = getString(R.string.msgCreditCardInsertCard);
                }
                cardProgressDialog.setMessage(message);
                break;

            // Timeout and the cancel and failure codes below end the attempt: the dialog is
            // dismissed and the session closed.
            case 10015:
                Toast.makeText(this, R.string.errCreditCardTimeOut, Toast.LENGTH_LONG).show();
                cardProgressDialog.dismiss();
                closeSession();
                break;

            // These three codes change the prompt and keep the session; two also show the SDK
            // message.
            case 10023:
                cardProgressDialog.setMessage(getString(R.string.msgCreditCardInsertSwipeCard));
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;

            case 10024:
                cardProgressDialog.setMessage(getString(R.string.msgCreditCardInsertSwipeCard));
                break;

            case 10025:
                cardProgressDialog.setMessage(getString(R.string.msgCreditCardInsertCard));
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;

            case 10026:
                cardProgressDialog.dismiss();
                closeSession();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 10027:
                Toast.makeText(this, R.string.errCreditCardCancelled, Toast.LENGTH_LONG).show();
                cardProgressDialog.dismiss();
                closeSession();
                break;

            // The listed codes and any unknown code end the attempt with the SDK's own message.
            case 10011:
            case 10013:
            case 10014:
            case 10018:
            case 10021:
            case 10028:
            default:
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                cardProgressDialog.dismiss();
                closeSession();
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // handleMenuItem runs first for every item, then the id picks the action; every click is
        // reported as handled.
        handleMenuItem(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuDiscount:
                showDiscountDialog();
                break;
            case R.id.menuCustomerId:
                showInvoiceIdDialog();
                break;
            case R.id.menuCustomerTool:
                showInvoiceToolIdDialog();
                break;
            case R.id.menuTax:
                showTaxDialog();
                break;
            case R.id.menuSurcharge:
                showSurchargeDialog();
                break;
            case R.id.menuDeliveryFee:
                showDeliveryFeeDialog();
                break;
            case R.id.menuNote:
                showReceiptNoteDialog();
                break;
            case R.id.menuEmail:
                String subject = store.getName() + " - " + getString(R.string.lbReceipt);
                presenter.sendReceiptEmail(subject, order);
                break;
            case R.id.menuMinimum:
                toggleMinimumCharge();
                break;
            case R.id.menuGratuity:
                showGratuityDialog();
                break;
            case R.id.menuSplit:
                ActivityNavigator.goSplit(this, order);
                break;
            case R.id.menuPayLater:
                payLater();
                break;
            case R.id.menuUndoPayment:
                showPaymentList(order, order.getOrderPayments());
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options-menu selections, including home, reuse the popup dispatch, so home acts like
        // back.
        onMenuItemClick(item);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareToWaitForCard(Session session, CardDetectionModeController cardDetectionModeController) {
        // Before the card is read, the dialog asks for a tap.
        cardProgressDialog.setMessage(getString(R.string.msgCreditCardTapCard));

    }

    @Override
    public void onProgress(String message) {
        // Cancel is turned off once the SDK reports progress, and nothing in this activity turns
        // it back on.
        cardProgressDialog.setMessage(message);
        cardProgressDialog.setCancelEnabled(false);
    }

    @Override
    public void onReaderStatusMessageReceived(String message) {
        cardProgressDialog.setMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onUpdatingReader(String message, float progress) {
        cardProgressDialog.setMessage(message);
    }

    @Override
    public void onWaitForMerchantSignature(Session session, GetTransactionDetailsResponse arg1) {
        session.nextWithParameter("MERCHANT_PASSWORD_PLACEHOLDER");

    }

    @Override
    public void onWaitForRemoveCard(Session session, SubmitPaymentResponse arg1) {
        cardProgressDialog.setMessage("Please remove card");
    }

    @Override
    public void onWaitForSignature(final Session session, SubmitPaymentResponse response) {
        // print the receipt image of the response
        byte[] data = response.getReceiptData();
        try {
            Bitmap receiptBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            new BitmapPrintTask(new BitmapReceiptJob(settings.getPrinterSetting(), receiptBitmap))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
        // The dialog cannot be dismissed: OK continues with no parameter and Cancel cancels the
        // session.
        builder.setCancelable(false);
        builder.setTitle(R.string.msgCreditCardSignature);
        builder.setMessage(R.string.msgCreditCardSignatureConfirm);
        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                session.nextWithParameter(null);
            }
        });
        builder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                session.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onWaitForSignatureVerification(final Session session) {
        VerifySignatureRequest verifySignatureRequest = new VerifySignatureRequest();
        verifySignatureRequest.setCancelling(false);
        verifySignatureRequest.setLastAttempt(false);
        verifySignatureRequest.setPin("0000");
        mintSession.nextWithParameter(verifySignatureRequest);
    }

    @Override
    public void onCompletion(Session session, SubmitPaymentResponse submitPaymentResponse) {

        String transactionMessage = null;

        SubmitPaymentResponse.Status transactionStatus = submitPaymentResponse.getTransactionStatus();
        String transactionRequestID = submitPaymentResponse.getTransactionRequestID();

        // The progress dialog and session are closed first, whatever the status.
        cardProgressDialog.dismiss();
        closeSession();

        switch (transactionStatus) {

            case APPROVED:
                transactionMessage = getString(R.string.msgCreditCardTransactionApproved);
                // approved is set before fetchReceipt so that onDestroy leaves the receipt session
                // open.
                approved = true;
                // The amount the SDK reports for the transaction, not the requested amount, is
                // added as the card payment.
                customerInfoFragment.addCardPayment(order, submitPaymentResponse.getTransactionAmount());
                try {
                    // Fetch and print receipt
                    fetchReceipt(transactionRequestID);
                } catch (MintegrateException e) {
                    ErrorLogger.log(e);
                }
                break;

            case DECLINED:
                transactionMessage = getString(R.string.msgCreditCardTransactionDeclined);
                break;

            case CANCELLED:
                transactionMessage = getString(R.string.msgCreditCardTransactionCancelled);
                break;

            default:
        }

        // The toast shows the approved, declined or cancelled message, centred on screen.
        Toast toast = Toast.makeText(this, transactionMessage, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void setOrderAndRefresh(Order o) {
        // Applies an order returned after a payment change: undo is shown, a clone becomes the
        // backup, and both panels refresh.
        btnUndoPayment.setVisibility(View.VISIBLE);
        order = o;
        backupOrder = order.clone();
        refreshAllFragments();
        customerInfoFragment.refreshPayments();
    }

    /**
     * Prints a decoded receipt bitmap off the main thread; run stores a message id for any failure
     * and onComplete shows it.
     */
    private class BitmapReceiptJob implements PrintJob {
        private final POSPrinterSetting printerSetting;
        private final Bitmap bitmap;
        /**
         * Zero means success; otherwise it holds the string id from ErrorCodeMapper, which
         * onComplete shows as a toast.
         */
        private int errorCode;

        BitmapReceiptJob(POSPrinterSetting setting, Bitmap bmp) {
            printerSetting = setting;
            bitmap = bmp;
        }

        @Override
        public void onComplete() {
            if (errorCode != 0) {
                Toast.makeText(PaymentActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void run() {
            try {
                // Uses the printer setting given at construction, read from settings when the job
                // was created.
                receiptPrinter.printBitmap(printerSetting, bitmap);
                errorCode = 0;
            } catch (Exception e) {
                errorCode = ErrorCodeMapper.getMessageId(e);
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Prints a gift card receipt for a top-up or redemption, stamped with the current user's
     * account.
     */
    private class GiftCardReceiptJob implements PrintJob {
        private final GiftCard giftCard;
        private final GiftCardLog log;
        private int errorCode;

        GiftCardReceiptJob(GiftCard card, GiftCardLog giftCardLog) {
            log = giftCardLog;
            giftCard = card;
        }

        @Override
        public void onComplete() {
            if (errorCode != 0) {
                Toast.makeText(PaymentActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void run() {
            try {
                // The drawer flag is turned off on a cloned setting rather than on printerSetting
                // itself, so the shared field keeps its value for other receipts.
                POSPrinterSetting receiptSetting = printerSetting.clone();
                receiptSetting.setEnableDrawer(false);
                receiptPrinter.printGiftCard(receiptSetting, giftCard, log, getCurrentUser().getAccount());
                errorCode = 0;
            } catch (Exception e) {
                // Same failure path as BitmapReceiptJob: the mapped message id is kept for
                // onComplete and the exception is logged.
                errorCode = ErrorCodeMapper.getMessageId(e);
                ErrorLogger.log(e);
            }
        }
    }
}
