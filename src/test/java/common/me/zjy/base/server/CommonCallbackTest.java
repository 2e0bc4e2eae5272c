package common.me.zjy.base.server;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dordeto.jianyi.act.DDZFActivity;
import com.dordeto.jianyi.act.login.LoginChoiceActivity;
import com.dorlera.edit.Backend;

import common.me.zjy.base.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A token the backend no longer knows: it is forgotten and the user is sent to log in. */
@RunWith(RobolectricTestRunner.class)
public class CommonCallbackTest {

    @Test
    public void anExpiredLoginLeadsToLogIn() throws Exception {
        Backend.server();
        App.getInstance().setAut("expired");
        DDZFActivity pay = Robolectric.buildActivity(DDZFActivity.class).setup().get();
        Intent next = await(() -> {
            for (Intent i; (i = shadowOf(pay).getNextStartedActivity()) != null; ) {
                if (LoginChoiceActivity.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        assertEquals("LOGINFAIL", next.getStringExtra("type"));
        assertEquals("", App.getInstance().getAut());
    }
}
