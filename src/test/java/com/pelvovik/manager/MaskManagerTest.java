/*
 * Checks MaskManager's name table against its registry: the name at index 3 is circle and is
 * registered with id 4, while the name at index 0 maps to 0.
 */
package com.pelvovik.manager;

import static org.junit.Assert.assertEquals;

import com.alvaza.models.MaskObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lite mask panel (publik MaskFragment) only reads the id registered under a shape's name; it registers none. */
@RunWith(RobolectricTestRunner.class)
public class MaskManagerTest {

    @Test
    public void aShapePickedInTheLitePanelHasAnId() {
        MaskManager manager = MaskManager.getInstance();
        MaskObject mask = new MaskObject();
        // As the panel does when the fourth shape is picked.
        mask.setMaskId(manager.getRegistered(manager.mName[3]));
        assertEquals("circle", manager.mName[3]);
        assertEquals(4, mask.getMaskId());
        // "none" stays without a mask.
        assertEquals(0, manager.getRegistered(manager.mName[0]));
    }
}
