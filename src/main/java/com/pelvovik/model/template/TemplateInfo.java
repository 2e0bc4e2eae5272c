/*
 * Reads and writes a template folder whose config.json holds base info plus arrays of scenes,
 * overlays, subtitles, styled words, word templates, music and optional groups. Editor data comes
 * in through setShortVideo and setReplaceList. writeInfo then copies the referenced files into the
 * Media, Music and Subtitle subfolders and writes the JSON. readInfo fills the lists from disk.
 * getShortInfoImp and getReplaceList each build their result once and cache it. Old-format folders
 * are handed whole to TemplateOldInfo, which both builders consult first.
 */
package com.pelvovik.model.template;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.template.bean.TemplateBase;
import com.pelvovik.model.template.bean.TemplateMusics;
import com.pelvovik.model.template.bean.TemplateOldInfo;
import com.pelvovik.model.template.bean.TemplateOverlay;
import com.pelvovik.model.template.bean.TemplateScenes;
import com.pelvovik.model.template.bean.TemplateSubtitle;
import com.pelvovik.model.template.bean.TemplateWordExt;
import com.pelvovik.model.template.bean.TemplateWordTemplate;
import com.pelvovik.model.template.group.GroupFragment;
import com.pelvovik.model.template.group.GroupInfo;
import com.pelvovik.model.template.old.MediaOld;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 模板：模板目录中的 config.json (基本信息、场景、画中画、字幕、花字、字幕模板、音乐、分组)及其用到的文件
 */
public class TemplateInfo {

    /**
     * 模板目录中的配置文件
     */
    private static final String CONFIG = "config.json";

    /**
     * readInfo and toJson must use the same keys for a saved template to load again.
     */
    private static final String KEY_SCENES = "scenes";
    private static final String KEY_OVERLAYS = "overlays";
    private static final String KEY_SUBTITLES = "subtitles";
    private static final String KEY_WORD_EXT = "wordExts";
    private static final String KEY_WORD_TEMPLATE = "wordTemplates";
    private static final String KEY_MUSICS = "musics";
    private static final String KEY_GROUPS = "groups";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_NARRATOR = "isNarrator";
    private static final String KEY_FRAGMENTS = "fragments";
    private static final String KEY_FROM = "timelineFrom";
    private static final String KEY_TO = "timelineTo";
    private static final String KEY_COVER_PATH = "coverPath";
    private static final String KEY_SCENE_ID = "sceneIdentifier";
    private static final String KEY_WINDOWS = "windowIdentifiers";
    private static final String KEY_TEXTS = "textIdentifiers";
    private static final String KEY_DEFAULT = "isDefault";
    /**
     * 旧版模板特有的键
     */
    private static final String KEY_OLD = "exportInfo";

    /**
     * 模板中文件所在的子目录
     */
    private static final String DIR_MEDIA = "Media";
    /**
     * Each subfolder name is also passed to moveFile as the relative folder inside the template.
     */
    private static final String DIR_MUSIC = "Music";
    private static final String DIR_SUBTITLE = "Subtitle";

    /**
     * Base fields go into the top level of the JSON; width, height, duration, name and ending also
     * feed getShortInfoImp.
     */
    private final TemplateBase mBase = new TemplateBase();
    private final ArrayList<TemplateScenes> mScenesList = new ArrayList<>();
    private final ArrayList<TemplateOverlay> mOverlayList = new ArrayList<>();
    private final ArrayList<TemplateSubtitle> mSubtitleList = new ArrayList<>();
    private final ArrayList<TemplateWordExt> mWordExtList = new ArrayList<>();
    private final ArrayList<TemplateWordTemplate> mWordTemplateList = new ArrayList<>();
    private final ArrayList<TemplateMusics> mMusicList = new ArrayList<>();
    private final ArrayList<GroupInfo> mGroupInfoList = new ArrayList<>();

