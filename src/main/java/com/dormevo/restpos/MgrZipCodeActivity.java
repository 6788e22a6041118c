/*
 * Manages delivery zip codes. It shows them in a RecyclerView under an inflated header row and
 * offers add, edit, delete, delete-all, CSV import and CSV export. loadData stores the list, and
 * refreshList toggles visibility and creates or refreshes the adapter. Item clicks open
 * ZipCodeEditDialog, whose save and delete callbacks go back to the presenter. Export writes a CSV
 * into the cache directory and copies it to the saved export folder, asking for a folder first
 * when access is missing. onActivityResult routes a picked import file or folder back into these
 * steps.
 */
package com.dormevo.restpos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.db.seed.ListUtils;
import app.db.seed.RecyclerViewSetup;
import app.dialog.BaseEditDialog;
import app.dialog.ZipCodeEditDialog;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.retail.pos.st.R;

import presenter.ZipCodePresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dialog.ConfirmDialog;
import dialog.ConfirmDialog2;
import dialog.MessageDialog;

import util.CsvWriter;
import mail.EmailSender;

import util.DateUtil;
import util.ErrorLogger;

import app.io.FileUtils;
import app.storage.PermissionHelper;

import adapter.ZipCodeAdapter;
import adapter.ZipCodeClickListener;

public class MgrZipCodeActivity extends BaseActivity<MgrZipCodeActivity, ZipCodePresenter>  {

  private RecyclerView recyclerView;
  private TextView emptyView;

  private List<CustomerZipcode> zipCodes;
  private LinearLayout headerLayout;

  private ZipCodeAdapter adapter;

  /**
   * Empties the current list in place and redraws, which shows the empty message and hides the
   * header.
   */
  public void clearList() {
    zipCodes.clear();
    refreshList();
  }

  private void showEditDialog(CustomerZipcode zipcode) {
    // The full zipCodes list goes to the dialog along with the item being edited.
    ZipCodeEditDialog zipCodeDialog = new ZipCodeEditDialog(this, zipcode, zipCodes);
    zipCodeDialog.setTitle(R.string.dlgTitleDeliveryAddressUpdate);
    zipCodeDialog.setSaveCallback(new BaseEditDialog.ItemSaveCallback<CustomerZipcode>() {
      @Override
      public void onSave(CustomerZipcode zipcode) {
        presenter.update(zipcode);
      }
    });
    zipCodeDialog.setConfirmCallback(new DeleteZipCodeAction(this, zipcode));
    zipCodeDialog.show();
  }

