package helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Item id lists as stored ("3,7,12") and shown (item names joined by ", "). */
public final class ItemIdUtil {

    private ItemIdUtil() {
    }

    /** "3,7" gives [3, 7]; empty or null text gives an empty list. */
    public static List<Long> parse(String ids) {
        List<Long> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(Long.parseLong(id.trim()));
                }
            }
        }
        return list;
    }

    public static String toIdString(List<Long> ids) {
        return TextUtils.join(",", ids);
    }

    /** The names of the ids that the map knows, joined by ", ". */
    public static String getItemNames(List<Long> ids, Map<Long, String> names) {
        List<String> list = new ArrayList<>();
        for (Long id : ids) {
            if (names.containsKey(id)) {
                list.add(names.get(id));
            }
        }
        return TextUtils.join(", ", list);
    }

    /** The names of the ids ("3,5") that the map knows, joined by ", ". */
    public static String getNames(String ids, Map<Integer, String> names) {
        List<String> list = new ArrayList<>();
        for (Long id : parse(ids)) {
            String name = names.get(id.intValue());
            if (name != null) {
                list.add(name);
            }
        }
        return TextUtils.join(", ", list);
    }
}
