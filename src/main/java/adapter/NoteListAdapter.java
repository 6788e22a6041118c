/*
 * Lists notes as rows of the built-in one-line layout, each showing the note's name, with row ids
 * taken from the notes' own ids.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.Note;

import java.util.List;

/** One row per void reason: its name. */
public class NoteListAdapter extends BaseListAdapter {

    /**
     * Protected and held by reference, so subclasses or the owner can change it; rows update after
     * notifyDataSetChanged.
     */
    protected List<Note> notes;

    public NoteListAdapter(Context context, List<Note> notes) {
        super(context);
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return notes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below relies on this layout's root being a TextView.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(notes.get(position).getName());
        return convertView;
    }
}
