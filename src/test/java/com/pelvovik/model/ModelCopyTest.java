/*
 * Checks that copy() on WordInfo, SoundInfo, WordInfoExt and MOInfo gives objects that share no
 * mutable parts with the source. It also checks that VideoOb and CategoryConfig come back whole
 * from an Android Parcel. Each test builds a value, copies or parcels it, changes the original,
 * and asserts that the copy still holds the earlier numbers. Robolectric supplies a working Parcel
 * on the JVM.
 */
package com.pelvovik.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Copies kept by undo and drafts stay independent of the item still being edited. */
@RunWith(RobolectricTestRunner.class)
public class ModelCopyTest {

    @Test
    public void captionCopyKeepsItsOwnTimeline() {
        WordInfo word = new WordInfo();
        word.setId(7);
        word.setInputText("a");
        // Times go in as milliseconds while the caption object reports seconds, so 1000..3000 ms
        // reads back as 1f..3f.
        word.setTimelineRange(1000, 3000);

        WordInfo copy = word.copy();
        // If the two shared one caption object, the later setEnd on the original would move the
        // copy's timeline as well.
        assertNotSame(word.getCaptionObject(), copy.getCaptionObject());
        assertEquals(1f, copy.getCaptionObject().getTimelineStart(), 0f);
        assertEquals(3f, copy.getCaptionObject().getTimelineEnd(), 0f);

        // Only the original's end moves, from 3000 to 5000 ms. The copy stays at 3000 ms and 3 s,
        // and the original's caption follows to 5 s.
        word.setEnd(5000);
        assertEquals(3000, copy.getEnd());
        assertEquals(3f, copy.getCaptionObject().getTimelineEnd(), 0f);
        assertEquals(5f, word.getCaptionObject().getTimelineEnd(), 0f);
    }

    @Test
    public void soundCopyKeepsItsOwnTrimAndLine() {
        SoundInfo sound = new SoundInfo();
        sound.setTrimTime(0, 4000);
        // Trim and line both span 4000 ms, which is why the copy reports 4 s for both durations.
        sound.setLineTime(2000, 6000);

        SoundInfo copy = sound.copy();
        // After the new start and trim end, the original reports a 3000 ms start and a 3 s
        // duration, while the copy keeps 2000 ms and 4 s.
        sound.setStart(3000);
        sound.setTrimEnd(1000);
        assertEquals(2000, copy.getStart());
        assertEquals(4f, copy.getDuration(), 0.001f);
        assertEquals(4f, copy.getDurationNoneSpeed(), 0.001f);
        assertEquals(3000, sound.getStart());
        assertEquals(3f, sound.getDuration(), 0.001f);
    }

    @Test
    public void textCaptionCopyKeepsItsOwnTextTimelineAndAnimation() {
        WordInfoExt word = new WordInfoExt();
        word.initDefault("hint");
        word.setText("hello");
        // A 1000..4000 ms timeline is the 3000 ms duration that the copy must keep after the
        // original moves to 0..500.
        word.setTimeline(1000, 4000);
        word.setAnim(new AnimInfo("in", "file", "cover"), null, null);

        WordInfoExt copy = word.copy();
        // The copy keeps the id rather than taking a new one, so both name the same item.
        assertEquals(word.getId(), copy.getId());
        assertNotSame(word.getCaption(), copy.getCaption());
        assertNotSame(word.getAnimIn(), copy.getAnimIn());

        word.setText("changed");
        word.setTimeline(0, 500);
        word.getAnimIn().setAnimDuration(3f);
        assertEquals("hello", copy.getText());
        assertEquals("hint", copy.getHintText());
        assertEquals(3000, copy.getDuration());
        // The copy's in animation keeps the 1 s duration it had before the original's was raised
        // to 3.
        assertEquals(1f, copy.getAnimIn().getAnimDuration(), 0f);
    }

    @Test
    public void mediaEditInfoSurvivesItsParcel() {
        VideoOb videoOb = new VideoOb(0f, 4f, 1f, 3f, 0f, 4f, 0, null, 1);
        videoOb.setSegment(2);
        videoOb.setInAnimInfo(new AnimInfo("in", "file", "cover"));
        videoOb.setFaceAdjust(0.5f, 0f);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        videoOb.writeToParcel(parcel, 0);
        // Reading must start from position 0, or createFromParcel would begin after the written
        // data.
        parcel.setDataPosition(0);
        VideoOb read = VideoOb.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(3f, read.nEnd, 0f);
        assertEquals(2, read.getSegment());
        assertEquals("in", read.getInAnimInfo().getName());
        assertEquals(0.5f, read.getBigEyes(), 0f);
        // An out animation that was never set must come back null rather than as an empty
        // AnimInfo.
        assertEquals(null, read.getOutAnimInfo());
    }

    @Test
    public void categoryConfigKeepsItsTypeThroughAParcel() {
        CategoryConfig config = new CategoryConfig();
        config.type = "sub_title";
        config.spanCount = 4;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CategoryConfig read = CategoryConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("sub_title", read.type);
        assertEquals(4, read.spanCount);
    }

    @Test
    public void editedMosaicCopyStillCountsAsChanged() {
        MOInfo mosaic = new MOInfo();
        mosaic.setValue(0.5f);
        // isChanged has to survive both copy() and set(), so a mosaic restored from a copy still
        // counts as edited.
        assertTrue(mosaic.copy().isChanged());
        MOInfo restored = new MOInfo();
        restored.set(mosaic.copy());
        assertTrue(restored.isChanged());
    }
}
