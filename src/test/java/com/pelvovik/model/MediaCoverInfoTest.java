/*
 * Round-trips a MediaCoverInfo holding one caption and one word through a Parcel, then checks that
 * the caption text, the word text and the word's id come back unchanged.
 */
package com.pelvovik.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The cover screen hands its captions and word texts back in the cover it returns through an intent. */
@RunWith(RobolectricTestRunner.class)
public class MediaCoverInfoTest {

    @Test
    public void wordTextsSurviveTheParcel() {
        WordInfoExt word = new WordInfoExt();
        word.setText("cover title");
        ArrayList<WordInfoExt> words = new ArrayList<>();
        words.add(word);
        WordInfo caption = new WordInfo();
        caption.setInputText("caption");
        ArrayList<WordInfo> captions = new ArrayList<>();
        captions.add(caption);
        MediaCoverInfo cover = new MediaCoverInfo();
        cover.setWordInfoList(captions);
        cover.setWordInfoExtList(words);

        Parcel parcel = Parcel.obtain();
        cover.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading; otherwise createFromParcel would start
        // at the end of the written data.
        parcel.setDataPosition(0);
        MediaCoverInfo back = MediaCoverInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("caption", back.getWordInfoList().get(0).getInputText());
        assertEquals(1, back.getWordInfoExtList().size());
        assertEquals("cover title", back.getWordInfoExtList().get(0).getText());
        // The id is compared with the original word's id, so it has to travel through the parcel
        // and not be made anew on read.
        assertEquals(word.getId(), back.getWordInfoExtList().get(0).getId());
    }
}
