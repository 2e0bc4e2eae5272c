package com.dalrivio.lite.demo.zishuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.zishuo.fragment.SubtitleListFragment;
import com.dalrivio.lite.ui.SubtitleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;

/** The text-animation screen opened through SdkEntry as the home screen opens it; a caption line added in its list. */
@RunWith(RobolectricTestRunner.class)
public class TextAnimActivityTest {

    @Test
    public void aCaptionLineAddedThroughTheEditScreenShowsInTheList() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        SdkEntry.initialize(context, "key", "secret");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEntry.zishuo(host, 104);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TextAnimActivity.class.getName(), started.intent.getComponent().getClassName());
        TextAnimActivity screen = Robolectric.buildActivity(TextAnimActivity.class, started.intent).setup().get();
        // The ratio is chosen first, then the caption list is opened.
        screen.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof SubtitleListFragment);

        // Add opens the edit screen on the new line; its text comes back into the list.
        screen.findViewById(R.id.btnAdd).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SubtitleEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        SubtitleEditActivity editScreen = Robolectric.buildActivity(SubtitleEditActivity.class, edit.intent).setup().get();
        ((EditText) editScreen.findViewById(R.id.etSubtitle)).setText("hello");
        editScreen.findViewById(R.id.btnRight).performClick();
        assertTrue(editScreen.isFinishing());
        ShadowActivity editShadow = shadowOf(editScreen);
        shadowOf(screen).receiveResult(edit.intent, editShadow.getResultCode(), editShadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        SubtitleListView list = screen.findViewById(R.id.list);
        Bitmap bitmap = Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        list.layout(0, 0, 1080, 400);
        list.draw(canvas);
        ShadowCanvas shadowCanvas = shadowOf(canvas);
        boolean shown = false;
        for (int i = 0; i < shadowCanvas.getTextHistoryCount(); i++) {
            if ("hello".equals(shadowCanvas.getDrawnTextEvent(i).text)) {
                shown = true;
            }
        }
        assertTrue(shown);
    }
}
