/*
 * Shows a full-screen drawing overlay with a tool menu and a colour panel, only one of which is
 * visible at a time. inflactLayout() does all wiring and sets the defaults once, from the
 * constructor. show() attaches the view with full-screen params, and hide() detaches it and
 * notifies the listener. One seek bar maps progress 0–100 onto a stroke width of 0–26 px. The
 * other maps progress to a view alpha of 1 minus progress/100. The shot button hands a capture
 * path to the recording SDK.
 */
package com.sr.uisdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sr.core.RecSdkManager;
import com.sr.uisdk.R;
import com.pelvovik.ui.ColorDragScrollView;
import com.sr.uisdk.ui.PaintView;
import com.sr.uisdk.utils.Global;
import com.sr.uisdk.utils.PathUtils;

public class FloatPaintWindow extends LinearLayout implements IFloatWindow {

    /**
     * Top of the stroke-width range: seek-bar progress 100 maps to 26 px.
     */
    public static final float MAX_STROKE_WIDTH = 26f;
    private PaintView mPaintView;
    private boolean isShowing = false;
    private FloatWindowListener mFloatWindowListener;
    private WindowManager windowManager;
    private View view;
    private ColorDragScrollView mColorDragScrollView;
    private View mMenuView;
    private View mColorView;
    private TextView mTvColorAlphaPercent;
    private SeekBar.OnSeekBarChangeListener mOnStrokeWidthChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change the stroke, so setProgress from code leaves it alone. E.g.
            // progress 50 gives (int)(26*50/100f) = 13.
            if (mPaintView != null && fromUser) {
                mPaintView.setStrokeWidth((int) (MAX_STROKE_WIDTH * progress / 100f));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener mOnColorAlphaChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Calls the private int overload below, not View.setAlpha(float), so it updates the
            // label and the paint view rather than this whole window.
            setAlpha(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public FloatPaintWindow(Context context, FloatWindowListener floatWindowListener) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mFloatWindowListener = floatWindowListener;
        inflactLayout();
    }

    @Override
    public void show() {
        WindowManager.LayoutParams params = Global.createWindowParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        windowManager.addView(this, params);
        isShowing = true;
    }

    @Override
    public void hide() {
        isShowing = false;
        windowManager.removeView(this);
        // close() fires on every hide, including the close button.
        if (null != mFloatWindowListener) {
            mFloatWindowListener.close();
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    private void inflactLayout() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.float_paint_layout, null);
        mPaintView = view.findViewById(R.id.vPaintView);
        mColorView = view.findViewById(R.id.sr_paint_color_layout);
        mMenuView = view.findViewById(R.id.sr_paint_menu_layout);
        view.findViewById(R.id.sr_paint_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.sr_paint_shot) {
                    // Passes the shot path to the recording SDK while the overlay stays shown.
                    RecSdkManager.onShotPaint(getContext(), PathUtils.getShotPath());
                } else if (id == R.id.sr_paint_color) {
                    onColor();
                } else if (id == R.id.sr_paint_back) {
                    mPaintView.revoke();
                } else if (id == R.id.sr_paint_delete) {
                    clear();
                }
            }
        };
        view.findViewById(R.id.sr_paint_shot).setOnClickListener(listener);
        view.findViewById(R.id.sr_paint_color).setOnClickListener(listener);
        view.findViewById(R.id.sr_paint_back).setOnClickListener(listener);
        view.findViewById(R.id.sr_paint_delete).setOnClickListener(listener);
        view.findViewById(R.id.ivColorSure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorSure();
            }
        });
        mColorDragScrollView = (ColorDragScrollView) view.findViewById(R.id.scrollColorPicker);
        mColorDragScrollView.setColorChangedListener(new ColorDragScrollView.IColorListener() {
            @Override
            public void getColor(int color, int id) {
                mPaintView.setPaintColor(color);
            }
        });

        final SeekBar sbColorAlpha = view.findViewById(R.id.sbSubtitleColorAlpha);
        sbColorAlpha.setOnSeekBarChangeListener(mOnColorAlphaChangeListener);

        final SeekBar sbStrokeWidth = view.findViewById(R.id.sbStrokeWdith);
        // Inverse of the stroke listener's mapping, so a width of 13 becomes progress 50; fromUser
        // is false here, so the listener does not reset the stroke.
        sbStrokeWidth.setProgress((int) (mPaintView.getStrokeWidth() * 100 / MAX_STROKE_WIDTH));
        sbStrokeWidth.setOnSeekBarChangeListener(mOnStrokeWidthChangeListener);
        // The alpha listener writes to this TextView, so it must be assigned before setProgress is
        // called on the alpha bar.
        mTvColorAlphaPercent = view.findViewById(R.id.tvColorAlphaPercent);

        final int ALPHA = 10;
        // setProgress notifies only when the value changes, so setAlpha is also called directly;
        // this guarantees the label reads 10% and the paint view alpha is 0.9.
        sbColorAlpha.setProgress(ALPHA);
        setAlpha(ALPHA);
        //默认 13px
        mPaintView.setStrokeWidth(13);
        //默认红色 #FF0000
        mColorDragScrollView.setChecked(0xffff0000);

        // Every window starts with an empty canvas and drawing enabled.
        mPaintView.clear();
        mPaintView.setVisibility(View.VISIBLE);
        mPaintView.setCanDraw(true);
        // The paint view gets the red selected in the picker above by this separate call.
        mPaintView.setPaintColor(0xffff0000);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(view, param);
    }

    /**
     * Progress is a transparency percent: 0 gives alpha 1, 100 gives 0, and 10 gives 0.9.
     */
    private void setAlpha(int progress) {
        mTvColorAlphaPercent.setText(progress + "%");
        mPaintView.setAlpha(1 - progress / 100f);
    }

    /**
     * Swaps the colour panel back out for the menu.
     */
    private void onColorSure() {
        mMenuView.setVisibility(View.VISIBLE);
        mColorView.setVisibility(View.GONE);
    }

    private void clear() {
        mPaintView.clear();
    }

    private void onColor() {
        mMenuView.setVisibility(View.GONE);
        mColorView.setVisibility(View.VISIBLE);

    }

    public interface FloatWindowListener {
        void close();
    }
}
