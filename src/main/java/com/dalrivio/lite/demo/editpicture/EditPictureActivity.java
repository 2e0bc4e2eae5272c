/*
 * Runs a picture editor for the file path passed in the intent: crop, ratio, rotate, mirror and
 * background color; brightness, saturation and a lookup filter; doodles, text and stickers; then
 * export to the gallery. All edit state lives in one EditDataModel that this activity, CropView,
 * SubtitleHandler and AdjustHandle read and write. loadImage composes the preview from cached
 * layers: background, color-adjusted picture, doodle and text, stickers. It then cuts the crop out
 * of the result. The menu fragment's checked id selects the mode, and -1 stands for the main
 * screen. Export re-decodes the picture and runs loadImage(false) on a single-thread pool.
 */
package com.dalrivio.lite.demo.editpicture;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvaza.base.gallery.PhotoProcessing;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.InsertToGalleryUtils;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.editpicture.handler.AdjustHandle;
import com.dalrivio.lite.demo.editpicture.handler.SubtitleHandler;
import com.pelvovik.demo.picture.model.DoodleInfo;
import com.dalrivio.lite.demo.editpicture.model.StickerInfo;
import com.dalrivio.lite.demo.editpicture.model.SubtitleInfo;
import com.dalrivio.lite.demo.editpicture.photoview.OnViewTapListener;
import com.dalrivio.lite.demo.editpicture.photoview.PhotoView;
import com.dalrivio.lite.demo.editpicture.view.CropView;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.FilterFragmentLookupBase;
import com.dalrivio.publik.fragment.helper.IFilterHandler;
import com.pelvovik.ui.ColorDragView;
import com.dalrivio.publik.ui.ColorPicker;
import com.pelvovik.demo.picture.BitmapUtil;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.RUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片编辑
 * 可编辑 裁剪+调色(亮度对比度饱和度)+涂鸦文字贴纸+滤镜
 */
