/*
 * Read-only holder for a response's status code and message, both kept as strings, with no
 * setters.
 */
package common.me.zjy.base.server;

/**
 * 接口返回的状态：errcode（SUCCESS、FAIL、LOGINFAIL）和提示errmsg
 */
public class ErrorBean {
    private String errcode;
    private String errmsg;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
