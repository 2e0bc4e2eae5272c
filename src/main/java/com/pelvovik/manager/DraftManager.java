/*
 * Holds the draft being edited and saves it. The draft is a single shared ShortVideoInfoImp, and
 * an OnDraftListener supplies the editor state. onSaveDraftAllCompulsory collects that state on
 * the caller's thread. The database write then runs on a one-thread priority executor, and the
 * listener's onEnd callback is posted back to the main looper. onExit clears both the listener and
 * the draft, so the next save starts from a new ShortVideoInfoImp.
 */
package com.pelvovik.manager;

import android.os.Handler;
import android.os.Looper;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.Scene;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.database.DraftData;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 草稿管理：当前编辑的草稿、保存草稿、草稿箱查询
 */
public class DraftManager {

    /**
     * Created lazily by the synchronized getInstance, so one manager and its shared draft state
     * live for the whole process.
     */
    private static DraftManager instance;

    private ShortVideoInfoImp mShortVideoInfoImp;
    private OnDraftListener mListener;
    /**
     * Bound to the main looper, so every Runnable posted here, including the save-complete
     * callback, runs on the UI thread whatever thread posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One core thread and one maximum thread, so queued tasks run one at a time. The
     * PriorityBlockingQueue orders waiting tasks by how RunnablePriority compares rather than by
     * arrival order. Because this queue has no capacity bound, the pool never grows past one
     * thread.
     */
    private final ExecutorService mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>());

    public static synchronized DraftManager getInstance() {
        if (instance == null) {
            instance = new DraftManager();
        }
        return instance;
    }

    private DraftManager() {
    }

    /**
     * 当前编辑的草稿
     */
    public ShortVideoInfoImp getShortVideoInfoImp() {
        return mShortVideoInfoImp;
    }

    /**
     * 设置当前编辑的草稿，null表示保存为新草稿
     */
    public void setShortInfo(ShortVideoInfoImp info) {
        mShortVideoInfoImp = info;
    }

    public void setListener(OnDraftListener listener) {
        mListener = listener;
    }

    /**
     * 后台执行(按优先级)
     */
    public void execute(RunnablePriority runnable) {
        mExecutor.execute(runnable);
    }

    public ArrayList<IShortVideoInfo> getAll() {
        return DraftData.getInstance().getAll();
    }

    public ShortVideoInfoImp queryOne(int id) {
        return DraftData.getInstance().queryOne(id);
    }

    /**
     * @return 新草稿id
     */
    public int insert(ShortVideoInfoImp info) {
        return DraftData.getInstance().insert(info);
    }

    /**
     * @return 草稿id
     */
    public int update(ShortVideoInfoImp info) {
        return DraftData.getInstance().update(info);
    }

    /**
     * 强制保存当前编辑的全部数据为草稿，完成后回调 {@link OnDraftListener#onEnd()}
     */
    public void onSaveDraftAllCompulsory() {
        // The listener is copied into a local first. If onExit clears mListener while the save is
        // still queued, the posted onEnd still reaches the listener that asked for it. With no
        // listener, nothing is saved and no callback fires.
        final OnDraftListener listener = mListener;
        if (listener == null) {
            return;
        }
        if (mShortVideoInfoImp == null) {
            mShortVideoInfoImp = new ShortVideoInfoImp();
        }
        final ShortVideoInfoImp info = mShortVideoInfoImp;
        EditDataHandler handler = listener.getHandler();
        // The scenes go into a new list filled from each scene's copy(). Adding or removing scenes
        // in the editor after this point does not change the list handed to the draft.
        ArrayList<Scene> scenes = new ArrayList<>();
        List<Scene> list = listener.getScene();
        if (list != null) {
            for (Scene scene : list) {
                scenes.add(scene.copy());
            }
        }
        info.setSceneList(scenes);
        info.setPreviewSize(listener.getWidth(), listener.getHeight());
        if (handler != null) {
            info.setWordInfoList(handler.getWordList());
            info.setCollageInfos(handler.getCollageList());
            info.setMusicInfos(handler.getMusicInfoList());
            info.setDuration(Utils.ms2s(handler.getEditingVideoDuration()));
            info.setProportion(handler.getAsp(), handler.getAsp());
            info.setEnding(handler.getEnding() != null);
        }
        // The creation time is passed back unchanged and only the second timestamp is set to now,
        // so re-saving an existing draft keeps its original creation time.
        info.setTime(info.getCreateTime(), System.currentTimeMillis());
        // The database write runs off the calling thread with priority 10. The id that update
        // returns is stored on the same info object, so later saves of this draft carry that id.
        execute(new RunnablePriority(10, () -> {
            info.setId(update(info));
            mHandler.post(listener::onEnd);
        }));
    }

    /**
     * 退出编辑
     */
    public void onExit() {
        // Dropping both references means a later save without setShortInfo creates a fresh
        // ShortVideoInfoImp instead of overwriting the previous draft.
        mListener = null;
        mShortVideoInfoImp = null;
    }

    /**
     * 保存草稿所需的编辑数据
     */
    public interface OnDraftListener {

        EditDataHandler getHandler();

        List<Scene> getScene();

        VirtualVideoView getEditor();

        int getWidth();

        int getHeight();

        /**
         * 保存完成
         */
        void onEnd();
    }
}
