/*
 * Stand-in for the JSON library com.alibaba.fastjson (JSON): the calls the code makes, handed on to
 * Gson. A field of type JSONObject is filled with a JSONObject; numbers in JSONObjects are Integer,
 * Long or Double as they fit.
 */
package com.alibaba.fastjson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class JSON {

    static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(JSONObject.class,
                    (JsonDeserializer<JSONObject>) (json, type, ctx) -> json.isJsonObject() ? toJSONObject(json.getAsJsonObject()) : null)
            .registerTypeHierarchyAdapter(JSONObject.class,
                    (JsonSerializer<JSONObject>) (src, type, ctx) -> ctx.serialize(src.getInnerMap()))
            .create();

    public static JSONObject parseObject(String text) {
        if (text == null) {
            return null;
        }
        JsonElement element = GSON.fromJson(text, JsonElement.class);
        return element == null || !element.isJsonObject() ? null : toJSONObject(element.getAsJsonObject());
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return text == null ? null : GSON.fromJson(text, clazz);
    }

    public static <T> T parseObject(byte[] bytes, Class<T> clazz) {
        return bytes == null ? null : parseObject(new String(bytes, StandardCharsets.UTF_8), clazz);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return text == null ? null : GSON.<T>fromJson(text, type.getType());
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return json == null ? null : GSON.fromJson(GSON.toJson(json), clazz);
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    static JSONObject toJSONObject(JsonObject object) {
        JSONObject result = new JSONObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            result.put(entry.getKey(), toJava(entry.getValue()));
        }
        return result;
    }

    private static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return toJSONObject(element.getAsJsonObject());
        }
        // Unlike fastjson, which gives a JSONArray, this stub turns each JSON array into a plain
        // ArrayList.
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<Object>();
            for (JsonElement item : (JsonArray) element) {
                list.add(toJava(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        // Unlike fastjson, which keeps decimals as BigDecimal and integers beyond the long range
        // as BigInteger, this stub gives Integer or Long for any whole value that fits a long, so
        // 1.0 becomes Integer 1, and Double for everything else.
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                long l = number.longValueExact();
                return l == (int) l ? Integer.valueOf((int) l) : Long.valueOf(l);
            } catch (ArithmeticException e) {
                return number.doubleValue();
            }
        }
        return primitive.getAsString();
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }
}
