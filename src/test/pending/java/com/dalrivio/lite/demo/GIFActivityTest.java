package com.dalrivio.lite.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The GIF screen opened through SdkEntry as the album handler opens it, on two pictures. */
@RunWith(RobolectricTestRunner.class)
public class GIFActivityTest {

    @Test
    public void picturesAreListedAndTheGifExportIsRefusedWithoutLicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        SdkEntry.initialize(context, "key", "secret");
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File picture = new File(context.getCacheDir(), "picture" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(picture.getAbsolutePath());
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.GIF(host, pictures, 102);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(GIFActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(pictures, started.intent.getStringArrayListExtra("extra_media_list"));

        GIFActivity gif = Robolectric.buildActivity(GIFActivity.class, started.intent).setup().get();
        RecyclerView list = gif.findViewById(R.id.rv_data);
        assertEquals(2, list.getAdapter().getItemCount());

        gif.findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The export started (its progress dialog showed) and, without a licence, the engine refused
        // it: the dialog is closed, the failure is told, no GIF was written and the screen stays.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof HorizontalProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals(gif.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        File[] outputs = new File(PathUtils.getVEDCIM()).listFiles((dir, name) -> name.endsWith(".gif"));
        assertTrue(outputs == null || outputs.length == 0);
        assertFalse(gif.isFinishing());
    }
}
