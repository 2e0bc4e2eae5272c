/*
 * Lets the user adjust skin beauty values (beauty, whitening, ruddy, detail, big eyes, face lift)
 * and fourteen face-shape values. The target is the current scene's first media object, or the
 * picture-in-picture media in edit mode 5. initValue reads the existing filters into fields and a
 * BeautyFaceInfo and saves an undo step through the host's param handler. restore and setPadValue
 * then push those values into the sliders. Each user slider move updates a field and calls
 * modifyParameter, which hands every value to BeautyHelper.changeFilter. mIsChange records whether
 * anything was touched, and that decides whether the undo step is kept on confirm or back.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.helper.BeautyHelper;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.BeautyFaceInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.ExtSeekBar3;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;

/**
 * Beauty editing module
 *
 */
public class BeautyFragment extends BaseFragment {
    /**
     * Host activity, cast in onAttach; supplies the current scene, the edit mode, undo-step
     * handling and onSure.
     */
    private VideoHandlerListener mListener;
    private int mStatus = 1; // 1:beautify 2: whiten 3: red 4: skin peeling 5: big eyes 6: face lift
    private ExtSeekBar3 mSbDegree;
    private TextView mTitle, mTvContrast, mTvRest;
    /**
     * Face-shape values in the range -1..1; rebuilt by initValue for each target and mutated
     * directly by the face bar listeners.
     */
    private BeautyFaceInfo mBeautyFaceInfo;
    /**
     * Skin and face values applied through changeFilter; mDetail is kept in -0.5..0.5 while the
     * others are 0..1 slider fractions.
     */
    private float mBeauty, mWhitening, mRuddy, mDetail, mBigEyes, mFaceLift;
    /**
     * Cached lazily by modifyParameter and refreshed by initView, switchScene and onHiddenChanged.
     */
    private Scene mScene;
    /**
     * Target media for edit mode 5; null until setPIPObject runs, in which case initValue and
     * modifyParameter do nothing for that mode.
     */
    private MediaObject mPIPObject;
    private CollageInfo mCollageInfo;

    /**
     * Set by any slider's onStartTrackingTouch and cleared when a new target is loaded; if still
     * false on confirm, the undo step saved by initValue is dropped.
     */
    private boolean mIsChange = false;
    /**
     * Chooses between the skin-beauty panel (true) and the five-senses face panel (false) on
     * phones; initView reads it if the view did not exist yet when it was set.
     */
    private boolean mIsBeauty;
    /**
     * Fixed in onCreateView from the SDK UI config and used to choose the layout and every pad or
     * phone branch afterwards.
     */
    private boolean isPad = false;

    /**
     * Stores the panel choice and, once attached on a phone layout, switches the visible panel
     * immediately with the same steps initView uses.
     */
    public void setmIsBeauty(boolean isBeauty) {
        this.mIsBeauty = isBeauty;
        // Pad layouts show every slider at once, so only the phone layout needs the panels
        // toggled.
        if (mListener != null && !isPad) {
            if (isBeauty) {
                $(R.id.hsv_beauty).setVisibility(View.VISIBLE);
                $(R.id.ll_beauty).setVisibility(View.VISIBLE);
                $(R.id.ll_five).setVisibility(View.GONE);
                $(R.id.hsv_senses).setVisibility(View.GONE);
                mStatus = 1;
                RadioButton button = (RadioButton) $(R.id.btn_beauty);
                // Posting defers the check until the button's message queue runs, after any
                // pending layout of the newly shown panel.
                button.post(() -> button.setChecked(true));
                // Shows the beauty value on the shared slider, since mStatus was just set to 1;
                // for example 0.3 with max 100 gives progress 30.
                mSbDegree.post(() -> mSbDegree.setProgress((int) (mBeauty * mSbDegree.getMax())));
                mTitle.setText(R.string.edit_menu_beauty);
            } else {
                $(R.id.hsv_beauty).setVisibility(View.GONE);
                $(R.id.ll_beauty).setVisibility(View.GONE);
                $(R.id.hsv_senses).setVisibility(View.VISIBLE);
                $(R.id.ll_five).setVisibility(View.VISIBLE);
                RadioButton button = (RadioButton) $(R.id.btn_beauty_shape);
                button.post(() -> button.setChecked(true));
                // Made visible directly so the face shape bar shows even before the posted check
                // triggers the menu listener.
                mBarFaceShape.setVisibility(View.VISIBLE);
                mTitle.setText(R.string.fu_five_senses);
            }
        }
    }

