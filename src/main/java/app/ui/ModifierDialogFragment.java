/*
 * Dialog for choosing modifiers for an order item, with a category grid of modifier groups, a grid
 * of the selected group's modifiers and a grid of the modifiers chosen so far. Tapping a modifier
 * adds an order modifier to selectedModifiers; tapping a chosen entry removes it. After each
 * change, updateModifiers rebinds the modifier grid, and bindGroup recounts every modifier's
 * quantity from selectedModifiers, the list all three grids depend on. initViews reads rootView,
 * so onCreateView must run before it.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.BaseOrderAdapter;
import app.db.seed.ListUtils;
import app.util.number.QuantityFormatter;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

public class ModifierDialogFragment extends BaseModifierDialogFragment {

    /**
     * Stays null when there are no groups, because initViews builds it only then.
     */
    private ModifierAdapter modifierAdapter;

    @Override
    public void initViews() {
        categoryGrid = (GridView) rootView.findViewById(R.id.gridview_category);
        itemGrid = (GridView) rootView.findViewById(R.id.gridview_item);
        chosenGrid = (GridView) rootView.findViewById(R.id.gridview_choose_item);

        TextView titleView = rootView.findViewById(R.id.dlgTitle);
        titleView.setText(orderItem.getItemName());

        // category List
        categoryAdapter = new CategoryAdapter();
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setSelection(selectedCategory);
        // With no groups, neither the modifier grid adapter nor the category click listener is
        // set.
        if (groups.size() > 0) {
            modifierAdapter = new ModifierAdapter(activity);
            modifierAdapter.bindGroup(groups.get(selectedCategory));
            itemGrid.setAdapter(modifierAdapter);

            categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Switching category redraws the categories and rebinds the modifier grid to
                    // the tapped group.
                    selectedCategory = arg2;
                    categoryAdapter.notifyDataSetChanged();
                    updateModifiers(groups.get(selectedCategory));
                }
            });
        }

        chosenAdapter = new ChosenAdapter();
        chosenGrid.setAdapter(chosenAdapter);
        chosenGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The tapped position is used directly as an index into selectedModifiers. The
                // rebind below resets the quantities, so the removed entry stops counting.
                selectedModifiers.remove(arg2);
                chosenAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
                updateModifiers(groups.get(selectedCategory));
            }
        });
    }

    @Override
    protected void updateModifiers(ModifierGroup modifierGroups) {
        modifierAdapter.bindGroup(modifierGroups);
        modifierAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views already in the container are cleared before inflating.
        if (container != null) {
            container.removeAllViews();
        }
        // posSettings picks the vertical or horizontal layout; initViews looks up the same view
        // ids in either one.
        if(posSettings.isVerticalLayout()){
            rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_modifier_vertical, container, false);
        }else{
            rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_modifier_horizental, container, false);
        }

        return rootView;
    }

    class ModifierAdapter extends BaseOrderAdapter {

        private ModifierGroup modifierGroup;
        private List<Modifier> modifiers = new ArrayList<>();

        ModifierAdapter(BaseOrderActivity context) {
            super(context);
        }

        /**
         * Replaces the shown modifiers with the group's and sets each modifier's orderQty to the
         * summed qty of the selected order modifiers with its ID. Example: two entries for
         * modifier 12 with qty 1 and 2 give orderQty 3, and a modifier with no entries gets 0. The
         * counts are written onto the group's own Modifier objects.
         */
        void bindGroup(ModifierGroup modifierGroup) {
            this.modifierGroup = modifierGroup;
            this.modifiers = modifierGroup.getModifiers();

            // update quantity
            for (Modifier mod : modifiers) {
                mod.setOrderQty(0);
                for (OrderModifier si : selectedModifiers) {
                    if (si.getModifierId() == mod.getId()) {
                        mod.setOrderQty(mod.getOrderQty() + si.getQty());
                    }
                }
            }
        }

        public int getCount() {
            return modifiers.size();
        }

        public Object getItem(int position) {
            return modifiers.get(position);
        }

        /**
         * Position used as the ID.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ModifierHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_order_modifier_item_item, parent, false);
                holder = new ModifierHolder();

                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.clickArea = convertView.findViewById(R.id.rl_click_change);
                holder.itemLayout = convertView.findViewById(R.id.ll_all_item);
                holder.priceView = convertView.findViewById(R.id.tv_price);
                holder.quantityView = convertView.findViewById(R.id.tv_num);

                // Text size is applied only when a view is inflated; recycled views keep the size
                // they were created with.
                holder.nameView.setTextSize(settings.getTextSize());
                holder.priceView.setTextSize(settings.getTextSize());
                holder.quantityView.setTextSize(settings.getTextSize());

                convertView.setTag(holder);
            } else {
                holder = (ModifierHolder) convertView.getTag();
            }

            Modifier modifier = (Modifier) this.getItem(position);
            holder.nameView.setText(modifier.getName());
            // A modifier of type 2 with a positive price shows a leading "- "; every other
            // modifier shows just its formatted price.
            if (modifier.getType() == 2 && modifier.getPrice() > 0) {
                holder.priceView.setText("- " + currencyFormat.format(modifier.getPrice()));
            } else {
                holder.priceView.setText(currencyFormat.format(modifier.getPrice()));
            }
            // A zero quantity leaves the field empty.
            if (modifier.getOrderQty() != 0) {
                holder.quantityView.setText("x" + QuantityFormatter.formatQuantity(modifier.getOrderQty()));
            } else {
                holder.quantityView.setText("");
            }

            // if meet limit, don't allow change
            if (modifierGroup.getDefaultModifierMinQty() > 0
                    && ListUtils.countByGroup(selectedModifiers, modifierGroup.getId()) == modifierGroup.getDefaultModifierMaxQty()) {
                // The limit applies only to groups with a minimum above 0. Once the count selected
                // in the group equals its maximum, e.g. a maximum of 2 with two chosen, every
                // modifier in the group is greyed and its click area hidden. Otherwise a fresh
                // listener is attached on each bind.
                holder.itemLayout.setBackgroundColor(resources.getColor(R.color.disable_grey));
                holder.clickArea.setVisibility(View.GONE);
            } else {
                holder.itemLayout.setBackgroundColor(resources.getColor(R.color.white));
                holder.clickArea.setVisibility(View.VISIBLE);
                holder.clickArea.setOnClickListener(new ModifierClickListener(modifier, holder));
            }

            return convertView;
        }

        class ModifierClickListener implements View.OnClickListener {
            /**
             * Captured when the row is drawn, so the listener acts on the modifier shown at that
             * moment.
             */
            private final Modifier modifier;

            ModifierClickListener(Modifier modifier, ModifierHolder holder) {
                this.modifier = modifier;
            }

            @Override
            public void onClick(View v) {
                modifier.setOrderQty(modifier.getOrderQty() + 1);
                // The new order modifier is built from both the order item and the modifier, and
                // it is what bindGroup counts.
                selectedModifiers.add(ListUtils.createOrderModifier(orderItem, modifier));
                chosenAdapter.notifyDataSetChanged();
                // A fresh category adapter replaces the old one instead of being notified, and the
                // selection is restored afterwards.
                categoryAdapter = new CategoryAdapter();
                categoryGrid.setAdapter(categoryAdapter);
                categoryGrid.setSelection(selectedCategory);
                // Rebinding recounts quantities and reapplies the group limit, so the last allowed
                // tap greys the group at once.
                updateModifiers(groups.get(selectedCategory));
            }

        }

        class ModifierHolder {
            TextView nameView;
            TextView priceView;
            TextView quantityView;
            RelativeLayout itemLayout;
            RelativeLayout clickArea;
        }
    }

}
