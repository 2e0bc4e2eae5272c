/*
 * Carries the editing state attached to one scene media item: its original, current and
 * pre-reverse trim ranges in seconds, the image-text flag, crop mode, opacity, volume, the loop,
 * in, out and group animations, color and curve settings, segmentation and face adjustments. For
 * Parcel transport, plain values are written field by field, while nested objects become JSON
 * strings through DraftData and are rebuilt from them. A null string stands for a missing object.
 * The MediaObject constructor and createVideoOb start all three ranges at the media's own trim
 * range.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.pelvovik.database.DraftData;
import com.pelvovik.utils.IMediaParamImp;

/**
 * 场景媒体的编辑信息(保存在媒体的tag中)：截取/倒放范围(单位:秒)、动画、调色、变速曲线、抠像等
 */
public class VideoOb implements Parcelable {

    /**
     * 原始截取范围
     */
    public float tStart;
    public float tEnd;
    /**
     * 当前截取范围
     */
    public float nStart;
    public float nEnd;
    /**
     * 倒放前的范围
     */
    public float rStart;
    public float rEnd;
    /**
     * 1 表示图文(extpic 为编辑图文的原图)
     */
    public int isExtPic;
    private String extpic;
    private int cropMode;

    /**
     * Defaults are fully opaque, visible and volume 100; visible has no setter here, so it changes
     * only through unparcelling.
     */
    private float alpha = 1f;
    private boolean visible = true;
    private int mixFactor = 100;
    private boolean audioSeparate;
    private AnimInfo animInfo;
    private MediaAnimParam animParam;
    private AnimInfo inAnimInfo;
    private AnimInfo outAnimInfo;
    private AnimInfo groupAnimInfo;
    private CurveInfo curveInfo;
    private IMediaParamImp mediaParamImp;
    private VideoObjectPack videoObjectPack;
    /**
     * 抠像类型，0 未抠像
     */
    private int segment;
    private String segmentReversePath;
    private BeautyFaceInfo beautyFaceInfo;
    /**
     * Kept in line with bigEyes and faceLift by setFaceAdjust, and restored as written when
     * unparcelled.
     */
    private boolean faceAdjust;
    private float bigEyes;
    private float faceLift;

    /**
     * Stores every value as given; the three ranges are independent and nothing here keeps them in
     * step.
     */
    public VideoOb(float tStart, float tEnd, float nStart, float nEnd, float rStart, float rEnd,
                   int isExtPic, String extpic, int cropMode) {
        this.tStart = tStart;
        this.tEnd = tEnd;
        this.nStart = nStart;
        this.nEnd = nEnd;
        this.rStart = rStart;
        this.rEnd = rEnd;
        this.isExtPic = isExtPic;
        this.extpic = extpic;
        this.cropMode = cropMode;
    }

    /**
     * 按媒体当前的截取范围
     */
    public VideoOb(MediaObject mediaObject) {
        // Uses the media's trim start and end for all three ranges, sets isExtPic 0, leaves extpic
        // null and sets cropMode 1. A media trimmed to 2.0 to 6.0 gives tStart, nStart and rStart
        // of 2.0 and ends of 6.0.
        this(mediaObject.getTrimStart(), mediaObject.getTrimEnd(), mediaObject.getTrimStart(),
                mediaObject.getTrimEnd(), mediaObject.getTrimStart(), mediaObject.getTrimEnd(), 0, null, 1);
    }

