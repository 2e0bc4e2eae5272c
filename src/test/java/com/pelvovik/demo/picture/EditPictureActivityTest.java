/*
 * Edits a cover picture the way a cover screen opens it. A 400x200 PNG is written and
 * EditPictureActivity.newInstance is called from a host activity, and the captured intent and
 * request code are replayed to build the editor. In the crop menu the picture is turned and kept
 * with btnExport, and a second btnExport saves it. Saving writes through a MediaStore Uri that the
 * test intercepts, so the PNG bytes and the result extra can be checked. A second test opens the
 * editor with no picture and drives it through to destroy.
 */
package com.pelvovik.demo.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.demo.picture.view.CropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * A cover picture edited as the cover screens open it: turned in the crop menu, kept, and saved
 * at the cover's aspect.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPictureActivityTest {

    @Test
    public void coverPictureIsCroppedToTheAspectAndSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        File picture = new File(context.getCacheDir(), "cover_source.png");
        // The source is 400 wide and 200 high, so a square crop can be at most 200 on each side.
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Aspect 1f and request code 613 are the values the later assertions depend on.
        EditPictureActivity.newInstance(host, picture.getAbsolutePath(), 1f, "cover", EditPictureActivity.FUNCTION_DEFAULT, true, 613);
        // The request code comes back with the started intent, which shows the editor is opened
        // for a result.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(613, started.requestCode);
        EditPictureActivity activity = Robolectric.buildActivity(EditPictureActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // crop menu: turn it a quarter, keep it
        activity.findViewById(R.id.rb_menu_crop).performClick();
        // The crop view is shown only after the crop menu button is clicked.
        CropView cropView = activity.findViewById(R.id.cv_crop);
        assertEquals(android.view.View.VISIBLE, cropView.getVisibility());
        activity.findViewById(R.id.rb_rotate).performClick();
        // isChange turns true after one rotate click.
        assertTrue(cropView.isChange());
        // In crop mode btnExport keeps the crop and hides the crop view; the same button pressed
        // again below saves the picture.
        activity.findViewById(R.id.btnExport).performClick();
        assertEquals(android.view.View.GONE, cropView.getVisibility());

        // save: the picture goes to the gallery through MediaStore, as the host's first image
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // The stream is registered before saving, so the bytes written to that Uri land in this
        // buffer and can be decoded.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shadowOf(context.getContentResolver()).registerOutputStream(saved, png);
        activity.findViewById(R.id.btnExport).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Waits up to 5 s (100 × 50 ms) for the save to finish, idling the main looper each round
        // so that posted results run.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // PICTURE_PATH holds the content Uri as a string, not a file path.
        assertEquals(saved.toString(), shadow.getResultIntent().getStringExtra(EditPictureActivity.PICTURE_PATH));
        // the cover's aspect (1) out of the 400x200 picture
        Bitmap result = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        // Aspect 1 out of 400x200, turned a quarter to 200x400, gives the largest square, 200x200.
        assertEquals(200, result.getWidth());
        assertEquals(200, result.getHeight());
    }

    /** Opened without a picture, the editor closes at once, and its destroy must not crash. */
    @Test
    public void openedWithoutPictureClosesCleanly() {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        // The intent carries no extras, which is the case under test.
        org.robolectric.android.controller.ActivityController<EditPictureActivity> controller =
                Robolectric.buildActivity(EditPictureActivity.class, new android.content.Intent(context, EditPictureActivity.class));
        EditPictureActivity activity = controller.setup().get();
        // The editor is already finishing as soon as setup returns.
        assertTrue(activity.isFinishing());
        // The lifecycle is driven on through pause, stop and destroy so that teardown runs on an
        // editor that never loaded a picture.
        controller.pause().stop().destroy();
    }
}
