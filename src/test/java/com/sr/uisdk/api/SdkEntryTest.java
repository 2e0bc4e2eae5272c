/*
 * Drives screen recording through SdkEntry on Robolectric. Each SdkEntry call starts RecSdkService
 * with an intent, and deliver() hands that intent to a single ServiceController, built on first
 * use and reused after. The first start makes the service open VerifyActivity; grantCapture
 * answers its consent request with a ProjectionGrant and then delivers the next service request.
 * Recorded time passes by idling the main looper, and the recording is captured through an output
 * stream registered for its path. Other tests press the float window's buttons, and check that a
 * grant failing on start makes the next start ask again.
 */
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
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sr.core.RecSdkConfig;
import com.sr.core.RecSdkService;
import com.sr.core.activity.VerifyActivity;
import com.sr.uisdk.R;
import com.sr.uisdk.ScreenRecordActivity;
import com.sr.uisdk.utils.FloatWindowUtils;
import com.sr.uisdk.utils.RecordHelper;
import com.sr.uisdk.widget.FloatWindow;
import com.sr.uisdk.widget.MainSRFloatWindow;
import com.sr.uisdk.widget.ShadowSRFloatWindow;
import com.srcore.api.ProjectionGrant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A recording started, paused, continued and stopped through SdkEntry, as the screens drive it. */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built from the first delivered intent and reused, so every request reaches the same service
     * instance and its recording state.
     */
    private ServiceController<RecSdkService> service;
    /**
     * Plain activity from which SdkEntry opens the record screen; its shadow keeps the activity
     * started for result.
     */
    private Activity host;

    @Before
    public void openScreenRecord() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the ScreenRecord folder figures in ShadowStatFs, so storage queries on that path
        // have values to read.
        ShadowStatFs.registerStats(app.getExternalFilesDir("ScreenRecord"), 200_000, 100_000, 100_000);
        // The call must report true and start ScreenRecordActivity for result from the host.
        assertTrue(SdkEntry.onSceenRecord(host, 217));
        assertEquals(ScreenRecordActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Hands the next request SdkEntry sent to the recording service over to it. */
    private Intent deliver() {
        // Takes the oldest service intent not yet taken, so each call consumes exactly one request
        // in the order sent.
        Intent intent = shadowOf(app).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(RecSdkService.class, intent).create();
        }
        // After the command the looper is idled, so work the service posted runs before the caller
        // asserts.
        service.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    /** Hands the start request to the service; the recording it names is written into file. */
    private String deliverStart(ByteArrayOutputStream file) {
        // The start intent carries a RecSdkConfig under intent_extra_rec_config, whose video path
        // names the output.
        String path = ((RecSdkConfig) deliver().getParcelableExtra("intent_extra_rec_config")).getVideoPath();
        // Registering the stream before the grant means whatever is written to that Uri lands in
        // file.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(path), file);
        return path;
    }

    /** The service asks for the capture grant; the consent screen answers with one. */
    private void grantCapture() {
        Intent verify = shadowOf(app).getNextStartedActivity();
        // VerifyActivity is built from the intent the service started it with.
        VerifyActivity verifyActivity = Robolectric.buildActivity(VerifyActivity.class, verify).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(verifyActivity).getNextStartedActivityForResult();
        Bundle grant = new Bundle();
        grant.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new ProjectionGrant(app));
        // Answers VerifyActivity's consent request with RESULT_OK and a Bundle holding a
        // ProjectionGrant binder under EXTRA_MEDIA_PROJECTION.
        shadowOf(verifyActivity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtras(grant));
        // Delivers the service request that follows the consent result.
        deliver();
    }

    private void record(long millis) {
        // Advancing the main looper's clock is how recording time passes; posted delayed work runs
        // as if that long had elapsed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startPauseContinueStopWritesTheRecording() {
        List<String> saved = new ArrayList<>();
        // Collects the param_sr_path list of each local action_sr_record_success broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saved.addAll(intent.getStringArrayListExtra("param_sr_path"));
            }
        }, new IntentFilter("action_sr_record_success"));

        SdkEntry.startRecord(app);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        String path = deliverStart(file);

        grantCapture();
        assertTrue(SdkEntry.isRecording());

        record(1000);
        SdkEntry.pauseRecord(app);
        deliver();
        int paused = RecordHelper.getInstance().getDuration();
        record(1000);
        // A further second of idling while paused must leave the duration unchanged.
        assertEquals(paused, RecordHelper.getInstance().getDuration());

        SdkEntry.continueRec(app);
        deliver();
        record(1000);
        // The check allows up to 100 ms less than a full second after continuing.
        assertTrue(RecordHelper.getInstance().getDuration() >= paused + 900);

        SdkEntry.stopRecord(app);
        deliver();
        assertFalse(SdkEntry.isRecording());
        // The first saved path reported is the one from the start config.
        assertEquals(path, saved.get(0));
        String written = new String(file.toByteArray(), StandardCharsets.UTF_8);
        // The written text is also the failure message, so a failed check shows the whole file.
        assertTrue(written, written.startsWith("SRREC "));
        assertTrue(written, written.contains("\npause ") && written.contains("\ncontinue ") && written.contains("\nend "));
    }

    /**
     * Dispatches a down and, 50 ms later, an up one pixel away, both near the view's top left.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 21, 21, 0));
    }

    /**
     * Compares icons by the drawable resource they were created from, since the drawables
     * themselves are new objects.
     */
    private static int icon(View panel, int id) {
        return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void floatWindowButtonsRecordPauseContinueAndStop() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        FloatWindowUtils.getInstance().showFloatWindow(app);
        // The FloatWindow button is found among the views added to the window manager; tapping it
        // adds the MainSRFloatWindow panel.
        View button = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream()
                .filter(v -> v instanceof FloatWindow).findFirst().get();
        tap(button);
        View panel = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream()
                .filter(v -> v instanceof MainSRFloatWindow).findFirst().get();

        panel.findViewById(R.id.float_sr_record).performClick();
        deliverStart(new ByteArrayOutputStream());
        grantCapture();
        // After the grant the home slot shows stop and the record slot shows pause.
        assertEquals(R.drawable.sr_float_stop, icon(panel, R.id.ivHome));
        assertEquals(R.drawable.sr_float_pause, icon(panel, R.id.ivSRRecord));

        panel.findViewById(R.id.float_sr_record).performClick();
        // Each later click on the record button sends one service request. Its messageType extra
        // is checked together with the icon it leaves.
        assertEquals(7, deliver().getIntExtra("com.srsdk.messageType", 0));
        assertEquals(R.drawable.sr_float_resume, icon(panel, R.id.ivSRRecord));

        panel.findViewById(R.id.float_sr_record).performClick();
        assertEquals(8, deliver().getIntExtra("com.srsdk.messageType", 0));
        assertEquals(R.drawable.sr_float_pause, icon(panel, R.id.ivSRRecord));

        // float_back_home while recording sends a request after which isRecording is false and the
        // record icon goes back to float_ver_rec.
        panel.findViewById(R.id.float_back_home).performClick();
        assertEquals(3, deliver().getIntExtra("com.srsdk.messageType", 0));
        assertFalse(SdkEntry.isRecording());
        assertEquals(R.drawable.float_ver_rec, icon(panel, R.id.ivSRRecord));
        FloatWindowUtils.getInstance().hideFloatWindow();
    }

    @Test
    public void hidingTheOpenPanelTakesItsShadowAlong() {
        // Clearing the FloatWindowUtils singleton means no panel or view from an earlier test is
        // still attached.
        ReflectionHelpers.setStaticField(FloatWindowUtils.class, "instance", null);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        FloatWindowUtils.getInstance().showFloatWindow(app);
        ShadowWindowManagerImpl views = Shadow.extract(windowManager);
        tap(views.getViews().stream().filter(v -> v instanceof FloatWindow).findFirst().get());
        // Opening the panel also adds a ShadowSRFloatWindow view next to it.
        assertTrue(views.getViews().stream().anyMatch(v -> v instanceof ShadowSRFloatWindow));

        // Hiding must remove that view as well, not just the panel.
        FloatWindowUtils.getInstance().hideFloatWindow();
        assertFalse(views.getViews().stream().anyMatch(v -> v instanceof ShadowSRFloatWindow));
    }

    @Test
    public void aStaleGrantEndsTheStartAndTheNextStartAsksAgain() {
        SdkEntry.startRecord(app);
        deliverStart(new ByteArrayOutputStream());
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Bundle stale = new Bundle();
        // This grant's start throws SecurityException, so the first start cannot go on.
        stale.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new ProjectionGrant(app) {
            @Override
            public void start(IMediaProjectionCallback callback) {
                throw new SecurityException("the grant was already used");
            }
        });
        shadowOf(verify).receiveResult(shadowOf(verify).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtras(stale));
        // Delivers the request produced by the consent result; the failing start ends this
        // attempt.
        deliver();

        SdkEntry.startRecord(app);
        deliverStart(new ByteArrayOutputStream());
        // peek rather than get leaves the VerifyActivity intent for grantCapture to take.
        assertEquals(VerifyActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        grantCapture();
        assertTrue(SdkEntry.isRecording());
        SdkEntry.stopRecord(app);
        deliver();
    }
}
