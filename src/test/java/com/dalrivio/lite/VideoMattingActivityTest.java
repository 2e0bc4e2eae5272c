/*
 * Drives the video matting screen under Robolectric. open() registers a 3 s, 640x360 video with
 * the media shadows. It then launches the screen through SdkEntry.videoMattingAlbum from a host
 * activity and builds it from the intent that call started, so the screen gets the extras SdkEntry
 * puts in. The tests export without a licence, tap an overlay's mirror corner reached through
 * private members, open the screen with no video or an empty file, and check MediaAnimHandler's
 * keyframe fix directly.
 */
package com.dalrivio.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.alvaza.models.AnimationObject;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.PathUtils;
import com.pelvovik.handler.MediaAnimHandler;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.DragMediaView;
import com.solsalix.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

/** The matting screen opened through SdkEntry as the album handler opens it: exporting for a VIP user; mirroring an overlay. */
@RunWith(RobolectricTestRunner.class)
public class VideoMattingActivityTest {

    @Test
    public void exportOfTheMattedVideoIsRefusedWithoutLicence() throws Exception {
        VideoMattingActivity matting = open();
        // The VIP flag is stored in preferences before the export button is pressed.
        SPUtils.put(matting, "ISVIP", true);
        matting.findViewById(R.id.btnRight).performClick();
        // Idling the main looper for 2 s of virtual time runs the export's posted and delayed
        // steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The export started (its progress dialog showed) and, without a licence, the engine refused
        // it: the dialog is closed, the failure is told, no video was written and the screen stays.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof HorizontalProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals(matting.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        // listFiles gives null when the folder does not exist, hence the null check below.
        File[] outputs = new File(PathUtils.getVEDCIM()).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertTrue(outputs == null || outputs.length == 0);
        assertFalse(matting.isFinishing());
    }

    /** One tap on an overlay's mirror button mirrors it once: the screen flips it, the frame does not flip it again. */
    @Test
    public void mirrorButtonFlipsTheOverlayOnce() throws Exception {
        VideoMattingActivity matting = open();
        // onMixItemAdd is private, so it is called by reflection with a new MediaObject on the
        // same video path the screen was opened with.
        Method add = VideoMattingActivity.class.getDeclaredMethod("onMixItemAdd", MediaObject.class);
        add.setAccessible(true);
        add.invoke(matting, new MediaObject(matting.getIntent().getStringArrayListExtra("extra_media_list").get(0)));
        shadowOf(Looper.getMainLooper()).idle();
        Field field = VideoMattingActivity.class.getDeclaredField("dragView");
        field.setAccessible(true);
        DragMediaView drag = (DragMediaView) field.get(matting);
        Field collage = VideoMattingActivity.class.getDeclaredField("mCurrentCollageInfo");
        collage.setAccessible(true);
        // The overlay's MediaObject is taken from the private current collage; it is the object
        // the mirror tap must change.
        MediaObject overlay = ((CollageInfo) collage.get(matting)).getMediaObject();

        // The mirror button is the frame's top right corner (the frame is not turned).
        View words = matting.findViewById(R.id.linear_words);
        RectF frame = drag.getSrcRectF();
        // The frame rectangle is scaled by the view size into pixels; for example, a right edge of
        // 0.75 in a 400 px wide view gives x = 300.
        float x = frame.right * words.getWidth(), y = frame.top * words.getHeight();
        // A DOWN and an UP at the same point with no movement between them make a tap.
        drag.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        drag.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(FlipType.FLIP_TYPE_HORIZONTAL, overlay.getFlipType());
        // The overlay and the drag view must both report one horizontal flip.
        assertEquals(FlipType.FLIP_TYPE_HORIZONTAL, drag.getFlipType());
    }

    /** Opened without a video, or with a picked file that is no video, the screen closes instead of crashing. */
    @Test
    public void openedWithoutAVideoCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        // An intent without the media list extra must finish during onCreate.
        assertTrue(closes(new Intent(context, VideoMattingActivity.class)));
        File file = new File(context.getCacheDir(), "empty.mp4");
        // A zero-length .mp4 file holds no video track or metadata.
        new FileOutputStream(file).close();
        ArrayList<String> list = new ArrayList<>();
        list.add(file.getAbsolutePath());
        assertTrue(closes(new Intent(context, VideoMattingActivity.class).putStringArrayListExtra("extra_media_list", list)));
    }

    private static boolean closes(Intent intent) {
        ActivityController<VideoMattingActivity> controller = Robolectric.buildActivity(VideoMattingActivity.class, intent);
        // Only create is run and isFinishing is read right after it; destroy then releases the
        // activity.
        boolean finishing = controller.create().get().isFinishing();
        controller.destroy();
        return finishing;
    }

    private VideoMattingActivity open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's MimeTypeMap has no mappings by default, so mp4 is mapped here for the
        // screen to treat the file as video.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        SdkEntry.initialize(context, "key", "secret");

        // A video of 3 s, 640x360.
        File video = new File(context.getCacheDir(), "source.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file's 1024 zero bytes are never decoded; the shadows below answer for it by its
            // path.
            out.write(new byte[1024]);
        }
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // One AVC track of 640x360 lets the media extractor shadow report a video track.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 640, 360), new byte[16]);
        ArrayList<String> list = new ArrayList<>();
        list.add(video.getAbsolutePath());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.videoMattingAlbum(host, list, 102);
        // The started intent is captured rather than launched, so its class and list extra can be
        // checked first.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VideoMattingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(list, started.intent.getStringArrayListExtra("extra_media_list"));

        // The screen is built from that same intent and taken through setup to the resumed state.
        return Robolectric.buildActivity(VideoMattingActivity.class, started.intent).setup().get();
    }

    /** Moving a keyframe turned 180 degrees (its top edge level but upside down) moves it without turning it over. */
    @Test
    public void movedUpsideDownKeyframeKeepsItsTurn() {
        // the box 20..60 x 30..50 of a 100x100 preview, turned 180 degrees about its centre
        AnimationObject frame = new AnimationObject(0f).setShowPointFs(new PointF(0.6f, 0.5f), new PointF(0.2f, 0.5f),
                new PointF(0.6f, 0.3f), new PointF(0.2f, 0.3f));
        // A return of 180 means the turn is kept rather than changed by the move.
        assertEquals(180, MediaAnimHandler.fixAnimPointFs(0, frame, 10, 0, 100, 100, 0, 180, 1f), 0.001);
        // The expected getLt of (0.7, 0.5) lies 0.1 right of the first given point (0.6, 0.5),
        // which is 10 px of the 100 px wide preview, with y unchanged.
        assertEquals(0.7f, frame.getLt().x, 0.001);
        assertEquals(0.5f, frame.getLt().y, 0.001);
    }
}