    /**
     * Created lazily by getPath; readInfo replaces it with the folder that actually holds
     * config.json.
     */
    private String mPath;
    /**
     * Groups are written only when this is set, but readInfo reads them whenever they are present.
     */
    private boolean mWriteGroup;
    /**
     * Defaults to true and is re-applied to every scene and overlay list built by setReplaceList.
     */
    private boolean mReverse = true;
    /**
     * Cached editor project, set by setShortVideo or built by getShortInfoImp and cleared by
     * readInfo.
     */
    private ShortVideoInfoImp mShortInfoImp;
    /**
     * Non-null only when the last config read had the old-format key.
     */
    private TemplateOldInfo mOldInfo;
    /**
     * Cached slots; setReplaceList and readInfo reset this to null so getReplaceList rebuilds it.
     */
    private ArrayList<ReplaceMedia> mReplaceList;

    public TemplateInfo() {
        this(0);
    }

    /**
     * @param type 模板类型(写入基本信息)
     */
    public TemplateInfo(int type) {
        mBase.mType = type;
    }

    public TemplateBase getBase() {
        return mBase;
    }

    /**
     * 模板目录；未设置时在模板目录下新建一个
     */
    public String getPath() {
        // With no path set, a new folder under the template root is named by the current time in
        // milliseconds and remembered, so later calls reuse it.
        if (TextUtils.isEmpty(mPath)) {
            mPath = PathUtils.getFilePath(PathUtils.getTemplatePath(), String.valueOf(System.currentTimeMillis()));
        }
        // checkPath runs on every call, not only when the folder name is created.
        PathUtils.checkPath(new File(mPath));
        return mPath;
    }

    public void setLocalPath(String path) {
        mPath = path;
    }

    public int getWidth() {
        return mBase.mWidth;
    }

    public int getHeight() {
        return mBase.mHeight;
    }

    /**
     * 时长(单位:秒)
     */
    public float getDuration() {
        return mBase.mDuration;
    }

    public void setCoverPath(String path) {
        mBase.mCover = path;
    }

    public void setDraft(boolean draft) {
        mBase.mIsDraft = draft;
    }

    public void setWriteGroup(boolean writeGroup) {
        mWriteGroup = writeGroup;
    }

    public void setGroupInfoList(ArrayList<GroupInfo> list) {
        // Entries are copied into the owned list, so later changes to the caller's list are not
        // seen; null just empties it.
        mGroupInfoList.clear();
        if (list != null) {
            mGroupInfoList.addAll(list);
        }
    }

    /**
     * 是否允许倒放；不允许时场景与画中画的素材都不倒放
     */
    public void enabledReverse(boolean reverse) {
        // Stored so that lists built later by setReplaceList get the same setting.
        mReverse = reverse;
        for (TemplateScenes scenes : mScenesList) {
            scenes.enabledReverse(reverse);
        }
        for (TemplateOverlay overlay : mOverlayList) {
            overlay.enabledReverse(reverse);
        }
    }

    /**
     * 草稿：字幕、音乐与基本信息取自草稿
     */
    public void setShortVideo(ShortVideoInfoImp imp) {
        // A null draft is stored, and the existing subtitles, music and base info are left as they
        // were.
        mShortInfoImp = imp;
        if (imp == null) {
            return;
        }
        mSubtitleList.clear();
        for (WordInfo wordInfo : imp.getWordInfoList()) {
            TemplateSubtitle subtitle = new TemplateSubtitle();
            // Subtitles whose setData returns false are dropped; music is handled the same way
            // below.
            if (subtitle.setData(wordInfo)) {
                mSubtitleList.add(subtitle);
            }
        }
        mMusicList.clear();
        // The music list may be null and is checked, while the word list is iterated directly.
        if (imp.getMusicInfos() != null) {
            for (SoundInfo soundInfo : imp.getMusicInfos()) {
                TemplateMusics musics = new TemplateMusics();
                if (musics.setData(soundInfo)) {
                    mMusicList.add(musics);
                }
            }
        }
        mBase.mDuration = imp.getDuration();
        mBase.mIsEnding = imp.isEnding();
        if (imp.getUIConfiguration() != null) {
            mBase.mIsBooks = imp.getUIConfiguration().isBooks();
        }
    }

