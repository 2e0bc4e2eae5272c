/*
 * Converts one media clip of a template between three forms: a JSON object (readJson and toJson),
 * an engine MediaObject (getData builds it from the fields, setData reads an existing one back
 * into the fields), and files inside an asset folder (moveFile). Every conversion goes through the
 * shared public and private fields, and getData caches the MediaObject it builds, so later field
 * changes do not reach an object that is already built. A clip is filled from JSON or from a
 * MediaObject before getData is used. moveFile additionally needs setContext and a built or
 * adopted MediaObject, and it rewrites path and filterPath so that a following toJson stores paths
 * relative to the new asset folder.
 */
package com.pelvovik.model.template.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.VideoObjectPack;
import com.pelvovik.model.equalizer.Equalizer;
import com.pelvovik.model.equalizer.EqualizerItem;
import com.pelvovik.model.template.BaseInfo;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.TemplateUtils;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.pelvovik.utils.IMediaParamImp;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.UriUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.FlipType;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.SpeedCurvePoint;
import com.alvaza.models.VisualFilterConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields use template units, and getData converts them into engine units while setData
 * converts them back: sharpness passes through sharpness2android and sharpness2Ios, volume is
 * multiplied by 100 into an integer mix factor, and cropRect and showRectF are fractions of the
 * media size.
 */
public class TemplateMedia implements BaseInfo<MediaObject> {


    /**
     * Relative media path that getData resolves against assetsPath. setData replaces it with the
     * engine's media path, moveFile rewrites it to preDir plus the copied file name, and
     * updatePath changes it unless the clip is locked.
     */
    public String path;
    public boolean isHorizontalMirror;
    public boolean isVerticalMirror;

    /**
     * Passed unchanged to setMusicNsLevel and read back with getMusicNsLevel.
     */
    public int denoiseLevel = 0;
    /**
     * Template volume factor: the engine receives (int) (volume * 100), so the default 1.0 gives a
     * mix factor of 100.
     */
    public float volume = 1.0f;
    public float pitch;
    /**
     * Template index that TemplateUtils.getAudioFilterType turns into a MusicFilterType value;
     * setData maps back with TemplateUtils.getAudioIndex.
     */
    public int audioFilterType;
    public float audioFadeInDuration;
    public float audioFadeOutDuration;
    public boolean isReverse;
    /**
     * Copied into the VideoObjectPack type, but only when getData creates a new VideoOb tag while
     * isReverse is set.
     */
    public int reverseType;
    /**
     * Degrees given to setShowAngle; setData folds the engine angle into the range 0 to 359.
     */
    public int rotate;
    /**
     * Template index converted by TemplateUtils.getBlend into blend parameters, and back by
     * getBlendIndex.
     */
    public int blendType;

    /**
     * Optional blur whose getBlurConfig is handed to the engine; null means getData leaves the
     * engine's blur config untouched.
     */
    public TemplateBlur mBlur;
    /**
     * For images, getData sets trimTimeEnd minus trimTimeStart as the intrinsic duration, and for
     * every media type the pair becomes the time range.
     */
    public float trimTimeStart;
    public float trimTimeEnd;
    /**
     * Strip flag for the pixelate filter, compared with 1: the value 1 turns strip mode on and any
     * other value turns it off.
     */
    private int mStrip;//马赛克参数
    public int filterType;
    public float filterIntensity;
    /**
     * When not empty, this path wins over filterType in getData. It is resolved against
     * assetsPath, and after moveFile it has the form "Filter/" plus the folder or file name.
     */
    public String filterPath;
    public String filterCategoryId;
    public String filterResourceId;
    /**
     * Pairs of sample and gain values handed to setMusicFilter; it stays null unless the JSON has
     * an "eq" array or the engine object has both arrays.
     */
    private Equalizer mEqualizer;
    @Deprecated
    private static final String KEY_SEGMENT = "autoSegment";
    /**
     * Only a value greater than 0 adds the blur filter entry in getData.
     */
    public float blurIntensity;

    public float beautyBlurIntensity;
    public float beautyBrightIntensity;
    public float beautyToneIntensity;
    public float beautyThinFaceIntensity;
    public float beautyBigEyeIntensity;

    public float cutoutAlphaLower; //色差
    public int cutoutEdgeSize; //越大边缘越模糊
    public float cutoutAlphaUpper;//色差
    public float cutoutFactor;//去除阴影
    /**
     * The value 0 means no chroma key, so getData skips the whole cutout block.
     */
    public int cutoutColor = 0;
    public float sharpness = 0f;//锐化
    public float vignette;//暗角
    /**
     * Together with contrast 1 and zero for the other adjustments, these neutral defaults are the
     * values for which getData adds no built-in adjustment filter.
     */
    public float saturation = 1f;//饱和度
    public float contrast = 1f;//对比度
    public float brightness = 0f;//亮度
    public float temperature = 0f;//色温
    public float tint = 0f;//色调
    public float highlight = 0f;//高光
    public float shadows = 0f;//阴影
    public float graininess = 0f;//颗粒
    public float lightSensation = 0f;//光感
    public float fade = 0f;//褪色

    /**
     * Passed unchanged to setAlpha; toJson writes 1.0 in place of NaN.
     */
    public float alpha = 1f;//透明度0~1
    /**
     * Stored as fractions of the media size: getData multiplies them by the media width and
     * height, and setData divides the engine clip rectangle by them.
     */
    public final SizeInfo cropRect = new SizeInfo();//裁剪0~1相对度量
    /**
     * Used for placement only when pointsList holds fewer than four points.
     */
    public final SizeInfo showRectF = new SizeInfo();//看的区域及大小(0~1相对度量)

    /**
     * Value 1 also turns on blending in getData. readJson clamps the stored value into 0 to 2.
     */
    public int segment;//分割类型0~2
    /**
     * Set to Locking by setReplace for locked media, and in that state updatePath refuses to
     * change path.
     */
    public LockingType replaceType = LockingType.LockingNone;

    /**
     * Built once by getData and then reused, or adopted as is by setData.
     */
    private MediaObject mMediaObject;
    /**
     * Result of the last moveFile: true makes later calls return at once, and false lets the next
     * call try the copy again.
     */
    private boolean mSuccess;//移动是否成功
    /**
     * JSON keys shared by readJson and toJson, so changing one string makes existing template
     * files lose that field.
     */
    private static final String KEY_PATH = "path";//媒体相对路径
    private static final String KEY_MIRROR_HORIZONTAL = "isHorizontalMirror";//水平镜像
    private static final String KEY_MIRROR_VERTICAL = "isVerticalMirror";//垂直镜像
    private static final String KEY_TRIM_TIME_FROM = "trimTimeStart";//首段截取
    private static final String KEY_TRIM_TIME_TO = "trimTimeEnd";//尾段截取

    private static final String KEY_AUDIO_FADE_OUT = "audioFadeOutDuration";//音频淡出
    private static final String KEY_AUDIO_FADE_IN = "audioFadeInDuration";//音频淡入
    private static final String KEY_AUDIO_FILTER_TYPE = "audioFilterType";//音频滤镜
    private static final String KEY_PITCH = "pitch";//音频音调
    private static final String KEY_DENOISE_LEVEL = "denoiseLevel";//降噪等级
    private static final String KEY_VOLUME = "volume";//音频大小
    private static final String KEY_EQ = "eq";//音频均衡器
    private static final String KEY_AUDIO_SEPARATE = "audioSeparate";//是否分离视频音频

    private static final String KEY_FILTER_TYPE = "filterType"; //滤镜类型
    private static final String KEY_STRIP="strip";//马赛克参数
    private static final String KEY_FILTER_PATH = "filterPath";//滤镜路径
    private static final String KEY_FILTER_INTENSITY = "filterIntensity";
    private static final String KEY_CATEGORY_ID = "filterNetworkCategoryId";
    private static final String KEY_RESOURCE_ID = "filterNetworkResourceId";


    private static final String KEY_BLUR = "blur";
    private static final String KEY_BLUR_INTENSITY = "blurIntensity";

    private static final String KEY_BEAUTY_BLUR = "beautyBlurIntensity";//祛斑
    private static final String KEY_BEAUTY_BRIGHT = "beautyBrightIntensity";//美白
    private static final String KEY_BEAUTY_TONE = "beautyToneIntensity";//红润
    private static final String KEY_BEAUTY_THIN_FACE = "beautyThinFaceIntensity";//瘦脸
    private static final String KEY_BEAUTY_BIG_EYE = "beautyBigEyeIntensity";//大眼

