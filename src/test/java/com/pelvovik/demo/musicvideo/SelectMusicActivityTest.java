/*
 * Robolectric tests of the music-video music picker, run without a device. The first test creates
 * a 4096-byte file in the cache, then registers a provider under the media store authority that
 * answers every query with one row naming that file. It opens the picker from the intent its
 * static launcher starts, switches to the local tab, clicks the row's use button and checks the
 * intent sent to the editor. The other tests check the list adapter when it gets the same list
 * object twice, and check that destroying the picker ends its player. The static file field is
 * shared between the first test and the provider.
 */
package com.pelvovik.demo.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.MediaStoreProvider;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.demo.musicvideo.activity.EditMusicVideoActivity;
import com.pelvovik.demo.musicvideo.activity.SelectMusicActivity;
import com.pelvovik.model.SoundInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The music-video music picker: its local tab lists the song the device's media store holds, and
 * using it opens the music-video editor with that song trimmed to its whole length and laid on
 * the timeline for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityTest {

    /**
     * Static because Robolectric creates the provider itself, so the test has no instance to hand
     * the file to; it must be assigned before the picker runs its first query.
     */
    private static File sSong;

    /** The device's media store with one song. */
    public static class SongProvider extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI, selection and sort order, so any audio query gets this same single
            // row; its values line up with the columns by position.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.SIZE});
            // Duration 185000 (milliseconds, as the media store uses) is the value the trim end
            // and end assertions expect; path and name come from the real cache file so the path
            // check at the end can compare against it.
            cursor.addRow(new Object[]{1, 185000, sSong.getAbsolutePath(), 3, "Song", "Album", "Singer", sSong.getName(), "2020", sSong.length()});
            return cursor;
        }
    }

    @Test
    public void localSongOpensTheMusicVideoEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Initialised before any picker code runs; the player test does the same.
        SdkEntry.initialize(context, "key", "secret");
        sSong = new File(context.getCacheDir(), "song.mp3");
        // Writes 4096 zero bytes so the file exists and has a non-zero length to report in the
        // size column.
        try (FileOutputStream out = new FileOutputStream(sSong)) {
            out.write(new byte[4096]);
        }
        // Must come before the picker is built so the picker's queries reach this provider.
        Robolectric.setupContentProvider(SongProvider.class, MediaStore.AUTHORITY);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is launched through its own launcher, and the activity is built from the
        // captured intent, so it gets the same extras a real launch would.
        SelectMusicActivity.onSelectMusic(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class, started).setup().get();
        // Runs the work the activity posted to the main thread during setup.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_local).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_data);
        // A RecyclerView creates its item views only when measured and laid out, so without this
        // getChildAt(0) would return null; 1080 by 1920 is simply a screen-sized area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // One item, matching the provider's single row.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.btnUse).performClick();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMusicVideoActivity.class.getName(), editor.getComponent().getClassName());
        SoundInfo info = editor.getParcelableExtra("music_result");
        assertEquals(sSong.getAbsolutePath(), info.getPath());
        // A trim from 0 to 185000 is the song's whole duration from the row.
        assertEquals(0, info.getTrimStart());
        assertEquals(185000, info.getTrimEnd());
        // laid from 0 for its trimmed length, the length the editor takes for the music video
        assertEquals(185000, info.getEnd());
    }

    /** The recommended tab fills its song list and hands the same list to the adapter again. */
    @Test
    public void songsStayListedWhenTheSameListIsHandedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        com.pelvovik.demo.musicvideo.adapter.MusicListAdapter adapter =
                new com.pelvovik.demo.musicvideo.adapter.MusicListAdapter(context, false);
        java.util.ArrayList<com.pelvovik.demo.musicvideo.mode.Audio> songs = new java.util.ArrayList<>();
        // The same list object is handed in empty and then again after a song is added, so the
        // caller's list and the adapter's count must both still be 1.
        adapter.andMusicList(songs);
        songs.add(new com.pelvovik.demo.musicvideo.mode.Audio().setTilte("Song").setUrl("http://music/song.mp3"));
        adapter.andMusicList(songs);
        assertEquals(1, songs.size());
        assertEquals(1, adapter.getItemCount());
    }

    /** Closing the picker lets go of the player its song list holds. */
    @Test
    public void closingThePickerReleasesTheSongPlayer() {
        SdkEntry.initialize(RuntimeEnvironment.getApplication(), "key", "secret");
        java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        // Records the shadow of every MediaPlayer created from here on, so the player the picker
        // creates can be inspected later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<SelectMusicActivity> picker = Robolectric.buildActivity(SelectMusicActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Setup must create exactly one player, so index 0 below is that player.
        assertEquals(1, players.size());
        // END is the state a MediaPlayer enters once release() is called, so destroying the picker
        // must reach a release.
        picker.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
