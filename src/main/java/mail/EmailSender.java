package mail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.dormevo.retail.pos.st.R;

/**
 * Hands mail, links and file picks to other apps. Results of the picks come back to the
 * activity: 201 for a picked import file, 202 for a chosen export folder.
 */
public final class EmailSender {

    public static final int REQUEST_PICK_FILE = 201;
    public static final int REQUEST_PICK_FOLDER = 202;

    private EmailSender() {
    }

    /** Opens a mail to the support address with the given subject. */
    public static void sendEmail(Activity activity, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.helperSupportEmail)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.helperSendEmailChooser)));
    }

    /** A mail to support about the app (menu "Email"). */
    public static void sendEmail(Activity activity) {
        sendEmail(activity, activity.getString(R.string.app_name));
    }

    public static void send(Activity activity) {
        sendEmail(activity);
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The store page of the barcode scanner app that the scan button needs. */
    public static void launch(Activity activity) {
        openUrl(activity, "market://details?id=com.google.zxing.client.android");
    }

    /** Asks for the export folder, starting at the current one. */
    public static void shareFile(Activity activity, String currentFolder) {
        activity.startActivityForResult(folderPicker(currentFolder), REQUEST_PICK_FOLDER);
    }

    /** The same from a settings screen: the chosen folder comes back to the fragment. */
    public static void shareFile(androidx.fragment.app.Fragment fragment, String currentFolder) {
        fragment.startActivityForResult(folderPicker(currentFolder), REQUEST_PICK_FOLDER);
    }

    private static Intent folderPicker(String currentFolder) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startAt(intent, currentFolder);
        return intent;
    }

    /** Asks for a CSV file to import, starting in the export folder. */
    public static void openFilePicker(Activity activity, String folder) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startAt(intent, folder);
        activity.startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    public static void openFile(Activity activity, String folder) {
        openFilePicker(activity, folder);
    }

    private static void startAt(Intent intent, String folder) {
        if (!TextUtils.isEmpty(folder) && folder.startsWith("content:")) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(folder));
        }
    }
}
