/*
 * A FrameLayout that stacks an EnhancePlaybackView under a centered PreviewFrameLayout holding a
 * caption container, and forwards playback control, sizing and listener calls to the playback
 * view. build() resets the player, clears the collected media list and asks the pending or own
 * VirtualVideo to build into this view; media handed to addMedia waits in dataSources until
 * applyDataSources passes it to the playback view. Player callbacks are wrapped in an adapter. On
 * prepare it sets the overlay's aspect ratio, on each position tick it updates caption visibility,
 * and errors go through handlePlayerError. Times are milliseconds inside the playback view but
 * seconds on this class's public API.
 */
package com.alvaza;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.VisualCustomFilter;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.utils.Log;
import com.alvaza.internal.editor.EnhancePlaybackView;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.VisualM;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class VirtualVideoView extends FrameLayout implements PlayerControl
{
    /**
     * The two seek options are the bounds that seekTo(float, int) clamps any option into, and this
     * sync option is the one seekTo(float) uses.
     */
    public static final int SEEK_OPTION_CLOSEST_SYNC = 0;
    /**
     * 精确寻帧
     */
    public static final int SEEK_OPTION_CLOSEST = 1;
    @Deprecated
    public static int INFO_WHAT_PLAYBACK_PREPARING = 2;
    @Deprecated
    public static int MEDIA_INFO_GET_VIDEO_HIGHTLIGHTS = 201; // 精彩片段

    /**
     * Created in the constructor and never replaced, so every delegating method and the
     * synchronized block in applyDataSources act on this one instance.
     */
    private final EnhancePlaybackView playbackView;
    private PreviewFrameLayout previewFrameLayout;
    private FrameLayout wordLayout;

    private VirtualVideo virtualVideo;
    private int backgroundColor;
    /**
     * Only recorded for getPreviewAspectRatio; the ratio the playback view actually uses is
     * whatever setPreviewAspectRatio or applyPreviewSettings last pushed to it.
     */
    private float previewAspectRatio = 0F;
    /**
     * Zero or less means no size was fixed by the caller, which lets applyPreviewSettings set the
     * maximum and makes getPreviewMaxWH fall back to a screen-based size.
     */
    private int maximumWH = 0;
    /**
     * Filled by addMedia, handed to the playback view by applyDataSources, and cleared by build,
     * reset and cleanUp.
     */
    private List<M> dataSources = new ArrayList<>();
    private VideoViewListener listener;

    private VirtualVideo pendingVideo = null;// 正在播放中的数据

    private AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    private String tag = "VirtualVideoView";

    public VirtualVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        playbackView = new EnhancePlaybackView(context, attrs);
        // Added first so the video surface lies beneath the preview overlay added after it.
        addView(playbackView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        previewFrameLayout = new PreviewFrameLayout(context, null);
        wordLayout = new FrameLayout(context);
        // The overlay is centered with wrap-content height inside this view, while the caption
        // container fills the overlay, so captions are laid out over the area the overlay sizes
        // from the video's aspect ratio.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        previewFrameLayout.addView(wordLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(previewFrameLayout, params);
        // Audio focus handling is on by default; callers can turn it off after construction.
        setRequestAudioFocus(true);
    }

    /**
     * 播放显示区域
     */
    public EnhancePlaybackView getPlaybackView()
    {
        return playbackView;
    }

    /**
     * 字幕容器
     */
    public FrameLayout getWordLayout()
    {
        return wordLayout;
    }

    /**
     * position is in seconds and is compared inclusively with each caption's timeline range, so a
     * caption from 2.0 to 5.0 stays in edit mode at exactly 5.0 and leaves it at 5.01. Children
     * whose tag is not a CaptionObject are removed from the container.
     */
    private void updateCaptionVisibility(float position)
    {
        // 字幕不在当前时间范围内时退出编辑模式,非字幕的子视图被移除
        int size = wordLayout.getChildCount();
        for (int i = 0; i < size; i++)
        {
            View view = wordLayout.getChildAt(i);
            if (view == null)
                continue;
            Object object = view.getTag();
            if (object instanceof CaptionObject)
            {
                CaptionObject captionObject = (CaptionObject) object;
                if (captionObject == null)
                    continue;
                if (!(captionObject.getTimelineStart() <= position && position <= captionObject.getTimelineEnd()))
                {
                    captionObject.quitEditCaptionMode(false);
                }
            } else
            {
                wordLayout.removeView(view);
            }
        }
    }

    public void setZOrderOnTop(boolean onTop)
    {
        playbackView.setZOrderOnTop(onTop);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay)
    {
        playbackView.setZOrderMediaOverlay(isMediaOverlay);
    }

    /**
     * @see #setZOrderMediaOverlay(boolean)
     * @see #setZOrderOnTop(boolean)
     */
    public void setZOrder(boolean onTop, boolean isMediaOverlay)
    {
        setZOrderOnTop(onTop);
        setZOrderMediaOverlay(isMediaOverlay);
    }

    /**
     * 设置播放器在onPause()的时候释放所有资源
     */
    public void setReleasePlaybackOnPause(boolean on)
    {
        playbackView.setReleasePlaybackOnPause(on);
    }

    /**
     * 是否设置了播放器在onPause()的时候释放所有资源.
     */
    public boolean isReleasePlaybackOnPause()
    {
        return playbackView.isReleasePlaybackOnPause();
    }

    /**
     * 自动处理AudioManager的焦点变化。
     */
    public void setRequestAudioFocus(boolean request)
    {
        playbackView.setRequestAudioFocus(request);
    }

    void applyPreviewSettings(int maximumWH, float previewAspectRatio, boolean calcSquare)
    {
        // A size fixed earlier through setPreviewAspectRatio(int, float) wins over the one passed
        // here, but the aspect ratio and the square flag are always applied and replace any
        // earlier ratio.
        if (this.maximumWH <= 0)
            playbackView.setMaximumWH(maximumWH);
        playbackView.setFixedAspectRatio(previewAspectRatio);
        playbackView.setCalcSquare(calcSquare);
    }

    public void refresh()
    {
        playbackView.refresh();
    }

    public VirtualVideo getVirtualVideo()
    {
        // Created lazily, so this never returns null, and reset() also leaves an instance in
        // place.
        if (virtualVideo == null)
            virtualVideo = new VirtualVideo();
        return virtualVideo;
    }

    /**
     * 设置等待播放的VirtualVideo
     */
    void setPendingVideo(VirtualVideo virtualVideo)
    {
        pendingVideo = virtualVideo;
    }

    @Override
    public void build()
    {
        // The player is reset before rebuilding the video it plays (its own one before any was
        // built). A failed build is reported as error -11 with extra 0, and nothing is reported
        // if no listener is set.
        playbackView.reset();
        dataSources.clear();
        try
        {
            (pendingVideo != null ? pendingVideo : getVirtualVideo()).build(this);
        } catch (InvalidStateException e)
        {
            if (listener != null)
                listener.onPlayerError(-11, 0, e.getMessage());
        }
    }

    protected EnhancePlaybackView getEnhancePlaybackView()
    {
        return playbackView;
    }

    protected void addMedia(M media)
    {
        dataSources.add(media);
    }

    protected void applyDataSources()
    {
        // Holds the playback view's monitor so the whole list is added as one block with respect
        // to any other code that synchronizes on the same object.
        synchronized (playbackView)
        {
            for (M media : dataSources)
            {
                playbackView.addDataSource(media);
            }
        }
    }

    protected boolean removeVisualSource(VisualM mediaObject, boolean deleteMedia)
    {
        return playbackView.removePreparedSource(mediaObject, deleteMedia);
    }

    protected boolean addOrUpdateVisualSource(VisualM oldobject, VisualM newobject, boolean deleteOldMedia,
                                              boolean bUpdate)
    {
        return playbackView.addOrUpdateSource(oldobject, newobject, deleteOldMedia, bUpdate);
    }

    protected void addAudioSource(AudioObject object, boolean update)
    {
        playbackView.addAudioSource(object, update);
    }

    /**
     * The current fit mode
     *
     * @see AspectRatioFitMode
     */
    public AspectRatioFitMode getAspectRatioFitMode()
    {
        return aspectRatioFitMode;
    }

    /**
     * Set the desired AspectRatioFitMode for this controller.
     * <p>
     * <b>Note:</b>the default is AspectRatioFitMode.KEEP_ASPECTRATIO
     *
     * @param mode a new AcpectRatioFitMode for this View.
     */
    public void setAspectRatioFitMode(AspectRatioFitMode mode)
    {
        Log.i(tag, "AspectRatioFitMode :" + ((mode == null) ? "null" : mode));
        aspectRatioFitMode = mode;

        // A null mode is stored but matches no branch, so the playback view keeps its previous
        // layout mode.
        if (aspectRatioFitMode == AspectRatioFitMode.IGNORE_ASPECTRATIO)
        {
            playbackView.setLayoutMode(0);
        } else if (aspectRatioFitMode == AspectRatioFitMode.KEEP_ASPECTRATIO)
        {
            playbackView.setLayoutMode(1);
        } else if (aspectRatioFitMode == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING)
        {
            playbackView.setLayoutMode(2);
        }
    }

    /**
     * 预览最大分辨率
     */
    public void setPreviewAspectRatio(float previewAspectRatio)
    {
        // Passing 0 also clears any maximum fixed earlier, so applyPreviewSettings can set the
        // maximum again on a later build.
        setPreviewAspectRatio(0, previewAspectRatio);
    }

    /**
     * 预览最大分辨率,设置预览宽度。预览高度根据设置的比例压缩
     */
    public void setPreviewAspectRatio(int maximumWH, float previewAspectRatio)
    {
        this.maximumWH = maximumWH;
        playbackView.setFixedAspectRatio(previewAspectRatio);
        // The maximum is sent to the playback view only when positive; zero or a negative value
        // just clears the stored field.
        if (this.maximumWH > 0)
            playbackView.setMaximumWH(maximumWH);
        this.previewAspectRatio = previewAspectRatio;
    }

    /**
     * 预览最大分辨率,设置预览宽度。预览高度根据设置的比例压缩
     *
     * @see #setPreviewAspectRatio(int, float)
     */
    public int getPreviewMaxWH()
    {
        if (maximumWH > 0)
            return maximumWH;
        // Without a fixed maximum, a screen at least 960 pixels wide gives 960, and a narrower one
        // gives at most 640. A width of 1080 gives 960, 720 gives 640 and 600 gives 600.
        int previewSize = Math.min(CoreUtils.getMetrics().widthPixels, 960);
        if (previewSize < 960)
            previewSize = Math.min(640, CoreUtils.getMetrics().widthPixels);
        return previewSize;
    }

    /**
     * 预览的宽高比
     *
     * @see #setPreviewAspectRatio(int, float)
     */
    public float getPreviewAspectRatio()
    {
        return previewAspectRatio;
    }

    /**
     * the preview framerate.
     *
     * @param frameRate 0-30
     */
    public void setPreviewFrameRate(int frameRate)
    {
        // Out-of-range rates are clamped rather than rejected, so 45 becomes 30 and -5 becomes 0.
        playbackView.setPreviewFrameRate(Math.min(30, Math.max(0, frameRate)));
    }

    /**
     * 把时刻校正到预览帧上(向下取整到帧的开始)
     *
     * @param timeMs 时刻(毫秒)
     * @return 该时刻所在帧的开始(毫秒)
     */
    public int getCorrectTimeStamp(int timeMs)
    {
        int frameRate = playbackView.getPreviewFrameRate();
        // A rate of zero or less, or a non-positive time, comes back unchanged.
        if (frameRate <= 0 || timeMs <= 0)
            return timeMs;
        // 第几帧，再换回毫秒：30帧时 1010 毫秒在第30帧，校正为 1000
        long frame = (long) timeMs * frameRate / 1000;
        // The multiply runs in long so large millisecond values times the rate cannot overflow
        // int, and both integer divisions round down, which yields the frame's start.
        return (int) (frame * 1000 / frameRate);
    }

    /**
     * Only the listed codes reach the listener as they are. Any other code is reported as -101
     * with the original code moved into extra, for example err -3 with extra 5 becomes (-101, -3).
     * Without a listener the error counts as unhandled and false is returned.
     */
    boolean handlePlayerError(int err, int extra, String extraMessage)
    {
        if (this.listener != null)
        {
            if (err == -2 || err == -4 || err == -9 || err == -7 || err == -10 || err == -11)
                return listener.onPlayerError(err, extra, extraMessage);

            return listener.onPlayerError(-101, err, extraMessage);
        }
        return false;
    }

    @Override
    public void setOnPlaybackListener(VideoViewListener listener)
    {
        // Passing null detaches the adapter from the playback view and returns early.
        if (listener == null)
        {
            playbackView.setOnPlaybackListener(null);
            return;
        }
        this.listener = listener;

        playbackView.setOnPlaybackListener(new EnhancePlaybackView.PlaybackListener()
        {
            @Override
            public void onPlayerPrepared(EnhancePlaybackView view)
            {
                if (aspectRatioFitMode == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING)
                {
                    if (previewFrameLayout != null)
                        previewFrameLayout.setAspectRatio(playbackView.getWidth() / (playbackView.getHeight() + 0F));
                } else
                {
                    if (previewFrameLayout != null)
                        previewFrameLayout.setAspectRatio(playbackView.getVideoWidth() / (playbackView.getVideoHeight() + 0F));
                }
                if (VirtualVideoView.this.listener != null)
                    VirtualVideoView.this.listener.onPlayerPrepared();
            }

            @Override
            public boolean onPlayerError(EnhancePlaybackView view, int what, int extra)
            {
                return handlePlayerError(what, extra, null);
            }

            @Override
            public void onPlayerCompletion(EnhancePlaybackView view)
            {
                // The pending video is told about the playback change before the client listener
                // hears of completion.
                if (pendingVideo != null)
                    pendingVideo.onPlaybackChanged();

                if (VirtualVideoView.this.listener != null)
                    VirtualVideoView.this.listener.onPlayerCompletion();
            }

            @Override
            public void onGetCurrentPosition(EnhancePlaybackView view, int timeMS)
            {
                // The player reports milliseconds, so 1500 becomes 1.5 seconds for both the
                // caption check and the listener.
                float position = timeMS / 1000f;
                // 改变字幕可见性
                updateCaptionVisibility(position);
                if (VirtualVideoView.this.listener != null)
                    VirtualVideoView.this.listener.onGetCurrentPosition(position);
            }
        });
    }

    @Override
    public void setOnInfoListener(final VirtualVideo.OnInfoListener listener)
    {
        if (listener == null)
        {
            playbackView.setOnInfoListener(null);
            return;
        }
        playbackView.setOnInfoListener(new EnhanceVideoEditor.OnInfoListener()
        {
            @Override
            public boolean onInfo(EnhanceVideoEditor videoEditor, int infoType, int arg1, Object extra)
            {
                // The adapter drops the editor argument and passes the listener's return value
                // straight back to the playback view.
                return listener.onInfo(infoType, arg1, extra);
            }
        });
    }

    public void setClearFirst(boolean clearFirst)
    {
        Log.i(tag, "setClearFirst :" + clearFirst);
        playbackView.setClearFirst(clearFirst);
    }

    /**
     * 设置自动播放
     *
     * @param autoRepeat 是否自动重复
     */
    public void setAutoRepeat(boolean autoRepeat)
    {
        Log.i(tag, "setAutoRepeat :" + autoRepeat);
        playbackView.setAutoRepeat(autoRepeat);
    }

    @Deprecated
    public void setFilterType(int type)
    {
    }

    public void setSWDecoderSize(int width)
    {
        playbackView.setSWDecoderSize(width);
    }

    /**
     * 设置降噪等级(预览)
     */
    public boolean setAudioNsLevel(int nsLevel)
    {
        // The level is also stored on this view's VirtualVideo only if one already exists; the
        // result comes from the playback view alone.
        if (virtualVideo != null)
            virtualVideo.setAudioNsLevel(nsLevel);
        return playbackView.setAudioNsLevel(nsLevel);
    }

    /**
     * 获取当前降噪等级
     *
     * @see #setAudioNsLevel(int)
     */
    public int getAudioNsLevel()
    {
        return playbackView.getAudioNsLevel();
    }

    @Override
    public void start()
    {
        Log.i(tag, "start ");
        playbackView.start();
    }

    @Override
    public void pause()
    {
        Log.i(tag, "pause");
        playbackView.pause();
    }

    @Override
    public void stop()
    {
        Log.i(tag, "stop");
        playbackView.stop();
    }

    public int getVideoWidth()
    {
        return playbackView.getVideoWidth();
    }

    public int getVideoHeight()
    {
        return playbackView.getVideoHeight();
    }

    @Override
    public float getDuration()
    {
        // Converts the playback view's milliseconds to seconds, so 12500 becomes 12.5.
        return playbackView.getDuration() / 1000f;
    }

    @Override
    public float getCurrentPosition()
    {
        return playbackView.getCurrentPosition() / 1000f;
    }

    @Override
    public void seekTo(float second)
    {
        seekTo(second, SEEK_OPTION_CLOSEST_SYNC);
    }

    public void seekTo(float second, int seekOption)
    {
        Log.d(tag, String.format(Locale.getDefault(), "seekTo:%.4f", second));
        // Captions are updated before the negative-time check, so even a rejected seek still
        // updates which captions stay in edit mode.
        updateCaptionVisibility(second);
        if (second < 0)
            return;

        // Clamps the option into the two defined values, so 5 becomes SEEK_OPTION_CLOSEST and -3
        // becomes SEEK_OPTION_CLOSEST_SYNC.
        seekOption = Math.max(SEEK_OPTION_CLOSEST_SYNC, Math.min(SEEK_OPTION_CLOSEST, seekOption));

        // The cast truncates toward zero, so 1.2345 seconds seeks to 1234 milliseconds.
        playbackView.seekTo((int) (second * 1000), seekOption);
        if (pendingVideo != null)
            pendingVideo.onPlaybackChanged();
        // The listener is called right after the request is handed to the playback view, not from
        // a player callback.
        if (seekCompleteListener != null)
            seekCompleteListener.onSeekComplete(this);
    }

    @Override
    public boolean isPlaying()
    {
        return playbackView.isPlaying();
    }

    public void cleanUp()
    {
        Log.i(tag, "cleanUp ");
        // The VirtualVideo is released only if it was ever created, so cleanUp does not create one
        // just to release it.
        if (virtualVideo != null)
            getVirtualVideo().release();
        dataSources.clear();
        playbackView.cleanUp();
        // Only the stored field returns to the default here; the playback view's layout mode is
        // not set again by this method.
        aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
        listener = null;
        pendingVideo = null;
    }

    @Override
    public void reset()
    {
        pendingVideo = null;
        playbackView.reset();
        dataSources.clear();
        // getVirtualVideo creates an instance when none exists, so this branch always runs.
        if (getVirtualVideo() != null)
            getVirtualVideo().reset();
    }

    /**
     * 播放器窗口背景色
     */
    @Override
    public void setBackgroundColor(int color)
    {
        backgroundColor = color;
        playbackView.setBackgroundColor(backgroundColor);
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public int registerCustomFilter(VisualCustomFilter customFilter)
    {
        // The playback view registers the filter's internal form, and its result is returned
        // unchanged.
        return this.playbackView.registerCustomFilter(customFilter.getFilterInternl());
    }

    /**
     * 跳转完成回调
     */
    public interface OnSeekCompleteListener
    {
        void onSeekComplete(VirtualVideoView view);
    }

    private OnSeekCompleteListener seekCompleteListener;

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
    {
        seekCompleteListener = listener;
    }

    /**
     * Return values from onPlayerError flow back through handlePlayerError to the playback view.
     * The three-argument form falls back to the two-argument one, which returns false, so a
     * subclass may override either overload.
     */
    public static abstract class VideoViewListener
    {
        public boolean onPlayerError(int arg0, int arg1)
        {
            return false;
        };

        public boolean onPlayerError(int arg0, int arg1, String extraMessage)
        {
            return onPlayerError(arg0, arg1);
        };

        public abstract void onPlayerPrepared();

        public abstract void onPlayerCompletion();

        /**
         * @param time 秒
         */
        public abstract void onGetCurrentPosition(float time);
    }
}
