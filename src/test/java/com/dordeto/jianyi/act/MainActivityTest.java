package com.dordeto.jianyi.act;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvaza.AlvaZa;
import com.dorlera.edit.Backend;
import com.dorlera.edit.R;
import com.flyco.tablayout.CommonTabLayout;
import com.pelvovik.api.SdkEntry;

import common.me.zjy.base.eventbus.EventBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen starts on its home tab, whose buttons name the features; one opens the templates.
 * Without a licence key the engine features are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() throws Exception {
        Backend.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsOnTheHomeTabWithItsFeatures() throws Exception {
        SdkEntry.initialize(RuntimeEnvironment.getApplication(), "key", "secret");
        MainActivity main = start();
        CommonTabLayout tabs = main.findViewById(R.id.commontablayout);
        await(() -> tabs.getTabCount() == 5);
        assertEquals("首页", tabs.getTitleView(0).getText().toString());
        assertEquals("我的", tabs.getTitleView(4).getText().toString());

        TextView template = await(() -> main.findViewById(R.id.tv_sp1));
        assertEquals("模板", template.getText().toString());
        assertEquals("音乐相册", ((TextView) main.findViewById(R.id.tv_sp2)).getText().toString());
        template.performClick();
        Intent next = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals("com.pelvovik.activity.TemplateActivity", next.getComponent().getClassName());
    }

    /** With the shipped strings (no key) 剪辑, 视频拼接, 模板拍摄 and 语音文字转换 are refused with a toast. */
    @Test
    public void withoutAKeyTheEngineFeaturesAreRefused() throws Exception {
        // An earlier test in this sandbox may have started the engine with its own key: the start
        // here is the shipped one (engine off), and the earlier state comes back afterwards.
        boolean initialized = AlvaZa.isInitialized();
        ReflectionHelpers.setStaticField(AlvaZa.class, "initialized", false);
        try {
            MainActivity main = start();
            assertFalse(AlvaZa.isInitialized());
            // 1001 剪辑, 1034 视频拼接, 1039 模板拍摄, 1037 语音文字转换, as their buttons post them
            for (int type : new int[]{1001, 1034, 1039, 1037}) {
                ShadowToast.reset();
                EventBus.getDefault().postSticky(new EventBean().setType(type));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(main.getString(R.string.sdk_not_initialized), ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(main).getNextStartedActivity());
            }
        } finally {
            ReflectionHelpers.setStaticField(AlvaZa.class, "initialized", initialized);
        }
    }
}
