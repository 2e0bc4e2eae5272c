/*
 * Holds one configured com.google.gson.Gson for the app, reached through a lazily built singleton,
 * though the public constructor allows more instances. Numbers arriving as empty strings read as
 * 0. VideoOb and ExtSceneParam are written as single strings from ParcelableUtils, and
 * SparseArray<FrameInfo> goes through SparseArrayTypeAdapter. VisualFilterConfig is read and
 * written according to its type field. That adapter delegates to a second Gson built with every
 * adapter except itself, so handing the concrete class back to Gson does not re-enter the same
 * adapter.
 */
package com.dalrivio.publik.gson;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.FrameInfo;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.VideoOb;
import com.dalrivio.publik.utils.ParcelableUtils;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * 解析库
 */
public class Gson {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialisation
     * guarantees a single creation.
     */
    private static class SingletonHolder {
        private static final Gson INSTANCE = new Gson();
    }

    /**
     * Gson matches registered types exactly, so this adapter applies only where the declared type
     * is SparseArray<FrameInfo>.
     */
    private final static Type sparseArrayType = new TypeToken<SparseArray<FrameInfo>>() {}.getType();
    private com.google.gson.Gson gson;

    public static Gson getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Gson() {
        IntegerDefault0Adapter integerDefault0Adapter = new IntegerDefault0Adapter();
        LongDefault0Adapter longDefault0Adapter = new LongDefault0Adapter();
        FloatDefault0Adapter floatDefault0Adapter = new FloatDefault0Adapter();
        DoubleDefault0Adapter doubleDefault0Adapter = new DoubleDefault0Adapter();
        VideoObAdapter videoObAdapter = new VideoObAdapter();
        ExtSceneParamAdapter extSceneParamAdapter = new ExtSceneParamAdapter();
        VisualFilterConfigAdapter visualFilterConfigAdapter = new VisualFilterConfigAdapter();

        // serializeSpecialFloatingPointValues lets NaN and infinities be written instead of
        // throwing, and setLenient relaxes parsing. Boxed and primitive numbers are registered
        // separately because Gson treats them as different types.
        gson = new GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .registerTypeAdapter(sparseArrayType, new SparseArrayTypeAdapter<FrameInfo>(FrameInfo.class))
                .registerTypeAdapter(VideoOb.class, videoObAdapter)
                .registerTypeAdapter(ExtSceneParam.class, extSceneParamAdapter)
                .registerTypeAdapter(Integer.class, integerDefault0Adapter)
                .registerTypeAdapter(int.class, integerDefault0Adapter)
                .registerTypeAdapter(Long.class, longDefault0Adapter)
                .registerTypeAdapter(long.class, longDefault0Adapter)
                .registerTypeAdapter(Float.class, floatDefault0Adapter)
                .registerTypeAdapter(float.class, floatDefault0Adapter)
                .registerTypeAdapter(Double.class, doubleDefault0Adapter)
                .registerTypeAdapter(double.class, doubleDefault0Adapter)
                .registerTypeAdapter(VisualFilterConfig.class, visualFilterConfigAdapter)
                .setLenient()
                .create();
    }

    public com.google.gson.Gson getGson() {
        return gson;
    }

    /**
     * A VideoOb travels as one JSON string made by ParcelableUtils. Reading accepts only a
     * primitive and throws JsonParseException for objects or arrays.
     */
    class VideoObAdapter implements JsonSerializer<VideoOb>, JsonDeserializer<VideoOb> {
        private static final String TAG = "VideoObAdapter";

        @Override
        public JsonElement serialize(VideoOb src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            if (src == null) {
                return null;
            }
            return new JsonPrimitive(ParcelableUtils.toParcelStr(src));
        }

        @Override
        public VideoOb deserialize(JsonElement json, Type typeOfT,
                                   JsonDeserializationContext context) throws JsonParseException {
            if (json instanceof JsonPrimitive) {
                String s = json.getAsString();
                VideoOb videoOb = null;
                // An empty string, or a requested type that fails this reference comparison,
                // yields null rather than an object.
                if (typeOfT != null && typeOfT == new TypeToken<VideoOb>() {}.getType() && !TextUtils.isEmpty(s)) {
                    videoOb = ParcelableUtils.toParcelObj(s, VideoOb.CREATOR);
                }
                return videoOb;
            }
            throw new JsonParseException("The value error ");
        }
    }

    /**
     * Only writing is customised; reading an ExtSceneParam uses whatever Gson would otherwise do
     * for that type.
     */
    class ExtSceneParamAdapter implements JsonSerializer<ExtSceneParam> {

        private static final String TAG = "ExtSceneParamAdapter";

        @Override
        public JsonElement serialize(ExtSceneParam src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            if (src == null) {
                return null;
            }
            return new JsonPrimitive(ParcelableUtils.toParcelStr(src));
        }

    }

    /**
     * Chooses the concrete VisualFilterConfig class from its type string, which must be the fully
     * qualified name of one of the four classes in mMap.
     */
    class VisualFilterConfigAdapter implements JsonSerializer<VisualFilterConfig>, JsonDeserializer<VisualFilterConfig> {
        private Map<String, Class> mMap;
        private com.google.gson.Gson mGson;

