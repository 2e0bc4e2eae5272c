/*
 * Turns speech in the project's audio into caption entries. Callers collect Source records, which
 * are the first media of each main-track scene, picture-in-picture videos and sound items, each
 * with its timeline start and trim window in milliseconds. identify() uploads each file on a
 * background task through recognize(). It keeps sentences that overlap the trim window, clips and
 * shifts them onto the timeline, and when the task ends reports the caption list or shows a
 * message. A file whose request fails is skipped and only marks the run as failed.
 */
package com.pelvovik.handler.edit;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.bean.FindText;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 识别字幕、歌词：把每段有声音的素材(主轨场景、画中画、配乐录音)送去语音识别，识别出的每句
 * (素材内的时间)换算到时间线上成为一条字幕。识别服务的地址由系统属性 sdk.asr 设置，
 * 返回 FindText 的格式(Response.Data.Result 中为 "[开始,结束]文字" 的各句)。
 */
public class EditTextHandler {

    /**
     * Read once at class load from the sdk.asr system property, with a built-in default.
     */
    private static final String ASR_URL = System.getProperty("sdk.asr", "https://asr.example/recognize");

    private final Context mContext;
    private final VideoHandlerListener mVideoListener;
    private OnTextListener mListener;

    public EditTextHandler(Context context, VideoHandlerListener listener) {
        mContext = context;
        mVideoListener = listener;
    }

    public void setListener(OnTextListener listener) {
        mListener = listener;
    }

    /**
     * 一段要识别的声音：文件、在时间线上的开始、文件内的截取范围(毫秒)
     */
    private static class Source {
        final String path;
        final int lineStart;
        final int trimStart;
        final int trimEnd;

        Source(String path, int lineStart, int trimStart, int trimEnd) {
            this.path = path;
            this.lineStart = lineStart;
            this.trimStart = trimStart;
            this.trimEnd = trimEnd;
        }
    }

