package com.dordeto.jianyi.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The player screen plays the audio it is given; one it can't open is reported and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class BoFangActivityTest {

    @Test
    public void anUnreadableSourceIsReportedAndTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoFangActivity.class).putExtra("muc", "/sdcard/none.mp3");
        BoFangActivity screen = Robolectric.buildActivity(BoFangActivity.class, intent).setup().get();
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
