/*
 * Lets the user place and tune one mask region (blur, pixel or picture-in-picture style) over the
 * video preview. It puts an EditDragView on the host's container and keeps the result in an
 * MOInfo, storing the rectangle as fractions of the container size and scaling it back to pixels
 * for display. The param handler adds, updates or deletes that MOInfo. The host must implement
 * VideoHandlerListener; onCreateView builds the widgets and then calls addOSD, which creates or
 * rebuilds the mask, radio clicks switch its style, and onBackPressed commits it. On pad layouts,
 * after adding, the drag view and info are taken over from the Callback's drag handler.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.pad.Callback;
import com.pelvovik.model.MOInfo;
import com.dalrivio.publik.mvp.model.MOFragmentModel;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.utils.Utils;
import com.alvaza.exception.InvalidArgumentException;

import java.util.ArrayList;
import java.util.List;

/**
 * 打马赛克/画中画
 */
public class OSDFragment extends BaseFragment implements PreviewPositionListener {

    /**
     * Set by a plain cast in onAttach, so a host that does not implement VideoHandlerListener
     * fails there with a ClassCastException.
     */
    private VideoHandlerListener mListener;
    //选中项
    private MOInfo mCurrentInfo;
    private EditDragView mDragView;
    /**
     * Chooses the starting style when addImp builds a new mask: true uses model position 1
     * (pixel), false uses position 0 (blur); it also picks the title text.
     */
    private boolean mIsMosaic = true;
    //记录拖拽区域的宽高
    private int mLayoutWidth = 1024;
    /**
     * Container size in pixels, used to convert between fractional and pixel rectangles; the 1024
     * defaults hold only until initDragView or onHiddenChanged reads the real size.
     */
    private int mLayoutHeight = 1024;

    /**
     * Stays null when the host is not a Callback, and the pad steps that use it are then skipped.
     */
    private Callback mCallback;
    private RadioGroup mGroupMosaic;

    /**
     * Indexed by the list position that getStyleIndex returns, so the order of mModelList must
     * match blur, pixel, osd.
     */
    private final int[] mRgRbIds = {R.id.rb_blur, R.id.rb_pixl, R.id.rb_osd};
    private RadioButton mRbBlur, mRbPixel, mRbOsd;
    private ExtSeekBar2 mStrengthBar;
    /**
     * Replaced in onCreateView; the code reads positions 0, 1 and 2 directly, so the list needs at
     * least three entries.
     */
    private List<MOFragmentModel.MOModel> mModelList = new ArrayList<>();
    //模糊选中的值
    private float mBlurValue = 0.5f;
    /**
     * 马赛克选中的值
     */
    private float mPixelValue = 0.5f;
    private boolean isPad = false;
    private View view;
    private ImageView mIcon;

