/*
 * Describes a draft's cover: a CaptionLiteObject, its source, a change flag and two caption lists.
 * The source is either a video frame time or a gallery photo path, chosen by coverVideo. setData
 * and copy produce a deep copy. The Parcelable methods write and read the same fields in a fixed
 * order, sending WordInfo through the parcel and WordInfoExt as JSON via DraftData.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.caption.CaptionLiteObject;
import com.pelvovik.database.DraftData;

import java.util.ArrayList;

/**
 * 封面：封面图(视频帧或相册图片)及封面上的字幕
 */
public class MediaCoverInfo implements Parcelable {

    private CaptionLiteObject cover;
    /**
     * 视频帧的时间(单位:秒)
     */
    private float coverTime;
    /**
     * 相册选择的图片
     */
    private String photoPath;
    /**
     * A new cover defaults to a video frame.
     */
    private boolean coverVideo = true;
    private boolean change;
    private ArrayList<WordInfo> wordInfoList = new ArrayList<>();
    private ArrayList<WordInfoExt> wordInfoExtList = new ArrayList<>();

    public MediaCoverInfo() {
    }

    /**
     * 复制另一个封面的数据
     */
    public void setData(MediaCoverInfo info) {
        // A null source leaves every field as it was.
        if (info == null) {
            return;
        }
        // Each object is duplicated, the cover through its copy constructor and each caption
        // through copy(), so the two covers share no lists or items.
        cover = info.cover == null ? null : new CaptionLiteObject(info.cover);
        coverTime = info.coverTime;
        photoPath = info.photoPath;
        coverVideo = info.coverVideo;
        change = info.change;
        wordInfoList = new ArrayList<>();
        for (WordInfo wordInfo : info.wordInfoList) {
            wordInfoList.add(wordInfo.copy());
        }
        wordInfoExtList = new ArrayList<>();
        for (WordInfoExt wordInfoExt : info.wordInfoExtList) {
            wordInfoExtList.add(wordInfoExt.copy());
        }
    }

    public MediaCoverInfo copy() {
        MediaCoverInfo copy = new MediaCoverInfo();
        copy.setData(this);
        return copy;
    }

    public CaptionLiteObject getCover() {
        return cover;
    }

    /**
     * Stored by reference, unlike the copies made in setData.
     */
    public void setCover(CaptionLiteObject cover) {
        this.cover = cover;
    }

    public float getCoverTime() {
        return coverTime;
    }

    public void setCoverTime(float coverTime) {
        this.coverTime = coverTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * 封面取自视频帧(否则为相册图片)
     */
    public boolean isCoverVideo() {
        return coverVideo;
    }

    public void setCoverVideo(boolean coverVideo) {
        this.coverVideo = coverVideo;
    }

    /**
     * 封面已修改
     */
    public void setChange(boolean change) {
        this.change = change;
    }

    public ArrayList<WordInfo> getWordInfoList() {
        return wordInfoList;
    }

    public void setWordInfoList(ArrayList<WordInfo> wordInfoList) {
        // Copies the list but not its items, and null becomes an empty list, so these fields stay
        // non-null.
        this.wordInfoList = wordInfoList == null ? new ArrayList<>() : new ArrayList<>(wordInfoList);
    }

    public ArrayList<WordInfoExt> getWordInfoExtList() {
        return wordInfoExtList;
    }

    public void setWordInfoExtList(ArrayList<WordInfoExt> wordInfoExtList) {
        this.wordInfoExtList = wordInfoExtList == null ? new ArrayList<>() : new ArrayList<>(wordInfoExtList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly;
        // booleans go as one byte, 1 or 0.
        dest.writeParcelable(cover, flags);
        dest.writeFloat(coverTime);
        dest.writeString(photoPath);
        dest.writeByte((byte) (coverVideo ? 1 : 0));
        dest.writeByte((byte) (change ? 1 : 0));
        dest.writeTypedList(wordInfoList);
        // 文字(花字)按草稿的保存方式(JSON)写入
        ArrayList<String> extList = new ArrayList<>();
        for (WordInfoExt wordInfoExt : wordInfoExtList) {
            extList.add(DraftData.toJson(wordInfoExt));
        }
        dest.writeStringList(extList);
    }

    /**
     * wordInfoExtList is already an empty list from its initializer, so parsed entries are
     * appended to it; a null string list leaves it empty.
     */
    protected MediaCoverInfo(Parcel in) {
        cover = in.readParcelable(CaptionLiteObject.class.getClassLoader());
        coverTime = in.readFloat();
        photoPath = in.readString();
        coverVideo = in.readByte() != 0;
        change = in.readByte() != 0;
        wordInfoList = in.createTypedArrayList(WordInfo.CREATOR);
        ArrayList<String> extList = in.createStringArrayList();
        if (extList != null) {
            for (String json : extList) {
                // Each JSON string is parsed back into a WordInfoExt by DraftData, mirroring
                // toJson on the write side.
                wordInfoExtList.add(DraftData.fromJson(json, WordInfoExt.class));
            }
        }
    }

    /**
     * Rebuilds covers through the protected Parcel constructor.
     */
    public static final Creator<MediaCoverInfo> CREATOR = new Creator<MediaCoverInfo>() {
        @Override
        public MediaCoverInfo createFromParcel(Parcel in) {
            return new MediaCoverInfo(in);
        }

        @Override
        public MediaCoverInfo[] newArray(int size) {
            return new MediaCoverInfo[size];
        }
    };
}