        public VisualFilterConfigAdapter() {
            IntegerDefault0Adapter integerDefault0Adapter = new IntegerDefault0Adapter();
            LongDefault0Adapter longDefault0Adapter = new LongDefault0Adapter();
            FloatDefault0Adapter floatDefault0Adapter = new FloatDefault0Adapter();
            DoubleDefault0Adapter doubleDefault0Adapter = new DoubleDefault0Adapter();
            VideoObAdapter videoObAdapter = new VideoObAdapter();
            ExtSceneParamAdapter extSceneParamAdapter = new ExtSceneParamAdapter();
            // Built without this adapter, so fromJson and toJsonTree on the concrete class use
            // reflection instead of calling back into this adapter.
            mGson = new GsonBuilder()
                    .serializeSpecialFloatingPointValues()
                    .registerTypeAdapter(sparseArrayType, new SparseArrayTypeAdapter<FrameInfo>(FrameInfo.class))
                    .registerTypeAdapter(VideoOb.class, videoObAdapter)
                    .registerTypeAdapter(ExtSceneParam.class, extSceneParamAdapter)
                    .registerTypeAdapter(Integer.class, integerDefault0Adapter)
                    .registerTypeAdapter(int.class, integerDefault0Adapter)
                    .registerTypeAdapter(Long.class, longDefault0Adapter)
                    .registerTypeAdapter(long.class, longDefault0Adapter)
                    .registerTypeAdapter(Float.class, floatDefault0Adapter)
                    .registerTypeAdapter(float.class, floatDefault0Adapter)
                    .registerTypeAdapter(Double.class, doubleDefault0Adapter)
                    .registerTypeAdapter(double.class, doubleDefault0Adapter)
                    .setLenient()
                    .create();

            mMap = new TreeMap<>();
            mMap.put(VisualFilterConfig.class.getName(), VisualFilterConfig.class);
            mMap.put(VisualFilterConfig.ChromaKey.class.getName(), VisualFilterConfig.ChromaKey.class);
            mMap.put(VisualFilterConfig.SkinBeauty.class.getName(), VisualFilterConfig.SkinBeauty.class);
            mMap.put(VisualFilterConfig.FaceAdjustment.class.getName(), VisualFilterConfig.FaceAdjustment.class);
        }

        @Override
        public VisualFilterConfig deserialize(JsonElement json, Type typeOfT,
                                              JsonDeserializationContext context) throws JsonParseException {
            // The input must be a JSON object with a type member; a missing member fails here
            // before the lookup. An unknown name throws RuntimeException rather than
            // JsonParseException.
            String type = json.getAsJsonObject().get("type").getAsString();
            Class cls = mMap.get(type);
            if (cls != null) {
                return (VisualFilterConfig) mGson.fromJson(json, cls);
            }
            throw new RuntimeException("Unknow class: " + type);
        }

        @Override
        public JsonElement serialize(VisualFilterConfig src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            if (src == null) {
                return null;
            }
            // Dispatch uses the type field, not the runtime class, so a subclass instance is
            // written with the fields of whatever class its type names.
            Class cls = mMap.get(src.type);
            if (cls != null) {
                return mGson.toJsonTree(src, cls);
            }
            throw new RuntimeException("Unknow class: " + src.type);
        }
    }

    /**
     * Turns "" into 0 and otherwise parses normally. For example, "12" gives 12 and "abc" gives a
     * JsonSyntaxException. Non-primitive input makes getAsString throw, which is swallowed so that
     * getAsInt reports the error.
     */
    class IntegerDefault0Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

        @Override
        public Integer deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                if (json.getAsString().equals("")) {//定义为int类型,如果返回""则给出默认值0
                    return 0;
                }
            } catch (Exception ignore) {
            }
            try {
                return json.getAsInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the number as it is; the empty-string rule applies only when reading.
            return new JsonPrimitive(src);
        }
    }

    /**
     * Same rules as the int adapter for long values: "" reads as 0L, and a non-numeric string
     * raises JsonSyntaxException.
     */
    class LongDefault0Adapter implements JsonSerializer<Long>, JsonDeserializer<Long> {

        @Override
        public Long deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                if (json.getAsString().equals("")) {//定义为long类型,如果返回""则给出默认值0
                    return 0L;
                }
            } catch (Exception ignore) {
            }
            try {
                return json.getAsLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    /**
     * Same rules for float: "" reads as 0f. Special values such as NaN can be written because the
     * outer builder enables them.
     */
    class FloatDefault0Adapter implements JsonSerializer<Float>, JsonDeserializer<Float> {

        @Override
        public Float deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                if (json.getAsString().equals("")) {//定义为float类型,如果返回""则给出默认值0
                    return 0f;
                }
            } catch (Exception ignore) {
            }
            try {
                return json.getAsFloat();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Float src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    /**
     * Same rules for double: "" reads as 0d, and an unparseable string becomes
     * JsonSyntaxException.
     */
    class DoubleDefault0Adapter implements JsonSerializer<Double>, JsonDeserializer<Double> {

        @Override
        public Double deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            try {
                if (json.getAsString().equals("")) {//定义为Double类型,如果返回""则给出默认值0
                    return 0d;
                }
            } catch (Exception ignore) {
            }
            try {
                return json.getAsDouble();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }
}
