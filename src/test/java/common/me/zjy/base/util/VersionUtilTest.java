package common.me.zjy.base.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update check's rule: is the server's version newer than the installed one. */
@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {

    @Test
    public void onlyANewerServerVersionIsAnUpdate() {
        assertTrue(VersionUtil.isUp("1.10", "1.9"));
        assertTrue(VersionUtil.isUp("1.0.1", "1.0"));
        assertFalse(VersionUtil.isUp("1.5", "2.0"));
        assertFalse(VersionUtil.isUp("1.0", "1.0"));
        assertFalse(VersionUtil.isUp("", "1.0"));
    }
}
