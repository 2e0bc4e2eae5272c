/*
 * Builds a one-scene draft from an empty cache file, wraps it in a TemplateInfo with one
 * video-locked scene slot, writes it, then loads it back through TemplateManager and fills the
 * slot. The files are empty, so their metadata comes from ShadowMediaMetadataRetriever entries
 * that video() adds for each path. The copies that writeInfo makes must be registered too before
 * the template is read. The order is fixed: write, register the copies, setLocalPath, then
 * setMediaList.
 */
package com.pelvovik.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

/** A draft written as a template is read back as the template in use: its video slot is filled by the picked media. */
@RunWith(RobolectricTestRunner.class)
public class TemplateManagerTest {

    @Test
    public void templateIsWrittenReadAndItsSlotFilled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Mapping mp4 to video/mp4 in the shadow MIME map lets the files' extension resolve to a
        // video type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        Utils.init(context);
        // Utils and PathUtils are initialised with the application context before any MediaObject
        // is built or the template is written.
        PathUtils.initialize(context, null);
        MediaObject clip = new MediaObject(video(context, "clip.mp4"));
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(clip);
        ShortVideoInfoImp draft = new ShortVideoInfoImp(1000L, 10f);
        ArrayList<Scene> scenes = new ArrayList<>();
        scenes.add(scene);
        draft.setSceneList(scenes);

        ReplaceMedia slot = new ReplaceMedia(ReplaceType.TypeScene);
        slot.setMediaObject(clip.copy());
        slot.setLockingType(LockingType.LockingVideo);
        ArrayList<ReplaceMedia> slots = new ArrayList<>();
        slots.add(slot);
        TemplateInfo info = new TemplateInfo();
        info.setShortVideo(draft);
        info.setReplaceList(slots);
        info.getBase().mName = "trip";
        info.getBase().mWidth = 1280;
        info.getBase().mHeight = 720;
        // writeInfo must return null before the template folder is read back.
        assertNull(info.writeInfo());
        // The clip was copied into the template folder; the stand-in retriever learns the copy.
        for (File copy : new File(info.getPath(), "Media").listFiles()) {
            video(context, copy);
        }

        TemplateManager manager = TemplateManager.getInstance();
        // setLocalPath must accept the folder that writeInfo produced; only then do
        // getTemplateInfo and getReplaceMediaList reflect it.
        assertTrue(manager.setLocalPath(info.getPath()));
        TemplateInfo read = manager.getTemplateInfo();
        assertEquals("trip", read.getBase().mName);
        ArrayList<ReplaceMedia> toPick = manager.getReplaceMediaList();
        assertEquals(1, toPick.size());
        assertEquals(LockingType.LockingVideo, toPick.get(0).getLockingType());

        String picked = video(context, "picked.mp4");
        ArrayList<MediaObject> pickedList = new ArrayList<>();
        pickedList.add(new MediaObject(picked));
        // The one picked media fills the one slot; getAllMediaList then reports the picked path,
        // not the template's copy.
        manager.setMediaList(pickedList);
        assertEquals(picked, manager.getAllMediaList().get(0).getMediaObject().getMediaPath());

        // The template's own scene plays the copy kept in the template folder, at the template's ratio.
        ShortVideoInfoImp imp = read.getShortInfoImp();
        assertEquals(1, imp.getSceneList().size());
        assertTrue(imp.getSceneList().get(0).getAllMedia().get(0).getMediaPath().startsWith(read.getPath()));
        // The draft's aspect is the base's width over height: 1280 / 720 ≈ 1.778.
        assertEquals(1280 / 720f, imp.getProportionAsp(), 0.001f);
    }

    /**
     * Creates an empty file in the cache dir and registers metadata for it; createNewFile leaves
     * an existing file as it is.
     */
    private static String video(Context context, String name) throws Exception {
        File video = new File(context.getCacheDir(), name);
        video.createNewFile();
        return video(context, video);
    }

    /**
     * Keys a duration of 4000, width 1280 and height 720 to the file's absolute path, so a
     * retriever given that same path string reads these values.
     */
    private static String video(Context context, File video) {
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return video.getAbsolutePath();
    }
}
