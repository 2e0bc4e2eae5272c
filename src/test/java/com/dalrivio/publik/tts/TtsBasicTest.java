/*
 * Starts a local token service with one key pair, points the TTS helper at it with the same pair,
 * and waits for a token to be cached in AppConfiguration. With the token in place, it builds a
 * TtsBasic, where initTts must succeed before startTts is called. It then speaks two characters in
 * save mode, waits for ttsEnd and checks the size of the saved file.
 */
package com.dalrivio.publik.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.TtsTokenServer;

/**
 * With the AccessKey set, a token is fetched from the token service and kept; text spoken in
 * save mode ends up as a file of its PCM and the end is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsBasicTest {
    private TtsTokenServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TtsTokenServer.start(0);
        // setKey below uses this same id and secret, so the service accepts the token request.
        mServer.addKey("keyId", "keySecret");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void tokenIsFetchedAndSpeechIsSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Utils.init(context);
        TtsBasic.setKey("appKey", "keyId", "keySecret");
        TtsBasic.initToken(context);
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, because the token arrives asynchronously after initToken returns.
        while (AppConfiguration.getCacheTTSToken() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull(AppConfiguration.getCacheTTSToken());

        final CountDownLatch done = new CountDownLatch(1);
        // A one-slot array lets the callback record the flag it received in ttsStart.
        final boolean[] started = new boolean[1];
        TtsBasic tts = new TtsBasic(context, new AudioPlayer(), new TtsCallback() {
            @Override
            public void ttsStart(boolean savewav) {
                started[0] = savewav;
            }

            @Override
            public void ttsEnd() {
                done.countDown();
            }

            @Override
            public void ttsError(int code) {
            }
        });
        assertTrue(tts.initTts());
        tts.startTts("你好", true, "xiaoyun", "pcm", "16000");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // True here means ttsStart was told that the speech is being saved.
        assertTrue(started[0]);
        // Two characters are half a second: 8000 samples of 16-bit mono.
        assertEquals(16000, new File(tts.musicPath).length());
    }
}
