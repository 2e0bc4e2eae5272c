/*
 * Lets the user pick a mask shape from a horizontal list, drag, rotate and resize it on an overlay
 * drawn over the media's on-screen rectangle, and set its feather with a seek bar, writing each
 * change back into the media object. Callers must supply the media through setMode, the container
 * through setLinearWords and the host through setTouchListener before the view is created, because
 * initView reads the media and the container size at once and every edit calls the host directly.
 * Each edit copies the cached geometry into the mask, re-assigns it to the media and then notifies
 * the host. Confirming keeps the edited mask; cancelling through the dialog restores the copy
 * taken in setMode; both remove the overlay.
 */
package com.dalrivio.publik.fragment;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MaskAdapter;
import com.pelvovik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.edit.MaskMediaView;
import com.pelvovik.manager.MaskManager;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * 蒙版
 */
public class MaskFragment extends BaseFragment {

    private RecyclerView maskType;
    private LinearLayout llEmergence;
    private ExtSeekBar2 mSeekBar2;
    private TextView tvPosition;

    /**
     * 蒙版mode适配器
     */
    private MaskAdapter mMaskAdapter;
    /**
     * Mask being edited; its setters change it in place and it is re-assigned to the media after
     * each geometry, feather or invert change.
     */
    private MaskObject mMaskObject;

    /**
     * Cached mask geometry that every update copies back into the mask; width and height start at
     * 1 and feather is kept as a fraction in 0..1.
     */
    private PointF mPoint = new PointF(0, 0);
    private float mRotate;
    private float mDisf = 0;
    private float mFillet = 0;
    private float mWidth = 1, mHeight = 1;
    private float mFeather = 0;
    private boolean isInverse = false;
    private MediaObject mCollageObject;
    /**
     * 控件容器
     */
    private FrameLayout mFlContainer;
    /**
     * 蒙版控件
     */
    private MaskMediaView mMaskMediaView;
    /**
     * Index into MaskManager's list and name array; 0 hides the feather row.
     */
    private int mIndex = 0;

    /**
     * 是否正在编辑
     */
    private boolean isEditDraft = false;
    /**
     * Snapshot restored when the user confirms the cancel dialog; null when the media had no mask.
     */
    private MaskObject mOriginalMaskObject;
    private OnTouchListener mTouchListener;

