/*
 * Loads a legacy template's JSON into caption, scene and audio lists plus export settings, and
 * turns those lists into one ShortVideoInfoImp. readInfo clears the three lists and the cached
 * result, then refills them from the "captions", "scenes" and "audios" arrays, keeping only
 * entries whose own readInfo succeeds. Until readInfo runs, the lists are empty. getShortInfoImp
 * converts each entry through its getData with the given base URL, skips entries that yield null,
 * and wraps each media in a scene of its own.
 */
package com.pelvovik.model.template.bean;

import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.template.old.AudioOld;
import com.pelvovik.model.template.old.CaptionOld;
import com.pelvovik.model.template.old.ExportInfoOld;
import com.pelvovik.model.template.old.MediaOld;
import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateOldInfo {

    private static final String KEY_CAPTION = "captions";
    private static final String KEY_SCENE = "scenes";
    private static final String KEY_AUDIO = "audios";
    private static final String KEY_EXPORT_INFO = "exportInfo";

    /**
     * These final lists are cleared and refilled in place by readInfo, so the list returned by
     * getSceneList reflects each reload.
     */
    private final ArrayList<CaptionOld> mCaptionList;
    private final ArrayList<MediaOld> mSceneList;
    private final ArrayList<AudioOld> mAudioList;

    /**
     * One instance serves the object's whole life; readInfo reloads it rather than replacing it.
     */
    private final ExportInfoOld mExportInfo;

    /**
     * Cache for getShortInfoImp, tied to the base URL held in mBaseUrl.
     */
    private ShortVideoInfoImp mShortInfoImp;
    private String mBaseUrl;

    public TemplateOldInfo() {
        mCaptionList = new ArrayList<>();  //字幕
        mSceneList = new ArrayList<>();    //视频
        mAudioList = new ArrayList<>();    //音频
        mExportInfo = new ExportInfoOld(); //导出参数
    }

    public ShortVideoInfoImp getShortInfoImp(String baseUrl) {

        // Built once per base URL and cached. A later readInfo clears the cache so this result is
        // rebuilt.
        if (mShortInfoImp == null || (baseUrl == null ? mBaseUrl != null : !baseUrl.equals(mBaseUrl))) {
            // The URL is recorded before building, so the next call with an equal URL, null
            // included, reuses the result.
            mBaseUrl = baseUrl;
            mShortInfoImp = new ShortVideoInfoImp();

            //音频
            final ArrayList<SoundInfo> musicInfos = new ArrayList<>();
            // Audio entries whose getData returns null are left out, so the music list may be
            // shorter than mAudioList.
            for (AudioOld audioOld : mAudioList) {
                SoundInfo sound = audioOld.getData(baseUrl);
                if (sound == null) {
                    continue;
                }
                musicInfos.add(sound);
            }
            mShortInfoImp.setMusicInfos(musicInfos);

            //字幕
            final ArrayList<WordInfo> infoList = new ArrayList<>();
            for (CaptionOld captionInfo : mCaptionList) {
                WordInfo lyric = captionInfo.getData(baseUrl);
                if (lyric == null) {
                    continue;
                }
                infoList.add(lyric);
            }
            mShortInfoImp.setWordInfoList(infoList);

            //视频

            final ArrayList<Scene> sceneList = new ArrayList<>();
            for (MediaOld media : mSceneList) {
                MediaObject mediaObject = media.getData(baseUrl);
                if (mediaObject == null) {
                    continue;
                }
                // Each media object gets its own newly created scene, so scenes and media pair one
                // to one.
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(mediaObject);
                sceneList.add(scene);
            }
            mShortInfoImp.setSceneList(sceneList);
        }
        return mShortInfoImp;
    }


    public ArrayList<MediaOld> getSceneList() {
        return mSceneList;
    }

    public ExportInfoOld getExportInfo() {
        return mExportInfo;
    }

    public void readInfo(JSONObject jsonObject) {
        // A null object leaves the lists, the cache and the export info as they were.
        if (jsonObject == null) {
            return;
        }


        mCaptionList.clear();
        mSceneList.clear();
        mAudioList.clear();
        // Dropping the cache makes getShortInfoImp rebuild from the new lists, even for the same
        // base URL.
        mShortInfoImp = null;

        //解析字幕
        final JSONArray jsonCaption = jsonObject.optJSONArray(KEY_CAPTION);
        if (jsonCaption != null) {
            for (int s = 0; s < jsonCaption.length(); s++) {
                JSONObject json = jsonCaption.optJSONObject(s);
                final CaptionOld variance = new CaptionOld();
                if (variance.readInfo(json)) {
                    mCaptionList.add(variance);
                }
            }
        }

        //解析视频信息
        final JSONArray jsonScene = jsonObject.optJSONArray(KEY_SCENE);
        if (jsonScene != null) {
            for (int s = 0; s < jsonScene.length(); s++) {
                JSONObject json = jsonScene.optJSONObject(s);
                final MediaOld media = new MediaOld();
                if (media.readInfo(json)) {
                    mSceneList.add(media);
                }
            }
        }

        //音频
        final JSONArray jsonAudio = jsonObject.optJSONArray(KEY_AUDIO);
        if (jsonAudio != null) {
            for (int s = 0; s < jsonAudio.length(); s++) {
                JSONObject json = jsonAudio.optJSONObject(s);
                final AudioOld sound = new AudioOld();
                if (sound.readInfo(json)) {
                    mAudioList.add(sound);
                }
            }
        }

        //导出参数
        JSONObject jsonExport = jsonObject.optJSONObject(KEY_EXPORT_INFO);
        // The export info is read even when the key is missing, in which case null is passed on.
        mExportInfo.readInfo(jsonExport);
    }
}