    public static BeautyFragment newInstance() {
        return new BeautyFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, otherwise this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once per view creation; the pad layout has a separate slider per value while the
        // phone layout shares one slider.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_beauty, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_beauty, container, false);
        }
        // Confirm: if the user never touched a slider, the undo step recorded on entry is removed
        // so an unchanged edit leaves no history entry.
        $(R.id.btnSure).setOnClickListener(v -> {
            if (!mIsChange) {
                mListener.getParamHandler().onDeleteStep();
            }
            mListener.onSure(false);
        });
        initView();
        return mRoot;
    }

    /**
     * Binds views, then loads values from the current target; initFiveView must run first because
     * both layout branches and restore use the face bars it assigns.
     */
    private void initView() {
        mTitle = (TextView) $(R.id.tvTitle);
        mTitle.setText(R.string.edit_menu_beauty);
        initFiveView();
        if (isPad) {
            initPadUI();
        } else {
            ivitPhoneUI();
            // Same panel switch as setmIsBeauty, applied here for a flag set before the view
            // existed.
            if (mIsBeauty) {
                $(R.id.hsv_beauty).setVisibility(View.VISIBLE);
                $(R.id.ll_beauty).setVisibility(View.VISIBLE);
                $(R.id.ll_five).setVisibility(View.GONE);
                $(R.id.hsv_senses).setVisibility(View.GONE);
                mStatus = 1;
                RadioButton button = (RadioButton) $(R.id.btn_beauty);
                button.post(() -> button.setChecked(true));
                mSbDegree.post(() -> mSbDegree.setProgress((int) (mBeauty * mSbDegree.getMax())));
                mTitle.setText(R.string.edit_menu_beauty);
            } else {
                $(R.id.hsv_beauty).setVisibility(View.GONE);
                $(R.id.ll_beauty).setVisibility(View.GONE);
                $(R.id.hsv_senses).setVisibility(View.VISIBLE);
                $(R.id.ll_five).setVisibility(View.VISIBLE);
                RadioButton button = (RadioButton) $(R.id.btn_beauty_shape);
                button.post(() -> button.setChecked(true));
                mBarFaceShape.setVisibility(View.VISIBLE);
                mTitle.setText(R.string.fu_five_senses);
            }
        }
        RadioGroup rg = (RadioGroup) $(R.id.rg_menu);
        // On phones the menu picks which single face bar is shown; on pads it scrolls the view to
        // the chosen section.
        rg.setOnCheckedChangeListener((group, checkedId) -> onClickFiveMenu(checkedId));
        // In edit mode 5 the picture-in-picture media is the target, otherwise the first media of
        // the current scene.
        if (mListener.getParamHandler().getEditMode() == 5) {
            initValue(mPIPObject);
        } else {
            mScene = mListener.getCurrentScene();
            initValue(mScene.getAllMedia().get(0));
        }
        // Syncs the face bars even when initValue returned early on a null target, provided
        // mBeautyFaceInfo exists from an earlier load.
        restore();
    }

    /**
     * Pad-only labels that show each slider's numeric value next to it.
     */
    private TextView tv_face_shape, tv_chin_w, tv_chin_h, tv_forehead, tv_nose_w, tv_nose_h, tv_smile,
            tv_tilt, tv_distance, tv_size_w, tv_size_h, tv_upper, tv_lower, tv_width;
    private TextView tv_degree, tv_whitening, tv_ruddy, tv_bigeye, tv_facelift;
    private ExtSeekBar3 mSbDegreeBlue, mSbDegreeWhitening, mSbDegreeRuddy, mSbDegreeBigeye, mSbDegreeFacelift;
    private ScrollView mScrollView;
    /**
     * Top offsets of each pad section inside the scroll content, measured after layout; they stay
     * 0 until the posted measurement runs.
     */
    private int ll_face_shape, ll_chin_w, ll_forehead, ll_nose_w, ll_smile, ll_eye_tilt,
            ll_upper, ll_degree;
    /**
     * Pad section menu buttons kept in sync with the scroll position.
     */
    private RadioButton btn_face_shape, btn_chin, btn_forehead, btn_nose, btn_smile, btn_eye, btn_mouth, btn_other;

    /**
     * Pad setup: binds a dedicated slider and label per skin value and links the scroll position
     * to the section menu.
     */
    private void initPadUI() {
        mScrollView = (ScrollView) $(R.id.scrollView);
        tv_face_shape = (TextView) $(R.id.tv_face_shape);
        tv_chin_w = (TextView) $(R.id.tv_chin_w);
        tv_chin_h = (TextView) $(R.id.tv_chin_h);
        tv_forehead = (TextView) $(R.id.tv_forehead);
        tv_nose_w = (TextView) $(R.id.tv_nose_w);
        tv_nose_h = (TextView) $(R.id.tv_nose_h);
        tv_smile = (TextView) $(R.id.tv_smile);
        tv_tilt = (TextView) $(R.id.tv_tilt);
        tv_distance = (TextView) $(R.id.tv_distance);
        tv_size_w = (TextView) $(R.id.tv_size_w);
        tv_size_h = (TextView) $(R.id.tv_size_h);
        tv_upper = (TextView) $(R.id.tv_upper);
        tv_lower = (TextView) $(R.id.tv_lower);
        tv_width = (TextView) $(R.id.tv_width);

        tv_degree = (TextView) $(R.id.tv_degree);
        tv_whitening = (TextView) $(R.id.tv_whitening);
        tv_ruddy = (TextView) $(R.id.tv_ruddy);
        tv_bigeye = (TextView) $(R.id.tv_bigeye);
        tv_facelift = (TextView) $(R.id.tv_facelift);
        // View.setOnScrollChangeListener exists only from API 23, so older devices get no
        // scroll-to-menu syncing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Picks the section whose measured top range contains the scroll offset; offsets
                // that fall into none of the ranges leave the checked button as it is.
                if (scrollY < ll_degree) {
                    btn_other.setChecked(true);
                } else if (ll_degree < scrollY && scrollY < ll_face_shape) {
                    btn_face_shape.setChecked(true);
                } else if (ll_face_shape < scrollY && scrollY < ll_forehead) {
                    btn_chin.setChecked(true);
                } else if (ll_forehead < scrollY && scrollY < ll_chin_w) {
                    btn_forehead.setChecked(true);
                } else if (ll_nose_w < scrollY && scrollY < ll_smile) {
                    btn_nose.setChecked(true);
                } else if (ll_smile < scrollY && scrollY < ll_eye_tilt) {
                    btn_smile.setChecked(true);
                } else if (ll_eye_tilt < scrollY && scrollY < ll_eye_tilt + 100) {
                    btn_eye.setChecked(true);
                } else if (ll_upper < scrollY) {
                    btn_mouth.setChecked(true);
                }
            });
        }

        mSbDegreeBlue = (ExtSeekBar3) $(R.id.sb_degree);
        // Pad beauty slider; the other four skin sliders below follow the same pattern, each for
        // its own field and label.
        mSbDegreeBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags count; programmatic setProgress calls from restore and
                // setPadValue pass false and so neither rewrite the field nor reapply the filter.
                if (b) {
                    // Progress as a fraction of max, e.g. 40 of 100 gives 0.4; adding 0.0F forces
                    // float division.
                    mBeauty = i / (seekBar.getMax() + 0.0F);
                    tv_degree.setText(Float.toString(mBeauty));
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marks the edit as changed so confirm and back keep the undo step.
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same mapping as the beauty slider, writing mWhitening.
        mSbDegreeWhitening = (ExtSeekBar3) $(R.id.sb_whitening);
        mSbDegreeWhitening.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    mWhitening = i / (seekBar.getMax() + 0.0F);
                    tv_whitening.setText(Float.toString(mWhitening));
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same mapping, writing mRuddy.
        mSbDegreeRuddy = (ExtSeekBar3) $(R.id.sb_ruddy);
        mSbDegreeRuddy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    mRuddy = i / (seekBar.getMax() + 0.0F);
                    tv_ruddy.setText(Float.toString(mRuddy));
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same mapping, writing mBigEyes.
        mSbDegreeBigeye = (ExtSeekBar3) $(R.id.sb_bigeye);
        mSbDegreeBigeye.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    mBigEyes = i / (seekBar.getMax() + 0.0F);
                    tv_bigeye.setText(Float.toString(mBigEyes));
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same mapping, writing mFaceLift.
        mSbDegreeFacelift = (ExtSeekBar3) $(R.id.sb_facelift);
        mSbDegreeFacelift.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    mFaceLift = i / (seekBar.getMax() + 0.0F);
                    tv_facelift.setText(Float.toString(mFaceLift));
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // getTop is only valid after layout, so the section offsets are read in a posted runnable;
        // the scroll listener and menu use these values.
        $(R.id.ll_face_shape).post(() -> {
            ll_face_shape = $(R.id.ll_face_shape).getTop();
            ll_chin_w = $(R.id.ll_chin_w).getTop();
            ll_forehead = $(R.id.ll_forehead).getTop();
            ll_nose_w = $(R.id.ll_nose_w).getTop();
            ll_smile = $(R.id.ll_smile).getTop();
            ll_eye_tilt = $(R.id.ll_eye_tilt).getTop();
            ll_upper = $(R.id.ll_upper).getTop();
            ll_degree = $(R.id.ll_degree).getTop();
        });

        btn_face_shape = (RadioButton) $(R.id.btn_face_shape);
        btn_chin = (RadioButton) $(R.id.btn_chin);
        btn_forehead = (RadioButton) $(R.id.btn_forehead);
        btn_nose = (RadioButton) $(R.id.btn_nose);
        btn_smile = (RadioButton) $(R.id.btn_smile);
        btn_eye = (RadioButton) $(R.id.btn_eye);
        btn_mouth = (RadioButton) $(R.id.btn_mouth);
        btn_other = (RadioButton) $(R.id.btn_other);
    }

    /**
     * Phone setup: six menu buttons choose which value the single shared slider edits by setting
     * mStatus and moving the slider to that value.
     */
    private void ivitPhoneUI() {
        mSbDegree = (ExtSeekBar3) $(R.id.sb_degree);
        $(R.id.btn_beauty).setOnClickListener(v -> {
            mStatus = 1;
            onClickMenu(mBeauty);
        });
        $(R.id.btn_whitening).setOnClickListener(v -> {
            mStatus = 2;
            onClickMenu(mWhitening);
        });
        $(R.id.btn_ruddy).setOnClickListener(v -> {
            mStatus = 3;
            onClickMenu(mRuddy);
        });
        // Detail is stored centred on zero, so 0.5 is added to map it back to a 0..1 slider
        // fraction.
        $(R.id.btn_detail).setOnClickListener(v -> {
            mStatus = 4;
            onClickMenu(mDetail + 0.5f);
        });
        $(R.id.btn_big_eye).setOnClickListener(v -> {
            mStatus = 5;
            onClickMenu(mBigEyes);
        });
        $(R.id.btn_face_lift).setOnClickListener(v -> {
            mStatus = 6;
            onClickMenu(mFaceLift);
        });
        // One slider serves all six values; mStatus decides which field a drag writes to.
        mSbDegree.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    float val = i / (seekBar.getMax() + 0.0F);
                    if (mStatus == 1) {
                        mBeauty = val;
                    } else if (mStatus == 2) {
                        mWhitening = val;
                    } else if (mStatus == 3) {
                        mRuddy = val;
                    } else if (mStatus == 4) {
                        // Undoes the +0.5 offset; e.g. progress 30 of 100 gives 0.3 and stores
                        // -0.2.
                        mDetail = val - 0.5f;
                    } else if (mStatus == 5) {
                        mBigEyes = val;
                    } else if (mStatus == 6) {
                        mFaceLift = val;
                    }
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Binds the reset and compare buttons and all fourteen face bars, which every other method
     * relies on being assigned.
     */
    private void initFiveView() {
        if (isPad) {
            mTvRest = (TextView) $(R.id.btnRest);
            mTvContrast = (TextView) $(R.id.btnContrast);
        } else {
            // On phones the apply-all button is turned into a reset button with its own icon and
            // text.
            mTvRest = (TextView) $(R.id.btnApplyAll);
            mTvRest.setVisibility(View.VISIBLE);
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_phone_reset, null);
            if (drawable != null) {
                // setCompoundDrawables draws nothing unless bounds are set, so the icon's minimum
                // size is used.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            mTvRest.setCompoundDrawables(drawable, null, null, null);
            mTvRest.setText(getResources().getString(R.string.reset));
            mTvContrast = (TextView) $(R.id.btnContrast);

        }
        // Reset clears the face info and the values resetValue covers, resyncs the sliders, then
        // reapplies so the preview matches.
        mTvRest.setOnClickListener(v -> {
            if (mBeautyFaceInfo != null) {
                mBeautyFaceInfo.reset();
                resetValue();
                restore();
                modifyParameter();
            }
        });
        // Press-and-hold compare: the preview shows without the face and skin values while held
        // and with them again on release.
        mTvContrast.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                // Backs up the current values, zeroes them and resets a copy of the face info
                // aside before applying, so the unadjusted result is shown.
                case MotionEvent.ACTION_DOWN:
                    if (mBeautyFaceInfo != null) {
                        backupParam();
                        resetValue();
                        // The copy must be taken before reset, since reset mutates mBeautyFaceInfo
                        // in place.
                        mDiffBeautyParam = mBeautyFaceInfo.copy();
                        mBeautyFaceInfo.reset();
                        modifyParameter();
                    }
                    break;
                // Restores the saved face info object and the backed-up values, then reapplies
                // them; the slider positions were never changed, so they need no resync.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mBeautyFaceInfo = mDiffBeautyParam;
                    mBeauty = mTempBeauty;
                    mWhitening = mTempWhitening;
                    mRuddy = mTempRuddy;
                    mDetail = mTempDetail;
                    mBigEyes = mTempBigEyes;
                    mFaceLift = mTempFaceLift;
                    modifyParameter();
                    // Returning false on release lets the event pass on to other handlers.
                    return false;
            }
            // Returning true for ACTION_DOWN keeps the following move and up events coming to this
            // listener.
            return true;
        });


        mBarFaceShape = (ExtSeekBar3) $(R.id.bar_face_shape);
        mBarChinW = (ExtSeekBar3) $(R.id.bar_chin_w);
        mBarChinH = (ExtSeekBar3) $(R.id.bar_chin_h);
        mBarForehead = (ExtSeekBar3) $(R.id.bar_forehead);
        mBarNoseWidth = (ExtSeekBar3) $(R.id.bar_nose_w);
        mBarNoseHeight = (ExtSeekBar3) $(R.id.bar_nose_h);
        mBarSmile = (ExtSeekBar3) $(R.id.bar_smile);
        mBarEyeTilt = (ExtSeekBar3) $(R.id.eye_tilt);
        mBarEyeDistance = (ExtSeekBar3) $(R.id.eye_distance);
        mBarEyeWidth = (ExtSeekBar3) $(R.id.eye_size_w);
        mBarEyeHeight = (ExtSeekBar3) $(R.id.eye_size_h);
        mBarMouthUpper = (ExtSeekBar3) $(R.id.mouth_upper);
        mBarMouthLower = (ExtSeekBar3) $(R.id.mouth_lower);
        mBarMouthWidth = (ExtSeekBar3) $(R.id.mouth_width);

        // Places each face bar's zero point at half its range so it can go negative to the left
        // and positive to the right.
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

        // Maps the bar to -1..1 with separate scales either side of the midpoint; all fourteen
        // face bars share this mapping and differ only in the setter and label they use.
        mBarFaceShape.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    // With max 100, mid is 50: progress 75 gives 25/50 = 0.5 and progress 20 gives
                    // -30/50 = -0.6; progress 50 falls to the else branch and gives 0.
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_face_shape.setText(Float.toString(val));
                    }
                    // The face shape bar is stored as face lift in BeautyFaceInfo, and initValue
                    // loads it from the filter's face width.
                    mBeautyFaceInfo.setFaceLift(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        // Same mapping as the face shape bar, written to chin width.
        mBarChinW.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_chin_w.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setChinWidth(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mBarChinH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_chin_h.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setChinHeight(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mBarForehead.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_forehead.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setForehead(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mBarNoseWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_nose_w.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setNoseWidth(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mBarNoseHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_nose_h.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setNoseHeight(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mBarSmile.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_smile.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setSmile(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        // Same mapping, written to eye tilt, which initValue loads from the filter's eye slant.
        mBarEyeTilt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_tilt.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setEyeTilt(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mBarEyeDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_distance.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setEyeDistance(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mBarEyeWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_size_w.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setEyeWidth(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mBarEyeHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_size_h.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setEyeHeight(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        // Same mapping, written to the upper lip value.
        mBarMouthUpper.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_upper.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setMouthUpper(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mBarMouthLower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_lower.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setMouthLower(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        mBarMouthWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mBeautyFaceInfo != null) {
                    float val;
                    float mid = seekBar.getMax() * LEFT_VALUE;
                    if (progress > mid) {
                        val = (progress - mid) / (seekBar.getMax() - mid);
                    } else {
                        val = (progress - mid) / (mid);
                    }
                    if (isPad) {
                        tv_width.setText(Float.toString(val));
                    }
                    mBeautyFaceInfo.setMouthWidth(val);
                    modifyParameter();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsChange = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
    }

    /**
     * Moves the shared slider to the selected value's position and shows it; setProgress here is
     * not a user change, so it does not reapply the filter.
     */
    private void onClickMenu(float val) {
        mSbDegree.setProgress((int) (val * mSbDegree.getMax()));
        mSbDegree.setVisibility(View.VISIBLE);
    }

    /**
     * Phone: hides all fourteen bars, then shows only the one matching the checked button. Pad:
     * scrolls to the measured top of the matching section.
     */
    private void onClickFiveMenu(int id) {
        if (!isPad) {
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
            if (id == R.id.btn_beauty_shape) {
                mBarFaceShape.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_chin_width) {
                mBarChinW.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_chin_height) {
                mBarChinH.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_nose_width) {
                mBarNoseWidth.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_nose_height) {
                mBarNoseHeight.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_smile) {
                mBarSmile.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_eye_tilt) {
                mBarEyeTilt.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_eye_distance) {
                mBarEyeDistance.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_eye_width) {
                mBarEyeWidth.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_eye_height) {
                mBarEyeHeight.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_mouth_upper) {
                mBarMouthUpper.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_mouth_lower) {
                mBarMouthLower.setVisibility(View.VISIBLE);
            } else if (id == R.id.btn_beauty_mouth_width) {
                mBarMouthWidth.setVisibility(View.VISIBLE);
            }
        } else {
            if (id == R.id.btn_other) {
                mScrollView.scrollTo(0, ll_degree);
            } else if (id == R.id.btn_face_shape) {
                mScrollView.scrollTo(0, ll_face_shape);
            } else if (id == R.id.btn_chin) {
                mScrollView.scrollTo(0, ll_chin_w);
            } else if (id == R.id.btn_forehead) {
                mScrollView.scrollTo(0, ll_forehead);
            } else if (id == R.id.btn_nose) {
                mScrollView.scrollTo(0, ll_nose_w);
            } else if (id == R.id.btn_smile) {
                mScrollView.scrollTo(0, ll_smile);
            } else if (id == R.id.btn_eye) {
                mScrollView.scrollTo(0, ll_eye_tilt);
            } else if (id == R.id.btn_mouth) {
                mScrollView.scrollTo(0, ll_upper);
            }
        }
    }

    /**
     * fine tuning parameters
     */
    private void modifyParameter() {
        // Sends the current field values to the target chosen by edit mode, reading every field at
        // call time, so callers update the fields first.
        if (mListener.getParamHandler().getEditMode() == 5) {
            if (mPIPObject != null) {
                changeFilter(mPIPObject);
            }
        } else {
            // Refetched lazily because switchScene clears mScene.
            if (mScene == null) {
                mScene = mListener.getCurrentScene();
            }
            // Expects the scene to hold at least one media object; an empty list throws
            // IndexOutOfBoundsException.
            changeFilter(mScene.getAllMedia().get(0));
        }
    }

    /**
     * Fraction of a face bar's range that represents zero.
     */
    private final static float LEFT_VALUE = 0.5f;
    /**
     * Face-shape bars, one per BeautyFaceInfo value, assigned in initFiveView.
     */
    private ExtSeekBar3 mBarFaceShape, mBarChinW, mBarChinH, mBarForehead, mBarNoseWidth, mBarNoseHeight,
            mBarSmile, mBarEyeTilt, mBarEyeDistance, mBarEyeWidth, mBarEyeHeight,
            mBarMouthUpper, mBarMouthLower, mBarMouthWidth;

    /**
     * Pushes the BeautyFaceInfo values back onto the face bars, the inverse of the listener
     * mapping around a fixed midpoint of 50.
     */
    private void restore() {
        // Needs both the bars from initFiveView and loaded face info; otherwise nothing is synced.
        if (mBarChinH != null && mBeautyFaceInfo != null) {
            // Positive values scale over the right half and negative values over the left; e.g.
            // with max 100, 0.4 gives 70 and -0.6 gives 20.
            if (mBeautyFaceInfo.getFaceLift() >= 0)
                mBarFaceShape.setProgress((int) (mBeautyFaceInfo.getFaceLift() * (mBarFaceShape.getMax() - 50) + 50));
            else
                mBarFaceShape.setProgress((int) (mBeautyFaceInfo.getFaceLift() * 50 + 50));
            if (mBeautyFaceInfo.getChinWidth() >= 0)
                mBarChinW.setProgress((int) (mBeautyFaceInfo.getChinWidth() * (mBarChinW.getMax() - 50) + 50));
            else
                mBarChinW.setProgress((int) (mBeautyFaceInfo.getChinWidth() * 50 + 50));
            if (mBeautyFaceInfo.getChinHeight() >= 0)
                mBarChinH.setProgress((int) (mBeautyFaceInfo.getChinHeight() * (mBarChinH.getMax() - 50) + 50));
            else
                mBarChinH.setProgress((int) (mBeautyFaceInfo.getChinHeight() * 50 + 50));
            if (mBeautyFaceInfo.getForehead() >= 0)
                mBarForehead.setProgress((int) (mBeautyFaceInfo.getForehead() * (mBarForehead.getMax() - 50) + 50));
            else
                mBarForehead.setProgress((int) (mBeautyFaceInfo.getForehead() * 50 + 50));
            if (mBeautyFaceInfo.getNoseWidth() >= 0)
                mBarNoseWidth.setProgress((int) (mBeautyFaceInfo.getNoseWidth() * (mBarNoseWidth.getMax() - 50) + 50));
            else
                mBarNoseWidth.setProgress((int) (mBeautyFaceInfo.getNoseWidth() * 50 + 50));
            if (mBeautyFaceInfo.getNoseHeight() >= 0)
                mBarNoseHeight.setProgress((int) (mBeautyFaceInfo.getNoseHeight() * (mBarNoseHeight.getMax() - 50) + 50));
            else
                mBarNoseHeight.setProgress((int) (mBeautyFaceInfo.getNoseHeight() * 50 + 50));
            if (mBeautyFaceInfo.getSmile() >= 0)
                mBarSmile.setProgress((int) (mBeautyFaceInfo.getSmile() * (mBarSmile.getMax() - 50) + 50));
            else
                mBarSmile.setProgress((int) (mBeautyFaceInfo.getSmile() * 50 + 50));
            if (mBeautyFaceInfo.getEyeTilt() >= 0)
                mBarEyeTilt.setProgress((int) (mBeautyFaceInfo.getEyeTilt() * (mBarEyeTilt.getMax() - 50) + 50));
            else
                mBarEyeTilt.setProgress((int) (mBeautyFaceInfo.getEyeTilt() * 50 + 50));
            if (mBeautyFaceInfo.getEyeDistance() >= 0)
                mBarEyeDistance.setProgress((int) (mBeautyFaceInfo.getEyeDistance() * (mBarEyeDistance.getMax() - 50) + 50));
            else
                mBarEyeDistance.setProgress((int) (mBeautyFaceInfo.getEyeDistance() * 50 + 50));
            if (mBeautyFaceInfo.getEyeWidth() >= 0)
                mBarEyeWidth.setProgress((int) (mBeautyFaceInfo.getEyeWidth() * (mBarEyeWidth.getMax() - 50) + 50));
            else
                mBarEyeWidth.setProgress((int) (mBeautyFaceInfo.getEyeWidth() * 50 + 50));
            if (mBeautyFaceInfo.getEyeHeight() >= 0)
                mBarEyeHeight.setProgress((int) (mBeautyFaceInfo.getEyeHeight() * (mBarEyeHeight.getMax() - 50) + 50));
            else
                mBarEyeHeight.setProgress((int) (mBeautyFaceInfo.getEyeHeight() * 50 + 50));
            if (mBeautyFaceInfo.getMouthUpper() >= 0)
                mBarMouthUpper.setProgress((int) (mBeautyFaceInfo.getMouthUpper() * (mBarMouthUpper.getMax() - 50) + 50));
            else
                mBarMouthUpper.setProgress((int) (mBeautyFaceInfo.getMouthUpper() * 50 + 50));
            if (mBeautyFaceInfo.getMouthLower() >= 0)
                mBarMouthLower.setProgress((int) (mBeautyFaceInfo.getMouthLower() * (mBarMouthLower.getMax() - 50) + 50));
            else
                mBarMouthLower.setProgress((int) (mBeautyFaceInfo.getMouthLower() * 50 + 50));
            if (mBeautyFaceInfo.getMouthWidth() >= 0)
                mBarMouthWidth.setProgress((int) (mBeautyFaceInfo.getMouthWidth() * (mBarMouthWidth.getMax() - 50) + 50));
            else
                mBarMouthWidth.setProgress((int) (mBeautyFaceInfo.getMouthWidth() * 50 + 50));

            // Pads also refresh labels and skin sliders; phones zero the shared slider, and
            // initValue then sets it to the selected value.
            if (isPad) {
                setPadValue();
            } else {
                mSbDegree.setProgress(0);
            }
        }
    }

    /**
     * Holds the skin values while the compare button is pressed.
     */
    private float mTempBeauty, mTempWhitening, mTempRuddy, mTempDetail, mTempBigEyes, mTempFaceLift;

    /**
     * Called on compare press so release can restore the exact values.
     */
    private void backupParam() {
        mTempBeauty = mBeauty;
        mTempWhitening = mWhitening;
        mTempRuddy = mRuddy;
        mTempDetail = mDetail;
        mTempBigEyes = mBigEyes;
        mTempFaceLift = mFaceLift;
    }

    /**
     * Zeroes beauty, whitening, ruddy, big eyes and face lift; mDetail is left as it is.
     */
    private void resetValue() {
        mBeauty = 0;
        mWhitening = 0;
        mRuddy = 0;
        mBigEyes = 0;
        mFaceLift = 0;
    }

    /**
     * Prints values within 0.01 of zero as "0", e.g. 0.004 shows "0" while -0.2 shows "-0.2".
     */
    private String floatFormat(float val) {

        return Math.abs(val) < 0.01 ? "0" : Float.toString(val);
    }

    /**
     * Pad only: writes every face and skin value to its label and moves each skin slider to match.
     */
    private void setPadValue() {
        tv_face_shape.setText(floatFormat(mBeautyFaceInfo.getFaceLift()));
        tv_chin_w.setText(floatFormat(mBeautyFaceInfo.getChinWidth()));
        tv_chin_h.setText(floatFormat(mBeautyFaceInfo.getChinHeight()));
        tv_forehead.setText(floatFormat(mBeautyFaceInfo.getForehead()));
        tv_nose_w.setText(floatFormat(mBeautyFaceInfo.getNoseWidth()));
        tv_nose_h.setText(floatFormat(mBeautyFaceInfo.getNoseHeight()));
        tv_smile.setText(floatFormat(mBeautyFaceInfo.getSmile()));
        tv_tilt.setText(floatFormat(mBeautyFaceInfo.getEyeTilt()));
        tv_distance.setText(floatFormat(mBeautyFaceInfo.getEyeDistance()));
        tv_size_w.setText(floatFormat(mBeautyFaceInfo.getEyeWidth()));
        tv_size_h.setText(floatFormat(mBeautyFaceInfo.getEyeHeight()));
        tv_upper.setText(floatFormat(mBeautyFaceInfo.getMouthUpper()));
        tv_lower.setText(floatFormat(mBeautyFaceInfo.getMouthLower()));
        tv_width.setText(floatFormat(mBeautyFaceInfo.getMouthWidth()));


        // Fraction times max, e.g. 0.25 with max 100 gives 25; the cast truncates toward zero.
        mSbDegreeBlue.setProgress((int) (mBeauty * mSbDegreeBlue.getMax()));
        tv_degree.setText(floatFormat(mBeauty));
        mSbDegreeWhitening.setProgress((int) (mWhitening * mSbDegreeWhitening.getMax()));
        tv_whitening.setText(floatFormat(mWhitening));
        mSbDegreeRuddy.setProgress((int) (mRuddy * mSbDegreeRuddy.getMax()));
        tv_ruddy.setText(floatFormat(mRuddy));
        mSbDegreeBigeye.setProgress((int) (mBigEyes * mSbDegreeBigeye.getMax()));
        tv_bigeye.setText(floatFormat(mBigEyes));
        mSbDegreeFacelift.setProgress((int) (mFaceLift * mSbDegreeFacelift.getMax()));
        tv_facelift.setText(floatFormat(mFaceLift));
    }

    /**
     * apply the beauty and face adjustment values to the media
     *
     * @param object model
     */
    private void changeFilter(final MediaObject object) {
        // BeautyHelper applies the filters to the media object from these arguments.
        BeautyHelper.changeFilter(object, mBigEyes, mFaceLift, mBeautyFaceInfo, mBeauty, mWhitening, mRuddy, mDetail);
    }

    /**
     * Set the picture-in-picture media to adjust
     *
     * @param info picture-in-picture information
     */
    public void setPIPObject(CollageInfo info) {
        // Keeps the collage info together with its media so mode 5 edits act on that object.
        mPIPObject = info.getMediaObject();
        mCollageInfo = info;
        // mSbDegree is assigned only in ivitPhoneUI, so this loads the values at once only when
        // the phone view exists.
        if (mSbDegree != null) {
            initValue(mPIPObject);
        }
    }

    @Override
    public void switchScene() {
        // Cleared first so modifyParameter refetches the scene even when the reload below is
        // skipped.
        mScene = null;
        if (mListener != null && mSbDegree != null) {
            // A new scene starts unchanged, so initValue records a fresh undo step for it.
            mIsChange = false;
            mScene = mListener.getCurrentScene();
            initValue(mScene.getAllMedia().get(0));
        }
    }

    /**
     * Snapshot taken at load time that a phone back press restores.
     */
    private float mOldBeauty, mOldWhitening, mOldRuddy, mOldDetail, mOldBigEyes, mOldFaceLift;

    /**
     * Loads the target's current filter values into the fields, records an undo step on first
     * load, and syncs the UI.
     */
    private void initValue(MediaObject object) {
        if (object == null)
            return;
        // Only saves a step while nothing has been changed, so reloading mid-edit does not stack
        // extra undo steps.
        if (!mIsChange) {
            if (mListener.getParamHandler().getEditMode() == 5) {
                if (mPIPObject != null) {
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_beauty), 5);
                }
            } else {
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_beauty), 1);
            }
        }

        VisualFilterConfig.SkinBeauty skinBeautyFilter = null;
        VisualFilterConfig.FaceAdjustment faceAdjustmentFilter = null;
        VisualFilterConfig.FaceAdjustmentExtra extra = null;
        // Scans the filter list by type; if a type appears more than once, the last one wins.
        for (VisualFilterConfig filter : object.getFilterList()) {
            if (filter instanceof VisualFilterConfig.SkinBeauty) {
                skinBeautyFilter = (VisualFilterConfig.SkinBeauty) filter;
            } else if (filter instanceof VisualFilterConfig.FaceAdjustment) {
                faceAdjustmentFilter = (VisualFilterConfig.FaceAdjustment) filter;
            } else if (filter instanceof VisualFilterConfig.FaceAdjustmentExtra) {
                extra = (VisualFilterConfig.FaceAdjustmentExtra) filter;
            }
        }
        // Missing filters mean no effect, so the values default to 0.
        if (skinBeautyFilter == null) {
            mBeauty = 0;
            mWhitening = 0;
            mRuddy = 0;
            mDetail = 0;
        } else {
            mBeauty = skinBeautyFilter.getBeauty();
            mWhitening = skinBeautyFilter.getWhitening();
            mRuddy = skinBeautyFilter.getRuddy();
            mDetail = skinBeautyFilter.getBeautyDetail();
        }
        if (faceAdjustmentFilter == null) {
            mBigEyes = 0;
            mFaceLift = 0;
        } else {
            mBigEyes = faceAdjustmentFilter.getBigEyes();
            mFaceLift = faceAdjustmentFilter.getFaceLift();
        }
        // A fresh BeautyFaceInfo each load means edits from a previous target never leak into this
        // one.
        mBeautyFaceInfo = new BeautyFaceInfo();
        Log.e(TAG, "initValue: " + mBeautyFaceInfo);
        if (extra != null) {
            // The extra filter uses different names: face width feeds face lift and eye slant
            // feeds eye tilt.
            mBeautyFaceInfo.setFaceLift(extra.getFaceWidth());
            mBeautyFaceInfo.setChinWidth(extra.getChinWidth());
            mBeautyFaceInfo.setChinHeight(extra.getChinHeight());
            mBeautyFaceInfo.setNoseWidth(extra.getNoseWidth());
            mBeautyFaceInfo.setNoseHeight(extra.getNoseHeight());
            mBeautyFaceInfo.setEyeTilt(extra.getEyeSlant());
            mBeautyFaceInfo.setEyeDistance(extra.getEyeDistance());
            mBeautyFaceInfo.setEyeWidth(extra.getEyeWidth());
            mBeautyFaceInfo.setEyeHeight(extra.getEyeHeight());
            mBeautyFaceInfo.setMouthUpper(extra.getLipUpper());
            mBeautyFaceInfo.setMouthLower(extra.getLipLower());
            mBeautyFaceInfo.setMouthWidth(extra.getMouthWidth());
            mBeautyFaceInfo.setSmile(extra.getSmile());
        }
        // Syncs the face bars before the snapshot and skin-slider updates below.
        restore();
        Log.e(TAG, "initValue: xxx" + mBeautyFaceInfo);
        // Snapshot for onBackPressed, taken after loading so it matches what the target already
        // had.
        mOldBeauty = mBeauty;
        mOldWhitening = mWhitening;
        mOldRuddy = mRuddy;
        mOldDetail = mDetail;
        mOldBigEyes = mBigEyes;
        mOldFaceLift = mFaceLift;
        // Copied so later in-place edits of mBeautyFaceInfo leave the snapshot intact.
        mOldBeautyFaceInfo = mBeautyFaceInfo.copy();

        // Runs after restore, so on phones this setProgress replaces the 0 that restore put on the
        // shared slider.
        if (isPad) {
            setPadValue();
        } else {
            if (mStatus == 1) {
                mSbDegree.setProgress((int) (mBeauty * mSbDegree.getMax()));
            } else if (mStatus == 2) {
                mSbDegree.setProgress((int) (mWhitening * mSbDegree.getMax()));
            } else if (mStatus == 3) {
                mSbDegree.setProgress((int) (mRuddy * mSbDegree.getMax()));
            } else if (mStatus == 4) {
                // Detail is shifted back by 0.5 to a slider fraction; e.g. -0.2 gives 0.3, so
                // progress 30 with max 100.
                mSbDegree.setProgress((int) ((mDetail + 0.5f) * mSbDegree.getMax()));
            } else if (mStatus == 5) {
                mSbDegree.setProgress((int) (mBigEyes * mSbDegree.getMax()));
            } else if (mStatus == 6) {
                mSbDegree.setProgress((int) (mFaceLift * mSbDegree.getMax()));
            }
        }
    }

    /**
     * mDiffBeautyParam holds the face info set aside during a compare press; mOldBeautyFaceInfo is
     * the load-time snapshot.
     */
    private BeautyFaceInfo mDiffBeautyParam, mOldBeautyFaceInfo;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the edit starts unchanged and values are reloaded
        // from the current target, which saves a new undo step.
        if (!hidden) {
            mIsChange = false;
            if (mListener.getParamHandler().getEditMode() == 5) {
                initValue(mPIPObject);
            } else {
                mScene = mListener.getCurrentScene();
                initValue(mScene.getAllMedia().get(0));
            }
        }
    }

    @Override
    public int onBackPressed() {
        // Pad: drops the unused undo step when nothing changed and leaves the applied values in
        // place.
        if (isPad) {
            if (!mIsChange) {
                mListener.getParamHandler().onDeleteStep();
            }
            return -1;
        } else {
            // Phone: a changed edit is undone by removing its step, restoring the load-time
            // snapshot and reapplying it to the media.
            if (mIsChange) {
                mListener.getParamHandler().onDeleteStep();
                mBeauty = mOldBeauty;
                mWhitening = mOldWhitening;
                mRuddy = mOldRuddy;
                mDetail = mOldDetail;
                mBigEyes = mOldBigEyes;
                mFaceLift = mOldFaceLift;
                if (mOldBeautyFaceInfo != null) {
                    mBeautyFaceInfo = mOldBeautyFaceInfo.copy();
                }
                modifyParameter();
            }
            // Phones close the panel through onSure in both cases; pads only return -1.
            mListener.onSure(false);
            return -1;
        }
    }
}