    public static MaskFragment newInstance() {
        Bundle args = new Bundle();
        MaskFragment fragment = new MaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the current mask so that later in-place edits to mMaskObject leave the snapshot
     * unchanged.
     */
    public void setMode(MediaObject CollageObject, VirtualVideoView editor) {
        this.mCollageObject = CollageObject;
        if (CollageObject != null && CollageObject.getMaskObject() != null) {
            mOriginalMaskObject = new MaskObject(CollageObject.getMaskObject());
        } else {
            //初始化为空
            mOriginalMaskObject = null;
            // 默认显示无
            mIndex = 0;
        }
    }

    /**
     * Applies inversion together with all the other cached values, in the same order that the
     * feather and touch handlers use.
     */
    public void setInvert(boolean inver) {
        isInverse = inver;
        mCollageObject.setMaskObject(mMaskObject.setSize(mWidth, mHeight)
                .setCenter(mPoint.x, mPoint.y)
                .setAngle(mRotate).setCornerRadius(mFillet)
                .setFeather(mFeather).setInvert(isInverse));
        mMaskObject.setDisf(mDisf);
        mMaskObject.setName(MaskManager.getInstance().mName[mIndex]);
        // The host gets zeros here, so the call only signals that the mask changed.
        mTouchListener.onRectChange(null, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_mask, container, false);
        initView();
        return mRoot;
    }

    private void initView() {
        //获取蒙版
        mMaskObject = mCollageObject.getMaskObject();
        if (mMaskObject != null) {
            mPoint = mMaskObject.getCenter();
            mRotate = mMaskObject.getAngle();
            mDisf = mMaskObject.getDisf();
            mFillet = mMaskObject.getCornerRadius();
            mWidth = mMaskObject.getSize().getWidth();
            mHeight = mMaskObject.getSize().getHeight();
            mFeather = mMaskObject.getFeather();
            isInverse = mMaskObject.isInvert();
            // A negative index from getIndex is clamped to 0, so the "none" mode is selected.
            mIndex = Math.max(0, MaskManager.getInstance().getIndex(mMaskObject.getName()));
        } else {
            mPoint = new PointF(0, 0);
            mRotate = 0f;
            mDisf = 0;
            mFillet = 0;
            mWidth = 1;
            mHeight = 1;
            mFeather = 0;
            isInverse = false;
            mIndex = 0;
        }
        final RectF rectF;
        // The container must already be laid out; at zero size the rectangle collapses to a point.
        // The show rect is scaled as fractions of the container, e.g. left 0.1 in a 1080 px wide
        // container gives 108 px.
        int[] viewSize = new int[]{mFlContainer.getWidth(), mFlContainer.getHeight()};
        RectF objrectf = mCollageObject.getShowRectF();
        rectF = new RectF(objrectf.left * viewSize[0], objrectf.top * viewSize[1],
                objrectf.right * viewSize[0], objrectf.bottom * viewSize[1]);
        // isEditDraft is true only when the media already carried a mask.
        if (mMaskObject == null) {
            isEditDraft = false;
            mMaskObject = new MaskObject();
        } else {
            isEditDraft = true;
        }
        // The overlay is created once per fragment and reused when the view is rebuilt; the
        // media's display angle is negated before being passed to it.
        if (mMaskMediaView == null) {
            if (!isEditDraft) {
                mMaskMediaView = new MaskMediaView(getActivity(), -mCollageObject.getShowAngle(), rectF);
                mMaskMediaView.setMode(mIndex);
                mMaskObject.setMaskId(0);
            } else {
                mMaskMediaView = new MaskMediaView(getActivity(), -mCollageObject.getShowAngle(), rectF);
                mIndex = Math.max(0, MaskManager.getInstance().getIndex(mMaskObject.getName()));
                mMaskMediaView.setMode(mIndex);
                // The mask id is looked up from the registered name of the selected shape, so the
                // id and the overlay mode stay consistent.
                mMaskObject.setMaskId(MaskManager.getInstance().getRegistered(MaskManager.getInstance().mName[mIndex]));
                mMaskMediaView.setRectData(-mCollageObject.getShowAngle(), rectF, mMaskObject);
            }
        } else {
            // Reused overlay: reapply the mode, id and rectangle for the current mask.
            mMaskMediaView.setMode(mIndex);
            mMaskObject.setMaskId(MaskManager.getInstance().getRegistered(MaskManager.getInstance().mName[mIndex]));
            mMaskMediaView.setRectData(-mCollageObject.getShowAngle(), rectF, mMaskObject);
        }
        maskType = $(R.id.mask_type);
        llEmergence = $(R.id.llEmergence);
        tvPosition = $(R.id.tvPosition);
        LinearLayoutManager baseLayoutManager = new LinearLayoutManager(mContext);
        baseLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        maskType.setLayoutManager(baseLayoutManager);
        mMaskAdapter = new MaskAdapter();
        mMaskAdapter.addAll(MaskManager.getInstance().getMaskList(), mIndex);
        maskType.setAdapter(mMaskAdapter);
        // Posted so the feather row's visibility is set after the row is laid out.
        llEmergence.post(() -> checkBarVisibility(mIndex));
        mMaskAdapter.setOnClickListener(new MaskAdapter.OnClickListener() {
            @Override
            public void onItemListener(int position) {
                // Picking a shape changes only the mask id and the overlay mode; it does not call
                // setMaskObject or notify the host.
                mIndex = position;
                checkBarVisibility(mIndex);
                mMaskObject.setMaskId(MaskManager.getInstance().getRegistered(MaskManager.getInstance().mName[mIndex]));
                mMaskMediaView.setMode(mIndex);
            }
        });
        mSeekBar2 = $(R.id.sbarStrength);
        // Posted until the bar is laid out; a feather of 0.35 shows as progress 35.
        mSeekBar2.post(new Runnable() {
            @Override
            public void run() {
                mSeekBar2.setProgress((int) (mFeather * 100));
            }
        });
        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progres;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled, so the posted setProgress call does not write the
                // mask.
                if (fromUser) {
                    progres = progress;
                    tvPosition.setVisibility(View.INVISIBLE);
                    // Progress 35 becomes a feather of 0.35.
                    mFeather = progress * 1.0F / 100;
                    mCollageObject.setMaskObject(mMaskObject.setSize(mWidth, mHeight)
                            .setCenter(mPoint.x, mPoint.y)
                            .setAngle(mRotate).setCornerRadius(mFillet)
                            .setFeather(mFeather).setInvert(isInverse));
                    mMaskObject.setDisf(mDisf);
                    mMaskObject.setName(MaskManager.getInstance().mName[mIndex]);
                    mTouchListener.onRectChange(null, 0, 0, 0, 0, 0, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After release, the label shows the last progress the user set.
                tvPosition.setVisibility(View.VISIBLE);
                tvPosition.setText(progres + "");
            }
        });

        mMaskMediaView.setTouchListener(new MaskMediaView.OnTouchListener() {
            @Override
            public void onRectChange(PointF point, float rotate, float disf, float fillet, float width, float height) {
                // Geometry reported by the overlay is cached so that later feather or invert
                // changes reuse it.
                mPoint = point;
                mRotate = rotate;
                mDisf = disf;
                mFillet = fillet;
                mWidth = width;
                mHeight = height;
                mCollageObject.setMaskObject(mMaskObject.setSize(width, height)
                        .setCenter(point.x, point.y)
                        .setAngle(rotate).setCornerRadius(fillet)
                        .setFeather(mFeather).setInvert(isInverse));
                mMaskObject.setDisf(mDisf);
                mMaskObject.setName(MaskManager.getInstance().mName[mIndex]);
                mTouchListener.onRectChange(null, 0, 0, 0, 0, 0, 0);
            }
        });
        ((TextView) $(R.id.tvBottomTitle)).setText(getString(R.string.mask));

        $(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowAlert();
            }
        });

        $(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm keeps the current mask on the media as it is.
                mTouchListener.onSure();
                mFlContainer.removeView(mMaskMediaView);
            }
        });

        // A View can have only one parent, so it is detached before addView, which would otherwise
        // throw.
        ViewParent parent = mMaskMediaView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mMaskMediaView);
        }
        mFlContainer.addView(mMaskMediaView);
    }

    private void checkBarVisibility(int id) {
        // Index 0 is the "none" shape, which has no feather to adjust.
        llEmergence.setVisibility(id == 0 ? View.GONE : View.VISIBLE);
    }

    public void setLinearWords(FrameLayout mFlContainer) {
        this.mFlContainer = mFlContainer;
    }

    @Override
    public int onBackPressed() {
        // Back reports cancel to the host and then uses the base fragment's handling.
        mTouchListener.onCancel();
        return super.onBackPressed();
    }

    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext,
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                (dialogInterface, i) -> {
                },
                mContext.getString(R.string.sure),
                (dialogInterface, i) -> {
                    // Restores the snapshot from setMode, passing null when the media started
                    // without a mask.
                    mCollageObject.setMaskObject(mOriginalMaskObject);
                    dialogInterface.dismiss();
                    mTouchListener.onSure();
                    mFlContainer.removeView(mMaskMediaView);
                }, false, null).show();
    }

    public void setTouchListener(OnTouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public interface OnTouchListener {
        void onRectChange(PointF point, float rotate, float disf, float fillet, float width, float height, float feather);

        /**
         * 取消蒙版
         */
        void onCancel();

        /**
         * 确定蒙版
         */
        void onSure();
    }
}
