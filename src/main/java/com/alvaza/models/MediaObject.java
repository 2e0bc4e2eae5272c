/*
 * Holds one video or image clip with its trim range, speed, audio, placement, filter, mask and
 * animation settings, all in seconds. The path constructor probes the file: images are measured
 * with a bounds-only decode and get a default duration, while videos are measured through
 * EnhanceVideoEditor.getMediaInfo and rejected if the probe fails. The copy constructor and the
 * Parcel pair (the Parcel constructor and writeToParcel) move the same settings. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. After play data is
 * built, bindInternalObject links the object to a VisualM and a player, which getCurrentPosition
 * and refresh depend on.
 */
package com.alvaza.models;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioConfig;
import com.alvaza.internal.editor.modal.Displayable;
import com.alvaza.internal.editor.modal.MediaConfig;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.internal.MediaObjectHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 媒体对象：一个视频或图片，及其裁剪、显示、音量、速度、滤镜等设置。时间单位为秒。
 */
public class MediaObject implements Parcelable, VisualFilterInterface, Displayable {
    /**
     * 图片默认显示时长(秒)
     */
    public static final float DEFAULT_IMAGE_DURATION = 3f;
    /**
     * Shared by every instance and starts at 1; the atomic increment keeps ids distinct even when
     * objects are created on different threads.
     */
    private static final AtomicInteger ID_SEED = new AtomicInteger(1);

    /**
     * Assigned by the field initializer, so objects built by the copy constructor or from a Parcel
     * get a new id rather than the source's; the id is never written to a Parcel.
     */
    private int id = ID_SEED.getAndIncrement();
    private String mediaPath;
    private MediaType mediaType = MediaType.MEDIA_VIDEO_TYPE;
    private int width;
    private int height;
    private boolean hasAudio;
    /**
     * Full media length in seconds; it bounds trimEnd in setTimeRange and is reset together with
     * the trim range by setIntrinsicDuration.
     */
    private float intrinsicDuration;
    /**
     * trimStart and trimEnd are the used part of the source in seconds; getDurationNoneSpeed and
     * getDuration are derived from them.
     */
    private float trimStart;
    private float trimEnd;
    /**
     * Set only through setTimelineRange; stored, copied and parcelled, but not read by any
     * calculation here.
     */
    private float timelineFrom;
    private float timelineTo;
    /**
     * Divides the trimmed length in getDuration and multiplies elapsed time in getCurrentPosition;
     * setSpeed only accepts values above zero.
     */
    private float speed = 1f;
    /**
     * Null means no speed curve and is written as count -1, so null and an empty list stay
     * different after a Parcel round trip.
     */
    private List<SpeedCurvePoint> speedCurvePoints;
    /**
     * Defaults to full volume 100; setMixFactor stores any value without clamping.
     */
    private int mixFactor = 100;
    private boolean audioMute;
    private boolean independentMixFactor;
    private boolean forceSWDecoder;
    private boolean repeat;
    private boolean backgroundVisiable = true;
    private boolean blendEnabled;
    /**
     * Kept in 0..359 by setShowAngle; any value that is not a multiple of 180 swaps width and
     * height in getWidth, getHeight and getDisAspectRatio.
     */
    private int showAngle;
    private FlipType flipType = FlipType.FLIP_TYPE_NONE;
    /**
     * Fractions of the output frame; null or empty makes getCoreShowRectF fall back to the whole
     * frame.
     */
    private RectF showRectF;
    /**
     * Crop area in source pixels; null means no crop.
     */
    private RectF clipRectF;
    private float alpha = 1f;
    private AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    private float audioFadeIn;
    private float audioFadeOut;
    private List<VisualFilterConfig> filterList = new ArrayList<>();
    private Object tag;
    /**
     * Chooses between showRectF and the four corner points: setShowRectF sets it to true and
     * setShowPointFs sets it to false.
     */
    private boolean showByRectF = true;
    /**
     * lt, rt, lb and rb are stored by reference in setShowPointFs; only the copy constructor makes
     * new PointF objects for them.
     */
    private PointF lt;
    private PointF rt;
    private PointF lb;
    private PointF rb;
    private boolean clearImageDefaultAnimation;
    /**
     * Holds at most one group when filled through setAnimationList_2, but the copy and Parcel
     * paths keep however many groups the source had.
     */
    private List<AnimationGroup> animGroupList = new ArrayList<>();
    private BlendParameters blendParameters;
    private ArrayList<EffectInfo> effectInfos;
    private VisualFilterConfig.ChromaKey chromaKey;
    private int musicNsLevel;
    private MaskObject maskObject;
    private VisualFilterConfig.BlurConfig blurConfig;
    private boolean speedHoldPitch;
    private MusicFilterType musicFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;
    private float pitch;
    private int[] sampleEQ;
    private float[] gainEQ;
    /**
     * 入场、出场、组合动画：{动画ID, 时长(秒)}，下标 0 组合、1 入场、2 出场
     */
    private final float[][] animations = new float[3][2];
    /**
     * 构建播放数据后绑定的内部对象，以及所在的播放器
     */
    private VisualM internalObj;
    /**
     * Set and cleared together with internalObj; getCurrentPosition needs both, and refresh needs
     * internalObj.
     */
    private VirtualVideoView boundPlayer;
    /**
     * Copied by reference in the copy constructor and never written to a Parcel, so it is null
     * after a Parcel round trip.
     */
    private ExtraDrawFrameListener extraDrawListener;

