/*
 * Full-screen login screen offering QQ login and a tourist mode, reporting both through a
 * LoginListener held in a static field that callers set with setLoginListener. The QQ button
 * disables both buttons, shows a spinning image and starts the SDK login with that listener. The
 * SDK's answer comes back through onActivityResult, which re-enables the buttons and hands the
 * data to the listener. The tourist button calls onTouristListener directly. The screen registers
 * with ActivityTaskManager and ignores the back key, so it closes when finishAllActivity runs, as
 * it does after tourist mode.
 */
package com.midemex.qq_library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class LoginActivity extends Activity {

    private static final String TAG = "LoginActivity";
    public static final String QQ_LOGIN_TOKEN = "qq_login_token";
    /**
     * Static, so every instance shares it and it outlives any one screen; until setLoginListener
     * runs it is null, and tourist mode then skips its callback.
     */
    private static LoginListener mLoginListener;

    public static void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    public static void onIntent(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    private ImageView mLoginImageLoading, mTouristModeLoading;
    private TextView mLoginText, mTouristModeText;
    private RelativeLayout mLoginBox, mTouristModeBox;
    /**
     * Read from the QQLoginManager singleton, so it is null unless initSDK ran first, and onLogin
     * then does nothing.
     */
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so finishAllActivity can close this screen; onDestroy removes it again.
        ActivityTaskManager.addActivity(this);
        /* 全屏化界面 */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        mTencent = QQLoginManager.getInstance().getTencent();
        mLoginImageLoading = findViewById(R.id.btn_qq_login_loading);
        mLoginText = findViewById(R.id.btn_qq_login_text);
        mLoginBox = findViewById(R.id.qq_login_box);
        mTouristModeBox = findViewById(R.id.tourist_mode_box);
        mTouristModeLoading = findViewById(R.id.tourist_mode_loading);
        mTouristModeText = findViewById(R.id.tourist_mode_text);
        /* 标记权限已授予 */
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * Public handler that takes a View, which it ignores, and starts onLogin.
     */
    public void onQQLogin(View view) {
        onLogin();
    }

    private void onLogin() {
        if (mTencent == null) {
            return;
        }
        // Both buttons are disabled before the SDK login starts, so a second tap cannot start
        // another one; onActivityResult turns them back on.
        setEnabled(false);
        // "all" is the scope requested, and the static listener receives the SDK result.
        mTencent.login(LoginActivity.this, "all", mLoginListener);
        startAnimation(true);
    }

    private void setEnabled(boolean bool) {
        if (mTouristModeBox != null) {
            mTouristModeBox.setEnabled(bool);
        }
        if (mLoginBox != null) {
            mLoginBox.setEnabled(bool);
        }
    }

    /**
     * isLogin selects the QQ button (true) or the tourist button (false), whose label is hidden
     * while its loading image spins. setFillAfter keeps the last frame and the linear interpolator
     * keeps the speed steady.
     */
    private void startAnimation(boolean isLogin) {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_style_1);
        loadAnimation.setFillAfter(true);
        loadAnimation.setInterpolator(new LinearInterpolator());
        if (isLogin) {
            if (mLoginText != null) {
                mLoginText.setVisibility(View.GONE);
            }
            if (mLoginImageLoading != null) {
                mLoginImageLoading.setVisibility(View.VISIBLE);
                mLoginImageLoading.startAnimation(loadAnimation);
            }
        } else {
            if (mTouristModeText != null) {
                mTouristModeText.setVisibility(View.GONE);
            }
            if (mTouristModeLoading != null) {
                mTouristModeLoading.setVisibility(View.VISIBLE);
                mTouristModeLoading.startAnimation(loadAnimation);
            }
        }
    }

    /**
     * Reverses startAnimation for the same button; only the QQ side is ever cleared, from
     * onActivityResult.
     */
    private void clearAnimation(boolean isLogin) {
        if (isLogin) {
            if (mLoginText != null) {
                mLoginText.setVisibility(View.VISIBLE);
            }
            if (mLoginImageLoading != null) {
                mLoginImageLoading.setVisibility(View.GONE);
                mLoginImageLoading.clearAnimation();
            }
        } else {
            if (mTouristModeText != null) {
                mTouristModeText.setVisibility(View.VISIBLE);
            }
            if (mTouristModeLoading != null) {
                mTouristModeLoading.setVisibility(View.GONE);
                mTouristModeLoading.clearAnimation();
            }
        }
    }

    /**
     * Tourist mode does not call the SDK. The listener is told directly, and then every registered
     * activity, this one included, is finished, whether or not a listener was set.
     */
    public void onTouristMode(View view) {
        if (mLoginListener != null) {
            setEnabled(false);
            startAnimation(false);
            mLoginListener.onTouristListener();
        }
        ActivityTaskManager.finishAllActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11101 ||
                requestCode == 10102) {
            // Buttons and the login animation are restored for another try whatever came back; a
            // login that succeeds closes this screen.
            setEnabled(true);
            clearAnimation(true);
            // Only 11101 is forwarded to the SDK with the static listener; 10102 just resets the
            // buttons and the spinner.
            if (requestCode == 11101) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.removeActivity(this);
    }

    /* 屏蔽返回键 */
    @Override
    public void onBackPressed() {

    }

    /**
     * Consuming KEYCODE_BACK here, along with the empty onBackPressed, stops the back key from
     * closing the screen before a login or tourist choice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登录回调接口
     */
    public interface LoginListener extends IUiListener {
        /**
         * Adds the tourist callback to the SDK's listener type, so one object serves both buttons.
         */
        void onTouristListener();
    }
}
