/*
 * Caches Typeface objects loaded from assets, keyed by asset path, so each font is created once
 * per process.
 */
package it.zenvetra.smartisutilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {

    private final static String TAG = "24h." + Typefaces.class.getSimpleName();
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    /**
     * Lookup and creation both run under the lock on cache, so two callers cannot create the same
     * font twice. A failed load is logged and returns null without caching anything, so the next
     * call for that path tries again.
     */
    public static Typeface get(Context c, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(),
                            assetPath);
                    cache.put(assetPath, t);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + assetPath
                            + "' because " + e.getMessage());
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
