/*
 * Builds one radio button per ITEMS entry at runtime, tagged with its index. Checking a button
 * stores that index in mItem and refreshes the bar. The bar spans 0..2*HALF, with HALF meaning no
 * change. A drag maps to -1..1, is written through setValue into the listener's current face, and
 * then onChange is called. getValue and setValue pick the same field for each index, so the bar
 * always shows the stored value of the selected item on the current face.
 */
package com.dalrivio.lite.beauty.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrivio.lite.R;
import com.pelvovik.model.BeautyFaceInfo;

/**
 * 当前人脸的五官：选一项后调节，强度 -1~1(中间为不调整)；有多张人脸时可换一张
 */
public class FiveSensesFragment extends BeautyBaseFragment {

    /**
     * Bar midpoint. Progress 0 maps to -1, 100 maps to 0 and 200 maps to 1.
     */
    private static final int HALF = 100;
    /**
     * 各项名称，顺序与 {@link #getValue}、{@link #setValue} 一致
     */
    private static final int[] ITEMS = {R.string.beauty_btn_beauty_chin_width, R.string.beauty_btn_beauty_chin_height,
            R.string.beauty_btn_beauty_nose_width, R.string.beauty_btn_beauty_nose_height,
            R.string.beauty_btn_beauty_smile, R.string.beauty_btn_beauty_eye_tilt,
            R.string.beauty_btn_beauty_eye_distance, R.string.beauty_btn_beauty_eye_width,
            R.string.beauty_btn_beauty_eye_height, R.string.beauty_btn_beauty_mouth_upper,
            R.string.beauty_btn_beauty_mouth_lower, R.string.beauty_btn_beauty_mouth_width};
    private OnFiveSensesListener mListener;
    private View mBtnSwitch;
    /**
     * Index into ITEMS, starting at the first entry. Because it is a field, a later initView
     * checks the same item again.
     */
    private int mItem = 0;

    public static FiveSensesFragment newInstance() {
        return new FiveSensesFragment();
    }

    public void setFiveListener(OnFiveSensesListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.veliteuisdk_fragment_beauty_five;
    }

    @Override
    public void initView(View rootView) {
        RadioGroup group = $(R.id.rg_beauty_item);
        for (int i = 0; i < ITEMS.length; i++) {
            RadioButton button = new RadioButton(mContext);
            // Each button needs a unique id so the RadioGroup can keep only one checked and report
            // which one through checkedId.
            button.setId(View.generateViewId());
            button.setText(ITEMS[i]);
            button.setTextColor(0xFFFFFFFF);
            // The tag carries the index read back in the change listener. So an entry's position
            // in ITEMS is the case number used in getValue and setValue.
            button.setTag(i);
            group.addView(button);
            if (i == mItem) {
                // This runs before the change listener below is attached, so it does not call
                // recover. recover is called once at the end instead.
                button.setChecked(true);
            }
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            // The group reports -1 when its selection is cleared, and then no view is found.
            View button = g.findViewById(checkedId);
            if (button != null) {
                mItem = (int) button.getTag();
                recover();
            }
        });
        // Gives 200 steps, which is 0.01 per step across -1..1.
        initSeekBar(HALF * 2);
        mBtnSwitch = $(R.id.btn_beauty_switch_face);
        mBtnSwitch.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSwitchFace();
            }
        });
        recover();
    }

    @Override
    protected void onProgress(int progress) {
        if (mListener != null) {
            // For example, progress 150 gives (150 - 100) / 100 = 0.5, and progress 30 gives -0.7.
            setValue(mListener.getFace(), mItem, (progress - HALF) * 1.0f / HALF);
            mListener.onChange();
        }
    }

    /**
     * 按当前项和当前人脸刷新
     */
    @Override
    public void recover() {
        if (mListener == null || mSbValue == null) {
            return;
        }
        // For example, a stored value of -0.25 gives round(-25) + 100 = 75.
        mSbValue.setProgress(Math.round(getValue(mListener.getFace(), mItem) * HALF) + HALF);
        mBtnSwitch.setVisibility(mListener.getFaceNum() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Indexes 11 and above fall through to mouth width. The case order must match setValue and
     * ITEMS.
     */
    private static float getValue(BeautyFaceInfo face, int item) {
        switch (item) {
            case 0:
                return face.getChinWidth();
            case 1:
                return face.getChinHeight();
            case 2:
                return face.getNoseWidth();
            case 3:
                return face.getNoseHeight();
            case 4:
                return face.getSmile();
            case 5:
                return face.getEyeTilt();
            case 6:
                return face.getEyeDistance();
            case 7:
                return face.getEyeWidth();
            case 8:
                return face.getEyeHeight();
            case 9:
                return face.getMouthUpper();
            case 10:
                return face.getMouthLower();
            default:
                return face.getMouthWidth();
        }
    }

    /**
     * Mirrors getValue case for case, so a value written for an item is the one read back for it.
     */
    private static void setValue(BeautyFaceInfo face, int item, float value) {
        switch (item) {
            case 0:
                face.setChinWidth(value);
                break;
            case 1:
                face.setChinHeight(value);
                break;
            case 2:
                face.setNoseWidth(value);
                break;
            case 3:
                face.setNoseHeight(value);
                break;
            case 4:
                face.setSmile(value);
                break;
            case 5:
                face.setEyeTilt(value);
                break;
            case 6:
                face.setEyeDistance(value);
                break;
            case 7:
                face.setEyeWidth(value);
                break;
            case 8:
                face.setEyeHeight(value);
                break;
            case 9:
                face.setMouthUpper(value);
                break;
            case 10:
                face.setMouthLower(value);
                break;
            default:
                face.setMouthWidth(value);
                break;
        }
    }

    public interface OnFiveSensesListener {
        void onChange();

        int getFaceNum();

        /**
         * 换一张人脸
         */
        void onSwitchFace();

        BeautyFaceInfo getFace();
    }
}
