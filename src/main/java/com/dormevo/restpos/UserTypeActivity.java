/*
 * Lists user types in a ListView and lets the user add, edit or delete them through dialogs.
 * onCreate binds the list, reads the permission IDs and asks the presenter to fetch. The fetched
 * result is handed to loadUserTypes, which stores the list and refreshes the adapter and the empty
 * label. New types are saved together with the permission IDs, edits pass only the changed type,
 * and deletes go through DeleteUserTypeListener and its confirmation dialog.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.UserType;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import j1.DialogListeners;

import adapters.UserTypeAdapter;

import dialogs.UserTypeDialog;

import presenters.UserTypePresenter;

public class UserTypeActivity extends BaseActivity<UserTypeActivity, UserTypePresenter>
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private List<UserType> userTypes;
    private UserTypeAdapter adapter;
    /**
     * Read once in onCreate and passed with every newly added user type.
     */
    private int[] permissionIds;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefUserTypeTitle);
        setContentView(R.layout.simple_list);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        permissionIds = resources.getIntArray(R.array.permissionFunctionIdRetailValue);

        presenter.fetchUserTypes();
    }

    public void loadUserTypes(Map<String, Object> map) {
        // The list sits under the "serviceData" key and is taken by an unchecked cast.
        this.userTypes = (List<UserType>) map.get("serviceData");
        refreshList();
    }

    @Override
    protected UserTypePresenter createPresenter() {
        return new UserTypePresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_type, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes userTypes directly, so the adapter has to show this same list in the
        // same order.
        showEditDialog(userTypes.get(position));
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

    private void refreshList() {
        // The adapter is built on the first load only; later loads swap in the new data and
        // notify, so the ListView keeps one adapter.
        if (adapter == null) {
            adapter = new UserTypeAdapter(this, userTypes);
            listView.setAdapter(adapter);
        } else {
            adapter.updateData(userTypes);
            adapter.notifyDataSetChanged();
        }

        TextView emptyView = findViewById(R.id.emptyView);
        // The empty-state label is visible only when the list has no entries.
        if (userTypes.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showAddDialog() {
        // Unlike showEditDialog, no existing user type is passed here.
        UserTypeDialog dialog = new UserTypeDialog(this, null);
        dialog.setTitle(R.string.dlgTitleStaffAdd);
        dialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {
            @Override
            public void onSave(Object item) {
                UserType userType = (UserType) item;
                // The new type is saved with the full permission ID array from onCreate.
                presenter.addUserType(userType, permissionIds);
            }
        });
        dialog.show();
    }

    private void showEditDialog(final UserType userType) {
        UserTypeDialog editDialog = new UserTypeDialog(this, userType);
        editDialog.setTitle(R.string.dlgTitleStaffUpdate);
        editDialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {
            @Override
            public void onSave(Object item) {
                UserType type = (UserType) item;
                presenter.updateUserType(type);
            }
        });
        // Delete uses the userType taken from the list, not the copy the dialog returns on save.
        editDialog.setOnDeleteListener(new DeleteUserTypeListener(this, userType));
        editDialog.show();
    }

}
