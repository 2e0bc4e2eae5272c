/*
 * Shows a five-column grid of AE templates for one recorder category and hands a ready template to
 * an OnTempListener when the user picks one. The template list is requested through AESortModel. A
 * background pass then parses any zips that are already on disk. A tap on an entry with no data
 * path gets its zip first: the "segmentation" category copies it from assets, and other categories
 * download it with progress shown in the adapter. The zip is then parsed and stored back at the
 * same position in mAEInfos, and the selection runs again. mAEInfos is indexed by adapter position
 * and shared by all of these paths.
 */
package com.dalrivio.lite.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.TempRecorderAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.RecorderAETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.mvp.model.AESortModel;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RecorderTempFragment extends BaseFragment {
    /**
     * Bundle keys for the list URL and the category id passed through newInstance.
     */
    private static final String AE_DATA_URL = "ae_type_url";
    private static final String AE_ID = "ae_id";
    private RecyclerView mRvTemplate;
    /**
     * Category id, sent back with every listener callback; the value "segmentation" switches
     * template loading from download to asset copy.
     */
    private String mId;

    private TempRecorderAdapter mAdapter;
    /**
     * Index i matches adapter position i; an entry is swapped for its parsed copy once its zip has
     * been read.
     */
    private ArrayList<AETemplateInfo> mAEInfos = new ArrayList<>();
    private OnTempListener mListener;
    /**
     * Set while a download runs and reset to null in every download callback except progress.
     */
    private DownLoadUtils mDownLoadUtils;
    private AETemplateInfo mCurrentAEInfo;

    public static RecorderTempFragment newInstance(String url, String id) {
        RecorderTempFragment fragment = new RecorderTempFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AE_DATA_URL, url);
        bundle.putString(AE_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_recorder_temp, container, false);
        initRecycler();
        Bundle bundle = getArguments();
        String url = null;
        if (bundle != null) {
            url = bundle.getString(AE_DATA_URL);
            mId = bundle.getString(AE_ID);

        }
        // Only onData is handled, and failures are ignored. A null list keeps the current entries,
        // while a non-null list replaces them all and starts the local zip scan.
        new AESortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(List data) {
            }

            @Override
            public void onSort(ArrayList<ISortApi> alist) {

            }

            @Override
            public void onData(List list, String key) {
                if (list != null) {
                    mAEInfos.clear();
                    mAEInfos.addAll(list);
                    loadAETemplate();
                }
            }
        }, null, url, "recorderAE").getRecorderAE(mId);

        return mRoot;
    }

    /**
     * 初始化模板列表
     */
    private void initRecycler() {
        mRvTemplate = (RecyclerView) $(R.id.rv_data);
        mRvTemplate.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new TempRecorderAdapter();
        mRvTemplate.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                onSelectItem(position);
            }
        });
    }

    /**
     * The file name is the MD5 of the URL followed by the update time, so a changed URL or update
     * time gives a new name and an older zip is not reused. For example, an MD5 of h and an update
     * time of 5 give AE path + "/h5.zip".
     */
    public static String getAEFilePath(AETemplateInfo info) {
        return PathUtils.getAEPath() + "/" + MD5.getMD5(info.getUrl()) + info.getUpdatetime() + ".zip";
    }

    /**
     * position must be within mAEInfos, because get throws otherwise. An entry with an empty data
     * path is fetched and parsed, then this method calls itself again for the same position so
     * that the parsed entry goes through the data-path check once more.
     */
    private void onSelectItem(final int position) {
        mCurrentAEInfo = mAEInfos.get(position);
        if (mCurrentAEInfo == null) {
            return;
        }

        /*分段录制模板从assets中复制，不在线下载*/
        if ("segmentation".equals(mId)) {
            if (TextUtils.isEmpty(mCurrentAEInfo.getDataPath())) {
                // Captured in a final local so that a later tap that reassigns mCurrentAEInfo
                // cannot change which template this background job handles.
                final AETemplateInfo current = mCurrentAEInfo;
                ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                    @Override
                    public void onBackground() {
                        String zipPath = getAEFilePath(current);
                        File file = new File(zipPath);
                        // An existing zip is reused without copying. If the fragment has no
                        // activity, nothing is copied, parsing in onEnd fails, and the tap has no
                        // effect.
                        if (!file.exists()) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                CoreUtils.assetRes2File(activity.getAssets(), current.getUrl(), zipPath);
                            }
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        final String path = getAEFilePath(current);
                        File file = new File(path);
                        // The path is rebuilt from the same entry, so it matches the file written
                        // in onBackground; only a successful parse replaces the entry and triggers
                        // the repeat selection.
                        AETemplateInfo info = initNextAETemplate(file.getAbsolutePath(), current);
                        if (info != null) {
                            mAEInfos.set(position, info);
                            mAdapter.upItem(info, position);
                            onSelectItem(position);
                        }
                    }
                });
            } else {
                // An entry that already has a data path is loaded and passed to the listener
                // together with mId; a load failure shows a short auto-hiding error dialog.
                RecorderAETemplateUtils.load(mCurrentAEInfo, new RecorderAETemplateUtils.LoadListener() {
                    @Override
                    public void onLoadComplete(AETemplateInfo info) {
                        if (mListener != null) {
                            mListener.onItemClick(info, mId);
                        }
                    }

                    @Override
                    public void onLoadFailed(String error) {
                        SysAlertDialog.showAutoHideDialog(getContext(),
                                0, R.string.veliteuisdk_ae_template_error,
                                Toast.LENGTH_SHORT);
                    }
                });
            }
            // Returning here keeps segmentation templates away from the network download path
            // below.
            return;
        }

        if (TextUtils.isEmpty(mCurrentAEInfo.getDataPath())) {
            // A result of 0 is treated as no network, so a toast is shown and no download starts.
            if (CoreUtils.checkNetworkInfo(getContext()) == 0) {
                onToast(getString(R.string.veliteuisdk_please_check_network));
            } else {
                String path = getAEFilePath(mCurrentAEInfo);

                // The URL's hashCode is used as the download id, and the file is written to the
                // same path that getAEFilePath later checks.
                mDownLoadUtils = new DownLoadUtils(getContext(), mCurrentAEInfo.getUrl().hashCode(),
                        mCurrentAEInfo.getUrl(), path);
                mDownLoadUtils.setInterval(1);
                mDownLoadUtils.setItemTime(100);
                // The item is marked as downloading before the transfer starts so that progress
                // updates have a state to update.
                mAdapter.setdownStart(position);
                mDownLoadUtils.DownFile(new IDownListener() {
                    @Override
                    public void onFailed(long id, int code) {
                        mDownLoadUtils = null;
                        // Code -1 always shows the network toast; other failures show a toast only
                        // while isRunning is true. In both cases the item is marked failed.
                        if (code == -1) {
                            onToast(getString(R.string.veliteuisdk_please_check_network));
                        } else if (isRunning) {
                            onToast(getString(R.string.veliteuisdk_download_failed));
                        }
                        mAdapter.setdownFailed(position);
                    }

                    @Override
                    public void Canceled(long id) {
                        mDownLoadUtils = null;
                        if (isRunning) {
                            onToast(getString(R.string.veliteuisdk_download_failed));
                        }
                        mAdapter.setdownFailed(position);
                    }

                    @Override
                    public void onProgress(long id, int per) {
                        mAdapter.setdownProgress(position, per);
                    }

                    @Override
                    public void Finished(long id, String path) {
                        mDownLoadUtils = null;
                        if (isRunning) {
                            mAdapter.setdownEnd(position);

                            // The file is found again from the entry currently at this position
                            // rather than from the callback's path, and it must exist before it is
                            // parsed.
                            File file = new File(getAEFilePath(mAEInfos.get(position)));
                            if (file.exists()) {
                                AETemplateInfo info = initNextAETemplate(file.getAbsolutePath(), mAEInfos.get(position));
                                if (info != null) {
                                    mAEInfos.set(position, info);
                                    mAdapter.upItem(info, position);
                                    // isRunning is checked again before the repeat selection,
                                    // which may start a template load and call the listener.
                                    if (isRunning)
                                        onSelectItem(position);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            RecorderAETemplateUtils.load(mAEInfos.get(position), new RecorderAETemplateUtils.LoadListener() {
                @Override
                public void onLoadComplete(AETemplateInfo info) {
                    if (mListener != null) {
                        mListener.onItemClick(info, mId);
                    }
                }

                @Override
                public void onLoadFailed(String error) {
                    SysAlertDialog.showAutoHideDialog(getContext(),
                            0, R.string.veliteuisdk_ae_template_error,
                            Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Builds the parsed template from the zip and copies name, icon, URL and update time from the
     * list entry, so getAEFilePath gives the same file for the new object. It returns null when
     * parsing fails or yields nothing.
     */
    private AETemplateInfo initNextAETemplate(String path, AETemplateInfo info) {
        try {
            AETemplateInfo aeTemplateInfo = AETemplateUtils.parseAE(path);
            if (aeTemplateInfo != null) {
                aeTemplateInfo.setName(info.getName());
                aeTemplateInfo.setIconPath(info.getIconPath());
                aeTemplateInfo.setZipFile(path);
                aeTemplateInfo.setUrl(info.getUrl());
                aeTemplateInfo.setUpdatetime(info.getUpdatetime());

                return aeTemplateInfo;
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 快速选择拍照子分类
     *
     * @param position 拍照子分类
     * @return 指定的ae模板
     */
    @Nullable
    public AETemplateInfo getPosition(int position) {
        // Out-of-range positions return null with no side effects. The returned entry is read
        // after onSelectItem, so it may still be the unparsed one if a copy or download is still
        // running.
        if (position >= 0 && position < mAEInfos.size()) {
            mRvTemplate.scrollToPosition(position);
            onSelectItem(position);
            return mAEInfos.get(position);
        }
        return null;
    }

    /**
     * 清除不同分类下选中状态
     *
     * @param id 当前选中的分类，与本分类不同时清除本分类的选中状态
     */
    public void clearChecked(String id) {
        // An empty id, or the id of this fragment's own category, leaves the current selection
        // unchanged.
        if (TextUtils.isEmpty(id))
            return;
        if (id.equals(mId))
            return;
        if (mAdapter != null)
            mAdapter.clearChecked();
    }

    /**
     * 分类与本分类相同时重新加载模板
     *
     * @param id 分类
     */
    public void updateItem(String id) {
        // TextUtils.equals treats two nulls as equal, so a fragment created without an id reloads
        // when it is passed null.
        if (TextUtils.equals(mId, id)) {
            loadAETemplate();
        }
    }

    private void loadAETemplate() {
        // The scan works on a snapshot of the list, and its results go into a parallel array, so
        // the background loop never touches mAEInfos itself.
        final ArrayList<AETemplateInfo> infos = new ArrayList<>(mAEInfos);
        final AETemplateInfo[] parsed = new AETemplateInfo[infos.size()];
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                for (int i = 0; i < infos.size(); i++) {
                    AETemplateInfo info = infos.get(i);
                    String zip = getAEFilePath(info);
                    if (FileUtils.isExist(zip)) {
                        try {
                            // This repeats the check above, so the log branch runs only if the
                            // file disappears between the two checks.
                            if (FileUtils.isExist(zip)) {
                                AETemplateInfo aeTemplateInfo = AETemplateUtils.parseAE(zip);
                                if (aeTemplateInfo != null) {
                                    aeTemplateInfo.setName(info.getName());
                                    aeTemplateInfo.setIconPath(info.getIconPath());
                                    aeTemplateInfo.setZipFile(zip);
                                    aeTemplateInfo.setUrl(info.getUrl());
                                    aeTemplateInfo.setUpdatetime(info.getUpdatetime());
                                    parsed[i] = aeTemplateInfo;
                                }
                            } else {
                                Log.e(TAG, "onBackground: " + zip + " not exist");
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onEnd() {
                for (int i = 0; i < parsed.length; i++) {
                    // A result is stored only if the same object is still at that index. For
                    // example, if onData replaced a 3-entry list with 2 new objects during the
                    // scan, the identity check fails and nothing is overwritten; an entry already
                    // replaced by a finished download is skipped in the same way.
                    if (parsed[i] != null && i < mAEInfos.size() && mAEInfos.get(i) == infos.get(i)) {
                        mAEInfos.set(i, parsed[i]);
                    }
                }
                // The adapter receives the whole list, parsed and unparsed entries alike.
                mAdapter.addAEData(mAEInfos);
            }
        });

    }

    public void setListener(OnTempListener listener) {
        mListener = listener;
    }

    /**
     * Receives a loaded template and the category id it came from.
     */
    public interface OnTempListener {
        void onItemClick(AETemplateInfo info, String id);
    }
}
