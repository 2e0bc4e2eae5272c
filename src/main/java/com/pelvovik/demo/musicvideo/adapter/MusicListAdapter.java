/*
 * Lists Audio tracks in a RecyclerView and previews them through one MediaPlayer shared by every
 * row. Tapping a row's details selects it (mPosition), resets the player to that track's URL and
 * expands its range seek bar. A main-thread Runnable then polls the play position every 16 ms and
 * triggers payload rebinds that only move the progress bar and time text. Dragging the seek bar
 * sets the trim window in mMin/mMax, which also acts as the stop point for polling. The Use button
 * turns that window into a SoundInfo for the click listener. release() frees the player when the
 * owner is done.
 */
package com.pelvovik.demo.musicvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.BaseRVAdapter;
import com.pelvovik.demo.musicvideo.mode.Audio;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.ui.ExpRangeSeekBar;
import com.pelvovik.ui.RangeSeekBar;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @describes 音乐适配器
 */
public class MusicListAdapter extends BaseRVAdapter<MusicListAdapter.ViewHolder> {

    private String TAG = MusicListAdapter.class.getSimpleName();
    /**
     * Index of the expanded, playing row, or -1 when no row is selected.
     */
    private int mPosition = -1;
    private ArrayList<Audio> mAudioList = new ArrayList<>();
    private View mView;
    private boolean isShowThree = false;
    private int tempStart = 0;
    private int tempEnd = 0;
    /**
     * Trim window in milliseconds set by the seek bar. The polling Runnable pauses playback once
     * the position reaches mMax.
     */
    private int mMin = 0;
    private int mMax = 0;
    /**
     * Chooses the button layout: 0 and 1 show download, 2 shows Use, and -1 leaves the views as
     * inflated.
     */
    private int mType = -1;
    /**
     * One-shot flag. pauseMusic sets it so the next payload bind switches the icon back to play,
     * and that bind clears it.
     */
    private boolean isPause = false;

    private MediaPlayer mMediaPlayer;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last polled player position in milliseconds.
     */
    private int playTime = 0;
    private Context mContext;

    /**
     * If a different list is passed, the old list object is emptied first. The adapter then keeps
     * the caller's list itself rather than a copy.
     */
    public void andMusicList(ArrayList<Audio> audios) {
        if (mAudioList != audios) {
            mAudioList.clear();
        }
        mAudioList = audios;
        notifyDataSetChanged();
    }

    /**
     * The single MediaPlayer is created here and shared by every row.
     */
    public MusicListAdapter(Context mContext, boolean isShowThree) {
        this.isShowThree = isShowThree;
        mMediaPlayer = new MediaPlayer();
        this.mContext = mContext;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_layout, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Nothing is bound while the list is empty.
        if (mAudioList.size() < 1) {
            return;
        }

        Audio audio = mAudioList.get(position);

        if (mType == 0) {
            viewHolder.mBtnUse.setVisibility(View.INVISIBLE);
            viewHolder.mDownload.setVisibility(View.VISIBLE);
        } else if (mType == 1) {
            viewHolder.mBtnUse.setVisibility(View.INVISIBLE);
            viewHolder.mDownload.setVisibility(View.VISIBLE);
        } else if (mType == 2) {
            viewHolder.mBtnUse.setVisibility(View.VISIBLE);
            viewHolder.mDownload.setVisibility(View.INVISIBLE);
        }

        String mediaPath = audio.getUrl();
        // The cover is decoded and scaled on the calling thread for every full bind.
        Bitmap bitmap = getAlbumPicture(mediaPath);
        viewHolder.mImage.setImageBitmap(bitmap);
        viewHolder.mMusicName.setText(audio.getTilte());
        viewHolder.mSinger.setText(audio.getArtist());
        viewHolder.mTotakTime.setText(getTime((int) audio.getDurations()));

        // 控制音乐播放
        if (mPosition != -1 && mPosition == position) {
            viewHolder.mllOperation.setVisibility(View.VISIBLE);
            viewHolder.mIvPlay.setVisibility(View.VISIBLE);

            if (viewHolder.mRangeSeekBar != null) {
                viewHolder.mRangeSeekBar.setDuration((int) mAudioList.get(mPosition).getDurations());
                viewHolder.mRangeSeekBar.setHandleValue(0, (int) mAudioList.get(mPosition).getDurations());
                viewHolder.mRangeSeekBar.resetProgress();
                viewHolder.mRangeSeekBar.setAutoScroll();
                viewHolder.mRangeSeekBar.canTouchRight();
            }
        } else {
            viewHolder.mllOperation.setVisibility(View.GONE);
            viewHolder.mIvPlay.setVisibility(View.GONE);
        }
    }

