/*
 * Keyframe operations for each kind of timeline item. Each add method records a keyframe on the
 * item, or deletes one when isDel is true. Each progress method refreshes the item's drag view at
 * a play position; the media variants also take a range.
 */
package com.pelvovik.listener;

import com.alvaza.models.MediaObject;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.EditDragView;

/**
 * 关键帧处理
 */
public interface VideoKeyframeHandlerListener {

    void addKeyframeText(WordInfo wordInfo, boolean isDel);

    void addKeyframeSticker(StickerInfo stickerInfo, boolean isDel);

    void addKeyframeWordExt(WordInfoExt wordInfoExt, boolean isDel);

    void addKeyframeWordTemplate(WordTemplateInfo wordTemplateInfo, boolean isDel);

    void addKeyframePIP(CollageInfo collageInfo, boolean isDel);

    void addKeyframeMedia(MediaObject mediaObject, int[] range, boolean isDel);

    void addKeyframeMusic(SoundInfo soundInfo, boolean isDel);

    /**
     * PIP and media progress take the position first, while text and sticker progress take the
     * drag view first.
     */
    void setPIPProgress(int position, CollageInfo collageInfo, EditDragMediaView dragView);

    void setMediaProgress(int position, MediaObject mediaObject, int[] range, EditDragMediaView dragView);

    void setWordProgress(int position, EditDragView dragView, WordInfo wordInfo);

    void setStickerProgress(int position, EditDragView dragView, StickerInfo stickerInfo);

    void setWordExtProgress(int position, EditDragView dragView, WordInfoExt wordInfoExt);
}
