/*
 * Loads customers and member types into the list screen and moves customers in and out of CSV
 * files whose columns follow HEADER. Import reads every row after the header, skips rows without a
 * phone or whose phone is already known, inserts the rest and reloads the list. Export writes the
 * given customers to a cache file and copies it into the chosen export folder. Delete all empties
 * rest_customer and reloads.
 */
package presenter;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.bean.Customer;
import com.dormevo.restpos.CustomerListActivity;
import com.dormevo.retail.pos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.service.MemberTypeLoader;
import app.storage.PermissionHelper;
import common.BoolFormatter;
import service.CustomerService;
import util.CsvWriter;
import util.DateUtil;
import util.ErrorLogger;

/**
 * The customer list's database work: customers, member types, CSV import and export
 * (columns {@link #HEADER}), delete all.
 */
public class CustomerListPresenter {

    /**
     * Export writes the fields in this order and import reads them by the same positions 0 to 8,
     * so both follow this array.
     */
    static final String[] HEADER = {"Name", "Phone", "Address1", "Address2", "Address3", "ZipCode",
            "Email", "MemberTypeId", "RewardPoint"};

    private final CustomerListActivity activity;

    public CustomerListPresenter(CustomerListActivity activity) {
        this.activity = activity;
    }

    public void loadMemberTypes() {
        activity.onMemberTypesLoaded(new MemberTypeLoader(activity).getMemberTypes());
    }

    public void loadCustomers() {
        activity.setCustomers(CustomerService.queryCustomers(activity));
    }

    /** Adds the file's rows (header skipped); a phone already on file or in the file is skipped. */
    public void importCustomers(Uri uri, List<Customer> customers) {
        // Seeded with the phones of the customers passed in; Set.add returning false then marks a
        // duplicate, whether it was already known or appeared earlier in the same CSV.
        Set<String> phones = new HashSet<>();
        for (Customer c : customers) {
            phones.add(c.getTel());
        }
        int added = 0;
        try {
            List<String[]> rows = CsvWriter.read(activity, uri);
            // Starts at 1 to skip the header row.
            for (int i = 1; i < rows.size(); i++) {
                String[] r = rows.get(i);
                // A row needs at least name and phone columns and a non-blank phone. Example: rows
                // "Ann,555" and "Bob,555" with no customer on 555 add Ann and skip Bob.
                if (r.length < 2 || TextUtils.isEmpty(r[1].trim()) || !phones.add(r[1].trim())) {
                    continue;
                }
                Customer c = new Customer();
                c.setName(r[0].trim());
                c.setTel(r[1].trim());
                c.setAddress1(field(r, 2));
                c.setAddress2(field(r, 3));
                c.setAddress3(field(r, 4));
                c.setZipCode(field(r, 5));
                c.setEmail(field(r, 6));
                // Missing trailing columns come back from field as "", and that empty text is what
                // reaches both parsers.
                c.setMemberTypeId(BoolFormatter.parseInt(field(r, 7)));
                c.setRewardPoint(BoolFormatter.parse(field(r, 8)));
                CustomerService.insert(activity, c);
                added++;
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
            Toast.makeText(activity, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
            // Leaves without reloading or showing a count when the file can't be read.
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.msgImportCount, added), Toast.LENGTH_LONG).show();
        loadCustomers();
    }

    /**
     * Trimmed column i, or "" when the row is shorter.
     */
    private static String field(String[] r, int i) {
        return i < r.length ? r[i].trim() : "";
    }

    /** Writes the customers to Customer_<time>.csv in the export folder. */
    public void exportCustomers(List<Customer> customers) {
        List<String[]> rows = new ArrayList<>();
        for (Customer c : customers) {
            rows.add(new String[]{c.getName(), c.getTel(), c.getAddress1(), c.getAddress2(), c.getAddress3(),
                    c.getZipCode(), c.getEmail(), String.valueOf(c.getMemberTypeId()),
                    String.valueOf(c.getRewardPoint())});
        }
        String fileName = "Customer_" + DateUtil.getTimestamp() + ".csv";
        // Written to the app's cache directory first, then copied into the export folder.
        String filePath = activity.getCacheDir().getPath() + "/" + fileName;
        try {
            CsvWriter.write(filePath, HEADER, rows);
            String folder = new app.core.AppPreferences(activity).getExportPath();
            PermissionHelper.copyToFolder(activity, Uri.parse(folder), fileName, filePath);
            Toast.makeText(activity, activity.getString(R.string.exportSuccessMsg) + " " + folder + "/" + fileName,
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            ErrorLogger.log(e);
            Toast.makeText(activity, R.string.msgExportFailed, Toast.LENGTH_LONG).show();
        }
    }

    public void deleteAllCustomers() {
        // A null where clause deletes every row of rest_customer.
        CustomerService.db(activity).delete("rest_customer", null, null);
        loadCustomers();
    }
}
