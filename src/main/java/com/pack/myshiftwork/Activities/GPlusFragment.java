/*
 * Shows a Google sign-in button and runs the Google sign-in flow, first asking the user to accept
 * the general terms in a dialog if they have not yet. When the account picker returns, the account
 * goes to the host through SignInListener and its ID token is exchanged for a Firebase credential;
 * Firebase is then signed out again. The host must be a PersonalLoginActivity that implements
 * SignInListener, because the two onAttach overloads cast to those types. A Firebase auth-state
 * listener that only logs is added in onStart and removed in onStop.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dialog.TermsAcceptanceDialog;

import app.ads.AppPreferences;

import app.util2.ViewUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.pack.myshiftwork.R;

import com.google.android.gms.auth.api.Auth;

import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.auth.AuthResult;

public class GPlusFragment extends Fragment implements
        GoogleApiClient.OnConnectionFailedListener
         {

    private static final String TAG = "GPlusFragent";
    /**
     * Request code for the sign-in activity; onActivityResult ignores results carrying any other
     * code.
     */
    private int requestCode = 0;

    private FirebaseAuth firebaseAuth;
    private FirebaseAuth.AuthStateListener authListener;

    private GoogleApiClient googleApiClient;

    private SignInButton signInButton;

    PersonalLoginActivity loginActivity;


    /**
     * Implemented by the host activity to receive the Google account after a successful pick,
     * before the Firebase exchange starts.
     */
    public interface SignInListener {

        void onSignedIn(GoogleSignInAccount account);

    }

    SignInListener listener;

    /**
     * The dialog cannot be cancelled, and any dismissal starts sign-in. Users who have not
     * accepted the terms therefore reach the account picker through this dialog.
     */
    private void showDialog(String accountType) {

        final Dialog dialog = new TermsAcceptanceDialog(BaseAppCompatActivity.isDarkModeActive(), getContext(), accountType);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                startSignIn();
            }
        });
    }


     private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
         Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

         // The ID token is present because onCreate requested one with the web client id; the
         // access token argument is passed as null.
         AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
         firebaseAuth.signInWithCredential(credential)
                  .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                      @Override
                      public void onComplete(Task<AuthResult> task) {
                          Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                          // If sign in fails, display a message to the user.
                          if (!task.isSuccessful()) {
                              Log.w(TAG, "signInWithCredential", task.getException());
                              Toast.makeText(getActivity(), "Authentication failed.",
                                      Toast.LENGTH_SHORT).show();
                          }

                          // Runs whether or not the Firebase sign-in succeeded, so no Firebase
                          // session is left behind; the listener has already received the Google
                          // account.
                          FirebaseAuth.getInstance().signOut();
                      }
                  });
     }

    /**
     * Uses googleApiClient built in onCreate to obtain the picker intent, and tags it with
     * requestCode for onActivityResult.
     */
    void startSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A cancelled or failed pick gives an unsuccessful result, and nothing further
            // happens.
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                // The host hears about the account before the Firebase exchange finishes and
                // whatever its outcome.
                listener.onSignedIn(account);
                firebaseAuthWithGoogle(account);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host is not a PersonalLoginActivity.
        loginActivity = (PersonalLoginActivity)activity;
    }

    @Override
    public void onAttach(Context context) {
       super.onAttach(context);
        // getActivity is already set after super.onAttach; a host that does not implement
        // SignInListener fails here with ClassCastException.
        listener = (SignInListener)getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Configure sign-in with the web client id
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();


        // Built with the options above, which ask for an ID token and the email address.
        googleApiClient = new GoogleApiClient.Builder(getActivity() /* FragmentActivity */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                 .build();


        // onCreateView overwrites this listener before onStart registers one, so this instance is
        // not the one added.
        authListener = new FirebaseAuth.AuthStateListener() {
             @Override
             public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                 FirebaseUser user = firebaseAuth.getCurrentUser();
                 if (user != null) {
                     // User is signed in
                     Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                 } else {
                     // User is signed out
                     Log.d(TAG, "onAuthStateChanged:signed_out");
                 }

             }
         };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment

         View  v = inflater.inflate(R.layout.fragment_gplus, container, false);

         // Assigned here rather than in onCreate, so onStart and onStop rely on the view having
         // been created first.
         firebaseAuth = FirebaseAuth.getInstance();



         authListener = new FirebaseAuth.AuthStateListener() {
             @Override
             public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                 FirebaseUser user = firebaseAuth.getCurrentUser();
                 if (user != null) {
                     // User is signed in
                     Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                 } else {
                     // User is signed out
                     Log.d(TAG, "onAuthStateChanged:signed_out");
                 }

             }
         };


        signInButton = v.findViewById(R.id.sign_in_button);
        ViewUtils.setRipple(signInButton, getResources().getColor(R.color.pref_sub_title_color));

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check whether the user has accepted the general terms
                if(AppPreferences.getInstance(getContext()).isGeneralAccepted()) {

                    // Terms already accepted: go straight to the account picker.
                    startSignIn();
                }
                else
                {
                    // The dialog starts sign-in itself once it is dismissed.
                    showDialog("General");
                }
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        firebaseAuth.addAuthStateListener(authListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Removes the listener added in onStart so it does not keep firing while the fragment is
        // stopped.
        if (authListener != null)
            firebaseAuth.removeAuthStateListener(authListener);
    }

    @Override
    public  void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs the failure; the sign-in button stays as it is.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
     }

}
