/*
 * Reports the device's API level by reading Build.VERSION.SDK_INT on each call.
 */
package app.util2;

import android.os.Build;

public class VersionUtils {

    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }


}
