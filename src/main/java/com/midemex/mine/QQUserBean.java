/*
 * Carries a login result as ret, msg and openId, and converts it to and from JSON with Gson, which
 * by default leaves out an openId that is still null.
 */
package com.midemex.mine;

import com.google.gson.Gson;

/**
 * Description: 发给 Unity 的登录结果；ret 0 为成功，其余为失败或游客模式
 */
public class QQUserBean {
    private int ret;
    private String msg;
    private String openId;

    /**
     * openId stays null until setOpenId is called.
     */
    public QQUserBean(int ret, String msg) {
        this.ret = ret;
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public static String toGson(QQUserBean bean) {
        return new Gson().toJson(bean);
    }

    public static QQUserBean forBean(String json) {
        return new Gson().fromJson(json, QQUserBean.class);
    }
}
