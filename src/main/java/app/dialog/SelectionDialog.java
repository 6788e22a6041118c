/*
 * Displays the given names as a plain list with no listener or result: tapping any row only
 * dismisses the dialog, so this class never reports which name was tapped.
 */
package app.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

import java.util.List;

/** Shows a list of names (a tap closes it). */
public class SelectionDialog extends AppCompatDialog {

    public SelectionDialog(Context context, List<String> names) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> dismiss());
        setContentView(listView);
    }
}
