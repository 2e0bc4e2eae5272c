/*
 * Describes an image caption placed on a video timeline: its source file and pixel size, the time
 * range it shows for, where it is drawn (a rectangle or four corner points), fades, rotation, a
 * CaptionAnimation, visual filters and a list of AnimationObjects. Instances are built from a file
 * path, optionally probing the media for its size, then adjusted through chained setters that
 * return this. They travel across Parcels, and the Parcel constructor also accepts an older layout
 * that lacks the version marker. clone makes a deep copy, while the copy constructor shares the
 * rectangle, caption animation and animation list with its source; moveToDraft builds on the copy
 * constructor to relocate the file.
 */
package com.alvaza.models.caption;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.FlipType;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.VisualFilterInterface;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.VisualM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 字幕对象
 */

public class CaptionLiteObject implements Parcelable, VisualFilterInterface {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A marker string and a version number lead the stream, so the Parcel constructor can tell
        // this layout from the legacy one and read the angle only when the version is at least 2.
        dest.writeString("180724SubObj");
        dest.writeInt(2);
        dest.writeInt(angle);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(timelineStart);
        dest.writeFloat(timelineEnd);
        dest.writeParcelable(showRectF, flags);
        dest.writeFloat(fadeInTime);
        dest.writeFloat(fadeOutTime);
        dest.writeParcelable(captionAnimation, flags);
        // filterList and animationList are written as typed lists and read back through
        // createTypedArrayList, so the reader's field order must match this one exactly.
        dest.writeTypedList(filterList);
        dest.writeByte(this.appliedByMask ? (byte) 1 : (byte) 0);

        dest.writeByte((byte) (this.showByRectF ? 1 : 0));
        dest.writeParcelable(this.lt, flags);
        dest.writeParcelable(this.rt, flags);
        dest.writeParcelable(this.lb, flags);
        dest.writeParcelable(this.rb, flags);

