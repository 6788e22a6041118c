/*
 * Edits one kitchen note group: its name and an ordered, drag-sortable list of child notes kept in
 * the notes list. Notes can be added, edited, removed, cleared, imported from a two-column CSV or
 * exported to one. onCreate reads the group from the "kitchenNote" argument and onCreateView finds
 * the views. onActivityCreated then creates the notes list, gets the repository from the host and
 * calls loadNote, which fills the views and snapshots originalNote. Save copies the name and list
 * into the group and inserts or updates it through the repository.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.adapter.DragItemAdapter;
import app.adapter.ItemListAdapter;
import dialog.ConfirmDialog;
import dialog.ConfirmDialog2;
import dialog.MessageDialog;
import app.db.KitchenNoteRepository;
import app.dialog.BaseEditDialog;
import app.dialog.KitchenNoteDialog;
import app.helper.CsvRowError;
import app.db.seed.ListUtils;
import common.BoolFormatter;
import util.CsvWriter;
import mail.EmailSender;
import app.io.FileUtils;
import app.storage.PermissionHelper;
import app.task.ImportExportAsyncTask;
import app.task.SettlementTaskCallback;
import util.DateUtil;
import util.ErrorLogger;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.MgrKitchenNoteActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;
import com.mobeta.android.dslv.DragSortListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for editing a kitchen note group and its notes.
 */
public class KitchenNoteEditFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {

    private EditText nameEdit;

    private DragItemAdapter<KitchenNote> noteListAdapter;

    private KitchenNoteRepository noteRepo;
    /**
     * Clone taken at the end of loadNote; hasChanges compares the edited group against it.
     */
    private KitchenNote originalNote;
    /**
     * The group being edited; loadNote creates a new KitchenNote when none was passed.
     */
    private KitchenNote note;

    private MgrKitchenNoteActivity activity;

    private Button saveButton;
    private Button deleteButton;
    private DragSortListView listView;
    /**
     * Working list shown by the adapter; saveFields hands this same list to the group.
     */
    private List<KitchenNote> notes;
    private Button addButton;
    private Button deleteAllButton;
    private Button importButton;
    private Button exportButton;


    /**
     * The whole group is deleted through the repository only after the user confirms; the message
     * includes the group name.
     */
    private void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(
                String.format(
                        getString(R.string.dlgTitleConfirmDelete), note.getName()));

