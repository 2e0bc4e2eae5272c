/*
 * Describes one fragment parsed from an AE template: its directory, length, frame size, trim
 * points and ordered layers. Parsers add layers through the live list returned by getLayers. Only
 * subclasses can change the duration, through setDuration. copy makes a separate fragment whose
 * EditLayer entries are fresh copies, so setting media on the copy's layers leaves the original
 * untouched; all other layers are shared by both.
 */
package com.alvaza.models.internal;

import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 由 AE 模板解析出的片段信息
 */
public class InternalAEFragmentInfo implements AEFragmentInfo {
    /**
     * May be null; if_ passes null for fragments not read from a directory.
     */
    private final String path;
    private float duration;
    private int width;
    private int height;
    private float trimStart;
    private float trimEnd;
    /**
     * getLayers returns this list directly, so callers add to it in place.
     */
    private final List<LayerInfo> layers = new ArrayList<>();

    /**
     * @param path     模板目录
     * @param duration 时长(秒)
     */
    public InternalAEFragmentInfo(String path, float duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    /**
     * @param duration 时长(秒)
     */
    protected void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * 画面宽高(像素)
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public float getTrimStart() {
        return trimStart;
    }

    @Override
    public void setTrimStart(float trimStart) {
        this.trimStart = trimStart;
    }

    @Override
    public float getTrimEnd() {
        return trimEnd;
    }

    @Override
    public void setTrimEnd(float trimEnd) {
        this.trimEnd = trimEnd;
    }

    @Override
    public List<LayerInfo> getLayers() {
        return layers;
    }

    @Override
    public AEFragmentInfo copy() {
        InternalAEFragmentInfo info = new InternalAEFragmentInfo(path, duration);
        info.width = width;
        info.height = height;
        info.trimStart = trimStart;
        info.trimEnd = trimEnd;
        // 可替换的图层各自复制一份，副本的图层可换上别的媒体
        for (LayerInfo layer : layers) {
            // Dispatches to the subclass copy, so a case_ layer comes back as a case_ with its
            // spans. The copy holds the same media reference, not a copy of the media.
            info.layers.add(layer instanceof EditLayer ? ((EditLayer) layer).copy() : layer);
        }
        return info;
    }

    /**
     * 可替换媒体的图层：在片段中的开始、结束(秒)与换上的媒体，渲染时铺满画面
     */
    public static class EditLayer implements LayerInfo {
        private final String name;
        private final float start;
        private final float end;
        private MediaObject mediaObject;

        public EditLayer(String name, float start, float end) {
            this.name = name;
            this.start = start;
            this.end = end;
        }

        /**
         * Package-private, so only classes in this package can override it.
         */
        EditLayer copy() {
            EditLayer layer = new EditLayer(name, start, end);
            layer.mediaObject = mediaObject;
            return layer;
        }

        @Override
        public LayerType getLayerType() {
            return LayerType.EDIT;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public float getStartTime() {
            return start;
        }

        @Override
        public float getEndTime() {
            return end;
        }

        @Override
        public void setMediaObject(MediaObject mediaObject) {
            // Stored as given; null removes the media.
            this.mediaObject = mediaObject;
        }

        /**
         * @return 换上的媒体，未换时为null
         */
        public MediaObject getMediaObject() {
            return mediaObject;
        }
    }
}
