/*
 * Base dialog for editing a line's modifiers, built on OrderItemPriceDialog's orderItem and
 * activity. onCreate loads the item's modifier groups from the presenter and copies the line's
 * current modifiers into a working list. The two grid adapters read the groups and that list
 * directly, and subclasses fill the modifier grid through updateModifiers. The line itself changes
 * only when applyChange copies the working list back.
 */
package app.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.retail.pos.st.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.core.AppPreferences;
import app.dialog.BaseDialog;

/**
 * The modifier picker of a line: the item's modifier groups, the chosen group's modifiers and the
 * modifiers chosen so far. Save puts the chosen modifiers on the line (they change its price).
 */
public abstract class BaseModifierDialogFragment extends OrderItemPriceDialog {

    protected GridView categoryGrid;
    protected GridView itemGrid;
    protected GridView chosenGrid;
    protected CategoryAdapter categoryAdapter;
    protected ChosenAdapter chosenAdapter;
    protected List<ModifierGroup> groups;
    /**
     * Index into groups of the highlighted group; its default of 0 highlights the first group.
     */
    protected int selectedCategory;
    protected List<OrderModifier> selectedModifiers;
    protected AppPreferences posSettings;
    /**
     * After onCreate, settings and posSettings are the same AppPreferences object.
     */
    protected AppPreferences settings;
    protected Resources resources;
    protected final NumberFormat currencyFormat = BaseDialog.moneyFormat();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        posSettings = new AppPreferences(activity);
        settings = posSettings;
        resources = activity.getResources();
        groups = activity.getPresenter().getModifierGroups(orderItem.getItemId());
        // Works on a copy, so adding or removing choices leaves the line untouched until
        // applyChange runs.
        selectedModifiers = new ArrayList<>(orderItem.getOrderModifiers());
    }

    /** Shows the group's modifiers. */
    protected abstract void updateModifiers(ModifierGroup group);

    @Override
    protected void applyChange() {
        // Copies again, so later edits to the working list do not reach the saved line.
        orderItem.setOrderModifiers(new ArrayList<>(selectedModifiers));
    }

    /** The groups, the chosen one highlighted. */
    class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a TextView; otherwise a simple list row is
            // inflated.
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            view.setText(groups.get(position).getName());
            // Only the row at selectedCategory gets the selection colour, so a change of
            // selectedCategory shows only once the grid redraws its rows.
            view.setBackgroundResource(position == selectedCategory ? R.color.item_selected : android.R.color.transparent);
            return view;
        }
    }

    /** The modifiers chosen so far; a tap takes one off (see the subclass). */
    class ChosenAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return selectedModifiers.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedModifiers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            OrderModifier modifier = selectedModifiers.get(position);
            // Each chosen modifier shows its name, a space, and its price in the money format.
            view.setText(modifier.getModifierName() + " " + currencyFormat.format(modifier.getPrice()));
            return view;
        }
    }
}