    /**
     * 不对应文件的媒体(如录制中的相机画面)
     */
    protected MediaObject() {
    }

    /**
     * @param mediaPath 视频或图片文件
     * @throws InvalidArgumentException 文件无效
     */
    public MediaObject(String mediaPath) throws InvalidArgumentException {
        // A null or empty path is rejected before any file probing.
        if (TextUtils.isEmpty(mediaPath)) {
            throw new InvalidArgumentException("Media path is empty.");
        }
        this.mediaPath = mediaPath;
        // The mime type alone picks the branch; a null mime or a non-image type goes to the video
        // probe, which throws if the media cannot be read.
        String mime = EditorUtils.getMimeType(mediaPath);
        if (mime != null && mime.contains("image")) {
            mediaType = MediaType.MEDIA_IMAGE_TYPE;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels; if they
            // come back non-positive, getDisAspectRatio falls back to the output ratio.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaPath, opts);
            width = opts.outWidth;
            height = opts.outHeight;
            intrinsicDuration = DEFAULT_IMAGE_DURATION;
        } else {
            mediaType = MediaType.MEDIA_VIDEO_TYPE;
            MediaConfig config = new MediaConfig();
            AudioConfig audio = new AudioConfig();
            // Fills config and audio and returns the length, which is then converted by
            // MiscUtils.ms2s into this class's seconds; zero or less counts as an invalid file.
            int duration = EnhanceVideoEditor.getMediaInfo(mediaPath, config, audio);
            if (duration <= 0) {
                throw new InvalidArgumentException("Invalid media: " + mediaPath);
            }
            width = config.getVideoWidth();
            height = config.getVideoHeight();
            hasAudio = config.hasAudio();
            intrinsicDuration = MiscUtils.ms2s(duration);
        }
        // Makes a new object use the whole media: trimStart stays 0 and trimEnd equals the full
        // length, e.g. 0~3 for an image.
        trimEnd = intrinsicDuration;
    }

    /**
     * @param context   上下文
     * @param mediaPath 视频或图片文件
     * @throws InvalidArgumentException 文件无效
     */
    public MediaObject(Context context, String mediaPath) throws InvalidArgumentException {
        this(mediaPath);
    }