        dest.writeTypedList(animationList);
    }

    public static final Creator<CaptionLiteObject> CREATOR = new Creator<CaptionLiteObject>() {
        @Override
        public CaptionLiteObject createFromParcel(Parcel source) {
            return new CaptionLiteObject(source);
        }

        @Override
        public CaptionLiteObject[] newArray(int size) {
            return new CaptionLiteObject[size];
        }
    };

    /**
     * Reads the unmarked layout, which has no angle, filters, mask flag, corner points or
     * animation list. Two ints sit between the fade times and the caption animation; they are read
     * and dropped to keep the stream aligned.
     */
    @Deprecated
    private void readLegacyParcel(Parcel in) {
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        fadeInTime = in.readFloat();
        fadeOutTime = in.readFloat();
        in.readInt();
        in.readInt();
        captionAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
    }

    protected CaptionLiteObject(Parcel in) {
        // The position is saved because reading the marker string consumes bytes; when the marker
        // does not match, the stream is rewound so the legacy reader starts at the first field.
        int dataPos = in.dataPosition();
        if ("180724SubObj".equals(in.readString())) {
            // A stream carrying version 1 has no angle, so angle keeps its default of 0.
            if (in.readInt() >= 2)
                angle = in.readInt();
            path = in.readString();
            width = in.readInt();
            height = in.readInt();
            timelineStart = in.readFloat();
            timelineEnd = in.readFloat();
            showRectF = in.readParcelable(RectF.class.getClassLoader());
            fadeInTime = in.readFloat();
            fadeOutTime = in.readFloat();
            captionAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
            filterList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
            appliedByMask = in.readByte() != 0;

            showByRectF = in.readByte() != 0;
            this.lt = in.readParcelable(PointF.class.getClassLoader());
            this.rt = in.readParcelable(PointF.class.getClassLoader());
            this.lb = in.readParcelable(PointF.class.getClassLoader());
            this.rb = in.readParcelable(PointF.class.getClassLoader());
            animationList = in.createTypedArrayList(AnimationObject.CREATOR);
        } else {
            in.setDataPosition(dataPos);
            readLegacyParcel(in);
        }
    }

    /**
     * Holds either a local file path or a string starting with "asset", as checked in the
     * size-taking constructor.
     */
    protected String path;
    private int width;
    private int height;
    private CaptionAnimation captionAnimation;
    private float timelineStart;
    private float timelineEnd;
    private RectF showRectF;
    private float fadeInTime = 0;
    private float fadeOutTime = 0;
    private List<VisualFilterConfig> filterList;
    private boolean appliedByMask;
    /**
     * tag and internalObject are opaque values for callers; they are never parceled and are copied
     * neither by clone nor by the copy constructor.
     */
    private Object tag = null, internalObject = null;
    private int angle = 0;
    // 未写入文件的字幕图片数据
    private byte[] bytes;
    /**
     * Like bytes, flipType is not written to the parcel or set by the copy constructor; only clone
     * carries both over, and it shares the same byte array.
     */
    private FlipType flipType = FlipType.FLIP_TYPE_NONE;

    /**
     * Used only by clone, and it leaves path null until clone assigns it.
     */
    private CaptionLiteObject() {
    }

    /**
     * 字幕对象
     *
     * @param context
     * @param path    本地字幕路径
     */
    public CaptionLiteObject(Context context, String path) {

        // The media object is used only to read the pixel size and is recycled right after; a null
        // or non-visual result is rejected with IllegalArgumentException.
        M media = EnhanceVideoEditor.createMediaObject(context, path);
        if (media != null && media instanceof VisualM) {
            this.path = path;
            width = ((VisualM) media).getWidth();
            height = ((VisualM) media).getHeight();
            media.recycle();
        } else {
            throw new IllegalArgumentException("Invalid subtitle. path:" + path);
        }
    }

    /**
     * 字幕对象
     *
     * @param path   本地字幕路径，或以asset开头的路径
     * @param width  宽
     * @param height 高
     */
    public CaptionLiteObject(String path, int width, int height) {
        // A path starting with "asset" is accepted without a file check, e.g. "asset/cap.png"; any
        // other path must exist on disk, and a null or empty path is rejected.
        if (TextUtils.isEmpty(path) || (!path.startsWith("asset") && !new File(path).exists())) {
            throw new IllegalArgumentException("Invalid subtitle path.");
        }
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public CaptionLiteObject(CaptionLiteObject src) {
        this.path = src.getPath();
        this.width = src.getWidth();
        this.height = src.getHeight();
        this.timelineStart = src.getTimelineStart();
        this.timelineEnd = src.getTimelineEnd();
        // showRectF, captionAnimation and animationList are taken by reference, so a change made
        // through one object shows in the other; the corner points, by contrast, are copied into
        // new PointF objects.
        this.showRectF = src.getShowRectF();
        this.fadeInTime = src.getFadeInTime();
        this.fadeOutTime = src.getFadeOutTime();
        this.captionAnimation = src.getCaptionAnimation();
        this.animationList = src.getAnimationList();
        this.showByRectF = src.isShowByRectF();
        if (src.lt != null)
            this.lt = new PointF(src.lt.x, src.lt.y);
        if (src.rt != null)
            this.rt = new PointF(src.rt.x, src.rt.y);
        if (src.lb != null)
            this.lb = new PointF(src.lb.x, src.lb.y);
        if (src.rb != null)
            this.rb = new PointF(src.rb.x, src.rb.y);
        this.angle = src.getAngle();
        this.appliedByMask = src.isAppliedByMask();
        // changeFilterList builds a fresh list holding the source's filter entries, and its
        // declared exception is caught and printed, so this constructor does not declare it.
        try {
            changeFilterList(src.getFilterList());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "CaptionLiteObject{" +
                ", mPath='" + path + '\'' +
                ", mStartTimeline=" + timelineStart +
                ", mEndTimeline=" + timelineEnd +
                ", showRectF=" + showRectF +
                '}';
    }

    /**
     * 字幕对象
     *
     * @param path        本地字幕路径
     * @param width       宽
     * @param height      高
     * @param appliedMask 是否以蒙版方式显示
     * @param cdwColor    滤镜类型，以0.2作为参数值应用
     * @throws InvalidArgumentException
     */
    public CaptionLiteObject(String path, int width, int height, boolean appliedMask, int cdwColor) throws InvalidArgumentException {
        // Path validation is left to the three-argument constructor; then any filters are replaced
        // by a single filter of type cdwColor with the value 0.2.
        this(path, width, height);
        this.appliedByMask = appliedMask;
        changeFilter(cdwColor, 0.2F);
    }

    /**
     * 设置显示时间范围
     *
     * @param startTime 开始时间(秒)
     * @param endTime   结束时间(秒)
     */
    public CaptionLiteObject setTimelineRange(float startTime, float endTime) {
        this.timelineStart = startTime;
        this.timelineEnd = endTime;
        return this;
    }

    /**
     * 设置在屏幕显示的范围
     *
     * @param showRectF 显示区域
     */
    public CaptionLiteObject setShowRectF(RectF showRectF) {
        this.showRectF = showRectF;
        return this;
    }

    /**
     * 设置在屏幕显示的范围
     *
     * @param showRectF 显示区域
     * @deprecated replace by {@link #setShowRectF(RectF)}
     */
    @Deprecated
    public CaptionLiteObject setShowRectangle(RectF showRectF) {
        return setShowRectF(showRectF);
    }

    /**
     * 角度
     */
    public int getAngle() {
        return angle;
    }

    /**
     * 设置旋转角度
     *
     * @param angle 角度
     */
    public CaptionLiteObject setAngle(int angle) {
        this.angle = angle;
        return this;
    }

    private boolean showByRectF = true;
    private PointF lt, rt, lb, rb;

    public boolean isShowByRectF() {
        return showByRectF;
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
     * 以左上角、右上角、左下角、右下角四个点设置显示位置，设置后不再按显示范围显示
     */
    public CaptionLiteObject setShowPointFs(PointF lt, PointF rt, PointF lb, PointF rb) {
        this.lt = lt;
        this.rt = rt;
        this.lb = lb;
        this.rb = rb;
        // From here on the caption is placed by the four corner points rather than showRectF;
        // setShowRectF does not switch this back, and no setter in this class restores it to true.
        showByRectF = false;
        return this;
    }

    /**
     * 设置淡入淡出效果
     *
     * @param fadeInTime  淡入效果持续时间
     * @param fadeOutTime 淡出效果持续时间
     */
    public CaptionLiteObject setFadeInOut(float fadeInTime, float fadeOutTime) {
        this.fadeInTime = fadeInTime;
        this.fadeOutTime = fadeOutTime;
        return this;
    }

    /**
     * 设置文字动画
     *
     * @param animation 为null 表示清除
     */
    CaptionLiteObject setCaptionAnimation(CaptionAnimation animation) {
        this.captionAnimation = animation;
        return this;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public FlipType getFlipType() {
        return flipType;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public CaptionAnimation getCaptionAnimation() {
        return captionAnimation;
    }

    public boolean isAppliedByMask() {
        return appliedByMask;
    }

    /**
     * 设置是否以蒙版方式显示
     *
     * @param appliedByMask true 应用蒙版，false:不应用蒙版
     */
    public CaptionLiteObject setAppliedByMask(boolean appliedByMask) {
        this.appliedByMask = appliedByMask;
        return this;
    }

    @Override
    public void changeFilterList(List<VisualFilterConfig> list) throws InvalidArgumentException {
        // When the caller passes this object's own list, it is copied first, because the clear()
        // below would otherwise empty the input before addAll reads it.
        if (null != list && list == filterList)
            list = new ArrayList<>(list);
        // A null or empty input leaves filterList as an empty list rather than null.
        if (null == filterList)
            filterList = new ArrayList<>();
        else
            filterList.clear();
        if (null != list && list.size() > 0) {
            filterList.addAll(list);
        }
    }

    @Override
    public void changeFilter(int type, float... values) throws InvalidArgumentException {
        // Replaces rather than appends: earlier filters are dropped, leaving exactly one config
        // built from type and values.
        if (null == filterList)
            filterList = new ArrayList<>();
        else
            filterList.clear();
        filterList.add(new VisualFilterConfig(type, values));
    }

    @Override
    public void changeFilter(VisualFilterConfig cfg) throws InvalidArgumentException {
        if (null == filterList)
            filterList = new ArrayList<>();
        else
            filterList.clear();
        // A null cfg clears the filters and leaves the list empty.
        if (cfg != null)
            filterList.add(cfg);
    }

    @Override
    public List<VisualFilterConfig> getFilterList() {
        // Returns the live list, so the caller's edits change this object's filters directly.
        return filterList;
    }

    /**
     * 绑定数据
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 获取绑定的数据
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 绑定内部对象
     */
    public void bindInternalObject(Object lite) {
        this.internalObject = lite;
    }

    public Object getBindInternalObject() {
        return internalObject;
    }

    private List<AnimationObject> animationList;

    public List<AnimationObject> getAnimationList() {
        return animationList;
    }

    /**
     * 添加动画
     */
    /**
     * 同 {@link #setAnimationList(List)}
     */
    public void setAnimationList_2(List<AnimationObject> animationList) {
        setAnimationList(animationList);
    }

    public void setAnimationList(List<AnimationObject> animationList) {
        this.animationList = animationList;
    }

    @Override
    public CaptionLiteObject clone() {
        // Makes a deep copy: the caption animation, rectangle, corner points and each filter and
        // animation entry are cloned, while path, bytes and flipType are shared references.
        CaptionLiteObject cloneObj = new CaptionLiteObject();
        cloneObj.path = path;
        cloneObj.angle = angle;
        cloneObj.bytes = bytes;
        cloneObj.flipType = flipType;

        cloneObj.width = width;
        cloneObj.height = height;
        cloneObj.timelineStart = timelineStart;
        cloneObj.timelineEnd = timelineEnd;
        if (captionAnimation != null)
            cloneObj.captionAnimation = captionAnimation.clone();

        cloneObj.fadeInTime = fadeInTime;
        cloneObj.fadeOutTime = fadeOutTime;
        cloneObj.appliedByMask = appliedByMask;

        cloneObj.showByRectF = showByRectF;
        if (null != showRectF) {
            cloneObj.showRectF = new RectF(showRectF);
        }
        if (null != lt) {
            cloneObj.lt = new PointF(lt.x, lt.y);
        }
        if (null != rt) {
            cloneObj.rt = new PointF(rt.x, rt.y);
        }
        if (null != lb) {
            cloneObj.lb = new PointF(lb.x, lb.y);
        }
        if (null != rb) {
            cloneObj.rb = new PointF(rb.x, rb.y);
        }
        // An empty filter or animation list is not copied, so where the source had an empty list
        // the clone holds null.
        if (null != filterList && filterList.size() > 0) {
            cloneObj.filterList = new ArrayList<VisualFilterConfig>();
            for (int index = 0, size = filterList.size(); index < size; index++) {
                cloneObj.filterList.add(filterList.get(index).clone());
            }
        }
        if (null != animationList && animationList.size() > 0) {
            cloneObj.animationList = new ArrayList<AnimationObject>();
            for (int index = 0, size = animationList.size(); index < size; index++) {
                cloneObj.animationList.add(animationList.get(index).clone());
            }
        }
        return cloneObj;
    }

    /**
     * 拷贝到草稿
     *
     * @param draftPath 草稿目录
     * @return 目录不存在时返回null
     */
    public CaptionLiteObject moveToDraft(String draftPath) {
        CaptionLiteObject result = null;
        // When draftPath does not exist, nothing is copied and null is returned.
        if (FileUtils.isExist(draftPath)) {
            // A plain substring check decides whether the caption is already in the draft; e.g.
            // path /d/x/cap.png with draftPath /d/x skips the copy and returns a copy with the
            // same path.
            if (!getPath().contains(draftPath)) {
                File captionFile = new File(getPath());
                // The file keeps its own name inside the draft directory, e.g. /a/cap.png with
                // draftPath /d becomes /d/cap.png; only the returned object gets the new path, and
                // this object keeps its original one.
                File newFile = new File(draftPath, captionFile.getName());
                FileUtils.syncCopyFile(captionFile, newFile, null);
                result = new CaptionLiteObject(this);
                result.path = newFile.getAbsolutePath();
            } else {
                result = new CaptionLiteObject(this);
            }

        }
        return result;
    }
}
