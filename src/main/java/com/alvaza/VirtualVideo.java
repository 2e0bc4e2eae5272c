/*
 * Collects scenes, music, captions, overlay media, effects, AE fragments, a watermark and a
 * trailer, and turns them into one list of editor sources placed on a millisecond timeline. The
 * public API takes seconds and converts them with MiscUtils. createSources is the shared path:
 * build() hands its list to a VirtualVideoView for preview, while export() and getSnapshot() feed
 * a fresh EnhanceVideoEditor. build() also stores the player, which the subtitle and sub-template
 * update methods need before they can touch playback. A non-null exportEditor marks an export in
 * progress; a second export is refused until releaseExportEditor clears it.
 */
package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.BlendEffectObject;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.Displayable;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.Media;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.transition.TDown;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.CustomDrawObject;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Particle;
import com.alvaza.models.PermutationMode;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.alvaza.models.Watermark;
import com.alvaza.models.WatermarkEx;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.internal.InternalAEFragmentInfo;
import com.alvaza.utils.Log;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.audio.AudioFilterUtils;
import com.alvaza.utils.internal.MediaObjectHelper;
import com.alvaza.utils.internal.draw.DrawHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟视频：由场景(媒体对象)、音乐、字幕组成，构建到播放器预览，或导出为视频文件。时间单位为秒。
 */
public class VirtualVideo extends BaseVirtual {
    private static final String TAG = "VirtualVideo";
    /**
     * 成功
     */
    public static final int RESULT_SUCCESS = EnhanceVideoEditor.RESULT_SUCCESS;
    /**
     * 没有可播放或导出的媒体
     */
    public static final int RESULT_EDITOR_NO_MEDIA = -11;
    /**
     * 导出被取消
     */
    public static final int WHAT_EXPORT_CANCEL = EnhanceVideoEditor.RESULT_SAVE_CANCEL;
    /**
     * SDK 未初始化
     */
    public static final int RESULT_NOT_INITIALIZED = -10;
    /**
     * 正在导出
     */
    public static final int RESULT_EXPORTING = -2;
    /**
     * 导出未授权
     */
    public static final int RESULT_EXPORT_UNAUTHORIZED = -2002;

    /**
     * 播放信息回调
     */
    public interface OnInfoListener {
        /**
         * @return 是否已处理
         */
        boolean onInfo(int what, int extra, Object obj);
    }

    /**
     * Scenes play one after another in list order. Each scene after the first starts earlier by
     * the transition overlap of the scene before it.
     */
    private final List<Scene> scenes = new ArrayList<>();
    /**
     * addMusic skips a music object that is already in the list, so the same music cannot be mixed
     * twice.
     */
    private final List<Music> musics = new ArrayList<>();
    private final List<CaptionObject> captions = new ArrayList<>();
    /**
     * During a preview build each subtitle is bound to the ImageObject made for it, so later
     * update or delete calls can find and replace that player source.
     */
    private final List<CaptionLiteObject> subtitles = new ArrayList<>();
    /**
     * Each caption's drawn parts are bound to their player sources in the same way as plain
     * subtitles.
     */
    private final List<CaptionExtObject> subTemplates = new ArrayList<>();
    // 正在创建素材：其间文字字幕画成的图片只随素材列表交给编辑器
    private boolean creatingSources;
    private final List<DewatermarkObject> dewatermarks = new ArrayList<>();
    /**
     * Each background media is stretched over the whole frame and repeated across the full
     * duration when sources are created.
     */
    private final List<MediaObject> backgroundMedias = new ArrayList<>();
    private final List<MediaObject> pipMedias = new ArrayList<>();
    private final List<EffectInfo> effects = new ArrayList<>();
    private final List<CustomDrawObject> customDraws = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    /**
     * The position of these effects in the source list depends on titlingAndSpEffectOuter.
     */
    private final List<BlendEffectObject> mvEffects = new ArrayList<>();
    private Trailer trailer;
    // 时间线上的 AE 片段与各自的开始时间(秒)
    private final List<AEFragmentInfo> aeFragments = new ArrayList<>();
    /**
     * Parallel to aeFragments: index i holds the timeline start of fragment i. addAEFragment and
     * reset always change both lists together, and they must stay the same length.
     */
    private final List<Float> aeFragmentStarts = new ArrayList<>();
    private Watermark watermark;
    /**
     * Percentage that scales each media's own mix factor. For example, media 80 with this value at
     * 50 gives 80 * 50 / 100 = 40, using integer division.
     */
    private int originalMixFactor = 100;
    /**
     * 0 means the output size follows the scenes.
     */
    private float previewAspectRatio;
    private int audioNsLevel;
    /**
     * Non-null only while an export runs. export() rejects a new request with RESULT_EXPORTING
     * while it is set.
     */
    private EnhanceVideoEditor exportEditor;
    /**
     * Player from the last build(). It is null before the first build and after release().
     */
    private VirtualVideoView player;
    // 字幕、特效放在 MV 特效之上(外层)；否则 MV 特效盖在字幕、特效之上
    private boolean titlingAndSpEffectOuter = true;
    // 去掉 MV 自带的声音(背景媒体的原声)
    private boolean mvMusicRemoved;

    public VirtualVideo() {
    }

    /**
     * 创建一个场景
     */
    public static Scene createScene() {
        return new Scene();
    }

    /**
     * 创建一个音乐
     *
     * @param path 音频文件
     */
    public static Music createMusic(String path) {
        return new Music(path);
    }

    /**
     * 获取媒体信息
     *
     * @param path   媒体文件
     * @param config 存放宽高、角度、是否有音轨，可为 null
     * @return 时长(秒)，失败时为 0 或负数
     */
    public static float getMediaInfo(String path, VideoConfig config) {
        return getMediaInfo(path, config, false);
    }

    /**
     * @param staticImage true 时按图片探测
     */
    public static float getMediaInfo(String path, VideoConfig config, boolean staticImage) {
        // An empty path returns 0 without asking the editor.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        // A throwaway config is used so the editor always has somewhere to write width, height and
        // audio details.
        if (config == null) {
            config = new VideoConfig();
        }
        // Image probing happens only when staticImage is requested, the path is not a directory
        // and its MIME type contains "image". The editor reports milliseconds, which are converted
        // to seconds.
        int duration = EnhanceVideoEditor.getMediaInfo(path, config.getMediaConfig(), config.getAudioConfig(),
                staticImage && !new File(path).isDirectory() && isImage(path));
        return MiscUtils.ms2s(duration);
    }

    private static boolean isImage(String path) {
        String mime = com.alvaza.internal.editor.utils.EditorUtils.getMimeType(path);
        return mime != null && mime.contains("image");
    }

