/*
 * Methods that a WebView page can call from JavaScript once this object is added to it. Each
 * annotated method has an empty body, so calls return without doing anything.
 */
package common.me.zjy.base.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    Context mContext;

    /** Instantiate the interface and set the context. */
    public WebAppInterface(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public void popToController() {
    }

    @JavascriptInterface
    public void shareShop() {
    }

    @JavascriptInterface
    public void getBaiduMap() {
    }

    @JavascriptInterface
    public void getTuijianshop() {
    }


    @JavascriptInterface
    public void getReprots() {
    }
}
