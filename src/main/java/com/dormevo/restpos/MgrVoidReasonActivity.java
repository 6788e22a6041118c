/*
 * Lists void-reason notes and lets the user add, edit or delete them through NoteEditDialog.
 * onCreate binds the list and asks the presenter to load. loadData then stores the notes, and
 * updateView switches between the list and the empty message. Tapping a row opens the edit dialog:
 * its save goes to presenter.update and its delete goes through DeleteConfirmAction. The add menu
 * item opens a dialog with no note that saves through presenter.add.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.BaseEditDialog;
import app.dialog.NoteEditDialog;

import com.dormevo.pos.bean.Note;
import com.dormevo.retail.pos.st.R;

import presenter.VoidReasonPresenter;

import java.util.List;
import java.util.Map;

import adapter.NoteListAdapter;

public class MgrVoidReasonActivity extends BaseActivity<MgrVoidReasonActivity, VoidReasonPresenter>
    implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView emptyView;

    private NoteListAdapter adapter;
    private List<Note> notes;

    /**
     * A fresh NoteListAdapter is built on every non-empty call; with an empty list the old adapter
     * stays attached but the list view is hidden.
     */
    private void updateView() {
        if (notes.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new NoteListAdapter(this, notes);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void showAddDialog() {
        // The dialog gets no existing note and, unlike the edit dialog, no delete callback.
        NoteEditDialog noteDialog = new NoteEditDialog(this, null);
        noteDialog.setTitle(R.string.dlgTitleVoidReasonAdd);
        noteDialog.setSaveCallback(new BaseEditDialog.ItemSaveCallback<Note>() {
            @Override
            public void onSave(Note note) {
                presenter.add(note);
            }
        });
        noteDialog.show();
    }

    private void showEditDialog(Note note) {
        NoteEditDialog noteDialog = new NoteEditDialog(this, note);
        noteDialog.setTitle(R.string.dlgCheckVoidReason);
        noteDialog.setSaveCallback(new BaseEditDialog.ItemSaveCallback<Note>() {
            @Override
            public void onSave(Note note) {
                presenter.update(note);
            }
        });
        noteDialog.setConfirmCallback(new DeleteConfirmAction(this,note));
        noteDialog.show();
    }

    @Override
    protected VoidReasonPresenter createPresenter() {
        return new VoidReasonPresenter(this);
    }

    public void loadData(Map<String, Object> entity) {
        // The unchecked cast takes whatever is stored under "serviceData"; a null there would fail
        // at notes.size() in updateView.
        notes = (List<Note>) entity.get("serviceData");
        updateView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.dlgSelectVoidReason);
        emptyView = (TextView) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Views are bound first because updateView, which loadData runs, needs emptyView and
        // listView set.
        presenter.load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes notes directly, which holds because the adapter was built
        // from this same list.
        Note note = notes.get(position);
        showEditDialog(note);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                showAddDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