    /**
     * 识别字幕
     *
     * @param replaceAll 是否替换已有的字幕
     */
    public void aiIdentifySubtitles(ArrayList<Scene> sceneList, ArrayList<CollageInfo> collageList,
                                    ArrayList<SoundInfo> soundList, boolean replaceAll) {
        List<Source> sources = new ArrayList<>();
        // Running timeline position; every scene advances it, even one with no usable audio, so
        // with scenes of 3 s and 2 s the second starts at 3000.
        int start = 0;
        for (Scene scene : sceneList) {
            if (!scene.getAllMedia().isEmpty()) {
                // Only a scene's first media object is used, and only when it is an unmuted video.
                MediaObject media = scene.getAllMedia().get(0);
                if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE && !media.isAudioMute()) {
                    sources.add(new Source(media.getMediaPath(), start,
                            Utils.s2ms(media.getTrimStart()), Utils.s2ms(media.getTrimEnd())));
                }
            }
            start += Utils.s2ms(scene.getDuration());
        }
        // Picture-in-picture items carry their own timeline start, so no running total is needed.
        for (CollageInfo info : collageList) {
            MediaObject media = info.getMediaObject();
            if (media != null && media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE && !media.isAudioMute()) {
                sources.add(new Source(media.getMediaPath(), info.getStart(),
                        Utils.s2ms(media.getTrimStart()), Utils.s2ms(media.getTrimEnd())));
            }
        }
        addSounds(sources, soundList);
        // Mode 1 picks the caption messages and the caption entry to hide.
        identify(sources, replaceAll, 1);
    }

    /**
     * 识别歌词(配乐)，加在已有的字幕之后
     */
    public void aiIdentifyLyrics(ArrayList<SoundInfo> musicList) {
        List<Source> sources = new ArrayList<>();
        addSounds(sources, musicList);
        // Existing captions are kept, and mode 2 picks the lyrics messages.
        identify(sources, false, 2);
    }

    private void addSounds(List<Source> sources, List<SoundInfo> list) {
        if (list == null) {
            return;
        }
        for (SoundInfo info : list) {
            if (!TextUtils.isEmpty(info.getPath())) {
                // Trim end is trim start plus the item's timeline length: trim start 2000 with
                // timeline 5000 to 9000 gives a window of 2000 to 6000.
                sources.add(new Source(info.getPath(), info.getStart(), info.getTrimStart(),
                        info.getTrimStart() + info.getEnd() - info.getStart()));
            }
        }
    }

    /**
     * @param hide 没有识别出内容时隐藏的入口：1 字幕，2 歌词
     */
    private void identify(final List<Source> sources, final boolean replaceAll, final int hide) {
        // With no source only a message is shown: no loading dialog and no callback.
        if (sources.isEmpty()) {
            Utils.autoToastNormal(mContext, hide == 2 ? R.string.error_identify_lyrics_no : R.string.error_identify_none);
            return;
        }
        SysAlertDialog.showLoadingDialog(mContext, R.string.isloading);
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            // Both fields are written in onBackground and read in onEnd.
            private final ArrayList<WordInfo> mList = new ArrayList<>();
            private boolean mFailed = false;

            @Override
            public void onBackground() {
                for (Source source : sources) {
                    List<FindText.TextInfo> texts = recognize(source.path);
                    // A null from recognize marks the run failed, but the remaining files are
                    // still tried.
                    if (texts == null) {
                        mFailed = true;
                        continue;
                    }
                    for (FindText.TextInfo text : texts) {
                        // 只取截取范围内的，换算到时间线上
                        int begin = Math.round(text.getStart() * 1000);
                        int end = Math.round(text.getEnd() * 1000);
                        // Sentences wholly outside the trim window, or with empty text, are
                        // dropped.
                        if (end <= source.trimStart || begin >= source.trimEnd || TextUtils.isEmpty(text.getText())) {
                            continue;
                        }
                        // Clips to the window and moves onto the timeline: with trim 2000 to 6000
                        // and lineStart 10000, a sentence at 1.5 to 3.0 s becomes 10000 to 11000.
                        begin = Math.max(begin, source.trimStart) - source.trimStart + source.lineStart;
                        end = Math.min(end, source.trimEnd) - source.trimStart + source.lineStart;
                        WordInfo info = new WordInfo();
                        info.setId(Utils.getWordId());
                        info.setInputText(text.getText().trim());
                        info.setTimelineRange(begin, end);
                        mList.add(info);
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                SysAlertDialog.cancelLoadingDialog();
                // With nothing recognized, a failure message wins over the empty one, and the
                // entry is hidden only when every request succeeded yet found nothing.
                if (mList.isEmpty()) {
                    Utils.autoToastNormal(mContext, mFailed ? R.string.error_identify_failed : R.string.error_identify_none);
                    if (!mFailed && mListener != null) {
                        mListener.onHideAI(hide);
                    }
                } else if (mListener != null) {
                    // The styled-text list is always empty; recognized lines become plain captions
                    // only.
                    mListener.onSuccess(mList, new ArrayList<>(), replaceAll);
                }
            }
        });
    }

    /**
     * 把文件送去识别
     *
     * @return 识别出的各句，请求失败时为 null
     */
    public static List<FindText.TextInfo> recognize(String path) {
        // A missing file counts as success with no sentences, so on its own it never marks the run
        // failed.
        if (!FileUtils.isExist(path)) {
            return new ArrayList<>();
        }
        HttpURLConnection connection = null;
        try {
            // The whole file is streamed as the raw request body, with its name sent in a header.
            connection = (HttpURLConnection) new URL(ASR_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("X-File-Name", new File(path).getName());
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(path)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            // Any status other than 200 counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    body.write(buffer, 0, len);
                }
            }
            // A null result or a null list becomes an empty list, while any exception, parsing or
            // I/O alike, returns null.
            FindText findText = new Gson().fromJson(body.toString("UTF-8"), FindText.class);
            List<FindText.TextInfo> list = findText == null ? null : findText.getList();
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is released on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface OnTextListener {
        /**
         * @param replaceAll 是否替换已有的字幕
         */
        void onSuccess(ArrayList<WordInfo> list, ArrayList<WordInfoExt> extList, boolean replaceAll);

        /**
         * 没有可识别的内容时隐藏识别入口(1 字幕，2 歌词)
         */
        void onHideAI(int state);
    }
}
