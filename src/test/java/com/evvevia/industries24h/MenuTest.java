/*
 * Checks a section's right-hand action-bar menu: which items appear on the bar and in its dropdown
 * for the current tab, and what picking them does. Picks open pages, switch tabs, ping the server
 * or reload the structure. A progress shown by a ping and timed out while the activity was stopped
 * must be gone on return. Items are found by walking the ActionMenuView's menu and one level of
 * submenus, and a submenu's entries count as the dropdown. Each instance installs a default
 * uncaught-exception handler that collects background failures into crashes, and the previous
 * handler is put back after each test.
 */
package com.evvevia.industries24h;

import static com.evvevia.industries24h.PagerTest.selectedTab;
import static com.evvevia.industries24h.PagerTest.tabTitles;
import static com.evvevia.industries24h.PagerTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.ActionMenuView;

import com.evvevia.industries24h.pager.PagerActivity24h;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import it.zenvetra.smartisutilities.EvveviaUtils;

/** Job 20: the section's right (action-bar) menu, Menu24h, filled with the current tab's right-menu items. */
public class MenuTest extends AppTestBase {

	/** What ended a background thread: on a device, the app. */
	private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
	/**
	 * Field initializers and instance initializer blocks run in textual order, so this captures
	 * the handler before the block below replaces it.
	 */
	private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	{
		// Replaces the handler for every thread in the JVM; restoreHandler must undo it, or later
		// tests would keep reporting into this instance's list.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	static Menu menu(PagerActivity24h pager) {
		return findView(pager, ActionMenuView.class, null).getMenu();
	}

	/** The titles of the visible items of the bar, or of its dropdown. */
	static List<String> shown(PagerActivity24h pager, boolean dropdown) {
		// A visible item without a submenu counts as a bar item. A visible item with a submenu
		// adds its visible children as dropdown entries, and a hidden parent hides all of its
		// children.
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu(pager).size(); i++) {
			MenuItem item = menu(pager).getItem(i);
			Menu sub = item.getSubMenu();
			// For an item without a submenu the inner loop runs once on the item itself; for a
			// hidden parent it runs zero times.
			for (int j = 0; item.isVisible() && j < (sub == null ? 1 : sub.size()); j++) {
				MenuItem shown = sub == null ? item : sub.getItem(j);
				if (shown.isVisible() && (sub != null) == dropdown) {
					titles.add(String.valueOf(shown.getTitle()));
				}
			}
		}
		return titles;
	}

	static MenuItem item(PagerActivity24h pager, String title) {
		for (int i = 0; i < menu(pager).size(); i++) {
			MenuItem item = menu(pager).getItem(i);
			// Searches bar items and one level of submenu items alike and returns the first
			// visible match, or null when there is none.
			for (int j = 0; j < (item.hasSubMenu() ? item.getSubMenu().size() : 1); j++) {
				MenuItem found = item.hasSubMenu() ? item.getSubMenu().getItem(j) : item;
				if (found.isVisible() && title.equals(String.valueOf(found.getTitle()))) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks the item as a tap would: the menu invokes it and the activity gets onOptionsItemSelected. */
	static void select(PagerActivity24h pager, String title) {
		MenuItem item = item(pager, title);
		assertNotNull(title, item);
		// performIdentifierAction goes through the menu's own callbacks as a tap would; the idle
		// then runs whatever that posts to the main thread.
		menu(pager).performIdentifierAction(item.getItemId(), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
	@Test
	public void menuShowsTheCurrentTabsItemsAndRunsThem() throws Exception {
		PagerActivity24h pager = openSection("News");
		// Headlines has no right menu of its own: the side-menu item's.
		assertEquals(List.of("Refresh", "Website", "Gallery"), shown(pager, false));
		assertEquals(List.of("Order sections", "Order tabs", "Language", "Home", "Reload structure", "Refresh all",
				"Reload section", "Reload tab", "Brochure", "Companion app", "Update app", "Ping server"), shown(pager, true));
		// The icons load one after another in the background; the dropdown's items have none.
		CommentsTest.drainTasks();
		// An empty list shows that no background icon load threw.
		assertEquals(List.of(), crashes);

		select(pager, "Website");
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The Website item opens an ACTION_VIEW intent on the backend page for the current
		// language, here the one ending in _en.
		assertEquals(backend.base() + "/pages/about_en.html", browser.getDataString());

		select(pager, "Gallery");
		assertEquals("Gallery", selectedTab(pager));

		// Press releases has its own right menu, without a dropdown.
		clickView((View) tabs(pager).getTabAt(4).getCustomView().getParent());
		waitUntil("press menu", () -> shown(pager, false).equals(List.of("Press kit", "Press contact")));
		assertEquals(List.of(), shown(pager, true));
		select(pager, "Press kit");
		// A PDF link is opened through a viewer URL that carries the document's address as its url
		// parameter.
		assertEquals("http://docs.google.com/viewer?url=" + backend.base() + "/pages/brochure.pdf", nextStarted().getDataString());
	}

	@Test
	public void pingReachesTheServerAndReloadShowsItsIndicator() throws Exception {
		PagerActivity24h pager = openSection("News");
		// The device id is read first because both the ping request and the disableTab call
		// identify the device by it.
		String device = EvveviaUtils.getDeviceId(pager);

		select(pager, "Ping server");
		// The progress fragment is looked up right after the pick, before it can time out.
		assertNotNull("progress shown", pager.getSupportFragmentManager().findFragmentByTag("ProgressFragment24h"));
		// Scans every recorded backend call for a curl call whose query holds both what=ping and
		// this device's id.
		waitUntil("ping reached the server", () -> {
			for (JsonElement call : backend.kept("com.evvevia.industries24h").getAsJsonArray("calls")) {
				String query = call.getAsJsonObject().get("query").getAsString();
				if (call.getAsJsonObject().get("call").getAsString().equals("curl") && query.contains("what=ping") && query.contains(device)) {
					return true;
				}
			}
			return false;
		});

		select(pager, "Reload structure");
		// During the reload, the Refresh item's action view is a ProgressBar; it returns to null
		// once the reload ends.
		assertTrue(item(pager, "Refresh").getActionView() instanceof ProgressBar);
		waitUntil("indicator cleared", () -> item(pager, "Refresh").getActionView() == null);

		// The server hides a tab for this device; reloading the structure shows the section without it.
		new URL(backend.base() + "/api/disableTab?app=com.evvevia.industries24h&dev=" + device + "&idTab=105").openStream().close();
		select(pager, "Reload structure");
		waitUntil("Press releases gone", () -> tabTitles(pager).equals(List.of("Headlines", "Gallery", "Videos", "About us")));
	}

	@Test
	public void progressTimedOutWhileTheAppIsAwayIsGoneOnReturn() {
		PagerActivity24h pager = openSection("News");
		select(pager, "Ping server");
		// The user leaves the app before the progress's 2 s are over and comes back later.
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(pager);
		// Saving state before stopping follows the order the platform uses when the app goes to
		// the background.
		instrumentation.callActivityOnSaveInstanceState(pager, new Bundle());
		instrumentation.callActivityOnStop(pager);
		// Three seconds pass the progress's two-second limit while the activity is stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		instrumentation.callActivityOnRestart(pager);
		instrumentation.callActivityOnStart(pager);
		instrumentation.callActivityOnResume(pager);
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment must be gone after resume, so a timeout that fires while the activity is
		// stopped still takes effect.
		assertNull(pager.getSupportFragmentManager().findFragmentByTag("ProgressFragment24h"));
	}
}
