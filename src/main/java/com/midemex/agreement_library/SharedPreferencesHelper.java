/*
 * Keeps one process-wide SharedPreferences file, chosen by init, for reading and writing int
 * values; init must run first, because getInt and applyInt both use the static field it sets.
 */
package com.midemex.agreement_library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description: 读写 init 指定的 SharedPreferences 文件
 */
public class SharedPreferencesHelper {

    private static SharedPreferences mSharedPreferences;

    public static void init(Context context, String name) {
        // Holding the application context means the static field keeps no activity alive.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    public static void applyInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }
}
