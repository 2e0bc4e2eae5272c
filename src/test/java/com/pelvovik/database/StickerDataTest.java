/*
 * Checks that StickerData keeps a downloaded sticker record and drops it, along with its local
 * folder, only when a server record with the same caption carries a different nTime. replaceAll
 * stores the list. getAll filters it by its boolean argument. checkDelete compares a server record
 * with the stored one and deletes both the row and the folder when they differ.
 */
package com.pelvovik.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvovik.model.StyleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A downloaded sticker is kept, listed by source, and dropped with its files once the server updates it. */
@RunWith(RobolectricTestRunner.class)
public class StickerDataTest {

    /**
     * The singleton is shared across tests; setUp and tearDown open and close it around each one.
     */
    private final StickerData mData = StickerData.getInstance();

    @Before
    public void setUp() {
        mData.initilize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mData.close();
    }

    @Test
    public void stickerIsKeptUntilServerUpdatesIt() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sticker1");
        // A real folder holding a config.json file is created so the test can see whether
        // checkDelete removes files on disk.
        assertTrue(dir.mkdirs() && new File(dir, "config.json").createNewFile());
        StyleInfo info = new StyleInfo(true, false);
        info.caption = "https://res/sticker1.zip";
        info.nTime = 100;
        info.isdownloaded = true;
        info.mlocalpath = dir.getAbsolutePath();
        // The record points at that folder through mlocalpath and is marked as downloaded before
        // it is stored.
        mData.replaceAll(Collections.singletonList(info));

        // The record is listed only under getAll(true), and the stored copy keeps its downloaded
        // flag and local path.
        assertEquals(0, mData.getAll(false).size());
        ArrayList<StyleInfo> all = mData.getAll(true);
        assertEquals(1, all.size());
        StyleInfo stored = all.get(0);
        assertTrue(stored.isdownloaded);
        assertEquals(dir.getAbsolutePath(), stored.mlocalpath);

        StyleInfo same = new StyleInfo(true, false);
        same.caption = info.caption;
        same.nTime = 100;
        // Same caption and the same nTime (100 against 100): checkDelete returns false and the
        // folder is left in place.
        assertFalse(mData.checkDelete(same, stored));
        assertTrue(dir.exists());

        same.nTime = 200;
        // nTime 200 against the stored 100 counts as an update: checkDelete returns true, the
        // folder is deleted and the record leaves the list.
        assertTrue(mData.checkDelete(same, stored));
        assertFalse(dir.exists());
        List<StyleInfo> left = mData.getAll(true);
        assertEquals(0, left.size());
    }
}