    /**
     * 按场景计算输出尺寸
     *
     * @param scenes      场景
     * @param aspectRatio 宽高比，0 表示按场景自动
     * @param out         输出尺寸
     * @return 输出宽高比
     */
    public static float getMediaObjectOutSize(List<Scene> scenes, float aspectRatio, Size out) {
        EnhanceVideoEditor.Size size = new EnhanceVideoEditor.Size(0, 0);
        // A null list becomes empty. The scenes are copied into a Displayable list because that is
        // the type the editor's size calculation accepts.
        List<Displayable> items = new ArrayList<Displayable>(scenes == null ? new ArrayList<Scene>() : scenes);
        float ratio = EnhanceVideoEditor.getMediaObjectOutSize(items, size, aspectRatio, VideoConfig.DEFAULT_MAX_WH,
                false, false);
        // The result size is optional, but the ratio is always returned.
        if (out != null) {
            out.set(size.width, size.height);
        }
        return ratio;
    }

    /**
     * 添加场景
     */
    public VirtualVideo addScene(Scene scene) {
        // There is no duplicate check here, so a Scene added twice appears twice on the timeline.
        if (scene != null) {
            scenes.add(scene);
        }
        return this;
    }

    /**
     * Returns the live list; changes to it affect the next build and the duration.
     */
    public List<Scene> getSceneList() {
        return scenes;
    }

    /**
     * 替换场景(以同一对象判断)，并刷新
     */
    public void updateScene(Scene scene) {
        updateScene(scene, false);
    }

    /**
     * @param rebuild true 时重新构建播放器
     */
    public void updateScene(Scene scene, boolean rebuild) {
        if (scene == null) {
            return;
        }
        // A rebuild needs a built player. If rebuild is true but no build has happened, the call
        // falls back to scene.refresh().
        if (rebuild && player != null) {
            player.build();
        } else {
            scene.refresh();
        }
    }

    /**
     * 添加音乐
     */
    public VirtualVideo addMusic(Music music) throws InvalidArgumentException {
        if (music == null) {
            throw new InvalidArgumentException("null music object.");
        }
        if (!musics.contains(music)) {
            musics.add(music);
        }
        return this;
    }

    public void clearMusic() {
        musics.clear();
    }

    /**
     * 获取音乐的节奏(卡点)时间，在主线程回调
     *
     * @param sensitivity 灵敏度 0~1
     */
    public void getCadenceTime(float sensitivity, VirtualAudio.CadenceTimeCallback callback) {
        // Audio objects are created lazily. createAudio returns null for invalid music, so that
        // music stays unset and is tried again on the next call.
        for (Music music : musics) {
            if (music.getAudioObject() == null) {
                music.setAudioObject(createAudio(music));
            }
        }
        // The computation works on a snapshot of the list, so later addMusic or clearMusic calls
        // do not change what is analysed.
        VirtualAudio.computeCadenceTimes(new ArrayList<>(musics), sensitivity, callback);
    }

    /**
     * 按当前的音乐设置重新构建播放器
     */
    public void updateMusic(VirtualVideoView player) {
        // Uses the player passed in, not the one stored by build().
        if (player != null) {
            player.build();
        }
    }

    /**
     * @param mixFactor 全部媒体原音音量 0~100
     */
    public void setOriginalMixFactor(int mixFactor) {
        // No range check is done; the value is applied as a percentage at the next createSources.
        originalMixFactor = mixFactor;
    }

    public int getOriginalMixFactor() {
        return originalMixFactor;
    }

    /**
     * 添加字幕
     */
    public VirtualVideo addCaption(CaptionObject caption) {
        if (caption != null && !captions.contains(caption)) {
            captions.add(caption);
        }
        return this;
    }

    /**
     * 移除字幕
     */
    public void removeCaption(CaptionObject caption) {
        captions.remove(caption);
    }

    /**
     * 添加图片字幕(贴纸、涂鸦)
     */
    public VirtualVideo addSubtitle(CaptionLiteObject subtitle) {
        if (subtitle != null && !subtitles.contains(subtitle)) {
            subtitles.add(subtitle);
        }
        return this;
    }

    /**
     * 把图片字幕的改变应用到播放器
     */
    public void updateSubtitleObject(CaptionLiteObject subtitle) {
        // Without a built player nothing happens, and a subtitle not yet in the list is not added
        // either.
        if (subtitle == null || player == null) {
            return;
        }
        Object bind = subtitle.getBindInternalObject();
        // A new image source is always created and bound, even when only an existing one is being
        // replaced.
        ImageObject obj = createSubtitle(subtitle);
        subtitle.bindInternalObject(obj);
        // An already bound subtitle has its old source swapped for the new one. An unbound
        // subtitle is added to the list if missing and given a new player source.
        if (bind instanceof VisualM) {
            player.addOrUpdateVisualSource((VisualM) bind, obj, true, true);
        } else {
            if (!subtitles.contains(subtitle)) {
                subtitles.add(subtitle);
            }
            player.addOrUpdateVisualSource(null, obj, false, true);
        }
    }

    /**
     * 只更新图片字幕的显示区域与角度，不重建素材
     */
    public void fastCaptionLite(CaptionLiteObject subtitle) {
        if (subtitle == null) {
            return;
        }
        Object bind = subtitle.getBindInternalObject();
        // Fast path: the bound source is moved and rotated in place. An empty show rect leaves the
        // position unchanged.
        if (bind instanceof VisualM) {
            VisualM obj = (VisualM) bind;
            RectF show = subtitle.getShowRectF();
            if (show != null && !show.isEmpty()) {
                obj.setShowRectangle(show, null);
            }
            obj.setAngle(subtitle.getAngle());
        } else {
            // With nothing bound yet, there is no source to move, so a full update is done
            // instead.
            updateSubtitleObject(subtitle);
        }
    }

    public void deleteSubtitleObject(CaptionLiteObject subtitle) {
        if (subtitle == null) {
            return;
        }
        // The subtitle is removed from the list even when there is no player; its player source is
        // removed only if it was bound and a player exists.
        subtitles.remove(subtitle);
        Object bind = subtitle.getBindInternalObject();
        if (bind instanceof VisualM && player != null) {
            player.removeVisualSource((VisualM) bind, true);
        }
        // Clearing the binding makes a later update treat the subtitle as new rather than reuse a
        // removed source.
        subtitle.bindInternalObject(null);
    }

    /**
     * 添加文字字幕(字幕模板)：构建时其画成的各标签图片交给编辑器
     */
    public VirtualVideo addSubTemplate(CaptionExtObject caption) {
        if (caption != null && !subTemplates.contains(caption)) {
            subTemplates.add(caption);
        }
        return this;
    }

