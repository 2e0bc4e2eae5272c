/*
 * Lets the user adjust a picture through one editing panel: toning sliders, shadow and highlight
 * colour and strength, a three-way tilt choice, and show/hide toggles for five sub-menus. Every
 * control writes straight into the shared EditDataModel, sets mIsChange and asks the
 * OnAdjustListener to redraw with onLoadImage. A copy of the model taken at the start (constructor
 * or setStart) is kept in mOldData, so save(false) can put the model back, asking first through a
 * dialog if anything was edited. save(true) keeps the edits, and both paths end in onBack.
 */
package com.dalrivio.lite.demo.editpicture.handler;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.editpicture.EditDataModel;
import com.dalrivio.lite.demo.editpicture.view.CurveView;
import com.dalrivio.publik.ui.ColorPicker;
import com.dalrivio.publik.ui.ExtColorPicker;
import com.pelvovik.ui.ExtFilterSeekBar;
import com.pelvovik.ui.ExtSeekBar2;
import com.dalrivio.publik.utils.SysAlertDialog;

/**
 * Serves as the single seek-bar listener for all seven toning sliders and tells them apart by view
 * id in onProgressChanged.
 */
public class AdjustHandle implements SeekBar.OnSeekBarChangeListener {
    private View mRoot;
    private TextView mTvValue;
    private Context mContext;
    private ExtFilterSeekBar mSbBright, mSbContrast, mSbSaturation, mSbLightEnhancement;
    private ExtFilterSeekBar mSbHalo, mSbGranules, mSbSharp;
    private CurveView mCvColorGamut;
    private ExtTextView mBtnShutdown, mBtnLargeaperture, mBtnLinear;
    private ExtSeekBar2 mSbShadow;
    /**
     * mDataModel is the live model the controls edit; mOldData is the copy restored on cancel.
     */
    private EditDataModel mDataModel, mOldData;
    private OnAdjustListener mListener;
    /**
     * Set by any edit made while a listener is attached and cleared on save or restore;
     * save(false) reads it to choose between the confirmation dialog and an immediate restore.
     */
    private boolean mIsChange = false;

    public AdjustHandle(Context context, View root, EditDataModel dataModel) {
        mRoot = root;
        mContext = context;
        mDataModel = dataModel;
        // Snapshot taken before any control can change the model, so restoreData can return to the
        // state at entry.
        mOldData = dataModel.copy();
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        byId(R.id.rl_menu_adjust).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        mCvColorGamut = byId(R.id.cv_color_gamut);
        initToning();
        initShadow();
        initTilt();
    }

    /**
     * Progress is set here while mListener is still null, because only setListener assigns it; the
     * resulting onProgressChanged calls therefore neither mark a change nor trigger a redraw.
     */
    private void initToning() {
        mTvValue = byId(R.id.tv_value);
        mSbLightEnhancement = byId(R.id.sbar_light_enhancement);
        mSbBright = byId(R.id.sbar_bright);
        mSbContrast = byId(R.id.sbar_contrast);
        mSbSaturation = byId(R.id.sbar_saturation);
        mSbHalo = byId(R.id.sbar_halo);
        mSbGranules = byId(R.id.sbar_granules);
        mSbSharp = byId(R.id.sbar_sharp);

        // Brightness, contrast and saturation keep whatever progress the layout gives them; the
        // four effect sliders start at zero.
        mSbLightEnhancement.setProgress(0);
        mSbLightEnhancement.setDefaultValue(0);
        mSbLightEnhancement.setOnSeekBarChangeListener(this);
        mSbBright.setDefaultValue(50);
        mSbBright.setOnSeekBarChangeListener(this);
        mSbContrast.setDefaultValue(50);
        mSbContrast.setOnSeekBarChangeListener(this);
        mSbSaturation.setDefaultValue(50);
        mSbSaturation.setOnSeekBarChangeListener(this);
        mSbHalo.setProgress(0);
        mSbHalo.setDefaultValue(0);
        mSbHalo.setOnSeekBarChangeListener(this);
        mSbGranules.setProgress(0);
        mSbGranules.setDefaultValue(0);
        mSbGranules.setOnSeekBarChangeListener(this);
        mSbSharp.setProgress(0);
        mSbSharp.setDefaultValue(0);
        mSbSharp.setOnSeekBarChangeListener(this);
    }

