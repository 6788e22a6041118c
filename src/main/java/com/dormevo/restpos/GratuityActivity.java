/*
 * Lets the user edit the three gratuity percentages stored in app settings and reports back
 * whether any of them changed. The percentages are read into a list shown by a small inner
 * adapter. Tapping a row opens an edit dialog, and the saved value is written into the matching
 * setting and handed to the presenter. Leaving through back or the home button returns RESULT_OK
 * with the updated flag.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;

import m1.NumberParser;
import m1.NumberUtil;

import x1.GratuityPercentageDialog;

import z1.GratuityPresenter;

public class GratuityActivity extends BaseActivity<GratuityActivity, GratuityPresenter> implements
        AdapterView.OnItemClickListener {

    private ListView listView;
    private List<Double> percentages;
    /**
     * Becomes true on the first save and is never reset, so the caller is told of a change even if
     * later edits restored the old value.
     */
    private boolean settingUpdated;

    @Override
    protected GratuityPresenter createPresenter() {
        return new GratuityPresenter(this);
    }

    /**
     * The order of this list fixes the mapping used by onItemClick: position 0 is percentage 1, 1
     * is 2, and 2 is 3. A new adapter is attached on each call.
     */
    public void loadPercentages() {
        percentages = new ArrayList<>();
        percentages.add(appSettings.getGratuityPercentage1());
        percentages.add(appSettings.getGratuityPercentage2());
        percentages.add(appSettings.getGratuityPercentage3());
        listView.setAdapter(new PercentageAdapter(percentages));
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK; the caller tells whether anything changed from the
        // "bundleSettingUpdate" boolean.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundleSettingUpdate", settingUpdated);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.dlgTitleGratuity);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Settings must be loaded before loadPercentages reads from them.
        appSettings = loadAppSettings();
        loadPercentages();
    }

    @Override
    public void onItemClick( AdapterView<?> adapter, View view, final int position, long id) {
        final GratuityPercentageDialog dialog = new GratuityPercentageDialog(this, percentages.get(position));
        dialog.setTitle(R.string.dlgTitleGratuity);
        dialog.setOnSaveListener(new BaseDialog.ItemSaveListener() {
            @Override
            public void onSave( Object o) {
                // The dialog result is turned into a string and parsed by
                // NumberParser.parseDouble. For example, saving from row 1 stores into gratuity
                // percentage 2. A position outside 0–2 stores nothing, yet still sets the flag and
                // saves.
                String percentage = o.toString();
                settingUpdated = true;
                if (position == 0) {
                    appSettings.setGratuityPercentage1(NumberParser.parseDouble(percentage));
                } else if (position == 1) {
                    appSettings.setGratuityPercentage2(NumberParser.parseDouble(percentage));
                } else if (position == 2) {
                    appSettings.setGratuityPercentage3(NumberParser.parseDouble(percentage));
                }
                presenter.saveSettings(appSettings);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // The home button is routed through onBackPressed so it also returns the result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private final class PercentageAdapter extends BaseAdapter {
        private final List<Double> percentages;

        PercentageAdapter( List<Double> percentages) {
            this.percentages = percentages;
        }

        @Override
        public int getCount() {
            return percentages.size();
        }

        @Override
        public Object getItem(int i) {
            return percentages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i,  View convertView,  ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows inflate adapter_discount_item and cache both TextViews in the tag; recycled
            // rows read them back from the tag instead of searching again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_discount_item,
                        viewGroup, false);
                holder = new ViewHolder();
                holder.amountView = convertView.findViewById(R.id.amount);
                holder.nameView = convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Double double1 = percentages.get(i);
            // The amount column is blanked, and the name column shows the value formatted to two
            // decimals followed by a percent sign.
            holder.amountView.setText("");
            holder.nameView.setText(NumberUtil.format(double1, 2) + "%");
            return convertView;
        }

        private class ViewHolder {
            TextView amountView;
            TextView nameView;
        }
    }
}
