package dialog;

import android.content.Context;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;
import java.util.Map;

/**
 * Puts the ticked lines in a later course: they take the next course after the first and wait
 * (status 2, held) until that course is fired.
 */
public class SelectItemDialog extends CheckItemsDialog {

    private final Map<Integer, Course> courses;

    public SelectItemDialog(Context context, List<OrderItem> items, Map<Integer, Course> courses) {
        super(context, items);
        this.courses = courses;
    }

    @Override
    protected List<OrderItem> result(List<OrderItem> checked) {
        int later = 2;
        for (Integer id : courses.keySet()) {
            if (id > 1) {
                later = id;
                break;
            }
        }
        for (OrderItem item : checked) {
            item.setCourseId(later);
            item.setStatus(2);
        }
        return items;
    }
}
