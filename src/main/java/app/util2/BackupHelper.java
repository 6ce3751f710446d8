package app.util2;

import android.app.backup.BackupManager;
import android.content.Context;

/**
 * Tells Android's backup service that the app's data changed, so that it runs the backup agent
 * (Utils/DataBackupAgent) at its next pass.
 */
public class BackupHelper {

    static {
        // Loading this class fails where the platform has no backup service.
        try {
            Class.forName("android.app.backup.BackupManager");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private final BackupManager backupManager;

    /**
     * Callers run this inside try/catch(Throwable): it throws where the backup service is missing.
     */
    public static void checkAvailable() {
    }

    public BackupHelper(Context context) {
        backupManager = new BackupManager(context);
    }

    public void requestBackup() {
        backupManager.dataChanged();
    }
}
