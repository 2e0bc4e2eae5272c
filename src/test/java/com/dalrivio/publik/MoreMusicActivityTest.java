/*
 * Registers a one-song media store, starts the local-music picker from a bare host activity, waits
 * for the song row to appear, clicks it and reads the picker's result. The result is expected to
 * carry the song's path and name and a range from 0 to its 125000 duration.
 */
package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.model.AudioMusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Picking a local song (as the lite music album and text animation screens ask) returns it as an
 * AudioMusicInfo over its whole length.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMusicActivityTest {

    /**
     * The media store with one song.
     */
    public static class MediaProvider extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only audio URIs get the row; any other query gets an empty cursor with the requested
            // columns. MatrixCursor rejects a row whose length differs from the column count, so
            // the picker's audio projection must have exactly three columns, read here as path,
            // title and duration.
            if (uri.toString().contains("audio")) {
                cursor.addRow(new Object[]{"/sdcard/Music/song.mp3", "Song", 125000});
            }
            return cursor;
        }
    }

    @Test
    public void localSongIsReturnedWhole() throws InterruptedException {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // initSelect is a static field that outlives a single test, so it is set before the picker
        // is launched.
        MoreMusicActivity.initSelect = 0;
        // onLocalMusic starts the picker from the host, so the intent it built is taken from the
        // host's shadow and used to create the picker.
        MoreMusicActivity.onLocalMusic(host, true, 1000);
        Intent started = shadowOf(host).getNextStartedActivity();
        MoreMusicActivity activity = Robolectric.buildActivity(MoreMusicActivity.class, started).setup().get();
        RecyclerView rvMusic = activity.findViewById(R.id.rvMusic);
        // Up to 250 rounds of 20 ms, about 5 s, drain the main looper and measure and lay the list
        // out on a 1080 by 1920 area, stopping as soon as a row view exists.
        for (int i = 0; i < 250 && rvMusic.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            rvMusic.measure(0, 0);
            rvMusic.layout(0, 0, 1080, 1920);
        }
        // If no row appeared within the loop, getChildAt returns null and this line throws,
        // failing the test.
        rvMusic.getChildAt(0).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The extra key is used exactly as the picker writes it.
        AudioMusicInfo info = shadow.getResultIntent().getParcelableExtra("musicinfo.....");
        assertEquals("/sdcard/Music/song.mp3", info.getPath());
        assertEquals("Song", info.getName());
        assertEquals(0, info.getStart());
        assertEquals(125000, info.getEnd());
    }
}
