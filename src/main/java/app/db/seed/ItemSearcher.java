package app.db.seed;

import com.dormevo.pos.bean.Item;

import java.util.List;

/** Finds the item a typed code stands for. */
public final class ItemSearcher {

    private ItemSearcher() {
    }

    /**
     * The first item with barcode 1, 2 or 3 equal to the code; else the first whose name is the
     * code (ignoring case). A match on barcode 2 or 3 comes back as a copy holding that code in
     * barcode 1. Null when none.
     */
    public static Item findItem(List<Item> items, String code) {
        for (Item item : items) {
            if (code.equals(item.getBarCode1())) {
                return item;
            }
        }
        for (Item item : items) {
            if (code.equals(item.getBarCode2()) || code.equals(item.getBarCode3())) {
                Item copy = item.clone();
                copy.setBarCode1(code);
                return copy;
            }
        }
        for (Item item : items) {
            if (code.equalsIgnoreCase(item.getName())) {
                return item;
            }
        }
        return null;
    }
}
