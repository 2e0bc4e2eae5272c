package com.dordeto.jianyi.act;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dorlera.edit.Backend;
import com.dorlera.edit.R;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen starts on its home tab, whose buttons name the features; one opens the templates. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheHomeTabWithItsFeatures() throws Exception {
        Backend.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
}
