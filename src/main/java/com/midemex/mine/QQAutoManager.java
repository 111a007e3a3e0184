/*
 * Drives QQ login on behalf of a Unity object and reports each result to it as a JSON string. init
 * must run first, since it stores the activity, the Unity object name and the SDK instance that
 * every other method uses. Login either reuses the token saved in SharedPreferences or opens
 * LoginActivity, whose listener saves a new one. Both routes then go through initOpenidAndToken
 * and onGetUserInfo. Every result except a warning ends in onSendUnityMessage, which closes the
 * progress dialog, keeps or drops the saved token and calls the Unity object's onLogin.
 */
package com.midemex.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.midemex.qq_library.ActivityTaskManager;
import com.midemex.qq_library.LoginActivity;
import com.midemex.qq_library.QQLoginManager;
import com.midemex.qq_library.SPUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAutoManager {
    /**
     * Created anew by each onShowLoginDialog call and closed by onDismiss; the stored-token path
     * never shows one.
     */
    private ProgressDialog mProgressDialog;
    private UserInfo userInfo;
    private Activity activity;
    private Tencent mTencent;
    /**
     * Name of the Unity object that receives the onLogin message.
     */
    private String objectName;

    public void init(String objectName, Activity activity) {
        this.activity =activity;
        this.objectName = objectName;
        // getTencent returns null until initSDK has run, so this order matters.
        QQLoginManager.getInstance().initSDK(activity.getApplicationContext());
        this.mTencent = QQLoginManager.getInstance().getTencent();
    }

    /**
     * Deletes the saved token as well as ending the SDK session, so the next Login opens
     * LoginActivity instead of reusing it; needs init first, or mTencent is null.
     */
    public void Logout(){
        mTencent.logout(activity);
        SPUtils.getInstance(this.activity).remove(LoginActivity.QQ_LOGIN_TOKEN);
    }

    /**
     * A stored token skips the login screen and is reused directly, and is removed if that login
     * fails; an empty or missing token (getString returns "" when absent) opens LoginActivity.
     */
    public void Login() {
        String token = SPUtils.getInstance(this.activity).getString(LoginActivity.QQ_LOGIN_TOKEN);
        if (token == null || token.equals("")) {
            LoginActivity.onIntent(activity);
            // The listener lives in a static field of LoginActivity and is set right after
            // startActivity returns, before the new screen can take a tap; LoginActivity hands it
            // to the SDK login and calls onTouristListener from its tourist button.
            LoginActivity.setLoginListener(new LoginActivity.LoginListener() {
                @Override
                public void onWarning(int i) {

                }

                @Override
                public void onTouristListener() {
                    // Ret -22222 marks tourist mode; it is not 0, so no success toast is shown
                    // here.
                    onSendUnityMessage(QQUserBean.toGson(new QQUserBean(-22222, "游客模式登录")));
                }

                @Override
                public void onComplete(Object o) {
                    // A null result is reported as a failure before any token is stored.
                    if(o == null){
                        onSendUnityMessage(QQUserBean.toGson(new QQUserBean(-1, "登录返回数据为NULL")));
                        return;
                    }
                    // The dialog stays open until a result reaches onSendUnityMessage, which
                    // dismisses it.
                    onShowLoginDialog();
                    // token 转换成JSONObject
                    JSONObject jsonObject = (JSONObject) o;
                    // The whole JSON result is saved so initOpenidAndToken can read it back from
                    // the same key, the one source it uses on both paths.
                    SPUtils.getInstance(activity).putString(LoginActivity.QQ_LOGIN_TOKEN, jsonObject.toString());
                    initOpenidAndToken();
                }

                @Override
                public void onError(UiError uiError) {
                    onSendUnityMessage(QQUserBean.toGson(new QQUserBean(-1, uiError.errorMessage)));
                }

                @Override
                public void onCancel() {
                    onSendUnityMessage(QQUserBean.toGson(new QQUserBean(-1, "取消登录")));
                }
            });
        } else {
            // No progress dialog is shown on this path, unlike the fresh-login path.
            initOpenidAndToken();
        }
    }

    /**
     * 显示登录中对话框
     */
    private void onShowLoginDialog(){
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("登录中......");
        mProgressDialog.show();
    }


    /**
     * Sends a UserInfo request using the token and openid that initOpenidAndToken has just set on
     * mTencent, so it must run after them. A response with ret 0 becomes the success bean with
     * openId added. Any other ret, a missing ret (getInt throws JSONException), an SDK error or a
     * cancel is sent as a -1 result.
     */
    public void onGetUserInfo(final String openId) {
        userInfo = new UserInfo(this.activity, mTencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onWarning(int i) {

            }

            @Override
            public void onComplete(Object o) {
                JSONObject json = (JSONObject)o;
                try {
                    // json 中存在ret
                    if(json.getInt("ret") == 0){
                        QQUserBean  qqUserBean = QQUserBean.forBean(o.toString());
                        qqUserBean.setOpenId(openId);
                        onSendUnityMessage(QQUserBean.toGson(qqUserBean));
                    }else{
                        onSendUnityMessage(QQUserBean.toGson(new QQUserBean(-1, "获取用户信息失败")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onSendUnityMessage(QQUserBean.toGson(new QQUserBean(-1, e.getMessage())));
                }
            }

            @Override
            public void onError(UiError uiError) {
                onSendUnityMessage(QQUserBean.toGson(new QQUserBean(-1, uiError.errorMessage)));
            }

            @Override
            public void onCancel() {
                onSendUnityMessage(QQUserBean.toGson(new QQUserBean(-1, "自动登录取消获取用户信息")));
            }
        });
    }

    /**
     * 显示一个短时Toast
     */
    private void onToast(String msg) {
        Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭已显示的 Dialog
     */
    private void onDismiss(){
        if(mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Reads the saved token JSON and installs it on the SDK. For
     * {"access_token":"a","expires_in":"b","openid":"o"} all three values are non-empty, so they
     * are set and the user-info request starts. If a key is missing, or the token is "" because
     * none was saved, JSONObject throws and the catch reports e.getMessage as a -1 result, which
     * also drops the saved token.
     */
    public void initOpenidAndToken() {
        try {
            String token = SPUtils.getInstance(activity).getString(LoginActivity.QQ_LOGIN_TOKEN);
            JSONObject jsonObject = new JSONObject(token);
            String access_token = jsonObject.getString("access_token");
            String expires_in = jsonObject.getString("expires_in");
            String openid = jsonObject.getString("openid");
            // Keys that are present but empty, such as "openid":"", reach the else branch rather
            // than the catch.
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
                    && !TextUtils.isEmpty(openid)) {
                mTencent.setAccessToken(access_token, expires_in);
                mTencent.setOpenId(openid);
                onGetUserInfo(openid);
            } else {
                onSendUnityMessage(QQUserBean.toGson(new QQUserBean(-1, "Token设置失败")));
            }
        } catch (Exception e) {
            onSendUnityMessage(QQUserBean.toGson(new QQUserBean(-1, e.getMessage())));
        }
    }

    /**
     * Every result passes through here. The message is parsed only to read ret, and Unity receives
     * the original string unchanged. Because any code other than 0 removes the token, including
     * tourist mode's -22222, a tourist login is never cached.
     */
    public void onSendUnityMessage(String message) {
        QQUserBean qqUserBean = QQUserBean.forBean(message);
        int ret = qqUserBean.getRet();
        // 无论成功与否，关闭对话框
        onDismiss();
        // On success, finishAllActivity closes LoginActivity, which registered itself with
        // ActivityTaskManager in onCreate.
        if (ret == 0) {
            // 登录成功，关闭所有Activity
            ActivityTaskManager.finishAllActivity();
            onToast("登录成功");
        } else {
            // 登录失败，删除无法登录的Token，下次登录重新打开登录界面
            SPUtils.getInstance(activity).remove(LoginActivity.QQ_LOGIN_TOKEN);
        }
        // Sent after the dialog and token handling, to the onLogin method of the object named in
        // init.
        UnityPlayer.UnitySendMessage(this.objectName, "onLogin", message);
    }
}
