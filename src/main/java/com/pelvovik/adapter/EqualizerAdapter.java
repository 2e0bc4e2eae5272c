/*
 * Shows one vertical seek bar per band in the array given to addDataAll. The bar's progress is the
 * gain shifted up by MAX_GAIN, so progress 0 to 2 × MAX_GAIN covers the whole gain range and the
 * middle means 0. User drags write the new gain straight into the item in mData and call
 * onProgress, between the onStart and onStop calls from the touch callbacks. getData returns that
 * same array, so its gains already hold the edits.
 */
package com.pelvovik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.model.equalizer.EqualizerItem;
import com.pelvovik.model.equalizer.EqualizerManager;

import java.util.Locale;

/**
 * 均衡器：每个频段一个竖直滑杆，增益 -MAX_GAIN 到 MAX_GAIN
 */
public class EqualizerAdapter extends RecyclerView.Adapter<EqualizerAdapter.EqualizerHolder> {

    private static final int MAX_GAIN = (int) EqualizerManager.MAX_GAIN;

    private EqualizerItem[] mData = new EqualizerItem[0];
    private ChangeListener mListener;

    public void addDataAll(EqualizerItem[] data) {
        // A null array becomes an empty one, so counting and binding never see null. The given
        // array is kept as it is, not copied.
        mData = data == null ? new EqualizerItem[0] : data;
        notifyDataSetChanged();
    }

    public EqualizerItem[] getData() {
        return mData;
    }

    public void setListener(ChangeListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public EqualizerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pelvovik_ui_item_equalizer, parent, false);
        EqualizerHolder holder = new EqualizerHolder(view);
        holder.mSbGain.setMax(MAX_GAIN * 2);
        holder.mSbGain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A holder that has no bound position skips the write.
                int pos = holder.getBindingAdapterPosition();
                // Only user moves are written back. The setProgress call in onBindViewHolder also
                // fires this callback and must not change the gain.
                if (fromUser && pos != RecyclerView.NO_POSITION) {
                    mData[pos].setGain(progress - MAX_GAIN);
                    holder.mTvGain.setText(String.valueOf(progress - MAX_GAIN));
                    if (mListener != null) {
                        mListener.onProgress();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStop();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull EqualizerHolder holder, int position) {
        EqualizerItem item = mData[position];
        // Rounds the stored gain to the bar's whole steps.
        int gain = Math.round(item.getGain());
        holder.mSbGain.setProgress(gain + MAX_GAIN);
        holder.mTvGain.setText(String.valueOf(gain));
        int f = item.getFrequency();
        // Frequencies of 1000 and above show in whole kilohertz using integer division: 2000 gives
        // "2K", 1500 gives "1K", and 500 stays "500".
        holder.mTvFrequency.setText(f >= 1000 ? String.format(Locale.US, "%dK", f / 1000) : String.valueOf(f));
    }

    @Override
    public int getItemCount() {
        return mData.length;
    }

    public interface ChangeListener {
        void onStart();

        void onProgress();

        void onStop();
    }

    static class EqualizerHolder extends RecyclerView.ViewHolder {
        SeekBar mSbGain;
        TextView mTvGain;
        TextView mTvFrequency;

        EqualizerHolder(View view) {
            super(view);
            mSbGain = view.findViewById(R.id.sb_gain);
            mTvGain = view.findViewById(R.id.tv_gain);
            mTvFrequency = view.findViewById(R.id.tv_frequency);
        }
    }

}
