package it.zenvetra.service24h.memory;

import android.content.Context;

import com.evvevia.industries24h.R;

import it.zenvetra.smartisutilities.StorageUtils;

import java.util.Locale;

/**
 * Process-wide singleton holding flags that record whether the side menu and tabs have been added.
 * Lazy creation is unsynchronized.
 */
public class CacheService {

	private static CacheService sSelf;

	public boolean sideMenuAdded;
	public boolean tabsAdded;

	public static CacheService getInstance() {
		if (sSelf == null)
			sSelf = new CacheService();
		return sSelf;
	}

	public boolean isSideMenuAdded() {
		return sideMenuAdded;
	}

	public void setSideMenuAdded(boolean sideMenuAdded) {
		this.sideMenuAdded = sideMenuAdded;
	}

	public boolean isTabsAdded() {
		return tabsAdded;
	}

	public void setTabsAdded(boolean tabsAdded) {
		this.tabsAdded = tabsAdded;
	}

	/**
	 * Gets the current app language from shared preferences.<br>
	 * If no language has been saved, the default locale language is returned.
	 * 
	 * @param appContext
	 *            the application context
	 * @return the saved language, or the default locale language
	 */
	public static String getCurrentLanguage(Context appContext) {
		// The stored preference wins over the device locale. A null result falls back to the bare
		// language code of Locale.getDefault(), for example "it".
		String language = StorageUtils.getFromAppPreferences(appContext, String.class, R.string.cache_language);
		if (language == null) {
			language = Locale.getDefault().getLanguage();
		}
		return language;
	}

	public static void setCurrentLanguage(Context appContext, String language) {
		StorageUtils.saveInAppPreferences(appContext, String.class, language, R.string.cache_language);
	}
}
