/*
 * Holds the outcome of resolving a sign-in account, made of a version code, a ConnectionResult and
 * an AccountInfo, in SafeParcel form. AuthAccountResponseCreator builds it from a parcel, and
 * SignInCallbacksStub reads one for transaction 8 and passes it to onSignInComplete.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import accounts.AccountInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AuthAccountResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AuthAccountResponse> CREATOR = new AuthAccountResponseCreator();

    final int versionCode;
    private final ConnectionResult connectionResult;
    private final AccountInfo accountInfo;

    /**
     * Package-private, so code outside this package gets instances through CREATOR.
     */
    AuthAccountResponse(int versionCode, ConnectionResult connectionResult, AccountInfo accountInfo) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.accountInfo = accountInfo;
    }

    public final ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    public final AccountInfo getAccountInfo() {
        return accountInfo;
    }

    @Override // AbstractSafeParcelable
    public final void writeToParcel(Parcel out, int flags) {
        // Field ids 1 to 3 must match the ids AuthAccountResponseCreator checks. With the false
        // flag, a null ConnectionResult or AccountInfo is left out and reads back as null.
        int bitmask = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, versionCode);
        SafeParcelWriter.writeParcelable(out, 2, connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(out, 3, accountInfo, flags, false);
        SafeParcelWriter.finishObjectHeader(out, bitmask);
    }
}
