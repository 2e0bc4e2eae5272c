/*
 * Draws BAR_COUNT white bars that bounce while playing. start posts mTick, which, as long as
 * mPlaying is set, advances mFrame, redraws and reposts itself every FRAME_DELAY milliseconds.
 * stop and cancel both clear mPlaying and remove the pending tick; stop also resets the frame and
 * redraws the resting bars, while cancel leaves whatever was last drawn. Detaching from the window
 * calls cancel, so no tick keeps running after that.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 正在播放的声音图标: 几根跳动的竖条。start 开始跳动，stop 停在最低，cancel 停止并不再刷新
 */
public class VoisePlayingIcon extends View {
    private static final int BAR_COUNT = 4;
    private static final long FRAME_DELAY = 120;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mPlaying = false;
    private int mFrame = 0;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mPlaying) {
                mFrame++;
                invalidate();
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public VoisePlayingIcon(Context context) {
        this(context, null);
    }

    public VoisePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void start() {
        // Without this guard a second start would post a second tick chain and the bars would move
        // twice as fast.
        if (!mPlaying) {
            mPlaying = true;
            post(mTick);
        }
    }

    public void stop() {
        mPlaying = false;
        removeCallbacks(mTick);
        mFrame = 0;
        invalidate();
    }

    public void cancel() {
        mPlaying = false;
        removeCallbacks(mTick);
    }

    /**
     * @param visible 显示或隐藏(GONE)
     */
    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars and the gaps between them share one width: 4 bars and 3 gaps make 7 units, so a 70
        // px view gives 10 px bars starting at x 0, 20, 40 and 60.
        float barWidth = getWidth() / (BAR_COUNT * 2f - 1);
        int height = getHeight();
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar moves through its own phase; a stopped icon shows every bar at a third.
            float level = mPlaying ? 0.3f + 0.7f * (float) Math.abs(Math.sin((mFrame + i * 2) * 0.6)) : 0.33f;
            float left = i * barWidth * 2;
            // level is the fraction of the height filled from the bottom: 0.3 to 1 while playing,
            // 0.33 when stopped.
            canvas.drawRect(left, height * (1 - level), left + barWidth, height, mPaint);
        }
    }
}
