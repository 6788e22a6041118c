/*
 * Shows a switch bound to the enableCashDrawer preference and a button that opens the cash drawer
 * through the first printer setting of print type 1. The switch writes the preference on each
 * change, so there is no separate save step. The button starts a background task that loads the
 * printer settings and opens the drawer. The task keeps an error resource id, and the main-thread
 * callback turns a nonzero id into a toast.
 */
package y1;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.core.AppPreferences;
import app.service.PrinterSettingLoader;
import error.ErrorCodes;
import printer.PrinterConnector;
import task.AsyncTaskCallback;
import task.AsyncTaskRunner;

/** The cash drawer on the receipt printer: switch it on and open it. */
public class CashDrawerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cash_drawer, container, false);
        AppPreferences prefs = new AppPreferences(requireContext());
        SwitchCompat enable = root.findViewById(R.id.cbEnable);
        // The switch gets its stored value before the listener is attached, so this initial
        // setChecked does not write the preference back.
        enable.setChecked(prefs.isSettingEnabled("enableCashDrawer"));
        enable.setOnCheckedChangeListener((b, checked) -> prefs.putBoolean("enableCashDrawer", checked));
        root.findViewById(R.id.btnTestConnect).setOnClickListener(v -> openDrawer());
        return root;
    }

    private void openDrawer() {
        // The background work and the toast use the application context rather than the
        // fragment's, which may be detached by the time the task finishes.
        Context appContext = requireContext().getApplicationContext();
        new AsyncTaskRunner(new AsyncTaskCallback() {
            // Written on the background thread and read in onPostExecute; 0 means the drawer
            // opened and no toast is shown.
            private int errorResId;

            @Override
            public void doInBackground() {
                List<POSPrinterSetting> receipt = new PrinterSettingLoader(appContext).getPrinters(1);
                try {
                    // An empty list is turned into an exception so that it goes through the same
                    // ErrorCodes mapping as a failure to connect.
                    if (receipt.isEmpty()) {
                        throw new IllegalStateException("no receipt printer");
                    }
                    // When several settings come back, only the first is used.
                    new PrinterConnector(appContext, receipt.get(0)).openDrawer();
                    errorResId = 0;
                } catch (Exception e) {
                    errorResId = ErrorCodes.fromException(e);
                }
            }

            @Override
            public void onPostExecute() {
                if (errorResId != 0) {
                    Toast.makeText(appContext, errorResId, Toast.LENGTH_LONG).show();
                }
            }
        }, requireContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
    }
}
