package com.evvevia.industries24h.pager;

import com.evvevia.industries24h.actions.ActionManager;

import it.zenvetra.datamodel24h.AppTab;

/**
 * Implemented by every page of the pager's ViewPager; PagerTabsFragment refreshes and resets the
 * pages through it.
 */
public interface PagerInterface {

	/**
	 * The tab shown by the page, or null when the page has none.
	 */
	AppTab getAppTab();

	/**
	 * Reloads the page's contents.
	 */
	void refreshContents();

	/**
	 * Implementations call callback.onActionFinished after the tab has been re-read.
	 */
	void refreshAppTab(ActionManager.ActionCallback callback);

	void refreshAppTab(String param, ActionManager.ActionCallback callback);

	/**
	 * Called when the page stops being the current one.
	 */
	void reset();
}
