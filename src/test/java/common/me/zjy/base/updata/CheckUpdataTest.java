package common.me.zjy.base.updata;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.dorlera.edit.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** A release newer than the installed 1.0 is reported as an optional update with its address. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdataTest {

    UpdateBean received;

    @Subscribe
    public void onUpdate(UpdateBean bean) {
        received = bean;
    }

    @Test
    public void aNewerReleaseIsOffered() throws Exception {
        AppServer server = Backend.server();
        server.publish("1.1", server.address() + "/app.apk", "0", "修复问题");
        EventBus.getDefault().register(this);
        CheckUpdata.getInstance().isUpdate(RuntimeEnvironment.getApplication());
        await(() -> received);
        EventBus.getDefault().unregister(this);
        assertEquals(4005, received.getStatus());
        assertEquals(server.address() + "/app.apk", received.getInstallUrl());
        assertEquals("修复问题", received.getDes());
    }
}
