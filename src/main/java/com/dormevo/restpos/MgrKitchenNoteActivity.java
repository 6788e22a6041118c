package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.retail.pos.st.R;

import java.util.Map;

import app.db.KitchenNoteRepository;
import app.ui.KitchenNoteEditFragment;
import app.ui.KitchenNoteListFragment;

/** Kitchen note groups: the list on the left, the chosen (or a new) group's editor on the right. */
public class MgrKitchenNoteActivity extends AppCompatActivity {
    private KitchenNoteRepository noteRepo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_kitchen_note);
        setTitle(R.string.titleKitchenNote);
        noteRepo = new KitchenNoteRepository(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.listFrame, new KitchenNoteListFragment()).commitNow();
            openNoteDetail(null);
        }
    }

    public KitchenNoteRepository getNoteRepo() {
        return noteRepo;
    }

    /** Menu editing is the role's item and category right. */
    public boolean hasEditPermission() {
        return POSApp.getInstance().hasRolePermission(1018, 2);
    }

    /** Shows the editor of a group; null starts a new one. */
    public void openNoteDetail(KitchenNote note) {
        KitchenNoteEditFragment fragment = new KitchenNoteEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("kitchenNote", note);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.detailFrame, fragment).commitNow();
    }

    public void onNotesLoaded(Map<String, Object> result) {
        KitchenNoteListFragment list = (KitchenNoteListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.listFrame);
        if (list != null) {
            list.onDataLoaded(result);
        }
    }

    /** After a save or delete (null): the list is read again and the saved group stays open. */
    public void onNoteSaved(KitchenNote note) {
        noteRepo.load();
        openNoteDetail(note);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            openNoteDetail(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
