/*
 * Copies the three gratuity percentages from the given preferences into the rest_company row whose
 * id is 1, then has the screen read them again.
 */
package z1;

import android.content.ContentValues;

import com.dormevo.restpos.GratuityActivity;

import app.core.AppPreferences;
import app.db.PosDatabase;

/** Saves the three gratuity percentages to the company row, where receipts read them. */
public class GratuityPresenter {

    private final GratuityActivity activity;

    public GratuityPresenter(GratuityActivity activity) {
        this.activity = activity;
    }

    public void saveSettings(AppPreferences settings) {
        ContentValues values = new ContentValues();
        values.put("gratuityPercentage1", settings.getGratuityPercentage1());
        values.put("gratuityPercentage2", settings.getGratuityPercentage2());
        values.put("gratuityPercentage3", settings.getGratuityPercentage3());
        // The update matches id "1" only, so if that row is missing nothing is stored.
        PosDatabase.get(activity).getWritableDatabase()
                .update("rest_company", values, "id = ?", new String[]{"1"});
        // Runs after the update, so the screen reloads the values just written.
        activity.loadPercentages();
    }
}
