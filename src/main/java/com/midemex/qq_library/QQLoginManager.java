/*
 * Lazily created singleton holding the one SDK instance that QQAutoManager and LoginActivity
 * share; getTencent returns null until initSDK runs, and each initSDK call replaces the instance
 * with a new one built from APP_ID.
 */
package com.midemex.qq_library;

import android.content.Context;

import com.tencent.tauth.Tencent;

/**
 * 管理SDK登录
 */
public class QQLoginManager {

    private static QQLoginManager instance;

    /**
     * 应用在腾讯QQ注册的AppId
     */
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private Tencent mTencent;

    public Tencent getTencent() {
        return mTencent;
    }

    private QQLoginManager() {

    }

    public static QQLoginManager getInstance() {
        if (instance == null) {
            instance = new QQLoginManager();
        }
        return instance;
    }

    public void initSDK(Context context) {
        mTencent = Tencent.createInstance(APP_ID, context);
    }

}
