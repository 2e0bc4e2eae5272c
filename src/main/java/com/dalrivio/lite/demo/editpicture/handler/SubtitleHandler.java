/*
 * Runs the subtitle, doodle and sticker overlay step of a picture editor: it wires the editing
 * panels to a SubtitleView (text and doodle strokes) and a StickerView, and copies their results
 * into an EditDataModel. start sizes both views to a display rectangle and loads the model's saved
 * items; end either writes the views' lists back to the model or discards them, then notifies the
 * OnSubtitleListener. Text editing runs from onAddText or a subtitle's edit callback, through a
 * global layout listener that follows the soft keyboard, to onSureAddEdit or onCancelAddEdit.
 * mIndex and mCurrentInfo carry the subtitle being edited across these calls, and
 * removeInputListener resets them.
 */
package com.dalrivio.lite.demo.editpicture.handler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.editpicture.EditDataModel;
import com.dalrivio.lite.demo.editpicture.model.StickerInfo;
import com.dalrivio.lite.demo.editpicture.model.SubtitleInfo;
import com.dalrivio.lite.demo.editpicture.view.StickerView;
import com.dalrivio.lite.demo.editpicture.view.SubtitleView;
import com.dalrivio.publik.adapter.ImageAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ISortApi;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.mvp.model.SortModel;
import com.pelvovik.ui.ColorDragScrollView;
import com.pelvovik.ui.ColorDragView;
import com.dalrivio.publik.ui.ColorPicker;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SubtitleHandler {
    private View mRoot;
    private OnSubtitleListener mListener;
    private Context mContext;
    private SubtitleView mSubtitleView;
    private StickerView mStickerView;
    private EditDataModel mDataModel;
    private RectF mDisplayRect;

    /**
     * Index of the subtitle being edited, or -1 when a confirmed edit should add a new subtitle;
     * removeInputListener sets it back to -1.
     */
    private int mIndex = -1;
    /**
     * The subtitle handed over by the view's edit callback; it is changed only when the edit is
     * confirmed, and cleared together with mIndex.
     */
    private SubtitleInfo mCurrentInfo;

    private RecyclerView mRvSticker;
    
    private ImageView mBtnEraser;
    private SeekBar mSbAlpha;
    private TextView mTvAlpha;
    private SeekBar mSbWidth;
    private ColorDragScrollView mDoodleColor;

    private EditText mEtSubtitle;
    private TextView mTvShow;

    /**
     * True while the doodle menu was opened by onAddDoodle, so touches on the subtitle view hide
     * the menu on down and show it again on up.
     */
    private boolean mIsHideDoodle = false;

    private LinearLayout mRlText;

    /**
     * At most one keyboard-tracking listener is registered at a time, because
     * controlKeyboardLayout removes the old one before it adds another.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * True while the keyboard is taken as hidden; possiblyResizeChildOfContent uses it so that the
     * editor is moved only once per show and the edit is committed only once per hide.
     */
    private boolean mIsHide = true;
    /**
     * The activity's content view; its visible frame and root height are used to detect the soft
     * keyboard.
     */
    private View mTreeView;
    private Rect mTreeRect = new Rect();

    private ImageAdapter mImgAdapter;
    /**
     * Holds the sticker styles from the last non-empty remote data callback before they are passed
     * to the adapter.
     */
    private ArrayList<IStyle> mImageList = new ArrayList<>();

    private SortModel mModelEx;

    /**
     * The context must be an Activity, because the constructor casts it to reach the content view;
     * any other Context throws ClassCastException here.
     */
    public SubtitleHandler(Context context, View view, EditDataModel model) {
        mRoot = view;
        mContext = context;
        mDataModel = model;
        mTreeView = ((Activity) mContext).findViewById(android.R.id.content);
        // Takes a first snapshot of the content view's on-screen bounds;
        // possiblyResizeChildOfContent takes it again each time the keyboard appears.
        mTreeView.getGlobalVisibleRect(mTreeRect);
        initView();
    }

    /**
     * Looks up every view from mRoot and attaches all listeners, so the layout must contain each
     * id used by the init methods.
     */
    private void initView() {
        mSubtitleView = byId(R.id.sv_subtitle);
        // The sizing uses the display rectangle only when one is already known; start applies the
        // same sizing each time it runs.
        if (mDisplayRect != null) {
            RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mSubtitleView.getLayoutParams();
            fl.width = (int) mDisplayRect.width();
            fl.height = (int) mDisplayRect.height();
            mSubtitleView.setLayoutParams(fl);
        }

        // The subtitle view reports taps for editing, touch down and up, and double taps; double
        // taps go through the same path as the add-text button.
        mSubtitleView.setListener(new SubtitleView.OnSubtitleListener() {
            @Override
            public void onEdit(SubtitleInfo info, int index) {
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
            public void onUp() {
                if (mIsHideDoodle) {
                    byId(R.id.menu_doodle).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDouble() {
                onAddText();
            }
            @Override
            public void onMove() {
            }
        });

        // Sticker setup follows this lookup because the sticker click handler and onAddSticker
        // both use mStickerView.
        mStickerView = byId(R.id.sv_sticker);

        initSticker();

        initSubView();
        initDoodleView();
    }

    /**
     * Builds a horizontal list of sticker styles; a tapped style is decoded from the app assets
     * and placed as a new sticker.
     */
    private void initSticker() {
        mRvSticker = byId(R.id.rv_sticker);

        // The manager is named grid, but it is a LinearLayoutManager set to horizontal, so the
        // stickers form one scrolling row.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext);
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        mRvSticker.setLayoutManager(gridLayoutManager);

        mImgAdapter = new ImageAdapter(mContext);
        // Each tap adds at most one sticker; the adapter's checked state is cleared first, so no
        // item stays highlighted.
        mImgAdapter.setOnItemClickListener(new OnItemClickListener<IStyle>() {
            @Override
            public void onItemClick(int pos, IStyle data) {

                mImgAdapter.clearChecked();
                // A null style, or a sticker list that already holds more than nine items, shows a
                // toast and adds nothing.
                if (data == null || mStickerView.getStickerList().size() > 9) {
                    Toast.makeText(mContext, "Sticker max 9", Toast.LENGTH_SHORT).show();
                    return;
                }
                InputStream in = null;
                Bitmap bitmap = null;
                try {
                    // strip the "asset:///" prefix
                    String filePath = data.getAssetFile().substring(9);
                    in = mContext.getAssets().open(filePath);
                    // If opening or decoding fails, the IOException is printed and the bitmap
                    // stays null, so the check below adds no sticker.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A recycled bitmap is skipped as well as a null one, so a sticker is never built
                // from unusable pixels.
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The sticker is sized against the original picture dimensions from the data
                    // model, not against the on-screen display rectangle.
                    StickerInfo stickerInfo = new StickerInfo(bitmap, mDataModel.getOriginalW(),
                            mDataModel.getOriginalH());
                    RectF crop = mDataModel.getCrop();
                    // A centre on or outside the crop edge is moved to the crop centre; with crop
                    // left 100 and right 500, a centre x of 50 becomes 300, and a centre x of 250
                    // stays as it is.
                    if (stickerInfo.getCenterX() <= crop.left
                            || stickerInfo.getCenterX() >= crop.right) {
                        stickerInfo.setCenterX(crop.centerX());
                    }
                    if (stickerInfo.getCenterY() <= crop.top
                            || stickerInfo.getCenterY() >= crop.bottom) {
                        stickerInfo.setCenterY(crop.centerY());
                    }
                    mStickerView.addSticker(stickerInfo);
                }

            }
        });

        mRvSticker.setAdapter(mImgAdapter);

        getStickerStyle();

    }

    /**
     * Binds the doodle controls; opacity and width are passed to the subtitle view as fractions of
     * the seek bar maximum.
     */
    private void initDoodleView() {
        mSbAlpha = byId(R.id.sb_alpha);
        mTvAlpha = byId(R.id.tv_alpha);
        mSbWidth = byId(R.id.sb_width);
        mDoodleColor = byId(R.id.color_doodle);

        mBtnEraser = byId(R.id.btn_eraser);
        mBtnEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eraser is a toggle, and its selected state is the flag sent to the view;
                // choosing a colour below turns it off again.
                mBtnEraser.setSelected(!mBtnEraser.isSelected());
                mSubtitleView.setEraser(mBtnEraser.isSelected());
            }
        });
        // The percentage label follows every change, but the view gets the new value only for user
        // drags, since onAddDoodle pushes the current values itself.
        mSbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding 0f forces float division; progress 50 with max 100 gives 0.5, which shows
                // as "50%".
                float v = progress / (mSbAlpha.getMax() + 0f);
                mTvAlpha.setText((int) (v * 100) + "%");
                if (fromUser) {
                    mSubtitleView.setDoodleAlpha(v);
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Width is sent only for user changes; the fraction is progress divided by the
                // opacity bar's maximum.
                if (fromUser) {
                    mSubtitleView.setDoodleWidth(progress / (mSbAlpha.getMax() + 0f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A picked doodle colour takes effect at once and unselects the eraser, so the next
        // strokes paint again.
        mDoodleColor.setColorChangedListener(new ColorPicker.IColorListener() {
            @Override
            public void getColor(int color, int colorNum) {
                mSubtitleView.setDoodleColor(color);
                mBtnEraser.setSelected(false);
            }
        });

        // Revoke and reduction are passed straight to the subtitle view, which holds the stroke
        // history.
        byId(R.id.btn_revoke).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubtitleView.revoke();
            }
        });
        byId(R.id.btn_reduction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubtitleView.reduction();
            }
        });
    }

    private void initSubView() {
        mTvShow = byId(R.id.edit_subtitle);
        mEtSubtitle = (EditText) byId(R.id.subtitle_et);
        mRlText = (LinearLayout) byId(R.id.rl_edit_frame);


        // Each keystroke copies the text into the preview TextView; mTvShow, not the EditText,
        // holds the colour and typeface read on confirm.
        mEtSubtitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Through this mirroring, setting the EditText text in onAddText and edit also
                // refreshes the preview.
                mTvShow.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        byId(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelAddEdit();
            }
        });
        byId(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSureAddEdit();
            }
        });
        byId(R.id.subtitle_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSureAddEdit();
            }
        });
        byId(R.id.ivClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtSubtitle.setText("");
            }
        });

        // Toggles only the bold flag and keeps italic; bold italic becomes italic, normal becomes
        // bold, and a null typeface becomes bold.
        byId(R.id.btn_bold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Typeface typeface = mTvShow.getTypeface();
                Typeface newTypeface;
                // Each branch builds a new typeface from Typeface.DEFAULT, so any other font
                // family on the preview is replaced.
                if (typeface == null) {
                    newTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                } else {
                    // The four bold and italic combinations map one to one, so two taps return to
                    // the starting style.
                    if (typeface.isBold()) {
                        if (typeface.isItalic()) {
                            newTypeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                        } else {
                            newTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                        }
                    } else {
                        if (typeface.isItalic()) {
                            newTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                        } else {
                            newTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                        }
                    }
                }

                mTvShow.setTypeface(newTypeface);
            }
        });
        // Mirrors the bold toggle for italic: bold becomes bold italic, italic becomes normal, and
        // a null typeface becomes italic.
        byId(R.id.btn_italic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Typeface typeface = mTvShow.getTypeface();
                Typeface newTypeface;
                if (typeface == null) {
                    newTypeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                } else {
                    if (typeface.isBold()) {
                        if (typeface.isItalic()) {
                            newTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                        } else {
                            newTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                        }
                    } else {
                        if (typeface.isItalic()) {
                            newTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                        } else {
                            newTypeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                        }
                    }
                }

                mTvShow.setTypeface(newTypeface);
            }
        });

        ((ColorDragView) byId(R.id.color)).setColorChangedListener(new ColorPicker.IColorListener() {
            // The text colour goes only to the preview; it is copied to the subtitle on confirm
            // through getCurrentTextColor.
            @Override
            public void getColor(int color, int colorNum) {
                mTvShow.setTextColor(color);
            }
        });

    }

    /**
     * Closes the text menu and applies the edit: trimmed text that is not empty either adds a new
     * subtitle (mIndex -1) or overwrites the held one at mIndex, and empty text changes nothing.
     */
    private void onSureAddEdit() {
        byId(R.id.menu_text).setVisibility(View.GONE);
        byId(R.id.menu_top).setVisibility(View.VISIBLE);
        // Trimming means text made only of spaces counts as empty, so it neither adds a subtitle
        // nor clears an existing one.
        String content = mEtSubtitle.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            // mIndex is -1 after onAddText, because controlKeyboardLayout resets it, and it holds
            // the tapped index after edit.
            if (mIndex == -1) {
                SubtitleInfo info = new SubtitleInfo(content);
                info.setColor(mTvShow.getCurrentTextColor());
                Typeface typeface = mTvShow.getTypeface();
                if (typeface != null) {
                    info.setBold(typeface.isBold());
                    info.setItalic(typeface.isItalic());
                }

                // A new subtitle whose default centre is on or outside the crop is moved to the
                // crop centre, in the same way as new stickers.
                RectF crop = mDataModel.getCrop();
                if (info.getCenterX() <= crop.left || info.getCenterX() >= crop.right) {
                    info.setCenterX(crop.centerX());
                }
                if (info.getCenterY() <= crop.top || info.getCenterY() >= crop.bottom) {
                    info.setCenterY(crop.centerY());
                }
                mSubtitleView.addSub(info);
            } else {
                // The existing info object is changed in place and then set at the same index, so
                // the view shows the new content, colour and style.
                mCurrentInfo.setContent(content);
                mCurrentInfo.setColor(mTvShow.getCurrentTextColor());
                Typeface typeface = mTvShow.getTypeface();
                if (typeface != null) {
                    mCurrentInfo.setBold(typeface.isBold());
                    mCurrentInfo.setItalic(typeface.isItalic());
                }
                mSubtitleView.setSubInfos(mCurrentInfo, mIndex);
            }

        }
        // Runs after the add or update, because it clears mIndex and mCurrentInfo, which both
        // branches above read; it also detaches the keyboard listener.
        removeInputListener();
        InputUtls.hideKeyboard(mEtSubtitle);

    }

    /**
     * Discards the typed changes and closes both the text and doodle menus.
     */
    private void onCancelAddEdit() {
        byId(R.id.menu_text).setVisibility(View.GONE);
        byId(R.id.menu_doodle).setVisibility(View.GONE);
        byId(R.id.menu_top).setVisibility(View.VISIBLE);
        // When an existing subtitle was being edited, the held info, which this class changes only
        // on confirm, is given back to the view at its index.
        if (mIndex != -1) {
            mSubtitleView.setSubInfos(mCurrentInfo, mIndex);
        }
        removeInputListener();
        InputUtls.hideKeyboard(mEtSubtitle);
    }

    /**
     * Opens the text editor for a new subtitle, and closes the doodle and sticker menus and any
     * sticker focus either way.
     */
    public void onAddText() {
        // The editor opens only while the subtitle view reports type 2; any other type closes the
        // text menu and leaves editing off.
        if (mSubtitleView.getType() != 2) {
            byId(R.id.menu_text).setVisibility(View.GONE);
            mSubtitleView.setEditing(false);
        } else {
            // The top menu is made INVISIBLE rather than GONE, so it keeps its space in the layout
            // while the editor is shown.
            byId(R.id.menu_top).setVisibility(View.INVISIBLE);
            byId(R.id.menu_text).setVisibility(View.VISIBLE);
            mTvShow.setText("字幕");

            // Starts keyboard tracking first, because it resets mIndex to -1, which makes the next
            // confirm add a new subtitle instead of replacing one.
            controlKeyboardLayout();

            // Clearing the field also sets the preview to empty through the text watcher,
            // replacing the text set two lines above.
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
     * Toggles the doodle menu, switches the subtitle view to type 1, and syncs colour, opacity and
     * width from the current controls.
     */
    public void onAddDoodle() {
        byId(R.id.menu_text).setVisibility(View.GONE);
        // mIsHideDoodle follows the menu state, so the touch down and up callbacks hide the menu
        // only while it is open.
        if (byId(R.id.menu_doodle).getVisibility() == View.GONE) {
            byId(R.id.menu_doodle).setVisibility(View.VISIBLE);
            mIsHideDoodle = true;
        } else {
            byId(R.id.menu_doodle).setVisibility(View.GONE);
            mIsHideDoodle = false;
        }
        byId(R.id.menu_sticker).setVisibility(View.GONE);
        mStickerView.clearAllFocus();
        // Type 1 is set even when the menu is being closed, so the view stays in the doodle type
        // until another mode sets a different one.
        mSubtitleView.setType(1);

        // The view is given the control values here because the seek bar listeners send only
        // user-made changes.
        mSubtitleView.setDoodleColor(mDoodleColor.getColor());
        mSubtitleView.setDoodleAlpha(mSbAlpha.getProgress() / (mSbAlpha.getMax() + 0f));
        mSubtitleView.setDoodleWidth(mSbWidth.getProgress() / (mSbWidth.getMax() + 0f));

        mBtnEraser.setSelected(false);
    }

    /**
     * Toggles the sticker menu, closes the text and doodle menus, and sets the subtitle view to
     * type 0.
     */
    public void onAddSticker() {
        byId(R.id.menu_text).setVisibility(View.GONE);
        byId(R.id.menu_doodle).setVisibility(View.GONE);
        if (byId(R.id.menu_sticker).getVisibility() == View.GONE) {
            byId(R.id.menu_sticker).setVisibility(View.VISIBLE);
        } else {
            byId(R.id.menu_sticker).setVisibility(View.GONE);
        }
        mSubtitleView.setType(0);
        mStickerView.clearAllFocus();
    }

    /**
     * Opens the text editor filled from the tapped subtitle: the preview gets its content, colour
     * and style, and the cursor goes to the end of the text.
     */
    private void edit() {
        // Nothing happens without a held subtitle and a valid index; both are set by the onEdit
        // callback just before this call.
        if (mCurrentInfo == null || mIndex < 0) {
            return;
        }
        byId(R.id.menu_top).setVisibility(View.INVISIBLE);
        byId(R.id.menu_doodle).setVisibility(View.GONE);
        byId(R.id.menu_text).setVisibility(View.VISIBLE);
        byId(R.id.menu_sticker).setVisibility(View.GONE);

        mTvShow.setText(mCurrentInfo.getContent());
        mTvShow.setTextColor(mCurrentInfo.getColor());

        // The stored bold and italic flags are turned into one of four DEFAULT-family typefaces,
        // so the style toggles start from the subtitle's own style.
        Typeface typeface;
        if (mCurrentInfo.isBold() && mCurrentInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        } else if (mCurrentInfo.isBold() && !mCurrentInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else if (!mCurrentInfo.isBold() && mCurrentInfo.isItalic()) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }

        mTvShow.setTypeface(typeface);
        mEtSubtitle.setText(mCurrentInfo.getContent());
        mEtSubtitle.setSelection(mCurrentInfo.getContent().length());

        // controlKeyboardLayout calls removeInputListener, which clears mCurrentInfo and sets
        // mIndex to -1; the two are saved here and put back afterwards, so the confirm updates
        // this subtitle instead of adding a new one.
        SubtitleInfo info = mCurrentInfo;
        int index = mIndex;
        controlKeyboardLayout();
        mCurrentInfo = info;
        mIndex = index;

        InputUtls.showInput(mEtSubtitle);
    }


    /**
     * Shows both overlay views, sizes them to the given rectangle, and loads the subtitles,
     * doodles and stickers held by the data model.
     */
    public void start(RectF rect) {

        mSubtitleView.setVisibility(View.VISIBLE);
        mStickerView.setVisibility(View.VISIBLE);

        // The rectangle is copied, so later changes to the caller's RectF do not move the overlay;
        // the width and height are cut to whole pixels, so 720.9 becomes 720.
        mDisplayRect = new RectF(rect);
        RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mSubtitleView.getLayoutParams();
        fl.width = (int) mDisplayRect.width();
        fl.height = (int) mDisplayRect.height();
        mSubtitleView.setLayoutParams(fl);
        RelativeLayout.LayoutParams fl2 = (RelativeLayout.LayoutParams) mStickerView.getLayoutParams();
        fl2.width = (int) mDisplayRect.width();
        fl2.height = (int) mDisplayRect.height();
        mStickerView.setLayoutParams(fl2);

        // Restoring from the model here means a session that was ended without saving starts again
        // from the last saved state.
        mSubtitleView.setInfos(mDataModel);

        mStickerView.restoreStickers(mDataModel, mDataModel.getStickerInfos());
    }

    /**
     * isRight true saves everything to the model and calls onRight; false leaves without saving,
     * and asks first when either view reports a change.
     */
    public void end(boolean isRight) {
        if (isRight) {
            byId(R.id.menu_doodle).setVisibility(View.GONE);
            byId(R.id.menu_text).setVisibility(View.GONE);

            // The lists are read before reset and removeAllSticker below, which clear the views
            // that provide them.
            mDataModel.setSubtitleInfos(mSubtitleView.getSubtitleInfos());
            mDataModel.setDoodleInfos(mSubtitleView.getDoodleInfos());
            mDataModel.setStickerInfos(mStickerView.getStickerList());

            // After saving, both views are hidden and emptied, so the next start rebuilds them
            // from the model.
            mSubtitleView.setVisibility(View.GONE);
            mSubtitleView.reset();
            mStickerView.setVisibility(View.GONE);
            mStickerView.removeAllSticker();

            removeInputListener();

            if (mListener != null) {
                mListener.onRight();
            }
        } else {
            // With unsaved changes, the choice moves to the dialog, and onLeft is called only if
            // the user confirms there.
            if (mSubtitleView.isChange() || mStickerView.isChange()) {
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
     * Registers a fresh global layout listener on the content view, so every layout pass checks
     * whether the soft keyboard is shown.
     */
    private void controlKeyboardLayout() {
        // Removing first keeps a single listener registered, but it also resets editing state,
        // which edit saves and restores around this call.
        removeInputListener();
        if (mTreeView != null && mRlText != null) {
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            };
            mTreeView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Ends an editing session: editing is turned off, the keyboard is marked hidden, the edit
     * target is cleared, and any layout listener is removed.
     */
    private void removeInputListener() {
        mSubtitleView.setEditing(false);
        mIsHide = true;

        // After this reset, a confirm adds a new subtitle until edit sets an index again.
        mIndex = -1;
        mCurrentInfo = null;
        if (mTreeView != null) {
            if (mGlobalLayoutListener != null) {
                mTreeView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
                mGlobalLayoutListener = null;
            }
        }
    }

    /**
     * Moves the text editor above the soft keyboard when it shows and
     * commits the edit when the keyboard is hidden.
     */
    private void possiblyResizeChildOfContent() {
        // The window's visible frame shrinks while the keyboard covers part of the screen, so its
        // height compared with the root view's height gives the keyboard height.
        Rect r = new Rect();
        mTreeView.getWindowVisibleDisplayFrame(r);
        int screenHeight = r.height();
        int rootViewHeight = mTreeView.getRootView().getHeight();
        // For example, a root view 2000 px high with a visible frame 1200 px high gives a
        // difference of 800 px.
        int heightDiff = rootViewHeight - screenHeight;
        // A difference of more than 200 px counts as a shown keyboard, which leaves smaller gaps
        // such as system bars out.
        if (heightDiff > 200) {
            // The editor is placed once per keyboard show; later layout passes while the keyboard
            // is still up leave it where it is.
            if (mIsHide) {
                mIsHide = false;
                mTreeView.getGlobalVisibleRect(mTreeRect);
                // With bottom 2000, a difference of 800 and 100dp at 300 px, the editor frame is
                // placed at y = 900, just above the keyboard.
                int y = mTreeRect.bottom - heightDiff - CoreUtils.dip2px(mContext, 100);
                mRlText.setY(y);
            }
        } else {
            // When the keyboard goes away during an edit, the edit is confirmed, and onSureAddEdit
            // also detaches this listener through removeInputListener.
            if (!mIsHide) {
                mIsHide = true;
                onSureAddEdit();
            }
        }
        // Asks the content view for a new layout pass, so the moved editor frame is laid out
        // again.
        mTreeView.requestLayout();
    }

    /**
     * Asks before dropping unsaved work; the negative button does nothing, and the positive one
     * discards the views' contents and calls onLeft.
     */
    public void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext,
                mContext.getString(R.string.veliteuisdk_dialog_tips),
                mContext.getString(R.string.veliteuisdk_cancel_all_changed),
                mContext.getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                mContext.getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {
                    // Runs the same discard steps as end(false) without changes, then dismisses
                    // the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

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
                }, false, null).show();
    }

    /**
     * Casts the found view to the type the caller assigns it to; a mismatched id type fails with
     * ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T byId(int resId) {
        return (T) mRoot.findViewById(resId);
    }

    /**
     * Loads remote sticker styles in two steps: the category list first, then the data for the
     * last category in that list.
     */
    private void getStickerStyle() {
        UIConfiguration uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        // Remote loading is skipped when the SDK has no UI configuration or either URL checked
        // here is empty, which leaves the sticker list empty.
        if (uiConfig != null && !TextUtils.isEmpty(uiConfig.soundUrl)
                && !TextUtils.isEmpty(uiConfig.stickerUrl)) {
            mModelEx = new SortModel(new SortModel.SortAndDataCallBack() {
                @Override
                public void onSuccess(List list) {

                }

                @Override
                public void onSort(ArrayList<ISortApi> list) {
                    // Only the last category's id is requested; an empty or null category list
                    // stops the chain, and no data call is made.
                    if (list != null && list.size() > 0) {
                        mModelEx.getStickerData(list.get(list.size() - 1).getId());
                    }
                }

                @Override
                public void onData(List list, String msg) {
                    // Non-empty results replace the cached list before it is handed to the
                    // adapter; an empty or null result keeps the current styles.
                    if (list != null && list.size() > 0) {
                        mImageList.clear();
                        mImageList.addAll(list);
                        mImgAdapter.addAll(mImageList, -1);
                    }
                }

                @Override
                public void onFailed() {

                }
            }, uiConfig.soundTypeUrl, uiConfig.stickerUrl, "stickers");
            mModelEx.getApiSort();
        }

    }

    private IStyle initStyle(String name) {
        return new IStyle("asset:///" + name, "file:///android_asset/" + name);
    }

    /**
     * The listener gets onRight after a save and onLeft after a discard; when it is null, end
     * still runs but notifies no one.
     */
    public void setListener(OnSubtitleListener listener) {
        mListener = listener;
    }

    /**
     * Delegates to the subtitle view's recycler and removes all stickers; it does not write
     * anything to the data model.
     */
    public void recycler() {
        mSubtitleView.recycler();
        mStickerView.removeAllSticker();
    }

    /**
     * Callbacks from end and the discard dialog, telling the caller whether the step was saved
     * (onRight) or left (onLeft).
     */
    public interface OnSubtitleListener {
        void onRight();

        void onLeft();
    }


}
