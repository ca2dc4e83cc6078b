/*
 * Holds app-wide display and usage state in a lazily created singleton, and wraps app-preference
 * storage for the rating flag, the launch count and the interstitial counter. init must run before
 * the no-argument tablet-optimization getter, because init loads that preference into the cached
 * field. Interstitial decisions combine the stored counter with the AdMob flag and frequency from
 * the service's cached structure.
 */
package it.zenvetra.memory;

import android.content.Context;

import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.ServiceInterface;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.StorageUtils;

public class CachePrimary {

    public boolean isTablet;

    private int fontIncreaseValue;
    private Boolean tabletOptimizationEnabled;
    private static CachePrimary instance;

    public static CachePrimary getInstance() {
        if (instance == null) instance = new CachePrimary();
        return instance;
    }

    public void init(Context c) {
        isTablet =  DisplayUtils.isTablet(c);
        isTabletOptimizationEnabled(c);
        CacheLongTerm.get(c).resetAppTabsTemp();
    }

    public boolean isTabletOptimizationEnabled(Context c) {
        // The preference is read only once and defaults to true when absent; later calls return
        // the cached value, which only the setter updates.
        if (tabletOptimizationEnabled == null)
            tabletOptimizationEnabled = StorageUtils.getFromAppPreferences(c, Boolean.class, R.string.kTabletOptimizationEnabled, true);

        return tabletOptimizationEnabled;
    }

    /**
     * Unboxes the cached field, so calling it before init or the Context overload throws a
     * NullPointerException.
     */
    public boolean isTabletOptimizationEnabled() {
        return tabletOptimizationEnabled;
    }

    /**
     * Writes the preference first and then the cached copy, so both overloads see the new value.
     */
    public void setTabletOptimizationEnabled(Context c, Boolean value) {
        StorageUtils.saveInAppPreferences(c, Boolean.class, value, R.string.kTabletOptimizationEnabled);
        tabletOptimizationEnabled = value;
    }

    public static boolean isAppRated(Context context) {
        return StorageUtils.getFromAppPreferences(context, Boolean.class, R.string.rated_app, false);
    }

    public static void setAppRated(Context context, boolean value) {
        StorageUtils.saveInAppPreferences(context, Boolean.class, value, R.string.rated_app);
    }

    public static int getNumAppStarted(Context context) {
        return StorageUtils.getFromAppPreferences(context, Integer.class, R.string.num_app_started, 0);
    }

    public static void setNumAppStarted(Context context, int value) {
        StorageUtils.saveInAppPreferences(context, Integer.class, value, R.string.num_app_started);
    }

    public int getFontIncreaseValue( ) {
        return this.fontIncreaseValue;
    }

    public void setFontIncreaseValue( int fontIncreaseValue ) {
        this.fontIncreaseValue = fontIncreaseValue;
    }

    /**
     * The counter advances on every call, even when AdMob is disabled. With frequency 3, the
     * stored values run 1, 2, 3, and the interstitial is shown at 3. The fourth call wraps the
     * counter to 1, so an interstitial is shown once every three calls.
     */
    public boolean mustBeShownInterstitial(Context context, ServiceInterface service) {
        incrementOpenInterstitialCounter(context, service);
        return ((service.getData( ).getStructure( ).getAdMobEnabled( ) == 1) && (getOpenInterstitialCounter(context) >= service.getData().getStructure().getAdMobInterstitialFrequency()));
    }

    public static void incrementOpenInterstitialCounter(Context context, ServiceInterface service) {
        int value = getOpenInterstitialCounter(context) + 1;
        setOpenInterstitialCounter(context, service, value);
    }

    public static int getOpenInterstitialCounter(Context context) {
        return StorageUtils.getFromAppPreferences(context, Integer.class, R.string.kOpenInterstitialCounter, 0);
    }

    public static void setOpenInterstitialCounter(Context context, ServiceInterface service, int value) {
        // Any value above the frequency restarts the cycle at 1, which counts the current call.
        // With a frequency of 0 or less, every call stores 1 and passes the check in
        // mustBeShownInterstitial.
        if (value <= service.getData().getStructure().getAdMobInterstitialFrequency()) {
            StorageUtils.saveInAppPreferences(context, Integer.class, value, R.string.kOpenInterstitialCounter);
        }
        else {
            StorageUtils.saveInAppPreferences(context, Integer.class, 1, R.string.kOpenInterstitialCounter);
        }
    }

}
