/*
 * Holds one mask's settings: a registered shape id or a media file, plus shape values (size,
 * center, angle, corner radius, feather, invert, edge color and size) and an optional list of
 * timed keyframes. The mask's own shape accessors read and write straight into one embedded
 * KeyFrame, `value`, so MaskObject and KeyFrame share a single set of fields. Copies are deep for
 * frames, centers and point lists. The copy constructor and setFrameList both go through
 * KeyFrame.copy, which calls set to rebuild the PointF objects and the point list. Setters return
 * this so calls can be chained.
 */
package com.alvaza.models;

import android.graphics.PointF;
import com.alvaza.BaseVirtual.SizeF;

import java.util.ArrayList;
import java.util.List;

/**
 * 蒙版：已注册的蒙版形状(或视频蒙版)，以及形状的大小、位置、角度、圆角、羽化、反转、描边。
 * 有关键帧时按关键帧随时间变化，否则使用自身的值。
 */
public class MaskObject {
    private int maskId;
    private String name;
    /**
     * A non-null value marks a video or image mask; isMaskImage tests only this field and does not
     * look at maskId.
     */
    private String mediaPath;
    /**
     * Carried as given through its getter, its setter and the copy constructor.
     */
    private float disf;
    /**
     * Holds the shape values used when no keyframes apply. It is final, so every shape accessor
     * forwards into this one instance, and copying overwrites its contents through set instead of
     * replacing the reference.
     */
    private final KeyFrame value = new KeyFrame();
    /**
     * Null until setFrameList is given a list; it then holds private copies of the frames, never
     * the caller's objects.
     */
    private List<KeyFrame> frameList;

    public MaskObject() {
    }

