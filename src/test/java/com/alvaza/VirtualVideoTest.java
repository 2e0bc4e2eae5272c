/*
 * Robolectric tests of VirtualVideo's export and of how its scenes, captions, effects, transitions
 * and particles become editor sources. setUp registers the mp4 type and then initializes the
 * environment, the editor utilities and the editor, in that order. The video helper fakes media
 * files by creating empty files and feeding their metadata to ShadowMediaMetadataRetriever. Export
 * tests drive the main looper with idleFor and expect a licence refusal. Source tests call
 * createSources with a 640 by 360 rect and inspect the resulting M objects, whose timelines are in
 * milliseconds.
 */
package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.MimeTypeMap;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.ParticleEffect;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.transition.TDown;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Particle;
import com.alvaza.models.Scene;
import com.alvaza.models.TransitionType;
import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.internal.LabelStatusUpdatedIntent;
import com.alvaza.utils.ExportUtils;
import com.alvaza.utils.internal.EnvironmentHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import shadows.alvaza.ShadowM;

@RunWith(RobolectricTestRunner.class)
public class VirtualVideoTest {
    private Context context;
    /**
     * The cache directory that holds every fake media file and export output.
     */
    private File dir;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dir = context.getCacheDir();
        // Maps the mp4 extension to video/mp4 in the shadowed MimeTypeMap, so the fake files
        // resolve to a video type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        EnvironmentHelper.initialize(context, null, null);
        // EnvironmentHelper must be initialized first, because its editor config is passed to
        // EditorUtils here.
        EditorUtils.initialize(context, false, EnvironmentHelper.getEditorConfig());
        EnhanceVideoEditor.initialize(context, "key", "test", "", "1");
    }

    /**
     * Creates an empty file and registers metadata for its path: the given duration in ms, 1280 by
     * 720, rotation 0 and an audio track. No real media is decoded, so anything reading the file
     * through MediaMetadataRetriever sees only these values.
     */
    private String video(String name, int durationMs) throws IOException {
        File file = new File(dir, name);
        // Accepts a file left by an earlier test, so reruns in the same cache directory still
        // pass.
        assertTrue(file.exists() || file.createNewFile());
        // The metadata is keyed by this DataSource, so the returned path must be the same absolute
        // path for later lookups to match.
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        return file.getAbsolutePath();
    }

    /**
     * Two scenes of 2000 and 3000 ms give 5 s in total. The export must start once and report
     * progress, then end unauthorized without writing an output file.
     */
    @Test
    public void exportOfTwoMediaRunsAndIsRefusedWithoutLicence() throws Exception {
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene first = VirtualVideo.createScene();
        first.addMedia(video("a.mp4", 2000));
        Scene second = VirtualVideo.createScene();
        second.addMedia(video("b.mp4", 3000));
        virtualVideo.addScene(first).addScene(second);
        assertEquals(5f, virtualVideo.getDuration(), 0.001f);

        // Single-element arrays let the anonymous listener record values; ended starts at
        // MIN_VALUE, so a missing onExportEnd can be told apart from any real result.
        final int[] started = {0};
        final int[] progress = {0};
        final int[] ended = {Integer.MIN_VALUE};
        File out = new File(dir, "out/export.mp4");
        virtualVideo.export(context, out.getAbsolutePath(), null, new ExportListener() {
            @Override
            public void onExportStart() {
                started[0]++;
            }

            @Override
            public boolean onExporting(int current, int max) {
                progress[0] = current;
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String errorMsg) {
                ended[0] = result;
            }
        });
        // Advances the main looper's clock by two seconds, so posted and delayed export callbacks
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, started[0]);
        assertTrue(progress[0] > 0);
        // No licence can be verified here, so the export is cancelled on its first progress tick.
        assertEquals(VirtualVideo.RESULT_EXPORT_UNAUTHORIZED, ended[0]);
        assertFalse(out.exists());
    }

    /**
     * Reversing one 2000 ms media must likewise start once and end unauthorized without writing
     * the output file.
     */
    @Test
    public void reverseExportOfOneMediaRunsAndIsRefusedWithoutLicence() throws Exception {
        MediaObject media = new MediaObject(video("r.mp4", 2000));
        final int[] started = {0};
        final int[] ended = {Integer.MIN_VALUE};
        File out = new File(dir, "out/reverse.mp4");
        ExportUtils.reverseExport(context, media, out.getAbsolutePath(), null, 0, new ExportListener() {
            @Override
            public void onExportStart() {
                started[0]++;
            }

            @Override
            public boolean onExporting(int current, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String errorMsg) {
                ended[0] = result;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, started[0]);
        assertEquals(VirtualVideo.RESULT_EXPORT_UNAUTHORIZED, ended[0]);
        assertFalse(out.exists());
    }

    /**
     * With no scene added, export reports RESULT_EDITOR_NO_MEDIA; no looper is idled here, so the
     * listener must be called before export returns.
     */
    @Test
    public void exportWithoutMediaEndsAtOnce() {
        final int[] ended = {Integer.MIN_VALUE};
        new VirtualVideo().export(context, new File(dir, "empty.mp4").getAbsolutePath(), null, new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int current, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String errorMsg) {
                ended[0] = result;
            }
        });
        assertEquals(VirtualVideo.RESULT_EDITOR_NO_MEDIA, ended[0]);
    }

    /**
     * Builds one 4000 ms media with a 0.6 sepia filter and an image caption, then checks that both
     * values appear in the objects createSources returns.
     */
    @Test
    public void captionAndFilterValuesReachTheEditor() throws Exception {
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        MediaObject media = scene.addMedia(video("c.mp4", 4000));
        media.changeFilter(VisualM.FILTER_TYPE_SEPIA, 0.6f);
        virtualVideo.addScene(scene);
        File sticker = new File(dir, "sticker.png");
        assertTrue(sticker.exists() || sticker.createNewFile());
        // The sticker is 200 by 100 and is shown from 1 s to 2.5 s, rotated 90 degrees; in the
        // editor object these seconds become 1000 and 2500 ms.
        CaptionLiteObject caption = new CaptionLiteObject(sticker.getAbsolutePath(), 200, 100)
                .setTimelineRange(1f, 2.5f).setAngle(90);
        virtualVideo.addSubtitle(caption);

        // The assertions below expect the editor objects of both the media and the caption to be
        // among the returned sources.
        List<M> sources = virtualVideo.createSources(null, false, new Rect(0, 0, 640, 360));

        VisualM mediaObj = media.getInternalObj();
        assertNotNull(mediaObj);
        assertTrue(sources.contains(mediaObj));
        ShadowM mediaData = Shadow.extract(mediaObj);
        // Masking with 0xFFFFFFFFL keeps the low 32 bits of the recorded long, where the filter
        // type is expected.
        assertEquals(VisualM.FILTER_TYPE_SEPIA, (int) (mediaData.getLong(4) & 0xFFFFFFFFL));
        // The filter's parameters: time range, then each named value with its start and end.
        byte[] params = mediaData.getBytes(201);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(params, 0, params.length);
        // unmarshall leaves the position at the end of the data, so it must be reset to 0 before
        // reading.
        parcel.setDataPosition(0);
        parcel.readInt();
        parcel.readInt();
        // One named value follows: the default key, with 0.6 read back as a boxed Float through
        // readValue.
        assertEquals(1, parcel.readInt());
        assertEquals(VisualM.FilterParams.KEY_DEFAULT, parcel.readString());
        assertEquals(0.6f, (Float) parcel.readValue(null), 0.0001f);
        parcel.recycle();

        // The lite caption maps to an ImageObject that holds the sticker path, the millisecond
        // range and the angle.
        ImageObject captionObj = (ImageObject) caption.getBindInternalObject();
        assertTrue(sources.contains(captionObj));
        assertEquals(sticker.getAbsolutePath(), captionObj.getMediaFilePath());
        assertEquals(1000, captionObj.getTimelineFrom());
        assertEquals(2500, captionObj.getTimelineTo());
        assertEquals(90, captionObj.getAngle());
    }

    /**
     * A text label shown from 0.5 s to 3 s at 90 degrees must be rendered to an image file and
     * reach the sources with the expected size.
     */
    @Test
    public void textCaptionIsDrawnAndReachesTheEditor() throws Exception {
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(video("t.mp4", 4000));
        virtualVideo.addScene(scene);
        CaptionItem label = new CaptionItem();
        label.setTextContent("Hello");
        CaptionExtObject caption = new CaptionExtObject();
        caption.addLabel(label);
        caption.setTimelineRange(0.5f, 3f);
        // The shown rect is 0.5 wide and 0.2 tall in relative units, which sets the drawn size
        // checked below.
        caption.setOriginalRectF(null, new RectF(0.25f, 0.4f, 0.75f, 0.6f));
        caption.setRotateCaption(90);
        virtualVideo.addSubTemplate(caption);

        List<M> sources = virtualVideo.createSources(null, false, new Rect(0, 0, 640, 360));

        ImageObject obj = (ImageObject) caption.getList().get(0).getBindInternalObject();
        assertTrue(sources.contains(obj));
        assertTrue(new File(obj.getMediaFilePath()).exists());
        // With no preview bound, the label is drawn on a 640 px square.
        assertEquals(320, obj.getIntrinsicWidth());
        // Width is (0.75 - 0.25) × 640 = 320 and height is (0.6 - 0.4) × 640 = 128.
        assertEquals(128, obj.getIntrinsicHeight());
        // 0.5 s and 3 s become 500 and 3000 ms.
        assertEquals(500, obj.getTimelineFrom());
        assertEquals(3000, obj.getTimelineTo());
        assertEquals(90, obj.getAngle());
    }

    /**
     * A label with a fixed text size must grow when its text gets longer, keep its horizontal
     * center, and notify the registered receiver on each refresh.
     */
    @Test
    public void fixedSizeCaptionIsMeasuredAndItsReceiverTold() {
        CaptionItem label = new CaptionItem();
        label.setTextContent("Hi");
        label.setTextSize(40);
        CaptionExtObject caption = new CaptionExtObject();
        caption.addLabel(label);
        caption.setShowRectF(new RectF(0.4f, 0.4f, 0.6f, 0.6f));
        // The caption must not be auto-sized at this point, after its text size and shown rect
        // have been set.
        assertFalse(caption.isAutoSize());
        final int[] received = {0};
        // Only LabelStatusUpdatedIntent broadcasts are counted.
        caption.registered(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent instanceof LabelStatusUpdatedIntent) {
                    received[0]++;
                }
            }
        });

        caption.refresh(false, true);
        // Idling lets the status broadcast reach the receiver before the size is measured.
        shadowOf(Looper.getMainLooper()).idle();
        caption.refreshSize(false);
        // The width for "Hi" is kept for comparison with the width after the longer text.
        float shortWidth = caption.getShowRectF().width();
        label.setTextContent("Hello, world");
        caption.refresh(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        caption.refreshSize(false);

        assertEquals(2, received[0]);
        assertTrue(caption.getShowRectF().width() > shortWidth);
        // The rect from 0.4 to 0.6 is centered at 0.5, and resizing keeps that center.
        assertEquals(0.5f, caption.getShowRectF().centerX(), 0.001f);
    }

    /**
     * An MV blend effect that starts at 1 s with no end must become a blending overlay that lasts
     * as long as its 2000 ms media.
     */
    @Test
    public void mvEffectBlendsOverItsTimeline() throws Exception {
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(video("m.mp4", 6000));
        virtualVideo.addScene(scene);
        String fx = video("fx.mp4", 2000);
        BlendEffectObject effect = new BlendEffectObject(fx, BlendEffectObject.EffectObjectType.SCREEN);
        // An end of 0 leaves the range open, so the end comes from the effect media: 1 s + 2 s = 3
        // s, or 3000 ms.
        effect.setTimelineRange(1f, 0);
        virtualVideo.addMVEffect(effect);

        List<M> sources = virtualVideo.createSources(null, true, new Rect(0, 0, 640, 360));

        VisualM overlay = null;
        // The overlay is found by matching its media path to the effect file, and the last match
        // wins.
        for (M m : sources) {
            if (m instanceof VisualM && fx.equals(((VisualM) m).getMediaFilePath())) {
                overlay = (VisualM) m;
            }
        }
        assertNotNull(overlay);
        // With no timeline end, the overlay lasts as long as the effect's media.
        assertEquals(1000, overlay.getTimelineFrom());
        assertEquals(3000, overlay.getTimelineTo());
        assertTrue(overlay.isBlendEnabled());
    }

    /**
     * A 0.5 s down transition at the end of a 2000 ms scene overlaps the next 3000 ms scene, which
     * shortens the total and moves the second media earlier.
     */
    @Test
    public void sceneTransitionOverlapsTheNextScene() throws Exception {
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene first = VirtualVideo.createScene();
        MediaObject a = first.addMedia(video("ta.mp4", 2000));
        first.setTransition(TransitionType.TRANSITION_TO_DOWN, null).setDuration(0.5f);
        Scene second = VirtualVideo.createScene();
        MediaObject b = second.addMedia(video("tb.mp4", 3000));
        virtualVideo.addScene(first).addScene(second);

        // 2 s + 3 s - 0.5 s of overlap = 4.5 s.
        assertEquals(4.5f, virtualVideo.getDuration(), 0.001f);
        List<M> sources = virtualVideo.createSources(null, false, new Rect(0, 0, 640, 360));

        // The second media starts at 2000 - 500 = 1500 ms, where the transition begins.
        assertEquals(1500, b.getInternalObj().getTimelineFrom());
        TDown down = null;
        for (M m : sources) {
            if (m instanceof TDown) {
                down = (TDown) m;
            }
        }
        assertNotNull(down);
        // The transition spans the last 500 ms of the first scene, from 1500 to 2000 ms, and takes
        // the first media as its overlap input.
        assertEquals(a.getInternalObj(), down.getOverlapIn(true));
        assertEquals(1500, down.getTimelineFrom());
        assertEquals(2000, down.getTimelineTo());
    }

    /**
     * A particle passed to updateParticle appears in the sources. After reset and re-adding only
     * the scene, it must be gone while its own effect object survives.
     */
    @Test
    public void particleIsGoneFromTheBuildAfterAReset() throws Exception {
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(video("pa.mp4", 2000));
        virtualVideo.addScene(scene);
        Particle particle = new Particle();
        virtualVideo.updateParticle(particle);
        assertTrue(hasParticle(virtualVideo.createSources(null, false, new Rect(0, 0, 640, 360))));

        // The editor resets and adds its data again; the particle was deleted meanwhile.
        virtualVideo.reset();
        scene = VirtualVideo.createScene();
        scene.addMedia(video("pa.mp4", 2000));
        virtualVideo.addScene(scene);

        assertFalse(hasParticle(virtualVideo.createSources(null, false, new Rect(0, 0, 640, 360))));
        // The particle belongs to the caller (another video may still show it), so its effect stays.
        assertNotNull(particle.mParticleEffect);
    }

    /**
     * Returns true as soon as any source is a ParticleEffect; an empty list gives false.
     */
    private static boolean hasParticle(List<M> sources) {
        for (M m : sources) {
            if (m instanceof ParticleEffect) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removing a caption's in/out animation must zero the fade times of its already drawn label.
     */
    @Test
    public void removedFadeOfATextCaptionNoLongerPlays() {
        CaptionItem label = new CaptionItem();
        label.setTextContent("Hello");
        CaptionExtObject caption = new CaptionExtObject();
        caption.addLabel(label);
        CaptionAnimation fade = new CaptionAnimation(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
        // Both fades are 0.5 s, and the drawn label takes them on after refresh(true, false).
        fade.setFadeInOut(true, 0.5f, 0.5f);
        caption.setNormalAnimate(fade);
        caption.refresh(true, false);
        assertEquals(0.5f, caption.getList().get(0).getFadeInTime(), 0.001f);

        // The user takes the in/out animation away; the drawn label is kept and only updated.
        caption.setNormalAnimate(null);
        caption.refresh(false, false);

        // With no animation set, both fade times fall back to 0.
        assertEquals(0f, caption.getList().get(0).getFadeInTime(), 0.001f);
        assertEquals(0f, caption.getList().get(0).getFadeOutTime(), 0.001f);
    }
}
