/*
 * Describes one visual filter setting: a filter id, an optional lookup file path, a strength with
 * an optional parameter array, and thirteen colour-adjustment floats in which NaN marks a value
 * that was never set. Nested subclasses add the fields of specific filters: skin beauty, two kinds
 * of face reshaping, pixelation, auto keying, blur with keyframes, and chroma key. Each setXxx
 * method returns the same object, so calls can be chained. Copies come from copy(), which every
 * subclass overrides and clone() delegates to. For parcelling, writeToParcel writes the class
 * name, then the base fields, then the subclass fields; CREATOR reads the name and runs the
 * matching Parcel constructor, which reads in exactly that order.
 */
package com.alvaza.models;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滤镜配置：内置滤镜ID或lookup滤镜文件，强度与调色参数
 */
public class VisualFilterConfig implements Parcelable {
    /**
     * 无滤镜(仅调色)
     */
    public static final int FILTER_ID_NORMAL = 0;
    /**
     * lookup 滤镜
     */
    public static final int FILTER_ID_LOOKUP = 0x10000 | 1;
    /**
     * 美颜
     */
    public static final int FILTER_ID_BEAUTIFY = 0x10000 | 13;
    /**
     * 马赛克(像素化)
     */
    public static final int FILTER_ID_PIXELATE = 0x10000 | 18;
    /**
     * 瘦脸、大眼
     */
    private static final int FILTER_ID_FACE_ADJUSTMENT = 0x10000 | 30;
    /**
     * 自动抠像
     */
    private static final int FILTER_ID_AUTO_KEYING = 0x10000 | 31;
    /**
     * 色度抠图
     */
    public static final int FILTER_ID_CHROMA_KEY = 0x10000 | 24;
    /**
     * 未设置的调色参数
     */
    public static final float UNKNOWN_VALUE = Float.NaN;

    /**
     * 配置的类名：从 json 还原时按它选择对应的子类
     */
    public String type = getClass().getName();
    /**
     * Filter id. For BlurConfig it also serves as the blur type returned by getBlurType().
     */
    private int id;
    /**
     * Only the String constructor sets this, together with FILTER_ID_LOOKUP. Otherwise it stays
     * null unless a copy or parcel carries a value over.
     */
    private String filterFilePath;
    /**
     * NaN until set. Compare it with Float.isNaN rather than ==, because NaN == NaN is false.
     */
    private float defaultValue = UNKNOWN_VALUE;
    /**
     * Null unless the varargs constructor got at least one value. The first element is also stored
     * in defaultValue.
     */
    private float[] values;
    /**
     * Every colour-adjustment float from here on starts as UNKNOWN_VALUE, so "not set" can be told
     * apart from a real 0.
     */
    private float brightness = UNKNOWN_VALUE;
    private float contrast = UNKNOWN_VALUE;
    private float saturation = UNKNOWN_VALUE;
    private float sharpen = UNKNOWN_VALUE;
    private float temperature = UNKNOWN_VALUE;
    private float tint = UNKNOWN_VALUE;
    private float shadows = UNKNOWN_VALUE;
    private float highlights = UNKNOWN_VALUE;
    private float fade = UNKNOWN_VALUE;
    private float graininess = UNKNOWN_VALUE;
    private float lightSensation = UNKNOWN_VALUE;
    private float vignette = UNKNOWN_VALUE;
    private float feather = UNKNOWN_VALUE;

    /**
     * @param id 内置滤镜ID
     */
    public VisualFilterConfig(int id) {
        // A call with only an id binds here rather than to the varargs constructor, because Java
        // prefers the non-varargs overload. values then stays null and defaultValue stays NaN.
        this.id = id;
    }

    /**
     * @param id     内置滤镜ID
     * @param values 滤镜参数，第一个为强度
     */
    public VisualFilterConfig(int id, float... values) {
        this.id = id;
        // A null or empty varargs array leaves values null and the strength unset. For example,
        // new VisualFilterConfig(id, 0.6f, 2f) stores [0.6, 2] and a strength of 0.6.
        if (values != null && values.length > 0) {
            // Cloned, so later writes to the caller's array do not reach this object.
            this.values = values.clone();
            this.defaultValue = values[0];
        }
    }

