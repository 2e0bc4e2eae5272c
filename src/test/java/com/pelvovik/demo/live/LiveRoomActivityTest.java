/*
 * Launches LiveRoomActivity with the SDK initialised and its runtime permissions granted, then
 * walks its filter menu to the adjust page. A progress change is fed straight to the brightness
 * SeekBar's listener. The room's filter is then read back from the activity's LiveRoomViewModel.
 * After every click the main looper is idled so that posted UI work runs before the next lookup.
 */
package com.pelvovik.demo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.model.FilterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live room's filter menu: its adjust page's brightness becomes the room's filter. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    @Test
    public void brightnessFromTheAdjustPageIsTheRoomsFilter() {
        Context context = RuntimeEnvironment.getApplication();
        SdkEntry.initialize(context, "key", "secret");
        // Permissions are granted before the activity is built; the test then asserts the activity
        // did not finish during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class).setup().get();
        // Idling runs whatever setup posted to the main looper before the menu is touched.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.menu_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // tv_adjust only exists once the filter menu has been opened, so the clicks must come in
        // this order.
        activity.findViewById(R.id.tv_adjust).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar brightness = activity.findViewById(R.id.sbar_config_brightness);
        // dragged to three quarters: brightness 2 * 0.75 - 1
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 75, true);

        // With the activity as the owner, the provider returns the instance already in the
        // activity's store; the factory is used only if none exists yet.
        LiveRoomViewModel model = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(LiveRoomViewModel.class);
        FilterInfo filter = model.getLiveRoomData().getFilterInfo();
        // 75 on the bar maps to 2 × 0.75 − 1 = 0.5; the small tolerance allows for float rounding.
        assertEquals(0.5f, filter.getMediaParamImp().getBrightness(), 1e-4f);
    }
}
