/*
 * Starts the auth module under Robolectric with an arbitrary key and secret. It then checks that
 * the editor and PE feature switches both return -1 and that export stays disabled.
 */
package com.alvaza.base.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence check stays in force: a key given to init grants nothing by itself. */
@RunWith(RobolectricTestRunner.class)
public class AlvaZaAuthTest {

    @Test
    public void anyKeyLeavesFeaturesAndExportRefused() {
        // The last argument is null, and init must return without throwing for the test to go on.
        AlvaZaAuth.init(RuntimeEnvironment.getApplication(), "some-app-key", "some-secret", null);
        assertEquals(-1, AlvaZaAuth.enableEditorBase());
        assertEquals(-1, AlvaZaAuth.enablePEBase());
        assertFalse(AlvaZaAuth.exportEnable());
    }
}
