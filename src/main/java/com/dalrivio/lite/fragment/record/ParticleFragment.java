/*
 * Lets the user pick a particle preset from a categorized list and adds its particles to the
 * recorder, placing emitters by touch, face points or hand-gesture reports. A selection runs
 * applyParticle, then delayApply after 100 ms, then bindFacePoint. If the detection data an item
 * needs is missing, bindFacePoint shows a hint, asks the host through Callback to start detection
 * and sets delayDetection, so the next setFaceList or setHand call binds again. Otherwise it posts
 * MSG_ITEM, whose handler calls delay() to add the particles, enable the seek bars and sync them
 * to the preset. Three seek bars scale count, size and speed of every item.
 */
package com.dalrivio.lite.fragment.record;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alibaba.android.mnnkit.entity.HandGestureDetectionReport;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.ParticleAdapter;
import com.dalrivio.lite.ae.RecorderAETemplateUtils;
import com.dalrivio.lite.manager.ParticleManager;
import com.dalrivio.lite.model.particle.DetectionPoint;
import com.dalrivio.lite.model.particle.ParticleInfo;
import com.dalrivio.lite.model.particle.ParticleItem;
import com.dalrivio.lite.vm.ParticleFragmentViewModel;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ISortApi;
import com.dalrivio.publik.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * 使用粒子来美化视频。
 *
 * 使用录制API
 */
public class ParticleFragment extends BaseFragment {
    /**
     * 粒子数量上限
     */
    private final int MAX_NUM = 1000 * 3 / 10;
    /**
     * Lists the presets of the current category; a click on an entry goes to applyParticle.
     */
    private ParticleAdapter mAdapter;
    /**
     * The preset currently selected; null means none, and then the seek bars are disabled. It is
     * set in applyParticle and cleared in reset.
     */
    private ParticleInfo mParticleInfo;
    private RecyclerView mRVSort;
    private RecyclerView mRVList;
    private SortAdapter mSortAdapter;
    /**
     * Becomes true once effects were cleared after more than ten callbacks without detection; the
     * next detection re-adds the particles through apply and clears it.
     */
    private boolean bClearedParticle = false;
    /**
     * Latest hand report, kept even when the preset does not use hands, so bindFacePoint can place
     * hand items at once.
     */
    private HandGestureDetectionReport mDetectionReport;
    /**
     * Latest face points; only indexes 3, 4 and 5 are read, so a non-empty array needs at least
     * six entries.
     */
    private PointF[] mPointFs = null;
    /**
     * Counts detection callbacks that brought no data; the face and hand paths share it, and
     * setFaceList resets it when points arrive.
     */
    private int nCount = 0;
    /**
     * Gate for setFaceList and setHand: false from applyParticle until bindFacePoint runs, so
     * detection results are ignored while a preset is still loading.
     */
    private boolean mRecordList = false;
    /**
     * Posted 100 ms after a selection; removing it before posting keeps only the latest selection
     * pending.
     */
    private Runnable delayApply = () -> bindFacePoint();
    /**
     * Set when bindFacePoint lacked detection data; the next detection callback clears it and
     * calls bindFacePoint again instead of waiting for a timer.
     */
    private boolean delayDetection = false;
    private ParticleFragmentViewModel mVM;
    /**
     * Host hooks that switch face or hand detection on and off and confirm the choice.
     */
    private Callback mCallback;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    private View particleHint;
    private TextView tvFacePointHint;

    /**
     * What value of Message.what makes mHandler finish applying the preset.
     */
    private final int MSG_ITEM = 12;

