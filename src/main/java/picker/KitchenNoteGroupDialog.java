/*
 * Builds a multi-choice list from the kitchen note groups: each row's label is the group's name,
 * and a row starts ticked when that group's id is among the ids that ItemIdUtil.parse reads from
 * the item's kitchen note group field. The base dialog keeps the ticks in checked, index-aligned
 * with groups, and result() turns them into the ticked groups.
 */
package picker;

import android.content.Context;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;

import java.util.ArrayList;
import java.util.List;

import dialog.BaseListDialog;
import helper.ItemIdUtil;

/** Picks the kitchen note groups offered with the item; OK hands back the chosen groups. */
public class KitchenNoteGroupDialog extends BaseListDialog<KitchenNote> {
    private final List<KitchenNote> groups;

    public KitchenNoteGroupDialog(Context context, List<KitchenNote> groups, Item item) {
        super(context, names(groups), chosen(groups, item));
        this.groups = groups;
    }

    private static String[] names(List<KitchenNote> groups) {
        String[] names = new String[groups.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = groups.get(i).getName();
        }
        return names;
    }

    /**
     * A group starts ticked only when its id is found in the parsed list.
     */
    private static boolean[] chosen(List<KitchenNote> groups, Item item) {
        List<Long> ids = ItemIdUtil.parse(item.getKitchenNoteGroupIds());
        boolean[] chosen = new boolean[groups.size()];
        for (int i = 0; i < chosen.length; i++) {
            chosen[i] = ids.contains(groups.get(i).getId());
        }
        return chosen;
    }

    @Override
    protected List<KitchenNote> result() {
        // A new list is built, so groups itself is left as it was; the order follows groups.
        List<KitchenNote> list = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            if (checked[i]) {
                list.add(groups.get(i));
            }
        }
        return list;
    }
}