    private static final String KEY_CUTOUT_COLOR = "cutoutColor";//抠色
    private static final String KEY_CUTOUT_ALPHA_LOWER = "cutoutAlphaLower"; //色差
    private static final String KEY_CUTOUT_EDGE_SIZE = "cutoutEdgeSize"; //越大边缘越模糊
    private static final String KEY_CUTOUT_ALPHA_UPPER = "cutoutAlphaUpper";//色差
    private static final String KEY_CUTOUT_FACTOR = "cutoutFactor";//去除阴影

    private static final String KEY_SHARPNESS = "sharpness";//锐化
    private static final String KEY_VIGNETTE = "vignette";//暗角
    private static final String KEY_SATURATION = "saturation";//饱和度
    private static final String KEY_CONTRAST = "contrast";//对比度
    private static final String KEY_BRIGHTNESS = "brightness";//亮度
    private static final String KEY_TEMPERATURE = "whiteBalance";//色温
    private static final String KEY_TINT = "tint";//色调
    private static final String KEY_HIGHLIGHT = "highlight";//高光
    private static final String KEY_SHADOWS = "shadows";//阴影

    private static final String KEY_GRAININESS = "graininess";//颗粒
    private static final String KEY_LIGHT_SENSATION = "lightSensation";//光感
    private static final String KEY_FILTER_FADE = "fade";//褪色


    private static final String KEY_ALPHA = "alpha";//透明度0~1
    private static final String KEY_ROTATE = "rotate";//旋转角度
    private static final String KEY_BLEND_TYPE = "blendType";//混合模式
    private static final String KEY_CROP_RECT_F = "cropRect";//裁剪0~1相对度量
    private static final String KEY_SHOE_RECT_F = "showRectF";//看的区域及大小(0~1相对度量)
    /**
     * Optional array of corner points; toJson writes it instead of showRectF whenever pointsList
     * is not null.
     */
    private static final String KEY_SHOW_POINT = "pointsF";//看的区域及大小ps:老版本没有此字段

    private static final String KEY_ANIM_KEYFRAME = "animates";//镜头内关键帧动画
    /**
     * Keyframes inside the clip; getData sorts them by time and uses them only when there are at
     * least two.
     */
    private ArrayList<AnimKeyframe> animateKeyList;

    private static final String KEY_ANIM_CUSTOM = "customAnimations";//自定义特效
    /**
     * In, out or group animations; getData tells them apart by AnimInfo.getAnimType of 1, 2 or 3.
     */
    private ArrayList<AnimCustom> animCustomList;

    private static final String KEY_MASK = "maskObject";//遮罩
    /**
     * Optional mask. Its MaskObject is set on the media, and moveFile copies its files into the
     * Mask folder.
     */
    private TemplateMask templateMask;


    private static final String KEY_SPEED = "speed";
    public float speed = 1.0f;

    private static final String KEY_SPEED_CURVED = "curvedSpeedPointArray";//曲线
    /**
     * Curve points that, when present, replace the constant speed in getData.
     */
    private ArrayList<CurvedSpeed> speedCurvedList;

    private static final String KEY_EFFECT = "specialEffects";
    /**
     * Effects that getData turns into EffectInfo objects and that setTimeLine shifts in time.
     */
    private ArrayList<TemplateEffect> effectList;

    private static final String KEY_REVERSE = "isReverse";
    private static final String KEY_REVERSE_TYPE = "reverseType";

    private static final String KEY_SEGMENT_TYPE = "segmentType";
    private static final String KEY_REPLACE_TYPE = "replaceType";
    /**
     * Corner points in the order left-top, right-top, right-bottom, left-bottom, as filled by
     * setData; getData needs at least four of them.
     */
    public ArrayList<PointF> pointsList;
    /**
     * When true, the volume goes to the VideoOb tag and the media's own mix factor is set to 0.
     */
    private boolean mIsAudioSeparate = false;


    /**
     * Needed only by moveFile to turn a content Uri into a file path; it stays null until
     * setContext is called.
     */
    private Context mContext;


    /**
     * 替换/锁定的资源，应用锁定模式
     */
    public void setReplace(ReplaceMedia media) {
        // A missing media or a media without a MediaObject leaves the clip unchanged.
        if (media == null || media.getMediaObject() == null) {
            return;
        }
        // A locked replacement always forces Locking; otherwise the media's own locking type is
        // copied.
        if(media.isLocking()){
            replaceType=LockingType.Locking;
        }else {
            replaceType = media.getLockingType();
        }
        // The clip adopts the replacement's MediaObject, so getData afterwards returns that object
        // instead of building one from the fields.
        setData(media.getMediaObject());
    }

    /**
     * 禁止反转
     *
     * @param enabled
     */
    public void enabledReverse(boolean enabled) {
        // This can only clear isReverse; passing true keeps whatever value is already stored.
        if (!enabled) {
            isReverse = false;
        }
    }


