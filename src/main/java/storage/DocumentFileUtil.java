/*
 * Both public methods list the picked folder through children, which asks the ContentResolver for
 * each child document's id and display name. copyToFolder deletes the entries that share the
 * target name, creates a new document and streams the local file into it. deleteOldFiles sorts
 * matching names in descending order and deletes every one after the first keep. The first method
 * takes the tree as a Uri, while the second parses it from a string.
 */
package storage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Backup copies in a folder the user picked through the system picker (a document tree). */
public final class DocumentFileUtil {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private DocumentFileUtil() {
    }

    /** Copies a file into the tree folder under the name, replacing a file of that name. */
    public static void copyToFolder(Context context, Uri treeUri, String fileName, String sourcePath)
            throws IOException {
        ContentResolver resolver = context.getContentResolver();
        // createDocument needs the document URI of the tree's root as its parent, not the tree URI
        // itself.
        Uri folder = DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri));
        // Every child whose name equals fileName exactly, comparing case, is deleted, so only the
        // new copy carries that name afterwards.
        for (String[] child : children(context, treeUri)) {
            if (child[1].equals(fileName)) {
                DocumentsContract.deleteDocument(resolver,
                        DocumentsContract.buildDocumentUriUsingTree(treeUri, child[0]));
            }
        }
        Uri target = DocumentsContract.createDocument(resolver, folder, "application/octet-stream", fileName);
        // At this point any same-named file has already been deleted, and nothing has been copied.
        if (target == null) {
            throw new IOException("cannot create " + fileName);
        }
        // Both streams close on exit, even when a read or write throws. The file is copied in 8
        // KiB chunks until read returns -1.
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = resolver.openOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Keeps the newest {@code keep} files whose names end with the suffix (names sort by date). */
    public static void deleteOldFiles(Context context, String folder, int keep, String suffix)
            throws IOException {
        // The string must be a tree URI, such as one the picker returned.
        Uri treeUri = Uri.parse(folder);
        List<String[]> files = new ArrayList<>();
        for (String[] child : children(context, treeUri)) {
            if (child[1].endsWith(suffix)) {
                files.add(child);
            }
        }
        // Names are compared as strings, largest first. For "b1.bak", "b3.bak" and "b2.bak" with
        // keep 2, the order becomes b3, b2, b1, and only b1 is deleted.
        files.sort((a, b) -> b[1].compareTo(a[1]));
        // A negative keep counts as 0, which deletes every matching file. A keep at or above the
        // count deletes none.
        for (int i = Math.max(0, keep); i < files.size(); i++) {
            DocumentsContract.deleteDocument(context.getContentResolver(),
                    DocumentsContract.buildDocumentUriUsingTree(treeUri, files.get(i)[0]));
        }
    }

    /** Document id and name of each file in the tree's folder. */
    private static List<String[]> children(Context context, Uri treeUri) {
        List<String[]> list = new ArrayList<>();
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri));
        // The projection order fixes index 0 as the document id and index 1 as the display name.
        try (Cursor c = context.getContentResolver().query(children, new String[]{
                DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME},
                null, null, null)) {
            // A null cursor leaves the list empty, and try-with-resources skips closing a null
            // resource.
            while (c != null && c.moveToNext()) {
                list.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        return list;
    }
}
