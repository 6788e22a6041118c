package b2;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The vertical list set-up shared by the list screens. */
public final class RecyclerUtils {

    private RecyclerUtils() {
    }

    /** A vertical list with a divider between rows; safe to call again on each refresh. */
    public static void setup(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
    }

    public static void setupLayoutManager(RecyclerView recyclerView, Context context) {
        setup(recyclerView, context);
    }

    public static void initRecyclerView(RecyclerView recyclerView, Context context) {
        setup(recyclerView, context);
    }

    public static void setupRecyclerView(RecyclerView recyclerView, Context context) {
        setup(recyclerView, context);
    }

    public static void configure(RecyclerView recyclerView, Context context) {
        setup(recyclerView, context);
    }
}
