/*
 * Base response handler for OkHttp calls made through okhttputils. validateReponse reads the whole
 * body into a string, parses it as an ErrorBean and reacts to the FAIL and LOGINFAIL error codes.
 * parseNetworkResponse then returns that stored string, so it depends on validateReponse running
 * first for the same response. onError reuses the parsed ErrorBean to choose a toast message. The
 * error and errorBean fields hold per-response state, so every request run through one instance
 * overwrites them. The static helpers build shared Gson instances that use the project's
 * default-value type adapters.
 */
package common.me.zjy.base.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordeto.jianyi.act.login.LoginChoiceActivity;
import com.dordeto.jianyi.weg.LoadingHelper;
import com.zhy.http.okhttp.callback.Callback;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.app.App;
import common.me.zjy.base.dialog.LoadingDialog;
import common.me.zjy.base.server.gson.DoubleDefault0Adapter;
import common.me.zjy.base.server.gson.IntegerDefault0Adapter;
import common.me.zjy.base.server.gson.LongDefault0Adapter;
import common.me.zjy.base.server.gson.StringDefault0Adapter;
import common.me.zjy.base.util.CommonUtility;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Okhttp请求的回调基础类
 *
 * @param <T> 返回对象
 */
public abstract class CommonCallback<T> extends Callback<T> {
    /**
     * Shared by every callback; buildGson fills it the first time it is called.
     */
    public static Gson gson;
    MaterialDialog commonDialog;
    /**
     * Raw body text saved in validateReponse and handed back by parseNetworkResponse, because the
     * body stream can only be read once.
     */
    String error;
    /**
     * Parsed envelope of the last validated response; it stays null when no body was validated
     * before an error.
     */
    ErrorBean errorBean;

    protected LoadingDialog loadingDialog;
    protected Toast toast;
    private Context context;
    public CommonCallback(Context context) {
        this.context = context;
    }
    @Override
    public boolean validateReponse(Response response, int id) {
        // Consumes the body stream, so from here on only the stored string holds the content.
        error = CommonUtility.convertStreamToString(response.body().source().inputStream());
        errorBean = buildGson().fromJson(error, ErrorBean.class);
        // The error codes are acted on only for HTTP 200; for any other status code the response
        // goes straight to the base check.
        if (response.code() == 200) {
            if (TextUtils.equals( errorBean.getErrcode(), "FAIL")) {
                // This one server message is not shown; any other FAIL message is toasted.
                if(TextUtils.equals("sign签名重复使用",errorBean.getErrmsg())){
                }else{
                    showToastxxxx(errorBean.getErrmsg());
                }
            } else if( TextUtils.equals(errorBean.getErrcode(), "LOGINFAIL")){
                // Clears the stored auth value, then opens the login chooser with type LOGINFAIL
                // in its extras.
                App.getInstance().setAut("");
                Bundle bundle = new Bundle();
                bundle.putString("type", "LOGINFAIL");
                //登录失效
                openActivity(LoginChoiceActivity.class, bundle);
            }
        }
        // Hides the loading indicator for every response that reaches validation, before the base
        // check decides the outcome.
        LoadingHelper.getInstance().hideLoading();
        // The base result decides whether the call goes on as a success or is routed to onError.
        return super.validateReponse(response, id);
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // Unchecked cast of the saved string. Erasure means it passes here whatever T is, so a T
        // other than String fails only where the caller uses the value.
        return (T) error;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LoadingHelper.getInstance().hideLoading();
        // Cancelled calls end silently and show no toast.
        if (call.isCanceled()) {
        } else {
            if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                showToastxxxx("网络不给力，请重试");
            } else {
                // errorBean comes from validateReponse; if the failure came before any body was
                // read, it is null and nothing is shown.
                if (errorBean != null){
                    if(TextUtils.equals("sign签名重复使用",errorBean.getErrmsg())){
                    }else{
                        showToastxxxx(errorBean.getErrmsg());
                    }
                }
            }
        }

    }

    protected void openActivity(Class<?> pClass) {
        Intent intent = new Intent();
        // Starts from the static BaseActivity.baseActivity, not from the context passed to this
        // callback.
        intent.setClass(BaseActivity.baseActivity, pClass);
        BaseActivity.baseActivity.startActivity(intent);
    }

    protected void openActivity(Class<?> pClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.baseActivity, pClass);
        intent.putExtras(bundle);
        BaseActivity.baseActivity.startActivity(intent);
    }

    protected void showToastxxxx(final String text) {
        try {

            // Posting to the main looper lets a network-thread callback show the toast on the UI
            // thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    protected void openActivityx(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(context, pClass);
        context.startActivity(intent);
    }
    /**
     * Builds the gson field once and returns that same instance afterwards.
     * buildGsonSerializeNulls keeps its own separate instance.
     */
    public static Gson buildGson() {
        if (gson == null) {
            // Adapters are registered for both boxed and primitive types because Gson looks up
            // adapters by exact type. disableHtmlEscaping keeps characters such as < and = literal
            // in the output.
            gson = new GsonBuilder()
                    .registerTypeAdapter(String.class, new StringDefault0Adapter())
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                    .registerTypeAdapter(long.class, new LongDefault0Adapter())
                    .disableHtmlEscaping()
                    .create();
        }
        return gson;
    }
    private static Gson gsonSerializeNulls;
    /**
     * Differs from buildGson only in writing null fields as JSON null and keeping Gson's default
     * HTML escaping.
     */
    public static Gson buildGsonSerializeNulls() {
        if (gsonSerializeNulls == null){
            gsonSerializeNulls = new GsonBuilder()
                    .serializeNulls()
                    .registerTypeAdapter(String.class, new StringDefault0Adapter())
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                    .registerTypeAdapter(long.class, new LongDefault0Adapter())
                    .create();
        }
        return gsonSerializeNulls;
    }
}
