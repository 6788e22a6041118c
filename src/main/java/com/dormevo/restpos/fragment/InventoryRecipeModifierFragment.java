/*
 * Lets the user edit the inventory recipes attached to each modifier. A grid of modifier groups
 * decides which modifiers are listed. Each modifier is an expandable group whose children are its
 * recipe lines, and tapping a line or the add control opens InventoryRecipeDialog. The host
 * activity's presenter loads and saves the data: onActivityCreated asks it for groups, modifiers
 * and inventory items, and each result comes back through a public callback whose map holds the
 * list under "serviceData". allModifiers keeps every modifier, while filteredModifiers, the
 * adapter's backing list, holds only those of selectedCategoryId. Dialog results go back to the
 * presenter as action code 1, 2 or 3.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.InventoryRecipeModifierActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import m1.GridLayoutHelper;
import m1.NumberUtil;
import x1.InventoryRecipeDialog;
import presenter.InventoryRecipeModifierPresenter;

public class InventoryRecipeModifierFragment extends BaseFragment {

    private ExpandableListView modifierListView;
    private TextView emptyView;
    private GridView categoryGrid;
    /**
     * Modifier groups as delivered by the presenter; setupCategories copies them into categories
     * for the grid.
     */
    private List<ModifierGroup> categoryList;
    private List<Field> categories;
    private List<InventoryItem> inventoryItems;
    /**
     * Id of the highlighted group, compared against Modifier.getGroupId() to filter the list; it
     * is 0 until a non-empty group list arrives.
     */
    private long selectedCategoryId;
    private CategoryAdapter categoryAdapter;
    /**
     * Backing list of ModifierAdapter, one group per modifier of the selected group; it is cleared
     * and refilled in place, so the adapter keeps the same reference.
     */
    private List<Modifier> filteredModifiers;
    private List<Modifier> allModifiers;
    private ModifierAdapter modifierAdapter;
    /**
     * Recipe list of the modifier whose dialog is open, handed to InventoryRecipeDialog alongside
     * the edited recipe.
     */
    private List<InventoryDishRecipe> currentRecipes;
    private View categoryScrollView;

    /**
     * Action code of the last save; only onSave writes it.
     */
    private int recipeType;
    private InventoryRecipeModifierActivity activity;
    private InventoryRecipeModifierPresenter presenter;

    /**
     * Rebuilds categories and a new grid adapter from categoryList, converting each group id to
     * int for Field, and selects the first group if there is one; with no groups the selection
     * keeps its previous value.
     */
    private void setupCategories() {
        categories = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            Field temp = new Field((int) categoryList.get(i).getId(), categoryList.get(i).getName());
            categories.add(temp);
        }
        if (categories.size() > 0) {
            selectedCategoryId = categories.get(0).getId();
        }
        categoryAdapter = new CategoryAdapter();
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedCategoryId = categories.get(i).getId();
                // Redraws the grid so getView moves the selected background to the tapped cell.
                categoryAdapter.notifyDataSetChanged();
                // Must run before refreshModifierList, which calls notifyDataSetChanged on the
                // adapter created here; this covers a tap before any modifiers were loaded.
                setupModifierList();
                refreshModifierList();
            }
        });
        // Hands the category count to GridLayoutHelper to lay out the grid.
        GridLayoutHelper.setupGrid(activity, categoryGrid, categories.size());
    }

    /**
     * Creates and attaches the adapter once; later calls do nothing, so refreshes reuse it. The
     * default indicators are removed and expansion is driven by the click layout in getGroupView.
     */
    private void setupModifierList() {
        if (modifierAdapter == null) {
            modifierAdapter = new ModifierAdapter();
            modifierListView.setAdapter(modifierAdapter);
            modifierListView.setGroupIndicator(null);
            modifierListView.setChildIndicator(null);
            modifierListView.setDividerHeight(1);
        }
    }

    /**
     * Shows only the modifiers of the selected group, all expanded.
     */
    private void refreshModifierList() {
        // Filters in place: with groups 5 and 7 and selectedCategoryId 7, only modifiers whose
        // getGroupId() is 7 remain.
        filteredModifiers.clear();
        for (Modifier modifier : allModifiers) {
            if (modifier.getGroupId() == selectedCategoryId) {
                filteredModifiers.add(modifier);
            }
        }

        // Notify before expanding so the list knows the new groups whose positions the loop below
        // expands.
        modifierAdapter.notifyDataSetChanged();
        if (filteredModifiers.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        int count = filteredModifiers.size();
        // Every group is expanded so all recipe lines show without a tap.
        for (int position = 0; position < count; position++) {
            modifierListView.expandGroup(position);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity.setTitle(R.string.inventoryModifierRecipeTitle);

        // Lists are created before any load request because each callback clears and refills them;
        // inventoryItems must be an ArrayList for the cast in showRecipeDialog.
        filteredModifiers = new ArrayList<>();
        allModifiers = new ArrayList<>();
        categoryList = new ArrayList<>();
        inventoryItems = new ArrayList<>();

        // The presenter belongs to the activity; each of the three loads is answered through its
        // own callback below.
        presenter = activity.getPresenter();
        presenter.loadModifierGroups();
        presenter.loadModifiers();
        presenter.loadInventoryItems();
    }

    /**
     * On attach to parent activity.
     */
    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException unless the host is an
        // InventoryRecipeModifierActivity; the field is set before super so later lifecycle calls
        // can use it.
        this.activity = (InventoryRecipeModifierActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

    }

    private View rootView;

    /**
     * Inflates the layout once and looks up its views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated view hierarchy reuses the same widgets and
        // lookups.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_inventory_recipe_item, container, false);
            modifierListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
            categoryGrid = (GridView) rootView.findViewById(R.id.gridView);
            categoryScrollView = rootView.findViewById(R.id.hsvCategory);

            emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        }

        return rootView;

    }

    /**
     * Grid adapter over categories, one cell per modifier group, with positions as ids.
     */
    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Field category = (Field) getItem(position);
            CategoryViewHolder holder;

            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.adapter_category_item_picker, parent, false);
                holder = new CategoryViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.buttonItemLayout);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            holder.nameView.setText(category.getName());

            // Both branches set a background because cells are recycled; without the else a reused
            // cell would stay highlighted.
            if (selectedCategoryId == categories.get(position).getId()) {
                holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
            } else {
                holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_item_selector);
            }

            return convertView;
        }


        private class CategoryViewHolder {
            TextView nameView;
            LinearLayout buttonLayout;
        }

    }

    /**
     * Two-level adapter: groups are filteredModifiers, children are each modifier's getRecipes(),
     * and ids are positions.
     */
    class ModifierAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean hasStableIds() {
            return true;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return (filteredModifiers.get(groupPosition).getRecipes().get(childPosition));
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_item_child, parent, false);
                holder = new ChildViewHolder();
                holder.itemNameView = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.quantityView = (TextView) convertView.findViewById(R.id.tvQuantity);
                holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.onClickLayout);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            final InventoryDishRecipe recipe = (InventoryDishRecipe) getChild(groupPosition, childPosition);
            final Modifier modifier = (Modifier) getGroup(groupPosition);

            holder.itemNameView.setText(recipe.getItemName());
            // Shows the quantity from NumberUtil.format with 2 as its second argument, followed
            // directly by the unit with no space.
            holder.quantityView.setText(NumberUtil.format(recipe.getQty(), 2) + recipe.getUnit());
            // The listener is reset on every bind because the row may be recycled for another
            // recipe; it captures this row's recipe and modifier.
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the tapped line's sibling recipes together with the line
                    // itself.
                    currentRecipes = modifier.getRecipes();
                    showRecipeDialog(recipe);
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return filteredModifiers.get(groupPosition).getRecipes().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return filteredModifiers.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return filteredModifiers.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

            GroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_inventory_item_parent, parent, false);
                holder = new GroupViewHolder();
                holder.itemNameView = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.addView = (TextView) convertView.findViewById(R.id.tvAdd);
                holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.onClickLayout);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            final Modifier modifier = (Modifier) getGroup(groupPosition);

            holder.itemNameView.setText(modifier.getName());

            // Toggles using isExpanded as it was when this row was bound; expanding is animated,
            // collapsing is not.
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isExpanded) {
                        modifierListView.collapseGroup(groupPosition);
                    } else {
                        modifierListView.expandGroup(groupPosition, true);
                    }
                }
            });

            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // New recipe line for this modifier, with typeId 1 and the modifier id
                    // narrowed to int as dishId; its id is not set here, so if it is 0 at save
                    // time, onSave sends action 1.
                    InventoryDishRecipe recipe = new InventoryDishRecipe();
                    recipe.setTypeId(1);
                    recipe.setDishId((int) modifier.getId());
                    currentRecipes = modifier.getRecipes();
                    // A modifier without recipes gets an empty list, so the dialog always receives
                    // one; the list is not attached back to the modifier.
                    if (currentRecipes == null) {
                        currentRecipes = new ArrayList<>();
                    }
                    showRecipeDialog(recipe);
                }
            });

            return convertView;
        }

        class GroupViewHolder {
            TextView itemNameView;
            TextView addView;
            LinearLayout clickLayout;
        }

        class ChildViewHolder {
            TextView itemNameView;
            TextView quantityView;
            LinearLayout clickLayout;
        }
    }

    /**
     * Opens the edit dialog for one recipe line, passing currentRecipes (set by the caller just
     * before) and the loaded inventory items. Each listener forwards to the presenter and then
     * closes the dialog; the shown list is not changed here.
     */
    private void showRecipeDialog(final InventoryDishRecipe recipe) {
        final InventoryRecipeDialog dialog = new InventoryRecipeDialog(activity, recipe, currentRecipes, (ArrayList<InventoryItem>) inventoryItems);
        dialog.setTitle(R.string.inventoryModifierRecipeTitle);
        dialog.setListener(new InventoryRecipeDialog.OnRecipeSelectedListener() {
            @Override
            public void onDelete(InventoryDishRecipe recipe) {
                // Action 3 removes the recipe.
                presenter.saveRecipe(3, recipe);
                dialog.dismiss();
            }

            @Override
            public void onSave(InventoryDishRecipe recipe) {
                // A recipe without an id is new (1), otherwise it is updated (2)
                if (recipe.getId() == 0) {
                    recipeType = 1;
                } else {
                    recipeType = 2;
                }
                presenter.saveRecipe(recipeType, recipe);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces the groups and rebuilds the grid, selecting the first group again on each reload.
     */
    public void onCategoriesLoaded(Map<String, Object> result) {
        categoryList.clear();
        categoryList.addAll((List<ModifierGroup>) result.get("serviceData"));
        setupCategories();
        if (categories.size() != 0) {
            selectedCategoryId = categories.get(0).getId();
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces all modifiers. With none, the grid and list are hidden and only the empty view
     * shows; otherwise the list is filtered for the current selection and expanded.
     */
    public void onModifiersLoaded(Map<String, Object> result) {
        allModifiers.clear();
        allModifiers.addAll((List<Modifier>) result.get("serviceData"));
        if (allModifiers.size() == 0) {
            categoryScrollView.setVisibility(View.GONE);
            modifierListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            setupModifierList();
            refreshModifierList();
        }
    }


    /**
     * Same handling as onModifiersLoaded, under a second callback name.
     */
    public void onModifiersResponse(Map<String, Object> result) {
        onModifiersLoaded(result);
    }

    /**
     * Only stores the items for later dialogs; nothing is redrawn.
     */
    public void onInventoryItemsLoaded(Map<String, Object> result) {
        inventoryItems.clear();
        inventoryItems.addAll((List<InventoryItem>) result.get("serviceData"));
    }
}
