/*
 * Runs the server version check and reports the result through EventBus. isUpdate executes
 * Router.CheckUpdate, parses the reply into GetVersionInformationBean and compares the server code
 * with the local one using VersionUtil.isUp. A newer version posts an UpdateBean with the download
 * address and content, with status 4006 when aatv_status is "1" and 4005 otherwise. A version that
 * is not newer posts status 4003.
 */
package common.me.zjy.base.updata;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeto.jianyi.model.GetVersionInformationBean;
import com.dordeto.jianyi.util.ChannelUtil;

import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.VersionUtil;

import org.greenrobot.eventbus.EventBus;

public class CheckUpdata {

    private static CheckUpdata checkUpdata;

    /**
     * Synchronized lazy creation, so threads calling this at the same time get one shared
     * instance.
     */
    public static synchronized CheckUpdata getInstance() {
        if (checkUpdata == null) {
            checkUpdata = new CheckUpdata();
        }
        return checkUpdata;
    }

    /**
     * Lives on the singleton, so a 4003 event carries the address from an earlier newer-version
     * result, or "" if there was none.
     */
    String installUrl = "";

    public void isUpdate(final Context context){
        Router Router= new Router<>();
        Router.CheckUpdate().execute(new CommonCallback<String>(context) {
            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson=new Gson();
                    GetVersionInformationBean getVersionInformationBean = gson.fromJson(response,GetVersionInformationBean.class);
                    boolean isUp = VersionUtil.isUp( getVersionInformationBean.getData().getAatv_code(), ChannelUtil.getVersionCode(context));
                    if (isUp) {
                        String downloadUrl = getVersionInformationBean.getData().getAatv_url();
                        installUrl = downloadUrl;
                        String isUpdate = getVersionInformationBean.getData().getAatv_status();
                        // Only the exact string "1" picks 4006; any other value, including null,
                        // picks 4005.
                        if(TextUtils.equals(isUpdate,"1")) {
                            EventBus.getDefault().post(new UpdateBean(installUrl, 4006).setDes(getVersionInformationBean.getData().getAatv_content()));
                        }else{
                            EventBus.getDefault().post(new UpdateBean(installUrl, 4005).setDes(getVersionInformationBean.getData().getAatv_content()));
                        }
                    }else{

                        EventBus.getDefault().post(new UpdateBean(installUrl, 4003));
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