    public static OSDFragment newInstance() {
        OSDFragment fragment = new OSDFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mListener = (VideoHandlerListener) context;
        if (context instanceof Callback) {
            mCallback = (Callback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Picks the layout, and whether the mask view and icon (pad) or the strength bar (phone)
        // show the style state.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();

        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_osd, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_osd, container, false);
        }

        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        FrameLayout layout = mListener.getContainer();
        MOFragmentModel local = new MOFragmentModel(layout.getWidth(), layout.getHeight());

        mModelList = local.getData();
        initView();

        // Must follow initView, because addImp and resetGroupRB use the radio group, buttons and
        // strength bar it looks up.
        addOSD();

        if (mIsMosaic) {
            ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_mosaic);
        } else {
            ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_blurry_gaussian);
        }

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Position updates are received only while resumed; onGetPosition uses them to show or
        // hide the drag box.
        mListener.registerPositionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mListener.unregisterPositionListener(this);
    }

    /**
     * Builds the drag box shown over the preview; only a rectangle change has a handler, and all
     * other callbacks are ignored.
     */
    private void initDragView() {
        mDragView = new EditDragView(mContext, null);
        //拖拽更新
        mDragView.setListener(new EditDragView.OnDragListener() {

            @Override
            public boolean onRectChange(RectF rectF, float rotation) {
                // Divides by the live container size, so a rect at left 270 in a 1080-wide
                // container becomes 0.25.
                RectF rectF1 = new RectF(rectF.left / getWidth(),
                        rectF.top / getHeight(),
                        rectF.right / getWidth(),
                        rectF.bottom / getHeight());
                //拖拽的临时更新
                if (mCurrentInfo != null) {
                    mCurrentInfo.setShowRectF(rectF1);
                    // Called after each change to the info's rect, value or style throughout this
                    // class.
                    mCurrentInfo.getObject().quitEditCaptionMode(true);
                } else {
                    Log.e(TAG, "onRectChange: " + rectF1);
                }
                return true;
            }

            @Override
            public void onClick(boolean isDown, float x, float y) {

            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onEdit() {

            }

            @Override
            public void onAlign(int align) {

            }

            @Override
            public void onClickOther(int align) {

            }

            @Override
            public void onTouchDown() {

            }

            @Override
            public void onTouchUp() {

            }

            @Override
            public float getWidth() {
                return mListener.getContainer().getWidth();
            }

            @Override
            public float getHeight() {
                return mListener.getContainer().getHeight();
            }
        });
        // Only the rotation control is on; delete, align and edit controls are off, angle is
        // disabled and proportion is enabled.
        mDragView.setCtrRotation(true);
        mDragView.setCtrDelete(false);
        mDragView.setCtrAlign(false);
        mDragView.setCtrEdit(false);
        mDragView.setControl(false);

        mDragView.setEnabledAngle(false);
        mDragView.setEnabledProportion(true);
        mDragView.setShowArea(false);

        // Snapshot used by endOSD and onItemMosaicChecked, unlike the listener above, which reads
        // the container size each time.
        mLayoutWidth = mListener.getContainer().getWidth();
        mLayoutHeight = mListener.getContainer().getHeight();

    }

    private void initView() {
        mGroupMosaic = (RadioGroup) $(R.id.rgMosaic);
        mRbBlur = (RadioButton) $(R.id.rb_blur);
        mRbPixel = (RadioButton) $(R.id.rb_pixl);
        mRbOsd = (RadioButton) $(R.id.rb_osd);
        if (isPad) {
            mIcon = (ImageView) $(R.id.icon);
            view = $(R.id.mask);
            // The empty listener consumes clicks on the pad mask so they do not reach views
            // beneath it.
            view.setOnClickListener(v -> {

            });
        }

        mStrengthBar = (ExtSeekBar2) $(R.id.sbarStrength);


        mRbBlur.setOnClickListener(mOsdClickListener);
        mRbPixel.setOnClickListener(mOsdClickListener);
        mRbOsd.setOnClickListener(mOsdClickListener);


        mStrengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean isFromUser = false;
            // Starts at -1, so the first user move applies only at progress 5 or more; later moves
            // apply only when they differ from the last applied progress by more than 5.
            private int lastProgress = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                isFromUser = fromUser;
                if (fromUser) {
                    // Fraction of the bar's range, for example progress 40 of max 100 gives 0.4.
                    float value = progress / (mStrengthBar.getMax() + 0.0f);

                    if (mCurrentInfo != null && (Math.abs(lastProgress - progress) > 5)) {
                        lastProgress = progress;
                        mCurrentInfo.setValue(value);
                        mCurrentInfo.getObject().quitEditCaptionMode(true);
                    }
                    //保存马赛克的值
                    if (mRbBlur.isChecked()) {
                        mBlurValue = value;
                    } else if (mRbPixel.isChecked()) {
                        mPixelValue = value;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes the exact final value, covering small moves that the threshold above
                // skipped.
                if (isFromUser && mCurrentInfo != null) {
                    mCurrentInfo.setValue(seekBar.getProgress() / (mStrengthBar.getMax() + 0.0f));
                }
            }
        });
    }

    /**
     * Ensures a drag view exists, clears the container and adds the drag view, then builds or
     * rebuilds the mask in addImp.
     */
    private void addOSD() {
        if (mDragView == null) {
            initDragView();
        }
        FrameLayout preview = mListener.getContainer();
        if (preview != null) {
            // The container is cleared only when it has a parent.
            if (preview.getParent() != null) {
                preview.removeAllViews();
            }
            preview.addView(mDragView);
        }
        addImp();
    }

    /**
     * With no current info it creates a new mask; otherwise it removes the old object and mask and
     * binds a copy to the editor again.
     */
    private void addImp() {
        if (mCurrentInfo == null) {
            mCurrentInfo = new MOInfo();
            try {
                mCurrentInfo.getObject().setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            mCurrentInfo.setId(Utils.getRandomId());
            // Example: position 5000, duration 6000 and theme tail 1000 give start 4999 and end
            // min(7999, 5000) = 5000.
            int start = Math.max(mListener.getCurrentPosition() - 1, 0);
            int end = Math.min(start + 3000, mListener.getDuration() - mListener.getParamHandler().getThemeLast());//超过当前轨道的时间选择最大

            mCurrentInfo.setTimelineRange(start, end, false);

            if (mIsMosaic) {
                // The visibility set here is replaced by resetGroupRB, which runs later and shows
                // the bar again unless the osd button is checked.
                MOFragmentModel.MOModel moModel = mModelList.get(1);
                if (isPad) view.setVisibility(View.VISIBLE);
                else mStrengthBar.setVisibility(View.INVISIBLE);
                mCurrentInfo.setName(getString(R.string.osd_rb_pixl));
                mCurrentInfo.setType(9);
                mCurrentInfo.setStyleId(moModel.getType().ordinal());
            } else {
                mCurrentInfo.setValue(mBlurValue);
                mCurrentInfo.setName(getString(R.string.osd_rb_blur));
                mCurrentInfo.setType(9);
                // Relies on mDragView, which addOSD creates before calling this method.
                onItemMosaicChecked(mModelList.get(0));
                if (isPad) {
                    mIcon.setBackgroundResource(R.drawable.mosaic_blur);
                    view.setVisibility(View.GONE);
                }
            }

        } else {
            mCurrentInfo.getObject().remove();
            mListener.getParamHandler().deleteMask(mCurrentInfo);
            //新生成
            mCurrentInfo = new MOInfo(mCurrentInfo);
            try {
                mCurrentInfo.getObject().setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // Syncs the radio buttons and drag box with the style, for both the new and the copied
        // info.
        resetGroupRB(mCurrentInfo.getStyleId());
        setCommonStyleImp(getMOModel(mCurrentInfo.getStyleId()), mCurrentInfo);

        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mListener.getEditor().refresh();

        mListener.getParamHandler().addMack(mCurrentInfo, true);

        // On pad the local drag box is removed and the Callback's drag handler supplies the info
        // and drag view used afterwards.
        if (isPad) {
            removeView();
            mListener.onEditSelectData(mCurrentInfo.getId());
            if (mCallback != null) {
                mCurrentInfo = mCallback.getDragHandler().mMOInfo;
                mDragView = mCallback.getDragHandler().mDragView;
            }
        }
    }

    private void removeView() {
        FrameLayout preview = mListener.getContainer();
        if (preview != null) {
            // Detaches the view only from this container; the field is cleared whenever the
            // container exists, so the next addOSD builds a new drag view.
            if (mDragView != null && mDragView.getParent() == preview) {
                preview.removeView(mDragView);
            }
            mDragView = null;
        }
    }


    /**
     * Commits the drag box as fractions of the stored size and hands the mask to the param
     * handler; needs both mDragView and mCurrentInfo to be non-null.
     */
    private void endOSD() {
        RectF rectF = mDragView.getShowRect();
        RectF rectF1 = new RectF(rectF.left / mLayoutWidth,
                rectF.top / mLayoutHeight,
                rectF.right / mLayoutWidth,
                rectF.bottom / mLayoutHeight);

        mCurrentInfo.setShowRectF(rectF1);
        mCurrentInfo.getObject().quitEditCaptionMode(true);

        mDragView.setVisibility(View.GONE);
        mListener.getContainer().removeAllViews();
        mListener.getParamHandler().updateMask(mCurrentInfo);
    }

    private void resetGroupRB(final int id) {
        // Posted to the group's message queue, so the check and bar updates run after the current
        // work on the UI thread.
        mGroupMosaic.post(() -> {
            mGroupMosaic.clearCheck();
            int index = getStyleIndex(id);
            if (index >= 0 && index < mRgRbIds.length) {
                if (index == 0) {

                    mRbBlur.setChecked(true);
                    mGroupMosaic.check(mRgRbIds[index]);
                    // Restores the saved strength, for example mBlurValue 0.5 with max 100 sets
                    // progress 50.
                    mStrengthBar.setProgress((int) (mBlurValue * mStrengthBar.getMax()));
                    if (isPad) mIcon.setBackgroundResource(R.drawable.mosaic_blur);
                } else if (index == 1) {

                    mRbPixel.setChecked(true);
                    mGroupMosaic.check(mRgRbIds[index]);
                    mStrengthBar.setProgress((int) (mPixelValue * mStrengthBar.getMax()));
                    if (isPad) mIcon.setBackgroundResource(R.drawable.mosaic_square);
                } else if (index == 2) {

                    mGroupMosaic.check(mRgRbIds[2]);
                    mRbOsd.setChecked(true);
                    if (isPad) mIcon.setBackgroundResource(R.drawable.pad_osd);
                }
            }

            //显示 强度
            if (mGroupMosaic.getCheckedRadioButtonId() != R.id.rb_osd) {

                if (isPad) {
                    view.setVisibility(View.GONE);
                } else mStrengthBar.setVisibility(View.VISIBLE);
            } else {
                if (isPad) view.setVisibility(View.VISIBLE);
                else mStrengthBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 模糊 0  马赛克 1 画中画2  没有就是-1
     *
     * @param styleId
     * @return
     */
    private int getStyleIndex(int styleId) {
        // Linear search matching the style id against each model type's ordinal; returns -1 when
        // there is no match.
        int index = -1;
        final int size = mModelList.size();
        for (int i = 0; i < size; i++) {
            MOFragmentModel.MOModel model = mModelList.get(i);
            if (styleId == model.getType().ordinal()) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * Sets the style on the current info and keeps the current drag position as fractions, so a
     * style switch does not reset the box.
     */
    private void onItemMosaicChecked(MOFragmentModel.MOModel model) {
        if (mCurrentInfo == null || model == null) {
            return;
        }
        mCurrentInfo.setStyleId(model.getType().ordinal());
        // 拖拽框切换
        RectF rectF = mDragView.getShowRect();

        // An empty drag rect leaves the stored rect unchanged, so setCommonStyleImp can fall back
        // to the model's default.
        if (!rectF.isEmpty()) {
            RectF rectF1 = new RectF(rectF.left / mLayoutWidth, rectF.top / mLayoutHeight,
                    rectF.right / mLayoutWidth, rectF.bottom / mLayoutHeight);
            mCurrentInfo.setShowRectF(rectF1);
        }
        setCommonStyleImp(getMOModel(mCurrentInfo.getStyleId()), mCurrentInfo);
    }

    /**
     * An empty stored rect means no position yet, so the object gets the model's type and default
     * rect; otherwise only the type changes.
     */
    private void setCommonStyleImp(MOFragmentModel.MOModel model, MOInfo select) {

        RectF rectF = select.getShowRectF();
        if (rectF.isEmpty()) {
            rectF = new RectF(model.getRectF());
            try {
                select.getObject().setMORectF(model.getType(), model.getRectF());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            try {
                select.getObject().setMOType(model.getType());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            // Copied because fixClipPx scales in place and would otherwise change the info's or
            // the model's rect.
            rectF = new RectF(rectF);

        }
        fixClipPx(rectF);
        //更新拖拽显示
        mDragView.setData(rectF, 0);
        mDragView.setVisibility(View.VISIBLE);
    }

    /**
     * Converts fractions to pixels in place, for example 0.25 times width 1080 gives 270.
     */
    private void fixClipPx(RectF rectF) {
        rectF.left *= mLayoutWidth;
        rectF.top *= mLayoutHeight;
        rectF.right *= mLayoutWidth;
        rectF.bottom *= mLayoutHeight;
    }


    private MOFragmentModel.MOModel getMOModel(int id) {
        MOFragmentModel.MOModel model = null;
        int len = mModelList.size();
        for (int i = 0; i < len; i++) {
            MOFragmentModel.MOModel m = mModelList.get(i);
            if (m.getType().ordinal() == id) {
                model = m;
                break;
            }
        }

        // An unknown id falls back to the first model instead of returning null.
        if (model == null) {
            model = mModelList.get(0);
        }
        return model;
    }


    public void onPadAdd(boolean isClickMosaic) {
        // Ignored unless the fragment is running; clearing mCurrentInfo makes addImp take the
        // new-mask path.
        if (!isRunning) return;
        removeView();
        this.mIsMosaic = isClickMosaic;   //进去的判断
        mCurrentInfo = null;
        addOSD();
    }

    private View.OnClickListener mOsdClickListener = v -> {
        swtichMenu(v.getId());
    };

    private void swtichMenu(int id) {
        // Playback is paused during the switch and resumed at the end only if it was playing
        // before.
        boolean playing = mListener.getEditor().isPlaying();
        mListener.onVideoPause();
        if (mCurrentInfo == null) {

            Log.e(TAG, "swtichMenu: null ");
            return;
        }
        // The old object is removed before the type and style change, so the effect is set up
        // again.
        mCurrentInfo.getObject().remove();
        if (id == R.id.rb_blur) {
            mStrengthBar.setProgress((int) (mBlurValue * mStrengthBar.getMax()));
            mStrengthBar.setVisibility(View.VISIBLE);
            mCurrentInfo.setValue(mBlurValue);
            mCurrentInfo.setName(getString(R.string.osd_rb_blur));
            mCurrentInfo.setType(9);
            onItemMosaicChecked(mModelList.get(0));

            if (isPad) {
                mIcon.setBackgroundResource(R.drawable.mosaic_blur);
                view.setVisibility(View.GONE);
            }
        } else if (id == R.id.rb_pixl) {
            mStrengthBar.setProgress((int) (mPixelValue * mStrengthBar.getMax()));
            mStrengthBar.setVisibility(View.VISIBLE);
            mCurrentInfo.setValue(mPixelValue);
            mCurrentInfo.setName(getString(R.string.osd_rb_pixl));
            mCurrentInfo.setType(9);
            onItemMosaicChecked(mModelList.get(1));
            if (isPad) {
                view.setVisibility(View.GONE);
                mIcon.setBackgroundResource(R.drawable.mosaic_square);
            }
        } else if (id == R.id.rb_osd) {
            mCurrentInfo.setName(getString(R.string.osd_rb_osd));
            // The osd style uses a different type value from the blur and pixel styles, and it
            // keeps the strength value it already had.
            mCurrentInfo.setType(999);
            onItemMosaicChecked(mModelList.get(2));
            if (isPad) {
                mIcon.setBackgroundResource(R.drawable.pad_osd);
                view.setVisibility(View.VISIBLE);
            } else mStrengthBar.setVisibility(View.INVISIBLE);
        }

        mCurrentInfo.getObject().quitEditCaptionMode(true);
        if (isPad) {
            // On pad the change is pushed straight to the param handler and list item; on phone it
            // is committed later in endOSD.
            mListener.getParamHandler().updateMask(mCurrentInfo);
            if (mCallback != null) {
                mCallback.updateItem(mCurrentInfo.getId());
            }
        }
        if (playing) {
            mListener.onVideoStart();
        }
    }

    public void setMosaic(boolean mosaic) {
        mIsMosaic = mosaic;
        // A non-null strength bar means onCreateView has run; before that only the flag is stored
        // and onCreateView sets the title.
        if (null != mStrengthBar) {

            if (mIsMosaic) {
                ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_mosaic);
            } else {
                ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_blurry_gaussian);
            }
        }
    }

    public void setCurrentInfo(MOInfo info) {
        this.mCurrentInfo = info;
    }

    @Override
    public void onGetPosition(int position) {
        // The range check includes both ends; the box is hidden but stays in place while playback
        // is outside the mask's time range.
        if (mCurrentInfo == null || mDragView == null || !isRunning) return;
        if (mCurrentInfo.getStart() <= position && mCurrentInfo.getEnd() >= position) {
            if (mDragView.getVisibility() != View.VISIBLE) {
                mDragView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mDragView.getVisibility() == View.VISIBLE) {
                mDragView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-reads the container size, which may have changed while the fragment was hidden.
            mLayoutWidth = mListener.getContainer().getWidth();
            mLayoutHeight = mListener.getContainer().getHeight();
            if (mCurrentInfo != null) {
                // Copies the mask's value into the matching style slot, so resetGroupRB restores
                // that strength on the bar.
                int index = getStyleIndex(mCurrentInfo.getStyleId());
                if (index >= 0 && index < mRgRbIds.length) {
                    if (index == 0) {
                        mBlurValue = mCurrentInfo.getValue();
                    } else if (index == 1) {
                        mPixelValue = mCurrentInfo.getValue();
                    }
                }
            }
            // Pad starts a new mask on each show; phone rebuilds the current one through addImp's
            // copy path.
            if (isPad) {
                mCurrentInfo = null;
                removeView();
            }
            addOSD();
        }
    }

    @Override
    public int onBackPressed() {
        // Always returns -1; with no current mask nothing is committed.
        if (mCurrentInfo == null) return -1;
        endOSD();
        mListener.onSure(true);
        // Phone selects the committed mask by id; pad passes -1 instead.
        if (!isPad) mListener.onSelectData(mCurrentInfo.getId());
        else mListener.onEditSelectData(-1);
        // Cleared so a second back press returns early without committing again.
        mCurrentInfo = null;
        return -1;
    }

}
