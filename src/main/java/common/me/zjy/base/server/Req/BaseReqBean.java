/*
 * Carries the common request fields and derives a signature from them. The caller sets the
 * controller and action, the timestamp is fixed when the object is created, and the token is read
 * from App on each call. getSign hashes all four together.
 */
package common.me.zjy.base.server.Req;

import java.math.BigInteger;
import java.security.MessageDigest;

import common.me.zjy.base.app.App;

/**
 * 请求的公共参数：controller(m)、act、时间、登录token和签名
 */
public class BaseReqBean {
    private String m;
    private String act;
    /**
     * 创建时取的时间（毫秒），同一个对象的签名用同一个时间
     */
    private final String time = String.valueOf(System.currentTimeMillis());

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getTime() {
        return time;
    }

    /**
     * 登录后保存的aut，未登录时为空
     */
    public String getToken() {
        return App.getInstance().getAut();
    }

    /**
     * controller、act、时间和token拼接后的MD5
     */
    public String getSign() {
        // A missing token is joined as an empty string, while a null m or act would be joined as
        // the text "null".
        String token = getToken() == null ? "" : getToken();
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((m + act + time + token).getBytes("UTF-8"));
            // %032x pads with zeros to 32 lowercase hex digits, because BigInteger drops leading
            // zero bytes; any failure in hashing or encoding yields an empty sign.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }
}
