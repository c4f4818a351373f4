package com.syviza.sanhaopad.utils;

import android.content.Context;

/**
 * The logged-in user's saved state.
 */
public class UserHolderUtil {
    private Context context;

    private UserHolderUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UserHolderUtil getUserHolder(Context context) {
        return new UserHolderUtil(context);
    }

    /**
     * Forgets the session and the saved password (so LoginActivity no longer logs in by itself),
     * together with the SSO token, the login reply and its time. The account number "tel" stays,
     * so the login screen still shows it.
     */
    public void logoutUser() {
        SharedPreferencesUtil.removeData(context, "user_session", "encodePwd", "TOKEN", "LOGIN",
                "login_timestamp");
    }
}
