/*
 * An activity that loads the first image path from its intent and builds a one-media scene shown
 * in a video view under a draggable overlay. It lets the user apply skin, face-shape and features
 * adjustments through three tool fragments, then renders the result to a gallery image. A frame
 * listener attached to the media object reports detected faces, and the chosen face becomes
 * mFaceInfo. The fragments edit per-face copies held in mBeautyInfo, and every change calls
 * modifyBeauty, which rebuilds the whole filter list on the scene's only media. mBeautyId holds
 * the last pressed tool button and steers routing, titles and slider defaults. Saving snapshots a
 * copy of the scene on a worker thread and returns the gallery URI as the activity result.
 */
package com.dalrivio.lite.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.InsertToGalleryUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.analyzer.MNNKitFaceManager;
import com.pelvovik.model.BeautyFaceInfo;
import com.dalrivio.lite.beauty.bean.BeautyInfo;
import com.dalrivio.lite.beauty.fragment.AdjustFragment;
import com.dalrivio.lite.beauty.fragment.FaceFragment;
import com.dalrivio.lite.beauty.fragment.FiveSensesFragment;
import com.dalrivio.lite.beauty.listener.ExtraPreviewFrameListener;
import com.dalrivio.lite.beauty.listener.OnBeautyListener;
import com.dalrivio.lite.beauty.widget.DragMediaView;
import com.dalrivio.lite.beauty.widget.ExportDialog;
import com.dalrivio.publik.BaseActivity;
import com.pelvovik.base.BaseFragment;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.ArrayList;

public class BeautyActivity extends BaseActivity implements OnBeautyListener {

    /**
     * Only the first entry of the list is used by onCreate; an empty or missing list makes the
     * activity finish at once.
     */
    public static void newInstance(Activity activity, ArrayList<String> imagePath, int requestCode) {
        Intent intent = new Intent(activity, BeautyActivity.class);
        intent.putExtra("extra_media_list", imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    private VirtualVideo mVirtualVideo;
    private DragMediaView mDragMediaView;
    private RelativeLayout mRlVideo;
    private VirtualVideoView mVirtualVideoView;
    private Scene mScene;
    private String imageFile;
    /**
     * Normalized (0 to 1) rectangle that fits the image inside the container, computed once after
     * first layout; resetShow uses it to undo drags.
     */
    private final RectF mMediaShow = new RectF();
    private ExtraPreviewFrameListener mFrameListener;
    private BeautyInfo mBeautyInfo;
    private FaceFragment mFaceFragment;
    private FiveSensesFragment mFiveSensesFragment;
    private BaseFragment mCurrentFragment;
    private AdjustFragment mAdjustFragment;
    /**
     * View id of the last pressed tool button. It stays 0 until onBeauty runs, so face callbacks
     * before that route to onClickFace.
     */
    private int mBeautyId;
    /**
     * Face being edited. After onClickFive or onClickFace it points to the copy stored in
     * mBeautyInfo, not to the detector's object.
     */
    private BeautyFaceInfo mFaceInfo;
    private static final int MAX_DETECT = 3;
    /**
     * Counts detection passes that found no face; it is never reset in this class.
     */
    private int mFaceDetect = 0;
    private Button mBtnSave;
    private ExportDialog mExportDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_beauty);
        ArrayList<String> imagePath = getIntent().getStringArrayListExtra("extra_media_list");
        if (imagePath != null && imagePath.size() > 0) {
            imageFile = imagePath.get(0);
        }
        // Covers both a null or empty list and an empty first path, before any view is touched.
        if (TextUtils.isEmpty(imageFile)) {
            finish();
            return;
        }
        // initView must come first because init's listeners and posted task read mRlVideo and
        // mDragMediaView.
        initView();
        init();

    }

