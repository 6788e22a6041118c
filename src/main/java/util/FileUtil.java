package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Plain-file work of the backups and the file-type check of picked imports. */
public final class FileUtil {

    private FileUtil() {
    }

    /** The extension of a picked document's name, e.g. "csv"; "" when it has none. */
    public static String getExtension(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                name = c.getString(0);
            }
        } catch (RuntimeException e) {
            // not a content uri: keep the path's last segment
        }
        if (name == null || name.lastIndexOf('.') < 0) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void copyFile(String from, String to) throws IOException {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Keeps the newest {@code keep} files of the folder whose names end with the suffix; deletes the rest. */
    public static void deleteOldFiles(String folder, int keep, String suffix) {
        File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(suffix));
        if (files == null) {
            return;
        }
        List<File> list = new ArrayList<>(java.util.Arrays.asList(files));
        list.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (int i = Math.max(0, keep); i < list.size(); i++) {
            list.get(i).delete();
        }
    }
}
