package l6;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Turns a raw IBinder into an AdvertisingIdService. If the binder already has a local
 * implementation registered under the service descriptor, that object is used directly. Otherwise
 * the binder is wrapped in an AdvertisingIdProxy that makes Binder transactions.
 */
public abstract class AdvertisingIdStub extends Binder implements AdvertisingIdService {
    public static AdvertisingIdService asInterface(IBinder binder) {
        // A null binder yields null rather than a proxy, so callers must check the result.
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return queryLocalInterface instanceof AdvertisingIdService
                ? (AdvertisingIdService) queryLocalInterface : new AdvertisingIdProxy(binder);
    }
}
