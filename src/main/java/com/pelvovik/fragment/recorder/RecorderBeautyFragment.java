/*
 * Fragment panel for adjusting beauty settings while recording. One shared seekbar edits six
 * floats (mBeauty, mWhitening, mRuddy, mDetail, mBigEyes, mFaceLift), and mStatus picks which one
 * it edits; fourteen centred seekbars edit face-shape values held in one BeautyFaceInfo. Two tabs
 * switch between these panels through setIsBeauty. Each user drag turns progress into a float,
 * stores it and pushes it to OnBeautyListener: the first four go out as a reused
 * VisualFilterConfig.SkinBeauty through onBeauty, and the rest go through onFiveSense, with
 * videoPause and videoStart around every drag. The host context must implement
 * OnRecorderFragmentListener and receives onSure from the confirm button; until setBeautyListener
 * is called, no change leaves the fragment.
 */
package com.pelvovik.fragment.recorder;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.model.BeautyFaceInfo;
import com.pelvovik.ui.ExtSeekBar3;
import com.alvaza.models.VisualFilterConfig;

/**
 * 美颜,颜值
 */
public class RecorderBeautyFragment extends BaseFragment {

    /**
     * Fraction of each face-shape bar's range treated as its zero point. It is passed to
     * setLeftValue and also used as the `half` factor in every shape listener, so changing it
     * changes both at once.
     */
    private static final float LEFT_VALUE = 0.5f;

    private boolean mIsBeauty;
    /**
     * Selects which value the shared seekbar edits: 1 beauty, 2 whitening, 3 ruddy, 4 detail, 5
     * big eyes, 6 face lift. It starts at 1 and is set by the six item buttons and by
     * setIsBeauty(true).
     */
    private int mStatus = 1;

    /**
     * Takes no arguments, so the beauty listener has to be supplied afterwards with
     * setBeautyListener.
     */
    public static RecorderBeautyFragment newInstance() {
        RecorderBeautyFragment recorderBeautyFragment = new RecorderBeautyFragment();

        return recorderBeautyFragment;
    }

