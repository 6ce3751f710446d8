/*
 * Copies each file named in AppUtils.dbFileNames from the app's database directory into a backup
 * folder in app-specific external storage, and back again on restore. The constructor fixes that
 * folder once, so both methods use the same path. Each method returns the outcome of the last file
 * in the list only, since the flag is reassigned on every pass.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DatabaseBackup {
    Context context;
    File backupDir;

    public static String PACKAGE_NAME = "com.pack.myshiftwork";
    public static final String className = DatabaseBackup.class.getName();


    public DatabaseBackup(Context context) {
        this.context = context;


        String path = "";

        // API 33 and later use the "DB" subfolder; older versions nest the folder under the
        // app-specific Downloads directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            path = this.context.getExternalFilesDir("/DB") + "";
        } else {
            path = this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) +
                    "/com.pack.myshiftwork/backupdb2";
        }

        Log.e("path", "- - " + path);
        backupDir = new File(path);

    }

    public boolean backupDatabases(){
        File file = null;
        boolean success = false;

        for(int i=0;i<AppUtils.dbFileNames.length;i++) {
            file = null;

            file = context.getDatabasePath(AppUtils.dbFileNames[i]);

            File bkupFile = new File(backupDir, AppUtils.dbFileNames[i] );
            // Only the first pass creates the folder; later passes find it present.
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }

            try {
                if (!bkupFile.exists()) {
                    bkupFile.createNewFile();
                }
                Log.e("Dbfile ", "here "+file.getAbsolutePath() );
                Log.e("Dbfile ", "here "+bkupFile.getAbsolutePath() );

                FileUtils.copyFile(file, bkupFile);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    public boolean restoreDatabases() {

        File file = null;
        boolean success = false;

        for (int i = 0; i < AppUtils.dbFileNames.length; i++) {
            file = null;

            file = context.getDatabasePath(AppUtils.dbFileNames[i]);

            // Builds the same path as new File(backupDir, name) in backupDatabases.
            File bkupFile = new File(backupDir + "/" + AppUtils.dbFileNames[i]);
            if (!bkupFile.exists()) {
                // Nothing is done here when the backup file is missing.
            }
            try {
                // Overwrites the current database with the backup file.
                file.createNewFile();
                Log.e("Dbfile ", "here " + bkupFile.getAbsolutePath());
                Log.e("Dbfile ", "here " + file.getAbsolutePath());
                FileUtils.copyFile(bkupFile, file);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }



}