    /**
     * @param mediaPath 视频蒙版文件
     */
    public MaskObject(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * A null source leaves every field at its default instead of throwing.
     */
    public MaskObject(MaskObject src) {
        if (src != null) {
            maskId = src.maskId;
            name = src.name;
            mediaPath = src.mediaPath;
            disf = src.disf;
            // Because value is final, its contents are overwritten in place; set builds a new
            // center and point list, so the two masks share neither.
            value.set(src.value);
            // Reuses setFrameList so each source frame is copied and a null source list stays
            // null.
            setFrameList(src.frameList);
        }
    }

    public int getMaskId() {
        return maskId;
    }

    /**
     * @param maskId 注册蒙版得到的ID，0 为不使用
     */
    public MaskObject setMaskId(int maskId) {
        this.maskId = maskId;
        return this;
    }

    public String getName() {
        return name;
    }

    public MaskObject setName(String name) {
        this.name = name;
        return this;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public MaskObject setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        return this;
    }

    /**
     * @return 是否为视频(图片)蒙版
     */
    public boolean isMaskImage() {
        return mediaPath != null;
    }

    public float getDisf() {
        return disf;
    }

    public MaskObject setDisf(float disf) {
        this.disf = disf;
        return this;
    }

    public SizeF getSize() {
        return value.getSize();
    }

    public MaskObject setSize(float width, float height) {
        value.setSize(width, height);
        return this;
    }

    public MaskObject setSize(SizeF size) {
        value.setSize(size);
        return this;
    }

    public PointF getCenter() {
        return value.getCenter();
    }

    public MaskObject setCenter(float x, float y) {
        value.setCenter(x, y);
        return this;
    }

    public MaskObject setCenter(PointF center) {
        value.setCenter(center);
        return this;
    }

    public float getAngle() {
        return value.getAngle();
    }

    public MaskObject setAngle(float angle) {
        value.setAngle(angle);
        return this;
    }

    public float getCornerRadius() {
        return value.getCornerRadius();
    }

    public MaskObject setCornerRadius(float cornerRadius) {
        value.setCornerRadius(cornerRadius);
        return this;
    }

    public float getFeather() {
        return value.getFeather();
    }

    public MaskObject setFeather(float feather) {
        value.setFeather(feather);
        return this;
    }

    public boolean isInvert() {
        return value.isInvert();
    }

    public MaskObject setInvert(boolean invert) {
        value.setInvert(invert);
        return this;
    }

    public int getEdgeColor() {
        return value.getEdgeColor();
    }

    public MaskObject setEdgeColor(int edgeColor) {
        value.setEdgeColor(edgeColor);
        return this;
    }

    public float getEdgeSize() {
        return value.getEdgeSize();
    }

    public MaskObject setEdgeSize(float edgeSize) {
        value.setEdgeSize(edgeSize);
        return this;
    }

    /**
     * Returns the live list inside value, so editing it changes this mask directly.
     */
    public List<PointF> getPointFList() {
        return value.getPointFList();
    }

    public MaskObject setPointFList(List<PointF> points) {
        value.setPointFList(points);
        return this;
    }

    public List<KeyFrame> getFrameList() {
        return frameList;
    }

    /**
     * 关键帧(复制保存)，为 null 时清除
     */
    public MaskObject setFrameList(List<KeyFrame> list) {
        if (list == null) {
            frameList = null;
        } else {
            // A fresh list plus copy() for each frame means later edits to the caller's list or
            // frames never reach this mask; an empty input gives an empty, non-null list.
            frameList = new ArrayList<>();
            for (KeyFrame frame : list) {
                frameList.add(frame.copy());
            }
        }
        return this;
    }

    /**
     * 蒙版在某一时刻的值。时刻为 -1 表示未指定。
     */
    public static class KeyFrame {
        /**
         * -1 is the unset marker; any other value is a time in seconds.
         */
        private float atTime = -1;
        /**
         * Defaults are half the frame in each dimension, centred at (0.5, 0.5).
         */
        private SizeF size = new SizeF(0.5f, 0.5f);
        private PointF center = new PointF(0.5f, 0.5f);
        private float angle;
        private float cornerRadius;
        private float feather;
        private boolean invert;
        private int edgeColor;
        private float edgeSize;
        /**
         * Never null, because setPointFList swaps in an empty list when it is given null.
         */
        private List<PointF> pointFList = new ArrayList<>();

        public KeyFrame() {
        }

        /**
         * Package-private copy-in used by copy() and the MaskObject copy constructor. The center
         * and each point become new PointF objects, while size takes the source's reference.
         */
        void set(KeyFrame src) {
            atTime = src.atTime;
            size = src.size;
            center = new PointF(src.center.x, src.center.y);
            angle = src.angle;
            cornerRadius = src.cornerRadius;
            feather = src.feather;
            invert = src.invert;
            edgeColor = src.edgeColor;
            edgeSize = src.edgeSize;
            pointFList = new ArrayList<>();
            for (PointF p : src.pointFList) {
                pointFList.add(new PointF(p.x, p.y));
            }
        }

        /**
         * Gives an independent frame by running set on a new default KeyFrame.
         */
        public KeyFrame copy() {
            KeyFrame frame = new KeyFrame();
            frame.set(this);
            return frame;
        }

        /**
         * @return 时刻(秒)
         */
        public float getAtTime() {
            return atTime;
        }

        public KeyFrame setAtTime(float atTime) {
            this.atTime = atTime;
            return this;
        }

        /**
         * @return 大小(相对于画面的 0~1)
         */
        public SizeF getSize() {
            return size;
        }

        public KeyFrame setSize(float width, float height) {
            size = new SizeF(width, height);
            return this;
        }

        public KeyFrame setSize(SizeF size) {
            // A null size is ignored, so the previous size is kept rather than cleared.
            if (size != null) {
                this.size = size;
            }
            return this;
        }

        /**
         * @return 中心(相对于画面的 0~1)
         */
        public PointF getCenter() {
            return center;
        }

        public KeyFrame setCenter(float x, float y) {
            center = new PointF(x, y);
            return this;
        }

        public KeyFrame setCenter(PointF center) {
            // Null is ignored; otherwise the point is copied, so later changes to the caller's
            // PointF don't move the mask.
            if (center != null) {
                this.center = new PointF(center.x, center.y);
            }
            return this;
        }

        public float getAngle() {
            return angle;
        }

        public KeyFrame setAngle(float angle) {
            this.angle = angle;
            return this;
        }

        public float getCornerRadius() {
            return cornerRadius;
        }

        public KeyFrame setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public float getFeather() {
            return feather;
        }

        public KeyFrame setFeather(float feather) {
            this.feather = feather;
            return this;
        }

        public boolean isInvert() {
            return invert;
        }

        public KeyFrame setInvert(boolean invert) {
            this.invert = invert;
            return this;
        }

        public int getEdgeColor() {
            return edgeColor;
        }

        public KeyFrame setEdgeColor(int edgeColor) {
            this.edgeColor = edgeColor;
            return this;
        }

        public float getEdgeSize() {
            return edgeSize;
        }

        public KeyFrame setEdgeSize(float edgeSize) {
            this.edgeSize = edgeSize;
            return this;
        }

        public List<PointF> getPointFList() {
            return pointFList;
        }

        public KeyFrame setPointFList(List<PointF> points) {
            // Always starts a new list, so null clears the points and neither the caller's list
            // nor its PointF objects are kept.
            pointFList = new ArrayList<>();
            if (points != null) {
                for (PointF p : points) {
                    pointFList.add(new PointF(p.x, p.y));
                }
            }
            return this;
        }
    }
}
