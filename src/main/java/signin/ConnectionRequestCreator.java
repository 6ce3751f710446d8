/*
 * Rebuilds a ConnectionRequest by reading fields up to the end offset in the object header. Id 1
 * is the version, id 2 the AccountRequest, and any other id is skipped. Missing fields stay 0 and
 * null, and ensureAtEnd then checks that reading ended exactly at the object's end.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import accounts.AccountRequest;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionRequestCreator implements Parcelable.Creator<ConnectionRequest> {
    @Override // android.os.Parcelable.Creator
    public final ConnectionRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        AccountRequest request = null;
        int version = 0;
        while (parcel.dataPosition() < end) {
            final int type = SafeParcelReader.readHeader(parcel);
            final int fileId = SafeParcelReader.getFieldId(type);
            if (fileId == 1) {
                version = SafeParcelReader.readInt(parcel, type);
            } else if (fileId != 2) {
                SafeParcelReader.skipUnknownField(parcel, type);
            } else {
                request = SafeParcelReader.createParcelable(parcel, type, AccountRequest.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionRequest(version, request);
    }

    @Override // android.os.Parcelable.Creator
    public final ConnectionRequest[] newArray(int size) {
        return new ConnectionRequest[size];
    }
}
