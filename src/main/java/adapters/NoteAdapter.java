package adapters;

import android.content.Context;

import com.dormevo.pos.bean.Note;

import java.util.List;

import adapter.NoteListAdapter;

/** The void reason rows, with their list swapped in place on reload. */
public class NoteAdapter extends NoteListAdapter {

    public NoteAdapter(Context context, List<Note> notes) {
        super(context, notes);
    }

    public void updateData(List<Note> notes) {
        this.notes = notes;
    }
}
