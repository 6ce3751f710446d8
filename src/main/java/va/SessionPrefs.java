/*
 * Stores the logged-in team user as Gson JSON, and a separate logged-in flag, in one private
 * SharedPreferences file. The user and the flag are written and cleared by separate calls.
 */
package va;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import user.LoginUser;

/**
 * The team user's session: the user that the login answered and whether one is logged in.
 */
public class SessionPrefs {
    private static final String PREFS = "TeamSessionPrefs";
    private static final String USER = "User";
    private static final String LOGGED_IN = "LoggedIn";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveUser(Context context, LoginUser user) {
        // commit writes synchronously, so a getUser called right after returns the new user.
        prefs(context).edit().putString(USER, new Gson().toJson(user)).commit();
    }

    /** null when no user is stored. */
    public static LoginUser getUser(Context context) {
        return new Gson().fromJson(prefs(context).getString(USER, null), LoginUser.class);
    }

    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean(LOGGED_IN, false);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean(LOGGED_IN, loggedIn).commit();
    }

    /**
     * Removes only the stored user; the LoggedIn flag keeps its value until setLoggedIn changes
     * it.
     */
    public static void clearSession(Context context) {
        prefs(context).edit().remove(USER).commit();
    }
}
