/*
 * Links a drag container of on-screen caption items to the caption models held by the hosting
 * activity's parameter handler, and runs a keyboard-anchored text panel for editing template
 * captions. Touch down finds the touched item by id and stores it in mWordInfoExt or
 * mTemplateInfo. Rect changes then normalize, snap, apply and keyframe that item, and touch up
 * writes a final keyframe and clears the selection. Editing a template shows the keyboard and
 * attaches a global layout listener, which places the panel above the keyboard and lists the
 * template's caption parts. The activity must implement VideoHandlerListener, and setDragView must
 * run before setData, setCheckedIndex or any drag callback, since those use mDragView without a
 * null check.
 */
package com.pelvovik.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.SubtitleListAdapter;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.LocationInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.edit.EditAllDragView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.caption.CaptionItem;

import java.util.ArrayList;
import java.util.List;

public class BookDragHandler implements PreviewPositionListener {
    /**
     * The item currently being dragged or edited. After a lookup at most one of these two is
     * non-null, and touch down, touch up and setData clear both.
     */
    private WordTemplateInfo mTemplateInfo;
    private WordInfoExt mWordInfoExt;
    private final EditKeyframeHandler mKeyframeHandler;
    private OnEditFrameListener mFrameListener;
    private final VideoHandlerListener mListener;

    private EditAllDragView mDragView;
    private DragBorderLineView mDragBorderView;

    private final Context mContext;
    private View mLlWordEdit;
    private View mTreeView;
    private EditText mEtInput;
    /**
     * Base height of one input line, 30dp in pixels. setInputHeight multiplies it by the line
     * count and also uses it as an extra gap above the keyboard.
     */
    private final int mInputHeight;
    /**
     * True while text changes come from the user. It is set false around programmatic setText
     * calls so the TextWatcher doesn't write the loaded text back into the model or record an undo
     * step.
     */
    private boolean mIsChangedByInputManager = true;
    private RecyclerView mRvSubtitle;
    private SubtitleListAdapter mListAdapter;
    private final ArrayList<String> mStringList = new ArrayList<>();

    /**
     * Set on the first change and never reset in this class, so each handler instance calls
     * onSaveAdjustStep at most once.
     */
    private boolean mIsChange = false;
    // 是否隐藏了键盘，true，已经隐藏
    private boolean mIsHide = true;
    /**
     * Reused buffer for the content view's visible rect. mTy is that rect's bottom minus the
     * keyboard height, the base y from which setInputHeight places the panel.
     */
    private final Rect mTreeRect = new Rect();
    private int mTy;

