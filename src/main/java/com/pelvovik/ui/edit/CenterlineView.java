/*
 * Draws the timeline's fixed vertical centre line, an add-media icon at the right edge and, in
 * edit mode with level set, a red line along the bottom. The icon bounds in mAddRect are
 * recomputed on every draw from the mode and UI config, and the gesture detector hit-tests taps
 * against that rect, so taps only reach the icon after a draw. A confirmed tap inside it calls
 * onAdd, except on a pad, where the icon is neither drawn nor acted on.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.utils.EditValueUtils;
import com.alvaza.base.lib.utils.CoreUtils;

public class CenterlineView extends View {
    private Bitmap mAddBitmap;

    private int mPadding = 0;

    private final Rect mAddRect = new Rect();//添加到的bitmap位置
    private final Paint mPaint = new Paint();
    private OnCenterListener mListener;
    private Context mContext;
    private int mMode = MODE_PREVIEW;//0,表示预览状态，1表示编辑状态
    public static final int MODE_PREVIEW = 0;
    public static final int MODE_EDIT = 1;
    public static final int MODE_KADIAN = 2;
    private boolean isDeluxe;
    private boolean isPad;
    /**
     * In edit mode on a phone that is not deluxe, chooses whether the icon is pushed down by an
     * extra 39 dp.
     */
    private boolean isMode = true;
    private int mStartHeight = 0;  //主轨距离上下控件的距离

    private boolean mIsLevel = false;   //是否是平层
    private Paint mLevelPaint = new Paint();    //平层红线画笔

    public CenterlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CenterlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int mThumbHeight;

    private void init(Context context) {
        isDeluxe = SdkEntry.getSdkService().getUIConfig().isDeluxe();
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        mContext = context;
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4f);
        mPaint.setColor(Color.WHITE);
        // The icon is centred in a band whose height is taken from THUMB_WIDTH.
        mThumbHeight = EditValueUtils.THUMB_WIDTH;
        mStartHeight = EditValueUtils.LINE_HEIGHT / 2;
        mAddBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_media);
        mPadding = CoreUtils.dip2px(mContext, 4);
        mLevelPaint.setStrokeWidth(6f);
        mLevelPaint.setColor(ContextCompat.getColor(mContext, R.color.red));
        mGestureDetector = new GestureDetector(mContext, new MyGestureDetector());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2.0f;
        if (mMode == MODE_PREVIEW) {
            if (isPad){
                // On a pad the line keeps a fixed 12 px margin; otherwise it is inset by
                // mStartHeight at top and bottom.
                canvas.drawLine(center,12, center,getHeight() - 12, mPaint);
            }else {
                canvas.drawLine(center, mStartHeight, center, getHeight() - mStartHeight, mPaint);
            }
            // Centres the icon in the band starting 2 * mStartHeight from the top, e.g.
            // mStartHeight 10, band 100 and icon 40 give top 20 + 30 = 50, so the rect spans 50 to
            // 90, mPadding (4 dp) in from the right edge.
            float tempTop = mStartHeight * 2 + (mThumbHeight - mAddBitmap.getHeight()) / 2.0f;
            mAddRect.set(getWidth() - mAddBitmap.getWidth() - mPadding, (int) tempTop, getWidth() - mPadding, (int) (tempTop + mAddBitmap.getHeight()));

            // The rect is still set on a pad, but taps in it are ignored by onSingleTapConfirmed.
            if (!isPad) {
                canvas.drawBitmap(mAddBitmap, null, mAddRect, mPaint);
            }

        } else if (mMode == MODE_EDIT) {
            canvas.drawLine(center, 0, center, getHeight(), mPaint);
            if (isDeluxe || isPad) {
                // Deluxe and pad layouts place the band one mStartHeight from the top instead of
                // two.
                float tempTop = mStartHeight + (mThumbHeight - mAddBitmap.getHeight()) / 2.0f ;
                mAddRect.set(getWidth() - mAddBitmap.getWidth() - mPadding, (int) tempTop, getWidth() - mPadding, (int) (tempTop + mAddBitmap.getHeight()));
            } else {
                if (isMode){
                    float tempTop = mStartHeight * 2 + (mThumbHeight - mAddBitmap.getHeight()) / 2.0f + CoreUtils.dip2px(mContext,39);
                    mAddRect.set(getWidth() - mAddBitmap.getWidth() - mPadding, (int) tempTop, getWidth() - mPadding, (int) (tempTop + mAddBitmap.getHeight()));
                }else {
                    float tempTop = mStartHeight * 2 + (mThumbHeight - mAddBitmap.getHeight()) / 2.0f ;
                    mAddRect.set(getWidth() - mAddBitmap.getWidth() - mPadding, (int) tempTop, getWidth() - mPadding, (int) (tempTop + mAddBitmap.getHeight()));
                }
            }
            if (!isPad) {
                canvas.drawBitmap(mAddBitmap, null, mAddRect, mPaint);
            }

            if (mIsLevel) {
                canvas.drawLine(0, getHeight()-10, getWidth(),getHeight()-10,mLevelPaint);     //平层
            }
        }else if (mMode == MODE_KADIAN) {
            // Emptying the rect makes every tap miss the icon in this mode.
            mAddRect.set(0,0,0,0);
            canvas.drawLine(center,0, center, getHeight(), mPaint);
        }
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    /**
     * This overload sets the edit-mode offset flag, not the drawing mode.
     */
    public void setMode(boolean mode) {
        isMode = mode;
        invalidate();
    }

    public void setLevel(boolean isLevel) {
        mIsLevel = isLevel;
        invalidate();
    }

    private GestureDetector mGestureDetector;

    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning false for touches outside the icon, or with no listener set, makes
            // onTouchEvent reject the down, so the view gets no more events of that gesture and no
            // tap is confirmed.
            return mAddRect.contains((int) event.getX(), (int) event.getY()) && mListener != null;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (mAddRect.contains((int) event.getX(), (int) event.getY())) {
                if (!isPad) {
                    mListener.onAdd();
                }
            }
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the gesture detector, whose result decides whether the
        // view keeps the gesture.
        return mGestureDetector.onTouchEvent(event);
    }

    public void setListener(OnCenterListener listener) {
        mListener = listener;
    }

    public interface OnCenterListener {
        void onAdd();
    }
}
