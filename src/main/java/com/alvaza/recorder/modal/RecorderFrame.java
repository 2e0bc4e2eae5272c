/*
 * Wraps an internal visual object (VisualM) as a frame in the recorder preview. Static factories
 * build AE-fragment, blend, particle, plain image and watermark frames, and a nested factory
 * builds beauty frames. Setters hand their change to the preview handler through
 * runOnPreviewThread, which runs it inline when already on that thread and posts it otherwise, so
 * changes take effect in posting order, not necessarily by the time the setter returns.
 * BeautyFrame keeps an ordered list of filter configs (skin beauty, face adjustment and a lookup
 * filter file) and reapplies the whole list after each change. release removes the frame from the
 * preview and releases the wrapped object, while detach only removes it.
 */
package com.alvaza.recorder.modal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;

import com.alvaza.BaseVirtual;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.ParticleEffect;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.Watermark;
import com.alvaza.recorder.RecorderManager;
import com.alvaza.recorder.RecorderPreviewUtil;
import com.alvaza.recorder.api.RecorderConfig;
import com.alvaza.utils.internal.WatermarkLayout;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制版本帧具体类型
 */

public class RecorderFrame {
    protected final RecorderPreviewUtil previewUtil;
    protected final VisualM internalFrame;

    private float progress;

    public static AEFragmentFrame createAEFragmentFrame(int width, int height,
                                                        RecorderPreviewUtil manager) {
        return new AEFragmentFrame(new ImageObject(2000, width, height), manager);
    }

    public static RecorderFrame createBlendFrame(int blendType, int srcTexture, int dstTexture,
                                                 RecorderPreviewUtil manager) {
        // A blend frame reads from two existing texture IDs, which are stored on the BlendVisualM
        // before it is wrapped.
        BlendVisualM internalFrame = new BlendVisualM(0,
                blendType);
        internalFrame.setSrcTexture(srcTexture);
        internalFrame.setDstTexture(dstTexture);
        return new RecorderFrame(internalFrame, manager);
    }

    public static RecorderFrame createParticleFrame(ParticleEffect particle, RecorderPreviewUtil manager) {
        return new RecorderFrame(particle, manager);
    }

    public static RecorderFrame createImageFrame(int width, int height, RecorderPreviewUtil manager) {
        return new RecorderFrame(new ImageObject(0, width, height), manager);
    }

    public static RecorderFrame createWatermarkFrame(Context context, Watermark watermark,
                                                     RecorderPreviewUtil manager) {
        //图片获取
        RecorderFrame result = null;
        try {
            // An IOException while opening or closing the stream ends here with a null result. A
            // bitmap that fails to decode also yields null, so callers must handle null.
            InputStream in = EnhanceVideoEditor.openInputStream(context, watermark.getPath());
            Bitmap b = BitmapFactory.decodeStream(in);

            if (b != null) {
                try {
                    // The pixels are copied into the buffer's own array, so recycling the bitmap
                    // in the finally block below leaves the frame's data intact.
                    ByteBuffer buffer = ByteBuffer.allocate(b.getByteCount());
                    b.copyPixelsToBuffer(buffer);
                    ImageObject frame = new ImageObject(1004
                            , buffer.array(), b.getWidth(), b.getHeight());
                    // Layout uses the configured video width and height together with the bitmap's
                    // own size.
                    WatermarkLayout.layout(watermark, new BaseVirtual.Size(RecorderManager.getInstance().getRecorderConfig().getVideoWidth(), RecorderManager.getInstance().getRecorderConfig().getVideoHeight())
                            , b.getWidth(), b.getHeight(), frame);
                    result = new RecorderFrame(frame, manager);
                } finally {
                    b.recycle();
                }
            }
            in.close();
        } catch (IOException e) {
        }

        return result;
    }

    protected RecorderFrame(VisualM visualM, RecorderPreviewUtil manager) {
        // previewUtil must be assigned before setClipBounds below, because runOnPreviewThread
        // reads its handler.
        previewUtil = manager;
        this.internalFrame = visualM;
        //未设置裁剪区域时，默认使用整个视频区域
        if (internalFrame.getClipBounds().isEmpty()) {
            setClipBounds(new Rect(0, 0, getRecorderConfig().getVideoWidth(), getRecorderConfig().getVideoHeight()));
        }
    }

    protected void setParentFrame(FaceDetector frame) {
        this.parentFrame = frame;
    }

