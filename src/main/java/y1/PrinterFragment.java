/*
 * Lists the printer settings of one print type in the hosting DeviceActivity and opens
 * SettingPrinterActivity for a tapped one. On each onResume the fragment asks the activity's
 * presenter to load printers of printerType(). The result comes back through setPrinters, which
 * keeps the list for clicks and builds the rows. Subclasses fix the type by overriding
 * printerType().
 */
package y1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.DeviceActivity;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

/** The printers of one print type ("printerType" argument); tapping one opens its setup. */
public class PrinterFragment extends ListFragment {

    private int type;
    private List<POSPrinterSetting> printers = new ArrayList<>();

    /** The print type this list loads. */
    protected int printerType() {
        // With no arguments, or no printerType key, the type is 1.
        return getArguments() == null ? 1 : getArguments().getInt("printerType", 1);
    }

    @Override
    public void onResume() {
        // Loading on every resume refreshes the list after returning from the setup screen.
        super.onResume();
        ((DeviceActivity) requireActivity()).getPresenter().loadPrinters(printerType());
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPrinters(List<POSPrinterSetting> items) {
        printers = items;
        List<String> rows = new ArrayList<>();
        for (POSPrinterSetting p : items) {
            // The name is on the first line; the second line has the enable or disable text and,
            // when an IP is set, a comma followed by that IP.
            String state = getString(p.isEnable() ? R.string.enable : R.string.disable);
            String address = p.getIp() == null || p.getIp().isEmpty() ? "" : ", " + p.getIp();
            rows.add(p.getPrinterName() + "\n" + state + address);
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions index the list last passed to setPrinters, which is the list the rows were
        // built from.
        POSPrinterSetting p = printers.get(position);
        Intent intent = new Intent(requireContext(), SettingPrinterActivity.class);
        // The printer's own print type is sent, not printerType().
        intent.putExtra("printerType", p.getPrintType());
        intent.putExtra("printerId", p.getId());
        startActivity(intent);
    }
}
