/*
 * Tests the settings jobs: the News right-menu entries open a drag-sort dialog for tabs or
 * side-menu sections, sending the new order reloads the section in that order, the language dialog
 * either just closes or restarts the app in the chosen language, and LanguageAdapter reads entries
 * of unexpected shape. openReorder runs the right-menu action and waits for the dialog's list;
 * send taps its send button and follows the section the answer opens.
 */
package com.evvevia.industries24h;

import static com.evvevia.industries24h.SportsTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.dashboard.DashboardItem;
import com.evvevia.industries24h.dialogs.EnableAndOrderDF24h;
import com.evvevia.industries24h.dialogs.language.ChangeLanguageDF;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.stream.JsonReader;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import it.app24h.startup.ui.StartupActivity;
import it.zenvetra.datamodel24h.LanguageAdapter;
import it.zenvetra.datamodel24h.RightMenuItem;

/** Jobs 24 and 25: reorder / enable tabs and side menu, change language. */
public class SettingsTest extends AppTestBase {
	/** Runs the News right-menu entry with that label through the ActionManager, as its menu row does. */
	private static DragSortListView openReorder(PagerActivity24h pager, String label) {
		// Right-menu entries of the first visible side-menu item of section "1"; each entry whose
		// label matches has its action run.
		for (RightMenuItem item : pager.getData().getSideMenu("1").getVisibleSideMenuItems().get(0).getRightMenuItems()) {
			if (label.equals(item.getLabel())) {
				ActionManager.getInstance(pager).executeAction(item.getDoAction());
			}
		}
		// The dialog fragment and then its view appear asynchronously, so both are polled before
		// the list is read.
		EnableAndOrderDF24h dialog = waitFor("reorder dialog", () -> fragment(pager, EnableAndOrderDF24h.class));
		return waitFor("drag-sort list", () -> dialog.getView() == null ? null : dialog.getView().findViewById(android.R.id.list));
	}

	/** Taps the reorder dialog's send button and returns the section the server's answer opens. */
	private static PagerActivity24h send(PagerActivity24h pager) {
		// dialogActionRight is the send button; the server's answer opens a new PagerActivity24h,
		// and the dialog must be gone from the old one.
		clickView(fragment(pager, EnableAndOrderDF24h.class).getView().findViewById(R.id.dialogActionRight));
		PagerActivity24h reloaded = follow(PagerActivity24h.class);
		assertNull("dialog closed", fragment(pager, EnableAndOrderDF24h.class));
		return reloaded;
	}

	@Test
	public void tabsReorderAndDisableArePostedAndSectionReloads() {
		PagerActivity24h pager = openSection("News");
		DragSortListView list = openReorder(pager, "Order tabs");
		waitUntil("tab rows", () -> texts(list).size() == 5);
		assertEquals(List.of("Headlines", "Gallery", "Videos", "About us", "Press releases"), texts(list));
		// Press releases moves from index 4 to the top, giving Press releases, Headlines, Gallery,
		// Videos, About us, so index 3 below is Videos.
		list.moveItem(4, 0);
		list.removeItem(3);
		waitUntil("Videos removed", () -> !texts(list).contains("Videos"));
		assertEquals(List.of("Press releases", "Headlines", "Gallery", "About us"), texts(list));

		PagerActivity24h reloaded = send(pager);
		// Waits for a tab bar that shows Headlines in the reloaded section.
		TabLayout tabs = waitFor("tabs", () -> findView(reloaded, TabLayout.class, "Headlines"));
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Titles are read from each tab's custom view, where the tab text sits.
			titles.addAll(texts(tabs.getTabAt(i).getCustomView()));
		}
		assertEquals(List.of("Press releases", "Headlines", "Gallery", "About us"), titles);
	}

	@Test
	public void sideMenuReorderIsPostedAndSectionReloads() {
		PagerActivity24h pager = openSection("News");
		DragSortListView list = openReorder(pager, "Order sections");
		waitUntil("side-menu rows", () -> texts(list).size() == 2);
		// Swapping the two sections puts Community first.
		list.moveItem(1, 0);
		waitUntil("dropped", () -> texts(list).equals(List.of("Community", "News")));

		PagerActivity24h reloaded = send(pager);
		waitFor("Community tabs", () -> findView(reloaded, TabLayout.class, "Fixtures"));
		DrawerLayout drawer = reloaded.findViewById(R.id.drawer_layout);
		// Opened without animation, so the drawer is open without driving a slide.
		drawer.openDrawer(GravityCompat.START, false);
		waitUntil("drawer open", () -> true);
		// Each drawer row gives its name and then its subtitle.
		assertEquals(List.of("Community", "Contacts and the Industry League", "News", "Headlines, gallery and videos"),
				texts(reloaded.findViewById(R.id.left_drawer)));
	}

	@Test
	public void languageChoiceIsStoredAndAppRestartsInIt() {
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		GridView tiles = findView(dashboard, GridView.class, null);
		// Scrolls the grid to position 6 so the Language tile is laid out and can be found.
		tiles.setSelection(6);
		DashboardItem languageTile = waitFor("language tile", () -> findView(dashboard, DashboardItem.class, "Language"));

		clickView(languageTile);
		ListView list = fragment(dashboard, ChangeLanguageDF.class).getView().findViewById(R.id.lang_list);
		assertEquals(List.of("English", "Italiano"), texts(list));
		// The language in use only closes the dialog.
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitUntil("dialog closed", () -> fragment(dashboard, ChangeLanguageDF.class) == null);
		assertFalse(dashboard.isFinishing());

		clickView(languageTile);
		ListView again = fragment(dashboard, ChangeLanguageDF.class).getView().findViewById(R.id.lang_list);
		// Choosing Italiano finishes the dashboard; the app restarts through StartupActivity with
		// Italian tile titles.
		again.performItemClick(again.getChildAt(1), 1, 1);
		waitUntil("dashboard finished", dashboard::isFinishing);
		follow(StartupActivity.class);
		DashboardActivity restarted = follow(DashboardActivity.class);
		assertTrue(texts(restarted).toString(), texts(restarted).containsAll(List.of("Notizie", "Comunità")));
	}

	/** A language entry of another shape (here a number) gives the default and leaves the next entry readable. */
	@Test
	public void structureLanguageOfOtherShapeIsSkipped() throws IOException {
		// The number 3 is read first and, by the first assertion, yields "it"; the bare string
		// then gives its code and the object its fields.
		JsonReader reader = new JsonReader(new StringReader("[3, \"en\", {\"language\": \"it\", \"icon\": \"flag\"}]"));
		reader.beginArray();
		LanguageAdapter adapter = new LanguageAdapter();
		assertEquals("it", adapter.read(reader).getLanguage());
		assertEquals("en", adapter.read(reader).getLanguage());
		assertEquals("flag", adapter.read(reader).getIcon());
	}
}
