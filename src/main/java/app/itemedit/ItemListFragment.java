/*
 * Shows the retail item management screen: a grid of categories, a drag-sortable list of the
 * selected category's items and a search box that works by name or by barcode. setupViews reads
 * the category list from the host activity, shows the activity's current category and builds a
 * sorted list of all items for search. Tapping a category swaps the item list, tapping or finding
 * an item selects it in the activity, and dragging an item renumbers the shown items and saves the
 * new order through the presenter. The host is set in onAttach, views are bound in onCreateView
 * and data is loaded in onActivityCreated, and later steps depend on that order.
 */
package app.itemedit;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.MgrItemRetailActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mobeta.android.dslv.DragSortListView;

import app.db.seed.BarcodeSearchHandler;

import presenter.ItemPresenter;

import util.ColorParser;
import util.GridHelper;

import app.core.ItemComparator;

import app.adapter.DragItemAdapter;
import app.adapter.ItemListAdapter;
import adapter.ItemSearchAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemListFragment extends BaseFragment2 implements OnItemClickListener {

    /**
     * Items from all categories, sorted with ItemComparator; both search modes look items up here,
     * and setupViews rebuilds it.
     */
    private ArrayList<Item> allItems;
    private List<Category> categories;
    /**
     * Items of the category now shown; drag renumbering and list clicks both index into this list.
     */
    private List<Item> items;

    private DragItemAdapter<Item> itemAdapter;
    private CategoryAdapter categoryAdapter;
    private GridView categoryGrid;
    private DragSortListView itemList;
    private TextView emptyView;
    private HorizontalScrollView categoryScroll;

    /**
     * Set in onAttach; a host of any other type makes that cast throw ClassCastException.
     */
    private MgrItemRetailActivity activity;
    private ItemPresenter itemPresenter;
    private AutoCompleteTextView nameSearch;
    private EditText searchEdit;
    private Button searchButton;
    private LinearLayout barcodeLayout;
    private SwitchCompat searchTypeSwitch;

    /**
     * The map goes from item id, as a string, to its new sequence number.
     */
    private void persistSequence(Map<String, Integer> map) {
        itemPresenter.saveSequence(map);
    }

    /**
     * Selects the category of the item, then the item itself.
     */
    private void focusItem(Item item) {
        // Looks for the first category whose id matches the item's category id; if none matches,
        // nothing is selected.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if (item.getCategoryId() == category.getId()) {
                categoryScroll.smoothScrollTo(0, 0);
                // Reuses the category click handler with null views, since it reads only the
                // position.
                onItemClick(null, null, i, 0);
                activity.selectItem(item);
                break;
            }
        }
    }

    /**
     * Set search mode to Barcode display, or Name display.
     */
    private void setSearchMode(boolean isBarcode) {
        // Each call builds a new barcode handler over the current allItems, so the list must
        // already be built.
        if (isBarcode) {
            searchTypeSwitch.setText(resourceUtil.getString(R.string.lbBarCode));
            barcodeLayout.setVisibility(View.VISIBLE);
            nameSearch.setVisibility(View.GONE);
            barcodeLayout.setVisibility(View.VISIBLE);
            BarcodeSearchHandler barcodeHandler =
                new BarcodeSearchHandler(activity, searchEdit, allItems);
            searchButton.setOnClickListener(barcodeHandler);
            searchEdit.setOnKeyListener(barcodeHandler);

            barcodeHandler.setBarcodeListener(new BarcodeSearchHandler.BarcodeListener() {
                @Override
                public void onItemFound(Item item) {
                    focusItem(item);
                }

            });
        } else {
            searchTypeSwitch.setText(resourceUtil.getString(R.string.lbName));
            barcodeLayout.setVisibility(View.GONE);
            nameSearch.setVisibility(View.VISIBLE);
            // Name mode offers the same sorted allItems as suggestions; picking one focuses it and
            // clears the box for the next search.
            ItemSearchAdapter adapter = new ItemSearchAdapter(activity,
                R.layout.adapter_spinner_search, allItems);
            nameSearch.setAdapter(adapter);
            nameSearch.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int arg2, long arg3) {
                    Item item =
                            (Item) arg0.getItemAtPosition(arg2);
                    focusItem(item);
                    nameSearch.setText("");
                }
            });
        }
    }

    /**
     * Rebuilds the adapter for the current items, or shows the empty view when the category has no
     * items.
     */
    private void setupItemList() {
        if (items.size() > 0) {
            itemAdapter = new DragItemAdapter<Item>(activity, items) {
                @Override
                public void onSequenceChanged() {
                    // Sequences count down from the list size, so with three items the top one
                    // gets 3, the next 2 and the last 1; each item is updated in memory and the
                    // whole map is saved.
                    int size = items.size();
                    Map<String, Integer> map = new HashMap<>();
                    for (int i = 0; i < items.size(); i++) {
                        String id = "" + items.get(i).getId();
                        int sequence = size - i;
                        map.put(id, sequence);
                        items.get(i).setSequence(sequence);
                    }
                    persistSequence(map);
                }

                @Override
                public void bindItem(Item item, View view) {
                    ItemListAdapter.ItemViewHolder holder =
                            (ItemListAdapter.ItemViewHolder) view.getTag();
                    // selectedId comes from the adapter and is set through setSelectedItem; only
                    // the matching row gets the highlight.
                    if (selectedId == item.getId()) {
                        holder.selectLayout.setBackgroundResource(
                                R.color.item_selected);
                    } else {
                        holder.selectLayout.setBackgroundResource(
                                R.color.transparent);
                    }
                    holder.nameView.setText(item.getName());
                    holder.colorLayout.setBackgroundColor(
                            ColorParser.parseColor(item.getBackground()));
                    holder.nameView.setTextColor(
                            ColorParser.parseColor(item.getFontColor()));
                }

            };
            itemList.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // A drop on the start position is ignored; otherwise the item is moved and
                    // every sequence is recomputed.
                    if (from != to) {
                        Item item = (Item) itemAdapter.getItem(from);
                        itemAdapter.removeAt(from);
                        itemAdapter.insertAt(item, to);
                        itemAdapter.onSequenceChanged();
                    }
                }
            });
            // The scroll state is saved before setAdapter and restored after it, so switching
            // lists keeps the position where possible.
            Parcelable state = itemList.onSaveInstanceState();
            itemList.setAdapter(itemAdapter);
            if (state != null) {
                itemList.onRestoreInstanceState(state);
            }
            itemList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            itemList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        itemList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i,
                                    long arg3) {
                // The position indexes the current category's items, which the adapter shows in
                // the same order.
                Item item = items.get(i);
                activity.selectItem(item);
            }
        });
    }

    public void setSelectedItem(int itemId) {
        // Does nothing until a non-empty category has built an adapter.
        if (itemAdapter != null) {
            itemAdapter.setSelectedId(itemId);
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(com.dormevo.retail.pos.st.R.string.prefItemTitleRetail);
        itemPresenter = activity.getPresenter();
        setupViews();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so the host is available to anything that runs from it.
        this.activity = (MgrItemRetailActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callback below is never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
            MenuInflater menuInflater) {
        // In read-only mode the editing actions are not made visible; the tax entry also needs tax
        // turned on in the settings.
        if (!activity.isReadOnly()) {
            menu.findItem(R.id.menu_add).setVisible(true);
            menu.findItem(R.id.menu_delete_all).setVisible(true);
            menu.findItem(R.id.menu_export).setVisible(true);
            menu.findItem(R.id.menu_import).setVisible(true);
            if (posSetting.isTaxEnable()) {
                menu.findItem(R.id.menu_tax).setVisible(true);
            }
        }
        // The wristband printer entry is hidden on this screen in every mode.
        menu.findItem(R.id.menu_wristband_printer).setVisible(false);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mgr_item_list_retail,
                container, false);
        categoryScroll =
            (HorizontalScrollView) rootView.findViewById(R.id.hsvCategory);
        categoryGrid =
            (GridView) rootView.findViewById(R.id.gridview_category);
        itemList = (DragSortListView) rootView.findViewById(R.id.listView);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        nameSearch =
            (AutoCompleteTextView) rootView.findViewById(R.id.autoNameSearch);
        searchEdit = (EditText) rootView.findViewById(R.id.etSearch);
        searchButton = (Button) rootView.findViewById(R.id.btnSearch);
        barcodeLayout =
                (LinearLayout) rootView.findViewById(R.id.layoutBarcodeSearch);

        searchTypeSwitch =
                (SwitchCompat) rootView.findViewById(R.id.scSearchType);
        searchTypeSwitch.setOnCheckedChangeListener(
            new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(
                        CompoundButton buttonView, boolean isChecked) {
                    // Switches the search mode and stores the choice, which setupViews reads back
                    // the next time.
                    setSearchMode(isChecked);
                    appConfig.putBoolean("prefMgrItemSearchName",
                            isChecked);
                }
            });
        return rootView;
    }

    /**
     * Serves both grid taps and focusItem; the position must be a valid index into categories.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
        Category category = categories.get(i);
        items = category.getItemList();
        categoryAdapter.notifyDataSetChanged();
        setupItemList();
        activity.setCategory(category);
        activity.setCategoryPosition(i);
    }

    /**
     * Refresh list.
     */
    public void refreshItemList() {
        Parcelable state = itemList.onSaveInstanceState();
        itemList.onRestoreInstanceState(state);
        // The reload itself is handed to the presenter.
        itemPresenter.reload();
    }

    /**
     * Setup views.
     */
    public void setupViews() {
        categories = activity.getCategoryList();
        categoryAdapter = new CategoryAdapter();

        // The grid's column count follows the number of categories.
        GridHelper.setColumns(activity, categoryGrid, categories.size());
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(this);
        // The activity's saved position picks the category shown first; an empty category list
        // makes this get throw.
        Category category = categories.get(activity.getCategoryPosition());
        activity.setCategory(category);
        items = category.getItemList();
        setupItemList();

        // Every category's items are concatenated and then sorted once for search.
        allItems = new ArrayList<>();
        for (Category c : categories) {
            allItems.addAll(c.getItemList());
        }
        Collections.sort(allItems, new ItemComparator());

        // The switch is set only after allItems exists, because setChecked can fire the change
        // listener, which calls setSearchMode.
        if (appConfig.isSearchTypeEnabled()) {
            searchTypeSwitch.setChecked(appConfig.isMgrItemSearchName());
            setSearchMode(searchTypeSwitch.isChecked());
        } else {
            searchTypeSwitch.setVisibility(View.GONE);
            setSearchMode(false);
        }
    }

    /**
     * Builds one grid cell per entry of the categories field, using the position as item id.
     */
    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int i) {
            return categories.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final Category category = categories.get(position);
            final CategoryViewHolder holder;

            // The image or plain layout is chosen only when a new view is inflated.
            if (convertView == null) {
                if (category.getImage() != null) {
                    convertView = activity.getLayoutInflater().inflate(
                            R.layout.adapter_order_category_image, parent,
                            false);
                } else {
                    convertView = activity.getLayoutInflater().inflate(
                            R.layout.adapter_order_category_no_image, parent,
                            false);
                }
                holder = new CategoryViewHolder();
                holder.nameView =
                    (TextView) convertView.findViewById(R.id.tvName);
                holder.categoryLayout =
                        (RelativeLayout) convertView
                                .findViewById(R.id.layoutCategory);
                holder.selectLayout =
                        (RelativeLayout) convertView
                                .findViewById(R.id.layoutSelect);

                // Each cell's height is fixed to the order_item_h dimension.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    (int) resourceUtil.getDimension(R.dimen.order_item_h));
                convertView.setLayoutParams(param);

                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            // Records which category this view now shows, so an image load that ends after the
            // view was reused is dropped below.
            holder.category = category;
            byte[] image = category.getImage();
            if (category.getImage() != null) {
                // Glide decodes the stored image bytes into a bitmap in the background and then
                // calls onResourceReady.
                Glide.with(activity)
                        .asBitmap()
                        .load(image)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(
                                    Bitmap image,
                                    Transition<? super Bitmap> transition) {
                                if (holder.category != category) {
                                    return;
                                }
                                BitmapDrawable drawable =
                                        new BitmapDrawable(image);
                                holder.categoryLayout
                                        .setBackgroundDrawable(drawable);
                            }
                        });
                // Names are drawn in white over an image; without one, the category's own colours
                // are parsed from its stored strings.
                int fontColor = resourceUtil.getColor(R.color.white);
                holder.nameView.setTextColor(fontColor);
            } else {
                holder.categoryLayout.setBackgroundColor(
                        ColorParser.parseColor(category.getBackgroundColor()));
                holder.nameView.setTextColor(
                        ColorParser.parseColor(category.getFontColor()));
            }

            holder.nameView.setTextSize(appConfig.getCategoryFontSize());
            holder.nameView.setText(category.getName());
            // The highlight follows the activity's category position, not the position last tapped
            // in the grid.
            if (activity.getCategoryPosition() == position) {
                holder.selectLayout.setBackgroundResource(
                        R.drawable.bg_btn_item_selected);
            } else {
                holder.selectLayout.setBackgroundResource(
                        R.color.transparent);
            }

            return convertView;
        }

        private class CategoryViewHolder {
            TextView nameView;
            RelativeLayout categoryLayout;
            RelativeLayout selectLayout;
            Category category;
        }
    }

}
