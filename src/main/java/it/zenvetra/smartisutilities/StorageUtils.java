/*
 * Persists values in two stores: Java-serialized objects in app-private files named by the key,
 * and typed entries in one SharedPreferences file named after the app_name string. Each overload
 * that takes an int resource id resolves it with context.getString and then delegates to the
 * String-key variant. Reads swallow exceptions and fall back to null or the caller's default.
 * Writes log or print failures instead of passing them on. clearApplicationData wipes most of the
 * app's data directory but keeps the preferences.
 */
package it.zenvetra.smartisutilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.evvevia.industries24h.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StorageUtils {

    private final static String TAG = "24h." + StorageUtils.class.getSimpleName();


    public static <E extends Object> E getFromAppData(Context context, Class<E> clazz, int keyId, E defaultValue) {
        return getFromAppData(context, clazz, context.getString(keyId), defaultValue);
    }

    /**
     * Returns defaultValue whenever the stored object is null. That covers a missing file, a
     * failed read and a file that holds a serialized null.
     */
    public static <E extends Object> E getFromAppData(Context context, Class<E> clazz, String key, E defaultValue) {
        E e = getFromAppData(context, clazz, key);
        return e != null ? e : defaultValue;
    }

    public static <E extends Object> E getFromAppData(Context context, Class<E> clazz, int keyId) {
        return getFromAppData(context, clazz, context.getString(keyId));
    }

    /**
     * Any exception from readObject is printed and turns into null. The cast to E is unchecked, so
     * a stored object of another type fails with ClassCastException at the caller's assignment,
     * not here.
     */
    public static <E extends Object> E getFromAppData(Context context, Class<E> clazz, final String key) {
        Object result = null;

        try {
            result = readObject(context, clazz, key);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return (E)result;
    }

    @SuppressWarnings("unchecked")
    public static <E extends Object> E readObject(Context context, Class<E> clazz, String filename) throws IOException, ClassNotFoundException {
        Object result = null;

        if (context.getFileStreamPath(filename).exists()){
            // Try-with-resources closes the ObjectInputStream and then the FileInputStream, in
            // reverse order of opening, even when readObject throws.
            try (FileInputStream fis = context.openFileInput(filename);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
            result = ois.readObject();
            LogUtils.log(TAG, "LETTURA OK " + filename);
        }catch(Exception e){
                LogUtils.log(TAG, "ERRORE LETTURA "+ filename);
                e.printStackTrace();
            }

        } else {
            LogUtils.log(TAG, "File " + filename + " not exists");
        }

        return (E)result;
    }


    public static <E extends Object> void saveInAppDataAsync(Context context, final Class<E> clazz, final E object, int keyId){
        saveInAppDataAsync(context, clazz, object, context.getString(keyId));
    }

    /**
     * Runs saveInAppData on an AsyncTask background thread and returns at once. The caller gets no
     * completion signal, and the task's Boolean result is true in every case.
     */
    public static <E extends Object> void saveInAppDataAsync(Context context, final Class<E> clazz, final E object, final String key){
        // Copied into a final local so the anonymous task class can capture it.
        final Context currentContext = context;

        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {

                boolean success = true;

                try {
                    saveInAppData(currentContext, clazz, object, key);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return success;
            }
        };

        task.execute();
    }


    public static <E extends Object> void saveInAppData(Context context, Class<E> clazz, E object, int keyId) throws IOException {
        saveInAppData(context, clazz, object, context.getString(keyId));
    }

    public static <E extends Object> void saveInAppData(Context context, Class<E> clazz, E object, final String key) throws IOException {
        writeObject(context, clazz, object, key);
    }

    /**
     * MODE_PRIVATE replaces any existing file with this name. The object is written with Java
     * serialization, so a non-Serializable object raises NotSerializableException, which is caught
     * and logged here. A null object is stored as a serialized null, which getFromAppData later
     * maps to its default.
     */
    public static <E extends Object> void writeObject(Context context, Class<E> clazz, E object, String filename) throws IOException {
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
             ObjectOutputStream outputStream = new ObjectOutputStream(fos)) {
            outputStream.writeObject(object);
            LogUtils.log(TAG, "Object written " + filename);
        }catch (Exception e){
            LogUtils.log(TAG, "ERRORE SCRITTURA "+ filename);
            e.printStackTrace();
        }

    }

    public static <E extends Object> E getFromAppPreferences(Context context, Class<E> clazz, int keyId) {
        return getFromAppPreferences(context, clazz, keyId, null);
    }

    public static <E extends Object> E getFromAppPreferences(Context context, Class<E> clazz, int keyId, E defaultValue) {
        return getFromAppPreferences(context, clazz, context.getString(keyId), defaultValue);
    }

    public static <E extends Object> void saveInAppPreferences(Context context, Class<E> clazz, E value, int keyId){
        saveInAppPreferences(context, clazz, value, context.getString(keyId));
    }

    /**
     * A null value removes the key. Boxed and primitive class tokens for Boolean, Float, Integer
     * and Long use the matching typed putter. String is stored as is, and any other class is
     * stored as a string produced by GsonUtils. If value does not match clazz, the cast throws
     * ClassCastException; it is printed and nothing is saved.
     */
    public static <E extends Object> void saveInAppPreferences(Context context, Class<E> clazz, E value, String key){
        try {
            SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            if (value == null) {
                editor.remove(key);
            } else {
                if (clazz.equals(Boolean.class)) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (clazz.equals(Boolean.TYPE)) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (clazz.equals(Float.class)) {
                    editor.putFloat(key, (Float) value);
                } else if (clazz.equals(Float.TYPE)) {
                    editor.putFloat(key, (Float) value);
                } else if (clazz.equals(Integer.class)) {
                    editor.putInt(key, (Integer) value);
                } else if (clazz.equals(Integer.TYPE)) {
                    editor.putInt(key, (Integer) value);
                } else if (clazz.equals(Long.class)) {
                    editor.putLong(key, (Long) value);
                } else if (clazz.equals(Long.TYPE)) {
                    editor.putLong(key, (Long) value);
                } else if (clazz.equals(String.class)) {
                    editor.putString(key, (String) value);
                } else {
                    editor.putString(key, GsonUtils.getInstance().serialize(clazz, value));
                }
            }

            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeFromAppPreferences(Context context, String key){
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public static <E extends Object> E getFromAppPreferences(Context context, Class<E> clazz, String key) {
        return getFromAppPreferences(context, clazz, key, null);
    }

    /**
     * A primitive class token throws before the try, so that exception reaches the caller even
     * though saveInAppPreferences accepts primitives. For boxed types a null default becomes
     * false, 0 or 0.f. For example, getFromAppPreferences(ctx, Integer.class, "k") on a missing
     * key gives 0, not null, while String keeps null. If the key holds a value of another type,
     * the getter throws, and the defaultValue passed in is returned unchanged.
     */
    public static <E extends Object> E getFromAppPreferences(Context context, Class<E> clazz, String key, E defaultValue) {
        if (clazz.isPrimitive()) {
            throw new RuntimeException("getFromAppPreferences not work with primitive types");
        }

        try {
            SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

            if (clazz.equals(Boolean.class)) {
                return clazz.cast(preferences.getBoolean(key, defaultValue != null ? (Boolean) defaultValue : false));
            } else if (clazz.equals(Float.class)) {
                return clazz.cast(preferences.getFloat(key, defaultValue != null ? (Float) defaultValue : 0.f));
            } else if (clazz.equals(Integer.class)) {
                return clazz.cast(preferences.getInt(key, defaultValue != null ? (Integer) defaultValue : 0));
            } else if (clazz.equals(Long.class)) {
                // With no default supplied, the int literal 0 widens to long.
                return clazz.cast(preferences.getLong(key, defaultValue != null ? (Long) defaultValue : 0));
            } else if (clazz.equals(String.class)) {
                return clazz.cast(preferences.getString(key, defaultValue != null ? (String) defaultValue : null));
            } else {
                // For Gson-backed types, a missing key returns defaultValue itself.
                return preferences.contains(key) ? GsonUtils.getInstance().deserialize(clazz, preferences.getString(key, null)) : defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * The app's data directory is taken to be the parent of the cache directory. Every entry
     * except lib, shared_prefs and app_sslcache is deleted recursively. Preferences therefore
     * survive, while the directory used by openFileOutput, and so writeObject's files, is removed.
     */
    public static void clearApplicationData(Context context) {
        try {
            File cacheDirectory = context.getCacheDir();
            File applicationDirectory = new File(cacheDirectory.getParent());
            if (applicationDirectory.exists()) {
                String[] fileNames = applicationDirectory.list();
                for (String fileName : fileNames) {
                    if (!fileName.equals("lib")
                            && !fileName.equals("shared_prefs")
                            && !fileName.equals("app_sslcache")
                            ) {
                        deleteDir(new File(applicationDirectory, fileName));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Children are deleted depth-first, and deletion stops at the first failure, returning false
     * and leaving the remaining entries in place. Otherwise the result is that of deleting dir
     * itself; a plain file goes straight to delete.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Writes a raw long into the same app_name preferences file without going through the
     * class-token dispatch; getLong reads it back with the caller's default.
     */
    public static void saveLong(Context context, String key, long value){
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue){
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getLong(key, defaultValue);
    }
}
