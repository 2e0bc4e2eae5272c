/*
 * Holds one editing draft. It keeps listing metadata such as id, name, cover, times, duration and
 * size, cloud backup identifiers, and preview and ratio settings. It also keeps the scene, music,
 * caption and collage lists, along with cover and configuration objects, and most accessors store
 * and return references directly. A version number decides whether a stored draft needs upgrading,
 * and onUpgrade persists the new version through DraftData once the draft has an id. Drafts
 * restored from backup are marked by setBackup and moved under the draft directory by moveToDraft,
 * while restoreData rebuilds playback objects that drafts do not keep.
 */
package com.pelvovik.model;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.models.Scene;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.database.DraftData;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.RestoreShortVideoHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 草稿：编辑的全部数据，保存在数据库中
 */
public class ShortVideoInfoImp implements IShortVideoInfo {

    /**
     * 当前草稿版本，低于此版本的草稿需要升级
     */
    public static final int DRAFT_VER = 1;

    /**
     * Stays -1 until setId is called; onUpgrade writes to the database only for ids above 0.
     */
    private int id = -1;
    private String name;
    private String cover;
    private long createTime;
    private long updateTime;
    private float duration;
    private long draftSize;
    private String basePath;
    /**
     * Starts at the current version, so a draft created here never reports isUpgrade.
     */
    private int ver = DRAFT_VER;

    //云端备份
    private String ubid;
    private String backupFile;
    /**
     * upload and backupRecover start false; setBackup is the only place here that sets
     * backupRecover.
     */
    private boolean upload = false;
    private boolean backupRecover = false;

    private boolean ending = false;
    private boolean afreshApply = false;
    private boolean template = false;
    private float curProportion;
    private float proportionAsp;
    private int previewWidth;
    private int previewHeight;

    private ArrayList<Scene> sceneList = new ArrayList<>();
    private ArrayList<SoundInfo> musicInfos = new ArrayList<>();
    private ArrayList<WordInfo> wordInfoList = new ArrayList<>();
    private ArrayList<CollageInfo> collageInfos = new ArrayList<>();
    private MediaCoverInfo coverInfo;
    private UIConfiguration uiConfiguration;
    private ExportConfiguration exportConfiguration;

    public ShortVideoInfoImp() {
        // Both times start from the same clock reading.
        createTime = System.currentTimeMillis();
        updateTime = createTime;
    }

