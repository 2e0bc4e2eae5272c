/*
 * Shows a template's scenes one page at a time in a preview player, lets the user move and edit
 * the current page's text, and exports the result. The scene list is copied once in onCreate and
 * is the only one used. The preview in loadVideo, the export through addDataSource, the
 * EditDataHandler listener and the VideoHandlerListener methods all read it. A page's time range
 * is the sum of the earlier scene durations. onPage seeks the player to that start and hands the
 * range to BookDragHandler. Player positions are passed on to the registered
 * PreviewPositionListeners.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.pelvovik.R;
import com.pelvovik.handler.BookDragHandler;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.edit.EditAllDragView;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文模板：模板画面按页(场景)显示，当前页的文字在画面上拖动、在输入框中修改，完成后导出，结果为 edit_result
 */
public class BookVideoActivity extends BaseActivity implements VideoHandlerListener {

    /**
     * Starts the screen for a result; after a successful export the result intent carries the
     * output path under edit_result.
     */
    public static void newInstance(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BookVideoActivity.class), requestCode);
    }

    private VirtualVideoView mVirtualVideoView;
    private VirtualVideo mVirtualVideo;
    private FrameLayout mLlContainer;
    private TextView mTvPage;
    /**
     * Filled once in onCreate from the template; the handler's setSceneList is ignored, so this
     * list object is never replaced.
     */
    private final ArrayList<Scene> mSceneList = new ArrayList<>();
    /**
     * Each player position, converted with Utils.s2ms, is sent to every entry;
     * registerPositionListener keeps entries unique.
     */
    private final ArrayList<PreviewPositionListener> mPositionListeners = new ArrayList<>();
    private EditDataHandler mDataHandler;
    private BookDragHandler mBookDragHandler;
    /**
     * Set when the player is prepared; until then getDuration returns 0.
     */
    private int mDuration = 0;
    /**
     * Index of the shown scene; onPage clamps it to the list's range.
     */
    private int mPage = 0;
    /**
     * Template aspect ratio; 0 leaves the player's ratio unchanged in loadVideo.
     */
    private float mAsp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_video);
        TemplateInfo templateInfo = TemplateManager.getInstance().getTemplateInfo();
        // With no template the screen closes before any view, handler or player exists, which is
        // why onDestroy checks each one for null.
        if (templateInfo == null) {
            finish();
            return;
        }
        ShortVideoInfoImp shortInfo = templateInfo.getShortInfoImp();
        mSceneList.addAll(shortInfo.getSceneList());
        mAsp = shortInfo.getCurProportion();

        mVirtualVideoView = $(R.id.vvp_video);
        mLlContainer = $(R.id.linear_container);
        mTvPage = $(R.id.tv_page);
        $(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        $(R.id.btnRight).setOnClickListener(v -> onExport());
        $(R.id.btn_last).setOnClickListener(v -> onPage(mPage - 1));
        $(R.id.btn_next).setOnClickListener(v -> onPage(mPage + 1));

        // The data handler must exist before setShortVideoInfo and before loadVideo, which passes
        // it to DataManager.loadPreview.
        initHandler();
        mDataHandler.setShortVideoInfo(shortInfo);
        mBookDragHandler = new BookDragHandler(this, $(R.id.ll_word_edit));
        mBookDragHandler.setDragView($(R.id.drag_view), (DragBorderLineView) $(R.id.drag_border));

        mVirtualVideo = new VirtualVideo();
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // Re-applies the current page on each prepare, so after a rebuild the player and
                // drag box return to the same page rather than the start.
                mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
                onPage(mPage);
            }

            @Override
            public void onPlayerCompletion() {
                // At the end of playback the player goes back to 0, the first page's start, not to
                // the current page's start.
                onSeekTo(0, false);
            }

            @Override
            public void onGetCurrentPosition(float position) {
                int msec = Utils.s2ms(position);
                for (PreviewPositionListener listener : mPositionListeners) {
                    listener.onGetPosition(msec);
                }
            }
        });
        loadVideo();
    }

    private void initHandler() {
        // Both extra constructor arguments are null; the handler reaches this screen's scenes,
        // player and container only through the listener below.
        mDataHandler = new EditDataHandler(this, null, null);
        mDataHandler.setListener(new EditDataHandler.OnChangeDataListener() {
            @Override
            public List<Scene> getSceneList() {
                return mSceneList;
            }

            @Override
            public void setSceneList(ArrayList<Scene> sceneList) {
            }

            @Override
            public VirtualVideoView getEditor() {
                return mVirtualVideoView;
            }

            @Override
            public VirtualVideo getEditorVideo() {
                return mVirtualVideo;
            }

            @Override
            public FrameLayout getContainer() {
                return mLlContainer;
            }

            @Override
            public int getCurrentTime() {
                return getCurrentPosition();
            }

            @Override
            public boolean isMenuShow() {
                return false;
            }

            @Override
            public void onSeekTo(int time, boolean seek) {
                BookVideoActivity.this.onSeekTo(time, seek);
            }

            @Override
            public void onChange(boolean refresh) {
                // Only redraws when asked; a full rebuild goes through onRefresh.
                if (refresh) {
                    mVirtualVideoView.refresh();
                }
            }

            @Override
            public void onRefresh(boolean update) {
                // Rebuilds the whole preview from mSceneList via loadVideo.
                loadVideo();
            }

            @Override
            public void onFreshCover() {
            }

            @Override
            public void onUndoReduction(int mode, boolean refresh) {
            }

            @Override
            public void onSelectData(int id) {
            }

            @Override
            public void updateDate(TimeDataInfo timeDataInfo, int type) {
            }

            @Override
            public void pipInvalidate() {
            }

            @Override
            public void setAsp(float asp) {
            }
        });
    }

    private void loadVideo() {
        // Reset first because addDataSource adds every scene again on each call.
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        mVirtualVideoView.setBackgroundColor(Color.BLACK);
        if (mAsp != 0) {
            mVirtualVideoView.setPreviewAspectRatio(mAsp);
        }
        addDataSource(mVirtualVideo, false);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by preview and export so both get the same scenes and the same
     * DataManager.loadPreview step; the export flag tells which one is being built.
     */
    private void addDataSource(VirtualVideo virtualVideo, boolean export) {
        for (Scene scene : mSceneList) {
            virtualVideo.addScene(scene);
        }
        DataManager.loadPreview(virtualVideo, mDataHandler, 0, export);
    }

    /**
     * 切到第 page 页：定位到该页开头，拖动框取该页的文字
     */
    private void onPage(int page) {
        if (mSceneList.isEmpty()) {
            return;
        }
        // Example: three scenes whose durations give 2000, 3000 and 4000 through Utils.s2ms; page
        // 5 clamps to 2, start becomes 5000, end 9000 and the label reads 3/3.
        mPage = Math.max(0, Math.min(page, mSceneList.size() - 1));
        int start = 0;
        for (int i = 0; i < mPage; i++) {
            start += Utils.s2ms(mSceneList.get(i).getDuration());
        }
        int end = start + Utils.s2ms(mSceneList.get(mPage).getDuration());
        // Pausing before the seek leaves the player still at the page's start.
        onVideoPause();
        onSeekTo(start, false);
        // The drag handler gets this page's start and end in the same units as onSeekTo.
        mBookDragHandler.setData(start, end);
        // Shown one-based: page index 0 of 4 scenes reads 1/4.
        mTvPage.setText((mPage + 1) + "/" + mSceneList.size());
    }

    private void onExport() {
        onVideoPause();
        new ExportHandler(this, new ExportHandler.ExportStatueCallBack() {
            @Override
            public void onSuccess(String path) {
                Intent intent = new Intent();
                // The caller reads the exported file's path from this extra.
                intent.putExtra("edit_result", path);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onCancel() {
                // Cancelling only shows a toast; the screen stays open with its edits.
                onToast(getString(R.string.export_canceled));
            }

            @Override
            public void addData(VirtualVideo virtualVideo) {
                // The export builds its own VirtualVideo, filled from the same scenes with export
                // set to true.
                addDataSource(virtualVideo, true);
            }
        }).onExport(false, new ExportInfo().getVideoConfig(mDataHandler.getAsp(), mDataHandler.getBgColor()), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each field can still be null when onCreate finished early.
        if (mBookDragHandler != null) {
            mBookDragHandler.release();
        }
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
        }
    }

    @Override
    public void onSeekTo(int time, boolean sort) {
        // Takes time in the units of getCurrentPosition and converts it back with Utils.ms2s; the
        // sort flag is ignored.
        mVirtualVideoView.seekTo(Utils.ms2s(time));
    }

    @Override
    public int getCurrentPosition() {
        return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
    }

    @Override
    public boolean isPlaying() {
        return mVirtualVideoView.isPlaying();
    }

    @Override
    public void onVideoPause() {
        mVirtualVideoView.pause();
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    /**
     * The empty VideoHandlerListener callbacks in this class do nothing on this screen. These
     * cover data groups, selection, effects, speed, media, transitions, mixing, aspect, beats,
     * preview size and names, while isBind, onFreeze, isNoPreview and isCanAdd answer false.
     */
    @Override
    public void freshDataGroup() {
    }

    @Override
    public void onSelectData(int type) {
    }

    @Override
    public boolean isBind() {
        return false;
    }

    @Override
    public void onEffect(EffectInfo effectInfo, String eid, int length) {
    }

    @Override
    public boolean onFreeze(EffectInfo effectInfo, String name, boolean start) {
        return false;
    }

    @Override
    public void onSpeed(boolean start, int[] lengths) {
    }

    @Override
    public void addMedia(String strAlbum) {
    }

    @Override
    public void onTransition(ArrayList<Transition> transitions) {
    }

    @Override
    public void onOriginalMixFactor() {
    }

    @Override
    public void setAsp(float asp) {
    }

    @Override
    public void onSure(boolean refresh) {
        if (refresh) {
            mVirtualVideoView.refresh();
        }
    }

    @Override
    public void onKadian() {
    }

    @Override
    public void onRefresh(boolean seek) {
        // Always redraws; the seek flag is ignored.
        mVirtualVideoView.refresh();
    }

    @Override
    public void onPreview(int box, int asp, int size) {
    }

    @Override
    public void updateName(int index, String name) {
    }

    @Override
    public boolean isNoPreview() {
        return false;
    }

    @Override
    public void onEditSelectData(int type) {
    }

    @Override
    public void onChangeEffectFilter() {
    }

    @Override
    public void onVideoStart() {
        mVirtualVideoView.start();
    }

    @Override
    public VirtualVideoView getEditor() {
        return mVirtualVideoView;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        return mVirtualVideo;
    }

    @Override
    public FrameLayout getContainer() {
        return mLlContainer;
    }

    @Override
    public boolean isCanAdd(int currentPosition) {
        return false;
    }

    @Override
    public int[] getIndexTime() {
        // Same sum as onPage, so it reports the range of the page onPage last chose; it needs a
        // non-empty scene list.
        int start = 0;
        for (int i = 0; i < mPage; i++) {
            start += Utils.s2ms(mSceneList.get(i).getDuration());
        }
        return new int[]{start, start + Utils.s2ms(mSceneList.get(mPage).getDuration())};
    }

    @Override
    public int getSceneNum() {
        return mSceneList.size();
    }

    @Override
    public Scene getCurrentScene() {
        // Reads index mPage, so it needs a non-empty scene list.
        return mSceneList.get(mPage);
    }

    @Override
    public int getCurrentIndex() {
        return mPage;
    }

    @Override
    public List<Scene> getSceneList() {
        return mSceneList;
    }

    @Override
    public void registerPositionListener(PreviewPositionListener positionListener) {
        // Duplicates are skipped so a listener gets each position only once.
        if (!mPositionListeners.contains(positionListener)) {
            mPositionListeners.add(positionListener);
        }
    }

    @Override
    public void unregisterPositionListener(PreviewPositionListener positionListener) {
        mPositionListeners.remove(positionListener);
    }

    @Override
    public List<CollageInfo> getCollageList() {
        return mDataHandler.getCollageList();
    }

    @Override
    public EditDataHandler getParamHandler() {
        return mDataHandler;
    }
}
