package com.alibaba.idst.nui;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for NativeNui of the Alibaba NUI speech SDK, which no registry serves and whose
 * speech service is out of reach. A synthesis runs on its own thread like the SDK's: a start
 * event, 16-bit mono PCM at the set sample_rate as long as speaking the text takes (250 ms a
 * character, in 100 ms chunks) but silent, as no voice can be had, then an end event. Pause,
 * resume and cancel act on the running synthesis.
 */
public class NativeNui {
    private static final int SUCCESS = 0;
    private static final int ERROR_NOT_INITIALIZED = 140001;
    private static final int ERROR_INVALID_PARAM = 140002;
    private static final int MS_PER_CHAR = 250;
    private static final NativeNui sInstance = new NativeNui();

    private INativeTtsCallback mCallback;
    private final Map<String, String> mParams = new HashMap<>();
    private Synthesis mSynthesis;

    public static NativeNui GetInstance() {
        return sInstance;
    }

    /**
     * The ticket must be a JSON object.
     */
    public synchronized int tts_initialize(INativeTtsCallback callback, String ticket, Constants.LogLevel level, boolean saveLog) {
        if (callback == null) {
            return ERROR_INVALID_PARAM;
        }
        try {
            new JSONObject(ticket);
        } catch (JSONException | NullPointerException e) {
            return ERROR_INVALID_PARAM;
        }
        mCallback = callback;
        return SUCCESS;
    }

    public synchronized int setparamTts(String param, String value) {
        if (mCallback == null) {
            return ERROR_NOT_INITIALIZED;
        }
        mParams.put(param, value);
        return SUCCESS;
    }

    public synchronized int startTts(String priority, String taskId, String text) {
        if (mCallback == null) {
            return ERROR_NOT_INITIALIZED;
        }
        if (text == null) {
            return ERROR_INVALID_PARAM;
        }
        if (mSynthesis != null) {
            mSynthesis.cancel();
        }
        int sampleRate = 16000;
        try {
            sampleRate = Integer.parseInt(mParams.get("sample_rate"));
        } catch (NumberFormatException e) {
            // no rate set: 16000
        }
        long samples = (long) text.codePointCount(0, text.length()) * MS_PER_CHAR * sampleRate / 1000;
        mSynthesis = new Synthesis(mCallback, taskId, sampleRate, samples);
        mSynthesis.start();
        return SUCCESS;
    }

    public synchronized int pauseTts() {
        if (mSynthesis == null) {
            return ERROR_NOT_INITIALIZED;
        }
        mSynthesis.setPaused(true);
        return SUCCESS;
    }

    public synchronized int resumeTts() {
        if (mSynthesis == null) {
            return ERROR_NOT_INITIALIZED;
        }
        mSynthesis.setPaused(false);
        return SUCCESS;
    }

    public synchronized int cancelTts(String taskId) {
        if (mSynthesis != null) {
            mSynthesis.cancel();
            mSynthesis = null;
        }
        return SUCCESS;
    }

    public synchronized int tts_release() {
        cancelTts("");
        mCallback = null;
        mParams.clear();
        return SUCCESS;
    }

    private static class Synthesis extends Thread {
        private final INativeTtsCallback callback;
        private final String taskId;
        private final int sampleRate;
        private final long samples;
        private boolean paused = false;
        private boolean cancelled = false;

        Synthesis(INativeTtsCallback callback, String taskId, int sampleRate, long samples) {
            super("NuiTts");
            this.callback = callback;
            this.taskId = taskId;
            this.sampleRate = sampleRate;
            this.samples = samples;
        }

        synchronized void setPaused(boolean paused) {
            if (cancelled || this.paused == paused) {
                return;
            }
            this.paused = paused;
            notifyAll();
            callback.onTtsEventCallback(paused ? INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE
                    : INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME, taskId, SUCCESS);
        }

        synchronized void cancel() {
            cancelled = true;
            notifyAll();
        }

        /**
         * Waits while paused; false once cancelled.
         */
        private synchronized boolean proceed() {
            while (paused && !cancelled) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    cancelled = true;
                }
            }
            return !cancelled;
        }

        @Override
        public void run() {
            callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_START, taskId, SUCCESS);
            long chunkSamples = Math.max(1, sampleRate / 10);
            for (long sent = 0; sent < samples; sent += chunkSamples) {
                if (!proceed()) {
                    return;
                }
                int n = (int) Math.min(chunkSamples, samples - sent);
                callback.onTtsDataCallback("", 0, new byte[n * 2]);
            }
            if (proceed()) {
                callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_END, taskId, SUCCESS);
            }
        }
    }
}
