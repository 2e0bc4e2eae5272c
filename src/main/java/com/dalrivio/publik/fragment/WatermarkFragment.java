/*
 * Edits one overlay media item that the shared parameter data stores as the watermark, shown as a
 * draggable view inside a container the host supplies. Seek bars, alignment buttons and nudge
 * buttons change its size, angle, opacity and position. New media comes from an external picker;
 * the result is turned into a thumbnail on a worker thread and passed back through a Handler
 * message. That message records the add or replace with the undo handler, then initDrag shows the
 * item. Confirming copies the drag view's geometry into the media object and stores it; backing
 * out restores the stored item, asking first if anything changed.
 */
package com.dalrivio.publik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.DragView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.model.SubInfo;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoProcessChangeListener;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.publik.undo.model.UndoInfo;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;

/**
 * 添加水印
 */
public class WatermarkFragment extends RBaseFragment implements IUndoReductionListener {
    /**
     * 播放器接口
     */
    private IVideoEditorHandler mEditorHandler;
    /**
     * 交互接口
     */
    private IParamData mParamData;
    /**
     * Message code that onMixItemAdd posts from its worker thread once the thumbnail and
     * CollageInfo are ready; the handler acts only on this value.
     */
    private final int MSG_THUMB = 122;
    /**
     * Request code passed to the media picker and matched in onActivityResult; both the replace
     * path and the first-add path use it.
     */
    public static final int REQUESTCODE_FOR_REPLACE = 676;
    /**
     * 大小UI
     */
    private ExtSeekBar2 mSbSize;
    /**
     * Panel holding the alignment and nudge buttons; switcMenu shows it only for rb_position and
     * hides the size/angle/opacity panel at the same time.
     */
    private LinearLayout mLlPosition;
    /**
     * 大小
     */
    private float mSize = 0.2f;
    /**
     * 大小范围
     */
    private float SIZE_MIN = 0.2f;
    /**
     * Progress maps from size as (size - 0.2) / 2.8 * 100, so the first-time size 0.9 gives 0.7 /
     * 2.8 * 100, about 25.
     */
    private float SIZE_MAX = 3.0f;
    /**
     * Computed once at field initialisation, so changing SIZE_MIN or SIZE_MAX later would not
     * update it.
     */
    private float SIZE_RANGE = SIZE_MAX - SIZE_MIN;
    /**
     * UI显示容器
     */
    private FrameLayout mContainer;
    /**
     * The single view for the current item; null whenever nothing is shown, since updateMixRect
     * and onBackActivity recycle it and clear the reference.
     */
    private DragView mDragView;
    /**
     * 角度
     */
    private int mAngle = 0;
    /**
     * Opacity from 0 to 1; written into the media object whenever geometry is saved.
     */
    private float mAlpha = 1.0f;
    /**
     * Set by deletes, picks, alignment, nudges and user opacity changes; while true, onBackPressed
     * shows a discard dialog instead of leaving.
     */
    private boolean mIsChange = false;
    private ExtSeekBar2 mSbAngle;
    private ExtSeekBar2 mSbAlpha;
    private LinearLayout mLlAlpha;
    private ExtButton mRbReplace;
    private ExtButton mRbAlpha;
    private ExtButton mRbPosition;
    private ExtButton mDelete;
    /**
     * 是否第一次
     */
    private boolean mIsFirst = true;
    /**
     * 默认角度值
     */
    private int mTempAngle = 0;
    /**
     * Shown together with disabling delete, position and replace whenever there is no current
     * item.
     */
    private View mMask;
    /**
     * 保存其他属性的大小值
     */
    private float size = -1;
    /**
     * 角度值
     */
    private int angle = -1;
    /**
     * 透明度
     */
    private float alpha = -1;

