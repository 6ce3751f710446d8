/*
 * Carries the granted scopes and the account name of an account list reply as a SafeParcel object
 * that also acts as a Result. getStatus returns Status.v when an account name is present and
 * Status.z when it is null. writeToParcel writes the scopes as field 1 and the name as field 2
 * inside an object header.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class AccountListResponse extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<AccountListResponse> CREATOR = new AccountListResponseCreator();
    private final List grantedScopes;
    private final String accountName;

    public AccountListResponse(List grantedScopes, String accountName) {
        this.grantedScopes = grantedScopes;
        this.accountName = accountName;
    }

    @Override // Result
    public final Status getStatus() {
        if (accountName != null) {
            return Status.v;
        }
        return Status.z;
    }

    @Override // AbstractSafeParcelable
    public final void writeToParcel(Parcel out, int flags) {
        // The offset returned here is passed to finishObjectHeader, which closes the object so a
        // reader knows where it ends.
        int bitmask = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeList(out, 1, grantedScopes, false);
        SafeParcelWriter.writeString(out, 2, accountName, false);
        SafeParcelWriter.finishObjectHeader(out, bitmask);
    }
}
