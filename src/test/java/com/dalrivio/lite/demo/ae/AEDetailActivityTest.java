package com.dalrivio.lite.demo.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.fragment.AEPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The AE list opened through SdkEntry as MainActivity opens it; a parsed template in the detail screen goes to the AE editor. */
@RunWith(RobolectricTestRunner.class)
public class AEDetailActivityTest {

    @Test
    public void theSameStyleListShowsATemplatePage() {
        SdkEntry.initialize(RuntimeEnvironment.getApplication(), "key", "secret");
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SdkEntry.AESameList(host, 100);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AEListActivity.class.getName(), intent.getComponent().getClassName());

        AEListActivity list = Robolectric.buildActivity(AEListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment page = list.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(page instanceof AEPageFragment);
        // No resource address is configured: the page's request fails and it offers a retry.
        assertTrue(page.getView().findViewById(R.id.netDataErrorLayout).isShown());
    }

    /** The detail screen on one downloaded template without picture or video slots; its make button. */
    private static TextView openDetail(boolean sameStyle) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        File zip = new File(context.getCacheDir(), "ae_text.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write(("{\"width\":720,\"height\":1280,\"duration\":3,"
                    + "\"layers\":[{\"name\":\"txt1\",\"type\":\"text\",\"start\":0,\"end\":3}]}").getBytes(StandardCharsets.UTF_8));
        }
        AETemplateInfo info = AETemplateUtils.parseAE(zip.getAbsolutePath());
        info.setName("text only");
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