    /**
     * 按文件创建(截取范围为整个文件)，文件无效时返回null
     */
    public static VideoOb createVideoOb(String path) {
        try {
            // An unusable file makes MediaObject throw InvalidArgumentException; the stack trace
            // is printed and null is returned, so callers must check for null.
            return new VideoOb(new MediaObject(path));
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getExtpic() {
        return extpic;
    }

    public int getCropMode() {
        return cropMode;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }

    /**
     * 是否已分离音频
     */
    public boolean isAudioSeparate() {
        return audioSeparate;
    }

    public void setAudioSeparate(boolean audioSeparate) {
        this.audioSeparate = audioSeparate;
    }

    /**
     * 循环动画
     */
    public AnimInfo getAnimInfo() {
        return animInfo;
    }

    public void setAnimInfo(AnimInfo animInfo) {
        this.animInfo = animInfo;
    }

    public MediaAnimParam getAnimParam() {
        return animParam;
    }

    public void setAnimParam(MediaAnimParam animParam) {
        this.animParam = animParam;
    }

    public AnimInfo getInAnimInfo() {
        return inAnimInfo;
    }

    public void setInAnimInfo(AnimInfo inAnimInfo) {
        this.inAnimInfo = inAnimInfo;
    }

    public AnimInfo getOutAnimInfo() {
        return outAnimInfo;
    }

    public void setOutAnimInfo(AnimInfo outAnimInfo) {
        this.outAnimInfo = outAnimInfo;
    }

    public AnimInfo getGroupAnimInfo() {
        return groupAnimInfo;
    }

    public void setGroupAnimInfo(AnimInfo groupAnimInfo) {
        this.groupAnimInfo = groupAnimInfo;
    }

    public CurveInfo getCurveInfo() {
        return curveInfo;
    }

    public void setCurveInfo(CurveInfo curveInfo) {
        this.curveInfo = curveInfo;
    }

    public IMediaParamImp getMediaParamImp() {
        return mediaParamImp;
    }

    public void setMediaParamImp(IMediaParamImp mediaParamImp) {
        this.mediaParamImp = mediaParamImp;
    }

    public VideoObjectPack getVideoObjectPack() {
        return videoObjectPack;
    }

    public void setVideoObjectPack(VideoObjectPack videoObjectPack) {
        this.videoObjectPack = videoObjectPack;
    }

    public int getSegment() {
        return segment;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    /**
     * 反向抠像结果文件
     */
    public String getSegmentReversePath() {
        return segmentReversePath;
    }

    public void setSegmentReversePath(String segmentReversePath) {
        this.segmentReversePath = segmentReversePath;
    }

    /**
     * 五官调整
     */
    public BeautyFaceInfo getBeautyFaceInfo() {
        return beautyFaceInfo;
    }

    public void setBeautyFaceInfo(BeautyFaceInfo beautyFaceInfo) {
        this.beautyFaceInfo = beautyFaceInfo;
    }

    /**
     * 是否调整了脸型
     */
    public boolean isFaceAdjust() {
        return faceAdjust;
    }

    /**
     * @param bigEyes  大眼
     * @param faceLift 瘦脸
     */
    public void setFaceAdjust(float bigEyes, float faceLift) {
        this.bigEyes = bigEyes;
        this.faceLift = faceLift;
        // The flag follows the two values: 0 and 0 give false, while 0.3 and 0 give true.
        this.faceAdjust = bigEyes != 0 || faceLift != 0;
    }

    public float getBigEyes() {
        return bigEyes;
    }

    public float getFaceLift() {
        return faceLift;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 数值按字段写入；动画、调色、变速曲线等按草稿的保存方式写成JSON
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly; a field added to one needs the
        // same position in the other.
        dest.writeFloat(tStart);
        dest.writeFloat(tEnd);
        dest.writeFloat(nStart);
        dest.writeFloat(nEnd);
        dest.writeFloat(rStart);
        dest.writeFloat(rEnd);
        dest.writeInt(isExtPic);
        dest.writeString(extpic);
        dest.writeInt(cropMode);
        dest.writeFloat(alpha);
        // Booleans travel as single bytes, 1 for true, and any non-zero byte is read back as true.
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeInt(mixFactor);
        dest.writeByte((byte) (audioSeparate ? 1 : 0));
        writeJson(dest, animInfo);
        writeJson(dest, animParam);
        writeJson(dest, inAnimInfo);
        writeJson(dest, outAnimInfo);
        writeJson(dest, groupAnimInfo);
        writeJson(dest, curveInfo);
        writeJson(dest, mediaParamImp);
        writeJson(dest, videoObjectPack);
        dest.writeInt(segment);
        dest.writeString(segmentReversePath);
        writeJson(dest, beautyFaceInfo);
        // faceAdjust is written as stored rather than recomputed, and the reader restores it
        // directly without calling setFaceAdjust.
        dest.writeByte((byte) (faceAdjust ? 1 : 0));
        dest.writeFloat(bigEyes);
        dest.writeFloat(faceLift);
    }

    protected VideoOb(Parcel in) {
        // Reads in the order writeToParcel uses; a mismatch would shift every later field.
        tStart = in.readFloat();
        tEnd = in.readFloat();
        nStart = in.readFloat();
        nEnd = in.readFloat();
        rStart = in.readFloat();
        rEnd = in.readFloat();
        isExtPic = in.readInt();
        extpic = in.readString();
        cropMode = in.readInt();
        alpha = in.readFloat();
        visible = in.readByte() != 0;
        mixFactor = in.readInt();
        audioSeparate = in.readByte() != 0;
        animInfo = readJson(in, AnimInfo.class);
        animParam = readJson(in, MediaAnimParam.class);
        inAnimInfo = readJson(in, AnimInfo.class);
        outAnimInfo = readJson(in, AnimInfo.class);
        groupAnimInfo = readJson(in, AnimInfo.class);
        curveInfo = readJson(in, CurveInfo.class);
        // The JSON is rebuilt as the IMediaParamImp type through DraftData.fromJson.
        mediaParamImp = readJson(in, IMediaParamImp.class);
        videoObjectPack = readJson(in, VideoObjectPack.class);
        segment = in.readInt();
        segmentReversePath = in.readString();
        beautyFaceInfo = readJson(in, BeautyFaceInfo.class);
        faceAdjust = in.readByte() != 0;
        bigEyes = in.readFloat();
        faceLift = in.readFloat();
    }

    private static void writeJson(Parcel dest, Object value) {
        // A null value is written as a null string rather than as JSON, and readJson maps that
        // back to null.
        dest.writeString(value == null ? null : DraftData.toJson(value));
    }

    private static <T> T readJson(Parcel in, Class<T> cls) {
        // Each call reads exactly one string, so each object uses the single slot writeJson
        // reserved for it, whether it is present or not.
        String json = in.readString();
        return json == null ? null : DraftData.fromJson(json, cls);
    }

    /**
     * Parcel readers use this Creator; createFromParcel goes through the protected Parcel
     * constructor.
     */
    public static final Creator<VideoOb> CREATOR = new Creator<VideoOb>() {
        @Override
        public VideoOb createFromParcel(Parcel in) {
            return new VideoOb(in);
        }

        @Override
        public VideoOb[] newArray(int size) {
            return new VideoOb[size];
        }
    };
}
