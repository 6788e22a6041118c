package app.common;

import android.net.Uri;
import android.text.TextUtils;

/** Folder settings as shown to the user. */
public final class FileUtils {

    private FileUtils() {
    }

    /** A plain path as is; a picked document-tree URI as its decoded last segment ("primary:Backup"). */
    public static String getDisplayPath(String folder) {
        if (TextUtils.isEmpty(folder) || !folder.startsWith("content:")) {
            return folder == null ? "" : folder;
        }
        String last = Uri.parse(folder).getLastPathSegment();
        return last == null ? folder : last;
    }
}
