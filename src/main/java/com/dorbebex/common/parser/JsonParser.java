/*
 * Maps objects to and from org.json trees by reflection. Writing goes through toJson, which
 * recurses into lists and field values; fields() collects the non-static, non-transient fields
 * from the class up to its first java.* ancestor. Reading starts in parseJson(Class, ...), which
 * builds an instance, and parseJson(Object, ...), which fills it field by field through read().
 * read() calls back into parseJson for nested IJsonParse objects and for list fields, which the
 * list overload fills element by element.
 */
package com.dorbebex.common.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes objects field by field (own and inherited fields, key = field name). Nested
 * values are only IJsonParse objects, lists, maps and JSONObject/JSONArray; static, transient and
 * synthetic fields are left out.
 */
public class JsonParser {

    private JsonParser() {
    }

    /**
     * "null" for null or when the object cannot be written.
     */
    public static String toJsonString(Object o) {
        try {
            // String.valueOf turns a null result into "null". A plain String comes back as it is,
            // so toJsonString("abc") gives abc without quotes.
            return String.valueOf(toJson(o));
        } catch (Exception e) {
            return "null";
        }
    }

    private static Object toJson(Object o) throws Exception {
        if (o == null || isValue(o)) {
            return o;
        }
        if (o instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) o) {
                array.put(toJson(item));
            }
            return array;
        }
        if (o instanceof Map) {
            // The map is handed to JSONObject whole, so its values are not walked by this class.
            return new JSONObject((Map<?, ?>) o);
        }
        JSONObject json = new JSONObject();
        for (Field field : fields(o.getClass())) {
            Object value = field.get(o);
            // Fields of other types, e.g. arrays, chars or objects that do not implement
            // IJsonParse, are left out of the output.
            if (value == null || isValue(value) || value instanceof IJsonParse || value instanceof List || value instanceof Map) {
                // A null value leaves no key, because JSONObject.put with null removes the name.
                json.put(field.getName(), toJson(value));
            }
        }
        return json;
    }

    /**
     * Values a JSONObject can hold directly, with no further conversion.
     */
    private static boolean isValue(Object o) {
        return o instanceof String || o instanceof Number || o instanceof Boolean
                || o instanceof JSONObject || o instanceof JSONArray;
    }

    private static List<Field> fields(Class<?> clazz) {
        // Stopping at java.* keeps the fields of Object and other library classes out of the walk.
        if (clazz == null || clazz.getName().startsWith("java.")) {
            return new ArrayList<>();
        }
        // Superclass fields come first. A subclass field with the same name is added after it, so
        // on output its put replaces the parent's key, and on input both fields are set.
        List<Field> fields = fields(clazz.getSuperclass());
        for (Field field : clazz.getDeclaredFields()) {
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Sets every field whose name is a key of json; absent keys and values that do not fit keep
     * the field as it was. Null target or json: nothing happens.
     */
    public static void parseJson(Object target, JSONObject json) {
        if (target == null || json == null) {
            return;
        }
        for (Field field : fields(target.getClass())) {
            String key = field.getName();
            // isNull is true both for an absent key and for JSON null, so in either case the field
            // keeps its value.
            if (json.isNull(key)) {
                continue;
            }
            try {
                Object value = read(json, key, field);
                if (value != null) {
                    // A null result means read() found nothing usable, so the field keeps its
                    // value.
                    field.set(target, value);
                }
            } catch (Exception ignored) {
                // a value of the wrong shape leaves the field alone
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object read(JSONObject json, String key, Field field) throws Exception {
        Class<?> type = field.getType();
        if (type == String.class) {
            return json.getString(key);
        } else if (type == int.class || type == Integer.class) {
            // Numeric strings are accepted too: {"age":"12"} sets an int field to 12.
            return json.getInt(key);
        } else if (type == long.class || type == Long.class) {
            return json.getLong(key);
        } else if (type == double.class || type == Double.class) {
            return json.getDouble(key);
        } else if (type == float.class || type == Float.class) {
            // There is no float getter, so the double is narrowed.
            return (float) json.getDouble(key);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.getBoolean(key);
        } else if (List.class.isAssignableFrom(type)) {
            // Needs a parameterized List field such as List<Foo>. With a raw List or a wildcard
            // this cast fails, and the caught exception leaves the field alone.
            Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            parseJson(list, (Class<Object>) item, json.getJSONArray(key));
            return list;
        } else if (IJsonParse.class.isAssignableFrom(type)) {
            // Nested object types must implement IJsonParse to be built; if building fails, null
            // comes back and the field is kept.
            return parseJson(type, json.getJSONObject(key));
        }
        Object value = json.get(key);
        // Fallback for any other field type: the raw JSON value is used only when it already has
        // that type, e.g. for a JSONObject or Object field.
        return type.isInstance(value) ? value : null;
    }

    /**
     * A new instance (through its no-arg constructor) filled from json; null when it cannot be
     * made.
     */
    public static <T> T parseJson(Class<T> clazz, JSONObject json) {
        try {
            // Only a declared no-arg constructor works, so an abstract class or an inner class
            // that needs an outer instance gives null.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T t = constructor.newInstance();
            parseJson(t, json);
            return t;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appends one T per element of array: objects are parsed, plain values kept when they are Ts.
     */
    public static <T> void parseJson(List<T> list, Class<T> clazz, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            // opt gives JSONObject.NULL for JSON null, which is never a T and is skipped, as are
            // objects that failed to build. So the list can end up shorter than the array.
            Object value = array.opt(i);
            if (value instanceof JSONObject) {
                value = parseJson(clazz, (JSONObject) value);
            }
            if (clazz.isInstance(value)) {
                list.add(clazz.cast(value));
            }
        }
    }

    /**
     * The top-level keys of json with their values as text; empty when json is not an object.
     */
    public static HashMap<String, String> jsonToMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString gives each value as text, so numbers and nested objects or arrays come
                // back as their JSON text.
                map.put(key, object.optString(key));
            }
        } catch (Exception ignored) {
            // not JSON: no params
        }
        return map;
    }
}
