/*
 * Holds one template's list data: id, group, name, links, cover size and the required numbers of
 * pictures, texts and videos. It also holds what is loaded after download: the fragment, music,
 * timing, background media, blend effects, pre-processing flags and the media that replace its
 * layers. Only the list data, paths, counts, cover values and flags go through the Parcel. The
 * loaded parts are parsed again from dataPath, so a template read back from an Intent must be
 * loaded again before its fragment, duration or music are useful. Setters store related values
 * together in one call.
 */
package com.dalrivio.lite.ae.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.Music;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AE模板：列表中的网络信息(名称、地址、封面、所需媒体数)，以及下载解析后的片段、音乐、背景
 */
public class AETemplateInfo implements Parcelable {

    /**
     * Has no setter in this class; it gets a value only when the object is rebuilt from a Parcel,
     * and is 0 otherwise.
     */
    private int id;
    private String groupId;
    private String name;
    private String url;
    private String iconPath;
    private String updatetime;
    private String videoUrl;
    private String coverUrl;
    private String zipFile;
    /**
     * 解压后的模板目录，为空表示还未下载解析
     */
    private String dataPath;
    private int picNum;
    private int textNum;
    private int videoNum;
    private int editLayerNum;
    private float coverAsp;
    private int coverWidth;
    private int coverHeight;
    private boolean enableRepeat;
    private boolean startItem;
    private boolean swDecode;
    private float opening;
    private float ending;
    private int frameRate;
    /**
     * Null until setAEFragmentInfo is called, and never written to the Parcel, so an unparcelled
     * copy always starts with null here.
     */
    private AEFragmentInfo aeFragmentInfo;
    private Music music;
    /**
     * These four lists start empty and are never replaced, so their getters never return null.
     * None of them is written to the Parcel.
     */
    private List<BackgroundMedia> background = new ArrayList<>();
    private List<BlendEffectObject> blendEffectObject = new ArrayList<>();
    private List<PreProcessInfo> processInfoList = new ArrayList<>();
    /**
     * Replacement media in layer order; filled only through setMediaObjects and emptied by clear.
     */
    private List<MediaObject> mediaObjects = new ArrayList<>();

    public AETemplateInfo() {
    }