    /**
     * 文字字幕重画后应用到播放器：未加入的先加入，旧图片的素材换成新的
     *
     * @param oldParts 重画前的各标签图片
     */
    public void updateSubTemplate(CaptionExtObject caption, List<CaptionLiteObject> oldParts) {
        if (caption == null) {
            return;
        }
        // The caption joins the list even without a player, so the next build includes it.
        addSubTemplate(caption);
        // While createSources is drawing parts, it adds them itself. Returning here stops the
        // refresh callback from adding the same parts to the player a second time.
        if (player == null || creatingSources) {
            return;
        }
        // Sources of the parts drawn before the refresh are removed and unbound before the new
        // parts are added.
        if (oldParts != null) {
            for (CaptionLiteObject part : oldParts) {
                Object bind = part.getBindInternalObject();
                if (bind instanceof VisualM) {
                    player.removeVisualSource((VisualM) bind, true);
                }
                part.bindInternalObject(null);
            }
        }
        // Every current part gets a new image source, bound so a later update or delete can remove
        // it.
        for (CaptionLiteObject part : caption.getList()) {
            ImageObject obj = createSubtitle(part);
            part.bindInternalObject(obj);
            player.addOrUpdateVisualSource(null, obj, false, true);
        }
    }

    /**
     * 移除文字字幕及其在播放器中的素材
     */
    public void deleteSubTemplate(CaptionExtObject caption) {
        if (caption == null) {
            return;
        }
        subTemplates.remove(caption);
        // Each part's player source is removed when there is a player, and the part is always
        // unbound.
        for (CaptionLiteObject part : caption.getList()) {
            Object bind = part.getBindInternalObject();
            if (bind instanceof VisualM && player != null) {
                player.removeVisualSource((VisualM) bind, true);
            }
            part.bindInternalObject(null);
        }
    }

    /**
     * 添加背景媒体：铺满画面，显示在全部场景之下，时长为整个视频
     */
    public VirtualVideo addBackgroundMedia(MediaObject media) {
        if (media != null && !backgroundMedias.contains(media)) {
            backgroundMedias.add(media);
        }
        return this;
    }

    /**
     * 添加画中画媒体：按其显示区域与主轴范围叠加在场景之上
     */
    public VirtualVideo addPIPMediaObject(MediaObject media) {
        if (media != null && !pipMedias.contains(media)) {
            pipMedias.add(media);
        }
        return this;
    }

    /**
     * 画中画媒体的改变应用到播放器
     */
    public void updatePIPMediaObject(MediaObject media) {
        // No player call is made here; the change depends on media.refresh(). The PIP list itself
        // is read only at the next build.
        if (media != null) {
            media.refresh();
        }
    }

    /**
     * 移除画中画媒体
     */
    public void removePIPMediaObject(MediaObject media) {
        // The removal is seen by the next build; nothing is removed from a running player here.
        pipMedias.remove(media);
    }

    /**
     * 添加 MV 特效：滤色、遮罩或绿屏的叠加视频，按其素材与主轴时间范围铺满画面叠加在场景之上
     */
    public VirtualVideo addMVEffect(BlendEffectObject effect) {
        if (effect != null && !mvEffects.contains(effect)) {
            mvEffects.add(effect);
        }
        return this;
    }

    /**
     * @param outer true 字幕、特效叠在 MV 特效之上；false MV 特效叠在字幕、特效之上
     */
    public void setEnableTitlingAndSpEffectOuter(boolean outer) {
        // Read at the next createSources, where it decides whether MV effects are appended before
        // the effects and captions or after them.
        titlingAndSpEffectOuter = outer;
    }

    /**
     * @param remove 是否去掉 MV 自带的声音(背景媒体的原声)
     */
    public void removeMVMusic(boolean remove) {
        // When set, the next build mutes the sound of background media that are videos.
        mvMusicRemoved = remove;
    }

    /**
     * 添加特效
     */
    public VirtualVideo addEffect(EffectInfo effect) {
        if (effect != null && !effects.contains(effect)) {
            effects.add(effect);
        }
        return this;
    }

    /**
     * 清除全部特效，并重新构建播放器
     */
    public void clearEffects(VirtualVideoView player) {
        // Clears the list, then rebuilds through the given player; nothing is rebuilt if the
        // player is null.
        effects.clear();
        updateEffects(player);
    }

    /**
     * 按当前特效重新构建播放器
     */
    public void updateEffects(VirtualVideoView player) {
        if (player != null) {
            player.build();
        }
    }

    /**
     * 水印，为 null 时取消
     */
    public void setWatermark(Watermark watermark) {
        // Read at source creation, where it is given the full duration.
        this.watermark = watermark;
    }

    /**
     * 片尾，为 null 时取消
     */
    public void setTrailer(Trailer trailer) {
        // Its duration is added to getDuration, and it is placed after the last scene.
        this.trailer = trailer;
    }

    /**
     * 添加自绘对象
     */
    public VirtualVideo addCustomDraw(CustomDrawObject drawObject) {
        if (drawObject != null && !customDraws.contains(drawObject)) {
            customDraws.add(drawObject);
        }
        return this;
    }

    /**
     * 粒子的改变应用到编辑器：未加入的先加入，已有特效的重新下发配置
     */
    public void updateParticle(Particle particle) {
        if (particle == null) {
            return;
        }
        // A new particle is added before its config is refreshed, so the next build includes it.
        if (!particles.contains(particle)) {
            particles.add(particle);
        }
        particle.refreshConfig();
    }

    public void deleteParticle(Particle particle) {
        // recycle() runs only for a particle that was actually in the list.
        if (particles.remove(particle)) {
            particle.recycle();
        }
    }

    /**
     * 添加去水印区域
     */
    public VirtualVideo addDewatermark(DewatermarkObject dewatermark) {
        if (dewatermark != null && !dewatermarks.contains(dewatermark)) {
            dewatermarks.add(dewatermark);
        }
        return this;
    }

    /**
     * 去水印区域的改变应用到播放器
     */
    public void updateDewatermark(VirtualVideoView player, DewatermarkObject dewatermark) {
        // Adds the region if it is missing, then refreshes the player rather than rebuilding it.
        if (dewatermark != null && !dewatermarks.contains(dewatermark)) {
            dewatermarks.add(dewatermark);
        }
        if (player != null) {
            player.refresh();
        }
    }

    public void deleteDewatermark(VirtualVideoView player, DewatermarkObject dewatermark) {
        // recycle() runs for any non-null region, whether or not it was in the list.
        dewatermarks.remove(dewatermark);
        if (dewatermark != null) {
            dewatermark.recycle();
        }
        if (player != null) {
            player.refresh();
        }
    }

