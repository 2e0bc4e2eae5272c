/*
 * Writes an unpacked effect folder into the app cache, points a ParticleInfo at it and runs
 * ParticleManager.parsingConfig, then checks what the parse left on the info. Each JSON config
 * becomes one particle item, the one in the subfolder included, and the text file is skipped. A
 * config that names a detection point is expected to switch the info's detector to the face
 * detector.
 */
package com.dalrivio.lite.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dalrivio.lite.model.particle.DetectionPoint;
import com.dalrivio.lite.model.particle.ParticleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** An unpacked particle effect: each config (also one folder down) is one emitter, following its detection point. */
@RunWith(RobolectricTestRunner.class)
public class ParticleManagerTest {

    @Test
    public void eachConfigIsAnEmitterAndAFacePointMakesTheEffectFollowFaces() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "stars");
        write(new File(dir, "spark.json"), "{\"textureFileName\":\"spark.png\",\"maxParticles\":120}");
        write(new File(dir, "mouth/bubble.json"), "{\"textureFileName\":\"bubble.png\",\"maxParticles\":40,\"detectionPoint\":\"mouth\"}");
        // A file that is not a config sits beside the configs; the count of two below shows it is
        // not turned into an emitter.
        write(new File(dir, "readme.txt"), "not a config");
        ParticleInfo info = new ParticleInfo("fun", "stars", null, "particle_record/fun/stars.zip");
        // The parse is handed the written folder through the local path; nothing is written at the
        // zip path given to the constructor.
        info.setLocalPath(dir.getPath());

        ParticleManager.parsingConfig(context, info);

        assertEquals(2, info.getParticleItems().size());
        assertEquals(ParticleInfo.DETECTOR_FACE, info.getDetector());
        // Item order is not asserted, so the mouth item's index is found first: 0 if the first
        // item has the mouth point, else 1, and 1 - mouth is then the other item.
        int mouth = info.getParticleItems().get(0).getDetectionPoint() == DetectionPoint.mouth ? 0 : 1;
        assertEquals(40, info.getParticleItems().get(mouth).getParticle().getConfig().getMaxParticles());
        assertNull(info.getParticleItems().get(1 - mouth).getDetectionPoint());
        assertEquals(120, info.getParticleItems().get(1 - mouth).getParticle().getConfig().getMaxParticles());
    }

    private static void write(File file, String text) throws IOException {
        // Creates the mouth subfolder for the nested config; mkdirs returns false when the folder
        // already exists, and that result is ignored.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
