package helper;

import com.dormevo.pos.bean.Course;

import java.util.Comparator;

/** Courses in the order they are served (by id). */
public class CourseComparator implements Comparator<Course> {
    @Override
    public int compare(Course a, Course b) {
        return Integer.compare(a.getId(), b.getId());
    }
}
