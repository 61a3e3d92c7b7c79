package com.selletix.money.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in SharedPreferences. Getters never return null, since the values go into
 * Retrofit maps.
 */
public class UserData {
    private static final String PREF = "user_data";

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void setUserLogin(Context context, boolean login) {
        pref(context).edit().putBoolean("user_login", login).apply();
    }

    public static String getDmtUserMobile(Context context) {
        return pref(context).getString("dmt_user_mobile", "");
    }

    public static String getDMTBankitUserMobile(Context context) {
        return pref(context).getString("dmt_bankit_user_mobile", "");
    }
}
