/*
 * Edits a type 2 promotion on the shared promotion form, adding a required quantity and a choice
 * of which items get the discount. The extra fields are read in onPromotionLoaded and written back
 * in updatePromotionFromForm. canSave and canDelete both call updatePromotionFromForm before they
 * check or compare the promotion. canSave checks the items text, then the quantity, then conflicts
 * with the host's existing promotions. The item picker result fills the item text and the item
 * ids.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dormevo.retail.pos.st.R;

import dialog.AlertDialogBuilder;
import dialog.MessageDialog;
import util.DoubleParser;

import app.core.ItemIdsConverter;

import java.util.List;

public class PromotionQuantityDiscountFragment extends BasePromotionDiscountFragment {

    private EditText quantityEdit;
    private RadioButton allRadio;
    private RadioButton overRadio;
    private RadioButton specificRadio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promotionType = 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mgr_promotion_quantity_discount, container, false);
        initViews();
        // These views are looked up after initViews; onPromotionLoaded reads them, so they must be
        // set before it runs.
        quantityEdit = (EditText) rootView.findViewById(R.id.etItemNum);
        allRadio = (RadioButton) rootView.findViewById(R.id.radioButtonAll);
        overRadio = (RadioButton) rootView.findViewById(R.id.radioButtonOver);
        specificRadio = (RadioButton) rootView.findViewById(R.id.radioButtonSpecific);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPromotion(promotion);
    }

    @Override
    public boolean canDelete() {
        updatePromotionFromForm();
        return !originalPromotion.equals(promotion);
    }

    @Override
    protected void onPromotionLoaded() {
        updateViews();
        // The cast drops any fraction, so a required quantity of 2.5 is shown as 2.
        quantityEdit.setText((int) promotion.getRequireQuantity() + "");
        // Each stored type checks one button: 0 for all, 1 for over, 2 for specific.
        allRadio.setChecked(promotion.getDiscountItemType() == 0);
        overRadio.setChecked(promotion.getDiscountItemType() == 1);
        specificRadio.setChecked(promotion.getDiscountItemType() == 2);
    }

    @Override
    void updatePromotionFromForm() {
        super.updatePromotionFromForm();
        // Over wins over specific if both are checked, and no checked button gives 0.
        if (overRadio.isChecked()) {
            promotion.setDiscountItemType(1);
        } else if (specificRadio.isChecked()) {
            promotion.setDiscountItemType(2);
        } else {
            promotion.setDiscountItemType(0);
        }
        promotion.setRequireQuantity(DoubleParser.parse(quantityEdit.getText().toString()));
    }

    @Override
    protected boolean canSave() {
        if (!validateForm()) {
            return false;
        }

        String discountStr = quantityEdit.getText().toString();
        String inputItems = itemInput.getText().toString();

        if (TextUtils.isEmpty(inputItems)) {
            Toast.makeText(hostActivity,
                    com.dormevo.retail.pos.st.R.string.errorEmpty,
                    Toast.LENGTH_LONG).show();
            return false;
        }

        // Checks run in order: items, then an empty quantity, then zero. The first failure stops
        // the save.
        if (TextUtils.isEmpty(discountStr)) {
            quantityEdit.setError(getString(com.dormevo.retail.pos.st.R.string.errorEmpty));
            quantityEdit.requestFocus();
            return false;
        } else {
            quantityEdit.setError(null);
        }

        double discount = DoubleParser.parse(discountStr);
        // Only exactly zero is rejected; a negative quantity passes this check.
        if (discount == 0) {
            quantityEdit.setError(getString(com.dormevo.retail.pos.st.R.string.errorZero));
            quantityEdit.requestFocus();
            return false;
        }
        // Runs only after the inputs pass, so the conflict check sees the form's current values.
        updatePromotionFromForm();
        String errorMessage = findConflictMessage(
                hostActivity,
                hostActivity.getPromotions(),
                promotion,
                hostActivity.getItemMap());

        // Any conflict message is shown in a dialog and stops the save.
        if (!TextUtils.isEmpty(errorMessage)) {
            MessageDialog dialog = new AlertDialogBuilder(hostActivity);
            dialog.setMessage(errorMessage);
            dialog.show();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            Bundle bundle = data.getExtras();
            List itemList = bundle.getParcelableArrayList("bundleItemPicker");
            // Sized to the number of picked items; buildItemNames fills it together with the names
            // text before conversion.
            long[] ids = new long[itemList.size()];
            StringBuilder sb = new StringBuilder();
            buildItemNames(itemList, sb, ids);
            String strOut = sb.toString();
            itemInput.setText(strOut);
            promotion.setItemIds(ItemIdsConverter.convert(ids));
        }
    }

}
