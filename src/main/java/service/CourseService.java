/*
 * Loads every course from the local database into a map by id. The map is seeded with an empty
 * Course under key 0, so looking up an item with no course still finds an entry.
 */
package service;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.pos.bean.Course;

import java.util.HashMap;
import java.util.Map;

import app.db.PosDatabase;

/** The courses (rest_course) by id; course 0 (none) is due at once. */
public class CourseService {

    private final Context context;

    public CourseService(Context context) {
        this.context = context;
    }

    public Map<Integer, Course> getCourseMap() {
        Map<Integer, Course> map = new HashMap<>();
        Course none = new Course();
        // A stored row with id 0 replaces this placeholder.
        map.put(0, none);
        try (Cursor c = PosDatabase.get(context).getWritableDatabase()
                .rawQuery("SELECT id, name, minute FROM rest_course", null)) {
            while (c.moveToNext()) {
                Course course = new Course();
                course.setId(c.getInt(0));
                course.setName(c.getString(1));
                course.setMinute(c.getInt(2));
                map.put(course.getId(), course);
            }
        }
        return map;
    }
}
