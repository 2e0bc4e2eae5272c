/*
 * Drives the audio recorder end to end under Robolectric. SdkEntry.audioRecord starts
 * AudioRecordActivity for a result, and the record button sends a start command as a service
 * intent. Robolectric only records started activities and services, so the test builds each one
 * itself from the recorded intent. With no licence the recording is refused, and the screen must
 * return to its idle state and hand back RESULT_CANCELED.
 */
package com.dalrivio.lite.demo.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.audiorecord.AudioRecordEntry;
import com.dalrivio.lite.demo.audiorecord.core.RecSdkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The audio recorder opened through SdkEntry as the home screen's audio button opens it. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    @Test
    public void recordingIsRefusedWithoutLicenceAndNothingComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(app, "key", "secret");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 102 goes with the launch; the launch is only recorded on the host's shadow,
        // so the recorder is built by hand from that same intent.
        SdkEntry.audioRecord(host, 102);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AudioRecordActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<AudioRecordActivity> controller = Robolectric.buildActivity(AudioRecordActivity.class, started.intent).setup();
        AudioRecordActivity screen = controller.get();

        // Record: the start command goes to the recording service, which runs it.
        screen.findViewById(R.id.btnRecord).performClick();
        // The click does not run the service; it only leaves this intent on the application's
        // shadow to be picked up here.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(RecSdkService.class.getName(), command.getComponent().getClassName());
        // create() comes before startCommand so the service is set up before it handles the
        // command; the arguments are flags 0 and start id 1.
        Robolectric.buildService(RecSdkService.class, command).create().startCommand(0, 1);
        // Idling the main looper runs what the service and screen queued, so the toast and views
        // below show the outcome of the refusal.
        shadowOf(Looper.getMainLooper()).idle();

        // Without a licence the recorder refuses; the service reports it and the screen tells it.
        assertEquals("未知错误，不能开始录制", ShadowToast.getTextOfLatestToast());
        // The static recording flag is still false after the refusal, so nothing counts as
        // recording.
        assertFalse(AudioRecordEntry.isRecording());
        assertEquals(screen.getString(R.string.velite_audio_record_start),
                ((TextView) screen.findViewById(R.id.btnRecord)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoData).getVisibility());

        // Leaving returns no recording to the caller.
        screen.onBackPressed();
        // Going back without a finished recording leaves RESULT_CANCELED, so the caller gets no
        // path.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // The controller is taken through pause, stop and destroy so the screen's teardown also
        // runs.
        controller.pause().stop().destroy();
    }
}