    /**
     * 更改播放进度 and 播放或者暂停状态
     *
     * @param viewHolder
     * @param position
     * @param payloads
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        // A bind with no payload is a full bind. With a payload, only the selected row's progress
        // and time change. The listeners below are set again on every bind, payload ones included,
        // so they always capture the current position.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            if (mPosition == position) {
                viewHolder.mRangeSeekBar.setProgress(playTime);
                viewHolder.mPlayTime.setText(getTime(playTime));

                // 播放暂停特殊处理
                if (isPause) {
                    isPause = false;
                    viewHolder.mIvPlay.setImageResource(R.drawable.btn_edit_play);
                }
            }
        }
        // Download only swaps the buttons on screen. Nothing is stored, so a later full bind with
        // mType 0 or 1 shows download again.
        viewHolder.mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 模拟下载成功操作
                viewHolder.mDownload.setVisibility(View.INVISIBLE);
                viewHolder.mBtnUse.setVisibility(View.VISIBLE);
            }
        });

        // 播放及暂停
        viewHolder.mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing also stops the progress polling, and starting posts it again, so the bar
                // only moves while sound plays.
                if (mMediaPlayer.isPlaying()) {
                    mHandler.removeCallbacks(mPlayProgressRunnable);
                    mMediaPlayer.pause();
                    viewHolder.mIvPlay.setImageResource(R.drawable.btn_edit_play);
                } else {
                    mMediaPlayer.start();
                    mHandler.post(mPlayProgressRunnable);
                    viewHolder.mIvPlay.setImageResource(R.drawable.btn_edit_pause);
                }
            }
        });


        viewHolder.mllMusicDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row pauses and collapses it. Tapping another row resets the
                // player to that track, prepares it and makes it current. notifyDataSetChanged
                // then rebinds every row so only one panel stays open.
                if (mPosition == position) {
                    pauseMusic();
                    mPosition = -1;
                } else {
                    mPosition = position;
                    // If setting the source or preparing fails, the error is only printed, but
                    // mPosition already points at the new row.
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(mAudioList.get(mPosition).getUrl());
                        playMusic(viewHolder);

                        viewHolder.mIvPlay.setImageResource(R.drawable.btn_edit_pause);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                notifyDataSetChanged();
            }
        });

        // Rang Seek Bar 滑动范围监听
        viewHolder.mRangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int leftValue, int rightValue) {
                mMin = leftValue;
                mMax = rightValue;

                tempStart = leftValue;
                tempEnd = rightValue;
                onPrepare(viewHolder, mMin, mMax);
            }

            @Override
            public void onPlay(int progress) {
                mMediaPlayer.seekTo(progress);
                mMediaPlayer.start();
                viewHolder.mIvPlay.setImageResource(R.drawable.btn_edit_pause);
                mHandler.post(mPlayProgressRunnable);
            }

            @Override
            public void onActionDown(int progress) {
                mHandler.removeCallbacks(mPlayProgressRunnable);
                mMediaPlayer.pause();
                viewHolder.mIvPlay.setImageResource(R.drawable.btn_edit_play);
            }
        });

        viewHolder.mBtnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPosition != position) {
                    mMin = 0;
                    mMax = 0;
                }

                if (mMax == 0) {
                    mMax = (int) getAudio(position).getDurations();
                }

                // Falls back to the player's own duration when the track reports 0 ms.
                if (mMin == mMax && mMax == 0) {
                    mMax = mMediaPlayer.getDuration();
                }

                SoundInfo soundInfo = new SoundInfo();
                soundInfo.setId(Utils.getId());
                soundInfo.setPath(getAudio(position).getUrl());
                soundInfo.setTrimTime(mMin, mMax);
                soundInfo.setLineTime(0, mMax - mMin);

                // The player is paused and the SoundInfo delivered only when a listener is set.
                if (mOnItemClickListener != null) {
                    mMediaPlayer.pause();
                    mOnItemClickListener.onItemClick(position, soundInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // In the compact mode at most three rows are shown, for example 2 for a two-item list and
        // 3 for a ten-item list.
        if (isShowThree) {
            // 最多显示三个
            return Math.min(3, mAudioList.size());
        }
        return mAudioList.size();
    }

    /**
     * Records the window and replaces the player's prepared and completion listeners with ones
     * bound to this holder. The completion listener restores the play icon.
     */
    private void onPrepare(ViewHolder holder, int start, int end) {
        mMin = start;
        mMax = end;

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mMediaPlayer.start();
                holder.mIvPlay.setImageResource(R.drawable.btn_edit_pause);
            }
        });

        // 添加监听器以处理播放完毕事件
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (holder != null) {
                    holder.mIvPlay.setImageResource(R.drawable.btn_edit_play);
                }
            }
        });
    }

    /**
     * 播放音乐
     *
     * @param holder
     */
    private void playMusic(ViewHolder holder) {
        // Runs only while the player is not playing. It prepares synchronously, sets the window to
        // the whole selected track and starts progress polling.
        if (mMediaPlayer != null) {
            try {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.prepare();

                    onPrepare(holder, 0, (int) mAudioList.get(mPosition).getDurations());
                    mHandler.post(mPlayProgressRunnable);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止播放音乐
     */
    public void stopMusic() {
        // pause, seekTo(0) and stop run in that order, then polling is removed. After stop the
        // player has to be prepared again before it can play.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(0);
            mMediaPlayer.stop();
            mHandler.removeCallbacks(mPlayProgressRunnable);
        }
    }

    /**
     * Frees the shared player when the owner goes away; the adapter is not used after this.
     */
    public void release() {
        // Polling is removed first so the Runnable never reads a released player.
        mHandler.removeCallbacks(mPlayProgressRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 暂停播放音乐
     */
    public void pauseMusic() {
        // Sets isPause, pauses, then requests a payload rebind of the selected row so its icon
        // returns to play.
        if (mMediaPlayer != null) {
            // 播放暂停特殊处理
            isPause = true;

            mMediaPlayer.pause();
            notifyItemChanged(mPosition, 0);
            mHandler.removeCallbacks(mPlayProgressRunnable);
        }
    }

    /**
     * Reads the position and pauses once it reaches mMax. It reschedules itself every 16 ms only
     * while still playing, and always refreshes the selected row. Example: with mMax 12000, a read
     * of 12010 pauses playback, so there is no further rescheduling.
     */
    private Runnable mPlayProgressRunnable = new Runnable() {
        @Override
        public void run() {
            playTime = mMediaPlayer.getCurrentPosition();
            if (playTime >= mMax) {
                pauseMusic();
            }
            if (mMediaPlayer.isPlaying()) {
                mHandler.postDelayed(this, 16);
            }
            notifyItemChanged(mPosition, 0);
        }
    };

    /**
     * Declared as an inner class because it reads mContext to decode the seek-bar handle bitmap,
     * once for each holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mllMusicDetails;

        // 图片
        ImageView mImage;

        // 播放
        ImageView mIvPlay;

        // 下载
        ImageView mDownload;

        // 音乐名
        TextView mMusicName;

        // 歌手
        TextView mSinger;

        // 时长
        TextView mTotakTime, mPlayTime;

        // 使用按钮
        Button mBtnUse;

        ExpRangeSeekBar mRangeSeekBar;

        LinearLayout mllOperation;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mllMusicDetails = itemView.findViewById(R.id.llMusicDetails);
            mImage = itemView.findViewById(R.id.image);
            mIvPlay = itemView.findViewById(R.id.ivPlay);
            mDownload = itemView.findViewById(R.id.ivDownload);
            mMusicName = itemView.findViewById(R.id.tvMusicName);
            mSinger = itemView.findViewById(R.id.tvSinger);
            mTotakTime = itemView.findViewById(R.id.tvTotalTime);
            mPlayTime = itemView.findViewById(R.id.tvPlayTime);
            mBtnUse = itemView.findViewById(R.id.btnUse);
            mRangeSeekBar = itemView.findViewById(R.id.mrangseekbar);
            mllOperation = itemView.findViewById(R.id.llOperation);

            // 将图片转换为 Bitmap
            Bitmap handleBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_bar_handle);
            mRangeSeekBar.setHandle(handleBitmap);
        }
    }

    /**
     * 获取专辑封面的Bitmap对象
     *
     * @param musicPath
     * @return
     */
    private Bitmap getAlbumPicture(String musicPath) {
        // Uses the embedded artwork, or the default drawable when the file has none, and scales it
        // to 120 by 120. The aspect ratio is not kept: 600x400 art scales by 0.2 and 0.3. An empty
        // path or any exception returns null.
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            if (TextUtils.isEmpty(musicPath))
                return bitmap;
            retr.setDataSource(musicPath);
            byte[] art = retr.getEmbeddedPicture();
            if (art != null) {
                // 取出bitMap
                bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);

                // 设置动态宽高
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                float w = 120;
                float h = 120;
                float scaleWidth = w / width;
                float scaleHeight = h / height;
                matrix.postScale(scaleWidth, scaleHeight);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            } else {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ve_default);
                // 设置动态宽高
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                float w = 120;
                float h = 120;
                float scaleWidth = w / width;
                float scaleHeight = h / height;
                matrix.postScale(scaleWidth, scaleHeight);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转换 时分秒
     *
     * @param duration
     * @return
     */
    public String getTime(final int duration) {
        // Formats a millisecond count through DateTimeUtils for the total and played time labels.
        return DateTimeUtils.stringForMillisecondTime(duration, true, true);
    }

    /**
     * 获得指定位置的音乐对象
     *
     * @param position
     * @return Audio
     */
    private Audio getAudio(int position) {
        // Reads directly from the current list with no bounds check.
        return mAudioList.get(position);
    }
}
