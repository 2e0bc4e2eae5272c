/*
 * Settings overlay with three seek bars for particle size, speed and density. Each user drag is
 * turned into a fraction of the bar's max, sent to the listener and shown as a percentage label.
 * ParticleFragment creates this fragment, sets its listener and stores the fractions for the next
 * stroke.
 */
package com.pelvovik.fragment.particle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.ui.ExtSeekBar2;

public class ParticleSettingFragment extends BaseFragment {
    /**
     * May be null. The seek bars still update their labels but report nothing.
     */
    private OnParticleSettingListener mListener;

    private ExtSeekBar2 mBarSize;
    private ExtSeekBar2 mBarSpeed;
    private ExtSeekBar2 mBarDensity;

    private TextView mTvSize;
    private TextView mTvSpeed;
    private TextView mTvDensity;

    public static ParticleSettingFragment newInstance() {
        return new ParticleSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_particle_setting, container, false);
        initView();
        init();
        return mRoot;
    }

    private void initView() {
        mBarSize = (ExtSeekBar2) $(R.id.bar_size);
        mBarSpeed = (ExtSeekBar2) $(R.id.bar_speed);
        mBarDensity = (ExtSeekBar2) $(R.id.bar_density);

        mTvSize = (TextView) $(R.id.tv_size);
        mTvSpeed = (TextView) $(R.id.tv_speed);
        mTvDensity = (TextView) $(R.id.tv_density);

        mBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic progress changes are ignored, so only drags reach the listener.
                if (fromUser) {
                    // For example, progress 40 on a bar with max 100 sends 0.4 to the listener.
                    float p = progress * 1.0f / seekBar.getMax();
                    if (mListener != null) {
                        mListener.onChangeSize(p);
                    }
                    // The label shows the raw progress with a percent sign. This reads as a true
                    // percentage only when the bar's max is 100.
                    mTvSize.setText(progress + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float p = progress * 1.0f / seekBar.getMax();
                    if (mListener != null) {
                        mListener.onChangeSpeed(p);
                    }
                    mTvSpeed.setText(progress + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mBarDensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float p = progress * 1.0f / seekBar.getMax();
                    if (mListener != null) {
                        mListener.onChangeDensity(p);
                    }
                    mTvDensity.setText(progress + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void init() {
    }

    /**
     * Should be called before the user touches a bar, or those changes reach no one.
     * ParticleFragment sets it right after creating the instance.
     */
    public void setListener(OnParticleSettingListener listener) {
        mListener = listener;
    }

    /**
     * Each method receives progress divided by the bar's max, so values run from 0 to 1.
     */
    public interface OnParticleSettingListener {
        void onChangeSize(float progress);

        void onChangeSpeed(float progress);

        void onChangeDensity(float progress);
    }
}
