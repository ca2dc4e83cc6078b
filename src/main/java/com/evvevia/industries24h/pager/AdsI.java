package com.evvevia.industries24h.pager;

import it.zenvetra.datamodel24h.AppTab;

/**
 * Ads of the pager's host activity, driven by PagerTabsFragment.
 */
public interface AdsI {

	void restoreInstance();

	void onSavedInstance();

	/**
	 * Counts an opened news item towards the interstitial frequency; onClosed, when given, runs
	 * once no interstitial is in the way.
	 */
	void handleInterstitial(Runnable onClosed);

	void handleTabChange(AppTab selectedTab, boolean fromSideMenu);

	void hideAdView();

	void refreshAdsView(boolean showAds, AppTab firstVisibleTab);
}