@Deprecated
public class EditPictureActivity extends BaseActivity
        implements EditMenuFragment.IMenuListener, IFilterHandler {
    /**
     * Intent extra key for the picture path. onCreate finishes at once when the extra is missing
     * or empty.
     */
    private static final String PICTURE_PATH = "picture_path";

    /**
     * The context is cast to Activity so the result can be requested. Any other Context fails that
     * cast with ClassCastException.
     */
    public static void newInstance(Context context, String picturePath, int requestCode) {
        Intent intent = new Intent(context, EditPictureActivity.class);
        intent.putExtra(PICTURE_PATH, picturePath);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Bounds passed to decodeSampledBitmap for the preview-sized source. The decoded size becomes
     * the reference size in EditDataModel, and doodles, text and stickers are scaled against it.
     */
    private static int SHOW_WIDTH = 540;
    private static int SHOW_HEIGHT = 960;
    private PhotoView mPvShow;
    private String mPicturePath;
    private TextView mTvTitle;
    private ExtButton mBtnLeft, mBtnRight;
    private LinearLayout mRoot;

    private CropView mCropView;
    /**
     * Layer caches. mOriginalBitmap is mBitmap after flips, rotation, scale and shift;
     * mAdjustBitmap is that after color and filter; the other two hold the overlays. loadImage
     * rebuilds any layer that is null or recycled, so recycling a cache is how the other methods
     * force that layer to be redrawn.
     */
    private Bitmap mBitmap, mOriginalBitmap,
            mAdjustBitmap, mDoodleBitmap, mStickerBitmap;
    private EditMenuFragment mMenuFragment;
    private SubtitleHandler mSubtitleHandler;
    private AdjustHandle mAdjustHandle;
    /**
     * Shared edit state. The same instance is handed to CropView and both handlers, so their
     * changes show up here without copying.
     */
    private EditDataModel mDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.veliteuisdk_activity_edit_picture);
        mPicturePath = getIntent().getStringExtra(PICTURE_PATH);
        // Returning before initView and init leaves most fields null. That is why onDestroy checks
        // each one before releasing it.
        if (TextUtils.isEmpty(mPicturePath)) {
            finish();
            return;
        }
        initView();
        init();
    }

    private void initView() {
        mRoot = (LinearLayout) $(R.id.root);
        mTvTitle = (TextView) $(R.id.tvTitle);
        mBtnLeft = (ExtButton) $(R.id.btnLeft);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnLeft.setPadding(25, 0, 0, 0);
        mBtnRight = (ExtButton) $(R.id.btnRight);
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        });

        mPvShow = (PhotoView) $(R.id.show_image);
        mPvShow.setMinimumScale(0.5f);
        // Taps on the preview matter only in adjust mode, where they close the adjust handler's
        // menu. In any other mode the tap is ignored.
        mPvShow.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mMenuFragment.getCheckedId() == R.id.rb_menu_adjust) {
                    mAdjustHandle.hideMenu();
                }
            }
        });
        mCropView = (CropView) $(R.id.cv_crop);
        final ColorDragView drag = (ColorDragView) $(R.id.color_bg);
        drag.setColorChangedListener(new ColorPicker.IColorListener() {
            @Override
            public void getColor(int color, int position) {
                // The chosen color is stored in the model and CropView is refreshed with code 4.
                // The next loadImage also fills its canvas with this color.
                mDataModel.setBgColor(color);
                mCropView.refresh(4);
            }
        });
    }

    private void init() {
        mDataModel = new EditDataModel();
        // The data model must exist before this point, and the menu must be loaded before
        // loadImage. loadImage reads the background color from mDataModel and the checked id from
        // mMenuFragment.
        mBitmap = BitmapUtil.decodeSampledBitmap(this, mPicturePath,
                SHOW_WIDTH, SHOW_HEIGHT);
        // These decoded dimensions are the reference for the rate used when drawing overlays. For
        // example, a 540-wide reference and a 1080-wide export give rate 2.
        mDataModel.setOriginalInfo(mBitmap.getWidth(), mBitmap.getHeight());

        loadMenu();
        loadImage();
        resetUI();
        mCropView.setDataModel(mDataModel);
        mSubtitleHandler =
                new SubtitleHandler(this, mRoot, mDataModel);
        // Both subtitle callbacks return to the main screen. Whether the edits were kept or
        // discarded is left to the handler itself.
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
        mAdjustHandle =
                new AdjustHandle(this, mRoot, mDataModel);
        // onLoadImage lets the adjust handler ask for a preview rebuild after it changes the
        // model. While adjust mode is checked, loadImage recomputes the adjusted layer on every
        // call.
        mAdjustHandle.setListener(new AdjustHandle.OnAdjustListener() {
            @Override
            public void onLoadImage() {
                loadImage();
            }

            @Override
            public void onBack() {
                backHome();
            }
        });
    }

    private void loadMenu() {
        // The fragment is created once and reused. Its listener is set again on every call before
        // the replace transaction.
        if (null == mMenuFragment) {
            mMenuFragment = EditMenuFragment.newInstance();
        }
        mMenuFragment.setMenuListener(this);
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.menu_fragment, mMenuFragment);
        ft.commit();
    }

    /**
     * 刷新图片
     */
    private void loadImage() {
        // The dialog is shown and cancelled around a synchronous rebuild on the calling thread.
        SysAlertDialog.showLoadingDialog(this, getString(R.string.veliteuisdk_loading));
        loadImage(true);
        SysAlertDialog.cancelLoadingDialog();
    }

    /**
     * 刷新图片
     */
    private Bitmap loadImage(final boolean show) {
        // Builds the composite at mBitmap's size and returns it after cropping; when show is true
        // it also puts it on the PhotoView. mBitmap is decoded again if it has been cleared.
        if (null == mBitmap) {
            mBitmap = BitmapUtil.decodeSampledBitmap(this, mPicturePath,
                    SHOW_WIDTH, SHOW_HEIGHT);
        }
        Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Filling with the background color first means any area left uncovered by rotation,
        // scaling or shifting in drawOriginal shows that color.
        bitmap.eraseColor(mDataModel.getBgColor());
        Canvas layer = new Canvas(bitmap);
        layer.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // In adjust mode the adjusted layer is always rebuilt, so it follows the current slider
        // values. In other modes the cached layer is reused unless it or the geometry layer is
        // missing.
        if (mMenuFragment.getCheckedId() == R.id.rb_menu_adjust
                || null == mAdjustBitmap
                || mAdjustBitmap.isRecycled()
                || null == mOriginalBitmap
                || mOriginalBitmap.isRecycled()) {
            // The geometry layer is rebuilt only when it is missing. Mirror, rotate and scale
            // edits therefore appear only after onSure in crop mode recycles it.
            if (null == mOriginalBitmap
                    || mOriginalBitmap.isRecycled()) {
                mOriginalBitmap = drawOriginal(mBitmap);
            }
            if (null != mAdjustBitmap && !mAdjustBitmap.isRecycled()) {
                mAdjustBitmap.recycle();
                mAdjustBitmap = null;
            }
            mAdjustBitmap = drawAdjust(mOriginalBitmap);
            layer.drawBitmap(mAdjustBitmap, 0, 0, null);
        } else {
            layer.drawBitmap(mAdjustBitmap, 0, 0, null);
        }
        // In crop and doodle modes the overlays are left out, and the preview shows only the
        // adjusted picture.
        if (mMenuFragment.getCheckedId() != R.id.rb_menu_crop
                && mMenuFragment.getCheckedId() != R.id.rb_menu_doodle) {
            if (null == mDoodleBitmap
                    || mDoodleBitmap.isRecycled()) {
                // Overlays are sized from the composite, not from the reference size. During
                // export they are rebuilt at the re-decoded picture's size.
                mDoodleBitmap = doodleAndText(bitmap.getWidth(),
                        bitmap.getHeight());
            }
            if (null == mStickerBitmap
                    || mStickerBitmap.isRecycled()) {
                mStickerBitmap = doodleSticker(bitmap.getWidth(),
                        bitmap.getHeight());
            }
            if (null != mDoodleBitmap) {
                layer.drawBitmap(mDoodleBitmap, 0, 0, null);
            }
            if (null != mStickerBitmap) {
                layer.drawBitmap(mStickerBitmap, 0, 0, null);
            }
        }

        // The crop holds fractions of width and height anchored at (0,0). For example, width 1 and
        // height 0.5625 on a 540x960 composite keep the top-left 540x540.
        RectF rectF = mDataModel.getCrop();

        Bitmap finalB = Bitmap.createBitmap(bitmap, 0, 0,
                (int) (bitmap.getWidth() * rectF.width()),
                (int) (bitmap.getHeight() * rectF.height()));
        // Export passes false, because it needs only the returned bitmap and must not touch views
        // from the worker thread.
        if (show) {
            mPvShow.setImageDrawable(new BitmapDrawable(getResources(),
                    finalB));
        }
        return finalB;
    }

    /**
     * 重置界面
     */
    private void resetUI() {
        // Puts the header and views back into main-screen form: the editor title, a cancel icon on
        // the left and the export label in the theme color on the right. The preview is shown and
        // the crop view and all three sub-menus are hidden.
        mTvTitle.setText(R.string.veliteuisdk_edit_picture);
        mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veliteuisdk_public_menu_cancel, 0, 0, 0);
        mBtnRight.setText(R.string.veliteuisdk_export);
        mBtnRight.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
        mBtnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mPvShow.setVisibility(View.VISIBLE);
        mCropView.setVisibility(View.GONE);
        setViewVisibility(R.id.rl_menu_crop, false);
        setViewVisibility(R.id.rl_menu_doodle, false);
        setViewVisibility(R.id.rl_menu_adjust, false);
    }


    @Override
    public void onCancel() {
        // An id of -1 means no sub-menu is open. Cancelling there asks before closing the whole
        // editor.
        int id = mMenuFragment.getCheckedId();
        if (id == -1) {
            onShowAlertFinish();
        } else if (id == R.id.rb_menu_doodle) {
            // The doodle and adjust handlers receive false here, while onSure passes true for the
            // same call.
            mSubtitleHandler.end(false);
        } else if (id == R.id.rb_menu_adjust) {
            mAdjustHandle.save(false);
        } else if (id == R.id.rb_menu_crop) {
            // Leaving crop mode asks for confirmation only when CropView reports a change.
            // Otherwise it returns straight to the main screen.
            if (mCropView.isChange()) {
                onShowAlert();
            } else {
                backHome();
            }
        } else {
            onShowAlert();
        }
    }

    @Override
    public void onMenuCrop() {
        // Crop mode hides the preview and shows CropView through onCrop. The crop bitmap is built
        // inside onCrop.
        mTvTitle.setText(getString(R.string.veliteuisdk_picture_crop));
        mBtnRight.setText(null);
        mBtnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veliteuisdk_public_menu_sure, 0, 0, 0);
        setViewVisibility(R.id.rl_menu_crop, true);
        mPvShow.setVisibility(View.GONE);
        onCrop();
    }

    @Override
    public void onMenuDoodle() {
        // The preview is rebuilt and its zoom reset to 1 before getDisplayRect is read. That way
        // the rectangle handed to the subtitle handler matches the picture as shown.
        loadImage();
        mPvShow.setScale(1, true);
        mTvTitle.setText(getString(R.string.veliteuisdk_picture_doodle));
        mBtnRight.setText(null);
        mBtnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veliteuisdk_public_menu_sure, 0, 0, 0);
        setViewVisibility(R.id.rl_menu_doodle, true);
        // Recycling both overlay caches makes the next loadImage redraw doodles, text and stickers
        // from the model. Edits made in this session then appear once back on the main screen.
        if (null != mDoodleBitmap &&
                !mDoodleBitmap.isRecycled()) {
            mDoodleBitmap.recycle();
            mDoodleBitmap = null;
        }
        if (null != mStickerBitmap &&
                !mStickerBitmap.isRecycled()) {
            mStickerBitmap.recycle();
            mStickerBitmap = null;
        }
        mSubtitleHandler.start(mPvShow.getDisplayRect());
        onDoodle();
    }

    @Override
    public void onMenuAdjust() {
        mPvShow.setScale(1, true);
        // Zoom stays off for the whole adjust session. backHome turns it back on.
        mPvShow.setZoomable(false);
        mTvTitle.setText(getString(R.string.veliteuisdk_picture_adjust));
        mBtnRight.setText(null);
        mBtnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.veliteuisdk_public_menu_sure, 0, 0, 0);
        setViewVisibility(R.id.rl_menu_adjust, true);
        // The adjust handler is seeded with the current model, and the session opens on the toning
        // panel.
        mAdjustHandle.setStart(mDataModel);
        onToning();
    }

    @Override
    public void onCrop() {
        setViewVisibility(R.id.menu_background, false);
        // The crop bitmap is built only when CropView goes from hidden to visible. Repeated onCrop
        // calls while it is shown do not re-render it. resetUI hides it again.
        if (mCropView.getVisibility() == View.GONE) {
            mCropView.setVisibility(View.VISIBLE);
            Bitmap bitmap = cropBitmap();
            mCropView.setBitmap(bitmap);
        }
    }

    @Override
    public void onReset() {
        // Restores black background, no rotation, scale 1, centered position, no flips and no
        // crop. The crop view is then refreshed with code 0. The mirror, rotate, ratio and color
        // actions pass codes 1, 2, 3 and 4.
        mDataModel.setBgColor(Color.BLACK);
        mDataModel.setAngle(0);
        mDataModel.setScale(1f);
        mDataModel.setCenterX(0.5f);
        mDataModel.setCenterY(0.5f);
        mDataModel.setMirrorH(false);
        mDataModel.setMirrorV(false);
        mDataModel.setCrop(null);
        mCropView.refresh(0);
    }

    @Override
    public void onMirrorH() {
        setViewVisibility(R.id.menu_background, false);
        // drawOriginal maps mirrorH to a vertical flip, scale (1, -1). It maps mirrorV to a
        // horizontal flip, scale (-1, 1).
        mDataModel.setMirrorH(!mDataModel.isMirrorH());
        mCropView.refresh(1);
    }

    @Override
    public void onMirrorV() {
        setViewVisibility(R.id.menu_background, false);
        mDataModel.setMirrorV(!mDataModel.isMirrorV());
        mCropView.refresh(1);
    }

    @Override
    public void onRotate() {
        setViewVisibility(R.id.menu_background, false);
        // Each press subtracts 90 and the value is never wrapped: 0, -90, -180, -270, -360 and so
        // on. drawOriginal rotates by the raw angle, so -360 looks the same as 0.
        mDataModel.setAngle(mDataModel.getAngle() - 90);
        mCropView.refresh(2);
    }

    @Override
    public void onScale() {
        setViewVisibility(R.id.menu_background, false);
        String[] strings = getResources().getStringArray(R.array.vepub_crop_scale);
        SysAlertDialog.showListviewAlertMenu(this,
                getString(R.string.veliteuisdk_compress_size_constrain),
                strings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RectF rectF = null;
                        // A square picture counts as vertical. Each case below builds a crop whose
                        // pixel shape has the listed ratio, anchored at the top-left.
                        boolean isV = mDataModel.getOriginalW() <= mDataModel.getOriginalH();
                        // Square crop. For 540x960: (1, 540/960 = 0.5625), giving 540x540. For
                        // 960x540: (0.5625, 1), giving 540x540.
                        if (0 == which) {
                            if (isV) {
                                float h = mDataModel.getOriginalW() * 1.0f
                                        / mDataModel.getOriginalH();
                                rectF = new RectF(0, 0, 1, h);
                            } else {
                                float w = mDataModel.getOriginalH() * 1.0f
                                        / mDataModel.getOriginalW();
                                rectF = new RectF(0, 0, w, 1);
                            }
                        } else if (1 == which) {
                            // Width to height 16:9. For 540x960: height fraction 540*9/(960*16) ≈
                            // 0.316, giving about 540x303. For 960x540: 540*16/(960*9) = 1, so the
                            // whole 960x540 is kept.
                            if (isV) {
                                float w = mDataModel.getOriginalW() * 1.0f * 9
                                        / (mDataModel.getOriginalH() * 16);
                                rectF = new RectF(0, 0, 1, w);
                            } else {
                                float h = mDataModel.getOriginalH() * 1.0f * 16
                                        / (mDataModel.getOriginalW() * 9);
                                rectF = new RectF(0, 0, h, 1);
                            }
                        } else if (2 == which) {
                            // Width to height 9:16. For 540x960: 540*16/(960*9) = 1, so the whole
                            // picture is kept. For 960x540: width fraction ≈ 0.316, giving about
                            // 303x540.
                            if (isV) {
                                float w = mDataModel.getOriginalW() * 1.0f * 16
                                        / (mDataModel.getOriginalH() * 9);
                                rectF = new RectF(0, 0, 1, w);
                            } else {
                                float h = mDataModel.getOriginalH() * 1.0f * 9
                                        / (mDataModel.getOriginalW() * 16);
                                rectF = new RectF(0, 0, h, 1);
                            }
                        } else if (3 == which) {
                            // Width to height 4:3. For 540x960: 540*3/(960*4) = 0.421875, giving
                            // 540x405.
                            if (isV) {
                                float w = mDataModel.getOriginalW() * 1.0f * 3
                                        / (mDataModel.getOriginalH() * 4);
                                rectF = new RectF(0, 0, 1, w);
                            } else {
                                float h = mDataModel.getOriginalH() * 1.0f * 4
                                        / (mDataModel.getOriginalW() * 3);
                                rectF = new RectF(0, 0, h, 1);
                            }
                        } else if (4 == which) {
                            // Width to height 3:4. For 960x540: width fraction 540*3/(960*4) =
                            // 0.421875, giving 405x540.
                            if (isV) {
                                float w = mDataModel.getOriginalW() * 1.0f * 4
                                        / (mDataModel.getOriginalH() * 3);
                                rectF = new RectF(0, 0, 1, w);
                            } else {
                                float h = mDataModel.getOriginalH() * 1.0f * 3
                                        / (mDataModel.getOriginalW() * 4);
                                rectF = new RectF(0, 0, h, 1);
                            }
                        } else if (5 == which) {
                            // Entry 5 keeps the whole picture. Any other index leaves rectF null,
                            // and null is what is stored.
                            rectF = new RectF(0, 0, 1, 1);
                        }
                        // The preview picks up the new crop only on the next loadImage. For now,
                        // only CropView is refreshed with code 3.
                        mDataModel.setCrop(rectF);
                        mCropView.refresh(3);
                    }
                });
    }

    @Override
    public void onBackground() {
        View mBackgroundLayout = $(R.id.menu_background);
        // Toggles the background-color panel. Every other crop action hides it.
        if (mBackgroundLayout.getVisibility() == View.GONE) {
            setViewVisibility(R.id.menu_background, true);
        } else {
            setViewVisibility(R.id.menu_background, false);
        }
    }

    @Override
    public void onDoodle() {
        mTvTitle.setText(getString(R.string.veliteuisdk_picture_doodle));
        // The doodle, text and sticker entries only set the title and delegate to the subtitle
        // handler. The toning, shadow, tilt and color-gamut entries do the same with the adjust
        // handler.
        mSubtitleHandler.onAddDoodle();
    }

    @Override
    public void onText() {
        mTvTitle.setText(getString(R.string.veliteuisdk_picture_text));
        mSubtitleHandler.onAddText();
    }

    @Override
    public void onSticker() {
        mTvTitle.setText(getString(R.string.veliteuisdk_sticker));
        mSubtitleHandler.onAddSticker();
    }

    @Override
    public void onToning() {
        mTvTitle.setText(getString(R.string.veliteuisdk_toning));
        mAdjustHandle.onToning();
    }

    @Override
    public void onShadow() {
        mTvTitle.setText(getString(R.string.veliteuisdk_picture_shadow));
        mAdjustHandle.onShadow();
    }

    @Override
    public void onTilt() {
        mTvTitle.setText(getString(R.string.veliteuisdk_picture_tilt));
        mAdjustHandle.onTilt();
    }

    @Override
    public void onFilter() {
        mTvTitle.setText(getString(R.string.veliteuisdk_picture_filter));
        mAdjustHandle.onFilter();
        // Filter is the one adjust entry that also mounts the lookup-filter fragment.
        onFilterFragment();
    }

    @Override
    public void onColorGamut() {
        mTvTitle.setText(getString(R.string.veliteuisdk_picture_color_gamut));
        mAdjustHandle.onColorGamut();
    }

    private void onSure() {
        int id = mMenuFragment.getCheckedId();
        if (id == R.id.rb_menu_crop) {
            // Recycling the geometry layer makes backHome's loadImage apply the new mirror, rotate
            // and scale values. The adjusted layer is rebuilt too, because a missing geometry
            // layer sends loadImage into the rebuild branch.
            if (null != mOriginalBitmap && !mOriginalBitmap.isRecycled()) {
                mOriginalBitmap.recycle();
                mOriginalBitmap = null;
            }
            backHome();
        } else if (id == R.id.rb_menu_doodle) {
            mSubtitleHandler.end(true);
        } else if (id == R.id.rb_menu_adjust) {
            mAdjustHandle.save(true);
        } else if (id == -1) {
            // Export from the main screen replaces mBitmap with a decode through RUtils instead of
            // the sampled preview decode. It then recycles the geometry and overlay caches, so
            // loadImage(false) rebuilds every layer from that bitmap.
            SysAlertDialog.showLoadingDialog(this,
                    getString(R.string.veliteuisdk_loading));
            mBitmap = RUtils.decodeFile(this, mPicturePath, null);
            if (null != mDoodleBitmap && !mDoodleBitmap.isRecycled()) {
                mDoodleBitmap.recycle();
                mDoodleBitmap = null;
            }
            if (null != mStickerBitmap && !mStickerBitmap.isRecycled()) {
                mStickerBitmap.recycle();
                mStickerBitmap = null;
            }
            if (null != mOriginalBitmap && !mOriginalBitmap.isRecycled()) {
                mOriginalBitmap.recycle();
                mOriginalBitmap = null;
            }
            // The work runs on the pool thread. The dialog, toast and finish are posted back with
            // runOnUiThread.
            getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    final String outPath = PathUtils.getEditPicture();
                    // If saving fails, the editor stays open and shows a failure toast.
                    if (BitmapUtil.saveBitmap(loadImage(false), outPath)) {
                        // The saved file is inserted into the gallery under the app name and the
                        // SDK export config's relative path. The returned value is toasted and the
                        // activity finishes.
                        final String dst = InsertToGalleryUtils.insertImage2Gallery(EditPictureActivity.this, outPath,
                                getString(R.string.app_name), BaseSdkEntry.getSdkService()
                                        .getExportConfig().getRelative_path());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SysAlertDialog.cancelLoadingDialog();
                                onToast(dst);
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SysAlertDialog.cancelLoadingDialog();
                                onToast(getString(R.string.photo_save_fail));
                            }
                        });
                    }
                }
            });
        }
    }

    private ThreadPoolExecutor mThreadPool;

    private ThreadPoolExecutor getThreadPool() {
        if (null == mThreadPool) {
            // The pool is created lazily with one worker and a queue of one. With
            // DiscardOldestPolicy, a third submission while one export runs and another waits
            // drops the waiting one.
            mThreadPool = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(1),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        return mThreadPool;
    }

    private void backHome() {
        // resetUI and resetMenu run before loadImage, so the rebuild uses the main-screen mode and
        // draws the overlays again.
        resetUI();
        mMenuFragment.resetMenu();
        loadImage();
        mPvShow.setZoomable(true);
    }

    /**
     * 生成裁剪界面所用的调色后图片
     */
    private Bitmap cropBitmap() {
        // Builds the image CropView works on: the color-adjusted picture with no geometry applied.
        // It uses the same saturation, brightness and filter steps as drawAdjust.
        Bitmap bmp = Bitmap.createBitmap(mBitmap);
        Bitmap sbmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Paint paint = new Paint();
        Canvas canvas = new Canvas(sbmp);
        ColorMatrix saturationMatrix, mLightnessMatrix, mHueMatrix;
        mHueMatrix = new ColorMatrix();
        mHueMatrix.setRotate(0, mDataModel.getContrast() * 360.0F);
        mHueMatrix.setRotate(1, mDataModel.getContrast() * 360.0F);
        mHueMatrix.setRotate(2, mDataModel.getContrast() * 360.0F);
        mLightnessMatrix = new ColorMatrix();
        mLightnessMatrix.setScale(mDataModel.getBright(), mDataModel.getBright(), mDataModel.getBright(), 1.0F);
        saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(mDataModel.getSaturation());
        ColorMatrix imageMatrix = new ColorMatrix();
        // Saturation is applied first, then RGB is multiplied by the brightness value with alpha
        // unchanged. For example, 1.2 turns a channel of 200 into 240.
        imageMatrix.postConcat(saturationMatrix);
        imageMatrix.postConcat(mLightnessMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        canvas.drawBitmap(bmp, new Matrix(), paint);
        // The lookup image is decoded from the model's path and applied with the stored strength.
        // If filterPhotoLookup returns null, the unfiltered result is kept.
        if (!TextUtils.isEmpty(mDataModel.getFilterPath())) {
            Bitmap lbmp = PhotoProcessing.filterPhotoLookup(sbmp, RUtils.decodeFile(
                    this, mDataModel.getFilterPath(), null), mDataModel.getDefaultValue());
            if (null != lbmp) {
                sbmp = Bitmap.createBitmap(lbmp);
            }
        }
        return sbmp;
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same mode-dependent path as the cancel button.
        onCancel();
    }

    public void onShowAlert() {
        // The negative button does nothing, so the user stays in the current mode. The positive
        // button restores CropView's data in crop mode, or drops the adjusted-layer cache in
        // adjust mode, and then returns to the main screen.
        SysAlertDialog.createAlertDialog(this,
                getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mMenuFragment.getCheckedId() == R.id.rb_menu_crop) {
                            mCropView.restoreData();
                        } else if (mMenuFragment.getCheckedId() == R.id.rb_menu_adjust) {
                            if (null != mAdjustBitmap && !mAdjustBitmap.isRecycled()) {
                                mAdjustBitmap.recycle();
                                mAdjustBitmap = null;
                            }
                        }
                        backHome();
                        dialog.dismiss();
                    }
                }, false, null).show();
    }

    public void onShowAlertFinish() {
        // Shown only from the main screen. Confirming closes the editor without saving.
        SysAlertDialog.createAlertDialog(this,
                getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, getString(R.string.veliteuisdk_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                }, false, null).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 路径为空时 onCreate 提前结束，以下对象可能未创建
        if (null != mSubtitleHandler) {
            mSubtitleHandler.recycler();
        }
        if (null != mDataModel) {
            mDataModel.recycler();
        }
        if (null != mCropView) {
            mCropView.recycler();
        }
    }


    private FilterFragmentLookupBase mFilterFragmentLookup;

    /**
     * Filter
     */
    private void onFilterFragment() {
        UIConfiguration ui = BaseSdkEntry.getSdkService().getUIConfig();
        // Without a configured filter URL no fragment is mounted. The filter entry then only
        // changes the title and notifies the adjust handler.
        if (TextUtils.isEmpty(ui.filterUrl)) {
            return;
        }
        // The fragment is created once and keeps its URLs. setHideBottom and the replace
        // transaction run on every call.
        if (mFilterFragmentLookup == null) {
            mFilterFragmentLookup = FilterFragmentLookup.newInstance(ui.filterUrl, false);
            mFilterFragmentLookup.setUrl(ui.mResTypeUrl, ui.filterUrl);
        }
        mFilterFragmentLookup.setHideBottom();
        final FragmentManager fm = getSupportFragmentManager(); // 得到fragment管理器
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_filter, mFilterFragmentLookup);
        ft.commit();
    }

    @Override
    public void changeFilterLookup(VisualFilterConfig config, int progress, String path) {
        // Progress 0 clears the path, so drawAdjust skips the lookup. Any other value stores the
        // path with the config's default value, not the progress itself. The preview is then
        // rebuilt.
        String filterPath = config.getFilterFilePath();
        if (progress == 0) {
            mDataModel.setFilterPath(null);
        } else {
            mDataModel.setFilterPath(filterPath);
            mDataModel.setDefaultValue(config.getDefaultValue());
        }
        loadImage();
    }

    @Override
    public int getCurrentLookupIndex() {
        // Always reports index 0 to the filter fragment.
        return 0;
    }

    /**
     * 基础画面
     */
    private Bitmap drawOriginal(Bitmap src) {
        // Draws src into a transparent bitmap of the same size through one matrix. Flips come
        // first, then rotation by the model angle, then uniform scale, all about the center. Last
        // comes a shift by the center offset: centerX 0.6 on a 540-wide picture moves it 54 px
        // right.
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix matrix = new Matrix();
        boolean isMirrorH = mDataModel.isMirrorH(), isMirrorV = mDataModel.isMirrorV();
        // The post* calls apply in sequence, so flips happen before rotation. Swapping the order
        // would change the result when both a flip and a rotation are set.
        if (isMirrorV) {
            matrix.postScale(-1, 1, mBitmap.getWidth() / 2.0f, mBitmap.getHeight() / 2.0f);
        }
        if (isMirrorH) {
            matrix.postScale(1, -1, mBitmap.getWidth() / 2.0f, mBitmap.getHeight() / 2.0f);
        }
        matrix.postRotate(mDataModel.getAngle(), src.getWidth() / 2.0f, src.getHeight() / 2.0f);
        matrix.postScale(mDataModel.getScale(), mDataModel.getScale(), src.getWidth() / 2.0f, src.getHeight() / 2.0f);
        matrix.postTranslate((mDataModel.getCenterX() - 0.5f) * src.getWidth()
                , (mDataModel.getCenterY() - 0.5f) * src.getHeight());
        canvas.drawBitmap(src, matrix, null);
        return bmp;
    }

    /**
     * Same color steps as cropBitmap, drawn with bitmap filtering. Its input is the geometry
     * layer, so the result is the adjusted layer that loadImage caches.
     */
    private Bitmap drawAdjust(Bitmap src) {
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                src.getConfig());
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        ColorMatrix saturationMatrix, mLightnessMatrix, mHueMatrix;
        mHueMatrix = new ColorMatrix();
        mHueMatrix.setRotate(0, mDataModel.getContrast() * 360.0F);
        mHueMatrix.setRotate(1, mDataModel.getContrast() * 360.0F);
        mHueMatrix.setRotate(2, mDataModel.getContrast() * 360.0F);
        mLightnessMatrix = new ColorMatrix();
        mLightnessMatrix.setScale(mDataModel.getBright(), mDataModel.getBright(),
                mDataModel.getBright(), 1.0F);
        saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(mDataModel.getSaturation());
        ColorMatrix imageMatrix = new ColorMatrix();
        imageMatrix.postConcat(saturationMatrix);
        imageMatrix.postConcat(mLightnessMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        canvas.drawBitmap(src, new Matrix(), paint);
        if (!TextUtils.isEmpty(mDataModel.getFilterPath())) {
            // The lookup image is decoded from disk on every call. In adjust mode that means every
            // preview rebuild.
            Bitmap lbmp = PhotoProcessing.filterPhotoLookup(bmp, RUtils.decodeFile(
                    this, mDataModel.getFilterPath(), null), mDataModel.getDefaultValue());
            if (null != lbmp) {
                bmp = Bitmap.createBitmap(lbmp);
            }
        }
        return bmp;
    }

    /**
     * 绘制贴图
     */
    private Bitmap doodleSticker(int w, int h) {
        // Returns null when there are no stickers, and loadImage then skips the layer. Because the
        // cache stays null, this check runs again on each rebuild.
        if (mDataModel.getStickerInfos().size() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas layer = new Canvas(bitmap);
        layer.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        ArrayList<StickerInfo> stickers = mDataModel.getStickerInfos();
        for (int i = 0; i < stickers.size(); i++) {
            StickerInfo sticker = stickers.get(i);
            // rate is layer width over reference width, for example 1080 / 540 = 2 on export. A
            // copy of the sticker's matrix is drawn, so the sticker's own matrix is not changed
            // here.
            float rate = w * 1.0f / mDataModel.getOriginalW();
            Matrix mMatrix = new Matrix(sticker.getMatrix(rate));
            layer.drawBitmap(sticker.getStickerBitmap(), mMatrix, paint);
        }
        return bitmap;
    }

    /**
     * 绘制涂鸦和字幕
     */
    private Bitmap doodleAndText(int w, int h) {
        // Returns null only when there are neither doodles nor subtitles. Doodle paths are drawn
        // at reference size and scaled by rate, while text is laid out directly at the target
        // size.
        if (mDataModel.getDoodleInfos().size() <= 0
                && mDataModel.getSubtitleInfos().size() <= 0) {
            return null;
        }
        float rate = w / (mDataModel.getOriginalW() + 0.0f);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas layer = new Canvas(bmp);
        layer.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 绘制涂鸦
        Bitmap doodle = Bitmap.createBitmap(mDataModel.getOriginalW(),
                mDataModel.getOriginalH(), Bitmap.Config.ARGB_8888);
        Canvas originalDoodle = new Canvas(doodle);
        ArrayList<DoodleInfo> pathInfos = mDataModel.getDoodleInfos();
        // Paths are in reference-size coordinates, so they are drawn on a reference-size canvas
        // before scaling.
        for (int i = 0; i < pathInfos.size(); i++) {
            DoodleInfo pathInfo = pathInfos.get(i);
            originalDoodle.drawPath(pathInfo.getPath(), pathInfo.getPaint());
        }
        Matrix doodleMatrix = new Matrix();
        // 按比例从原始尺寸缩放到显示尺寸
        doodleMatrix.postScale(rate, rate);
        // Scaling by rate makes the doodle layer match the target. For example, a 540x960 doodle
        // at rate 2 becomes 1080x1920.
        Bitmap doodleFinal = Bitmap.createBitmap(doodle, 0, 0,
                doodle.getWidth(), doodle.getHeight(),
                doodleMatrix, false);
        layer.drawBitmap(doodleFinal, 0, 0, null);

        // 绘制字幕
        Bitmap text = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas textBitmap = new Canvas(text);
        //用于切割
        ArrayList<String> subString = new ArrayList<>();
        ArrayList<SubtitleInfo> subtitles = mDataModel.getSubtitleInfos();
        for (int i = 0; i < subtitles.size(); i++) {
            // Each newline piece is cut into rows of at most 12 characters. 30 characters give
            // rows of 12, 12 and 6; exactly 24 gives 12 and 12. An empty piece stays as an empty
            // row.
            String[] pieces = subtitles.get(i).getContent().split("\n");
            // The list is reused for every subtitle, so it is cleared before the rows of its
            // pieces are added; all of them are drawn together, stacked.
            subString.clear();
            for (String s : pieces) {
                if (s.length() < 12) {
                    subString.add(s);
                } else {
                    int line = s.length() / 12;
                    int lastL = s.length() % 12;
                    for (int n = 0; n < line; n++) {
                        subString.add(s.substring(n * 12, (n + 1) * 12));
                    }
                    if (lastL != 0) {
                        subString.add(s.substring(line * 12));
                    }
                }
            }
            // All rows of one subtitle go to drawText as a single block, with that subtitle's own
            // position, angle and style.
            drawText(textBitmap,
                    subtitles.get(i), subString, w, h, rate);
        }
        layer.drawBitmap(text, 0, 0, null);
        return bmp;
    }

    /**
     * Draw subtitles
     */
    private void drawText(Canvas canvas, SubtitleInfo info,
                          ArrayList<String> asr, int canvasWidth, int canvasHeight,
                          float rate) {
        // Nothing is drawn when there are no rows.
        if (null == asr || asr.size() <= 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);//居中对齐
        paint.setAntiAlias(true);//抗锯齿
        // Text size is scaled by the same rate as doodles. Size 30 at rate 2 draws at 60 px.
        paint.setTextSize(info.getSize() * rate);
        paint.setColor(info.getColor());
        Typeface typeFace;
        if (info.isBold() && info.isItalic()) {
            typeFace = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        } else if (info.isBold() && !info.isItalic()) {
            typeFace = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        } else if (!info.isBold() && info.isItalic()) {
            typeFace = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        } else {
            typeFace = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        paint.setTypeface(typeFace);
        Rect oneRet = new Rect();
        Rect allRet = new Rect();
        allRet.set(0, 0, 0, 0);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // margin is the font's full top-to-bottom extent, and it serves as the minimum row height.
        int margin = Math.abs(fontMetricsInt.top) + Math.abs(fontMetricsInt.bottom);
        for (int i = 0; i < asr.size(); i++) {
            String line = asr.get(i);
            paint.getTextBounds(line, 0, line.length(), oneRet);
            int textFontHeight = Math.max(margin, oneRet.height());
            // An empty row has zero text bounds. Giving it the font height keeps it as a blank
            // line in the block.
            if (oneRet.height() <= 0) {
                oneRet.set(0, 0, 0, textFontHeight);
            }
            // Here 0 goes to the gap parameter and margin goes to the minimum row height. Each row
            // adds max(row height, font extent) with no extra gap, and the block is as wide as its
            // widest row.
            rectAddV(allRet, oneRet, 0, margin);
        }
        // The block is centered on the subtitle's center, stored as fractions of the canvas. For
        // example, 0.5 and 0.8 on 1080x1920 puts the center at (540, 1536).
        int x = (int) (info.getCenterX() * canvasWidth - allRet.width() / 2);
        int y = (int) (info.getCenterY() * canvasHeight - allRet.height() / 2);
        allRet.offset(x, y);
        canvas.save();
        // The rotation is about the block's center and is undone by restore, so the next subtitle
        // starts from an unrotated canvas.
        canvas.rotate(info.getAngle(), allRet.centerX(), allRet.centerY());
        // Each row gets an equal share of the block height, and each baseline sits in the middle
        // of its row. For example, top -30 and bottom 10 give margin 40. With 3 rows the block is
        // 120 high and each row 40, so the first baseline is block top + 10 + 20 and each later
        // one is 40 lower.
        float baseHeight = margin / 2.0f - fontMetricsInt.bottom;
        float rowHeight = allRet.height() / (asr.size() + 0.0f);
        float offset = baseHeight + rowHeight / 2.0f + allRet.top;
        for (int i = 0; i < asr.size(); i++) {
            canvas.drawText(asr.get(i), allRet.centerX(), offset, paint);
            offset += rowHeight;
        }
        canvas.restore();
    }

    /**
     * 将一行的区域纵向追加到总区域下方，宽度取两者中的较大值
     *
     * @param rSrc          总区域，会被修改
     * @param r             当前行区域
     * @param margin        行间距
     * @param oneLineHeight 最小行高
     */
    private void rectAddV(Rect rSrc, Rect r, int margin, int oneLineHeight) {
        // Null arguments leave the total unchanged. The width only grows: a 100x40 total plus a
        // 150x30 row with minimum height 40 and gap 0 becomes 150x80.
        if (null == rSrc || null == r) {
            return;
        }
        int mLeft = rSrc.left;
        int mTop = rSrc.top;
        int mRight = rSrc.right;
        int mBottom = rSrc.bottom;
        if (rSrc.width() <= r.width()) {
            mRight = mLeft + r.width();
        }
        mBottom += margin + Math.max(r.height(), oneLineHeight);
        rSrc.set(mLeft, mTop, mRight, mBottom);
    }
}
