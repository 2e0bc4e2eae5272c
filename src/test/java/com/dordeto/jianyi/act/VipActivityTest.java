/*
 * Opens VipActivity with the backend running and waits until its level list has three rows. The
 * buy button then shows 68 and the rl_ln row is hidden.
 */
package com.dordeto.jianyi.act;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlera.edit.R;

import com.dorlera.edit.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The VIP screen lists the levels the backend offers, the second one chosen first; the unfilled row rl_ln is hidden. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Test
    public void listsTheLevelsWithTheSecondChosen() throws Exception {
        Backend.server();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView rv = vip.findViewById(R.id.rv);
        // The list is filled from the backend after setup, so the row count is awaited before any
        // text is checked.
        await(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("立即以￥68开通", ((TextView) vip.findViewById(R.id.tv_money)).getText().toString());
        // nothing fills the row rl_ln (its level stays unset), so it is not shown
        assertEquals(View.GONE, vip.findViewById(R.id.rl_ln).getVisibility());
    }
}
