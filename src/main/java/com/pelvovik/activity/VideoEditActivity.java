/*
 * Main editor screen: an ordered list of Scenes forms the main track, and EditDataHandler holds
 * everything layered on top (music, stickers, text, filters, effects, picture-in-picture, undo
 * steps). Every change rebuilds the preview from both through onRefresh → loadVideo →
 * addDataSource, and export builds its own VirtualVideo through the same addDataSource. Opening
 * with a draft id restores scenes and data from the draft; media paths make one scene each; with
 * neither, the media picker opens first and init waits for its result in onActivityResult. The
 * current scene is derived from the playback position by summing scene durations, so split, copy,
 * delete, crop, replace and the like act on the scene under the playhead. EditMenuHandler, the
 * drag handler and DraftManager reach this state through the listener methods below.
 */
package com.pelvovik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvaza.AlvaZa;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.R;
import com.pelvovik.database.DraftData;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.ReverseHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.OnCollaageListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.SegmentReverseCallBack;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.SegmentReverseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑：预览 + 编辑菜单(EditMenuHandler)。
 * 由SdkEntry.editMedia(媒体路径)或SdkEntry.onEditDraft(草稿id)打开，导出结果作为 edit_result 返回
 */
public class VideoEditActivity extends BaseActivity implements VideoHandlerListener,
        EditMenuHandler.OnMenuHandleListener, OnCollaageListener, ILoading, DraftManager.OnDraftListener,
        VideoListener {

    /**
     * 要编辑的媒体路径(ArrayList<String>)
     */
    public static final String EXTRA_MEDIA = "intent_extra_media";
    /**
     * 要编辑的草稿id
     */
    public static final String EXTRA_SHORT_ID = "intent_extra_short_id";

    /*添加媒体、替换媒体、裁剪*/
    private static final int REQUEST_ADD = 701;
    /**
     * These request codes are handled here; any other result is forwarded to mMenuHandler.
     */
    private static final int REQUEST_REPLACE = 702;
    private static final int REQUEST_CROP = 703;
    /**
     * EditMenuFragment 的菜单(MENU_EDIT...MENU_PARTICLE)对应的编辑模式
     */
    private static final int[] LEVEL_MODES = {0, 1, 4, 3, 5, 6, 7, 8, 2, 9, 12, 3, 16};

    private VirtualVideoView mVirtualVideoView;
    private VirtualVideo mVirtualVideo;
    private FrameLayout mContainer;
    private DataGroupView mDataGroupView;
    private EditDataHandler mEditDataHandler;
    private EditMenuHandler mMenuHandler;
    private EditDragHandler mDragHandler;
    private LoadingDialog mLoadingDialog;
    /**
     * Playback order of the main track; indexes into it are the scene indexes used throughout, and
     * getSceneList/getScene hand out this same list rather than a copy.
     */
    private final ArrayList<Scene> mSceneList = new ArrayList<>();
    /**
     * Notified in ms on every preview position update; registration ignores duplicates.
     */
    private final List<PreviewPositionListener> mPositionListeners = new ArrayList<>();
    /**
     * Picture-in-picture item picked through onSelectData; getCurrentCollage drops it once it is
     * no longer in the collage list.
     */
    private CollageInfo mCurrentCollage;
    /**
     * 定格面板预览中(未确定)的定格
     */
    private EffectInfo mFreeze;
    /**
     * False from every loadVideo until the player reports prepared; isBind exposes it.
     */
    private boolean mBind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 引擎未初始化时不加载界面(预览视图需要引擎)
        if (!AlvaZa.isInitialized()) {
            finish();
            return;
        }
        // The undo and redo buttons are handed to EditDataHandler, which controls them.
        setContentView(R.layout.activity_video_edit);
        mEditDataHandler = new EditDataHandler(this, $(R.id.btn_undo), $(R.id.btn_reduction));
        // -1 means no draft id, so the media path list decides what to edit.
        int id = getIntent().getIntExtra(EXTRA_SHORT_ID, -1);
        // 编辑保存到打开的草稿，新的编辑保存为新草稿
        DraftManager.getInstance().setShortInfo(null);
        // The draft becomes DraftManager's current record, so saves update it instead of making a
        // new draft.
        if (id != -1) {
            // 草稿：场景和编辑数据都从草稿恢复
            ShortVideoInfoImp info = DraftData.getInstance().queryOne(id);
            if (info == null) {
                finish();
                return;
            }
            mEditDataHandler.setShortVideoInfo(info);
            DraftManager.getInstance().setShortInfo(info);
            // Draft data is restored before reading the scene list from it.
            info.restoreData(this);
            mSceneList.addAll(info.getSceneList());
        } else {
            ArrayList<String> list = getIntent().getStringArrayListExtra(EXTRA_MEDIA);
            if (list == null) {
                // 没有媒体(SdkEntry.selectMediaNew)：先选择媒体，选好后再进入编辑
                SelectMediaActivity.appendMedia(this, true, 0, 0, REQUEST_ADD);
                // init is deferred: onActivityResult runs it when the picker returns while
                // mVirtualVideo is still null.
                return;
            }
            for (String path : list) {
                // Each path is appended; paths that cannot be loaded are skipped because addScene
                // returns false.
                addScene(path, mSceneList.size());
            }
        }
        init();
    }

    private void init() {
        // An empty track, from all paths failing or from cancelling the first picker, shows a
        // toast and closes.
        if (mSceneList.isEmpty()) {
            onToast(R.string.no_media);
            finish();
            return;
        }
        mVirtualVideoView = $(R.id.vvp_video);
        mContainer = $(R.id.linear_container);
        mDataGroupView = $(R.id.data_group);
        mVirtualVideo = new VirtualVideo();
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // The editing duration is passed to EditDataHandler only once the player has
                // prepared the rebuilt video.
                mBind = true;
                mEditDataHandler.setEditingVideoDuration(getDuration());
            }

            @Override
            public void onPlayerCompletion() {
                // Playback loops back to the start.
                mVirtualVideoView.seekTo(0);
            }

            @Override
            public void onGetCurrentPosition(float position) {
                // The position arrives in seconds; listeners get ms. They are called over a copy
                // so a listener may unregister itself during the callback.
                int ms = Utils.s2ms(position);
                for (PreviewPositionListener listener : new ArrayList<>(mPositionListeners)) {
                    listener.onGetPosition(ms);
                }
            }
        });
        $(R.id.btnClose).setOnClickListener(v -> onBackPressed());
        // Export pauses the preview and lets ExportHandler fill its own VirtualVideo through
        // addDataSource, so it uses exactly the scenes and editing data shown in the preview.
        $(R.id.btnExport).setOnClickListener(v -> {
            onVideoPause();
            // 导出完成后 edit_result 返回给调用方
            new ExportHandler(this, this::addDataSource).onExport(true,
                    new ExportInfo().getVideoConfig(mEditDataHandler.getAsp(), mEditDataHandler.getBgColor()), false);
        });
        // 字幕、贴纸的拖动框
        mDragHandler = new EditDragHandler(this, null, false);
        // The drag frame for text and stickers; its onDelete saves the frame state, marks the data
        // changed and rebuilds the preview.
        mDragHandler.setDragView($(R.id.drag_word), $(R.id.dbl_view));
        mDragHandler.setFrameListener(new EditDragHandler.OnEditFrameListener() {
            @Override
            public void onDelete() {
                // The drag state is saved before onChange and onRefresh, so the rebuilt preview no
                // longer includes the deleted item.
                mDragHandler.onSave();
                mEditDataHandler.onChange(true);
                onRefresh(true);
            }

            @Override
            public void onEdit(boolean isWeb) {
                mMenuHandler.onEditText(false);
            }

            @Override
            public void onKeyframe(boolean show) {

            }

            @Override
            public void onClickPosition(float x, float y) {
                onVideoPause();
            }

            @Override
            public void onFreshData() {
                freshDataGroup();
            }
        });
        // The menu handler works on the same EditDataHandler and calls back into this activity
        // through the three listener roles.
        mMenuHandler = new EditMenuHandler(this, getWindow().getDecorView(), mEditDataHandler,
                getSupportFragmentManager(), this, this, this);
        // 菜单打开在第一级：按钮切换到那一级的编辑模式并打开 EditMenuFragment 的那一级(第二级)
        ViewGroup level = $(R.id.ll_level);
        // Each first-level button's tag must be its menu index as a numeric string; LEVEL_MODES
        // maps it to an edit mode, e.g. tag "2" sets mode 4, before the second level of that menu
        // opens.
        for (int i = 0; i < level.getChildCount(); i++) {
            int menu = Integer.parseInt((String) level.getChildAt(i).getTag());
            level.getChildAt(i).setOnClickListener(v -> {
                mEditDataHandler.setEditMode(LEVEL_MODES[menu]);
                freshDataGroup();
                level.setVisibility(View.GONE);
                mMenuHandler.loadMenu(true);
                mMenuHandler.onLevelMenu(menu, 2);
            });
        }
        loadVideo();
        DraftManager.getInstance().setListener(this);
        AnalyzerManager.getInstance().init(this);
    }

    /**
     * 新建一个场景(一个媒体)插入到index
     */
    private boolean addScene(String path, int index) {
        // The MediaObject constructor throws InvalidArgumentException for paths it cannot use;
        // then false is returned and the list is left unchanged.
        try {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(new MediaObject(this, path));
            mSceneList.add(index, scene);
            return true;
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void addDataSource(VirtualVideo vv) {
        // The same Scene objects go into whichever VirtualVideo is passed, and
        // DataManager.loadPreview then adds the editing data.
        for (Scene scene : mSceneList) {
            vv.addScene(scene);
        }
        DataManager.loadPreview(vv, mEditDataHandler, 0, false);
    }

    private void loadVideo() {
        // Both the view and the video are reset before being rebuilt from the current scenes and
        // data.
        mBind = false;
        mVirtualVideoView.reset();
        mVirtualVideo.reset();
        mVirtualVideoView.setBackgroundColor(Color.BLACK);
        // 比例在编辑数据中，导出、草稿用同一个
        if (mEditDataHandler.getAsp() != 0) {
            // A zero ratio leaves the view's current aspect ratio unchanged.
            mVirtualVideoView.setPreviewAspectRatio(mEditDataHandler.getAsp());
        }
        addDataSource(mVirtualVideo);
        // A build failure is only logged; the preview then stays empty.
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private MediaObject getCurrentMedia() {
        Scene scene = getCurrentScene();
        // Returns the first media of the scene under the playhead, or null when there is no scene
        // or it holds no media.
        return scene == null || scene.getAllMedia().isEmpty() ? null : scene.getAllMedia().get(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Added and replacement media come back as album_result; a cancelled or empty result gives
        // null.
        if (requestCode == REQUEST_ADD || requestCode == REQUEST_REPLACE) {
            ArrayList<String> list = resultCode == RESULT_OK && data != null
                    ? data.getStringArrayListExtra("album_result") : null;
            // mVirtualVideo is null only before init, i.e. in the picker-first start: picked paths
            // become scenes, and a cancel leaves the list empty so init closes the screen.
            if (mVirtualVideo == null) {
                // 先选择媒体的编辑：取消选择则关闭
                if (list != null) {
                    for (String path : list) {
                        addScene(path, mSceneList.size());
                    }
                }
                init();
                return;
            }
            // Nothing picked leaves the track as it is.
            if (list == null || list.isEmpty()) {
                return;
            }
            // New media is placed relative to the scene under the playhead.
            int index = getCurrentIndex();
            if (requestCode == REQUEST_REPLACE) {
                // Replace inserts the new scene right after the current one, gives it the old
                // transition, then removes the old one so the new scene takes its index; if
                // loading fails the old scene stays.
                if (addScene(list.get(0), index + 1)) {
                    mSceneList.get(index + 1).setTransition(mSceneList.get(index).getTransition());
                    mSceneList.remove(index);
                }
            } else {
                // Each added path goes right after the previous insert, keeping picked order: with
                // current index 1, paths A and B land at 2 and 3.
                for (String path : list) {
                    if (addScene(path, index + 1)) {
                        index++;
                    }
                }
            }
            onRefresh(true);
        } else if (requestCode == REQUEST_CROP) {
            // 裁剪后的场景替换当前场景
            Scene scene = resultCode == RESULT_OK && data != null ? data.getParcelableExtra("intent_extra_scene") : null;
            // The cropped scene takes the current scene's place and keeps its transition, after an
            // undo step is recorded.
            if (scene != null) {
                mEditDataHandler.onSaveMediaStep(getString(R.string.use_menu_crop));
                int index = getCurrentIndex();
                scene.setTransition(mSceneList.get(index).getTransition());
                mSceneList.set(index, scene);
                onRefresh(true);
            }
        } else if (mMenuHandler != null) {
            // Requests started by the menus, including codes 600, 602 and 616 below, are handled
            // by the menu handler.
            mMenuHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // 打开的菜单先处理返回
        if (mMenuHandler != null && mMenuHandler.onBack() != 0) {
            // Any non-zero value from onBack means an open menu consumed the press.
            return;
        }
        // 退出时保存草稿
        DraftManager.getInstance().onSaveDraftAllCompulsory();
        // The draft is saved before leaving, whatever the menus did.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Each part is null-checked because onCreate can finish before init creates them.
        if (mMenuHandler != null) {
            mMenuHandler.release();
        }
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
        }
        DraftManager.getInstance().onExit();
        AnalyzerManager.getInstance().release();
        super.onDestroy();
    }

    /* VideoHandlerListener */

    @Override
    public void onSeekTo(int time, boolean sort) {
        // The time is clamped to 0..duration in ms before converting to seconds, e.g. -50 seeks to
        // 0.
        mVirtualVideoView.seekTo(Utils.ms2s(Math.max(0, Math.min(time, getDuration()))));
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

    /**
     * 时长由场景算出(图片场景为SDK给图片的时长)，如CoverActivity
     */
    @Override
    public int getDuration() {
        // Converts the built video's duration from seconds to ms.
        return Utils.s2ms(mVirtualVideo.getDuration());
    }

    @Override
    public void freshDataGroup() {
        mDataGroupView.invalidate();
    }

    /**
     * 选中id对应的数据：按它所在的列表切换编辑模式(5 画中画，4 音频，9 马赛克，7 滤镜，3 贴纸、字幕模板、字幕)，没有时模式不变
     */
    @Override
    public void onSelectData(int id) {
        // -1 means not found; the lists are checked in turn without stopping, so a later match
        // wins the mode, and mCurrentCollage changes only when the id is a collage.
        int mode = -1;
        for (CollageInfo info : mEditDataHandler.getCollageList()) {
            if (info.getId() == id) {
                mCurrentCollage = info;
                mode = 5;
            }
        }
        // Music, sound effects and audio recordings are all searched as one audio list.
        List<SoundInfo> sounds = new ArrayList<>(mEditDataHandler.getMusicInfoList());
        sounds.addAll(mEditDataHandler.getSoundList());
        sounds.addAll(mEditDataHandler.getAudios());
        for (SoundInfo info : sounds) {
            if (info.getId() == id) {
                mode = 4;
            }
        }
        for (MOInfo info : mEditDataHandler.getMaskList()) {
            if (info.getId() == id) {
                mode = 9;
            }
        }
        for (FilterInfo info : mEditDataHandler.getFilterList()) {
            if (info.getId() == id) {
                mode = 7;
            }
        }
        for (StickerInfo info : mEditDataHandler.getStickerInfo()) {
            if (info.getId() == id) {
                mode = 3;
            }
        }
        for (WordTemplateInfo info : mEditDataHandler.getWordTemplateList()) {
            if (info.getId() == id) {
                mode = 3;
            }
        }
        for (WordInfoExt info : mEditDataHandler.getWordNewList()) {
            if (info.getId() == id) {
                mode = 3;
            }
        }
        for (WordInfo info : mEditDataHandler.getWordList()) {
            if (info.getId() == id) {
                mode = 3;
            }
        }
        if (mode != -1) {
            mEditDataHandler.setEditMode(mode);
        }
        freshDataGroup();
    }

    @Override
    public boolean isBind() {
        return mBind;
    }

    @Override
    public void onEffect(EffectInfo effectInfo, String eid, int length) {
        // The effect is appended to the effect list and the preview rebuilt with it.
        mEditDataHandler.getEffectList().add(effectInfo);
        onRefresh(true);
    }

    /**
     * 定格面板：选择时(start)替换预览中的定格，null 为去掉；确定、返回时(非start)结束预览，留下给出的定格
     */
    @Override
    public boolean onFreeze(EffectInfo effectInfo, String name, boolean start) {
        // The previewed freeze is removed first so repeated picks never stack. When start is false
        // the given effect stays but is no longer tracked, so later calls leave it in place.
        mEditDataHandler.getEffectList().remove(mFreeze);
        if (effectInfo != null) {
            mEditDataHandler.getEffectList().add(effectInfo);
        }
        mFreeze = start ? effectInfo : null;
        onRefresh(true);
        return true;
    }

    @Override
    public void onSpeed(boolean start, int[] lengths) {
        onRefresh(true);
    }

    @Override
    public void addMedia(String strAlbum) {
        SelectMediaActivity.appendMedia(this, true, 0, 0, REQUEST_ADD);
    }

    @Override
    public void onTransition(ArrayList<Transition> transitions) {
        // 第i个转场放在第i个场景之后
        for (int i = 0; i < transitions.size() && i < mSceneList.size(); i++) {
            // Extra transitions beyond the scene count are ignored, e.g. 3 transitions for 2
            // scenes set only the first two.
            mSceneList.get(i).setTransition(transitions.get(i));
        }
        onRefresh(true);
    }

    @Override
    public void onOriginalMixFactor() {
        // 总音量(静音为0)由DataManager.loadPreview设为原音音量，片段各自的音量不变
        onRefresh(true);
    }

    @Override
    public void setAsp(float asp) {
        // The ratio is stored in the editing data, which loadVideo and export both read.
        mEditDataHandler.setAsp(asp);
        onRefresh(true);
    }

    @Override
    public void onSure(boolean refresh) {
        // 面板确定、返回：关闭面板，保存拖动框，如CoverActivity
        mMenuHandler.hideFragment();
        // The drag frame's edits are saved whenever a panel closes, even without a refresh.
        mDragHandler.onSave();
        if (refresh) {
            onRefresh(true);
        }
    }

    @Override
    public void onKadian() {
        onRefresh(true);
    }

    @Override
    public void onRefresh(boolean seek) {
        // The position is read before loadVideo resets the player, then restored, so an edit at
        // 7200 ms keeps the playhead at 7200 ms (clamped if the video got shorter).
        int position = getCurrentPosition();
        loadVideo();
        if (seek) {
            onSeekTo(position, false);
        }
        freshDataGroup();
    }

    @Override
    public void onPreview(int box, int asp, int size) {
        onRefresh(true);
    }

    @Override
    public void updateName(int index, String name) {
        freshDataGroup();
    }

    @Override
    public boolean isNoPreview() {
        return false;
    }

    @Override
    public void onEditSelectData(int id) {
        onSelectData(id);
    }

    @Override
    public void onChangeEffectFilter() {
        onRefresh(true);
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
        return mContainer;
    }

    @Override
    public boolean isCanAdd(int currentPosition) {
        // True only for positions inside 0..duration, excluding the end itself.
        return currentPosition >= 0 && currentPosition < getDuration();
    }

    /**
     * 当前场景的开始、结束时间(毫秒)
     */
    @Override
    public int[] getIndexTime() {
        // Start is the sum of earlier scene durations: durations 3 s, 5 s, 2 s with index 1 give
        // [3000, 8000].
        int index = getCurrentIndex();
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += Utils.s2ms(mSceneList.get(i).getDuration());
        }
        // An index past the end gives an empty range at the end.
        return new int[]{start, start + (index < mSceneList.size() ? Utils.s2ms(mSceneList.get(index).getDuration()) : 0)};
    }

    @Override
    public int getSceneNum() {
        return mSceneList.size();
    }

    @Override
    public Scene getCurrentScene() {
        int index = getCurrentIndex();
        // Null when there are no scenes.
        return index < mSceneList.size() ? mSceneList.get(index) : null;
    }

    @Override
    public int getCurrentIndex() {
        // Picks the last scene that starts at or before the position, so a boundary belongs to the
        // next scene: with 3 s and 5 s scenes, 3000 ms gives index 1. Past the end gives the last
        // scene, and an empty list gives 0.
        int position = getCurrentPosition();
        int index = 0;
        int start = 0;
        for (int i = 0; i < mSceneList.size(); i++) {
            if (start <= position) {
                index = i;
            }
            start += Utils.s2ms(mSceneList.get(i).getDuration());
        }
        return index;
    }

    @Override
    public List<Scene> getSceneList() {
        return mSceneList;
    }

    @Override
    public void registerPositionListener(PreviewPositionListener positionListener) {
        // Registering the same listener twice keeps one entry.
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
        return mEditDataHandler.getCollageList();
    }

    @Override
    public EditDataHandler getParamHandler() {
        return mEditDataHandler;
    }

    /* EditMenuHandler.OnMenuHandleListener */

    /**
     * 当前编辑模式下、当前位置上的数据：5 画中画，4 音频，9 马赛克，7 滤镜，6 特效，3 贴纸(或字幕模板、字幕)
     */
    @Override
    public Object getCurrent() {
        // Returns the first item whose [start, end) contains the playhead in the current mode's
        // list. In mode 3, stickers are checked before text templates, new text and old text, so
        // that order decides overlaps.
        int position = getCurrentPosition();
        switch (mEditDataHandler.getEditMode()) {
            case 5:
                return getCurrentCollage();
            case 4:
                List<SoundInfo> sounds = new ArrayList<>(mEditDataHandler.getMusicInfoList());
                sounds.addAll(mEditDataHandler.getSoundList());
                sounds.addAll(mEditDataHandler.getAudios());
                for (SoundInfo info : sounds) {
                    if (info.getStart() <= position && position < info.getEnd()) {
                        return info;
                    }
                }
                return null;
            case 9:
                for (MOInfo info : mEditDataHandler.getMaskList()) {
                    if (info.getStart() <= position && position < info.getEnd()) {
                        return info;
                    }
                }
                return null;
            case 7:
                for (FilterInfo info : mEditDataHandler.getFilterList()) {
                    if (info.getStartTime() <= position && position < info.getEndTime()) {
                        return info;
                    }
                }
                return null;
            case 6:
                for (EffectInfo info : mEditDataHandler.getEffectList()) {
                    // Effect times are in seconds, so they are converted to ms for the comparison.
                    if (Utils.s2ms(info.getStartTime()) <= position && position < Utils.s2ms(info.getEndTime())) {
                        return info;
                    }
                }
                return null;
            case 3:
                for (StickerInfo info : mEditDataHandler.getStickerInfo()) {
                    if (info.getStart() <= position && position < info.getEnd()) {
                        return info;
                    }
                }
                for (WordTemplateInfo info : mEditDataHandler.getWordTemplateList()) {
                    if (info.getStart() <= position && position < info.getEnd()) {
                        return info;
                    }
                }
                for (WordInfoExt info : mEditDataHandler.getWordNewList()) {
                    if (info.getStart() <= position && position < info.getEnd()) {
                        return info;
                    }
                }
                for (WordInfo info : mEditDataHandler.getWordList()) {
                    if (info.getStart() <= position && position < info.getEnd()) {
                        return info;
                    }
                }
                return null;
            default:
                return null;
        }
    }

    @Override
    public CollageInfo getCurrentCollage() {
        // 没有选中的画中画时取当前位置上的画中画
        if (mCurrentCollage == null || !mEditDataHandler.getCollageList().contains(mCurrentCollage)) {
            // A selection that was deleted from the list is dropped before falling back to the
            // item under the playhead.
            mCurrentCollage = null;
            int position = getCurrentPosition();
            for (CollageInfo info : mEditDataHandler.getCollageList()) {
                if (info.getStart() <= position && position < info.getEnd()) {
                    mCurrentCollage = info;
                    break;
                }
            }
        }
        return mCurrentCollage;
    }

    @Override
    public void onReset() {
        // Clears the selection and returns to mode 0.
        mCurrentCollage = null;
        mEditDataHandler.setEditMode(0);
        freshDataGroup();
    }

    /**
     * 主轨的面板(变速、美颜、蒙版...)打开前：切换到编辑当前场景(模式1)
     */
    @Override
    public void onEditMode() {
        // Mode 1 is the main-track scene mode the data view highlights.
        mEditDataHandler.setEditMode(1);
        freshDataGroup();
    }

    @Override
    public void hideDrag() {
        $(R.id.drag_pip).setVisibility(View.GONE);
    }

    @Override
    public boolean isCanAdd() {
        return isCanAdd(getCurrentPosition());
    }

    @Override
    public void onMute() {
        // Flips the mute flag, then rebuilds through onOriginalMixFactor.
        mEditDataHandler.setMute(!mEditDataHandler.isMute());
        onOriginalMixFactor();
    }

    @Override
    public void onDelete() {
        // 至少保留一个场景
        if (mSceneList.size() > 1) {
            // The undo step is recorded before the scene is removed.
            mEditDataHandler.onSaveMediaStep(getString(R.string.del));
            mSceneList.remove(getCurrentIndex());
            onRefresh(true);
        }
    }

    @Override
    public void onMirror(boolean isH) {
        MediaObject media = getCurrentMedia();
        if (media != null) {
            FlipType flip = media.getFlipType();
            // The flip is split into horizontal and vertical flags, one is toggled, and they are
            // recombined: HORIZONTAL with isH false becomes VERTICAL_HORIZONTAL.
            boolean h = flip == FlipType.FLIP_TYPE_HORIZONTAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
            boolean v = flip == FlipType.FLIP_TYPE_VERTICAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
            if (isH) {
                h = !h;
            } else {
                v = !v;
            }
            media.setFlipType(h && v ? FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL : (h ? FlipType.FLIP_TYPE_HORIZONTAL
                    : (v ? FlipType.FLIP_TYPE_VERTICAL : FlipType.FLIP_TYPE_NONE)));
            onRefresh(true);
        }
    }

    @Override
    public void onRotate() {
        MediaObject media = getCurrentMedia();
        if (media != null) {
            // Rotation steps 0 → 90 → 180 → 270 → 0.
            media.setShowAngle((media.getShowAngle() + 90) % 360);
            onRefresh(true);
        }
    }

    @Override
    public void onCrop() {
        MediaObject media = getCurrentMedia();
        if (media != null) {
            onVideoPause();
            Scene scene = VirtualVideo.createScene();
            // The crop screen gets a copy, so the current media is unchanged unless the
            // REQUEST_CROP result replaces the scene.
            scene.addMedia(media.copy());
            CropRotateMirrorActivity.onCropEdit(this, scene, false, REQUEST_CROP);
        }
    }

    @Override
    public void onPIPCrop(Scene scene, boolean isLock, int code) {
        onVideoPause();
        CropRotateMirrorActivity.onCropEdit(this, scene, isLock, code);
    }

    @Override
    public void onReplace() {
        // The replacement comes back as REQUEST_REPLACE and takes the current scene's place.
        SelectMediaActivity.replaceMedia(this, 0, true, REQUEST_REPLACE);
    }

    @Override
    public void onSplit() {
        // 在当前位置把当前场景的媒体分成两段
        int index = getCurrentIndex();
        // The split point is measured in source time, because media trim values are positions in
        // the file.
        MediaObject media = getCurrentMedia();
        if (media == null) {
            return;
        }
        // With trim 2–10 s, a scene starting at 4000 ms and the playhead at 7000 ms, offset is 3 s
        // and split is 5 s, giving parts 2–5 s and 5–10 s.
        float offset = Utils.ms2s(getCurrentPosition() - getIndexTime()[0]);
        float split = media.getTrimStart() + offset;
        // No split at the very start of the scene or at or after its trim end.
        if (offset <= 0 || split >= media.getTrimEnd()) {
            return;
        }
        MediaObject second = media.copy();
        // The end is saved before the first part is shortened.
        float end = media.getTrimEnd();
        media.setTimeRange(media.getTrimStart(), split);
        second.setTimeRange(split, end);
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(second);
        mSceneList.add(index + 1, scene);
        onRefresh(true);
    }

    @Override
    public float getNextDuration() {
        int index = getCurrentIndex() + 1;
        // Seconds, not ms; 0 when the current scene is the last.
        return index < mSceneList.size() ? mSceneList.get(index).getDuration() : 0;
    }

    @Override
    public void onSwitch(boolean isScene) {
        // true selects scene mode 1, false picture-in-picture mode 5.
        mEditDataHandler.setEditMode(isScene ? 1 : 5);
        freshDataGroup();
    }

    @Override
    public void onCopy() {
        MediaObject media = getCurrentMedia();
        if (media != null) {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(media.copy());
            // The duplicate is a copy inserted right after the current scene.
            mSceneList.add(getCurrentIndex() + 1, scene);
            onRefresh(true);
        }
    }

    /**
     * 倒放：当前视频场景的媒体由ReverseHandler倒放(先选声音)，倒放的片段放在它的位置，如TemplateUseActivity
     */
    @Override
    public void onUpsideDown() {
        MediaObject media = getCurrentMedia();
        if (media == null) {
            return;
        }
        onVideoPause();
        // The index is captured now, because the reversed media arrives later and must replace
        // this scene.
        int index = getCurrentIndex();
        ReverseHandler.showReverseDialog(this, new ReverseHandler.IReverseDialogCallback() {
            @Override
            public void onAudioType(int type) {
                new ReverseHandler(VideoEditActivity.this).reverseMedia(media, type, new ReverseHandler.IReverseFailedCallback() {
                    @Override
                    public void onResult(MediaObject mediaObject) {
                        // The reversed media's display rect is computed from the original media.
                        ReverseHandler.computeShowRect(mediaObject, media);
                        mEditDataHandler.onSaveMediaStep(getString(R.string.edit_menu_upside_down));
                        Scene scene = VirtualVideo.createScene();
                        scene.addMedia(mediaObject);
                        // The reversed media replaces the scene at the same index and keeps its
                        // transition.
                        scene.setTransition(mSceneList.get(index).getTransition());
                        mSceneList.set(index, scene);
                        onRefresh(true);
                    }

                    @Override
                    public void onFailed() {
                        onToast(R.string.loading_error);
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onThreeToTwo() {
        freshDataGroup();
    }

    @Override
    public void onFourToThree() {
        freshDataGroup();
    }

    @Override
    public void onBack() {
        // 取消第二级回到第一级
        $(R.id.ll_level).setVisibility(View.VISIBLE);
        mCurrentCollage = null;
        freshDataGroup();
    }

    @Override
    public DataGroupView getDataView() {
        return mDataGroupView;
    }

    @Override
    public void changeFragment() {
        onVideoPause();
    }

    @Override
    public void onProportionChanged(float proportion) {
        setAsp(proportion);
    }

    @Override
    public EditDragHandler getDragHandle() {
        return mDragHandler;
    }

    @Override
    public void onRole() {
        onVideoPause();
    }

    @Override
    public void onSegmentPerson() {
        MediaObject media = getCurrentMedia();
        if (media != null) {
            // The undo step is saved before the segmentation call and the draft right after it.
            mEditDataHandler.onSaveStep(getString(R.string.edit_menu_segment_person), 1);
            AnalyzerManager.getInstance().keyingSegment(this, media);
            mEditDataHandler.onSaveDraft(1);
        }
    }

    @Override
    public void onSegmentReverse(SegmentReverseCallBack back) {
        MediaObject media = getCurrentMedia();
        if (media != null) {
            mEditDataHandler.onSaveStep(getString(R.string.edit_menu_segment_reverse), 1);
            // The draft is saved and the caller informed only when reversal succeeds.
            SegmentReverseHelper.reverse(media, this, this, success -> {
                if (success) {
                    back.onResult(media);
                    mEditDataHandler.onSaveDraft(1);
                }
            });
        }
    }

    @Override
    public void onMorph() {
        onVideoPause();
    }

    @Override
    public void audioSeparate() {
        // 当前视频的声音分离为配乐(同一时间段)，视频静音
        MediaObject media = getCurrentMedia();
        // Only video media has sound to separate.
        if (media == null || media.getMediaType() != MediaType.MEDIA_VIDEO_TYPE) {
            return;
        }
        mEditDataHandler.onSaveStep(getString(R.string.edit_menu_audio_separate), 1);
        // The music keeps the media's trim in ms and is placed on the timeline over the scene's
        // span, starting at the scene start from getIndexTime; then the video's own audio is
        // muted.
        int start = getIndexTime()[0];
        SoundInfo info = new SoundInfo();
        info.setPath(media.getMediaPath());
        info.setTrimTime(Utils.s2ms(media.getTrimStart()), Utils.s2ms(media.getTrimEnd()));
        info.setLineTime(start, start + Utils.s2ms(getCurrentScene().getDuration()));
        mEditDataHandler.addMusic(info, true);
        media.setAudioMute(true);
        onRefresh(true);
    }

    @Override
    public void onKeyframe(boolean isCanKeyframe) {
        freshDataGroup();
    }

    /* DraftManager.OnDraftListener */

    @Override
    public EditDataHandler getHandler() {
        return mEditDataHandler;
    }

    @Override
    public List<Scene> getScene() {
        return mSceneList;
    }

    @Override
    public int getWidth() {
        // Draft saving reads the preview container's size.
        return mContainer.getWidth();
    }

    @Override
    public int getHeight() {
        return mContainer.getHeight();
    }

    @Override
    public void onEnd() {
        // 草稿在后台保存，界面不变
    }

    /* OnCollaageListener */

    @Override
    public void onAddWatermark() {
        // These request codes are not handled above, so their results go to
        // mMenuHandler.onActivityResult.
        SelectMediaActivity.appendMedia(this, true, 2, 1, 600);
    }

    @Override
    public void onCanvasStyle() {
        SelectMediaActivity.appendMedia(this, true, 2, 1, 602);
    }

    @Override
    public void onExtractMusic() {
        SelectMediaActivity.appendMedia(this, true, 1, 1, 616);
    }

    @Override
    public void setPipAlbumVisibility() {
        $(R.id.ll_gallery).setVisibility(View.GONE);
    }

    /* ILoading */

    @Override
    public void showLoading(String msg) {
        // One dialog is created lazily and reused; it is shown only if hidden, and every call
        // updates its text.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false).create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setProgress(msg);
    }

    @Override
    public void hideLoading() {
        // Hiding before any show does nothing.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
