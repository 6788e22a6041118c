/*
 * Lists sellable items of one category at a time, each item as an expandable group whose children
 * are its inventory recipe lines, and opens a dialog to add or edit a recipe line. onAttach keeps
 * the host activity, onCreateView inflates the layout once, and onActivityCreated creates the
 * lists before asking the presenter for categories, items and inventory items. The three load
 * methods receive those lists, each from the map's "serviceData" entry. A category tap sets
 * selectedCategoryId and rebuilds filteredItems, which both adapters read directly. Dialog results
 * go back to the presenter as updateRecipe calls with a numeric operation code.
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

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventoryRecipeItemActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import m1.GridLayoutHelper;
import m1.NumberUtil;
import x1.InventoryRecipeDialog;
import z1.InventoryRecipeItemPresenter;

public class InventoryRecipeItemFragment extends BaseFragment {

	private InventoryRecipeItemActivity activity;
    private InventoryRecipeItemPresenter presenter;
    private View rootView;
    private ExpandableListView expandableListView;
    private TextView emptyView;
    private GridView categoryGrid;
    private View categoryLayout;
    private List<Category> categories;
    private List<Item> allItems;
    /**
     * Items from allItems whose category matches selectedCategoryId; ItemAdapter reads its groups
     * from this list.
     */
    private List<Item> filteredItems;
    private List<InventoryItem> inventoryItems;
    /**
     * Recipe list of the item whose dialog is about to open, handed to InventoryRecipeDialog; it
     * is reassigned just before each dialog is shown.
     */
    private List<InventoryDishRecipe> recipes;
    private CategoryAdapter categoryAdapter;
    private ItemAdapter itemAdapter;
    /**
     * One Field per category, in the same order as categories; it stays null until the first
     * loadCategories call builds it.
     */
    private List<Field> pickerFields;
    /**
     * Compared with Item.getCategoryId when filtering and with each Field id when highlighting a
     * category button; it keeps its default 0 until a non-empty category list arrives.
     */
    private long selectedCategoryId;
    /**
     * Operation code for a saved recipe: 1 when the recipe has no id yet, 2 otherwise. Selections
     * send 3 directly and never set this field.
     */
    private int recipeType;

    /**
     * Reload Category data.
     */
    public void loadCategories(Map<String, Object> map) {
        // The list is cleared and refilled rather than replaced, so the instance created in
        // initLists stays in use.
        categories.clear();
        categories.addAll((List<Category>) map.get("serviceData"));
        setupCategoryPicker();
        // The first category is selected only when there is one. Only the picker is repainted
        // here; the item list is filtered again only in loadItems and on a category tap.
        if (pickerFields.size() != 0) {
            selectedCategoryId = pickerFields.get(0).getId();
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reload Items data.
     */
    public void loadItems(Map<String, Object> map) {
        allItems.clear();
        allItems.addAll((List<Item>) map.get("serviceData"));
        // With no items at all, the picker and the list are hidden and only the empty view shows.
        // Otherwise the adapter is attached if needed and the list is filtered by the category
        // selected at that moment.
        if (allItems.size() == 0) {
            categoryLayout.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            setupExpandableList();
            refreshItemList();
        }
    }

    public void loadInventoryItems(Map<String, Object> map){
        // The same list instance is passed to every recipe dialog. It must remain an ArrayList
        // because showRecipeDialog casts it.
        inventoryItems.clear();
        inventoryItems.addAll((List<InventoryItem>) map.get("serviceData"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.inventoryItemRecipeRetail);

        // The lists must exist before any request is sent, because each load method clears its
        // list first.
        initLists();

        presenter = activity.createPresenter();
        // The three requests are sent one after another, and nothing here enforces the order in
        // which their results arrive.
        presenter.requestCategories();
        presenter.requestItems();
        presenter.requestInventoryItems();
    }

    private void initLists() {
        inventoryItems = new ArrayList<InventoryItem>();
        filteredItems = new ArrayList<Item>();
        allItems = new ArrayList<Item>();
        categories = new ArrayList<Category>();
    }

    @Override
	public void onAttach(Activity activity) {
		// The cast means only an InventoryRecipeItemActivity can host this fragment. The stored
		// activity supplies the title, the presenter, the inflater and the dialog context.
		this.activity = (InventoryRecipeItemActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated only once and then reused when the view is requested again, so
		// the widget fields keep pointing at the same views.
		if (rootView == null) {
			// Inflate the layout for this fragment
			rootView = inflater.inflate(R.layout.fragment_list_inventory_recipe_item, container, false);
            expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
            categoryGrid = (GridView) rootView.findViewById(R.id.gridView);
            categoryLayout = rootView.findViewById(R.id.hsvCategory);
            emptyView = (TextView) rootView.findViewById(R.id.emptyView);
		}
		return rootView;
	}

    private void setupCategoryPicker() {
        // Each category load rebuilds the fields, the adapter and the click listener from scratch.
        pickerFields = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            Field catField =
                    new Field((int) categories.get(i).getId(), categories.get(i).getName());
            pickerFields.add(catField);
        }

        // add Category to be adapter.
        categoryAdapter = new CategoryAdapter();
        categoryGrid.setAdapter(categoryAdapter);

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap selects the category, repaints the highlight, makes sure the item adapter
                // exists and filters the items again.
                selectedCategoryId = pickerFields.get(position).getId();
                categoryAdapter.notifyDataSetChanged();
                setupExpandableList();
                refreshItemList();
            }
        });
        GridLayoutHelper.setup(activity, categoryGrid, pickerFields.size());
    }

    /**
     * Reads pickerFields directly, so it always shows the list that setupCategoryPicker built
     * last.
     */
    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pickerFields.size();
        }

        @Override
        public Object getItem(int position) {
            return pickerFields.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;

            Field field = pickerFields.get(position);

            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.adapter_category_item_picker, parent, false);
                holder = new CategoryViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.buttonItemLayout);
                convertView.setTag(holder);

            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            holder.nameView.setText(field.getName());

            // Exactly one button gets the selected background, the one whose Field id equals
            // selectedCategoryId. Every other button gets the normal selector.
            if (selectedCategoryId == pickerFields.get(position).getId()) {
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

    private void setupExpandableList() {
        // The guard attaches the adapter only once; later data changes reach the list through
        // notifyDataSetChanged in refreshItemList.
        if (itemAdapter == null) {
            itemAdapter = new ItemAdapter();
            expandableListView.setAdapter(itemAdapter);
            expandableListView.setGroupIndicator(null);
            expandableListView.setChildIndicator(null);
            expandableListView.setDividerHeight(1);
        }

    }

    private void refreshItemList() {
        filteredItems.clear();
        for (Item item : allItems) {
            // Only exact matches are kept. For example, with selectedCategoryId 5, items with
            // category 5 stay and items with category 3 are dropped.
            if (item.getCategoryId() == selectedCategoryId) {
                filteredItems.add(item);
            }
        }

        if (filteredItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Every remaining group is expanded, so each item's recipe lines show without a tap.
        for (int i = 0; i < filteredItems.size(); i++) {
            expandableListView.expandGroup(i);
        }
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Groups are the entries of filteredItems, and the children of a group are that item's
     * getRecipes() entries, looked up by position each time.
     */
    class ItemAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return filteredItems.get(groupPosition).getRecipes().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view;
            ChildViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                view = inflater.inflate(R.layout.adapter_inventory_item_child, parent, false);
                holder = new ChildViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.tvItemName);
                holder.quantityView = (TextView) view.findViewById(R.id.tvQuantity);
                holder.clickLayout = (LinearLayout) view.findViewById(R.id.onClickLayout);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChildViewHolder) convertView.getTag();
            }
            final InventoryDishRecipe recipe = (InventoryDishRecipe) getChild(groupPosition, childPosition);
            final Item item = (Item) getGroup(groupPosition);
            holder.nameView.setText(recipe.getItemName());
            // The quantity goes through NumberUtil.format with 2 as the second argument, and the
            // unit is appended directly after it with no separator.
            holder.quantityView.setText(NumberUtil.format(recipe.getQty(), 2) + recipe.getUnit());
            // The listener is set again on each bind because rows are recycled. It captures this
            // row's recipe and its owning item, so the dialog works on that item's recipe list.
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recipes = item.getRecipes();
                    showRecipeDialog(recipe);
                }
            });
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return filteredItems.get(groupPosition).getRecipes().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return filteredItems.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return filteredItems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View view;
            GroupViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                view = inflater.inflate(R.layout.adapter_inventory_item_parent, parent, false);
                holder = new GroupViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.tvItemName);
                holder.addView = (TextView) view.findViewById(R.id.tvAdd);
                holder.clickLayout = (LinearLayout) view.findViewById(R.id.onClickLayout);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GroupViewHolder) convertView.getTag();
            }
            final Item group = (Item) getGroup(groupPosition);
            holder.nameView.setText(group.getName());
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isExpanded is the state captured when the row was bound, so the toggle
                    // depends on the row being bound again after each expand or collapse.
                    if (isExpanded) {
                        expandableListView.collapseGroup(groupPosition);
                    } else {
                        expandableListView.expandGroup(groupPosition, true);
                    }
                }
            });

            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new recipe gets type 0 and the group item's id as its dish id; no recipe
                    // id is set here before it reaches the dialog.
                    InventoryDishRecipe recipe = new InventoryDishRecipe();
                    recipe.setTypeId(0);
                    recipe.setDishId(group.getId());
                    recipes = group.getRecipes();
                    // An item without recipes gets a fresh empty list for the dialog. The item's
                    // own recipe list is not replaced.
                    if (recipes == null) {
                        recipes = new ArrayList<InventoryDishRecipe>();
                    }
                    showRecipeDialog(recipe);
                }
            });


            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupViewHolder {
            TextView nameView;
            TextView addView;
            LinearLayout clickLayout;
        }

        class ChildViewHolder {
            TextView nameView;
            TextView quantityView;
            LinearLayout clickLayout;
        }
    }

    private void showRecipeDialog(InventoryDishRecipe recipe) {
        String title = getString(R.string.inventoryItemRecipeRetail);
        // The dialog gets the recipe being edited or added, the owning item's recipe list from the
        // recipes field, and every loaded inventory item. The cast depends on initLists having
        // created an ArrayList.
        final InventoryRecipeDialog dialog = new InventoryRecipeDialog(activity, recipe, recipes, (ArrayList<InventoryItem>) inventoryItems);
        dialog.setTitle(title);
        dialog.setOnRecipeSelectedListener(new InventoryRecipeDialog.OnRecipeSelectedListener() {
            @Override
            public void onSelected(InventoryDishRecipe recipe) {
                // A selection is sent as operation 3, and the dialog closes only after the
                // presenter call returns.
                presenter.updateRecipe(3, recipe);
                dialog.dismiss();
            }

            @Override
            public void onSaved(InventoryDishRecipe recipe) {
                // new recipes have no id yet
                if(recipe.getId() == 0) {
                    recipeType = 1;
                } else {
                    recipeType = 2;
                }
                // Example: a line created through the add button, with id 0, is sent with type 1,
                // and an existing line with id 42 is sent with type 2. No list is refreshed here
                // after the update.
                presenter.updateRecipe(recipeType, recipe);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
