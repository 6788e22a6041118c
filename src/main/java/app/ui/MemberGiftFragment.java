/*
 * Lists a member's gifts in a ListView and lets the user change which items are gifts. The host
 * MemberGiftManagementActivity supplies the presenter, says whether the layout is two-pane and
 * shows a gift's detail. Gifts arrive through setGifts or setGiftList, each of which rebuilds the
 * adapter; in two-pane mode the row at selectedPosition is highlighted and its detail shown. The
 * modify menu sends the current item IDs to an item picker. The returned selection is compared
 * with the gifts to build add and delete lists, which go to the presenter.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.ItemIdsConverter;
import app.util.number.QuantityFormatter;
import app.presenter.MemberGiftPresenter;
import dialog.ConfirmDialog;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.restpos.MgrItemPickerActivity;
import com.dormevo.restpos.MemberGiftManagementActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

public class MemberGiftFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {

    /**
     * Set by the cast in onAttach, which throws ClassCastException for any other host activity.
     */
    private MemberGiftManagementActivity activity;
    private MemberGiftPresenter giftPresenter;

    private ListView listView;
    private TextView emptyView;

    private LayoutInflater inflater;

    /**
     * Null until setGifts or setGiftList is called; refreshList, the click handlers and the picker
     * result all read it.
     */
    private List<MemberGift> gifts;

    private MemberGiftAdapter adapter;

    /**
     * Row the adapter highlights; -1 means no choice yet, which selectGift turns into the first
     * row.
     */
    private int selectedPosition = -1;

    /**
     * Rebuilt by indexItems on each picker result: the current gifts keyed by item ID, and the
     * picked items keyed by their ID, so each side can be looked up from the other.
     */
    private LongSparseArray<MemberGift> giftsByItemId;
    private LongSparseArray<Item> itemsById;

    private void saveGiftChanges(List<MemberGift> addGifts, List<MemberGift> deleteGifts) {
        giftPresenter.updateGifts(addGifts, deleteGifts);
    }

    /**
     * Needs a non-empty gifts list, and refreshList calls it only then. A position past the end is
     * clamped to the last row, e.g. position 5 with 3 gifts selects index 2, so a selection left
     * over from a longer list still lands on a real row.
     */
    private void selectGift(int position) {
        int pos = position;
        MemberGift g;
        if (pos == -1) {
            pos = 0;
            g = gifts.get(0);
        } else {
            if (gifts.size() <= position) {
                pos = gifts.size() - 1;
            }
            g = gifts.get(pos);
        }

        selectedPosition = pos;
        adapter.notifyDataSetChanged();
        activity.showGiftDetail(g);
    }

    /**
     * Keeps the gifts' order and any repeated item IDs.
     */
    private List<Long> getItemIds(List<MemberGift> gifts) {
        List<Long> itemIds = new ArrayList<>();
        for (MemberGift g : gifts) {
            itemIds.add(g.getItemId());
        }
        return itemIds;
    }

    /**
     * When two entries share an ID, the later one replaces the earlier one in its map.
     */
    private void indexItems(List<MemberGift> gifts, List<Item> items) {
        giftsByItemId = new LongSparseArray<>();
        for (MemberGift g : gifts) {
            giftsByItemId.put(g.getItemId(), g);
        }

        itemsById = new LongSparseArray<>();
        for (Item i : items) {
            itemsById.put(i.getId(), i);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inflater = LayoutInflater.from(activity);

        giftPresenter = activity.getPresenter();
        // Only starts loading; the list shows nothing until setGifts or setGiftList delivers the
        // gifts.
        giftPresenter.loadGifts();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 3 matches the startActivityForResult call in onOptionsItemSelected.
                case 3:
                    Bundle b = data.getExtras();
                    List<Item> selectedItems = b.getParcelableArrayList("bundleItemPicker");

                    // Both maps must exist before the two loops below, which look items and gifts
                    // up in them.
                    indexItems(gifts, selectedItems);

                    // add gifts
                    List<MemberGift> added = new ArrayList<>();
                    MemberGift g;
                    for (Item i : selectedItems) {
                        g = new MemberGift();
                        // Only items that are not yet gifts are added, as disabled gifts with 0
                        // reward points named after the item.
                        if (giftsByItemId.get(i.getId()) == null) {
                            g.setName(i.getName());
                            g.setRewardPoint(0);
                            g.setEnable(false);
                            g.setItemId(i.getId());

                            added.add(g);
                        }
                    }

                    // deleted gifts
                    List<MemberGift> deleted = new ArrayList<>();
                    for (MemberGift g1 : gifts) {
                        // A gift whose item was left out of the picker selection is deleted.
                        // Example: with gifts for items 5 and 7 and a picker result of 7 and 9,
                        // item 9 is added, the gift for 5 is deleted and 7 is kept.
                        if (itemsById.get(g1.getItemId()) == null) {
                            deleted.add(g1);
                        }
                    }

                    // Reset so that the next refresh in two-pane mode selects the first row.
                    selectedPosition = -1;
                    saveGiftChanges(added, deleted);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MemberGiftManagementActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.member_gift, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_list, container, false);
        listView = rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        emptyView = rootView.findViewById(R.id.emptyView);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only two-pane mode highlights the row; the detail is shown in either mode.
        if (activity.isTwoPane()) {
            // update UI
            selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
        activity.showGiftDetail(gifts.get(position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_modify_gift) {
            Intent intent = new Intent();
            // The picker receives the current gift item IDs under the same key that
            // onActivityResult reads its selection from.
            intent.putExtra("bundleItemPicker", ItemIdsConverter.convert(getItemIds(gifts)));
            intent.setClass(activity, MgrItemPickerActivity.class);
            startActivityForResult(intent, 3);
            return true;

        } else if (id == R.id.menu_delete_all) {
            // Deletion happens only if the user confirms.
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessageRes(R.string.msgconfirmDeleteAll);
            dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    giftPresenter.deleteAllGifts();
                }
            });
            dialog.showDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshList() {
        if (gifts.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on every refresh because the adapter takes the gifts list
            // reference when it is constructed.
            adapter = new MemberGiftAdapter();
            listView.setAdapter(adapter);

            if (activity.isTwoPane()) {
                selectGift(selectedPosition);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

            // With no gifts, the detail pane is cleared by passing null.
            if (activity.isTwoPane()) {
                activity.showGiftDetail(null);
            }
        }
    }

    public void setGifts(List<MemberGift> gifts) {
        this.gifts = gifts;
        refreshList();
    }

    /**
     * Does the same as setGifts.
     */
    public void setGiftList(List<MemberGift> gifts) {
        this.gifts = gifts;
        refreshList();
    }

    /**
     * Draws one row per gift with its name and reward points, and gives the selected row the
     * item_selected background.
     */
    private class MemberGiftAdapter extends BaseAdapter {

        private List<MemberGift> gifts;

        /**
         * Keeps the list that was current when refreshList built this adapter; a later setGifts
         * replaces the whole adapter.
         */
        MemberGiftAdapter() {
            this.gifts = MemberGiftFragment.this.gifts;
        }

        public int getCount() {
            return gifts.size();
        }

        public Object getItem(int position) {
            return gifts.get(position);
        }

        /**
         * The row position doubles as the ID.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            MemberGiftHolder holder;
            // Views are inflated once and their children cached in a holder stored as the tag;
            // recycled views reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_op_member_gift, parent, false);
                holder = new MemberGiftHolder();

                holder.nameView = convertView.findViewById(R.id.etName);
                holder.rewardView = convertView.findViewById(R.id.etReward);
                holder.layout = convertView.findViewById(R.id.layoutMemberGift);

                convertView.setTag(holder);
            } else {
                holder = (MemberGiftHolder) convertView.getTag();
            }

            // Both branches set the background, since a recycled view may still carry the
            // highlight from another row.
            if (selectedPosition == position) {
                holder.layout.setBackgroundResource(R.color.item_selected);
            } else {
                holder.layout.setBackgroundResource(android.R.color.transparent);
            }

            MemberGift data = (MemberGift) this.getItem(position);
            holder.nameView.setText(data.getName());
            holder.rewardView.setText(QuantityFormatter.formatNumber(data.getRewardPoint(), 2));
            return convertView;
        }

        private class MemberGiftHolder {
            TextView nameView;
            TextView rewardView;
            RelativeLayout layout;
        }
    }
}
