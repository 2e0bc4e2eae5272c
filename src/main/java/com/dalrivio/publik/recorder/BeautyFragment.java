/*
 * A panel of five mutually exclusive adjustment buttons that share one seek bar. Skin smoothing,
 * whitening and ruddy values live in static fields, so they outlast any single fragment, and every
 * change to them re-sends all three to RecorderCore.enableBeauty. Big eyes and face lift values
 * are forwarded to the BeautyModel given through setModel. The close button and a back press while
 * visible both end in the Callback's onSure. Call setModel and setCallback before the view is
 * used, since the slider and close handlers read those fields.
 */
package com.dalrivio.publik.recorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.models.VisualFilterConfig;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.publik.R;
import com.pelvovik.fragment.edit.BaseFragment;

public class BeautyFragment extends BaseFragment {
    private TextView mBeautify;
    private TextView mWhitening;
    private TextView mRuddy;
    private SeekBar mSbBeauty;
    /**
     * Static and shared by every instance, each value is a 0..1 fraction of the seek bar maximum
     * and survives fragment recreation.
     */
    private static float mValueBeautify = 0.5f;
    private static float mValueWhitening = 0.5f;
    private static float mValueRuddy = 1.0f;

    private TextView mBigEyes, mFaceLift;
    /**
     * Big eyes defaults to 0 while face lift defaults to 0.5, and resetValue restores exactly
     * these defaults.
     */
    private static float mValueBigEyes = 0f, mValueFaceLift = 0.5f;
    /**
     * May be null, in which case big eyes and face lift slider changes are stored here but reach
     * no model.
     */
    private BeautyModel mModel;

