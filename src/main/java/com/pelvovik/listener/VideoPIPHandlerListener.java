/*
 * Picture-in-picture handler contract. It binds the drag view, border and lock button, then edits
 * the selected PIP: flip, angle, reset, split, copy, freeze and keyframes.
 */
package com.pelvovik.listener;

import android.widget.ImageView;

import com.alvaza.models.MediaObject;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.edit.EditDragMediaView;

/**
 * 画中画处理
 */
public interface VideoPIPHandlerListener {

    void setDrag(EditDragMediaView dragView, DragBorderLineView border, ImageView btnLocking);

    void dragPIPMedia(int index);

    boolean onDeleteMix();

    void onProgress(int time);

    void onFlipVertical();

    void onFlipHorizontal();

    void setAngle();

    void onReset();

    /**
     * Takes the PIP media; MediaCutoutHandler.onCutout does the same for main-track media.
     */
    void onCutout(MediaObject media);

    boolean onSplit();

    boolean onCopy();

    boolean onFreeze();

    void addKeyframe(boolean isDrag);

    void hideDragView();

    void release();
}