    /**
     * 全部场景更换滤镜
     */
    public void changeFilter(VisualFilterConfig filter) throws InvalidArgumentException {
        // The new filter is set on every scene before any scene is refreshed. If changeFilter
        // throws part way, no scene is refreshed, though earlier scenes already hold the new
        // filter.
        for (Scene scene : scenes) {
            scene.changeFilter(filter);
        }
        for (Scene scene : scenes) {
            scene.refresh();
        }
    }

    /**
     * 预览宽高比，0 表示按场景自动
     */
    public void setPreviewAspectRatio(float aspectRatio) {
        previewAspectRatio = aspectRatio;
    }

    public void setAudioNsLevel(int level) {
        audioNsLevel = level;
    }

    /**
     * @return 总时长(秒)：各场景时长之和，减去场景间转场的重叠，加片尾
     */
    public float getDuration() {
        // Example: scenes of 5 s, 4 s and 3 s, where only the first has a 1 s transition, give 4 +
        // 4 + 3 = 11 s. A 2 s trailer makes 13 s.
        float duration = 0;
        for (int i = 0; i < scenes.size(); i++) {
            // getTransitionTime works in milliseconds, so it is converted back to seconds before
            // subtracting.
            duration += scenes.get(i).getDuration() - MiscUtils.ms2s(getTransitionTime(i));
        }
        if (trailer != null) {
            duration += trailer.getDuration();
        }
        // AE 片段铺在时间线上，总时长至少到最后一个片段结束
        for (int i = 0; i < aeFragments.size(); i++) {
            AEFragmentInfo info = aeFragments.get(i);
            float end = info.getTrimEnd() > 0 ? info.getTrimEnd() : info.getDuration();
            // Example: a fragment starting at 10 s with a trim of 2–8 s ends at 10 + 8 − 2 = 16 s,
            // which raises a 13 s total to 16 s.
            duration = Math.max(duration, aeFragmentStarts.get(i) + end - info.getTrimStart());
        }
        return duration;
    }

    /**
     * 第 index 个场景与下一个场景间转场的重叠时长(毫秒)：无转场或最后一个场景为 0，不超过该场景的时长
     */
    private int getTransitionTime(int index) {
        // The last scene has no next scene, so any transition set on it is ignored.
        if (index >= scenes.size() - 1) {
            return 0;
        }
        Scene scene = scenes.get(index);
        Transition transition = scene.getTransition();
        if (transition == null || transition.getType() == TransitionType.TRANSITION_NULL) {
            return 0;
        }
        // The overlap is capped at the scene's own length and never goes below 0. For example, a 3
        // s transition on a 2 s scene gives 2000 ms.
        return Math.max(0, Math.min(MiscUtils.s2ms(transition.getDuration()), MiscUtils.s2ms(scene.getDuration())));
    }

    /**
     * 在时间线开始处添加 AE 片段
     */
    public void addAEFragment(AEFragmentInfo fragmentInfo) {
        addAEFragment(fragmentInfo, 0);
    }

    /**
     * 添加 AE 片段：片段的截取范围(trimStart~trimEnd)从时间线的 timelineStart(秒)开始播放
     */
    public void addAEFragment(AEFragmentInfo fragmentInfo, float timelineStart) {
        // A null fragment is ignored. Otherwise the fragment and its start are appended together
        // to keep both lists in step.
        if (fragmentInfo != null) {
            aeFragments.add(fragmentInfo);
            aeFragmentStarts.add(timelineStart);
        }
    }

    /**
     * 预览大小回调
     */
    public interface PreviewSizeCallback {
        /**
         * @param size 预览大小，无可用媒体时为null
         */
        void onPreviewSize(Size size);
    }

    /**
     * 在后台按场景的媒体计算预览大小(比例随媒体，长边取预览最大分辨率)，在预览的线程回调
     */
    public void asyncGetPreviewSize(final VirtualVideoView player, final PreviewSizeCallback callback)
            throws InvalidArgumentException {
        if (player == null || callback == null) {
            throw new InvalidArgumentException("VirtualVideoView and callback must not be null");
        }
        // The preview limit and a copy of the scenes are taken on the calling thread, so the
        // background task does not read shared state.
        final int maxWH = player.getPreviewMaxWH();
        final List<Scene> list = new ArrayList<>(scenes);
        ThreadPoolUtils.execute(() -> {
            Size size = new Size(0, 0);
            getMediaObjectOutSize(list, 0, size);
            final Size result;
            if (size.width > 0 && size.height > 0) {
                // The longer side is scaled to maxWH, enlarging small media too. For example,
                // 1920x1080 with maxWH 960 gives a scale of 0.5 and a size of 960x540.
                float scale = maxWH / (float) Math.max(size.width, size.height);
                result = new Size(Math.round(size.width * scale), Math.round(size.height * scale));
            } else {
                result = null;
            }
            // The result is posted through the player's view, so the callback runs on that view's
            // thread. It gets null when no size could be computed.
            player.post(() -> callback.onPreviewSize(result));
        });
    }

    /**
     * 构建到播放器
     *
     * @throws InvalidStateException 没有媒体
     */
    public void build(VirtualVideoView player) throws InvalidStateException {
        if (player == null) {
            throw new InvalidStateException("Player is null.");
        }
        // An AE fragment alone counts as media, so a timeline with no scenes can still be built.
        if (scenes.isEmpty() && aeFragments.isEmpty()) {
            throw new InvalidStateException("No media in VirtualVideo.");
        }
        // Stored for the subtitle and caption update methods and for onPlaybackChanged.
        this.player = player;
        player.setPendingVideo(this);
        player.applyPreviewSettings(VideoConfig.DEFAULT_MAX_WH, previewAspectRatio, true);
        Size size = new Size(0, 0);
        // The preview sources are laid out in an output rectangle of the computed size.
        getOutSize(previewAspectRatio, size);
        // Passing the player with isProject false makes createSources bind subtitles and caption
        // parts to their new sources.
        for (M m : createSources(player, false, new Rect(0, 0, size.width, size.height))) {
            player.addMedia(m);
        }
        player.setAudioNsLevel(audioNsLevel);
        player.applyDataSources();
        // 构建即准备预览(停在第一帧)，准备好后回调 onPlayerPrepared；之后的播放、暂停、跳转照常排队
        player.getEnhancePlaybackView().seekTo(0, 0);
    }

