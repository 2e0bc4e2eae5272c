package com.dordeto.jianyi.act;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlera.edit.Backend;
import com.dorlera.edit.R;
import com.google.gson.JsonParser;

import common.me.zjy.base.app.App;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** The mine tab of a logged-in user shows the user's number and that VIP is not opened. */
@RunWith(RobolectricTestRunner.class)
public class FourFragmentTest {

    @Test
    public void showsTheLoggedInUser() throws Exception {
        AppServer server = Backend.server();
        String tel = "13800000004";
        post(server, "send_sms", "index", "tel", tel);
        post(server, "register", "index", "tel", tel, "passwd", "pass04", "code", server.smsCode(tel));
        String login = post(server, "login", "index", "tel", tel, "passwd", "pass04");
        App.getInstance().setAut(JsonParser.parseString(login).getAsJsonObject().get("result").getAsString());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FourFragment.newInstance("")).commitNow();
        TextView name = host.findViewById(R.id.tv_name);
        await(() -> tel.equals(name.getText().toString()));
        assertEquals(View.GONE, host.findViewById(R.id.tv_to_login).getVisibility());
        assertEquals("VIP未开通", ((TextView) host.findViewById(R.id.tv_isvip)).getText().toString());
    }

    /** A form post to the backend stand-in, as Router sends them. */
    private static String post(AppServer server, String controller, String act, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("controller", controller).add("act", act);
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.address() + "/appApi/").post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
