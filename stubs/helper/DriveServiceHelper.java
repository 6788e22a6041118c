// Stand-in for Google Drive (a server this build cannot reach) behind the backup: folders and
// uploaded files are kept in memory, per signed-in account, where a run can read them (files()).
package helper;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DriveServiceHelper {

    /** folder id -> (file name -> content), per account name. */
    private static final Map<String, Map<String, Map<String, byte[]>>> DRIVES = new LinkedHashMap<>();
    private static final Map<String, String> FOLDER_NAMES = new LinkedHashMap<>();

    private final Map<String, Map<String, byte[]>> drive;

    public DriveServiceHelper(Context context, Account account) throws UserRecoverableAuthIOException {
        if (account == null) {
            throw new UserRecoverableAuthIOException("not signed in");
        }
        drive = DRIVES.computeIfAbsent(account.name, k -> new LinkedHashMap<>());
    }

    /** The id of the folder with this name, or null. */
    public String findFolder(String name) {
        for (String id : drive.keySet()) {
            if (name.equals(FOLDER_NAMES.get(id))) {
                return id;
            }
        }
        return null;
    }

    public String createFolder(String name) {
        String id = "folder" + (FOLDER_NAMES.size() + 1);
        FOLDER_NAMES.put(id, name);
        drive.put(id, new LinkedHashMap<>());
        return id;
    }

    /** Uploads the file under the name, replacing a file of that name in the folder. */
    public void uploadFile(String path, String name, String folderId) throws IOException {
        drive.get(folderId).put(name, Files.readAllBytes(new File(path).toPath()));
    }

    /** Keeps the newest {@code keep} files whose names end with the suffix (names sort by date). */
    public void deleteOldFiles(String folderId, int keep, String suffix) {
        List<String> names = new ArrayList<>();
        for (String name : drive.get(folderId).keySet()) {
            if (name.endsWith(suffix)) {
                names.add(name);
            }
        }
        names.sort((a, b) -> b.compareTo(a));
        for (int i = Math.max(0, keep); i < names.size(); i++) {
            drive.get(folderId).remove(names.get(i));
        }
    }

    /** What an account's Drive folder holds: file name -> content (a run's view of the stand-in). */
    public static Map<String, byte[]> files(String accountName, String folderName) {
        Map<String, Map<String, byte[]>> d = DRIVES.getOrDefault(accountName, new LinkedHashMap<>());
        for (Map.Entry<String, Map<String, byte[]>> e : d.entrySet()) {
            if (folderName.equals(FOLDER_NAMES.get(e.getKey()))) {
                return e.getValue();
            }
        }
        return new LinkedHashMap<>();
    }
}