    /**
     * 输出尺寸：有场景时按场景；只有 AE 片段时按第一个片段的画面(长边不超过默认最大分辨率)
     */
    private float getOutSize(float aspectRatio, Size out) {
        // Used only when there are no scenes. The size comes from the first fragment, scaled down
        // so its longer side fits DEFAULT_MAX_WH and never enlarged; the aspectRatio argument is
        // ignored in that case.
        if (scenes.isEmpty() && !aeFragments.isEmpty()) {
            AEFragmentInfo info = aeFragments.get(0);
            if (info.getWidth() > 0 && info.getHeight() > 0) {
                float scale = Math.min(1f, VideoConfig.DEFAULT_MAX_WH / (float) Math.max(info.getWidth(), info.getHeight()));
                out.set(Math.round(info.getWidth() * scale), Math.round(info.getHeight() * scale));
                // The ratio comes from the fragment's own size, before any scaling.
                return info.getWidth() / (float) info.getHeight();
            }
        }
        return getMediaObjectOutSize(scenes, aspectRatio, out);
    }

    /**
     * 按场景、音乐、字幕创建编辑器的素材
     *
     * @param player     预览播放器，导出时为 null
     * @param isProject  是否为导出
     * @param exportSize 输出区域
     */
    List<M> createSources(VirtualVideoView player, boolean isProject, Rect exportSize) {
        List<M> sources = new ArrayList<>();
        List<VideoObject> videos = new ArrayList<>();
        // Full length in ms. Background media and the watermark span 0 to this value.
        int total = MiscUtils.s2ms(getDuration());
        for (MediaObject background : backgroundMedias) {
            ImageObject obj = MediaObjectHelper.createObject(background);
            // Changes the caller's MediaObject: the show rect is cleared and the fit mode is
            // forced to expand, so the background covers the frame.
            background.setShowRectF(null);
            background.setAspectRatioFitMode(com.alvaza.models.AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
            MediaObjectHelper.applyMediaObject(player, obj, background, isProject, exportSize, true);
            obj.enableRepeat(true);
            obj.setTimelineRange(0, total);
            if (mvMusicRemoved && obj instanceof VideoObject) {
                ((VideoObject) obj).setAudioMute(true);
            }
            sources.add(obj);
        }
        // Timeline start in ms of the scene being laid out.
        int start = 0;
        // 前一个场景的最后一段素材与它到本场景的转场
        VisualM previous = null;
        int previousTransition = 0;
        TransitionType previousType = TransitionType.TRANSITION_NULL;
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = scenes.get(i);
            int sceneDuration = MiscUtils.s2ms(scene.getDuration());
            boolean combination = scene.getPermutationMode() == PermutationMode.COMBINATION_MODE;
            // The scene's own background object; it may be null and is then skipped.
            ImageObject background = scene.getExtScene().createObject(isProject, start, sceneDuration, exportSize,
                    scene.getPermutationMode(), videos, scene);
            if (background != null) {
                sources.add(background);
            }
            int mediaStart = start;
            for (MediaObject mediaObject : scene.getAllMedia()) {
                ImageObject obj = MediaObjectHelper.createObject(mediaObject);
                MediaObjectHelper.applyMediaObject(player, obj, mediaObject, isProject, exportSize, combination);
                int duration = MiscUtils.s2ms(mediaObject.getDuration());
                // In combination mode each media is placed from the scene start by its own
                // from/to. For example, start 4000, from 1 s, no to and 2 s duration give
                // 5000–7000. Otherwise media play back to back: 2 s and 3 s clips at 4000 give
                // 4000–6000 and 6000–9000.
                if (combination) {
                    int from = start + MiscUtils.s2ms(mediaObject.getTimelineFrom());
                    int to = mediaObject.getTimelineTo() > 0 ? start + MiscUtils.s2ms(mediaObject.getTimelineTo())
                            : from + duration;
                    obj.setTimelineRange(from, to);
                } else {
                    obj.setTimelineRange(mediaStart, mediaStart + duration);
                    mediaStart += duration;
                }
                // 后一段从上方移入：转场与本场景的开头重叠
                if (previous != null && previousTransition > 0 && previousType == TransitionType.TRANSITION_TO_DOWN) {
                    TDown down = new TDown(previous, obj, previousTransition);
                    down.setTimelineRange(start, start + previousTransition);
                    sources.add(down);
                }
                previous = obj;
                previousTransition = 0;
                // Only video sources with an audio track get mute, audio settings and mix factor.
                // A media with an independent mix factor is not scaled by originalMixFactor.
                if (obj instanceof VideoObject && mediaObject.isHasAudio()) {
                    VideoObject video = (VideoObject) obj;
                    video.setAudioMute(mediaObject.isAudioMute());
                    MediaObjectHelper.applyAudioSettings(video, mediaObject, scene);
                    if (!mediaObject.isIndependentMixFactor()) {
                        video.setMixFactor(mediaObject.getMixFactor() * originalMixFactor / 100);
                    }
                }
                sources.add(obj);
            }
            // The next scene starts earlier by the overlap. For example, a 5000 ms scene with a
            // 1000 ms transition starting at 0 puts the next scene at 4000, which matches
            // getDuration.
            previousTransition = getTransitionTime(i);
            previousType = previousTransition > 0 ? scene.getTransition().getType() : TransitionType.TRANSITION_NULL;
            start += sceneDuration - previousTransition;
        }
        // AE 片段：可替换图层换上的媒体在图层的时间里(截取范围内)铺满画面
        for (int i = 0; i < aeFragments.size(); i++) {
            AEFragmentInfo info = aeFragments.get(i);
            float trimStart = info.getTrimStart();
            float trimEnd = info.getTrimEnd() > 0 ? info.getTrimEnd() : info.getDuration();
            float lineStart = aeFragmentStarts.get(i);
            for (AEFragmentInfo.LayerInfo layer : info.getLayers()) {
                // Only editable layers carry a replacement media; other layers add no source.
                if (!(layer instanceof InternalAEFragmentInfo.EditLayer)) {
                    continue;
                }
                MediaObject media = ((InternalAEFragmentInfo.EditLayer) layer).getMediaObject();
                // The layer's time is clipped to the trim range and then shifted onto the
                // timeline. For example, start 10 s, trim 2–8 s and a layer at 1–5 s give 2–5 s,
                // which maps to 10000–13000 ms.
                float from = Math.max(layer.getStartTime(), trimStart);
                float to = Math.min(layer.getEndTime(), trimEnd);
                if (media == null || to <= from) {
                    continue;
                }
                ImageObject obj = MediaObjectHelper.createObject(media);
                MediaObjectHelper.applyMediaObject(player, obj, media, isProject, exportSize, true);
                obj.setTimelineRange(MiscUtils.s2ms(lineStart + from - trimStart), MiscUtils.s2ms(lineStart + to - trimStart));
                sources.add(obj);
            }
        }
        // The trailer starts where the last scene ends, since the last scene never has an overlap.
        // It fades in only and fills the output rectangle.
        if (trailer != null && !TextUtils.isEmpty(trailer.getPath())) {
            int duration = MiscUtils.s2ms(trailer.getDuration());
            ImageObject obj = new ImageObject(trailer.getPath(), duration, exportSize.width(), exportSize.height());
            obj.setTimelineRange(start, start + duration);
            obj.setFadeInOut(MiscUtils.s2ms(trailer.getFadeDuration()), 0);
            obj.setShowRectangle(exportSize, exportSize);
            sources.add(obj);
        }
        if (watermark != null) {
            ImageObject obj = createWatermark(watermark, player, isProject, exportSize);
            if (obj != null) {
                obj.setTimelineRange(0, total);
                sources.add(obj);
            }
        }
        // PIP ranges are absolute timeline times, not relative to a scene. A missing end defaults
        // to the start plus the media's duration.
        for (MediaObject pip : pipMedias) {
            ImageObject obj = MediaObjectHelper.createObject(pip);
            MediaObjectHelper.applyMediaObject(player, obj, pip, isProject, exportSize, true);
            int from = MiscUtils.s2ms(pip.getTimelineFrom());
            int to = pip.getTimelineTo() > 0 ? MiscUtils.s2ms(pip.getTimelineTo()) : from + MiscUtils.s2ms(pip.getDuration());
            obj.setTimelineRange(from, to);
            obj.setBackgroundVisiable(false);
            sources.add(obj);
        }
        // The order of this list matters. Adding MV effects here, before effects and captions, or
        // at the end when the flag is false, is how that flag takes effect.
        if (titlingAndSpEffectOuter) {
            addMVEffects(sources, exportSize);
        }
        for (EffectInfo effect : effects) {
            // Effects with an Unknown filter id are skipped.
            if (effect.getFilterId() != EffectInfo.Unknown) {
                AnimationEffects obj = new AnimationEffects(effect.getFilterId(), MiscUtils.s2ms(effect.getStartTime()),
                        MiscUtils.s2ms(effect.getEndTime()));
                sources.add(obj);
            }
        }
        for (CustomDrawObject drawObject : customDraws) {
            // Each custom draw is sized to the output before being wrapped, and its group sources
            // follow the wrapper.
            drawObject.fixMediaList(new Size(exportSize.width(), exportSize.height()));
            sources.add(new DrawHelper(drawObject, exportSize.width(), exportSize.height()));
            sources.addAll(drawObject.getMGroupList());
        }
        for (Particle particle : particles) {
            sources.add(particle.getEffect());
        }
        // New audio objects are made on each build; invalid music is left out.
        for (Music music : musics) {
            AudioObject audio = createAudio(music);
            if (audio != null) {
                sources.add(audio);
            }
        }
        for (CaptionLiteObject subtitle : subtitles) {
            ImageObject obj = createSubtitle(subtitle);
            // Only preview builds bind, so building for export or a snapshot does not replace the
            // preview's handles.
            if (!isProject) {
                subtitle.bindInternalObject(obj);
            }
            sources.add(obj);
        }
        // Loops over a copy, because refresh can call back into updateSubTemplate, which may add
        // to subTemplates.
        for (CaptionExtObject caption : new ArrayList<>(subTemplates)) {
            // Parts are drawn on demand when missing. The flag stays set during the drawing and is
            // cleared in finally even if refresh throws.
            if (caption.getList().isEmpty()) {
                creatingSources = true;
                try {
                    caption.refresh(false, false);
                } finally {
                    creatingSources = false;
                }
            }
            for (CaptionLiteObject part : caption.getList()) {
                ImageObject obj = createSubtitle(part);
                if (!isProject) {
                    part.bindInternalObject(obj);
                }
                sources.add(obj);
            }
        }
        if (!titlingAndSpEffectOuter) {
            addMVEffects(sources, exportSize);
        }
        return sources;
    }

