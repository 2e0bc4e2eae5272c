/*
 * Builds template zip packages on disk and hands them to AETemplateUtils.parseAE, which unpacks
 * them and returns an AETemplateInfo. The first test checks the counts, times, size and music
 * derived from config.json and its layers. The second checks that a package without config.json
 * ends in an IOException. makeTemplate is static so the recorder test in this package can build
 * its packages the same way.
 */
package com.dalrivio.lite.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvaza.models.AEFragmentInfo;
import com.dalrivio.lite.ae.model.AETemplateInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A template package made here is unpacked and parsed: its media slots, their times, size and music. */
@RunWith(RobolectricTestRunner.class)
public class AETemplateUtilsTest {

    /**
     * Each test gets a fresh folder that is deleted afterwards, so unpacked packages never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes config.json only when config is not null, and always writes a 256-byte music.mp3 of
     * zeros, so the two cases differ only in the config entry.
     */
    static File makeTemplate(File dir, String name, String config) throws IOException {
        File zip = new File(dir, name + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            if (config != null) {
                out.putNextEntry(new ZipEntry("config.json"));
                out.write(config.getBytes(StandardCharsets.UTF_8));
            }
            out.putNextEntry(new ZipEntry("music.mp3"));
            out.write(new byte[256]);
        }
        return zip;
    }

    @Test
    public void aPackageIsParsedIntoItsSlots() throws Exception {
        // Four layers, two images, one video and one text, give the expected counts 2, 1 and 1.
        // The 6.5 s duration becomes 6500 ms, and the cover aspect is width over height, 720/1280
        // = 0.5625.
        File zip = makeTemplate(folder.getRoot(), "t1", "{\"width\":720,\"height\":1280,\"duration\":6.5,"
                + "\"frameRate\":25,\"music\":\"music.mp3\",\"preProcess\":[{\"segment\":true}],\"layers\":["
                + "{\"name\":\"img1\",\"type\":\"image\",\"start\":0,\"end\":2},"
                + "{\"name\":\"vid1\",\"type\":\"video\",\"start\":2,\"end\":4},"
                + "{\"name\":\"txt1\",\"type\":\"text\",\"start\":4,\"end\":5},"
                + "{\"name\":\"img2\",\"type\":\"image\",\"start\":5,\"end\":6.5}]}");

        AETemplateInfo info = AETemplateUtils.parseAE(zip.getAbsolutePath());

        // The package is expected to be unpacked into getDataPath, with config.json among its
        // files.
        assertTrue(new File(info.getDataPath(), "config.json").exists());
        assertEquals(6500, info.getDurationMs());
        assertEquals(2, info.getPicNum());
        assertEquals(1, info.getVideoNum());
        assertEquals(1, info.getTextNum());
        assertEquals(720, info.getAEFragmentInfo().getWidth());
        assertEquals(720 / 1280f, info.getCoverAsp(), 0.0001f);
        assertEquals(25, info.getFrameRate());
        assertTrue(info.getProcessInfoList().get(0).isSegment());
        assertNotNull(info.getMusic());
        // Layers keep the config's order, so index 2 is txt1 with start 4 and end 5 exactly as
        // written.
        List<AEFragmentInfo.LayerInfo> layers = info.getAEFragmentInfo().getLayers();
        assertEquals(4, layers.size());
        assertEquals("txt1", layers.get(2).getName());
        assertEquals(4f, layers.get(2).getStartTime(), 0f);
        assertEquals(5f, layers.get(2).getEndTime(), 0f);
    }

    @Test
    public void aPackageWithoutConfigIsRefused() throws Exception {
        File zip = makeTemplate(folder.getRoot(), "t2", null);
        // Only an IOException passes; a normal return reaches fail, and any other exception fails
        // the test by itself.
        try {
            AETemplateUtils.parseAE(zip.getAbsolutePath());
            fail("a package without config.json parsed");
        } catch (IOException expected) {
        }
    }
}
