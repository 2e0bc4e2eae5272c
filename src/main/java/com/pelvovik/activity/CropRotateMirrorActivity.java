/*
 * Edits the crop, rotation and mirroring of the first media of one scene and returns that scene.
 * The saved pixel clip becomes a 0-1 rectangle, is mapped into display orientation by toShow, and
 * seeds ProportionalCropView, while the player shows the media uncropped. Dragging the box updates
 * the media's show rectangle live. onSure maps the box back with toOriginal, scales it to pixels
 * as the new clip and restores the show rectangle saved at start.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.ui.edit.ProportionalCropView;

/**
 * 裁剪、旋转、镜像：场景的第一个媒体在裁剪框中移动缩放，可旋转(锁定角度时不可)、左右/上下镜像，
 * 确定后带裁剪区域(像素)、角度和镜像的场景以 intent_extra_scene 返回
 */
public class CropRotateMirrorActivity extends BaseActivity {

    private static final String PARAM_SCENE = "intent_extra_scene";
    private static final String PARAM_LOCK_ANGLE = "param_lock_angle";

    /**
     * @param lockAngle 锁定角度(不可旋转)
     */
    public static void onCropEdit(Context context, Scene scene, boolean lockAngle, int requestCode) {
        // context must be an Activity, since it is cast for startActivityForResult.
        Intent intent = new Intent(context, CropRotateMirrorActivity.class);
        intent.putExtra(PARAM_SCENE, scene);
        intent.putExtra(PARAM_LOCK_ANGLE, lockAngle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private Scene mScene;
    private MediaObject mMedia;
    private RectF mOldShowRectF;
    private VirtualVideoView mVirtualVideoView;
    private VirtualVideo mVirtualVideo;
    private ProportionalCropView mPcvView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_rotate_mirror);
        mScene = getIntent().getParcelableExtra(PARAM_SCENE);
        if (mScene == null || mScene.getAllMedia().isEmpty()) {
            finish();
            return;
        }
        mMedia = mScene.getAllMedia().get(0);
        // A copy is kept so onSure can put it back after the crop view has rewritten the show
        // rectangle during editing.
        mOldShowRectF = mMedia.getShowRectF() == null ? null : new RectF(mMedia.getShowRectF());

        mVirtualVideoView = $(R.id.vvp_video);
        mPcvView = $(R.id.pcv);
        $(R.id.ivCancel).setOnClickListener(v -> onBackPressed());
        $(R.id.ivSure).setOnClickListener(v -> onSure());
        View rotate = $(R.id.btn_rotate);
        rotate.setVisibility(getIntent().getBooleanExtra(PARAM_LOCK_ANGLE, false) ? View.GONE : View.VISIBLE);
        rotate.setOnClickListener(v -> {
            // Each press adds 90 degrees, with 270 wrapping to 0; the box is then rebuilt with no
            // previous crop.
            mMedia.setShowAngle((mMedia.getShowAngle() + 90) % 360);
            initCrop(null);
        });
        $(R.id.btn_mirror_left_right).setOnClickListener(v -> onMirror(true));
        $(R.id.btn_mirror_up_down).setOnClickListener(v -> onMirror(false));
        mPcvView.setShadowColor(Color.parseColor("#99101010"));
        mPcvView.setListener(new ProportionalCropView.OnProportionalListener() {
            @Override
            public void onDown() {
                mVirtualVideoView.pause();
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onChange(RectF rectF) {
                // Only the preview changes here; nothing is kept until onSure.
                mMedia.setShowRectF(rectF);
                mMedia.refresh();
            }

            @Override
            public int getAngle() {
                // 传入的宽高已按显示角度
                return 0;
            }

            @Override
            public int[] getMediaSize() {
                return new int[]{mMedia.getWidth(), mMedia.getHeight()};
            }
        });

        mVirtualVideo = new VirtualVideo();
        // Posted so the crop view has been laid out and its width and height are real.
        mPcvView.post(() -> {
            RectF clip = mMedia.getClipRectF();
            RectF oldCrop = null;
            // Example: clip (100, 50, 500, 350) on a 1000 by 500 media becomes (0.1, 0.1, 0.5,
            // 0.7).
            if (clip != null && !clip.isEmpty() && mMedia.getWidthInternal() > 0 && mMedia.getHeightInternal() > 0) {
                oldCrop = new RectF(clip.left / mMedia.getWidthInternal(), clip.top / mMedia.getHeightInternal(),
                        clip.right / mMedia.getWidthInternal(), clip.bottom / mMedia.getHeightInternal());
                toShow(oldCrop);
            }
            // Cleared so the player shows the whole media while the box marks the region; onSure
            // sets the new clip.
            mMedia.setClipRectF(null);
            initCrop(oldCrop);
            // The max with 1 avoids dividing by zero when the view has no height.
            mVirtualVideoView.setPreviewAspectRatio(mPcvView.getWidth() * 1.0f / Math.max(mPcvView.getHeight(), 1));
            mVirtualVideo.addScene(mScene);
            try {
                mVirtualVideo.build(mVirtualVideoView);
            } catch (InvalidStateException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 裁剪框按当前角度重新初始化
     *
     * @param oldCrop 上次的裁剪区域(相对显示的媒体 0-1)，可为空
     */
    private void initCrop(RectF oldCrop) {
        float asp = 0;
        // Example: a 0.4 by 0.6 box on a 1000 by 500 media gives 400 / 300, about 1.33; with no
        // previous crop asp stays 0.
        if (oldCrop != null && oldCrop.height() > 0) {
            asp = oldCrop.width() * mMedia.getWidth() / (oldCrop.height() * mMedia.getHeight());
        }
        mMedia.setShowRectF(mPcvView.init(asp, oldCrop, null, mMedia));
        mMedia.refresh();
    }

    /**
     * @param leftRight true 左右镜像，false 上下镜像
     */
    private void onMirror(boolean leftRight) {
        // Splits the flip type into two flags, toggles one, then rebuilds the type; horizontal
        // plus an up-down press gives FLIP_TYPE_VERTICAL_HORIZONTAL.
        FlipType type = mMedia.getFlipType();
        boolean horizontal = type == FlipType.FLIP_TYPE_HORIZONTAL || type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        boolean vertical = type == FlipType.FLIP_TYPE_VERTICAL || type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        if (leftRight) {
            horizontal = !horizontal;
        } else {
            vertical = !vertical;
        }
        if (horizontal && vertical) {
            mMedia.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
        } else if (horizontal) {
            mMedia.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
        } else if (vertical) {
            mMedia.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
        } else {
            mMedia.setFlipType(FlipType.FLIP_TYPE_NONE);
        }
        mMedia.refresh();
    }

    /**
     * 媒体原始方向(0-1) -> 显示方向(旋转、镜像后)
     */
    private void toShow(RectF rectF) {
        Matrix matrix = new Matrix();
        // Rotates about the center of the unit square; at 90 degrees the top-left quarter (0, 0,
        // 0.5, 0.5) maps to the top-right quarter (0.5, 0, 1, 0.5).
        matrix.setRotate(mMedia.getShowAngle(), 0.5f, 0.5f);
        matrix.mapRect(rectF);
        mirror(rectF);
    }

    /**
     * 显示方向(0-1) -> 媒体原始方向
     */
    private void toOriginal(RectF rectF) {
        // Inverse of toShow, so the steps run in reverse order: undo the mirror, then rotate by
        // the negative angle.
        mirror(rectF);
        Matrix matrix = new Matrix();
        matrix.setRotate(-mMedia.getShowAngle(), 0.5f, 0.5f);
        matrix.mapRect(rectF);
    }

    private void mirror(RectF rectF) {
        FlipType type = mMedia.getFlipType();
        if (type == FlipType.FLIP_TYPE_HORIZONTAL || type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            // Horizontal flip mirrors x: left 0.1 and right 0.5 become 0.5 and 0.9; both flips
            // apply for FLIP_TYPE_VERTICAL_HORIZONTAL.
            rectF.set(1 - rectF.right, rectF.top, 1 - rectF.left, rectF.bottom);
        }
        if (type == FlipType.FLIP_TYPE_VERTICAL || type == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            rectF.set(rectF.left, 1 - rectF.bottom, rectF.right, 1 - rectF.top);
        }
    }

    private void onSure() {
        // Takes the second rectangle from getCropRectF as the box in display orientation and 0-1
        // units.
        RectF crop = mPcvView.getCropRectF()[1];
        toOriginal(crop);
        // Clamps to the media before scaling to pixels: (-0.02, 0.1, 0.5, 1.03) on 1000 by 500
        // gives (0, 50, 500, 500).
        crop.set(Math.max(0, crop.left) * mMedia.getWidthInternal(), Math.max(0, crop.top) * mMedia.getHeightInternal(),
                Math.min(1, crop.right) * mMedia.getWidthInternal(), Math.min(1, crop.bottom) * mMedia.getHeightInternal());
        mMedia.setClipRectF(crop);
        // Puts back the show rectangle from before editing, so only the clip, angle and flip
        // change.
        mMedia.setShowRectF(mOldShowRectF);
        Intent intent = new Intent();
        // The scene goes back under the same key it arrived with.
        intent.putExtra(PARAM_SCENE, mScene);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both can still be null when onCreate finished early.
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
        }
    }
}
