/*
 * Shows the licence state and a feature comparison of three version tiers, and offers buying,
 * registering and upgrading. onAttach stores the host SettingActivity, which onCreate then uses to
 * build a LicenseManager and to read the current tier and the comparison arrays. onCreateView
 * wires the buttons and the list and applies the licence state to the views. UpgradeAdapter draws
 * one row per feature from the parallel resource arrays, and onClick dispatches the three buttons.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.core.PurchaseLauncher;
import app.db.seed.OrderActions;
import app.dialog.ActivationDialog;
import app.task.BaseTask;
import app.task.UpgradeTask;
import app.async.TaskRunner;
import util.DateTimeUtils;
import app.license.LicenseManager;

import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

public class ServerUpgradeFragment extends BaseFragment2 {

    private SettingActivity activity;
    private ListView listView;
    private Button btnBuy, btnRegister, btnUpgrade;
    private LinearLayout linearBasic, linearAdvanced, linearPremium;
    private TextView tvVersionInfo;
    /**
     * Parallel to the three tier arrays below: entry i names the feature shown in row i, and the
     * length of this array sets the row count.
     */
    private String[] versionNames;
    /**
     * An entry of 1 shows that tier's check mark on the row and any other value hides it; each
     * tier array needs at least as many entries as versionNames, or getView indexes past its end.
     */
    private int[] basicVersions;
    private int[] advancedVersions;
    private int[] premiumVersions;
    private LicenseManager license;
    private int currentVersion;

    private void showRegisterDialog() {
        new ActivationDialog(activity, false).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        license = new LicenseManager(activity);
        // Read once here, so the tier highlight drawn in onCreateView reflects the licence as it
        // stood when the fragment was created.
        currentVersion = license.getVersionType();

        versionNames = resources.getStringArray(R.array.retailFunctionVersionNames);
        basicVersions = resources.getIntArray(R.array.retailFunctionBasicVersion);
        advancedVersions = resources.getIntArray(R.array.retailFunctionAdvancedVersion);
        premiumVersions = resources.getIntArray(R.array.retailFunctionPremiumVersion);
    }

    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnBuy) {
            PurchaseLauncher.launch(activity);
        } else if (v == btnRegister) {
            showRegisterDialog();
        } else if (v == btnUpgrade) {
            // The upgrade runs through TaskRunner. The follow-up work happens only in
            // onFinished.
            BaseTask task = new UpgradeTask(activity);

            // The listener is attached before the task is executed, so it is already in place
            // whenever the task finishes.
            task.setListener(new BaseTask.TaskListener() {
                @Override
                public void onFinished() {
                    // Cached permissions are dropped once the upgrade finishes, so later lookups
                    // through POSApp are not answered from data held before the upgrade.
                    POSApp.getInstance().clearPermissionCache();
                    OrderActions.refreshAfterUpgrade(activity);
                }
            });
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queueing behind them on the default serial executor; null is passed as the parameter
            // array.
            new TaskRunner(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_server_upgrade, container, false);
        listView = (ListView) v.findViewById(R.id.listView);
        listView.setAdapter(new UpgradeAdapter());

        btnBuy = (Button) v.findViewById(R.id.btnBuy);
        btnRegister = (Button) v.findViewById(R.id.btnRegister);
        btnUpgrade = (Button) v.findViewById(R.id.btnUpgrade);
        btnBuy.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnUpgrade.setOnClickListener(this);

        linearBasic = (LinearLayout) v.findViewById(R.id.linearBasic);
        linearAdvanced = (LinearLayout) v.findViewById(R.id.linearAdvanced);
        linearPremium = (LinearLayout) v.findViewById(R.id.linearPremium);
        tvVersionInfo = (TextView) v.findViewById(R.id.tvVersionInfo);


        // Expiry Date
        String expiryDate = DateTimeUtils.formatDate(license.getExpiryDate(), 15);
        // An unpurchased licence hides the upgrade button and shows the expiry date and the trial
        // label on two lines; a purchased one shows only the purchased label, without the expiry
        // date.
        if (!license.isPurchased()) {
            btnUpgrade.setVisibility(View.GONE);
            String tvContent = getString(R.string.lbExpiryDate) + ": " + expiryDate + "\n"
                    + getString(R.string.lbVersion) + ": " + getString(R.string.lbTrialVersion);
            tvVersionInfo.setText(tvContent);
        } else {
            tvVersionInfo.setText(getString(R.string.lbPurchased));
        }

        // 0 = basic, 1 = advanced, 2 = premium
        if (currentVersion == 0) {
            linearBasic.setBackgroundColor(resources.getColor(R.color.orange));
        } else if (currentVersion == 1) {
            linearAdvanced.setBackgroundColor(resources.getColor(R.color.orange));
        } else if (currentVersion == 2) {
            btnUpgrade.setVisibility(View.GONE);
            linearPremium.setBackgroundColor(resources.getColor(R.color.orange));
        }

        return v;
    }

    class UpgradeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return versionNames.length;
        }

        @Override
        public Object getItem(int position) {
            return versionNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UpgradeHolder holder;

            // New rows are inflated and their views cached in an UpgradeHolder tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.adapter_setting_upgrade, parent, false);

                holder = new UpgradeHolder();

                holder.functionName = (TextView) convertView
                        .findViewById(R.id.tvFunction);

                holder.basicCheck = (CheckedTextView) convertView
                        .findViewById(R.id.ctvBasic);

                holder.advancedCheck = (CheckedTextView) convertView
                        .findViewById(R.id.ctvAdvanced);

                holder.premiumCheck = (CheckedTextView) convertView
                        .findViewById(R.id.ctvPremium);

                convertView.setTag(holder);
            } else {
                holder = (UpgradeHolder) convertView.getTag();
            }

            holder.functionName.setText(versionNames[position]);
            // Each check is set to VISIBLE or GONE explicitly because a recycled row keeps the
            // state of the row it showed before; flags of 1, 0, 1 give a row with checks in the
            // basic and premium columns only.
            if (basicVersions[position] == 1) {
                holder.basicCheck.setVisibility(View.VISIBLE);
            } else {
                holder.basicCheck.setVisibility(View.GONE);
            }

            if (advancedVersions[position] == 1) {
                holder.advancedCheck.setVisibility(View.VISIBLE);
            } else {
                holder.advancedCheck.setVisibility(View.GONE);
            }

            if (premiumVersions[position] == 1) {
                holder.premiumCheck.setVisibility(View.VISIBLE);
            } else {
                holder.premiumCheck.setVisibility(View.GONE);
            }

            return convertView;
        }

        class UpgradeHolder {
            TextView functionName;
            CheckedTextView basicCheck, advancedCheck, premiumCheck;
        }
    }
}
