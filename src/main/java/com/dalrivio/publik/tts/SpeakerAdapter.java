/*
 * Shows a RecyclerView list of voice styles in which one row is selected and may show an animated
 * playing icon. A click on a row, after a debounce, makes it the inherited lastCheck, turns
 * playback on, redraws the old and new rows and passes the row's font name to the item listener.
 * Binding draws the checked state and, for the selected row while isPlay is set, starts its icon
 * and keeps it so setPlaying and setVoiseCancel can act on it later.
 */
package com.dalrivio.publik.tts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.ui.RoundRectDraweeView;
import com.dalrivio.publik.ui.VoisePlayingIcon;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 类名称：音色适配器
 *******************************************************************************/

public class SpeakerAdapter extends BaseRVAdapter<SpeakerAdapter.SpeakerHolder> {

    /**
     * Icon of the row last bound as selected and playing; null until such a row has been bound.
     */
    private VoisePlayingIcon voisePlayingIcon;
    private long lastTime;
    private ArrayList<SpeakerModel> speakerModels=new ArrayList<>();
    /**
     * Whether the selected row shows the playing icon; set by a click or by setCurrent, read only
     * at bind time.
     */
    private boolean isPlay;

    @Override
    public SpeakerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vepub_speaker_item, viewGroup, false);
        // One listener per item view, stored as its tag so each bind reuses it and only updates
        // its position.
        ViewClickListener listener = new ViewClickListener();
        layoutView.setOnClickListener(listener);
        layoutView.setTag(listener);
        return new SpeakerHolder(layoutView);
    }
    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull SpeakerHolder holder, int position, @androidx.annotation.NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

    }
    @Override
    public void onBindViewHolder(SpeakerHolder holder, int position) {
        ViewClickListener listener = (ViewClickListener) (holder.itemView.getTag());
        // Views are recycled, so the position is reset on every bind; otherwise a click would
        // report the row the view showed before.
        listener.setPosition(position);
        holder.speaker_voic.setOnClickListener(listener);
        holder.speaker_no.setOnClickListener(listener);
        holder.speaker_voic.setVisibility(View.VISIBLE);
        holder.speaker_no.setVisibility(View.GONE);
        holder.speaker_voic.setText(speakerModels.get(position).getStyle());
        // Only the selected row may show the icon; every other row has it hidden and its check
        // cleared, which also wipes state left on a recycled view.
        if(lastCheck == position) {
            if (isPlay) {
                voisePlayingIcon=holder.voise_playint_icon;
                holder.voise_playint_icon.setVisibility(View.VISIBLE);
                holder.voise_playint_icon.start();
                holder.voise_playint_icon.setVisibility(true);
                holder.speaker_drawe.setChecked(true);
            } else {
                holder.voise_playint_icon.setVisibility(View.GONE);
            }
            holder.speaker_drawe.setChecked(true);
        } else {
            holder.voise_playint_icon.setVisibility(View.GONE);
            holder.speaker_drawe.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return speakerModels.size();
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // lastTime moves on every click, even an ignored one, so with clicks at t, t+200 and
            // t+400 only the first is handled: each later gap is 200 ms, not over 300.
            if (System.currentTimeMillis() - lastTime > 300) {
                isPlay = true;
                int lastPosition = lastCheck;
                lastCheck = position;
                notifyItemChanged(position, "" + position);
                // lastPosition is below zero when nothing was selected before, and then only the
                // new row is redrawn.
                if (lastPosition >= 0) {
                    notifyItemChanged(lastPosition, "" + position);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position,speakerModels.get(position).getFont_name());
                }
            }
            lastTime = System.currentTimeMillis();
        }
    }
    class SpeakerHolder extends RecyclerView.ViewHolder {
        private RoundRectDraweeView speaker_drawe;
        private VoisePlayingIcon voise_playint_icon;
        private TextView speaker_voic;
        private ImageView speaker_no;
        SpeakerHolder(View itemView) {
            super(itemView);
            speaker_drawe=itemView.findViewById(R.id.speaker_drawe);
            voise_playint_icon=itemView.findViewById(R.id.voise_playint_icon);
            speaker_voic=itemView.findViewById(R.id.speaker_voic);
            speaker_no=itemView.findViewById(R.id.speaker_no);
        }
    }

    /**
     * Replaces the list instead of appending; null or empty input leaves it empty. The selection
     * index is not reset.
     */
    public void addAll(ArrayList<SpeakerModel> modelArrayList) {
        speakerModels.clear();
        if (modelArrayList != null && modelArrayList.size() > 0) {
            speakerModels.addAll(modelArrayList);
        }
        notifyDataSetChanged();
    }

    /**
     * Only false has an effect, hiding and stopping the remembered icon; true does nothing here.
     */
    public  void setPlaying(boolean playing){
        if(!playing && null != voisePlayingIcon){
            voisePlayingIcon.setVisibility(false);
            voisePlayingIcon.stop();
        }
    }

    public void setVoiseCancel(){
        if(null != voisePlayingIcon){
            voisePlayingIcon.cancel();
        }
    }

    public int getLastCheck() {
        return lastCheck;
    }

    /**
     * Sets the flag without redrawing, so it shows on the next bind of the selected row.
     */
    public void setCurrent(boolean isPlay){
        this.isPlay=isPlay;
    }
}
