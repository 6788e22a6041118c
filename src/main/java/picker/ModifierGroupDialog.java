/*
 * Shows one checkable row per modifier group, labelled with the group's name and ticked from its
 * picked flag. On OK, result() writes the ticks from the base dialog's checked array back into the
 * same group objects, so anyone holding that list sees the change, and then returns the list
 * itself.
 */
package picker;

import android.content.Context;

import com.dormevo.pos.bean.ModifierGroup;

import java.util.List;

import dialog.BaseListDialog;

/** Picks the item's modifier groups: OK marks each group picked or not and hands the list back. */
public class ModifierGroupDialog extends BaseListDialog<ModifierGroup> {
    private final List<ModifierGroup> groups;

    public ModifierGroupDialog(Context context, List<ModifierGroup> groups) {
        super(context, names(groups), picked(groups));
        this.groups = groups;
    }

    private static String[] names(List<ModifierGroup> groups) {
        String[] names = new String[groups.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = groups.get(i).getName();
        }
        return names;
    }

    private static boolean[] picked(List<ModifierGroup> groups) {
        boolean[] picked = new boolean[groups.size()];
        for (int i = 0; i < picked.length; i++) {
            picked[i] = groups.get(i).isPicked();
        }
        return picked;
    }

    @Override
    protected List<ModifierGroup> result() {
        // checked lines up with groups because both were built from the same list in the
        // constructor.
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setPicked(checked[i]);
        }
        return groups;
    }
}
