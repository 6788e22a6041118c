/*
 * Order-taking screen for one order, driven from a bottom button bar, a "more" popup menu and the
 * options menu, all of which funnel into the same handlers. Views are bound in initViews, then
 * refreshViewState and updateMenuItems hide buttons and prune menu entries according to whether
 * the order is already ordered, its order type, the printers and the FeatureGate codes. User
 * actions either open dialogs that edit the ordering items or call the presenter. The presenter
 * answers through the on...Loaded and on...Result callbacks, which usually replace order with the
 * returned order, refresh the views and sync the items through OrderActions.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.db.seed.ClickAction;
import app.db.seed.OrderActions;
import b2.OrderItemUtils;
import b2.FeatureGate;
import util.MessageUtil;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Table;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dialog.ConfirmDialog;
import j1.DialogListeners;
import dialog.MessageDialog;

import mail.EmailSender;

import common.Clock;

import app.dialog.BaseDialog;
import app.dialog.SelectOrderDialog;
import dialog.SelectItemDialog;
import dialog.ChooseOrderDialog;
import dialog.EditItemsDialog;
import dialog.CheckItemsDialog;
import dialog.TableSelectDialog;
import dialog.HoldItemsDialog;
import picker.ItemPicker;
import dialog.SplitOrderDialog;

import presenter.OrderEndDayPresenter;
import app.core.OrderItemDiscounts;

/**
 * Order-taking screen for one order. It serves the bottom button bar, the "more" popup menu and
 * the options menu, and replaces order whenever the presenter returns an updated order.
 */
public class TakeOrderActivity extends BaseOrderActivity implements PopupMenu.OnMenuItemClickListener {

