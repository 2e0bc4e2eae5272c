/*
 * Loads the editor's data into a VirtualVideo. loadPreview adds captions, templates, stickers,
 * PIP, watermark, doodles, masks, effects and particles, then rebuilds the music from four sound
 * lists. The other methods add, update or remove single PIP, watermark or doodle items while
 * editing. A weak map keyed by VirtualVideo holds, per PIP id, the media last handed to that
 * video. When a PIP's media object is replaced, the old one can then be removed from the engine.
 * Watermarks take the same PIP path and share that id map.
 */
package com.pelvovik.manager;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.caption.CaptionLiteObject;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.ParticleInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 编辑数据加入虚拟视频：构建预览(导出)时全部加入，编辑画中画、水印、涂鸦时增删改
 */
public class DataManager {

    /**
     * 只加入配乐、音效、录音、配音(先清除虚拟视频中已有的音乐)，由调用方刷新音乐
     */
    private static final int LOAD_AUDIO = 2;

    /**
     * 每个虚拟视频中画中画(含水印)id对应的媒体，媒体被替换后按id移除旧的
     */
    private static final Map<VirtualVideo, HashMap<Integer, MediaObject>> sCollageMedias = new WeakHashMap<>();

    /**
     * 把编辑数据加入虚拟视频
     *
     * @param type   0 全部编辑数据;{@link #LOAD_AUDIO} 只加入音频
     * @param export 是否用于导出
     */
    public static void loadPreview(VirtualVideo virtualVideo, EditDataHandler handler, int type, boolean export) {
        // Nothing is added when either argument is null.
        if (virtualVideo == null || handler == null) {
            return;
        }
        // Any type other than LOAD_AUDIO loads all visual data as well as the audio.
        if (type != LOAD_AUDIO) {
            //字幕
            for (WordInfo info : handler.getWordList()) {
                virtualVideo.addCaption(info.getCaptionObject());
            }
            //字幕模板、花字
            for (WordTemplateInfo info : handler.getWordTemplateList()) {
                virtualVideo.addSubTemplate(info.getCaption());
            }
            for (WordInfoExt info : handler.getWordNewList()) {
                virtualVideo.addSubTemplate(info.getCaption());
            }
            //贴纸
            for (StickerInfo info : handler.getStickerInfo()) {
                // A sticker can carry several lite objects; each one is added as a subtitle.
                for (CaptionLiteObject object : info.getList()) {
                    virtualVideo.addSubtitle(object);
                }
            }
            //画中画、水印
            for (CollageInfo info : handler.getCollageList()) {
                // Goes through upInsertCollage so the id map is filled for later replacements.
                upInsertCollage(virtualVideo, info);
            }
            if (handler.getWatermark() != null) {
                insertWatermark(virtualVideo, handler.getWatermark());
            }
            //涂鸦
            for (GraffitiInfo info : handler.getGraffitiList()) {
                // Doodles that have no lite object yet are skipped.
                if (info.getLiteObject() != null) {
                    virtualVideo.addSubtitle(info.getLiteObject());
                }
            }
            //马赛克、去水印
            for (MOInfo info : handler.getMaskList()) {
                virtualVideo.addDewatermark(info.getObject());
            }
            //特效、粒子
            for (EffectInfo info : handler.getEffectList()) {
                virtualVideo.addEffect(info);
            }
            for (ParticleInfo info : handler.getParticleList()) {
                // Particles are applied with updateParticle rather than an add call.
                virtualVideo.updateParticle(info.getParticle());
            }
        }
        //配乐、音效、录音、配音
        virtualVideo.clearMusic();
        addMusic(virtualVideo, handler.getMusicInfoList());
        addMusic(virtualVideo, handler.getSoundList());
        addMusic(virtualVideo, handler.getAudios());
        addMusic(virtualVideo, handler.getFictitiousCvList());
        // The original audio's mix factor is 0 when muted, otherwise the handler's factor.
        virtualVideo.setOriginalMixFactor(handler.isMute() ? 0 : handler.getFactor());
    }

