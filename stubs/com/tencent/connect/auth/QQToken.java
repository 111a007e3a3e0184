// Stand-in for the QQ sign-in SDK's token: the access token, its lifetime and the user's openid.
package com.tencent.connect.auth;

public class QQToken {
    String accessToken;
    String expiresIn;
    String openId;

    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty() && openId != null && !openId.isEmpty();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