    /**
     * 场景与画中画：每项的素材、锁定方式、背景与转场
     */
    public void setReplaceList(ArrayList<ReplaceMedia> list) {
        mScenesList.clear();
        mOverlayList.clear();
        // Clearing the cached slots makes getReplaceList rebuild from the new lists.
        mReplaceList = null;
        if (list == null) {
            return;
        }
        for (ReplaceMedia media : list) {
            if (media.getMediaType() == ReplaceType.TypeScene) {
                TemplateScenes scenes = new TemplateScenes();
                scenes.setMedia(media);
                mScenesList.add(scenes);
            } else if (media.getMediaType() == ReplaceType.TypePip && media.getMediaObject() != null) {
                TemplateOverlay overlay = new TemplateOverlay();
                overlay.setMedia(media);
                mOverlayList.add(overlay);
            }
        }
        // Applies the stored reverse flag to the newly built items.
        enabledReverse(mReverse);
    }

    public ArrayList<TemplateScenes> getScenesList() {
        return mScenesList;
    }

    public ArrayList<TemplateOverlay> getOverlayList() {
        return mOverlayList;
    }

    public ArrayList<TemplateSubtitle> getSubtitleList() {
        return mSubtitleList;
    }

    public ArrayList<TemplateWordExt> getWordExtList() {
        return mWordExtList;
    }

    public ArrayList<TemplateWordTemplate> getWordTemplateList() {
        return mWordTemplateList;
    }

