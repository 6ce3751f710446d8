/*
 * Receives sign-in callbacks over Binder under the ISignInCallbacks descriptor and decodes each
 * transaction's arguments from the incoming parcel. Codes 3, 4, 6, 7, 8 and 9 each read their
 * parcelables and confirm the parcel has been fully read. Only code 8 passes its result on,
 * handing the AuthAccountResponse to onSignInComplete, which subclasses supply. Handled codes
 * write an empty no-exception reply and return true; any other code returns false and writes no
 * reply.
 */
package signin;

import android.os.Parcel;

import binder.BaseStub;
import binder.ParcelHelper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends BaseStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override // BaseStub
    protected final boolean dispatchTransaction(int what, Parcel data, Parcel reply, int flags) {
        switch (what) {
            case 3:
                {
                    // Arguments are read in the order the sender wrote them: the ConnectionResult
                    // first, then the SignInResponse.
                    ConnectionResult connectionResult = (ConnectionResult) ParcelHelper.readParcelable(data, ConnectionResult.CREATOR);
                    SignInResponse response = (SignInResponse) ParcelHelper.readParcelable(data, SignInResponse.CREATOR);
                    ParcelHelper.checkFullyRead(data);
                    break;
                }
            case 4:
            case 6:
                {
                    Status status = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
                    ParcelHelper.checkFullyRead(data);
                    break;
                }
            case 7:
                {
                    Status status = (Status) ParcelHelper.readParcelable(data, Status.CREATOR);
                    GoogleSignInAccount account = (GoogleSignInAccount) ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR);
                    ParcelHelper.checkFullyRead(data);
                    break;
                }
            case 8:
                {
                    AuthAccountResponse authAccountResponse = (AuthAccountResponse) ParcelHelper.readParcelable(data, AuthAccountResponse.CREATOR);
                    ParcelHelper.checkFullyRead(data);
                    onSignInComplete(authAccountResponse);
                    break;
                }
            case 9:
                {
                    AccountListResponse accountListResponse = (AccountListResponse) ParcelHelper.readParcelable(data, AccountListResponse.CREATOR);
                    ParcelHelper.checkFullyRead(data);
                    break;
                }
            default:
                return false;
        }
        // Written after every handled code, so the caller sees a call that completed without an
        // exception.
        reply.writeNoException();
        return true;
    }
}
