package com.valvavan.companyPlan.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvavan.companyPlan.MyBaseApplication;

/**
 * Holds the signed-in user's token. It is kept in shared preferences, so it survives a restart of
 * the app; "" means nobody is signed in.
 */
public class UserManager {

    private static final String KEY_TOKEN = "user_token";

    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return MyBaseApplication.instance.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public String getUserToken() {
        return preferences().getString(KEY_TOKEN, "");
    }

    public void setUserToken(String token) {
        preferences().edit().putString(KEY_TOKEN, token).apply();
    }
}
