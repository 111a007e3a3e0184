/*
 * Exposes one entry point that starts the consent screen from a given activity.
 */
package com.midemex.agreement_library;

import android.app.Activity;

/**
 * Description: 用户协议弹窗
 */
public class AgreementTools {

    /**
     * 初始化用户协议弹窗
     */
    public void init(Activity activity){
        AgreementDialogActivity.open(activity);
    }
}