  private void confirmDeleteAll() {
    // confirm to delete all
    ConfirmDialog confirmDialog = new ConfirmDialog(this);
    confirmDialog.setMessageResource(R.string.msgConfirmDelete);
    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        presenter.deleteAll();
      }
    });
    confirmDialog.showDialog();
  }

  private void exportCsv() {
    // With no rows, nothing is written and only a Toast is shown.
    if (zipCodes.size() > 0) {
      String[] title = new String[4];
      title[0] = getString(R.string.lbZipCode);
      title[1] = getString(R.string.lbStreet);
      title[2] = getString(R.string.lbCity);
      title[3] = getString(R.string.lbDeliveryFee);

      List<String[]> itemData = new ArrayList<>();
      String[] items;
      for (CustomerZipcode z : zipCodes) {
        items = new String[4];
        items[0] = z.getZipCode();
        // Appending an empty string turns each field into text, so the fee is written in Java's
        // default number form.
        items[1] = z.getStreetName() + "";
        items[2] = z.getCityName() + "";
        items[3] = z.getDeliveryFee() + "";
        itemData.add(items);
      }
      try {
        String fileName = "ZipCode_" + DateUtil.getFileTimestamp() + ".csv";
        // The CSV is first written to the app cache and then copied by PermissionHelper into the
        // export folder URI kept in preferences.
        String filePath = getCacheDir().getPath() + "/" + fileName;
        CsvWriter.write(filePath,title,itemData);
        String path = preference.getExportFolder();
        PermissionHelper.copyToFolder(this,Uri.parse(path),fileName,filePath);
        //confirm write success
        path = path + "/" + fileName;
        MessageDialog messageDialog = new ConfirmDialog2(this);
        messageDialog.setContent(getString(R.string.exportSuccessMsg) + " " + FileUtils.getDisplayPath(path));
        messageDialog.showDialog();
      } catch (IOException e) {
        // An IOException from writing or copying is logged and reported with a Toast, so no
        // success dialog appears.
        ErrorLogger.log(e);
        Toast.makeText(this, R.string.msgExportFailed, Toast.LENGTH_LONG).show();
      }
    } else {
      // no data
      Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
    }
  }

  @SuppressLint("NotifyDataSetChanged")
  private void refreshList() {
    if (zipCodes.size() > 0) {
      recyclerView.setVisibility(View.VISIBLE);
      headerLayout.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
      headerLayout.setVisibility(View.GONE);
      recyclerView.setVisibility(View.GONE);
    }
    // The adapter and its click listener are created once; later calls hand over the current list
    // and redraw every row.
    if (adapter == null) {
      adapter = new ZipCodeAdapter(this, zipCodes);
      adapter.setOnItemClickListener(new ZipCodeClickListener.Listener() {
        @Override
        public void onItemClick(View v, int position) {
          // The listener reads the zipCodes field at click time, so it uses whichever list
          // loadData stored last.
          CustomerZipcode zipcode = zipCodes.get(position);
          showEditDialog(zipcode);
        }
      });
      recyclerView.setAdapter(adapter);
    } else {
      adapter.setList(zipCodes);
      adapter.notifyDataSetChanged();
    }

  }

  private void showAddDialog() {
    // No existing zip code is passed, only the current list, and no delete callback is set.
    ZipCodeEditDialog zipCodeDialog = new ZipCodeEditDialog(this, null, zipCodes);
    zipCodeDialog.setTitle(R.string.dlgTitleDeliveryAddressAdd);
    zipCodeDialog.setSaveCallback(new BaseEditDialog.ItemSaveCallback<CustomerZipcode>() {
      @Override
      public void onSave(CustomerZipcode zipcode) {
        presenter.add(zipcode);
      }
    });
    zipCodeDialog.show();
  }



  @Override
  protected ZipCodePresenter createPresenter() {
    return new ZipCodePresenter(this);
  }

  public void loadData(Map<String, Object> result) {
    // The unchecked cast takes the value under "serviceData" as the zip code list; refreshList
    // then calls size() on it, so it must not be null.
    zipCodes = (List<CustomerZipcode>) result.get("serviceData");
    refreshList();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent result) {
    // Code 201 carries a picked file; only a csv extension goes to importCsv, and anything else
    // gets an error Toast.
    if (requestCode == 201 && resultCode == RESULT_OK && result != null) {
      Uri uri = result.getData();
      String fileExt = FileUtils.getExtension(this, uri);

      if ("csv".equals(fileExt)) {
        presenter.importCsv(uri);
      } else {
        Toast.makeText(this, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
      }
    } else if (requestCode == 202) {
      if (resultCode == RESULT_OK) {
        if (result.getData() != null) {
          ListUtils.saveFolderUri(this, result, preference);
          exportCsv();
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, result);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.titleDeliveryAddress);
    setContentView(R.layout.activity_mgr_zipcode_list);
    headerLayout = findViewById(R.id.layoutHeader);
    emptyView = (TextView) findViewById(R.id.emptyView);
    // The header is emptied and given one row inflated from the item layout, attached with false
    // so that addView does the attaching.
    headerLayout.removeAllViews();
    //list header
    LayoutInflater inflater = LayoutInflater.from(this);
    View v = inflater.inflate(R.layout.adapter_mgr_zipcode, headerLayout, false);
    headerLayout.addView(v);

    //list
    recyclerView = findViewById(R.id.recyclerView);
    RecyclerViewSetup.setupList(recyclerView, this);
    // The views and header are set up before load because refreshList, reached from loadData, uses
    // all three views.
    presenter.load();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.cuostom_zipcode_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.menu_add:
        showAddDialog();
        break;
      case R.id.menu_delete_all:
        confirmDeleteAll();
        break;
      case R.id.menu_import:
        EmailSender.openFile(this, preference.getExportFolder());
        break;
      case R.id.menu_export:
        // Without folder access, a folder is requested instead; the 202 branch of onActivityResult
        // saves the choice and then exports.
        boolean hasPermission = PermissionHelper.hasFolderAccess(preference.getExportFolder());
        if (hasPermission) {
          exportCsv();
        } else {
          ListUtils.requestFolder(this);
        }
        break;
    }
    // Handled items still fall through to the superclass and return its result rather than true.
    return super.onOptionsItemSelected(item);
  }
}
