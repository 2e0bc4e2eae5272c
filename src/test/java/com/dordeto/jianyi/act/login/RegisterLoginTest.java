/*
 * Runs the register, login and password-reset screens against a local server from Backend, typing
 * into each screen's fields and clicking its buttons as a user would. The server records the SMS
 * code it sends for a number, and the tests read that code back and type it in. Backend.await
 * waits for work that finishes off the main thread and returns the value once it is there. Success
 * is judged by the next screen started and by the toast text, and a login also by the token and
 * account number kept on App. Each test uses a number of its own.
 */
package com.dordeto.jianyi.act.login;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dordeto.jianyi.act.MainActivity;
import com.dorlera.edit.Backend;
import com.dorlera.edit.R;

import common.me.zjy.base.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Register a phone number on the register screen, then log in with it on the login screen; reset its password, then log in with the new one. A refused register or reset stays on its screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest {

    @Test
    public void registerThenLogIn() throws Exception {
        AppServer server = Backend.server();
        String tel = "13800000001";

        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.tv_xm)).setText(tel);
        ((EditText) regist.findViewById(R.id.tv_xx)).setText("pass01");
        regist.findViewById(R.id.tv_yzm).performClick();
        // The code exists only once the request reaches the server, so the test waits for it
        // before typing it.
        await(() -> server.smsCode(tel) != null);
        ((EditText) regist.findViewById(R.id.tv_ok_yzm)).setText(server.smsCode(tel));
        ((CheckBox) regist.findViewById(R.id.cb)).setChecked(true);
        regist.findViewById(R.id.tv_to_yk).performClick();
        // Registering leads to the login choice screen, not straight into the app.
        Intent choice = await(() -> shadowOf(regist).getNextStartedActivity());
        assertEquals(LoginChoiceActivity.class.getName(), choice.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.tv_xm)).setText(tel);
        ((EditText) login.findViewById(R.id.tv_xx)).setText("pass01");
        login.findViewById(R.id.tv_to_yk).performClick();
        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A non-empty token and the account number on App show that the login was stored, not just
        // that the main screen started.
        assertFalse(App.getInstance().getAut().isEmpty());
        assertEquals(tel, App.getInstance().getZYZH());
    }

    @Test
    public void aRefusedRegistrationStaysOnTheScreen() throws Exception {
        // The server is started, but no code is requested, so the typed code is one the server
        // never sent.
        Backend.server();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) regist.findViewById(R.id.tv_xm)).setText("13800000002");
        ((EditText) regist.findViewById(R.id.tv_xx)).setText("pass02");
        ((EditText) regist.findViewById(R.id.tv_ok_yzm)).setText("0000");
        ((CheckBox) regist.findViewById(R.id.cb)).setChecked(true);
        regist.findViewById(R.id.tv_to_yk).performClick();
        // the callback's toast and the screen's own
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No screen is started after a refusal.
        assertNull(shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void resetThenLogInWithTheNewPassword() throws Exception {
        AppServer server = Backend.server();
        String tel = "13800000021";
        Backend.logIn(tel, "old021");

        // The number comes in through the intent extra, so only the new password and the code are
        // typed here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPassActivity.class).putExtra("phone", tel);
        ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.tv_xx)).setText("new021");
        reset.findViewById(R.id.tv_yzm).performClick();
        await(() -> server.smsCode(tel) != null);
        ((EditText) reset.findViewById(R.id.tv_ok_yzm)).setText(server.smsCode(tel));
        reset.findViewById(R.id.tv_to_yk).performClick();
        // The reset's success shows only when the next screen starts, and the toast is checked
        // after that.
        await(() -> shadowOf(reset).getNextStartedActivity());
        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.tv_xm)).setText(tel);
        ((EditText) login.findViewById(R.id.tv_xx)).setText("new021");
        login.findViewById(R.id.tv_to_yk).performClick();
        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aRefusedResetStaysOnTheScreen() throws Exception {
        String tel = "13800000023";
        // Backend.logIn with the old password is the only setup; no code is requested, so the
        // typed one cannot match.
        Backend.logIn(tel, "old023");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPassActivity.class).putExtra("phone", tel);
        ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.tv_xx)).setText("new023");
        ((EditText) reset.findViewById(R.id.tv_ok_yzm)).setText("0000");
        reset.findViewById(R.id.tv_to_yk).performClick();
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
