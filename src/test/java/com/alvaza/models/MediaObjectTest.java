/*
 * Writes a MediaObject into a Parcel and reads it back through CREATOR, then checks one value from
 * each setting. The settings are speed points, an animation, a mask with one keyframe, blur,
 * chroma key, a music filter and a blend mode.
 */
package com.alvaza.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * A media object keeps its settings through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaObjectTest {

    @Test
    public void parcelKeepsSettings() {
        MediaObject media = new MediaObject();
        media.setSpeed(Arrays.asList(new SpeedCurvePoint(0, 1), new SpeedCurvePoint(1, 2)));
        media.setAnimation_2(1, 7, 0.5f);
        media.setMaskObject(new MaskObject().setMaskId(3).setAngle(30)
                .setFrameList(Collections.singletonList(new MaskObject.KeyFrame().setAtTime(1))));
        media.setBlurConfig(new VisualFilterConfig.BlurConfig(5).setIntensity(0.4f));
        media.setChromaKey(new VisualFilterConfig.ChromaKey(Color.GREEN));
        // The gain array given here, {2}, is what getGainEQ must return after the round trip.
        media.setMusicFilter(new int[]{100}, new float[]{2});
        media.setBlendParameters(new BlendParameters.Darken());

        Parcel parcel = Parcel.obtain();
        media.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading; otherwise CREATOR would start at the end of the
        // written data.
        parcel.setDataPosition(0);
        MediaObject restored = MediaObject.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Index 1 is the second point, whose speed was set to 2.
        assertEquals(2f, restored.getSpeedCurvePoints().get(1).speed, 0f);
        assertEquals(7, restored.getAnimationId(1));
        assertEquals(30f, restored.getMaskObject().getAngle(), 0f);
        assertEquals(1f, restored.getMaskObject().getFrameList().get(0).getAtTime(), 0f);
        assertEquals(0.4f, restored.getBlurConfig().getIntensity(), 0f);
        assertEquals(Color.GREEN, restored.getChromaKey().getColor());
        assertArrayEquals(new float[]{2}, restored.getGainEQ(), 0f);
        // The concrete subclass must survive the round trip, not only a base BlendParameters.
        assertTrue(restored.getBlendParameters() instanceof BlendParameters.Darken);
    }
}