    private void init() {
        MNNKitFaceManager.getInstance().createFaceAnalyzer(this);
        mBeautyInfo = new BeautyInfo();
        mFrameListener = new ExtraPreviewFrameListener();
        // Acts only while the overlay is in face-picking mode. With exactly one face it selects it
        // and reopens the matching tool. With none it re-runs detection on counts 1 to 3 and shows
        // a toast from the fourth empty pass on. With several faces it only redraws, so the user
        // picks one and the overlay calls onFace.
        mFrameListener.setFaceListener(() -> {
            if (mDragMediaView.isDrawFace()) {
                ArrayList<BeautyFaceInfo> faceList = mFrameListener.getFaceList();
                if (faceList.size() == 1) {
                    mFaceInfo = faceList.get(0);
                    if (mBeautyId == R.id.btn_five_senses) {
                        onClickFive();
                    } else {
                        onClickFace();
                    }
                } else {
                    if (faceList.size() <= 0) {
                        mFaceDetect++;
                        if (mFaceDetect > MAX_DETECT) {
                            onToast("\u672a\u68c0\u6d4b\u5230\u4eba\u8138");
                        } else {
                            detectFace();
                        }
                    }
                    mDragMediaView.invalidate();
                }
            }
        });
        // Posted so the container has been laid out and its width and height are non-zero when the
        // ratios are computed.
        mRlVideo.post(() -> {
            try {
                MediaObject mediaObject = new MediaObject(BeautyActivity.this, imageFile);
                mediaObject.setExtraDrawListener(mFrameListener);
                mScene = VirtualVideo.createScene();
                mScene.addMedia(mediaObject);
                float mPreviewRatio = mRlVideo.getWidth() * 1.0f / mRlVideo.getHeight();
                final float mMediaRatio = mediaObject.getWidth() * 1.0f / mediaObject.getHeight();
                RectF rectF;
                // Preview wider than the image gives side bands: preview 2.0 and image 1.0 give
                // left (2-1)/2/2 = 0.25 and right (1+2)/2/2 = 0.75, so the image fills the middle
                // half.
                if (mPreviewRatio > mMediaRatio) {
                    rectF = new RectF((mPreviewRatio - mMediaRatio) / 2 / mPreviewRatio, 0,
                            (mMediaRatio + mPreviewRatio) / 2 / mPreviewRatio, 1);
                } else {
                    // Preview taller than the image gives top and bottom bands: preview 1080x1920
                    // (0.5625) and image 4000x3000 (1.333) give top 0.289 and bottom 0.711, a
                    // height fraction of 0.5625/1.333 = 0.422.
                    rectF = new RectF(0, (1 / mPreviewRatio - 1 / mMediaRatio) / 2 * mPreviewRatio,
                            1, (1 / mPreviewRatio + 1 / mMediaRatio) / 2 * mPreviewRatio);
                }
                mediaObject.setShowRectF(rectF);
                // The overlay works in container pixels, so the normalized rectangle is scaled by
                // the container size.
                mDragMediaView.setData(new RectF(rectF.left * mRlVideo.getWidth(), rectF.top * mRlVideo.getHeight(),
                        rectF.right * mRlVideo.getWidth(), rectF.bottom * mRlVideo.getHeight()));
                mMediaShow.set(rectF);
                mVirtualVideo = new VirtualVideo();
                // The view and the VirtualVideo get the same ratio so the normalized rectangle
                // maps the same way in both before build attaches the scene to the view.
                mVirtualVideoView.setPreviewAspectRatio(mPreviewRatio);
                mVirtualVideo.setPreviewAspectRatio(mPreviewRatio);
                mVirtualVideo.addScene(mScene);
                mVirtualVideo.build(mVirtualVideoView);

            } catch (InvalidArgumentException | InvalidStateException e) {
                // Without a built scene nothing can be edited, so the activity closes.
                e.printStackTrace();
                // Without a built scene nothing can be edited, so the activity closes.
                finish();
            }
        });
    }

