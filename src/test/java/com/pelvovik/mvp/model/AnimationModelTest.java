/*
 * Takes AnimationModel from a downloaded animation folder to media keyframes. registered reads
 * track.json from the AnimInfo's local folder and fills the info's frame list. bindAnim then
 * spreads those frames over a given show time for a MediaObject and writes the keyframes into a
 * MediaAnimParam. The test calls registered first, so the info already holds the track when
 * bindAnim runs.
 */
package com.pelvovik.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import com.alvaza.models.MediaObject;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.MediaAnimParam;
import com.pelvovik.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;

/** A downloaded animation's track is read, then stretched over the media's show time as keyframes. */
@RunWith(RobolectricTestRunner.class)
public class AnimationModelTest {

    @Test
    public void trackIsReadAndStretchedOverTheShowTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Utils.init(context);
        File dir = new File(context.getCacheDir(), "anim_in");
        dir.mkdirs();
        AnimInfo info = new AnimInfo("zoom", "cover", 1, "http://anim.example/zoom.zip");
        // The local path is the folder that will hold track.json.
        info.setLocalFilePath(dir.getAbsolutePath());
        AnimationModel model = new AnimationModel(context);
        // Nothing downloaded yet: no track.
        assertFalse(model.registered(info));

        try (FileWriter writer = new FileWriter(new File(dir, "track.json"))) {
            // Each frame has a time in seconds and four corners, lt, rt, lb and rb, in pixels.
            // Between the frame at 0 s and the one at 2 s the corners spread from 320..960 to
            // 0..1280.
            writer.write("{\"frames\":[{\"time\":0,\"lt\":[320,320],\"rt\":[960,320],\"lb\":[320,960],\"rb\":[960,960]},"
                    + "{\"time\":2,\"lt\":[0,0],\"rt\":[1280,0],\"lb\":[0,1280],\"rb\":[1280,1280]}]}");
        }
        assertTrue(model.registered(info));
        // Both frames of the track are kept.
        assertEquals(2, info.getList().size());

        // The mp4 type is registered with the shadow MimeTypeMap and the duration and size with
        // the shadow retriever. This lets MediaObject read an empty file as a 4000 ms, 1280 x 720
        // video.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        File video = new File(context.getCacheDir(), "clip.mp4");
        video.createNewFile();
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        MediaObject media = new MediaObject(video.getAbsolutePath());
        MediaAnimParam param = new MediaAnimParam();
        // The track ends at 2 s; shown over 3 s its second frame lands at 3 s.
        model.bindAnim(info, media, param, 3f, 1280, 720);
        assertEquals(2, param.getList().size());
        assertEquals(3f, param.getList().get(1).getAnimationObject().getAtTime(), 0.001f);
        // Over 4 s the last frame would land at the media's end, and is dropped.
        model.bindAnim(info, media, param, 4f, 1280, 720);
        assertEquals(1, param.getList().size());
    }
}
