package com.evvevia.industries24h.adv;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import it.zenvetra.datamodel24h.AdvOverlay;
import it.zenvetra.smartisutilities.EvveviaUtils;
import it.zenvetra.smartisutilities.StorageUtils;

/**
 * Decides on each app start whether to show an ad overlay, using a start counter kept in app
 * preferences.
 */
public class AdvController {

    private static final String KEY_NUM_APP_STARTED = "kNumAppStarted";

    /**
     * Static, so the counter rises at most once per process even if this runs from several
     * activities.
     */
    private static boolean alreadyIncremented = false;

    /**
     * The overlay shows only on the process's first count, when the advertised package is not
     * installed and the counter is a multiple of the overlay frequency; a frequency of zero throws
     * on the modulo.
     */
    public static void showOverlayFrequencyBased(AppCompatActivity activity, int advId, AdvOverlay advOverlay) {
        if (!alreadyIncremented && !EvveviaUtils.isAppInstalled(activity, advOverlay.getParams().getAndroidPackage())
                && getLastTimeFreq(activity) % advOverlay.getParams().getOverlayFrequency() == 0) {
            OverlayDF24h.newInstance(advId).show(activity.getSupportFragmentManager(), null);
            // After showing, the counter restarts at 1, so with frequency 3 the next show comes
            // after two more starts. The reset is this process's count.
            resetLastTimeFreq(activity);
            alreadyIncremented = true;
        } else {
            incrementLastTimeFreq(activity);
        }
    }

    private static int getLastTimeFreq(Context context) {
        Integer num = StorageUtils.getFromAppPreferences(context, Integer.class, KEY_NUM_APP_STARTED);
        // A missing counter reads as 0 and stores 1, so the very first start passes the modulo
        // test.
        if (num == null) {
            num = 0;
            resetLastTimeFreq(context);
        }
        return num;
    }

    private static void resetLastTimeFreq(Context context) {
        StorageUtils.saveInAppPreferences(context, Integer.class, 1, KEY_NUM_APP_STARTED);
    }

    private static void incrementLastTimeFreq(Context context) {
        if (!alreadyIncremented) {
            alreadyIncremented = true;
            StorageUtils.saveInAppPreferences(context, Integer.class, getLastTimeFreq(context) + 1, KEY_NUM_APP_STARTED);
        }
    }
}
