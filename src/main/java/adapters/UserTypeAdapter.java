/*
 * Lists user types by name in a plain list view, inflating with the inflater from BaseListAdapter;
 * updateData swaps the held list without notifying the view.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.UserType;

import java.util.List;

import adapter.BaseListAdapter;

/** One row per user type: its name. */
public class UserTypeAdapter extends BaseListAdapter {

    private List<UserType> userTypes;

    public UserTypeAdapter(Context context, List<UserType> userTypes) {
        super(context);
        this.userTypes = userTypes;
    }

    public void updateData(List<UserType> userTypes) {
        this.userTypes = userTypes;
    }

    @Override
    public int getCount() {
        return userTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return userTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the user types' own ids, not positions, so a row keeps its id when the list
        // is reordered.
        return userTypes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform layout's root is a single TextView, which the cast below relies on.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(userTypes.get(position).getName());
        return convertView;
    }
}