    /**
     * The host context must implement both IParamHandler and IVideoEditorHandler, or these casts
     * throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mParamData = ((IParamHandler) context).getParamData();
        mEditorHandler = (IVideoEditorHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating before initView means every lookup and listener in initView finds this
        // layout's views.
        mRoot = inflater.inflate(R.layout.vepub_fragment_watermark, container, false);
        initView();
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * The stored item is taken out of CollageManager so that only the editable drag view shows it
     * during editing; onBackActivity puts the stored item back on leaving. With no stored item,
     * the controls go into the empty state and only the add button is usable.
     */
    private void init() {
        tvTitle.setText(getString(R.string.watermark));
        CollageInfo temp = mParamData.getWatermark();
        mCurrentCollageInfo = null;
        if (temp != null) {
            //去掉之前的数据，添加一份新的，有撤销重做用
            CollageManager.remove(temp);
            mEditorHandler.getEditor().refresh();
            // setMedia carries over the media object and thumbnail path that initDrag reads to
            // build the view.
            mCurrentCollageInfo = new CollageInfo(temp);
            mCurrentCollageInfo.setMedia(temp.getMediaObject(), temp.getThumbPath());
        }
        if (mCurrentCollageInfo != null) {
            // Clearing mIsFirst makes initDrag keep the stored size and position instead of
            // centering the item at size 0.9.
            mIsFirst = false;
            initDrag(mCurrentCollageInfo);
            // rb_alpha doubles as the add button: its click listener compares this text, and the
            // watermark text makes it open the opacity panel instead of the picker.
            mRbAlpha.setText(R.string.watermark);
        } else {
            // Empty state: only the add button stays active, and the mask covers the remaining
            // controls.
            mMask.setVisibility(View.VISIBLE);
            mDelete.setEnabled(false);
            mRbPosition.setEnabled(false);
            mRbReplace.setEnabled(false);
        }
    }

