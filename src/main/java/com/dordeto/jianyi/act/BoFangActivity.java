/*
 * Plays one audio file whose path arrives in the "muc" intent extra, starting as soon as the
 * screen opens. initData creates the MediaPlayer and hands it to initMediaplayer, which prepares
 * it, starts playback and attaches a completion listener. The play button then toggles play and
 * pause and swaps its icon to match. A share button offers the same path to other apps, and
 * onDestroy stops and releases the player.
 */
package com.dordeto.jianyi.act;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlera.edit.R;
import com.dordeto.jianyi.util.ShareIntentUtil;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;

public class BoFangActivity extends BaseActivity {

    @BindView(R.id.bf_but)
    ImageView bf_but;

    private MediaPlayer player;
    /**
     * Path of the audio to play and share; initData overwrites it with the intent extra, which may
     * be null.
     */
    private String musice ="";

    @Override
    protected void onResload() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bf);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);
        initData();
    }

    protected void initData() {
        musice = getIntent().getStringExtra("muc");
        // The player must exist before initMediaplayer runs, and play, the completion listener and
        // onDestroy all use this same instance.
        player = new MediaPlayer();
        initMediaplayer();
    }

    private void initMediaplayer() {
        try {
            if(!TextUtils.isEmpty(musice)){
                // A non-empty value is used directly as a path or URI; otherwise the value is
                // opened as an asset and played from its offset and length in the packaged file.
                player.setDataSource(musice);
            }else{
                AssetFileDescriptor fileDescriptor = getAssets().openFd(musice);
                player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
            }
            // prepare() is synchronous, and playback starts as soon as the screen opens. On a
            // failure the player is released and the screen closes with a message.
            player.prepare();
            play();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("播放失败");
            player.release();
            player = null;
            finish();
            return;
        }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Looping playback never reaches the icon reset; otherwise the button goes back to
                // the bf icon when the track ends.
                if (!player.isLooping()) {
                    playOver();
                }
            }
        });
        // getDuration is in milliseconds and is divided as an int, so 125400 gives 125 seconds,
        // formatted as "02:05".
        int totalTime = Math.round(player.getDuration() / 1000);
        String timeStr = String.format("%02d:%02d", totalTime / 60, totalTime % 60);
    }

    @OnClick({R.id.back_image, R.id.bf_but,R.id.tv_dc})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                onBackPressed();
                break;
            case R.id.bf_but:
                play();
                break;
                case R.id.tv_dc:
                    ShareIntentUtil.shareOneFile(this, musice, "分享到");
                    break;
        }
    }

    /**
     * Toggles from the player's own state rather than a flag. When idle it starts and shows the zt
     * icon; when playing it pauses and shows bf.
     */
    private void play() {
        if (!player.isPlaying()) {
            player.start();
            bf_but.setImageResource(R.drawable.zt);
        } else {
            bf_but.setImageResource(R.drawable.bf);
            player.pause();
        }
    }

    private void playOver() {
        bf_but.setImageResource(R.drawable.bf);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released with the screen. It is non-null once initData has
        // run, unless it could not be prepared and was released then.
        if (player != null) {
            player.stop();
            player.release();
        }

    }
}