    @Override
    public MediaObject getData(String assetsPath) {
        String path;
        // Only the first call builds an object. Later calls return the cached one, even when
        // assetsPath or the fields have changed since.
        if (mMediaObject == null) {
            // This local path, not the relative field, is what the constructor and the effects'
            // freeze path receive.
            path = PathUtils.getFilePath(assetsPath, this.path);
            try {
                // If the constructor throws InvalidArgumentException, the catch at the end prints
                // it and the method returns null; a throw from a later setter leaves the partly
                // set-up object cached.
                mMediaObject = new MediaObject(path);

                //强制不要默认图片出入动画
                mMediaObject.setClearImageDefaultAnimation(true);

                FlipType flipType;
                // Both mirror flags map to the combined flip. With neither flag set, setFlipType
                // is not called, so the engine default stays.
                if (isVerticalMirror && isHorizontalMirror) {
                    flipType = FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
                    mMediaObject.setFlipType(flipType);
                } else if (isVerticalMirror) {
                    flipType = FlipType.FLIP_TYPE_VERTICAL;
                    mMediaObject.setFlipType(flipType);
                } else if (isHorizontalMirror) {
                    flipType = FlipType.FLIP_TYPE_HORIZONTAL;
                    mMediaObject.setFlipType(flipType);
                }
                // Images have no length of their own, so trimming 1.5 to 4.5 gives them an
                // intrinsic duration of 3.0 before the same range is applied.
                if (mMediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    mMediaObject.setIntrinsicDuration(trimTimeEnd - trimTimeStart);
                }
                mMediaObject.setTimeRange(trimTimeStart, trimTimeEnd);

                mMediaObject.setMusicNsLevel(denoiseLevel);
                // The pitch is applied together with the converted filter type in one call.
                int audioFilterType = TemplateUtils.getAudioFilterType(this.audioFilterType);
                mMediaObject.setMusicFilterType(MusicFilterType.valueOf(audioFilterType), pitch);
                mMediaObject.setAudioFadeIn(audioFadeInDuration);
                mMediaObject.setAudioFadeOut(audioFadeOutDuration);

                mMediaObject.setBlendParameters(TemplateUtils.getBlend(blendType));

                // Collects the raw, unconverted adjustment values and the filter ids; it is
                // attached to the VideoOb tag further down.
                IMediaParamImp mediaParamImp = new IMediaParamImp();

                // Order of entries: built-in adjustments, vignette, blur, skin beauty, face
                // adjustment, then the lookup or type filter. changeFilterList below replaces the
                // media's whole list with it.
                ArrayList<VisualFilterConfig> filterList = new ArrayList<>();
                // The NaN checks matter because readJson's optDouble gives NaN for a missing key,
                // and NaN compares unequal to 0, so without them a template lacking these keys
                // would still get the built-in filter.
                if (sharpness != 0.0f || saturation != 1f || contrast != 1f || brightness != 0f || temperature != 0.0f || (tint != 0.0f && !Float.isNaN(tint)) || (highlight != 0.0f && !Float.isNaN(highlight)) || (shadows != 0.0f && !Float.isNaN(shadows)) || (graininess != 0.0f && !Float.isNaN(graininess)) || (lightSensation != 0.0f && !Float.isNaN(lightSensation)) || (fade != 0.0f && !Float.isNaN(fade))
                ) {
                    VisualFilterConfig builtIn = new VisualFilterConfig(0);
                    builtIn.setBrightness(brightness);
                    builtIn.setContrast(contrast);
                    builtIn.setSaturation(saturation);

                    // Converts template sharpness to the engine scale: 0 becomes 0.5, 4 becomes
                    // 1.0 and -4 becomes 0.
                    builtIn.setSharpen(sharpness2android(sharpness));
                    builtIn.setTemperature(temperature);
                    builtIn.setTint(tint);
                    builtIn.setHighlights(highlight);
                    builtIn.setShadows(shadows);

                    builtIn.setGraininess(graininess);
                    builtIn.setLightSensation(lightSensation);
                    builtIn.setFade(fade);

                    filterList.add(builtIn);
                }

                // Filter id 65553 carries the vignette value; setData recognizes the same id to
                // read it back.
                if (vignette != 0.0f) {
                    VisualFilterConfig vignetteConfig = new VisualFilterConfig(65553);
                    vignetteConfig.setDefaultValue(vignette);
                    filterList.add(vignetteConfig);
                }
                // Filter id 65548 carries the blur intensity, which setData also recognizes.
                if (blurIntensity > 0) {
                    VisualFilterConfig blurConfig = new VisualFilterConfig(65548);
                    blurConfig.setDefaultValue(blurIntensity);
                    filterList.add(blurConfig);
                }
                //美颜
                if (beautyBlurIntensity > 0 || beautyBrightIntensity > 0 || beautyToneIntensity > 0) {
                    // The blur intensity is the constructor value, which setData reads back with
                    // getDefaultIntegerValue.
                    VisualFilterConfig.SkinBeauty skinBeauty = new VisualFilterConfig.SkinBeauty(beautyBlurIntensity);
                    skinBeauty.setWhitening(beautyBrightIntensity);
                    skinBeauty.setRuddy(beautyToneIntensity);
                    filterList.add(skinBeauty);
                }
                // Either value being positive adds the face filter, and both values are also
                // copied to the VideoOb tag further down.
                if (beautyBigEyeIntensity > 0 || beautyThinFaceIntensity > 0) {
                    VisualFilterConfig.FaceAdjustment faceAdjustment = new VisualFilterConfig.FaceAdjustment();
                    faceAdjustment.setBigEyes(beautyBigEyeIntensity);
                    faceAdjustment.setFaceLift(beautyThinFaceIntensity);
                    filterList.add(faceAdjustment);
                }
                if (!TextUtils.isEmpty(filterPath)) {
                    // Looks for config.json inside the resolved filter folder.
                    String configJson = PathUtils.getFilePath(PathUtils.getFilePath(assetsPath, filterPath), "config.json");
                    String readFile = PathUtils.readFile(configJson, null);
                    VisualFilterConfig visualFilterConfig = null;
                    // Without a readable config the filter folder itself is loaded as a lookup
                    // filter.
                    if (TextUtils.isEmpty(readFile)) {
                        visualFilterConfig = new VisualFilterConfig(PathUtils.getFilePath(assetsPath, filterPath));
                    } else {
                        try {
                            JSONObject configObject = new JSONObject(readFile);
                            // A config whose builtIn is "MosaicPixel" becomes a pixelate filter
                            // with strip mode from mStrip; any other config, or one that fails to
                            // parse, adds no filter.
                            if ("MosaicPixel".equals(configObject.optString("builtIn"))) {
                                visualFilterConfig = new VisualFilterConfig.Pixelate(mStrip == 1);
                            }
                        } catch (JSONException e) {
                            //配置解析失败则不应用该滤镜
                        }
                    }
                    if (visualFilterConfig != null) {
                        visualFilterConfig.setDefaultValue(filterIntensity);
                        // The lookup config receives a copy, so later changes to the list entry do
                        // not reach it.
                        mediaParamImp.setLookupConfig(visualFilterConfig.copy());
                        filterList.add(visualFilterConfig);
                    }
                } else if (filterType != 0) {
                    // Used only when filterPath is empty; TemplateUtils.filterTypeToId maps the
                    // template type to a filter config.
                    VisualFilterConfig visualFilterConfig = TemplateUtils.filterTypeToId(filterType);
                    if (visualFilterConfig instanceof VisualFilterConfig.Pixelate) {
                        ((VisualFilterConfig.Pixelate) visualFilterConfig).setStrip(mStrip == 1);
                    }
                    visualFilterConfig.setDefaultValue(filterIntensity);
                    filterList.add(visualFilterConfig);
                }
                mMediaObject.changeFilterList(filterList);

                //抠色
                if (cutoutColor != 0) {
                    VisualFilterConfig.ChromaKey chromaKey = new VisualFilterConfig.ChromaKey(cutoutColor);
                    // Edge size 0 selects mode 1 and any other size mode 2; setData maps mode 1
                    // back to 0 and every other mode to 1.
                    if (cutoutEdgeSize == 0) {//0表示硬边缘，1表示软边缘
                        chromaKey.setMode(1);
                    } else {
                        chromaKey.setMode(2);
                    }
                    chromaKey.setThresholdUpper(cutoutAlphaUpper);
                    chromaKey.setThresholdLower(cutoutAlphaLower);
                    mMediaObject.setChromaKey(chromaKey);
                }

                if (mBlur != null) {
                    mMediaObject.setBlurConfig(mBlur.getBlurConfig());
                }

                mMediaObject.setAlpha(alpha);

                mMediaObject.setShowAngle(rotate);

                // Fractions become pixels: on a 1920 by 1080 media a left of 0.25 gives 480 and a
                // bottom of 0.5 gives 540.
                RectF clipRectF = cropRect.getShowRectF();
                float left = mMediaObject.getWidth() * clipRectF.left;
                float top = mMediaObject.getHeight() * clipRectF.top;
                float right = mMediaObject.getWidth() * clipRectF.right;
                float bottom = mMediaObject.getHeight() * clipRectF.bottom;
                mMediaObject.setClipRectF(new RectF(left, top, right, bottom));


                if (pointsList != null && pointsList.size() >= 4) {
                    // Points are stored as left-top, right-top, right-bottom, left-bottom, and
                    // indices 0, 1, 3, 2 pass them as left-top, right-top, left-bottom,
                    // right-bottom.
                    mMediaObject.setShowPointFs(pointsList.get(0), pointsList.get(1), pointsList.get(3), pointsList.get(2));
                } else {
                    mMediaObject.setShowRectF(this.showRectF.getShowRectF());
                }

                // A single keyframe is ignored, because at least two are needed before any
                // keyframe animation is set.
                if (animateKeyList != null && animateKeyList.size() > 1) {
                    List<AnimationObject> animObjList = new ArrayList<>();

                    float lastTime = -1;
                    // Sorts the template list itself, so the stored order changes and toJson
                    // writes it sorted.
                    Collections.sort(animateKeyList, new Comparator<AnimKeyframe>() {
                        @Override
                        public int compare(AnimKeyframe kf1, AnimKeyframe kf2) {
                            int flag = 0;
                            if (kf1 != null && kf2 != null) {
                                if (kf1.atTime > kf2.atTime) {
                                    flag = 1;
                                } else if (kf1.atTime < kf2.atTime) {
                                    flag = -1;
                                }
                            }
                            return flag;
                        }
                    });
                    // Keyframes with equal times are pushed 0.01 earlier and lastTime is not
                    // advanced for them. With times 0, 1, 1 the third becomes 0.99; a second
                    // keyframe at 0 becomes -0.01 and is dropped.
                    for (AnimKeyframe animKeyframe : animateKeyList) {
                        AnimationObject animObj = animKeyframe.getData(assetsPath);
                        if (animObj != null) {
                            if (animObj.getAtTime() <= lastTime) {
                                animObj.setAtTime(animObj.getAtTime() - 0.01f);
                            } else {
                                lastTime = animObj.getAtTime();
                            }
                            // Keyframes pushed below zero, or already negative, are dropped.
                            if (animObj.getAtTime() < 0) {
                                continue;
                            }
                            animObjList.add(animObj);
                        }
                    }
                    // Sorts again because the 0.01 shifts can put a keyframe ahead of its
                    // neighbour, as in 0, 1, 0.99.
                    Collections.sort(animObjList, new Comparator<AnimationObject>() {
                        @Override
                        public int compare(AnimationObject obj1, AnimationObject obj2) {
                            int flag = 0;
                            if (obj1 != null && obj2 != null) {
                                if (obj1.getAtTime() > obj2.getAtTime()) {
                                    flag = 1;
                                } else if (obj1.getAtTime() < obj2.getAtTime()) {
                                    flag = -1;
                                }
                            }
                            return flag;
                        }
                    });
                    mMediaObject.setAnimationList_2(animObjList);
                }

                // An existing tag is kept as it is; only a missing tag is created and, when
                // isReverse is set, given a reverse pack.
                VideoOb videoOb = (VideoOb) mMediaObject.getTag();
                if (videoOb == null) {
                    // The trim start and end are repeated for each range that the tag holds.
                    videoOb = new VideoOb(mMediaObject.getTrimStart(), mMediaObject.getTrimEnd(), mMediaObject.getTrimStart(), mMediaObject.getTrimEnd(), mMediaObject.getTrimStart(), mMediaObject.getTrimEnd(),
                            0, null, 1);
                    mMediaObject.setTag(videoOb);
                    if (isReverse) {
                        //只设置了是否倒放,没有设置倒放文件的地址
                        VideoObjectPack videoObjectPack = new VideoObjectPack(null, true, this.trimTimeStart, this.trimTimeEnd);
                        videoObjectPack.setType(reverseType);
                        videoOb.setVideoObjectPack(videoObjectPack);
                    }
                }

                // These values are stored raw; sharpness here stays on the template scale rather
                // than the converted one.
                mediaParamImp.setBrightness(brightness);
                mediaParamImp.setContrast(contrast);
                mediaParamImp.setSaturation(saturation);

                mediaParamImp.setSharpen(sharpness);
                mediaParamImp.setTemperature(temperature);
                mediaParamImp.setTintValue(tint);
                mediaParamImp.setHighlightsValue(highlight);
                mediaParamImp.setShadowsValue(shadows);
                mediaParamImp.setGraininess(graininess);
                mediaParamImp.setLightSensation(lightSensation);
                mediaParamImp.setFade(fade);
                if (vignette != 0.0f) {
                    mediaParamImp.setVignette(vignette);
                    // The vignette id -1 is set only when a vignette value exists.
                    mediaParamImp.setVignetteId(-1);
                }
                // Both ids must be present; a single one is ignored.
                if (!TextUtils.isEmpty(filterCategoryId) && !TextUtils.isEmpty(filterResourceId)) {
                    mediaParamImp.setTypeId(filterCategoryId);
                    mediaParamImp.setResourceId(filterResourceId);
                }
                videoOb.setMediaParamImp(mediaParamImp);
                videoOb.setSegment(segment);
                videoOb.setFaceAdjust(beautyBigEyeIntensity, beautyThinFaceIntensity);

                if (segment == 1) {
                    mMediaObject.setBlendEnabled(true);
                }

                //是否分离
                videoOb.setAudioSeparate(mIsAudioSeparate);
                //设置音量大小
                if (mIsAudioSeparate) {
                    mMediaObject.setMixFactor(0);
                    videoOb.setMixFactor((int) (volume * 100));
                } else {
                    mMediaObject.setMixFactor((int) (volume * 100));
                }


                // Type 1 fills the in slot and type 2 the out slot; when several entries share a
                // type, the last one wins.
                if (animCustomList != null && animCustomList.size() > 0) {
                    for (AnimCustom animCustom : animCustomList) {
                        //镜头自定义动画
                        AnimInfo action = animCustom.getData(assetsPath);
                        if (action != null) {
                            if (action.getAnimType() == 1) {
                                videoOb.setInAnimInfo(action);
                                mMediaObject.setAnimation_2(1, action.getAnimId(), action.getAnimDuration());
                            } else if (action.getAnimType() == 2) {
                                videoOb.setOutAnimInfo(action);
                                mMediaObject.setAnimation_2(2, action.getAnimId(), action.getAnimDuration());
                            } else if (action.getAnimType() == 3) {
                                videoOb.setGroupAnimInfo(action);
                                mMediaObject.setAnimation_2(1, action.getAnimId(), action.getAnimDuration());
                                mMediaObject.setAnimation_2(2, 0, action.getAnimDuration());
                            }
                        }
                    }
                }

                // The mask is built from files under assetsPath and turns on blending.
                if (templateMask != null) {
                    MaskObject maskObject = templateMask.getData(assetsPath);
                    mMediaObject.setMaskObject(maskObject);
                    mMediaObject.setBlendEnabled(true);
                }

                //设置快慢
                mMediaObject.setSpeed(speed);

                // The curve is applied after the constant speed, so a non-empty curve replaces it.
                if (speedCurvedList != null && speedCurvedList.size() > 0) {
                    List<SpeedCurvePoint> curvedSpeedPointList = new ArrayList<>();
                    for (CurvedSpeed curvedSpeed : speedCurvedList) {
                        SpeedCurvePoint pointData = curvedSpeed.getData(assetsPath);
                        curvedSpeedPointList.add(pointData);
                    }
                    mMediaObject.setSpeed(curvedSpeedPointList);
                }

                //设置特效
                if (effectList != null && effectList.size() > 0) {
                    // Effects whose getData returns null are skipped rather than stored.
                    ArrayList<EffectInfo> data = new ArrayList<>();
                    for (TemplateEffect effect : effectList) {
                        // Each effect gets the resolved absolute media path as its freeze source.
                        effect.setFreezePath(path);
                        EffectInfo effectInfo = effect.getData(assetsPath);
                        if (effectInfo != null)
                            data.add(effectInfo);
                    }
                    mMediaObject.setEffectInfos(data);
                }

                //设置音效均衡
                if (mEqualizer != null) {
                    // Sample and gain arrays are applied together from the same equalizer.
                    mMediaObject.setMusicFilter(mEqualizer.getSampleEQ(), mEqualizer.getGainEQ());
                }
                // Blending ends up enabled on every object that is built this far.
                mMediaObject.setBlendEnabled(true);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // This is null if the constructor failed, and otherwise the cached object.
        return mMediaObject;
    }

    @Override
    public boolean setData(MediaObject data) {
        // A null object leaves the fields and the cache unchanged and returns false.
        if (data == null) {
            return false;
        }
        mMediaObject = data;

        // Adopting data means getData will return this same instance from now on.
        this.path = this.mMediaObject.getMediaPath();

        // Maps the flip type back to the two mirror flags, setting only the flags that the type
        // includes.
        FlipType flipType = this.mMediaObject.getFlipType();
        if (flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            isVerticalMirror = true;
            isHorizontalMirror = true;
        } else if (flipType == FlipType.FLIP_TYPE_VERTICAL) {
            isVerticalMirror = true;
        } else if (flipType == FlipType.FLIP_TYPE_HORIZONTAL) {
            isHorizontalMirror = true;
        }

        trimTimeStart = this.mMediaObject.getTrimStart();
        trimTimeEnd = this.mMediaObject.getTrimEnd();
        // An empty or reversed range is replaced by the unspeeded duration: start 2 with duration
        // 5 gives end 7.
        if (trimTimeEnd - trimTimeStart <= 0) {
            this.trimTimeEnd = this.mMediaObject.getDurationNoneSpeed() + trimTimeStart;
        }

        audioFadeInDuration = this.mMediaObject.getAudioFadeIn();
        audioFadeOutDuration = this.mMediaObject.getAudioFadeOut();

        pitch = this.mMediaObject.getPitch();
        audioFilterType = TemplateUtils.getAudioIndex(this.mMediaObject.getMusicFilterType());

        denoiseLevel = this.mMediaObject.getMusicNsLevel();
        // A mix factor of 80 becomes volume 0.8; separated audio overrides this from the tag
        // further down.
        volume = this.mMediaObject.getMixFactor() * 1.0f / 100;
        blendType = TemplateUtils.getBlendIndex(mMediaObject.getBlendParameters());

        // Each entry is identified by its class or by the same filter ids that getData writes, so
        // a new filter kind needs matching branches in both methods.
        List<VisualFilterConfig> filterList = this.mMediaObject.getFilterList();
        for (VisualFilterConfig visualFilterConfig : filterList) {
            if (visualFilterConfig instanceof VisualFilterConfig.SkinBeauty) {
                VisualFilterConfig.SkinBeauty skinBeauty = (VisualFilterConfig.SkinBeauty) visualFilterConfig;
                this.beautyBlurIntensity = skinBeauty.getDefaultIntegerValue();
                this.beautyBrightIntensity = skinBeauty.getWhitening();
                this.beautyToneIntensity = skinBeauty.getRuddy();
            } else if (visualFilterConfig instanceof VisualFilterConfig.FaceAdjustment) {
                VisualFilterConfig.FaceAdjustment faceAdjustment = (VisualFilterConfig.FaceAdjustment) visualFilterConfig;
                this.beautyBigEyeIntensity = faceAdjustment.getBigEyes();
                this.beautyThinFaceIntensity = faceAdjustment.getFaceLift();
            } else if (visualFilterConfig.getId() == 65553) {
                this.vignette = visualFilterConfig.getDefaultValue();
            } else if (visualFilterConfig.getId() == 65548) {
                this.blurIntensity = visualFilterConfig.getDefaultValue();
            } else if (visualFilterConfig.getId() == 0) {
                this.brightness = visualFilterConfig.getBrightness();
                this.contrast = visualFilterConfig.getContrast();
                this.saturation = visualFilterConfig.getSaturation();

                // sharpness2Ios reverses the engine scale, so an engine value of 0.75 becomes
                // template sharpness 2.
                this.sharpness = sharpness2Ios(visualFilterConfig.getSharpen());
                this.temperature = visualFilterConfig.getTemperature();
                this.tint = visualFilterConfig.getTint();
                this.highlight = visualFilterConfig.getHighlights();
                this.shadows = visualFilterConfig.getShadows();

                this.graininess = visualFilterConfig.getGraininess();
                this.lightSensation = visualFilterConfig.getLightSensation();
                this.fade = visualFilterConfig.getFade();
            } else if (visualFilterConfig.getId() == 65537) {
                // Filter id 65537 sets filterType to 11 and keeps its file path, so getData later
                // takes the filterPath branch for it.
                this.filterType = 11;
                this.filterIntensity = visualFilterConfig.getDefaultValue();
                this.filterPath = visualFilterConfig.getFilterFilePath();
                Object tag = this.mMediaObject.getTag();

                // The network ids come from the tag's parameter object, if the tag has one.
                if (tag instanceof VideoOb) {
                    IMediaParamImp mediaParamImp = ((VideoOb) tag).getMediaParamImp();
                    if (mediaParamImp != null) {
                        this.filterCategoryId = mediaParamImp.getTypeId();
                        this.filterResourceId = mediaParamImp.getResourceId();
                    }
                }
            } else if (visualFilterConfig instanceof VisualFilterConfig.Pixelate) {
                this.filterType = TemplateUtils.getFilterType(visualFilterConfig);
                // Strip mode is stored as 1 and non-strip mode as 0, matching how getData compares
                // mStrip with 1.
                this.mStrip=((VisualFilterConfig.Pixelate) visualFilterConfig).isStrip() ? 1 : 0;
                this.filterIntensity = visualFilterConfig.getDefaultValue();
                this.filterPath = visualFilterConfig.getFilterFilePath();
                Object tag = this.mMediaObject.getTag();

                if (tag instanceof VideoOb) {
                    IMediaParamImp mediaParamImp = ((VideoOb) tag).getMediaParamImp();
                    if (mediaParamImp != null) {
                        this.filterCategoryId = mediaParamImp.getTypeId();
                        this.filterResourceId = mediaParamImp.getResourceId();
                    }
                }
            }
        }
        // When there is no chroma key, the cutout fields keep their earlier values.
        VisualFilterConfig.ChromaKey chromaKey = this.mMediaObject.getChromaKey();
        if (chromaKey != null) {
            if (chromaKey.getMode() == 1) {//0表示硬边缘，1表示软边缘
                this.cutoutEdgeSize = 0;
            } else {
                this.cutoutEdgeSize = 1;
            }
            this.cutoutAlphaUpper = chromaKey.getThresholdUpper();
            this.cutoutAlphaLower = chromaKey.getThresholdLower();
            this.cutoutColor = chromaKey.getColor();
        }

        VisualFilterConfig.BlurConfig blurConfig = this.mMediaObject.getBlurConfig();
        if (blurConfig != null) {
            // A fresh TemplateBlur is made from the engine blur config through setKeyframe.
            mBlur = new TemplateBlur();
            mBlur.setKeyframe(blurConfig);
        }

        this.alpha = this.mMediaObject.getAlpha();
        this.rotate = this.mMediaObject.getShowAngle();
        // The angle is normalized: -90 stays -90 after the remainder and then becomes 270, and 450
        // becomes 90.
        this.rotate %= 360;
        if (rotate < 0) rotate += 360;

        RectF clipRectF = this.mMediaObject.getClipRectF();
        // A missing or empty clip rectangle means the whole media, 0 to 1 on both axes.
        if (clipRectF == null || clipRectF.isEmpty()) {
            cropRect.setShowRectF(new RectF(0, 0, 1f, 1f));
        } else {
            // Pixels become fractions: a left of 480 on a 1920-wide media gives 0.25.
            float left = clipRectF.left / this.mMediaObject.getWidth();
            float top = clipRectF.top / this.mMediaObject.getHeight();
            float right = clipRectF.right / this.mMediaObject.getWidth();
            float bottom = clipRectF.bottom / this.mMediaObject.getHeight();
            cropRect.setShowRectF(new RectF(left, top, right, bottom));
        }

        // Engine objects placed by a rectangle fill showRectF; objects placed by corners fill
        // pointsList in the order that getData expects.
        if (this.mMediaObject.isShowByRectF()) {
            RectF showRectF = this.mMediaObject.getShowRectF();
            if (showRectF == null || showRectF.isEmpty()) {
                this.showRectF.setShowRectF(new RectF(0, 0, 1f, 1f));
            } else {
                this.showRectF.setShowRectF(showRectF);
            }
        } else {
            pointsList = new ArrayList<>();
            pointsList.add(data.getLt());
            pointsList.add(data.getRt());
            pointsList.add(data.getRb());
            pointsList.add(data.getLb());
        }
        // Only the first animation group's objects become keyframes, each marked as belonging to
        // the media.
        List<AnimationGroup> groupList = this.mMediaObject.getAnimGroupList();
        if (groupList != null && groupList.size() > 0) {
            AnimationGroup group = groupList.get(0);
            List<AnimationObject> animationObjectList = group.getAnimationObjectList();
            if (animationObjectList != null && animationObjectList.size() > 0) {
                animateKeyList = new ArrayList<>();
                for (AnimationObject animationObject : animationObjectList) {
                    AnimKeyframe animKeyframe = new AnimKeyframe();
                    animKeyframe.setData(animationObject);
                    animKeyframe.setMedia(true);
                    animateKeyList.add(animKeyframe);
                }
            }
        }
        // Segment, audio separation, custom animations and reverse settings live only on the
        // VideoOb tag, so they are read only when a tag exists.
        VideoOb videoOb = (VideoOb) this.mMediaObject.getTag();
        if (videoOb != null) {
            segment = videoOb.getSegment();
            //视频音频分离
            mIsAudioSeparate = videoOb.isAudioSeparate();
            if(mIsAudioSeparate){
                // With separated audio, the real volume is the tag's mix factor, since the media's
                // own factor was set to 0.
                volume = videoOb.getMixFactor() * 1.0f / 100;
            }
            animCustomList = new ArrayList<>();
            AnimInfo groupActionInfo = videoOb.getGroupAnimInfo();
            // A group animation is stored alone; otherwise the in and out animations are stored,
            // each one only if present.
            if (groupActionInfo == null) {
                AnimInfo inAnimInfo = videoOb.getInAnimInfo();
                if (inAnimInfo != null) {
                    AnimCustom animCustom = new AnimCustom();
                    animCustom.setData(inAnimInfo);
                    animCustomList.add(animCustom);
                }
                AnimInfo outAnimInfo = videoOb.getOutAnimInfo();
                if (outAnimInfo != null) {
                    AnimCustom animCustom = new AnimCustom();
                    animCustom.setData(outAnimInfo);
                    animCustomList.add(animCustom);
                }
            } else {
                AnimCustom animCustom = new AnimCustom();
                animCustom.setData(groupActionInfo);
                animCustomList.add(animCustom);
            }

            VideoObjectPack videoObjectPack = videoOb.getVideoObjectPack();
            if(videoObjectPack!=null){
                isReverse = videoObjectPack.isReverse;
                reverseType = videoObjectPack.type;
            }

        }
        MaskObject maskObject = this.mMediaObject.getMaskObject();
        if (maskObject != null) {
            this.templateMask = new TemplateMask();
            // A mask that fails to convert is dropped rather than kept half-filled.
            if (!this.templateMask.setData(maskObject)) {
                this.templateMask = null;
            }
        }
        this.speed = this.mMediaObject.getSpeed();
        List<SpeedCurvePoint> curvedSpeedList = this.mMediaObject.getSpeedCurvePoints();
        // Each engine curve point gets its own CurvedSpeed wrapper.
        if (curvedSpeedList != null && curvedSpeedList.size() > 0) {
            speedCurvedList = new ArrayList<>();
            for (SpeedCurvePoint point : curvedSpeedList) {
                CurvedSpeed curvedSpeed = new CurvedSpeed();
                curvedSpeed.setData(point);
                speedCurvedList.add(curvedSpeed);
            }
        }
        ArrayList<EffectInfo> effectInfos = this.mMediaObject.getEffectInfos();
        if (effectInfos != null && effectInfos.size() > 0) {
            effectList = new ArrayList<>();
            for (EffectInfo effectInfo : effectInfos) {
                TemplateEffect effect = new TemplateEffect();
                effect.setData(effectInfo);
                effectList.add(effect);
            }
        }
        // The equalizer is rebuilt only when both the gain and the sample arrays exist.
        if (this.mMediaObject.getGainEQ() != null && this.mMediaObject.getSampleEQ() != null) {
            mEqualizer =new Equalizer(1);
            mEqualizer.setMusicFilter(mMediaObject.getSampleEQ(), mMediaObject.getGainEQ());
        }
        return true;
    }

    /**
     * Returns false and keeps the path when the clip is locked; every other locking type accepts
     * the new path.
     */
    public boolean updatePath(String path) {
        if (replaceType != LockingType.Locking) {
            this.path = path;
            return true;
        }
        return false;
    }

    /**
     * 向后移动
     *
     * @param timeSpend 移动的时间
     */

    public void setTimeLine(float timeSpend, float effectMinDuration) {
        // Moves every effect later by timeSpend, and an effect left with no length is given
        // effectMinDuration.
        if (effectList != null && effectList.size() > 0) {
            for (TemplateEffect effect : effectList) {
                effect.timelineFrom += timeSpend;
                effect.timelineTo += timeSpend;
                // An effect from 2 to 2, shifted by 1, becomes 3 to 3, so its end is set to 3 plus
                // effectMinDuration.
                if (effect.timelineTo <= effect.timelineFrom) {
                    effect.timelineTo = effect.timelineFrom + effectMinDuration;
                }
            }
        }
    }

    /**
     * Inverse of sharpness2android: 0.5 gives 0, 1 gives 4, and NaN is treated as 0.5 and so gives
     * 0.
     */
    private float sharpness2Ios(float sharpness) {
        if (Float.isNaN(sharpness)) {
            sharpness = 0.5f;
        }
        return 8 * sharpness - 4;
    }

    @Override
    public boolean readJson(JSONObject jsonObject) {
        // Missing keys take org.json's optional defaults: NaN from optDouble, 0 from optInt, an
        // empty string from optString and false from optBoolean.
        if (jsonObject == null) {
            return false;
        }
        path = jsonObject.optString(KEY_PATH);
        isHorizontalMirror = jsonObject.optBoolean(KEY_MIRROR_HORIZONTAL);
        isVerticalMirror = jsonObject.optBoolean(KEY_MIRROR_VERTICAL);

        // NaN values from missing keys pass straight into the fields; getData and toJson handle
        // the NaN cases they check for.
        trimTimeStart = (float) jsonObject.optDouble(KEY_TRIM_TIME_FROM);
        trimTimeEnd = (float) jsonObject.optDouble(KEY_TRIM_TIME_TO);

        audioFadeOutDuration = (float) jsonObject.optDouble(KEY_AUDIO_FADE_OUT);
        audioFadeInDuration = (float) jsonObject.optDouble(KEY_AUDIO_FADE_IN);
        audioFilterType = jsonObject.optInt(KEY_AUDIO_FILTER_TYPE);
        pitch = (float) jsonObject.optDouble(KEY_PITCH);

        denoiseLevel = jsonObject.optInt(KEY_DENOISE_LEVEL);
        volume = (float) jsonObject.optDouble(KEY_VOLUME);

        filterType = jsonObject.optInt(KEY_FILTER_TYPE);
        mStrip = jsonObject.optInt(KEY_STRIP);
        filterPath = jsonObject.optString(KEY_FILTER_PATH);
        filterIntensity = (float) jsonObject.optDouble(KEY_FILTER_INTENSITY);
        filterCategoryId = jsonObject.optString(KEY_CATEGORY_ID);
        filterResourceId = jsonObject.optString(KEY_RESOURCE_ID);

        blurIntensity = (float) jsonObject.optDouble(KEY_BLUR_INTENSITY);
        // A blur object is created only when the key exists, so an earlier mBlur survives a JSON
        // without it.
        if (jsonObject.has(KEY_BLUR)) {
            mBlur = new TemplateBlur();
            mBlur.readJson(jsonObject.optJSONObject(KEY_BLUR));
        }
        beautyBlurIntensity = (float) jsonObject.optDouble(KEY_BEAUTY_BLUR);
        beautyToneIntensity = (float) jsonObject.optDouble(KEY_BEAUTY_TONE);
        beautyThinFaceIntensity = (float) jsonObject.optDouble(KEY_BEAUTY_THIN_FACE);
        beautyBigEyeIntensity = (float) jsonObject.optDouble(KEY_BEAUTY_BIG_EYE);
        beautyBrightIntensity = (float) jsonObject.optDouble(KEY_BEAUTY_BRIGHT);

        cutoutAlphaLower = (float) jsonObject.optDouble(KEY_CUTOUT_ALPHA_LOWER);
        cutoutEdgeSize = jsonObject.optInt(KEY_CUTOUT_EDGE_SIZE);
        cutoutAlphaUpper = (float) jsonObject.optDouble(KEY_CUTOUT_ALPHA_UPPER);
        cutoutFactor = (float) jsonObject.optDouble(KEY_CUTOUT_FACTOR);
        // The color may be stored as a color object, as written by toJson, or as a plain integer.
        JSONObject cutoutColorJson = jsonObject.optJSONObject(KEY_CUTOUT_COLOR);
        if (cutoutColorJson != null) {
            TemplateColor templateColor = new TemplateColor();
            templateColor.readJson(cutoutColorJson);
            cutoutColor = templateColor.getData(null);
        } else {
            cutoutColor = jsonObject.optInt(KEY_CUTOUT_COLOR);
        }

        sharpness = (float) jsonObject.optDouble(KEY_SHARPNESS);
        vignette = (float) jsonObject.optDouble(KEY_VIGNETTE);
        saturation = (float) jsonObject.optDouble(KEY_SATURATION);
        contrast = (float) jsonObject.optDouble(KEY_CONTRAST);
        brightness = (float) jsonObject.optDouble(KEY_BRIGHTNESS);
        temperature = (float) jsonObject.optDouble(KEY_TEMPERATURE);
        tint = (float) jsonObject.optDouble(KEY_TINT);
        highlight = (float) jsonObject.optDouble(KEY_HIGHLIGHT);
        shadows = (float) jsonObject.optDouble(KEY_SHADOWS);

        graininess = (float) jsonObject.optDouble(KEY_GRAININESS);
        lightSensation = (float) jsonObject.optDouble(KEY_LIGHT_SENSATION);
        fade = (float) jsonObject.optDouble(KEY_FILTER_FADE);


        alpha = (float) jsonObject.optDouble(KEY_ALPHA);
        rotate = jsonObject.optInt(KEY_ROTATE);
        blendType = jsonObject.optInt(KEY_BLEND_TYPE);
        // Both rectangles are always read; which one getData uses depends on pointsList.
        cropRect.readJson(jsonObject.optJSONObject(KEY_CROP_RECT_F));
        showRectF.readJson(jsonObject.optJSONObject(KEY_SHOE_RECT_F));

        // The key alone creates the list, even if it is empty; getData still needs four points
        // before it uses them.
        if (jsonObject.has(KEY_SHOW_POINT)) {
            pointsList = new ArrayList<>();
            JSONArray pointsJa = jsonObject.optJSONArray(KEY_SHOW_POINT);
            if (pointsJa != null) {
                for (int i = 0; i < pointsJa.length(); i++) {
                    // Each point is a two-element array of x and y.
                    JSONArray pointJA = pointsJa.optJSONArray(i);
                    PointF pointF = new PointF();
                    pointF.set((float) pointJA.optDouble(0), (float) pointJA.optDouble(1));
                    pointsList.add(pointF);
                }
            }
        }

        // Only keyframes whose readJson succeeds are kept.
        JSONArray animateKeyJa = jsonObject.optJSONArray(KEY_ANIM_KEYFRAME);
        if (animateKeyJa != null) {
            animateKeyList = new ArrayList<AnimKeyframe>();
            for (int i = 0; i < animateKeyJa.length(); i++) {
                AnimKeyframe animKeyframe = new AnimKeyframe();
                if (animKeyframe.readJson(animateKeyJa.optJSONObject(i))) {
                    animateKeyList.add(animKeyframe);
                }
            }
        }

        // These lists are replaced on every read, so earlier entries do not carry over.
        animCustomList = new ArrayList<>();
        JSONArray animCustomJa = jsonObject.optJSONArray(KEY_ANIM_CUSTOM);
        if (animCustomJa != null && animCustomJa.length() > 0) {
            for (int i = 0; i < animCustomJa.length(); i++) {
                AnimCustom animCustom = new AnimCustom();
                if (animCustom.readJson(animCustomJa.optJSONObject(i))) {
                    animCustomList.add(animCustom);
                }
            }
        }
        // A mask object is created even when the JSON has no mask entry.
        templateMask = new TemplateMask();
        templateMask.readJson(jsonObject.optJSONObject(KEY_MASK));

        this.speed = (float) jsonObject.optDouble(KEY_SPEED);
        speedCurvedList = new ArrayList<>();
        JSONArray curvedSpeedJa = jsonObject.optJSONArray(KEY_SPEED_CURVED);
        if (curvedSpeedJa != null) {
            for (int i = 0; i < curvedSpeedJa.length(); i++) {
                CurvedSpeed curvedSpeed = new CurvedSpeed();
                if (curvedSpeed.readJson(curvedSpeedJa.optJSONObject(i))) {
                    speedCurvedList.add(curvedSpeed);
                }
            }
        }

        effectList = new ArrayList<>();
        JSONArray effectJa = jsonObject.optJSONArray(KEY_EFFECT);
        if (effectJa != null && effectJa.length() > 0) {
            for (int i = 0; i < effectJa.length(); i++) {
                TemplateEffect effect = new TemplateEffect();
                if (effect.readJson(effectJa.optJSONObject(i))) {
                    effectList.add(effect);
                }
            }
        }
        isReverse = jsonObject.optBoolean(KEY_REVERSE);
        reverseType= jsonObject.optInt(KEY_REVERSE_TYPE);

        if (jsonObject.has(KEY_SEGMENT_TYPE)) {
            // The stored type is clamped, so 5 becomes 2 and -1 becomes 0.
            this.segment = Math.max(0, Math.min(2, jsonObject.optInt(KEY_SEGMENT_TYPE)));
        } else {
            if (jsonObject.optBoolean(KEY_SEGMENT)) {
                this.segment = 1;
            } else {
                this.segment = 0;
            }
        }
        int index = jsonObject.optInt(KEY_REPLACE_TYPE);
        // The enum is stored by ordinal, matching toJson, so reordering LockingType changes how
        // existing templates load.
        replaceType = LockingType.values()[index];

        JSONArray eqJA = jsonObject.optJSONArray(KEY_EQ);
        if (eqJA != null) {
            mEqualizer = new Equalizer(1);
            // The array size follows the JSON length; slots whose item fails to read stay null.
            EqualizerItem[] eqItems=new EqualizerItem[eqJA.length()];
            for (int i = 0; i < eqJA.length(); i++) {
                TemplateEqualizer equalizer = new TemplateEqualizer();
                if (equalizer.readJson(eqJA.optJSONObject(i))) {
                    EqualizerItem data = equalizer.getData(path);
                    eqItems[i]=data;
                }
            }
            mEqualizer.setEq(eqItems);
        }
        // Templates without the key load with audio not separated.
        mIsAudioSeparate = jsonObject.optBoolean(KEY_AUDIO_SEPARATE, false);
        return true;
    }

    @Override
    public JSONObject toJson() {
        // Builds a new object on every call; a JSONException is printed and the fields written
        // until then are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_PATH, path);
            jsonObject.put(KEY_MIRROR_HORIZONTAL, isHorizontalMirror);
            jsonObject.put(KEY_MIRROR_VERTICAL, isVerticalMirror);
            // NaN trim times are written as 0.0.
            jsonObject.put(KEY_TRIM_TIME_FROM, Float.isNaN(trimTimeStart) ? 0.0 : trimTimeStart);
            jsonObject.put(KEY_TRIM_TIME_TO, Float.isNaN(trimTimeEnd) ? 0.0 : trimTimeEnd);

            jsonObject.put(KEY_AUDIO_FADE_OUT, Float.isNaN(audioFadeOutDuration) ? 0.0 : audioFadeOutDuration);
            jsonObject.put(KEY_AUDIO_FADE_IN, Float.isNaN(audioFadeInDuration) ? 0.0 : audioFadeInDuration);
            jsonObject.put(KEY_AUDIO_FILTER_TYPE, audioFilterType);
            jsonObject.put(KEY_PITCH, Float.isNaN(pitch) ? 0.0 : pitch);

            jsonObject.put(KEY_DENOISE_LEVEL, denoiseLevel);
            jsonObject.put(KEY_VOLUME, Float.isNaN(volume) ? 1.0 : volume);

            jsonObject.put(KEY_FILTER_TYPE, filterType);
            jsonObject.put(KEY_STRIP, mStrip);
            // JSONObject.put rejects NaN, so NaN values are written as their neutral numbers: 1.0
            // for saturation, contrast, volume, alpha and speed, and 0.0 for the others.
            jsonObject.put(KEY_FILTER_INTENSITY, Float.isNaN(filterIntensity) ? 0.0 : filterIntensity);
            jsonObject.put(KEY_FILTER_PATH, filterPath);
            jsonObject.put(KEY_CATEGORY_ID, filterCategoryId);
            jsonObject.put(KEY_RESOURCE_ID, filterResourceId);

            jsonObject.put(KEY_BLUR_INTENSITY, Float.isNaN(blurIntensity) ? 0.0 : blurIntensity);
            if (mBlur != null) {
                jsonObject.put(KEY_BLUR, mBlur.toJson());
            }
            jsonObject.put(KEY_BEAUTY_BLUR, Float.isNaN(beautyBlurIntensity) ? 0.0 : beautyBlurIntensity);
            jsonObject.put(KEY_BEAUTY_BRIGHT, Float.isNaN(beautyBrightIntensity) ? 0.0 : beautyBrightIntensity);
            jsonObject.put(KEY_BEAUTY_TONE, Float.isNaN(beautyToneIntensity) ? 0.0 : beautyToneIntensity);
            jsonObject.put(KEY_BEAUTY_THIN_FACE, Float.isNaN(beautyThinFaceIntensity) ? 0.0 : beautyThinFaceIntensity);
            jsonObject.put(KEY_BEAUTY_BIG_EYE, Float.isNaN(beautyBigEyeIntensity) ? 0.0 : beautyBigEyeIntensity);

            jsonObject.put(KEY_CUTOUT_ALPHA_LOWER, Float.isNaN(cutoutAlphaLower) ? 0.0 : cutoutAlphaLower);
            jsonObject.put(KEY_CUTOUT_EDGE_SIZE, cutoutEdgeSize);
            jsonObject.put(KEY_CUTOUT_ALPHA_UPPER, Float.isNaN(cutoutAlphaUpper) ? 0.0 : cutoutAlphaUpper);
            jsonObject.put(KEY_CUTOUT_FACTOR, Float.isNaN(cutoutFactor) ? 0.0 : cutoutFactor);
            // The color is always written as a color object, which readJson recognizes by
            // optJSONObject.
            TemplateColor templateColor = new TemplateColor();
            templateColor.setData(cutoutColor);
            jsonObject.put(KEY_CUTOUT_COLOR, templateColor.toJson());

            jsonObject.put(KEY_VIGNETTE, Float.isNaN(vignette) ? 0.0 : vignette);
            jsonObject.put(KEY_SHARPNESS, Float.isNaN(sharpness) ? 0.0 : sharpness);
            jsonObject.put(KEY_SATURATION, Float.isNaN(saturation) ? 1.0 : saturation);
            jsonObject.put(KEY_CONTRAST, Float.isNaN(contrast) ? 1.0 : contrast);
            jsonObject.put(KEY_BRIGHTNESS, Float.isNaN(brightness) ? 0.0 : brightness);

            jsonObject.put(KEY_TEMPERATURE, Float.isNaN(temperature) ? 0.0 : temperature);
            jsonObject.put(KEY_TINT, Float.isNaN(tint) ? 0.0 : tint);
            jsonObject.put(KEY_HIGHLIGHT, Float.isNaN(highlight) ? 0.0 : highlight);
            jsonObject.put(KEY_SHADOWS, Float.isNaN(shadows) ? 0.0 : shadows);

            jsonObject.put(KEY_GRAININESS, Float.isNaN(graininess) ? 0.0 : graininess);
            jsonObject.put(KEY_LIGHT_SENSATION, Float.isNaN(lightSensation) ? 0.0 : lightSensation);
            jsonObject.put(KEY_FILTER_FADE, Float.isNaN(fade) ? 0.0 : fade);

            jsonObject.put(KEY_ALPHA, Float.isNaN(alpha) ? 1.0 : alpha);
            jsonObject.put(KEY_ROTATE, rotate);
            jsonObject.put(KEY_BLEND_TYPE, blendType);

            jsonObject.put(KEY_CROP_RECT_F, cropRect.toJson());

            // Corner points and the show rectangle are exclusive: a non-null pointsList, even an
            // empty one, means showRectF is not written.
            if (pointsList != null) {
                JSONArray pointsJA = new JSONArray();
                for (PointF data : pointsList) {
                    JSONArray pointJA = new JSONArray();
                    pointJA.put(data.x);
                    pointJA.put(data.y);
                    pointsJA.put(pointJA);
                }
                jsonObject.put(KEY_SHOW_POINT, pointsJA);
            } else {
                jsonObject.put(KEY_SHOE_RECT_F, showRectF.toJson());
            }
            // Empty lists are left out instead of being written as empty arrays.
            if (animateKeyList != null && animateKeyList.size() > 0) {
                JSONArray animateKeyJa = new JSONArray();
                for (AnimKeyframe animKeyframe : animateKeyList) {
                    animateKeyJa.put(animKeyframe.toJson());
                }
                jsonObject.put(KEY_ANIM_KEYFRAME, animateKeyJa);
            }

            if (animCustomList != null && animCustomList.size() > 0) {
                JSONArray animCustomJa = new JSONArray();
                for (AnimCustom animCustom : animCustomList) {
                    animCustomJa.put(animCustom.toJson());
                }
                jsonObject.put(KEY_ANIM_CUSTOM, animCustomJa);
            }

            if (templateMask != null) {
                jsonObject.put(KEY_MASK, templateMask.toJson());
            }

            jsonObject.put(KEY_SPEED, Float.isNaN(this.speed) ? 1.0 : this.speed);
            if (speedCurvedList != null && speedCurvedList.size() > 0) {
                JSONArray curvedSpeedJa = new JSONArray();
                for (CurvedSpeed curvedSpeed : speedCurvedList) {
                    curvedSpeedJa.put(curvedSpeed.toJson());
                }
                jsonObject.put(KEY_SPEED_CURVED, curvedSpeedJa);
            }

            if (effectList != null && effectList.size() > 0) {
                JSONArray effectJa = new JSONArray();
                for (TemplateEffect effect : effectList) {
                    effectJa.put(effect.toJson());
                }
                jsonObject.put(KEY_EFFECT, effectJa);
            }
            jsonObject.put(KEY_REVERSE, isReverse);
            jsonObject.put(KEY_REVERSE_TYPE, reverseType);

            jsonObject.put(KEY_SEGMENT_TYPE, segment);
            // A null locking type is written as ordinal 0.
            jsonObject.put(KEY_REPLACE_TYPE, replaceType == null ? 0 : replaceType.ordinal());

            if (mEqualizer != null) {
                // Every equalizer item, including null slots left by readJson, is passed to a
                // TemplateEqualizer.
                EqualizerItem[] equalizerItems = mEqualizer.getEq();
                JSONArray eqJA = new JSONArray();
                for (EqualizerItem item : equalizerItems) {
                    TemplateEqualizer equalizer = new TemplateEqualizer();
                    equalizer.setData(item);
                    eqJA.put(equalizer.toJson());
                }
                jsonObject.put(KEY_EQ, eqJA);
            }
            jsonObject.put(KEY_AUDIO_SEPARATE, mIsAudioSeparate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public boolean moveFile(String oldAssets, String newAssets, String preDir) {
        // Requires a non-empty target folder, a MediaObject from getData or setData, and a context
        // from setContext.
        if (TextUtils.isEmpty(newAssets)
                || mMediaObject == null
                || mContext == null) {
            return false;
        }
        // A clip that was already moved is not copied again.
        if (mSuccess) {
            return true;
        }
        // Set before copying so that the error callbacks can clear it; every failure path below
        // leaves it false.
        mSuccess = true;

        File srcMedia;
        // A content Uri is resolved to a file when possible; otherwise the text is used as a plain
        // path.
        if (UriUtils.isUri(path)) {
            Uri uri = Uri.parse(path);
            String absPath = UriUtils.getAbsolutePath(mContext, uri);
            if (absPath != null) {
                srcMedia = new File(absPath);
            } else {
                srcMedia = new File(path);
            }
        } else {
            srcMedia = new File(path);
        }

        String mediaName = srcMedia.getName();
        // The suffix keeps its dot and is lowercased, so "Clip.MOV" gives ".mov" and a name
        // without a dot gives "".
        int dotIndex = mediaName.lastIndexOf(".");
        //无扩展名时后缀为空
        String suffix = dotIndex >= 0 ? mediaName.substring(dotIndex).toLowerCase() : "";

        String newName;
        // HEIC and HEIF images are decoded and saved again as a jpg under the new name, rather
        // than copied byte for byte.
        if (".heic".equals(suffix) || ".heif".equals(suffix)) {
            newName = mediaName.hashCode() + ".jpg";
            File destMedia = new File(newAssets, newName);
            Bitmap bitmap = BitmapFactory.decodeFile(PathUtils.getFilePath(srcMedia));
            BitmapUtils.saveBitmapToFile(bitmap, PathUtils.getFilePath(destMedia));
        } else {
            // The new name is the hash of the old name plus the suffix, which can start with a
            // minus sign, such as "-123.mp4".
            newName = mediaName.hashCode() + suffix;
            File destMedia = new File(newAssets, newName);
            FileUtils.syncCopyFile(srcMedia, destMedia, new FileUtils.IExport2() {
                @Override
                public void onError() {
                    mSuccess = false;
                }

                @Override
                public boolean onProgress(int cur, int all) {
                    return false;
                }
            });
        }

        if (!mSuccess) {
            return false;
        }
        String filterName = null;
        // The filter is copied into the Filter folder made under oldAssets, as one file or as a
        // whole folder.
        if (!TextUtils.isEmpty(filterPath)) {
            String dirPath = TemplateUtils.mkDir(oldAssets, "Filter");
            File filterFile = new File(filterPath);
            filterName = filterFile.getName();
            File destFile = new File(dirPath, filterName);
            if (filterFile.isFile()) {
                FileUtils.syncCopyFile(filterFile, destFile, new FileUtils.IExport2() {
                    @Override
                    public void onError() {
                        mSuccess = false;
                    }

                    @Override
                    public boolean onProgress(int cur, int all) {
                        return false;
                    }
                });
            } else {
                FileUtils.syncCopyFolder(filterFile, destFile, new FileUtils.IExport2() {
                    @Override
                    public void onError() {
                        mSuccess = false;
                    }

                    @Override
                    public boolean onProgress(int cur, int all) {
                        return false;
                    }
                });
            }
            if (!mSuccess) {
                return false;
            }
        }
        // Mask, animation and effect files go into their own subfolders, and the first failure
        // stops the move and leaves it retryable.
        if (templateMask != null) {
            String dirPath = TemplateUtils.mkDir(oldAssets, "Mask");
            if (!templateMask.moveFile(oldAssets, dirPath, "Mask")) {
                mSuccess = false;
                return false;
            }
        }
        if (animCustomList != null && animCustomList.size() > 0) {
            String dirPath = TemplateUtils.mkDir(oldAssets, "Anim");
            for (AnimCustom animCustom : animCustomList) {
                if (!animCustom.moveFile(oldAssets, dirPath, "Anim")) {
                    mSuccess = false;
                    return false;
                }
            }
        }
        if (effectList != null && effectList.size() > 0) {
            String dirPath = TemplateUtils.mkDir(oldAssets, "Effect");
            for (TemplateEffect effect : effectList) {
                if (!effect.moveFile(oldAssets, dirPath, "Effect")) {
                    mSuccess = false;
                    return false;
                }
            }
        }
        // Paths are rewritten only after every copy has succeeded, so a failed move keeps the old
        // paths.
        if (!TextUtils.isEmpty(filterName)) {
            filterPath = "Filter/" + filterName;
        }
        // With preDir "Media", path becomes "Media/" plus the new name.
        path = preDir + "/" + newName;
        return true;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Maps template sharpness to the engine scale: -4 gives 0, 0 gives 0.5 and 4 gives 1.
     */
    private float sharpness2android(float sharpness) {
        return (sharpness + 4.0f) / 8.0f;
    }
}
