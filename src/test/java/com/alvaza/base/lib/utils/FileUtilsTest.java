/*
 * Builds a draft folder with a top-level file, a nested file and a cover image, then zips it into
 * a zip placed inside that same folder. It unzips into a separate folder to check which entries
 * survived. The trailing arguments to zip name files to leave out, and one of them does not exist
 * in the folder.
 */
package com.alvaza.base.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A draft folder zipped without the named files (and without the zip itself), then unzipped. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipLeavesOutTheNamedFilesAndUnzipsBack() throws Exception {
        File dir = tmp.newFolder("draft");
        FileUtils.writeText2File("info", new File(dir, "info.json").getAbsolutePath());
        new File(dir, "media").mkdirs();
        FileUtils.writeText2File("media", new File(dir, "media/clip.txt").getAbsolutePath());
        FileUtils.writeText2File("cover", new File(dir, "cover.jpg").getAbsolutePath());
        File zip = new File(dir, "file.zip");

        // The zip is written inside the folder being zipped, so it must not end up in its own
        // contents, as the last assertion checks.
        FileUtils.zip(dir.getAbsolutePath(), zip.getAbsolutePath(), ".nomedia", "cover.jpg");

        File out = tmp.newFolder("out");
        FileUtils.unzip(zip, out);
        assertEquals("info", FileUtils.readTxtFile(new File(out, "info.json")));
        assertEquals("media", FileUtils.readTxtFile(new File(out, "media/clip.txt")));
        assertFalse(new File(out, "cover.jpg").exists());
        assertFalse(new File(out, "file.zip").exists());
    }
}