    /**
     * MV effects whose media cannot be probed are left out.
     */
    private void addMVEffects(List<M> sources, Rect exportSize) {
        for (BlendEffectObject effect : mvEffects) {
            ImageObject obj = createMVEffect(effect, exportSize);
            if (obj != null) {
                sources.add(obj);
            }
        }
    }

    /**
     * 水印转为编辑器的素材：媒体水印按媒体设置，图片水印按显示区域或对齐方式与偏移放置
     */
    private static ImageObject createWatermark(Watermark watermark, VirtualVideoView player, boolean isProject,
                                               Rect exportSize) {
        ImageObject obj;
        // A WatermarkEx with a media is handled like other media and repeats. Otherwise a
        // watermark needs an image path, or no source is made.
        if (watermark instanceof WatermarkEx && ((WatermarkEx) watermark).getMediaObject() != null) {
            MediaObject media = ((WatermarkEx) watermark).getMediaObject();
            obj = MediaObjectHelper.createObject(media);
            MediaObjectHelper.applyMediaObject(player, obj, media, isProject, exportSize, true);
            obj.enableRepeat(true);
        } else if (!TextUtils.isEmpty(watermark.getPath())) {
            // Only the bounds are decoded to read the image size. A size of at least 1 is used
            // even when decoding reports none.
            android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(watermark.getPath(), opts);
            obj = new ImageObject(watermark.getPath(), 0, Math.max(opts.outWidth, 1), Math.max(opts.outHeight, 1));
            Rect show = new Rect();
            if (watermark.getShowRect() != null) {
                RectF r = watermark.getShowRect();
                // The show rect is given in fractions of the output. For example, output
                // 0,0,1280,720 with 0.8,0.9,1.0,1.0 gives 1024,648,1280,720.
                show.set(Math.round(exportSize.left + r.left * exportSize.width()),
                        Math.round(exportSize.top + r.top * exportSize.height()),
                        Math.round(exportSize.left + r.right * exportSize.width()),
                        Math.round(exportSize.top + r.bottom * exportSize.height()));
            } else {
                // Without a show rect, the image is placed by its gravity inside the output,
                // offset by the x and y adjustments.
                android.view.Gravity.apply(watermark.getGravity(), obj.getWidth(), obj.getHeight(), exportSize,
                        watermark.getXAdj(), watermark.getYAdj(), show);
            }
            obj.setShowRectangle(show, show);
            obj.setLayoutMode(0);
        } else {
            return null;
        }
        obj.setBackgroundVisiable(false);
        return obj;
    }