	/**
	 * Bottom-bar buttons, assigned in initViews; they stay null until initViews runs, so
	 * refreshViewState and updateMenuItems must not be called before it.
	 */
	private Button payExactlyButton, changeWaiterButton, clearButton;
	private Button customerButton, redeemGiftButton, printReceiptButton;
	private ImageButton searchButton, moreButton, backButton, personNumButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// order, featureFlags and presenter are read only after initActivity has been called with
		// this screen's layout.
		super.initActivity(savedInstanceState, R.layout.activity_op_order_take);
		// Loads customers at once only when all four hold: no customer name, an unsaved order (id
		// 0), order type 3 and the auto-choose-customer flag on.
		if (TextUtils.isEmpty(order.getCustomerName())
				&& order.getId() == 0 && order.getOrderType() == 3
				&& featureFlags.isAutoChooseCustomer()) {
			presenter.loadCustomers();
		}
		// initViews must run first because refreshViewState dereferences the button fields it
		// assigns.
		initViews();
		refreshViewState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated here; selected option items still reach onMenuItemClick through
		// onOptionsItemSelected.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Options-menu items and popup-menu items share one dispatcher, so each id behaves the
		// same from either menu.
		onMenuItemClick(item);
		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// beforeMenuItemClick runs for every item, including ids the switch below does not handle.
		beforeMenuItemClick(item);
		// Handle action buttons
		switch (item.getItemId()) {
			case R.id.menuCustomer:
				// Same customer gate as the customer button in onClick: a refusal shows
				// msgIsChooseCustomer instead of loading.
				if (canChooseCustomer()) {
					presenter.loadCustomers();
				} else {
					Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
				}
				return true;
			case R.id.menuNewOrder:
				startNewOrder();
				return true;
			case R.id.menuWaiter:
				presenter.changeWaiter();
				return true;
			case R.id.menuSplit:
				splitOrder();
				return true;
			case android.R.id.home:
				handleBack();
				return true;
			case R.id.menuTransfer:
				transferOrder();
				return true;
			case R.id.menuSearch:
				showSearch(findViewById(R.id.menuSearch));
				return true;
			case R.id.menuBarcode:
				scanBarcode();
				return true;
			case R.id.menuClear:
				// Empties only the ordering items, not the saved order items, and then saves and
				// refreshes.
				getOrderingItems().clear();
				saveAndRefresh();
				return true;
			case R.id.menuPrintKitchen:
				printOrder(false);
				return true;
			case R.id.menuPrintOrder:
				printOrderItems();
				return true;
			case R.id.menuPersonNum:
				modifyPersonNum();
				return true;
			case R.id.menuFire:
				showResendDialog();
				return true;
			case R.id.menuPrintReceipt:
				printReceipt();
				return true;
			case R.id.menuVoid:
				cancelOrder();
				return true;
			case R.id.menuHold:
				holdOrderItems();
				return true;
			case R.id.menuKeep:
				// Keeping needs at least one ordering item; with the prompt flag off, the ordering
				// items become the order's items, discounts are applied to them and the order is
				// held with a null second argument.
				if (getOrderingItems().size() != 0) {
					if (featureFlags.isKeepOrderPrompt()){
						showKeepOrderDialog();
					} else {
						order.setOrderItems(getOrderingItems());
						OrderItemDiscounts.applyDiscounts(order, order.getOrderItems());
						presenter.holdOrder(order, null, accountSession.getAccount());
					}
				} else {
					Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
				}
				return true;
			case R.id.menuRetrieve:
				presenter.retrieveOrder();
				return true;
			case R.id.menuUnhold:
				unholdOrderItems();
				return true;
			case R.id.menuCombine:
				if (canChooseCustomer()) {
					combineOrders();
				} else {
					Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
				}
				return true;
			case R.id.menuRedeem:
				presenter.loadMemberGifts();
				return true;
			case R.id.menuShowTime:
				// Toggles the stored "prefShowOrderItemTime" preference, then refreshes the
				// fragment so item times appear or vanish at once.
				featureFlags.putBoolean("prefShowOrderItemTime", !featureFlags.isShowOrderItemTime());
				orderFragment.refresh();
				return true;
			case R.id.menuCourse:
				showCourseDialog();
				return true;
			case R.id.menuCourseStatus:
				showItemSelection();
				return true;
			case R.id.menuNotifyPayment:
				presenter.notifyPayment(order);
				return true;
			case R.id.menuKdsTime:
				presenter.updateKdsTime(order);
				return true;
			default:
				break;
		}
		// Unknown ids also report the click as handled.
		return true;
	}

	/**
	 * initialize the views.
	 */
	private void initViews() {
		LinearLayout layoutMenu = findViewById(R.id.layoutMenu);
		// The button bar is inflated into layoutMenu before the findViewById calls, which would
		// otherwise return null for these ids.
		LayoutInflater.from(this).inflate(R.layout.inc_menu_take_order, layoutMenu, true);
		payExactlyButton = findViewById(R.id.menu_pay_exactly);
		customerButton = findViewById(R.id.menu_customer);
		changeWaiterButton = findViewById(R.id.menu_change_waiter);
		printReceiptButton = findViewById(R.id.menu_print_receipt);
		clearButton = findViewById(R.id.menu_clear);
		redeemGiftButton = findViewById(R.id.menu_redeemGift);
		searchButton = findViewById(R.id.menu_search);
		moreButton = findViewById(R.id.menu_more);
		backButton = findViewById(R.id.menu_back);
		personNumButton = findViewById(R.id.menu_personNum);

		// The activity is the listener for these buttons; onClick tells them apart by reference.
		redeemGiftButton.setOnClickListener(this);
		customerButton.setOnClickListener(this);
		changeWaiterButton.setOnClickListener(this);
		printReceiptButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		personNumButton.setOnClickListener(this);

		// Pay-exactly uses a ClickAction with onSingleClick instead of the shared onClick, and
		// refuses an order with no order items.
		payExactlyButton.setOnClickListener(new ClickAction() {
			@Override
			public void onSingleClick() {
				if (getOrderItems().size() == 0) {
					TakeOrderActivity.this.showMessage(R.string.msgOrderEmpty);
				} else {
					orderFragment.payExactly(order);
				}
			}
		});
	}

	/**
	 * Refresh the buttons and menu items for the current order.
	 */
	private void refreshViewState() {
		// Passing null updates only the buttons; menu pruning happens when the popup is built.
		updateMenuItems(null);
		changeWaiterButton.setText(order.getWaiterName());
		// An ordered screen hides only Clear; an ordering screen hides pay-exactly, print-receipt
		// and change-waiter, and also the more button for order type 3.
		if (ordered) {
			clearButton.setVisibility(View.GONE);
		} else {
			payExactlyButton.setVisibility(View.GONE);
			printReceiptButton.setVisibility(View.GONE);
			changeWaiterButton.setVisibility(View.GONE);
			if (order.getOrderType() == 3) {
				moreButton.setVisibility(View.GONE);
			}
		}
		updateCustomerViews();
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every view, then the buttons below are matched by identity;
		// each mirrors a menu action.
		super.onClick(v);
		if (v == customerButton) {
			if (canChooseCustomer()) {
				presenter.loadCustomers();
			} else {
				Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
			}
		} else if (v == redeemGiftButton) {
			presenter.loadMemberGifts();
		} else if (v == changeWaiterButton) {
			presenter.changeWaiter();
		} else if (v == printReceiptButton) {
			printReceipt();
		} else if (v == personNumButton) {
			modifyPersonNum();
		} else if (v == clearButton) {
			getOrderingItems().clear();
			saveAndRefresh();
		} else if (v == searchButton) {
			showSearch(v);
		} else if (v == moreButton) {
			showPopupMenu(moreButton);
		} else if (v == backButton) {
			handleBack();
		}
	}

	@Override
	public void onOrdersLoaded(Map<String, Object> result) {
		// The list is filtered in place, so the result map's list loses its type 2 orders too.
		List<Order> list = (List<Order>) result.get("serviceData");
		// exclude orders of type 2
		Iterator<Order> iterator = list.iterator();
		while (iterator.hasNext()) {
			Order order = iterator.next();
			if (order.getOrderType() == 2) {
				iterator.remove();
			}
		}
		// With no eligible orders left an empty-message dialog is shown instead of the selector.
		if (list.size() == 0) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(R.string.empty);
			dialog.show();
		} else {
			SelectOrderDialog dialog = new SelectOrderDialog(this, list, true);
			dialog.setTitle(R.string.titleSelectOrder);
			dialog.setOnSelectListener(new BaseDialog.OnResultListener<Order>() {

				@Override
				public void onResult(Order item) {
					Order transferToOrder = (Order) item;
					// Kitchen barcodes of the current items are cleared before the same item
					// objects are appended to the chosen order, whose totals are then recalculated
					// before the presenter combines the two orders.
					for (OrderItem orderItem : order.getOrderItems()) {
						orderItem.setKitchenBarcode("");
					}
					transferToOrder.getOrderItems().addAll(order.getOrderItems());
					OrderItemUtils.calculateOrder(transferToOrder, transferToOrder.getOrderItems());
					presenter.combineOrders(order, transferToOrder,
							TakeOrderActivity.this.accountSession.getAccount());
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onTransferOrderResult(Map<String, Object> result) {
		// The new order replaces order first, so the notification carries the transferred
		// order's items.
		this.order = (Order) result.get("serviceData");

		Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();

		setTitle(this.order.getTableName());
		refreshOrderView();
		// Syncs the items of the order returned by the transfer.
		OrderActions.syncOrderItems(this, this.order.getOrderItems());
	}

	@Override
	public void onTableListLoaded(Map<String, Object> result) {
		List<Table> tables = (List<Table>) result.get("serviceData");
		showTransferTableDialog(tables);
	}

	@Override
	public void onTransferTableSuccess(
			Map<String, Object> result) {
		// Runs before the assignment below, so it syncs the items of the order as it stood before
		// the result replaced it.
		OrderActions.syncOrderItems(this, this.order.getOrderItems());
		this.order = (Order) result.get("serviceData");
		Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();

		setTitle(this.order.getTableName());
		refreshOrderView();
	}

	@Override
	public void onOrderUpdated(Map<String, Object> result) {
		// The returned order replaces the local one, and the customer label and ordered list are
		// redrawn from it.
		order = (Order) result.get("serviceData");
		updateCustomerViews();
		refreshOrderedView();
	}

	@Override
	public void sendToKitchen() {
		final List<OrderItem> submittedItems = getOrderItems();
		// With auto kitchen printing on and at least one item printer, each submitted item gets
		// status 1 and is printed with mode 4; syncing and returning to the main screen happen in
		// both cases.
		if (featureFlags.isAutoPrintKitchen() && !itemPrinters.isEmpty()) {
			for (OrderItem item : submittedItems) {
                item.setStatus(1);
            }
			OrderActions.printOrderItems(this, order, submittedItems, 4, false);
		}
		OrderActions.syncOrderItems(this, submittedItems);
		OrderActions.returnToMain(this);
	}

	@Override
	public void onSplitOrdersLoaded(Map<String, Object> result, SplitOrderDialog splitDialog, boolean findOrder) {
		List<Order> orderList = (List<Order>) result.get("serviceData");
		// findOrder picks between trying to keep the current order (resolveOrderSelection) and
		// asking the user directly (showOrderChooser).
		if (findOrder) {
			resolveOrderSelection(splitDialog, orderList);
		} else {
			showOrderChooser(splitDialog, orderList);
		}
		// Items of every returned order are collected into one list so that a single sync call
		// covers all of them.
		List<OrderItem> items = new ArrayList<>();
		for (Order order : orderList) {
			items.addAll(order.getOrderItems());
		}
		OrderActions.syncOrderItems(this, items);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			// Request 7 carries a replacement order in "bundleOrder"; this screen finishes and a
			// new take-order screen opens with it and the same ordered flag.
			if (requestCode == 7) {
				order = intent.getExtras().getParcelable("bundleOrder");
				finish();
				OrderActions.startOrderTake(this, order, ordered);
			} else if (requestCode == 6) {
				// Request 6 carries a customer in "bundleCustomer", which is appended to customers
				// and passed to the picker along with the list.
				Customer customer = intent.getExtras().getParcelable("bundleCustomer");
				customers.add(customer);
				showCustomerPicker(customers, customer);
			}
		}
	}


	@Override
	protected void updateCustomerViews() {
		// Label falls back to the generic customer string when the order has no customer name.
		if (!TextUtils.isEmpty(this.order.getCustomerName())) {
			this.customerButton.setText(this.order.getCustomerName());
		} else {
			this.customerButton.setText(getString(R.string.customer));
		}

		Customer mCustomer = this.order.getCustomer();
		if (mCustomer != null) {
			MemberType mMemberType = mCustomer.getMemberType();
			// The redeem button shows only for a customer whose member type exists and reports
			// getIsReward true; a missing customer or member type hides it.
			if ((mMemberType == null) || (!mMemberType.getIsReward())) {
				this.redeemGiftButton.setVisibility(View.GONE);
			} else {
				this.redeemGiftButton.setVisibility(View.VISIBLE);
			}
		} else {
			this.redeemGiftButton.setVisibility(View.GONE);
		}

		// Gate 16 is checked last, so when it is off the button stays hidden even for a reward
		// member.
		if (!FeatureGate.isEnabled(getOrderType(), 16)) {
			this.redeemGiftButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onWaiterChanged(Map<String, Object> result) {
		// The returned order replaces the local one before its waiter name labels the button.
		this.order = ((Order) result.get("serviceData"));
		this.changeWaiterButton.setText(this.order.getWaiterName());
		Toast.makeText(this, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onOrderChanged(Map<String, Object> result) {
		this.order = ((Order) result.get("serviceData"));
		Toast.makeText(this, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
		// The ordered view is redrawn before the new order's items are synced.
		refreshOrderedView();
		OrderActions.syncOrderItems(this, this.order.getOrderItems());
	}

	/**
	 * Start a new order.
	 */
	private void startNewOrder() {
		// The screen finishes before the new order starts from order. An empty order is
		// refused with a message instead.
		List<OrderItem> takeOrderItems = getOrderItems();
		// Uses getOrderItems, so an order whose only items are still in the ordering list counts
		// as empty here.
		if (takeOrderItems.size() == 0) {
			showMessage(R.string.msgOrderEmpty);
		} else {
			finish();
			OrderActions.startSwitchOrder(this, order, this.featureFlags);
		}
	}

	/**
	 * show more menu.
	 *
	 * @param view anchor view
	 */
	@Override
	protected void showPopupMenu(ImageButton view) {
		PopupMenu popupMenu = new PopupMenu(this, view);
		popupMenu.setOnMenuItemClickListener(this);
		MenuInflater inflater = popupMenu.getMenuInflater();
		Menu menu = popupMenu.getMenu();
		// The menu resource depends on ordered; updateMenuItems then removes entries the current
		// state does not allow.
		if (ordered) {
			inflater.inflate(R.menu.menu_btn_take_ordered, menu);
		} else {
			inflater.inflate(R.menu.menu_btn_take_ordering, menu);
		}
		updateMenuItems(popupMenu.getMenu());
		popupMenu.show();
	}

	/**
	 * update menu item visibility.
	 */
	private void updateMenuItems(Menu moreMenu) {
		// Only the popup has the barcode entry removed; with a null menu every removeItem is
		// skipped and only button visibility changes.
		if (moreMenu != null) {
			moreMenu.removeItem(R.id.menuBarcode);
		}
		POSPrinterSetting receiptSetting = receiptPrinter;
		// Receipt printing needs a receipt printer that exists and is enabled plus gate 7;
		// otherwise both the button and the menu entry go.
		if (receiptSetting == null
				|| !receiptSetting.isEnable()
				|| !FeatureGate.isEnabled(getOrderType(), 7)) {
			// Visibilities are only ever set to GONE in this method, so a button hidden once is
			// never shown again by it.
			printReceiptButton.setVisibility(View.GONE);
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuPrintReceipt);
			}
		}

		List<POSPrinterSetting> kitchenSettings = itemPrinters;
		// Kitchen printing needs a non-empty item printer list and gate 8.
		if (kitchenSettings == null
				|| kitchenSettings.isEmpty()
				|| !FeatureGate.isEnabled(getOrderType(),8)) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuPrintKitchen);
			}
		}

		POSPrinterSetting orderSetting = kitchenPrinter;
		// Order printing needs an enabled kitchenPrinter and gate 9, matching the check
		// printOrderItems makes before printing.
		if (orderSetting == null
				|| !orderSetting.isEnable()
				|| !FeatureGate.isEnabled(getOrderType(), 9)) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuPrintOrder);
			}
		}


		/*
		 * void only a saved order without payments.
		 */
		if (order.getId() == 0
				|| !order.getOrderPayments().isEmpty()
				|| !FeatureGate.isEnabled(getOrderType(), 2)) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuVoid);
			}
		}

		// New order is withheld for order type 3 as well as when gate 3 is off.
		if (order.getOrderType() == 3
				|| !FeatureGate.isEnabled(getOrderType(), 3)) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuNewOrder);
			}
		}

		// Split, transfer and combine all disappear once the order has any payment, each also
		// behind its own gate (4, 11 and 15).
		if (!order.getOrderPayments().isEmpty()
				|| !FeatureGate.isEnabled(getOrderType(), 4)) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuSplit);
			}
		}

		if (!order.getOrderPayments().isEmpty()
				|| !FeatureGate.isEnabled(getOrderType(), 11)) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuTransfer);
			}
		}

		if (!order.getOrderPayments().isEmpty()
				|| !FeatureGate.isEnabled(getOrderType(), 15)) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuCombine);
			}
		}

		// Pay-exactly needs all four: the pay-exactly flag, gate 12, posSettings flag 8192 under
		// 1001, and an already ordered screen.
		if (!featureFlags.isPayExactlyEnabled()
				|| !FeatureGate.isEnabled(getOrderType(), 12)
				|| !posSettings.isFlagSet(1001, 8192)
				|| !ordered) {
			payExactlyButton.setVisibility(View.GONE);
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuQuickPay);
			}
		}

		// Courses need the course flag, order type 0 and posSettings without feature 12001.
		if (!featureFlags.isCourseEnabled() || order.getOrderType() != 0
				|| posSettings.hasFeature(12001)) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuCourse);
			}
		}

		if (!featureFlags.isHoldEnabled() || order.getOrderType() != 0) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuHold);
			}
		}

		if (order.getOrderType() != 0) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuKeep);
				moreMenu.removeItem(R.id.menuRetrieve);
			}
		}

		if (!order.isHasHoldItem()) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuUnhold);
			}
		}

		// On an ordered screen keep, course, hold and retrieve are removed whatever the order
		// type.
		if (ordered) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuKeep);
				moreMenu.removeItem(R.id.menuCourse);
				moreMenu.removeItem(R.id.menuHold);
				moreMenu.removeItem(R.id.menuRetrieve);
			}
		}

		/* order type */
		if (!FeatureGate.isEnabled(order.getOrderType(), 18)) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuFire);
			}
		}

		if (!FeatureGate.isEnabled(getOrderType(), 19)) {
			changeWaiterButton.setVisibility(View.GONE);
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuWaiter);
			}
		}

		if (!FeatureGate.isEnabled(getOrderType(), 20)) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuNotifyPayment);
			}
		}
		if (!FeatureGate.isEnabled(getOrderType(), 21)) {
			if (moreMenu != null) {
				moreMenu.removeItem(R.id.menuKdsTime);
			}
		}

		// The popup never offers course status; that action remains reachable only through the
		// options menu dispatch.
		if (moreMenu != null) {
			moreMenu.removeItem(R.id.menuCourseStatus);
		}
	}

	/**
	 * Print all the order items for list view.
	 */
	private void printOrderItems() {
		if (!getOrderItems().isEmpty()) {
			// The order's end time is set to Clock.now before printing with mode 3; an empty order
			// or a disabled printer only shows a toast.
			if (kitchenPrinter.isEnable()) {
				order.setEndTime(Clock.now());
				((OrderEndDayPresenter)presenter).printOrder(order, getOrderItems(), 3, false);
			} else {
				Toast.makeText(this, R.string.msgNoOrderPrinter, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * scan barcode.
	 */
	private void scanBarcode() {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		// The scan intent is started only when some activity resolves it, since starting an
		// unresolved intent throws ActivityNotFoundException; the result comes back with request
		// code 0.
		if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
				.size() > 0) {
			Intent barcodeIntent = new Intent("com.google.zxing.client.android.SCAN");
			startActivityForResult(barcodeIntent, 0);
		} else {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage(R.string.msgBarCodeDownload);
			// Without a scanner, confirming the dialog calls EmailSender.launch.
			dialog.setOnConfirmListener(new ConfirmDialog.BarcodeDownloadCallback() {
				@Override
				public void onConfirm() {
					EmailSender.launch(TakeOrderActivity.this);
				}
			});
			dialog.show();
		}
	}

	/**
	 * split order.
	 */
	private void splitOrder() {
		List<OrderItem> splitItems = getOrderItems();
		// An empty order cannot be split, nor can one item of quantity 1; one item of quantity 2
		// opens the dialog.
		if (splitItems.size() == 0) {
			showMessage(R.string.msgOrderEmpty);
		} else if (splitItems.size() == 1 && splitItems.get(0).getQty() == 1) {
			showMessage(R.string.msgSplitNoItem);
		} else {
			final SplitOrderDialog splitDialog = new SplitOrderDialog(this, splitItems);
			splitDialog.setTitle(getString(R.string.titleSplitOrder));
			splitDialog.setOnSplitListener(new SplitOrderDialog.OnSplitListener() {
				@Override
				public void onSplit(List oItems, List fItems, boolean findOrder) {
					submitSplit(oItems, fItems, findOrder, splitDialog);
				}
			});
			// Both split listeners end in submitSplit with the same dialog; the alternate one only
			// copies the lists into typed finals first.
			splitDialog.setOnAltSplitListener(new SplitOrderDialog.OnSplitListener() {
				@Override
				public void onSplit(List oItems, List fItems, boolean findOrder) {
					final List<OrderItem> oFinalItems = oItems;
					final List<OrderItem> fFinalItems = fItems;
					submitSplit(oFinalItems, fFinalItems, findOrder, splitDialog);
				}
			});
			splitDialog.show();
		}
	}

	/**
	 * Validate the split item lists and submit the split.
	 */
	private void submitSplit(List<OrderItem> oItems, List<OrderItem> fItems, boolean findOrder,
							 SplitOrderDialog splitDialog) {
		// fListQty counts rows with non-zero quantity in oItems and sListQty those in fItems; for
		// example oItems quantities [2,0] and fItems [0,1] give 1 and 1, so the split goes ahead.
		int fListQty = 0;
		int sListQty = 0;
		for (OrderItem fItem : oItems) {
			if (fItem.getQty() != 0) {
				fListQty++;
			}
		}
		for (OrderItem sItem : fItems) {
			if (sItem.getQty() != 0) {
				sListQty++;
			}
		}
		// An fItems side with nothing selected is refused first, then an oItems side left empty,
		// so neither order can end up empty.
		if (sListQty == 0) {
			showMessage(R.string.msgSelectItem);
		} else if (fListQty == 0) {
			showMessage(R.string.msgSplitSelectAll);
		} else {
			// Zero-quantity rows are removed from both lists in place, so [2,0] and [0,1] become
			// [2] and [1] before totals are calculated.
			Iterator<OrderItem> itr = oItems.iterator();
			OrderItem oi;
			while (itr.hasNext()) {
				oi = itr.next();
				if (oi.getQty() == 0) {
					itr.remove();
				}
			}
			itr = fItems.iterator();
			while (itr.hasNext()) {
				oi = itr.next();
				if (oi.getQty() == 0) {
					itr.remove();
				}
			}

			// The new order is a clone of the current one with the receipt printer id, one person
			// and the current account as waiter; each side's totals are recalculated from its own
			// list before the presenter splits.
			Order splitToOrder = order.clone();
			splitToOrder.setReceiptPrinterId(receiptPrinter.getId());
			splitToOrder.setPersonNum(1);
			splitToOrder.setWaiterName(accountSession.getAccount());
			OrderItemUtils.calculateOrder(splitToOrder, fItems);
			OrderItemUtils.calculateOrder(order, oItems);
			((OrderEndDayPresenter) presenter).splitOrder(splitToOrder, order, fItems, oItems,
					splitDialog, findOrder);
		}
	}




	/**
	 * show order selection dialog.
	 *
	 * @param splitDialog
	 * @param orderList
	 */
	private void showOrderChooser(SplitOrderDialog splitDialog, List<Order> orderList) {
		/*
		 * let the user select the order to use.
		 */
		splitDialog.dismiss();
		// The split dialog is dismissed first, and the chooser cannot be cancelled, so an order
		// must be picked; the pick replaces order and redraws the views.
		ChooseOrderDialog dialog = new ChooseOrderDialog(this, orderList);
		dialog.setTitle(getString(R.string.titleSelectOrder));
		dialog.setCancelable(false);
		dialog.setOnResultListener(new ChooseOrderDialog.OnResultListener<Order>() {
			@Override
			public void onResult(Order item) {
				order = (Order) item;
				updateCustomerViews();
				refreshOrderView();
			}
		});
		dialog.show();
	}

	/**
	 * Keep splitting the current order if its remaining quantity (items of
	 * status 1 excluded) is more than one, otherwise let the user select an order.
	 *
	 * @param splitDialog
	 * @param orderList
	 */
	private void resolveOrderSelection(SplitOrderDialog splitDialog, List<Order> orderList) {
		Order orderMatched = null;
		// count sums quantities of items with a status other than 1 across every order whose
		// invoice number matches the current one; the last match becomes orderMatched.
		double count = 0;
		for (Order order : orderList) {
			if (this.order.getInvoiceNum()
					.equals(order.getInvoiceNum())) {
				for (OrderItem item : order.getOrderItems()) {
					if (item.getStatus() != 1) {
						count += item.getQty();
					}
				}
				orderMatched = order;
			}
		}
		// Above 1 the matched order replaces order and feeds the still-open split dialog; for
		// example items of quantity 1 (status 0) and 3 (status 1) give count 1, so the chooser
		// opens instead, as it does when nothing matches.
		if (count > 1) {
			order = orderMatched;
			updateCustomerViews();
			refreshOrderView();
			splitDialog.setOrderItems(order.getOrderItems());
		} else {
			showOrderChooser(splitDialog, orderList);
		}
	}

	/**
	 * Show transfer table dialog.
	 *
	 * @param tables tables
	 */
	private void showTransferTableDialog(List<Table> tables) {
		// A null list asks the presenter to reload tables; an empty list only shows a toast.
		if (tables == null) {
			presenter.reloadTables();
		} else if (tables.size() == 0) {
			Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
		} else {
			TableSelectDialog tableDialog = new TableSelectDialog(this, tables, true);
			tableDialog.setTitle(R.string.titleSelectTransferTable);
			tableDialog.setOnTableSelectedListener(new ItemPicker.OnItemPickedListener<Table>() {
				@Override
				public void onItemPicked(Table item) {
					Table table = (Table) item;
					// The picked table is written into order and the order type set to 0 before
					// the fragment performs the transfer.
					order.setTableId(table.getId());
					order.setTableName(table.getName());
					order.setOrderType(0);
					orderFragment.transferTable(table);
				}
			});
			tableDialog.show();
		}
	}

	/**
	 * Transfer.
	 */
	private void transferOrder() {
		List<OrderItem> takeOrderItems = getOrderItems();
		// Transfer needs saved order items and no pending ordering items; pending items show
		// errorTransferOrderItem instead.
		if (takeOrderItems.size() == 0) {
			showMessage(R.string.msgNoOrderingItem);
		} else if (getOrderingItems().size() == 0) {
			presenter.loadTransferTables(order.getTableId(), accountSession.getAccount());
		} else {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(R.string.errorTransferOrderItem);
			dialog.show();
		}
	}

	/**
	 * Combine orders.
	 */
	private void combineOrders() {
		List<OrderItem> takeOrderItems = getOrderItems();
		if (takeOrderItems.size() == 0) {
			showMessage(R.string.msgNoOrderingItem);
		} else if (getOrderingItems().size() == 0) {
			presenter.loadCombineOrders(this.order.getId());
		} else {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(R.string.errorTransferOrderItem);
			dialog.show();
		}
	}

	/**
	 * Hold order item.
	 */
	private void holdOrderItems() {
		// The dialog edits clones, so the live ordering list changes only when onResult replaces
		// its whole contents.
		final List<OrderItem> items = new ArrayList<>();
		for (OrderItem item : getOrderingItems()) {
			items.add(item.clone());
		}

		if (items.size() > 0) {
			EditItemsDialog dialog = new EditItemsDialog(this, items);
			dialog.setOnResultListener(new CheckItemsDialog.OnResultListener() {

				@Override
				public void onResult(List<OrderItem> item) {
					// The list is cleared and refilled rather than reassigned, keeping the same
					// list object that getOrderingItems returns.
					getOrderingItems().clear();
					getOrderingItems().addAll((List<OrderItem>) item);
					refreshOrderingList();
					refreshAmount();
				}
			});
			dialog.show();
		} else {
			Toast.makeText(this, getString(R.string.msgNoOrderingItem), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Unhold order items.
	 */
	private void unholdOrderItems() {
		List<OrderItem> items = new ArrayList<>();
		for (OrderItem item : getOrderItems()) {
			// Only items with status 2 are offered, as clones; the presenter receives the dialog's
			// selection together with order.
			if (item.getStatus() == 2) {
				items.add(item.clone());
			}
		}

		if (!items.isEmpty()) {
			HoldItemsDialog dialog = new HoldItemsDialog(this, items);
			dialog.setOnResultListener(new CheckItemsDialog.OnResultListener() {

				@Override
				public void onResult(List<OrderItem> item) {
					((OrderEndDayPresenter) presenter).unholdItems(order, (List<OrderItem>) item);
				}
			});
			dialog.show();
		} else {
			MessageUtil.show(getString(R.string.empty));
		}
	}

	/**
	 * Assign courses to the ordering items.
	 */
	private void showCourseDialog() {
		if (getOrderingItems().isEmpty()) {
			Toast.makeText(this, R.string.msgNoOrderingItem, Toast.LENGTH_LONG)
					.show();
		} else {
			// Unlike holdOrderItems, the live ordering items are passed to the dialog, and
			// onResult only redraws the list and amount.
			SelectItemDialog courseDialog = new SelectItemDialog(this,
					getOrderingItems(), courses);
			courseDialog
					.setOnResultListener(new CheckItemsDialog.OnResultListener() {
						@Override
						public void onResult(List<OrderItem> result) {
							refreshOrderingList();
							refreshAmount();
						}
					});
			courseDialog.show();
		}
	}

	/**
	 * Set search button visibility.
	 *
	 * @param visible visible or not
	 */
	public void setSearchVisible(boolean visible){
		// Public so that code outside this class can show or hide the search button.
		if(visible){
			searchButton.setVisibility(View.VISIBLE);
		} else {
			searchButton.setVisibility(View.GONE);
		}
	}
}
