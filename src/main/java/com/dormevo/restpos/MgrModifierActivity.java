/*
 * Manages modifier groups: onCreate puts the list fragment in listFrame once, the list reaches the
 * activity through onModifierGroupsLoaded and selectModifierGroup, and both a row tap and the add
 * menu open GroupDialog. The dialog turns a group's modifiers into editable "name = price" lines,
 * parses them back on save, and hands the group to the shared SortService to save or delete.
 */
package com.dormevo.restpos;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dialog.BaseEditDialog;
import app.presenter.SortService;
import app.ui.ModifierGroupFragment;
import m1.NumberParser;
import m1.NumberUtil;

/**
 * Modifier groups: the drag-sort list, and a dialog that adds or edits a group with its
 * modifiers (one "name = price" line each).
 */
public class MgrModifierActivity extends AppCompatActivity {
    /**
     * One SortService per activity, handed to the list fragment through getSortService and used by
     * the dialog to save and delete.
     */
    private SortService sortService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_modifier);
        setTitle(R.string.titleModifierGroup);
        sortService = new SortService(this);
        // Only on a fresh start; after recreation the fragment manager restores the list fragment,
        // and adding it again would replace the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.listFrame, new ModifierGroupFragment()).commitNow();
        }
    }

    public SortService getSortService() {
        return sortService;
    }

    /** The editor is a dialog over the list, so no row stays highlighted. */
    public boolean isTwoPane() {
        return false;
    }

    public void onModifierGroupsLoaded(Map<String, Object> result) {
        ModifierGroupFragment list = (ModifierGroupFragment) getSupportFragmentManager()
                .findFragmentById(R.id.listFrame);
        // The list fragment may not be attached yet, and in that case the loaded data is dropped.
        if (list != null) {
            list.setServiceData(result);
        }
    }

    public void selectModifierGroup(ModifierGroup group) {
        new GroupDialog(this, group).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            new GroupDialog(this, null).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final class GroupDialog extends BaseEditDialog {
        private final EditText nameInput;
        private final EditText modifiersInput;
        private final ModifierGroup group;

        GroupDialog(Context context, ModifierGroup group) {
            super(context, R.layout.dialog_mgr_modifier_group);
            setTitle(R.string.titleModifierGroup);
            // A null group means add, so a fresh ModifierGroup is edited instead; the delete
            // button below tests the original parameter, so it shows only for an existing group.
            this.group = group == null ? new ModifierGroup() : group;
            nameInput = findViewById(R.id.etName);
            modifiersInput = findViewById(R.id.etModifiers);
            deleteButton.setVisibility(group == null ? View.GONE : View.VISIBLE);
            nameInput.setText(this.group.getName());
            StringBuilder lines = new StringBuilder();
            for (Modifier m : this.group.getModifiers()) {
                // Each modifier becomes one line, e.g. name "Large" with price 1.5 gives "Large =
                // " followed by NumberUtil's formatting of 1.5.
                lines.append(m.getName()).append(" = ").append(NumberUtil.formatNumber(m.getPrice())).append('\n');
            }
            // trim drops the newline left after the last line.
            modifiersInput.setText(lines.toString().trim());
            setOnDeleteListener(() -> sortService.delete(this.group));
        }

        @Override
        public void onClick(View v) {
            if (v == saveButton) {
                if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    nameInput.setError(getContext().getString(R.string.errorEmpty));
                    return;
                }
                List<Modifier> modifiers = new ArrayList<>();
                // Parsing mirrors the lines written above: blank lines are skipped, and each line
                // splits at the first "=" only, so "Sauce = 0.5" gives name "Sauce" and " 0.5" for
                // NumberParser, while "Water" with no "=" gets price 0. The group's old modifiers
                // are replaced by this list.
                for (String line : modifiersInput.getText().toString().split("\n")) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    String[] parts = line.split("=", 2);
                    Modifier m = new Modifier();
                    m.setName(parts[0].trim());
                    m.setPrice(parts.length > 1 ? NumberParser.parseDouble(parts[1]) : 0);
                    modifiers.add(m);
                }
                group.setName(nameInput.getText().toString().trim());
                group.setModifiers(modifiers);
                sortService.save(group);
                dismiss();
            }
            super.onClick(v);
        }
    }
}
