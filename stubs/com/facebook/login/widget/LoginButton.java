// Stand-in for the Facebook SDK's LoginButton: Facebook login is not available here, so a click
// reports onError(FacebookException "Facebook login is not available here") to the registered
// callback, on the main looper.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

/**
 * In the SDK a click starts a Facebook login. Here setReadPermissions only stores the list,
 * registerCallback ignores its CallbackManager, and a click with no callback registered does
 * nothing.
 */
public class LoginButton extends Button {

    private List<String> permissions;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Continue with Facebook");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final FacebookCallback<LoginResult> registered = callback;
                if (registered != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            registered.onError(new FacebookException("Facebook login is not available here"));
                        }
                    });
                }
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
