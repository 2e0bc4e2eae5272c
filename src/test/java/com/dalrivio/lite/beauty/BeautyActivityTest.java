/*
 * Starts the beauty screen through SdkEntry.beautyAlbum with a generated picture, builds the
 * activity from the captured intent, and runs its save flow. Save opens a size dialog; choosing
 * export writes a JPEG into the temp folder and copies it into a gallery entry whose Uri is
 * returned under edit_result. The shadow content resolver is primed so the gallery insert gets a
 * known Uri and its bytes land in a captured stream. The save is not complete when the click
 * returns, so the test polls with real sleeps and looper idling until the screen finishes.
 */
package com.dalrivio.lite.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The beauty screen opened through SdkEntry as the home screen opens it, on a picture; its export. */
@RunWith(RobolectricTestRunner.class)
public class BeautyActivityTest {

    @Test
    public void aPictureOpensInBeautyAndItsExportComesBackSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        File picture = new File(context.getCacheDir(), "beauty_source.png");
        // A flat 64x48 PNG of one color serves as the source picture.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(220, 170, 140));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> list = new ArrayList<>();
        list.add(picture.getAbsolutePath());
        // Request code 103 is recorded with the started intent, which is then used to build the
        // real beauty screen.
        SdkEntry.beautyAlbum(host, list, 103);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BeautyActivity.class.getName(), started.intent.getComponent().getClassName());
        BeautyActivity screen = Robolectric.buildActivity(BeautyActivity.class, started.intent).setup().get();
        // Idling runs the work posted during setup before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.camare_fu_beauty), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        // The gallery entry the picture is copied into.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        Uri galleryUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
        // Starting the insert id counter at 0 makes the first insert return id 1, which matches
        // galleryUri.
        resolver.setNextDatabaseIdForInserts(0);
        // Bytes written to galleryUri go into the gallery buffer, to be compared with the saved
        // file later.
        resolver.registerOutputStream(galleryUri, gallery);

        // Save asks for the size; the original size is chosen, the picture is written and copied
        // into the gallery, and the gallery entry comes back.
        screen.findViewById(R.id.btnRight).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_export).performClick();
        // Up to 100 rounds of 50 ms real sleep and 50 ms of looper time, about 5 s in total: the
        // sleep gives background work time to run and the idle runs what it posts back.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(galleryUri.toString(), result.getStringExtra("edit_result"));
        // The temp folder sits beside the asset folder; exactly one non-empty IMG*.jpg must be
        // there, and its size must equal the gallery bytes, so the whole file was copied.
        File temp = new File(new File(PathUtils.getAssetPath()).getParentFile(), "temp");
        File[] saved = temp.listFiles((dir, name) -> name.startsWith("IMG") && name.endsWith(".jpg"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(saved[0].length(), gallery.size());
    }
}
