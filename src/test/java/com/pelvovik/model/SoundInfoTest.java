/*
 * Sends a SoundInfo through a Parcel and checks that its path, durations, mix factor points and
 * rebuilt Music player all match what was set before writing.
 */
package com.pelvovik.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.alvaza.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A sound handed to another screen through a parcel keeps its trim, timeline, volume points and player. */
@RunWith(RobolectricTestRunner.class)
public class SoundInfoTest {

    @Test
    public void parcelKeepsTheSoundAndRebuildsItsPlayer() {
        SoundInfo info = new SoundInfo();
        info.setPath("/sdcard/song.mp3");
        info.setTrimTime(1000, 5000);
        info.setLineTime(2000, 6000);
        info.setMixFactor(60);
        ArrayList<Music.MixFactorPoint> points = new ArrayList<>();
        // The point's factor of 30 differs from the overall 60, so the asserts can tell the point
        // list from the player's own mix factor.
        points.add(new Music.MixFactorPoint(0.5f, 30));
        info.setMixFactorPoints(points);

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The position is rewound to 0 so createFromParcel reads from the first written value.
        parcel.setDataPosition(0);
        SoundInfo copy = SoundInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("/sdcard/song.mp3", copy.getPath());
        assertEquals(4f, copy.getDuration(), 0.001f);
        assertEquals(4f, copy.getDurationNoneSpeed(), 0.001f);
        assertEquals(30, copy.getMixFactorPoints().get(0).factor);
        // the player is made again from the path, with the trim and timeline in seconds
        assertEquals(1f, copy.getMusic().getTrimStart(), 1e-4f);
        assertEquals(2f, copy.getMusic().getTimelineStart(), 1e-4f);
        assertEquals(60, copy.getMusic().getMixFactor());
    }
}
