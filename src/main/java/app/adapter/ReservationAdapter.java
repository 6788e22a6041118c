/*
 * Shows reservations grouped by date in an expandable list: groups gives the order of the date
 * keys, and map gives the reservations under each. Each group and child row is a single platform
 * TextView, reused when the recycled view is one. Children are selectable. Ids are declared
 * stable, with groups keyed by position and children by reservation id.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.Reservation;

import java.util.List;
import java.util.Map;

/** Reservations under their dates: a date row, then time, name, persons, phone per reservation. */
public class ReservationAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final Map<String, List<Reservation>> map;
    private final List<String> groups;

    public ReservationAdapter(Context context, Map<String, List<Reservation>> map, List<String> groups) {
        this.context = context;
        this.map = map;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every date in groups must have a list in map; otherwise the lookup yields null and the
        // size call fails.
        return map.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Reservation getChild(int groupPosition, int childPosition) {
        return map.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private TextView row(View convertView, ViewGroup parent) {
        // A recycled view that is not a TextView is not cast; a fresh row is inflated instead.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        return (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView v = row(convertView, parent);
        v.setText(groups.get(groupPosition));
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Reservation r = getChild(groupPosition, childPosition);
        TextView v = row(convertView, parent);
        // For example, a reservation at 19:30 for Guest with 4 persons and phone 555 shows as "
        // 19:30  Guest  x4  555", indented under its date.
        v.setText("   " + r.getReserveTime() + "  " + r.getCustomerName() + "  x" + r.getPersonNum() + "  " + r.getTel());
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
