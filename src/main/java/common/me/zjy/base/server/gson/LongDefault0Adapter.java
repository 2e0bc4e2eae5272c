/*
 * Gson adapter that turns an absent, null, empty or unparsable value into 0L instead of failing,
 * and writes a null Long back as JSON null.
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
 * 后台返回null或空串（数字类型也可能是无法解析的字符串）时取默认值 0L
 */
public class LongDefault0Adapter implements JsonSerializer<Long>, JsonDeserializer<Long> {
    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsString throws for elements such as objects; that exception is ignored, so the long
        // parse below decides the result and falls back to 0L.
        try {
            if (json == null || json.isJsonNull() || json.getAsString().equals("")) {
                return 0L;
            }
        } catch (Exception ignore) {
        }
        try {
            // Numbers and numeric strings both parse: "12" gives 12L, while "abc" throws here and
            // gives 0L.
            return json.getAsLong();
        } catch (Exception e) {
            return 0L;
        }
    }

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src);
    }
}
