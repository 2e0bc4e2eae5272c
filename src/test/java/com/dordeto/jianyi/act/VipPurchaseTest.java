/*
 * Checks that VipActivity's buy button is gated by the agreement checkbox. The first tap, while
 * unchecked, must show a toast and start nothing. After cb is ticked and the looper idled, the tap
 * must start DDZFActivity with the chosen level's title and price as extras.
 */
package com.dordeto.jianyi.act;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlera.edit.Backend;
import com.dorlera.edit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying a level: refused until the agreement is ticked, then the chosen level goes to payment. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    @Test
    public void paymentWaitsForTheAgreement() throws Exception {
        // Logs in a fresh number, which also starts the shared backend.
        Backend.logIn("13800000005", "pass05");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView rv = vip.findViewById(R.id.rv);
        // Levels must be loaded before tapping, because the chosen level supplies the extras
        // checked at the end.
        await(() -> rv.getAdapter().getItemCount() == 3);

        vip.findViewById(R.id.tv_to_yk).performClick();
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        // Null means the refused tap recorded no activity start.
        assertNull(shadowOf(vip).getNextStartedActivity());

        ((CheckBox) vip.findViewById(R.id.cb)).setChecked(true);
        // ButterKnife takes the next click once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        vip.findViewById(R.id.tv_to_yk).performClick();
        // Read without await, because with the agreement ticked the start is recorded during the
        // click.
        Intent pay = shadowOf(vip).getNextStartedActivity();
        assertEquals(DDZFActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("季度会员", pay.getStringExtra("level_title"));
        assertEquals("68", pay.getStringExtra("price"));
    }
}
