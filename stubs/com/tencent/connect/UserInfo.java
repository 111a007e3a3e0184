// Stand-in for the QQ sign-in SDK's user info request. No QQ server is reached: the answer is made
// from the token, ret 0 with the openid when it holds an unexpired access token and an openid, else an error ret.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            if (token.isSessionValid()) {
                answer.put("ret", 0).put("msg", "").put("openid", token.getOpenId());
            } else {
                answer.put("ret", 100030).put("msg", "no access token or openid");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Calls back at once, unlike the SDK's network request.
        listener.onComplete(answer);
    }
}
