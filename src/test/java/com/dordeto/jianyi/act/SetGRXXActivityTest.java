/*
 * Walks the log-out path by hand. A logged-in MainActivity opens 我的, its settings icon starts
 * SetGRXXActivity, and 退出登录 there starts LoginChoiceActivity and finishes the settings screen.
 * Backing out of the choice screen and restarting the main controller must then show the
 * logged-out mine tab. Robolectric only records started intents, so each next screen is built from
 * its recorded intent. The main controller is paused and stopped while the others run, so its
 * later restart and resume mirror returning to it.
 */
package com.dordeto.jianyi.act;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeto.jianyi.act.login.LoginChoiceActivity;
import com.dorlera.edit.Backend;
import com.dorlera.edit.R;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 我的 → 设置 → 退出登录, then back from the login choice: 我的 shows the logged-out state. */
@RunWith(RobolectricTestRunner.class)
public class SetGRXXActivityTest {

    @Test
    public void logOutAndBackShowsTheLoggedOutMineTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String tel = "13800000027";
        // Registers the number and stores a token, so the main screen opens logged in.
        Backend.logIn(tel, "pass27");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        CommonTabLayout tabs = main.get().findViewById(R.id.commontablayout);
        await(() -> tabs.getTabCount() == 5);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        TextView name = await(() -> main.get().findViewById(R.id.tv_name));
        // Waiting for the number confirms the logged-in data arrived before logging out.
        await(() -> tel.equals(name.getText().toString()));

        main.get().findViewById(R.id.iv_set).performClick();
        Intent settings = await(() -> shadowOf(main.get()).getNextStartedActivity());
        // Main is stopped while settings runs, as it would be when hidden behind it; this is what
        // makes the restart and resume below valid lifecycle steps.
        main.pause().stop();
        SetGRXXActivity set = Robolectric.buildActivity(SetGRXXActivity.class, settings).setup().get();
        TextView logout = set.findViewById(R.id.rl_tc);
        assertEquals("退出登录", logout.getText().toString());
        logout.performClick();
        // Read without await, because the start is recorded during the click.
        Intent choice = shadowOf(set).getNextStartedActivity();
        assertEquals(LoginChoiceActivity.class.getName(), choice.getComponent().getClassName());
        assertTrue(set.isFinishing());

        // back from the login choice screen leads to the main screen again
        ActivityController<LoginChoiceActivity> login = Robolectric.buildActivity(LoginChoiceActivity.class, choice).setup();
        // The back press is the user's step back; the choice screen is then torn down before the
        // main screen returns.
        login.get().onBackPressed();
        login.pause().stop().destroy();
        // restart then resume replays returning to a stopped activity, and the mine tab must
        // reflect the cleared login at this point.
        main.restart().resume();

        TextView toLogin = main.get().findViewById(R.id.tv_to_login);
        assertEquals(View.VISIBLE, toLogin.getVisibility());
        assertEquals("登录/注册", toLogin.getText().toString());
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_login).getVisibility());
        // Destroyed here because this test keeps no controller list for an @After.
        main.pause().stop().destroy();
    }
}
