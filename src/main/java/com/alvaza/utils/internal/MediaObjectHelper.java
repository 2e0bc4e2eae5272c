/*
 * Turns a public MediaObject into the editor's object model. createObject picks a video or image
 * object, applyMediaObject sets timing and visuals and can bind the two, and refresh applies the
 * visuals again to an object that is already bound. applyVisual is the shared path for angle,
 * flip, clip, placement, fit mode, opacity, blending, background and filters. applyFilters turns
 * the filter configs into engine filter types with keyed parameters.
 */
package com.alvaza.utils.internal;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.VirtualVideoView;
import com.alvaza.internal.editor.modal.Displayable;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.ShowQuad;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把媒体对象的设置应用到编辑器的素材上
 */
public class MediaObjectHelper {
    private MediaObjectHelper() {
    }

    /**
     * 由媒体对象创建素材：视频为 VideoObject，图片为 ImageObject
     */
    public static ImageObject createObject(MediaObject mediaObject) {
        // The intrinsic duration in seconds becomes milliseconds; any type other than video is
        // created as an image object.
        int duration = MiscUtils.s2ms(mediaObject.getIntrinsicDuration());
        if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            return new VideoObject(mediaObject.getMediaPath(), duration, mediaObject.getWidthInternal(),
                    mediaObject.getHeightInternal(), mediaObject.isHasAudio());
        }
        return new ImageObject(mediaObject.getMediaPath(), duration, mediaObject.getWidthInternal(),
                mediaObject.getHeightInternal());
    }

    /**
     * 应用裁剪、速度、角度、翻转、显示区域、透明度与滤镜，并把素材绑定到媒体对象
     *
     * @param player      预览播放器，导出时为 null
     * @param obj         素材
     * @param mediaObject 媒体对象
     * @param isProject   是否为导出
     * @param exportSize  输出区域
     * @param combination 是否为组合模式
     */
    public static void applyMediaObject(VirtualVideoView player, ImageObject obj, MediaObject mediaObject,
                                        boolean isProject, Rect exportSize, boolean combination) {
        if (obj instanceof VideoObject) {
            ((VideoObject) obj).setTimeRange(MiscUtils.s2ms(mediaObject.getTrimStart()),
                    MiscUtils.s2ms(mediaObject.getTrimEnd()));
        }
        obj.setSpeed(mediaObject.getSpeed());
        obj.enableRepeat(mediaObject.isRepeat());
        applyVisual(obj, mediaObject, exportSize);
        // Export callers pass true, so the export object is not tied to the media; in preview it
        // is bound together with the player.
        if (!isProject) {
            mediaObject.bindInternalObject(obj, player);
        }
    }

    /**
     * 原音的音量与淡入淡出
     */
    public static void applyAudioSettings(VideoObject obj, MediaObject mediaObject, Displayable displayable) {
        obj.setMixFactor(mediaObject.getMixFactor());
        obj.setAudioFadeInOut(MiscUtils.s2ms(mediaObject.getAudioFadeIn()), MiscUtils.s2ms(mediaObject.getAudioFadeOut()));
    }

    /**
     * 媒体对象改变后，重新应用到已绑定的素材
     */
    public static void refresh(VisualM obj, MediaObject mediaObject) {
        // The object's own size is used as the layout area, so normalized show rectangles map onto
        // its current pixels.
        Rect exportSize = new Rect(0, 0, obj.getWidth(), obj.getHeight());
        applyVisual(obj, mediaObject, exportSize);
    }

    private static void applyVisual(VisualM obj, MediaObject mediaObject, Rect exportSize) {
        obj.setAngle(mediaObject.getShowAngle());
        obj.setFlipType(toFlipType(mediaObject.getFlipType()));
        RectF clip = mediaObject.getClipRectF();
        // The clip is rounded to whole pixels; a null or empty clip leaves the object's existing
        // clip as it is.
        if (clip != null && !clip.isEmpty()) {
            Rect clipRect = new Rect();
            clip.round(clipRect);
            obj.setClipRectangle(clipRect);
        }
        // Quad placement is used only when no show rectangle is in use and all four corners are
        // set.
        if (!mediaObject.isShowByRectF() && mediaObject.getLt() != null && mediaObject.getRt() != null
                && mediaObject.getLb() != null && mediaObject.getRb() != null) {
            obj.setShowQuad2(new ShowQuad(mediaObject.getLt(), mediaObject.getRt(), mediaObject.getLb(), mediaObject.getRb()));
        }
        RectF show = mediaObject.getShowRectF();
        // The normalized show rectangle is mapped into exportSize; for example, (0.25, 0, 0.75,
        // 0.5) in 0,0,720,1280 gives 180, 0, 540, 640.
        if (mediaObject.isShowByRectF() && show != null && !show.isEmpty() && exportSize != null && !exportSize.isEmpty()) {
            obj.setShowRectangle(new Rect(Math.round(exportSize.left + show.left * exportSize.width()),
                    Math.round(exportSize.top + show.top * exportSize.height()),
                    Math.round(exportSize.left + show.right * exportSize.width()),
                    Math.round(exportSize.top + show.bottom * exportSize.height())));
        }
        obj.setLayoutMode(toLayoutMode(mediaObject.getAspectRatioFitMode()));
        // Alpha from 0 to 1 becomes a maximum from 0 to 100, with zero fade in and out; for
        // example, 0.8 gives 80.
        obj.setFadeInOutMax(0, 0, Math.round(mediaObject.getAlpha() * 100));
        obj.setBlendEnabled(mediaObject.isBlendEnabled());
        obj.setBackgroundVisiable(mediaObject.isBackgroundVisiable());
        List<VisualFilterConfig> filters = mediaObject.getFilterList();
        // Copies the list before appending the chroma key, so this method never writes to the list
        // that getFilterList returned.
        if (mediaObject.getChromaKey() != null) {
            filters = new ArrayList<>(filters);
            filters.add(mediaObject.getChromaKey());
        }
        applyFilters(obj, filters);
    }

    /**
     * 依次加入滤镜：第一个重置已有滤镜，lookup 滤镜带上文件路径，其余参数按名称写入
     */
    public static void applyFilters(VisualM obj, List<VisualFilterConfig> filters) {
        // An empty or null filter list sets the object back to the normal type.
        if (filters == null || filters.isEmpty()) {
            obj.setFilterType(VisualM.FILTER_TYPE_NORMAL);
            return;
        }
        boolean first = true;
        for (VisualFilterConfig config : filters) {
            // A filter file path makes the filter a lookup type whatever its id is.
            int id = config.getFilterFilePath() != null ? VisualM.FILTER_TYPE_LOOKUP : config.getId();
            obj.addFilterType(id, toFilterParams(config), first);
            first = false;
        }
        // Called once after the loop, when all filters in the list have been added.
        obj.addFilterTypeFinished();
    }

    static VisualM.FilterParams toFilterParams(VisualFilterConfig config) {
        VisualM.FilterParams params = new VisualM.FilterParams();
        putIfSet(params, VisualM.FilterParams.KEY_DEFAULT, config.getDefaultValue());
        if (config.getFilterFilePath() != null) {
            params.put(VisualM.FilterParams.KEY_PATH_LOOKUP, config.getFilterFilePath());
        }
        putIfSet(params, VisualM.FilterParams.KEY_BRIGHTNESS, config.getBrightness());
        putIfSet(params, VisualM.FilterParams.KEY_CONTRAST, config.getContrast());
        putIfSet(params, VisualM.FilterParams.KEY_SATURATION, config.getSaturation());
        putIfSet(params, VisualM.FilterParams.KEY_SHARPEN_LEVEL, config.getSharpen());
        putIfSet(params, VisualM.FilterParams.KEY_WHITEBLANCE, config.getTemperature());
        putIfSet(params, VisualM.FilterParams.KEY_FEATHER_X, config.getFeather());
        return params;
    }

    /**
     * NaN marks a value that was not set, so those keys are left out of the parameters.
     */
    private static void putIfSet(VisualM.FilterParams params, String key, float value) {
        if (!Float.isNaN(value)) {
            params.put(key, value);
        }
    }

    private static int toFlipType(FlipType flipType) {
        // Vertical plus horizontal combines both flags bitwise; any other value, including none,
        // maps to no flip.
        switch (flipType) {
            case FLIP_TYPE_HORIZONTAL:
                return VisualM.FLIP_TYPE_HORIZONTAL;
            case FLIP_TYPE_VERTICAL:
                return VisualM.FLIP_TYPE_VERTICAL;
            case FLIP_TYPE_VERTICAL_HORIZONTAL:
                return VisualM.FLIP_TYPE_HORIZONTAL | VisualM.FLIP_TYPE_VERTICAL;
            default:
                return VisualM.FLIP_TYPE_NONE;
        }
    }

    private static int toLayoutMode(AspectRatioFitMode mode) {
        // Ignore maps to 0, expanding maps to 2, and keeping the aspect ratio or any other mode
        // maps to 1.
        switch (mode) {
            case IGNORE_ASPECTRATIO:
                return 0;
            case KEEP_ASPECTRATIO_EXPANDING:
                return 2;
            default:
                return 1;
        }
    }
}
