/*
 * Runs the order-taking screen. It reads the order and its mode flags from the launching intent,
 * or from saved state after a restart, then loads printers, payment methods and the promotions
 * valid right now. In two-pane layouts it shows the order tab on the left and an item-entry pane
 * on the right; in one pane the right frame swaps between the two through the back stack. Panes
 * and dialogs call back here to add, change or delete lines, and those paths reprice the lines,
 * recalculate totals with OrderCalculator, refresh the panes and push the order to OrderPrinter.
 * Presenter results arrive as maps whose payload sits under "serviceData".
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.retail.pos.st.R;

import app.dialog.PaymentDialogData;
import app.dialog.GiftRedeemDialog;
import app.dialog.OrderHoldDialog;
import app.dialog.OrderHoldListDialog;
import app.dialog.CancelOrderDialog;
import app.dialog.CustomerSelectDialog;
import app.dialog.PersonNumDialog;
import app.dialog.KeepOrderDialog;
import app.dialog.ResendItemsDialog;
import app.dialog.BaseConfirmDialog;
import app.dialog.BaseDialog2;

import app.ui.OrderTabFragment;
import app.ui.TakeOrderKitchenNoteDialog;
import app.ui.OrderItemNoteDialog;
import app.ui.ModifierDialogFragment;
import app.ui.OrderItemPriceDialog;
import app.ui.OpOrderTableView;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.fragment.BaseOrderTakeFragment;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.restpos.fragment.OrderMenuFragment;
import com.dormevo.restpos.fragment.OrderTouchFragment;

import presenter.OrderEndDayPresenter;

import app.db.seed.OrderPrinter;
import app.db.seed.OrderActions;
import app.db.seed.OrderCalculator;
import app.db.seed.ListUtils;
import app.db.seed.PermissionChecker;

import app.core.OrderItemDiscounts;
import app.core.OrderItemListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dialog.ConfirmDialog;
import dialog.ConfirmDialog2;
import dialog.MessageDialog;

import common.BoolFormatter;
import util.DateTimeUtils;

import date.DateUtil;

/**
 * Base activity for taking an order.
 */
public abstract class BaseOrderActivity extends BaseActivity2<BaseOrderActivity, OrderEndDayPresenter> implements OpOrderTableView {

    /**
     * A list to store customers.
     */
    List<Customer> customers;
    /**
     * The current order.
     */
    Order order;
    /**
     * The payment methods.
     */
    private List<PaymentMethod> paymentMethods;

    /**
     * Course lookup passed to OrderHoldDialog; it stays this empty map unless initActivity loads
     * courses for a course-enabled type-0 order.
     */
    Map<Integer, Course> courses = new HashMap<>();
    List<POSPrinterSetting> itemPrinters;
    POSPrinterSetting kitchenPrinter;
    POSPrinterSetting receiptPrinter;
    private boolean dirty = false;
    /**
     * The button to set the customer of the order.
     */
    Button customerButton;
    /**
     * The button to clear all the items.
     */
    Button clearButton;
    ImageButton moreButton;
    ImageButton backButton;
    ImageButton searchButton;
    /**
     * Order redeem gift button.
     */
    Button redeemGiftButton;
    FragmentManager fragmentManager;
    OrderTabFragment orderFragment;
    /**
     * True when the layout has a visible left frame; setSinglePane can change it later.
     */
    boolean dualPane;
    /**
     * Chooses which list getOrderItems returns and which pane handleBack returns to; every
     * fragment switch updates it.
     */
    boolean ordered;
    /**
     * True only for an order whose status is 4; in that mode gift redemption skips the reward
     * point check.
     */
    boolean memberPriceMode;
    /**
     * The entry pane attached most recently, kept current by onAttachFragment because the right
     * pane is rebuilt often.
     */
    private BaseOrderTakeFragment orderInputFragment;
    private List<MemberGift> memberGifts;
    /**
     * The intent extras, reused as arguments for the order tab fragments and the item dialogs.
     */
    private Bundle arguments;
    private boolean memberPriceEnabled;
    /**
     * Launch mode from the intent (bundleOrderType), read by confirmExit; it is separate from
     * order.getOrderType().
     */
    private int orderType;
    private boolean touchLayout;

    /**
     * Subclasses call this from onCreate with their layout. setContentView runs onContentChanged,
     * so the panel fields are set before setupFragments runs.
     */
    void initActivity(Bundle state, int contentViewId) {
        super.onCreate(state);
        setContentView(contentViewId);
        View leftFrame = findViewById(R.id.leftFragment);
        // A layout without a visible left frame is one pane, and setupFragments then uses only the
        // right frame.
        dualPane = leftFrame != null && leftFrame.getVisibility() == View.VISIBLE;
        arguments = getIntent().getExtras();
        // finish() does not stop this method, so the return is needed; without it order stays null
        // and getStatus below throws.
        if (arguments == null) {
            finish();
            return;
        }

        order = arguments.getParcelable("bundleOrder");
        ordered = arguments.getBoolean("bundleOrdered");
        orderType = arguments.getInt("bundleOrderType", 0);
        // Restore from the saved state
        if (state != null) {
            // Saved state wins over the intent, so a recreated screen keeps the order and mode it
            // had. The keys match onSaveInstanceState.
            order = state.getParcelable("bundleOrder");
            ordered = state.getBoolean("bundleOrdered");
            orderType = state.getInt("bundleOrderType");
        }
        memberPriceMode = order.getStatus() == 4;
        itemPrinters = posSettings.getItemPrinters();
        receiptPrinter = posSettings.getReceiptPrinter();
        kitchenPrinter = posSettings.getKitchenPrinter();
        paymentMethods = posSettings.getPaymentMethods();
        memberPriceEnabled = featureFlags.isMemberPriceEnabled();
        loadPromotions();

        // The cashier is always the signed-in account, while an existing waiter name is kept.
        order.setCashierName(accountSession.getAccount());
        // A new sale is served by the signed-in staff member from the start.
        if (order.getWaiterName() == null) {
            order.setWaiterName(order.getCashierName());
        }
        touchLayout = featureFlags.isTouchLayout();
        // Courses are loaded only for order type 0 when the feature is on; other orders keep the
        // empty map from the field.
        if (featureFlags.isCourseEnabled() && order.getOrderType() == 0) {
            courses = presenter.loadCourses();
        }

        fragmentManager = getSupportFragmentManager();
        customers = new ArrayList<>();

        setupFragments();
        // The display is shown only once there is something to show: cart lines, or an order that
        // is already saved (id above 0).
        if (!order.getOrderingItems().isEmpty() || order.getId() > 0) {
            OrderPrinter.show(this, featureFlags, order);
        }
    }