    public int getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * @param zipFile 下载的模板压缩包
     */
    public void setZipFile(String zipFile) {
        this.zipFile = zipFile;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public int getPicNum() {
        return picNum;
    }

    public int getTextNum() {
        return textNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    /**
     * 模板需要的图片、文字、视频个数
     */
    public void setMediaNum(int picNum, int textNum, int videoNum) {
        this.picNum = picNum;
        this.textNum = textNum;
        this.videoNum = videoNum;
    }

    public void setEditLayerNum(int editLayerNum) {
        this.editLayerNum = editLayerNum;
    }

    public float getCoverAsp() {
        return coverAsp;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    /**
     * 封面宽高比及宽高
     */
    public void setCoverAsp(float coverAsp, int coverWidth, int coverHeight) {
        // The aspect ratio is passed in separately from the pixel size and stored as given;
        // nothing here derives one from the other.
        this.coverAsp = coverAsp;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
    }

    public boolean isEnableRepeat() {
        return enableRepeat;
    }

    public void setEnableRepeat(boolean enableRepeat) {
        this.enableRepeat = enableRepeat;
    }

    /**
     * 是否为列表开头的默认项
     */
    public void setStartItem(boolean startItem) {
        this.startItem = startItem;
    }

    public boolean isSwDecode() {
        return swDecode;
    }

    public AEFragmentInfo getAEFragmentInfo() {
        return aeFragmentInfo;
    }

    /**
     * @param swDecode 是否软解
     * @param info     加载完成的片段
     */
    public void setAEFragmentInfo(boolean swDecode, AEFragmentInfo info) {
        // Stored in the same call as the fragment, so the decode flag always belongs to the
        // fragment it was loaded with; only the flag survives parcelling.
        this.swDecode = swDecode;
        this.aeFragmentInfo = info;
    }

    /**
     * @return 片段时长(毫秒)，未加载时为0
     */
    public int getDurationMs() {
        // Converts the loaded fragment's duration with MiscUtils.s2ms.
        return aeFragmentInfo != null ? MiscUtils.s2ms(aeFragmentInfo.getDuration()) : 0;
    }

    /**
     * @return 片头时长(秒)
     */
    public float getOpening() {
        return opening;
    }

    /**
     * @return 片尾时长(秒)
     */
    public float getEnding() {
        return ending;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /**
     * @param opening   片头时长(秒)
     * @param ending    片尾时长(秒)
     * @param frameRate 帧率
     */
    public void setTiming(float opening, float ending, int frameRate) {
        // Opening, ending and frame rate are not written to the Parcel, so after unparcelling they
        // read 0 until setTiming is called again.
        this.opening = opening;
        this.ending = ending;
        this.frameRate = frameRate;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public List<BackgroundMedia> getBackground() {
        // Returns the owned list itself, not a copy, so callers add background entries to this
        // template in place; the two getters below work the same way.
        return background;
    }

    public List<BlendEffectObject> getBlendEffectObject() {
        return blendEffectObject;
    }

    public List<PreProcessInfo> getProcessInfoList() {
        return processInfoList;
    }

    /**
     * 清除替换进模板的媒体
     */
    public void clear() {
        // Only the replacement media are cleared; the background, blend-effect and pre-process
        // lists keep their entries.
        mediaObjects.clear();
    }

    /**
     * 按顺序替换模板可编辑图层的媒体
     */
    public void setMediaObjects(List<MediaObject> list) {
        // Cleared first so the list ends up holding exactly the new entries, and a null argument
        // leaves it empty. addAll copies only the references, so later changes to the caller's
        // list do not reach this one, but changes to the MediaObjects themselves do.
        mediaObjects.clear();
        if (list != null) {
            mediaObjects.addAll(list);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added to the other at the same position, or every later value is read from the wrong
     * place.
     */
    protected AETemplateInfo(Parcel in) {
        id = in.readInt();
        groupId = in.readString();
        name = in.readString();
        url = in.readString();
        iconPath = in.readString();
        updatetime = in.readString();
        videoUrl = in.readString();
        coverUrl = in.readString();
        zipFile = in.readString();
        dataPath = in.readString();
        picNum = in.readInt();
        textNum = in.readInt();
        videoNum = in.readInt();
        editLayerNum = in.readInt();
        coverAsp = in.readFloat();
        coverWidth = in.readInt();
        coverHeight = in.readInt();
        // Each boolean travels as one byte: 1 for true, 0 for false. Any non-zero byte reads back
        // as true.
        enableRepeat = in.readByte() != 0;
        startItem = in.readByte() != 0;
        swDecode = in.readByte() != 0;
    }

    /**
     * 只写入网络信息和下载目录；片段、音乐、背景在使用前由模板目录重新解析
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the Parcel layout that the Parcel constructor reads
        // back.
        dest.writeInt(id);
        dest.writeString(groupId);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(iconPath);
        dest.writeString(updatetime);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeString(zipFile);
        dest.writeString(dataPath);
        dest.writeInt(picNum);
        dest.writeInt(textNum);
        dest.writeInt(videoNum);
        dest.writeInt(editLayerNum);
        dest.writeFloat(coverAsp);
        dest.writeInt(coverWidth);
        dest.writeInt(coverHeight);
        dest.writeByte((byte) (enableRepeat ? 1 : 0));
        dest.writeByte((byte) (startItem ? 1 : 0));
        dest.writeByte((byte) (swDecode ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The Android framework uses this to rebuild instances, for example when an AETemplateInfo
     * extra is read from an Intent; newArray only allocates an array of nulls.
     */
    public static final Creator<AETemplateInfo> CREATOR = new Creator<AETemplateInfo>() {
        @Override
        public AETemplateInfo createFromParcel(Parcel in) {
            return new AETemplateInfo(in);
        }

        @Override
        public AETemplateInfo[] newArray(int size) {
            return new AETemplateInfo[size];
        }
    };
}
