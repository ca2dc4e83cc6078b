package com.evvevia.industries24h.pager;

import it.zenvetra.datamodel24h.AppTab;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The visible tabs of one side-menu item, stored in app data by PagerTabsFragment.newInstance.
 */
public class PagerTabsCache implements Serializable {
	/**
	 * Kept fixed so that caches already stored stay readable, since a different value makes them
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	ArrayList<AppTab> visibleTabs;

	public PagerTabsCache(ArrayList<AppTab> visibleTabs) {
		this.visibleTabs = visibleTabs;
	}
}
