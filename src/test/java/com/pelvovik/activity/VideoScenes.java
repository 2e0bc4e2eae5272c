/*
 * Test fixture that fakes a playable video under Robolectric. It creates an empty file in the app
 * cache, registers a 4000 ms duration and a 1280x720 size for that path with the shadow metadata
 * retriever, and wraps the file in a one-media Scene. saveDraft puts such a scene into a
 * ShortVideoInfoImp with the given aspect and inserts it into DraftData.
 */
package com.pelvovik.activity;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.ShortVideoInfoImp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

/** A scene holding a 4 s 1280x720 video (a file in the cache whose length and size the media retriever answers), and a saved draft of it. */
public final class VideoScenes {

    private VideoScenes() {
    }

    public static Scene videoScene(String name) throws Exception {
        // Without this mapping the shadow MimeTypeMap knows no type for the .mp4 extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The file stays empty, because only its existence matters; its length and size come from
        // the shadow retriever keyed by this path. An existing file is kept as it is.
        video.createNewFile();
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(new MediaObject(video.getAbsolutePath()));
        return scene;
    }

    /** The draft's id in DraftData. */
    public static int saveDraft(String name, float asp) throws Exception {
        // asp is passed as the draft's proportion, and the scene list holds exactly one video
        // scene.
        ShortVideoInfoImp draft = new ShortVideoInfoImp(1000L, asp);
        ArrayList<Scene> scenes = new ArrayList<>();
        scenes.add(videoScene(name));
        draft.setSceneList(scenes);
        return DraftData.getInstance().insert(draft);
    }
}
