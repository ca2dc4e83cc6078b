package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.dashboard.DashboardItem;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.ServiceInterface;
import it.zenvetra.smartisutilities.GsonUtils;

/** Jobs 4-6: a section (PagerActivity24h) opened from a dashboard tile, its side menu and its tabs. */
public class PagerTest extends AppTestBase {

	static final List<String> NEWS_TABS = List.of("Headlines", "Gallery", "Videos", "About us", "Press releases");
	static final List<String> COMMUNITY_TABS = List.of("Contact us", "Fixtures", "Standings", "Team");
	static TabLayout tabs(PagerActivity24h pager) {
		return findView(pager, TabLayout.class, null);
	}

	static List<String> tabTitles(PagerActivity24h pager) {
		List<String> titles = new ArrayList<>();
		TabLayout tabs = tabs(pager);
		for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
			titles.add(String.valueOf(tabs.getTabAt(i).getText()));
		}
		return titles;
	}

	static String selectedTab(PagerActivity24h pager) {
		return tabTitles(pager).get(tabs(pager).getSelectedTabPosition());
	}

	static TextView badge(PagerActivity24h pager, int tab) {
		return tabs(pager).getTabAt(tab).getCustomView().findViewById(R.id.notifications_number);
	}

	/** Runs an action as the server sends it ({base} is the backend, ' stands for "). */
	static void run(String json) {
		String text = json.replace("{base}", backend.base()).replace('\'', '"');
		ActionManager.getInstance().executeAction(GsonUtils.getInstance().gson.fromJson(text, DoAction.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app read that tab when only its oldest item was out, and it is due to be read again. */
	static void staleFeed(int tabId, String oldestItem) throws Exception {
		ListItem seen = new ListItem();
		seen.setContentId(oldestItem);
		CacheLongTerm cache = CacheLongTerm.get(RuntimeEnvironment.getApplication());
		cache.syncCacheTabsItems(tabId, new ArrayList<>(List.of(seen)));
		cache.setRssNewsTabLastUpdate(tabId, 0L);
	}

	/** Tabs as the app reads them from the server (' stands for "). */
	static AppTabs appTabs(String json) {
		return new AppTabs(GsonUtils.getInstance().gson.fromJson(json.replace('\'', '"'), new TypeToken<ArrayList<AppTab>>() {}.getType()));
	}

	/** Robolectric draws nothing, so the drawer's slide (advanced while drawing) is driven here to its end. */
	private static void settle(DrawerLayout drawer) {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
	}

	@Test
	public void tileOpensSectionWithItsSideMenuItemAndTabs() {
		PagerActivity24h pager = openSection("News");

		assertEquals("News", pager.getTitle());
		assertEquals(NEWS_TABS, tabTitles(pager));
		assertEquals("Headlines", selectedTab(pager));
		waitUntil("headlines listed", () -> texts(pager).contains("Steel output rises 4% in the second quarter"));
		// Tab bar in the structure's action-bar colours.
		assertEquals(0xFF263238, ((ColorDrawable) tabs(pager).getBackground()).getColor());
		TextView title = tabs(pager).getTabAt(0).getCustomView().findViewById(R.id.tab_text);
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
	}

	@Test
	public void emptySectionRunsItsOnEmptyDataAction() {
		startApp();
		follow(DashboardActivity.class);
		String q = "app=com.evvevia.industries24h&lang=en&dev=d1&pager=2";
		run("{'type':'OPENPAGER','params':{'idPager':'2','urlLeftMenu':'{base}/api/sideMenu?" + q + "','urlTabs':'{base}/api/tabs?" + q
				+ "','onEmptyDataAction':{'type':'BROWSER','params':{'url':'{base}/pages/about_en.html'}}}}");
		follow(PagerActivity24h.class);
		Intent view = waitFor("the empty-data action", () -> {
			Intent next = nextStarted();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
		});
		assertEquals(backend.base() + "/pages/about_en.html", view.getDataString());
	}

	@Test
	public void sideMenuRowOpensThatItemsTabs() {
		// The Community tile names side-menu item 11 and its tab 111.
		PagerActivity24h pager = openSection("Community");
		assertEquals("Community", pager.getTitle());
		assertEquals(COMMUNITY_TABS, tabTitles(pager));
		assertEquals("Contact us", selectedTab(pager));

		// The drawer toggle: the action bar's home button.
		DrawerLayout drawer = findView(pager, DrawerLayout.class, null);
		clickView(findView(pager, ImageButton.class, null));
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		ListView rows = findView(pager, ListView.class, null);
		assertEquals(List.of("News", "Headlines, gallery and videos", "Community", "Contacts and the Industry League"), texts(rows));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		waitUntil("News tabs", () -> tabTitles(pager).equals(NEWS_TABS));
		assertEquals("News", pager.getTitle());
		assertEquals("Headlines", selectedTab(pager));
	}

	@Test
	public void tabsShowNewItemsAndSwitchByTapAndByOpenTab() throws Exception {
		onWifi();
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		staleFeed(101, "n101-4");
		clickView(findView(dashboard, DashboardItem.class, "News"));
		PagerActivity24h pager = follow(PagerActivity24h.class);

		waitUntil("badge of the 3 new headlines", () -> tabs(pager) != null && badge(pager, 0).getVisibility() == View.VISIBLE);
		assertEquals("3", badge(pager, 0).getText().toString());
		assertEquals(0xFFFFFFFF, badge(pager, 0).getCurrentTextColor());

		// Tapping another tab shows it; the headlines now count as seen.
		clickView((View) tabs(pager).getTabAt(1).getCustomView().getParent());
		assertEquals("Gallery", selectedTab(pager));
		assertEquals(View.INVISIBLE, badge(pager, 0).getVisibility());

		run("{'type':'OPENTAB','params':{'idTab':'105'}}");
		assertEquals("Press releases", selectedTab(pager));
	}

	/** The service refreshes a section's list tabs one after the other: a tab whose answer is no item list (here a web
	 * page) counts as that tab's error only, and the refresh ends once, after every tab. */
	@Test
	public void tabsRefreshReportsEachTabOnceAndEndsOnce() {
		openSection("News");
		CacheLongTerm.get(RuntimeEnvironment.getApplication()).getAppTabs("1").getAppTab(101).setUrl(backend.base() + "/pages/about_en.html");
		List<String> events = new CopyOnWriteArrayList<>();
		ServiceInterface.Observer24h observer = (ServiceInterface.Observer24h) Proxy.newProxyInstance(PagerTest.class.getClassLoader(),
				new Class<?>[] {ServiceInterface.Observer24h.class}, (proxy, m, args) -> {
					if (m.getDeclaringClass() == Object.class) {
						return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? (Object) 0 : "observer";
					}
					events.add(m.getName() + (args != null ? " " + args[0] : ""));
					return null;
				});
		MainApplication.getService().register(observer);
		try {
			MainApplication.getService().updateTabsItems("1");
			waitUntil("the refresh ended", () -> events.contains("onTabsItemsUpdated"));
			long end = System.currentTimeMillis() + 2000;
			waitUntil("any late answer", () -> System.currentTimeMillis() > end);
		} finally {
			MainApplication.getService().unregister(observer);
		}
		assertEquals(List.of("onTabItemsError 101", "onTabItemsUpdated 102", "onTabItemsUpdated 103", "onTabItemsUpdated 105", "onTabsItemsUpdated"), events);
	}

	@Test
	public void tabsWithoutOptionalFieldsCompareFilterAndCache() throws Exception {
		// Tab 2 names no menu item, layout or visibility, and a type from a newer server.
		String json = "[{'id':1,'idMenuItem':10,'type':'LIST','listLayout':'BIGIMAGE','visible':1},{'id':2,'type':'POLL'},{'id':3,'idMenuItem':11,'type':'FORM','visible':1}]";
		AppTabs tabs = appTabs(json);
		assertEquals(appTabs(json), tabs);
		assertEquals(List.of(tabs.getAppTab(1)), tabs.getVisibleTabsList(10));
		AppTab unknown = tabs.getAppTab(2);
		assertFalse(unknown.isVisible());
		assertFalse(unknown.isTabList());
		assertTrue(unknown.needRefresh());

		// Equal lists (tabs with id 0 left out, menus' tabs interleaved otherwise) hash alike.
		AppTabs other = appTabs("[{'id':3,'idMenuItem':11,'type':'FORM','visible':1},{'id':0,'idMenuItem':11,'type':'LIST'},{'id':1,'idMenuItem':10,'type':'LIST','listLayout':'BIGIMAGE','visible':1}]");
		AppTabs same = appTabs("[{'id':1,'idMenuItem':10,'type':'LIST','listLayout':'BIGIMAGE','visible':1},{'id':3,'idMenuItem':11,'type':'FORM','visible':1}]");
		assertEquals(same, other);
		assertEquals(same.hashCode(), other.hashCode());

		// A caller without id, then a section: each reads its own tabs and side menu.
		CacheLongTerm cache = CacheLongTerm.get(RuntimeEnvironment.getApplication());
		cache.setAppTabs("1", tabs);
		cache.getAppTabs(null);
		assertEquals(tabs, cache.getAppTabs("1"));
		cache.setSideMenu(null, null);
		assertNull(cache.getSideMenu("1"));
	}
}
