/*
 * Plays back a list of media items in a GL view by driving an EnhanceVideoEditor that is built
 * only when playback is first requested. Items are collected with addDataSource before
 * preparation. A start, pause or seekTo made while unprepared calls prepareEditor and records the
 * request as pending. prepareEditor tears down any previous editor, loads the sorted items plus
 * the extra audio and prepares asynchronously, and onPrepared then replays the recorded seek,
 * start or pause. Editor callbacks go to the PlaybackListener and info listener, and surface
 * callbacks attach or detach the renderer from the editor.
 */
package com.alvaza.internal.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.CustomFilter;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.internal.view.GL2ViewBase;

import java.util.ArrayList;

public class EnhancePlaybackView extends GL2ViewBase implements EditorCallback {

    public static final int INFO_WHAT_PLAYBACK_PREPARING = 2;
    /**
     * 首帧
     */
    public static final int INFO_WHAT_PLAYBACK_FIRST_FRAME = 4;
    /**
     * Renderer info code 1 reaches the info listener as this value and code 2 as
     * INFO_WHAT_PLAYBACK_FIRST_FRAME; see initRenderer.
     */
    public static final int INFO_WHAT_PLAYBACK_FPS = 3;
    protected PlaybackListener m_listener;
    /**
     * Last size reported by the editor; both stay 0 until the first size callback.
     */
    protected int m_nVideoWidth, m_nVideoHeight;
    /**
     * Set by the error listener or by preparing an empty list, and cleared by resetInternal; while
     * set, completion skips the final position report.
     */
    protected boolean m_bGotError;
    private EnhanceVideoEditor editor;
    /**
     * prepared is true from onPrepared until the editor is reset; preparing blocks a second
     * prepareEditor while an asynchronous prepare is running; resetting blocks prepareEditor
     * during teardown.
     */
    private boolean prepared;
    private boolean preparing;
    private boolean resetting;
    private boolean autoRepeat;
    /**
     * Requests made before preparation, replayed and cleared in onPrepared.
     */
    private boolean startPending;
    private boolean pausePending;
    /**
     * A pendingSeekPosition of -1 means no seek is waiting; pendingSeekTime holds the second
     * seekTo argument for that seek.
     */
    private int pendingSeekPosition = -1, pendingSeekTime = 0;
    /**
     * Second argument of the last seekTo sent to the editor, reused when the surface is recreated.
     */
    private int lastSeekExtra;
    /**
     * Null until the first addDataSource and again after reset; once the view is prepared it only
     * changes through updateSource or addAudioSource.
     */
    private EnhanceVideoEditor.MediaList sources;
    /**
     * Added after the visual sources on every prepareEditor and emptied by reset or by a
     * rebuilding addAudioSource.
     */
    private ArrayList<AudioObject> extraAudioSources;
    private float fixedAspectRatio = 0.0f;
    /**
     * 最大宽高
     */
    private int maximumWH = 720;
    /**
     * Passed to prepareAsyncInternal; the default is 800 * 512 = 409600.
     */
    private int swDecoderSize = 800 * 512;
    private boolean useAudioManagerConfig;
    private boolean calcSquare = true;
    /**
     * 0 means use defaultFrameRate; see getPreviewFrameRate.
     */
    private int previewFrameRate = 0;
    private int progressDelayMs = 16;
    private AudioManager audioManager;
    private boolean requestAudioFocus;
    private int audioNsLevel;
    private final EnhanceVideoEditor.OnPreparedListener preparedListener = new EnhanceVideoEditor.OnPreparedListener() {

        @Override
        public void onPrepared(EnhanceVideoEditor ve) {
            EnhancePlaybackView.this.onPrepared(ve);
        }
    };
    /**
     * Reports the position and reposts itself every progressDelayMs only while a listener is set
     * and the editor is playing, so the chain ends on its own once playback stops.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (m_listener != null) {
                m_listener.onGetCurrentPosition(EnhancePlaybackView.this, getCurrentPosition());
                if (isPlaying()) {
                    postDelayed(this, progressDelayMs);
                }
            }
        }
    };
    /**
     * Keeps the renderer's aspect ratio in step with the decoded size, for example 1280 x 720
     * gives 1280 / 720 ≈ 1.78.
     */
    private final EnhanceVideoEditor.OnVideoSizeChangedListener videoSizeListener = new EnhanceVideoEditor.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(EnhanceVideoEditor ve, int width, int height) {
            m_nVideoWidth = width;
            m_nVideoHeight = height;
            if (renderer != null) {
                renderer.setAspectRatio((float) (m_nVideoWidth) / (float) m_nVideoHeight);
            }
        }
    };
    private SurfaceRenderer renderer;
    private final EnhanceVideoEditor.OnCompletionListener completionListener = new EnhanceVideoEditor.OnCompletionListener() {
        public void onCompletion(EnhanceVideoEditor ve) {
            EnhancePlaybackView.this.onCompletion(ve);
        }
    };
    /**
     * Clears preparing so a later request can prepare again, and stops position reports; the
     * result is the listener's answer, or false when no listener is set.
     */
    private final EnhanceVideoEditor.OnErrorListener errorListener = new EnhanceVideoEditor.OnErrorListener() {
        @Override
        public boolean onError(EnhanceVideoEditor ve, int what, int extra) {
            preparing = false;
            m_bGotError = true;
            removeCallbacks(progressRunnable);
            return m_listener != null ? m_listener.onPlayerError(EnhancePlaybackView.this, what, extra) : false;
        }
    };
    private EnhanceVideoEditor.OnInfoListener infoListener;
    /**
     * Transient or complete loss of focus pauses playback, and complete loss also gives focus up;
     * regaining focus resumes through start.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (isPlaying()) {
                    pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                start();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (isPlaying()) {
                    pause();
                }
                abandonAudioFocus();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (isPlaying()) {
                    pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_NONE) {
                if (isPlaying()) {
                    pause();
                }
            }
        }
    };

    /**
     * Gets the AudioManager by class on Marshmallow and later, and by service name on older
     * releases.
     */
    @SuppressLint("NewApi")
    public EnhancePlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extraAudioSources = new ArrayList<AudioObject>();
        if (EditorUtils.hasMarshmallow()) {
            audioManager = context.getSystemService(AudioManager.class);
        } else {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Only gives focus up when requesting focus is enabled, matching tryRequestAudioFocus.
     */
    private void abandonAudioFocus() {
        if (requestAudioFocus) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 播放使用的音频流类型
     */
    public static int getAudioStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    /**
     * 30 fps on KitKat and later, 20 fps on older releases.
     */
    static int defaultFrameRate() {
        return EditorUtils.hasKITKAT() ? 30 : 20;
    }

    /**
     * The volume-key stream is changed only when the view's context is an Activity; otherwise
     * nothing happens.
     */
    private void setVolumeStream(int streamType) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setVolumeControlStream(streamType);
        }
    }

    /**
     * When prepared, it optionally takes audio focus, keeps the screen on, restarts position
     * reports and routes volume keys to music, then starts the editor if it is not already
     * playing. When unprepared, it marks the start as pending and prepares; onPrepared then calls
     * start again. Any exception is printed and swallowed.
     */
    private void startInternal(boolean no_audio_focus) {
        try {
            if (prepared && editor != null) {
                if (!no_audio_focus) {
                    tryRequestAudioFocus();
                    setKeepScreenOn(true);
                    // Removing first keeps a single chain of position reports even if start is
                    // called repeatedly.
                    removeCallbacks(progressRunnable);
                    postDelayed(progressRunnable, progressDelayMs);
                    setVolumeStream(AudioManager.STREAM_MUSIC);
                }
                if (!isPlaying()) {
                    editor.start();
                }
            } else {
                startPending = true;
                prepareEditor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops, resets and releases the editor and drops it. unpreparing decides whether pending
     * start, pause and seek requests are discarded, and unsetListener decides whether listeners
     * are dropped as well. Audio focus is given up and the screen may sleep again.
     */
    private void resetInternal(boolean unsetListener, boolean unpreparing) {
        synchronized (this) {
            resetting = true;
            m_bGotError = false;
            // prepareEditor passes false here so the requests that caused the prepare survive the
            // teardown and are replayed in onPrepared.
            if (unpreparing) {
                pausePending = false;
                startPending = false;
                pendingSeekPosition = -1;
            }
            if (editor != null) {
                if (editor.isPlaying()) {
                    editor.stop();
                }
                editor.reset();
                editor.release();
                editor = null;
                removeCallbacks(progressRunnable);
                prepared = false;
                preparing = false;
            }
            // Only cleanUp passes true; afterwards no position or playback callbacks are
            // delivered.
            if (unsetListener) {
                progressRunnable = null;
                m_listener = null;
                infoListener = null;
            }
            audioNsLevel = 0;
            setKeepScreenOn(false);
            resetting = false;
            abandonAudioFocus();
        }
        System.gc();
    }

    /**
     * Changes the item list of a prepared editor in place; when unprepared it does nothing and
     * returns false. An add that has no parent group is first inserted into sources after
     * afterMedia, and afterMedia is dropped if it belongs to a group. Playback is paused around
     * the editor update and resumed afterwards even if the update throws.
     */
    private synchronized boolean updateSource(VisualM remove, VisualM add, VisualM afterMedia,
                                              boolean rebuild, boolean realAdd) {
        boolean rebuildRet = false, autoAdd = false;
        if (prepared && editor != null) {
            if (add != null && add.getParentGroup() == null) {
                autoAdd = true;
                if (afterMedia != null) {
                    if (afterMedia.getParentGroup() != null) {
                        afterMedia = null;
                    } else {
                        afterMedia.resetSortWeight();
                    }
                }
                sources.add(add, afterMedia, rebuild);
                if (remove == null) {
                    // With no explicit remove, the item the list now returns for add's id becomes
                    // the one to remove.
                    remove = (VisualM) sources.getById(add.getId());
                }
            }
            // A remove with the same id as a non-inserted add means an in-place update, so nothing
            // is removed.
            if (!autoAdd && remove != null && add != null && add.getId() == remove.getId()) {
                remove = null;
            }
            boolean wasPlaying = editor.isPlaying();
            try {
                if (wasPlaying) {
                    editor.pause();
                }
                rebuildRet = editor.updateDataSource(remove, add, afterMedia, rebuild,
                        realAdd);
            } finally {
                // && binds tighter than ||, so the item leaves the list when it is replaced by one
                // with a different id, or when there is no add; for example remove id 3 with add
                // id 5 removes item 3.
                if (remove != null && add != null && remove.getId() != add.getId() || remove != null && add == null) {
                    sources.remove(remove);
                }
                if (wasPlaying) {
                    editor.start();
                }
            }
        }
        return rebuildRet;
    }

    /**
     * Returns true only when requesting focus is enabled and the system grants focus for the music
     * stream.
     */
    private boolean tryRequestAudioFocus() {
        boolean result = false;
        if (requestAudioFocus) {
            int res = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            result = (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }

        return result;
    }

    /**
     * Does nothing while a prepare or reset is running or before any item was added. An empty list
     * is reported as error -275 through the listener, whose answer becomes the result. Otherwise
     * it replaces the editor and starts an asynchronous prepare, returning true. Because preparing
     * stays true until onPrepared, repeated requests in the meantime do not rebuild the editor.
     */
    private synchronized boolean prepareEditor() {
        boolean success = false;
        if (!preparing && !resetting && sources != null) {
            boolean available = sources.size() > 0;
            if (!available) {
                preparing = false;
                m_bGotError = true;
                removeCallbacks(progressRunnable);
                if (m_listener != null) {
                    success = m_listener.onPlayerError(this, -275, 0);
                }
            } else {
                if (infoListener != null) {
                    infoListener.onInfo(null, INFO_WHAT_PLAYBACK_PREPARING, 0, null);
                }
                // Keeps pending requests and listeners; see resetInternal.
                resetInternal(false, false);
                editor = new EnhanceVideoEditor(getContext());
                editor.setOnPreparedListener(preparedListener);
                editor.setOnVideoSizeChangedListener(videoSizeListener);
                editor.setOnCompletionListener(completionListener);
                editor.setOnErrorListener(errorListener);
                editor.setOnInfoListener(infoListener);
                // Sorting before the loop makes the editor receive the items in sorted order.
                EnhanceVideoEditor.sortDataSources(sources); // re-sort here
                for (int i = 0; i < sources.size(); ++i) {
                    editor.addDataSource(sources.get(i));
                }
                for (AudioObject audio : extraAudioSources) {
                    editor.addDataSource(audio);
                }
                // The renderer is null before initRenderer; surfaceCreated attaches it again
                // later.
                editor.setDisplay(renderer);

                editor.setMaximumWH(maximumWH);
                editor.setAudioNsLevel(audioNsLevel);
                int frameRate = getPreviewFrameRate();
                editor.prepareAsyncInternal(autoRepeat, fixedAspectRatio, frameRate, swDecoderSize,
                        useAudioManagerConfig, isCalcSquare());
                preparing = true;
                prepared = false;
                success = true;
            }
        }
        return success;
    }

    private void releaseEditor(boolean unsetListener) {
        resetInternal(unsetListener, true);
    }

    /**
     * A rebuild first removes every AudioObject from the item list and clears the extra audio. The
     * track is always kept for the next prepare, but the result is false while no editor exists.
     */
    @Override
    public synchronized boolean addAudioSource(AudioObject audio, boolean rebuild) {
        if (rebuild) {
            if (sources != null) {
                // Collecting first and removing afterwards avoids changing the list while
                // iterating over it.
                ArrayList<M> removes = new ArrayList<M>();
                for (M i : sources) {
                    if (i instanceof AudioObject) {
                        removes.add(i);
                    }
                }
                for (M i : removes) {
                    sources.remove(i);
                }
            }
            extraAudioSources.clear();
        }
        if (audio != null) {
            extraAudioSources.add(audio);
        }
        return editor != null ? editor.addAudioSource(audio, rebuild) : false;
    }

    /**
     * Accepts items only before preparation and rejects null; the list is created on the first
     * call and the result is the list's add result.
     */
    @Override
    public synchronized boolean addDataSource(M media) {
        return prepared != true && media != null ? sources == null ? (sources = new EnhanceVideoEditor.MediaList())
                .add(media) : sources.add(media) : false;
    }

    /**
     * 添加或更新媒体素材
     *
     * @param add    添加一个数据
     * @param after  在某个数据之后
     * @param update 提交数据到底层
     * @param realAdd 是否真实添加(相对移除而言)
     */
    public boolean addOrUpdateSource(VisualM add, VisualM after, boolean update, boolean realAdd) {
        return updateSource(null, add, after, update, realAdd);
    }

    /**
     * Passes rebuild on as realAdd, with no anchor item and update set to false.
     */
    public boolean addOrUpdateSource(VisualM add, boolean rebuild) {
        return addOrUpdateSource(add, null, false, rebuild);
    }

    /**
     * stop and reset release the editor and clear the items, and the renderer is released. The
     * final releaseEditor then finds no editor and only drops the listeners, the screen flag and
     * audio focus.
     */
    public void cleanUp() {
        stop();
        reset();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        releaseEditor(true);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            cleanUp();
        } finally {
            super.finalize();
        }
    }

    @Override
    public int getAudioNsLevel() {
        // Reads from the editor once prepared, otherwise returns the level stored for the next
        // prepare.
        return prepared && editor != null ? editor.getAudioNsLevel() : audioNsLevel;
    }

    public boolean getAutoRepeat() {
        return autoRepeat;
    }

    public int getCurrentPosition() {
        // 0 while unprepared, so a seek made before preparation is not visible here until
        // onPrepared.
        return prepared && editor != null ? editor.getCurrentPostion() : 0;
    }

    public int getDuration() {
        return editor != null ? editor.getDuration() : 0;
    }

    @Override
    public EnhanceVideoEditor getEditor() {
        return editor;
    }

    public int getGetProgressDelayTime() {
        return progressDelayMs;
    }

    public int getMaximumＷＨ() {
        return maximumWH;
    }

    /**
     * For example the default 0 on KitKat yields 30.
     */
    public int getPreviewFrameRate() {
        return previewFrameRate > 0 ? previewFrameRate : defaultFrameRate();
    }

    public int getSWDecoderSize() {
        return swDecoderSize;
    }

    /**
     * 获取快照
     *
     * @param time   参数为时间戳
     */
    public boolean getSnapshot(int time, Bitmap thumb) {
        return editor != null ? editor.getSnapshot(time, thumb) : false;
    }

    public EnhanceVideoEditor getVideoEditor() {
        return editor;
    }

    @Override
    public int getVideoHeight() {
        return m_nVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        return m_nVideoWidth;
    }

    /**
     * Fails fast unless the editor library is initialized, requests an OpenGL ES 3 context and
     * maps the renderer's info codes 1 and 2 to the public info constants. Other codes are not
     * forwarded.
     */
    @Override
    protected void initRenderer(boolean translucent, int redSize, int greenSize) {
        if (!EnhanceVideoEditor.isInitialized()) {
            throw new IllegalStateException("RDVECore not initialized!");
        }
        setEGLContextClientVersion(3);
        setEGLConfigChooser(translucent, redSize, greenSize);
        renderer = new SurfaceRenderer(this);
        renderer.setOnInfoListener(new SurfaceRenderer.InfoListener() {
            @Override
            public void onInfo(SurfaceRenderer r, int what, int extra, Object userData) {
                if (infoListener != null) {
                    if (what == 1) {
                        infoListener.onInfo(editor, INFO_WHAT_PLAYBACK_FPS, extra, userData);
                    } else if (what == 2) {
                        infoListener.onInfo(editor, INFO_WHAT_PLAYBACK_FIRST_FRAME, extra,
                                userData);
                    }
                }
            }
        });
        setRenderer(renderer);
    }

    public boolean isCalcSquare() {
        return calcSquare;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public boolean isClearFirst() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return editor != null ? editor.isPlaying() : false;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public boolean isReleasePlaybackOnPause() {
        return false;
    }

    public boolean isRequestAudioFocus() {
        return requestAudioFocus;
    }

    /**
     * Reports the duration as the final position unless an error occurred, then stops position
     * reports and returns the volume keys to the default stream.
     */
    protected void onCompletion(EnhanceVideoEditor ve) {
        if (m_listener != null) {
            if (!m_bGotError) {
                m_listener.onGetCurrentPosition(this, getDuration());
            }
            m_listener.onPlayerCompletion(this);
        }
        removeCallbacks(progressRunnable);
        setVolumeStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void onPause() {
    }

    /**
     * A pending seek wins and also cancels a pending pause; with nothing pending it seeks to 0 to
     * show the first frame. A pending start or pause is replayed next, and the listener is told
     * last. For example, seekTo(5000, x) before preparation seeks to 5000 here, and start is then
     * called only if it was requested too.
     */
    protected void onPrepared(EnhanceVideoEditor ve) {
        synchronized (this) {
            prepared = true;
            preparing = false;
            if (pendingSeekPosition >= 0) {
                seekTo(pendingSeekPosition, pendingSeekTime);
                pendingSeekPosition = -1;
                pendingSeekTime = 0;
                pausePending = false;
            } else if (!pausePending && !startPending) {
                seekTo(0, 0);
            }
            if (startPending) {
                startPending = false;
                start();
            }
            if (pausePending) {
                seekTo(0, 0);
                pause();
            }
            if (m_listener != null) {
                m_listener.onPlayerPrepared(this);
            }
        }
    }

    @Override
    public void onResume() {
    }

    /**
     * While unprepared, it prepares and marks the pause as pending, so the view ends up paused at
     * position 0 after onPrepared. Once prepared, it pauses the editor, stops position reports and
     * lets the screen sleep.
     */
    @Override
    public void pause() {
        if (!prepared) {
            prepareEditor();
            pausePending = true;
        } else {
            if (editor != null) {
                editor.pause();
                removeCallbacks(progressRunnable);
                setKeepScreenOn(false);
                pausePending = false;
            }
        }
    }

    /**
     * 刷新当前帧
     */
    public boolean refresh() {
        return prepared && editor != null ? editor.refreshNative() : false;
    }

    @Override
    public int registerCustomFilter(CustomFilter filter) {
        // Returns -4 while the view is not prepared.
        return prepared && editor != null ? editor.registerCustomFilter(filter)
                : -4;
    }

    /**
     * Passes rebuild on as realAdd with update set to false.
     */
    public boolean removePreparedSource(VisualM remove, boolean rebuild) {
        return updateSource(remove, null, null, false, rebuild);
    }

    /**
     * Discards the item list and extra audio and releases the editor together with any pending
     * requests. Listeners are kept, so the view can be filled and played again.
     */
    @Override
    public void reset() {
        if (sources != null) {
            sources.resetSortWeight();
            sources.clear();
            sources = null;
        }
        extraAudioSources.clear();
        removeCallbacks(progressRunnable);
        releaseEditor(false);
    }

    /**
     * While unprepared, the target is stored and replayed by onPrepared; a later call overwrites
     * an earlier one.
     */
    public void seekTo(int msec, int shouldSeekTo) {
        if (!prepared) {
            prepareEditor();
            pendingSeekPosition = msec;
            pendingSeekTime = shouldSeekTo;
        } else {
            if (editor != null) {
                editor.seekTo(msec, shouldSeekTo);
                lastSeekExtra = shouldSeekTo;
            }
        }
    }

    @Override
    public boolean setAudioNsLevel(int level) {
        boolean result = false;
        if (prepared && editor != null) {
            result = editor.setAudioNsLevel(level);
        } else {
            if (level >= 0 && level <= 3) {
                audioNsLevel = level;
                result = true;
            }
        }

        return result;
    }

    /**
     * Stored for the next prepare and also applied at once to a prepared editor.
     */
    public void setAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
        if (prepared) {
            if (editor != null) {
                editor.setAutoRepeat(autoRepeat);
            }
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // void.
    }

    /**
     * Keeps the view itself transparent and lets the renderer draw the color; the color is lost if
     * no renderer exists yet.
     */
    @Override
    public void setBackgroundColor(int color) {

        super.setBackgroundColor(Color.TRANSPARENT);
        if (renderer != null) {
            renderer.setBackgrondColor(color);
        }
    }

    public void setCalcSquare(boolean calc) {
        this.calcSquare = calc;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void setClearFirst(boolean clearFirst) {
        // void.
    }

    /**
     * @deprecated
     */
    @Deprecated
    public boolean setFilterType(int type) {
        return editor != null ? editor.setFilterType(type) : false;
    }

    /**
     * Only read by prepareEditor, so a change takes effect at the next prepare.
     */
    public void setFixedAspectRatio(float ratio) {
        fixedAspectRatio = ratio;
    }

    public EnhancePlaybackView setGetProgressDelayTime(int progressDelayTime) {
        this.progressDelayMs = progressDelayTime;
        return this;
    }

    public void setLayoutMode(int mode) {
        if (renderer != null) {
            renderer.setLayoutMode(mode);
        }
    }

    /**
     * Clamps to the larger screen dimension; on a 1920 x 1080 screen, 4096 becomes 1920 and 720
     * stays 720. The editor receives it only at the next prepare.
     */
    public void setMaximumWH(int wh) {
        maximumWH = Math.min(wh,
                Math.max(Resources.getSystem().getDisplayMetrics().widthPixels,
                        Resources.getSystem().getDisplayMetrics().heightPixels));
        if (renderer != null) {
            renderer.setMaxWH(maximumWH);
        }
    }

    public void setOnInfoListener(EnhanceVideoEditor.OnInfoListener onInfoListener) {
        this.infoListener = onInfoListener;
    }

    public void setOnPlaybackListener(PlaybackListener listener) {
        m_listener = listener;
    }

    /**
     * 预览帧率.
     * <p>
     * default is 20 on 4.3-, 30 on 4.4+.
     *
     * @param previewFrameRate the desired frame rate in frames per second
     */
    public EnhancePlaybackView setPreviewFrameRate(int previewFrameRate) {
        this.previewFrameRate = previewFrameRate;
        return this;
    }

    public EnhancePlaybackView setReleasePlaybackOnPause(boolean releasePlaybackOnPause) {
        // void.
        return this;
    }

    public void setRequestAudioFocus(boolean request) {
        this.requestAudioFocus = request;
    }

    public void setSWDecoderSize(int size) {
        this.swDecoderSize = size;
    }

    public EnhancePlaybackView setUseAudioManagerConfig(boolean useAudioManagerConfig) {
        this.useAudioManagerConfig = useAudioManagerConfig;
        return this;
    }

    @Override
    public void start() {
        startInternal(false);
    }

    /**
     * The editor is stopped only when prepared, but reports, the screen flag and the volume stream
     * are always reset.
     */
    public void stop() {
        if (prepared && editor != null) {
            editor.stop();
        }
        removeCallbacks(progressRunnable);
        setKeepScreenOn(false);
        setVolumeStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (editor != null) {
            editor.setDisplay(renderer);
            // A recreated surface is reattached, then, once prepared, re-seeked to the current
            // position to redraw the frame.
            if (prepared) {
                // Seeking to the current position redraws a frame without resuming playback.
                seekTo(getCurrentPosition(), lastSeekExtra);
            }
        }
    }

    /**
     * The editor is paused and detached before the surface goes away, and playback is not resumed
     * when the surface comes back.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (editor != null) {
            if (editor.isPlaying()) {
                editor.pause();
            }
            editor.setDisplay(null);
        }
        if (renderer != null) {
            renderer.resetSize();
        }
        super.surfaceDestroyed(holder);
    }

    /**
     * Callbacks for prepare, completion, error and periodic position, all given this view.
     */
    public interface PlaybackListener {

        /**
         * playing prepared callback
         */
        public void onPlayerPrepared(EnhancePlaybackView v);

        /**
         * playing complete callback
         */
        public void onPlayerCompletion(EnhancePlaybackView v);

        /**
         * playing error callback
         */
        public boolean onPlayerError(EnhancePlaybackView v, int what, int extra);

        /**
         * get current playing position callback
         */
        public void onGetCurrentPosition(EnhancePlaybackView v, int currentPosition);
    }

}
