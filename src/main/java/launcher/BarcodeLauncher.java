package launcher;

import android.app.Activity;

import mail.EmailSender;

/** Starts the system file picker for a CSV to import (result 201). */
public final class BarcodeLauncher {

    private BarcodeLauncher() {
    }

    public static void selectImportFile(Activity activity, String folder) {
        EmailSender.openFilePicker(activity, folder);
    }
}
