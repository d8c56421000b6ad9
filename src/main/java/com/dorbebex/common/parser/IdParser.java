/*
 * Translates ids from a stand-alone R-like class into the app's actual resource ids. It reflects
 * on the class's nested classes once, then looks names up through Resources.getIdentifier. The
 * reflected table is built on first use for each R class and shared by all instances under a lock.
 * Each instance keeps its Context for the lookups.
 */
package com.dorbebex.common.parser;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps the ids of a hand-written R class (nested classes string, layout, id, ...) to the app's
 * real resources by type and name.
 */
public class IdParser {

    /**
     * For each R class, maps a declared int value to {nested class simple name, field name}. For
     * example, string.app_title = 7 gives 7 -> {"string","app_title"}.
     */
    private static final Map<Class<?>, Map<Integer, String[]>> NAMES = new HashMap<>();

    private final Context context;

    private final Map<Integer, String[]> names;

    public IdParser(Context context, Class<?> rClass) {
        this.context = context;
        // Guards the check-then-build, so two threads never both reflect and store a table for the
        // same class.
        synchronized (NAMES) {
            Map<Integer, String[]> map = NAMES.get(rClass);
            if (map == null) {
                map = new HashMap<>();
                for (Class<?> type : rClass.getDeclaredClasses()) {
                    for (Field field : type.getDeclaredFields()) {
                        // Only static int fields count; int[] fields and instance fields are
                        // skipped.
                        if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
                            try {
                                field.setAccessible(true);
                                // Equal values in two nested classes collide, and the one put last
                                // replaces the other.
                                map.put(field.getInt(null), new String[]{type.getSimpleName(), field.getName()});
                            } catch (IllegalAccessException ignored) {
                            }
                        }
                    }
                }
                NAMES.put(rClass, map);
            }
            names = map;
        }
    }

    /**
     * A string resource gives its text (null when missing); any other type its real id (0 when
     * missing).
     */
    public Object get(int id) {
        String[] name = names.get(id);
        int realId = id(id);
        if (name != null && "string".equals(name[0])) {
            // Example: 7 maps to {"string","app_title"}, which resolves the app's string resource
            // of that name and returns its text.
            return realId == 0 ? null : context.getString(realId);
        }
        return realId;
    }

    /**
     * The real resource id, 0 when the app has no resource of that type and name.
     */
    public int id(int id) {
        String[] name = names.get(id);
        // Looks the name up on every call; nothing is cached here.
        return name == null ? 0 : context.getResources().getIdentifier(name[1], name[0], context.getPackageName());
    }
}
