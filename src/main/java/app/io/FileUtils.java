package app.io;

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
}