    /**
     * MV 特效转为编辑器的素材：铺满输出区域，不显示背景；绿屏按其颜色抠去，其余按混合叠加
     */
    private static ImageObject createMVEffect(BlendEffectObject effect, Rect exportSize) {
        VideoConfig config = new VideoConfig();
        // Media that cannot be probed yield a duration of 0 or less, and then the effect is
        // skipped.
        float duration = getMediaInfo(effect.getMediaPath(), config);
        if (duration <= 0) {
            Log.e(TAG, "Invalid MV effect: " + effect.getMediaPath());
            return null;
        }
        VideoObject obj = new VideoObject(effect.getMediaPath(), MiscUtils.s2ms(duration), config.getVideoWidth(),
                config.getVideoHeight(), false);
        // A missing or inverted end means the clip plays to its end. With no timeline end, the
        // timeline span equals the clip span. For example, a 10 s clip, start 2, timeline start 5
        // and no ends give 2–10 s of clip at 5–13 s.
        float end = effect.getEndTime() > effect.getStartTime() ? effect.getEndTime() : duration;
        obj.setTimeRange(MiscUtils.s2ms(effect.getStartTime()), MiscUtils.s2ms(end));
        float timelineEnd = effect.getTimelineEnd() > effect.getTimelineStart() ? effect.getTimelineEnd()
                : effect.getTimelineStart() + end - effect.getStartTime();
        obj.setTimelineRange(MiscUtils.s2ms(effect.getTimelineStart()), MiscUtils.s2ms(timelineEnd));
        obj.enableRepeat(effect.isRepeat());
        obj.setShowRectangle(exportSize, exportSize);
        obj.setBackgroundVisiable(false);
        // A chroma effect keys out its colour through a filter; any other type is blended.
        if (effect.getEffectObjectType() == BlendEffectObject.EffectObjectType.CHROMA) {
            List<VisualFilterConfig> filters = new ArrayList<>();
            filters.add(new VisualFilterConfig.ChromaKey(effect.getChromaColor()));
            MediaObjectHelper.applyFilters(obj, filters);
        } else {
            obj.setBlendEnabled(true);
        }
        return obj;
    }

    /**
     * 音乐转为编辑器的音频素材，主轴范围无效时返回 null
     */
    private AudioObject createAudio(Music music) {
        Media media = EnhanceVideoEditor.createMediaObject(null, music.getMusicPath(), true);
        // A path the editor does not open as audio yields null, and the music is skipped.
        if (!(media instanceof AudioObject)) {
            Log.e(TAG, "Invalid music: " + music.getMusicPath());
            return null;
        }
        AudioObject audio = (AudioObject) media;
        audio.setTimeRange(MiscUtils.s2ms(music.getTrimStart()), MiscUtils.s2ms(music.getTrimEnd()));
        audio.setTimelineRange(MiscUtils.s2ms(music.getTimelineStart()), MiscUtils.s2ms(music.getTimelineEnd()));
        // 主轴范围为0~0时表示不限制
        if (!(audio.getTimelineFrom() < audio.getTimelineTo() || (audio.getTimelineTo() == 0 && audio.getTimelineFrom() == 0))) {
            Log.e(TAG, "Invalid music timeline: " + music.getTimelineStart() + "," + music.getTimelineEnd());
            return null;
        }
        audio.setMixFactor(music.getMixFactor());
        audio.setSpeed(music.getSpeed());
        audio.setFadeInOut(MiscUtils.s2ms(music.getFadeIn()), MiscUtils.s2ms(music.getFadeOut()));
        if (music.getMusicFilter() != null) {
            AudioObject.AudioFilterParam filter = null;
            // Custom filter parameters are built only for MUSIC_FILTER_CUSTOM. The enum ordinal is
            // passed as the filter type, so reordering MusicFilterType would change the codes
            // sent.
            if (music.getMusicFilter() == MusicFilterType.MUSIC_FILTER_CUSTOM) {
                filter = AudioFilterUtils.createFilterParam(music.getMusicFilterValue(), music.getEchoParam(),
                        music.getReverbParam());
            }
            audio.setAudioFilterType(music.getMusicFilter().ordinal(), filter);
        }
        return audio;
    }

    /**
     * 图片字幕转为编辑器的图片素材：时间线、显示区域、角度、淡入淡出与滤镜
     */
    private static ImageObject createSubtitle(CaptionLiteObject subtitle) {
        ImageObject obj = new ImageObject(subtitle.getPath(), 0, subtitle.getWidth(), subtitle.getHeight());
        obj.setTimelineRange(MiscUtils.s2ms(subtitle.getTimelineStart()), MiscUtils.s2ms(subtitle.getTimelineEnd()));
        RectF show = subtitle.getShowRectF();
        // An empty show rect leaves the default placement.
        if (show != null && !show.isEmpty()) {
            obj.setShowRectangle(show, null);
        }
        obj.setAngle(subtitle.getAngle());
        obj.setFadeInOut(MiscUtils.s2ms(subtitle.getFadeInTime()), MiscUtils.s2ms(subtitle.getFadeOutTime()));
        obj.setLayoutMode(0);
        obj.setBackgroundVisiable(false);
        MediaObjectHelper.applyFilters(obj, subtitle.getFilterList());
        return obj;
    }

    /**
     * 播放位置或状态改变(由播放器通知)
     */
    void onPlaybackChanged() {
        for (CaptionObject caption : captions) {
            // Captions leave edit mode only while the player is not playing. Nothing happens
            // before a build.
            if (player != null && !player.isPlaying()) {
                caption.quitEditCaptionMode(false);
            }
        }
    }