    private void initShadow() {
        // One picker serves both targets: the checked radio button decides whether a picked colour
        // goes to the shadow or the highlight field.
        final ExtColorPicker colorPicker = byId(R.id.shadown_color);
        colorPicker.setColorArr(new int[]{Color.parseColor("#484848"), Color.parseColor("#FFFFFF"), Color.parseColor("#e8ce6b"), Color.parseColor("#f9b73c"), Color.parseColor("#e3573b"), Color.parseColor("#be213b")
                , Color.parseColor("#e8ce6b"), Color.parseColor("#f9b73c")});
        colorPicker.setColorListener(new ColorPicker.IColorListener() {
            @Override
            public void getColor(int color, int selectColorPos) {
                if (((RadioButton) byId(R.id.btn_shadow)).isChecked()) {
                    mDataModel.setShadowColor(color);
                } else {
                    mDataModel.setHighlightColor(color);
                }
                if (mListener != null) {
                    mIsChange = true;
                    mListener.onLoadImage();
                }
            }
        });
        ((RadioButton) byId(R.id.btn_shadow)).setChecked(true);
        byId(R.id.btn_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RadioButton) byId(R.id.btn_shadow)).setChecked(true);
                ((RadioButton) byId(R.id.btn_highlight)).setChecked(false);
                // The two radio buttons are switched by hand so exactly one stays checked, and -1
                // is passed to the picker each time the target changes.
                colorPicker.setCheckId(-1);
            }
        });
        byId(R.id.btn_highlight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RadioButton) byId(R.id.btn_shadow)).setChecked(false);
                ((RadioButton) byId(R.id.btn_highlight)).setChecked(true);
                colorPicker.setCheckId(-1);
            }
        });
        mSbShadow = byId(R.id.sb_shadow);
        mSbShadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags are applied, so setting progress from code changes neither the
                // model nor mIsChange.
                if (b) {
                    // Normalised to 0..1 of this bar's own max; e.g. progress 30 of max 100 gives
                    // 0.3, stored as shadow or highlight strength by the checked radio button.
                    float progress = i * 1.0f / mSbShadow.getMax();
                    if (((RadioButton) byId(R.id.btn_shadow)).isChecked()) {
                        mDataModel.setShadowValue(progress);
                    } else {
                        mDataModel.setHighlightValue(progress);
                    }
                    if (mListener != null) {
                        mIsChange = true;
                        mListener.onLoadImage();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Three buttons act as one exclusive choice: each click selects itself, deselects the other
     * two and stores its index (0, 1 or 2) as the tilt mode.
     */
    private void initTilt() {
        mBtnShutdown = byId(R.id.btn_shutdown);
        mBtnLargeaperture = byId(R.id.btn_largeaperture);
        mBtnLinear = byId(R.id.btn_linear);
        mBtnShutdown.setSelected(true);
        mBtnShutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBtnShutdown.setSelected(true);
                mBtnLargeaperture.setSelected(false);
                mBtnLinear.setSelected(false);
                mDataModel.setTilt(0);
                if (mListener != null) {
                    mIsChange = true;
                    mListener.onLoadImage();
                }
            }
        });
        mBtnLargeaperture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBtnShutdown.setSelected(false);
                mBtnLargeaperture.setSelected(true);
                mBtnLinear.setSelected(false);
                mDataModel.setTilt(1);
                if (mListener != null) {
                    mIsChange = true;
                    mListener.onLoadImage();
                }
            }
        });
        mBtnLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBtnShutdown.setSelected(false);
                mBtnLargeaperture.setSelected(false);
                mBtnLinear.setSelected(true);
                mDataModel.setTilt(2);
                if (mListener != null) {
                    mIsChange = true;
                    mListener.onLoadImage();
                }
            }
        });
    }

    /**
     * Rebinds the handler to a new model and takes a fresh snapshot for cancel, so it must be
     * called before each editing session that reuses this handler.
     */
    public void setStart(EditDataModel dataModel) {
        mDataModel = dataModel;
        mOldData = dataModel.copy();
        mCvColorGamut.setType(0);
    }

    /**
     * Each of the five menu methods toggles its own panel and hides the other four, so at most one
     * panel is visible after any of them returns.
     */
    public void onToning() {
        if (byId(R.id.menu_toning).getVisibility() == View.GONE) {
            byId(R.id.menu_toning).setVisibility(View.VISIBLE);
        } else {
            byId(R.id.menu_toning).setVisibility(View.GONE);
        }
        byId(R.id.menu_filter).setVisibility(View.GONE);
        byId(R.id.menu_shadow).setVisibility(View.GONE);
        byId(R.id.menu_tilt).setVisibility(View.GONE);
        byId(R.id.menu_color_gamut).setVisibility(View.GONE);
    }

    public void onFilter() {
        byId(R.id.menu_toning).setVisibility(View.GONE);
        // Unlike the other toggles this tests for VISIBLE, so an INVISIBLE filter panel is shown
        // rather than hidden.
        if (byId(R.id.menu_filter).getVisibility() == View.VISIBLE) {
            byId(R.id.menu_filter).setVisibility(View.GONE);
        } else {
            byId(R.id.menu_filter).setVisibility(View.VISIBLE);
        }
        byId(R.id.menu_shadow).setVisibility(View.GONE);
        byId(R.id.menu_tilt).setVisibility(View.GONE);
        byId(R.id.menu_color_gamut).setVisibility(View.GONE);
    }

    public void onShadow() {
        byId(R.id.menu_toning).setVisibility(View.GONE);
        byId(R.id.menu_filter).setVisibility(View.GONE);
        if (byId(R.id.menu_shadow).getVisibility() == View.GONE) {
            byId(R.id.menu_shadow).setVisibility(View.VISIBLE);
        } else {
            byId(R.id.menu_shadow).setVisibility(View.GONE);
        }
        byId(R.id.menu_tilt).setVisibility(View.GONE);
        byId(R.id.menu_color_gamut).setVisibility(View.GONE);
    }

    public void onTilt() {
        byId(R.id.menu_toning).setVisibility(View.GONE);
        byId(R.id.menu_filter).setVisibility(View.GONE);
        byId(R.id.menu_shadow).setVisibility(View.GONE);
        if (byId(R.id.menu_tilt).getVisibility() == View.GONE) {
            byId(R.id.menu_tilt).setVisibility(View.VISIBLE);
        } else {
            byId(R.id.menu_tilt).setVisibility(View.GONE);
        }
        byId(R.id.menu_color_gamut).setVisibility(View.GONE);
    }

    public void onColorGamut() {
        byId(R.id.menu_toning).setVisibility(View.GONE);
        byId(R.id.menu_filter).setVisibility(View.GONE);
        byId(R.id.menu_shadow).setVisibility(View.GONE);
        byId(R.id.menu_tilt).setVisibility(View.GONE);
        if (byId(R.id.menu_color_gamut).getVisibility() == View.GONE) {
            byId(R.id.menu_color_gamut).setVisibility(View.VISIBLE);
        } else {
            byId(R.id.menu_color_gamut).setVisibility(View.GONE);
        }
    }

    public void hideMenu() {
        byId(R.id.menu_toning).setVisibility(View.GONE);
        byId(R.id.menu_filter).setVisibility(View.GONE);
        byId(R.id.menu_shadow).setVisibility(View.GONE);
        byId(R.id.menu_tilt).setVisibility(View.GONE);
        byId(R.id.menu_color_gamut).setVisibility(View.GONE);
    }


    /**
     * With isOK true the edits stay in the model; when no listener is set this branch does nothing
     * at all, and mIsChange stays set.
     */
    public void save(boolean isOK) {
        if (isOK) {
            if (mListener != null) {
                mIsChange = false;
                byId(R.id.menu_toning).setVisibility(View.GONE);
                byId(R.id.menu_filter).setVisibility(View.GONE);
                mListener.onBack();
            }
        } else {
            // Unedited sessions are rolled back at once, with no dialog.
            if (mIsChange) {
                onShowAlert();
            } else {
                restoreData();
            }
        }
    }

    /**
     * Copies the snapshot back into the live model, then calls recycler on the snapshot; after
     * this only setStart takes a new snapshot.
     */
    private void restoreData() {
        mIsChange = false;
        byId(R.id.menu_toning).setVisibility(View.GONE);
        byId(R.id.menu_filter).setVisibility(View.GONE);
        mDataModel.setData(mOldData);
        mOldData.recycler();
        if (mListener != null) {
            mListener.onBack();
        }
    }

    /**
     * The negative button only closes the dialog, leaving the edits in place; the positive button
     * restores the snapshot and then dismisses.
     */
    public void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext, mContext
                .getString(R.string.veliteuisdk_dialog_tips), mContext
                .getString(R.string.veliteuisdk_cancel_all_changed), mContext
                .getString(R.string.veliteuisdk_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, mContext
                .getString(R.string.veliteuisdk_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restoreData();
                dialog.dismiss();
            }
        }, false, null).show();
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails with ClassCastException
     * where the result is assigned, not here.
     */
    private <T extends View> T byId(int res) {
        return mRoot.findViewById(res);
    }

    /**
     * Runs for user drags and for progress set from code; the model is written only when the
     * change came from the user (b), but the label, mIsChange and the redraw happen in both cases
     * whenever a listener is attached.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (seekBar.getId() == R.id.sbar_light_enhancement) {
            // Every branch scales progress by the bright slider's max; one-sided effects map to
            // 0..1 and the centred sliders to 0..2.
            float value = i * 1.0f / mSbBright.getMax();
            if (b)
                mDataModel.setLightEnhancement(value);
            // The label shows the scaled value as a whole percent, truncated; e.g. value 0.257
            // shows 25%.
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_light_enhancement) + ": " + (int) (value * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_bright) {
            // Doubled scale so the midpoint means 1.0; with a max of 100, progress 50 gives value
            // 1.0 and a label of 100%.
            float value = i * 2.0f / mSbBright.getMax();
            if (b)
                mDataModel.setBright(value);
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_bright) + ": " + (int) (value * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_contrast) {
            float value = i * 2.0f / mSbBright.getMax();
            // Stored with a 0.5 offset while the label shows the value without it; e.g. progress
            // 50 of 100 stores 1.5 but shows 100%.
            if (b)
                mDataModel.setContrast(0.5f + value);
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_contrast) + ":" + (int) (value * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_saturation) {
            float value = i * 2.0f / mSbBright.getMax();
            if (b)
                mDataModel.setSaturation(value);
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_saturation) + ":" + (int) (value * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_halo) {
            float value = i * 1.0f / mSbBright.getMax();
            if (b)
                mDataModel.setHalo(value);
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_halo) + ":" + (int) (value * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_granules) {
            float value = i * 1.0f / mSbBright.getMax();
            if (b)
                mDataModel.setGranules(value);
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_granules) + ":" + (int) (value * 100) + "%");
        } else if (seekBar.getId() == R.id.sbar_sharp) {
            float value = i * 1.0f / mSbBright.getMax();
            if (b)
                mDataModel.setSharp(value);
            mTvValue.setText(mContext.getString(R.string.veliteuisdk_picture_sharp) + ":" + (int) (value * 100) + "%");
        }

        // Reached for every slider id, so any toning change marks the session as edited and
        // requests a redraw.
        if (mListener != null) {
            mIsChange = true;
            mListener.onLoadImage();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The value label is shown only while a finger is on a slider.
        mTvValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // INVISIBLE rather than GONE keeps the label's layout space, so nearby views do not shift
        // when a drag ends.
        mTvValue.setVisibility(View.INVISIBLE);
    }

    /**
     * Until this is called, no control marks a change or requests a redraw, and save(true) has no
     * effect.
     */
    public void setListener(OnAdjustListener listener) {
        mListener = listener;
    }

    /**
     * onLoadImage is called after each applied edit to redraw the picture; onBack is called once
     * the session is saved or rolled back.
     */
    public interface OnAdjustListener {
        void onBack();

        void onLoadImage();
    }
}
