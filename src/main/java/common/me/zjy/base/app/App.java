/*
 * Process-wide Application. It keeps a static instance reachable through getInstance or
 * getmInstance, registers the IWXAPI only when konw is empty, and wraps SPUtils reads and writes
 * for login and preference values. SDK setup is not part of onCreate; it is a separate
 * initializeSdk call.
 */
package common.me.zjy.base.app;

import android.app.Application;
import android.text.TextUtils;

import com.dalrivio.api.BaseSdkEntry;
import com.dordeto.jianyi.model.ShareBean;
import com.pelvovik.api.SdkEntry;
import com.solsalix.SPUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorlera.edit.R;

/**
 * 应用的Application：保存登录信息（aut、手机号、VIP标记），微信api，以及分享信息。
 * aut、ISVIP、ISMF 存在 SPUtils 中，键名与 SPUtils.getAut / getISVIP / getISMF 相同。
 */
public class App extends Application {

    private static App mInstance;
    /**
     * Stays null until initWx runs, and onCreate skips initWx while konw is non-empty.
     */
    public static IWXAPI api;

    /**
     * Held only in memory, so it is lost when the process restarts.
     */
    private ShareBean shareBean;

    public static App getInstance() {
        return mInstance;
    }

    public static App getmInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // 已同意隐私政策（ShowFirstDialog 同意时清空 konw）才注册微信
        if (TextUtils.isEmpty((String) SPUtils.get(this, "konw", ""))) {
            initWx();
        }
    }

    /**
     * 注册到微信
     */
    public void initWx() {
        // The final true enables signature checking. registerApp with the same id follows before
        // the api is used.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        api.registerApp(getString(R.string.wx_app_id));
    }

    /**
     * 初始化编辑SDK和轻量版SDK（主页检查后者，首页检查前者）
     */
    public void initializeSdk() {
        // Both SDKs are initialized with the same key and secret resources.
        SdkEntry.initialize(this, getString(R.string.sdk_app_key), getString(R.string.sdk_app_secret));
        BaseSdkEntry.initialize(this, getString(R.string.sdk_app_key), getString(R.string.sdk_app_secret));
    }

    public String getAut() {
        return SPUtils.getAut(this);
    }

    public void setAut(String aut) {
        SPUtils.put(this, "aut", aut);
    }

    public void setISVIP(boolean isVip) {
        SPUtils.put(this, "ISVIP", isVip);
    }

    public void setISMF(boolean isMf) {
        SPUtils.put(this, "ISMF", isMf);
    }

    public String getPhone() {
        // A missing key returns the empty-string default, which is then cast back to String.
        return (String) SPUtils.get(this, "phone", "");
    }

    public void setPhone(String phone) {
        SPUtils.put(this, "phone", phone);
    }

    /**
     * 上次登录的账号
     */
    public String getZYZH() {
        return (String) SPUtils.get(this, "ZYZH", "");
    }

    public void setZYZH(String zyzh) {
        SPUtils.put(this, "ZYZH", zyzh);
    }

    public void setKonw(String konw) {
        SPUtils.put(this, "konw", konw);
    }

    public void setGetYhqAct(String getYhqAct) {
        SPUtils.put(this, "getYhqAct", getYhqAct);
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    /**
     * 后台区分应用的标识
     */
    public String getAppid() {
        return getString(R.string.app_appid);
    }

    /**
     * 应用自己的文件目录（演示素材等放在这里）
     */
    public String getCustomPath() {
        return getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * 应用市场的包名，空串时由系统选择市场
     */
    public String getMarket() {
        return getString(R.string.app_market);
    }
}
