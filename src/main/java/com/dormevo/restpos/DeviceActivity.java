/*
 * Hosts one device-settings screen picked by the integer "printerType" intent extra, placing the
 * matching fragment over the whole content area and passing DevicePresenter's data into it. Only
 * the fragment for the chosen type is created, so the relay methods without a null check assume a
 * matching type. Leaving by back or the home button returns RESULT_OK with a flag saying whether a
 * setting changed.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.preference.Preference;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.List;

import y1.CashDrawerFragment;
import app.ui.KitchenDisplayFragment;
import y1.LabelPrinterFragment;
import y1.PrinterFragment;
import y1.ReceiptPrinterFragment;

import z1.DevicePresenter;

public class DeviceActivity extends BaseActivity<DeviceActivity, DevicePresenter> {

  /**
   * At most one of these five fragment fields is set per instance, by onCreate; the others stay
   * null.
   */
  private PrinterFragment printerFragment;
  private KitchenDisplayFragment kitchenDisplayFragment;
  private CashDrawerFragment cashDrawerFragment;
  private ReceiptPrinterFragment receiptPrinterFragment;
  private LabelPrinterFragment labelPrinterFragment;
  /**
   * Sent back to the caller on exit; stays false unless setSettingUpdated(true) is called.
   */
  private boolean settingUpdated;

  @Override
  protected DevicePresenter createPresenter() {
    return new DevicePresenter(this);
  }

  /**
   * Needs printerFragment, which exists only when the activity was started with type 1, 7 or 8.
   */
  public void setPrinterType(int type) {
    printerFragment.setType(type);
  }

  /**
   * Needs kitchenDisplayFragment, created only for type 4; bindKitchenDisplay below relies on the
   * same thing.
   */
  public void setKitchenDisplays(List<KitchenDisplay> kitchenDisplays){
    kitchenDisplayFragment.setKitchenDisplays(kitchenDisplays);
  }

  public void setReceiptPrinters(List<POSPrinterSetting> items) {
    // Null-checked, so the call does nothing unless the screen was opened with type 2;
    // setLabelPrinters does the same for type 9.
    if (receiptPrinterFragment != null) {
      receiptPrinterFragment.setPrinters(items);
    }
  }

  public void setPrinters(List<POSPrinterSetting> items) {
    printerFragment.setPrinters(items);
  }

  public void setLabelPrinters(List<POSPrinterSetting> items) {
    if (labelPrinterFragment != null) {
      labelPrinterFragment.setPrinters(items);
    }
  }

  public void setSettingUpdated(boolean settingUpdated) {
    this.settingUpdated = settingUpdated;
  }

  public void bindKitchenDisplay(Preference pref, KitchenDisplay kitchenDisplay){
    kitchenDisplayFragment.bindKitchenDisplay(pref,kitchenDisplay);
  }

  @Override
  public void onBackPressed() {
    // Does not call super; it puts settingUpdated under "bundleSettingUpdate", sets RESULT_OK and
    // finishes, so the caller gets a result even when nothing changed.
    Intent returnIntent = new Intent();
    Bundle bundleRet = new Bundle();
    bundleRet.putBoolean("bundleSettingUpdate", settingUpdated);
    returnIntent.putExtras(bundleRet);
    setResult(RESULT_OK, returnIntent);
    finish();
  }

  /**
   * Called when the activity is first created.
   *
   * @param savedInstanceState instance state
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing extra defaults to 1. Types 1, 7 and 8 share PrinterFragment and pass the type on
    // as its argument; 2, 9, 4 and 5 each get their own fragment; any other value adds no
    // fragment.
    int type = this.getIntent().getIntExtra("printerType", 1);
    if (type == 1 || type == 7 || type == 8) {
      printerFragment = new PrinterFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("printerType", type);
      printerFragment.setArguments(bundle);
      getSupportFragmentManager()
              .beginTransaction()
              .replace(android.R.id.content, printerFragment)
              .commit();
    } else if (type == 2) {
      receiptPrinterFragment = new ReceiptPrinterFragment();
      getSupportFragmentManager()
              .beginTransaction()
              .replace(android.R.id.content, receiptPrinterFragment)
              .commit();
    } else if (type == 9) {
      labelPrinterFragment = new LabelPrinterFragment();
      getSupportFragmentManager()
              .beginTransaction()
              .replace(android.R.id.content, labelPrinterFragment)
              .commit();
    } else if (type == 4) {
      kitchenDisplayFragment = new KitchenDisplayFragment();
      getSupportFragmentManager()
              .beginTransaction()
              .replace(android.R.id.content, kitchenDisplayFragment)
              .commit();
    } else if (type == 5) {
      cashDrawerFragment = new CashDrawerFragment();
      getSupportFragmentManager()
              .beginTransaction()
              .replace(android.R.id.content, cashDrawerFragment)
              .commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // Home goes through onBackPressed so it returns the same result; super is still called and its
    // value returned.
    if (itemId == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

}
