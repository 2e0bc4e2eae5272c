/*
 * Groups media objects into one scene, together with a transition, a permutation mode, a display
 * aspect ratio, AE fragments, a background held in ExtScene, and a tag. Filter changes fan out to
 * every media object, while the filter list is read from the first one. Durations are summed in
 * non-combination mode and maxed in combination mode, and switching to combination hides the
 * background of each media object. The scene crosses Parcel boundaries through a versioned layout,
 * and clone copies the media, the transition and the background.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.internal.AEFragmentItem;
import com.alvaza.models.internal.ExtScene;
import com.alvaza.models.internal.InternalAEFragmentInfo;
import com.alvaza.utils.internal.SceneRefresher;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.Displayable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Scene implements Parcelable, VisualFilterInterface, Displayable {
    public static final int UNKNOWN = -1;
    public static final Parcelable.Creator<Scene> CREATOR = new Parcelable.Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel source) {
            return new Scene(source);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };
    /**
     * 媒体对象
     */
    private List<MediaObject> mediaObjects = new ArrayList<>();

    /**
     * 转场
     */
    private Transition transition;
    /**
     * 排列模式
     */
    private PermutationMode permutationMode = PermutationMode.LINEAR_MODE;
    /**
     * 展示比例
     */
    private float disAspectRatio = 1.0f;
    /**
     * Created on the first addAEFragment and null until then; it is neither parcelled nor cloned.
     */
    private List<AEFragmentItem> aeFragments;
    /**
     * Holds the background color or background media used by setBackground and getBackground.
     */
    private ExtScene extScene = new ExtScene();
    private Object tag;
    /**
     * 调用方用于识别场景的标识
     */
    public String identifier;

    public Scene() {
    }

    /**
     * With the marker, reads extScene only for version 2 or later, then the aspect ratio and the
     * typed tag, using the same -200 and -201 kinds as writeToParcel. Without the marker, the
     * parcel is rewound and these keep their defaults.
     */
    protected Scene(Parcel in) {
        int pos = in.dataPosition();
        final String flag = "190105SceneObj";
        if (flag.equals(in.readString())) {
            int ver = in.readInt();
            if (ver >= 2) {
                extScene = in.readParcelable(ExtScene.class.getClassLoader());
            }
            disAspectRatio = in.readFloat();
            int id = in.readInt();
            if (id == -200) {
                tag = in.readParcelable(getClass().getClassLoader());
            } else if ((id == -201)) {
                tag = in.readSerializable();
            } else {
                tag = null;
            }
        } else {
            in.setDataPosition(pos);
        }

        // A null list read from the parcel becomes an empty one, so later loops over mediaObjects
        // do not have to check.
        mediaObjects = in.createTypedArrayList(MediaObject.CREATOR);
        if (mediaObjects == null) {
            mediaObjects = new ArrayList<>();
        }
        transition = in.readParcelable(Transition.class.getClassLoader());
        int permutationMode = in.readInt();
        // -1 restores a null mode, which the duration methods treat as non-combination.
        this.permutationMode = permutationMode == -1 ? null : PermutationMode.values()[permutationMode];
    }

    public Scene(String inputPath) throws InvalidArgumentException {
        addMedia(inputPath);
    }

    /**
     * In combination mode, hides the background of every media object, including the one just
     * added.
     */
    public MediaObject addMedia(String inputPath) throws InvalidArgumentException {
        MediaObject mediaObject = new MediaObject(inputPath);
        mediaObjects.add(mediaObject);
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            for (MediaObject mMediaObject : mediaObjects)
                mMediaObject.setBackgroundVisiable(false);
        }
        return mediaObject;
    }

    public void addAEFragment(AEFragmentInfo fragmentInfo, float startTransition, float endTransition) {
        if (aeFragments == null)
            aeFragments = new ArrayList<>();
        // The cast throws ClassCastException for any AEFragmentInfo that is not an
        // InternalAEFragmentInfo.
        aeFragments.add(new AEFragmentItem((InternalAEFragmentInfo) fragmentInfo, startTransition, endTransition,
                false));
    }

    public void addAEFragment(AEFragmentInfo fragmentInfo) {
        addAEFragment(fragmentInfo, 0, 0);
    }

    /**
     * 添加媒体对象到当前场景
     *
     * @param mediaObject {@link MediaObject}
     */
    public Scene addMedia(MediaObject mediaObject) {
        // Unlike the path overload, this does not hide backgrounds in combination mode; it clears
        // the object's bound image object after adding it.
        if (mediaObject == null) {
            throw new IllegalArgumentException("Media object invalid.");
        }
        this.mediaObjects.add(mediaObject);
        mediaObject.cleanBindedImageObjectInternal();
        return this;
    }

    /**
     * 获得AE片段集合
     *
     * @return AE片段集合
     */
    public List<AEFragmentItem> getAllAEFragmentList() {
        return aeFragments;
    }

    public void setDisAspectRatio(float aspectRatio) {
        // Clamps to the range 0.1 to 2, so 3.0 becomes 2 and 0.05 becomes 0.1. It also forces
        // combination mode, but without hiding backgrounds as setPermutationMode does.
        this.disAspectRatio = Math.max(0.1f, Math.min(aspectRatio, 2));
        permutationMode = PermutationMode.COMBINATION_MODE;
    }

    /**
     * 批量更换滤镜 <br/>
     *
     * @param newFilterList 滤镜列表，不可以为null.
     * @throws InvalidArgumentException
     */
    @Override
    public void changeFilterList(List<VisualFilterConfig> newFilterList)
            throws InvalidArgumentException {
        // An exception from one media object stops the loop, leaving the earlier objects already
        // changed.
        int size = mediaObjects.size();
        for (int i = 0; i < size; i++) {
            mediaObjects.get(i).changeFilterList(newFilterList);
        }

    }

    /**
     * 更换滤镜
     *
     * @param filterType 滤镜类型.
     * @param args       滤镜参数
     */
    @Override
    public void changeFilter(int filterType, float... args)
            throws InvalidArgumentException {
        int size = mediaObjects.size();
        for (int i = 0; i < size; i++) {
            mediaObjects.get(i).changeFilter(filterType, args);
        }
    }

    /**
     * 更换滤镜
     *
     * @param newFilter 可以为null,为null即表示取消滤镜效果.
     * @throws InvalidArgumentException
     */
    @Override
    public void changeFilter(VisualFilterConfig newFilter)
            throws InvalidArgumentException {
        if (mediaObjects != null) {
            int size = mediaObjects.size();
            for (int i = 0; i < size; i++) {
                mediaObjects.get(i).changeFilter(newFilter);
            }
        }
    }

    /**
     * 获取所有滤镜.<br/>
     * <p>
     * 注意:请不要直接add或者remove list中的对象.
     *
     * @return 滤镜集合.
     */
    @Override
    public List<VisualFilterConfig> getFilterList() {
        // Returns the first object's list only, on the assumption the fan-out calls keep the lists
        // alike; an empty scene gives null.
        if (mediaObjects == null || mediaObjects.size() <= 0) {
            return null;
        }
        return mediaObjects.get(0).getFilterList();
    }

    /**
     * 获取场景中的所有媒体对象.<br/>
     * <p>
     * 注意:请不要直接add或者remove list中的对象.
     *
     * @return 媒体对象列表.
     */
    public List<MediaObject> getAllMedia() {
        return mediaObjects;
    }

    /**
     * 设置转场.<br/>
     * <p>
     *
     * @param type 转场效果.
     * @return 转场设置逻辑对象. {@link Transition}
     */
    public Transition setTransition(TransitionType type, String grayImage) {
        if (transition == null)
            transition = new Transition(type, grayImage);
        else {
            transition.setType(type);
            transition.setGrayAlphaPath(grayImage);
        }
        return transition;
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    public Transition getTransition() {
        return transition;
    }

    /**
     * 根据媒体对象集合计算总时长的方法，注意并不单单是计算时长或者帧数(转场时间不会 被计算进去).
     *
     * @return float Duration
     */
    public float getDuration() {
        // In combination mode, takes the largest end, using duration where timelineTo is 0: A with
        // timelineTo 0 and duration 4 and B with timelineTo 6 gives 6. Otherwise durations are
        // summed with negatives counted as 0, so 3, 5 and -1 give 8.
        float duration = 0;
        if (mediaObjects == null || mediaObjects.size() == 0) {
            return duration;
        }
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            for (MediaObject mediaObject : mediaObjects) {
                float timelineTo = mediaObject.getTimelineTo();
                float temp = timelineTo == 0 ? mediaObject.getDuration() : timelineTo;
                duration = Math.max(duration, temp);
            }
        } else {
            for (MediaObject i : mediaObjects) {
                duration += Math.max(0, i.getDuration());
            }
        }


        return duration;
    }

    /**
     * 根据媒体对象集合计算总时间线的方法，注意并不单单是计算时长或者帧数.
     *
     * @return 总时间
     */
    public float getTimeLineDuation() {
        // In combination mode, each object counts the larger of its timelineTo and its duration:
        // timelineTo 3 with duration 4 counts as 4.
        float totalTimelineTo = 0;
        if (mediaObjects == null || mediaObjects.size() == 0) {
            return totalTimelineTo;
        }
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            for (MediaObject mediaObject : mediaObjects) {
                float tl = mediaObject.getTimelineTo();
                float dur = mediaObject.getDuration();
                float temp = Math.max(tl, dur);
                totalTimelineTo = Math.max(totalTimelineTo, temp);
            }
        } else {
            for (MediaObject i : mediaObjects) {
                totalTimelineTo += Math.max(0, i.getDuration());
            }
        }
        return totalTimelineTo;
    }

    /**
     * 设置排列组合模式<br/>
     *
     * @param mode 排列模式 {@link PermutationMode}
     */
    public void setPermutationMode(PermutationMode mode) {
        if (mode != null) {
            // Resolves to the same constant by name. A null mode is ignored and keeps the current
            // one.
            permutationMode = PermutationMode.valueOf(mode.name());
            if (permutationMode == PermutationMode.COMBINATION_MODE) {
                for (MediaObject mediaObject : mediaObjects)
                    mediaObject.setBackgroundVisiable(false);
            }
        }

    }

    /**
     * 获取排列组合模式<br/>
     *
     * @return 排列组合模式;
     */
    public PermutationMode getPermutationMode() {
        return permutationMode;
    }

    /**
     * 必须是Parcelable 或者Serializable对象.
     */
    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object object) {
        this.tag = object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Version 2 puts extScene right after the version; the constructor reads it only when the
        // version is at least 2.
        dest.writeString("190105SceneObj");
        dest.writeInt(2);
        dest.writeParcelable(extScene, flags);
        dest.writeFloat(disAspectRatio);
        if (tag instanceof Parcelable) {
            dest.writeInt(-200);
            dest.writeParcelable((Parcelable) tag, flags);
        } else if (tag instanceof Serializable) {
            dest.writeInt(-201);
            dest.writeSerializable((Serializable) tag);
        } else {
            dest.writeInt(-202);
        }
        dest.writeTypedList(mediaObjects);
        dest.writeParcelable(transition, flags);
        dest.writeInt(permutationMode == null ? -1 : permutationMode.ordinal());
    }

    public float getDisAspectRatio() {
        return disAspectRatio;
    }

    /**
     * 如果只有一个mediaObject，取该媒体的比例
     *
     * @param outSizeRatio 视频导出 比例
     * @return 展示比例
     */
    @Override
    public float getDisAspectRatio(float outSizeRatio) {
        // Combination mode uses the stored ratio and a single object uses its own ratio. Several
        // objects let EnhanceVideoEditor compute the ratio from a copy of the list, and an empty
        // scene returns outSizeRatio.
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            return disAspectRatio;
        } else if (mediaObjects != null) {
            if (mediaObjects.size() == 1) {
                return mediaObjects.get(0).getDisAspectRatio(outSizeRatio);
            } else if (mediaObjects.size() > 1) {
                return EnhanceVideoEditor.getMediaObjectOutSize(new ArrayList(mediaObjects), null, outSizeRatio, 640, false, false);
            }
        }
        return outSizeRatio;
    }

    public boolean isMultiMediaObjects() {
        return (this.mediaObjects != null && this.mediaObjects.size() > 1);
    }

    /**
     * 设置场景背景（底色）
     *
     * @param color ARGB
     */
    public void setBackground(int color) {
        extScene.setSourceColor(color);
    }

    /**
     * 设置场景背景（底图）
     *
     * @param background 底图
     */

    public void setBackground(MediaObject background) {
        extScene.setMediaObject(background);
    }


    /**
     * @return 背景媒体，未设置时为 null
     */
    public MediaObject getBackground() {
        return extScene.getMediaObject();
    }

    /**
     * @return 背景色，未设置时为 -1
     */
    public int getBackgroundColor() {
        return extScene.getSourceColor();
    }

    /**
     * Carries identifier over as well, which clone leaves null.
     */
    public Scene copy() {
        Scene scene = clone();
        scene.identifier = identifier;
        return scene;
    }

    public ExtScene getExtScene() {
        return extScene;
    }


    @Override
    public Scene clone() {
        // Clones each media object through addMedia, which also clears its bound image object. The
        // tag and AE fragments are not carried over. A null permutationMode is ignored by
        // setPermutationMode, so the clone keeps LINEAR_MODE.
        Scene result = new Scene();
        int len = mediaObjects.size();
        for(int i=0;i<len;i++){
            result.addMedia(mediaObjects.get(i).clone());
        }
        result.setPermutationMode(this.permutationMode);
        result.disAspectRatio = this.disAspectRatio;
        if(transition!=null)
            result.setTransition(transition.clone());
        result.extScene = extScene.copy();
        return result;
    }
    public void refresh() {
        // Delegates to SceneRefresher with this scene.
        SceneRefresher.refresh(this);
    }
}
