/*
 * Rebuilds an AuthAccountResponse from a SafeParcel by reading fields up to the end offset given
 * in the object header. Field 1 is the version, 2 the ConnectionResult and 3 the AccountInfo. Any
 * other id is skipped, so a parcel with extra fields still reads. Fields that never appear keep
 * their defaults of 0 and null.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import accounts.AccountInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthAccountResponseCreator implements Parcelable.Creator<AuthAccountResponse> {
    @Override // android.os.Parcelable.Creator
    public final AuthAccountResponse createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        ConnectionResult connectionResult = null;
        AccountInfo accountInfo = null;
        while (parcel.dataPosition() < end) {
            final int type = SafeParcelReader.readHeader(parcel);
            final int fileId = SafeParcelReader.getFieldId(type);
            if (fileId == 1) {
                version = SafeParcelReader.readInt(parcel, type);
            } else if (fileId == 2) {
                connectionResult = SafeParcelReader.createParcelable(parcel, type, ConnectionResult.CREATOR);
            } else if (fileId != 3) {
                SafeParcelReader.skipUnknownField(parcel, type);
            } else {
                accountInfo = SafeParcelReader.createParcelable(parcel, type, AccountInfo.CREATOR);
            }
        }
        // Throws if reading stopped anywhere other than the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthAccountResponse(version, connectionResult, accountInfo);
    }

    @Override // android.os.Parcelable.Creator
    public final AuthAccountResponse[] newArray(int size) {
        return new AuthAccountResponse[size];
    }
}
