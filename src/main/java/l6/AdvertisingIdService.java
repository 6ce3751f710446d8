/*
 * Declares the remote advertising id calls, each of which can throw RemoteException when the
 * Binder call fails.
 */
package l6;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    boolean setOptOutAdTracking(boolean z)
            throws RemoteException;

    String getId()
            throws RemoteException;

    boolean isLimitAdTrackingEnabled()
            throws RemoteException;
}
