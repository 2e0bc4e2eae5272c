/*
 * Keeps one caption, caption template, styled text or mosaic under an on-screen drag frame. Every
 * drag, rotate or resize is written back to that object in coordinates relative to the preview
 * container. edit() first closes the previous session through onSave(), then fetches the new
 * object from the EditDataHandler reached through the VideoHandlerListener, and onGetPosition()
 * shows, hides or moves the frame on each playback tick. The first change of a session records one
 * undo step through saveStep(), and onSave() persists the object and clears every editing field.
 * Text typed into the template input panel and size broadcasts from the caption also feed back
 * into the edited object.
 */
package com.pelvovik.handler.edit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pelvovik.R;
import com.pelvovik.handler.BookDragHandler;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.edit.EditDragView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.internal.LabelStatusUpdatedIntent;

import java.util.List;

/**
 * 编辑界面的拖动框：框住正在编辑的字幕(30)、字幕模板(3001)、花字(3002)或马赛克(9)，
 * 拖动、旋转缩放时写回对象并刷新播放器，确定(onSave)时保存。
 * 数据通过宿主的 VideoHandlerListener 从 EditDataHandler 读写。
 */
public class EditDragHandler implements PreviewPositionListener {

    private final Context mContext;
    private VideoHandlerListener mListener;
    /**
     * Recreated each time setListener runs, so it always wraps the current listener.
     */
    private EditKeyframeHandler mKeyframeHandler;
    private OnEditFrameListener mFrameListener;
    private OnKeyListener mKeyListener;

    /**
     * GONE outside an edit session, INVISIBLE while playing or outside the object's time range,
     * VISIBLE otherwise.
     */
    public EditDragView mDragView;
    private DragBorderLineView mDragBorderView;

    /**
     * 正在编辑的对象，同时只有一个不为null
     */
    private WordInfo mWordInfo;
    private WordTemplateInfo mTemplateInfo;
    private WordInfoExt mWordInfoExt;
    public MOInfo mMOInfo;
    /**
     * 正在编辑的类型(30、3001、3002、9)，未编辑时为0
     */
    private int mType = 0;
    /**
     * 本次编辑是否已改变(改变前保存一步撤销)
     */
    private boolean mIsChange = false;

    private BroadcastReceiver mReceiver;
    private EditText mEtInput;
    /**
     * Cleared while onTemplateInput fills the field in code, so the TextWatcher does not treat
     * that setText as typing and record an undo step.
     */
    private boolean mIsChangedByInputManager = true;