    private FaceDetector parentFrame;

    public FaceDetector getParentFrame() {
        return parentFrame;
    }

    private RecorderConfig getRecorderConfig() {
        return RecorderManager.getInstance().getRecorderConfig();
    }


    public VisualM getInternalFrame() {
        return internalFrame;
    }

    public int getWidth() {
        return internalFrame.getWidth();
    }

    public int getHeight() {
        return internalFrame.getHeight();
    }

    public RecorderFrame setClipBounds(final Rect clipBounds) {
        // Like the other setters, the change runs on the preview thread and the frame is returned
        // for chaining. Called from another thread, the new value may not be in place yet when
        // this returns.
        runOnPreviewThread(new Runnable() {
            @Override
            public void run() {
                internalFrame.setClipBounds(clipBounds, null);
            }
        });
        return this;
    }

    public RecorderFrame setBounds(final Rect src) {
        runOnPreviewThread(new Runnable() {
            @Override
            public void run() {
                internalFrame.setBounds(src, null);
            }
        });
        return this;
    }

    public RecorderFrame setLayer(final int layer) {
        runOnPreviewThread(new Runnable() {
            @Override
            public void run() {
                internalFrame.setLayer(layer);
            }
        });
        return this;
    }

    public int getOrientation() {
        return internalFrame.getOrientation();
    }

    public RecorderFrame setSize(final int width, final int height) {
        runOnPreviewThread(new Runnable() {
            @Override
            public void run() {
                internalFrame.setSize(width, height);
            }
        });
        return this;
    }

    public RecorderFrame setEnabled(final boolean rendable) {
        runOnPreviewThread(new Runnable() {
            @Override
            public void run() {
                internalFrame.setEnabled(rendable);
            }
        });
        return this;
    }

    public boolean isEnabled() {
        // Getters read internalFrame on the calling thread, so right after a posted setter they
        // can still report the old value.
        return internalFrame.isEnabled();
    }

    protected RecorderFrame applyFilterConfigs(final List<VisualFilterConfig> filterConfigs) {
        // The list is copied here, so a posted task applies the entries the list held at the
        // time of this call.
        final List<VisualFilterConfig> configs = filterConfigs == null ? null : new ArrayList<>(filterConfigs);
        runOnPreviewThread(new Runnable() {
            @Override
            public void run() {
                if (configs != null && configs.size() > 0) {
                    // The first config replaces the current filter through setFilter(..., true),
                    // and the rest are added on top before applyFilters. The copied list still
                    // holds the same config objects, so build() runs on the preview thread with
                    // whatever values they have at that moment.
                    internalFrame.setFilter(configs.get(0).getId(), configs.get(0).build(), true);
                    for (int i = 1; i < configs.size(); i++) {
                        internalFrame.addFilter(configs.get(i).getId(), configs.get(i).build());
                    }
                    internalFrame.applyFilters();
                } else {
                    // A null or empty list resets the filters instead of applying any.
                    internalFrame.resetFilters(0);
                }

            }
        });
        return this;
    }


    /**
     * 美颜(相同类型)
     */
    public static class BeautyFrame extends RecorderFrame {
        /**
         * The order of this list is the order in which configs are applied; the first one goes
         * through setFilter.
         */
        private List<VisualFilterConfig> filterList;
        private VisualFilterConfig.SkinBeauty skinBeauty;
        private VisualFilterConfig filterConfig;
        private VisualFilterConfig.FaceAdjustment faceAdjustment;

        BeautyFrame(VisualM visualM, RecorderPreviewUtil manager) {
            super(visualM, manager);
            this.filterList = new ArrayList<>();
            // Sizes itself to the manager's preview size, not to the width and height given to its
            // ImageObject.
            setSize(RecorderManager.getInstance().getPreviewWidth(), RecorderManager.getInstance().getPreviewHeight());
            visualM.setCustomDraw(true);
        }

        public static BeautyFrame createBeautyFrame(int width, int height, RecorderPreviewUtil manager) {
            return new BeautyFrame(new ImageObject(1006, width, height), manager);
        }


