/*
 * Holds a sign-in result code and an optional Intent as a SafeParcel that also acts as a Result.
 * The no-argument constructor gives version 2, code 0 and no intent. getStatus returns Status.v
 * for code 0 and Status.z for any other code. writeToParcel writes the version, the code and the
 * intent as fields 1 to 3.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResponse extends AbstractSafeParcelable implements Result {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    private int resultCode;
    private Intent intent;

    /**
     * The package-private full constructor; versionCode is final and must be set here.
     */
    SignInResponse(int versionCode, int resultCode, Intent intent) {
        this.versionCode = versionCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    final int versionCode;

    public SignInResponse() {
        this(2, 0, null);
    }

    @Override // Result
    public final Status getStatus() {
        if (resultCode == 0) {
            return Status.v;
        } else {
            return Status.z;
        }
    }

    @Override // AbstractSafeParcelable
    public final void writeToParcel(Parcel out, int flags) {
        int bitmask = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, versionCode);
        SafeParcelWriter.writeInt(out, 2, resultCode);
        SafeParcelWriter.writeParcelable(out, 3, intent, flags, false);
        SafeParcelWriter.finishObjectHeader(out, bitmask);
    }
}
