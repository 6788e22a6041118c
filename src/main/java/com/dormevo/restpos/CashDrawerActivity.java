/*
 * Configures a USB cash drawer. A broadcast receiver registered in initViews tracks USB attach and
 * detach events in usbDevice and asks for permission to use a newly attached device. The search
 * button copies that device's name into the field, and the test button starts CashDrawerService
 * with it. The enable switch writes its state to appSettings straight away. usbManager must be set
 * before initViews because the receiver uses it.
 */
package com.dormevo.restpos;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.retail.pos.st.R;

import presenter.CashDrawerPresenter;

public class CashDrawerActivity extends BaseActivity<CashDrawerActivity, CashDrawerPresenter> {

	private ImageView searchIpButton;
	private Button testConnectButton;
	private TextView saveButton;
	private SwitchCompat enableSwitch;
	private EditText usbNameField;

	private UsbManager usbManager;
	/**
	 * Last device reported by a USB broadcast; null before any attach and after a detach.
	 */
	private UsbDevice usbDevice;

	private void initViews() {
		searchIpButton = (ImageView) findViewById(R.id.btnSearchIp);
		searchIpButton.setOnClickListener(this);
		usbNameField = (EditText) findViewById(R.id.usbCashDrawer);

		BroadcastReceiver usbReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Overwritten from every broadcast this receiver gets, including the permission
				// reply; a broadcast without a device extra leaves it null.
				usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
					if (usbDevice != null) {
						usbNameField.setText("");
						usbDevice = null;
					}
				} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) && usbDevice != null) {
					// An attach shows a default label rather than the device name; the search
					// button puts the real name in the field.
					usbNameField.setText(R.string.lbSubPrinterDefault);

					// grant usb permission
					if (!usbManager.hasPermission(usbDevice)) {
						// The system adds the device and the granted flag to this intent, so it is
						// mutable, and a mutable one names this app. UPDATE_CURRENT reuses the one
						// intent for request code 0.
						PendingIntent permissionIntent = PendingIntent.getBroadcast(CashDrawerActivity.this, 0,
								new Intent("com.dormevo.restpos.USB_PERMISSION").setPackage(getPackageName()),
								PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
						// Permission is requested only when it is not already held; the reply
						// arrives as the custom USB_PERMISSION action that is added to the filter
						// below.
						usbManager.requestPermission(usbDevice, permissionIntent);
					}
				}

				if ("com.dormevo.restpos.USB_PERMISSION".equals(action)) {
					intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
				}
			}
		};

		// The custom permission action must be in the filter so that the reply reaches this same
		// receiver.
		IntentFilter usbOpreationFilter = new IntentFilter();
		usbOpreationFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		usbOpreationFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		usbOpreationFilter.addAction("com.dormevo.restpos.USB_PERMISSION");

		// From Android 13 a receiver registered at runtime takes an explicit export flag; older
		// versions use the two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(usbReceiver, usbOpreationFilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(usbReceiver, usbOpreationFilter);
		}

		// enable
		enableSwitch = (SwitchCompat) findViewById(R.id.cbEnable);
		enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					enableSwitch.setText(R.string.enable);
					// Saved under enableCashDrawer on every toggle, independent of the save
					// button.
					appSettings.putBoolean("enableCashDrawer", true);
				} else {
					enableSwitch.setText(R.string.disable);
					appSettings.putBoolean("enableCashDrawer", false);
				}
			}
		});
		testConnectButton = (Button) findViewById(R.id.btnTestConnect);
		testConnectButton.setOnClickListener(this);
		saveButton = (TextView) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected CashDrawerPresenter createPresenter() {
		return new CashDrawerPresenter(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Views are matched by identity against the fields kept by initViews; any other click is
		// left to super.onClick.
		if (v == searchIpButton) {
			if (usbDevice != null) {
				usbNameField.setText(usbDevice.getDeviceName());
			} else {
				Toast.makeText(this, R.string.errorUsbCashDrawer, Toast.LENGTH_LONG).show();
			}
		} else if (v == testConnectButton) {
			// Without an attached device there is nothing to test, so a toast is shown and no
			// service starts.
			if (usbDevice == null) {
				Toast.makeText(this, R.string.errorUsbCashDrawer, Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(this, CashDrawerService.class);
			// The service receives the device name under bundleUsbName.
			intent.putExtra("bundleUsbName", usbDevice.getDeviceName());
			startService(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.prefCashDrawerSettingTitle);
		setContentView(R.layout.activity_cash_drawer);
		// Set before initViews so the receiver can check and request USB permission.
		usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		initViews();
	}

}
