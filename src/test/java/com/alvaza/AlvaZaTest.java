/*
 * Robolectric test that initializing AlvaZa with a null second argument and fixed key and secret
 * strings marks both AlvaZa and CoreState as initialized, while the app-key check still returns
 * false.
 */
package com.alvaza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvaza.utils.internal.CoreState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlvaZaTest {

    @Test
    public void initializeStartsTheEngineWhileTheLicenceRefuses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlvaZa.initialize(context, null, "appKey", "appSecret", false);

        assertTrue(AlvaZa.isInitialized());
        assertTrue(CoreState.isInitialized());
        // 没有授权服务，功能授权检查拒绝
        assertFalse(AlvaZa.checkAppKey(context));
    }
}
