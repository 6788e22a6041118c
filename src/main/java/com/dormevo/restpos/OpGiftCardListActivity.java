/*
 * Shows gift cards as "number  balance" rows and opens a card's entries on tap.
 * GiftCardListPresenter loads cards for the current search text, and setCards refills two parallel
 * lists: cards for the tap handler and rows for the adapter. onResume reloads with the remembered
 * query, so returning from a card's entries shows fresh balances under the same filter.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import x1.TextInputDialog;
import z1.GiftCardListPresenter;

/**
 * The gift cards (number and balance): search by number, add a card; a tap opens the card's
 * entries (GiftCardLogActivity, "bundleGiftCard").
 */
public class OpGiftCardListActivity extends BaseActivity<OpGiftCardListActivity, GiftCardListPresenter> {

    /**
     * cards and rows stay index-aligned: rows.get(i) is the text of cards.get(i), which the click
     * handler relies on.
     */
    private final List<GiftCard> cards = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    /**
     * Built over the rows list itself, so changing rows and calling notifyDataSetChanged is enough
     * to redraw.
     */
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    /**
     * The last submitted search, empty for no filter; kept so onResume reloads with the same
     * filter.
     */
    private String query = "";

    @Override
    protected GiftCardListPresenter createPresenter() {
        return new GiftCardListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menuGiftCard);
        setContentView(R.layout.simple_list);
        ListView listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OpGiftCardListActivity.this, GiftCardLogActivity.class);
                intent.putExtra("bundleGiftCard", cards.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadCards(query);
    }

    public void setCards(List<GiftCard> cards) {
        this.cards.clear();
        this.cards.addAll(cards);
        rows.clear();
        for (GiftCard c : cards) {
            rows.add(c.getCardNumber() + "  " + moneyFormatter.format(c.getBalance()));
        }
        // The empty view shows whenever the result has no cards, including a search with no match.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gift_card_list, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getString(R.string.lbCardNumber));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                query = s;
                presenter.loadCards(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does not search; only clearing the box after a submitted search
                // resets the filter and reloads with an empty query, and the query check avoids a
                // reload when no filter was active.
                if (s.isEmpty() && !query.isEmpty()) {
                    query = "";
                    presenter.loadCards(query);
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // The dialog starts with empty text, and the confirmed number goes to
            // presenter.addCard.
            TextInputDialog dialog = new TextInputDialog(this, "");
            dialog.setTitle(R.string.lbCardNumber);
            dialog.setOnSaveListener(new TextInputDialog.OnConfirmListener<String>() {
                @Override
                public void onConfirm(String number) {
                    presenter.addCard(number);
                }
            });
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
