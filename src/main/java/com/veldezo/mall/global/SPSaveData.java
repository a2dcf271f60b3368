/*
 * Stores the login user's mobile number and password in a private preferences file and reads them
 * back as a bare SPUser. saveUser and clearUser are package-private, so only code in this package,
 * such as the application object, writes or clears the file.
 */
package com.veldezo.mall.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldezo.mall.model.person.SPUser;

/**
 * 本地保存登录用户的手机号和密码（SharedPreferences），用于重新登录刷新用户信息。
 */
public class SPSaveData {
    private static final String NAME = "login_user";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 从不返回 null；没有保存时手机号和密码为 null */
    public static SPUser loadUser(Context context) {
        SharedPreferences sp = prefs(context);
        SPUser user = new SPUser();
        user.setMobile(sp.getString("mobile", null));
        user.setPassword(sp.getString("password", null));
        return user;
    }

    /** 服务器返回的用户不带密码时，保留已保存的密码 */
    static void saveUser(Context context, SPUser user) {
        SharedPreferences.Editor editor = prefs(context).edit().putString("mobile", user.getMobile());
        if (user.getPassword() != null) {
            editor.putString("password", user.getPassword());
        }
        // apply changes the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    static void clearUser(Context context) {
        prefs(context).edit().clear().apply();
    }
}
