/*
 * Runs the picture editor's overlay layer: text subtitles and freehand doodles drawn through a
 * SubtitleView, plus bitmap stickers placed on a StickerView, both sized to the crop rectangle.
 * start hands the EditDataModel to the two views, the onAdd methods switch which bottom menu is
 * open and which mode the SubtitleView is in, and end either writes the views' content back into
 * the model or discards it (asking first when something changed), then notifies the
 * OnSubtitleListener. Subtitle text is typed into an EditText mirrored into a preview TextView,
 * and a global-layout listener lifts the edit frame above the keyboard and commits the text when
 * the keyboard closes. Sticker styles are fetched through SortModelEx into a grid adapter. A
 * delayed Handler message starts a search for the largest font size at which an emoji still draws,
 * and the result is passed to the SubtitleView.
 */
package com.pelvovik.demo.picture.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.StickerDataAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.demo.picture.EditDataModel;
import com.pelvovik.demo.picture.model.StickerInfo;
import com.pelvovik.demo.picture.model.SubtitleInfo;
import com.pelvovik.demo.picture.view.StickerView;
import com.pelvovik.demo.picture.view.SubtitleView;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ColorDragScrollView;
import com.pelvovik.ui.ColorDragView;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubtitleHandler {
    final private View mRoot;

    private ImageView mBtnEraser;
    private SeekBar mSbAlpha;
    private SeekBar mSbWidth;
    private TextView mTvAlpha;
    private ColorDragScrollView mDoodleColor;

    private EditText mEtSubtitle;
    private TextView mTvShow;
    private LinearLayout mRlText;

    /**
     * Position of the subtitle being edited, or -1 while a new one is being typed; onSureAddEdit
     * branches on this, and removeInputListener resets it to -1 together with mCurrentInfo.
     */
    private int mIndex = -1;
    private SubtitleInfo mCurrentInfo;

    /**
     * True while the doodle menu was last opened by onAddDoodle; only then do the subtitle view's
     * touch callbacks hide the menu on down and show it again on up.
     */
    private boolean mIsHideDoodle = false;
    private SubtitleView mSubtitleView;
    private CustomLoadingView mLoadingView;
    private StickerView mStickerView;
    private StickerDataAdapter mStickerAdapter;
    private SortModelEx mModelEx;
    /**
     * Crop rectangle last passed to start; it is null until then, so initView, which runs from the
     * constructor, leaves the subtitle view's size alone.
     */
    private RectF mDisplayRect;

    /**
     * Sticker styles from the last non-empty onData result; each result replaces the list
     * wholesale rather than appending.
     */
    private final ArrayList<StyleInfo> mStickerList = new ArrayList<>();
    private final EditDataModel mDataModel;
    private final Context mContext;

    /**
     * context must be an Activity, because it is cast to find the window's content view, whose
     * visible rectangle is captured before the views are wired. Any pending emoji-size message is
     * cleared before a new one is queued two seconds later.
     */
    public SubtitleHandler(Context context, View root, EditDataModel model) {
        mRoot = root;
        mContext = context;
        mDataModel = model;
        mTreeView = ((Activity) context).findViewById(android.R.id.content);
        mTreeView.getGlobalVisibleRect(mTreeRect);
        initView();
        mHandler.removeMessages(MSG_EMOJI);
        mHandler.sendEmptyMessageDelayed(MSG_EMOJI, 2000);
    }

    private void initView() {
        mSubtitleView = byId(R.id.sv_subtitle);
        if (mDisplayRect != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSubtitleView.getLayoutParams();
            layoutParams.width = (int) mDisplayRect.width();
            layoutParams.height = (int) mDisplayRect.height();
            mSubtitleView.setLayoutParams(layoutParams);
        }
        // The subtitle view reports taps on an existing subtitle, touch down and up, and double
        // taps; a double tap goes to onAddText, which opens or closes the text menu depending on
        // the view's current type.
        mSubtitleView.setListener(new SubtitleView.OnSubtitleListener() {
            @Override
            public void onEdit(SubtitleInfo info, int index) {
                // Both values are stored before edit(), which reads them and does nothing unless
                // the index is zero or more.
                mCurrentInfo = info;
                mIndex = index;
                edit();
            }

            @Override
            public void onDown() {
                if (mIsHideDoodle) {
                    byId(R.id.menu_doodle).setVisibility(View.GONE);
                }
            }

            @Override
            public void onMove() {
            }

            @Override
            public void onUp() {
                if (mIsHideDoodle) {
                    byId(R.id.menu_doodle).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDouble() {
                onAddText();
            }
        });

        mStickerView = byId(R.id.sv_sticker);

        initSticker();
        initSubView();

        initDoodleView();

    }


    private void initSticker() {
        mLoadingView = byId(R.id.loading);
        mLoadingView.setHideCancel(true);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public void onCancel() {

            }

            // Retry from the loading view re-requests the sort list; it returns false when
            // getStickerStyle never created mModelEx because the configuration lacked a URL.
            @Override
            public boolean reloadLoading() {
                if (mModelEx != null) {
                    mModelEx.getApiSort();
                    return true;
                }
                return false;
            }
        });
        RecyclerView rvSticker = byId(R.id.rv_sticker);
        rvSticker.setLayoutManager(new GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false));

        mStickerAdapter = new StickerDataAdapter(mContext, true, Glide.with(mContext));
        mStickerAdapter.setEnableRepeatClick(true);
        // A click on a downloaded style adds it as a sticker; a click on one not yet downloaded
        // starts its download and adds nothing; when the size check fails or data is null, a toast
        // shows the limit instead.
        mStickerAdapter.setOnItemClickListener((OnItemClickListener<StyleInfo>) (src_, data) -> {

            // at most 50 stickers
            if (data != null && (mStickerView.getStickerList().size() <= 50)) {
                if (data.isdownloaded) {
                    Bitmap bmp = null;
                    // The style's local path is read as a folder; the first file in it that
                    // decodes to a bitmap becomes the sticker image, and an empty or unreadable
                    // folder adds nothing.
                    File[] files = new File(data.mlocalpath).listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            String filepath = PathUtils.getFilePath(file);
                            bmp = BitmapFactory.decodeFile(filepath);
                            if (bmp != null) {
                                break;
                            }
                        }
                        if (bmp != null && !bmp.isRecycled()) {
                            // The sticker is built against the original image size, then pulled
                            // back onto the crop: any axis whose center lies on or beyond a crop
                            // edge is moved to the crop's center on that axis. Example: crop left
                            // 100, right 500 and centerX 50 gives centerX 300, while a centerY
                            // already inside the crop stays.
                            StickerInfo stickerInfo = new StickerInfo(bmp, mDataModel.getOriginalW(), mDataModel.getOriginalH());
                            RectF cropRegion = mDataModel.getCrop();
                            if (stickerInfo.getCenterX() <= cropRegion.left || stickerInfo.getCenterX() >= cropRegion.right) {
                                stickerInfo.setCenterX(cropRegion.centerX());
                            }
                            if (stickerInfo.getCenterY() <= cropRegion.top || stickerInfo.getCenterY() >= cropRegion.bottom) {
                                stickerInfo.setCenterY(cropRegion.centerY());
                            }
                            mStickerView.addSticker(stickerInfo);
                        }
                    }
                } else {
                    // The click source is handed to startDown and nothing is added yet; once the
                    // style is downloaded a later click takes the branch above.
                    mStickerAdapter.startDown(src_);
                }
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.sticker_max, 50), Toast.LENGTH_SHORT).show();
            }
        });
        rvSticker.setAdapter(mStickerAdapter);

        getStickerStyle();
    }

    private final Rect mTreeRect = new Rect();
    private View mTreeView;

    private void initDoodleView() {
        mSbAlpha = byId(R.id.sb_alpha);
        mTvAlpha = byId(R.id.tv_alpha);
        mSbWidth = byId(R.id.sb_width);
        mDoodleColor = byId(R.id.color_doodle);
        mBtnEraser = byId(R.id.btn_eraser);

        // The eraser is a toggle whose selected state is pushed to the subtitle view; picking a
        // doodle colour below switches it off again.
        mBtnEraser.setOnClickListener(view -> {
            mBtnEraser.setSelected(!mBtnEraser.isSelected());
            mSubtitleView.setEraser(mBtnEraser.isSelected());
        });

        mSbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean isFromUser) {
                // Alpha is progress over max as a 0..1 fraction; with max 100 and progress 35 that
                // is 0.35 and the label reads 35%. The label follows every change, but only user
                // drags reach the view.
                float progess = i / (0.0f + mSbAlpha.getMax());
                String alpha = (int) (progess * 100) + "%";
                mTvAlpha.setText(alpha);
                if (isFromUser) {
                    mSubtitleView.setDoodleAlpha(progess);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSbWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean isFromUser) {
                if (isFromUser) {
                    // Width is likewise progress over max, and is passed to the view only for user
                    // changes.
                    float progess = i / (0.0f + mSbWidth.getMax());
                    mSubtitleView.setDoodleWidth(progess);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mDoodleColor.setColorChangedListener((color, pos) -> {
            mSubtitleView.setDoodleColor(color);
            mBtnEraser.setSelected(false);
        });
        byId(R.id.btn_revoke).setOnClickListener(view -> mSubtitleView.revoke());
        byId(R.id.btn_reduction).setOnClickListener(view -> mSubtitleView.reduction());
    }

    private void initSubView() {
        mTvShow = byId(R.id.edit_subtitle);
        mEtSubtitle = byId(R.id.subtitle_et);
        mRlText = byId(R.id.rl_edit_frame);

        // The preview TextView mirrors every keystroke; its colour and typeface, not the
        // EditText's, are what onSureAddEdit stores in the subtitle.
        mEtSubtitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvShow.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        byId(R.id.btn_cancel).setOnClickListener(view -> onCancelAddEdit());
        byId(R.id.btn_sure).setOnClickListener(view -> onSureAddEdit());
        byId(R.id.subtitle_save).setOnClickListener(view -> onSureAddEdit());
        byId(R.id.ivClear).setOnClickListener(view -> mEtSubtitle.setText(""));

        // Bold button: flips the bold bit of the preview's typeface and keeps the italic bit, so
        // bold-italic becomes italic and normal becomes bold; a null typeface is treated as
        // normal.
        View.OnClickListener listener = view -> {
            Typeface tf = mTvShow.getTypeface();
            Typeface newTf = null;
            if (tf != null) {
                if (tf.isBold()) {
                    if (tf.isItalic()) {
                        newTf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                    } else {
                        newTf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                    }
                } else {
                    if (tf.isItalic()) {
                        newTf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                    } else {
                        newTf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    }
                }
            } else {
                newTf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
            mTvShow.setTypeface(newTf);
        };
        byId(R.id.btn_bold).setOnClickListener(listener);
        // Italic button: mirrors the bold toggle by flipping only the italic bit, so bold becomes
        // bold-italic and italic becomes normal.
        byId(R.id.btn_italic).setOnClickListener(view -> {

            Typeface tf = mTvShow.getTypeface();
            Typeface newTf = null;
            if (tf != null) {
                if (tf.isBold()) {
                    if (tf.isItalic()) {
                        newTf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    } else {
                        newTf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                    }
                } else {
                    if (tf.isItalic()) {
                        newTf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                    } else {
                        newTf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                    }
                }
            } else {
                newTf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            }
            mTvShow.setTypeface(newTf);
        });

        // The colour is applied to the preview only; it reaches a SubtitleInfo when the edit is
        // confirmed.
        ColorDragView colorDragView = byId(R.id.color);
        colorDragView.setColorChangedListener((color, pos) -> {
            mTvShow.setTextColor(color);
        });
    }

    /**
     * When the subtitle view is not in type 2 this closes the text menu and ends editing;
     * otherwise it opens the menu with a placeholder preview and an empty field, starts keyboard
     * tracking and shows the keyboard. Either way the doodle and sticker menus close and sticker
     * focus is cleared.
     */
    public void onAddText() {

        // type 2: text editing mode
        if (mSubtitleView.getType() != 2) {

            byId(R.id.menu_text).setVisibility(View.GONE);
            mSubtitleView.setEditing(false);
        } else {
            byId(R.id.titlebar_layout).setVisibility(View.INVISIBLE);
            byId(R.id.menu_text).setVisibility(View.VISIBLE);
            mTvShow.setText("字幕");
            // controlKeyboardLayout resets mIndex to -1, so text confirmed from here is added as a
            // new subtitle.
            controlKeyboardLayout();
            mEtSubtitle.setText(null);
            mEtSubtitle.setHint("字幕");
            InputUtls.showInput(mEtSubtitle);
            mSubtitleView.setEditing(true);
        }
        byId(R.id.menu_doodle).setVisibility(View.GONE);
        byId(R.id.menu_sticker).setVisibility(View.GONE);
        mStickerView.clearAllFocus();
    }

    /**
     * Opens or closes the doodle menu, records in mIsHideDoodle whether it is now open, and
     * switches the subtitle view into doodle mode.
     */
    public void onAddDoodle() {

        byId(R.id.menu_text).setVisibility(View.GONE);

        if (byId(R.id.menu_doodle).getVisibility() == View.GONE) {
            byId(R.id.menu_doodle).setVisibility(View.VISIBLE);
            mIsHideDoodle = true;
        } else {
            byId(R.id.menu_doodle).setVisibility(View.GONE);
            mIsHideDoodle = false;
        }

        byId(R.id.menu_sticker).setVisibility(View.GONE);
        mStickerView.clearAllFocus();

        // type 1: doodle mode
        mSubtitleView.setType(1);
        // The current colour, alpha and width controls are re-applied on every entry, since the
        // view may have been used in another mode since; the eraser is reset to off.
        mSubtitleView.setDoodleColor(mDoodleColor.getColor());
        mSubtitleView.setDoodleAlpha(mSbAlpha.getProgress() / (0.0f + mSbAlpha.getMax()));
        mSubtitleView.setDoodleWidth(mSbWidth.getProgress() / (0.0f + mSbWidth.getMax()));

        mBtnEraser.setSelected(false);
    }

    /**
     * Toggles the sticker menu and puts the subtitle view into sticker mode; the text and doodle
     * menus close in every case.
     */
    public void onAddSticker() {
        byId(R.id.menu_text).setVisibility(View.GONE);
        byId(R.id.menu_doodle).setVisibility(View.GONE);

        if (byId(R.id.menu_sticker).getVisibility() == View.GONE) {
            byId(R.id.menu_sticker).setVisibility(View.VISIBLE);
        } else {
            byId(R.id.menu_sticker).setVisibility(View.GONE);
        }
        // type 0: sticker mode
        mSubtitleView.setType(0);
        mStickerView.clearAllFocus();
    }

    /**
     * Needs to run before editing: sizes both overlay views to the crop rectangle, truncating
     * fractions (a 1079.6-wide crop gives 1079), then hands the model to the subtitle view and
     * restores the model's stickers. The casts require both views to sit in a RelativeLayout,
     * otherwise they throw ClassCastException.
     */
    public void start(RectF crop) {
        mSubtitleView.setVisibility(View.VISIBLE);
        mStickerView.setVisibility(View.VISIBLE);

        mDisplayRect = new RectF(crop);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSubtitleView.getLayoutParams();
        layoutParams.width = (int) mDisplayRect.width();
        layoutParams.height = (int) mDisplayRect.height();
        mSubtitleView.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) mStickerView.getLayoutParams();
        layoutParams.width = (int) mDisplayRect.width();
        layoutParams.height = (int) mDisplayRect.height();
        mStickerView.setLayoutParams(layoutParams);

        mSubtitleView.setInfos(mDataModel);
        mStickerView.restoreStickers(mDataModel, mDataModel.getStickerInfos());

    }

    /**
     * With isRight true, the subtitles, doodles and stickers are read from the views into the
     * model before the views are reset and hidden. With isRight false and a change reported by
     * either view, the dialog decides and this call returns without notifying the listener;
     * without changes everything is discarded and onLeft fires.
     */
    public void end(boolean isRight) {

        if (isRight) {
            byId(R.id.menu_doodle).setVisibility(View.GONE);
            byId(R.id.menu_text).setVisibility(View.GONE);
            mDataModel.setSubtitleInfos(mSubtitleView.getSubtitleInfos());
            mDataModel.setDoodleInfos(mSubtitleView.getDoodleInfos());
            mDataModel.setStickerInfos(mStickerView.getStickerList());
            mSubtitleView.setVisibility(View.GONE);
            mSubtitleView.reset();
            mStickerView.setVisibility(View.GONE);
            mStickerView.removeAllSticker();
            removeInputListener();

            if (mListener != null) {
                mListener.onRight();
            }
        } else {
            if ((mSubtitleView.isChange() || mStickerView.isChange())) {
                onShowAlert();
            } else {
                byId(R.id.menu_doodle).setVisibility(View.GONE);
                byId(R.id.menu_text).setVisibility(View.GONE);
                mSubtitleView.setVisibility(View.GONE);
                mSubtitleView.reset();
                mStickerView.setVisibility(View.GONE);
                mStickerView.removeAllSticker();
                removeInputListener();

                if (mListener != null) {
                    mListener.onLeft();
                }
            }
        }
    }

    /**
     * Releases the subtitle view, drops stickers and removes any still-queued handler message so
     * the emoji-size search is not started after teardown.
     */
    public void recycler() {
        mSubtitleView.recycler();
        mStickerView.removeAllSticker();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 确定添加/编辑字幕
     */
    private void onSureAddEdit() {
        byId(R.id.menu_text).setVisibility(View.GONE);
        byId(R.id.titlebar_layout).setVisibility(View.VISIBLE);

        // Only trimmed non-empty text is saved; blank input just closes the menu. With mIndex -1 a
        // new subtitle takes the preview's colour and style and is placed at the crop centre, e.g.
        // crop (100,200)-(500,600) puts it at (300,400); otherwise the stored subtitle is updated
        // at its index.
        String content = mEtSubtitle.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if (mIndex == -1) {
                SubtitleInfo info = new SubtitleInfo(content);
                info.setColor(mTvShow.getCurrentTextColor());
                Typeface tf = mTvShow.getTypeface();
                if (tf != null) {
                    info.setBold(tf.isBold());
                    info.setItalic(tf.isItalic());
                }
                RectF rect = mDataModel.getCrop();
                info.setCenterX(rect.centerX());
                info.setCenterY(rect.centerY());
                mSubtitleView.addSub(info);
            } else {
                mCurrentInfo.setContent(content);
                mCurrentInfo.setColor(mTvShow.getCurrentTextColor());
                Typeface tf = mTvShow.getTypeface();
                if (tf != null) {
                    mCurrentInfo.setBold(tf.isBold());
                    mCurrentInfo.setItalic(tf.isItalic());
                }
                mSubtitleView.setSubInfos(mCurrentInfo, mIndex);
            }
        }
        // Ends the edit session by clearing mIndex and mCurrentInfo and unregistering the keyboard
        // listener, so a later keyboard change cannot commit the text a second time.
        removeInputListener();
        InputUtls.hideKeyboard(mEtSubtitle);
    }

    /**
     * 取消添加/编辑字幕
     */
    private void onCancelAddEdit() {
        byId(R.id.menu_text).setVisibility(View.GONE);
        byId(R.id.menu_doodle).setVisibility(View.GONE);
        byId(R.id.titlebar_layout).setVisibility(View.VISIBLE);
        // When an existing subtitle was being edited, its unchanged info is handed back to the
        // view at the same index.
        if (mIndex != -1) {
            mSubtitleView.setSubInfos(mCurrentInfo, mIndex);
        }
        removeInputListener();
        InputUtls.hideKeyboard(mEtSubtitle);
    }

    /**
     * Fails at once with an error on the loading view when the SDK's UI configuration or either
     * checked URL is missing; otherwise it requests the sort list, and the callbacks then fetch
     * the data of the first category.
     */
    private void getStickerStyle() {

        UIConfiguration uiConfig = SdkEntry.getSdkService().getUIConfig();
        if (uiConfig == null || TextUtils.isEmpty(uiConfig.soundUrl) || TextUtils.isEmpty(uiConfig.stickerUrl)) {
            mLoadingView.loadError(mContext.getString(R.string.url_null), false);
            return;
        }
        /*此处使用url形式的请求*/
        mModelEx = new SortModelEx(mContext, uiConfig.soundTypeUrl, uiConfig.stickerUrl, "stickers", new SortModel.SortAndDataCallBack<StyleInfo>() {
            @Override
            public void onFailed(String error) {
                mLoadingView.loadError(error);
            }

            @Override
            public void onSort(ArrayList<ISortApi> list) {
                // Only the first category is loaded; an empty sort list leaves the loading view as
                // it is.
                if (list != null && list.size() > 0) {
                    mModelEx.getStickerData(list.get(0).getId());
                }
            }

            @Override
            public void onData(List<StyleInfo> list, String path) {
                // An empty data list is ignored, so the loading view stays visible.
                if (list != null && list.size() > 0) {
                    mStickerList.clear();
                    mStickerList.addAll(list);
                    mStickerAdapter.addStyles(mStickerList, -1);
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
        mModelEx.getApiSort(146);
    }


    public interface OnSubtitleListener {
        void onLeft();

        void onRight();
    }

    private OnSubtitleListener mListener;

    /**
     * True while the keyboard is treated as hidden; it lets possiblyResizeChildOfContent act once
     * per show and once per hide rather than on every layout pass.
     */
    private boolean mIsHide = true;
    /**
     * The single registered keyboard watcher, or null when none is attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * Opens the text menu pre-filled from the tapped subtitle: preview text, colour, and a
     * typeface rebuilt from its bold and italic flags, with the cursor placed at the end of the
     * field.
     */
    private void edit() {
        if (mCurrentInfo != null && mIndex >= 0) {

            byId(R.id.titlebar_layout).setVisibility(View.INVISIBLE);
            byId(R.id.menu_doodle).setVisibility(View.GONE);
            byId(R.id.menu_text).setVisibility(View.VISIBLE);
            byId(R.id.menu_sticker).setVisibility(View.GONE);
            mTvShow.setText(mCurrentInfo.getContent());
            mTvShow.setTextColor(mCurrentInfo.getColor());
            Typeface newTf = null;
            if (mCurrentInfo.isBold() && mCurrentInfo.isItalic()) {
                newTf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
            } else if (mCurrentInfo.isBold() && !mCurrentInfo.isItalic()) {
                newTf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            } else if (!mCurrentInfo.isBold() && mCurrentInfo.isItalic()) {
                newTf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            } else {
                newTf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            }
            mTvShow.setTypeface(newTf);

            mEtSubtitle.setText(mCurrentInfo.getContent());
            mEtSubtitle.setSelection(mCurrentInfo.getContent().length());
            // controlKeyboardLayout calls removeInputListener, which clears mCurrentInfo and
            // mIndex; they are saved here and restored after, otherwise confirming would add a new
            // subtitle instead of updating this one.
            SubtitleInfo info = mCurrentInfo;
            int index = mIndex;
            controlKeyboardLayout();
            mCurrentInfo = info;
            mIndex = index;
            InputUtls.showInput(mEtSubtitle);
        }
    }

    private static final int MSG_EMOJI = 10;

    /**
     * Bound to the looper of the thread that builds this object; MSG_EMOJI is the only message
     * acted on.
     */
    private final Handler mHandler = new Handler(msg -> {

        switch (msg.what) {
            case MSG_EMOJI:
                maxEmoji();
                break;
            default:
                break;
        }
        return false;
    });

    private void maxEmoji() {
        // The size search runs as a DraftManager task with priority 10, and the result is passed
        // to the subtitle view from inside that task.
        DraftManager.getInstance().execute(new RunnablePriority(10, () -> {
            float maxTextSize = getMaxEmojiFontSize();
            mSubtitleView.setMaxEmoji(maxTextSize);
        }));
    }

    /**
     * The negative button's handler does nothing; the positive one discards the overlay state the
     * same way end(false) does without changes, notifies onLeft and dismisses the dialog.
     */
    public void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext, mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                R.color.sub_menu_bgcolor, (dialog, which) -> {

                }, mContext.getString(R.string.sure),
                R.color.sub_menu_bgcolor, (dialog, which) -> {

                    byId(R.id.menu_doodle).setVisibility(View.GONE);
                    byId(R.id.menu_text).setVisibility(View.GONE);
                    mSubtitleView.setVisibility(View.GONE);
                    mSubtitleView.reset();
                    mStickerView.setVisibility(View.GONE);
                    mStickerView.removeAllSticker();
                    removeInputListener();

                    if (mListener != null) {
                        mListener.onLeft();
                    }
                    dialog.dismiss();
                }
                , false, null).show();
    }

    /**
     * 控制键盘弹出隐藏
     */
    private void controlKeyboardLayout() {
        // Removing first keeps at most one listener attached; because removeInputListener also
        // resets mIndex and mCurrentInfo, edit() saves and restores them around this call.
        removeInputListener();
        /**
         * 注册一个回调函数，当键盘出现或者消失的时候会调用此函数
         */
        if (mTreeView != null && mRlText != null) {
            mGlobalLayoutListener = () -> possiblyResizeChildOfContent();
            mTreeView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * 移除InputListeners
     */
    private void removeInputListener() {
        // Also marks the keyboard as hidden, so the next registration starts from that state.
        mSubtitleView.setEditing(false);
        mIsHide = true;
        mIndex = -1;
        mCurrentInfo = null;
        if (mTreeView != null && mGlobalLayoutListener != null) {
            mTreeView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
    }

    /**
     * 计算键盘高度并且修改界面
     */
    private void possiblyResizeChildOfContent() {
        // Keyboard height is estimated as root view height minus visible frame height, and more
        // than 200 px counts as shown. Example: root 2400 and visible 1500 give 900; with the
        // content view's bottom at 2400 and 100dp equal to 300 px, the edit frame moves to y =
        // 2400 - 900 - 300 = 1200.
        Rect r = new Rect();
        mTreeView.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.height();
        int usableHeightSansKeyboard = mTreeView.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        if (heightDifference > 200) {
            // The frame is positioned only on the hidden-to-shown transition, not on every layout
            // pass while shown.
            if (mIsHide) {
                mIsHide = false;
                mTreeView.getGlobalVisibleRect(mTreeRect);
                int expand = mTreeRect.bottom - heightDifference - CoreUtils.dip2px(mContext, 100);
                mRlText.setY(expand);
            }
        } else {
            // A shown-to-hidden transition confirms the edit, so closing the keyboard saves the
            // text like the confirm button; onSureAddEdit then unregisters this listener.
            if (!mIsHide) {//键盘隐藏
                mIsHide = true;
                onSureAddEdit();
            }
        }
        mTreeView.requestLayout();
    }

    public void setListener(OnSubtitleListener listener) {
        mListener = listener;
    }


    /**
     * The cast is unchecked: a view of the wrong type fails with ClassCastException where the
     * result is assigned, and an id not found under mRoot yields null.
     */
    private <T extends View> T byId(int id) {
        return (T) mRoot.findViewById(id);
    }


    /**
     * Searches text sizes between 50 and 2000, stopping once the bounds are within 1 of each
     * other.
     */
    private float getMaxEmojiFontSize() {
        Paint paint = new Paint();
        final float MIN_TEXT_SIZE = 50f;
        final float MAX_TEXT_SIZE = 2000f;
        final float precision = 1.0f;
        float textSize = getMaxEmojiFontSize(paint, MIN_TEXT_SIZE, MAX_TEXT_SIZE, precision);
        return textSize;
    }

    /**
     * The first phase doubles from the minimum while the emoji still draws: 50, 100, 200, 400,
     * 800, 1600; if 1600 draws, left becomes 3200, the loop ends and right stays 2000. A size that
     * fails becomes the upper bound, and if 50 fails right becomes 50 and 50 is returned.
     */
    private float getMaxEmojiFontSize(Paint paint, float minTextSize, float maxTextSize, float precision) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float left = minTextSize;
        float right = maxTextSize;
        float bestTextSize = minTextSize;

        // 首先通过倍增法确定一个上限范围
        while (left < right) {
            float mid = left;
            if (canRenderEmoji(bitmap, canvas, paint, mid)) {
                bestTextSize = mid;
                left *= 2;
            } else {
                right = mid;
                break;
            }
        }

        // 在确定的范围内使用二分法找到最佳的最大字号
        while (right - bestTextSize > precision) {
            float mid = (right + bestTextSize) / 2;
            if (canRenderEmoji(bitmap, canvas, paint, mid)) {
                bestTextSize = mid;
            } else {
                right = mid;
            }
        }

        return bestTextSize;
    }

    /**
     * Clears the one-pixel bitmap, then draws the test glyph centred at x 0.5 with a baseline that
     * centres its ascent-to-descent box on y 0.5: ascent 40 and descent 10 give y = 0.5 + 25 - 10
     * = 15.5, a box from -24.5 to 25.5. The size counts only if pixel (0,0) ends up
     * non-transparent.
     */
    private boolean canRenderEmoji(Bitmap bitmap, Canvas canvas, Paint paint, float textSize) {
        // 清空画布
        // 设置画笔的字体大小
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        paint.setTextSize(textSize);

        String text = "🌍";
        float descent = Math.abs(paint.descent());
        float ascent = Math.abs(paint.ascent());
        paint.setTextAlign(Paint.Align.CENTER);
        float x = 0.5f;
        float y = 0.5f + (descent + ascent) / 2 - descent;
        canvas.drawText(text, x, y, paint);
        // 获取绘制结果的像素颜色值
        int pixelColor = bitmap.getPixel(0, 0);
        // 判断像素颜色值是否为透明色
        return pixelColor != Color.TRANSPARENT;
    }

}
