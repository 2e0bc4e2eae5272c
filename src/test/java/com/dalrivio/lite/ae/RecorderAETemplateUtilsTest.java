/*
 * Sends a parsed template through a Parcel, as an intent extra would carry it, and loads the copy
 * with RecorderAETemplateUtils.load. The listener writes success or failure into one-slot arrays
 * that the test reads afterwards. The reloaded info must regain its duration and music, an empty
 * AETemplateInfo must fail, and recycle is called at the end.
 */
package com.dalrivio.lite.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Parcel;

import com.dalrivio.lite.ae.model.AETemplateInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A template that came through an intent (its folder only) is read again from the folder when put on the recorder; one not downloaded fails. */
@RunWith(RobolectricTestRunner.class)
public class RecorderAETemplateUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One-element arrays let the anonymous listener store its results in final fields that the
     * test can read.
     */
    private final AETemplateInfo[] loaded = new AETemplateInfo[1];
    private final String[] failed = new String[1];
    private final RecorderAETemplateUtils.LoadListener listener = new RecorderAETemplateUtils.LoadListener() {
        @Override
        public void onLoadComplete(AETemplateInfo info) {
            loaded[0] = info;
        }

        @Override
        public void onLoadFailed(String errorMsg) {
            failed[0] = errorMsg;
        }
    };

    @Test
    public void aPassedTemplateIsReadAgainFromItsFolder() throws Exception {
        File zip = AETemplateUtilsTest.makeTemplate(folder.getRoot(), "rec", "{\"width\":720,\"height\":1280,"
                + "\"duration\":5,\"music\":\"music.mp3\",\"layers\":[]}");
        AETemplateInfo parsed = AETemplateUtils.parseAE(zip.getAbsolutePath());
        // Writing and reading back through a Parcel yields the copy that load receives;
        // setDataPosition(0) rewinds so createFromParcel reads from the start.
        Parcel parcel = Parcel.obtain();
        parsed.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AETemplateInfo passed = AETemplateInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        RecorderAETemplateUtils.load(passed, listener);
        // The config's duration of 5 is expected to come back as 5000 ms, and the music must be
        // found again.
        assertEquals(5000, loaded[0].getDurationMs());
        assertNotNull(loaded[0].getMusic());

        // An empty AETemplateInfo is expected to go to onLoadFailed with a non-null message.
        RecorderAETemplateUtils.load(new AETemplateInfo(), listener);
        assertNotNull(failed[0]);
        RecorderAETemplateUtils.recycle();
    }
}
