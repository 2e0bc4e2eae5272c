/*
 * Loads the recording templates of one category on a pool thread and delivers them on the handler
 * thread as AETemplateInfo objects. The category request comes from SortModel. getRecorderAE
 * reuses ListDataModel.parse for the reply, then uses a local converter that copies only the name,
 * icon, file url and update time.
 */
package com.dalrivio.lite.mvp.model;

import android.text.TextUtils;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.model.bean.DataBean;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.utils.ModeDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制模板：分类({@link #getApiSort()})与某分类下的模板({@link #getRecorderAE(String)})
 */
public class AESortModel extends SortModel {

    /**
     * Resource type sent as the mode-data type with every template request.
     */
    private final String mType;

    /**
     * @param urlSort 分类地址
     * @param dataUrl 模板地址
     * @param type    资源类型
     */
    public AESortModel(SortAndDataCallBack callBack, String urlSort, String dataUrl, String type) {
        super(callBack, urlSort, dataUrl, type);
        mType = type;
    }

    /**
     * 某分类下的模板，以 {@link SortAndDataCallBack#onData} 返回(名称、图标、模板包地址、更新时间)
     *
     * @param sortId 分类
     */
    public void getRecorderAE(final String sortId) {
        ThreadPoolUtils.execute(() -> {
            // An empty data url skips the request and ends as a failure. Page 1 is used only as
            // the fallback page number for unpaged replies.
            ListDataModel.Page page = TextUtils.isEmpty(mDataUrl) ? null
                    : ListDataModel.parse(ModeDataUtils.getModeData(mDataUrl, mType, sortId), 1);
            mHandler.post(() -> {
                // Drops the result if the callback is gone or the model was recycled while the
                // request was running.
                if (mCallBack == null || isRecycled) {
                    return;
                }
                if (page == null) {
                    mCallBack.onFailed();
                } else {
                    ((SortAndDataCallBack) mCallBack).onData(toAETemplate(page.list), sortId);
                }
            });
        });
    }

    private static List<AETemplateInfo> toAETemplate(List<DataBean> list) {
        List<AETemplateInfo> result = new ArrayList<>();
        for (DataBean dataBean : list) {
            AETemplateInfo info = new AETemplateInfo();
            info.setName(dataBean.getName());
            info.setIconPath(dataBean.getCover());
            info.setUrl(dataBean.getFile());
            info.setUpdatetime(Long.toString(dataBean.getUpdatetime()));
            result.add(info);
        }
        return result;
    }
}
