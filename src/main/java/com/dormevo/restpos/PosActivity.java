/*
 * Hosts the promotion editors. onCreate reads every item's id and name once into itemMap, loads
 * the promotions of promotionType into the left list, and opens the first one, or a blank editor
 * when there are none. The editor fragments can reach the list, the item names and the service
 * through the getters. onPromotionSaved reloads the list and the app settings before reopening the
 * editor.
 */
package com.dormevo.restpos;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.fragment.PromotionPriceDiscountFragment;
import com.dormevo.restpos.fragment.PromotionQuantityDiscountFragment;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.db.PosDatabase;
import app.service.PromotionLoader;
import service.PromotionDiscountService;

/**
 * The promotion editor host: the promotions of one type on the left, the editor of the chosen
 * one (or a new one) on the right. Type 2 (quantity) gets the quantity editor, the others the
 * price editor.
 */
public class PosActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Defaults to 1; only the value 2 changes which editor openPromotion builds.
     */
    protected int promotionType = 1;
    private PromotionDiscountService promotionService;
    private List<PromotionDiscount> promotions = new ArrayList<>();
    /**
     * Insertion-ordered, so iteration follows the query's category, sequence, id order.
     */
    private final Map<Long, String> itemMap = new LinkedHashMap<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_promotion);
        promotionService = new PromotionDiscountService(this);
        // try-with-resources closes the cursor even if reading fails.
        try (Cursor c = PosDatabase.get(this).getReadableDatabase()
                .rawQuery("SELECT id, name FROM rest_item ORDER BY categoryId, sequence, id", null)) {
            while (c.moveToNext()) {
                itemMap.put(c.getLong(0), c.getString(1));
            }
        }
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // loadPromotions must run first, because choosing the first promotion reads the list it
        // fills.
        loadPromotions();
        openPromotion(promotions.isEmpty() ? null : promotions.get(0));
    }

    private void loadPromotions() {
        promotions = new PromotionLoader(this).getPromotionDiscounts(promotionType);
        List<String> names = new ArrayList<>();
        for (PromotionDiscount p : promotions) {
            names.add(p.getName());
        }
        // names is built in the same order as promotions, so a list position indexes promotions in
        // onItemClick.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        ((TextView) findViewById(R.id.emptyView)).setVisibility(promotions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Shows the editor of a promotion; null starts a new one. */
    public void openPromotion(PromotionDiscount promotion) {
        // A new fragment is created on each call and replaces whatever editor is in contentFrame;
        // commitNow makes the swap take effect before returning.
        Fragment fragment = promotionType == 2 ? new PromotionQuantityDiscountFragment()
                : new PromotionPriceDiscountFragment();
        Bundle args = new Bundle();
        args.putParcelable("bundlePromotionDiscount", promotion);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitNow();
    }

    /** After a save or delete (null): the list is read again and the saved promotion stays open. */
    public void onPromotionSaved(PromotionDiscount promotion) {
        loadPromotions();
        POSApp.getInstance().loadAllSettings();
        openPromotion(promotion);
    }

    public List<PromotionDiscount> getPromotions() {
        return promotions;
    }

    /** Item id to name, of every item. */
    public Map<Long, String> getItemMap() {
        return itemMap;
    }

    public PromotionDiscountService getPromotionDiscountService() {
        return promotionService;
    }

    public boolean isAddAllowed() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            openPromotion(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the list from the last loadPromotions, which is the list the adapter shows.
        openPromotion(promotions.get(position));
    }
}
