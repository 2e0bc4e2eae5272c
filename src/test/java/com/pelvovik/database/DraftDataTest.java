/*
 * Runs DraftData against the Robolectric application's SQLite database through a whole draft
 * lifecycle: insert, list, load and restore, rename, duplicate and delete. The one test builds a
 * draft with one sound and one caption and inserts it. It then checks every later step against the
 * row counts and ids that earlier steps left, so the steps only hold in the order written. The
 * DraftData singleton is shared, so each test relies on initilize running before it and close
 * running after it.
 */
package com.pelvovik.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A draft is saved to SQLite, listed, renamed, copied as the draft list does, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DraftDataTest {

    /**
     * One singleton object is reused by every test instance, so its database state lives beyond a
     * single test object.
     */
    private final DraftData mData = DraftData.getInstance();

    @Before
    public void setUp() {
        mData.initilize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mData.close();
    }

    @Test
    public void draftIsSavedListedRenamedAndDeleted() {
        ShortVideoInfoImp draft = new ShortVideoInfoImp(1000L, 3.5f);
        draft.setShowName("first");
        SoundInfo music = new SoundInfo();
        music.setLineTime(0, 2000);
        ArrayList<SoundInfo> musics = new ArrayList<>();
        musics.add(music);
        draft.setMusicInfos(musics);
        WordInfo word = new WordInfo();
        word.setInputText("hello");
        word.setTimelineRange(500, 1500);
        ArrayList<WordInfo> words = new ArrayList<>();
        words.add(word);
        draft.setWordInfoList(words);

        // insert returns the new row id and also writes that id back into the draft object, which
        // the next assertion checks.
        int id = mData.insert(draft);
        assertTrue(id > 0);
        assertEquals(id, draft.getId());

        List<IShortVideoInfo> all = mData.getAll();
        assertEquals(1, all.size());
        IShortVideoInfo listed = all.get(0);
        assertEquals(id, listed.getId());
        assertEquals("first", listed.getName());
        // The duration given to the constructor (3.5f) must come back exactly, so the tolerance is
        // zero.
        assertEquals(3.5f, listed.getDuration(), 0f);
        // The draft holds one SoundInfo, so the listed summary reports one piece of music.
        assertEquals(1, listed.getMusicNum());

        // The caption object is rebuilt from the saved display time when the draft is restored.
        ShortVideoInfoImp loaded = mData.queryOne(id);
        loaded.restoreData(RuntimeEnvironment.getApplication());
        WordInfo loadedWord = loaded.getWordInfoList().get(0);
        assertEquals("hello", loadedWord.getInputText());
        // The range was set in milliseconds (500 to 1500) and the caption object gives it back in
        // seconds: 500 / 1000 = 0.5 and 1500 / 1000 = 1.5.
        assertEquals(0.5f, loadedWord.getCaptionObject().getTimelineStart(), 0f);
        assertEquals(1.5f, loadedWord.getCaptionObject().getTimelineEnd(), 0f);

        // updateName returns true here because a row with this id exists; a fresh queryOne shows
        // the stored name changed.
        assertTrue(mData.updateName(id, "renamed"));
        assertEquals("renamed", mData.queryOne(id).getName());

        // A copy (the draft list's "duplicate") is a new row with its own id.
        ShortVideoInfoImp copy = mData.queryOne(id);
        copy.setShowName("copy");
        // The loaded copy still carries the source's id, so it is set to -1 before insert; the
        // different id returned below shows a second row was added.
        copy.setId(-1);
        int copyId = mData.insert(copy);
        assertNotEquals(id, copyId);
        assertEquals(2, mData.getAll().size());

        assertTrue(mData.delete(id));
        assertNull(mData.queryOne(id));
        // After the row is gone, a second delete and a rename both return false, so each one
        // reports whether a row was actually touched.
        assertFalse(mData.delete(id));
        assertFalse(mData.updateName(id, "gone"));
        assertEquals(1, mData.getAll().size());
        // Only the duplicate remains, which shows delete removed just the one id.
        assertEquals("copy", mData.getAll().get(0).getName());
    }
}
