/*
 * Checks AudioDBManager's recording list against real files in the Robolectric cache directory.
 * Three empty files are created and inserted, then one is deleted from disk after its insert.
 * getList must leave that one out and return the rest newest first.
 */
package com.dalrivio.lite.demo.audio;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The recordings list: newest first, and a recording whose file is gone is no longer listed. */
@RunWith(RobolectricTestRunner.class)
public class AudioDBManagerTest {

    @Test
    public void listsTheRecordingsStillOnDiskNewestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File first = new File(context.getCacheDir(), "first.m4a");
        File second = new File(context.getCacheDir(), "second.m4a");
        File third = new File(context.getCacheDir(), "third.m4a");
        // Each file must exist on disk, even empty, because getList keeps only recordings whose
        // file is still there.
        for (File file : new File[]{first, second, third}) {
            file.createNewFile();
        }
        AudioDBManager.insert(context, new RecordAudioInfo(first.getPath(), 1000, 100));
        AudioDBManager.insert(context, new RecordAudioInfo(second.getPath(), 2000, 300));
        AudioDBManager.insert(context, new RecordAudioInfo(third.getPath(), 3000, 200));
        // The file is deleted after its row was inserted, so dropping it can only happen when the
        // list is read.
        second.delete();

        List<RecordAudioInfo> list = AudioDBManager.getList(context);
        // Three rows were inserted and only second.m4a is missing, so two remain: third (3000)
        // then first (1000).
        assertEquals(2, list.size());
        assertEquals(third.getPath(), list.get(0).getPath());
        assertEquals(3000, list.get(0).getDuration());
        assertEquals(first.getPath(), list.get(1).getPath());
    }
}
