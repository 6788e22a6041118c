/*
 * Manages the list of void reasons, which are stored as Note objects. onCreate binds the list and
 * asks the presenter for notes. loadNotes receives the "serviceData" list and refreshes the
 * adapter and the empty label. Dialogs add, edit or delete entries, and deletion asks for
 * confirmation through DeleteNoteListener.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Note;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import j1.DialogListeners;

import adapters.NoteAdapter;

import dialogs.NoteDialog;

import presenters.NotePresenter;

/**
 * to change the void note
 */
public class VoidReasonActivity extends BaseActivity<VoidReasonActivity, NotePresenter>
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private List<Note> notes;
    private NoteAdapter adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.dlgSelectVoidReason);
        setupListView();
        // The fetch runs after setupListView, because refreshList needs listView to be bound
        // first.
        presenter.fetchNotes();
    }

    public void loadNotes(Map<String, Object> map) {
        // The list is taken from the "serviceData" entry by an unchecked cast.
        this.notes = (List<Note>) map.get("serviceData");
        refreshList();
    }

    @Override
    protected NotePresenter createPresenter() {
        return new NotePresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes notes directly, so the adapter has to keep the same order as
        // this list.
        showEditDialog(notes.get(position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Setup all listeners.
     */
    private void setupListView() {
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    private void refreshList() {
        // The adapter is created once; later loads update its data and notify instead of replacing
        // it.
        if (adapter == null) {
            adapter = new NoteAdapter(this, notes);
            listView.setAdapter(adapter);
        } else {
            adapter.updateData(notes);
            adapter.notifyDataSetChanged();
        }

        TextView emptyView = findViewById(R.id.emptyView);
        // The empty label shows only when no notes came back.
        if (notes.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showAddDialog() {
        // No existing note is passed, so this dialog creates a new entry.
        NoteDialog dialog = new NoteDialog(this, null);
        dialog.setTitle(R.string.dlgTitleVoidReasonAdd);
        dialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {

            @Override
            public void onSave(Object item) {
                Note note = (Note) item;
                presenter.addNote(note);

            }
        });
        dialog.show();
    }

    private void showEditDialog(Note note) {
        NoteDialog editDialog = new NoteDialog(this, note);
        editDialog.setTitle(R.string.dlgCheckVoidReason);
        editDialog.setReadOnly();
        editDialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {

            @Override
            public void onSave(Object item) {
                Note updated = (Note) item;
                presenter.updateNote(updated);
            }
        });
        // Delete works on the note as it was in the list, so the confirmation names the stored
        // note.
        editDialog.setOnDeleteListener(new DeleteNoteListener(this, note));
        editDialog.show();
    }
}
