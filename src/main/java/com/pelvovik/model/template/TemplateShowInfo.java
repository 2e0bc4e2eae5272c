/*
 * Holds one entry of a template list and carries it between Android components as a Parcelable.
 * The Parcel constructor reads fields in exactly the order that writeToParcel writes them. CREATOR
 * hands that constructor to the framework when a parcel is unpacked. The local directory is set
 * after download and extraction, and isExists checks it against the file system on every call.
 */
package com.pelvovik.model.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * 模板列表中的一个模板：封面、预览视频、所需素材数及本地解压目录
 */
public class TemplateShowInfo implements Parcelable {

    private String id;
    private String name;
    private String description;
    private String info;
    private String file;
    private String cover;
    private String video;
    private int width;
    private int height;
    /**
     * Counts of text, picture and video items the template needs, matching the text_need,
     * picture_need and video_need values sent on upload.
     */
    private int textNeed;
    private int pictureNeed;
    private int videoNeed;
    private boolean local;
    private String localPath;

    public TemplateShowInfo() {
    }

    /**
     * Must read the same types in the same order as writeToParcel; a new field has to go at the
     * same position in both, otherwise every later field is read from the wrong bytes.
     */
    protected TemplateShowInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        info = in.readString();
        file = in.readString();
        cover = in.readString();
        video = in.readString();
        width = in.readInt();
        height = in.readInt();
        textNeed = in.readInt();
        pictureNeed = in.readInt();
        videoNeed = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, because it is written with
        // writeByte.
        local = in.readByte() != 0;
        localPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(info);
        dest.writeString(file);
        dest.writeString(cover);
        dest.writeString(video);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(textNeed);
        dest.writeInt(pictureNeed);
        dest.writeInt(videoNeed);
        dest.writeByte((byte) (local ? 1 : 0));
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are set.
        return 0;
    }

    public static final Creator<TemplateShowInfo> CREATOR = new Creator<TemplateShowInfo>() {
        @Override
        public TemplateShowInfo createFromParcel(Parcel in) {
            return new TemplateShowInfo(in);
        }

        @Override
        public TemplateShowInfo[] newArray(int size) {
            return new TemplateShowInfo[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 附加信息，为空时不显示
     */
    public String getInfo() {
        return info;
    }

    /**
     * 模板压缩包地址
     */
    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * 预览视频
     */
    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTextNeed(int textNeed) {
        this.textNeed = textNeed;
    }

    public void setPictureNeed(int pictureNeed) {
        this.pictureNeed = pictureNeed;
    }

    public void setVideoNeed(int videoNeed) {
        this.videoNeed = videoNeed;
    }

    /**
     * 是否是本地模板
     */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 模板已下载解压到本地
     */
    public boolean isExists() {
        // Both checks are needed: a null or empty path never counts as present, and a set path
        // counts only while it is still on disk, so a deleted download reports false.
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }
}
