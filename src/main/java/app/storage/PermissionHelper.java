package app.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import util.FileUtil;

/** Access checks for exports, and the copy of a written file into the chosen export folder. */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** Export is allowed only with a store licence on record. */
    public static boolean check(String storeLicense) {
        return !TextUtils.isEmpty(storeLicense);
    }

    /** True once an export folder has been chosen. */
    public static boolean hasFolderAccess(String folder) {
        return !TextUtils.isEmpty(folder);
    }

    /**
     * Copies the file into the folder as {@code fileName}. The folder is a document tree the user
     * picked, or a plain directory path.
     */
    public static void copyToFolder(Context context, Uri folder, String fileName, String filePath) throws IOException {
        if (!ContentResolver.SCHEME_CONTENT.equals(folder.getScheme())) {
            FileUtil.copyFile(filePath, folder.getPath() + "/" + fileName);
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri dir = DocumentsContract.buildDocumentUriUsingTree(folder, DocumentsContract.getTreeDocumentId(folder));
        String mime = fileName.endsWith(".csv") ? "text/csv" : "application/octet-stream";
        Uri doc = DocumentsContract.createDocument(resolver, dir, mime, fileName);
        if (doc == null) {
            throw new IOException("Cannot create " + fileName);
        }
        try (InputStream in = new FileInputStream(filePath); OutputStream out = resolver.openOutputStream(doc)) {
            if (out == null) {
                throw new IOException("Cannot write " + doc);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void saveToFolder(Context context, Uri folder, String fileName, String filePath) throws IOException {
        copyToFolder(context, folder, fileName, filePath);
    }
}
