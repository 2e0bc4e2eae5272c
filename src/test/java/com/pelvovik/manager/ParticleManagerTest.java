/*
 * Checks ParticleManager.parsingConfig on an unpacked particle folder. An empty folder gives null.
 * Once a json config sits in a subfolder of the same name, the returned info's rootPath is that
 * subfolder.
 */
package com.pelvovik.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvovik.model.ParticleConfigInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/** A downloaded particle folder is read from its json config, with the texture under the config's folder. */
@RunWith(RobolectricTestRunner.class)
public class ParticleManagerTest {

    /**
     * A fresh temporary folder for each test, which the rule deletes afterwards.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void configIsReadFromTheUnpackedFolder() throws Exception {
        File root = mFolder.newFolder("snow");
        assertNull(ParticleManager.getInstance().parsingConfig(root.getAbsolutePath()));

        // The config sits one level down, at snow/snow/snow.json, and the assertion below expects
        // rootPath to be that inner folder.
        File inner = new File(root, "snow");
        inner.mkdirs();
        try (FileWriter writer = new FileWriter(new File(inner, "snow.json"))) {
            writer.write("{\"textureFileName\":\"flake.png\",\"maxParticles\":40}");
        }
        ParticleConfigInfo info = ParticleManager.getInstance().parsingConfig(root.getAbsolutePath());
        assertEquals(inner.getAbsolutePath(), info.rootPath);
    }
}
