/*
 * Fetches the music-album AE effects of one category under a fixed type and returns them on the
 * handler thread together with the category id. Parsing is shared with ListDataModel.parse.
 * Conversion runs on the pool thread, so the handler only delivers the finished list.
 * getAEFilePath maps an effect url to a stable zip path by hashing the url.
 */
package com.dalrivio.lite.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.model.bean.DataBean;
import com.dalrivio.publik.mvp.model.BaseModel;
import com.dalrivio.publik.mvp.model.ICallBack;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.dalrivio.publik.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐相册的AE效果：按分类获取效果列表，效果包的本地路径
 */
public class MusicAEFragmentModel extends BaseModel {

    /**
     * 某分类的效果列表
     */
    public interface IAECallBack<T> extends ICallBack<T> {
        void onSuccess(String sortType, List<T> list);
    }

    /**
     * Resource type sent with every request, whatever the caller passes.
     */
    private static final String TYPE = "mvae2";

    public MusicAEFragmentModel(Context context, IAECallBack<AETemplateInfo> callBack) {
        super(callBack);
    }

    /**
     * 获取分类sortId下的效果
     */
    public void getWebData(final String url, final String sortId) {
        ThreadPoolUtils.execute(() -> {
            // Page 1 is only the fallback page for unpaged replies. Any fetch or parse failure
            // gives a null page, and so a null list.
            ListDataModel.Page page = ListDataModel.parse(ModeDataUtils.getModeData(url, TYPE, sortId), 1);
            final List<AETemplateInfo> list = page == null ? null : toAETemplate(page.list, sortId);
            mHandler.post(() -> {
                if (mCallBack == null || isRecycled) {
                    return;
                }
                // A null list is reported as a failure. An empty list, including one where every
                // entry lacked a file url, is still delivered as a success.
                if (list == null) {
                    mCallBack.onFailed();
                } else {
                    ((IAECallBack<AETemplateInfo>) mCallBack).onSuccess(sortId, list);
                }
            });
        });
    }

    /**
     * @return 效果包下载保存的路径
     */
    public String getAEFilePath(String url) {
        // The same url always gives the same file name, so a saved package can be found again. For
        // example, url U maps to the AE directory plus the MD5 of U plus ".zip".
        return PathUtils.getAEPath() + "/" + MD5.getMD5(url) + ".zip";
    }

    /**
     * The cover goes into both the cover url and the icon path, and every entry is tagged with the
     * category id.
     */
    private static List<AETemplateInfo> toAETemplate(List<DataBean> list, String sortId) {
        List<AETemplateInfo> result = new ArrayList<>();
        for (DataBean dataBean : list) {
            AETemplateInfo info = new AETemplateInfo();
            info.setUrl(dataBean.getFile());
            info.setCoverUrl(dataBean.getCover());
            info.setIconPath(dataBean.getCover());
            info.setName(dataBean.getName());
            info.setUpdatetime(Long.toString(dataBean.getUpdatetime()));
            info.setGroupId(sortId);
            // Entries with an empty file url are left out of the result.
            if (!TextUtils.isEmpty(info.getUrl())) {
                result.add(info);
            }
        }
        return result;
    }
}
