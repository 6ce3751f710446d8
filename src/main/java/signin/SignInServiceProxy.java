/*
 * Sends sign-in requests to a remote ISignInService through the wrapped IBinder. Each method fills
 * a fresh parcel from obtainData, in the order the service reads its arguments, and sends it with
 * a fixed transaction code: 9 to save an account, 12 to resolve one and 7 to set a session id.
 */
package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import accounts.AccountAccessor;
import binder.BaseProxy;
import binder.ParcelHelper;

public final class SignInServiceProxy extends BaseProxy {
    SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void saveAccount(AccountAccessor accountAccessor, int sessionId, boolean saveDefaultAccount) throws RemoteException {
        Parcel parcel = obtainData();
        // Arguments go in as binder interface, session id and then flag; changing this order
        // changes what the remote side reads.
        ParcelHelper.writeStrongInterface(parcel, accountAccessor);
        parcel.writeInt(sessionId);
        ParcelHelper.writeBoolean(parcel, saveDefaultAccount);
        sendTransaction(9, parcel);
    }

    public final void resolveAccount(ConnectionRequest connectionRequest, SignInCallbacks callbacks) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeParcelable(parcel, connectionRequest);
        // callbacks is written as a binder interface so the service can call back into it once the
        // request is resolved.
        ParcelHelper.writeStrongInterface(parcel, callbacks);
        sendTransaction(12, parcel);
    }

    public final void setSessionId(int sessionId) throws RemoteException {
        Parcel parcel = obtainData();
        parcel.writeInt(sessionId);
        sendTransaction(7, parcel);
    }
}