    protected CollageInfo mCurrentCollageInfo;
    /**
     * onMixItemAdd sends MSG_THUMB here from a pool thread, so undo recording and view changes run
     * on the looper this Handler was built with.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_THUMB) {
                if (mCurrentCollageInfo != null) {
                    // misAdd is false only when the replace button started the pick, so the second
                    // argument marks a replacement rather than a first add.
                    EditUndoHandler.getInstance(getContext()).addWatermark(mCurrentCollageInfo, !misAdd);
                    if (!misAdd) {
                        // For a replacement, the newest undo entry's first item is the previous
                        // CollageInfo; the drag view's current rect, opacity, negated angle, flip
                        // and size are written into it so undoing brings back the look it had
                        // before the swap.
                        UndoInfo info = EditUndoHandler.getInstance(getContext()).getUndoFromUndoQueue();
                        if (!info.getList().isEmpty()) {
                            CollageInfo oldInfo = (CollageInfo) info.getList().get(0);
                            if (mDragView != null) {
                                int angle = mDragView.getRotateAngle();
                                MediaObject obj = oldInfo.getMediaObject();
                                obj.setShowRectF(mDragView.getSrcRectF());
                                obj.setAlpha(mAlpha);
                                obj.setShowAngle(-angle);
                                obj.setFlipType(mDragView.getFlipType());
                                oldInfo.setDisf(mDragView.getDisf());
                            }
                        }
                    }
                    // With a drag view already present, initDrag only swaps the image and flip;
                    // otherwise it builds a new view.
                    initDrag(mCurrentCollageInfo);
                }
            }
            // Returning false also lets the Handler's own handleMessage run, which adds nothing
            // here.
            return false;
        }
    });

    private void initView() {
        mRbReplace = (ExtButton) $(R.id.rb_replace);
        mRbReplace.setOnClickListener(v -> switcMenu(R.id.rb_replace));
        mRbAlpha = (ExtButton) $(R.id.rb_alpha);
        // When the button shows the add text, the preview is cleared without notifying the change
        // listener, the root is hidden until onActivityResult shows it again, and the picker opens
        // with misAdd true.
        mRbAlpha.setOnClickListener(v -> {
            if (mRbAlpha.getText().toString().equals(mContext.getString(R.string.watermark))) {
                switcMenu(R.id.rb_alpha);
            } else {
                onBackActivity(false);
                mContainer.setVisibility(View.VISIBLE);
                mRoot.setVisibility(View.INVISIBLE);
                misAdd = true;
                SelectMediaActivity.replaceMedia(getContext(), 2, false, REQUESTCODE_FOR_REPLACE);
            }
        });
        mRbPosition = (ExtButton) $(R.id.rb_position);
        mRbPosition.setOnClickListener(v -> switcMenu(R.id.rb_position));
        mDelete = (ExtButton) $(R.id.btn_del_item);
        mDelete.setOnClickListener(v -> delete(true));
        mMask = $(R.id.mask);
        mLlAlpha = (LinearLayout) $(R.id.ll_base);
        mSbSize = (ExtSeekBar2) $(R.id.sb_size);
        mSbAngle = (ExtSeekBar2) $(R.id.sb_angle);
        mSbAlpha = (ExtSeekBar2) $(R.id.sb_alpha);
        mLlPosition = (LinearLayout) $(R.id.ll_position);
        $(R.id.btn_left_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_left_bottom).setOnClickListener(mAlignedListener);
        $(R.id.btn_left_center).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_center).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_bottom).setOnClickListener(mAlignedListener);
        $(R.id.btn_center_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_center_bottom).setOnClickListener(mAlignedListener);
        $(R.id.btn_center).setOnClickListener(mAlignedListener);
        $(R.id.btn_move_top).setOnClickListener(mMoveListener);
        $(R.id.btn_move_bottom).setOnClickListener(mMoveListener);
        $(R.id.btn_move_left).setOnClickListener(mMoveListener);
        $(R.id.btn_move_right).setOnClickListener(mMoveListener);
        $(R.id.tv_aligned).setVisibility(View.GONE);
        $(R.id.tv_nudge).setVisibility(View.GONE);
        //大小
        mSbSize.setIsShowPrompt(false);
        // With the default size 0.2 this starts the bar at 0.
        int pro = (int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100);
        mSbSize.setProgress(pro);
        mSbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the progress formula: progress 25 of a max of 100 gives 0.25 * 2.8 +
                // 0.2 = 0.9. Only user drags push the size to the view, so calls to setProgress
                // from initDrag and the touch listener update mSize without feeding back.
                mSize = progress / (0.0f + seekBar.getMax()) * SIZE_RANGE + SIZE_MIN;
                if (fromUser && mDragView != null) {
                    mDragView.setSize(mSize);
                }
            }
        });
        //角度
        mSbAngle.setIsShowPrompt(false);
        // mTempAngle starts at 0, so the bar starts at 0; a saved 90 degrees would give 25.
        int proAngle = (int) (((float) mTempAngle / 360) * 100);
        mSbAngle.setProgress(proAngle);
        mSbAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 50 of 100 gives 180 degrees; as with size, only user drags rotate the
                // view.
                mAngle = (int) (progress / (0.0f + seekBar.getMax()) * 360);
                if (fromUser && mDragView != null) {
                    mDragView.setAngle(mAngle);
                }
            }
        });
        //透明度
        mSbAlpha.setIsShowPrompt(false);
        // Full opacity 1.0 gives progress 100.
        int pA = (int) (mAlpha * 100);
        mSbAlpha.setProgress(pA);
        mSbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 40 of 100 gives 0.4; of the three bars, only this one sets mIsChange.
                mAlpha = progress / (0.0f + seekBar.getMax());
                if (fromUser && mDragView != null) {
                    mDragView.setAlpha(mAlpha);
                    mIsChange = true;
                }
            }
        });
    }

    /**
     * Switches between the two panels; the replace case also opens the picker.
     */
    private void switcMenu(int id) {
        if (id == R.id.rb_replace) {
            // Stashing all three makes initDrag's first branch apply them to the incoming media
            // once, so a replacement keeps the current size, angle and opacity.
            size = mSize;
            angle = mAngle;
            alpha = mAlpha;
            mLlPosition.setVisibility(View.GONE);
            mLlAlpha.setVisibility(View.VISIBLE);
            // False here tells the MSG_THUMB handler to record a replacement.
            misAdd = false;
            SelectMediaActivity.replaceMedia(getContext(), 2, true, REQUESTCODE_FOR_REPLACE);
        } else if (id == R.id.rb_alpha) {
            mLlPosition.setVisibility(View.GONE);
            mLlAlpha.setVisibility(View.VISIBLE);
        } else if (id == R.id.rb_position) {
            mLlPosition.setVisibility(View.VISIBLE);
            mLlAlpha.setVisibility(View.GONE);
        }
    }


