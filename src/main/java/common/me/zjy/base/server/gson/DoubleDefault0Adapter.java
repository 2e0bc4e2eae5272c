/*
 * Gson adapter that turns an absent, null, empty or unparsable value into 0.0 instead of failing,
 * and writes a null Double back as JSON null.
 */
package common.me.zjy.base.server.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 后台返回null或空串（数字类型也可能是无法解析的字符串）时取默认值 0.0
 */
public class DoubleDefault0Adapter implements JsonSerializer<Double>, JsonDeserializer<Double> {
    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsString throws for elements such as objects; that exception is ignored, so the
        // numeric parse below decides the result and falls back to 0.0.
        try {
            if (json == null || json.isJsonNull() || json.getAsString().equals("")) {
                return 0.0;
            }
        } catch (Exception ignore) {
        }
        try {
            // Numbers and numeric strings both parse: "3.5" gives 3.5, while "abc" throws here and
            // gives 0.0.
            return json.getAsDouble();
        } catch (Exception e) {
            return 0.0;
        }
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src);
    }
}