    /**
     * Arguments are an empty Bundle; all state comes from the ViewModel and later calls.
     */
    public static ParticleFragment newInstance() {

        Bundle bundle = new Bundle();

        ParticleFragment fragment = new ParticleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.velite_fragment_particle_layout, container, false);
        // The ViewModel is scoped to the activity, so its sort and preset data outlive this view
        // and are shared with anything else using the same activity scope.
        mVM = new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())).get(ParticleFragmentViewModel.class);

        mRVSort = $(R.id.rvSort);
        mRVList = $(R.id.rvData);
        mSortAdapter = new SortAdapter(Glide.with(this));
        mRVSort.setAdapter(mSortAdapter);
        mAdapter = new ParticleAdapter();
        mRVList.setAdapter(mAdapter);

        particleHint = $(R.id.particleHint);
        tvFacePointHint = $(R.id.tvFacePointHint);

        // Observers are tied to the view lifecycle, so they stop delivering once the view is
        // destroyed.
        mVM.getSortData().observe(getViewLifecycleOwner(), list -> onSortResult(list));

        mVM.getData().observe(getViewLifecycleOwner(), list -> onListResult(list));

        $(R.id.ivSure).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.sure();
            }
        });

        // Starts the chain: the sort result arrives in onSortResult, which then requests presets.
        mVM.loadSort();

        return mRoot;
    }

    /**
     * Position 0 of the sort list acts as the "none" entry (a click on it clears effects), so by
     * default the presets of the entry at index 1 are loaded, and only when there are at least two
     * sorts.
     */
    private void onSortResult(List<ISortApi> sorts) {
        mSortAdapter.addAll(sorts, -1);
        if (sorts.size() > 1) {
            mVM.loadData(sorts.get(1).getId());
        }
    }

    private void onListResult(ArrayList<ParticleInfo> list) {
        mAdapter.update(list, -1);
    }

    private void unable() {
        mBarNum.setEnabled(false);
        mBarSize.setEnabled(false);
        mBarSpeed.setEnabled(false);
    }

    /**
     * Runs for each face detection result. After more than ten empty results in a row it clears
     * all particle effects once, but only if some item uses a detection point. Example: detector 1
     * with no face for 11 calls gives nCount 11 > 10, so effects are cleared. When a face comes
     * back, the effects are re-added and emitters for eyes and mouth follow the points.
     */
    public void setFaceList(PointF[] pointFs) {

        if (!mRecordList) {
            return;
        }
        // Stored before the detector check so bindFacePoint has points even if the preset changes
        // type.
        mPointFs = pointFs;
        if (mParticleInfo != null && mParticleInfo.getDetector() != 1) {//表示当前粒子和人脸无关
            return;
        }
        if (pointFs == null || pointFs.length <= 0) {
            nCount++;
            if (mParticleInfo != null && !delayDetection && (!bClearedParticle && nCount > 10)) {
                bClearedParticle = true;
                for (ParticleItem item : mParticleInfo.getParticleItems()) {
                    if (item.getDetectionPoint() != null) {
                        RecorderCore.clearParticleEffects();
                        break;
                    }
                }
            }
            return;
        }
        nCount = 0;
        // 下标5：左眼，4：右眼，3：嘴巴
        final PointF eyeL = pointFs[5], eyeR = pointFs[4], mouth = pointFs[3];

        // With no preset yet, only the points are kept.
        if (mParticleInfo == null) {
            return;
        }
        // A pending bind resumes here; the else branch restores the effects cleared earlier in the
        // no-face case.
        if (delayDetection) {
            delayDetection = false;
            bindFacePoint();
        } else if (bClearedParticle) {//从无人脸转变到有人脸
            bClearedParticle = false;
            apply(mParticleInfo.getParticleItems());
        }
        // Emitters are moved on every callback; items bound to hand points or to no point are left
        // alone.
        for (ParticleItem item : mParticleInfo.getParticleItems()) {
            final DetectionPoint dp = item.getDetectionPoint();
            if (dp == DetectionPoint.eyeLeft) {
                item.getParticle().setEmitPosition(new PointF(eyeL.x, eyeL.y));
            } else if (dp == DetectionPoint.eyeRight) {
                item.getParticle().setEmitPosition(new PointF(eyeR.x, eyeR.y));
            } else if (dp == DetectionPoint.mouth) {
                item.getParticle().setEmitPosition(new PointF(mouth.x, mouth.y));
            }
        }
    }

    /**
     * The hand counterpart of setFaceList: after more than ten null reports in a row it clears
     * effects once, and when a report returns it resumes a pending bind or re-adds the effects
     * before placing the hand emitters. Unlike setFaceList, it never resets nCount.
     */
    public void setHand(HandGestureDetectionReport detectionReport) {

        if (!mRecordList) {
            return;
        }
        mDetectionReport = detectionReport;
        if (mParticleInfo != null && mParticleInfo.getDetector() != 2) {//表示当前粒子和手势识别无关
            return;
        }
        if (detectionReport == null) {
            nCount++;
            if (mParticleInfo != null && !delayDetection && (!bClearedParticle && nCount > 10)) {
                bClearedParticle = true;
                for (ParticleItem item : mParticleInfo.getParticleItems()) {
                    if (item.getDetectionPoint() != null) {
                        RecorderCore.clearParticleEffects();
                        break;
                    }
                }
            }
            return;
        }

        if (mParticleInfo == null) {
            return;
        }
        if (delayDetection) {
            delayDetection = false;
            bindFacePoint();
        } else if (bClearedParticle) {//从无手势转变到有手势
            bClearedParticle = false;
            apply(mParticleInfo.getParticleItems());
        }
        applyHand(mParticleInfo, detectionReport);
    }

    /**
     * handPoint, lovePoint and handGood all use the same placement; other items are untouched.
     */
    private void applyHand(ParticleInfo info, HandGestureDetectionReport detectionReport) {
        for (ParticleItem item : info.getParticleItems()) {
            final DetectionPoint dp = item.getDetectionPoint();
            if (dp == DetectionPoint.handPoint) {
                applyHandItem(item, detectionReport);
            } else if (dp == DetectionPoint.lovePoint) {
                applyHandItem(item, detectionReport);
            } else if (dp == DetectionPoint.handGood) {
                applyHandItem(item, detectionReport);
            }
        }
    }

    /**
     * Maps a gesture type to a display label; any type not listed gets the default label.
     */
    String labelDesp(HandGestureDetectionReport.HandGestureType type) {
        String label = "其他";
        switch (type) {
            case HAND_GESTURE_TYPE_HAND_OPEN:
                //张开手掌
                label = "手部张开";
                break;
            case HAND_GESTURE_TYPE_INDEX_FINGER:
                //竖起食指
                label = "竖食指";
                break;
            case HAND_GESTURE_TYPE_FIST:
                //握拳
                label = "拳头";
                break;
            case HAND_GESTURE_TYPE_THUMB_UP:
                //竖起大拇指
                label = "竖大拇指";
                break;
            case HAND_GESTURE_TYPE_FINGER_HEART:
                //比心
                label = "比心";
                break;
        }

        return label;
    }

    /**
     * Places the emitter at the top centre of the hand rectangle, taken as 0..1 coordinates. The
     * front camera mirrors it horizontally. Example: rect left 0.2, right 0.4, top 0.3. Front
     * camera gives left = 1 - 0.4 = 0.6 and x = 0.6 + 0.1 = 0.7; back camera gives x = 0.2 + 0.1 =
     * 0.3. In both cases y = 0.3.
     */
    private void applyHandItem(ParticleItem item, HandGestureDetectionReport detectionReport) {
        final float left;
        if (RecorderCore.isFaceFront()) {//前置
            left = 1f - detectionReport.rect.right;
        } else {
            left = detectionReport.rect.left;
        }
        item.getParticle().setEmitPosition(new PointF(left + detectionReport.rect.width() * 0.5f, detectionReport.rect.top));
    }

    private SeekBar mBarSize;
    private SeekBar mBarNum, mBarSpeed;
    private View mParticleView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The particle view belongs to the activity layout, not to this fragment's root.
        mParticleView = getActivity().findViewById(R.id.particleView);

        // Only items with no detection point and a source rendering mode other than 1 follow the
        // finger. The position is normalized by the view size, so a touch at (540, 960) on a
        // 1080x1920 view gives (0.5, 0.5). Returning true consumes every touch.
        mParticleView.setOnTouchListener((v, event) -> {

            if (mParticleInfo != null) {
                for (ParticleItem item : mParticleInfo.getParticleItems()) {
                    if (item.getDetectionPoint() == null && item.getParticle().getConfig().getSourceRendingMode() != 1) {
                        item.getParticle().setEmitPosition(new PointF(event.getX() * 1.0f / mParticleView.getWidth(), event.getY() * 1.0f / mParticleView.getHeight()));
                    }
                }
            }
            return true;
        });

        // Position 0 clears all particles and resets the panel; any other sort loads its presets
        // by id.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, data) -> {
            if (position == 0) {
                RecorderCore.clearParticleEffects();
                reset();
            } else {
                mVM.loadData(data);
            }

        });

        mAdapter.setOnItemClickListener((OnItemClickListener<ParticleInfo>) (position, data) -> applyParticle(data));

        mBarNum = $(R.id.sb_num);
        mBarNum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mParticleInfo != null && mParticleInfo.getParticleItems() != null) {
                    for (ParticleItem item : mParticleInfo.getParticleItems()) {
                        // Integer arithmetic scales the count to MAX_NUM, which is 300. Example:
                        // max 100, progress 50 gives 300 * 50 / 100 = 150 particles. refreshConfig
                        // pushes the change to the running particle.
                        item.getParticle().getConfig().setMaxParticles(MAX_NUM * progress / seekBar.getMax());
                        item.getParticle().refreshConfig();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mBarSize = $(R.id.sb_size);
        mBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mParticleInfo != null) {
                    for (ParticleItem item : mParticleInfo.getParticleItems()) {
                        // Size is the progress as a 0..1 fraction of the bar maximum, applied to
                        // every item.
                        item.getParticle().setSize(progress * 1.0f / seekBar.getMax());
                        item.getParticle().refreshConfig();
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mBarSpeed = $(R.id.sb_speed);
        mBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mParticleInfo != null) {
                    for (ParticleItem item : mParticleInfo.getParticleItems()) {
                        // Speed is the same 0..1 fraction as size, applied to every item.
                        item.getParticle().setSpeed(progress * 1.0f / seekBar.getMax());
                        item.getParticle().refreshConfig();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Restores the bar state when the view is recreated while a preset is still selected.
        if (mParticleInfo == null) {
            resetBar();
            unable();
        } else {
            enable();
            initBar(mParticleInfo);
        }
    }

    /**
     * A preset whose local path already exists is used as is. Otherwise its zip is copied from
     * assets to particle_record/<sort>/<name>.zip and unpacked into a folder named by the MD5 of
     * the name. On IOException the local path stays unset, yet parsingConfig still runs.
     */
    private void applyParticle(ParticleInfo particleInfo) {

        mSortAdapter.setCurrent(particleInfo.getSort());
        if (!TextUtils.isEmpty(particleInfo.getLocalPath()) && FileUtils.isExist(particleInfo.getLocalPath())) {

        } else {
            File mRoot = new File(PathUtils.getAssetPath(), "particle_record/");

            if (!mRoot.exists()) {
                mRoot.mkdirs();
            }
            File sFile = new File(mRoot, particleInfo.getSort());
            if (!sFile.exists()) {
                sFile.mkdirs();
            }
            final File zipFile = new File(sFile, particleInfo.getName() + ".zip");
            final String zipPath = zipFile.getAbsolutePath();
            CoreUtils.assetRes2File(getContext().getAssets(), particleInfo.getAssetPath(), zipPath);
            try {
                String targetPath = FileUtils.unzip(zipPath, new File(sFile, MD5.getMD5(particleInfo.getName())).getAbsolutePath());
                particleInfo.setLocalPath(targetPath);
                LogUtil.i(TAG, "applyParticle: " + targetPath + " " + particleInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ParticleManager.parsingConfig(getContext(), particleInfo);
        mParticleInfo = particleInfo;

        // Clears any AE template and any earlier particles so only the new preset shows.
        RecorderAETemplateUtils.changeAETemplate(null);
        RecorderCore.clearParticleEffects();
        mPointFs = null;
        mDetectionReport = null;
        // Drops the old detection data and closes the gate, so stale points cannot move the new
        // emitters before bindFacePoint runs.
        mRecordList = false;
        if (mCallback != null) {
            mCallback.enableFacePoint(false);
            mCallback.enableHand(false);
        }

        // Only the latest selection is bound, 100 ms after the click.
        mHandler.removeCallbacks(delayApply);
        mHandler.postDelayed(delayApply, 100);
    }

    /**
     * Walks the items and places each detection-bound emitter from the stored points or hand
     * report. The first item whose data is missing shows the matching hint, asks the host to
     * enable that detector, sets delay to 1000 and stops the loop. Items with no detection point
     * are skipped here.
     */
    private void bindFacePoint() {
        mRecordList = true;
        int delay = 0;
        for (ParticleItem item : mParticleInfo.getParticleItems()) {
            final DetectionPoint dp = item.getDetectionPoint();
            if (dp == DetectionPoint.eyeLeft) {
                if (hasFacePoint()) {
                    if (mPointFs.length > 0) {
                        // The eye indexes swap with the camera: the front camera reads index 5 for
                        // the left eye, the back camera reads index 4.
                        int index = RecorderCore.isFaceFront() ? 5 : 4;
                        PointF eyeL = mPointFs[index];
                        item.getParticle().setEmitPosition(new PointF(eyeL.x, eyeL.y));
                    }
                } else {
                    delay = 1000;
                    tvFacePointHint.setText(R.string.velite_eye_hint);
                    particleHint.setVisibility(View.VISIBLE);
                    if (mCallback != null) {
                        mCallback.enableFacePoint(true);
                    }
                    break;
                }
            } else if (dp == DetectionPoint.eyeRight) {
                if (hasFacePoint()) {
                    if (mPointFs.length > 0) {
                        int index = RecorderCore.isFaceFront() ? 4 : 5;
                        PointF eyeR = mPointFs[index];
                        item.getParticle().setEmitPosition(new PointF(eyeR.x, eyeR.y));
                    }
                } else {
                    delay = 1000;
                    tvFacePointHint.setText(R.string.velite_eye_hint);
                    particleHint.setVisibility(View.VISIBLE);
                    if (mCallback != null) {
                        mCallback.enableFacePoint(true);
                    }
                    break;
                }
            } else if (dp == DetectionPoint.mouth) {
                if (hasFacePoint()) {
                    if (mPointFs.length > 0) {
                        PointF mouth = mPointFs[3];
                        item.getParticle().setEmitPosition(new PointF(mouth.x, mouth.y));
                    }
                } else {
                    delay = 1000;
                    tvFacePointHint.setText(R.string.velite_mouth_hint);
                    particleHint.setVisibility(View.VISIBLE);
                    if (mCallback != null) {
                        mCallback.enableFacePoint(true);
                    }
                    break;
                }
            } else if (dp == DetectionPoint.handPoint) {
                if (mDetectionReport != null) {
                    applyHandItem(item, mDetectionReport);
                } else {
                    delay = 1000;
                    tvFacePointHint.setText(R.string.velite_handpoint_hint);
                    particleHint.setVisibility(View.VISIBLE);
                    if (mCallback != null) {
                        mCallback.enableHand(true);
                    }
                    break;
                }
            } else if (dp == DetectionPoint.lovePoint) {
                if (mDetectionReport != null) {
                    applyHandItem(item, mDetectionReport);
                } else {
                    delay = 1000;
                    tvFacePointHint.setText(R.string.velite_lovepoint_hint);
                    particleHint.setVisibility(View.VISIBLE);
                    if (mCallback != null) {
                        mCallback.enableHand(true);
                    }
                    break;
                }
            } else if (dp == DetectionPoint.handGood) {
                if (mDetectionReport != null) {
                    applyHandItem(item, mDetectionReport);
                } else {
                    delay = 1000;
                    tvFacePointHint.setText(R.string.velite_handgood_hint);
                    particleHint.setVisibility(View.VISIBLE);
                    if (mCallback != null) {
                        mCallback.enableHand(true);
                    }
                    break;
                }
            }
        }
        // Drops any finish message still queued from an earlier bind before deciding again.
        mHandler.removeMessages(MSG_ITEM);
        // 缺少识别结果时等待识别回调，否则立即应用
        if (delay > 0) {
            // No message is posted in this branch; the next setFaceList or setHand call sees the
            // flag and binds again.
            delayDetection = true;
        } else {
            // delay is 0 here, so the finish step runs on the next loop pass.
            mHandler.sendEmptyMessageDelayed(MSG_ITEM, delay);
        }
    }

    private boolean hasFacePoint() {
        return mPointFs != null && mPointFs.length > 0;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. It runs
     * delayApply and the MSG_ITEM finish step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ITEM) {
                delay(mParticleInfo);
            }
        }
    };

    /**
     * Final step of a selection: hides the hint, adds the particles, enables the bars, shows the
     * particle view and syncs the bars to the preset.
     */
    private void delay(ParticleInfo particleInfo) {
        particleHint.setVisibility(View.GONE);
        apply(particleInfo.getParticleItems());
        enable();
        mParticleView.setVisibility(View.VISIBLE);
        initBar(mParticleInfo);
    }

    /**
     * Clears before adding, so calling this again, as setFaceList and setHand do after a cleared
     * state, never doubles the effects.
     */
    private void apply(List<ParticleItem> items) {
        RecorderCore.clearParticleEffects();
        for (ParticleItem item : items) {
            RecorderCore.addPartilce(item.getParticle());
        }
    }

    /**
     * Midpoint of each bar is the neutral position used when no preset is selected.
     */
    private void resetBar() {
        mBarSize.setProgress(mBarSize.getMax() / 2);
        mBarNum.setProgress(mBarNum.getMax() / 2);
        mBarSpeed.setProgress(mBarSpeed.getMax() / 2);
    }

    /**
     * Cancels both pending steps so a late callback cannot re-apply a preset after it was dropped.
     * The particles themselves are only cleared by the caller, as the sort click does.
     */
    public void reset() {
        mHandler.removeCallbacks(delayApply);
        mHandler.removeMessages(MSG_ITEM);
        particleHint.setVisibility(View.GONE);
        resetBar();
        mParticleInfo = null;
        unable();
        mAdapter.clearChecked();
        mParticleView.setVisibility(View.GONE);
    }

    /**
     * The inverse of the seek formulas; each item overwrites the bars, so the last item's values
     * are shown. Example: maxParticles 150 with max 100 gives 100 * 150 / 300 = 50.
     */
    private void initBar(ParticleInfo mParticleInfo) {
        for (ParticleItem item : mParticleInfo.getParticleItems()) {
            mBarNum.setProgress(mBarNum.getMax() * item.getParticle().getConfig().getMaxParticles() / MAX_NUM);
            mBarSize.setProgress((int) (mBarSize.getMax() * (item.getParticle().getSize())));
            mBarSpeed.setProgress((int) (mBarSpeed.getMax() * item.getParticle().getSpeed()));
        }
    }

    private void enable() {
        mBarNum.setEnabled(true);
        mBarSize.setEnabled(true);
        mBarSpeed.setEnabled(true);
    }

    /**
     * Implemented by the host: the two enable methods switch face and hand detection, whose
     * results should reach setFaceList and setHand, and sure is called when the confirm button is
     * tapped.
     */
    public interface Callback {

        void enableFacePoint(boolean open);

        void enableHand(boolean open);

        void sure();
    }
}