    /**
     * The activity is cast to VideoHandlerListener, so a host that doesn't implement it fails here
     * with ClassCastException. With a null llWordEdit no input panel is wired, and mEtInput,
     * mRvSubtitle and mTreeView stay null.
     */
    public BookDragHandler(Activity activity, View llWordEdit) {
        mContext = activity;
        mListener = (VideoHandlerListener) activity;
        mKeyframeHandler = new EditKeyframeHandler(mListener);
        mListener.registerPositionListener(this);

        if(llWordEdit!=null){
            mTreeView = activity.findViewById(android.R.id.content);
            mLlWordEdit = llWordEdit;

            mEtInput = llWordEdit.findViewById(R.id.et_subtitle);
            mLlWordEdit.findViewById(R.id.iv_clear).setOnClickListener(view -> mEtInput.setText(""));
            // Saving only hides the keyboard, because text reaches the model as it is typed.
            mLlWordEdit.findViewById(R.id.input_save).setOnClickListener(view -> InputUtls.hideKeyboard(mEtInput));

            mRvSubtitle = llWordEdit.findViewById(R.id.rv_subtitle);
            mListAdapter = new SubtitleListAdapter();
            mRvSubtitle.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            mRvSubtitle.setAdapter(mListAdapter);
            // Tapping a caption part in the list makes it the template's active part and
            // highlights it in the drag view. Its text is loaded with the watcher muted and the
            // cursor at the end, and the hint falls back to a string resource when the template
            // gives none.
            mListAdapter.setOnItemClickListener((position, name) -> {
                if (mTemplateInfo != null) {
                    mTemplateInfo.getCaption().setIndex(position);
                    mDragView.setOtherIndex(mTemplateInfo.getCaption().getIndex());

                    mIsChangedByInputManager = false;
                    String text = mTemplateInfo.getCaption().getText();
                    mEtInput.setText(text);
                    if (!TextUtils.isEmpty(text)) {
                        mEtInput.setSelection(text.length());
                    }
                    mIsChangedByInputManager = true;

                    String hint = mTemplateInfo.getHintText();
                    if (hint == null) {
                        mEtInput.setHint(mContext.getString(R.string.please_sub_hint));
                    } else
                        mEtInput.setHint(hint);
                }
            });

            mEtInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty input is replaced by the current hint, so clearing the field sets the
                    // model text to the hint string rather than to empty text.
                    if (mIsChangedByInputManager) {
                        String text = s.toString();
                        if (TextUtils.isEmpty(text)) {
                            text = mEtInput.getHint().toString();
                        }
                        if (mTemplateInfo != null) {
                            mTemplateInfo.setText(text);
                            // The list item is renamed only while the part list is shown.
                            if (mRvSubtitle.getVisibility() == View.VISIBLE)
                                mListAdapter.modifyName(text);
                            mTemplateInfo.refreshMeasuring();
                            // The first user edit records an undo step with code 3001, the same
                            // code setCheckedIndex uses for templates.
                            if (!mIsChange) {
                                mIsChange = true;
                                mListener.getParamHandler().onSaveAdjustStep(3001);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-measures the panel after each user edit so the field grows or shrinks
                    // with its line count.
                    if (mIsChangedByInputManager) {
                        setInputHeight();
                    }
                }
            });

        }

        mInputHeight = CoreUtils.dip2px(mContext, 30);
    }

