/*
 * Asks for the reason an order is cancelled, prefilled with the given one, with the stored notes
 * listed below. Tapping a note copies its name into the field, and the trimmed text is the result.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.dormevo.pos.bean.Note;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

/** Cancels the order: the reason is typed or picked from the stored notes; it may not be empty. */
public class CancelOrderDialog extends OrderInputDialog {

    public CancelOrderDialog(Context context, String reason, List<Note> notes) {
        super(context);
        showMessage(R.string.msgCancelReason);
        input.setText(reason);
        // names follows the order of notes, so a tapped position indexes the matching name;
        // CHOICE_MODE_NONE leaves no row checked.
        final List<String> names = new ArrayList<>();
        for (Note note : notes) {
            names.add(note.getName());
        }
        showList(names, ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener((parent, view, position, id) -> input.setText(names.get(position)));
    }

    @Override
    protected Object result() {
        String reason = input.getText().toString().trim();
        // Blank text, or spaces only, sets the error and returns null.
        if (TextUtils.isEmpty(reason)) {
            input.setError(getContext().getString(R.string.errorEmpty));
            return null;
        }
        return reason;
    }
}