        dialog.setConfirmListener(
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        noteRepo.delete(note);
                    }
                });
        dialog.show();
    }

    /**
     * Reads a CSV and appends its data rows as new notes; importCsv runs it through
     * ImportExportAsyncTask. readInBackground fills rows, header, errors and status, then
     * onImportFinished reports or applies the result.
     */
    private class CsvImportTask implements SettlementTaskCallback {
        private final Uri uri;
        /**
         * 0 (the default) means valid, 1 a read failure, and 2 format errors collected in errors.
         */
        private int status;
        final List<CsvRowError> errors = new ArrayList<>();
        private List<String[]> rows;
        private String[] header;

        CsvImportTask(Uri uri) {
            this.uri = uri;
        }

        /**
         * Validate CSV rows and collect errors.
         */
        private boolean validateRows(List<String[]> rows) {
            boolean isValid = true;

            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);
                int line = i + 1;

                if (row.length != 2) {
                    String error = String.format(
                            getString(R.string.msgErrorImportColumnLength),
                            line,
                            row.length,
                            2);

                    errors.add(new CsvRowError(i, error));
                    continue;
                }

                CsvRowError nameError = CsvRowError.check(
                        activity,
                        line,
                        new Integer[]{0},
                        header,
                        row,
                        17);

                if (nameError != null) {
                    errors.add(nameError);
                }

                CsvRowError seqError = CsvRowError.check(
                        activity,
                        line,
                        new Integer[]{1},
                        header,
                        row,
                        11);

                if (seqError != null) {
                    errors.add(seqError);
                }
            }
            isValid = errors.size() == 0;
            return isValid;
        }

        @Override
        public void onImportFinished() {
            // 1: file could not be read, 2: format errors found
            if (status == 1) {
                MessageDialog dialog = new ConfirmDialog2(activity);
                dialog.setMessage(String.format(getString(R.string.msgIOError), uri.getPath()));
                dialog.show();
            } else if (status == 2) {
                MessageDialog dialog = new ConfirmDialog2(activity);
                StringBuilder sb = new StringBuilder();
                // The list starts on a new line so the first error sits below the format error
                // text.
                sb.append("\n");
                for (CsvRowError error : errors) {
                    sb.append(error.message);
                    sb.append("\n");
                }
                dialog.setMessage(getString(R.string.msgFormatError) + sb);
                dialog.show();
            } else {
                // Status 0: each row becomes a new note with a trimmed name and a sequence from
                // BoolFormatter.parseSequence, appended to the end. Nothing is written to the
                // repository here.
                List<KitchenNote> notes = new ArrayList<>();
                for (String[] row : KitchenNoteEditFragment.CsvImportTask.this.rows) {
                    KitchenNote temp = new KitchenNote();
                    temp.setName(row[0].trim());
                    temp.setSequence(BoolFormatter.parseSequence(row[1].trim()));
                    notes.add(temp);
                }
                // The qualified name is needed because the local list shadows the fragment's notes
                // field.
                KitchenNoteEditFragment.this.notes.addAll(notes);
                noteListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void readInBackground() {
            try {
                rows = CsvWriter.read(activity, uri);
                // The first row is the header. An empty file throws IndexOutOfBoundsException here
                // and is reported as status 1.
                header = rows.get(0);
                rows.remove(0);

                // A header with other than two columns stops here; the data rows are not checked.
                if (header.length != 2) {
                    String error = String.format(
                            getString(R.string.msgErrorImportColumnLength),
                            1,
                            header.length,
                            2);

                    errors.add(new CsvRowError(0, error));

                    status = 2;
                } else if (!validateRows(rows)) {
                    status = 2;
                }
            } catch (IOException | IndexOutOfBoundsException e) {
                // On a read failure or an empty file only status 1 is reported; rows and header
                // may be unset.
                status = 1;
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Writes the notes as a two-column CSV (name, sequence) to a timestamped file in the app
     * cache. The file is then copied into the stored export folder and the path is shown. An empty
     * list only shows a toast and writes nothing.
     */
    private void exportCsv() {

        if (notes.size() > 0) {

            String[] header = {
                    getString(R.string.lbName),
                    getString(R.string.lbSequence)};

            List<String[]> rows = new ArrayList<>();
            for (KitchenNote o : notes) {
                String[] row = new String[2];
                row[0] = o.getName() + "";
                row[1] = o.getSequence() + "";
                rows.add(row);
            }

            try {
                String fileName = "Kitchen_Note_" + DateUtil.getTimestamp() + ".csv";
                // This cache file is the source that PermissionHelper copies into the export
                // folder.
                String filePath = activity.getCacheDir().getPath() + "/" + fileName;

                CsvWriter.write(filePath, header, rows);

                // Copy the cached file into the export folder
                String exportPath = prefManager.getExportPath();
                Uri exportUri = Uri.parse(exportPath);
                PermissionHelper.saveToFolder(activity, exportUri, fileName, filePath);

                String fullFilePath = exportPath + "/" + fileName;

                MessageDialog dialog = new ConfirmDialog2(activity);
                dialog.setMessage(getString(R.string.exportSuccessMsg) + " " + FileUtils.getDisplayPath(fullFilePath));
                dialog.show();


            } catch (IOException e) {
                // A write or copy failure is logged and reported in a toast.
                ErrorLogger.log(e);
                Toast.makeText(activity, R.string.msgExportFailed, Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the shared thread pool, so the read does not queue behind other AsyncTasks on the
     * serial executor.
     */
    private void importCsv(Uri uri) {
        new ImportExportAsyncTask(
                new CsvImportTask(uri),
                activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The note is edited in place, so a save only needs a redraw. A delete removes that same
     * object from the working list.
     */
    private void showNoteDialog(final KitchenNote note) {
        KitchenNoteDialog dialog = new KitchenNoteDialog(activity, note);
        dialog.setTitle(R.string.dlgCheckKitchenNote);
        dialog.setOnSaveListener(new BaseEditDialog.OnSaveListener<KitchenNote>() {
            @Override
            public void onSaved(KitchenNote item) {
                noteListAdapter.notifyDataSetChanged();
            }
        });
        dialog.setOnDeleteListener(new BaseEditDialog.OnDeleteListener() {
            @Override
            public void onDeleted() {
                notes.remove(note);
                noteListAdapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }

    /**
     * The adapter and drop listener are created once; later calls point the adapter at the current
     * list and redraw.
     */
    private void setupList() {

        if (noteListAdapter == null) {
            noteListAdapter = new DragItemAdapter<KitchenNote>(activity, notes) {
                @Override
                public void onOrderChanged() {
                    // Sequences count down from the list size, so the first row ranks highest
                    int id = items.size();
                    Map<String, Integer> map = new HashMap<>();
                    for (int i = 0; i < items.size(); i++) {
                        String key = items.get(i).getId() + "";
                        int sequence = id - i;
                        map.put(key, sequence);
                        items.get(i).setSequence(sequence);
                    }
                    // Sequences are keyed by the id as text. For three notes the map is {first id:
                    // 3, second: 2, third: 1}.
                    noteRepo.updateSequences(false, map);
                }

                @Override
                public void bindView(KitchenNote note, View v) {
                    ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) v.getTag();
                    holder.nameView.setText(note.getName());
                }
            };

            listView.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // A drop onto its own position is ignored. Otherwise the note is moved and
                    // every note is renumbered and written.
                    if (from != to) {
                        KitchenNote item = (KitchenNote) noteListAdapter.getItem(from);
                        noteListAdapter.removeItem(from);
                        noteListAdapter.insertItem(item, to);
                        noteListAdapter.onOrderChanged();
                    }
                }
            });
            listView.setAdapter(noteListAdapter);
        } else {
            noteListAdapter.setItems(notes);
            noteListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Called before saving and by hasChanges.
     */
    private void saveFields() {
        note.setName(nameEdit.getText().toString());
        note.setListNote(notes);
    }


    /**
     * The note returned by the empty dialog is appended to the end of the list.
     */
    private void addNote() {
        KitchenNoteDialog dialog = new KitchenNoteDialog(activity, null);
        dialog.setTitle(R.string.dlgTitleKitchenNoteAdd);
        dialog.setOnSaveListener(new BaseEditDialog.OnSaveListener<KitchenNote>() {
            @Override
            public void onSaved(KitchenNote item) {
                notes.add(item);
                noteListAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * Only the working list is cleared; nothing is written to the repository here.
     */
    private void clearNotes() {
        notes.clear();
        noteListAdapter.notifyDataSetChanged();
    }

    /**
     * Requires a non-empty group name and at least one note. An empty name flags and focuses the
     * field. A name of only spaces passes, since TextUtils.isEmpty checks only the length.
     */
    private boolean validateInput() {

        // check name
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }

        if (notes.isEmpty()) {
            String msg = getString(R.string.errorKitchenNoteEmpty);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list must exist before loadNote fills it, and loadNote also needs the views from
        // onCreateView.
        notes = new ArrayList<>();
        noteRepo = activity.getNoteRepo();
        loadNote(note);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 201: CSV file picked for import, 202: export folder picked
        if (requestCode == 201
                && resultCode == Activity.RESULT_OK
                && data != null) {

            Uri uri = data.getData();

            // Only an extension equal to "csv" is imported; anything else shows an error toast.
            String ext = FileUtils.getFileExtension(activity, uri);
            if ("csv".equals(ext)) {
                importCsv(uri);
            } else {
                Toast.makeText(activity,
                        R.string.errorImportCSVFile,
                        Toast.LENGTH_LONG)
                        .show();
            }

        } else if (requestCode == 202
                && resultCode == Activity.RESULT_OK
                && data.getData() != null) {

            ListUtils.setExportLocation(activity, data, prefManager);
            exportCsv();

        }
    }

    @Override
    public void onAttach(Activity context) {
        activity = (MgrKitchenNoteActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // An id other than 0 updates an existing group; 0 inserts a new one.
            case R.id.btnSave:
                if (validateInput()) {
                    saveFields();
                    if (note.getId() != 0) {
                        noteRepo.update(note);
                    } else {
                        noteRepo.insert(note);
                    }
                }
                break;

            case R.id.btnDelete:
                confirmDelete();
                break;

            case R.id.addNote:
                addNote();
                break;

            case R.id.deleteAllNote:
                clearNotes();
                break;

            case R.id.importNote:

                EmailSender.openFilePicker(activity, prefManager.getExportPath());
                break;

            case R.id.exportNote:

                // Without folder access, a permission request is made instead; the export then
                // resumes in onActivityResult under request code 202.
                boolean hasAccess = PermissionHelper.hasFolderAccess(prefManager.getExportPath());

                if (hasAccess) {
                    exportCsv();
                } else {
                    ListUtils.requestStoragePermission(activity);
                }

                break;


            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // With no arguments, note stays null and loadNote starts a new group.
        Bundle arguments = getArguments();
        if (arguments != null) {
            note = arguments.getParcelable("kitchenNote");
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!activity.hasEditPermission()) {
            menu.removeItem(R.id.menu_add);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mgr_kitchen_note_edit, container, false);

        listView = rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        nameEdit = rootView.findViewById(R.id.etGroupNote);
        saveButton = rootView.findViewById(R.id.btnSave);
        deleteButton = rootView.findViewById(R.id.btnDelete);
        addButton = rootView.findViewById(R.id.addNote);
        deleteAllButton = rootView.findViewById(R.id.deleteAllNote);
        importButton = rootView.findViewById(R.id.importNote);
        exportButton = rootView.findViewById(R.id.exportNote);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        KitchenNote note = notes.get(position);
        showNoteDialog(note);

    }


    /**
     * saveFields writes the current name and list into note before the comparison, so this also
     * updates the group object; the result depends on KitchenNote.equals.
     */
    public boolean hasChanges() {
        saveFields();
        return !originalNote.equals(this.note);
    }

    /**
     * A null group starts a new, empty one with Delete hidden. Otherwise its notes are appended to
     * the working list and Delete is shown. For an existing group this.note is not reassigned;
     * onActivityCreated passes the field itself.
     */
    public void loadNote(KitchenNote note) {

        if (note != null) {
            notes.addAll(note.getListNote());
            deleteButton.setVisibility(View.VISIBLE);
            nameEdit.setText(note.getName());

        } else {
            this.note = new KitchenNote();
            notes.clear();
            deleteButton.setVisibility(View.GONE);
            nameEdit.setText("");
        }

        setupList();
        // The snapshot is taken after loading, so hasChanges compares against the loaded state.
        originalNote = this.note.clone();

    }


}
