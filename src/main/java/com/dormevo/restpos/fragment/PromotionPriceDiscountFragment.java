/*
 * Edits a promotion of type 1 through the shared BasePromotionDiscountFragment form. Views are
 * inflated and bound in onCreateView, the promotion is applied to them in onActivityCreated, and
 * onPromotionLoaded refreshes the views. canSave copies the form into promotion only after the
 * inputs pass, then blocks the save on any conflict with the host's existing promotions. The item
 * picker result fills both the item text field and the promotion's item ids.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.core.ItemIdsConverter;

import com.dormevo.retail.pos.st.R;

import dialog.AlertDialogBuilder;
import dialog.MessageDialog;

import java.util.List;

public class PromotionPriceDiscountFragment extends BasePromotionDiscountFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base onCreate and before the views exist.
        promotionType = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mgr_promotion_price_discount, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPromotion(promotion);
    }

    @Override
    public boolean canDelete() {
        // The form is copied into promotion first, so the comparison with originalPromotion
        // includes unsaved edits.
        updatePromotionFromForm();
        return !originalPromotion.equals(promotion);
    }

    @Override
    protected void onPromotionLoaded() {
        updateViews();
    }

    @Override
    protected boolean canSave() {
        if (!validateForm()) {
            return false;
        }

        String inputItems = itemInput.getText().toString();

        // An empty item list blocks the save with a toast rather than a field error.
        if (TextUtils.isEmpty(inputItems)) {
            Toast.makeText(hostActivity,
                    com.dormevo.retail.pos.st.R.string.errorEmpty,
                    Toast.LENGTH_LONG ).show();
            return false;
        }

        updatePromotionFromForm();
        String errorMessage = findConflictMessage(
                hostActivity,
                hostActivity.getPromotions(),
                promotion,
                hostActivity.getItemMap());

        // A non-empty message means a conflict; it is shown in a dialog and the save stops.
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
            // ids is sized to the pick and filled by buildItemNames alongside the names text, then
            // converted for storage on promotion.
            long[] ids = new long[itemList.size()];
            StringBuilder sb = new StringBuilder();
            buildItemNames(itemList, sb, ids);
            String strOut = sb.toString();
            itemInput.setText(strOut);
            promotion.setItemIds(ItemIdsConverter.convert(ids));
        }
    }

}