    /**
     * 设置拖动等操作
     *
     * @param dragView       拖动容器
     * @param dragBorderView 显示边框
     */
    public void setDragView(EditAllDragView dragView, DragBorderLineView dragBorderView) {
        mDragView = dragView;
        mDragBorderView = dragBorderView;
        // Callbacks from the drag container. The snap fields below live as long as this listener
        // and carry state from one callback to the next.
        dragView.setListener(new EditAllDragView.OnDragListener() {
            // The snap distance is 5dp. Snapping holds only while fewer than 1300 ms have passed
            // since that axis's timer was last reset.
            final int TOLERANCE_PIXEL = CoreUtils.dpToPixel(5);
            final int TOLERANCE_TIME = 1300;
            // Show rect as fractions of the container size, shared by onRectChange and dragBorder.
            final RectF mShowRectF = new RectF();
            long mHorTime = 0L;
            long mVerTime = 0L;
            boolean mDrawHor = false;
            boolean mDrawVer = false;

            @Override
            public void onClickOther(int otherId, float _x, float _y) {
                // A negative coordinate on either axis means a part of the current template was
                // picked rather than a point. Non-negative coordinates go to the frame listener
                // instead.
                if (!(_x >= 0 && _y >= 0)) {
                    if (mTemplateInfo != null) {
                        mTemplateInfo.getCaption().setIndex(otherId);
                        String hint = mTemplateInfo.getHintText();
                        if (hint == null)
                            mEtInput.setHint(mContext.getString(R.string.please_sub_hint));
                        else
                            mEtInput.setHint(hint);

                        // The picked part is highlighted and its text loaded only while the part
                        // list is visible. Otherwise the drag view's part highlight is cleared
                        // with -1.
                        if (mListAdapter != null && mRvSubtitle.getVisibility() == View.VISIBLE) {
                            mListAdapter.setChecked(otherId);

                            mIsChangedByInputManager = false;
                            String text = mTemplateInfo.getCaption().getText();
                            mEtInput.setText(text);
                            if (!TextUtils.isEmpty(text)) {
                                mEtInput.setSelection(text.length());
                            }
                            mIsChangedByInputManager = true;
                            mDragView.setOtherIndex(otherId);
                        } else
                            mDragView.setOtherIndex(-1);
                    }
                } else {
                    mFrameListener.onClickPosition(_x, _y);
                }
            }

            @Override
            public void onDelete(int id) {
                mFrameListener.onDelete(id);
            }

            @Override
            public void onAlign(int id) {
                // Only a word item selected by touch down takes alignment; a selected template is
                // left unchanged.
                if (mWordInfoExt != null)
                    mWordInfoExt.getCaption().getCaptionItem().setAlignment(id, id);
            }

            @Override
            public void onEdit(int id) {
                // Templates are searched first and open the text panel. A word item instead sends
                // its position in the word list, not its id, to the frame listener. An id found in
                // neither list leaves both selections null and does nothing.
                mWordInfoExt = null;
                mTemplateInfo = null;
                for (WordTemplateInfo info : mListener.getParamHandler().getWordTemplateList()) {
                    if (info.getId() == id) {
                        mTemplateInfo = info;
                        break;
                    }
                }
                if (mTemplateInfo == null) {
                    ArrayList<WordInfoExt> list = mListener.getParamHandler().getWordNewList();
                    for (int index = 0; index < list.size(); index++) {
                        WordInfoExt info = list.get(index);
                        if (info.getId() == id) {
                            mFrameListener.onEdit(index);
                            return;
                        }
                    }
                } else
                    onTemplateInput();
            }

            @Override
            public boolean onRectChange(LocationInfo locationInfo) {
                // Converts the pixel rect to fractions of the container before dragBorder may snap
                // it. For example, left 270 in a 1080-wide container becomes 0.25.
                RectF rectF = locationInfo.getShowRectF();
                mShowRectF.set(rectF.left / getWidth(),
                        rectF.top / getHeight(),
                        rectF.right / getWidth(),
                        rectF.bottom / getHeight());
                dragBorder();

                // If the item has keyframes, the change is stored as a keyframe, which also
                // refreshes it. Otherwise a plain refresh is enough.
                if (mTemplateInfo != null) {
                    mTemplateInfo.setAngle(locationInfo.getShowAngle());
                    mTemplateInfo.refreshShow(mShowRectF);
                    List<AnimationObject> list = mTemplateInfo.getCaption().getKeyFrameAnimateList();
                    if (list != null && list.size() > 0) {//更新关键帧
                        addKeyframe();
                    } else
                        mTemplateInfo.refresh();
                } else if (mWordInfoExt != null) {
                    mWordInfoExt.setAngle(locationInfo.getShowAngle());
                    mWordInfoExt.refreshShow(mShowRectF);
                    List<AnimationObject> list = mWordInfoExt.getCaption().getKeyFrameAnimateList();
                    if (list != null && list.size() > 0) {
                        addKeyframe();
                    } else
                        mWordInfoExt.refresh(false);
                }
                return true;
            }

            @Override
            public void onChangeShow(LocationInfo info) {
                // Copies the visibility flag to the model with the same id, searching word items
                // first and then templates.
                boolean isFind = false;
                ArrayList<WordInfoExt> list = mListener.getParamHandler().getWordNewList();
                for (int index = 0; index < list.size(); index++) {
                    WordInfoExt wordInfoExt = list.get(index);
                    if (wordInfoExt.getId() == info.getId()) {
                        wordInfoExt.setChecked(info.isShow());
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    ArrayList<WordTemplateInfo> templateList = mListener.getParamHandler().getWordTemplateList();
                    for (int i = 0; i < templateList.size(); i++) {
                        WordTemplateInfo wordInfoExt = templateList.get(i);
                        if (wordInfoExt.getId() == info.getId()) {
                            wordInfoExt.setChecked(info.isShow());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onTouchUp() {
                // The keyframe is written before the selection is cleared, because addKeyframe
                // reads mWordInfoExt and mTemplateInfo.
                addKeyframe();

                if (mDragBorderView != null) {
                    mDragBorderView.drawHorLine(false);
                    mDragBorderView.drawVerLine(false);
                }
                mWordInfoExt = null;
                mTemplateInfo = null;
            }

            // An axis counts as aligned when the item's centre is within 5dp of the drag view's
            // middle. Each non-snapping event resets that axis's timer, so entering alignment
            // snaps at once. After 1300 ms of staying aligned, one event goes unsnapped and then
            // snapping resumes. Snapping recentres the rect at its current size, e.g. width 0.4
            // gives left 0.3 and right 0.7, and sends the pixel rect back to the drag view.
            private void dragBorder() {
                if (mDragBorderView == null) return;

                int w = mListener.getContainer().getWidth();
                int h = mListener.getContainer().getHeight();
                PointF center = mDragView.getCenter();
                int x = mDragView.getWidth() / 2;
                // 水平居中吸附
                boolean lineH = Math.abs(center.x - x) < TOLERANCE_PIXEL;
                if (lineH && System.currentTimeMillis() - mHorTime < TOLERANCE_TIME) {
                    mShowRectF.set((1f - mShowRectF.width()) / 2, mShowRectF.top, (1f + mShowRectF.width()) / 2, mShowRectF.bottom);
                    mDragView.setMoveShowRect(mShowRectF.left * w, mShowRectF.top * h, mShowRectF.right * w, mShowRectF.bottom * h);
                } else {
                    mHorTime = System.currentTimeMillis();
                }
                mDragBorderView.drawHorLine(lineH);

                // 垂直居中吸附
                int y = mDragView.getHeight() / 2;
                boolean lineV = Math.abs(center.y - y) < TOLERANCE_PIXEL;
                if (lineV && System.currentTimeMillis() - mVerTime < TOLERANCE_TIME) {
                    mShowRectF.set(mShowRectF.left, (1f - mShowRectF.height()) / 2, mShowRectF.right, (1f + mShowRectF.height()) / 2);

                    mDragView.setMoveShowRect(mShowRectF.left * w, mShowRectF.top * h, mShowRectF.right * w, mShowRectF.bottom * h);
                } else {
                    mVerTime = System.currentTimeMillis();
                }
                mDragBorderView.drawVerLine(lineV);

                // 刚进入吸附状态时震动
                boolean changedH = lineH && (!mDrawHor);
                boolean changedV = lineV && (!mDrawVer);
                if (changedH || changedV)
                    vibration(mContext);

                // Stored so the next call can tell a fresh entry into alignment from a continued
                // one.
                mDrawHor = lineH;
                mDrawVer = lineV;
            }

            @Override
            public void onTouchDown(int id) {
                // Looks up word items first and templates second, the reverse order of onEdit.
                // Playback is paused so the preview holds still during the drag.
                mWordInfoExt = null;
                mTemplateInfo = null;
                ArrayList<WordInfoExt> list = mListener.getParamHandler().getWordNewList();
                for (int index = 0; index < list.size(); index++) {
                    WordInfoExt info = list.get(index);
                    if (info.getId() == id) {
                        mWordInfoExt = info;
                        break;
                    }
                }
                if (mWordInfoExt == null) {
                    for (WordTemplateInfo info : mListener.getParamHandler().getWordTemplateList()) {
                        if (info.getId() == id) {
                            mTemplateInfo = info;
                            break;
                        }
                    }
                }
                mListener.onVideoPause();
            }

            @Override
            public float getWidth() {
                // Container size in pixels; onRectChange divides by these values to get fractions.
                return mListener.getContainer().getWidth();
            }

            @Override
            public float getHeight() {
                return mListener.getContainer().getHeight();
            }
        });
    }

    @Override
    public void onGetPosition(int position) {
        // Hides the drag overlay while the editor plays and shows it while paused. addKeyframe
        // also calls this to resync after each keyframe.
        if (mDragView == null) return;

        if (mListener.getEditor().isPlaying()) {
            mDragView.setVisibility(View.INVISIBLE);
        } else {
            mDragView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 释放
     */
    public void release() {
        // Stops position updates and removes the keyboard layout listener before the drag view is
        // recycled.
        mListener.unregisterPositionListener(this);
        removeInputListener();
        if (mDragView != null)
            mDragView.recycler();
    }

    /**
     * 设置数据
     *
     * @param startTime
     * @param endTime
     */
    public void setData(int startTime, int endTime) {
        // Clears the selection and reloads the drag view with positions in container pixels.
        mWordInfoExt = null;
        mTemplateInfo = null;
        int w = mListener.getContainer().getWidth();
        int h = mListener.getContainer().getHeight();
        ArrayList<LocationInfo> list = new ArrayList<>();
        for (WordInfoExt info : mListener.getParamHandler().getWordNewList()) {
            // Items are kept when their start lies in [startTime, endTime). With 1000 and 2000, an
            // item starting at 2000 is left out. Word items are listed before template items.
            if (info.getStart() >= startTime && info.getStart() < endTime) {
                list.add(new LocationInfo(info, w, h));
            }
        }
        for (WordTemplateInfo info : mListener.getParamHandler().getWordTemplateList()) {
            if (info.getStart() >= startTime && info.getStart() < endTime) {
                list.add(new LocationInfo(info, w, h));
            }
        }


        mDragView.setData(list);
    }

    /**
     * 依据id修改
     *
     * @param index ID
     * @param type  类型
     */
    public void setCheckedIndex(int index, int type) {
        // The layout listener is removed for any type. 3001 selects a template, 3002 selects a
        // word item, and any other value only does that removal.
        removeInputListener();
        if (type == 3001) {
            editTemplate(index);
        } else if (type == 3002) {
            editWordNew(index);
        }
    }

    /**
     * 模板编辑
     */
    private void editTemplate(int id) {
        // An unknown id is ignored; the drag view selects the item by the model's own id.
        WordTemplateInfo wordTemplateInfo = mListener.getParamHandler().getWordTemplateInfo(id);
        if (wordTemplateInfo == null) return;

        mDragView.setCheckedIndex(wordTemplateInfo.getId());
    }

    /**
     * 花字编辑
     */
    private void editWordNew(int id) {
        WordInfoExt info = mListener.getParamHandler().getWordNewInfo(id);
        if (info == null) return;
        mDragView.setCheckedIndex(info.getId());
    }

    /**
     * 添加关键帧并刷新
     */
    private void addKeyframe() {
        // Adds a keyframe for whichever item is selected and refreshes it. It then reruns
        // onGetPosition to resync the overlay's visibility, and does nothing when neither item is
        // selected.
        if (mWordInfoExt != null) {
            mKeyframeHandler.addKeyframeWordExt(mWordInfoExt, true);
            freshWordExt(mWordInfoExt);
            onGetPosition(mListener.getCurrentPosition());
        } else if (mTemplateInfo != null) {
            mKeyframeHandler.addKeyframeWordTemplate(mTemplateInfo, true);
            freshWordTemplate(mTemplateInfo);
            onGetPosition(mListener.getCurrentPosition());
        }

    }

    /**
     * 花字
     * 刷新
     */
    private void freshWordExt(WordInfoExt wordInfoExt) {
        if (wordInfoExt == null) return;

        // Pauses playback, records undo step 3002 only on the first change, then refreshes the
        // item.
        mListener.onVideoPause();
        if (!mIsChange) {
            mIsChange = true;
            mListener.getParamHandler().onSaveAdjustStep(3002);
        }
        wordInfoExt.refresh(false);
    }

    /**
     * 模板文字
     * 刷新
     */
    private void freshWordTemplate(WordTemplateInfo info) {
        if (info == null) return;

        mListener.onVideoPause();
        if (!mIsChange) {
            mIsChange = true;
            mListener.getParamHandler().onSaveAdjustStep(3001);
        }
        info.refresh();
    }

    /**
     * 模板输入文字
     */
    private void onTemplateInput() {
        // Shows the keyboard and hooks the layout listener first, then loads the active part's
        // text with the watcher muted and the cursor at its end.
        if (mTemplateInfo == null) return;

        InputUtls.showInput(mEtInput);
        controlKeyboardLayout();

        mIsChangedByInputManager = false;
        String text = mTemplateInfo.getCaption().getText();
        mEtInput.setText(text);
        if (!TextUtils.isEmpty(text)) {
            mEtInput.setSelection(text.length());
        }
        mIsChangedByInputManager = true;
    }

    /**
     * 控制软键盘显示隐藏事件
     */
    private void controlKeyboardLayout() {
        // Removes any earlier listener first, so only one is ever attached. The new listener hides
        // the panel on any layout pass where no template is selected.
        removeInputListener();
        if (mTreeView != null && mLlWordEdit != null) {
            mGlobalLayoutListener = () -> {
                if (mTemplateInfo != null)
                    possiblyResizeChildOfContent();
                else {
                    mLlWordEdit.setVisibility(View.GONE);
                }
            };
            mTreeView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }


    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private void removeInputListener() {
        // Resetting mIsHide makes the next keyboard appearance redo the panel setup in
        // possiblyResizeChildOfContent.
        mIsHide = true;
        if (mTreeView != null && mGlobalLayoutListener != null) {
            mTreeView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
    }

    /**
     * Treats the keyboard as shown when the root view is more than 200 px taller than the visible
     * window frame, e.g. root 2400 and visible 1500 give 900. Only the first shown pass places the
     * panel and, for a template with more than one part, fills the part list. When the keyboard
     * goes away, the panel and list are hidden, the part highlight is cleared and the template
     * selection is dropped.
     */
    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mTreeView.getWindowVisibleDisplayFrame(r);
        int screenHeight = r.height();

        int keyboardHeight = mTreeView.getRootView().getHeight() - screenHeight;

        if (keyboardHeight > 200) {
            if (mIsHide) {
                mIsHide = false;
                mTreeView.getGlobalVisibleRect(mTreeRect);
                mTy = mTreeRect.bottom - keyboardHeight;
                mLlWordEdit.setVisibility(View.VISIBLE);
                setInputHeight();
                if (mTemplateInfo != null && mTemplateInfo.getCaption().getCaptionAll().size() > 1) {
                    mRvSubtitle.setVisibility(View.VISIBLE);
                    mDragView.setOtherIndex(mTemplateInfo.getCaption().getIndex());

                    // Rebuilds the list from every part, using the hint where a part's text is
                    // empty.
                    mStringList.clear();
                    for (CaptionItem item : mTemplateInfo.getCaption().getCaptionAll()) {
                        String text = item.getTextContent();
                        if (TextUtils.isEmpty(text))
                            text = item.getHintContent();
                        mStringList.add(text);
                    }
                    mListAdapter.addAll(mStringList);
                    mListAdapter.setChecked(mTemplateInfo.getCaption().getIndex());
                }
            }
        } else if (!mIsHide) {
            mLlWordEdit.setVisibility(View.GONE);
            mIsHide = true;
            mRvSubtitle.setVisibility(View.GONE);
            mDragView.setOtherIndex(-1);
            mTemplateInfo = null;
        }

        // Requests a layout on every pass, whether the keyboard is shown or hidden.
        mTreeView.requestLayout();
    }

    /**
     * Posted so the EditText's line count reflects the newest text layout. The height is one base
     * line for 0 or 1 lines, n lines for 2 to 4, and 4 above that. The panel's y is mTy minus that
     * height minus one more base height, and 50dp more when the part list shows. At 3 px per dp, 3
     * lines give 270 px and y = mTy - 360.
     */
    private void setInputHeight() {
        mEtInput.post(() -> {
            int lineCount = mEtInput.getLineCount();
            int height = mInputHeight;
            if (lineCount > 4)
                height *= 4;
            else if (lineCount > 1)
                height *= lineCount;
            // The cast requires the field's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEtInput.getLayoutParams();
            layoutParams.height = height;
            mEtInput.setLayoutParams(layoutParams);

            int y = mTy - height - mInputHeight;
            if (mRvSubtitle.getVisibility() == View.VISIBLE)
                y -= CoreUtils.dip2px(mContext, 50);
            mLlWordEdit.setY(y);
        });
    }

    /**
     * 吸附时震动 40 ms (EditDragHandler 也用)
     */
    public static void vibration(Context context) {
        // Returns without vibrating when there is no context or no vibrator service. API 26 and
        // newer use a one-shot VibrationEffect at default amplitude; older versions use the plain
        // duration call.
        if (context == null) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
        } else
            vibrator.vibrate(40);
    }

    /**
     * Must be set before any drag callback that forwards to it: onClickOther with non-negative
     * coordinates, onDelete, and onEdit for word items.
     */
    public void setFrameListener(OnEditFrameListener listener) {
        this.mFrameListener = listener;
    }

    /**
     * Receives the actions this handler passes on rather than handling itself: deleting an item,
     * opening a word item by its list position, and taps at non-negative coordinates.
     */
    public interface OnEditFrameListener {

        void onDelete(int id);

        /**
         * 编辑
         *
         * @param id 在花字列表中的位置
         */
        void onEdit(int id);

        /**
         * 点击位置
         *
         * @param x 横坐标
         * @param y 纵坐标
         */
        void onClickPosition(float x, float y);


    }
}
