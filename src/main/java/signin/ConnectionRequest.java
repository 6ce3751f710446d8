/*
 * Packs a version code and an AccountRequest as a SafeParcel with field ids 1 and 2. This is the
 * form SignInServiceProxy.resolveAccount sends to the sign-in service, and
 * ConnectionRequestCreator reads it back.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import accounts.AccountRequest;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ConnectionRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionRequest> CREATOR = new ConnectionRequestCreator();

    final int versionCode;
    final AccountRequest request;

    ConnectionRequest(int versionCode, AccountRequest request) {
        this.versionCode = versionCode;
        this.request = request;
    }

    @Override // AbstractSafeParcelable
    public final void writeToParcel(Parcel out, int flags) {
        int bitmask = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, versionCode);
        // A null request is left out and reads back as null.
        SafeParcelWriter.writeParcelable(out, 2, request, flags, false);
        SafeParcelWriter.finishObjectHeader(out, bitmask);
    }
}
