package app.io;

import android.provider.OpenableColumns;
import android.database.Cursor;
import android.net.Uri;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /** Copies a raw resource to a file path, creating its folder and replacing any old file. */
    public static void copyRawResource(Context context, int resId, String path) throws IOException {
        File target = new File(path);
        target.getParentFile().mkdirs();
        try (InputStream in = context.getResources().openRawResource(resId);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }

    /** True when a file (or folder) is at the path. */
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** The path as shown to the user: a document tree uri's path after its "primary:" part. */
    public static String getDisplayPath(String path) {
        String decoded = Uri.decode(path);
        int colon = decoded.lastIndexOf("primary:");
        return colon >= 0 ? "/" + decoded.substring(colon + "primary:".length()) : decoded;
    }

    /** The lower-case extension of a picked file's name ("csv"), "" when it has none. */
    public static String getFileExtension(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                name = c.getString(0);
            }
        } catch (RuntimeException e) {
            // a file uri has no provider to ask; its last segment is the name
        }
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(java.util.Locale.US);
    }

    /** The bytes of a file; null when it does not exist. */
    public static byte[] readBytes(String path) throws java.io.IOException {
        java.io.File file = new java.io.File(path);
        if (!file.exists()) {
            return null;
        }
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    public static String getExtension(Context context, Uri uri) {
        return getFileExtension(context, uri);
    }
}
