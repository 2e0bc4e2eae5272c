/*
 * Shows a row of template categories and, below it, a row of AE templates for the chosen category,
 * and hands the picked template to the hosting editor. onCreateView asks a SortModel for the
 * categories, and its callback puts a "None" entry first, requests the first category's templates
 * and preloads the rest. Each template list that MusicAEFragmentModel returns is cached in mMap by
 * category id and shown in the template adapter. Clicking a template either passes it to the
 * editor, if it already has a local data path, or starts a download. Download progress lives in
 * mDownloadMap, which the adapter reads through a supplier, and the download steps are posted to a
 * Handler that updates the views.
 */
package com.dalrivio.lite.demo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.lite.ILiteVideoEditorHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.MusicAEAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.mvp.model.MusicAEFragmentModel;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.database.MVData;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class MusicAEFragment extends BaseFragment {

    /**
     * Template chosen last, or the default. Loaded lists use it to pick the checked item, matched
     * by id in onSortResult and by name when MSG_WEB_PREPARED carries an id.
     */
    private AETemplateInfo mInfo;
    private MusicAEAdapter mAEAdapter;
    /**
     * Optional template from setDefaultAE; it is put at the head of the first category's list and
     * also stored as a one-item group under id "0".
     */
    private AETemplateInfo mDefaultAE = null;
    private ILiteVideoEditorHandler mHlrVideoEditor;
    private RecyclerView mRcAE;
    private WrapContentLinearLayoutManager mLayoutManager;
    private MusicAEFragmentModel mModel;
    /**
     * Cache of template lists keyed by category id, read through getGroup; a finished download
     * replaces an entry in these lists in place.
     */
    private HashMap<String, IGroup> mMap = new HashMap<>();
    private RecyclerView mRvSort;
    private WrapContentLinearLayoutManager manager;
    private SortAdapter mSortAdapter;
    /**
     * Position of the category clicked last; -2 until the first click, and 0 means the "None"
     * entry.
     */
    private int mTemPoisition = -2;
    private SortModel mSortModel;
    private Context mContext;
    /**
     * Category entries given to the sort adapter; index 0 is the "None" entry added in onSort, so
     * adapter positions index this list directly.
     */
    private ArrayList<ISortApi> mISortApis = new ArrayList<>();
    /**
     * Id of the first category the server returned; its template list is the one that gets the
     * default template prepended.
     */
    private String nFirstSortId;
    private String mUrl;
    private String mTypeUrl;

    /**
     * Id of the selected real category; a finished download is shown only when its group id equals
     * this.
     */
    private String mTempItem;
    /**
     * A key here marks a download in progress, so downAE skips a second request for the same url;
     * the value starts at 1 and then follows onProgress.
     */
    private HashMap<String, Integer> mDownloadMap = new HashMap<>(); // <url,progress>


    /**
     * Sets both fields, so it should run before the lists load for the default to be inserted and
     * pre-checked.
     */
    public void setDefaultAE(AETemplateInfo info) {
        mDefaultAE = info;
        mInfo = info;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws ClassCastException if the host activity does not implement
        // ILiteVideoEditorHandler.
        mHlrVideoEditor = (ILiteVideoEditorHandler) context;
    }

    /**
     * Holder for one category's template list; positions sent by the adapters index into this
     * list.
     */
    static class IGroup {
        List<AETemplateInfo> mAETemplateInfoList;

        public IGroup(List<AETemplateInfo> AETemplateInfoList) {
            mAETemplateInfoList = AETemplateInfoList;
        }

        @Override
        public String toString() {
            return "IGroup{" +
                    ", mAETemplateInfoList=" + mAETemplateInfoList.size() + '}';
        }
    }

    public MusicAEFragment() {

    }

    /**
     * Null or empty addresses become "" and others are trimmed; they also go into the arguments so
     * a rebuilt fragment gets them back.
     */
    public MusicAEFragment(String typeUrl, String url) {
        this.mUrl = TextUtils.isEmpty(url) ? "" : url.trim();
        this.mTypeUrl = TextUtils.isEmpty(typeUrl) ? "" : typeUrl.trim();
        Bundle args = new Bundle();
        args.putString("url", mUrl);
        args.putString("typeUrl", mTypeUrl);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system builds again comes through the empty constructor, so the
        // addresses are taken back from the arguments.
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
            mTypeUrl = getArguments().getString("typeUrl");
        }
        MVData.getInstance().initilize(getContext());
        TAG = "MusicAEFragment"; // change TAG;
        mModel = new MusicAEFragmentModel(getContext(), new MusicAEFragmentModel.IAECallBack<AETemplateInfo>() {
            @Override
            public void onSuccess(String sortType, List<AETemplateInfo> list) {
                // For the first category only, the default template is flagged as start item and
                // inserted at index 0 of the returned list, which moves every server item one
                // place down.
                if (TextUtils.equals(nFirstSortId, sortType) && !TextUtils.isEmpty(nFirstSortId)) { //  第一个默认和效果结集合到一块
                    if (mDefaultAE != null) {
                        mDefaultAE.setGroupId(nFirstSortId);
                        mDefaultAE.setStartItem(true);
                        list.add(0, mDefaultAE);
                    }
                }
                // A later result for the same category replaces the cached group; the list then
                // goes straight to the adapter.
                mMap.put(sortType, new IGroup(list));
                onSortResult(list);
            }

            @Deprecated
            @Override
            public void onSuccess(List<AETemplateInfo> list) {
                Log.i(TAG, "list===>" + list.size());
            }

            @Override
            public void onFailed() {
                // Even on failure MSG_WEB_PREPARED is posted, with no obj, so the loading dialog
                // closes and the panel shows without rebuilding the list.
                if (isRunning && mHanlder != null) {
                    mHanlder.obtainMessage(MSG_WEB_PREPARED).sendToTarget();
                }
            }
        });
    }

    /**
     * Finds the index whose id equals mInfo's id, or -1 if there is none or mInfo is null. For
     * example, mInfo id 7 and list ids [3, 7, 9] give position 1.
     */
    private void onSortResult(List<AETemplateInfo> list) {
        // 定位上一次选中的效果
        int position = -1;
        if (mInfo != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == mInfo.getId()) {
                    position = i;
                    break;
                }
            }
            mAEAdapter.addStyles(list, position);
            return;
        }
        mAEAdapter.addStyles(list, position);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The handler must exist before the code below runs, because the missing-address branch
        // posts to it at once.
        initHandler();
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_video_short_mv, container, false);
        $(R.id.rlBottomMenu).setVisibility(View.GONE);
        $(R.id.lvListView).setVisibility(View.GONE);

        mSortModel = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> sortData) {
                mISortApis.clear();
                // The "None" entry has id "0" and carries drawable resource ids written as
                // strings.
                mISortApis.add(0, new ISortApi("0", Integer.toString(R.drawable.vepub_ve_edit_none_p),
                        Integer.toString(R.drawable.vepub_ve_edit_none_n)));
                if (sortData != null && sortData.size() > 0) {
                    mISortApis.addAll(sortData);
                    // The assignment inside the call stores the first category id before the
                    // request, so onSuccess can recognise that result.
                    mModel.getWebData(mUrl, nFirstSortId = sortData.get(0).getId());
                    /*列表的预加载*/
                    int size = sortData.size();
                    // Starts at 1 because index 0 was already requested above.
                    for (int i = 1; i < size; i++) {
                        ISortApi iSortApi = sortData.get(i);
                        mSortModel.preLoad(iSortApi.getId(), "mvae2");
                    }
                }
                // Selects index 1, the first real category, when any exists, or else "None". Three
                // categories give a list of four with index 1 selected.
                mSortAdapter.addAll(mISortApis, mISortApis.size() > 1 ? 1 : 0);
                mTempItem = mISortApis.get(mISortApis.size() > 1 ? 1 : 0).getId();
                /*判断默认*/
                if (mDefaultAE != null) {
                    // Registers the default template under "None"'s id "0".
                    onLoadDefault("0");
                }
            }

            @Override
            public void onData(List dataList, String sortId) {
            }

            @Override
            public void onSuccess(List prelist) {

            }

            @Override
            public void onFailed() {
                if (mHanlder != null) {
                    mHanlder.obtainMessage(MSG_WEB_FAILED).sendToTarget();
                }
            }
        }, mTypeUrl, mUrl, "mvae2");

        mRvSort = (RecyclerView) $(R.id.rv_ae_sort);
        manager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvSort.setLayoutManager(manager);

        mSortAdapter = new SortAdapter(Glide.with(this));
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setPoint();
        //选中后的操作
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, mTempItem) -> {
            // 记录排序分类的 ID
            if (position > 0) {
                this.mTempItem = mTempItem;
            }
            this.mTemPoisition = position;
            // "None" removes the template from the editor and unchecks the template row.
            if (position <= 0) {//选中 “None”的处理
                mHlrVideoEditor.setAETemplateInfo(null);
                mAEAdapter.clearChecked();
            } else {
                /*获取ID 集合中选中的数据*/
                String id = mISortApis.get(position).getId();
                /*判断 Map key 是否有对应值*/
                if (mMap.containsKey(id)) {
                    /*调用排序后的集合 刷新数据*/
                    onSortResult(mMap.get(id).mAETemplateInfoList);
                } else {
                    /*没有值 调用网络数据*/
                    mModel.getWebData(mUrl, id);
                }
            }
        });
        mRcAE = (RecyclerView) $(R.id.rv_ae);
        mRcAE.setVisibility(View.VISIBLE);
        // The adapter gets a supplier of the live map, so it always reads the current download
        // progress.
        mAEAdapter = new MusicAEAdapter(getContext(), () -> mDownloadMap);
        mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mLayoutManager.setAutoMeasureEnabled(true);
        mLayoutManager.setReverseLayout(false);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcAE.setLayoutManager(mLayoutManager);
        mRcAE.setAdapter(mAEAdapter);
        // If "None" was the last category clicked, the category row goes back to mTempItem; then
        // the category whose id equals the template's group id is highlighted.
        mAEAdapter.setOnItemClickListener((OnItemClickListener<AETemplateInfo>) (position, info) -> {
            if (mTemPoisition == 0) {
                mSortAdapter.setCurrent(mTempItem);
            }
            onSelectedImp(info.getGroupId(), position);
            /*变更分类样式*/
            for (int i = 0; i < mSortAdapter.getItemCount(); i++) {
                if (info.getGroupId().equals(mSortAdapter.get(i).getId())) {
                    mSortAdapter.setLastCheck(i);
                }
            }
        });
        // With either address missing, no request is made: the failure message shows the error
        // text and a toast appears.
        if (TextUtils.isEmpty(mTypeUrl) || TextUtils.isEmpty(mUrl)) {
            mHanlder.obtainMessage(MSG_WEB_FAILED).sendToTarget();
            onToast(R.string.veliteuisdk_net_url_error);
        } else {
            mSortModel.getApiSort();
        }
        return mRoot;
    }

    /**
     * Builds a group under the given id holding the default template, or an empty group, and posts
     * MSG_WEB_PREPARED with the id as obj so the handler rebuilds the merged list.
     */
    private void onLoadDefault(String id) {
        List<AETemplateInfo> infos = new ArrayList<>();
        if (mDefaultAE != null) {
            mDefaultAE.setGroupId(id);
            mDefaultAE.setStartItem(true);
            infos.add(mDefaultAE);
        }
        mMap.put(id, new IGroup(infos));
        if (isRunning && mHanlder != null) {
            mHanlder.obtainMessage(MSG_WEB_PREPARED, id).sendToTarget();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels all downloads, drops pending messages and sets the handler to null; every
        // download and model callback checks mHanlder != null, so late results are then ignored.
        super.onDestroyView();
        if (mModel != null) {
            mModel.recycle();
        }
        if (mDownloadMap != null) {
            DownLoadUtils.forceCancelAll();
            mDownloadMap.clear();
        }

        if (mHanlder != null) {
            mHanlder.removeMessages(MSG_WEB_PREPARED);
            mHanlder.removeMessages(MSG_WEB_DOWN_START);
            mHanlder.removeMessages(MSG_WEB_DOWN_END);
            mHanlder.removeMessages(MSG_WEB_DOWN_FAILED);
            // A null token removes every callback and message, MSG_WEB_FAILED included.
            mHanlder.removeCallbacksAndMessages(null);
            mHanlder = null;
        }

        mMap.clear();
    }

    @Override
    public void onDestroy() {
        // Also releases the model, clears the category list and closes MVData, which onCreate
        // initialised.
        super.onDestroy();
        if (mModel != null) {
            mModel.recycle();
        }
        if (mISortApis != null) {
            mISortApis.clear();
        }
        mHanlder = null;
        MVData.getInstance().close();
        if (mMap != null) {
            mMap.clear();
        }
    }

    /**
     * Position indexes the group's list. A template that has a data path reaches the editor only
     * when it matches the adapter's lastPosition. One without a path is checked in the row and
     * either downloaded or, when the network check returns 0, followed by a toast. A negative
     * position clears the editor template and checks item 0.
     */
    private void onSelectedImp(String groupId, int position) {
        if (position >= 0) {
            AETemplateInfo info = getGroup(groupId).mAETemplateInfoList.get(position);
            if (info != null) {
                if (!TextUtils.isEmpty(info.getDataPath())) {
                    if (mAEAdapter.lastPosition == position) {
                        mHlrVideoEditor.setAETemplateInfo(info);
                    }
                } else {
                    if (CoreUtils.checkNetworkInfo(mContext) == 0) {
                        mAEAdapter.setCheckItem(position);
                        onToast(R.string.veliteuisdk_please_open_wifi);
                    } else {
                        downAE(groupId, position, info);
                        mAEAdapter.setCheckItem(position);
                    }
                }
                // Recorded even when only a download started, so later list loads check this
                // template.
                mInfo = info;
            }
        } else {
            mHlrVideoEditor.setAETemplateInfo(null);
            mAEAdapter.setCheckItem(0);
        }
    }

    /**
     * Uses url.hashCode() as the download id and the model's path for the file; duplicate requests
     * for a url that is still downloading are only logged.
     */
    private void downAE(String groupId, int positon, AETemplateInfo src) {
        String url = src.getUrl();
        if (!mDownloadMap.containsKey(url)) {
            DownLoadUtils downLoadUtils = new DownLoadUtils(getContext(), url.hashCode(), url,
                    mModel.getAEFilePath(url));
            downLoadUtils.DownFile(new IDownFileListener() {
                @Override
                public void onProgress(long pcode, int prcent) {
                    if (isRunning && mHanlder != null) {
                        // Progress is stored and pushed to the row only while the fragment runs
                        // and still has its handler.
                        mDownloadMap.put(url, prcent);
                        mAEAdapter.setdownProgress(positon, prcent);
                    }
                }

                @Override
                public void Finished(long pcode, String filepath) {
                    LogUtil.i(TAG, "Finished : " + filepath);
                    if (isRunning && mHanlder != null) {
                        // Ends the in-progress mark. The parsed template then replaces the
                        // placeholder at the same position, and keeps the source's url, cover,
                        // name and group, which parsing does not fill.
                        mDownloadMap.remove(url);
                        try {
                            AETemplateInfo info = AETemplateUtils.parseAE(filepath);
                            if (info != null) {
                                info.setUrl(src.getUrl());
                                info.setCoverUrl(src.getCoverUrl());
                                info.setName(src.getName());
                                info.setGroupId(groupId);
                                IGroup group = getGroup(groupId);
                                if (group != null) {
                                    group.mAETemplateInfoList.set(positon, info);
                                    // Results for a category that is not currently selected only
                                    // update the cached list and are not shown.
                                    if (TextUtils.equals(mTempItem, groupId)) {
                                        mHanlder.obtainMessage(MSG_WEB_DOWN_END,
                                                positon, 0, groupId).sendToTarget();
                                    }

                                }

                            } else {
                                Log.w(TAG, "Finished: " + filepath);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void Canceled(long pcode) {
                    Log.e(TAG, "Canceled: " + pcode);
                    if (isRunning && mHanlder != null) {
                        mDownloadMap.remove(url);
                        // A cancelled download posts a failure so the row stops showing progress.
                        mHanlder.obtainMessage(MSG_WEB_DOWN_FAILED, positon, 0, url).sendToTarget();
                    }
                }
            });
            // Marks the url as in progress with value 1 and tells the row that the download
            // started.
            if (isRunning && mHanlder != null) {
                mDownloadMap.put(url, 1);
                mHanlder.obtainMessage(MSG_WEB_DOWN_START, positon, 0, url).sendToTarget();
            }
        } else {
            Log.e(TAG, "download " + url + "  is mDownloading");
        }
    }

    private final int MSG_WEB_PREPARED = 53;
    private final int MSG_WEB_FAILED = 54;
    private final int MSG_WEB_DOWN_START = 55;
    private final int MSG_WEB_DOWN_END = 56;
    private final int MSG_WEB_DOWN_FAILED = -58;
    private Handler mHanlder = null;

    private void initHandler() {
        // The Handler is made without a Looper argument, so it uses the looper of the thread that
        // calls onCreateView; each case returns false.
        mHanlder = new Handler(msg -> {
            switch (msg.what) {
                case MSG_WEB_PREPARED:
                    SysAlertDialog.cancelLoadingDialog();
                    // obj is non-null only from onLoadDefault. Every cached group is merged in
                    // HashMap order, which is not fixed, and the first template whose name equals
                    // mInfo's name is checked.
                    if (msg.obj != null) {
                        if (mInfo != null) {
                            int position = -1;
                            List<AETemplateInfo> infoList = new ArrayList<>();
                            Set<Map.Entry<String, IGroup>> entries = mMap.entrySet();
                            for (Map.Entry<String, IGroup> entry : entries) {
                                infoList.addAll(entry.getValue().mAETemplateInfoList);
                            }
                            for (int i = 0; i < infoList.size(); i++) {
                                if (infoList.get(i).getName().equals(mInfo.getName())) {
                                    position = i;
                                    break;
                                }
                            }
                            mAEAdapter.addStyles(infoList, position);
                        }
                    }
                    // Each prepared message shows the template panel and hides the loading text.
                    $(R.id.ll_ae).setVisibility(View.VISIBLE);
                    $(R.id.tvLoading).setVisibility(View.GONE);
                    break;
                case MSG_WEB_FAILED:
                    TextView loading = (TextView) $(R.id.tvLoading);
                    loading.setText(getString(R.string.veliteuisdk_load_http_failed));
                    break;
                case MSG_WEB_DOWN_START: {
                    int position = msg.arg1;
                    mAEAdapter.setdownStart(position);
                }
                break;
                case MSG_WEB_DOWN_END: {
                    int position = msg.arg1;
                    String gid = (String) msg.obj;
                    // The group's list already holds the parsed template, so it is reloaded with
                    // that position checked. Calling onSelectedImp again then finds a data path
                    // and hands the template to the editor if the row's lastPosition matches.
                    mAEAdapter.addStyles(getGroup(gid).mAETemplateInfoList, position);
                    mAEAdapter.setdownEnd(position);
                    onSelectedImp(gid, position);
                }
                break;
                case MSG_WEB_DOWN_FAILED: {
                    int position = msg.arg1;
                    mAEAdapter.setdownFailed(position);
                }
                break;
            }
            return false;
        });
    }

    /**
     * Returns null for an empty id or an id not in the cache; callers that index the result need
     * the group to be present.
     */
    private IGroup getGroup(String gid) {
        return TextUtils.isEmpty(gid) ? null : mMap.containsKey(gid) ? mMap.get(gid) : null;
    }
}
