/*
 * Checks two rules of the app's shared Gson. A filter config written and read through its base
 * type comes back as its concrete subclass. A number field given as a string reads as its value,
 * and an empty string reads as zero.
 */
package com.dalrivio.publik.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvaza.models.VisualFilterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shared Gson: a filter comes back as the class its "type" names, and an empty number reads
 * as 0.
 */
@RunWith(RobolectricTestRunner.class)
public class GsonTest {

    static class Item {
        int count;
        float value;
    }

    @Test
    public void filterIsRestoredAsItsOwnClass() {
        com.google.gson.Gson gson = Gson.getInstance().getGson();
        // The base class is passed as the declared type, so both the write and the read go through
        // the base type's handling.
        String json = gson.toJson(new VisualFilterConfig.SkinBeauty(0.6f), VisualFilterConfig.class);
        VisualFilterConfig config = gson.fromJson(json, VisualFilterConfig.class);
        assertTrue(config instanceof VisualFilterConfig.SkinBeauty);
    }

    @Test
    public void emptyNumbersReadAsZero() {
        Item item = Gson.getInstance().getGson().fromJson("{\"count\":\"\",\"value\":\"2.5\"}", Item.class);
        assertEquals(0, item.count);
        assertEquals(2.5f, item.value, 0f);
    }
}
