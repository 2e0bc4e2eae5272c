/*
 * Static helpers over one private SharedPreferences file: put picks the typed setter from the
 * value's runtime class, get picks the typed getter from the default's class, and writes go
 * through apply when that method is found, otherwise commit. A few named getters read two flags
 * and a string with fixed defaults.
 */
package com.solsalix;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SPUtils {
    public static final String FILE_NAME = "share_data_sevenofcity";

    private static class SharedPreferencesCompat {
        /**
         * Looked up by reflection once when the nested class loads; null when Editor has no apply
         * method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * apply saves asynchronously; commit, reached when the lookup failed or the call threw,
         * writes synchronously.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor, new Object[0]);
                    return;
                }
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException unused) {
            }
            editor.commit();
        }
    }

    public SPUtils() {
        // Constructing throws, so only the static methods can be used.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // A null value writes and applies nothing, leaving any stored value in place.
        if (value != null) {
            if (value instanceof String) {
                edit.putString(key, (String) value);
            } else if (value instanceof Integer) {
                edit.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                edit.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Float) {
                edit.putFloat(key, ((Float) value).floatValue());
            } else if (value instanceof Long) {
                edit.putLong(key, ((Long) value).longValue());
            } else {
                // Any other type is stored as its string, so a Double 1.5 is saved as "1.5" and
                // must be read back with a String default.
                edit.putString(key, value.toString());
            }
            SharedPreferencesCompat.apply(edit);
        }
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's class picks the getter; a value stored under another type makes that
        // getter throw ClassCastException.
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return Integer.valueOf(sharedPreferences.getInt(key, ((Integer) defaultValue).intValue()));
        }
        if (defaultValue instanceof Boolean) {
            return Boolean.valueOf(sharedPreferences.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
        }
        if (defaultValue instanceof Float) {
            return Float.valueOf(sharedPreferences.getFloat(key, ((Float) defaultValue).floatValue()));
        }
        if (defaultValue instanceof Long) {
            return Long.valueOf(sharedPreferences.getLong(key, ((Long) defaultValue).longValue()));
        }
        // A null or unsupported default returns null without reading.
        return null;
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor edit = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        edit.remove(key);
        SharedPreferencesCompat.apply(edit);
    }

    /**
     * Removes every key in this file only.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        edit.clear();
        SharedPreferencesCompat.apply(edit);
    }

    public static boolean contains(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getAll();
    }

    /**
     * Returns an empty string when no value is stored.
     */
    public static String getAut(Context context) {
        return (String) get(context, "aut", "");
    }

    public static Boolean getISMF(Context context) {
        return (Boolean) get(context, "ISMF", false);
    }

    public static Boolean getISVIP(Context context) {
        // ISMF true makes this true whatever ISVIP holds.
        if (getISMF(context).booleanValue()) {
            return true;
        }
        return (Boolean) get(context, "ISVIP", false);
    }
}
