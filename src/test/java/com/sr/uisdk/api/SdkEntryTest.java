package com.sr.uisdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sr.core.RecSdkConfig;
import com.sr.core.RecSdkService;
import com.sr.core.activity.VerifyActivity;
import com.sr.uisdk.ScreenRecordActivity;
import com.sr.uisdk.utils.RecordHelper;
import com.srcore.api.ProjectionGrant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A recording started, paused, continued and stopped through SdkEntry, as the screens drive it. */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RecSdkService> service;

    /** Hands the next request SdkEntry sent to the recording service over to it. */
    private Intent deliver() {
        Intent intent = shadowOf(app).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(RecSdkService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    private void record(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startPauseContinueStopWritesTheRecording() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowStatFs.registerStats(app.getExternalFilesDir("ScreenRecord"), 200_000, 100_000, 100_000);
        assertTrue(SdkEntry.onSceenRecord(host, 217));
        assertEquals(ScreenRecordActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());

        List<String> saved = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saved.addAll(intent.getStringArrayListExtra("param_sr_path"));
            }
        }, new IntentFilter("action_sr_record_success"));

        SdkEntry.startRecord(app);
        Intent start = deliver();
        String path = ((RecSdkConfig) start.getParcelableExtra("intent_extra_rec_config")).getVideoPath();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(path), file);

        // the service asks for the capture grant; the consent screen answers with one
        Intent verify = shadowOf(app).getNextStartedActivity();
        VerifyActivity verifyActivity = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(verifyActivity).getNextStartedActivityForResult();
        Bundle grant = new Bundle();
        grant.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new ProjectionGrant(app));
        shadowOf(verifyActivity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtras(grant));
        deliver();
        assertTrue(SdkEntry.isRecording());

        record(1000);
        SdkEntry.pauseRecord(app);
        deliver();
        int paused = RecordHelper.getInstance().getDuration();
        record(1000);
        assertEquals(paused, RecordHelper.getInstance().getDuration());

        SdkEntry.continueRec(app);
        deliver();
        record(1000);
        assertTrue(RecordHelper.getInstance().getDuration() >= paused + 900);

        SdkEntry.stopRecord(app);
        deliver();
        assertFalse(SdkEntry.isRecording());
        assertEquals(path, saved.get(0));
        String written = new String(file.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(written, written.startsWith("SRREC "));
        assertTrue(written, written.contains("\npause ") && written.contains("\ncontinue ") && written.contains("\nend "));
    }
}
