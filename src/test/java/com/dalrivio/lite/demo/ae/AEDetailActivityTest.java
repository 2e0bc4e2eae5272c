package com.dalrivio.lite.demo.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AESortMediaAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.MusicAlbumActivity;
import com.dalrivio.lite.demo.MusicAlbumActivityTest;
import com.dalrivio.publik.SelectMediaActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The AE list opened through SdkEntry as MainActivity opens it; a template in the detail screen goes to the AE editor or the recorder. */
@RunWith(RobolectricTestRunner.class)
public class AEDetailActivityTest {

    @Test
    public void aTemplatePickedInTheSameStyleListOpensItsDetail() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] page = ("{\"code\":0,\"data\":{\"total\":1,\"current_page\":1,\"last_page\":1,\"data\":["
                + "{\"name\":\"Dance\",\"file\":\"http://127.0.0.1/dance.zip\",\"cover\":\"\",\"width\":720,"
                + "\"height\":1280,\"updatetime\":1,\"picture_need\":0,\"text_need\":1,\"video_need\":0}]}}")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/data", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            SdkEntry.initialize(app, "key", "secret");
            SdkEntry.getSdkService().initConfiguration(null, new UIConfiguration.Builder()
                    .setFilterUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/data").get());
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            SdkEntry.AESameList(host, 100);
            Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
            assertEquals(AEListActivity.class.getName(), intent.getComponent().getClassName());

            AEListActivity list = Robolectric.buildActivity(AEListActivity.class, intent).setup().get();
            Fragment fragment = list.getSupportFragmentManager().findFragmentById(android.R.id.content);
            RecyclerView templates = fragment.getView().findViewById(R.id.recyclerView);
            for (int i = 0; i < 250 && templates.getChildCount() < 2; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            templates.getChildAt(0).performClick();

            Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
            assertEquals(AEDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertTrue(detail.getBooleanExtra("param_same_style", false));
            ArrayList<AETemplateInfo> sent = detail.getParcelableArrayListExtra("param_data");
            assertEquals("Dance", sent.get(0).getName());
            assertEquals(1, sent.get(0).getTextNum());
        } finally {
            server.stop(0);
            SdkEntry.getSdkService().initConfiguration(null, new UIConfiguration.Builder().get());
        }
    }

    /** The detail screen on one downloaded template without picture or video slots; its make button. */
    private static TextView openDetail(boolean sameStyle) throws Exception {
        return openDetail(sameStyle, "text only", "{\"name\":\"txt1\",\"type\":\"text\",\"start\":0,\"end\":3}");
    }

    /** The detail screen on one downloaded 720x1280, 3 s template with the given layers; its make button. */
    private static TextView openDetail(boolean sameStyle, String name, String layers) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        File zip = new File(context.getCacheDir(), "ae_text.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write(("{\"width\":720,\"height\":1280,\"duration\":3,"
                    + "\"layers\":[" + layers + "]}").getBytes(StandardCharsets.UTF_8));
        }
        AETemplateInfo info = AETemplateUtils.parseAE(zip.getAbsolutePath());
        info.setName(name);
        info.setUrl("http://127.0.0.1/ae_text.zip");
        info.setUpdatetime("1");
        ArrayList<AETemplateInfo> templates = new ArrayList<>();
        templates.add(info);

        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AEDetailActivity.gotoAEDetail(host, templates, 0, sameStyle, 700);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        AEDetailActivity detail = Robolectric.buildActivity(AEDetailActivity.class, intent).setup().get();
        assertEquals(detail.getString(R.string.veliteuisdk_mode_detail),
                ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView pages = detail.findViewById(R.id.rvAEList);
        return pages.getChildAt(0).findViewById(R.id.btnPreview);
    }

    @Test
    public void aTemplateWithoutMediaSlotsOpensTheEditor() throws Exception {
        TextView make = openDetail(false);
        assertEquals(make.getContext().getString(R.string.veliteuisdk_one_key_make), make.getText().toString());
        make.performClick();

        ShadowActivity.IntentForResult editor = shadowOf((Activity) make.getContext()).getNextStartedActivityForResult();
        assertEquals("com.dalrivio.lite.demo.MusicAlbumActivity", editor.intent.getComponent().getClassName());
        AETemplateInfo sent = editor.intent.getParcelableExtra("param_ae_template");
        assertEquals("text only", sent.getName());
        assertEquals(0, editor.intent.getStringArrayListExtra("extra_media_list").size());
    }

    @Test
    public void aTemplateWithTwoPicturesTakesThemInTheAlbum() throws Exception {
        TextView make = openDetail(false, "two pictures", "{\"name\":\"img1\",\"type\":\"image\",\"start\":0,\"end\":1.5},"
                + "{\"name\":\"img2\",\"type\":\"image\",\"start\":1.5,\"end\":3}");
        make.performClick();
        Activity detail = (Activity) make.getContext();
        Intent select = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SelectMediaActivity.class.getName(), select.getComponent().getClassName());
        ArrayList<MediaObject> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            pictures.add(new MediaObject(MusicAlbumActivityTest.picture(detail, "ae_picture_" + i + ".png")));
        }
        shadowOf(detail).receiveResult(select, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_media_list", pictures));

        Intent editor = shadowOf(detail).getNextStartedActivityForResult().intent;
        MusicAlbumActivity album = Robolectric.buildActivity(MusicAlbumActivity.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The picked template's two 1.5 s picture layers, not the default's 2 s ones, show the pictures.
        RecyclerView items = album.findViewById(R.id.rv_album);
        List<Scene> scenes = ((AESortMediaAdapter) items.getAdapter()).getArrItems();
        for (int i = 0; i < 2; i++) {
            VisualM shown = scenes.get(i).getAllMedia().get(0).getInternalObj();
            assertEquals(pictures.get(i).getMediaPath(), scenes.get(i).getAllMedia().get(0).getMediaPath());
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
    }
}
