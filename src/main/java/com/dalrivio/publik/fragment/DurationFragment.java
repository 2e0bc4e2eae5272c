/*
 * Lets the user set a scene's photo duration with a ruler seek bar whose 0 to 100 progress maps
 * linearly onto 0.1 to 8.0 seconds. setScene must be called before the view is created, because
 * onCreateView reads the scene's duration into mCurTime. A posted runnable then shows that value
 * and moves the bar to it. While the user drags, the label follows the bar, and only the end of a
 * drag stores the new time in mCurTime.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.RulerSeekbar;

import java.text.DecimalFormat;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * 照片时长修改
 */
public class DurationFragment extends BaseFragment {
    private String TAG = "DurationFragment";

    private Scene mScene;
    private CheckBox mCheckBox;
    private TextView tvCurDuration;
    private RulerSeekbar mRulerSeekbar;

    private TextView mBottomTitle;
    private ImageView mIvCancel;
    private ImageView mIvSure;

    private boolean bExportVideo = false;

    /**
     * Duration in seconds last committed: the scene's duration at view creation, then the value at
     * each drag end.
     */
    private float mCurTime;

    //中间游标 滑动过程中监听
    private RulerSeekbar.OnSeekListener mOnSeekListener = new RulerSeekbar.OnSeekListener() {
        @Override
        public void onSeekStart(float v, int i) {
            resetTimeText(getTime(v, i));
        }

        @Override
        public void onSeek(float v, int i) {
            resetTimeText(getTime(v, i));
        }

        // Only the drag end changes mCurTime; start and move just refresh the label.
        @Override
        public void onSeekEnd(float v, int i) {
            mCurTime = getTime(v, i);
        }
    };

    private final DecimalFormat mDecimalFormat = new DecimalFormat("##0.00");
    /**
     * Lower bound of the duration range; MIN plus DU gives the 8.0 second upper bound.
     */
    private final float MIN = 0.1f;
    private final float DU = 7.9f;

    public static DurationFragment newInstance() {
        Bundle args = new Bundle();
        DurationFragment fragment = new DurationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setScene(Scene scene) {
        mScene = scene;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_duration, container, false);
        initView();

        mCurTime = mScene.getDuration();

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initView() {
        mCheckBox = (CheckBox) $(R.id.cbDurationApplyToAll);

        tvCurDuration = (TextView) $(R.id.tvCurDuration);
        mRulerSeekbar = (RulerSeekbar) $(R.id.dragViewDuration);
        mRulerSeekbar.setOnSeekListener(mOnSeekListener);

        mRulerSeekbar.setMax(100);
        // Posted so it runs after onCreateView has assigned mCurTime from the scene; run directly
        // here, it would read the field before that assignment.
        mRulerSeekbar.post(new Runnable() {
            @Override
            public void run() {
                resetTimeText(mCurTime);
                mRulerSeekbar.setProgress(getProgress(mCurTime, mRulerSeekbar.getMax()));
            }
        });


        mBottomTitle = (TextView) $(R.id.tvBottomTitle);
        mBottomTitle.setText(R.string.photo_duration);

        mIvCancel = (ImageView) $(R.id.ivCancel);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mIvSure = (ImageView) $(R.id.ivSure);
        mIvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void resetTimeText(float curDuration) {
        // Two decimal places, e.g. 4.05 shows as "4.05秒".
        tvCurDuration.setText(mDecimalFormat.format(curDuration) + "秒");
    }

    private float getProgress(float curDuration, int max) {
        // Inverse of getTime: 4.05 seconds with max 100 gives 100 * 3.95 / 7.9 = 50.
        return (max * (curDuration - MIN) / DU);
    }

    private float getTime(float progress, int max) {
        // Progress 50 of 100 gives 7.9 * 0.5 + 0.1 = 4.05 seconds; 0 gives 0.1 and 100 gives 8.0.
        return (DU * progress / max + MIN);
    }
}
