/*
 * Lets a cashier look up a retail item and shows its details. Depending on a global barcode
 * setting, the lookup is either by scanned or typed barcode or by name autocomplete. Items come
 * from the owning activity's manager, and a match from either path is passed to that manager's
 * selectItem together with this dialog. showItem fills in name, price, stock, barcodes, member
 * prices and tax. A barcode search scans the in-memory list, reports a miss with a toast and
 * clears the input after every attempt.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.OpOrderTakeRetailActivity;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import adapter.ItemSearchAdapter;
import presenter.OrderEndDayPresenter;
import app.db.seed.ClickAction;
import app.util.number.QuantityFormatter;

public class RetailItemSearchDialog extends BaseDialog {

	private final Company company;
	private final List<Item> items;
	private final ImageView itemImage;
	private final LayoutInflater inflater;
	private final Button searchButton;
	private final AutoCompleteTextView nameSearch;
	private final EditText barcodeInput;
	private final TextView itemNameView, itemPriceView, itemInventoryView, itemBarcodeView, itemBarcode2View,
			itemBarcode3View, itemMemberPrice1View, itemMemberPrice2View, itemMemberPrice3View, itemTaxView;
	private final TextView tvItemBarcodeView, tvItemBarcode2View, tvItemBarcode3View, tvItemMemberPrice1View,
			tvItemMemberPrice2View, tvItemMemberPrice3View, tvItemTaxView;
	private final OpOrderTakeRetailActivity activity;
	private final OrderEndDayPresenter retailManager;

	public RetailItemSearchDialog(Context context, String initialBarcode) {
		super(context, R.layout.dialog_op_stock_search);
		// The cast throws ClassCastException if the dialog is created with any other kind of
		// context.
		activity = (OpOrderTakeRetailActivity) context;
		company = CompanyHolder.getCompany();
		retailManager = activity.getRetailManager();

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		barcodeInput = findViewById(R.id.etBarcode);
		itemImage = findViewById(R.id.itemImage);
		nameSearch = findViewById(R.id.autoNameSearch);
		searchButton = findViewById(R.id.btn_search);
		itemNameView = findViewById(R.id.item_name);
		itemPriceView = findViewById(R.id.item_price);
		itemInventoryView = findViewById(R.id.item_inventory);
		itemBarcodeView = findViewById(R.id.item_barcode);
		itemBarcode2View = findViewById(R.id.item_barcode2);
		itemBarcode3View = findViewById(R.id.item_barcode3);
		itemMemberPrice1View = findViewById(R.id.item_member_price1);
		itemMemberPrice2View = findViewById(R.id.item_member_price2);
		itemMemberPrice3View = findViewById(R.id.item_member_price3);
		itemTaxView = findViewById(R.id.item_tax);
		tvItemBarcodeView = findViewById(R.id.tv_item_barcode);
		tvItemBarcode2View = findViewById(R.id.tv_item_barcode2);
		tvItemBarcode3View = findViewById(R.id.tv_item_barcode3);
		tvItemMemberPrice1View = findViewById(R.id.tv_item_member_price1);
		tvItemMemberPrice2View = findViewById(R.id.tv_item_member_price2);
		tvItemMemberPrice3View = findViewById(R.id.tv_item_member_price3);
		tvItemTaxView = findViewById(R.id.tv_item_tax);

		// The search button acts only on input that is non-blank after trimming, so spaces alone
		// do nothing.
		searchButton.setOnClickListener(new ClickAction(ownerContext) {

			@Override
			protected void execute() {
				String barcode = barcodeInput.getText().toString().trim();
				if (!TextUtils.isEmpty(barcode)) {
					search(barcode);
				}
			}
		});

		// The list reference is taken once here and used for every barcode search and for the name
		// adapter.
		items = retailManager.getItems();

		// Barcode mode hides the name box and wires Enter to search. An initial barcode is only
		// placed in the field; it is not searched. Otherwise the barcode row and its labels are
		// hidden, and autocomplete runs over the same items.
		if (PosConfig.isItemUseBarcode()) {
			nameSearch.setVisibility(View.GONE);
			barcodeInput.setOnKeyListener(new BarcodeKeyListener());
			if (!TextUtils.isEmpty(initialBarcode)) {
				barcodeInput.setText(initialBarcode);
			}
		} else {
			findViewById(R.id.layoutBarcodeSearch).setVisibility(View.GONE);
			tvItemBarcodeView.setVisibility(View.GONE);
			tvItemBarcode2View.setVisibility(View.GONE);
			tvItemBarcode3View.setVisibility(View.GONE);

			ItemSearchAdapter adapter = new ItemSearchAdapter(activity, R.layout.adapter_spinner_search, items);
			nameSearch.setAdapter(adapter);
			nameSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Item item = (Item) parent.getItemAtPosition(position);
					chooseItem(item);
					// Clearing the box after a pick readies it for the next name search.
					nameSearch.setText("");
				}
			});
		}
	}

	/**
	 * Handles key-down only; up events return false so they pass through. Enter with non-blank
	 * text runs a search and returns its result. Any other key, or Enter on an empty field, is
	 * left to the EditText.
	 */
	private class BarcodeKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				return false;
			}
			String barcode = barcodeInput.getText().toString().trim();
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (!TextUtils.isEmpty(barcode)) {
					return search(barcode);
				}
			}
			return false;
		}
	}

	private void clearBarcodeInput() {
		barcodeInput.getText().clear();
	}

	private void chooseItem(Item item) {
		retailManager.selectItem(item, this);
	}

	/**
	 * The image is always hidden. Each barcode, member-price and tax row is shown only when it has
	 * content and is hidden otherwise, so those rows never keep values from a previously shown
	 * item.
	 */
	public void showItem(Item item) {
		itemImage.setVisibility(View.GONE);
		String name = "";
		String barcode = "";
		String barcode2 = "";
		String barcode3 = "";
		String memberPriceStr1 = "";
		String memberPriceStr2 = "";
		String memberPriceStr3 = "";
		String taxStr = "";

		name = item.getName();
		barcode = item.getBarCode1();
		barcode2 = item.getBarCode2();
		barcode3 = item.getBarCode3();
		// A member price of exactly 0 counts as unset, so its row stays hidden.
		if (item.getMemberPrice1() != 0) {
			memberPriceStr1 = currencyFormatter.format(item.getMemberPrice1());
		}
		if (item.getMemberPrice2() != 0) {
			memberPriceStr2 = currencyFormatter.format(item.getMemberPrice2());
		}
		if (item.getMemberPrice3() != 0) {
			memberPriceStr3 = currencyFormatter.format(item.getMemberPrice3());
		}

		// At most one rate is shown, and only when tax is enabled for the company. It is picked in
		// the order tax 3, then 2, then 1, so an item with both tax2Id and tax1Id set shows tax 2.
		// An item with no tax id hides the tax row.
		if (company.isTaxEnable()) {
			if (item.getTax3Id() != 0) {
				taxStr = QuantityFormatter.format(company.getTax3(), 3);
			} else if (item.getTax2Id() != 0) {
				taxStr = QuantityFormatter.format(company.getTax2(), 3);
			} else if (item.getTax1Id() != 0) {
				taxStr = QuantityFormatter.format(company.getTax1(), 3);
			}
		}

		if (TextUtils.isEmpty(taxStr)) {
			tvItemTaxView.setVisibility(View.GONE);
			itemTaxView.setVisibility(View.GONE);
		} else {
			tvItemTaxView.setVisibility(View.VISIBLE);
			itemTaxView.setVisibility(View.VISIBLE);
			itemTaxView.setText(taxStr + "%");
		}

		// An empty name leaves the previous text in place instead of clearing it.
		if (!TextUtils.isEmpty(name)) {
			itemNameView.setText(name);
		}
		itemPriceView.setText(currencyFormatter.format(item.getPrice()));
		// Stock is the item's own quantity, formatted through QuantityFormatter with 2.
		itemInventoryView.setText(QuantityFormatter.format(item.getQty(), 2));
		if (!TextUtils.isEmpty(barcode)) {
			itemBarcodeView.setVisibility(View.VISIBLE);
			tvItemBarcodeView.setVisibility(View.VISIBLE);
			itemBarcodeView.setText(barcode);
		} else {
			itemBarcodeView.setVisibility(View.GONE);
			tvItemBarcodeView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(barcode2)) {
			itemBarcode2View.setVisibility(View.VISIBLE);
			tvItemBarcode2View.setVisibility(View.VISIBLE);
			itemBarcode2View.setText(barcode2);
		} else {
			itemBarcode2View.setVisibility(View.GONE);
			tvItemBarcode2View.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(barcode3)) {
			itemBarcode3View.setVisibility(View.VISIBLE);
			tvItemBarcode3View.setVisibility(View.VISIBLE);
			itemBarcode3View.setText(barcode3);
		} else {
			itemBarcode3View.setVisibility(View.GONE);
			tvItemBarcode3View.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(memberPriceStr1)) {
			itemMemberPrice1View.setVisibility(View.VISIBLE);
			tvItemMemberPrice1View.setVisibility(View.VISIBLE);
			itemMemberPrice1View.setText(memberPriceStr1);
		} else {
			itemMemberPrice1View.setVisibility(View.GONE);
			tvItemMemberPrice1View.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(memberPriceStr2)) {
			itemMemberPrice2View.setVisibility(View.VISIBLE);
			tvItemMemberPrice2View.setVisibility(View.VISIBLE);
			itemMemberPrice2View.setText(memberPriceStr2);
		} else {
			itemMemberPrice2View.setVisibility(View.GONE);
			tvItemMemberPrice2View.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(memberPriceStr3)) {
			itemMemberPrice3View.setVisibility(View.VISIBLE);
			tvItemMemberPrice3View.setVisibility(View.VISIBLE);
			itemMemberPrice3View.setText(memberPriceStr3);
		} else {
			itemMemberPrice3View.setVisibility(View.GONE);
			tvItemMemberPrice3View.setVisibility(View.GONE);
		}

	}

	@Override
	public void dismiss() {
		PosConfig.isItemUseBarcode();
		super.dismiss();
	}

	/**
	 * Linear scan where the first match wins. Items with all three barcodes empty are skipped, and
	 * the input is compared exactly against barcode 1, 2 and 3. It always returns true, so Enter
	 * counts as handled even when nothing matched. The input is cleared in both outcomes, so the
	 * next scan starts from an empty field.
	 */
	private boolean search(String barcode) {
		Item item = null;
		for (Item it : items) {
			if (TextUtils.isEmpty(it.getBarCode1())
					&& TextUtils.isEmpty(it.getBarCode2())
					&& TextUtils.isEmpty(it.getBarCode3())) {
				continue;
			}
			if (barcode.equals(it.getBarCode1())
					|| barcode.equals(it.getBarCode2())
					|| barcode.equals(it.getBarCode3())) {
				item = it;
				break;
			}
		}
		if (item != null) {
			chooseItem(item);
		} else {
			Toast.makeText(activity, activity.getString(R.string.msgNotFindItem), Toast.LENGTH_LONG).show();
		}
		clearBarcodeInput();
		return true;
	}
}
