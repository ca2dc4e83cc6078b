/*
 * Keeps a process-wide list of received notifications mirrored into app preferences. getStack
 * loads the list from preferences on first use and reuses it afterwards. addToStack and clear
 * change it, then write the whole list back as JSON under one key. Callers get the live list, so
 * edits made through it are saved only at the next add or clear.
 */
package com.evvevia.industries24h.push;

import android.content.Context;

import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.StorageUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationManager24h {


    private static final String CACHE_NOTIFICATION_KEY = "cache_notification";
    private ArrayList<Notification24h> stack;
    private static NotificationManager24h instance;

    /**
     * Created lazily on first request and shared afterwards.
     */
    public static NotificationManager24h getInstance() {
        if (instance == null) {
            instance = new NotificationManager24h();
        }
        return instance;
    }

    public void clear(Context ctx) {
        getStack(ctx).clear();
        cacheInMemory(ctx);
    }

    /**
     * Only the first call reads the cache; later calls return the same list whatever context is
     * passed.
     */
    public ArrayList<Notification24h> getStack(Context ctx) {
        if (stack == null) {
            stack = getCached(ctx);
        }
        return stack;
    }

    public void addToStack(Context ctx, Notification24h notification) {
        getStack(ctx).add(notification);
        cacheInMemory(ctx);
    }

    /**
     * Wraps the list so Gson serializes one object under the preference key.
     */
    private class CacheContainer implements Serializable {


        private static final long serialVersionUID = 176049355674607725L;
        private ArrayList<Notification24h> stack;

        private CacheContainer(ArrayList<Notification24h> stack) {
            this.stack = stack;
        }

        public ArrayList<Notification24h> getStack() {
            return stack;
        }
    }

    private void cacheInMemory(Context ctx) {
        // Both add and clear call getStack first, so the list is loaded before this runs.
        if (stack != null) {
            final String cache = GsonUtils.getInstance().serialize(CacheContainer.class, new CacheContainer(stack));
            StorageUtils.saveInAppPreferences(ctx, String.class, cache, CACHE_NOTIFICATION_KEY);
        }
    }

    private ArrayList<Notification24h> getCached(Context ctx) {
        final String data = StorageUtils.getFromAppPreferences(ctx, String.class, CACHE_NOTIFICATION_KEY);
        final CacheContainer container = GsonUtils.getInstance().deserialize(CacheContainer.class, data);
        // When deserialization yields null, the stack starts as a new empty list.
        return container != null ? container.getStack() : new ArrayList<Notification24h>();
    }
}
