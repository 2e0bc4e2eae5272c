/*
 * Hosts FourFragment in a bare AppCompatActivity after Backend.logIn has stored a token. It then
 * waits until tv_name shows the phone number, and checks that the login link is gone and the VIP
 * label reads not opened.
 */
package com.dordeto.jianyi.act;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlera.edit.Backend;
import com.dorlera.edit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mine tab of a logged-in user shows the user's number and that VIP is not opened. */
@RunWith(RobolectricTestRunner.class)
public class FourFragmentTest {

    @Test
    public void showsTheLoggedInUser() throws Exception {
        String tel = "13800000004";
        Backend.logIn(tel, "pass04");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found right after;
        // the name is filled later, which is why it is awaited.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FourFragment.newInstance("")).commitNow();
        TextView name = host.findViewById(R.id.tv_name);
        await(() -> tel.equals(name.getText().toString()));
        assertEquals(View.GONE, host.findViewById(R.id.tv_to_login).getVisibility());
        assertEquals("VIP未开通", ((TextView) host.findViewById(R.id.tv_isvip)).getText().toString());
    }
}
