/*
 * Converts between org.json objects and plain objects by reflection, using only fields marked
 * @JsonField, inherited ones included. toObject and toList read JSON through toFieldValue, which
 * converts strings, numbers, nested entities and lists of them by the field's declared type;
 * toJSONObject and toJSONArray write the other way through toJsonValue. Target classes need a
 * no-argument constructor that newInstance can call.
 */
package cn.ralnoren.voicechat.library.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 按@JsonField注解在JSON与实体之间转换(字段: 数值、字符串、实体及其列表)
 */
public class JsonHelper {

    public static <T> T toObject(JSONObject jsonObject, Class<T> clazz) throws JSONException {
        try {
            T object = clazz.newInstance();
            for (Field field : getJsonFields(clazz)) {
                String key = field.getAnnotation(JsonField.class).value();
                // Keys that are missing or JSON null are skipped, leaving the field at its
                // default, such as 0 or null.
                if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                    field.set(object, toFieldValue(jsonObject.get(key), field.getType(), field.getGenericType()));
                }
            }
            return object;
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures, such as a class without an accessible no-argument constructor,
            // are rethrown as JSONException so callers handle one checked type.
            throw new JSONException(e.toString());
        }
    }

    public static <T> List<T> toList(JSONArray jsonArray, Class<T> clazz) throws JSONException {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each element is converted as clazz; for example [1,"2"] with Integer.class gives [1,
            // 2].
            list.add(clazz.cast(toFieldValue(jsonArray.get(i), clazz, clazz)));
        }
        return list;
    }

    public static JSONObject toJSONObject(Object object) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Field field : getJsonFields(object.getClass())) {
                jsonObject.put(field.getAnnotation(JsonField.class).value(), toJsonValue(field.get(object)));
            }
        } catch (IllegalAccessException | JSONException e) {
            // Write errors become an unchecked RuntimeException, so this method declares no
            // checked exception.
            throw new RuntimeException(e);
        }
        return jsonObject;
    }

    public static JSONArray toJSONArray(List<?> list) {
        JSONArray jsonArray = new JSONArray();
        for (Object item : list) {
            jsonArray.put(toJsonValue(item));
        }
        return jsonArray;
    }

    private static List<Field> getJsonFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Walks up the class chain, subclass fields first, stopping before Object; static fields
        // are skipped.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(JsonField.class) && !Modifier.isStatic(field.getModifiers())) {
                    // Makes the private annotated fields readable and writable by reflection.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object toFieldValue(Object value, Class<?> type, Type genericType) throws JSONException {
        if (type == String.class) {
            return value.toString();
        } else if (type == int.class || type == Integer.class) {
            // Numbers are narrowed and strings parsed; for example 3.9 gives 3 for an int field
            // and "12" gives 12, while "abc" throws NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        } else if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        } else if (List.class.isAssignableFrom(type)) {
            // The element type comes from the field's generic signature, so List<User> reads User
            // entities; the value must be a JSONArray or a ClassCastException follows.
            Type itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            return toList((JSONArray) value, (Class<?>) itemType);
        }
        // Any other type is treated as a nested entity, so the JSON value must be a JSONObject.
        return toObject((JSONObject) value, type);
    }

    private static Object toJsonValue(Object value) {
        // Null, strings and numbers go in as they are; lists and other objects are converted
        // recursively.
        if (value == null || value instanceof String || value instanceof Number) {
            return value;
        } else if (value instanceof List) {
            return toJSONArray((List<?>) value);
        }
        return toJSONObject(value);
    }
}
