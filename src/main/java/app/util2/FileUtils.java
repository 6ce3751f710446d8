package app.util2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

    private static final String TAG = "g";

    /**
     * Sets unix file permissions for given file object. Does nothing on pre 3.0 os
     * versions (android api < 11).
     *
     * @param file the file to modify
     * @param readableForAll set file readable
     * @param writeableForAll set file writeable
     * @param executableForAll set file executable
     * @param onlyOwnerSet apply permissions only to owner
     */
    public static void setFilePermissions(File file, boolean readableForAll, boolean writeableForAll, boolean executableForAll,
                                          boolean onlyOwnerSet) {
        // onlyOwnerSet is used for all three owner-only flags, so the permissions apply either all
        // to the owner only or all to everyone.
        setFilePermissions(file, readableForAll, writeableForAll, executableForAll, onlyOwnerSet, onlyOwnerSet, onlyOwnerSet);
    }

    /**
     * Sets unix file permissions for given file object. Does nothing on pre 3.0 os
     * versions (android api < 11).
     *
     * @param file the file to modify
     * @param readableForAll set file readable
     * @param writeableForAll set file writeable
     * @param executableForAll set file executable
     * @param permReadableFlag apply the readable permission only to owner
     * @param permWriteableFlag apply the writeable permission only to owner
     * @param permExecutableFlag apply the executable permission only to owner
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setFilePermissions(File file, boolean readableForAll, boolean writeableForAll, boolean executableForAll,
                                          boolean permReadableFlag, boolean permWriteableFlag, boolean permExecutableFlag) {
        // The level is checked at runtime, because @TargetApi only suppresses lint warnings.
        if (VersionUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
            Log.i(TAG, "File right modifications are not permitted on Android systems running an OS version pre 3.0!");
            return;
        }
        // With the owner-only flag false the change applies to everyone. For example,
        // setReadable(true, false) makes the file world-readable.
        file.setReadable(readableForAll, permReadableFlag);
        file.setWritable(writeableForAll, permWriteableFlag);
        file.setExecutable(executableForAll, permExecutableFlag);
    }
    /**
     * dst is truncated and overwritten; a missing src throws FileNotFoundException.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * context is not used; the path is built from the fixed package name.
     */
    public static File getDatabaseDirectory(Context context) {

        return new File(Environment.getDataDirectory() + "/data/" + "com.pack.myshiftwork/databases/");
    }
}