    private void initView() {
        ((Button) $(R.id.btnLeft)).setOnClickListener(v -> onBackPressed());
        mBtnSave = (Button) $(R.id.btnRight);
        mBtnSave.setText(R.string.save);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setOnClickListener(v -> exportDialog());
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.camare_fu_beauty);
        mRlVideo = ($(R.id.rl_video));
        mVirtualVideoView = $(R.id.beauty_video);
        mDragMediaView = $(R.id.drag_media);
        mDragMediaView.setListener(new DragMediaView.OnDragListener() {
            // Reused on every drag so that onRectChange allocates nothing per move.
            final RectF showRectF = new RectF();

            @Override
            public ArrayList<BeautyFaceInfo> getFaceList() {
                return mFrameListener != null ? mFrameListener.getFaceList() : null;
            }

            @Override
            public boolean onRectChange(RectF rectF) {
                final int width = mRlVideo.getWidth();
                final int height = mRlVideo.getHeight();
                // Converts the overlay's pixel rectangle back to fractions of the container, the
                // reverse of the scaling done in init.
                showRectF.set(rectF.left / width, rectF.top / height, rectF.right / width, rectF.bottom / height);
                MediaObject mediaObject = mScene.getAllMedia().get(0);
                mediaObject.setShowRectF(showRectF);
                mediaObject.refresh();
                return true;
            }

            @Override
            public void onFace(BeautyFaceInfo faceInfo) {
                mFaceInfo = faceInfo;
                if (mCurrentFragment != null) {
                    if (mFiveSensesFragment != null && mCurrentFragment instanceof FiveSensesFragment) {
                        mFiveSensesFragment.recover();
                        mDragMediaView.setDrawFace(false);
                    } else if (mFaceFragment != null && mCurrentFragment instanceof FaceFragment) {
                        mFaceFragment.recover();
                        mDragMediaView.setDrawFace(false);
                    }
                } else if (mBeautyId == R.id.btn_five_senses) {
                    onClickFive();
                } else {
                    onClickFace();
                }
            }

            @Override
            public void onMove() {
            }
        });
    }

    /**
     * Records the button, leaves picking mode and routes. The three skin buttons share
     * AdjustFragment, and the face and eyes buttons share FaceFragment. Any other id is only
     * recorded.
     */
    public void onBeauty(View v) {
        mBeautyId = v.getId();
        mDragMediaView.setDrawFace(false);
        if (mBeautyId == R.id.btn_five_senses) {
            onClickFive();
        } else if (mBeautyId == R.id.blue) {
            onClickAdjust();
        } else if (mBeautyId == R.id.btn_color) {
            onClickAdjust();
        } else if (mBeautyId == R.id.btn_ruddy) {
            onClickAdjust();
        } else if (mBeautyId == R.id.btn_face) {
            onClickFace();
        } else if (mBeautyId == R.id.btn_eyes) {
            onClickFace();
        }
    }

    private void onClickAdjust() {
        // Created once. Its listener reads mBeautyId at call time, so one fragment serves all
        // three sliders.
        if (mAdjustFragment == null) {
            mAdjustFragment = AdjustFragment.newInstance();

            mAdjustFragment.setAdjustListener(new AdjustFragment.OnAdjustListener() {
                @Override
                public String getTitle() {
                    if (mBeautyId == R.id.blue) {
                        return BeautyActivity.this.getString(R.string.fu_blue);
                    } else if (mBeautyId == R.id.btn_color) {
                        return BeautyActivity.this.getString(R.string.fu_color);
                    } else if (mBeautyId == R.id.btn_ruddy) {
                        return BeautyActivity.this.getString(R.string.fu_ruddy);
                    }
                    return null;
                }

                @Override
                public void onChange(float percent) {
                    if (mBeautyId == R.id.blue) {
                        // The slider value goes straight into mBeautyInfo, then the full filter
                        // list is rebuilt.
                        mBeautyInfo.setValueBeautify( percent);
                    } else if (mBeautyId == R.id.btn_color) {
                        mBeautyInfo.setValueWhitening( percent);
                    } else if (mBeautyId == R.id.btn_ruddy) {
                        mBeautyInfo.setValueRuddy( percent);
                    }
                    modifyBeauty();
                }

                @Override
                public float getDefault() {
                    if (mBeautyId == R.id.blue) {
                        return mBeautyInfo.getValueBeautify();
                    } else if (mBeautyId == R.id.btn_color) {
                        return mBeautyInfo.getValueWhitening();
                    } else if (mBeautyId == R.id.btn_ruddy) {
                        return mBeautyInfo.getValueRuddy();
                    }
                    return 0;
                }
            });
        }
        changeFragment(mAdjustFragment);
    }

    private void onClickFive() {
        // A face is taken from the detector only when exactly one was found; with several, the
        // user must pick.
        if (mFaceInfo == null && mFrameListener != null) {
            ArrayList<BeautyFaceInfo> faceList = mFrameListener.getFaceList();
            if (faceList != null && faceList.size() == 1) {
                mFaceInfo = faceList.get(0);
            }
        }
        if (mFaceInfo == null) {
            // No face yet: picking mode plus a new detection, after which the face listener calls
            // back into this method.
            mDragMediaView.setDrawFace(true);
            detectFace();
        } else {
            // Edits live on a per-face copy keyed by face id, so values persist when the tool is
            // reopened and the detector's object stays untouched.
            BeautyFaceInfo face = mBeautyInfo.getBeautyFace(mFaceInfo.getFaceId());
            if (face == null) {
                face = mFaceInfo.copy();
                mBeautyInfo.addBeautyFace(face);
            }
            mFaceInfo = face;
            mDragMediaView.setDrawFace(false);
            if (mFiveSensesFragment == null) {
                mFiveSensesFragment = FiveSensesFragment.newInstance();
                mFiveSensesFragment.setFiveListener(new FiveSensesFragment.OnFiveSensesListener() {
                    @Override
                    public void onChange() {
                        modifyBeauty();
                    }

                    @Override
                    public int getFaceNum() {
                        // Number of faces from the last detection, read live on each call.
                        return mFrameListener != null ? mFrameListener.getFaceList().size() : 0;
                    }

                    @Override
                    public void onSwitchFace() {
                        // Restores the initial fit first so the drawn face positions line up with
                        // the image before picking starts.
                        resetShow();
                        mDragMediaView.setDrawFace(true);
                    }

                    @Override
                    public BeautyFaceInfo getFace() {
                        // Re-resolves the stored copy on every call in case mFaceInfo was replaced
                        // by a newly picked face.
                        BeautyFaceInfo bfi = mBeautyInfo.getBeautyFace(mFaceInfo.getFaceId());
                        if (bfi == null) {
                            bfi = mFaceInfo.copy();
                            mBeautyInfo.addBeautyFace(bfi);
                        }
                        mFaceInfo = bfi;
                        return mFaceInfo;
                    }
                });
            }
            changeFragment(mFiveSensesFragment);
        }
    }

    private void onClickFace() {
        // Same face-resolution steps as onClickFive, leading to the face-shape tool instead.
        if (mFaceInfo == null && mFrameListener != null) {
            ArrayList<BeautyFaceInfo> faceList = mFrameListener.getFaceList();
            if (faceList != null && faceList.size() == 1) {
                mFaceInfo = faceList.get(0);
            }
        }
        if (mFaceInfo == null) {
            mDragMediaView.setDrawFace(true);
            detectFace();
        } else {
            BeautyFaceInfo face = mBeautyInfo.getBeautyFace(mFaceInfo.getFaceId());
            if (face == null) {
                face = mFaceInfo.copy();
                mBeautyInfo.addBeautyFace(face);
            }
            mFaceInfo = face;
            mDragMediaView.setDrawFace(false);
            if (mFaceFragment == null) {
                mFaceFragment = FaceFragment.newInstance();
                mFaceFragment.setFaceListener(new FaceFragment.OnFaceListener() {
                    @Override
                    public int getCurrent() {
                        // The eyes button maps to 0 and the face button to 1; any other id falls
                        // back to 0.
                        if (mBeautyId == R.id.btn_eyes) {
                            return 0;
                        } else if (mBeautyId == R.id.btn_face) {
                            return 1;
                        }
                        return 0;
                    }

                    @Override
                    public String getTitle() {
                        if (mBeautyId == R.id.btn_face) {
                            return BeautyActivity.this.getString(R.string.fu_thin);
                        } else if (mBeautyId == R.id.btn_eyes) {
                            return BeautyActivity.this.getString(R.string.fu_eye);
                        }
                        return null;
                    }

                    @Override
                    public BeautyFaceInfo getFace() {
                        BeautyFaceInfo bfi = mBeautyInfo.getBeautyFace(mFaceInfo.getFaceId());
                        if (bfi == null) {
                            bfi = mFaceInfo.copy();
                            mBeautyInfo.addBeautyFace(bfi);
                        }
                        mFaceInfo = bfi;
                        return mFaceInfo;
                    }

                    @Override
                    public void onChange() {
                        modifyBeauty();
                    }

                    @Override
                    public int getFaceNum() {
                        return mFrameListener != null ? mFrameListener.getFaceList().size() : 0;
                    }

                    @Override
                    public void onSwitchFace() {
                        resetShow();
                        mDragMediaView.setDrawFace(true);
                    }
                });
            }
            changeFragment(mFaceFragment);
        }
    }

    private void changeFragment(BaseFragment fragment) {
        // Null is ignored, so the current tool stays as it is.
        if (fragment == null) {
            return;
        }
        if (mCurrentFragment != null) {
            // commitAllowingStateLoss lets these transactions run even after the activity state
            // has been saved, instead of throwing.
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        // A fragment not yet attached is removed and then added into the container and shown; an
        // attached one is only shown.
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment)
                    .show(fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        View fragmentLayout = $(R.id.fragment);
        fragmentLayout.setVisibility(View.VISIBLE);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        fragmentLayout.startAnimation(in);
        mCurrentFragment = fragment;
        // The save button stays hidden while any tool panel is open, and hideFragment brings it
        // back.
        mBtnSave.setVisibility(View.GONE);
    }

    /**
     * hide Fragment
     */
    public void hideFragment() {
        // Reverses changeFragment: hides the tool, clears mCurrentFragment, collapses the
        // container and restores the save button.
        if (mCurrentFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        mCurrentFragment = null;
        View fragment = $(R.id.fragment);
        fragment.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.VISIBLE);
    }

    private void resetShow() {
        // Puts the overlay and the media back to the initial fit rectangle, undoing any drag or
        // zoom.
        MediaObject mediaObject = mScene.getAllMedia().get(0);
        if (mediaObject != null) {
            mDragMediaView.setData(new RectF(mMediaShow.left * mRlVideo.getWidth(),
                    mMediaShow.top * mRlVideo.getHeight(),
                    mMediaShow.right * mRlVideo.getWidth(),
                    mMediaShow.bottom * mRlVideo.getHeight()));
            mediaObject.setShowRectF(mMediaShow);
            mediaObject.refresh();
        }
    }

    private void detectFace() {
        if (mFrameListener != null) {
            resetShow();
            // Resets the listener's time to -1, then refreshes the media so a new frame is drawn
            // through the listener for detection.
            mFrameListener.setTime(-1);
            MediaObject mediaObject = mScene.getAllMedia().get(0);
            mediaObject.refresh();
        }
    }

    /**
     * modify beauty
     */
    private void modifyBeauty() {
        // Builds the complete list on every call: one skin filter carrying all three slider
        // values, then each stored face's shape and features configs when present. Replacing the
        // whole list keeps the preview in step with mBeautyInfo.
        MediaObject mediaObject = mScene.getAllMedia().get(0);
        ArrayList<VisualFilterConfig> filterList = new ArrayList<>();
        VisualFilterConfig.SkinBeauty skinBeauty = new VisualFilterConfig.SkinBeauty(mBeautyInfo.getValueBeautify());
        skinBeauty.setWhitening(mBeautyInfo.getValueWhitening());
        skinBeauty.setRuddy(mBeautyInfo.getValueRuddy());
        filterList.add(skinBeauty);

        ArrayList<BeautyFaceInfo> faceList = mBeautyInfo.getFaceList();
        if (faceList != null && faceList.size() > 0) {
            for (BeautyFaceInfo faceInfo : faceList) {
                VisualFilterConfig.FaceAdjustment faceConfig = faceInfo.getFaceConfig();
                if (faceConfig != null) {
                    filterList.add(faceConfig);
                }
                VisualFilterConfig.FaceAdjustmentExtra fiveConfig = faceInfo.getFiveSensesConfig();
                if (fiveConfig != null) {
                    filterList.add(fiveConfig);
                }
            }
        }
        try {
            mediaObject.changeFilterList(filterList);
        } catch (InvalidArgumentException e) {
            // A rejected list is only logged, and the UI is not told.
            e.printStackTrace();
        }
    }

    /**
     * Export dialog
     */
    private void exportDialog() {
        // Guards against opening a second dialog while one is already showing.
        if (mExportDialog == null || !mExportDialog.isShowing()) {
            mExportDialog = new ExportDialog.Builder(this)
                    .setListener(new ExportDialog.OnExportListener() {
                        @Override
                        public void onSize(int size) {
                            // The dialog is dismissed and cleared before saving, so the next save
                            // click builds a fresh one.
                            dismiss();
                            save(size);
                        }

                        private void dismiss() {
                            if (mExportDialog != null) {
                                mExportDialog.dismiss();
                                mExportDialog = null;
                            }
                        }
                    }).create();
            mExportDialog.show();
        }
    }

    /**
     * save
     *
     * @param size Output size of the shorter side; 0 or above 2160 keeps the original size
     */
    private void save(int size) {
        SysAlertDialog.showLoadingDialog(this, R.string.velite_saving);
        ThreadPoolUtils.executeEx(() -> {
            int w, h;
            // Renders from a copy of the scene so the live preview and its VirtualVideo are not
            // touched on the worker thread.
            VirtualVideo virtualVideo = new VirtualVideo();
            Scene copy = mScene.copy();
            virtualVideo.addScene(copy);
            MediaObject object = copy.getAllMedia().get(0);
            // Clears the preview's on-screen rectangle on the copy, and the output ratio is taken
            // from the image itself.
            object.setShowRectF(null);
            float ratio = object.getWidth() * 1.0f / object.getHeight();
            virtualVideo.setPreviewAspectRatio(ratio);
            // A 4000x3000 image (ratio 1.333) with size 1080 gives h = 1080 and w = 1440. A
            // 3000x4000 image (0.75) gives w = 1080 and h = 1440. Widths are truncated by the int
            // cast.
            if (size == 0 || size > 2160) {
                w = object.getWidth();
                h = object.getHeight();
            } else {
                if (ratio > 1) {
                    h = size;
                    w = (int) (size * ratio);
                } else {
                    w = size;
                    h = (int) (size / ratio);
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            // Snapshot of the scene at time 0 into the bitmap; on failure uri stays null and a
            // toast is shown.
            boolean result = virtualVideo.getSnapshot(this, 0, bitmap, true);

            Uri uri = null;
            if (result) {
                String file = PathUtils.getEditPicture();
                BitmapUtils.saveBitmapToFile(bitmap, file);
                ExportConfiguration mExportConfig = BaseSdkEntry.getSdkService().getExportConfig();
                // The file is saved under the edit-picture path, then inserted into the gallery
                // under the relative path from the SDK export settings.
                uri = InsertToGalleryUtils.insertImageToGallery(this, file,
                        getString(R.string.app_name), mExportConfig.getRelative_path());

            }
            // Renderer and bitmap are freed on the worker thread before control returns to the UI
            // thread.
            virtualVideo.release();
            bitmap.recycle();
            //back main thread
            Uri finalUri = uri;
            runOnUiThread(() -> {
                SysAlertDialog.cancelLoadingDialog();
                if (finalUri != null) {
                    Intent i = new Intent();
                    i.putExtra("edit_result", finalUri.toString());
                    // The gallery URI is returned as a string under "edit_result".
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    onToast(getString(R.string.save_file_failed));
                }
            });
        });
    }


    @Override
    public void onSure() {
        // Confirming a tool closes its panel and leaves face-picking mode.
        hideFragment();
        mDragMediaView.setDrawFace(false);
    }

    @Override
    public void onBackPressed() {
        // Order matters: leaving picking mode takes priority over the panel. The open tool gets
        // the next chance, and any return other than -1 means it handled back. Only then does the
        // activity close.
        if (mDragMediaView.isDrawFace()) {
            mDragMediaView.setDrawFace(false);
        } else {
            if ($(R.id.fragment).getVisibility() == View.VISIBLE && mCurrentFragment != null) {
                if (mCurrentFragment.onBackPressed() != -1) {
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
        // Releases the face analyzer that init created.
        MNNKitFaceManager.getInstance().release();
    }
}
