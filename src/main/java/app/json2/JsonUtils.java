/*
 * Converts objects to and from JSON with Gson, using one shared default instance for parsing and
 * plain serialization. The four deserialize helpers catch any exception, log its message through
 * BackupLogger under TAG, and return null, so callers must treat null as a failed parse.
 * fromJsonWithType and toJson let Gson's exceptions reach the caller instead. The exposed variants
 * write only fields carrying Gson's @Expose annotation.
 */
package app.json2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oplus.backuprestore.common.utils.BackupLogger;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * json工具类
 */
public class JsonUtils {
    public static final String TAG = "b";
    public static final Gson EXPOSE_GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();
    /**
     * Gson is thread-safe, so this one default-configured instance serves the parse helpers and
     * toJson on any thread.
     */
    public static final Gson GSON = new Gson();

    /**
     * 反序列化
     *
     * @param json Json字符串
     * @param type 类型，可以使用TypeToken.get(T.class).getType()获取
     */
    public static <T> T fromJsonWithType(final String json, final Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T deserializeFromReader(Reader reader, Class<T> clazz) {
        T result = null;

        try {
            result = GSON.fromJson(reader, clazz);
        } catch (Exception e) {
            BackupLogger.error(TAG, "JsonDeserializer: " + e.getMessage());
        }
        return result;
    }

    public static <T> T deserializeFromString(String json, Class<T> clazz) {
        T result = null;

        try {
            result = GSON.fromJson(json, clazz);
        } catch (Exception e) {
            BackupLogger.error(TAG, "JsonDeserializer: " + e.getMessage());
        }
        return result;
    }

    /**
     * The TypeToken keeps the full generic type, e.g. List<Item> from new
     * TypeToken<List<Item>>(){}, which a Class argument would lose to erasure.
     */
    public static <T> T deserializeCollectionFromReader(Reader reader, TypeToken<T> typeToken) {
        T result = null;

        try {
            result = GSON.fromJson(reader, typeToken.getType());
        } catch (Exception e) {
            BackupLogger.error(TAG, "jsonDeserializerCollection: " + e.getMessage());
        }
        return result;
    }

    public static <T> T deserializeCollectionFromString(String json, TypeToken<T> typeToken) {
        T result = null;

        try {
            result = GSON.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            BackupLogger.error(TAG, "jsonDeserializerCollection: " + e.getMessage());
        }
        return result;
    }

    public static String toJson(Object object) {
        // Unlike toJsonSafe, a null object yields the text null rather than a Java null, and
        // errors propagate.
        return GSON.toJson(object);
    }

    public static String toExposedJson(Object object) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(object);
    }

    public static <T> String toJsonSafe(T obj) {
        // Returns Java null both for null input and when serialization throws, so the caller
        // cannot tell the two apart.
        if (obj == null) return null;
        try {
            Gson gson = new Gson();
            return gson.toJson(obj);
        } catch (Exception e) {
            BackupLogger.error(TAG, "to json error: " + e.getMessage());
        }
        return null;
    }
}
