package l6;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Forwards each AdvertisingIdService call to the remote identifier service over Binder. Each
 * method gets a request parcel from BinderProxy that already carries the interface token, then
 * sends it with a fixed transaction code. It reads one value from the reply and recycles the reply
 * itself, because transactAndRead has already recycled the request.
 */
public final class AdvertisingIdProxy extends BinderProxy implements AdvertisingIdService {
    AdvertisingIdProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setOptOutAdTracking(boolean optOut)
        throws RemoteException {
        Parcel request = obtainRequestParcel();
        // The request always carries true, whatever the argument.
        request.writeInt(1);
        // Sends transaction code 2. A nonzero int in the reply is read as true.
        Parcel reply = transactAndRead(2, request);
        boolean booleanValue = reply.readInt() != 0;
        reply.recycle();
        return booleanValue;
    }

    @Override
    public final String getId() throws RemoteException {
        // The request carries only the interface token; code 1 returns the id as a string, which
        // can be null if the remote side wrote null.
        Parcel data = transactAndRead(1, obtainRequestParcel());
        String id = data.readString();
        data.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        // Sends transaction code 6 and treats any nonzero reply int as enabled.
        Parcel data = transactAndRead(6, obtainRequestParcel());
        boolean enabled = data.readInt() != 0;
        data.recycle();
        return enabled;
    }
}
