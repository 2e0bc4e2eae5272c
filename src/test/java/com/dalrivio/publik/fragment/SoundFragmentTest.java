/*
 * Drives the sound panel inside a small host activity that reads its playhead from a static field
 * when it is constructed, so each test sets that field before it builds the host. Clicks reach the
 * panel through its own views, and results are handed straight to its onActivityResult. State is
 * read back from the EditUndoHandler singleton, whose sound list is shared by the panel and the
 * tests. The main looper is idled after each commit or click, so posted work has run before
 * anything is asserted.
 */
package com.dalrivio.publik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.SeekBar;


import com.alvaza.VirtualVideo;
import com.dalrivio.publik.MoreMusicActivity;
import com.dalrivio.publik.R;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.utils.IParamHandler;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.model.SoundInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

/**
 * Adding a sound opens the sound list; the sound picked there is laid on the timeline at the
 * playhead, keeping the picked length, and recorded for undo.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundFragmentTest {

    @Test
    public void noSoundIsAddedTooNearTheEnd() {
        // Must be set before buildActivity, since the host copies it into its playhead only in its
        // constructor.
        HostActivity.sPosition = 9800;
        try {
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            SoundFragment fragment = SoundFragment.newInstance();
            activity.getSupportFragmentManager().beginTransaction().add(HostActivity.CONTAINER_ID, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            // 9.8 s of 10 s is past the last start allowed (9.99 s less a twentieth, at most 0.5 s).
            fragment.getView().findViewById(R.id.btn_add_item).performClick();
            // Refused: the sound list is never opened, and only the toast tells the user why.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            assertEquals(activity.getString(R.string.add_video_between_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // The field is static and shared by every test in the class, so the default playhead
            // is put back even when an assertion fails.
            HostActivity.sPosition = 3000;
        }
    }

    @Test
    public void pickedSoundIsAddedAtThePlayhead() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The empty file gets an audio type from its extension and a 5000 ms duration from the
        // shadowed retriever, so the panel can treat it as a five-second sound without real audio.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        File sound = new File(context.getCacheDir(), "bell.mp3");
        sound.createNewFile();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(sound.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        SoundFragment fragment = SoundFragment.newInstance();
        fragment.setUrl("http://127.0.0.1:9/type", "http://127.0.0.1:9/sound");
        activity.getSupportFragmentManager().beginTransaction().add(HostActivity.CONTAINER_ID, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The test keeps this reference and reads its size again after the result, so it counts on
        // this being the handler's own list, which must grow by one.
        List<SoundInfo> sounds = EditUndoHandler.getInstance(context).getSoundInfoList();
        int before = sounds.size();
        fragment.getView().findViewById(R.id.btn_add_item).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MoreMusicActivity.class.getName(), started.intent.getComponent().getClassName());
        // 1001 is the request code the panel used for the sound list, and the same code is passed
        // back below so the result is matched to that request.
        assertEquals(1001, started.requestCode);

        // The host hands the list's answer to the panel: 1 s to 3 s of the sound.
        Intent result = new Intent();
        result.putExtra("musicinfo.....", new AudioMusicInfo(sound.getAbsolutePath(), "bell", 1000, 3000, 5000));
        fragment.onActivityResult(1001, Activity.RESULT_OK, result);

        // Traced: the picked part is 3000 − 1000 = 2000 ms, so the sound starts at the 3000 ms
        // playhead and ends at 5000, with the first 1000 ms of the file trimmed.
        assertEquals(before + 1, sounds.size());
        SoundInfo added = sounds.get(before);
        assertEquals(3000, added.getStart());
        assertEquals(5000, added.getEnd());
        assertEquals(1000, added.getTrimStart());
    }

    @Test
    public void undoingAVolumeChangeGivesTheSoundItsVolumeBack() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        EditUndoHandler handler = EditUndoHandler.getInstance(context);
        // The listener is a proxy that returns null from every call, so the handler's change
        // callbacks do nothing in this test.
        handler.setListener((EditUndoHandler.OnChangeDataListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EditUndoHandler.OnChangeDataListener.class}, (proxy, method, args) -> null));
        SoundInfo bell = new SoundInfo();
        bell.setId(4242);
        bell.setStart(2000);
        bell.setEnd(6000);
        // The bell spans 2000–6000 ms, so the 3000 ms playhead lies inside it and the volume
        // button acts on it; its volume starts at 50.
        bell.setMixFactor(50);
        java.util.ArrayList<SoundInfo> sounds = new java.util.ArrayList<>();
        sounds.add(bell);
        handler.setSoundList(sounds);

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        SoundFragment fragment = SoundFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(HostActivity.CONTAINER_ID, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The bell at the playhead is turned up to 100 and confirmed, then undone.
        fragment.getView().findViewById(R.id.btn_del_volume).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) fragment.getView().findViewById(R.id.sbVolume)).setProgress(100);
        fragment.getView().findViewById(R.id.ivSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Undo is called directly on the panel, not through a button.
        fragment.onUndo();

        // Reopening the volume controls loads the slider from the sound again, so its progress
        // shows the volume after undo.
        fragment.getView().findViewById(R.id.btn_del_volume).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, ((SeekBar) fragment.getView().findViewById(R.id.sbVolume)).getProgress());
    }

    /**
     * Host for the panel: it supplies the playhead, one parameter store kept for the activity's
     * life, and a new VirtualVideo on each getEditorVideo call.
     */
    public static class HostActivity extends EditorHostActivity implements IParamHandler {
        static int sPosition = 3000;
        private final IParamData mParamData = new IParamDataImp();

        public HostActivity() {
            // mPosition is inherited, and reading the static here ties each new host to whatever
            // value the running test set.
            mPosition = sPosition;
        }

        @Override
        public IParamData getParamData() {
            return mParamData;
        }

        @Override
        public VirtualVideo getEditorVideo() {
            return new VirtualVideo();
        }
    }
}
