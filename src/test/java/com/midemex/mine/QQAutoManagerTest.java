/*
 * Plays Unity's side of QQ login. A game activity inits QQAutoManager with the game object
 * "LoginObject", and Login then either opens LoginActivity or uses a stored token. Every result
 * reaches Unity as a log line under tag "Unity", which unityGot reads back. The tests cover a good
 * login response, a cancel, unreadable data, a failing user-info answer, stored tokens, tourist
 * mode and logout. A token kept in SPUtils under LoginActivity.QQ_LOGIN_TOKEN decides whether
 * Login shows the screen, so it is cleared before each test.
 */
package com.midemex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.midemex.qq_library.LoginActivity;
import com.midemex.qq_library.SPUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQAutoManagerTest {

    /**
     * A login response with ret 0, an openid, an access token, and a lifetime in seconds given as
     * a string.
     */
    private static final String RESPONSE = "{\"ret\":0,\"openid\":\"OPEN42\",\"access_token\":\"AT42\",\"expires_in\":\"7776000\"}";
    /**
     * With a lifetime of "0", QQToken.setAccessToken sets expiresAt to the current time, and
     * isSessionValid needs the clock strictly below that, so the user-info request answers with a
     * non-zero ret.
     */
    private static final String EXPIRED = RESPONSE.replace("7776000", "0");

    private Activity game;
    private QQAutoManager manager;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SPUtils.getInstance(game).remove(LoginActivity.QQ_LOGIN_TOKEN);
        manager = new QQAutoManager();
        // "LoginObject" is the game object every message is sent to, so every logged line starts
        // with it.
        manager.init("LoginObject", game);
    }

    /** The last message Unity got, as JSON. */
    private static JSONObject unityGot() throws Exception {
        // Log lines pile up during a test, so only the newest one counts; for
        // "LoginObject.onLogin({...})", the 20-character prefix and the closing parenthesis are
        // cut off, leaving the JSON.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        String message = logs.get(logs.size() - 1).msg;
        assertTrue(message, message.startsWith("LoginObject.onLogin("));
        return new JSONObject(message.substring("LoginObject.onLogin(".length(), message.length() - 1));
    }

    private Activity openLoginScreen() {
        manager.Login();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static ShadowActivity.IntentForResult tapQQLogin(Activity login) {
        login.findViewById(R.id.qq_login_box).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The tap must ask for a result with request code 11101, the value that
        // Tencent.REQUEST_LOGIN holds.
        assertEquals(11101, request.requestCode);
        return request;
    }

    @Test
    public void qqLoginResponseSendsOpenIdAndClosesTheScreen() throws Exception {
        Activity login = openLoginScreen();
        ShadowActivity.IntentForResult request = tapQQLogin(login);
        // While waiting for QQ, both buttons are disabled and a loading view shows.
        assertFalse(login.findViewById(R.id.qq_login_box).isEnabled());
        assertFalse(login.findViewById(R.id.tourist_mode_box).isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_qq_login_loading).getVisibility());

        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", RESPONSE));
        // Runs the work queued on the main looper, so the steps that follow the response have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The full raw response is kept under the token key for later logins.
        assertEquals(RESPONSE, SPUtils.getInstance(game).getString(LoginActivity.QQ_LOGIN_TOKEN));
        // A progress dialog with this message was shown, and it has been dismissed again by the
        // end.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录中......", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        JSONObject got = unityGot();
        assertEquals(0, got.getInt("ret"));
        assertEquals("OPEN42", got.getString("openId"));
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledOrUnreadableLoginSendsRetMinusOne() throws Exception {
        Activity login = openLoginScreen();
        ShadowActivity.IntentForResult request = tapQQLogin(login);
        // Missing data counts as a cancel, and the screen returns to its idle state for another
        // try.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(login.findViewById(R.id.qq_login_box).isEnabled());
        assertTrue(login.findViewById(R.id.tourist_mode_box).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.btn_qq_login_loading).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_qq_login_text).getVisibility());
        assertEquals(-1, unityGot().getInt("ret"));
        assertEquals("取消登录", unityGot().getString("msg"));

        request = tapQQLogin(login);
        // Text that is not JSON makes Tencent.onActivityResultData report an error whose message
        // starts with "login response unreadable", and the screen stays open.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", "not json"));
        assertEquals(-1, unityGot().getInt("ret"));
        assertTrue(unityGot().getString("msg").startsWith("login response unreadable"));
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.qq_login_box).isEnabled());
    }

    @Test
    public void userInfoWithNonZeroRetSendsRetMinusOne() throws Exception {
        Activity login = openLoginScreen();
        ShadowActivity.IntentForResult request = tapQQLogin(login);
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", EXPIRED));
        assertEquals(-1, unityGot().getInt("ret"));
        assertEquals("获取用户信息失败", unityGot().getString("msg"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(login.findViewById(R.id.qq_login_box).isEnabled());
        // After the failed user-info request, the token key reads back as empty.
        assertEquals("", SPUtils.getInstance(game).getString(LoginActivity.QQ_LOGIN_TOKEN));
    }

    @Test
    public void storedTokenLogsInWithoutAScreen() throws Exception {
        SPUtils.getInstance(game).putString(LoginActivity.QQ_LOGIN_TOKEN, RESPONSE);
        manager.Login();
        // A valid stored token logs in without starting any screen.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(0, unityGot().getInt("ret"));
        assertEquals("OPEN42", unityGot().getString("openId"));

        // Without an openid the token is not a valid session, so the result is ret -1.
        SPUtils.getInstance(game).putString(LoginActivity.QQ_LOGIN_TOKEN, "{\"access_token\":\"AT42\",\"expires_in\":\"1\"}");
        manager.Login();
        assertEquals(-1, unityGot().getInt("ret"));

        SPUtils.getInstance(game).putString(LoginActivity.QQ_LOGIN_TOKEN, EXPIRED);
        manager.Login();
        assertEquals("获取用户信息失败", unityGot().getString("msg"));
        // After these failures, Login still opens the screen.
        openLoginScreen();
    }

    @Test
    public void touristModeSendsItsRetAndClosesTheScreen() throws Exception {
        Activity login = openLoginScreen();
        // A full back-key press leaves the screen open.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(login.isFinishing());

        login.findViewById(R.id.tourist_mode_box).performClick();
        assertEquals(-22222, unityGot().getInt("ret"));
        assertEquals("游客模式登录", unityGot().getString("msg"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutForgetsTheTokenSoLoginShowsTheScreen() {
        SPUtils.getInstance(game).putString(LoginActivity.QQ_LOGIN_TOKEN, RESPONSE);
        // Logout empties the stored token, so the next Login opens the screen.
        manager.Logout();
        assertEquals("", SPUtils.getInstance(game).getString(LoginActivity.QQ_LOGIN_TOKEN));
        openLoginScreen();
    }
}