    /**
     * @param activity   宿主；listenerLater 为 false 时它须实现 VideoHandlerListener
     * @param llWordEdit 模板文字输入面板(et_subtitle)，null 时没有输入面板
     * @param listenerLater true 时由 setListener 给出 VideoHandlerListener(宿主是其它界面里的 Fragment)
     */
    public EditDragHandler(Activity activity, View llWordEdit, boolean listenerLater) {
        mContext = activity;
        if (!listenerLater) {
            // The cast throws ClassCastException if the activity does not implement
            // VideoHandlerListener.
            setListener((VideoHandlerListener) activity);
        }
        if (llWordEdit != null) {
            // The field is looked up only when a panel is given; onTemplateInput returns early
            // while it is null.
            mEtInput = llWordEdit.findViewById(R.id.et_subtitle);
            mEtInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only template edits use this field; typed text is ignored while any other
                    // object type is being edited.
                    if (mIsChangedByInputManager && mTemplateInfo != null) {
                        String text = s.toString();
                        // 空输入时用提示文字，字幕不为空
                        if (TextUtils.isEmpty(text)) {
                            text = mEtInput.getHint().toString();
                        }
                        // saveStep runs before setText so the undo step holds the old text; only
                        // the first keystroke of a session records a step.
                        saveStep();
                        mTemplateInfo.setText(text);
                        mTemplateInfo.refreshMeasuring();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * 设置(或更换)数据来源，并注册为播放进度的接收者
     */
    public void setListener(VideoHandlerListener listener) {
        // The old source stops calling onGetPosition before the new one is registered, so position
        // ticks come from one listener only.
        if (mListener != null) {
            mListener.unregisterPositionListener(this);
        }
        mListener = listener;
        mKeyframeHandler = new EditKeyframeHandler(listener);
        listener.registerPositionListener(this);
    }

    public void setFrameListener(OnEditFrameListener listener) {
        mFrameListener = listener;
    }

    /**
     * 文字改变(字幕量好新的大小)时通知，null 取消
     */
    public void setKeyListener(OnKeyListener listener) {
        mKeyListener = listener;
    }

    /**
     * @param dragView       拖动框
     * @param dragBorderView 居中吸附时显示的线
     */
    public void setDragView(EditDragView dragView, DragBorderLineView dragBorderView) {
        mDragView = dragView;
        mDragBorderView = dragBorderView;
        // Hidden until edit() selects an object.
        mDragView.setVisibility(View.GONE);
        mDragView.setListener(new EditDragView.OnDragListener() {
            // 与 BookDragHandler 相同：中心距中线 5dp 内吸附，吸附最多保持 1300 ms
            final int TOLERANCE_PIXEL = CoreUtils.dpToPixel(5);
            final int TOLERANCE_TIME = 1300;
            // Time of the last move that did not snap horizontally (mVerTime likewise for
            // vertical); a move inside the tolerance snaps only while less than TOLERANCE_TIME has
            // passed since then.
            long mHorTime = 0L;
            long mVerTime = 0L;
            boolean mDrawHor = false;
            boolean mDrawVer = false;
            // 本次按下后是否拖动过
            boolean mMoved = false;

            @Override
            public void onTouchDown() {
                mMoved = false;
                // Playback pauses as soon as the frame is touched; onGetPosition hides the frame
                // whenever isPlaying is true.
                mListener.onVideoPause();
            }

            @Override
            public void onTouchUp() {
                // 有关键帧的对象，松手时在当前时间写关键帧
                if (mMoved && hasKeyframe()) {
                    addKeyframe();
                }
                // Guide lines and snap flags are reset, so the next drag vibrates again when it
                // first enters a center zone.
                if (mDragBorderView != null) {
                    mDragBorderView.drawHorLine(false);
                    mDragBorderView.drawVerLine(false);
                }
                mDrawHor = false;
                mDrawVer = false;
            }

            @Override
            public void onEdit() {
                if (mFrameListener != null) {
                    mFrameListener.onEdit(mWordInfoExt != null);
                }
            }

            @Override
            public boolean onRectChange(RectF rectF, float angle) {
                // Container size in pixels; while it is zero, for example before layout, the
                // change is rejected so the divisions below cannot give infinite or NaN fractions.
                float w = getWidth();
                float h = getHeight();
                if (w <= 0 || h <= 0) {
                    return false;
                }
                // Pixel rect to fractions of the container, e.g. left 270 in a 1080-wide container
                // becomes 0.25.
                RectF show = new RectF(rectF.left / w, rectF.top / h, rectF.right / w, rectF.bottom / h);
                dragBorder(show, angle, w, h);
                mMoved = true;
                // saveStep must come before applyShow so the undo step holds the state before this
                // move.
                saveStep();
                applyShow(show, angle);
                return true;
            }

            @Override
            public void onClick(boolean isSelect, float x, float y) {
                if (mFrameListener == null) {
                    return;
                }
                // 点在框内编辑文字，框外交给宿主判断点中了哪个对象
                if (isSelect && mMOInfo == null) {
                    mFrameListener.onEdit(mWordInfoExt != null);
                } else if (!isSelect) {
                    mFrameListener.onClickPosition(x, y);
                }
            }

            @Override
            public void onClickOther(int index) {
                // 模板的其他文字
                if (mTemplateInfo != null) {
                    // Switches the template's active text to the tapped one and reloads the input
                    // field with that text.
                    mTemplateInfo.getCaption().setIndex(index);
                    onTemplateInput();
                }
            }

            @Override
            public void onDelete() {
                if (mFrameListener != null) {
                    mFrameListener.onDelete();
                }
            }

            @Override
            public float getWidth() {
                return mListener.getContainer().getWidth();
            }

            @Override
            public float getHeight() {
                return mListener.getContainer().getHeight();
            }

            @Override
            public void onAlign(int align) {
                // Only styled text (3002) can be aligned; edit() shows the align control only for
                // that type.
                if (mWordInfoExt != null) {
                    saveStep();
                    mWordInfoExt.getCaption().getCaptionItem().setAlignment(align, align);
                    mWordInfoExt.refresh(true);
                }
            }

            /**
             * 居中吸附：show 为相对预览的区域，吸附后写回拖动框
             */
            private void dragBorder(RectF show, float angle, float w, float h) {
                if (mDragBorderView == null) return;
                long now = System.currentTimeMillis();
                // Horizontal test in pixels: with w = 1080 the center line is 540, so a frame
                // centered at 0.498 (537.8 px) is 2.2 px away and counts as on the line when
                // TOLERANCE_PIXEL is larger than that.
                boolean lineH = Math.abs(show.centerX() * w - w / 2) < TOLERANCE_PIXEL;
                if (lineH && now - mHorTime < TOLERANCE_TIME) {
                    // Width is kept and the frame recentered: width 0.4 gives left 0.3 and right
                    // 0.7.
                    show.set((1f - show.width()) / 2, show.top, (1f + show.width()) / 2, show.bottom);
                } else {
                    mHorTime = now;
                }
                mDragBorderView.drawHorLine(lineH);

                boolean lineV = Math.abs(show.centerY() * h - h / 2) < TOLERANCE_PIXEL;
                if (lineV && now - mVerTime < TOLERANCE_TIME) {
                    show.set(show.left, (1f - show.height()) / 2, show.right, (1f + show.height()) / 2);
                } else {
                    mVerTime = now;
                }
                mDragBorderView.drawVerLine(lineV);
                if (lineH || lineV) {
                    // The snapped rect goes back to the drag view in pixels, so the frame sits on
                    // the line instead of following the finger.
                    mDragView.setData(new RectF(show.left * w, show.top * h, show.right * w, show.bottom * h), angle);
                }

                // 刚进入吸附时震动
                if ((lineH && !mDrawHor) || (lineV && !mDrawVer)) {
                    BookDragHandler.vibration(mContext);
                }
                mDrawHor = lineH;
                mDrawVer = lineV;
            }
        });
    }

    /**
     * 编辑：保存上一个，框住新的
     *
     * @param id   在对应列表中的下标
     * @param type 30 字幕，3001 字幕模板，3002 花字，9 马赛克
     */
    public void edit(int id, int type) {
        // Ends any open session first, so the previous object's change is saved and all four
        // fields are null before one is set.
        onSave();
        EditDataHandler dataHandler = mListener.getParamHandler();
        if (type == 30) {
            mWordInfo = dataHandler.getWordInfo(id);
            if (mWordInfo != null) {
                // Only a plain caption is switched into caption edit mode here; onSave takes it
                // out with quitEditCaptionMode(true).
                mWordInfo.getCaptionObject().editCaptionMode();
            }
        } else if (type == 3001) {
            mTemplateInfo = dataHandler.getWordTemplateInfo(id);
        } else if (type == 3002) {
            mWordInfoExt = dataHandler.getWordNewInfo(id);
        } else if (type == 9) {
            List<MOInfo> list = dataHandler.getMaskList();
            // An out-of-range index leaves mMOInfo null, and the check below then aborts.
            mMOInfo = id >= 0 && id < list.size() ? list.get(id) : null;
        }
        // An unknown type or a missing object leaves every field null; mType stays 0 and the frame
        // stays hidden.
        if (mWordInfo == null && mTemplateInfo == null && mWordInfoExt == null && mMOInfo == null) {
            return;
        }
        mType = type;
        if (mDragView != null) {
            // 马赛克只能缩放，不能旋转、删除、编辑
            mDragView.setCtrDelete(mMOInfo == null);
            mDragView.setCtrEdit(mMOInfo == null);
            mDragView.setCtrAlign(mWordInfoExt != null);
            mDragView.setEnabledProportion(false);
            mDragView.setOtherShow(false);
        }
        if (mFrameListener != null) {
            // Tells the host whether the newly edited object already has keyframes.
            mFrameListener.onKeyframe(hasKeyframe());
        }
        // Frames the object at once instead of waiting for the next playback tick.
        onGetPosition(mListener.getCurrentPosition());
    }

    /**
     * 确定：结束编辑并保存
     */
    public void onSave() {
        // The receiver is removed while the caption fields are still set, because
        // unRegisteredCaption needs them to reach the caption. With nothing being edited,
        // mIsChange is false and the call only hides the frame.
        unRegisteredCaption();
        if (mWordInfo != null) {
            mWordInfo.getCaptionObject().quitEditCaptionMode(true);
        }
        if (mMOInfo != null) {
            // A mosaic leaves edit mode whether or not it changed; a changed mosaic is stored
            // through updateMask instead of onSaveDraft.
            mMOInfo.getObject().quitEditCaptionMode(true);
            if (mIsChange) {
                mListener.getParamHandler().updateMask(mMOInfo);
            }
        } else if (mIsChange) {
            mListener.getParamHandler().onSaveDraft(mType);
        }
        // Taken before the reset, so the host is asked to refresh only when something was saved.
        boolean changed = mIsChange;
        mWordInfo = null;
        mTemplateInfo = null;
        mWordInfoExt = null;
        mMOInfo = null;
        mType = 0;
        mIsChange = false;
        if (mDragView != null) {
            mDragView.setVisibility(View.GONE);
        }
        if (changed && mFrameListener != null) {
            mFrameListener.onFreshData();
        }
    }

    /**
     * 播放时和不在对象时间内时隐藏拖动框，否则框住对象
     */
    @Override
    public void onGetPosition(int position) {
        // Can run before setDragView or setListener, since it is also a position callback.
        if (mDragView == null || mListener == null) return;
        int start, end;
        RectF show;
        float angle;
        // At most one field is set; the chain checks them in the same order as applyShow and
        // hasKeyframe.
        if (mWordInfo != null) {
            start = (int) mWordInfo.getStart();
            end = (int) mWordInfo.getEnd();
            show = mWordInfo.getCaptionObject().getShowRectF();
            angle = mWordInfo.getRotateAngle();
        } else if (mTemplateInfo != null) {
            start = mTemplateInfo.getStart();
            end = mTemplateInfo.getEnd();
            show = mTemplateInfo.getShowRectF();
            angle = mTemplateInfo.getAngle();
        } else if (mWordInfoExt != null) {
            start = mWordInfoExt.getStart();
            end = mWordInfoExt.getEnd();
            show = mWordInfoExt.getShowRectF();
            angle = mWordInfoExt.getAngle();
        } else if (mMOInfo != null) {
            start = mMOInfo.getStart();
            end = mMOInfo.getEnd();
            show = mMOInfo.getShowRectF();
            // A mosaic is never rotated.
            angle = 0;
        } else {
            mDragView.setVisibility(View.GONE);
            return;
        }
        // INVISIBLE rather than GONE keeps the session open; the frame returns on a later tick
        // once playback is paused inside [start, end], both ends inclusive.
        if (show == null || mListener.isPlaying() || position < start || position > end) {
            mDragView.setVisibility(View.INVISIBLE);
            return;
        }
        int w = mListener.getContainer().getWidth();
        int h = mListener.getContainer().getHeight();
        // Fractions back to pixels, e.g. 0.25 of a 1080-wide container gives 270.
        mDragView.setData(new RectF(show.left * w, show.top * h, show.right * w, show.bottom * h), angle);
        mDragView.setVisibility(View.VISIBLE);
    }

    /**
     * 模板输入文字(有输入面板时)
     */
    public void onTemplateInput() {
        if (mTemplateInfo == null || mEtInput == null) return;
        String hint = mTemplateInfo.getHintText();
        mEtInput.setHint(hint == null ? mContext.getString(R.string.please_sub_hint) : hint);
        // Silences the TextWatcher, so loading the current text neither records an undo step nor
        // rewrites the template.
        mIsChangedByInputManager = false;
        String text = mTemplateInfo.getCaption().getText();
        mEtInput.setText(text);
        if (!TextUtils.isEmpty(text)) {
            // Caret goes to the end of the loaded text.
            mEtInput.setSelection(text.length());
        }
        mIsChangedByInputManager = true;
        InputUtls.showInput(mEtInput);
    }

    /**
     * 字幕量好新大小的接收者：编辑中的模板或花字取量出的大小，框随之改变
     */
    public BroadcastReceiver getReceiver() {
        // Drops any earlier receiver first, so mReceiver only ever holds the one returned here.
        unRegisteredCaption();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other intent type is ignored.
                if (!(intent instanceof LabelStatusUpdatedIntent)) return;
                if (mTemplateInfo != null) {
                    mTemplateInfo.getCaption().refreshSize(true);
                } else if (mWordInfoExt != null) {
                    mWordInfoExt.refreshSize();
                } else {
                    // With no template or styled text being edited nothing is refreshed and the
                    // key listener is not told.
                    return;
                }
                // Reframes with the newly measured size, then tells the key listener the text
                // changed.
                onGetPosition(mListener.getCurrentPosition());
                if (mKeyListener != null) {
                    mKeyListener.onChanged(true);
                }
            }
        };
        return mReceiver;
    }

    /**
     * 从编辑中的字幕注销接收者
     */
    public void unRegisteredCaption() {
        if (mReceiver != null) {
            if (mTemplateInfo != null) {
                mTemplateInfo.getCaption().unRegistered(mReceiver);
            } else if (mWordInfoExt != null) {
                mWordInfoExt.getCaption().unRegistered(mReceiver);
            }
        }
        // Cleared even when no caption was found, so a receiver made for one object is not reused
        // for the next.
        mReceiver = null;
    }

    /**
     * 第一次改变前保存一步撤销
     */
    private void saveStep() {
        // One undo step per session: mIsChange stays true until onSave resets it, so a long drag
        // with many onRectChange calls records only the state before the first one.
        if (!mIsChange) {
            mIsChange = true;
            mListener.getParamHandler().onSaveAdjustStep(mType);
        }
    }

    /**
     * 区域(相对预览)与角度写回对象并刷新
     */
    private void applyShow(RectF show, float angle) {
        if (mWordInfo != null) {
            mWordInfo.getCaptionObject().setShowRectF(show);
            // Only a plain caption gets its angle rounded to whole degrees; templates and styled
            // text keep the float.
            mWordInfo.setRotateAngle(Math.round(angle));
            try {
                // An apply error is printed and the drag carries on.
                mWordInfo.getCaptionObject().apply(false);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else if (mTemplateInfo != null) {
            mTemplateInfo.setAngle(angle);
            mTemplateInfo.refreshShow(show);
        } else if (mWordInfoExt != null) {
            mWordInfoExt.setAngle(angle);
            mWordInfoExt.refreshShow(show);
        } else if (mMOInfo != null) {
            mMOInfo.setShowRectF(show);
            // The mosaic is re-applied with the same call onSave uses.
            mMOInfo.getObject().quitEditCaptionMode(true);
        }
    }

    /**
     * A mosaic leaves the list null, so dragging one never adds a keyframe.
     */
    private boolean hasKeyframe() {
        List<AnimationObject> list = null;
        if (mWordInfo != null) {
            list = mWordInfo.getCaptionObject().getAnimationObjectList();
        } else if (mTemplateInfo != null) {
            list = mTemplateInfo.getCaption().getKeyFrameAnimateList();
        } else if (mWordInfoExt != null) {
            list = mWordInfoExt.getCaption().getKeyFrameAnimateList();
        }
        return list != null && list.size() > 0;
    }

    /**
     * Runs on touch-up after a move on an object that already has keyframes, writing one at the
     * current time.
     */
    private void addKeyframe() {
        if (mWordInfo != null) {
            mKeyframeHandler.addKeyframeText(mWordInfo, true);
        } else if (mTemplateInfo != null) {
            mKeyframeHandler.addKeyframeWordTemplate(mTemplateInfo, true);
            mTemplateInfo.refresh();
        } else if (mWordInfoExt != null) {
            mKeyframeHandler.addKeyframeWordExt(mWordInfoExt, true);
            mWordInfoExt.refresh(false);
        }
        // Reads the object's rect and angle back into the frame after the keyframe is written.
        onGetPosition(mListener.getCurrentPosition());
    }

    /**
     * 文字改变
     */
    public interface OnKeyListener {
        void onChanged(boolean changed);
    }

    /**
     * Host callbacks; every call site checks mFrameListener for null, so setting it is optional.
     */
    public interface OnEditFrameListener {

        void onDelete();

        /**
         * 编辑文字
         *
         * @param isNew 是否花字
         */
        void onEdit(boolean isNew);

        /**
         * @param show 编辑的对象是否有关键帧
         */
        void onKeyframe(boolean show);

        /**
         * 点击框外的位置
         */
        void onClickPosition(float x, float y);

        /**
         * 保存了改变，刷新数据列表
         */
        void onFreshData();
    }
}
