/*
 * Loads a picture, lets the user crop, mirror, rotate, pick an aspect ratio and background colour,
 * and add doodles, text and stickers, then flattens everything into one bitmap and saves it. The
 * EditDataModel built in init is the shared state: it holds the transforms, crop, background
 * colour and the doodle, subtitle and sticker lists that CropView, SubtitleHandler and the render
 * code all read. loadImage composites cached layer bitmaps (transformed original, doodle plus
 * text, stickers), rebuilding any cache that is null or recycled. The menu fragment's checked id
 * (0 home, 1 crop, 2 doodle) decides what save and back do. onCreate reads the extras, then runs
 * initView before init, because init uses the views.
 */
package com.pelvovik.demo.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.R;
import com.dalrivio.publik.BaseActivity;
import com.pelvovik.demo.picture.handler.SubtitleHandler;
import com.pelvovik.demo.picture.model.DoodleInfo;
import com.pelvovik.demo.picture.model.StickerInfo;
import com.pelvovik.demo.picture.model.SubtitleInfo;
import com.pelvovik.demo.picture.view.CropView;
import com.pelvovik.ui.ColorDragView;
import com.pelvovik.utils.PathUtils;
import com.dalrivio.publik.utils.RUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.BitmapUtils;

import uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EditPictureActivity extends BaseActivity implements EditMenuFragment.IMenuListener {

    /**
     * Keys for the extras written by newInstance and read in onCreate; PICTURE_PATH is also the
     * key under which onSure returns the saved uri string.
     */
    public static final String PICTURE_PATH = "picture_path";
    public static final String ASP = "ASP";
    public static final String FORM_COVER = "from_cover";
    public static final String TITLE = "title";
    public static final String FUNCTION = "function";
    /**
     * Passed as both target sizes to BitmapUtil.decodeSampledBitmap in init and loadImage.
     */
    public static final int SHOW_WIDTH = 960;
    public static final int SHOW_HEIGHT = 960;
    private TextView mBtnSave;
    /**
     * Wanted width-to-height ratio for a cover; init and onReset apply a starting crop only when
     * it is above 0.
     */
    private float mAsp = 0;

    private LinearLayout mRoot;
    private EditMenuFragment mMenuFragment;
    private SubtitleHandler mSubtitleHandler;
    /**
     * mBitmap is the decoded source that every render is sized from; mOriginalBitmap caches that
     * source drawn through the current mirror, scale, rotate and move.
     */
    private Bitmap mBitmap, mOriginalBitmap;
    /**
     * Layer caches reused by loadImage; onMenuDoodle and onSure recycle and null them so the next
     * render redraws them from the model's current lists.
     */
    private Bitmap mDoodleBitmap, mStickerBitmap;
    private PhotoView mPvShow;
    private boolean mIsCover = false;
    private String mPicturePath;
    private String mTitle;
    private CropView mCropView;
    private EditDataModel mDataModel;
    /**
     * Which menu init opens once layout is posted, one of the FUNCTION_ values below; unknown
     * values fall back to the home menu.
     */
    private int mFunction;
    public static final int FUNCTION_DEFAULT = 0;
    public static final int FUNCTION_CROP = 1;
    public static final int FUNCTION_TEXT = 2;
    public static final int FUNCTION_STICKER = 3;

    /**
     * Cover ratio prompt state: -1 silent, 0 armed by init for covers. The crop listener moves 0
     * to 1 and 2 to -1; onScale moves 0 to 2 and 1 to -1, each with a toast, so at most two
     * prompts ever show, one from each path.
     */
    private int mToast = -1;

    /**
     * 切换到封面
     *
     * @param context
     * @param path
     * @param asp
     * @param title
     */
    public static void newInstance(Context context, String path, float asp, String title, int function, boolean form_cover, int requestCode) {
        // The context is cast to Activity, so it must be one; the caller gets the saved uri back
        // under requestCode only in cover mode.
        Intent mIntent = new Intent(context, EditPictureActivity.class);
        mIntent.putExtra(FORM_COVER, form_cover);
        mIntent.putExtra(ASP, asp);
        mIntent.putExtra(TITLE, title);
        mIntent.putExtra(PICTURE_PATH, path);
        mIntent.putExtra(FUNCTION, function);
        ((Activity) context).startActivityForResult(mIntent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_picture);


        Intent intent = getIntent();
        mPicturePath = intent.getStringExtra(PICTURE_PATH);
        // Without a path there is nothing to edit, so the screen closes before any view or model
        // is set up; onDestroy's null checks cover this early exit.
        if (TextUtils.isEmpty(mPicturePath)) {
            this.finish();
            return;
        }

        mTitle = getString(R.string.desc);
        mTitle = intent.getStringExtra(TITLE);

        // A missing ratio reads as 0, which means no fixed cover ratio.
        mAsp = intent.getFloatExtra(ASP, 0);
        mIsCover = intent.getBooleanExtra(FORM_COVER, false);
        mFunction = intent.getIntExtra(FUNCTION, 0);

        initView();

        init();
    }


    /**
     * Builds the flattened picture. A new ARGB bitmap the size of mBitmap is filled with the
     * background colour, the transformed original is drawn over it, and the doodle and sticker
     * layers are added except on the crop and doodle menus. The top-left part given by the crop's
     * width and height fractions is then cut out. Returns null, after a toast, when no source
     * bitmap is available.
     */
    private Bitmap loadImage(boolean show) {

        // Decodes again only when mBitmap is null; onSure sets mBitmap itself before its save
        // render, so that render is sized from RUtils.decodeFile's result.
        if (mBitmap == null) {
            mBitmap = BitmapUtil.decodeSampledBitmap(this, mPicturePath, SHOW_WIDTH, SHOW_HEIGHT);
        }

        Bitmap bitmap;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = null;
        }

        if (bitmap == null) {
            onToast(getString(R.string.photo_save_fail));
            return null;
        }

        // The background colour shows wherever the rotated, scaled or moved original leaves the
        // canvas uncovered.
        bitmap.eraseColor(mDataModel.getBgColor());
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        // 绘制原始图片
        if (mOriginalBitmap == null || mOriginalBitmap.isRecycled()) {
            mOriginalBitmap = drawOriginal(mBitmap);
        }

        canvas.drawBitmap(mOriginalBitmap, 0, 0, null);

        // 2: doodle menu, 1: crop menu
        if (mMenuFragment.getCheckedId() != 2
                && mMenuFragment.getCheckedId() != 1) {
            if (mDoodleBitmap == null || mDoodleBitmap.isRecycled()) {
                // Layers are built at the composite's size so they line up pixel for pixel when
                // drawn at 0,0.
                mDoodleBitmap = doodleAndText(bitmap.getWidth(), bitmap.getHeight());
            }
            if (mStickerBitmap == null || mStickerBitmap.isRecycled()) {
                mStickerBitmap = doodleSticker(bitmap.getWidth(), bitmap.getHeight());
            }
            if (mDoodleBitmap != null) {
                canvas.drawBitmap(mDoodleBitmap, 0, 0, null);
            }
            if (mStickerBitmap != null) {
                canvas.drawBitmap(mStickerBitmap, 0, 0, null);
            }
        }

        RectF mRectF = mDataModel.getCrop();

        // Only the crop's width and height are used, always from the top-left corner, and the
        // sizes are truncated. For example, a 960x720 composite with crop (0,0,0.75,1) gives
        // 720x720.
        Bitmap mBitmapCache = Bitmap.createBitmap(bitmap, 0, 0, (int) (bitmap.getWidth() * mRectF.width()),
                (int) (bitmap.getHeight() * mRectF.height()));

        // Save passes false because it runs on the worker thread and must not touch the view.
        if (show) {
            mPvShow.setImageDrawable(new BitmapDrawable(getResources(), mBitmapCache));
        }

        return mBitmapCache;
    }

    /**
     * Renders on the calling thread between showing and cancelling the loading dialog.
     */
    private void loadImage() {

        SysAlertDialog.showLoadingDialog(EditPictureActivity.this, getString(R.string.loading));
        loadImage(true);
        SysAlertDialog.cancelLoadingDialog();

    }

    private void init() {
        // The model must exist before loadMenu and loadImage, because the render reads its colour,
        // crop and transforms.
        mDataModel = new EditDataModel();
        mBitmap = BitmapUtil.decodeSampledBitmap(this, mPicturePath, SHOW_WIDTH, SHOW_HEIGHT);

        if (mBitmap != null && !mBitmap.isRecycled()) {
            // Original width and height feed the cover crop ratio and the scaling of doodles, text
            // and stickers.
            mDataModel.setOriginalInfo(mBitmap.getWidth(), mBitmap.getHeight());
        }

        loadMenu();

        loadImage();

        resetUI();

        mCropView.setDataModel(mDataModel);
        mSubtitleHandler = new SubtitleHandler(this, mRoot, mDataModel);
        mSubtitleHandler.setListener(new SubtitleHandler.OnSubtitleListener() {
            @Override
            public void onLeft() {
                backHome();
            }

            @Override
            public void onRight() {
                backHome();
            }
        });

        // Cover mode opens on the crop menu with a crop matching mAsp. With a 960x720 picture
        // (ratio 1.333) and mAsp 1, 1.333 > 1 gives (0,0,0.75,1), a 720x720 area. With mAsp 16/9
        // the else branch gives (0,0,1,0.75), a 960x540 area.
        if (mIsCover && mAsp > 0) {
            // Arms the ratio prompt shown when the user later changes the crop or picks a ratio.
            mToast = 0;
            mMenuFragment.setCheckedId(1);
            float screenRatio = 1.0f * mDataModel.getOriginalW() / mDataModel.getOriginalH();
            RectF mRectF;
            if (screenRatio > mAsp) {
                mRectF = new RectF(0, 0, mAsp / screenRatio, 1);
            } else {
                mRectF = new RectF(0, 0, 1, screenRatio / mAsp);
            }
            mDataModel.setCrop(mRectF);
            mCropView.refresh(3);
        }

        // Posted so it runs later on the UI thread, after the fragment commit queued by loadMenu,
        // instead of inside onCreate.
        $(R.id.menu_fragment).post(() -> {
            if (mFunction == FUNCTION_CROP) {
                onMenuCrop();
                mMenuFragment.resetMenu(1);
            } else if (FUNCTION_TEXT == mFunction) {
                onMenuDoodle();
                onText();
                mMenuFragment.resetMenu(2);
            } else if (FUNCTION_STICKER == mFunction) {
                onMenuDoodle();
                onSticker();
                mMenuFragment.resetMenu(2);
            } else {
                mMenuFragment.resetMenu(0);
            }
        });
    }

    private void loadMenu() {

        // The fragment instance is kept across calls; replace swaps whatever sits in the
        // container, so repeated calls do not stack fragments.
        if (mMenuFragment == null) {
            mMenuFragment = EditMenuFragment.newInstance();
        }
        mMenuFragment.setMenuListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.menu_fragment, mMenuFragment);
        mFragmentTransaction.commit();
    }

    /**
     * Home state: preview shown, crop view and both tool panels hidden.
     */
    private void resetUI() {
        mPvShow.setVisibility(View.VISIBLE);
        mCropView.setVisibility(View.GONE);

        setViewVisibility(R.id.rl_menu_crop, false);

        setViewVisibility(R.id.rl_menu_doodle, false);

    }

    /**
     * 初始化
     */
    private void initView() {
        mRoot = $(R.id.root);

        TextView titleTv = $(R.id.tvTitle);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(mTitle);

        mBtnSave = $(R.id.btnExport);
        mBtnSave.setText(getString(R.string.save));
        // Close goes through onBackPressed, so it gets the same confirmation rules as the system
        // back key.
        $(R.id.btnClose).setOnClickListener(v -> onBackPressed());
        mBtnSave.setOnClickListener(v -> onSure());

        mPvShow = (PhotoView) $(R.id.show_image);
        mPvShow.setMinimumScale(0.5f);
        mPvShow.setOnViewTapListener((view, x, y) -> {
        });

        mCropView = $(R.id.cv_crop);

        mCropView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Called by CropView; the branches advance the cover prompt state described at mToast, and
        // nothing shows while it is -1 or 1.
        mCropView.setListener(() -> {
            if (mToast == -1 || mToast == 1) {
                return;
            }
            if (mToast == 2) {
                mToast = -1;
            } else {
                mToast = 1;
            }
            onToast(getString(R.string.cover_prompt_proportion));
        });

        final ColorDragView color_drag = (ColorDragView) $(R.id.color_bg);

        // The picked colour goes into the model and the crop view redraws; the preview picks it up
        // on the next render.
        color_drag.setColorChangedListener((color, colordrag) -> {
            mDataModel.setBgColor(color);
            mCropView.refresh(4);
        });
    }

    @Override
    public void onCancel() {
        // Cancel from the menu goes to onSure, so its effect follows the checked menu id.
        onSure();
    }

    @Override
    public void onMenuCrop() {
        // Hides the preview and shows the crop panel; onCrop then shows the crop view.
        setViewVisibility(R.id.rl_menu_crop, true);
        mPvShow.setVisibility(View.GONE);
        onCrop();
    }

    @Override
    public void onMenuDoodle() {
        // Renders first so the display rect is current, resets zoom to 1, then drops the layer
        // caches so the next render rebuilds them from edits made in the handler.
        loadImage();
        mPvShow.setScale(1, true);
        setViewVisibility(R.id.rl_menu_doodle, true);
        if (mDoodleBitmap != null && !mDoodleBitmap.isRecycled()) {
            mDoodleBitmap.recycle();
            mDoodleBitmap = null;
        }
        if (mStickerBitmap != null && !mStickerBitmap.isRecycled()) {
            mStickerBitmap.recycle();
            mStickerBitmap = null;
        }
        mSubtitleHandler.start(mPvShow.getDisplayRect());
        onDoodle();
    }

    /**
     * 裁剪
     */
    @Override
    public void onCrop() {
        setViewVisibility(R.id.menu_background, false);

        // The crop view gets its bitmap only when it becomes visible; resetUI hides it again, so
        // each entry loads a fresh one from mBitmap.
        if (mCropView.getVisibility() == View.GONE) {
            mCropView.setVisibility(View.VISIBLE);
            Bitmap bitmap = cropBitmap();
            mCropView.setBitmap(bitmap);
        }

    }

    @Override
    public void onReset() {
        // Restores the defaults: black background, no rotation, scale 1, centred, no mirroring and
        // no crop. Cover mode then reapplies the mAsp crop, using the same arithmetic as init.
        mDataModel.setBgColor(Color.BLACK);
        mDataModel.setAngle(0);
        mDataModel.setScale(1);
        mDataModel.setCenterX(0.5f);
        mDataModel.setCenterY(0.5f);
        mDataModel.setMirrorH(false);
        mDataModel.setMirrorV(false);
        mDataModel.setCrop(null);
        if (mIsCover && mAsp > 0) {
            float screenRatio = 1.0f * mDataModel.getOriginalW() / mDataModel.getOriginalH();
            RectF mRectF;
            if (screenRatio > mAsp) {
                mRectF = new RectF(0, 0, mAsp / screenRatio, 1);
            } else {
                mRectF = new RectF(0, 0, 1, screenRatio / mAsp);
            }
            mDataModel.setCrop(mRectF);
        }
        mCropView.refresh(0);
    }

    @Override
    public void onMirrorH() {
        setViewVisibility(R.id.menu_background, false);
        // This toggles the flag named MirrorV, which drawOriginal turns into a left-right flip (x
        // scale of -1); onMirrorV does the opposite pairing.
        mDataModel.setMirrorV(!mDataModel.isMirrorV());
        mCropView.refresh(1);
    }

    @Override
    public void onMirrorV() {
        setViewVisibility(R.id.menu_background, false);
        mDataModel.setMirrorH(!mDataModel.isMirrorH());
        mCropView.refresh(1);
    }

    @Override
    public void onRotate() {
        setViewVisibility(R.id.menu_background, false);
        // Each tap subtracts 90, which turns the picture counterclockwise in Android canvas terms.
        // The angle is not wrapped, so it runs -90, -180, -270, -360 and on.
        mDataModel.setAngle(mDataModel.getAngle() - 90);
        mCropView.refresh(2);
    }

    @Override
    public void onScale() {
        setViewVisibility(R.id.menu_background, false);
        String[] crop_scale;
        crop_scale = getResources().getStringArray(R.array.crop_scale);
        // Cover prompt from the ratio path; see mToast for the state moves.
        if (mIsCover && mToast != -1 && mToast != 2) {
            if (mToast == 1) {
                mToast = -1;
            } else {
                mToast = 2;
            }
            onToast(getString(R.string.cover_prompt_proportion));
        }
        SysAlertDialog.showListviewAlertMenu(this, getString(R.string.compress_size_constrain), crop_scale, (dialog, which) -> {

            // The option index picks a width-to-height ratio, and any index past 4 keeps the
            // picture's own ratio, which gives the full crop (0,0,1,1). On 960x720 (1.333), 9:16
            // gives width 0.5625/1.333 = 0.421875, that is 405x720; 16:9 gives (0,0,1,0.75), that
            // is 960x540.
            float screenRatio = 1.0f * mDataModel.getOriginalW() / mDataModel.getOriginalH();

            float ratio;
            if (which == 0) {//1:1
                ratio = 1f;
            } else if (which == 1) {//16:9
                ratio = 16f / 9f;
            } else if (which == 2) {//9:16
                ratio = 9f / 16f;
            } else if (which == 3) {//4:3
                ratio = 4f / 3f;
            } else if (which == 4) {//3:4
                ratio = 3f / 4f;
            } else {
                ratio = screenRatio;
            }

            RectF crop;

            if (screenRatio > ratio) {
                crop = new RectF(0, 0, ratio / screenRatio, 1);
            } else {
                crop = new RectF(0, 0, 1, screenRatio / ratio);
            }
            mDataModel.setCrop(crop);
            mCropView.refresh(3);
        });
    }

    @Override
    public void onBackground() {

        // Toggles the background colour panel between shown and hidden.
        View bgView = $(R.id.menu_background);

        if (bgView.getVisibility() == View.GONE) {
            setViewVisibility(R.id.menu_background, true);
        } else {
            setViewVisibility(R.id.menu_background, false);
        }

    }

    @Override
    public void onDoodle() {
        mSubtitleHandler.onAddDoodle();
    }

    @Override
    public void onText() {
        mSubtitleHandler.onAddText();
    }

    @Override
    public void onSticker() {
        mSubtitleHandler.onAddSticker();
    }

    /**
     * The checked menu picks the action. Crop (1) drops the cached original so the next render
     * applies the new transforms, then returns home. Doodle (2) ends the handler, keeping its
     * edits. Home (0) renders the full picture and saves it.
     */
    private void onSure() {
        int id = mMenuFragment.getCheckedId();

        if (id == 1) {
            if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
                mOriginalBitmap.recycle();
                mOriginalBitmap = null;
            }
            backHome();
        } else if (id == 2) {
            mSubtitleHandler.end(true);

        } else if (id == 0) {
            SysAlertDialog.showLoadingDialog(EditPictureActivity.this, getString(R.string.loading));

            // The save render is sized from this decode, and the layers still line up because they
            // scale by render width divided by the stored original width.
            mBitmap = RUtils.decodeFile(this, mPicturePath, null);
            // All three caches are cleared so loadImage rebuilds every layer at the new bitmap's
            // size; the menu id is 0 here, so the layers are included.
            if (mDoodleBitmap != null && !mDoodleBitmap.isRecycled()) {
                mDoodleBitmap.recycle();
                mDoodleBitmap = null;
            }
            if (mStickerBitmap != null && !mStickerBitmap.isRecycled()) {
                mStickerBitmap.recycle();
                mStickerBitmap = null;
            }

            if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
                mOriginalBitmap.recycle();
                mOriginalBitmap = null;
            }

            getThreadPool().execute(() -> {

                Bitmap bitmap = loadImage(false);
                Uri uri = BitmapUtil.saveBitmap(EditPictureActivity.this, bitmap);
                if (null == uri) {
                    // Used when BitmapUtil.saveBitmap returns null: the picture is written as a
                    // PNG at quality 100 under the download path, and that path becomes the uri.
                    String path = PathUtils.getDownloadPath("cover_" + Utils.getId() + ".png");
                    try {
                        BitmapUtils.saveBitmapToFile(bitmap, true, 100, path);
                        uri = Uri.parse(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null == uri) {
                    runOnUiThread(() -> {
                        SysAlertDialog.cancelLoadingDialog();
                        onToast(getString(R.string.photo_save_fail));
                    });
                } else {
                    Uri finalUri = uri;
                    runOnUiThread(() -> {
                        SysAlertDialog.cancelLoadingDialog();
                        // Only cover mode returns a result; otherwise the screen just finishes
                        // without one.
                        if (mIsCover) {
                            Intent intent = new Intent();
                            intent.putExtra(PICTURE_PATH, finalUri.toString());
                            setResult(RESULT_OK, intent);
                        }
                        this.finish();
                        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    });
                }
            });

        }

    }

    private ThreadPoolExecutor mThreadPool;

    /**
     * One worker thread and a one-slot queue: if a save is queued while another runs, the next
     * submission makes DiscardOldestPolicy drop the waiting one. With core equal to max, the 10
     * second keep-alive does not end the thread.
     */
    private ThreadPoolExecutor getThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = new ThreadPoolExecutor(1, 1,
                    10L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        return mThreadPool;
    }

    /**
     * Returns to the home state: panels hidden, menu reset, preview re-rendered with all layers,
     * zoom enabled again.
     */
    private void backHome() {
        resetUI();
        mMenuFragment.resetMenu();
        loadImage();

        mPvShow.setZoomable(true);
    }

    private Bitmap cropBitmap() {
        // The crop view gets mBitmap as returned by Bitmap.createBitmap, without transforms or
        // layers.
        return Bitmap.createBitmap(mBitmap);
    }

    @Override
    public void onBackPressed() {
        // Home asks before closing; doodle ends the handler and drops its edits; crop asks only
        // when the crop view reports a change; any other id asks.
        int id = mMenuFragment.getCheckedId();

        if (id == 0) {
            onShowAlertFinish();
        } else if (id == 2) {
            mSubtitleHandler.end(false);
        } else if (id == 1) {
            if (mCropView.isChange()) {
                onShowAlert();
            } else {
                backHome();
            }
        } else {
            onShowAlert();
        }

    }

    public void onShowAlert() {
        SysAlertDialog.createAlertDialog(EditPictureActivity.this, getString(R.string.dialog_tips),
                getString(R.string.cancel_all_changed),
                getString(R.string.cancel),
                R.color.sub_menu_bgcolor, (dialog, which) -> {

                },
                getString(R.string.sure),
                R.color.sub_menu_bgcolor, (dialog, which) -> {
                    // In crop mode the crop view restores its data before returning home, so the
                    // changes are dropped.
                    if (mMenuFragment.getCheckedId() == 1) {
                        mCropView.restoreData();
                    }
                    backHome();
                    dialog.dismiss();
                }, false, null)
                .show();
    }

    public void onShowAlertFinish() {
        SysAlertDialog.createAlertDialog(EditPictureActivity.this, getString(R.string.dialog_tips),
                getString(R.string.cancel_all_changed),
                getString(R.string.cancel),
                R.color.sub_menu_bgcolor, (dialog, which) -> {

                },
                getString(R.string.sure),
                R.color.sub_menu_bgcolor, (dialog, which) -> {
                    // Finishes without setting a result.
                    finish();
                    dialog.dismiss();
                }, false, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each is null when onCreate finished early on a missing path.
        if (mSubtitleHandler != null) {
            mSubtitleHandler.recycler();
        }
        if (mDataModel != null) {
            mDataModel.recycler();
        }
        if (mCropView != null) {
            mCropView.recycler();
        }
    }


    //---------------------------------------------------

    private Bitmap drawOriginal(Bitmap bitmap) {
        // Draws the source through a matrix applied in order: mirror about the centre, scale about
        // the centre, rotate about the crop centre, then move. For example, centerX 0.6 on a 960
        // width shifts the picture 0.1 * 960 = 96 px right, and crop (0,0,0.75,1) on 960x720
        // rotates about (360,360).
        if (null == bitmap || bitmap.isRecycled() || mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        Matrix matrix = new Matrix();

        boolean flipX = mDataModel.isMirrorH();
        boolean flipY = mDataModel.isMirrorV();

        // isMirrorV drives the x flip and isMirrorH the y flip.
        if (flipY) {
            matrix.postScale(-1, 1, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        }

        if (flipX) {
            matrix.postScale(1, -1, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        }

        matrix.postScale(mDataModel.getScale(), mDataModel.getScale(), bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        RectF mCrop = mDataModel.getCrop();
        matrix.postRotate(mDataModel.getAngle(), bitmap.getWidth() * mCrop.centerX(), bitmap.getHeight() * mCrop.centerY());

        matrix.postTranslate((mDataModel.getCenterX() - 0.5f) * bitmap.getWidth(), (mDataModel.getCenterY() - 0.5f) * bitmap.getHeight());

        canvas.drawBitmap(bitmap, matrix, null);
        return result;
    }


    /**
     * Returns null when there are no stickers, so loadImage skips the layer. Each sticker's matrix
     * is scaled by render width over stored original width, for example 1920 / 960 = 2 when saving
     * at twice the size.
     */
    private Bitmap doodleSticker(int showWidth, int showHeight) {
        if (mDataModel.getStickerInfos().size() <= 0) {
            return null;
        }

        Bitmap result = Bitmap.createBitmap(showWidth, showHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        paint.setStrokeWidth(2);

        ArrayList<StickerInfo> mStickerInfos = mDataModel.getStickerInfos();
        for (int i = 0; i < mStickerInfos.size(); i++) {
            StickerInfo stickerInfo = mStickerInfos.get(i);
            float scale = showWidth * 1f / mDataModel.getOriginalW();

            // The matrix is copied before drawing, so the sticker's own matrix is not the object
            // passed to the canvas.
            Matrix matrix = new Matrix(stickerInfo.getMatrix(scale));
            canvas.drawBitmap(stickerInfo.getStickerBitmap(), matrix, paint);
        }
        return result;

    }

    /**
     * Returns null when there are no doodles and no subtitles. Doodle paths are drawn at original
     * coordinates on an original-size bitmap, which is then scaled uniformly by width ratio; text
     * is drawn straight at render size with font sizes multiplied by the same ratio.
     */
    private Bitmap doodleAndText(int showWidth, int showHeight) {

        if (mDataModel.getDoodleInfos().size() <= 0 && mDataModel.getSubtitleInfos().size() <= 0) {
            return null;
        }
        float ratio = showWidth / (mDataModel.getOriginalW() + 0.f);

        Bitmap result = Bitmap.createBitmap(showWidth, showHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        Bitmap bitmapDoodle = Bitmap.createBitmap(mDataModel.getOriginalW(), mDataModel.getOriginalH(), Bitmap.Config.ARGB_8888);
        Canvas canvasDoodle = new Canvas(bitmapDoodle);
        ArrayList<DoodleInfo> mDoodleInfos = mDataModel.getDoodleInfos();

        for (int i = 0; i < mDoodleInfos.size(); i++) {
            DoodleInfo doodleInfo = mDoodleInfos.get(i);
            canvasDoodle.drawPath(doodleInfo.getPath(), doodleInfo.getPaint());
        }

        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        // The scaled doodle bitmap is drawn at 0,0, so with the same aspect it covers the render
        // exactly.
        canvas.drawBitmap(Bitmap.createBitmap(bitmapDoodle, 0, 0, bitmapDoodle.getWidth(), bitmapDoodle.getHeight(), matrix, false), 0, 0, null);

        Bitmap bitmapText = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasText = new Canvas(bitmapText);
        ArrayList<SubtitleInfo> mSubtitleInfos = mDataModel.getSubtitleInfos();
        ArrayList<String> lines = new ArrayList<>();
        for (int i = 0; i < mSubtitleInfos.size(); i++) {
            String[] mStrings = mSubtitleInfos.get(i).getContent().split("\n");
            // Each source line is cut into rows of 12 characters, with any remainder as a last
            // row. For example, 26 characters give two rows of 12 and one of 2, 24 characters give
            // exactly two rows, and an empty line still gives one empty row. The list is cleared
            // for every subtitle, so each drawText call sees all of that subtitle's rows.
            lines.clear();
            for (String string : mStrings) {
                // wrap every 12 characters
                if (string.length() < 12) {
                    lines.add(string);
                } else {
                    int length = string.length() / 12;
                    for (int j = 0; j < length; j++) {
                        lines.add(string.substring(j * 12, (j + 1) * 12));
                    }
                    if (string.length() % 12 != 0) {
                        lines.add(string.substring(length * 12));
                    }
                }
            }
            // Every subtitle draws onto the shared text bitmap, which is drawn over the doodles
            // afterwards.
            drawText(canvasText, mSubtitleInfos.get(i), lines, showWidth, showHeight, ratio);
        }

        canvas.drawBitmap(bitmapText, 0, 0, null);
        return result;
    }

    /**
     * Measures the rows into one block: each row is max(font height, glyph bounds) tall and the
     * block is as wide as the widest row. The block is centred at (centerX * width, centerY *
     * height) and rotated about its centre. With font top -40 and bottom 10 (height 50), two rows
     * and centerY 0.5 on 720, the block runs 310 to 410, giving baselines 350 and 400.
     */
    private void drawText(Canvas canvas, SubtitleInfo mInfo, ArrayList<String> lines, int showWidth, int showHeight, float ratio) {
        if (lines == null || lines.size() <= 0) {
            return;
        }

        Paint mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mInfo.getSize() * ratio);
        mTextPaint.setColor(mInfo.getColor());
        Typeface mTypeface;
        if (mInfo.isBold() && mInfo.isItalic()) {
            mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        } else if (mInfo.isBold() && !mInfo.isItalic()) {
            mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else if (!mInfo.isBold() && mInfo.isItalic()) {
            mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        mTextPaint.setTypeface(mTypeface);
        Rect mRect = new Rect();
        Rect df = new Rect();
        df.set(0, 0, 0, 0);
        Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        int textHeight = Math.abs(fm.top) + Math.abs(fm.bottom);

        for (int i = 0; i < lines.size(); i++) {
            String str = lines.get(i);
            mTextPaint.getTextBounds(str, 0, str.length(), mRect);
            int height = Math.max(textHeight, mRect.height());
            // An empty row measures as an empty rect; it gets the full row height and zero width
            // so it still takes a row.
            if (mRect.height() <= 0) {
                mRect.set(0, 0, 0, height);
            }
            rectAddV(df, mRect, 0, textHeight);
        }

        df.offset((int) (mInfo.getCenterX() * showWidth - df.width() / 2),
                (int) (mInfo.getCenterY() * showHeight - df.height() / 2));

        canvas.save();
        canvas.rotate(mInfo.getAngle(), df.centerX(), df.centerY());
        // Puts each baseline so the font's top-to-bottom span is centred in its row: half the font
        // height, less the descent, plus half a row, from the block top.
        float space = textHeight / 2.f - fm.bottom;
        float rowHeight = df.height() / (lines.size() + 0.f);
        space += rowHeight / 2.f + df.top;

        for (int j = 0; j < lines.size(); j++) {
            canvas.drawText(lines.get(j), df.centerX(), space, mTextPaint);
            space += rowHeight;
        }
        canvas.restore();

    }

    /**
     * 在基准矩形A 下方添加一个矩形B
     * A,B 都不能为空，因为该参问会被修改
     *
     * @param base
     * @param in
     * @param space
     * @param defaultHeight
     */
    private void rectAddV(Rect base, Rect in, int space, int defaultHeight) {
        // Grows base downward by space plus max(in height, defaultHeight), widening it to in's
        // width when that is larger; left and top stay fixed. From (0,0,0,0), a 200x30 row with
        // default 50 gives (0,0,200,50), then a 300x45 row gives (0,0,300,100).
        if (null == base || null == in) {
            return;
        }
        int left = base.left;
        int top = base.top;
        int right = base.right;
        int bootom = base.bottom;
        base.set(left, top, base.width() > in.width() ? base.right : in.width() + left,
                bootom + space + Math.max(in.height(), defaultHeight));
    }

}
