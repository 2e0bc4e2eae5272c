/*
 * Checks the crop screen's round trip. A video scene goes in through onCropEdit and one rotate and
 * one horizontal mirror are clicked. Confirm must then return the scene with angle 90, a
 * horizontal flip and a clip rectangle covering the whole frame. The crop view is given a fixed
 * size by hand before the looper runs, and the result is read from the activity's shadow.
 */
package com.pelvovik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;

import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The editor's crop: a clip turned a quarter and mirrored comes back with its angle, mirror and a
 * crop of the whole picture in its own pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class CropRotateMirrorActivityTest {

    @After
    public void tearDown() {
        DraftData.getInstance().close();
    }

    @Test
    public void rotatedAndMirroredSceneComesBackCropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        Scene scene = VideoScenes.videoScene("crop.mp4");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // onCropEdit only starts the activity for result from the host. Its intent, taken from the
        // shadow, carries the scene into the activity built below.
        CropRotateMirrorActivity.onCropEdit(host, scene, false, 703);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(703, started.requestCode);
        ActivityController<CropRotateMirrorActivity> controller = Robolectric.buildActivity(CropRotateMirrorActivity.class, started.intent).setup();
        CropRotateMirrorActivity activity = controller.get();
        // Gives the crop view a fixed 1000x1000 area before the looper runs, so its crop has a
        // view of known size to map from.
        activity.findViewById(R.id.pcv).layout(0, 0, 1000, 1000);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_rotate).performClick();
        activity.findViewById(R.id.btn_mirror_left_right).performClick();
        // ivSure is the confirm button. The result is set at once, with no looper idle needed
        // before reading it.
        activity.findViewById(R.id.ivSure).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        MediaObject media = ((Scene) result.getParcelableExtra("intent_extra_scene")).getAllMedia().get(0);
        // One quarter turn gives 90 degrees. The crop still spans the whole frame: left 0, top 0,
        // right 1280, bottom 720, each within 1 pixel. The rectangle therefore stays in the
        // media's own unrotated pixels rather than becoming 720 wide.
        assertEquals(90, media.getShowAngle());
        assertEquals(FlipType.FLIP_TYPE_HORIZONTAL, media.getFlipType());
        RectF clip = media.getClipRectF();
        assertEquals(0f, clip.left, 1f);
        assertEquals(0f, clip.top, 1f);
        assertEquals(1280f, clip.right, 1f);
        assertEquals(720f, clip.bottom, 1f);
    }
}