    /**
     * Deep-copies rects, points, filter configs, the chroma, blur and mask settings, and the EQ
     * and animation arrays. The tag, listener, blendParameters and the elements inside
     * speedCurvePoints and effectInfos are shared, and the player binding is not carried over.
     */
    public MediaObject(MediaObject src) {
        mediaPath = src.mediaPath;
        mediaType = src.mediaType;
        width = src.width;
        height = src.height;
        hasAudio = src.hasAudio;
        intrinsicDuration = src.intrinsicDuration;
        trimStart = src.trimStart;
        trimEnd = src.trimEnd;
        timelineFrom = src.timelineFrom;
        timelineTo = src.timelineTo;
        speed = src.speed;
        speedCurvePoints = src.speedCurvePoints == null ? null : new ArrayList<>(src.speedCurvePoints);
        mixFactor = src.mixFactor;
        audioMute = src.audioMute;
        independentMixFactor = src.independentMixFactor;
        forceSWDecoder = src.forceSWDecoder;
        repeat = src.repeat;
        backgroundVisiable = src.backgroundVisiable;
        blendEnabled = src.blendEnabled;
        showAngle = src.showAngle;
        flipType = src.flipType;
        showRectF = src.showRectF == null ? null : new RectF(src.showRectF);
        clipRectF = src.clipRectF == null ? null : new RectF(src.clipRectF);
        alpha = src.alpha;
        aspectRatioFitMode = src.aspectRatioFitMode;
        audioFadeIn = src.audioFadeIn;
        audioFadeOut = src.audioFadeOut;
        // filterList already starts empty from its initializer; each config is copied, so editing
        // a filter on the copy leaves the source unchanged.
        for (VisualFilterConfig config : src.filterList) {
            filterList.add(config.copy());
        }
        tag = src.tag;
        extraDrawListener = src.extraDrawListener;
        showByRectF = src.showByRectF;
        lt = src.lt == null ? null : new PointF(src.lt.x, src.lt.y);
        rt = src.rt == null ? null : new PointF(src.rt.x, src.rt.y);
        lb = src.lb == null ? null : new PointF(src.lb.x, src.lb.y);
        rb = src.rb == null ? null : new PointF(src.rb.x, src.rb.y);
        clearImageDefaultAnimation = src.clearImageDefaultAnimation;
        for (AnimationGroup group : src.animGroupList) {
            animGroupList.add(new AnimationGroup(group.getAnimationObjectList()));
        }
        blendParameters = src.blendParameters;
        effectInfos = src.effectInfos == null ? null : new ArrayList<>(src.effectInfos);
        chromaKey = src.chromaKey == null ? null : src.chromaKey.copy();
        musicNsLevel = src.musicNsLevel;
        maskObject = src.maskObject == null ? null : new MaskObject(src.maskObject);
        blurConfig = src.blurConfig == null ? null : src.blurConfig.copy();
        speedHoldPitch = src.speedHoldPitch;
        musicFilterType = src.musicFilterType;
        pitch = src.pitch;
        sampleEQ = src.sampleEQ == null ? null : src.sampleEQ.clone();
        gainEQ = src.gainEQ == null ? null : src.gainEQ.clone();
        // Each row is cloned so that setAnimation_2 on the copy does not change the source's
        // animations.
        for (int i = 0; i < animations.length; i++) {
            animations[i] = src.animations[i].clone();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Enums come back by ordinal
     * through values()[...], so reordering enum constants changes what stored data means.
     */
    protected MediaObject(Parcel in) {
        mediaPath = in.readString();
        mediaType = MediaType.values()[in.readInt()];
        width = in.readInt();
        height = in.readInt();
        hasAudio = in.readByte() != 0;
        intrinsicDuration = in.readFloat();
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
        timelineFrom = in.readFloat();
        timelineTo = in.readFloat();
        speed = in.readFloat();
        mixFactor = in.readInt();
        audioMute = in.readByte() != 0;
        independentMixFactor = in.readByte() != 0;
        forceSWDecoder = in.readByte() != 0;
        repeat = in.readByte() != 0;
        backgroundVisiable = in.readByte() != 0;
        blendEnabled = in.readByte() != 0;
        showAngle = in.readInt();
        flipType = FlipType.values()[in.readInt()];
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        clipRectF = in.readParcelable(RectF.class.getClassLoader());
        alpha = in.readFloat();
        aspectRatioFitMode = AspectRatioFitMode.values()[in.readInt()];
        audioFadeIn = in.readFloat();
        audioFadeOut = in.readFloat();
        filterList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
        // Marker written by writeToParcel: -200 Parcelable, -201 Serializable; -202 or any other
        // value leaves tag null.
        int tagType = in.readInt();
        if (tagType == -200) {
            tag = in.readParcelable(getClass().getClassLoader());
        } else if (tagType == -201) {
            tag = in.readSerializable();
        }
        showByRectF = in.readByte() != 0;
        lt = in.readParcelable(PointF.class.getClassLoader());
        rt = in.readParcelable(PointF.class.getClassLoader());
        lb = in.readParcelable(PointF.class.getClassLoader());
        rb = in.readParcelable(PointF.class.getClassLoader());
        clearImageDefaultAnimation = in.readByte() != 0;
        // The group count comes first; each group is then rebuilt from its own typed list.
        int groups = in.readInt();
        for (int i = 0; i < groups; i++) {
            animGroupList.add(new AnimationGroup(in.createTypedArrayList(AnimationObject.CREATOR)));
        }
        musicNsLevel = in.readInt();
        // -1 keeps the curve null and 0 gives an empty list; Java evaluates the two readFloat
        // calls left to right, so the first float written goes to the first constructor argument.
        int curvePoints = in.readInt();
        if (curvePoints >= 0) {
            speedCurvePoints = new ArrayList<>();
            for (int i = 0; i < curvePoints; i++) {
                speedCurvePoints.add(new SpeedCurvePoint(in.readFloat(), in.readFloat()));
            }
        }
        byte[] blend = in.createByteArray();
        // A null byte array means no blend parameters were set.
        blendParameters = blend == null ? null : BlendParameters.unmarshall(blend, 0, blend.length);
        effectInfos = in.createTypedArrayList(EffectInfo.CREATOR);
        chromaKey = in.readParcelable(VisualFilterConfig.class.getClassLoader());
        // A presence byte, then path, id, name and disf; the chained calls run left to right,
        // matching the writer's order.
        if (in.readByte() != 0) {
            maskObject = new MaskObject(in.readString()).setMaskId(in.readInt()).setName(in.readString())
                    .setDisf(in.readFloat());
            // The mask's own values travel in key-frame form and are copied onto the mask; the
            // frame's time value is read but not applied.
            MaskObject.KeyFrame value = readMaskFrame(in);
            maskObject.setSize(value.getSize()).setCenter(value.getCenter()).setAngle(value.getAngle())
                    .setCornerRadius(value.getCornerRadius()).setFeather(value.getFeather()).setInvert(value.isInvert())
                    .setEdgeColor(value.getEdgeColor()).setEdgeSize(value.getEdgeSize())
                    .setPointFList(value.getPointFList());
            // -1 leaves the frame list unset, while 0 sets an empty list.
            int frames = in.readInt();
            if (frames >= 0) {
                List<MaskObject.KeyFrame> frameList = new ArrayList<>();
                for (int i = 0; i < frames; i++) {
                    frameList.add(readMaskFrame(in));
                }
                maskObject.setFrameList(frameList);
            }
        }
        blurConfig = in.readParcelable(VisualFilterConfig.class.getClassLoader());
        speedHoldPitch = in.readByte() != 0;
        musicFilterType = MusicFilterType.values()[in.readInt()];
        pitch = in.readFloat();
        sampleEQ = in.createIntArray();
        gainEQ = in.createFloatArray();
        // Each of the three animation rows was written as its own float array.
        for (int i = 0; i < animations.length; i++) {
            animations[i] = in.createFloatArray();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write below must mirror the read at the same position in the Parcel constructor;
        // adding a field means adding it at the same place in both.
        dest.writeString(mediaPath);
        dest.writeInt(mediaType.ordinal());
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (hasAudio ? 1 : 0));
        dest.writeFloat(intrinsicDuration);
        dest.writeFloat(trimStart);
        dest.writeFloat(trimEnd);
        dest.writeFloat(timelineFrom);
        dest.writeFloat(timelineTo);
        dest.writeFloat(speed);
        dest.writeInt(mixFactor);
        dest.writeByte((byte) (audioMute ? 1 : 0));
        dest.writeByte((byte) (independentMixFactor ? 1 : 0));
        dest.writeByte((byte) (forceSWDecoder ? 1 : 0));
        dest.writeByte((byte) (repeat ? 1 : 0));
        dest.writeByte((byte) (backgroundVisiable ? 1 : 0));
        dest.writeByte((byte) (blendEnabled ? 1 : 0));
        dest.writeInt(showAngle);
        dest.writeInt(flipType.ordinal());
        dest.writeParcelable(showRectF, flags);
        dest.writeParcelable(clipRectF, flags);
        dest.writeFloat(alpha);
        dest.writeInt(aspectRatioFitMode.ordinal());
        dest.writeFloat(audioFadeIn);
        dest.writeFloat(audioFadeOut);
        dest.writeTypedList(filterList);
        // 与 Scene、EffectInfo 相同的标记：-200 Parcelable，-201 Serializable，-202 无
        if (tag instanceof Parcelable) {
            dest.writeInt(-200);
            dest.writeParcelable((Parcelable) tag, flags);
        } else if (tag instanceof Serializable) {
            dest.writeInt(-201);
            dest.writeSerializable((Serializable) tag);
        } else {
            dest.writeInt(-202);
        }
        dest.writeByte((byte) (showByRectF ? 1 : 0));
        dest.writeParcelable(lt, flags);
        dest.writeParcelable(rt, flags);
        dest.writeParcelable(lb, flags);
        dest.writeParcelable(rb, flags);
        dest.writeByte((byte) (clearImageDefaultAnimation ? 1 : 0));
        // The reader needs the count to know how many typed lists follow.
        dest.writeInt(animGroupList.size());
        for (AnimationGroup group : animGroupList) {
            dest.writeTypedList(group.getAnimationObjectList());
        }
        dest.writeInt(musicNsLevel);
        // 曲线变速：点数(-1 为不用曲线)，各点的位置与速度
        dest.writeInt(speedCurvePoints == null ? -1 : speedCurvePoints.size());
        if (speedCurvePoints != null) {
            for (SpeedCurvePoint point : speedCurvePoints) {
                dest.writeFloat(point.timeFactor);
                dest.writeFloat(point.speed);
            }
        }
        // Blend settings travel as marshalled bytes; a null array stands for none.
        dest.writeByteArray(blendParameters == null ? null : blendParameters.marshall());
        dest.writeTypedList(effectInfos);
        dest.writeParcelable(chromaKey, flags);
        // 蒙版：有无、文件、ID、名称、disf、自身的值、关键帧(-1 为无)
        dest.writeByte((byte) (maskObject != null ? 1 : 0));
        if (maskObject != null) {
            dest.writeString(maskObject.getMediaPath());
            dest.writeInt(maskObject.getMaskId());
            dest.writeString(maskObject.getName());
            dest.writeFloat(maskObject.getDisf());
            // The mask's own values are packed into a temporary KeyFrame so writeMaskFrame serves
            // both them and the real key frames.
            writeMaskFrame(dest, new MaskObject.KeyFrame().setSize(maskObject.getSize())
                    .setCenter(maskObject.getCenter()).setAngle(maskObject.getAngle())
                    .setCornerRadius(maskObject.getCornerRadius())
                    .setFeather(maskObject.getFeather()).setInvert(maskObject.isInvert())
                    .setEdgeColor(maskObject.getEdgeColor()).setEdgeSize(maskObject.getEdgeSize())
                    .setPointFList(maskObject.getPointFList()));
            List<MaskObject.KeyFrame> frames = maskObject.getFrameList();
            // Same -1 convention as the speed curve, so a null frame list stays null.
            dest.writeInt(frames == null ? -1 : frames.size());
            if (frames != null) {
                for (MaskObject.KeyFrame frame : frames) {
                    writeMaskFrame(dest, frame);
                }
            }
        }
        dest.writeParcelable(blurConfig, flags);
        dest.writeByte((byte) (speedHoldPitch ? 1 : 0));
        dest.writeInt(musicFilterType.ordinal());
        dest.writeFloat(pitch);
        dest.writeIntArray(sampleEQ);
        dest.writeFloatArray(gainEQ);
        // Always three rows, matching the fixed-size loop in the reader.
        for (float[] animation : animations) {
            dest.writeFloatArray(animation);
        }
    }

    /**
     * 蒙版的一组值：时刻、大小、中心、角度、圆角、羽化、反转、描边、形状的点
     */
    private static void writeMaskFrame(Parcel dest, MaskObject.KeyFrame frame) {
        // Field order must match the readMaskFrame chain: time, width, height, center x, center y,
        // angle, radius, feather, invert, edge color, edge size, points.
        dest.writeFloat(frame.getAtTime());
        dest.writeFloat(frame.getSize().getWidth());
        dest.writeFloat(frame.getSize().getHeight());
        dest.writeFloat(frame.getCenter().x);
        dest.writeFloat(frame.getCenter().y);
        dest.writeFloat(frame.getAngle());
        dest.writeFloat(frame.getCornerRadius());
        dest.writeFloat(frame.getFeather());
        dest.writeByte((byte) (frame.isInvert() ? 1 : 0));
        dest.writeInt(frame.getEdgeColor());
        dest.writeFloat(frame.getEdgeSize());
        dest.writeTypedList(frame.getPointFList());
    }

    /**
     * Each setter's arguments are read before the next call in the chain, so values come off the
     * Parcel in writeMaskFrame's order.
     */
    private static MaskObject.KeyFrame readMaskFrame(Parcel in) {
        return new MaskObject.KeyFrame().setAtTime(in.readFloat()).setSize(in.readFloat(), in.readFloat())
                .setCenter(in.readFloat(), in.readFloat()).setAngle(in.readFloat()).setCornerRadius(in.readFloat())
                .setFeather(in.readFloat()).setInvert(in.readByte() != 0).setEdgeColor(in.readInt())
                .setEdgeSize(in.readFloat()).setPointFList(in.createTypedArrayList(PointF.CREATOR));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to rebuild objects through the Parcel constructor.
     */
    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * @return 原始宽度(未旋转)
     */
    public int getWidthInternal() {
        return width;
    }

    /**
     * @return 原始高度(未旋转)
     */
    public int getHeightInternal() {
        return height;
    }

    /**
     * @return 按显示角度旋转后的宽度
     */
    public int getWidth() {
        // A 1920x1080 video at angle 90 or 270 reports 1080 here and 1920 from getHeight.
        return showAngle % 180 == 0 ? width : height;
    }

    /**
     * @return 按显示角度旋转后的高度
     */
    public int getHeight() {
        return showAngle % 180 == 0 ? height : width;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    /**
     * @return 媒体本身时长(秒)
     */
    public float getIntrinsicDuration() {
        return intrinsicDuration;
    }

    /**
     * 设置媒体本身时长(图片的显示时长)，裁剪范围随之设为全部
     */
    public void setIntrinsicDuration(float duration) {
        // Resets the trim range to the whole new length, discarding any earlier setTimeRange.
        intrinsicDuration = duration;
        trimStart = 0;
        trimEnd = duration;
    }

    /**
     * 设置裁剪范围(秒)，结束为 0 时表示到结尾
     */
    public void setTimeRange(float start, float end) {
        // With intrinsicDuration 10: (2, 0) gives 2~10, (2, 15) gives 2~10 and (-1, 5) gives 0~5;
        // when intrinsicDuration is 0, end is kept. Start is only floored at 0, not compared with
        // end.
        trimStart = Math.max(0, start);
        trimEnd = end <= 0 ? intrinsicDuration : Math.min(end, intrinsicDuration > 0 ? intrinsicDuration : end);
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    /**
     * @return 裁剪后的时长，未计速度
     */
    public float getDurationNoneSpeed() {
        // Trim 2~10 gives 8 seconds, whatever the speed.
        return trimEnd - trimStart;
    }

    /**
     * @return 播放时长(秒)：裁剪后的时长除以速度
     */
    public float getDuration() {
        // Trim 2~10 at speed 2 plays for 8 / 2 = 4 seconds.
        return getDurationNoneSpeed() / speed;
    }

    /**
     * 在场景主轴上的范围(秒)，组合模式下使用
     */
    public void setTimelineRange(float from, float to) {
        timelineFrom = from;
        timelineTo = to;
    }

    public float getTimelineFrom() {
        return timelineFrom;
    }

    public float getTimelineTo() {
        return timelineTo;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        // Zero or negative values are ignored and the previous speed stays.
        if (speed > 0) {
            this.speed = speed;
        }
    }

    /**
     * @param holdPitch 变速时是否保持音调
     */
    public void setSpeed(float speed, boolean holdPitch) {
        // holdPitch is stored even when the speed itself is rejected.
        setSpeed(speed);
        speedHoldPitch = holdPitch;
    }

    /**
     * 曲线变速：各点的相对位置与速度(拷贝保存)，null或空表示不用曲线
     */
    public void setSpeed(List<SpeedCurvePoint> points) {
        // The list is copied but the points are shared; an empty list stays empty rather than
        // becoming null.
        speedCurvePoints = points == null ? null : new ArrayList<>(points);
    }

    public List<SpeedCurvePoint> getSpeedCurvePoints() {
        return speedCurvePoints;
    }

    public boolean getSpeedHoldPitch() {
        return speedHoldPitch;
    }

    /**
     * 原音音效
     *
     * @param pitch 音调(自定义音效时)
     */
    public void setMusicFilterType(MusicFilterType type, float pitch) {
        // A null type falls back to the normal filter; pitch is stored in every case.
        musicFilterType = type == null ? MusicFilterType.MUSIC_FILTER_NORMAL : type;
        this.pitch = pitch;
    }

    public MusicFilterType getMusicFilterType() {
        return musicFilterType;
    }

    public float getPitch() {
        return pitch;
    }

    /**
     * 原音均衡器：各频段的频率与增益
     */
    public void setMusicFilter(int[] sampleEQ, float[] gainEQ) {
        // Copies are stored on input, but the getters return the stored arrays themselves.
        this.sampleEQ = sampleEQ == null ? null : sampleEQ.clone();
        this.gainEQ = gainEQ == null ? null : gainEQ.clone();
    }

    public int[] getSampleEQ() {
        return sampleEQ;
    }

    public float[] getGainEQ() {
        return gainEQ;
    }

    /**
     * 设置动画
     *
     * @param type     0 组合动画，1 入场，2 出场
     * @param animId   动画ID，0 为取消
     * @param duration 时长(秒)
     */
    public void setAnimation_2(int type, int animId, float duration) {
        // An out-of-range type is ignored, and id 0 forces a duration of 0; e.g. (1, 5, 0.8f)
        // stores {5, 0.8} in the entrance row.
        if (type >= 0 && type < animations.length) {
            animations[type][0] = animId;
            animations[type][1] = animId == 0 ? 0 : duration;
        }
    }

    /**
     * @return 动画ID，0 为无
     */
    public int getAnimationId(int type) {
        // The id was stored as a float and is cast back here; an out-of-range type gives 0.
        return type >= 0 && type < animations.length ? (int) animations[type][0] : 0;
    }

    /**
     * @return 动画时长(秒)
     */
    public float getAnimationDuration(int type) {
        return type >= 0 && type < animations.length ? animations[type][1] : 0;
    }

    /**
     * @return 混合模式，未设置时为 null
     */
    public BlendParameters getBlendMode() {
        return blendParameters;
    }

    /**
     * @return 实际的显示区域：已设置时为显示区域，否则为按宽高比铺满输出的区域(0~1)
     */
    public RectF getCoreShowRectF() {
        // Returns a new RectF, so callers cannot change the stored area; null or empty gives the
        // full 0,0,1,1.
        if (showRectF != null && !showRectF.isEmpty()) {
            return new RectF(showRectF);
        }
        return new RectF(0, 0, 1, 1);
    }

    public int getMixFactor() {
        return mixFactor;
    }

    /**
     * @param mixFactor 原音音量 0~100
     */
    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public void setAudioMute(boolean audioMute) {
        this.audioMute = audioMute;
    }

    /**
     * @return 原音音量是否独立于全局原音音量
     */
    public boolean isIndependentMixFactor() {
        return independentMixFactor;
    }

    public void setIndependentMixFactor(boolean independent) {
        this.independentMixFactor = independent;
    }

    public boolean isForceSWDecoder() {
        return forceSWDecoder;
    }

    public void setForceSWDecoder(boolean force) {
        this.forceSWDecoder = force;
    }

    /**
     * 媒体短于主轴范围时循环播放
     */
    public void enableRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isBackgroundVisiable() {
        return backgroundVisiable;
    }

    public void setBackgroundVisiable(boolean visiable) {
        this.backgroundVisiable = visiable;
    }

    public boolean isBlendEnabled() {
        return blendEnabled;
    }

    public void setBlendEnabled(boolean enabled) {
        this.blendEnabled = enabled;
    }

    public int getShowAngle() {
        return showAngle;
    }

    /**
     * @param angle 显示角度(0、90、180、270)
     */
    public void setShowAngle(int angle) {
        // Brings any angle into 0..359: -90 becomes 270 and 450 becomes 90; values like 45 are
        // kept as is.
        this.showAngle = ((angle % 360) + 360) % 360;
    }

    public int getAngle() {
        return getShowAngle();
    }

    public void setAngle(int angle) {
        setShowAngle(angle);
    }

    public FlipType getFlipType() {
        return flipType;
    }

    public void setFlipType(FlipType flipType) {
        // Null becomes no flip, so flipType is never null.
        this.flipType = flipType == null ? FlipType.FLIP_TYPE_NONE : flipType;
    }

    /**
     * @return 显示区域(相对于输出的 0~1)，null 为铺满
     */
    public RectF getShowRectF() {
        return showRectF;
    }

    /**
     * 按显示区域显示
     */
    public void setShowRectF(RectF showRectF) {
        // Stores a copy and switches to rect mode even when the rect is null.
        this.showRectF = showRectF == null ? null : new RectF(showRectF);
        showByRectF = true;
    }

    /**
     * @return true 按显示区域显示；false 按四个角点显示
     */
    public boolean isShowByRectF() {
        return showByRectF;
    }

    /**
     * 按四个角点显示(相对于输出的 0~1)
     */
    public void setShowPointFs(PointF lt, PointF rt, PointF lb, PointF rb) {
        // The caller's points are kept by reference, so changing them later changes this object;
        // switches to corner mode.
        this.lt = lt;
        this.rt = rt;
        this.lb = lb;
        this.rb = rb;
        showByRectF = false;
    }

    public PointF getLt() {
        return lt;
    }

    public PointF getRt() {
        return rt;
    }

    public PointF getLb() {
        return lb;
    }

    public PointF getRb() {
        return rb;
    }

    /**
     * @param clear true 时图片不使用默认的动画
     */
    public void setClearImageDefaultAnimation(boolean clear) {
        clearImageDefaultAnimation = clear;
    }

    public boolean isClearImageDefaultAnimation() {
        return clearImageDefaultAnimation;
    }

    /**
     * 设置关键帧动画，为 null 时清除
     */
    public void setAnimationList_2(List<AnimationObject> list) {
        // Replaces all groups; a null or empty list leaves none.
        animGroupList.clear();
        if (list != null && list.size() > 0) {
            animGroupList.add(new AnimationGroup(list));
        }
    }

    public List<AnimationGroup> getAnimGroupList() {
        return animGroupList;
    }

    public BlendParameters getBlendParameters() {
        return blendParameters;
    }

    public void setBlendParameters(BlendParameters blendParameters) {
        this.blendParameters = blendParameters;
    }

    public ArrayList<EffectInfo> getEffectInfos() {
        return effectInfos;
    }

    /**
     * 时间特效，为 null 时清除
     */
    public void setEffectInfos(ArrayList<EffectInfo> effectInfos) {
        this.effectInfos = effectInfos;
    }

    public VisualFilterConfig.ChromaKey getChromaKey() {
        return chromaKey;
    }

    /**
     * 色度抠图，为 null 时取消
     */
    public void setChromaKey(VisualFilterConfig.ChromaKey chromaKey) {
        this.chromaKey = chromaKey;
    }

    public VisualFilterConfig.BlurConfig getBlurConfig() {
        return blurConfig;
    }

    /**
     * 模糊，为 null 时取消
     */
    public void setBlurConfig(VisualFilterConfig.BlurConfig blurConfig) {
        this.blurConfig = blurConfig;
    }

    public MaskObject getMaskObject() {
        return maskObject;
    }

    /**
     * 蒙版，为 null 时取消
     */
    public void setMaskObject(MaskObject maskObject) {
        this.maskObject = maskObject;
    }

    public int getMusicNsLevel() {
        return musicNsLevel;
    }

    /**
     * @param level 原音降噪等级
     */
    public void setMusicNsLevel(int level) {
        musicNsLevel = level;
    }

    /**
     * @return 裁剪区域(像素)，null 为不裁剪
     */
    public RectF getClipRectF() {
        return clipRectF;
    }

    public void setClipRectF(RectF clipRectF) {
        this.clipRectF = clipRectF == null ? null : new RectF(clipRectF);
    }

    /**
     * @return 裁剪区域(像素，取整)，null 为不裁剪
     */
    public Rect getClipRect() {
        if (clipRectF == null) {
            return null;
        }
        Rect rect = new Rect();
        // Each edge is rounded to the nearest whole pixel.
        clipRectF.round(rect);
        return rect;
    }

    public void setClipRect(Rect clipRect) {
        setClipRectF(clipRect == null ? null : new RectF(clipRect));
    }

    /**
     * 是否横竖旋转(显示角度为 90 或 270)
     */
    public boolean checkIsLandRotate() {
        // True for 90 and 270, the angles that swap width and height.
        return getShowAngle() % 180 != 0;
    }

    /**
     * 是否动图(GIF)
     */
    public boolean isMotionImage() {
        // Non-images return early; for images the mime type is looked up again on every call.
        if (mediaType != MediaType.MEDIA_IMAGE_TYPE) {
            return false;
        }
        String mime = EditorUtils.getMimeType(mediaPath);
        return mime != null && mime.contains("gif");
    }

    /**
     * 播放到的位置在本媒体中的时刻(秒，不计速度，从截取开始算)；未在播放器中时为 0
     */
    public float getCurrentPosition() {
        // Without a player and internal object there is no timeline to measure against.
        if (boundPlayer == null || internalObj == null) {
            return 0;
        }
        // Player time minus the clip's start on the timeline, times speed: at player 12 s, a start
        // of 10 s and speed 2, the result is 4 s, then clamped to 0..trimmed length.
        float offset = (boundPlayer.getCurrentPosition() - MiscUtils.ms2s(internalObj.getTimelineFrom())) * speed;
        return Math.max(0, Math.min(getDurationNoneSpeed(), offset));
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * @param alpha 透明度 0~1
     */
    public void setAlpha(float alpha) {
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        this.alpha = Math.max(0, Math.min(1, alpha));
    }

    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }

    public void setAspectRatioFitMode(AspectRatioFitMode mode) {
        // Null falls back to keeping the aspect ratio.
        this.aspectRatioFitMode = mode == null ? AspectRatioFitMode.KEEP_ASPECTRATIO : mode;
    }

    public float getAudioFadeIn() {
        return audioFadeIn;
    }

    /**
     * @param fadeIn 音频淡入时长(秒)
     */
    public void setAudioFadeIn(float fadeIn) {
        this.audioFadeIn = fadeIn;
    }

    public float getAudioFadeOut() {
        return audioFadeOut;
    }

    /**
     * @param fadeOut 音频淡出时长(秒)
     */
    public void setAudioFadeOut(float fadeOut) {
        this.audioFadeOut = fadeOut;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * 必须是 Parcelable 或 Serializable 对象才会随 Parcel 保存
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setExtraDrawListener(ExtraDrawFrameListener listener) {
        this.extraDrawListener = listener;
    }

    public ExtraDrawFrameListener getExtraDrawListener() {
        return extraDrawListener;
    }

    @Override
    public void changeFilterList(List<VisualFilterConfig> newFilterList) throws InvalidArgumentException {
        // Null is rejected with an exception rather than clearing the list.
        if (newFilterList == null) {
            throw new InvalidArgumentException("Filter list is null.");
        }
        // Without this check, clear() would empty the shared list before addAll copied from it,
        // leaving no filters.
        if (newFilterList == filterList) {
            return;
        }
        // The elements are added as they are, so later changes to those configs show up here.
        filterList.clear();
        filterList.addAll(newFilterList);
    }

    @Override
    public void changeFilter(int filterType, float... args) throws InvalidArgumentException {
        filterList.clear();
        filterList.add(new VisualFilterConfig(filterType, args));
    }

    @Override
    public void changeFilter(VisualFilterConfig newFilter) throws InvalidArgumentException {
        filterList.clear();
        // Null simply leaves the list empty.
        if (newFilter != null) {
            filterList.add(newFilter);
        }
    }

    @Override
    public List<VisualFilterConfig> getFilterList() {
        // Returns the live list; changes made by the caller change this object's filters.
        return filterList;
    }

    /**
     * 显示宽高比：有显示区域时按显示区域，否则按裁剪区域或旋转后的宽高
     */
    @Override
    public float getDisAspectRatio(float outSizeRatio) {
        // showRectF is in output fractions, so the output ratio restores real proportions: a
        // 0.5x0.5 rect on a 16:9 output gives about 1.78.
        if (showRectF != null && !showRectF.isEmpty() && outSizeRatio > 0) {
            return showRectF.width() * outSizeRatio / showRectF.height();
        }
        if (clipRectF != null && !clipRectF.isEmpty()) {
            // The crop is in unrotated pixels, so 90 or 270 inverts it: a 400x300 crop at 90 gives
            // 0.75.
            return showAngle % 180 == 0 ? clipRectF.width() / clipRectF.height() : clipRectF.height() / clipRectF.width();
        }
        // Rotated source size is used; if width or height is unknown or zero, the output ratio is
        // returned instead.
        if (getWidth() > 0 && getHeight() > 0) {
            return getWidth() / (float) getHeight();
        }
        return outSizeRatio;
    }

    /**
     * 构建播放数据时绑定内部对象
     */
    public void bindInternalObject(VisualM obj, VirtualVideoView player) {
        // The internal object and the player are linked together; getCurrentPosition and refresh
        // depend on this call.
        internalObj = obj;
        boundPlayer = player;
    }

    public VisualM getInternalObj() {
        return internalObj;
    }

    /**
     * 解除与内部对象的绑定(加入新场景时)
     */
    public void cleanBindedImageObjectInternal() {
        // After this, getCurrentPosition returns 0 and refresh does nothing.
        internalObj = null;
        boundPlayer = null;
    }

    /**
     * 把当前设置应用到已构建的播放数据，并刷新当前帧
     */
    public void refresh() {
        // Pushes settings to the internal object through MediaObjectHelper and redraws only if a
        // player is bound.
        if (internalObj != null) {
            MediaObjectHelper.refresh(internalObj, this);
            if (boundPlayer != null) {
                boundPlayer.refresh();
            }
        }
    }

    public MediaObject copy() {
        return new MediaObject(this);
    }

    @Override
    public MediaObject clone() {
        // Goes through the copy constructor instead of Object.clone, so the result gets a new id
        // and no player binding.
        return copy();
    }

    @Override
    public String toString() {
        return "MediaObject{id=" + id + ", mediaPath=" + mediaPath + ", mediaType=" + mediaType + ", trim=" + trimStart
                + "~" + trimEnd + ", speed=" + speed + "}";
    }
}
