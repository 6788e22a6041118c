/*
 * Orders items alphabetically by name without regard to case, so "apple" sorts before "Banana".
 */
package app.core;

import com.dormevo.pos.bean.Item;

import java.util.Comparator;

/** Items by name, ignoring case. */
public class ItemComparator implements Comparator<Item> {
    @Override
    public int compare(Item a, Item b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
    }
}
