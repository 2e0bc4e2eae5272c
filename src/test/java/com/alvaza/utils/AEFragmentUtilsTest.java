/*
 * Builds a minimal template zip in a temporary folder, with one config.json under a folder named
 * after the zip. It loads that zip through AEFragmentUtils.loadSync to check size, duration and
 * the layers exposed for editing. A second test feeds a plain text stream to the stream overload
 * and expects InvalidArgumentException.
 */
package com.alvaza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AEFragmentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A template package made here loads as a fragment whose edit layers are its image and video layers. */
@RunWith(RobolectricTestRunner.class)
public class AEFragmentUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTemplatePackageLoadsWithItsEditLayers() throws Exception {
        File zip = folder.newFile("t1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry sits under t1/, the zip's own base name.
            out.putNextEntry(new ZipEntry("t1/config.json"));
            // Three layers: image from 0 to 2 s, text from 2 to 3 s and video from 3 to 6 s.
            out.write(("{\"width\":720,\"height\":1280,\"duration\":6,\"frameRate\":25,\"layers\":["
                    + "{\"name\":\"img1\",\"type\":\"image\",\"start\":0,\"end\":2},"
                    + "{\"name\":\"txt1\",\"type\":\"text\",\"start\":2,\"end\":3},"
                    + "{\"name\":\"vid1\",\"type\":\"video\",\"start\":3,\"end\":6}]}")
                    .getBytes(StandardCharsets.UTF_8));
        }

        AEFragmentInfo info = AEFragmentUtils.loadSync(zip.getAbsolutePath());

        assertEquals(720, info.getWidth());
        assertEquals(1280, info.getHeight());
        assertEquals(6f, info.getDuration(), 0.001f);
        List<AEFragmentInfo.LayerInfo> layers = info.getLayers();
        // Only two layers come back: the text layer is left out, and the config order is kept,
        // img1 then vid1, each with its own start and end.
        assertEquals(2, layers.size());
        assertEquals("img1", layers.get(0).getName());
        assertEquals(AEFragmentInfo.LayerType.EDIT, layers.get(0).getLayerType());
        assertEquals(0f, layers.get(0).getStartTime(), 0.001f);
        assertEquals(2f, layers.get(0).getEndTime(), 0.001f);
        assertEquals("vid1", layers.get(1).getName());
        assertEquals(3f, layers.get(1).getStartTime(), 0.001f);
        assertEquals(6f, layers.get(1).getEndTime(), 0.001f);
    }

    @Test
    public void aStreamThatIsNoTemplateIsRefused() {
        // The test passes only when loadSync throws InvalidArgumentException; returning normally
        // reaches fail, and any other exception propagates and fails the test.
        try {
            AEFragmentUtils.loadSync(new ByteArrayInputStream("not a template".getBytes(StandardCharsets.UTF_8)));
            fail("a stream that is no template package loaded");
        } catch (InvalidArgumentException expected) {
        }
    }
}