        public BeautyFrame setSkinBeautyEnabled(boolean enabled) {
            if (enabled) {
                if (skinBeauty == null) {
                    skinBeauty = new VisualFilterConfig.SkinBeauty();
                    // Skin beauty goes to the front of the list. For example, enabling skin
                    // beauty, then setting a face adjustment and a filter file, gives [face
                    // adjustment, skin beauty, filter], because both beauty configs insert at
                    // index 0 and the filter file is appended.
                    filterList.add(0, skinBeauty);
                }
            } else {
                if (skinBeauty == null) {
                    // Disabling when already disabled returns early without reapplying the list.
                    return this;
                }
                filterList.remove(skinBeauty);
                skinBeauty = null;
            }
            applyFilterConfigs(filterList);
            return this;
        }

        public BeautyFrame setSkinBeauty(VisualFilterConfig.SkinBeauty newSkinBeauty) {
            if (skinBeauty != null) {
                // Values are copied into the held instance, so the caller's object is not kept.
                // While skin beauty is disabled, this call does nothing.
                skinBeauty.copyValue(newSkinBeauty);
                applyFilterConfigs(filterList);
            }
            return this;
        }

        public BeautyFrame setFaceAdjustment(VisualFilterConfig.FaceAdjustment newAdjustment) {
            if (newAdjustment != null) {
                if (faceAdjustment != null) {
                    faceAdjustment.copyValue(newAdjustment);
                    // The indexOf check puts the held adjustment back only if it is no longer in
                    // the list, so it is never added twice.
                    int index = filterList.indexOf(faceAdjustment);
                    if (index == -1) {
                        filterList.add(0, faceAdjustment);
                    }
                } else {
                    // A copy is stored on first use, so later changes to the caller's object do
                    // not reach the filter until this method is called again.
                    faceAdjustment = newAdjustment.copy();
                    filterList.add(0, faceAdjustment);
                }
                applyFilterConfigs(filterList);
            } else {
                if (faceAdjustment != null) {
                    filterList.remove(faceAdjustment);
                    faceAdjustment = null;
                    applyFilterConfigs(filterList);
                }
            }
            return this;
        }

        public void setFilterFile(Context context, String filterPath) {
            // A path that does not exist removes any current filter file. The list is reapplied in
            // every case.
            if (FileUtils.isExist(context, filterPath)) {
                if (filterConfig != null) {
                    filterConfig.setFilterFilePath(filterPath);
                } else {
                    filterConfig = new VisualFilterConfig(filterPath);
                    filterList.add(filterConfig);
                }
            } else {
                if (filterConfig != null) {
                    filterList.remove(filterConfig);
                    filterConfig = null;
                }
            }
            applyFilterConfigs(filterList);
        }

        public void setFilterValue(float value) {
            // Ignored until a filter file has been set through setFilterFile.
            if (filterConfig != null) {
                filterConfig.setDefaultValue(value);
                applyFilterConfigs(filterList);
            }
        }


        public BeautyFrame apply(final boolean recordable, final boolean hasHardConfig) {
            runOnPreviewThread(new Runnable() {
                @Override
                public void run() {
                    // The record state is applied on the preview thread, like the other setters.
                    internalFrame.setRecordState(recordable, hasHardConfig);
                }
            });
            return this;
        }

    }

    public void setProgress(float percent) {
        progress = percent;
        // Stores the value, then asks the preview to update this frame. Unlike the setters, this
        // is not routed through runOnPreviewThread.
        previewUtil.updateFrame(this);
    }

    public float getProgress() {
        return progress;
    }


    protected void runOnPreviewThread(Runnable action) {
        // Comparing loopers detects the handler's own thread. Work runs inline there, while any
        // other thread posts to the end of the handler's queue.
        if (previewUtil.getHandler().getLooper() == Looper.myLooper()) {
            action.run();
        } else {
            previewUtil.getHandler().post(action);
        }
    }

    public void release() {
        // The frame leaves the preview first, then the wrapped object is released. detach below
        // leaves internalFrame unreleased.
        previewUtil.removeFrame(this);
        destroyInternal();
    }

    public void detach() {
        previewUtil.removeFrame(this);
    }

    public void destroyInternal() {
        if (internalFrame != null) {
            internalFrame.release();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The wrapped object is also released when the frame is garbage-collected, whether or
            // not release was called.
            internalFrame.release();
        } finally {
            super.finalize();
        }
    }

    @Override
    public String toString() {
        return "Frame{" +
                "mProgress=" + progress +
                ", previewUtil=" + previewUtil +
                ", mFrameParent=" + parentFrame +
                ", mInternalFrame=" + internalFrame +
                '}';
    }
}
