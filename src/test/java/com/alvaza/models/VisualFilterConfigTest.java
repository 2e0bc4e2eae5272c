/*
 * Round-trips a list holding a SkinBeauty and a plain VisualFilterConfig through a Parcel and
 * reads their values back.
 */
package com.alvaza.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A filter list read back from a parcel keeps each config's class and values.
 */
@RunWith(RobolectricTestRunner.class)
public class VisualFilterConfigTest {

    @Test
    public void parcelRestoresSubclass() {
        List<VisualFilterConfig> list = Arrays.asList(new VisualFilterConfig.SkinBeauty(0.5f).setWhitening(0.3f),
                new VisualFilterConfig(0).setBrightness(0.2f));
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(list);
        parcel.setDataPosition(0);
        // Both elements are rebuilt through the base CREATOR, so the cast below succeeds only if
        // that creator restores the SkinBeauty class.
        List<VisualFilterConfig> restored = parcel.createTypedArrayList(VisualFilterConfig.CREATOR);
        parcel.recycle();

        assertEquals(0.3f, ((VisualFilterConfig.SkinBeauty) restored.get(0)).getWhitening(), 0f);
        // The plain config keeps its brightness of 0.2.
        assertEquals(0.2f, restored.get(1).getBrightness(), 0f);
    }
}
