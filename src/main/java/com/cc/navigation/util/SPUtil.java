/*
 * Stores and reads typed values in one SharedPreferences file, and every write goes through
 * editorDoFunc, which opens an editor, lets an Action fill it, then applies it. put picks the
 * Editor method by the value's runtime type, and get picks the getter by the default's runtime
 * type, so a key should be read with a default of the type it was written with. The fixed-default
 * getters return false, 0 or "" for a missing key.
 */
package com.cc.navigation.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class SPUtil {
    private SPUtil(){}

    /**
     * Every method uses the same file named by DEFAULT_FILE_NAME, opened in private mode so only
     * this app can read it.
     */
    private static SharedPreferences getSp(Context context){
        return context.getSharedPreferences(DEFAULT_FILE_NAME,Context.MODE_PRIVATE);
    }

    public static final String DEFAULT_FILE_NAME = "xg_share_data";

    /**
     * use as a lambda func to do Editor work.
     */
    public interface Action<P>{
        void call(P p);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the change but no write failure is reported.
     */
    private static void editorDoFunc(Context context, Action<SharedPreferences.Editor> action){
        SharedPreferences.Editor editor = getSp(context).edit();
        action.call(editor);
        editor.apply();
    }

    public static<T> void put(Context context,final String key,final T value){
        // A null value writes nothing and leaves any existing entry under key as it was; use
        // remove to delete an entry.
        if(value == null){
            return;
        }

        editorDoFunc(context, new Action<SharedPreferences.Editor>() {
            @Override
            public void call(SharedPreferences.Editor editor) {
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Set) {
                    editor.putStringSet(key, (Set<String>) value);
                } else {
                    // Any other type, e.g. a Double 1.5, is stored as its toString() text "1.5",
                    // so it can be read back only with a String default.
                    editor.putString(key, value.toString());
                }
            }
        });
    }

    public static void remove(Context context,final String key) {
        editorDoFunc(context, new Action<SharedPreferences.Editor>() {
            @Override
            public void call(SharedPreferences.Editor editor) {
                editor.remove(key);
            }
        });
    }

    public static void clear(Context context) {
        editorDoFunc(context, new Action<SharedPreferences.Editor>() {
            @Override
            public void call(SharedPreferences.Editor editor) {
                editor.clear();
            }
        });
    }

    /**
     * get(ctx, "n", 0) calls getInt and returns 0 when "n" is absent; if "n" holds a value of
     * another type, the SharedPreferences getter throws ClassCastException.
     */
    public static<T> T get(Context context, final String keyName, final T defaultValue) {

        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof String) {
            return (T) sp.getString(keyName, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return (T) (Integer)sp.getInt(keyName, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return (T) (Boolean)sp.getBoolean(keyName, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return (T) (Long)sp.getLong(keyName, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return (T) (Float)sp.getFloat(keyName, (Float) defaultValue);
        } else if (defaultValue instanceof Set) {
            return (T) sp.getStringSet(keyName, (Set<String>) defaultValue);
        }
        // A null default, or a default of any unlisted type such as Double, is returned as is
        // without reading the file.
        return defaultValue;
    }

    /**
     * A missing key and a stored false, 0 or "" give the same result, so these getters cannot tell
     * absence apart.
     */
    public static boolean getBoolean(Context context,String key){
        return getSp(context).getBoolean(key,false);
    }
    public static float getFloat(Context context,String key){
        return getSp(context).getFloat(key,0);
    }
    public static int getInt(Context context,String key){
        return getSp(context).getInt(key,0);
    }
    public static long getLong(Context context,String key){
        return getSp(context).getLong(key,0);
    }
    public static String getString(Context context,String key){
        return getSp(context).getString(key,"");
    }

    public static Map<String,?> getAll(Context context){
        return getSp(context).getAll();
    }



}
