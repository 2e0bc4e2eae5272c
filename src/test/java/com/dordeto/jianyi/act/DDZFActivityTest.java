/*
 * Drives the payment screen against the local AppServer. It opens DDZFActivity with a level id,
 * title and price as extras, then taps the pay button. It waits for the unpaid toast, then drains
 * every started activity to show that none of them is MainActivity.
 */
package com.dordeto.jianyi.act;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorlera.edit.Backend;
import com.dorlera.edit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying for a level (Alipay, the default): the backend answers unpaid, the screen says so and stays. */
@RunWith(RobolectricTestRunner.class)
public class DDZFActivityTest {

    @Test
    public void payingAnswersUnpaid() throws Exception {
        // The shared server has to be running before the tap, because the screen asks the backend
        // for the payment state; server() starts it only once per run.
        Backend.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDZFActivity.class)
                .putExtra("levelid", "2").putExtra("level_title", "季度会员").putExtra("price", "68");
        DDZFActivity pay = Robolectric.buildActivity(DDZFActivity.class, intent).setup().get();
        pay.findViewById(R.id.tv_to_yk).performClick();
        await(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        // Loops until getNextStartedActivity returns null, so every queued intent is checked and
        // not just the first; an empty queue passes.
        for (Intent next; (next = shadowOf(pay).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
