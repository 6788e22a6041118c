/*
 * Shows the scale device list only after Bluetooth access is settled. On creation, if
 * BluetoothPermissions.checkPermissions passes, Android 12 and later also need the
 * BLUETOOTH_CONNECT runtime permission, which is requested with code 200; otherwise
 * ScaleDeviceFragment fills the content view at once. A successful result for request code 300
 * repeats the same check. The permission callback for code 200 then either shows the fragment or
 * closes the screen.
 */
package com.dormevo.restpos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import b2.BluetoothPermissions;

import com.dormevo.retail.pos.st.R;

import y1.ScaleDeviceFragment;

import z1.ScaleBluetoothPresenter;

public class ScaleBluetoothActivity extends BaseActivity<ScaleBluetoothActivity, ScaleBluetoothPresenter> {

    @Override
    protected ScaleBluetoothPresenter createPresenter() {
        return new ScaleBluetoothPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 300) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, BluetoothPermissions.PERMISSIONS, 200);
                } else {
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ScaleDeviceFragment()).commit();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean check = BluetoothPermissions.checkPermissions(this);
        // When the check fails, no fragment is added here; only a later request-code-300 result or
        // a permission result can add one.
        if (check) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, BluetoothPermissions.PERMISSIONS, 200);
            } else {
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ScaleDeviceFragment()).commit();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            // Only the first grant result is checked. An empty array, which an interrupted request
            // yields, counts as a denial and closes the screen with a message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ScaleDeviceFragment()).commit();
            } else {
                Toast.makeText(this, R.string.msgBlueToothPermission, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
