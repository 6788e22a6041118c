/*
 * Shows a grid of menu categories above a drag-sortable list of the selected category's items,
 * plus an autocomplete search over the items of every category. The host activity is stored in
 * onAttach, views are bound in onCreateView, and onActivityCreated takes the presenter and calls
 * setupCategories. setupCategories selects the category at the activity's saved position and
 * builds the item list from it. Tapping a category, or picking a search result, replaces the items
 * field and rebuilds the list adapter. Dragging an item rewrites the sequence numbers and sends
 * them to the presenter.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.DragItemAdapter;
import app.adapter.ItemListAdapter.ItemViewHolder;
import adapter.ItemSearchAdapter;
import app.core.ItemComparator;
import presenter.ItemPresenter;
import util.ColorParser;
import util.GridHelper;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.MgrItemActivity;
import com.dormevo.retail.pos.st.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemListFragment extends BaseFragment2 implements OnItemClickListener {

    private GridView categoryGridView;
    private HorizontalScrollView categoryScrollView;

    private DragSortListView itemListView;

    private TextView emptyText;
    /**
     * Set in onAttach, so every method that uses it relies on the fragment already being attached.
     */
    private MgrItemActivity activity;
    /**
     * Read live by CategoryAdapter and the search listener, and replaced on each setupCategories
     * call.
     */
    private List<Category> categories;
    /**
     * The selected category's item list. The list adapter, saveSequence and the row click listener
     * all read it, and onItemClick reassigns it.
     */
    private List<Item> items;

    private CategoryAdapter categoryAdapter;
    private DragItemAdapter<Item> itemAdapter;
    private final int initialIndex = 0;
    private ItemPresenter presenter;
    private AutoCompleteTextView searchText;

    /**
     * Builds a new adapter over the current items and shows the list, or shows the empty text when
     * there are none. The drop and click listeners are attached in both cases.
     */
    private void initItemList() {
        if (items.size() > 0) {
            itemAdapter = new DragItemAdapter<Item>(activity, items) {
                @Override
                public void saveSequence() {
                    // Numbers rows in descending order from size down to 1. With three items the
                    // top row gets 3 and the bottom row gets 1. Ids are sent as strings.
                    int size = items.size();
                    Map<String, Integer> sequencesMap = new HashMap<>();
                    for (int i = 0; i < items.size(); i++) {
                        String id = items.get(i).getId() + "";
                        int seq = size - i;
                        sequencesMap.put(id, seq);
                        items.get(i).setSequence(seq);
                    }
                    updateItemSequence(sequencesMap);
                }

                @Override
                public void bindView(Item data, View view) {
                    final ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
                    // Only the row whose id matches the adapter's selectedId gets the selected
                    // background, and every other row is cleared. Clearing matters because the
                    // views are recycled.
                    if (selectedId == data.getId()) {
                        viewHolder.selectLayout.setBackgroundResource(R.color.item_selected);
                    } else {
                        viewHolder.selectLayout.setBackgroundResource(R.color.transparent);
                    }
                    viewHolder.background.setBackgroundColor(ColorParser.parse(data.getBackground()));
                    viewHolder.name.setTextColor(ColorParser.parse(data.getFontColor()));
                    viewHolder.name.setText(data.getName());
                }
            };

            // setAdapter would normally reset the scroll position, so the list state is captured
            // first and put back afterwards.
            Parcelable state = itemListView.onSaveInstanceState();
            itemListView.setAdapter(itemAdapter);
            if (state != null) {
                itemListView.onRestoreInstanceState(state);
            }
            itemListView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            itemListView.setVisibility(View.GONE);
        }
        itemListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Dropping in place changes nothing, so no save is sent. Otherwise the adapter
                // moves the item with a remove then an insert. For example, dragging A from 0 to 2
                // in [A,B,C] gives [B,C] then [B,C,A], and the new order is saved at once.
                if (from != to) {
                    Item item = (Item) itemAdapter.getItem(from);
                    itemAdapter.removeAt(from);
                    itemAdapter.insert(item, to);
                    itemAdapter.saveSequence();
                }
            }
        });

        itemListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is resolved against the current items field, which onItemClick
                // replaces when the category changes.
                Item item = items.get(position);
                activity.showItem(item);
            }
        });

    }


    /**
     * All persistence of the new order goes through the presenter.
     */
    private void updateItemSequence(Map<String, Integer> sequenceMap) {
        presenter.updateSequence(sequenceMap);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter has to be set here, before any drop can reach updateItemSequence.
        presenter = activity.getPresenter();
        setupCategories();

    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MgrItemActivity, otherwise this cast throws.
        this.activity = (MgrItemActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.menu_add).setVisible(true);
        menu.findItem(R.id.menu_kitchen_printer).setVisible(true);
        menu.findItem(R.id.menu_kitchen_display).setVisible(true);
        menu.findItem(R.id.menu_delete_all).setVisible(true);
        menu.findItem(R.id.menu_export).setVisible(true);
        menu.findItem(R.id.menu_modifier).setVisible(true);
        menu.findItem(R.id.menu_kitchenNote).setVisible(true);
        menu.findItem(R.id.menu_department).setVisible(true);
        menu.findItem(R.id.menu_import).setVisible(true);
        // The kitchen display entry, shown above, is hidden again when this feature check fails.
        if (!featureChecker.hasAccess(1019, 16)) {
            menu.findItem(R.id.menu_kitchen_display).setVisible(false);
        }
        // The tax entries are only made visible here. When tax is off, their visibility is left
        // untouched.
        if (taxSettings.isTaxEnable()) {
            menu.findItem(R.id.menu_tax).setVisible(true);
            menu.findItem(R.id.menu_takeout_tax).setVisible(true);
        }
        // This overrides the earlier setVisible(true), so the department entry always ends up
        // hidden.
        menu.findItem(R.id.menu_department).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(
                R.layout.fragment_mgr_item_list, container, false);

        categoryScrollView = rootView.findViewById(R.id.hsvCategory);
        categoryGridView = rootView.findViewById(R.id.gridview_category);
        itemListView = rootView.findViewById(R.id.listView);
        emptyText = rootView.findViewById(R.id.emptyView);
        searchText = rootView.findViewById(R.id.etSearch);
        // Suggestions appear after the first typed character.
        searchText.setThreshold(1);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = categories.get(position);
        items = category.getItemList();
        categoryAdapter.notifyDataSetChanged();
        initItemList();
        activity.setCategory(category);
        activity.setCategoryPosition(position);
    }


    /**
     * Asks the presenter to reload the items. The list state is read and restored just before that
     * call.
     */
    public void reloadItems() {
        Parcelable state = itemListView.onSaveInstanceState();
        itemListView.onRestoreInstanceState(state);
        presenter.loadItems();
    }

    /**
     * Load the categories and the items of the selected category.
     */
    public void setupCategories() {
        // The category list must be non-empty and the activity's category position must be a valid
        // index into it, or the get below throws.
        categories = activity.getCategories();
        categoryAdapter = new CategoryAdapter();
        // The grid's columns are set from the number of categories before the adapter is attached.
        GridHelper.setColumns(activity, categoryGridView, categories.size());
        categoryGridView.setAdapter(categoryAdapter);
        categoryGridView.setOnItemClickListener(this);

        Category category = categories.get(activity.getCategoryPosition());
        activity.setCategory(category);

        items = category.getItemList();
        initItemList();
        // A separate list is built, so sorting it for search does not reorder any category's own
        // item list.
        List<Item> itemList = new ArrayList<>();
        for (Category c : categories) {
            itemList.addAll(c.getItemList());
        }
        Collections.sort(itemList, new ItemComparator());
        searchText.setAdapter(new ItemSearchAdapter(activity, R.layout
                .adapter_spinner_search, itemList));
        searchText.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Finds the category whose id matches the item's category id. It then scrolls the
                // category strip back to its start, selects that category as a tap would, opens
                // the item and clears the search box. If no category matches, nothing happens.
                Item item = (Item) parent.getItemAtPosition(position);
                for (int i = 0; i < categories.size(); i++) {
                    Category c = categories.get(i);
                    if (item.getCategoryId() == c.getId()) {
                        categoryScrollView.smoothScrollTo(0, 0);
                        ItemListFragment.this.onItemClick(null, null, i, 0);
                        activity.showItem(item);
                        searchText.setText("");
                        break;
                    }
                }
            }
        });
    }

    /**
     * Set the selected position of the item.
     *
     * @param foodPos     item pos
     */
    public void setSelectedIndex(int foodPos) {
        // The adapter exists only after a category with items has been shown, so before that this
        // call does nothing.
        if (itemAdapter != null) {
            itemAdapter.setSelectedIndex(foodPos);
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Backs the category grid straight from the fragment's categories list. Positions double as
     * ids.
     */
    private class CategoryAdapter extends BaseAdapter {

        public int getCount() {
            return categories.size();
        }

        public Object getItem(int position) {
            return categories.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            final Category category = categories.get(position);
            final ViewHolder cached;
            // The layout is picked once, when the view is first inflated, based on whether the
            // category has an image. A recycled view keeps the layout it already has.
            if (convertView == null) {
                if (category.getImage() != null) {
                    convertView = activity.getLayoutInflater().inflate(
                            R.layout.adapter_order_category_image, parent, false);
                } else {
                    convertView = activity.getLayoutInflater().inflate(
                            R.layout.adapter_order_category_no_image, parent, false);
                }
                // cache the views
                cached = new ViewHolder();
                cached.name = (TextView) convertView.findViewById(R.id.tvName);
                cached.categoryLayout = (RelativeLayout) convertView
                        .findViewById(R.id.layoutCategory);
                cached.selectLayout = (RelativeLayout) convertView
                        .findViewById(R.id.layoutSelect);
                convertView.setTag(cached);
            } else {
                cached = (ViewHolder) convertView.getTag();
            }

            // Records which category this holder currently shows, so the asynchronous image
            // callback can detect reuse.
            cached.category = category;
            byte[] image = category.getImage();
            if (category.getImage() != null) {
                Glide.with(activity).asBitmap()
                        .load(image)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                          Transition<? super Bitmap> transition) {
                                // If the row was recycled to another category before the bitmap
                                // arrived, the bitmap is dropped rather than drawn on the wrong
                                // row.
                                if (cached.category != category) {
                                    return;
                                }
                                BitmapDrawable drawable = new BitmapDrawable(resource);
                                cached.categoryLayout.setBackgroundDrawable(drawable);
                            }
                        });

                // Image rows always get white text. Rows without an image use the category's own
                // colours instead.
                cached.name.setTextColor(resources.getColor(R.color.white));
            } else {
                cached.categoryLayout.setBackgroundColor(ColorParser.parse(category.getBackgroundColor()));
                cached.name.setTextColor(ColorParser.parse(category.getFontColor()));
            }
            cached.name.setTextSize(appConfig.getTextSize());
            cached.name.setText(category.getName());

            // The highlight follows the position stored in the activity, not any selection state
            // kept by the grid.
            if (activity.getCategoryPosition() == position) {
                cached.selectLayout
                        .setBackgroundResource(R.drawable.bg_btn_item_selected);
            } else {
                cached.selectLayout.setBackgroundResource(R.color.transparent);
            }
            return convertView;
        }

        /**
         * Cached child views for one grid cell, plus the category the cell currently displays.
         */
        private class ViewHolder {
            RelativeLayout selectLayout;
            RelativeLayout categoryLayout;
            TextView name;
            Category category;
        }

    }
}
