/*
 * Wraps Android SharedPreferences in static helpers that store and read strings, ints, booleans,
 * floats and longs by key. The overloads without a file-name argument all use the app-private file
 * "feiti", and those taking SPCACHE_NAME do the same work on any named file. Each write opens a
 * fresh editor and commits it at once, and a null value is stored as the type's default. Reads
 * fall back to those same defaults for absent keys, except getString, which returns null.
 */
package com.brisaria.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SPCache 通过SharedPreferences存储数据 可存String、Integer、Boolean、Float、Long,只需转入key值，和对应的value值即可
 */
public class SPCache {
    /**
     * 清空该文件中的所有数据
     */
    public static void deleteCache(Context context, String SPCACHE_NAME) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, Context.MODE_PRIVATE);
        // clear() marks every key in this one file for removal and commit() applies that before
        // returning; keys in "feiti" or in other named files are untouched.
        sp.edit().clear().commit();
    }

    /**
     * A null value is saved as "", so the key still exists afterwards and getString then returns
     * "" rather than null.
     */
    public static void set(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("feiti", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.putString(key, "");
        } else {
            editor.putString(key, value);
        }
        // commit() writes synchronously, so a read right after this call sees the new value; its
        // boolean success result is discarded.
        editor.commit();
        editor.clear();
    }

    /**
     * Null is stored as 0, so afterwards getInt gives the same 0 as for a stored zero or a missing
     * key.
     */
    public static void set(Context context, String key, Integer value) {
        SharedPreferences sp = context.getSharedPreferences("feiti", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.putInt(key, 0);
        } else {
            editor.putInt(key, value);
        }
        editor.commit();
        editor.clear();
    }

    /**
     * Null is stored as false, which is also getBoolean's result for a missing key.
     */
    public static void set(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences("feiti", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.putBoolean(key, false);
        } else {
            editor.putBoolean(key, value);
        }
        editor.commit();
        editor.clear();
    }

    public static void set(Context context, String key, Float value) {
        SharedPreferences sp = context.getSharedPreferences("feiti", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The int literal 0 is widened to 0.0f for putFloat.
        if (value == null) {
            editor.putFloat(key, 0);
        } else {
            editor.putFloat(key, value);
        }
        editor.commit();
        editor.clear();
    }

    /**
     * Null is stored as 0L. A key written here must be read with getLong, because
     * SharedPreferences throws ClassCastException when a key is read through a getter of another
     * type, such as getInt on a long.
     */
    public static void set(Context context, String key, Long value) {
        SharedPreferences sp = context.getSharedPreferences("feiti", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.putLong(key, 0);
        } else {
            editor.putLong(key, value);
        }
        editor.commit();
        editor.clear();
    }

    public static void delete(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("feiti", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null key skips the removal but the empty edit is still committed; removing a key that
        // is absent changes nothing.
        if (key != null)
            editor.remove(key);
        editor.commit();
        editor.clear();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("feiti", Context.MODE_PRIVATE);
        // Null comes back only for a key that was never written or was deleted, because the setter
        // turns a null value into "".
        String value = sp.getString(key, null);
        return value;
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("feiti", Context.MODE_PRIVATE);
        int value = sp.getInt(key, 0);
        return value;
    }

    public static float getFloat(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("feiti", Context.MODE_PRIVATE);
        float value = sp.getFloat(key, 0);
        return value;
    }

    /**
     * The primitive from getBoolean is autoboxed, so the Boolean returned is never null.
     */
    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("feiti", Context.MODE_PRIVATE);
        Boolean value = sp.getBoolean(key, false);
        return value;
    }

    /**
     * Autoboxed like getBoolean, so a missing key gives 0L, not null.
     */
    public static Long getLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("feiti", Context.MODE_PRIVATE);
        Long value = sp.getLong(key, 0);
        return value;
    }

    /**
     * Does the same work as the default-file setter but on SPCACHE_NAME. The warning is suppressed
     * because the static MODE_PRIVATE is reached through the context instance.
     */
    @SuppressWarnings("static-access")
    public static void set(Context context, String SPCACHE_NAME, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.putString(key, "");
        } else {
            editor.putString(key, value);
        }
        editor.commit();
        editor.clear();
    }

    @SuppressWarnings("static-access")
    public static void set(Context context, String SPCACHE_NAME, String key,
                           Integer value) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.putInt(key, 0);
        } else {
            editor.putInt(key, value);
        }
        editor.commit();
        editor.clear();
    }

    @SuppressWarnings("static-access")
    public static void set(Context context, String SPCACHE_NAME, String key,
                           Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.putBoolean(key, false);
        } else {
            editor.putBoolean(key, value);
        }
        editor.commit();
        editor.clear();
    }

    @SuppressWarnings("static-access")
    public static void set(Context context, String SPCACHE_NAME, String key, Float value) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.putFloat(key, 0);
        } else {
            editor.putFloat(key, value);
        }
        editor.commit();
        editor.clear();
    }

    @SuppressWarnings("static-access")
    public static void set(Context context, String SPCACHE_NAME, String key, Long value) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.putLong(key, 0);
        } else {
            editor.putLong(key, value);
        }
        editor.commit();
        editor.clear();
    }

    @SuppressWarnings("static-access")
    public static void delete(Context context, String SPCACHE_NAME, String key) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only the named file loses the key; the same key in "feiti" or other files stays.
        if (key != null)
            editor.remove(key);
        editor.commit();
        editor.clear();
    }

    @SuppressWarnings("static-access")
    public static String getString(Context context, String SPCACHE_NAME, String key) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, context.MODE_PRIVATE);
        // As with the default file, null means this key was never written to this file.
        String value = sp.getString(key, null);
        return value;
    }

    /**
     * A file name that has never been written to opens empty and simply reads back defaults.
     */
    @SuppressWarnings("static-access")
    public static int getInt(Context context, String SPCACHE_NAME, String key) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, context.MODE_PRIVATE);
        int value = sp.getInt(key, 0);
        return value;
    }

    @SuppressWarnings("static-access")
    public static float getFloat(Context context, String SPCACHE_NAME, String key) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, context.MODE_PRIVATE);
        float value = sp.getFloat(key, 0);
        return value;
    }

    /**
     * Autoboxed from the primitive read, so a missing key yields false, never null.
     */
    @SuppressWarnings("static-access")
    public static Boolean getBoolean(Context context, String SPCACHE_NAME, String key) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, context.MODE_PRIVATE);
        Boolean value = sp.getBoolean(key, false);
        return value;
    }

    @SuppressWarnings("static-access")
    public static Long getLong(Context context, String SPCACHE_NAME, String key) {
        SharedPreferences sp = context.getSharedPreferences(SPCACHE_NAME, context.MODE_PRIVATE);
        Long value = sp.getLong(key, 0);
        return value;
    }
}