    /**
     * Show rects use fractions of the container (0 to 1), and update takes the target centre. With
     * left 0.1 and right 0.4, centerX is 0.25: left alignment targets 0.25 - 0.1 = 0.15, half the
     * width, putting the left edge at 0; right alignment targets 0.25 + 0.6 = 0.85, putting the
     * right edge at 1.
     */
    private View.OnClickListener mAlignedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // No view, or a zero-size rect, gives no half-width to align by, so the click does
            // nothing.
            if (mDragView == null || mDragView.getShowRectF().isEmpty()) {
                return;
            }
            mIsChange = true;
            // 0.5 centres the item on that axis.
            float goalPadding = 0.5f; //物体移动到的间距
            RectF clipRectF = mDragView.getShowRectF();
            PointF percent = new PointF();
            if (v.getId() == R.id.btn_left_top) {//左上对齐
                percent.set(clipRectF.centerX() - clipRectF.left, clipRectF.centerY() - clipRectF.top);
            } else if (v.getId() == R.id.btn_right_top) {//右上
                percent.set(clipRectF.centerX() + (1 - clipRectF.right), clipRectF.centerY() - clipRectF.top);
            } else if (v.getId() == R.id.btn_left_center) {//左中
                percent.set(clipRectF.centerX() - clipRectF.left, goalPadding);
            } else if (v.getId() == R.id.btn_right_center) {//右中
                percent.set(clipRectF.centerX() + (1 - clipRectF.right), goalPadding);
            } else if (v.getId() == R.id.btn_left_bottom) {//左下
                percent.set(clipRectF.centerX() - clipRectF.left, clipRectF.centerY() + (1 - clipRectF.bottom));
            } else if (v.getId() == R.id.btn_right_bottom) {//右下
                percent.set(clipRectF.centerX() + (1 - clipRectF.right), clipRectF.centerY() + (1 - clipRectF.bottom));
            } else if (v.getId() == R.id.btn_center_top) {//中上
                percent.set(goalPadding, clipRectF.centerY() - clipRectF.top);
            } else if (v.getId() == R.id.btn_center_bottom) {//中下
                percent.set(goalPadding, clipRectF.centerY() + (1 - clipRectF.bottom));
            } else if (v.getId() == R.id.btn_center) {//居中
                percent.set(goalPadding, goalPadding);
            }
            mDragView.update(percent);
        }
    };
    /**
     * 方向键移动位置
     */
    private View.OnClickListener mMoveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mDragView == null || mDragView.getShowRectF().isEmpty()) {
                return;
            }
            mIsChange = true;
            // Each tap moves the centre by 1% of the container, for example centerY 0.50 becomes
            // 0.49 for the up button.
            float percent = 0.01f;
            RectF clipRectF = mDragView.getShowRectF();
            PointF p = new PointF();
            if (v.getId() == R.id.btn_move_top) {
                p.set(clipRectF.centerX(), clipRectF.centerY() - percent);
            } else if (v.getId() == R.id.btn_move_bottom) {
                p.set(clipRectF.centerX(), clipRectF.centerY() + percent);
            } else if (v.getId() == R.id.btn_move_left) {
                p.set(clipRectF.centerX() - percent, clipRectF.centerY());
            } else if (v.getId() == R.id.btn_move_right) {
                p.set(clipRectF.centerX() + percent, clipRectF.centerY());
            }
            mDragView.update(p);

        }
    };

    /**
     * Loads size, opacity and angle from the info or from the values stashed by replace, updates
     * the three bars, then either refreshes the existing drag view or builds and adds a new one.
     */
    private void initDrag(CollageInfo info) {
        MediaObject mediaObject = info.getMediaObject();
        // Used only when a new DragView is constructed.
        int[] containerSize = new int[]{mContainer.getWidth(), mContainer.getHeight()};
        RectF clipRectF = mediaObject.getShowRectF();
        //透明度，大小，角度
        if (size != -1 && alpha != -1 && angle != -1) {
            mSize = size;
            mAlpha = alpha;
            mAngle = angle;
            size = -1;
            alpha = -1;
            angle = -1;
            mediaObject.setAlpha(mAlpha);
            mediaObject.setAngle(mAngle);
            info.setDisf(mSize);
        } else {
            mAlpha = mediaObject.getAlpha();
            mSize = info.getDisf();
            mAngle = mediaObject.getShowAngle();
        }
        // Posted so the progress updates run on the bars' UI queue after initDrag returns.
        mSbSize.post(() -> {
            int proSize = (int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100);
            mSbSize.setProgress(proSize);
        });
        mSbAngle.post(() -> {
            // Uses mTempAngle, the angle saved at the last confirm or delete, not mAngle.
            int proAngle = (int) (((float) mTempAngle / 360) * 100);
            mSbAngle.setProgress(Math.abs(proAngle));
        });
        mSbAlpha.post(() -> {
            int pA = (int) (mAlpha * 100);
            mSbAlpha.setProgress(pA);
        });
        // Media with no usable rect gets a square from 0 to 0.5, centred at (0.25, 0.25).
        if (clipRectF == null || clipRectF.isEmpty()) {
            clipRectF = new RectF(0, 0, 0.5f, 0.5f);
        }
        if (mDragView != null) {
            mDragView.setFlipType(mediaObject.getFlipType());
            mDragView.setImageStyle(info.getThumbPath(), true);
        } else {
            // The angle is negated back into the drag view's sign convention, and the start point
            // is the rect's centre.
            mDragView = new DragView(mContainer.getContext(), -mediaObject.getShowAngle(),
                    info.getDisf(), containerSize, new PointF(clipRectF.centerX(), clipRectF.centerY()),
                    info.getThumbPath(), mediaObject.getFlipType());
            mDragView.setControl(true);
            mDragView.setAlpha(mAlpha);
            mDragView.setDelListener(v -> delete(true));
            // A flip made in the view goes straight into the current media object, not only on
            // save.
            mDragView.setMirrorListener((iv, fType) -> {
                if (mCurrentCollageInfo != null) {
                    MediaObject media = mCurrentCollageInfo.getMediaObject();
                    media.setFlipType(fType);
                }
            });
            mDragView.setTouchListener(new DragView.OnTouchListener() {
                @Override
                public void onTouchUp(DragView v) {
                }

                @Override
                public void onRectChange(DragView v) {
                    // Keeps the angle within 0–359: a rotation of -450 gives -90, then 90, which
                    // is progress 25.
                    mAngle = Math.abs(v.getRotateAngle() % 360);
                    mSize = v.getDisf();
                    mSbAngle.setProgress(Math.abs((int) ((float) mAngle / 360 * 100)));
                    mSbSize.setProgress((int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100));
                }

                @Override
                public void onZoomChange() {
                    mAngle = Math.abs(mDragView.getRotateAngle() % 360);
                    mSize = mDragView.getDisf();
                    mSbAngle.setProgress(Math.abs((int) ((float) mAngle / 360 * 100)));
                    mSbSize.setProgress((int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100));
                }
            });
            // For new items, onMixItemAdd sets this id from the media's hashCode.
            mDragView.setId(info.getSubInfo().getId());
            mContainer.addView(mDragView);
            // Only the very first add starts the item at size 0.9, progress about 25, centred in
            // the container.
            if (mIsFirst) {
                mIsFirst = false;
                mSize = 0.9f;
                mSbSize.setProgress((int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100));
                mDragView.setSize(mSize);
                PointF percent = new PointF();
                percent.set(0.5f, 0.5f);
                mDragView.update(percent);
            }
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True for a first add and false for a replacement; read by the MSG_THUMB handler.
     */
    private boolean misAdd = true;

    /**
     * Runs on the thread pool. The thumbnail width is capped at the screen width, and the current
     * info is dropped if the fragment has stopped or no thumbnail was made.
     */
    private void onMixItemAdd(final MediaObject media) {
        ThreadPoolUtils.executeEx(() -> {
            String thumb = Utils.fixThumb(getContext(), media, Math.min(media.getWidth(), CoreUtils.getMetrics().widthPixels));
            if (!isRunning || TextUtils.isEmpty(thumb)) {
                Log.e(TAG, "onMixItemAdd->run: " + thumb + " isRunning:" + isRunning);
                mCurrentCollageInfo = null;
                return;
            }
            RectF rectF = new RectF(0, 0, 0.5f, 0.5f);
            // Height follows the media's aspect ratio at half the container width: 1920x1080 gives
            // 0.5 / 1.777… = 0.28125.
            rectF.bottom = rectF.width() / ((float) media.getWidth() / (media.getHeight() + 0f));
            media.setShowRectF(rectF);
            float max_duration = Utils.ms2s(mEditorHandler.getDuration());
            // Play length is clipped to the project length, and the item sits on the timeline from
            // the current playhead to the end, all in seconds.
            float duration = Math.min(media.getIntrinsicDuration(), max_duration);
            media.setTimeRange(0, duration);
            if (media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                media.setClearImageDefaultAnimation(true);
            }
            media.setTimelineRange(Utils.ms2s(mEditorHandler.getCurrentPosition()), max_duration);
            media.setBlendEnabled(true);
            // A replacement keeps the existing info and its SubInfo id and only swaps the media
            // and thumbnail.
            if (mCurrentCollageInfo == null)
                mCurrentCollageInfo = new CollageInfo(media, thumb, new SubInfo(Utils.s2ms(media.getTimelineFrom()), Utils.s2ms(media.getTimelineTo()), media.hashCode()));
            else
                mCurrentCollageInfo.setMedia(media, thumb);
            // Checked again because thumbnail generation can outlast the fragment; the message is
            // sent only while it still runs.
            if (isRunning)
                mHandler.sendEmptyMessage(MSG_THUMB);
            else
                mCurrentCollageInfo = null;
        });
    }

    /**
     * Writes the view's rect, opacity, negated angle, flip and size into info when info is given,
     * then removes and recycles the view. Returns whether a view existed.
     */
    private boolean updateMixRect(CollageInfo info) {
        if (mDragView != null) {
            int angle = mDragView.getRotateAngle();
            if (info != null) {
                MediaObject obj = info.getMediaObject();
                obj.setShowRectF(mDragView.getSrcRectF());
                obj.setAlpha(mAlpha);
                obj.setShowAngle(-angle);
                obj.setFlipType(mDragView.getFlipType());
                info.setDisf(mDragView.getDisf());
            }
            mContainer.removeView(mDragView);
            mDragView.recycle();
            mDragView = null;
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_FOR_REPLACE: {
                // The root, hidden by the add path, is shown again for every result.
                mRoot.setVisibility(View.VISIBLE);
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mMask.setVisibility(View.GONE);
                    mRbAlpha.setText(R.string.watermark);
                    mDelete.setEnabled(true);
                    mRbPosition.setEnabled(true);
                    mRbReplace.setEnabled(true);
                    mIsChange = true;
                    // Only the first path in album_result is used; if MediaObject rejects it, the
                    // exception is printed and no item is added.
                    ArrayList<String> list = data.getStringArrayListExtra("album_result");
                    try {
                        MediaObject obj = new MediaObject(list.get(0));
                        onMixItemAdd(obj);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                } else if (mCurrentCollageInfo == null) {
                    onBackPressed();
                }
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRightClick() {
        // updateMixRect must run before the info is stored, so the stored copy holds the latest
        // geometry. With no drag view (after a delete, for example) the watermark is cleared.
        if (mDragView != null) {
            updateMixRect(mCurrentCollageInfo);
            mParamData.setWatermark(mCurrentCollageInfo);
            EditUndoHandler.getInstance(getContext()).setWatermark(mCurrentCollageInfo);
        } else {
            mParamData.setWatermark(null);
        }
        // Remembered so the angle bar starts from this value next time.
        mTempAngle = mAngle;
        onBackActivity(true);
        mEditorHandler.onSure();
    }

    /**
     * Re-registers the stored watermark with CollageManager over the full project length, which
     * undoes the removal in init. It then clears the preview. Passing true also notifies the
     * change listener and returns the undo handler to main-edit mode.
     */
    private void onBackActivity(boolean isDPayTrend) {
        CollageInfo temp = mParamData.getWatermark();
        if (temp != null) {
            temp.fixMediaLine(0f, Utils.ms2s(mEditorHandler.getDuration()));
            CollageManager.udpate(temp);
        }
        mContainer.removeAllViews();
        if (mDragView != null) {
            mDragView.recycle();
            mDragView = null;
        }
        if (isDPayTrend) {
            if (mChangeListener != null) {
                mChangeListener.onChange();
            }
            EditUndoHandler.getInstance(getContext()).setMainEdit(true);
        }
    }

    @Override
    public int onBackPressed() {
        // Returns -1 to stay on screen while the discard dialog decides.
        if (mIsChange) {
            onShowAlert();
            return -1;
        } else {
            onBackActivity(true);
            mEditorHandler.onBack();
            return super.onBackPressed();
        }
    }

    private void onShowAlert() {
        // Cancel leaves everything as it is; Sure discards edits by restoring the stored watermark
        // and returning to the editor.
        SysAlertDialog.createAlertDialog(getActivity(), mContext.getString(R.string.dialog_tips), mContext.getString(R.string.cancel_all_changed), mContext.getString(R.string.cancel), (dialog, which) -> {

        }, mContext.getString(R.string.sure), (dialog, which) -> {
            onBackActivity(true);
            mEditorHandler.onBack();
            dialog.dismiss();
        }, false, null).show();
    }

    /**
     * Must be set before init handles a stored item, since initDrag measures this container and
     * adds the view to it.
     */
    public void setContainer(FrameLayout fl_drag_rect) {
        this.mContainer = fl_drag_rect;
    }

    /**
     * 供titlebar使用，获取DragView的数据
     *
     * @param isRight 是否是点击了右边数据
     */
    public void setDragViewRect(boolean isRight) {
        // Does nothing without a drag view; with one, a right click confirms like onRightClick.
        if (mDragView == null)
            return;
        if (isRight) {
            onRightClick();
        }
    }

    /**
     * callback false is used by undo and redo so that a replayed delete is not recorded again.
     * saveEditInfo runs first so the recorded entry has the latest geometry. With the watermark
     * cleared, onBackActivity re-registers nothing.
     */
    private void delete(boolean callback) {
        mRbAlpha.setText(R.string.add_watermark);
        mMask.setVisibility(View.VISIBLE);
        mDelete.setEnabled(false);
        mRbPosition.setEnabled(false);
        mRbReplace.setEnabled(false);
        mIsChange = true;
        saveEditInfo(mCurrentCollageInfo);
        if (callback)
            EditUndoHandler.getInstance(getContext()).deleteWatermark(mCurrentCollageInfo);
        mParamData.setWatermark(null);
        mContainer.setVisibility(View.INVISIBLE);
        mTempAngle = mAngle;
        onBackActivity(false);
    }

    private IUndoProcessChangeListener mChangeListener;

    /**
     * Same write-back as updateMixRect, but the view stays in place.
     */
    private void saveEditInfo(CollageInfo hashInfo) {
        if (mDragView != null) {
            int angle = mDragView.getRotateAngle();
            if (hashInfo != null) {
                MediaObject obj = hashInfo.getMediaObject();
                obj.setShowRectF(mDragView.getSrcRectF());
                obj.setAlpha(mAlpha);
                obj.setShowAngle(-angle);
                obj.setFlipType(mDragView.getFlipType());
                hashInfo.setDisf(mDragView.getDisf());
            }
        }
    }

    /**
     * Handles only undo entries of mode 10. Undoing an add deletes a copy of the handler's
     * watermark; undoing a delete restores that copy; undoing a replace restores the entry's first
     * item. After an undone add, info becomes the redo entry, so the next two checks look at that
     * entry.
     */
    @Override
    public void onUndo() {
        EditUndoHandler.getInstance(getContext()).onClickUndo();
        UndoInfo info = EditUndoHandler.getInstance(getContext()).getUndoInfo();
        if (info != null && info.getMode() == 10) {
            if (EditUndoHandler.getInstance(getContext()).isAdd(info.getName())) {
                info = EditUndoHandler.getInstance(getContext()).getReductionInfo();
                mCurrentCollageInfo = EditUndoHandler.getInstance(getContext()).getWatermark().copy();
                delete(false);
            }
            if (EditUndoHandler.getInstance(getContext()).isDelete(info.getName())) {
                mCurrentCollageInfo = EditUndoHandler.getInstance(getContext()).getWatermark().copy();
                setButtonState();
            }
            if (EditUndoHandler.getInstance(getContext()).isReplace(info.getName())) {
                if (!info.getList().isEmpty()) {
                    mCurrentCollageInfo = ((CollageInfo) info.getList().get(0)).copy();
                    setButtonState();
                }
            }
        }
    }

    /**
     * Mirror of onUndo: redoing a delete deletes again, while redoing an add or a replace rebuilds
     * the view from the handler's watermark or from the undo entry's first item.
     */
    @Override
    public void onReduction() {
        EditUndoHandler.getInstance(getContext()).onClickReduction();
        UndoInfo info = EditUndoHandler.getInstance(getContext()).getReductionInfo();
        if (info != null && info.getMode() == 10) {
            if (EditUndoHandler.getInstance(getContext()).isDelete(info.getName())) {
                delete(false);
            }
            if (EditUndoHandler.getInstance(getContext()).isAdd(info.getName())) {
                info = EditUndoHandler.getInstance(getContext()).getUndoInfo();
                mCurrentCollageInfo = EditUndoHandler.getInstance(getContext()).getWatermark().copy();
                setButtonState();
            }
            if (EditUndoHandler.getInstance(getContext()).isReplace(info.getName())) {
                info = EditUndoHandler.getInstance(getContext()).getUndoInfo();
                if (!info.getList().isEmpty()) {
                    mCurrentCollageInfo = ((CollageInfo) info.getList().get(0)).copy();
                    setButtonState();
                }
            }
        }
    }

    /**
     * Notified by onBackActivity whenever it runs with true.
     */
    public void setChangeListener(IUndoProcessChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * Rebuilds the view for mCurrentCollageInfo and leaves the empty state, so mCurrentCollageInfo
     * must be set first.
     */
    private void setButtonState() {
        initDrag(mCurrentCollageInfo);
        mRbAlpha.setText(R.string.watermark);
        mMask.setVisibility(View.GONE);
        mDelete.setEnabled(true);
        mRbPosition.setEnabled(true);
        mRbReplace.setEnabled(true);
    }
}
