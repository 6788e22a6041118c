/*
 * Serves VoidReasonActivity with the same void reasons as VoidReasonPresenter. It reuses that
 * class's static helpers for reading, writing and wrapping the list under "serviceData", and each
 * add, update or delete is followed by a full reload through fetchNotes.
 */
package presenters;

import com.dormevo.pos.bean.Note;
import com.dormevo.restpos.VoidReasonActivity;

import presenter.VoidReasonPresenter;

/** Void reasons for VoidReasonActivity; each change reloads the list. */
public class NotePresenter {

    private final VoidReasonActivity activity;

    public NotePresenter(VoidReasonActivity activity) {
        this.activity = activity;
    }

    public void fetchNotes() {
        activity.loadNotes(VoidReasonPresenter.result(VoidReasonPresenter.loadNotes(activity)));
    }

    public void addNote(Note note) {
        // The insert sets the new id on the note before the reload.
        VoidReasonPresenter.insertNote(activity, note);
        fetchNotes();
    }

    public void updateNote(Note note) {
        VoidReasonPresenter.updateNote(activity, note);
        fetchNotes();
    }

    public void deleteNote(Note note) {
        VoidReasonPresenter.deleteNote(activity, note);
        fetchNotes();
    }
}