    /**
     * 场景或画中画的素材换成新路径(如缩略图)
     *
     * @return 是否找到该项
     */
    public boolean updateMedia(String identifier, String path) {
        // Scenes take a list of paths and overlays a single path; only the first matching item is
        // updated.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        for (TemplateScenes scenes : mScenesList) {
            if (scenes.updatePath(identifier, paths)) {
                return true;
            }
        }
        for (TemplateOverlay overlay : mOverlayList) {
            if (overlay.updatePath(identifier, path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 音乐换成新路径(如导出的音频)
     */
    public boolean updateMusic(SoundInfo soundInfo) {
        for (TemplateMusics musics : mMusicList) {
            if (musics.updatePath(soundInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 文件复制进模板目录，写 config.json
     *
     * @return 成功为null，否则为错误信息
     */
    public String writeInfo() {
        // getPath supplies a fresh folder if none is set, so a new template can be written
        // directly.
        String root = getPath();
        Context context = Utils.getContext();
        String mediaDir = TemplateUtils.mkDir(root, DIR_MEDIA);
        for (TemplateScenes scenes : mScenesList) {
            // setContent runs before moveFile for each scene and overlay, the same step
            // getShortInfoImp performs before building scenes.
            scenes.setContent(context);
            // The first failed copy stops the write and returns the kind and identifier.
            // config.json is then not written, and files already copied stay where they are.
            if (!scenes.moveFile(root, mediaDir, DIR_MEDIA)) {
                return "scene " + scenes.identifier;
            }
        }
        for (TemplateOverlay overlay : mOverlayList) {
            overlay.setContent(context);
            if (!overlay.moveFile(root, mediaDir, DIR_MEDIA)) {
                return "overlay " + overlay.identifier;
            }
        }
        String musicDir = TemplateUtils.mkDir(root, DIR_MUSIC);
        for (TemplateMusics musics : mMusicList) {
            if (!musics.moveFile(root, musicDir, DIR_MUSIC)) {
                return "music " + musics.identifier;
            }
        }
        String subtitleDir = TemplateUtils.mkDir(root, DIR_SUBTITLE);
        for (TemplateSubtitle subtitle : mSubtitleList) {
            // 纯文字字幕没有图片目录，无需复制
            if (!TextUtils.isEmpty(subtitle.imageFolderPath) && !subtitle.moveFile(root, subtitleDir, DIR_SUBTITLE)) {
                return "subtitle " + subtitle.identifier;
            }
        }
        // Counts every text item, for example 3 subtitles, 2 styled words and 1 word template give
        // 6.
        mBase.mTextNeed = mSubtitleList.size() + mWordExtList.size() + mWordTemplateList.size();

        // The JSON is built only after every copy has succeeded.
        JSONObject json = toJson();
        try (FileOutputStream out = new FileOutputStream(new File(root, CONFIG))) {
            // try-with-resources closes the stream on both paths. On IOException the message is
            // returned, or the exception text when there is no message.
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return e.getMessage() == null ? e.toString() : e.getMessage();
        }
        return null;
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Base fields go straight into the top-level object, and each list follows under its own
        // key, written even when empty.
        mBase.toJson(json);
        try {
            JSONArray scenes = new JSONArray();
            for (TemplateScenes item : mScenesList) {
                scenes.put(item.toJson());
            }
            json.put(KEY_SCENES, scenes);
            JSONArray overlays = new JSONArray();
            for (TemplateOverlay item : mOverlayList) {
                overlays.put(item.toJson());
            }
            json.put(KEY_OVERLAYS, overlays);
            JSONArray subtitles = new JSONArray();
            for (TemplateSubtitle item : mSubtitleList) {
                subtitles.put(item.toJson());
            }
            json.put(KEY_SUBTITLES, subtitles);
            JSONArray wordExts = new JSONArray();
            for (TemplateWordExt item : mWordExtList) {
                wordExts.put(item.toJson());
            }
            json.put(KEY_WORD_EXT, wordExts);
            JSONArray wordTemplates = new JSONArray();
            for (TemplateWordTemplate item : mWordTemplateList) {
                wordTemplates.put(item.toJson());
            }
            json.put(KEY_WORD_TEMPLATE, wordTemplates);
            JSONArray musics = new JSONArray();
            for (TemplateMusics item : mMusicList) {
                musics.put(item.toJson());
            }
            json.put(KEY_MUSICS, musics);
            // Each group becomes an object with its id, narrator flag and fragments. Each fragment
            // keeps its timeline range, cover, scene id, window and text id arrays, and default
            // flag.
            if (mWriteGroup) {
                JSONArray groups = new JSONArray();
                for (GroupInfo groupInfo : mGroupInfoList) {
                    JSONObject group = new JSONObject();
                    group.put(KEY_GROUP_ID, groupInfo.groupId);
                    group.put(KEY_NARRATOR, groupInfo.isNarrator);
                    JSONArray fragments = new JSONArray();
                    for (GroupFragment fragment : groupInfo.fragmentList) {
                        JSONObject object = new JSONObject();
                        object.put(KEY_FROM, fragment.timelineFrom);
                        object.put(KEY_TO, fragment.timelineTo);
                        object.put(KEY_COVER_PATH, fragment.coverPath);
                        object.put(KEY_SCENE_ID, fragment.sceneIdentifier);
                        object.put(KEY_WINDOWS, new JSONArray(fragment.windowIdentifiers));
                        object.put(KEY_TEXTS, new JSONArray(fragment.textIdentifiers));
                        object.put(KEY_DEFAULT, fragment.isDefaultFragment);
                        fragments.put(object);
                    }
                    group.put(KEY_FRAGMENTS, fragments);
                    groups.put(group);
                }
                json.put(KEY_GROUPS, groups);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 读取模板目录(config.json 在其中或其下一层目录)
     */
    public boolean readInfo(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        // Looks in dir first, then in the first direct subfolder holding config.json. listFiles
        // gives no fixed order, so if several subfolders qualify, any one may be chosen.
        File config = new File(dir, CONFIG);
        if (!config.exists()) {
            File[] files = new File(dir).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory() && new File(file, CONFIG).exists()) {
                        config = new File(file, CONFIG);
                        break;
                    }
                }
            }
        }
        if (!config.exists()) {
            return false;
        }
        String text = FileUtils.readTxtFile(config);
        // Null or empty text returns false before any state has changed.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        JSONObject json;
        try {
            // Malformed JSON also returns false, leaving the object unchanged.
            json = new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // From here the read is committed: the path points at the folder that holds config.json,
        // and all caches are reset so the builders run again.
        mPath = config.getParent();
        mShortInfoImp = null;
        mReplaceList = null;
        mOldInfo = null;
        // Old format: only mOldInfo is filled before returning. The new-format lists keep what
        // they held, since both builders check mOldInfo first.
        if (json.has(KEY_OLD)) {
            mOldInfo = new TemplateOldInfo();
            mOldInfo.readInfo(json);
            return true;
        }
        // Each list is cleared and refilled; entries whose readJson returns false are skipped, so
        // an index in the file and in the list can differ.
        mBase.readJson(json);
        mScenesList.clear();
        JSONArray array = json.optJSONArray(KEY_SCENES);
        for (int i = 0; array != null && i < array.length(); i++) {
            TemplateScenes item = new TemplateScenes();
            if (item.readJson(array.optJSONObject(i))) {
                mScenesList.add(item);
            }
        }
        mOverlayList.clear();
        array = json.optJSONArray(KEY_OVERLAYS);
        for (int i = 0; array != null && i < array.length(); i++) {
            TemplateOverlay item = new TemplateOverlay();
            if (item.readJson(array.optJSONObject(i))) {
                mOverlayList.add(item);
            }
        }
        mSubtitleList.clear();
        array = json.optJSONArray(KEY_SUBTITLES);
        for (int i = 0; array != null && i < array.length(); i++) {
            TemplateSubtitle item = new TemplateSubtitle();
            if (item.readJson(array.optJSONObject(i))) {
                mSubtitleList.add(item);
            }
        }
        mWordExtList.clear();
        array = json.optJSONArray(KEY_WORD_EXT);
        for (int i = 0; array != null && i < array.length(); i++) {
            TemplateWordExt item = new TemplateWordExt();
            if (item.readJson(array.optJSONObject(i))) {
                mWordExtList.add(item);
            }
        }
        mWordTemplateList.clear();
        array = json.optJSONArray(KEY_WORD_TEMPLATE);
        for (int i = 0; array != null && i < array.length(); i++) {
            TemplateWordTemplate item = new TemplateWordTemplate();
            if (item.readJson(array.optJSONObject(i))) {
                mWordTemplateList.add(item);
            }
        }
        mMusicList.clear();
        array = json.optJSONArray(KEY_MUSICS);
        for (int i = 0; array != null && i < array.length(); i++) {
            TemplateMusics item = new TemplateMusics();
            if (item.readJson(array.optJSONObject(i))) {
                mMusicList.add(item);
            }
        }
        mGroupInfoList.clear();
        array = json.optJSONArray(KEY_GROUPS);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject group = array.optJSONObject(i);
            if (group == null) {
                continue;
            }
            // Missing group id and narrator flag default to 0 through optInt, and non-object group
            // or fragment entries are skipped.
            GroupInfo groupInfo = new GroupInfo(group.optInt(KEY_GROUP_ID));
            groupInfo.setIsNarrator(group.optInt(KEY_NARRATOR));
            JSONArray fragments = group.optJSONArray(KEY_FRAGMENTS);
            for (int j = 0; fragments != null && j < fragments.length(); j++) {
                JSONObject object = fragments.optJSONObject(j);
                if (object == null) {
                    continue;
                }
                // Missing from and to become 0, missing strings stay null through the explicit
                // null fallback, and missing id arrays become empty lists.
                GroupFragment fragment = new GroupFragment((float) object.optDouble(KEY_FROM, 0),
                        (float) object.optDouble(KEY_TO, 0), object.optString(KEY_COVER_PATH, null),
                        object.optString(KEY_SCENE_ID, null), toList(object.optJSONArray(KEY_WINDOWS)),
                        toList(object.optJSONArray(KEY_TEXTS)));
                fragment.setDefaultFragment(object.optBoolean(KEY_DEFAULT));
                groupInfo.addFragment(fragment);
            }
            mGroupInfoList.add(groupInfo);
        }
        return true;
    }

    /**
     * Null gives an empty list; optString turns non-string elements into their string form.
     */
    private static ArrayList<String> toList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * 模板(或草稿)的编辑数据：场景、画中画、字幕、音乐、比例与片尾
     */
    public ShortVideoInfoImp getShortInfoImp() {
        // Built once and cached; later list changes are not seen until readInfo clears the cache
        // or setShortVideo replaces it.
        if (mShortInfoImp == null) {
            String root = getPath();
            if (mOldInfo != null) {
                mShortInfoImp = mOldInfo.getShortInfoImp(root);
                return mShortInfoImp;
            }
            // The project is marked as a template and takes its name from base info.
            ShortVideoInfoImp imp = new ShortVideoInfoImp(System.currentTimeMillis(), mBase.mDuration);
            imp.setTemplate(true);
            imp.setShowName(mBase.mName);
            ArrayList<Scene> sceneList = new ArrayList<>();
            for (TemplateScenes scenes : mScenesList) {
                // setContent is called before getScene, as writeInfo does before moveFile.
                scenes.setContent(Utils.getContext());
                Scene scene = scenes.getScene(root);
                // Items that yield null are left out, here and for overlays, subtitles and music.
                if (scene != null) {
                    sceneList.add(scene);
                }
            }
            imp.setSceneList(sceneList);
            ArrayList<CollageInfo> collageList = new ArrayList<>();
            for (TemplateOverlay overlay : mOverlayList) {
                CollageInfo collageInfo = overlay.getCollage(root);
                if (collageInfo != null) {
                    collageList.add(collageInfo);
                }
            }
            imp.setCollageInfos(collageList);
            ArrayList<WordInfo> wordList = new ArrayList<>();
            for (TemplateSubtitle subtitle : mSubtitleList) {
                WordInfo wordInfo = subtitle.getData(root);
                if (wordInfo != null) {
                    wordList.add(wordInfo);
                }
            }
            imp.setWordInfoList(wordList);
            ArrayList<SoundInfo> musicList = new ArrayList<>();
            for (TemplateMusics musics : mMusicList) {
                SoundInfo soundInfo = musics.getData(root);
                if (soundInfo != null) {
                    musicList.add(soundInfo);
                }
            }
            imp.setMusicInfos(musicList);
            // Aspect comes from the base size, for example 1080 by 1920 gives 0.5625; it is
            // skipped when either side is 0 or less.
            if (mBase.mWidth > 0 && mBase.mHeight > 0) {
                float asp = mBase.mWidth * 1f / mBase.mHeight;
                imp.setProportion(asp, asp);
                imp.setPreviewSize(mBase.mWidth, mBase.mHeight);
            }
            imp.setEnding(mBase.mIsEnding);
            imp.setBasePath(root);
            mShortInfoImp = imp;
        }
        return mShortInfoImp;
    }

    /**
     * 场景与画中画的可替换项(按场景、画中画中的下标)
     */
    public ArrayList<ReplaceMedia> getReplaceList() {
        if (mReplaceList == null) {
            mReplaceList = new ArrayList<>();
            String root = getPath();
            if (mOldInfo != null) {
                ArrayList<MediaOld> sceneList = mOldInfo.getSceneList();
                // Old-format slots are scenes only. Index i is kept as the position even after
                // skipped entries; the cover is the media path and the duration goes through
                // Utils.s2ms.
                for (int i = 0; i < sceneList.size(); i++) {
                    MediaObject mediaObject = sceneList.get(i).getData(root);
                    if (mediaObject == null) {
                        continue;
                    }
                    ReplaceMedia media = new ReplaceMedia(ReplaceType.TypeScene);
                    media.setPosition(i);
                    media.setCover(mediaObject.getMediaPath());
                    media.setDuration(Utils.s2ms(mediaObject.getDuration()));
                    mReplaceList.add(media);
                }
                return mReplaceList;
            }
            // Scenes are laid end to end, for example durations 3000 and 2000 ms give starts 0 and
            // 3000, and a skipped scene adds no time.
            int time = 0;
            for (int i = 0; i < mScenesList.size(); i++) {
                // The list index i becomes the slot position even when earlier scenes were
                // skipped.
                ReplaceMedia media = mScenesList.get(i).getReplace(i, root);
                if (media != null) {
                    media.setTimeLineStart(time);
                    time += media.getDuration();
                    mReplaceList.add(media);
                }
            }
            for (int i = 0; i < mOverlayList.size(); i++) {
                TemplateOverlay overlay = mOverlayList.get(i);
                ReplaceMedia media = overlay.getReplace(i, root);
                if (media != null) {
                    // Overlays keep their own start, timelineFrom passed through Utils.s2ms,
                    // instead of an accumulated time.
                    media.setTimeLineStart(Utils.s2ms(overlay.timelineFrom));
                    mReplaceList.add(media);
                }
            }
        }
        return mReplaceList;
    }
}
