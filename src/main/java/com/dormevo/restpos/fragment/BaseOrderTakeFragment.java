/*
 * Base fragment for taking orders. It builds a category strip or grid and groups the presenter's
 * items by category id. It turns category picks, typed or scanned barcodes, name searches and an
 * order's stored scan text into order lines on the host BaseOrderActivity. Each local match ends
 * in addOrderItem, which appends an OrderItem to the activity's list, moves the category selection
 * to that item's category and redraws that category's items through the subclass's showItems. The
 * host is captured in onAttach and all lists and inputs are prepared in onActivityCreated, which
 * has to run before any listener or search here is used.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ItemComparator;
import app.db.seed.ItemSearcher;
import app.db.seed.ListUtils;
import app.db.seed.SimpleTextWatcher;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.OpOrderTakeActivity;
import com.dormevo.restpos.OpOrderTakeDeliveryActivity;
import com.dormevo.retail.pos.st.R;
import com.bumptech.glide.Glide;

import presenter.OrderEndDayPresenter;
import scanner.IntentIntegrator;
import scanner.ScanResult;
import target.BitmapTarget;
import com.bumptech.glide.request.transition.Transition;
import common.BarcodeInputFilter;
import common.BoolFormatter;
import app.db.seed.ClickAction;
import util.ColorParser;
import adapter.OrderItemAdapter;
import adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseOrderTakeFragment extends BaseFragment {

    /**
     * Layout root for every findViewById here; it has to be set before onActivityCreated runs.
     */
    View rootView;
    /**
     * Host activity, cast in onAttach; it owns the order lines, the customer used for pricing and
     * the presenter.
     */
    BaseOrderActivity activity;
    RecyclerView categoryRecycler;

    /**
     * Categories from the presenter in presenter order; selectedCategoryIndex and the category
     * adapter's positions index into this list.
     */
    List<Category> categories;
    /**
     * Category id to that category's item list, filled in onActivityCreated; lookups use the
     * selected category's id.
     */
    LongSparseArray<List<Item>> categoryItemsMap;
    /**
     * Position of the highlighted category, changed by a category click or by findCategoryOfItem
     * when an item is added.
     */
    int selectedCategoryIndex;

    RecyclerView itemRecycler;
    CategoryAdapter categoryAdapter;
    OrderItemAdapter itemAdapter;

    private Button takeOrderButton;
    private Button searchButton;
    private Button scanButton;
    private ImageView clearImgView;
    private EditText barcodeEdit;

    /**
     * Items of all categories flattened and sorted with ItemComparator; the source for barcode,
     * name and scan-text searches.
     */
    private List<Item> allItems;
    private OrderEndDayPresenter  dataSource;

    private void addOrderItem(Item item, int quantity) {
        List<OrderItem> orderItems = activity.getOrderItems();
        // Has to run first: besides returning the category, it moves selectedCategoryIndex to it,
        // which the redraw below depends on. An item whose category id matches none leaves the
        // index unchanged and gets an empty Category.
        Category category = findCategoryOfItem(item);
        //Convert Item to OrderItem
        OrderItem orderItem = ListUtils.toOrderItem(category, item, quantity);
        // The item's list price is replaced by the price chosen for the current customer.
        double priceByMember = ListUtils.getItemPrice(activity.getCustomer(), item);
        orderItem.setPrice(priceByMember);
        // Appended even when a line for the same item already exists, so repeated adds give
        // separate lines that updateOrderQuantities later sums.
        orderItems.add(orderItem);

        // Rebinds every cell so the highlight moves to the new index before scrolling to it.
        categoryAdapter.notifyDataSetChanged();
        showSelectedCategory();

        long selectedCatId = categories.get(selectedCategoryIndex).getId();
        List<Item> items = categoryItemsMap.get(selectedCatId);
        showItems(items);

        // The activity is told only after the views are refreshed.
        activity.onItemAdded(orderItem);
    }


    /** Brings the chosen category's cell into view; one already whole on screen stays where it is. */
    private void showSelectedCategory() {
        LinearLayoutManager strip = (LinearLayoutManager) categoryRecycler.getLayoutManager();
        // When no cell is fully visible, both LinearLayoutManager calls return -1, which makes the
        // second test true and forces a scroll.
        if (selectedCategoryIndex < strip.findFirstCompletelyVisibleItemPosition()
                || selectedCategoryIndex > strip.findLastCompletelyVisibleItemPosition()) {
            categoryRecycler.scrollToPosition(selectedCategoryIndex);
        }
    }

    /**
     * Looks for the barcode in up to three passes over allItems: barcode 1, then barcode 2, then
     * barcode 3, each pass starting only if the previous one found nothing. A barcode-1 match
     * returns the stored item itself. A match on barcode 2 or 3 returns a clone whose barcode 1
     * holds the matched code, leaving the stored item unchanged. Returns null when no pass
     * matches.
     */
    private Item findItemByBarcode(final String barcode) {
        Item foundItem = null;
        //set the threads number
        int threads = allItems.size() % 200;
        if (threads < 1) {
            threads = 1;
        }
        List<Future<Item>> list = new ArrayList<>();
        ExecutorService pool = Executors.newFixedThreadPool(threads);
        for (int i = 0; i < allItems.size(); i++) {
            final Item candidate = allItems.get(i);
            Future<Item> future = pool.submit(new Callable<Item>() {
                @Override
                public Item call() {
                    if (!TextUtils.isEmpty(candidate.getBarCode1())) {
                        if (candidate.getBarCode1().equals(barcode)) {
                            return candidate;
                        }
                    }
                    return null;
                }
            });
            try {
                // Each task is awaited before the next is submitted, so candidates are checked one
                // at a time in list order and the first match ends the pass; a failed task is
                // logged and the pass goes on.
                Item result = future.get();
                if (result != null) {
                    foundItem = result;
                    break;
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        // Shutting down lets the pool's threads end once queued tasks finish; a new pool is made
        // for each later pass.
        pool.shutdown();
        if (foundItem == null) {
            list = new ArrayList<>();
            pool = Executors.newFixedThreadPool(threads);
            for (int i = 0; i < allItems.size(); i++) {
                final Item candidate = allItems.get(i);
                Future<Item> future = pool.submit(new Callable<Item>() {
                    @Override
                    public Item call() {
                        if (!TextUtils.isEmpty(candidate.getBarCode2())) {
                            Item clone = candidate.clone();
                            if (candidate.getBarCode2().equals(barcode)) {
                                clone.setBarCode1(candidate.getBarCode2());
                                return clone;
                            }
                        }
                        return null;
                    }
                });
                try {
                    Item result = future.get();
                    if (result != null) {
                        foundItem = result;
                        break;
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
            pool.shutdown();
        }
        if (foundItem == null) {
            list = new ArrayList<>();
            pool = Executors.newFixedThreadPool(threads);
            for (int i = 0; i < allItems.size(); i++) {
                final Item candidate = allItems.get(i);
                Future<Item> future = pool.submit(new Callable<Item>() {
                    @Override
                    public Item call() {
                        if (!TextUtils.isEmpty(candidate.getBarCode3())) {
                            Item clone = candidate.clone();
                            if (candidate.getBarCode3().equals(barcode)) {
                                clone.setBarCode1(candidate.getBarCode3());
                                return clone;
                            }
                        }
                        return null;
                    }
                });
                try {
                    Item result = future.get();
                    if (result != null) {
                        foundItem = result;
                        break;
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
            pool.shutdown();
        }
        return foundItem;
    }

    /**
     * Linear search by category id; its side effect on selectedCategoryIndex is what addOrderItem
     * relies on.
     */
    private Category findCategoryOfItem(Item item) {
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if (category.getId() == item.getCategoryId()) {
                selectedCategoryIndex = i;
                return category;
            }
        }
        // A fresh Category when nothing matches, so callers never get null.
        return new Category();
    }

    /**
     * Each non-empty line of the scan text is read as an optional count before the first 'x', then
     * a name fragment. For "3xcola" the count comes from "3" through BoolFormatter.toInt, and
     * every item whose name contains "cola", ignoring case, is added with that count. A count of 0
     * becomes 1.
     */
    private void applyScanText(String scanText) {
        if (!TextUtils.isEmpty(scanText)) {
            String[] scanList = scanText.split("\n");
            for (String scan : scanList) {
                if (!TextUtils.isEmpty(scan)) {
                    int num = 0;
                    // An 'x' at index 0 does not split the line, since only a positive index does.
                    int quantsign = scan.indexOf("x");
                    if (quantsign > 0) {
                        String numStr = scan.substring(0, quantsign);
                        num = BoolFormatter.toInt(numStr);
                        scan = scan.substring(quantsign + 1).trim();
                    }
                    if (num == 0) {
                        num = 1;
                    }
                    // Pattern.quote makes the fragment literal, so characters such as '.' or '+'
                    // in it match themselves.
                    Pattern p = Pattern.compile(Pattern.quote(scan), Pattern.CASE_INSENSITIVE);
                    for (Item item : allItems) {
                        Pattern prods = p;
                        Matcher m = prods.matcher(item.getName());
                        // Each matching item becomes its own line and each add moves the category
                        // selection, so the last match decides which category is shown.
                        if (m.find()) {
                            addOrderItem(item, num);
                        }
                    }
                }
            }
        }
    }

    /**
     * The take-order button is visible only in single-pane mode.
     */
    private void initTakeOrderButton() {
        takeOrderButton = rootView.findViewById(R.id.btnTakeOrder);
        takeOrderButton.setOnClickListener(this);
        if (activity.isDualPane()) {
            takeOrderButton.setVisibility(View.GONE);
        } else {
            takeOrderButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called once from onActivityCreated, after categories, categoryItemsMap and allItems are
     * built.
     */
    abstract protected void initItemList();

    /**
     * Receives the selected category's item list after each add or category click; LongSparseArray
     * returns null when the map has no entry for that id.
     */
    abstract protected void showItems(List<Item> items);

    /**
     * Resets each item's order quantity to 0, then adds the quantity of every order line with the
     * same item id: lines of 2 and 3 for item 7 give item 7 a quantity of 5. Items are changed in
     * place and the same list is returned.
     */
    List<Item> updateOrderQuantities(List<Item> items) {
        for (Item item : items) {
            item.setOrderQty(0d);
            List<OrderItem> orderItems = activity.getOrderItems();
            for (OrderItem orderItem : orderItems) {
                if (orderItem.getItemId() == item.getId()) {
                    item.setOrderQty(item.getOrderQty() + orderItem.getQty());
                }
            }
        }
        return items;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Categories and all item lists come from the activity's presenter, so it has to be
        // available by now.
        dataSource = activity.getPresenter();
        categories = dataSource.getCategoryList();

        searchButton = rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new SearchListener());

        scanButton = rootView.findViewById(R.id.btnScan);
        scanButton.setOnClickListener(this);
        if (!appConfig.isScanEnabled()) {
            scanButton.setVisibility(View.GONE);
        }

        // Outside dual pane, the two order-taking activity types are switched to single-pane mode;
        // other activities are left as they are.
        if (!activity.isDualPane()) {
            if (activity instanceof OpOrderTakeActivity) {
                activity.setSinglePane(true);
            }else if (activity instanceof OpOrderTakeDeliveryActivity) {
                activity.setSinglePane(true);
            }
        }
        LinearLayout barcodeLayout = rootView.findViewById(R.id.ll_barcode_search);
        // Without barcode search, the input row, text field, clear icon and search button are
        // hidden and barcodeEdit and clearImgView stay null, so resetBarcodeInput,
        // showItemNotFound and SearchListener need barcode search on.
        if (!appConfig.isBarcodeSearch()) {
            barcodeLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_autoComp).setVisibility(View.GONE);
            rootView.findViewById(R.id.img_clear).setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        } else {
            barcodeLayout.setVisibility(View.VISIBLE);
            barcodeEdit = rootView.findViewById(R.id.menu_autoComp);
            barcodeEdit.setHint(R.string.hintBarcode);
            barcodeEdit.requestFocus();
            // Typed text passes BarcodeInputFilter and is capped at 30 characters.
            barcodeEdit.setFilters(new InputFilter[] {
                    new BarcodeInputFilter(),
                    new InputFilter.LengthFilter(30)
            });
            // This SearchListener handles the Enter key; the search button got its own instance
            // above.
            barcodeEdit.setOnKeyListener(new SearchListener());
            // The clear icon follows the text, shown while the trimmed text is non-empty;
            // clearImgView is looked up below, before any typing can fire this watcher.
            barcodeEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void textChanged(Editable current) {
                    String newText = current.toString().trim();
                    if (!TextUtils.isEmpty(newText)) {
                        clearImgView.setVisibility(View.VISIBLE);
                    } else {
                        clearImgView.setVisibility(View.GONE);
                    }
                }
            });
            searchButton.setVisibility(View.VISIBLE);
            // Keeps the soft keyboard hidden on this window even though the barcode field has
            // focus.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            clearImgView = rootView.findViewById(R.id.img_clear);
            clearImgView.setOnClickListener(this);
        }

        // Built from each category's own item list, so an item listed under two categories appears
        // twice in allItems.
        categoryItemsMap = new LongSparseArray<>();
        allItems = new ArrayList<>();
        //group items by category id
        for (Category category : categories) {
            categoryItemsMap.put(category.getId(), category.getItemList());
            allItems.addAll(category.getItemList());
        }
        Collections.sort(allItems, new ItemComparator());

        // Views are set up only after the lists exist, and the stored scan text is applied last
        // because addOrderItem reads the category lists and redraws through showItems.
        initTakeOrderButton();
        initItemList();

        //apply scan search result
        String value = activity.getOrder().getScanValue();
        if (!TextUtils.isEmpty(value)) {
            applyScanText(value);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 21 is the request code the scan button uses to start the scanner; any other code goes to
        // the base class.
        if (requestCode == 21) {
            // A null parse result or empty contents is ignored without a message.
            ScanResult res = IntentIntegrator.parseActivityResult(49374, resultCode, intent);
            if (res != null) {
                String value = res.getContents();
                if (!TextUtils.isEmpty(value)) {
                    // A scanned code adds one unit; when no barcode field matches, a toast says
                    // so.
                    Item item = findItemByBarcode(value);
                    if (item != null) {
                        addOrderItem(item, 1);
                    } else {
                        Toast.makeText(activity, getString(R.string.msgNotFindItem), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host has to be a BaseOrderActivity; any other activity makes this cast throw.
        this.activity = (BaseOrderActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == takeOrderButton) {
            List<OrderItem> orderItems = activity.getOrderItems();
            // An empty order is not sent; a toast is shown instead.
            if (orderItems.size() > 0) {
                activity.takeOrder();
            } else {
                Toast.makeText(activity, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
            }
        } else if (v == scanButton) {
            // The scanner accepts every code type and uses camera 0, a beep, a locked orientation
            // and a saved barcode image; the activity starts it with request code 21.
            IntentIntegrator integrator = IntentIntegrator.forFragment(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setOrientationLocked(true);
            integrator.setBarcodeImageEnabled(true);
            activity.startActivityForResult(integrator.createScanIntent(), 21);
        } else if (v == clearImgView) {
            resetBarcodeInput();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment contribute to the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onOrderUpdated() {

    }

    /**
     * Returns how many columns of at least minWidth pixels fit into the item panel's share of the
     * screen width, minus extraWidth, rounded to the nearest whole number. In dual pane the share
     * is itemWeight / (orderWeight + itemWeight). For a 1920-pixel screen with order weight 1,
     * item weight 2, extraWidth 80 and minWidth 250, the result is (1280 − 80) / 250 = 4.8, plus
     * 0.5 gives 5.3, truncated to 5.
     */
    public int getColumnCount(Context context, float extraWidth, float minWidth) {
        float rate;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (activity.isDualPane()) {
            rate = (float) appConfig.getItemPanelWeight() / ((float) appConfig.getOrderPanelWeight() + (float) appConfig.getItemPanelWeight());
        } else {
            rate = 1f;
        }
        // Adding 0.5 before the int cast rounds positive results; a panel narrower than half a
        // column gives 0.
        return (int) ((screenWidth * rate - extraWidth) / minWidth + 0.5);
    }


    /**
     * Handles manual barcode entry from the Enter key and from the search button; both paths end
     * in searchItem.
     */
    class SearchListener implements View.OnKeyListener,View.OnClickListener {
        /**
         * Accepts "code*qty". For example, "123*4" adds 4 of the item with code 123. A quantity
         * part that is not an integer leaves the quantity at 1.
         */
        void searchItem(String barcode) {
            if (!TextUtils.isEmpty(barcode)) {
                int quantity = 1;
                if (barcode.contains("*")) {
                    // Only the first two parts count: "123*4*5" gives code "123" and quantity 4.
                    // "123*" has no quantity part because split drops trailing empty strings, so
                    // the quantity stays 1.
                    String[] codes = barcode.split("\\*");
                    barcode = codes[0];
                    if (codes.length > 1) {
                        try {
                            quantity = Integer.parseInt(codes[1]);
                        } catch (NumberFormatException e) {
                            quantity = 1;
                        }
                    }
                }
                // A local match is added and the input cleared. Otherwise, if the activity allows
                // remote lookup, the code goes to the presenter and the typed text is kept;
                // nothing is shown here.
                Item item = ItemSearcher.findItem(allItems, barcode);
                if (item != null) {
                    addOrderItem(item,quantity);
                    resetBarcodeInput();
                }else {
                    if (activity.isRemoteLookup()) {
                        dataSource.lookupBarcode(barcode);
                    }

                }

            }
        }

        @Override
        public void onClick(View view)
        {
            // Passes the raw text; unlike onKey, it does not trim it first.
            if (view.getId()== R.id.btn_search) {
                String barcode=barcodeEdit.getText().toString();
                searchItem(barcode);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events act, so one Enter press searches once; key-up is passed on.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            String barcode = barcodeEdit.getText().toString().trim();
            // Enter with non-empty trimmed text is consumed; other keys, and Enter on blank input,
            // fall through to the field.
            if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(barcode)) {
                new StringBuilder().append("onKey: ").append(barcode.length());
                searchItem(barcode);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Adapter for category recycler view.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private final LayoutInflater inflater;
        /**
         * The click handler uses these positions as indexes into the fragment's categories, so
         * both have to be the same list in the same order.
         */
        private final List<Category> categories;

        CategoryAdapter(List<Category> list) {
            this.categories = list;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // viewType comes from getItemViewType: 0 inflates the layout without image, anything
            // else the one with image.
            if (viewType == 0) {
                view = inflater.inflate(R.layout.adapter_order_category_no_image, parent, false);
            } else {
                view = inflater.inflate(R.layout.adapter_order_category_image, parent, false);
            }
            CategoryViewHolder holder = new CategoryViewHolder(view);
            if (!appConfig.isCategoryGrid()) {
                // In the strip each block is as wide as its name.
                CategoryViewHolder.getCategoryLayout(holder).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                CategoryViewHolder.getNameView(holder).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Every cell gets the fixed order_item_h height; in grid mode onBindViewHolder then
            // resizes the inner layout.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) resourceUtil.getDimension(R.dimen.order_item_h));
            view.setLayoutParams(params);

            view.setOnClickListener(new ClickAction(resourceUtil) {
                @Override
                protected void onAction() {
                    // The position is read at click time, since the holder may be rebound to
                    // another category after it is created. The index is then saved through
                    // preferenceUtil, all cells are rebound to move the highlight, and the chosen
                    // category's items are shown.
                    selectedCategoryIndex = holder.getAdapterPosition();
                    preferenceUtil.setCategoryPosition(selectedCategoryIndex);
                    categoryAdapter.notifyDataSetChanged();
                    showSelectedCategory();
                    // Reads from the fragment's categories, not the adapter's list, using the
                    // adapter position as the index.
                    Category category = BaseOrderTakeFragment.this.categories.get(selectedCategoryIndex);
                    long selectedCatId = category.getId();
                    List<Item> items = categoryItemsMap.get(selectedCatId);
                    showItems(items);
                }
            });
            return holder;
        }

        /*
         * View type 0 uses the layout without image, 1 the layout with image.
         */
        @Override
        public int getItemViewType(int pos) {
            return categories.get(pos).getImage() == null ? 0 : 1;
        }


        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, int pos) {

            final Category category = categories.get(pos);
            final byte[] image = category.getImage();
            // The tag records which category the holder shows, so the asynchronous image load
            // below can tell whether the holder was rebound to another category before the bitmap
            // arrived.
            holder.itemView.setTag(category);
            if (image != null) {
                Glide.with(activity).asBitmap().load(image).into(new BitmapTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // A holder now showing another category ignores the late bitmap.
                        if (holder.itemView.getTag() != category) {
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(bitmap);
                        CategoryViewHolder.getCategoryLayout(holder).setBackgroundDrawable(drawable);
                    }
                });
                // Categories with an image get white text; the others take their background and
                // font colours from the category through ColorParser.
                CategoryViewHolder.getNameView(holder).setTextColor(resourceUtil.getColor(R.color.white));
            } else {
                CategoryViewHolder.getCategoryLayout(holder).setBackgroundColor(ColorParser.parseColor(category.getBackgroundColor()));
                CategoryViewHolder.getNameView(holder).setTextColor(ColorParser.parseColor(category.getFontColor()));
            }
            CategoryViewHolder.getNameView(holder).setTextSize(appConfig.getCategoryTextSize());
            CategoryViewHolder.getNameView(holder).setText(category.getName());
            // In the strip, only the selected index gets the selected background. In grid mode
            // there is no highlight and each cell fills its column at the grid row height.
            if (!appConfig.isCategoryGrid()) {
                if (selectedCategoryIndex == pos) {
                    CategoryViewHolder.getSelectLayout(holder).setBackgroundResource(R.drawable.bg_btn_item_selected);
                } else {
                    CategoryViewHolder.getSelectLayout(holder).setBackgroundResource(R.color.transparent);
                }
            } else {
                ViewGroup.LayoutParams vp = CategoryViewHolder.getCategoryLayout(holder).getLayoutParams();
                vp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                vp.height = (int) resourceUtil.getDimension(R.dimen.item_grid_column_height);
                CategoryViewHolder.getCategoryLayout(holder).setLayoutParams(vp);
            }
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Holds the three views that each binding sets, found once per inflated view and read
         * through static accessors.
         */
        private static class CategoryViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;
            private final RelativeLayout categoryLayout;
            private final RelativeLayout selectLayout;

            CategoryViewHolder(View view) {
                super(view);
                this.nameText = view.findViewById(R.id.tvName);
                this.categoryLayout = view.findViewById(R.id.layoutCategory);
                this.selectLayout = view.findViewById(R.id.layoutSelect);
            }

            static RelativeLayout getCategoryLayout(CategoryViewHolder holder) {
                return holder.categoryLayout;
            }
            static RelativeLayout getSelectLayout(CategoryViewHolder holder) {
                return holder.selectLayout;
            }

            static TextView getNameView(CategoryViewHolder holder) {
                return holder.nameText;
            }
        }
    }

    /**
     * Refills a list, shared with SearchResultClickListener, with every item whose name starts
     * with the typed text, ignoring case and surrounding spaces: "co" matches "Coffee" and "Cola"
     * but not "Hot cocoa". Empty text leaves the list empty. The adapter is given that same list,
     * so a tapped row's position indexes the shared list.
     */
    private class ItemNameFilterWatcher implements TextWatcher {
        private final SearchResultAdapter adapter;
        private final List<Item> items;

        ItemNameFilterWatcher(SearchResultAdapter adapter, List<Item> items) {
            this.adapter = adapter;
            this.items = items;
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Cleared first so each change filters allItems afresh instead of narrowing the
            // previous result.
            items.clear();
            String newText = s.toString().trim();
            if (!TextUtils.isEmpty(newText)) {
                for (Item item : allItems) {
                    if (item.getName().toLowerCase()
                            .startsWith(newText.toLowerCase())) {
                        items.add(item);
                    }
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //noActionRequired
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //noActionRequired
        }

    }

    /**
     * Shows a focusable name-search popup under v with the keyboard forced visible. The result
     * list starts empty and is filled by ItemNameFilterWatcher as the user types. The same items
     * list goes to the watcher and the click listener, which ties a tapped position to the item
     * shown.
     */
    public void showSearchPopup(View v) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.inflate_item_search, null);
        final EditText searchText = view.findViewById(R.id.editSearchValue);
        ListView listView = view.findViewById(R.id.listView);
        final SearchResultAdapter adapter = new SearchResultAdapter(activity);
        adapter.setItems(new ArrayList<Item>());
        listView.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(view);
        popupWindow.setWidth(resourceUtil.getDimensionPixelSize(R.dimen.search_width));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        Drawable background = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popupWindow.showAsDropDown(v);
        final List<Item> items = new ArrayList<>();
        searchText.addTextChangedListener(new ItemNameFilterWatcher(adapter, items));
        listView.setOnItemClickListener(new SearchResultClickListener(popupWindow, items));
    }

    private class SearchResultClickListener implements AdapterView.OnItemClickListener {
        private final PopupWindow popupWindow;
        private final List<Item> items;

        SearchResultClickListener(PopupWindow popupWindow, List<Item> items) {
            this.popupWindow = popupWindow;
            this.items = items;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Item item;
            // When the shared list is empty, the position is used as an index into allItems
            // instead.
            if (items.isEmpty()) {
                item = allItems.get(pos);
            } else {
                item = items.get(pos);
            }
            // The popup closes before the item is added, and each tap adds one unit.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            addOrderItem(item, 1);
        }

    }

    /**
     * Needs barcode search on, where barcodeEdit and clearImgView are set. Setting empty text also
     * fires the field's watcher, which hides the clear icon too.
     */
    public void resetBarcodeInput() {
        clearImgView.setVisibility(View.GONE);
        barcodeEdit.setHint(resourceUtil.getText(R.string.hintBarcode));
        barcodeEdit.setText("");
    }

    /**
     * Leaves the typed text in place, shows the clear icon only when there is text to clear, then
     * reports the miss with a long toast.
     */
    public void showItemNotFound() {
        String newText = barcodeEdit.getText().toString();
        if (TextUtils.isEmpty(newText)) {
            clearImgView.setVisibility(View.GONE);
        }else {
            clearImgView.setVisibility(View.VISIBLE);
        }
        Toast.makeText(activity, getString(R.string.msgNotFindItem), Toast.LENGTH_LONG).show();
    }
}
