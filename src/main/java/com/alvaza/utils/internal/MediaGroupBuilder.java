/*
 * Wraps one media item in an MGroup that spans a timeline range. The media becomes a single child
 * object with the same range, and an unmuted video's original sound is added separately to the
 * caller's list as an AudioObject.
 */
package com.alvaza.utils.internal;

import android.graphics.Rect;

import com.alvaza.BaseVirtual;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.MiscUtils;

import java.util.List;

/**
 * 把一个媒体对象包装为主轨组：组的时间线为给定范围，媒体为组的子素材
 */
public class MediaGroupBuilder {
    private MediaGroupBuilder() {
    }

    /**
     * @param timelineFrom   开始(秒)
     * @param duration       时长(秒)
     * @param mediaObject    媒体
     * @param size           输出尺寸，可为 null
     * @param originalAudios 有原音且未静音的视频，其原音加入此列表
     */
    public static MGroup build(float timelineFrom, float duration, MediaObject mediaObject, BaseVirtual.Size size,
                               List<AudioObject> originalAudios) {
        if (mediaObject == null) {
            return null;
        }
        // Seconds become milliseconds; for example, a start of 1.5 s with a duration of 2 s gives
        // 1500 to 3500.
        int from = MiscUtils.s2ms(timelineFrom);
        int to = from + MiscUtils.s2ms(duration);
        Rect exportSize = size == null ? null : new Rect(0, 0, size.width, size.height);
        ImageObject obj = MediaObjectHelper.createObject(mediaObject);
        // Preview mode with combination on: the object is bound to the media object, with no
        // player passed.
        MediaObjectHelper.applyMediaObject(null, obj, mediaObject, false, exportSize, true);
        obj.setTimelineRange(from, to);
        MGroup group = new MGroup();
        group.setTimelineRange(from, to);
        if (size != null) {
            group.setIntrinsicSize(size.width, size.height);
        }
        group.addChild(obj);
        if (obj instanceof VideoObject && mediaObject.isHasAudio() && !mediaObject.isAudioMute()
                && originalAudios != null) {
            // The audio covers the whole source length. It is then trimmed to the media's trim
            // range, placed on the same timeline range as the picture, and given the media's mix
            // factor.
            AudioObject audio = new AudioObject(mediaObject.getMediaPath(), MiscUtils.s2ms(mediaObject.getIntrinsicDuration()));
            audio.setTimeRange(MiscUtils.s2ms(mediaObject.getTrimStart()), MiscUtils.s2ms(mediaObject.getTrimEnd()));
            audio.setTimelineRange(from, to);
            audio.setMixFactor(mediaObject.getMixFactor());
            originalAudios.add(audio);
        }
        return group;
    }
}
