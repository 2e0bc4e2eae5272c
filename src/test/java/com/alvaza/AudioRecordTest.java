/*
 * Robolectric test that recording cannot begin without a verified licence. It sets up AudioRecord,
 * registers a callback that counts starts and keeps the last error code, and starts recording to a
 * cache file. It then checks that only the failure callback arrived.
 */
package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordTest {

    @Test
    public void recordingIsRefusedWithoutAVerifiedLicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AudioRecord.initilize(context, "app", "key", "secret");
        AudioRecord record = new AudioRecord(44100, 16, 1, 128000);
        // One-element array slots act as mutable holders that the anonymous callback can write to:
        // index 0 counts starts and index 1 keeps the error code.
        final int[] events = {0, 0};
        record.setCallBack(new CallBack() {
            @Override
            public void onRecordStart() {
                events[0]++;
            }

            @Override
            public void onMICData(short[] pcmData, int length) {
            }

            @Override
            public void onAppData(short[] pcmData, int length) {
            }

            @Override
            public void onGetRecordStatus(int currentTime) {
            }

            @Override
            public void onRecordEnd() {
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                events[1] = errorCode;
            }
        });
        File out = new File(context.getCacheDir(), "rec/voice.m4a");

        record.startRecording(context, out.getAbsolutePath(), 1, null);
        // Runs the tasks posted to the main looper, so callbacks delivered there happen before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, events[0]);
        // The failure reports -1, the recorder is idle and no output file was created.
        assertEquals(-1, events[1]);
        assertFalse(record.isRecording());
        assertFalse(out.exists());
    }
}