    private static void addMusic(VirtualVideo virtualVideo, List<SoundInfo> list) {
        for (SoundInfo info : list) {
            // Entries without a music object are skipped. An InvalidArgumentException is printed
            // and the remaining entries are still added.
            if (info.getMusic() == null) {
                continue;
            }
            try {
                virtualVideo.addMusic(info.getMusic());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 画中画：新的加入，已有的把改变应用到播放器(媒体被替换时移除旧的)
     */
    public static void upInsertCollage(VirtualVideo virtualVideo, CollageInfo info) {
        if (virtualVideo == null || info == null || info.getMediaObject() == null) {
            return;
        }
        HashMap<Integer, MediaObject> medias = getCollageMedias(virtualVideo);
        // put returns the media stored earlier under this id, if there was one.
        MediaObject old = medias.put(info.getId(), info.getMediaObject());
        // If PIP id 7 held media A and now holds B, put returns A, so A is removed and B is added.
        // If the same object comes back, nothing is removed.
        if (old != null && old != info.getMediaObject()) {
            virtualVideo.removePIPMediaObject(old);
        }
        // Add and update are both always called, so one method handles new and existing PIPs.
        virtualVideo.addPIPMediaObject(info.getMediaObject());
        virtualVideo.updatePIPMediaObject(info.getMediaObject());
    }

    /**
     * 按列表顺序加入或更新画中画
     */
    public static void updateCollage(VirtualVideo virtualVideo, List<CollageInfo> list) {
        if (list == null) {
            return;
        }
        // Iterates over a copy, so changes to the passed list during the loop do not affect it.
        for (CollageInfo info : new ArrayList<>(list)) {
            upInsertCollage(virtualVideo, info);
        }
    }

    public static void removeCollage(VirtualVideo virtualVideo, CollageInfo info) {
        if (virtualVideo == null || info == null) {
            return;
        }
        // Removes the tracked media for the id from both the map and the engine. It then also
        // removes the info's current media, which covers items never tracked or tracked under a
        // different media.
        MediaObject old = getCollageMedias(virtualVideo).remove(info.getId());
        if (old != null) {
            virtualVideo.removePIPMediaObject(old);
        }
        virtualVideo.removePIPMediaObject(info.getMediaObject());
    }

    public static void removeCollage(VirtualVideo virtualVideo, List<CollageInfo> list) {
        if (list == null) {
            return;
        }
        // Iterates over a copy of the list, as updateCollage does.
        for (CollageInfo info : new ArrayList<>(list)) {
            removeCollage(virtualVideo, info);
        }
    }

    /**
     * 水印(以画中画显示)
     */
    public static void insertWatermark(VirtualVideo virtualVideo, CollageInfo info) {
        // Watermarks use the PIP id map, so their ids share one key space with PIP ids.
        upInsertCollage(virtualVideo, info);
    }

    public static void removeWatermark(VirtualVideo virtualVideo, CollageInfo info) {
        removeCollage(virtualVideo, info);
    }

    /**
     * 涂鸦：新的加入，已有的把改变应用到播放器
     */
    public static void upInsertGraffiti(VirtualVideo virtualVideo, GraffitiInfo info) {
        if (virtualVideo == null || info == null || info.getLiteObject() == null) {
            return;
        }
        // Add followed by update lets one call handle both a new and an existing doodle.
        virtualVideo.addSubtitle(info.getLiteObject());
        virtualVideo.updateSubtitleObject(info.getLiteObject());
    }

    /**
     * synchronized covers lookup and creation of a video's map. Weak keys let an entry go once its
     * VirtualVideo is no longer referenced.
     */
    private static synchronized HashMap<Integer, MediaObject> getCollageMedias(VirtualVideo virtualVideo) {
        HashMap<Integer, MediaObject> medias = sCollageMedias.get(virtualVideo);
        if (medias == null) {
            // Each VirtualVideo gets an empty map on first use.
            medias = new HashMap<>();
            sCollageMedias.put(virtualVideo, medias);
        }
        return medias;
    }
}
