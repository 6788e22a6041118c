/*
 * Lists the Bluetooth devices paired with the phone, marks the one saved as the scale, and saves a
 * tapped device as the new scale through ScaleBluetoothActivity's presenter. The device list is
 * read once, when the view is made, and rows follow its order, so a row position indexes it
 * directly. Choosing a device shows a saved toast and closes the activity.
 */
package y1;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.dormevo.restpos.ScaleBluetoothActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import z1.ScaleBluetoothPresenter;

/** The paired Bluetooth devices; tapping one makes it the scale. */
public class ScaleDeviceFragment extends ListFragment {

    private ScaleBluetoothPresenter presenter;
    private List<BluetoothDevice> devices;

    /**
     * The lint warning about a missing Bluetooth permission for the name lookup is suppressed for
     * this method.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScaleBluetoothActivity activity = (ScaleBluetoothActivity) requireActivity();
        activity.setTitle(R.string.lbChooseScale);
        presenter = activity.getPresenter();
        devices = presenter.getPairedDevices();
        String current = presenter.getScaleAddress();
        List<String> rows = new ArrayList<>();
        for (BluetoothDevice d : devices) {
            // A device whose address equals the saved scale address gets a check mark; with no
            // saved address, no row is marked.
            rows.add((d.getAddress().equals(current) ? "\u2713 " : "") + d.getName() + "\n" + d.getAddress());
        }
        setListAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        // ListFragment shows this text when no paired devices are found.
        setEmptyText(getString(R.string.msgNoPairedScale));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        presenter.chooseScale(devices.get(position));
        Toast.makeText(requireContext(), R.string.msgSaved, Toast.LENGTH_SHORT).show();
        // The activity closes right after the choice is saved.
        requireActivity().finish();
    }
}
