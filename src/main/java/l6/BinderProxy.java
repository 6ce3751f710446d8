/*
 * Base class for Binder client proxies. It holds the remote binder and the interface token that
 * each request starts with.
 */
package l6;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {

    /**
     * Returned from asBinder and used for every transact call.
     */
    private final IBinder remote;
    private final String descriptor;

    // The descriptor argument is ignored; the interface token is always the advertising id service.
    protected BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Each request must start with this token, because the remote side checks it before reading
     * any arguments.
     */
    protected final Parcel obtainRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    /**
     * Takes ownership of the request parcel: it is recycled in finally whatever happens. On
     * success the reply is returned, positioned after any exception header, and the caller must
     * recycle it.
     */
    protected final Parcel transactAndRead(int methodCode, Parcel parcel)
                                    throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes a two-way call that blocks until the remote side has written its
            // reply.
            this.remote.transact(methodCode, parcel, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, before the caller reads
            // the result values.
            reply.readException();
        } catch(RuntimeException e) {
            // Recycles the reply on a runtime failure, since no caller will receive it.
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
        return reply;
    }
}
