/*
 * Describes one scene background that is either a solid color or a media item, and turns it into
 * an ImageObject or VideoObject placed on the timeline. A sourceColor of -1 selects the media.
 * setMediaObject forces that value, and setSourceColor with any other value switches to the color.
 * createObject changes settings on the held MediaObject while configuring the returned object,
 * records that object in lastObject, and appends audible videos to the caller's list. Parceling
 * and copy carry sourceColor, mediaObject, timelineStart and brightness, but not lastObject.
 */
package com.alvaza.models.internal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.PermutationMode;
import com.alvaza.utils.MiscUtils;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM.AnimationType;
import com.alvaza.internal.editor.modal.Displayable;

import java.util.List;

public class ExtScene implements Parcelable {
    private int sourceColor = -1;
    private MediaObject mediaObject = null;
    private int timelineStart = 0;
    private float brightness = 0f;
    /**
     * Reset to null at the start of each createObject call, so it stays null when that call
     * returns null.
     */
    private ImageObject lastObject = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public ExtScene() {

    }

    /**
     * Reads in the same order writeToParcel writes. lastObject is left null.
     */
    protected ExtScene(Parcel in) {
        sourceColor = in.readInt();
        mediaObject = in.readParcelable(MediaObject.class.getClassLoader());
        timelineStart = in.readInt();
        brightness = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceColor);
        dest.writeParcelable(mediaObject, flags);
        dest.writeInt(timelineStart);
        dest.writeFloat(brightness);
    }

    /**
     * mediaObject comes from its own clone method rather than this reference. A null mediaObject
     * stays null in the copy.
     */
    public ExtScene copy() {
        ExtScene extScene = new ExtScene();
        extScene.sourceColor = this.sourceColor;
        extScene.timelineStart = this.timelineStart;
        extScene.brightness = this.brightness;
        if (this.mediaObject == null)
            return extScene;
        extScene.mediaObject = this.mediaObject.clone();
        return extScene;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtScene> CREATOR = new Creator<ExtScene>() {
        @Override
        public ExtScene createFromParcel(Parcel in) {
            return new ExtScene(in);
        }

        @Override
        public ExtScene[] newArray(int size) {
            return new ExtScene[size];
        }
    };

    public int getSourceColor() {
        return sourceColor;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    public void setSourceColor(int sourceColor) {
        this.sourceColor = sourceColor;
    }


    /**
     * Resetting sourceColor to -1 makes createObject use this media even if a color was set
     * earlier.
     */
    public void setMediaObject(MediaObject mediaObject) {
        this.sourceColor = -1;
        this.mediaObject = mediaObject;
    }


    /**
     * start and timelineDur are in milliseconds, and the result covers start to start +
     * timelineDur. Returns null only in media mode when no mediaObject is set.
     */
    public ImageObject createObject(boolean isProject, final int start,
                                    final int timelineDur, Rect ExportSize, PermutationMode permutationMode, List<VideoObject> videos, Displayable displayable) {
        ImageObject obj = null;
        lastObject = null;
        // sourceColor 为 -1 时使用媒体，否则使用纯色
        if (sourceColor == -1) {
            if (mediaObject == null)
                return null;
            // Forces the media to fill the whole frame, keeping its aspect ratio while expanding.
            mediaObject.setShowRectF(new RectF(0f, 0f, 1f, 1f));
            mediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
            if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                mediaObject.setMixFactor(100);
                // The media length is held in seconds and converted to ms here. For example, a 3 s
                // clip gives 3000, which is below a timelineDur of 5000, so both objects repeat to
                // fill the span, and the media's range is set in seconds over the same window.
                int intrinsicDuration = MiscUtils.s2ms(mediaObject.getIntrinsicDuration());
                obj = new VideoObject(mediaObject.getMediaPath(), intrinsicDuration, mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), mediaObject.isHasAudio());
                if (intrinsicDuration < timelineDur) {
                    obj.enableRepeat(true);
                    mediaObject.enableRepeat(true);
                    mediaObject.setTimelineRange(MiscUtils.ms2s(start), MiscUtils.ms2s(start + timelineDur));
                }
            } else {
                // Images have no length of their own, so the timeline span becomes their duration,
                // then is read back in ms for the ImageObject.
                mediaObject.setIntrinsicDuration(MiscUtils.ms2s(timelineDur));
                int intrinsicDuration = MiscUtils.s2ms(mediaObject.getIntrinsicDuration());
                obj = new ImageObject(mediaObject.getMediaPath(), intrinsicDuration, mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
            }
            // The combination-mode check is passed as a boolean flag.
            com.alvaza.utils.internal.MediaObjectHelper.applyMediaObject(null, obj, mediaObject, isProject, ExportSize, permutationMode == PermutationMode.COMBINATION_MODE);
            obj.setAnimationType(AnimationType.STATIC);
            obj.setBackgroundVisiable(mediaObject.isBackgroundVisiable());
            obj.setSpeed(mediaObject.getSpeed());
            // Only videos with audio get audio settings. Muted ones are never added to videos, so
            // the list collects audible clips only.
            if (obj instanceof VideoObject && mediaObject.isHasAudio()) {
                ((VideoObject) obj).setMixFactor(mediaObject.getMixFactor());
                ((VideoObject) obj).enableForceSW(mediaObject.isForceSWDecoder());
                ((VideoObject) obj).setAudioMute(mediaObject.isAudioMute());
                if (!mediaObject.isAudioMute()) {
                    ((VideoObject) obj).setAudioType(mediaObject.isIndependentMixFactor() ? 2 : 0);
                    com.alvaza.utils.internal.MediaObjectHelper.applyAudioSettings((VideoObject) obj, mediaObject, displayable);
                    videos.add((VideoObject) obj);
                }
            }
        } else {
            // Color mode: a plain ImageObject of timelineDur filled with sourceColor, shown over
            // the whole export rectangle.
            obj = new ImageObject(timelineDur).setMediaSourceColor(sourceColor);
            obj.setShowRectangle(ExportSize, ExportSize);
        }
        // Both branches reach this point, so layout and the ms timeline range are set the same way
        // for color, image and video.
        obj.setLayoutMode(0);
        obj.setTimelineRange(start, start + timelineDur);
        lastObject = obj;
        return obj;
    }
}