    /**
     * @param filterFilePath lookup 滤镜文件
     */
    public VisualFilterConfig(String filterFilePath) {
        this.id = FILTER_ID_LOOKUP;
        this.filterFilePath = filterFilePath;
    }

    /**
     * Copies every base field and gives the copy its own values array, so editing one copy's array
     * leaves the other alone. type is not copied; the new object's initializer sets it from its
     * own class.
     */
    public VisualFilterConfig(VisualFilterConfig src) {
        id = src.id;
        filterFilePath = src.filterFilePath;
        defaultValue = src.defaultValue;
        values = src.values == null ? null : src.values.clone();
        brightness = src.brightness;
        contrast = src.contrast;
        saturation = src.saturation;
        sharpen = src.sharpen;
        temperature = src.temperature;
        tint = src.tint;
        shadows = src.shadows;
        highlights = src.highlights;
        fade = src.fade;
        graininess = src.graininess;
        lightSensation = src.lightSensation;
        vignette = src.vignette;
        feather = src.feather;
    }

    /**
     * Expects the class name to have been consumed already by CREATOR. Each read must match the
     * write order in writeToParcel, or every later field shifts.
     */
    protected VisualFilterConfig(Parcel in) {
        id = in.readInt();
        filterFilePath = in.readString();
        defaultValue = in.readFloat();
        values = in.createFloatArray();
        brightness = in.readFloat();
        contrast = in.readFloat();
        saturation = in.readFloat();
        sharpen = in.readFloat();
        temperature = in.readFloat();
        tint = in.readFloat();
        shadows = in.readFloat();
        highlights = in.readFloat();
        fade = in.readFloat();
        graininess = in.readFloat();
        lightSensation = in.readFloat();
        vignette = in.readFloat();
        feather = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 类名在前：CREATOR 按它还原为对应的子类，子类的值写在基类的值之后
        dest.writeString(getClass().getName());
        // Writes the base fields in the order the Parcel constructor reads them. writeFloatArray
        // writes a -1 length for a null array, and createFloatArray turns that back into null.
        dest.writeInt(id);
        dest.writeString(filterFilePath);
        dest.writeFloat(defaultValue);
        dest.writeFloatArray(values);
        dest.writeFloat(brightness);
        dest.writeFloat(contrast);
        dest.writeFloat(saturation);
        dest.writeFloat(sharpen);
        dest.writeFloat(temperature);
        dest.writeFloat(tint);
        dest.writeFloat(shadows);
        dest.writeFloat(highlights);
        dest.writeFloat(fade);
        dest.writeFloat(graininess);
        dest.writeFloat(lightSensation);
        dest.writeFloat(vignette);
        dest.writeFloat(feather);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the leading class name and builds the matching type. Any other name, including null,
     * is restored as a plain VisualFilterConfig.
     */
    public static final Creator<VisualFilterConfig> CREATOR = new Creator<VisualFilterConfig>() {
        @Override
        public VisualFilterConfig createFromParcel(Parcel in) {
            String type = in.readString();
            // Each subclass Parcel constructor calls super(in) first, so the base fields are read
            // before that subclass's own fields, just as they were written.
            if (SkinBeauty.class.getName().equals(type)) {
                return new SkinBeauty(in);
            } else if (FaceAdjustment.class.getName().equals(type)) {
                return new FaceAdjustment(in);
            } else if (FaceAdjustmentExtra.class.getName().equals(type)) {
                return new FaceAdjustmentExtra(in);
            } else if (Pixelate.class.getName().equals(type)) {
                return new Pixelate(in);
            } else if (AutoKeying.class.getName().equals(type)) {
                return new AutoKeying(in);
            } else if (BlurConfig.class.getName().equals(type)) {
                return new BlurConfig(in);
            } else if (ChromaKey.class.getName().equals(type)) {
                return new ChromaKey(in);
            }
            // A subclass not listed above would come back as the base type, and its extra written
            // values would stay unread in the parcel.
            return new VisualFilterConfig(in);
        }

        @Override
        public VisualFilterConfig[] newArray(int size) {
            return new VisualFilterConfig[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getFilterFilePath() {
        return filterFilePath;
    }

    /**
     * @return 滤镜强度，未设置时为 {@link #UNKNOWN_VALUE}
     */
    public float getDefaultValue() {
        return defaultValue;
    }

    /**
     * Returns this, so calls can be chained, e.g. new
     * VisualFilterConfig(FILTER_ID_NORMAL).setDefaultValue(0.5f).setBrightness(0.2f).
     */
    public VisualFilterConfig setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * @return 强度的百分值(0~100)，未设置时为 0
     */
    public int getDefaultIntegerValue() {
        // Scales by 100 and rounds half up. A strength of 0.456 gives 45.6 and then 46, 1 gives
        // 100, and an unset NaN strength gives 0 instead of Math.round(NaN), which would also be 0
        // but through the float path.
        return Float.isNaN(defaultValue) ? 0 : Math.round(defaultValue * 100);
    }

    /**
     * @return 滤镜参数，可能为 null
     */
    public float[] getValues() {
        return values;
    }

    public float getBrightness() {
        return brightness;
    }

    public VisualFilterConfig setBrightness(float brightness) {
        this.brightness = brightness;
        return this;
    }

    public float getContrast() {
        return contrast;
    }

    public VisualFilterConfig setContrast(float contrast) {
        this.contrast = contrast;
        return this;
    }

    public float getSaturation() {
        return saturation;
    }

    public VisualFilterConfig setSaturation(float saturation) {
        this.saturation = saturation;
        return this;
    }

    public float getSharpen() {
        return sharpen;
    }

    public VisualFilterConfig setSharpen(float sharpen) {
        this.sharpen = sharpen;
        return this;
    }

    public float getTemperature() {
        return temperature;
    }

    public VisualFilterConfig setTemperature(float temperature) {
        this.temperature = temperature;
        return this;
    }

    public float getTint() {
        return tint;
    }

    public VisualFilterConfig setTint(float tint) {
        this.tint = tint;
        return this;
    }

    public float getShadows() {
        return shadows;
    }

    public VisualFilterConfig setShadows(float shadows) {
        this.shadows = shadows;
        return this;
    }

    public float getHighlights() {
        return highlights;
    }

    public VisualFilterConfig setHighlights(float highlights) {
        this.highlights = highlights;
        return this;
    }

    public float getFade() {
        return fade;
    }

    public VisualFilterConfig setFade(float fade) {
        this.fade = fade;
        return this;
    }

    public float getGraininess() {
        return graininess;
    }

    public VisualFilterConfig setGraininess(float graininess) {
        this.graininess = graininess;
        return this;
    }

    public float getLightSensation() {
        return lightSensation;
    }

    public VisualFilterConfig setLightSensation(float lightSensation) {
        this.lightSensation = lightSensation;
        return this;
    }

    public float getVignette() {
        return vignette;
    }

    public VisualFilterConfig setVignette(float vignette) {
        this.vignette = vignette;
        return this;
    }

    public float getFeather() {
        return feather;
    }

    public VisualFilterConfig setFeather(float feather) {
        this.feather = feather;
        return this;
    }

    /**
     * Each subclass overrides this to return its own type, so callers get a copy of the runtime
     * class.
     */
    public VisualFilterConfig copy() {
        return new VisualFilterConfig(this);
    }

    @Override
    public VisualFilterConfig clone() {
        return copy();
    }

    @Override
    public String toString() {
        // Shows only the id, file path, strength and values. The colour adjustments and subclass
        // fields are left out.
        return "VisualFilterConfig{id=" + id + ", filterFilePath=" + filterFilePath + ", defaultValue=" + defaultValue
                + ", values=" + Arrays.toString(values) + "}";
    }

    /**
     * 美颜：磨皮、美白、红润、细节
     */
    public static class SkinBeauty extends VisualFilterConfig {
        /**
         * These three start unset (NaN), like the base colour values. The smoothing strength has
         * no field of its own and is stored in the base defaultValue.
         */
        private float whitening = UNKNOWN_VALUE;
        private float ruddy = UNKNOWN_VALUE;
        private float beautyDetail = UNKNOWN_VALUE;

        public SkinBeauty() {
            // Leaves the smoothing strength unset.
            this(UNKNOWN_VALUE);
        }

        /**
         * @param beauty 磨皮强度 0~1
         */
        public SkinBeauty(float beauty) {
            // The smoothing strength is stored as the base strength, so getDefaultIntegerValue()
            // reports it as a percentage, e.g. 0.3 gives 30.
            super(FILTER_ID_BEAUTIFY);
            setDefaultValue(beauty);
        }

        public SkinBeauty(SkinBeauty src) {
            // super(src) copies the id, the strength and all base adjustments; the three skin
            // fields are copied after.
            super(src);
            whitening = src.whitening;
            ruddy = src.ruddy;
            beautyDetail = src.beautyDetail;
        }

        protected SkinBeauty(Parcel in) {
            // Reads the three skin values after the base fields, in the order writeToParcel writes
            // them.
            super(in);
            whitening = in.readFloat();
            ruddy = in.readFloat();
            beautyDetail = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(whitening);
            dest.writeFloat(ruddy);
            dest.writeFloat(beautyDetail);
        }

        /**
         * Alias for the base strength. setBeauty and setDefaultValue write the same value.
         */
        public float getBeauty() {
            return getDefaultValue();
        }

        public SkinBeauty setBeauty(float beauty) {
            setDefaultValue(beauty);
            return this;
        }

        public float getWhitening() {
            return whitening;
        }

        public SkinBeauty setWhitening(float whitening) {
            this.whitening = whitening;
            return this;
        }

        public float getRuddy() {
            return ruddy;
        }

        public SkinBeauty setRuddy(float ruddy) {
            this.ruddy = ruddy;
            return this;
        }

        public float getBeautyDetail() {
            return beautyDetail;
        }

        public SkinBeauty setBeautyDetail(float beautyDetail) {
            this.beautyDetail = beautyDetail;
            return this;
        }

        /**
         * 取另一个美颜的各项值
         */
        public void copyValue(SkinBeauty src) {
            // A null source leaves this object unchanged. Only the strength and the three skin
            // values are taken; the id, values array and colour adjustments keep their current
            // values.
            if (src != null) {
                setDefaultValue(src.getDefaultValue());
                whitening = src.whitening;
                ruddy = src.ruddy;
                beautyDetail = src.beautyDetail;
            }
        }

        @Override
        public SkinBeauty copy() {
            // A full copy, base fields included, through the copy constructor.
            return new SkinBeauty(this);
        }
    }

    /**
     * 瘦脸、大眼：强度与人脸关键点(相对于画面的 0~1)
     */
    public static class FaceAdjustment extends VisualFilterConfig {
        /**
         * Unlike most fields in this file, these two start at 0, not NaN.
         */
        private float faceLift;
        private float bigEyes;
        /**
         * Null until set. Positions are relative to the frame, from 0 to 1.
         */
        private PointF[] facePoints;

        public FaceAdjustment() {
            // Uses the private face-adjustment id, the same one FaceAdjustmentExtra uses. After
            // parcelling, the two are told apart by the class name CREATOR reads.
            super(FILTER_ID_FACE_ADJUSTMENT);
        }

        public FaceAdjustment(FaceAdjustment src) {
            super(src);
            // The array is cloned, but the PointF elements inside it are the same objects in both
            // copies.
            copyValue(src);
        }

        protected FaceAdjustment(Parcel in) {
            super(in);
            faceLift = in.readFloat();
            bigEyes = in.readFloat();
            // createTypedArray returns null when writeTypedArray was given null, so an unset point
            // array comes back unset.
            facePoints = in.createTypedArray(PointF.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(faceLift);
            dest.writeFloat(bigEyes);
            // Written last, after the two strengths, to match the read order in the Parcel
            // constructor.
            dest.writeTypedArray(facePoints, flags);
        }

        public float getFaceLift() {
            return faceLift;
        }

        /**
         * @param faceLift 瘦脸 0~1
         */
        public FaceAdjustment setFaceLift(float faceLift) {
            this.faceLift = faceLift;
            return this;
        }

        public float getBigEyes() {
            return bigEyes;
        }

        /**
         * @param bigEyes 大眼 0~1
         */
        public FaceAdjustment setBigEyes(float bigEyes) {
            this.bigEyes = bigEyes;
            return this;
        }

        public PointF[] getFacePoints() {
            return facePoints;
        }

        public FaceAdjustment setFacePoints(PointF[] facePoints) {
            // Stores a copy of the array, so replacing elements in the caller's array afterwards
            // does not change this object. The PointF objects themselves are still shared.
            this.facePoints = facePoints == null ? null : facePoints.clone();
            return this;
        }

        /**
         * 取另一个调整的各项值
         */
        public void copyValue(FaceAdjustment src) {
            // A null source is ignored. Only the two strengths and the points are taken; base
            // fields such as the id stay as they are.
            if (src != null) {
                faceLift = src.faceLift;
                bigEyes = src.bigEyes;
                facePoints = src.facePoints == null ? null : src.facePoints.clone();
            }
        }

        @Override
        public FaceAdjustment copy() {
            return new FaceAdjustment(this);
        }
    }

    /**
     * 五官调整(瘦脸、大眼之外的脸型与五官)：各项强度(-1~1，0 为不调整)，人脸轮廓点(相对于画面的 0~1)
     * 与人脸长边；由人脸调整滤镜处理
     */
    public static class FaceAdjustmentExtra extends VisualFilterConfig {
        /**
         * All thirteen strengths start at 0, meaning no change, and use the range -1 to 1.
         */
        private float faceWidth;
        private float chinWidth;
        private float chinHeight;
        private float noseWidth;
        private float noseHeight;
        private float eyeSlant;
        private float eyeDistance;
        private float eyeWidth;
        private float eyeHeight;
        private float lipUpper;
        private float lipLower;
        private float mouthWidth;
        private float smile;
        /**
         * Null until setFacePoints is called. Set only together with faceLongSide.
         */
        private PointF[] faceRoundPoints;
        private float faceLongSide;

        public FaceAdjustmentExtra() {
            // Same id as FaceAdjustment, so the class name, not the id, tells the two apart in a
            // parcel.
            super(FILTER_ID_FACE_ADJUSTMENT);
        }

        public FaceAdjustmentExtra(FaceAdjustmentExtra src) {
            super(src);
            faceWidth = src.faceWidth;
            chinWidth = src.chinWidth;
            chinHeight = src.chinHeight;
            noseWidth = src.noseWidth;
            noseHeight = src.noseHeight;
            eyeSlant = src.eyeSlant;
            eyeDistance = src.eyeDistance;
            eyeWidth = src.eyeWidth;
            eyeHeight = src.eyeHeight;
            lipUpper = src.lipUpper;
            lipLower = src.lipLower;
            mouthWidth = src.mouthWidth;
            smile = src.smile;
            // The array is cloned; its PointF elements are shared with src.
            faceRoundPoints = src.faceRoundPoints == null ? null : src.faceRoundPoints.clone();
            faceLongSide = src.faceLongSide;
        }

        protected FaceAdjustmentExtra(Parcel in) {
            // Reads the thirteen strengths, then the contour points, then faceLongSide. This must
            // stay in step with writeToParcel.
            super(in);
            faceWidth = in.readFloat();
            chinWidth = in.readFloat();
            chinHeight = in.readFloat();
            noseWidth = in.readFloat();
            noseHeight = in.readFloat();
            eyeSlant = in.readFloat();
            eyeDistance = in.readFloat();
            eyeWidth = in.readFloat();
            eyeHeight = in.readFloat();
            lipUpper = in.readFloat();
            lipLower = in.readFloat();
            mouthWidth = in.readFloat();
            smile = in.readFloat();
            faceRoundPoints = in.createTypedArray(PointF.CREATOR);
            faceLongSide = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(faceWidth);
            dest.writeFloat(chinWidth);
            dest.writeFloat(chinHeight);
            dest.writeFloat(noseWidth);
            dest.writeFloat(noseHeight);
            dest.writeFloat(eyeSlant);
            dest.writeFloat(eyeDistance);
            dest.writeFloat(eyeWidth);
            dest.writeFloat(eyeHeight);
            dest.writeFloat(lipUpper);
            dest.writeFloat(lipLower);
            dest.writeFloat(mouthWidth);
            dest.writeFloat(smile);
            // The points go before faceLongSide. Swapping these two writes without swapping the
            // reads would corrupt both values.
            dest.writeTypedArray(faceRoundPoints, flags);
            dest.writeFloat(faceLongSide);
        }

        public float getFaceWidth() {
            return faceWidth;
        }

        /**
         * @param faceWidth 脸宽 -1~1
         */
        public FaceAdjustmentExtra setFaceWidth(float faceWidth) {
            this.faceWidth = faceWidth;
            return this;
        }

        public float getChinWidth() {
            return chinWidth;
        }

        /**
         * @param chinWidth 下巴宽 -1~1
         */
        public FaceAdjustmentExtra setChinWidth(float chinWidth) {
            this.chinWidth = chinWidth;
            return this;
        }

        public float getChinHeight() {
            return chinHeight;
        }

        /**
         * @param chinHeight 下巴长 -1~1
         */
        public FaceAdjustmentExtra setChinHeight(float chinHeight) {
            this.chinHeight = chinHeight;
            return this;
        }

        public float getNoseWidth() {
            return noseWidth;
        }

        /**
         * @param noseWidth 鼻宽 -1~1
         */
        public FaceAdjustmentExtra setNoseWidth(float noseWidth) {
            this.noseWidth = noseWidth;
            return this;
        }

        public float getNoseHeight() {
            return noseHeight;
        }

        /**
         * @param noseHeight 鼻长 -1~1
         */
        public FaceAdjustmentExtra setNoseHeight(float noseHeight) {
            this.noseHeight = noseHeight;
            return this;
        }

        public float getEyeSlant() {
            return eyeSlant;
        }

        /**
         * @param eyeSlant 眼角倾斜 -1~1
         */
        public FaceAdjustmentExtra setEyeSlant(float eyeSlant) {
            this.eyeSlant = eyeSlant;
            return this;
        }

        public float getEyeDistance() {
            return eyeDistance;
        }

        /**
         * @param eyeDistance 眼距 -1~1
         */
        public FaceAdjustmentExtra setEyeDistance(float eyeDistance) {
            this.eyeDistance = eyeDistance;
            return this;
        }

        public float getEyeWidth() {
            return eyeWidth;
        }

        /**
         * @param eyeWidth 眼宽 -1~1
         */
        public FaceAdjustmentExtra setEyeWidth(float eyeWidth) {
            this.eyeWidth = eyeWidth;
            return this;
        }

        public float getEyeHeight() {
            return eyeHeight;
        }

        /**
         * @param eyeHeight 眼高 -1~1
         */
        public FaceAdjustmentExtra setEyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public float getLipUpper() {
            return lipUpper;
        }

        /**
         * @param lipUpper 上唇 -1~1
         */
        public FaceAdjustmentExtra setLipUpper(float lipUpper) {
            this.lipUpper = lipUpper;
            return this;
        }

        public float getLipLower() {
            return lipLower;
        }

        /**
         * @param lipLower 下唇 -1~1
         */
        public FaceAdjustmentExtra setLipLower(float lipLower) {
            this.lipLower = lipLower;
            return this;
        }

        public float getMouthWidth() {
            return mouthWidth;
        }

        /**
         * @param mouthWidth 嘴宽 -1~1
         */
        public FaceAdjustmentExtra setMouthWidth(float mouthWidth) {
            this.mouthWidth = mouthWidth;
            return this;
        }

        public float getSmile() {
            return smile;
        }

        /**
         * @param smile 微笑 -1~1
         */
        public FaceAdjustmentExtra setSmile(float smile) {
            this.smile = smile;
            return this;
        }

        /**
         * @param faceRoundPoints 人脸轮廓点(相对于画面的 0~1)
         * @param faceLongSide    人脸长边(相对于画面)
         */
        public FaceAdjustmentExtra setFacePoints(PointF[] faceRoundPoints, float faceLongSide) {
            // The array is cloned, so later edits to the caller's array are not seen. The points
            // and the long side are always updated together.
            this.faceRoundPoints = faceRoundPoints == null ? null : faceRoundPoints.clone();
            this.faceLongSide = faceLongSide;
            return this;
        }

        @Override
        public FaceAdjustmentExtra copy() {
            return new FaceAdjustmentExtra(this);
        }
    }

    /**
     * 马赛克(像素化)
     */
    public static class Pixelate extends VisualFilterConfig {
        /**
         * Picks strip or block pixelation. It defaults to false, block, only through the Parcel
         * constructor; the public constructor always sets it.
         */
        private boolean strip;

        /**
         * @param strip true 为条状马赛克，false 为方块
         */
        public Pixelate(boolean strip) {
            super(FILTER_ID_PIXELATE);
            this.strip = strip;
        }

        protected Pixelate(Parcel in) {
            super(in);
            // Stored as one byte: 1 for true and 0 for false.
            strip = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeByte((byte) (strip ? 1 : 0));
        }

        public boolean isStrip() {
            return strip;
        }

        /**
         * @param strip true 为条状马赛克，false 为方块
         */
        public Pixelate setStrip(boolean strip) {
            this.strip = strip;
            return this;
        }

        @Override
        public Pixelate copy() {
            // Builds the copy from the strip flag and then sets the strength. The values array and
            // colour adjustments are not passed on.
            Pixelate pixelate = new Pixelate(strip);
            pixelate.setDefaultValue(getDefaultValue());
            return pixelate;
        }
    }

    /**
     * 自动抠像(人像)
     */
    public static class AutoKeying extends VisualFilterConfig {

        public AutoKeying() {
            // Has no fields of its own. Its parcel form is just the base fields after the class
            // name.
            super(FILTER_ID_AUTO_KEYING);
        }

        protected AutoKeying(Parcel in) {
            super(in);
        }

        @Override
        public AutoKeying copy() {
            // Carries over only the strength.
            AutoKeying keying = new AutoKeying();
            keying.setDefaultValue(getDefaultValue());
            return keying;
        }
    }

    /**
     * 模糊：模糊类型(滤镜ID)、强度、内圈半径、中心，可带关键帧
     */
    public static class BlurConfig extends VisualFilterConfig {
        /**
         * Both start at 0.
         */
        private float intensity;
        private float innerRadius;
        /**
         * Starts at (0.5, 0.5). Setters and copies always replace this object rather than change
         * it in place.
         */
        private PointF centerPointF = new PointF(0.5f, 0.5f);
        /**
         * Null means no keyframes. It stays different from an empty list through parcelling and
         * copying.
         */
        private List<BlurKeyframe> frameList;

        /**
         * @param blurType 模糊滤镜类型
         */
        public BlurConfig(int blurType) {
            // The blur type is kept as the base filter id, so getBlurType() returns it.
            super(blurType);
        }

        public BlurConfig(BlurConfig src) {
            super(src);
            intensity = src.intensity;
            innerRadius = src.innerRadius;
            // A new PointF, so moving one copy's centre does not move the other's.
            centerPointF = new PointF(src.centerPointF.x, src.centerPointF.y);
            // Builds a new list of copied keyframes, or null when src has none.
            setFrameList(src.frameList);
        }

        protected BlurConfig(Parcel in) {
            super(in);
            intensity = in.readFloat();
            innerRadius = in.readFloat();
            // Java evaluates arguments left to right, so x is read before y, matching the write
            // order.
            centerPointF = new PointF(in.readFloat(), in.readFloat());
            // A count of -1 restores null. A count of 0 gives an empty list.
            int frames = in.readInt();
            if (frames >= 0) {
                frameList = new ArrayList<>();
                for (int i = 0; i < frames; i++) {
                    // The chained setters run left to right, so the reads follow the write order:
                    // time, type, intensity, inner radius, centre x, centre y, invert. Each setter
                    // must return the keyframe for the chain to work.
                    frameList.add(new BlurKeyframe().setAtTime(in.readFloat()).setBlurType(in.readInt())
                            .setIntensity(in.readFloat()).setInnerRadius(in.readFloat())
                            .setCenterPointF(in.readFloat(), in.readFloat()).setInvert(in.readByte() != 0));
                }
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(intensity);
            dest.writeFloat(innerRadius);
            dest.writeFloat(centerPointF.x);
            dest.writeFloat(centerPointF.y);
            // 关键帧：个数(-1 为无)，各帧的时刻、类型、强度、内圈半径、中心、是否反转
            dest.writeInt(frameList == null ? -1 : frameList.size());
            // With a null list only the -1 count is written, and the reader loops zero times.
            if (frameList != null) {
                for (BlurKeyframe frame : frameList) {
                    dest.writeFloat(frame.getAtTime());
                    dest.writeInt(frame.getBlurType());
                    dest.writeFloat(frame.getIntensity());
                    dest.writeFloat(frame.getInnerRadius());
                    dest.writeFloat(frame.getCenterPointF().x);
                    dest.writeFloat(frame.getCenterPointF().y);
                    dest.writeByte((byte) (frame.isInvert() ? 1 : 0));
                }
            }
        }

        /**
         * Same value as getId(). The type is fixed by the constructor, and no setter changes it.
         */
        public int getBlurType() {
            return getId();
        }

        public float getIntensity() {
            return intensity;
        }

        public BlurConfig setIntensity(float intensity) {
            this.intensity = intensity;
            return this;
        }

        public float getInnerRadius() {
            return innerRadius;
        }

        public BlurConfig setInnerRadius(float innerRadius) {
            this.innerRadius = innerRadius;
            return this;
        }

        public PointF getCenterPointF() {
            return centerPointF;
        }

        /**
         * Replaces the point instead of mutating it, so a PointF handed out earlier by
         * getCenterPointF keeps its old coordinates.
         */
        public BlurConfig setCenterPointF(float x, float y) {
            centerPointF = new PointF(x, y);
            return this;
        }

        public List<BlurKeyframe> getFrameList() {
            return frameList;
        }

        /**
         * 关键帧(复制保存)，为 null 时清除
         */
        public BlurConfig setFrameList(List<BlurKeyframe> list) {
            // A null list clears the keyframes. Otherwise each frame is copied with new
            // BlurKeyframe(frame) into a fresh ArrayList, so later edits to the caller's list or
            // frames do not reach this config.
            if (list == null) {
                frameList = null;
            } else {
                frameList = new ArrayList<>();
                for (BlurKeyframe frame : list) {
                    frameList.add(new BlurKeyframe(frame));
                }
            }
            return this;
        }

        @Override
        public BlurConfig copy() {
            return new BlurConfig(this);
        }
    }

    /**
     * 色度抠图：抠去指定颜色
     */
    public static class ChromaKey extends VisualFilterConfig {
        /**
         * Colour to key out, held as an int.
         */
        private int color;
        /**
         * Starts at 0 unless set.
         */
        private int mode;
        /**
         * Both thresholds start unset (NaN), like the base colour values.
         */
        private float thresholdLower = UNKNOWN_VALUE;
        private float thresholdUpper = UNKNOWN_VALUE;

        /**
         * @param color 要抠去的颜色
         */
        public ChromaKey(int color) {
            super(FILTER_ID_CHROMA_KEY);
            // The mode keeps its default of 0, and both thresholds stay unset.
            this.color = color;
        }

        public ChromaKey(ChromaKey src) {
            super(src);
            // Copies the colour, mode and both thresholds after super(src) has copied the base
            // fields.
            color = src.color;
            mode = src.mode;
            thresholdLower = src.thresholdLower;
            thresholdUpper = src.thresholdUpper;
        }

        protected ChromaKey(Parcel in) {
            // Reads colour, mode, lower threshold, then upper threshold, after the base fields.
            super(in);
            color = in.readInt();
            mode = in.readInt();
            thresholdLower = in.readFloat();
            thresholdUpper = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written in the same order the Parcel constructor reads them.
            dest.writeInt(color);
            dest.writeInt(mode);
            dest.writeFloat(thresholdLower);
            dest.writeFloat(thresholdUpper);
        }

        public int getColor() {
            return color;
        }

        public ChromaKey setColor(int color) {
            this.color = color;
            return this;
        }

        public int getMode() {
            return mode;
        }

        public ChromaKey setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public float getThresholdLower() {
            return thresholdLower;
        }

        public ChromaKey setThresholdLower(float thresholdLower) {
            this.thresholdLower = thresholdLower;
            return this;
        }

        public float getThresholdUpper() {
            return thresholdUpper;
        }

        public ChromaKey setThresholdUpper(float thresholdUpper) {
            this.thresholdUpper = thresholdUpper;
            return this;
        }

        @Override
        public ChromaKey copy() {
            // A full copy, base fields included, through the copy constructor.
            return new ChromaKey(this);
        }
    }
}
