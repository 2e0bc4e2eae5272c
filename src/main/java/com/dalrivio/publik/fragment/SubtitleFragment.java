/*
 * Shows the subtitle list for the video editor and fills it from speech recognition results.
 * Entries given to newInstance go into mList before the view exists, and onCreateView pushes mList
 * into a SubtitleAdapter whose clicks seek the editor to the entry's start. onRecognized adds
 * recognised entries to mList on a pool thread and, when done, pushes the whole list to the
 * adapter again and refreshes the editor. Playback, save and back are all passed to the host's
 * IVideoEditorHandler.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SubtitleAdapter;
import com.pelvovik.model.WordInfo;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.bean.FindText;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕
 */
public class SubtitleFragment extends BaseFragment {
    private static final String PARAM_SUB_URL = "param_sub_url";
    private static final String PARAM_FONT_URL = "param_font_url";
    private static final String PARAM_CUSTOM_API = "param_custom_api";
    private static final String PARAM_LITE = "param_lite";
    private static final String PARAM_REQUEST_CODE = "param_request_code";
    private static final String PARAM_WORD_LIST = "param_word_list";

    private IVideoEditorHandler mEditorHandler;
    /**
     * Stored as the base adapter type, so onEnd casts it back to SubtitleAdapter to call addAll.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * 字幕
     */
    private final ArrayList<WordInfo> mList = new ArrayList<>();
    private View mFragmentContainer;
    private boolean mShowPlayMenu = false;
    /**
     * AI字幕(语音识别)入口隐藏
     */
    private boolean mHideAI = false;
    private boolean mExMode = false;

    /**
     * @param subUrl      字幕样式地址
     * @param fontUrl     字体地址
     * @param requestCode 界面请求码
     * @param list        已有字幕
     */
    public static BaseFragment newInstance(String subUrl, String fontUrl, boolean isCustomApi, boolean isLite,
                                           int requestCode, ArrayList<WordInfo> list) {
        SubtitleFragment fragment = new SubtitleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_SUB_URL, subUrl);
        bundle.putString(PARAM_FONT_URL, fontUrl);
        bundle.putBoolean(PARAM_CUSTOM_API, isCustomApi);
        bundle.putBoolean(PARAM_LITE, isLite);
        bundle.putInt(PARAM_REQUEST_CODE, requestCode);
        fragment.setArguments(bundle);
        // The fragment keeps its own list of copy() results instead of the caller's list, and a
        // null list starts it empty.
        if (list != null) {
            for (WordInfo info : list) {
                fragment.mList.add(info.copy());
            }
        }
        return fragment;
    }

    /**
     * 是否显示播放菜单
     */
    public void showPlayMenu(boolean show) {
        // Read only in onCreateView, so it must be set before the view is created.
        mShowPlayMenu = show;
    }

    /**
     * 字幕编辑框所在的容器
     */
    public void setFragmentContainer(View container) {
        mFragmentContainer = container;
    }

    /**
     * 隐藏AI字幕
     */
    public void setHideAI() {
        mHideAI = true;
    }

    public void setExMode(boolean exMode) {
        mExMode = exMode;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked, so a host that does not implement IVideoEditorHandler makes this
        // throw ClassCastException.
        mEditorHandler = (IVideoEditorHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = "SubtitleFragment";
        mRoot = inflater.inflate(R.layout.vepub_fragment_subtitle, container, false);
        RecyclerView recyclerView = $(R.id.rvSubtitle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SubtitleAdapter adapter = new SubtitleAdapter();
        // The start time is cut to int before seeking.
        adapter.setOnItemClickListener((position, item) -> mEditorHandler.seekTo((int) ((WordInfo) item).getStart()));
        mAdapter = adapter;
        recyclerView.setAdapter(mAdapter);
        // -1 shows the rows with none selected.
        adapter.addAll(mList, -1);
        setViewVisibility(R.id.ivSubtitlePlay, mShowPlayMenu);
        $(R.id.ivSubtitlePlay).setOnClickListener(v -> {
            // The one button toggles playback according to the editor's current state.
            if (mEditorHandler.isPlaying()) {
                mEditorHandler.pause();
            } else {
                mEditorHandler.start();
            }
        });
        return mRoot;
    }

    /**
     * 保存
     */
    public void onBtnRightClick() {
        mEditorHandler.onSure();
    }

    @Override
    public int onBackPressed() {
        // The host is told first, then the base class result is returned.
        mEditorHandler.onBack();
        return super.onBackPressed();
    }

    /**
     * 语音识别的结果: 逐条创建字幕
     */
    public void onRecognized(final List<FindText.TextInfo> list) {
        // The loading dialog stays up until onEnd.
        SysAlertDialog.showLoadingDialog(getContext(), R.string.isloading);
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            @Override
            public void onBackground() {
                // Each entry is passed to createWord in list order. The elapsed milliseconds are only
                // logged.
                long start = System.currentTimeMillis();
                //解析数据
                int size = list.size();
                // Entries are added after any already in mList, so earlier subtitles are kept.
                for (int i = 0; i < size; i++) {
                    createWord(list.get(i));
                }
                LogUtil.i(TAG, "onBackground: " + size + "   > " + (System.currentTimeMillis() - start));
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The loading dialog is dismissed before mList is pushed into the adapter and the editor
                // refreshes.
                SysAlertDialog.cancelLoadingDialog();
                ((SubtitleAdapter) mAdapter).addAll(mList, -1);
                mEditorHandler.getEditor().refresh();
            }
        });
    }

    /**
     * 一段识别文字(秒)创建为一条字幕(毫秒)
     */
    void createWord(FindText.TextInfo textInfo) {
        // Each call adds one entry with a new id. It only adds to mList and does not touch the
        // adapter.
        WordInfo info = new WordInfo();
        info.setId(Utils.getWordId());
        info.setInputText(textInfo.getText());
        // Recognised times are in seconds and are rounded to whole milliseconds, so 1.25 and
        // 3.4996 become 1250 and 3500.
        info.setTimelineRange(Math.round(textInfo.getStart() * 1000), Math.round(textInfo.getEnd() * 1000));
        mList.add(info);
    }
}