    /**
     * @param time     创建时间(单位:毫秒)
     * @param duration 时长(单位:秒)
     */
    public ShortVideoInfoImp(long time, float duration) {
        this.createTime = time;
        this.updateTime = time;
        this.duration = duration;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * 显示的草稿名
     */
    public void setShowName(String name) {
        this.name = name;
    }

    @Override
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setTime(long createTime, long updateTime) {
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public long getDraftSize() {
        return draftSize;
    }

    public void setDraftSize(long draftSize) {
        this.draftSize = draftSize;
    }

    @Override
    public int getSceneNum() {
        // The setters accept null lists, so the counts treat null as zero.
        return sceneList == null ? 0 : sceneList.size();
    }

    @Override
    public int getMusicNum() {
        return musicInfos == null ? 0 : musicInfos.size();
    }

    @Override
    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public String getUBid() {
        return ubid;
    }

    public void setUBid(String ubid) {
        this.ubid = ubid;
    }

    @Override
    public String getBackupFile() {
        return backupFile;
    }

    @Override
    public boolean isBackup() {
        // Backup state is derived from a non-empty cloud id, not from a stored flag.
        return !TextUtils.isEmpty(ubid);
    }

    @Override
    public boolean isBackupDownload() {
        // Checks the file system on every call; it returns true only when basePath is non-empty
        // and that path exists.
        return !TextUtils.isEmpty(basePath) && new File(basePath).exists();
    }

    @Override
    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public boolean isBackupRecover() {
        return backupRecover;
    }

    @Override
    public boolean isUpgrade() {
        // For example, a draft with ver 0 reports true while DRAFT_VER is 1.
        return ver < DRAFT_VER;
    }

    @Override
    public void onUpgrade() {
        // The version is set before update so the saved data carries it; drafts without a positive
        // id only change in memory.
        ver = DRAFT_VER;
        if (id > 0) {
            DraftData.getInstance().update(this);
        }
    }

    /**
     * 云端备份的草稿
     *
     * @param basePath   本地目录
     * @param name       草稿名
     * @param ubid       云端id
     * @param backupFile 云端文件
     * @param cover      封面
     */
    public void setBackup(String basePath, String name, String ubid, String backupFile, String cover) {
        this.basePath = basePath;
        this.name = name;
        this.ubid = ubid;
        this.backupFile = backupFile;
        this.cover = cover;
        this.backupRecover = true;
    }

    /**
     * 把备份还原的目录移入草稿目录
     */
    public void moveToDraft(Context context) {
        if (TextUtils.isEmpty(basePath)) {
            return;
        }
        File src = new File(basePath);
        String draftRoot = PathUtils.getDraftPath();
        // Skips when the source is missing or when its path string already starts with the draft
        // root.
        if (!src.exists() || basePath.startsWith(draftRoot)) {
            return;
        }
        // The moved folder keeps its name under the draft root.
        File dst = new File(draftRoot, src.getName());
        // If the target exists or the rename fails, basePath and cover stay as they were.
        if (!dst.exists() && src.renameTo(dst)) {
            // Only a cover inside the old directory is rewritten; for example, base /a/x with
            // cover /a/x/c.jpg, moved to /d/x, gives /d/x/c.jpg.
            if (!TextUtils.isEmpty(cover) && cover.startsWith(basePath)) {
                cover = dst.getAbsolutePath() + cover.substring(basePath.length());
            }
            // basePath is replaced after the cover rewrite, because that rewrite still needs the
            // old path length.
            basePath = dst.getAbsolutePath();
        }
    }

    public ArrayList<Scene> getSceneList() {
        return sceneList;
    }

    public void setSceneList(ArrayList<Scene> sceneList) {
        // Lists are stored and returned by reference, so callers edit this draft's own lists.
        this.sceneList = sceneList;
    }

    public ArrayList<SoundInfo> getMusicInfos() {
        return musicInfos;
    }

    public void setMusicInfos(ArrayList<SoundInfo> musicInfos) {
        this.musicInfos = musicInfos;
    }

    public ArrayList<WordInfo> getWordInfoList() {
        return wordInfoList;
    }

    public void setWordInfoList(ArrayList<WordInfo> wordInfoList) {
        this.wordInfoList = wordInfoList;
    }

    public ArrayList<CollageInfo> getCollageInfos() {
        return collageInfos;
    }

    public void setCollageInfos(ArrayList<CollageInfo> collageInfos) {
        this.collageInfos = collageInfos;
    }

    public MediaCoverInfo getCoverInfo() {
        return coverInfo;
    }

    public void setCoverInfo(MediaCoverInfo coverInfo) {
        this.coverInfo = coverInfo;
    }

    public UIConfiguration getUIConfiguration() {
        return uiConfiguration;
    }

    public void setUIConfiguration(UIConfiguration uiConfiguration) {
        this.uiConfiguration = uiConfiguration;
    }

    public ExportConfiguration getExportConfiguration() {
        return exportConfiguration;
    }

    public void setExportConfiguration(ExportConfiguration exportConfiguration) {
        this.exportConfiguration = exportConfiguration;
    }

    /**
     * 当前比例
     */
    public float getCurProportion() {
        return curProportion;
    }

    /**
     * 比例对应的宽高比
     */
    public float getProportionAsp() {
        return proportionAsp;
    }

    public void setProportion(float curProportion, float proportionAsp) {
        // The ratio and its aspect value are set together and are not checked against each other.
        this.curProportion = curProportion;
        this.proportionAsp = proportionAsp;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    /**
     * 是否有片尾
     */
    public boolean isEnding() {
        return ending;
    }

    public void setEnding(boolean ending) {
        this.ending = ending;
    }

    /**
     * 是否需要重新计算
     */
    public boolean isAfreshApply() {
        return afreshApply;
    }

    public void setAfreshApply(boolean afreshApply) {
        this.afreshApply = afreshApply;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    /**
     * 还原草稿中不保存的播放对象：字幕对象按显示时间重建，音乐按文件重新创建
     */
    public void restoreData(Context context) {
        // Caption entries are handed to RestoreShortVideoHelper first, and then the music entries
        // are scanned.
        new RestoreShortVideoHelper().restoreWord(wordInfoList);
        if (musicInfos != null) {
            for (SoundInfo info : musicInfos) {
                // Only sounds with a path but no music object are touched; they receive their own
                // path again through setPath.
                if (info.getMusic() == null && info.getPath() != null) {
                    info.setPath(info.getPath());
                }
            }
        }
    }

    /**
     * 还原播放对象；模板制作时同样处理
     */
    public void restoreData(Context context, boolean template) {
        // Runs the same steps as restoreData(Context).
        restoreData(context);
    }
}