    /**
     * 获取指定时刻的画面
     *
     * @param context 上下文
     * @param time    时刻(秒)
     * @param bitmap  存放画面，尺寸即输出尺寸
     * @param includeOverlay 是否包含字幕等叠加层
     * @return 是否成功
     */
    public boolean getSnapshot(Context context, float time, Bitmap bitmap, boolean includeOverlay) {
        // Returns false without building anything when the editor is not initialised, the bitmap
        // is null or there is no media.
        if (!EnhanceVideoEditor.isInitialized() || bitmap == null || (scenes.isEmpty() && aeFragments.isEmpty())) {
            return false;
        }
        // A new editor is made for each call and released in finally, even if the snapshot throws.
        EnhanceVideoEditor editor = new EnhanceVideoEditor(context);
        try {
            // Sources are built as for export, with no player and no binding, in an area the size
            // of the bitmap.
            for (M m : createSources(null, true, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()))) {
                editor.addDataSource(m);
            }
            editor.prepare(true, bitmap.getWidth() / (float) bitmap.getHeight());
            return editor.getSnapshot(MiscUtils.s2ms(time), bitmap, includeOverlay);
        } finally {
            editor.release();
        }
    }

    public boolean getSnapshot(Context context, float time, Bitmap bitmap) {
        return getSnapshot(context, time, bitmap, false);
    }

    /**
     * @param exMode 高效模式：允许取该时刻附近的关键帧；编辑器总是取该时刻的画面，也满足此模式
     */
    public boolean getSnapshot(Context context, float time, Bitmap bitmap, boolean includeOverlay, boolean exMode) {
        return getSnapshot(context, time, bitmap, includeOverlay);
    }

    /**
     * 导出为视频文件。结果通过 listener 返回：{@link #RESULT_SUCCESS} 成功，{@link #WHAT_EXPORT_CANCEL} 取消，
     * 其余为失败；未授权时为 {@link #RESULT_EXPORT_UNAUTHORIZED}。
     *
     * @param context    上下文
     * @param exportPath 输出文件
     * @param config     导出参数
     * @param listener   导出回调
     */
    public VirtualVideo export(Context context, final String exportPath, VideoConfig config, final ExportListener listener) {
        // An uninitialised editor is reported through the listener rather than thrown. A null or
        // empty path throws instead.
        if (!EnhanceVideoEditor.isInitialized()) {
            LogUtil.e("AlvaZa not be initialized.................");
            if (listener != null)
                listener.onExportEnd(RESULT_NOT_INITIALIZED);
            return this;
        }
        if (TextUtils.isEmpty(exportPath)) {
            throw new IllegalArgumentException("Export file path is null.");
        }
        if (scenes.isEmpty() && aeFragments.isEmpty()) {
            if (listener != null)
                listener.onExportEnd(RESULT_EDITOR_NO_MEDIA);
            return this;
        }
        // Only one export may run at a time; the second request gets RESULT_EXPORTING.
        if (exportEditor != null) {
            Log.e(TAG, "Exporting.");
            if (listener != null)
                listener.onExportEnd(RESULT_EXPORTING);
            return this;
        }
        // Missing parent directories are created before saving.
        File parentFile = new File(exportPath).getParentFile();
        if (parentFile != null && !parentFile.exists())
            parentFile.mkdirs();
        if (config == null) {
            config = new VideoConfig();
        }
        Size size = new Size(config.getVideoWidth(), config.getVideoHeight());
        float ratio = config.getAspectRatio();
        // With no size in the config, the size comes from the scenes or AE fragment and the
        // config's ratio, and it is written back into the config. With a size but no ratio, the
        // ratio comes from the size, for example 1280x720 gives about 1.78.
        if (size.width <= 0 || size.height <= 0) {
            ratio = getOutSize(ratio, size);
            config.setVideoSize(size.width, size.height);
        } else if (ratio <= 0) {
            ratio = size.width / (float) size.height;
        }
        // Set before the sources are created, so export() is refused until releaseExportEditor
        // runs.
        exportEditor = new EnhanceVideoEditor(context);
        AlvaZaAuth.checkExport();
        for (M m : createSources(null, true, new Rect(0, 0, size.width, size.height))) {
            exportEditor.addDataSource(m);
        }
        exportEditor.setAudioNsLevel(audioNsLevel);
        EnhanceVideoEditor.OnSaveListener saveListener = new EnhanceVideoEditor.OnSaveListener() {
                    // Once set, further progress calls return at once, so the listener is not
                    // asked again after a cancel.
                    private boolean cancelled;

                    @Override
                    public void onSaveStart(EnhanceVideoEditor editor) {
                        if (listener != null)
                            listener.onExportStart();
                    }

                    @Override
                    public void onSaving(EnhanceVideoEditor editor, int time, int total) {
                        if (cancelled) {
                            return;
                        }
                        // A listener that returns false from onExporting cancels the save.
                        if (listener != null && !listener.onExporting(time, total)) {
                            cancelled = true;
                            editor.cancelSave();
                        }
                        // 每次进度都检查授权，授权失效时取消导出
                        if (!AlvaZaAuth.exportEnable()) {
                            cancelled = true;
                            editor.cancelSave();
                        }
                    }

                    @Override
                    public void onSavePost(EnhanceVideoEditor editor, int result) {
                        // The editor is released before the result is reported, so onExportEnd can
                        // start a new export.
                        releaseExportEditor();
                        if (listener != null) {
                            // Authorisation is checked again at the end. If it has failed,
                            // RESULT_EXPORT_UNAUTHORIZED and a message replace the editor's
                            // result.
                            if (AlvaZaAuth.exportEnable()) {
                                listener.onExportEnd(result);
                            } else {
                                Log.e(TAG, "onSavePost: " + AlvaZaAuth.exportFailedMsg());
                                listener.onExportEnd(RESULT_EXPORT_UNAUTHORIZED, 0, AlvaZaAuth.exportFailedMsg());
                            }
                        }
                    }
                };
        // 输出文件为 .gif 时导出动图(无音轨)
        int result = exportPath.toLowerCase().endsWith(".gif")
                ? exportEditor.saveGif(exportPath, config.getMediaConfig(), saveListener, ratio)
                : exportEditor.save(exportPath, config.getMediaConfig(), config.getAudioConfig(), saveListener, ratio);
        // A result below RESULT_SUCCESS means the save did not start. The editor is released and
        // the code is passed to the listener.
        if (result < RESULT_SUCCESS) {
            releaseExportEditor();
            if (listener != null)
                listener.onExportEnd(result);
        }
        return this;
    }

    private void releaseExportEditor() {
        // Does nothing when no export is active, so repeated calls do no harm.
        if (exportEditor != null) {
            exportEditor.release();
            exportEditor = null;
        }
    }

    /**
     * 取消导出
     */
    public void cancelExport() {
        if (exportEditor != null) {
            // The outcome still arrives through the save listener's onSavePost.
            exportEditor.cancelSave();
        }
    }

    /**
     * 清除全部内容
     */
    public void reset() {
        scenes.clear();
        musics.clear();
        captions.clear();
        aeFragments.clear();
        aeFragmentStarts.clear();
        // Bindings are cleared so later update calls treat these objects as new instead of
        // touching old player sources.
        for (CaptionLiteObject subtitle : subtitles) {
            subtitle.bindInternalObject(null);
        }
        subtitles.clear();
        for (CaptionExtObject caption : subTemplates) {
            for (CaptionLiteObject part : caption.getList()) {
                part.bindInternalObject(null);
            }
        }
        subTemplates.clear();
        dewatermarks.clear();
        backgroundMedias.clear();
        pipMedias.clear();
        effects.clear();
        customDraws.clear();
        particles.clear();
        mvEffects.clear();
        // Settings such as the mix factor, preview ratio and flags are kept. The stored player and
        // any running export are left alone; release() handles those.
        trailer = null;
        watermark = null;
    }

    /**
     * 清除内容并停止导出
     */
    public void release() {
        reset();
        // A running export is cancelled and its editor released before the player reference is
        // dropped.
        if (exportEditor != null) {
            exportEditor.cancelSave();
            releaseExportEditor();
        }
        player = null;
    }
}