    /**
     * One seekbar shared by all six beauty items; its progress is rewritten from the stored field
     * whenever mStatus changes.
     */
    private ExtSeekBar3 mSbDegree;
    /**
     * These hold progress / max, so they lie in 0..1, except mDetail, which is shifted down by 0.5
     * into -0.5..0.5. All start at 0.
     */
    private float mBeauty;
    private float mWhitening;
    private float mRuddy;
    private float mDetail;
    private float mBigEyes;
    private float mFaceLift;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context must implement OnRecorderFragmentListener, otherwise this cast
        // throws ClassCastException and attaching fails.
        mListener = (OnRecorderFragmentListener) context;
    }

    /**
     * Tab labels for the two panels; setIsBeauty swaps their text colours so the active tab shows
     * white.
     */
    private TextView mBtnBeauty, mBtnFive;
    private OnRecorderFragmentListener mListener;
    private TextView mName;

    /**
     * Wires every control of the layout: tab switching, confirm, the shared seekbar, reset, the
     * six item selectors and the face-shape radio group. It finishes by building the shape bars
     * and opening the beauty panel.
     */
    @Override
    public void initView(View contentView) {
        mName = $(R.id.tvTitle);
        mContrast = $(R.id.btnContrast);
        mBtnBeauty = $(R.id.tv_beauty);
        mBtnFive = $(R.id.tv_five);
        mBtnBeauty.setOnClickListener(v -> {
            setIsBeauty(true);
        });

        mBtnFive.setOnClickListener(v -> {
            setIsBeauty(false);
        });


        mContrast.setOnClickListener(v -> {
        });

        // The confirm button goes through onBackPressed, so confirming and going back both end in
        // the host's onSure.
        $(R.id.iv_sure).setOnClickListener(v -> {
            onBackPressed();
        });

        mSbDegree = (ExtSeekBar3) $(R.id.seekbar);
        mSbDegree.setVisibility(View.VISIBLE);
        mSbDegree.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change values. setProgress calls made by the selectors, the
                // reset button and setIsBeauty report fromUser false, so they move the thumb
                // without rewriting a field or sending an update.
                if (fromUser) {
                    // Adding 0f forces float division. For example, progress 30 with max 100 gives
                    // 0.3, where integer division would give 0.
                    float p = progress / (seekBar.getMax() + 0f);
                    if (mStatus == 1) {
                        mBeauty = p;
                    } else if (mStatus == 2) {
                        mWhitening = p;
                    } else if (mStatus == 3) {
                        mRuddy = p;
                    } else if (mStatus == 4) {
                        // Detail is centred: the middle of the bar (p = 0.5) gives 0, the left end
                        // gives -0.5 and the right end gives 0.5.
                        mDetail = p - 0.5f;
                    } else if (mStatus == 5) {
                        mBigEyes = p;
                    } else if (mStatus == 6) {
                        mFaceLift = p;
                    }
                    // Big eyes and face lift travel with the face-shape data through changeFive;
                    // the four skin values go through changeFilter.
                    if (mStatus == 5 || mStatus == 6) {
                        changeFive();
                    } else {
                        changeFilter();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Every bar in this fragment pauses the video when a drag starts and resumes it
                // when the drag stops; with no listener set, both are skipped.
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });

        //重置
        $(R.id.iv_reset).setOnClickListener(v -> {
            // Zeroes only the six floats of the shared seekbar. The values already written into
            // mBeautyFaceInfo and the thumbs of the fourteen shape bars are left as they are.
            mBeauty = 0.0f;
            mWhitening = 0.0f;
            mRuddy = 0.0f;
            mDetail = 0f;
            mBigEyes = 0.0f;
            mFaceLift = 0.0f;
            // setProgress here counts as not from the user, so the listener above sends nothing;
            // the two explicit calls below push the zeroed values out instead.
            mSbDegree.setProgress(0);
            changeFilter();
            changeFive();
        });

        //美颜
        $(R.id.btn_beauty).setOnClickListener(v -> {
            // Each selector only switches the target and moves the thumb to that value's stored
            // fraction times max. For example, mWhitening 0.4 with max 100 puts the thumb at 40,
            // and no update is sent.
            mStatus = 1;
            mSbDegree.setProgress((int) (mBeauty * mSbDegree.getMax()));
        });

        //美白
        $(R.id.btn_whitening).setOnClickListener(v -> {
            mStatus = 2;
            mSbDegree.setProgress((int) (mWhitening * mSbDegree.getMax()));
        });

        //红润
        $(R.id.btn_ruddy).setOnClickListener(v -> {
            mStatus = 3;
            mSbDegree.setProgress((int) (mRuddy * mSbDegree.getMax()));
        });

        //细节
        $(R.id.btn_detail).setOnClickListener(v -> {
            mStatus = 4;
            // Undoes the detail shift. With max 100, mDetail 0.3 gives (0.3 + 0.5) * 100 = 80,
            // which is the progress that produced it.
            mSbDegree.setProgress((int) ((mDetail + 0.5f) * mSbDegree.getMax()));
        });

        //大眼
        $(R.id.btn_big_eye).setOnClickListener(v -> {
            mStatus = 5;
            mSbDegree.setProgress((int) (mBigEyes * mSbDegree.getMax()));
        });
        //瘦脸
        $(R.id.btn_face_lift).setOnClickListener(v -> {
            mStatus = 6;
            mSbDegree.setProgress((int) (mFaceLift * mSbDegree.getMax()));
        });

        //默认美颜
        mStatus = 1;
        // The check and the thumb position are posted, so they run later on the view's queue,
        // after initView has returned and the radio group listener below is installed.
        RadioButton btnBeauty = $(R.id.btn_beauty);
        btnBeauty.post(() -> btnBeauty.setChecked(true));
        mSbDegree.post(() -> mSbDegree.setProgress((int) (mBeauty * mSbDegree.getMax())));

        ((RadioGroup) $(R.id.rg_menu)).setOnCheckedChangeListener((group, checkedId) -> {
            // Every change of checked item in this group goes through onClickFiveMenu, which shows
            // only the shape bar that matches the item.
            onClickFiveMenu(checkedId);
        });
        // The shape bars must be bound before setIsBeauty(false) or any radio group event, since
        // both use the mBar fields.
        initFiveView();
        // Opens the beauty panel at start. This repeats the mStatus = 1 selection and the posted
        // check and thumb position from above, but only while mListener is set.
        setIsBeauty(true);
    }

    /**
     * Hides all fourteen shape bars, then shows the one tied to checkedId, so at most one is
     * visible. An id with no matching branch leaves every bar hidden.
     */
    private void onClickFiveMenu(int checkedId) {
        mBarFaceShape.setVisibility(View.GONE);
        mBarChinW.setVisibility(View.GONE);
        mBarChinH.setVisibility(View.GONE);
        mBarForehead.setVisibility(View.GONE);
        mBarNoseWidth.setVisibility(View.GONE);
        mBarNoseHeight.setVisibility(View.GONE);
        mBarSmile.setVisibility(View.GONE);
        mBarEyeTilt.setVisibility(View.GONE);
        mBarEyeDistance.setVisibility(View.GONE);
        mBarEyeWidth.setVisibility(View.GONE);
        mBarEyeHeight.setVisibility(View.GONE);
        mBarMouthUpper.setVisibility(View.GONE);
        mBarMouthLower.setVisibility(View.GONE);
        mBarMouthWidth.setVisibility(View.GONE);
        if (checkedId == R.id.btn_beauty_shape) {
            mBarFaceShape.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_chin_width) {
            mBarChinW.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_chin_height) {
            mBarChinH.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_nose_width) {
            mBarNoseWidth.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_nose_height) {
            mBarNoseHeight.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_smile) {
            mBarSmile.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_eye_tilt) {
            mBarEyeTilt.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_eye_distance) {
            mBarEyeDistance.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_eye_width) {
            mBarEyeWidth.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_eye_height) {
            mBarEyeHeight.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_mouth_upper) {
            mBarMouthUpper.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_mouth_lower) {
            mBarMouthLower.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.btn_beauty_mouth_width) {
            mBarMouthWidth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One bar per face-shape value in mBeautyFaceInfo. They are bound in initFiveView, and only
     * onClickFiveMenu and setIsBeauty change which one is visible.
     */
    private ExtSeekBar3 mBarFaceShape, mBarChinW, mBarChinH, mBarForehead,
            mBarNoseWidth, mBarNoseHeight, mBarSmile, mBarEyeTilt,
            mBarEyeDistance, mBarEyeWidth, mBarEyeHeight, mBarMouthUpper,
            mBarMouthLower, mBarMouthWidth;

    /**
     * Binds the fourteen shape bars, gives each the same LEFT_VALUE, and attaches a listener to
     * each. Every listener applies the same centred mapping, writes one setter of mBeautyFaceInfo
     * and calls changeFive.
     */
    private void initFiveView() {
        mBarFaceShape = $(R.id.bar_face_shape);
        mBarChinW = $(R.id.bar_chin_w);
        mBarChinH = $(R.id.bar_chin_h);
        mBarForehead = $(R.id.bar_forehead);
        mBarNoseWidth = $(R.id.bar_nose_w);
        mBarNoseHeight = $(R.id.bar_nose_h);
        mBarSmile = $(R.id.bar_smile);
        mBarEyeTilt = $(R.id.eye_tilt);
        mBarEyeDistance = $(R.id.eye_distance);
        mBarEyeWidth = $(R.id.eye_size_w);
        mBarEyeHeight = $(R.id.eye_size_h);
        mBarMouthUpper = $(R.id.mouth_upper);
        mBarMouthLower = $(R.id.mouth_lower);
        mBarMouthWidth = $(R.id.mouth_width);

        // Each bar gets the same LEFT_VALUE that its listener uses as its midpoint.
        mBarFaceShape.setLeftValue(LEFT_VALUE);
        mBarChinW.setLeftValue(LEFT_VALUE);
        mBarChinH.setLeftValue(LEFT_VALUE);
        mBarForehead.setLeftValue(LEFT_VALUE);
        mBarNoseWidth.setLeftValue(LEFT_VALUE);
        mBarNoseHeight.setLeftValue(LEFT_VALUE);
        mBarSmile.setLeftValue(LEFT_VALUE);
        mBarEyeTilt.setLeftValue(LEFT_VALUE);
        mBarEyeDistance.setLeftValue(LEFT_VALUE);
        mBarEyeWidth.setLeftValue(LEFT_VALUE);
        mBarEyeHeight.setLeftValue(LEFT_VALUE);
        mBarMouthUpper.setLeftValue(LEFT_VALUE);
        mBarMouthLower.setLeftValue(LEFT_VALUE);
        mBarMouthWidth.setLeftValue(LEFT_VALUE);

        // Maps progress to -1..1 around the midpoint. With max 100, half is 50: progress 75 gives
        // 25 / 50 = 0.5, progress 50 gives 0 and progress 20 gives -30 / 50 = -0.6. The two halves
        // are scaled separately, so each end reaches exactly 1 or -1.
        mBarFaceShape.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    // With an odd max, such as 101, half is 50.5, so no integer progress lands
                    // exactly on zero.
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    // This face-lift value lives in mBeautyFaceInfo and is separate from the
                    // mFaceLift field set by the shared seekbar; changeFive sends both.
                    mBeautyFaceInfo.setFaceLift(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping and video pause and resume as the face-shape bar; the result goes
        // to the chin-width value.
        mBarChinW.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setChinWidth(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the chin-height value of mBeautyFaceInfo.
        mBarChinH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setChinHeight(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the forehead value.
        mBarForehead.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setForehead(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the nose-width value.
        mBarNoseWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setNoseWidth(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the nose-height value.
        mBarNoseHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setNoseHeight(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the smile value.
        mBarSmile.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setSmile(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the eye-tilt value.
        mBarEyeTilt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setEyeTilt(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the eye-distance value.
        mBarEyeDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setEyeDistance(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the eye-width value.
        mBarEyeWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setEyeWidth(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the eye-height value.
        mBarEyeHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setEyeHeight(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the upper-mouth value.
        mBarMouthUpper.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setMouthUpper(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the lower-mouth value.
        mBarMouthLower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setMouthLower(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
        // Same centred mapping; the result goes to the mouth-width value. As with every shape bar,
        // only user drags send an update.
        mBarMouthWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float value = 0.0f;
                    float half = seekBar.getMax() * LEFT_VALUE;
                    if (progress > half)
                        value = (progress - half) / (seekBar.getMax() - half);
                    else
                        value = (progress - half) / half;
                    mBeautyFaceInfo.setMouthWidth(value);
                    changeFive();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBeautyListener != null) {
                    mBeautyListener.videoStart();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recorder_beauty;
    }

    /**
     * Tells the host it is done through onSure whenever a listener is attached, and always returns
     * 0 whatever happens.
     */
    @Override
    public int onBackPressed() {
        if (mListener != null) {
            mListener.onSure();
        }
        return 0;
    }

    /**
     * Sends only the four skin values; with no beauty listener set, the change stays in the fields
     * until a later call.
     */
    private void changeFilter() {
        if (mBeautyListener != null)
            mBeautyListener.onBeauty(getNewConfig());
    }

    private TextView mContrast;

    /**
     * Sends big eyes, face lift and the whole mBeautyFaceInfo together, so any one shape change
     * sends every shape value currently held.
     */
    private void changeFive() {
        if (mBeautyListener != null)
            mBeautyListener.onFiveSense(mBigEyes, mFaceLift, mBeautyFaceInfo);
    }

    /**
     * Created on first use and reused, so every onBeauty call receives the same object with
     * updated values.
     */
    private VisualFilterConfig.SkinBeauty mSkinBeauty;

    /**
     * Builds the instance lazily on the first call, then overwrites all four values on every call,
     * so the object always matches the current fields.
     */
    private VisualFilterConfig.SkinBeauty getNewConfig() {
        if (mSkinBeauty == null) {
            mSkinBeauty = new VisualFilterConfig.SkinBeauty(mBeauty);
        }
        mSkinBeauty.setBeauty(mBeauty);
        mSkinBeauty.setWhitening(mWhitening);
        mSkinBeauty.setRuddy(mRuddy);
        mSkinBeauty.setBeautyDetail(mDetail);
        return mSkinBeauty;
    }

    /**
     * Switches between the beauty panel and the face-shape panel and recolours the tabs. The whole
     * body runs only when mListener is set, which normally happens in onAttach.
     */
    private void setIsBeauty(boolean isBeauty) {
        mIsBeauty = isBeauty;
        if (mListener != null) {
            if (isBeauty) {
                $(R.id.hsv_beauty).setVisibility(View.VISIBLE);
                $(R.id.ll_beauty).setVisibility(View.VISIBLE);
                $(R.id.ll_five).setVisibility(View.GONE);
                $(R.id.hsv_senses).setVisibility(View.GONE);

                // Returning to the beauty panel always selects the beauty item again and moves the
                // thumb to mBeauty, whatever item was active before.
                mStatus = 1;
                RadioButton btnBeauty = $(R.id.btn_beauty);
                btnBeauty.post(() -> btnBeauty.setChecked(true));
                mSbDegree.post(() -> mSbDegree.setProgress((int) (mBeauty * mSbDegree.getMax())));

                mName.setText(R.string.edit_menu_beauty);
                mBtnBeauty.setTextColor(getResources().getColor(R.color.white));
                mBtnFive.setTextColor(getResources().getColor(R.color.fu_menu_text_color));
            } else {
                $(R.id.hsv_beauty).setVisibility(View.GONE);
                $(R.id.ll_beauty).setVisibility(View.GONE);
                $(R.id.hsv_senses).setVisibility(View.VISIBLE);
                $(R.id.ll_five).setVisibility(View.VISIBLE);

                // The shape panel always opens on the face-shape bar. It is made visible directly
                // because the check is only posted and its radio group callback comes later.
                RadioButton btnShape = $(R.id.btn_beauty_shape);
                btnShape.post(() -> btnShape.setChecked(true));
                mBarFaceShape.setVisibility(View.VISIBLE);
                mName.setText(R.string.fu_five_senses);
                mBtnBeauty.setTextColor(getResources().getColor(R.color.fu_menu_text_color));
                mBtnFive.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * One shared object: all fourteen shape listeners change it in place, and changeFive passes
     * this same reference each time.
     */
    private BeautyFaceInfo mBeautyFaceInfo = new BeautyFaceInfo();

    /**
     * 美颜变化监听
     */

    private OnBeautyListener mBeautyListener;

    /**
     * May be null or never called; every use checks mBeautyListener first, and in that case
     * updates and video pause and resume are skipped.
     */
    public void setBeautyListener(OnBeautyListener beautyListener) {
        this.mBeautyListener = beautyListener;
    }

    /**
     * Receives every change made in this fragment. Implementers get values only from user drags,
     * from reset, and around each drag through the pause and start calls.
     */
    public interface OnBeautyListener {
        /**
         * Called with the shared SkinBeauty: beauty, whitening and ruddy in 0..1 and detail in
         * -0.5..0.5.
         */
        void onBeauty(VisualFilterConfig.SkinBeauty skinBeauty);

        /**
         * bigEyes and faceLift are in 0..1; the face-shape values inside beautyFaceInfo are in
         * -1..1.
         */
        void onFiveSense(float bigEyes, float faceLift, BeautyFaceInfo beautyFaceInfo);

        /**
         * Called when a drag starts on any bar in this fragment.
         */
        void videoPause();

        /**
         * Called when that drag ends, so it pairs with videoPause.
         */
        void videoStart();
    }

}
