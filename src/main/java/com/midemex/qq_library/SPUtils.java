/*
 * Singleton over one private SharedPreferences file that stores the login token string. The first
 * context given to getInstance is kept and later ones are ignored. The reader and the editor are
 * each fetched once and reused, and every write is committed before it returns.
 */
package com.midemex.qq_library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * @Description SharedPreferences存储读取工具
 */
public class SPUtils {

    /** 读取SharedPreferences */
    public static final int GET_SHAREDPREFERENCES_MODE = 0X0001;

    /** 写入SharedPreferences */
    public static final int WRITE_SHAREDPREFERENCES_MODE = 0X0002;

    private static SPUtils instance;
    private Context mContext;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mSharedPreferencesEditor;

    private SPUtils(Context context) {
        mContext = context;
    }

    private SharedPreferences initGETSP() {
        if (mSharedPreferences == null) {
            // Reader and writer use the same private file, SP_NAME.
            mSharedPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    private SharedPreferences.Editor initWRITESP() {
        if (mSharedPreferencesEditor == null) {
            mSharedPreferencesEditor = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        }
        return mSharedPreferencesEditor;
    }

    private static final String SP_NAME = "MainF";

    /**
     * 获取单例，首次调用时保存传入的context
     */
    public static SPUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SPUtils(context);
        }
        return instance;
    }

    /** 往shared中存入一个String的值 */
    public void putString(String key, String value) {
        // commit writes before returning, so initOpenidAndToken can read the token right after
        // putString.
        initWRITESP().putString(key, value).commit();
    }

    /** 根据key获取一个String的值 */
    public String getString(String key) {
        // A missing key returns "" rather than null, which callers treat as having no token.
        return initGETSP().getString(key, "");
    }

    public void remove(String key){
        // Committed at once, so a failed login's token is gone before the next Login reads it.
        initWRITESP().remove(key).commit();
    }
}
