/*
 * Builds okhttputils RequestCall objects without running them; callers pass a callback to execute.
 * There are JSON posts, signed form posts, put, delete, get, a signed file upload and the update
 * check, and all are aimed at addresses derived from BURL. The signed helpers fill act,
 * controller, a time, token and sign from a fresh BaseReqBean. Context-taking methods use the
 * context as the request tag, so requests can be cancelled by tag.
 */
package common.me.zjy.base.server;

import android.content.Context;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import common.me.zjy.base.app.App;
import common.me.zjy.base.server.Req.BaseReqBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Router<T> {
    // 后台地址：系统属性 app.server 设置时（如本机的测试服务器 http://127.0.0.1:端口）用它
    public static final String BURL = System.getProperty("app.server", "https://app.example");
    public static final String URL = BURL + "/appApi/";
    public static final String URLuploadPIC = BURL + "/appApi/";
    //判断更新的地址
    public static final String App_update = BURL + "/app_update.jsp";//检查更新接口
    /**
     * Posts body as JSON to the full address in api. The context tag lets requests be
     * cancelled by tag.
     */
    public RequestCall CommonPost(String body, String api, Context context) {
        return OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(body)
                .url(api)
                .tag(context)
                .build();
    }
    /**
     * Same as the method above, but always posts to URL.
     */
    public RequestCall CommonPost(String body, Context context) {
        return OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(body)
                .url(URL)
                .tag(context)
                .build();
    }
    /**
     * Form-encoded POST to URL that carries controller, act, times, sign and, when non-empty,
     * token, all taken from a new BaseReqBean.
     */
    public RequestCall CommonPost(String controller, String act, Map<String,String> params , Context context) {
        BaseReqBean baseReqBean = new BaseReqBean();
        baseReqBean.setM(controller);
        baseReqBean.setAct(act);
        Map<String, String> map = new HashMap<>();
        map.put("act", baseReqBean.getAct());
        map.put("times", baseReqBean.getTime());
        map.put("controller", baseReqBean.getM());
        if (!TextUtils.isEmpty(baseReqBean.getToken())) {
            map.put("token", baseReqBean.getToken());
        }
        map.put("sign", baseReqBean.getSign());
        // Caller params are merged last, so a caller key such as sign or act replaces the
        // generated value.
        map.putAll(params);
        return OkHttpUtils
                .post()
                .params(map)
                .url(URL)
                .tag(context)
                .build();
    }
    /**
     * Put方式发送请求
     */
    public RequestCall CommonPut(String body, String api, Context context) {
        // Sends body as the request body with the JSON media type, addressed to api.
        return OkHttpUtils
                .put()
                .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (body)))
                .url(api)
                .tag(context)
                .build();
    }

    /**
     * 删除方式发送请求
     */
    public RequestCall CommonDelete(String body, String api, Context context) {
        return OkHttpUtils
                .delete()
                .requestBody(body)
                .url(api)
                .tag(context)
                .build();
    }

    /**
     * 发送Get请求
     */
    public RequestCall CommonGet(String unused, Map<String, String> params, String api) {
        BaseReqBean baseReqBean = new BaseReqBean();
        baseReqBean.setM("upload_pic");
        baseReqBean.setAct("index");
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", baseReqBean.getTime());
        map.put("controller", baseReqBean.getM());
        map.put("token", baseReqBean.getToken());
        map.put("sign", baseReqBean.getSign());
        map.putAll(params);
        return OkHttpUtils
                .get()
                .params(map)
                .url(URL)
                .tag(api)
                .build();
    }

    /**
     * 发送Get请求
     */
    public RequestCall CommonGet(String api) {
        // The address is fixed; api serves only as the tag.
        return OkHttpUtils
                .get()
                .url("https://blog.example/blogapi/post/getControl")
                .tag(api)
                .build();
    }

    /**
     * Uses the same signed fields as the form POST, with controller upload_pic and act index, and
     * sends the file as part Filedata under its own file name.
     */
    public RequestCall CommonFile(File file, Context context) {
        BaseReqBean baseReqBean = new BaseReqBean();
        baseReqBean.setM("upload_pic");
        baseReqBean.setAct("index");
        Map<String, String> map = new HashMap<>();
        map.put("act", baseReqBean.getAct());
        map.put("times", baseReqBean.getTime());
        map.put("controller", baseReqBean.getM());
        if (!TextUtils.isEmpty(baseReqBean.getToken())) {
            map.put("token", baseReqBean.getToken());
        }
        map.put("sign", baseReqBean.getSign());
        return OkHttpUtils.post()
                .params(map)
                .addFile("Filedata", file.getName(), file)
                .url(URL)
                .tag(context)
                .build();
    }
    /**
     * 获取版本信息和下载地址
     */
    public static RequestCall CheckUpdate(){
        // Has no tag, so it cannot be cancelled by tag. version is the string from getAppInfo,
        // which is empty if the lookup failed.
        return OkHttpUtils.get()
                .addParams("version",getAppInfo())
                .addParams("platform","android")
                .addParams("role","2")
                .url(App_update)
                .build();
    }
    /**
     * Only versionName reaches the result. Concatenating with "" turns a null name into the text
     * null, and any lookup exception returns an empty string.
     */
    public static String getAppInfo(){
        String  pkName="";
        String versionName="";
        int  versionCode=0;
        try
        {
            pkName=App.getInstance().getPackageName();
            versionName = App.getInstance().getPackageManager().getPackageInfo(pkName, 0).versionName;
            versionCode = App.getInstance().getPackageManager().getPackageInfo(pkName,0).versionCode;

            return           "" + versionName;
        }catch(Exception e){
        }
        return "";
    }
}
