/*
 * Manages the delivery zip codes through ZipcodeRepository for the zip code screen. Add, update
 * and delete each go through the repository and then reload the whole list under "serviceData".
 * Delete all instead clears the screen's list without reloading. CSV import skips the header row
 * and zip codes already stored or already seen in the file, saves the rest and reports how many
 * were added.
 */
package presenter;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.restpos.MgrZipCodeActivity;
import com.dormevo.retail.pos.st.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import common.BoolFormatter;
import data.ZipcodeRepository;
import util.CsvWriter;
import util.ErrorLogger;

/** The delivery zip codes: list ("serviceData"), add, update, delete, delete all, CSV import. */
public class ZipCodePresenter {

    private final MgrZipCodeActivity activity;
    private final ZipcodeRepository repository;

    public ZipCodePresenter(MgrZipCodeActivity activity) {
        this.activity = activity;
        this.repository = new ZipcodeRepository(activity);
    }

    public void load() {
        Map<String, Object> result = new HashMap<>();
        result.put("serviceData", repository.getZipcodes());
        activity.loadData(result);
    }

    public void add(CustomerZipcode zipcode) {
        // Add and update both call save, leaving the repository to tell a new row from an existing
        // one.
        repository.save(zipcode);
        load();
    }

    public void update(CustomerZipcode zipcode) {
        repository.save(zipcode);
        load();
    }

    public void delete(CustomerZipcode zipcode) {
        repository.delete(zipcode.getId());
        load();
    }

    public void deleteAll() {
        repository.deleteAll();
        // After every row is gone the screen list is cleared directly, with no reload.
        activity.clearList();
    }

    /** Rows zip code, street, city, fee after the header; a zip code already listed is skipped. */
    public void importCsv(Uri uri) {
        // Starts from the stored zip codes, so import never adds one that already exists.
        Set<String> known = new HashSet<>();
        for (CustomerZipcode z : repository.getZipcodes()) {
            known.add(z.getZipCode());
        }
        int added = 0;
        try {
            List<String[]> rows = CsvWriter.read(activity, uri);
            // Index 1 skips the header row.
            for (int i = 1; i < rows.size(); i++) {
                String[] r = rows.get(i);
                // Skips a row with an empty zip code or one already known. known.add both checks
                // and records, so "1000" followed by "1000 " keeps only the first, since the
                // second trims to the same value.
                if (r.length < 1 || TextUtils.isEmpty(r[0].trim()) || !known.add(r[0].trim())) {
                    continue;
                }
                CustomerZipcode z = new CustomerZipcode();
                z.setZipCode(r[0].trim());
                // Missing columns give an empty street or city and a fee of 0; the fee text goes
                // through BoolFormatter.parse.
                z.setStreetName(r.length > 1 ? r[1].trim() : "");
                z.setCityName(r.length > 2 ? r[2].trim() : "");
                z.setDeliveryFee(r.length > 3 ? BoolFormatter.parse(r[3]) : 0);
                repository.save(z);
                added++;
            }
        } catch (IOException e) {
            // On an IOException the count toast and reload are skipped; rows saved before it stay
            // stored.
            ErrorLogger.log(e);
            Toast.makeText(activity, R.string.errorImportCSVFile, Toast.LENGTH_LONG).show();
            return;
        }
        // The count covers only the rows actually saved.
        Toast.makeText(activity, activity.getString(R.string.msgImportCount, added), Toast.LENGTH_LONG).show();
        load();
    }
}
