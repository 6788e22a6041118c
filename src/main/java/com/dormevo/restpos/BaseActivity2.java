package com.dormevo.restpos;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens with a back arrow in the action bar; each screen handles
 * android.R.id.home itself.
 *
 * @param <V> the screen
 * @param <L> the helper that does the screen's work
 */
public class BaseActivity2<V, L> extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
