package app.db.seed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.retail.pos.st.R;

import java.util.List;

import mail.EmailSender;

/** List and choice helpers of the edit and export screens. */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * Which of the ids are in the stored comma list, in the ids' order: "3,5" against [3, 4, 5]
     * gives {true, false, true}.
     */
    public static boolean[] getCheckedFlags(String storedIds, List<Integer> ids) {
        boolean[] checked = new boolean[ids.size()];
        if (TextUtils.isEmpty(storedIds)) {
            return checked;
        }
        String[] parts = storedIds.split(",");
        for (int i = 0; i < ids.size(); i++) {
            for (String part : parts) {
                if (part.trim().equals(String.valueOf(ids.get(i)))) {
                    checked[i] = true;
                    break;
                }
            }
        }
        return checked;
    }

    public static boolean[] getCheckedStates(String storedIds, List<Integer> ids) {
        return getCheckedFlags(storedIds, ids);
    }

    public static void showPermissionDenied(Context context) {
        Toast.makeText(context, R.string.helperNoPermission, Toast.LENGTH_LONG).show();
    }

    /** Asks the user for the export folder (result 202). */
    public static void requestFolder(Activity activity) {
        EmailSender.shareFile(activity, null);
    }

    public static void requestStoragePermission(Activity activity) {
        requestFolder(activity);
    }

    /** Keeps a picked folder (request 202) as the export folder, with lasting access to it. */
    public static void handlePathResult(Activity activity, android.content.Intent data,
                                        app.core.AppPreferences settings) {
        android.net.Uri uri = data.getData();
        try {
            activity.getContentResolver().takePersistableUriPermission(uri,
                    android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            util.ErrorLogger.log(e);
        }
        settings.put("prefExportFolder", uri.toString());
    }
}
