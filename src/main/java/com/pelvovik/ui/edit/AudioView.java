/*
 * Draws an audio track strip for a horizontally scrolling timeline: a coloured band inset by
 * mWidthHalf on each side, holding either the waveforms of every music and audio clip in the
 * EditDataHandler with a music icon and label, or an add icon with a prompt when no music is
 * present. Waveform x positions come from clip times scaled by EditValueUtils' thumb width per
 * item time, so they line up with the timeline. Position callbacks from the listener trigger
 * redraws while visible. Touches split into taps, which call onClick, and drags, which are handed
 * to the scroll view.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

public class AudioView extends View implements PreviewPositionListener {
    private Paint mBgPaint, mTextPaint, mFramePaint;

    private Rect mBgRect = new Rect();
    private OnAudioListener mListener;
    private Bitmap mAddBitmap, mMusicBitmap;
    /**
     * Inset on both sides of the band, so the timeline's start and end can reach the screen
     * centre; on a pad the longer screen side minus the menu width is halved, e.g. (1920 - 400) /
     * 2 = 760.
     */
    private int mWidthHalf;
    /**
     * When true and a listener is set, the no-music prompt follows the scroll position instead of
     * staying at the band's left edge.
     */
    private boolean mIsCenter = true;
    private Rect mTextRect = new Rect();
    /**
     * Subtracted from the scroll offset when the floating prompt is placed.
     */
    private float mOffsetLeft = 0;
    private String mPromptNo;
    private String mPromptAll;

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Context mContext;

    private void init(Context context) {
        mContext = context;
        int mBgColor = ContextCompat.getColor(context, R.color.bg_audio);
        mPromptAll = context.getString(R.string.audio_all);
        mPromptNo = context.getString(R.string.audio_no);
        mAddBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_add_music);
        mMusicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_music_collection);
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {
            if (CoreUtils.getMetrics().widthPixels < CoreUtils.getMetrics().heightPixels) {
                mWidthHalf = (CoreUtils.getMetrics().heightPixels - EditValueUtils.EDIT_MENU_WIDTH) / 2;
            } else {
                mWidthHalf = (CoreUtils.getMetrics().widthPixels - EditValueUtils.EDIT_MENU_WIDTH) / 2;
            }
        } else {
            mWidthHalf = CoreUtils.getMetrics().widthPixels / 2;
        }
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(mBgColor);
        mBgPaint.setStyle(Paint.Style.FILL);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(CoreUtils.dip2px(context, 12));
        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mFramePaint.setColor(ContextCompat.getColor(context, R.color.wave_point));
    }

    public void setParamHandler(EditDataHandler mParamHandler) {
        this.mParamHandler = mParamHandler;
    }

    public void setCenter(boolean center) {
        mIsCenter = center;
    }

    public void setOffsetLeft(float offsetLeft) {
        mOffsetLeft = offsetLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw so the band tracks the current view width.
        mBgRect.set(mWidthHalf, 0, getWidth() - mWidthHalf, getHeight());
        canvas.drawRect(mBgRect, mBgPaint);
        // Without a handler the view shows the add prompt.
        boolean isPresence = mParamHandler != null && mParamHandler.isPresenceMusic();
        if (isPresence) {
            // Music clips are drawn before audio clips, so overlapping audio waveforms paint over
            // music; clips with no wave points are skipped.
            ArrayList<SoundInfo> musicInfoList = mParamHandler.getMusicInfoList();
            if (musicInfoList.size() > 0) {
                for (SoundInfo info : musicInfoList) {
                    ArrayList<Float> wavePoints = info.getWavePoints();
                    if (wavePoints != null && wavePoints.size() > 0) {
                        onDrawGains(canvas, info);
                    }
                }
            }
            ArrayList<SoundInfo> audios = mParamHandler.getAudios();
            if (audios.size() > 0) {
                for (SoundInfo info : audios) {
                    ArrayList<Float> wavePoints = info.getWavePoints();
                    if (wavePoints != null && wavePoints.size() > 0) {
                        onDrawGains(canvas, info);
                    }
                }
            }
            float h = (getHeight() - mMusicBitmap.getHeight()) / 2.0f;
            canvas.drawBitmap(mMusicBitmap, mWidthHalf + 20, h, mTextPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Baseline offset that centres the text vertically: with top -40 and bottom 10, 50 / 2
            // - 10 = 15, so the baseline sits 15 px below the view's middle.
            float fontHeight = (fm.bottom - fm.top) / 2 - fm.bottom;
            float textY = getHeight() / 2.0f + fontHeight;
            canvas.drawText(mPromptAll, mWidthHalf + 40 + mMusicBitmap.getWidth(), textY, mTextPaint);
        } else {
            float h = (getHeight() - mAddBitmap.getHeight()) / 2.0f;
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float fontHeight = (fm.bottom - fm.top) / 2 - fm.bottom;
            float textY = getHeight() / 2.0f + fontHeight;
            // Text starts 40 px plus the icon width into the band and the icon sits 10 px left of
            // the text, e.g. with mWidthHalf 540 and a 48 px icon the text is at 628 and the icon
            // at 570.
            int text_left = mWidthHalf + 40 + mAddBitmap.getWidth();
            if (mIsCenter && mListener != null) {
                mTextPaint.getTextBounds(mPromptNo, 0, mPromptNo.length(), mTextRect);
                // The prompt floats only when icon, text and 50 px of spacing fit in the band; it
                // then moves by the scroll offset and is clamped to end 10 px before the band's
                // right edge.
                if (50 + mAddBitmap.getWidth() + mTextRect.width() < mBgRect.width()) {
                    text_left += mListener.getScroll().getScrollX() - mOffsetLeft;
                    if (text_left + mTextRect.width() > mBgRect.right - 10) {
                        text_left = mBgRect.right - mTextRect.width() - 10;
                    }
                }
            }
            canvas.drawBitmap(mAddBitmap, text_left - 10 - mAddBitmap.getWidth(), h, mTextPaint);
            canvas.drawText(mPromptNo, text_left, textY, mTextPaint);
        }
    }

    private static final int SHRINK = 6;//缩小的宽度

    /**
     * Draws one clip's waveform as a shape mirrored about the middle: the upper path runs at
     * middle minus half of each sample and the lower at middle plus half, both closed back to the
     * middle line and filled together. Samples are read from index trimStart / 50 onwards, one per
     * 50 ms step, and the drawn length leg is the clip's pixel length divided by speed.
     */
    private void onDrawGains(Canvas canvas, SoundInfo info) {
        float mHalf = getHeight() / 2.0f;
        // Times become pixels as time / ms per item * THUMB_WIDTH; left adds mWidthHalf to place
        // the clip inside the band.
        int mStart = (int) (info.getStart() * 1.0f / Utils.s2ms(EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH);
        int leng = (int) (info.getEnd() * 1.0f / Utils.s2ms(EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH);
        int leg = (int) ((leng - mStart) / info.getSpeed());
        int left = (int) (info.getStart() * 1.0f / Utils.s2ms(EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH + mWidthHalf);
        // Pixel width of 50 ms, the x step per sample; e.g. with 1000 ms per item and THUMB_WIDTH
        // 100 each sample advances 5 px.
        float first = EditValueUtils.THUMB_WIDTH * 50.0f / Utils.s2ms(EditValueUtils.ITEM_TIME);
        float lastLeft = left;
        float pointX = lastLeft;
        float y1, y2;
        ArrayList<Float> points1 = info.getWavePoints();
        Path path = new Path();
        Path path2 = new Path();
        path.moveTo(lastLeft + SHRINK, mHalf);
        path2.moveTo(lastLeft + SHRINK, mHalf);
        int size = info.getTrimStart() / 50;
        int a = 0;
        int po = 0;
        int n = 0;
        // every 500 points the path is drawn and restarted
        for (int m = size; m < points1.size(); a++) {
            pointX += first;
            // Samples within SHRINK px of either clip end are not drawn, leaving a gap between
            // neighbouring clips; reaching the right limit steps pointX back one step and stops
            // the loop.
            if (pointX - SHRINK > lastLeft) {
                if (pointX + SHRINK < leg + left) {
                    y1 = mHalf - points1.get(m) / 2.0f;
                    y2 = points1.get(m) / 2.0f + mHalf;
                    path.lineTo(pointX, y1);
                    path2.lineTo(pointX, y2);
                    if (a / 500 > n) {
                        n++;
                        path.lineTo(pointX, mHalf);
                        path2.lineTo(pointX, mHalf);
                        path.addPath(path2);
                        canvas.drawPath(path, mFramePaint);
                        path = new Path();
                        path2 = new Path();
                        // New paths start at the last drawn point so the filled shape continues
                        // without a gap.
                        path.moveTo(pointX, mHalf);
                        path2.moveTo(pointX, mHalf);
                        path.lineTo(pointX, y1);
                        path2.lineTo(pointX, y2);
                    }
                } else {
                    pointX -= first;
                    break;
                }
            }
            // m is recomputed from the start index rather than incremented, so speed 1.5 reads
            // offsets 0, 1, 3, 4 and speed 2 reads every second sample.
            m = size + (int) (info.getSpeed() * ++po);
        }
        // Closes the last open segment down to the middle line; this also runs when no sample was
        // drawn.
        path.lineTo(pointX, mHalf);
        path2.lineTo(pointX, mHalf);
        path.addPath(path2);
        canvas.drawPath(path, mFramePaint);
    }

    @Override
    public void onGetPosition(int position) {
        // Redraws on each playback position only while the view is visible.
        if (getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }

    public void release() {
        if (mListener != null) {
            mListener.unregisterPositionListener(this);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private EditDataHandler mParamHandler;
    private long mTime;
    private float mDownX;
    private float mDownY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener touches are not consumed and go to the parent.
        if (mListener == null) {
            return false;
        }
        int action = ev.getAction();
        if (ev.getPointerCount() == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mTime = System.currentTimeMillis();
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mListener.onDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move becomes a drag once the finger leaves a 10 px box or the press lasts
                    // over 1 s; the scroll view is then told to intercept, and false is returned
                    // without a redraw.
                    if (!(Math.abs(ev.getX() - mDownX) > 10 || Math.abs(ev.getY() - mDownY) > 10 || System.currentTimeMillis() - mTime > 1000)) {
                        break;
                    }
                    mListener.getScroll().setIntercept(true);
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    performClick();
                    // A tap needs under 10 px of travel and under 500 ms, and only taps that
                    // started inside the band call onClick.
                    boolean isClick = (Math.abs(mDownX - ev.getX()) < 10 && Math.abs(mDownY - ev.getY()) < 10 && System.currentTimeMillis() - mTime < 500);
                    if (isClick && mDownX > mWidthHalf && mDownX < getWidth() - mWidthHalf) {
                        mListener.onClick();
                    }
                    break;
            }
            // Each handled single-pointer event except the drag handoff ends in a redraw and
            // returns true; multi-touch returns false.
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Registers this view for position callbacks; release undoes the registration.
     */
    public void setListener(OnAudioListener listener) {
        mListener = listener;
        if (mListener != null) {
            listener.registerPositionListener(this);
        }
    }

    /**
     * Host callbacks: tap and down notifications, position listener registration, and the scroll
     * view whose scrollX places the prompt and which takes over drags.
     */
    public interface OnAudioListener {

        void onClick();

        void onDown();

        void registerPositionListener(PreviewPositionListener listener);

        void unregisterPositionListener(PreviewPositionListener listener);

        ThumbHorizontalScrollView getScroll();
    }
}
