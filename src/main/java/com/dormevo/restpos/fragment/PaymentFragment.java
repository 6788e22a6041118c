/*
 * Runs the payment keypad screen of an order: digit, point, back and exact keys build the entered
 * amount, and each change recomputes the change shown against the order total and what is already
 * paid. Method buttons are rebuilt from the feature checker's list and select which method the
 * next payment uses, which also decides whether the entry is capped at the remaining amount. The
 * pay button builds an OrderPayment from the entry and sends it down a partial or full path to the
 * listener obtained from the host activity. That path is chosen by order status and type,
 * optionally behind a confirm dialog. Keypad state lives in the fields below and is reset whenever
 * a method is selected, a payment lands or the order is reset.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.OpOrderPaymentActivity;
import com.dormevo.retail.pos.st.R;
import app.core.MoneyMath;
import app.core.OrderItemDiscounts;
import app.core.OrderItemListUtils;
import app.db.seed.ClickAction;
import app.db.seed.OrderCalculator;
import app.db.seed.PermissionChecker;
import listener.OrderActionListener2;
import print.PrintReceiptTask;
import dialog.ConfirmDialog;
import util.ClickListener;
import util.ColorParser;
import util.DateUtil;
import app.print.job.ReceiptPrintJob;

import java.util.ArrayList;
import java.util.List;

public class PaymentFragment extends BaseFragment {

	// margin for decimal point, 0.01, 0.1,1,
	private double decimalScale;

	// check if input is decimal mode
	private boolean decimalMode;

	// next digit replaces the current input
	private boolean replaceInputPending;

	// next digit starts a new input
	private boolean resetInputPending;
	private OpOrderPaymentActivity activity;
	private OrderActionListener2 listener;
	// change amount
	private double changeAmount;
	// enter amount
	private double enteredAmount;
	/**
	 * Order amount after recalculation with the selected method; refreshAmounts writes it back to
	 * the order.
	 */
	private double totalAmount;
	/**
	 * Sum of the order's existing payments, recomputed by refreshAmounts and zeroed by the Clear
	 * key when the order is clearable.
	 */
	private double alreadyPaidAmount;
	private List<PaymentMethod> paymentMethods;
	/**
	 * The type-5 method seen in the last button rebuild, kept with its view so updateCustomer can
	 * enable and select it.
	 */
	private PaymentMethod prepaidMethod;
	private TextView prepaidMethodView;
	private POSPrinterSetting printerSetting;
	/**
	 * View of the gift card button that was last clicked, reused by resumeGiftCardPayment to
	 * highlight it.
	 */
	private TextView giftCardMethodView;
	private Button payButton;
	private LinearLayout methodLayout;
	private TextView totalView;
	private TextView payAmountView;
	private TextView paidView;
	private TextView changeView;
	private TextView pointButton;
	private TextView drawerButton;
	private TextView customerButton;
	private TextView printReceiptButton;
	private TextView selectedMethodView;
	private PaymentMethod selectedMethod;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fixes the host type: this fragment supplies the order, listener and login info,
		// and only attaches to OpOrderPaymentActivity.
		this.activity = (OpOrderPaymentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listener = activity.getOrderActionListener();
		int decimalPlace = taxSettings.getDecimalPlace();
		
		// With zero decimal places the point key gets no listener, so amounts stay whole.
		if (decimalPlace >0) {
			pointButton.setOnClickListener(this);
		}
		// set enable/disable to some views
		printerSetting = featureChecker.getPrinterSetting();

		if (featureChecker.hasPermission(1028, 8)) {
			// Methods are cloned so the gift card entry added next goes into a fresh list, not
			// into the list featureChecker returned.
			paymentMethods = new ArrayList<>();
			List<PaymentMethod> paymentMethodList = featureChecker.getPaymentMethods();
			for (PaymentMethod paymentMethod : paymentMethodList) {
				paymentMethods.add(paymentMethod.clone());
			}
			addGiftCardMethod(paymentMethods);
		} else {
			paymentMethods = featureChecker.getPaymentMethods();
		}
		// Buttons are built first because the default method's selection sets selectedMethod,
		// which refreshAmounts passes to the recalculation.
		refreshMethodButtons();
		refreshAmounts();
		updateButtonStates();

		String customerName = activity.getOrder().getCustomerName();
		if (!TextUtils.isEmpty(customerName)) {
			customerButton.setText(customerName);
		}
		// Status 4 switches the pay button to the refund label and locks the customer choice;
		// payOrder sends this status to refundPay.
		if (activity.getOrder().getStatus()== 4) {
			payButton.setText(R.string.lbRefund);

			customerButton.setEnabled(false);
			customerButton.setTextColor(resources.getColor(R.color.disable_grey));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_op_order_payment_pay, container, false);
		methodLayout = (LinearLayout) rootView.findViewById(R.id.paymentMethodLayout);
		totalView = (TextView) rootView.findViewById(R.id.tvTotal);
		payAmountView = (TextView) rootView.findViewById(R.id.tvPay);
		paidView = (TextView) rootView.findViewById(R.id.tvPaid);
		changeView = (TextView) rootView.findViewById(R.id.tvChange);

		View number0View = (TextView) rootView.findViewById(R.id.number0);
		View number00View = (TextView) rootView.findViewById(R.id.number00);
		View number1View = (TextView) rootView.findViewById(R.id.number1);
		View number2View = (TextView) rootView.findViewById(R.id.number2);
		View number3View = (TextView) rootView.findViewById(R.id.number3);
		View number4View = (TextView) rootView.findViewById(R.id.number4);
		View number5View = (TextView) rootView.findViewById(R.id.number5);
		View number6View = (TextView) rootView.findViewById(R.id.number6);
		View number7View = (TextView) rootView.findViewById(R.id.number7);
		View number8View = (TextView) rootView.findViewById(R.id.number8);
		View number9View = (TextView) rootView.findViewById(R.id.number9);
		View clearView = (TextView) rootView.findViewById(R.id.btnClear);

		pointButton = (TextView) rootView.findViewById(R.id.btnPoint);
		drawerButton = (TextView) rootView.findViewById(R.id.btnDrawer);
		payButton = (Button) rootView.findViewById(R.id.btnPay);
		customerButton = (TextView) rootView.findViewById(R.id.btnCustomer);
		printReceiptButton = (TextView) rootView.findViewById(R.id.btnPrintReceipt);
		View btnExact = (TextView) rootView.findViewById(R.id.btnExact);
		View btnBack = (Button) rootView.findViewById(R.id.btnBack);

		number0View.setOnClickListener(this);
		number00View.setOnClickListener(this);
		number1View.setOnClickListener(this);
		number2View.setOnClickListener(this);
		number3View.setOnClickListener(this);
		number4View.setOnClickListener(this);
		number5View.setOnClickListener(this);
		number6View.setOnClickListener(this);
		number7View.setOnClickListener(this);
		number8View.setOnClickListener(this);
		number9View.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		clearView.setOnClickListener(this);

		// Pay goes through ClickAction rather than onClick, the one button here not routed through
		// this fragment's listener.
		payButton.setOnClickListener(new ClickAction() {
			@Override
			public void execute() {
				confirmPayment();
			}
		});
		printReceiptButton.setOnClickListener(this);
		customerButton.setOnClickListener(this);
		drawerButton.setOnClickListener(this);
		btnExact.setOnClickListener(this);
		return rootView;
	}



	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnPoint:
			// click point
			enableDecimalMode();
			break;

		case R.id.btnExact:
			// Prefills the remaining amount, e.g. total 50 with 20 already paid gives 30 and
			// change 0.
			enteredAmount = MoneyMath.subtract2(totalAmount, alreadyPaidAmount);
			payAmountView.setText(moneyFormat.format(enteredAmount));
			updateChangeDisplay();
			// The next digit starts a fresh entry instead of extending the prefilled amount.
			resetInputPending = true;
			decimalMode = false;
			break;
		case R.id.btnCustomer:
			// Choosing a customer is refused while any item is a gift.
			boolean noGift = hasNoGiftItems(activity.getOrder());

			if (noGift) {
				listener.chooseCustomer();
			} else {
				Toast.makeText(activity, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnDrawer:
			// cash drawer
			listener.openDrawer(printerSetting);
			break;
			
		case R.id.btnBack:
			// remove the last input number
			if(enteredAmount !=0){

				double amount = enteredAmount;
				amount = truncateDecimal(amount);
				// set value to pay textView
				payAmountView.setText(moneyFormat.format(amount));
				enteredAmount = amount;

				updateChangeDisplay();
			}

			break;

		case R.id.btnClear:
			Order order = activity.getOrder();

			// Payments are dropped only for clearable order types and states; the keypad and
			// method buttons are reset either way.
			if(OrderItemListUtils.isClearable(order.getOrderType(),order.getStatus())) {
				alreadyPaidAmount =0;

				order.getOrderPayments().clear();
			}

			resetOrder(order);
			activity.refreshOrderViews();
			break;
		case R.id.btnPrintReceipt:
			// print receipt
			Order tempOrder = activity.getOrder().clone();
			OrderCalculator.prepare(tempOrder,tempOrder.getOrderItems());
			tempOrder.setPrintReceipt(true);
			PrintReceiptTask printReceiptTaskAsyncTask =new PrintReceiptTask(
					new ReceiptPrintJob(activity, tempOrder,tempOrder.getOrderItems(), 1, false),
					activity, false);
			
			printReceiptTaskAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

			break;
		case R.id.number0:
			appendDigit(0);
			break;

		case R.id.number1:
			appendDigit(1);
			break;

		case R.id.number2:
			appendDigit(2);
			break;

		case R.id.number3:
			appendDigit(3);
			break;
		case R.id.number4:
			appendDigit(4);
			break;
		case R.id.number5:
			appendDigit(5);
			break;
		case R.id.number6:
			appendDigit(6);
			break;

		case R.id.number7:
			appendDigit(7);
			break;

		case R.id.number8:
			appendDigit(8);
			break;

		case R.id.number9:
			appendDigit(9);
			break;

		case R.id.number00:
			// 100 stands for the "00" key, as appendDigitValue expects.
			appendDigit(100);
			break;
		default:
			break;

		}
	}

	private void confirmPayment() {
		Order order = activity.getOrder();
		// When select Deposit Method
		if (selectedMethod.getType() == 5) {
			Customer customer = order.getCustomer();
			MemberType memberType = customer.getMemberType();
			if (memberType != null && memberType.getIsPrepaid() && customer.getPrepaidAmount() < enteredAmount) {
				Toast.makeText(activity, R.string.depositInsufficient, Toast.LENGTH_LONG).show();
				return;
			}
		}

		// A sale that would take an item below zero is refused while "Stock below zero" is off.
		String shortItem = order.getStatus() == 1 || order.getStatus() == 4 ? null
				: z1.InventoryPresenter.shortItem(activity, order.getOrderItems());
		if (shortItem != null) {
			Toast.makeText(activity, getString(R.string.msgStockShort, shortItem), Toast.LENGTH_LONG).show();
			return;
		}

		OrderPayment payment = buildPayment(order);
		processPayment(order, payment);
	}

	/**
	 * Returns the amount with one key applied. Whole mode: 12 then 3 gives 123; "00" on 12 gives
	 * 1200; "00" on 0 stays 0. Decimal mode: scale 1 then 5 gives 12.5 with scale 0.1, then 4
	 * gives 12.54 with scale 0.01.
	 */
	private double appendDigitValue(double amount, int numberValue) {

		double amountAfter10 =amount;

		if (replaceInputPending) {
			replaceInputPending = false;
			amountAfter10 = 0.0;
		}

		if (decimalMode) {

			// A third fraction digit (scale already 0.01) or "00" in decimal mode is rejected with
			// a toast, and the amount comes back unchanged.
			if (!(decimalScale >= 0.1) || !(numberValue < 10)) {
				Toast.makeText(activity, R.string.msgInputInvalid, Toast.LENGTH_LONG).show();
				
			} else {
				decimalScale = decimalScale * 0.1;
				amountAfter10 = amountAfter10 + numberValue * decimalScale;
			}
		} else if ((numberValue == 100 || numberValue == 0) && amountAfter10 != 0.0) {
			if(numberValue ==0){
				amountAfter10 = amountAfter10*(10);

			}else{
				amountAfter10 = amountAfter10 *(numberValue==100? 100: numberValue);

			}
		} else {
			
			if (numberValue == 100 && amountAfter10 == 0.0) {
				
				numberValue=0;
			}

			amountAfter10 = (amountAfter10 * 10) + numberValue ;
		}
		return amountAfter10;

	}

	/**
	 * if input an digital number will work
	 * 
	 * @param numberValue
	 *            numeric number could use for input, 100 for "00"
	 */
	private void appendDigit(int numberValue) {

		if (resetInputPending) {
			enteredAmount = 0.0;
			resetInputPending = false;
		}
		// Input stops growing once the amount has more than 13 digits; further keys are ignored
		// silently.
		if(MoneyMath.countDigits(enteredAmount)<=13){
			// be used for making correct input according to the digital
			// operation, number need * 10 when each input entered
			double value = appendDigitValue(enteredAmount,numberValue);

			// other method types may not exceed the remaining amount
			switch (selectedMethod.getType()) {
				case 0:
				case 3:
					break;
				default:
					// Example: 30 remaining, typing 45 with a capped method leaves 30; types 0 and
					// 3 may exceed it and so produce change.
					value = Math.min(value, totalAmount - alreadyPaidAmount);
					break;
			}
			enteredAmount = value;
			// set value to pay textView

			payAmountView.setText(moneyFormat.format(enteredAmount));

			updateChangeDisplay();


		}


	}

	/**
	 *  if input a point, will enter decimal mode, and next number
	 * entered will be decimal
	 */
	private void enableDecimalMode() {
		// A second point press after fraction input keeps the current scale; otherwise it restarts
		// at 1 so the next digit lands in tenths.
		if (decimalMode && enteredAmount!= 0.0) {
			// already in decimal mode with input
		} else {
			decimalMode = true;
			decimalScale = 1;
		}
	}

	/**
	 * Moves the order's gratuity onto the payment and out of its amount and paid amount, e.g.
	 * amount 80 with gratuity 5 becomes 75. The order's gratuity is then zeroed and its totals
	 * recalculated.
	 */
	private void moveGratuity(Order order, OrderPayment payment) {

		if(order.getGratuityAmount()!=0){
			payment.setGratuityAmount(order.getGratuityAmount());
			payment.setGratuityPercentage(order.getGratuityPercentage());
			payment.setGratuityName(order.getGratuityName());
			payment.setGratuityNote(order.getGratuityNote());
			payment.setAmount(MoneyMath.subtract2(payment.getAmount(),order.getGratuityAmount()));

			payment.setPaidAmt(MoneyMath.subtract2(payment.getPaidAmt(),order.getGratuityAmount()));

			order.setGratuityAmount(0);
			order.setGratuityPercentage(0);
			order.setGratuityName("");
			order.setGratuityNote("");
			OrderCalculator.recalculate(order,order.getOrderItems(),selectedMethod);
		}
	}

	private void processPayment(final Order order, final OrderPayment payment) {

		// Negative change means the entry does not cover the remainder, so it becomes a partial
		// payment unless nothing was entered.
		if (changeAmount < 0.0) {
			// when pay amount is 0, ask customer input amount, cannot pay
			if (enteredAmount == 0.0) {
				Toast.makeText(activity, R.string.errorZero, Toast.LENGTH_LONG).show();
			} else {
				order.setPartialPayment(true);

				partialPay(order,payment);
			}
		} else {
			order.setPartialPayment(false);

			// With split payment configured, a full payment needs dialog confirmation before
			// payOrder runs.
			if (appConfig.isSplitPayment()) {
				confirmAndPay(order, payment);
			} else {
				payOrder(order, payment);
			}
		}
	}

	/**
	 * Wraps the listener call for one payment path; runCallback invokes it at once.
	 */
	interface PaymentCallback {
		void apply(Order order, OrderPayment payment);
	}

	/**
	 * Picks the listener call by status and type. Every path except payRegular gets a clone
	 * carrying the new payment, so the live order's payment list is untouched here. payRegular
	 * gets the live order with the payment passed separately.
	 */
	private void payOrder(Order order, OrderPayment payment) {
		moveGratuity(order, payment);
		if (order.getStatus() == 1) {
			runCallback(order, payment, new PaymentCallback() {
				@Override
				public void apply(Order order, OrderPayment payment) {
					Order copy = order.clone();
					copy.getOrderPayments().add(payment);
					// Status 1 also passes the activity's order copy alongside the clone.
					listener.payWithCopy(copy, activity.getOrderCopy(), payment);
				}
			});
		} else if (order.getStatus() == 4) {
			Order copy = order.clone();
			copy.getOrderPayments().add(payment);
			listener.refundPay(copy, payment);
		} else {
			if (order.getStatus() != 5 &&
					(order.getOrderType() == 1 || order.getOrderType() == 8)) {
				runCallback(order, payment, new PaymentCallback() {
					@Override
					public void apply(Order order, OrderPayment payment) {
						Order copy = order.clone();
						copy.getOrderPayments().add(payment);
						listener.payDirect(copy, payment);
					}
				});

			} else {
				runCallback(order, payment, new PaymentCallback() {
					@Override
					public void apply(Order order, OrderPayment payment) {
						listener.payRegular(order, payment);
					}
				});
			}
		}
	}

	private void partialPay(Order order, OrderPayment payment) {
		moveGratuity(order, payment);
		// For these types and statuses the payment is kept locally: it is added to the live order
		// and the screen refreshed, and nothing goes to the listener. Others go straight to
		// payPartialSimple.
		if (order.getStatus() != 5 && (order.getOrderType() == 1 || order.getOrderType() == 8
				|| order.getStatus() == 1 || order.getStatus() == 4)) {
			order.getOrderPayments().add(payment);
			activity.refreshOrderViews();
			notifyPartialPayment();
		} else {
			runCallback(order, payment, new PaymentCallback() {
				@Override
				public void apply(Order order, OrderPayment payment) {
					listener.payPartialSimple(order, payment);
				}
			});
		}
	}

	private void runCallback(Order order, OrderPayment payment, PaymentCallback callback) {
		callback.apply(order, payment);
	}

	/**
	 * Back key. With one fraction digit (scale 0.1), 12.5 becomes 12, decimal mode ends and scale
	 * drops to 0. With two (scale 0.01), 12.34 becomes 12.3 and scale returns to 0.1. Whole
	 * entries drop the last digit: 123 becomes 12. The casts truncate toward zero.
	 */
	private double truncateDecimal(double amount) {

		// when cancel a digital number
		if (decimalMode) {
			// when remove a digital number with decimal
			if (decimalScale >= 0.1) {
				amount = (int) (amount * 10 / 10.0);
				decimalMode = false;
				decimalScale = 0;
			} else if (decimalScale >= 0.01) {

				amount = (int) (amount * 100 / 10.0) / 10.0;
				decimalScale = 0.1;
			}
		} else {
			// when remove a digital number without decimal
			if (decimalScale >= 0.1) {
				amount = (int) (amount * 10 / 10.0);
				decimalScale = 0;
				
			} else if (decimalScale >= 0.01) {
				amount = (int) (amount * 100 / 10.0) / 10.0;
				decimalScale = 0.1;
			} else {
				amount = (int) (amount / 10);
			}
		}
		return amount;
	} 

	private void updateChangeDisplay() {
		// A negative result turns red and sends the pay button down the partial path in
		// processPayment.
		changeAmount =MoneyMath.addThenSubtract(enteredAmount,alreadyPaidAmount,totalAmount);
		changeView.setText(moneyFormat.format(changeAmount));
		if (changeAmount >= 0) {
			changeView.setTextColor(resources.getColor(R.color.green));
		} else {
			changeView.setTextColor(resources.getColor(R.color.red));
		}
	}

	/**
	 * rebuild payment method buttons
	 */
	private void refreshMethodButtons() {
		// Rebuilding drops the old views; any default-flagged method is reselected, which also
		// sets replaceInputPending.
		methodLayout.removeAllViewsInLayout();
		for (int i = 0; i < paymentMethods.size(); i++) {
			final PaymentMethod method = paymentMethods.get(i);

			View methodView = activity.getLayoutInflater().inflate(R.layout.adapter_order_payment_method, methodLayout,
					false);
			final TextView methodButton = (TextView) methodView.findViewById(R.id.btnPaymentMethod);
			methodButton.setText(method.getName());
			methodButton.setTextColor(ColorParser.getTextColor(activity));
			methodButton.setTextSize(16f);
			methodButton.setTypeface(Typeface.DEFAULT);

			if (method.getType() == 5) {
				prepaidMethod = method;
				prepaidMethodView = methodButton;
				// The prepaid method starts disabled; only updateCustomer enables it.
				methodButton.setEnabled(false);
			}

			methodLayout.addView(methodView);

			// default payment method
			if (method.isBeDefault()) {
				selectMethod(method, methodButton);
			}
			if (appConfig.isPayEnabled()) {
				methodButton.setOnClickListener(new ClickListener(resources) {
					@Override
					protected void execute() {
						if (method.getType() == 4) {

							// A gift card needs a covering amount. When nothing is entered and the
							// change is negative, or the entry is negative, the remaining amount
							// is shown instead. Otherwise the button is remembered and the
							// listener is asked to refresh, without selecting the method here.
							if (enteredAmount < 0.0 || (enteredAmount == 0.0 && changeAmount < 0.0)) {
								String msg = getString(R.string.msgRemindPay);
								String format = moneyFormat.format(totalAmount - alreadyPaidAmount);
								msg = String.format(msg, format);
								Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
								return;
							}
							giftCardMethodView = methodButton;
							listener.refreshAmounts();
						} else {
							selectMethod(method, methodButton);
							refreshAmounts();
							updateButtonStates();
							activity.refreshOrderViews();
						}
					}
				});
			} else {
				// User don't have permission make payment
				methodButton.setEnabled(false);
				methodButton.setTextColor(resources.getColor(R.color.disable_grey));
			}

		}

	}
	/**
	 * Runs payOrder only on confirmation; cancel leaves the keypad as it was.
	 */
	private void confirmAndPay(final Order a,final OrderPayment b) {
		ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setMessage(R.string.msgConfirmPay);
		confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				payOrder(a, b);
			}
		});
		confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
			@Override
			public void onCancel() {
			}
		});
		confirmDialog.show();
	}
	private void addGiftCardMethod(List<PaymentMethod> paymentMethods) {
		// Appended last, as type 4, the type the gift card branch of the button listener checks.
		paymentMethods.add(new PaymentMethod(0, getString(R.string.lbGiftCard), 4, false, true, false));
	}

	/**
	 * Restyles the previous selection back to normal, highlights the new one and arms
	 * replaceInputPending so the next digit overwrites the amount.
	 */
	private void selectMethod(PaymentMethod method, TextView methodButton) {
		if (selectedMethodView != null) {
			selectedMethodView.setTextColor(ColorParser.getTextColor(activity));
			selectedMethodView.setTextSize(16f);
			selectedMethodView.setTypeface(Typeface.DEFAULT);
		}
		replaceInputPending = true;
		methodButton.setTextColor(resources.getColor(R.color.green));
		methodButton.setTextSize(18f);
		methodButton.setTypeface(Typeface.DEFAULT_BOLD);

		selectedMethodView = methodButton;
		selectedMethod = method;
	}

	/**
	 * This method only ever disables controls; nothing here re-enables a control disabled earlier.
	 */
	private void updateButtonStates() {
		Order order = activity.getOrder();

		// User dont have permission to open the drawer
		if (!featureChecker.hasPermission(1005, 1)) {
			drawerButton.setEnabled(false);
		}

		// user don't have permission to print the order
		if (!PermissionChecker.isOrderTypeAllowed(order.getOrderType(), 7)) {
			printReceiptButton.setEnabled(false);
		}
		// printer not set up or disabled
		if (printerSetting == null || !printerSetting.isEnable()) {
			printReceiptButton.setEnabled(false);
			drawerButton.setEnabled(false);

			drawerButton.setTextColor(resources.getColor(R.color.disable_grey));
			printReceiptButton.setTextColor(resources.getColor(R.color.disable_grey));
		}

		if (!appConfig.isPayEnabled()) {
			payButton.setEnabled(false);
			payButton.setTextColor(resources.getColor(R.color.disable_grey));
			payButton.setBackgroundColor(resources.getColor(R.color.foreground_ordering));
		}

	}

	/**
	 * An order with no items counts as having no gifts.
	 */
	private boolean hasNoGiftItems(Order order) {
		boolean noGift = true;
		for (OrderItem item : order.getOrderItems()) {
			if (item.isGift()) {
				noGift = false;
				break;
			}
		}
		return noGift;
	}

	private void refreshAmounts() {
		Order order = activity.getOrder();
		OrderCalculator.recalculate(order, order.getOrderItems(), selectedMethod);

		totalAmount = order.getAmount();
		alreadyPaidAmount = OrderItemDiscounts.sumPayments(order.getOrderPayments());
		// Seeds the back key's scale: a total like 12.5 gives 0.1, 12.34 gives 0.01; other cases
		// keep the previous value.
		int decimalPlace = MoneyMath.decimalPlaces(totalAmount);
		if (decimalPlace == 1) {
			decimalScale = 0.1;
		} else if (decimalPlace == 2) {
			decimalScale = 0.01;
		}
		enteredAmount = MoneyMath.subtract2(totalAmount, alreadyPaidAmount);
		payAmountView.setText(moneyFormat.format(enteredAmount));
		totalView.setText(moneyFormat.format(totalAmount));
		paidView.setText(moneyFormat.format(alreadyPaidAmount));
		payAmountView.setText(moneyFormat.format(enteredAmount));
		updateChangeDisplay();
		order.setAmount(totalAmount);
	}

	public void resumeGiftCardPayment(Order order, OrderPayment payment) {
		// Entered from outside after a gift card exchange: the card's paid amount becomes the
		// entry, the gift card method is selected on the remembered button, and the usual payment
		// routing follows.
		enteredAmount = payment.getPaidAmt();
		updateChangeDisplay();
		selectMethod(new PaymentMethod(0, getString(R.string.lbGiftCard), 4, false, true, false), giftCardMethodView);
		processPayment(order, payment);
	}

	public void notifyPartialPayment() {
		String msg = getString(R.string.msgRemindPay);
		// Computed before refreshAmounts, while alreadyPaidAmount still lacks this payment: total
		// 100, paid 20, entered 30 shows 50 still due.
		String format = moneyFormat.format(totalAmount - alreadyPaidAmount - enteredAmount);

		msg = String.format(msg, format);
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

		refreshAmounts();
		decimalMode = false;
		replaceInputPending = true;
	}

	public void resetOrder(Order order) {
		decimalMode = false;
		enteredAmount = 0.0;
		refreshMethodButtons();
		// Drops gift card logs and the drawer flag, then rebuilds buttons and amounts from the
		// order's current payments.
		order.getGiftCardLogs().clear();

		order.setOpenDrawer(false);
		refreshAmounts();
		updateButtonStates();

		String customerName = order.getCustomerName();
		if (TextUtils.isEmpty(customerName)) {
			customerButton.setText(getString(R.string.lbCustomer));
		} else {
			customerButton.setText(customerName);
		}
	}

	public OrderPayment buildPayment(Order order) {
		OrderPayment payment = new OrderPayment();
		payment.setCashierName(activity.getLoginInfo().getAccount());
		payment.setOrderId(order.getId());

		payment.setPaymentMethodName(selectedMethod.getName());
		payment.setPaymentMethodType(selectedMethod.getType());

		// Paid holds the full entry; when there is change the recorded amount excludes it: entered
		// 100 with change 20 records amount 80 and change 20.
		payment.setPaidAmt(enteredAmount);
		if (changeAmount > 0) {
			payment.setChangeAmt(changeAmount);
			payment.setAmount(MoneyMath.subtract2(enteredAmount, changeAmount ));
		} else {
			payment.setAmount(enteredAmount);
		}
		order.setOpenDrawer(selectedMethod.isOpenDrawer());
		payment.setPaymentTime(DateUtil.now());
		return payment;
	}

	public void updateCustomer(String name, boolean enablePrepaid, double prepaidAmount) {
		customerButton.setText(name);
		// Nothing changes without a type-5 method button. Without prepaid, rebuilding the buttons
		// disables that method again and reselects the default.
		if (prepaidMethodView != null) {
			if (enablePrepaid) {
				prepaidMethodView.setEnabled(true);
				selectMethod(prepaidMethod, prepaidMethodView);
			} else {
				refreshMethodButtons();
			}
			enteredAmount = MoneyMath.subtract2(totalAmount, alreadyPaidAmount);
			// The entry defaults to the remaining amount; for a prepaid customer it is capped at the
			// prepaid balance: remaining 80 with balance 50 gives 50.
			if (enablePrepaid && enteredAmount > prepaidAmount) {
				enteredAmount = prepaidAmount;
			}
			payAmountView.setText(moneyFormat.format(enteredAmount));
			updateChangeDisplay();
		}
	}
}
