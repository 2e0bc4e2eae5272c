/*
 * Draws a playback time overlay onto a CanvasObject: the elapsed time and, 80 pixels lower, the
 * remaining time, each only if its flag from setIsTime is on. Both values come from mDuration
 * scaled by a progress fraction and are centred horizontally on the width of the elapsed text.
 * mDuration starts at 0, so setDuration must be called before onDraw for the times to move.
 */
package com.pelvovik.demo.musicvideo.handler;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import com.pelvovik.R;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.alvaza.models.CanvasObject;

public class CustomHandler {
    private int mDuration;
    /**
     * Scratch rectangle that getTextBounds fills on every draw; being public, it exposes the last
     * measured text bounds.
     */
    public Rect mRect = new Rect(0, 0, 0, 0);
    public Paint mTextPaint;
    /**
     * Both overlays are on by default until setIsTime changes them.
     */
    private boolean mIsJust = true;
    private boolean mIsCountdown = true;
    private Context mContext;

    public CustomHandler(Context context) {
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        mTextPaint = new TextPaint();
        mTextPaint.setColor(context.getResources().getColor(R.color.white));
        mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        mTextPaint.setAntiAlias(true);
        //mtextPaint的anti-lias锯齿修正
        mTextPaint.setTextSize(30);
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setIsTime(boolean just, boolean countdown) {
        this.mIsJust = just;
        this.mIsCountdown = countdown;
    }

    public void onDraw(CanvasObject canvasObject, float currentProgress) {
        // Progress is a fraction of mDuration, e.g. 10000 ms at 0.25 gives 2500 ms elapsed, and
        // the countdown below shows 10000 − 2500 = 7500 ms.
        String just = getTime((int) (mDuration * currentProgress));
        Log.e("===>", "currentProgress++++>" + currentProgress + "just===>: " + just);
        mTextPaint.getTextBounds(just, 0, just.length(), mRect);
        float measureText = mTextPaint.measureText(just);
        // Centres on the elapsed text width: a 720-wide canvas and 100-wide text give left 310 and
        // right 410.
        float baseLeft = (canvasObject.getWidth() - measureText) / 2f;
        float baseTop = canvasObject.getHeight() - mRect.height() - 100;
        float baseRight = (canvasObject.getWidth() + measureText) / 2f;
        float baseBottom = canvasObject.getHeight() + mRect.height();
        canvasObject.lockDrawText();
        // Ascent is negative, so adding it moves the clip top above the baseline to take in the
        // upper part of the glyphs.
        canvasObject.clipRect(baseLeft, baseTop + mTextPaint.getFontMetricsInt().ascent, baseRight, baseBottom);
        if (mIsJust) {
            canvasObject.drawText(just, baseLeft, baseTop, mTextPaint);
        }
        if (mIsCountdown) {
            canvasObject.drawText(getTime(mDuration - (int) (mDuration * currentProgress)), baseLeft, baseTop + 80f, mTextPaint);
        }
        canvasObject.unLockDrawText();
    }

    public String getTime(int ms) {
        String time = DateTimeUtils.stringForMillisecondTime(ms, true, true);
        return time;
    }
}