    /**
     * Set up all fragments for order take-away screen.
     */
    private void setupFragments() {
        // None of these transactions are added to the back stack, so the fragment placed here is
        // the bottom that handleBack and saveAndRefresh return to.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (dualPane) {
            // The configured weights split the row between the frames; for example 1 and 2 give
            // the right frame two thirds of the width.
            float rightWeight = featureFlags.getRightPaneWeight();
            float leftWeight = featureFlags.getLeftPaneWeight();
            FrameLayout leftFrame = findViewById(R.id.leftFragment);
            FrameLayout rightFrame = findViewById(R.id.rightFragment);
            leftFrame.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, leftWeight));
            rightFrame.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, rightWeight));

            //setup left order table
            OrderTabFragment fragment = new OrderTabFragment();
            fragment.setOrderActivity(this);
            // The order tab fragment gets the intent extras, so it sees the same bundleOrder keys
            // as this activity.
            fragment.setArguments(arguments);
            ft.replace(R.id.leftFragment, fragment);

            //setup order take-away layout;
            BaseFragment2 rightFragment;
            if (touchLayout) {
                rightFragment = new OrderTouchFragment();
            } else {
                rightFragment = new OrderMenuFragment();
            }
            rightFragment.setOrderActivity(this);
            ft.replace(R.id.rightFragment, rightFragment);

        } else if (ordered) {
            //setup order table layout.
            OrderTabFragment fragment = new OrderTabFragment();
            fragment.setOrderActivity(this);
            fragment.setArguments(arguments);
            ft.replace(R.id.rightFragment, fragment);
        } else {
            //setup order take-away layout;
            BaseFragment2 rightFragment;
            if (touchLayout) {
                rightFragment = new OrderTouchFragment();
            } else {
                rightFragment = new OrderMenuFragment();
            }
            rightFragment.setOrderActivity(this);
            ft.replace(R.id.rightFragment, rightFragment);
        }
        ft.commit();
    }

    /**
     * Rebuilds the entry pane with a fresh instance and no back stack entry; refreshRightFragment
     * calls it only in two-pane mode.
     */
    private void showRightFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        //setup order take-away layout;
        BaseFragment2 rightFragment;
        if (touchLayout) {
            rightFragment = new OrderTouchFragment();
        } else {
            rightFragment = new OrderMenuFragment();
        }
        rightFragment.setOrderActivity(this);
        ft.replace(R.id.rightFragment, rightFragment);
        ft.commit();
    }

    /**
     * Filters promotions down to those running right now.
     */
    private void loadPromotions() {
        List<PromotionDiscount> promotions = posSettings.getPromotionDiscounts();
        // The field refers to the same list the iterator removes from, so after the loop it holds
        // only the promotions that passed.
        promotionDiscounts = promotions;

        int today = DateUtil.getToday();
        for (Iterator<PromotionDiscount> promoIt = promotions.iterator(); promoIt.hasNext();) {
            PromotionDiscount promotion = promoIt.next();
            // The first check is the whole window, with date and time joined by a space. The
            // second check is the daily hours, so a promotion inside its dates but outside its
            // hours is still dropped. The third check is the weekday or day rule.
            if (!DateTimeUtils.isNowBetween(promotion.getStartDate() + " " + promotion.getStartTime(),
                    promotion.getEndDate() + " " + promotion.getEndTime())) {
                promoIt.remove();
                continue;
            }
            if (!DateTimeUtils.isNowInTimeRange(promotion.getStartTime(), promotion.getEndTime())) {
                promoIt.remove();
                continue;
            }
            if (!ListUtils.isPromotionOnDay(today, promotion)) {
                promoIt.remove();
            }
        }
    }

    @Override
    protected OrderEndDayPresenter createPresenter() {
        return new OrderEndDayPresenter(this);
    }

    /**
     * Subclasses call this after their layout has the menu buttons; all clicks go to onClick,
     * which tells the buttons apart by identity.
     */
    void initMenu() {
        customerButton = findViewById(R.id.menu_customer);
        clearButton = findViewById(R.id.menu_clear);
        redeemGiftButton = findViewById(R.id.menu_redeemGift);
        searchButton = findViewById(R.id.menu_search);
        moreButton = findViewById(R.id.menu_more);
        backButton = findViewById(R.id.menu_back);
        redeemGiftButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // New fragments replace the cached references by type, so the fields always point to the
        // pane most recently attached.
        if (fragment instanceof OrderTabFragment) {
            orderFragment = (OrderTabFragment) fragment;
        } else if (fragment instanceof BaseOrderTakeFragment) {
            orderInputFragment = (BaseOrderTakeFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == customerButton) {
            // A customer can only be chosen while the order has no gift line except lines of
            // status 1, checked by allItemsNonGift.
            if (allItemsNonGift()) {
                presenter.loadCustomers();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (view == redeemGiftButton) {
            // Loading member gifts starts the chain onGiftsLoaded, then loadRewardOrders, then
            // onRedeemGifts.
            presenter.loadMemberGifts();
            return;
        }

        if (view == clearButton) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessageId(R.string.confirmClear);
            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Clearing happens only after confirmation; saveAndRefresh then recalculates
                    // the emptied cart and rebuilds the panes.
                    getOrderingItems().clear();
                    saveAndRefresh();
                }
            });
            dialog.showDialog();
            return;
        }
        if (view == searchButton) {
            showSearch(view);
            return;
        }

        if (view == moreButton) {
            showPopupMenu(moreButton);
            return;
        }

        if (view == backButton) {
            handleBack();
            return;
        }
    }

    /**
     * giftQty is read by index in step with giftList, so it must be at least as long as giftList.
     */
    private void applyGiftRedeem(List<MemberGift> giftList, Integer[] giftQty) {
        // Remove gift from order.
        List<OrderItem> orderItems = new ArrayList<>();
        for (OrderItem oi : order.getOrderingItems()) {
            if (!oi.isGift()) {
                orderItems.add(oi);
            }
        }
        // Earlier gift lines are removed first, so redeeming again replaces the previous choice
        // instead of adding to it.
        order.getOrderingItems().clear();
        order.getOrderingItems().addAll(orderItems);

        // add gift to order.
        List<OrderItem> orderItemList = new ArrayList<>();
        for (int i = 0; i < giftList.size(); i++) {
            // Only gifts with a positive count become lines. For gifts [A, B] with counts [2, 0],
            // one line for A with quantity 2 is added.
            if (giftQty[i] > 0) {
                MemberGift gift = giftList.get(i);
                Item item = gift.getItem();
                OrderItem orderItem = ListUtils.createOrderItem(gift.getCategory(), item, giftQty[i]);
                // A gift line costs nothing and stores its per-unit reward points for later point
                // accounting.
                orderItem.setPrice(0.0);
                orderItem.setGift(true);
                orderItem.setGiftRewardPoint(gift.getRewardPoint());
                orderItemList.add(orderItem);
            }
        }
        order.getOrderingItems().addAll(orderItemList);

        updateOrderFragment();
        refreshRightFragment();
    }

    private void showGiftRedeemDialog(final List<MemberGift> gifts, List<OrderItem> orderItems, final List<Order> orderList) {
        // The dialog gets the live cart list and the customer's earlier reward orders loaded by
        // the presenter.
        final GiftRedeemDialog dialog = new GiftRedeemDialog(this, gifts, order.getCustomer(), orderItems, orderList, memberPriceMode);
        dialog.setTitle(R.string.giftRedeem);
        dialog.setResultListener(new BaseConfirmDialog.OnDialogResultListener<Integer[]>() {
            @Override
            public void onResult(Integer[] confirmResult) {
                if (memberPriceMode) {
                    applyGiftRedeem(gifts, confirmResult);
                } else {
                    // count reward.
                    double totalPoint = 0;
                    for (int i = 0; i < gifts.size(); i++) {
                        MemberGift gift = gifts.get(i);
                        // Points needed are summed over the chosen gifts. For example, A at 50
                        // points times 2 plus B at 30 times 1 is 130; a customer holding 120 gets
                        // nothing applied, and no message is shown. This path needs
                        // order.getCustomer() to be non-null.
                        totalPoint += gift.getRewardPoint() * confirmResult[i];
                    }
                    double currentPoint = order.getCustomer().getRewardPoint();
                    if (totalPoint <= currentPoint) {
                        applyGiftRedeem(gifts, confirmResult);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Handle the back press.
     */
    void handleBack() {
        // In two panes, and in one pane with an empty back stack, back always asks to leave.
        if (!dualPane) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                Fragment fragment = fragmentManager.findFragmentById(R.id.rightFragment);
                // Leaving item entry means going back to the sent-order tab, so ordered becomes
                // true. Leaving a pushed order tab sets it false. Any other fragment type leaves
                // back doing nothing.
                if (fragment instanceof BaseOrderTakeFragment) {
                    ordered = true;
                    fragmentManager.popBackStack();
                } else {
                    if (fragment instanceof OrderTabFragment) {
                        ordered = false;
                        fragmentManager.popBackStack();
                    }
                }
            } else {
                confirmExit();
            }
        } else {
            confirmExit();
        }
    }

    @Override
    protected void onDestroy() {
        // The order is released from the display before the activity is torn down.
        OrderPrinter.close(this, featureFlags, order);
        super.onDestroy();
    }

    /**
     * Confirm to exit order activity.
     */
    private void confirmExit() {
        // Uses the launch mode, not the order's own type. An unsaved order in mode 1 asks first
        // and then opens the main screen instead of returning a result.
        if (orderType == 1 && order.getId() == 0) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessageId(R.string.confirmExit);
            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    OrderActions.startMainActivity(BaseOrderActivity.this);
                }
            });
            dialog.showDialog();
        } else {
            order.getOrderingItems().size();
            // Mode 2 hands the order back at once without asking; every other case confirms first.
            if (orderType == 2) {
                returnResultAndFinish();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setMessageId(R.string.confirmExit);
                dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        returnResultAndFinish();
                    }
                });
                dialog.showDialog();
            }
        }
    }

    private void returnResultAndFinish() {
        Intent returnIntent = new Intent();
        Bundle b = new Bundle();
        // The order goes back under the same bundleOrder key it arrived with, so the caller reads
        // it the same way.
        b.putParcelable("bundleOrder", order);
        returnIntent.putExtras(b);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // In single pane with a back stack entry the home button goes back as the back key
            // does. Otherwise the default handling runs.
            if (!dualPane && fragmentManager.getBackStackEntryCount() > 0) {
                handleBack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These three keys are the ones initActivity reads back, and they must stay in step with
        // it.
        outState.putParcelable("bundleOrder", order);
        outState.putBoolean("bundleOrdered", ordered);
        outState.putInt("bundleOrderType", orderType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring happens in initActivity from the onCreate bundle, so nothing extra is read
        // here.
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Recalculates totals over the cart and redraws the panes. The left pane is updated only in
     * two panes, where it always shows.
     */
    void saveAndRefresh() {
        OrderCalculator.calculate(order, getOrderingItems());
        if (dualPane) {
            updateOrderFragment();
        }
        refreshRightFragment();
        // Popping inclusive with a null name empties the whole back stack, so one pane returns to
        // the fragment setupFragments placed; ordered is not changed here.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        OrderPrinter.show(this, featureFlags, order);
    }

    /**
     * A saved order (id above 0) only has its customer stored by the presenter. An unsaved one is
     * repriced locally, because a new customer can change promotions and member prices.
     */
    private void submitOrder() {
        if (order.getId() > 0) {
            presenter.updateOrderCustomer(order);
        } else {
            ListUtils.applyPromotions(promotionDiscounts, memberPriceEnabled, getOrderingItems());
            OrderItemDiscounts.applyMemberPrice(memberPriceEnabled, order, getOrderingItems(),
                    getString(R.string.lbMemberPrice));
            Fragment fragment = fragmentManager.findFragmentById(R.id.rightFragment);
            // Only an order tab that is currently in the right frame is told the new customer.
            if (fragment instanceof OrderTabFragment) {
                OrderTabFragment orderTabFragment = (OrderTabFragment) fragment;
                orderTabFragment.setCustomer(order.getCustomer(), order.getCustomerId(), order.getCustomerName());
                orderTabFragment.refreshCurrent();
            }
            refreshCustomerName();
            OrderPrinter.show(this, featureFlags, order);
        }
    }

    /**
     * The label falls back to the default text when the order has no customer name.
     */
    protected void updateCustomerViews() {
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton.setText(order.getCustomerName());
        } else {
            customerButton.setText(getString(R.string.lbCustomer));
        }
        Customer customer = order.getCustomer();
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            // The gift button shows only for a customer whose member type earns rewards.
            if (memberType != null && memberType.getIsReward()) {
                redeemGiftButton.setVisibility(View.VISIBLE);
            } else {
                redeemGiftButton.setVisibility(View.GONE);
            }
        } else {
            redeemGiftButton.setVisibility(View.GONE);
        }
        // The permission check runs last, so without permission 16 for this order type the button
        // is hidden even for reward members.
        if (!PermissionChecker.hasPermission(this.getOrderType(), 16)) {
            redeemGiftButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reprices and recalculates every line, not just the one changed.
     */
    public void onItemModified(OrderItem orderItem) {
        refreshMemberPrice();
        if (dualPane) {
            updateOrderFragment();
        }
        OrderPrinter.show(this, featureFlags, order);
    }

    /**
     * Refresh member price.
     */
    private void refreshMemberPrice() {
        // The order matters: promotions, then member prices, then clearing member prices when the
        // feature is off, and totals last so they reflect the final prices.
        ListUtils.applyPromotions(promotionDiscounts, memberPriceEnabled, getOrderingItems());
        OrderItemDiscounts.applyMemberPrice(memberPriceEnabled, order, getOrderingItems(),
                getString(R.string.lbMemberPrice));

        if (!memberPriceEnabled) {
            OrderItemListUtils.clearMemberPrice(getOrderingItems());
        }
        OrderCalculator.calculate(order, getOrderingItems());
    }

    /**
     * An empty cart only shows a toast. Otherwise the cart becomes the order's lines, discounts
     * are applied and the presenter holds the order, with a note only when the settings ask for
     * one.
     */
    void placeOrder() {
        if (getOrderingItems().size() != 0) {
            if (featureFlags.isAskHoldNote()) {
                showKeepOrderDialog();
            } else {
                order.setOrderItems(getOrderingItems());
                OrderItemDiscounts.applyDiscounts(order, order.getOrderItems());
                presenter.holdOrder(order, null, accountSession.getAccount());
            }
        } else {
            Toast.makeText(this, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
        }
    }

    public POSPrinterSetting getReceiptPrinter() {
        return receiptPrinter;
    }

    /**
     * Prints the sent lines (getOrderItems2), not the cart.
     */
    void printOrder(boolean isResend) {
        if (getOrderItems2().isEmpty()) {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        } else {
            printItems(order, getOrderItems2(), isResend);
        }
    }

    void printReceipt() {
        if (!getOrderItems2().isEmpty()) {
            if (receiptPrinter.isEnable()) {
                // A clone carries the receipt flag and end time, so the live order is left
                // unchanged. Its totals are recalculated over the sent lines before printing with
                // print type 1.
                Order o = order.clone();
                o.setPrintReceipt(true);
                o.setEndTime(DateUtil.getCurrentTime());
                OrderCalculator.calculate(o, getOrderItems2());
                presenter.print(o, getOrderItems2(), 1, false);
            } else {
                Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        }

    }

    public void updateOrderSummary(Map<String, Object> result) {
        orderFragment.updateOrdering(result);
    }

    public void updateOrderItems(Order order, List<OrderItem> orderItems) {
        orderFragment.setOrderedItems(order, orderItems);
    }

    public void refreshOrderSummary(Order order, List<OrderItem> orderItems) {
        orderFragment.showOrderItems(order, orderItems);
    }

    public void updatePaymentState(Map<String, Object> result) {
        orderFragment.refreshOrdered(result);
    }

    public void onPaymentResult(Map<String, Object> result) {
        this.orderFragment.setOrderedDetails(result);
    }

    /**
     * Needs at least one item printer. A resend uses print type 6 and a first send type 5.
     */
    public void printItems(Order order, List<OrderItem> items, boolean resend) {
        if (!itemPrinters.isEmpty()) {
            if (resend) {
                presenter.print(order, items, 6, true);
            } else {
                presenter.print(order, items, 5, true);
            }
        } else {
            Toast.makeText(this, R.string.msgNoItemPrinter, Toast.LENGTH_LONG).show();
        }
    }

    public void showCustomerPicker(List<Customer> customers, Customer customer) {
        CustomerSelectDialog dialog = new CustomerSelectDialog(this, order, customers, customer);
        // The result value is not read; submitOrder works from this.order, the same object the
        // dialog was given.
        dialog.setResultListener(new BaseConfirmDialog.OnDialogResultListener<Order>() {
            @Override
            public void onResult(Order confirmResult) {
                submitOrder();
            }
        });
        dialog.show();
    }

    /**
     * Show keep order dialog.
     */
    void showKeepOrderDialog() {
        final KeepOrderDialog dialog = new KeepOrderDialog(this);
        dialog.setTitle(R.string.btnKeep);
        // The text entered becomes the hold note passed to holdOrder; the rest matches
        // placeOrder's path without a note.
        dialog.setResultListener(new BaseDialog2.OnFloatResultListener<String>() {
            @Override
            public void onResult(String resultItem) {
                order.setOrderItems(getOrderingItems());
                OrderItemDiscounts.applyDiscounts(order, order.getOrderItems());
                presenter.holdOrder(order, resultItem, accountSession.getAccount());
            }
        });
        dialog.show();
    }

    void showItemSelection() {
        // The selected lines are reprinted; the course map lets the dialog group lines by course.
        final OrderHoldDialog dialog = new OrderHoldDialog(this, order, courses);
        dialog.setResultListener(new BaseDialog2.OnFloatResultListener<List<OrderItem>>() {
            @Override
            public void onResult(List<OrderItem> selectedItems) {
                presenter.reprintItems(order, selectedItems);
            }
        });
        dialog.show();
    }

    public void hideOrderPanel() {
        this.orderInputFragment.onOrderUpdated();
    }

    /**
     * Refresh the order list in order fragment.
     */
    public void refreshOrderList() {
        this.orderFragment.switchToOrdered();
    }

    /**
     * This and the forwarding methods above call orderFragment directly, so an order tab must
     * already be attached.
     */
    public void refreshCart() {
        this.orderFragment.refreshOrdering();
    }

    /**
     * In one pane the entry pane is not rebuilt, because it may not be the fragment on screen.
     */
    public void refreshRightFragment() {
        if (dualPane) {
            showRightFragment();
        }
    }

    /**
     * Unlike the forwarders above, these two do nothing when no order tab has attached.
     */
    void refreshOrderFragmentIfPresent() {
        if (orderFragment != null) {
            orderFragment.refreshCurrent();
        }
    }

    void updateOrderFragment() {
        if (orderFragment != null) {
            orderFragment.refreshItems();
        }
    }

    /**
     * Needs an entry pane attached; the popup is anchored to the given view.
     */
    void showSearch(View view) {
        orderInputFragment.showSearchPopup(view);
    }

    public void onNoteAdded(Map<String, Object> result) {

    }

    public void onPaymentSuccess(Map<String, Object> result) {
    }

    public void onReceiptPrinted(Map<String, Object> result) {

    }

    public void onPaymentAdded(Map<String, Object> result, PaymentDialogData data, boolean printReceipt) {

    }

    public void onHoldSaved(Map<String, Object> result) {
    }

    public void showOrderHolds(Map<String, Object> result) {
        // serviceData is cast without checking, so the presenter must put a List of OrderHold
        // there.
        List<OrderHold> holds = (List<OrderHold>) result.get("serviceData");
        if (holds.size() > 0) {
            final OrderHoldListDialog dialog = new OrderHoldListDialog(this, holds,
                    getOrderingItems().size() == 0 ? false : true);
            dialog.setOnHoldDeleteListener(new OrderHoldListDialog.OnHoldDeleteListener() {
                @Override
                public void onDelete(long id) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(BaseOrderActivity.this);
                    confirmDialog.setMessageText(getString(R.string.msgConfirmDelete));
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The hold is deleted only after a second confirmation.
                            presenter.deleteOrderHold(id);
                        }
                    });
                    confirmDialog.showDialog();
                }
            });
            dialog.setOnHoldSelectListener(new OrderHoldListDialog.OnHoldSelectListener() {
                @Override
                public void onSelect(OrderHold hold) {
                    // Loading is asynchronous; the presenter's result comes back through
                    // restoreOrderHold.
                    presenter.loadOrderHold(hold);
                }
            });
            dialog.show();
        } else {
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    public void onOrderHoldLoaded(Map<String, Object> result) {
    }

    public void restoreOrderHold(Map<String, Object> result, OrderHold select) {
        List<OrderItem> items = (List<OrderItem>) result.get("serviceData");
        // The hold's lines replace the cart instead of being added to it.
        this.getOrderingItems().clear();
        this.getOrderingItems().addAll(items);
        Customer customer = select.getCustomer();
        // A hold without a customer keeps the order's current customer.
        if (customer != null) {
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
            order.setCustomer(customer);
            refreshCustomerName();
        }
        saveAndRefresh();
    }

    /**
     * Check whether all items are not gift
     *
     * @return true if there is no gift item, ignoring items with status 1
     */
    public boolean allItemsNonGift() {
        boolean noGift = true;
        // Checks the sent lines (getOrderItems), not the cart, and stops at the first gift line
        // whose status is not 1.
        for (OrderItem oi : order.getOrderItems()) {

            if (oi.isGift() && oi.getStatus() != 1) {
                noGift = false;
                break;
            }
        }
        return noGift;
    }

    public void onCashierChanged() {

    }

    public void updateOrderItem(Map<String, Object> result, OrderItem orderItem) {
        orderFragment.updateOrderedItem(result, orderItem);
    }

    public void updateItemRecord(Map<String, Object> result, OrderItem orderItem) {
        orderFragment.refreshOrderedItem(result, orderItem);
    }

    public void onSplitBill(Map<String, Object> result) {

    }

    public void setSearchVisible(boolean isVisible) {
        if (isVisible) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }

    public void showItemNote(OrderItem item) {
        TakeOrderKitchenNoteDialog dialog = new TakeOrderKitchenNoteDialog();
        // The activity's shared arguments bundle carries the line under bundleOrderItem, so the
        // dialog also receives the order extras. The listener only refreshes the order pane.
        arguments.putParcelable("bundleOrderItem", item);
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setOnNoteChangedListener(new OrderItemNoteDialog.OnNoteChangedListener() {

            @Override
            public void onNoteChanged() {
                updateOrderFragment();
            }
        });
    }

    public void showItemDiscount(OrderItem item) {
        ModifierDialogFragment dialog = new ModifierDialogFragment();
        // Same pattern as showItemNote, for the price dialog; a price change refreshes only the
        // order pane.
        arguments.putParcelable("bundleOrderItem", item);
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setOnPriceChangedListener(new OrderItemPriceDialog.OnPriceChangedListener() {

            @Override
            public void onPriceChanged() {
                updateOrderFragment();
            }
        });
    }

    /**
     * Deleting recalculates totals only; it does not reapply promotions or member prices as
     * onItemRecalculated does.
     */
    public void onItemDeleted(OrderItem item) {
        OrderCalculator.calculate(order, getOrderingItems());
        updateOrderFragment();
        refreshRightFragment();
        OrderPrinter.show(this, featureFlags, order);
    }

    public void onItemRecalculated(OrderItem item) {
        refreshMemberPrice();
        refreshOrderFragmentIfPresent();
        refreshRightFragment();
        OrderPrinter.show(this, featureFlags, order);
    }

    void showResendDialog() {
        List<OrderItem> items = new ArrayList<>();

        for (OrderItem oi : getOrderItems2()) {
            // Only lines with status 0, 2, 6 or 7 can be resent.
            if (oi.getStatus() == 0
                    || oi.getStatus() == 6
                    || oi.getStatus() == 7
                    || oi.getStatus() == 2) {
                // Clones get status 0 so the dialog works on copies, and the order's own lines
                // keep their status.
                OrderItem copy = oi.clone();
                copy.setStatus(0);
                items.add(copy);
            }
        }

        ResendItemsDialog dialog = new ResendItemsDialog(this, items);
        dialog.setResultListener(new BaseDialog2.OnFloatResultListener<List<OrderItem>>() {

            @Override
            public void onResult(List<OrderItem> resultItem) {
                presenter.reprintItems(order, resultItem);
            }
        });

        dialog.show();
    }

    public void onRedeemGifts(Map<String, Object> result) {
        // memberGifts must already be set by onGiftsLoaded, which requests these reward orders.
        List<Order> orderList = (List<Order>) result.get("serviceData");
        List<OrderItem> orderItems = order.getOrderingItems();
        showGiftRedeemDialog(memberGifts, orderItems, orderList);
    }

    public void onGiftsLoaded(List<MemberGift> gifts) {
        this.memberGifts = gifts;
        // Reward orders are requested only when the customer has gifts; otherwise the user is told
        // there are none.
        if (gifts.size() > 0) {
            presenter.loadRewardOrders(order.getCustomer());
        } else {
            MessageDialog dialog = new ConfirmDialog2(this);
            dialog.setMessageId(R.string.msgGiftNotification);
            dialog.showDialog();
        }
    }

    /**
     * The line is filled in from the item before it joins the cart. onOrderItemChanged refreshes
     * views and the display without recalculating totals.
     */
    public void addOrderItem(Item item, OrderItem orderItem) {
        ListUtils.setupOrderItem(orderItem, item);
        getOrderingItems().add(orderItem);
        onOrderItemChanged(orderItem);
    }

    private void onOrderItemChanged(OrderItem orderItem) {
        updateOrderFragment();
        refreshRightFragment();
        OrderPrinter.show(this, featureFlags, order);
    }

    void cancelOrder() {
        List<Note> noteList = presenter.getNotes();
        // The chosen or typed reason is stored on the order with the signed-in account as the one
        // cancelling, and status 2 is set before the presenter is called.
        final CancelOrderDialog dialog = new CancelOrderDialog(this, null, noteList);
        dialog.setTitle(R.string.titleCancelOrder);
        dialog.setResultListener(new BaseDialog2.OnFloatResultListener<String>() {
            @Override
            public void onResult(String resultItem) {
                order.setCashierName(accountSession.getAccount());
                order.setCancelPerson(order.getCashierName());
                order.setCancelReason(resultItem);
                order.setStatus(2);
                presenter.cancelOrder(order);
            }
        });
        dialog.show();
    }

    /**
     * The entry pane is pushed onto the back stack, so handleBack can pop back to the order tab
     * and set ordered to true again.
     */
    public void showOrderInputFragment() {
        ordered = false;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        BaseFragment2 rightFragment;
        if (touchLayout) {
            rightFragment = new OrderTouchFragment();
        } else {
            rightFragment = new OrderMenuFragment();
        }
        rightFragment.setOrderActivity(this);
        ft.replace(R.id.rightFragment, rightFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void onOrderSaved(Map<String, Object> result) {
        ordered = true;
        // The presenter's saved copy replaces the order, and the screen restarts on it in ordered
        // mode.
        this.order = (Order) result.get("serviceData");
        finish();
        OrderActions.startOrderActivity(this, order, true);
    }

    public void onOrderChanged(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        Toast.makeText(this, R.string.msgChangeSuccess, Toast.LENGTH_LONG).show();
    }

    /**
     * Show the order list fragment.
     */
    public void showOrderList() {
        // Pushes a new order tab over the entry pane; back pops it and leaves ordered false.
        ordered = false;
        OrderTabFragment fragment = new OrderTabFragment();
        fragment.setOrderActivity(this);
        fragment.setArguments(arguments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.rightFragment, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    void modifyPersonNum() {
        int personNum = order.getPersonNum();
        final PersonNumDialog dialog = new PersonNumDialog(this, "" + personNum);
        dialog.setTitle(R.string.titleModifyPersonNum);
        dialog.setResultListener(new BaseConfirmDialog.OnDialogResultListener<String>() {

            @Override
            public void onResult(String strNum) {
                // A saved order is updated, recalculated over its sent lines and stored by the
                // presenter. An unsaved one only keeps the number until it is saved.
                int personNum = BoolFormatter.toInt(strNum);
                // Check if order is saved.
                if (order.getId() > 0) {
                    // Only update if order is saved.
                    getOrder().setPersonNum(personNum);
                    OrderCalculator.calculate(getOrder(), getOrder().getOrderItems());
                    presenter.updatePersonNum(getOrder());
                } else {
                    order.setPersonNum(personNum);
                }
            }
        });
        dialog.show();
    }

    public Map<Integer, Course> getCourses() {
        return this.courses;
    }

    protected abstract void showPopupMenu(ImageButton moreButton);

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    /**
     * A null customer means the lookup found nothing, and the entry pane says so. Otherwise the
     * customer fields are copied onto the order and submitted, and the barcode field is reset.
     */
    public void setCustomer(Customer customer) {
        if (customer != null) {
            order.setCustomer(customer);
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
            order.setCustomerPhone(customer.getTel());
            order.setOrderMemberType(customer.getMemberTypeId());
            submitOrder();
            orderInputFragment.resetBarcodeInput();
        } else {
            orderInputFragment.showItemNotFound();
        }
    }

    public boolean isOrdered() {
        return ordered;
    }

    /**
     * The order's sent lines, as opposed to getOrderingItems, which returns the cart still being
     * entered.
     */
    public List<OrderItem> getOrderItems2() {
        return order.getOrderItems();
    }

    public List<OrderItem> getOrderingItems() {
        return order.getOrderingItems();
    }

    public int getOrderType() {
        return order.getOrderType();
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrdered(boolean isOrdered) {
        this.ordered = isOrdered;
    }

    public boolean isMemberPriceMode() {
        return memberPriceMode;
    }

    public List<POSPrinterSetting> getItemPrinters() {
        return itemPrinters;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public boolean isTouchLayout() {
        return touchLayout;
    }

    public boolean isDualPane() {
        return dualPane;
    }

    public void changeOrderType() {
        // Routes by the order's own type: 1 goes to the order list, 8 to the other-orders screen,
        // and anything else to the main screen. The toast still shows after finish.
        if (order.getOrderType() == 1) {
            OrderActions.startOrderListActivity(this, featureFlags.getTakeOrderMode());
        } else if (order.getOrderType() == 8) {
            OrderActions.startOtherOrderActivity(this);
        } else {
            OrderActions.startMainActivity(this);
        }
        finish();
        Toast.makeText(this, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
    }

    public void onOrderDeleted(Map<String, Object> result) {

    }

    void showErrorMessage(int msgId) {
        MessageDialog dialog = new ConfirmDialog2(this);
        dialog.setMessageId(msgId);
        dialog.showDialog();
    }


    // Members the subclasses and the order panes call.

    /** The order and customer panels of the layout; a quick sale hides them. */
    View orderPanel;
    View customerPanel;
    /** A quick sale (bundleQuickSale) keeps no orders and takes no customer. */
    boolean isQuickSale;

    /**
     * setContentView triggers this, so these views and the quick sale flag are set before
     * initActivity continues. A layout without one of the ids leaves that field null.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        orderPanel = findViewById(R.id.layoutOrderPanel);
        customerPanel = findViewById(R.id.layoutCustomer);
        isQuickSale = getIntent().getBooleanExtra("bundleQuickSale", false);
        orderingPanel = findViewById(R.id.layoutOrdering);
        orderTypePanel = findViewById(R.id.layoutOrderType);
    }

    /** The cart (the lines being entered); on a sent order (restaurant screens) its sent lines. */
    public List<OrderItem> getOrderItems() {
        // Lists are chosen by mode: with ordered set it returns the sent lines, otherwise the
        // cart.
        return ordered ? getOrderItems2() : getOrderingItems();
    }

    public Customer getCustomer() {
        return order.getCustomer();
    }

    public boolean isRemoteLookup() {
        return featureFlags.isRemoteLookup();
    }

    /** Single pane: the item pane and the cart take turns in the right frame. */
    public void setSinglePane(boolean singlePane) {
        // Changes only the flag; frames already on screen are not rebuilt.
        dualPane = !singlePane;
    }

    /** The take-order button of a single pane: the cart replaces the item pane. */
    public void takeOrder() {
        showOrderList();
    }

    /** A pane added a line: promotions, member prices and totals are worked out again. */
    public void onItemAdded(OrderItem orderItem) {
        // onItemModified updates the order tab only in two panes; the second call also covers an
        // order tab attached in one pane.
        onItemModified(orderItem);
        updateOrderFragment();
    }

    public OrderEndDayPresenter getRetailManager() {
        return presenter;
    }

    /** Shows the order on the customer display. */
    void refreshDisplay() {
        OrderPrinter.show(this, featureFlags, order);
    }

    /** Home and logout: back to the login screen, closing the screens above it. */
    void exitToHome() {
        // OrderActions opens the login flow; finish closes this screen too.
        OrderActions.onTimeout(this);
        finish();
    }

    // Callbacks of the restaurant order screens; the screens that use them override them.

    /** The tables an order can move to (serviceData, a List of Table). */
    public void onCustomerSaved(Map<String, Object> result) {
    }

    /** The tables of a transfer request (serviceStatus, serviceData). */
    public void onTableTransferResult(Map<String, Object> result) {
    }

    /** The order moved to its new table (serviceData). */
    public void onOrderTransferred(Map<String, Object> result) {
    }

    /** The bar of the lines being entered, and the order type bar (dine-in screen). */
    View orderingPanel;
    View orderTypePanel;

    /** The order's panes and the customer display show the order again. */
    void refreshOrder() {
        // Totals are recalculated before the pane and display are refreshed, so both show the new
        // amounts.
        OrderCalculator.calculate(order, getOrderingItems());
        refreshOrderFragmentIfPresent();
        refreshDisplay();
    }

    /** The lines being entered and the totals after a dialog changed them. */
    void refreshOrderingList() {
        refreshOrder();
    }

    void refreshAmount() {
        // Recalculates totals only; callers redraw the views themselves.
        OrderCalculator.calculate(order, getOrderingItems());
    }

    /** The screen's title and panes for the current order. */
    void refreshOrderView() {
        // A table name becomes the title; without one the title is left as it was.
        if (order.getTableName() != null) {
            setTitle(order.getTableName());
        }
        refreshOrder();
    }

    /** The sent lines of the order. */
    void refreshOrderedView() {
        refreshOrderFragmentIfPresent();
    }

    /** After the order is sent, while its new lines are still the cart (getOrderItems): the kitchen gets them. */
    public void sendToKitchen() {
    }

    public void onTransferOrderResult(Map<String, Object> result) {
    }

    public void onOrdersLoaded(Map<String, Object> result) {
    }

    /**
     * The presenter's table list is passed on to showTransferTable, which screens offering
     * transfers override.
     */
    public void onTableListLoaded(Map<String, Object> result) {
        showTransferTable(result);
    }

    public void onSplitOrdersLoaded(Map<String, Object> result, dialog.SplitOrderDialog splitDialog, boolean again) {
    }

    public void onTransferTableSuccess(Map<String, Object> result) {
    }

    public void onOrderUpdated(Map<String, Object> result) {
    }

    public void onWaiterChanged(Map<String, Object> result) {
    }

    /** The restaurant cart pane's Pay goes straight to payment (else it sends the lines first). */
    public boolean canPayDirectly() {
        return true;
    }

    /** The restaurant cart pane skips its totals while this is true. */
    public boolean shouldSkipSummary() {
        return false;
    }

    /** A paid order (status 1) is only shown. */
    public boolean isReadOnly() {
        // Only status 1 makes the order read-only.
        return order.getStatus() == 1;
    }

    /** Whether the order has changes not sent yet (asked about on leaving). */
    public void setChanged(boolean changed) {
        dirty = changed;
    }

    /** Add to a sent order: its screen again, taking new lines. */
    public void addOrder() {
        // The order is reopened on the take-order screen for new lines, and this screen closes.
        OrderActions.startOrderTake(this, order, false);
        finish();
    }

    /** The open orders a sent line can move to (the restaurant cart pane asks which). */
    public void showOrdersForItem(Map<String, Object> result, OrderItem item) {
        orderFragment.showOrdersForItem(result, item);
    }

    // Members of the quick service screen.

    /** Restricted mode (no holds, no customer); off. */
    boolean isRestricted;

    /** Shows the order's customer; screens with their own customer button override it. */
    protected void refreshCustomerName() {
        updateCustomerViews();
    }

    /** The free tables the order can move to ("serviceData"); screens that offer it override this. */
    public void showTransferTable(Map<String, Object> map) {
    }

    void showTableMenu(View view) {
        // Asks for tables the order's table can move to; the answer arrives through
        // onTableListLoaded.
        presenter.loadTransferTables(order.getTableId(), accountSession.getAccount());
    }

    /** The customer can change until the order is sent. */
    boolean canChooseCustomer() {
        // False as soon as the order is in ordered mode.
        return !ordered;
    }

    /** The order type, whose role permission bits the screen checks. */
    int getUserPermission() {
        // The order type is returned, not a user role; PermissionChecker takes it together with a
        // permission number, as updateCustomerViews does.
        return getOrderType();
    }

    void keepOrder() {
        showKeepOrderDialog();
    }

    void refreshCustomer(List<Customer> customers, Customer customer) {
        // The list is stored first, then setCustomer runs, and a null customer there reports an
        // item not found.
        setCustomers(customers);
        setCustomer(customer);
    }

    /** The discount of the last line entered. */
    void showDiscount() {
        List<OrderItem> items = getOrderingItems();
        // Opens the price dialog for the newest cart line; an empty cart opens nothing.
        if (!items.isEmpty()) {
            showItemDiscount(items.get(items.size() - 1));
        }
    }

    void showPayment() {
        OrderActions.openPayment(this, order);
    }

    void showMessage(int msgId) {
        showErrorMessage(msgId);
    }

    void updateOrderList() {
        refreshOrderList();
    }

    void logout() {
        exitToHome();
    }

    /** Called by the older order screen before it dispatches a menu item; nothing to prepare. */
    void beforeMenuItemClick(MenuItem item) {
    }

    /** Logs the menu item chosen (older quick service screen). */
    void recordMenuItem(MenuItem item) {
        // Logs at debug level under this class name, with the item's title.
        android.util.Log.d("BaseOrderActivity", "menu " + item.getTitle());
    }
}
