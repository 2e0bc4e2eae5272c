/*
 * Draws a horizontal time ruler. Whole-step labels start half a screen width in from the left and
 * repeat every mThumbnailW / mItemTime pixels until half a screen width before the right edge.
 * init sets up one paint that is shared by all text and dots. onDraw rereads
 * EditValueUtils.ITEM_TIME on every pass, so a smaller value there spreads the labels further
 * apart and adds finer sub-marks between them at or below 0.6 and 0.3.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;

public class TimelineView extends View {
    private String TAG = TimelineView.class.getSimpleName();

    private int mThumbnailW;
    /**
     * Half the display width, not the view width; it is the x of time zero and also the right
     * margin where drawing stops.
     */
    private int mWidthHalf;
    private Paint mTimePaint;
    /**
     * Dot radius in raw pixels, not converted from dp.
     */
    private int CIRCLE_RADIUS = 3;
    /**
     * Each whole step spans mThumbnailW / mItemTime pixels, e.g. 100 / 0.5 = 200.
     */
    private float mItemTime = 1.0f;
    /**
     * Bounds of the time-zero label; twice its width is the minimum gap kept between printed
     * whole-step labels.
     */
    private Rect mTimeRect = new Rect();

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mThumbnailW = EditValueUtils.THUMB_WIDTH;
        mItemTime = EditValueUtils.ITEM_TIME;
        mWidthHalf = CoreUtils.getMetrics().widthPixels / 2;
        mTimePaint = new Paint();
        mTimePaint.setAntiAlias(true);
        mTimePaint.setTextAlign(Paint.Align.CENTER);
        mTimePaint.setTextSize(CoreUtils.dip2px(context, 8));
        mTimePaint.setColor(ContextCompat.getColor(context, R.color.vepub_time_white_50));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mItemTime = EditValueUtils.ITEM_TIME;
        float currentX = mWidthHalf;

        String mTime;
        mTime = getTime(Utils.s2ms(0));
        mTimePaint.getTextBounds(mTime, 0, mTime.length(), mTimeRect);
        Rect bounds = new Rect();
        int time = 0;
        float lastX = 0;
        do {
            mTime = getTime(Utils.s2ms(time));
            mTimePaint.getTextBounds(mTime, 0, mTime.length(), bounds);
            int textW = bounds.width();
            int textH = bounds.height();
            Paint.FontMetricsInt fontMetrics = mTimePaint.getFontMetricsInt();
            // Centres text vertically: half the view height plus half the font's full height,
            // minus its descent; dots sit at baseline - textH / 2.
            int baseline = (getHeight() / 2) + ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom;
            // lastX starts at 0, so the first label is drawn whenever mWidthHalf exceeds twice the
            // label width. Example: labels 60 px apart and 40 px wide give 60 < 80, so only every
            // other label is printed.
            if (currentX > lastX + 2 * mTimeRect.width()) {
                canvas.drawText(mTime, currentX, baseline, mTimePaint);
                // Adds a dot halfway back to the previous printed label once one exists and
                // mItemTime is above 0.3.
                if (lastX > 0 && mItemTime > 0.3) {
                    canvas.drawCircle((currentX + lastX) / 2, baseline - textH / 2, CIRCLE_RADIUS, mTimePaint);
                }
                lastX = currentX;
            }
            // Splits each step into sixths: dots at 1/6, 1/2 and 5/6, and labels "10f" and "20f"
            // at 1/3 and 2/3. With a 200 px step, "10f" sits 66.7 px past the step's label.
            if (mItemTime <= 0.6 && mItemTime > 0.3) {
                canvas.drawCircle((time + 1 / 6f) / mItemTime * mThumbnailW + mWidthHalf, baseline - textH / 2, CIRCLE_RADIUS, mTimePaint);
                // Re-measured so the next dot's height follows this label's text height.
                mTimePaint.getTextBounds("10f", 0, "10f".length(), bounds);
                textW = bounds.width();
                textH = bounds.height();
                canvas.drawText("10f", (time + 1 / 3f) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
                canvas.drawCircle((time + 1 / 2f) / mItemTime * mThumbnailW + mWidthHalf, baseline - textH / 2, CIRCLE_RADIUS, mTimePaint);
                mTimePaint.getTextBounds("20f", 0, "20f".length(), bounds);
                textW = bounds.width();
                textH = bounds.height();
                canvas.drawText("20f", (time + 2 / 3f) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
                canvas.drawCircle((time + 5 / 6f) / mItemTime * mThumbnailW + mWidthHalf, baseline - textH / 2, CIRCLE_RADIUS, mTimePaint);
            }
            // Splits each step into twelfths: dots on the odd twelfths, and labels "5f" to "25f"
            // on the even ones between whole steps.
            if (mItemTime <= 0.3) {
                canvas.drawCircle((time + 1 / 12f) / mItemTime * mThumbnailW + mWidthHalf, baseline - textH / 2, CIRCLE_RADIUS, mTimePaint);

                mTimePaint.getTextBounds("5f", 0, "5f".length(), bounds);
                textW = bounds.width();
                textH = bounds.height();
                canvas.drawText("5f", (time + 1 / 6f) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
                canvas.drawCircle((time + 1 / 4f) / mItemTime * mThumbnailW + mWidthHalf, baseline - textH / 2, CIRCLE_RADIUS, mTimePaint);

                mTimePaint.getTextBounds("10f", 0, "10f".length(), bounds);
                textW = bounds.width();
                textH = bounds.height();
                canvas.drawText("10f", (time + 1 / 3f) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
                canvas.drawCircle((time + 5 / 12f) / mItemTime * mThumbnailW + mWidthHalf, baseline - textH / 2, CIRCLE_RADIUS, mTimePaint);

                mTimePaint.getTextBounds("15f", 0, "15f".length(), bounds);
                textW = bounds.width();
                textH = bounds.height();
                canvas.drawText("15f", (time + 1 / 2f) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
                canvas.drawCircle((time + 7 / 12f) / mItemTime * mThumbnailW + mWidthHalf, baseline - textH / 2, CIRCLE_RADIUS, mTimePaint);

                mTimePaint.getTextBounds("20f", 0, "20f".length(), bounds);
                textW = bounds.width();
                textH = bounds.height();
                canvas.drawText("20f", (time + 2 / 3f) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
                canvas.drawCircle((time + 3 / 4f) / mItemTime * mThumbnailW + mWidthHalf, baseline - textH / 2, CIRCLE_RADIUS, mTimePaint);

                mTimePaint.getTextBounds("25f", 0, "25f".length(), bounds);
                textW = bounds.width();
                textH = bounds.height();
                canvas.drawText("25f", (time + 5 / 6f) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
                canvas.drawCircle((time + 11 / 12f) / mItemTime * mThumbnailW + mWidthHalf, baseline - textH / 2, CIRCLE_RADIUS, mTimePaint);
            }

            // The do-while always draws the time-zero step first, then stops once the next step
            // would pass getWidth() - mWidthHalf.
            currentX = (time + 1) / mItemTime * mThumbnailW + mWidthHalf;
            time++;
        } while (currentX <= getWidth() - mWidthHalf);
    }

    private String getTime(long time) {
        return DateTimeUtils.stringForTimeSM(time);
    }
}
