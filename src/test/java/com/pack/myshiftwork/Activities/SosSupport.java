package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.post;

import android.content.Context;

import org.json.JSONObject;

import app.ads.LoginPreferences;
import app.ads.SyncPreferences;

/** Shared setup of the SOS, community, account and cloud tests: an account on the server replacement, asked as that account. */
final class SosSupport {

    private static int accounts;

    private SosSupport() {
    }

    /** Signs a new user up on the server replacement and stores the session as a sign-in does. */
    static void signIn(Context context) throws Exception {
        String email = "sos" + (++accounts) + "-" + System.nanoTime() + "@mail.example";
        JSONObject answer = post("api/account.ashx?sign_up", "email_address", email, "password", "pw", "UserName", "Sam");
        SyncPreferences.getInstance(context).saveAccountId(answer.getInt("AccountId"));
        SyncPreferences.getInstance(context).saveToken(answer.getString("Token"));
        LoginPreferences.getInstance(context).setUsername("Sam");
        LoginPreferences.getInstance(context).setEmailId(email);
    }

    /** Posts a form to api/SERVICE.ashx?ACTION on the server replacement, as the signed-in account. */
    static JSONObject ask(Context context, String service, String action, String... fields) throws Exception {
        String[] all = new String[fields.length + 4];
        all[0] = "account_id";
        all[1] = String.valueOf(SyncPreferences.getInstance(context).getAccountId());
        all[2] = "token";
        all[3] = SyncPreferences.getInstance(context).getToken();
        System.arraycopy(fields, 0, all, 4, fields.length);
        return post("api/" + service + ".ashx?" + action, all);
    }
}
