/*
 * Checks where the make button of a template's detail page leads. openDetail writes a zip holding
 * only a config.json for a 720x1280, 3 s template with the given layers and parses it with
 * AETemplateUtils.parseAE. It then sets name, URL and update time on the parsed info and opens
 * AEDetailActivity through gotoAEDetail from a host activity. It returns the make button of the
 * first page. Depending on the layers and on sameStyle, a click starts MusicAlbumActivity
 * directly, SelectMediaActivity first, or RecorderActivity. The picture and recorder tests carry
 * on into the started screen to check that the template is the one put to use.
 */
package com.dalrivio.lite.demo.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.RecorderActivity;
import com.dalrivio.lite.adapter.AESortMediaAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.RecorderAETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.MusicAlbumActivity;
import com.dalrivio.lite.demo.MusicAlbumActivityTest;
import com.dalrivio.publik.SelectMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A template in the detail screen goes to the AE editor or the recorder, which puts it on. */
@RunWith(RobolectricTestRunner.class)
public class AEDetailActivityTest {

    /** The detail screen on one downloaded template without picture or video slots; its make button. */
    private static TextView openDetail(boolean sameStyle) throws Exception {
        // One text layer from 0 to 3 s gives a template with no picture or video slots.
        return openDetail(sameStyle, "text only", "{\"name\":\"txt1\",\"type\":\"text\",\"start\":0,\"end\":3}");
    }

    /** The detail screen on one downloaded 720x1280, 3 s template with the given layers; its make button. */
    private static TextView openDetail(boolean sameStyle, String name, String layers) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        // Every call writes the same file name, so each test's template replaces the previous zip.
        File zip = new File(context.getCacheDir(), "ae_text.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("config.json"));
            // Duration and layer start and end are in seconds. A layer ending at 1.5 becomes a
            // 1500 ms span in the album.
            out.write(("{\"width\":720,\"height\":1280,\"duration\":3,"
                    + "\"layers\":[" + layers + "]}").getBytes(StandardCharsets.UTF_8));
        }
        AETemplateInfo info = AETemplateUtils.parseAE(zip.getAbsolutePath());
        // config.json here carries only size, duration and layers, so name, URL and update time
        // are set on the parsed info afterwards.
        info.setName(name);
        info.setUrl("http://127.0.0.1/ae_text.zip");
        info.setUpdatetime("1");
        ArrayList<AETemplateInfo> templates = new ArrayList<>();
        templates.add(info);

        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The list holds one template and index 0 selects it. 700 is the request code the detail
        // screen is started with.
        AEDetailActivity.gotoAEDetail(host, templates, 0, sameStyle, 700);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        AEDetailActivity detail = Robolectric.buildActivity(AEDetailActivity.class, intent).setup().get();
        assertEquals(detail.getString(R.string.veliteuisdk_mode_detail),
                ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView pages = detail.findViewById(R.id.rvAEList);
        // The first page's preview button is the make button. Its label follows sameStyle, as the
        // tests check.
        return pages.getChildAt(0).findViewById(R.id.btnPreview);
    }

    @Test
    public void aTemplateWithoutMediaSlotsOpensTheEditor() throws Exception {
        TextView make = openDetail(false);
        assertEquals(make.getContext().getString(R.string.veliteuisdk_one_key_make), make.getText().toString());
        make.performClick();

        ShadowActivity.IntentForResult editor = shadowOf((Activity) make.getContext()).getNextStartedActivityForResult();
        // The editor is matched by class name string rather than a class literal.
        assertEquals("com.dalrivio.lite.demo.MusicAlbumActivity", editor.intent.getComponent().getClassName());
        AETemplateInfo sent = editor.intent.getParcelableExtra("param_ae_template");
        assertEquals("text only", sent.getName());
        // With no media slots the editor gets an empty picture list, not a missing one.
        assertEquals(0, editor.intent.getStringArrayListExtra("extra_media_list").size());
    }

    @Test
    public void aTemplateWithTwoPicturesTakesThemInTheAlbum() throws Exception {
        TextView make = openDetail(false, "two pictures", "{\"name\":\"img1\",\"type\":\"image\",\"start\":0,\"end\":1.5},"
                + "{\"name\":\"img2\",\"type\":\"image\",\"start\":1.5,\"end\":3}");
        make.performClick();
        Activity detail = (Activity) make.getContext();
        // Picture layers send the click to the media picker first. Its result, two generated PNGs
        // as MediaObjects, is fed back to the detail screen.
        Intent select = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SelectMediaActivity.class.getName(), select.getComponent().getClassName());
        ArrayList<MediaObject> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            pictures.add(new MediaObject(MusicAlbumActivityTest.picture(detail, "ae_picture_" + i + ".png")));
        }
        shadowOf(detail).receiveResult(select, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_media_list", pictures));

        // Once the picked pictures arrive, the detail screen starts the editor, and the album is
        // built from that intent.
        Intent editor = shadowOf(detail).getNextStartedActivityForResult().intent;
        MusicAlbumActivity album = Robolectric.buildActivity(MusicAlbumActivity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The picked template's two 1.5 s picture layers, not the default's 2 s ones, show the pictures.
        RecyclerView items = album.findViewById(R.id.rv_album);
        List<Scene> scenes = ((AESortMediaAdapter) items.getAdapter()).getArrItems();
        for (int i = 0; i < 2; i++) {
            VisualM shown = scenes.get(i).getAllMedia().get(0).getInternalObj();
            assertEquals(pictures.get(i).getMediaPath(), scenes.get(i).getAllMedia().get(0).getMediaPath());
            // Each picture takes one layer: i = 0 spans 0–1500 and i = 1 spans 1500–3000.
            assertEquals(1500 * i, shown.getTimelineFrom());
            assertEquals(1500 * (i + 1), shown.getTimelineTo());
        }
    }

    @Test
    public void aSameStyleTemplateOpensTheRecorderWithIt() throws Exception {
        TextView make = openDetail(true);
        assertEquals(make.getContext().getString(R.string.veliteuisdk_same_style), make.getText().toString());
        make.performClick();

        Intent recorder = shadowOf((Activity) make.getContext()).getNextStartedActivityForResult().intent;
        assertEquals("com.dalrivio.lite.RecorderActivity", recorder.getComponent().getClassName());
        assertTrue(recorder.getBooleanExtra("param_record_template", false));
        assertEquals("text only", ((AETemplateInfo) recorder.getParcelableExtra("param_ae_template")).getName());

        // as 剪同款 (10191) configures the lite SDK: no address for the recorder's own template list
        SdkEntry.getSdkService().initConfiguration(null, new UIConfiguration.Builder().get());
        // Camera and audio permissions are granted before the recorder is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<RecorderActivity> screen = Robolectric.buildActivity(RecorderActivity.class, recorder).setup();
        // Idling lets the recorder's posted setup run, so the template has been applied before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The current template is read by reflection from the field mCurrentAEInfo of the
        // recorder's mHandler.
        AETemplateInfo current = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.get(), "mHandler"), "mCurrentAEInfo");
        assertEquals("text only", current.getName());
        // put on the recorder
        assertSame(current.getAEFragmentInfo(), ReflectionHelpers.getStaticField(RecorderAETemplateUtils.class, "sCurrent"));
        // The recorder is taken through pause, stop and destroy, ending its lifecycle within this
        // test.
        screen.pause().stop().destroy();
    }
}