    public static BeautyFragment newInstance() {
        Bundle bundle = new Bundle();
        BeautyFragment fragment = new BeautyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setModel(BeautyModel model) {
        mModel = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // byId searches mRoot, so it has to be assigned here before onViewCreated calls
        // initBeauty.
        mRoot = inflater.inflate(R.layout.vepub_fragment_record_beauty_layout, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBeauty();
        byId(R.id.btnBeautyClose).setOnClickListener(v -> sureClick());

    }


    private void sureClick() {
        // mCallBack is used without a null check, so setCallback must be called before a close
        // click or a visible back press.
        mCallBack.onSure();
    }

    /**
     * Puts back the defaults without touching the recorder; call restore afterwards to apply the
     * skin values.
     */
    public static void resetValue() {
        mValueBeautify = 0.5f;
        mValueWhitening = 0.5f;
        mValueRuddy = 1.0f;

        mValueBigEyes = 0f;
        mValueFaceLift = 0.5f;


    }

    /**
     * Only the three skin values count; nonzero big eyes or face lift alone returns false.
     */
    public static boolean enableBeauty() {
        return mValueBeautify != 0 || mValueWhitening != 0 || mValueRuddy != 0;
    }

    public interface Callback {
        void onSure();
    }

    private Callback mCallBack;

    public void setCallback(Callback callback) {
        mCallBack = callback;
    }

    private View byId(int id) {
        return mRoot.findViewById(id);
    }


    private void initBeauty() {
        mBeautify = (TextView) byId(R.id.btn_beauty);
        mWhitening = (TextView) byId(R.id.btn_whitening);
        mRuddy = (TextView) byId(R.id.btn_ruddy);
        mBigEyes = (TextView) byId(R.id.btn_bigeyes);
        mFaceLift = (TextView) byId(R.id.btn_facelift);
        mSbBeauty = (SeekBar) byId(R.id.sb_beauty);
        // Each button handler selects only itself and moves the bar to that item's stored value,
        // e.g. 0.5 with a max of 100 gives progress 50. Because setProgress fires
        // onProgressChanged, the value is written back after truncation to an int step.
        mBeautify.setOnClickListener(v -> {
            mBeautify.setSelected(true);
            mWhitening.setSelected(false);
            mRuddy.setSelected(false);
            mFaceLift.setSelected(false);
            mBigEyes.setSelected(false);

            mSbBeauty.setProgress((int) (mValueBeautify * mSbBeauty.getMax()));
        });
        mWhitening.setOnClickListener(v -> {
            mBeautify.setSelected(false);
            mWhitening.setSelected(true);
            mRuddy.setSelected(false);
            mFaceLift.setSelected(false);
            mBigEyes.setSelected(false);

            mSbBeauty.setProgress((int) (mValueWhitening * mSbBeauty.getMax()));
        });
        mRuddy.setOnClickListener(v -> {
            mBeautify.setSelected(false);
            mWhitening.setSelected(false);
            mRuddy.setSelected(true);
            mFaceLift.setSelected(false);
            mBigEyes.setSelected(false);

            mSbBeauty.setProgress((int) (mValueRuddy * mSbBeauty.getMax()));
        });

        mBigEyes.setOnClickListener(v -> {
            mBeautify.setSelected(false);
            mWhitening.setSelected(false);
            mRuddy.setSelected(false);
            mFaceLift.setSelected(false);
            mBigEyes.setSelected(true);

            mSbBeauty.setProgress((int) (mValueBigEyes * mSbBeauty.getMax()));
        });

        mFaceLift.setOnClickListener(v -> {
            mBeautify.setSelected(false);
            mWhitening.setSelected(false);
            mRuddy.setSelected(false);
            mFaceLift.setSelected(true);
            mBigEyes.setSelected(false);

            mSbBeauty.setProgress((int) (mValueFaceLift * mSbBeauty.getMax()));
        });
        // Reset sets all five values to zero rather than to the resetValue defaults, turns face
        // adjustment off, then restore re-sends the zeroed skin config.
        byId(R.id.btnReset).setOnClickListener(v -> {
            mValueBeautify = 0f;
            mValueWhitening = 0f;
            mValueRuddy = 0f;
            mValueBigEyes = 0f;
            mValueFaceLift = 0f;

            mSbBeauty.setProgress(0);

            RecorderCore.enableFaceAdjustment(null);
            restore();
        });
        mSbBeauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding 0f forces float division, so progress 30 with max 100 gives 0.3 instead
                // of integer 0.
                float value = progress / (seekBar.getMax() + 0f);

                // Face-shape items only update the model; any other selection is treated as a skin
                // item, and all three skin values are re-sent together.
                if (mBigEyes.isSelected()) {
                    mValueBigEyes = value;
                    if (mModel != null)
                        mModel.setBigEyes(mValueBigEyes);
                } else if (mFaceLift.isSelected()) {
                    mValueFaceLift = value;
                    if (mModel != null)
                        mModel.setFaceLift(mValueFaceLift);
                } else {
                    if (mBeautify.isSelected()) {
                        mValueBeautify = value;
                    } else if (mWhitening.isSelected()) {
                        mValueWhitening = value;
                    } else if (mRuddy.isSelected()) {
                        mValueRuddy = value;
                    }
                    beauty(mValueBeautify, mValueWhitening, mValueRuddy);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Smoothing starts selected, so the slider's first position reflects mValueBeautify.
        mBeautify.setSelected(true);
        mWhitening.setSelected(false);
        mRuddy.setSelected(false);
        mFaceLift.setSelected(false);
        mBigEyes.setSelected(false);
        mSbBeauty.setProgress((int) (mValueBeautify * mSbBeauty.getMax()));
    }


    /**
     * Static so it can re-apply the stored skin values when no fragment instance is available.
     */
    public static void restore() {
        beauty(mValueBeautify, mValueWhitening, mValueRuddy);
    }

    private static void beauty(float beautify, float whitening, float ruddy) {
        RecorderCore.enableBeauty(new VisualFilterConfig.SkinBeauty()
                .setBeauty(beautify)
                .setWhitening(whitening)
                .setRuddy(ruddy));
    }


    @Override
    public int onBackPressed() {
        // Returns 1 to report the back press as handled while the panel is showing; otherwise the
        // base class decides.
        if (isVisible()) {
            sureClick();
            return 1;
        }
        return super.onBackPressed();
    }
}
