/*
 * Exercises the News section under Robolectric: list rows opening a preview and then the full
 * article, a feed refresh that adds a new item and counts it in the tab badge, the full-screen
 * gallery, video and link rows sent out as view intents, a web tab whose back key walks its page
 * history first, and item equality. The static helpers find views by id and text anywhere in the
 * window, reach the tab host fragment and each tab's page by tab id, and drain the
 * started-activity queue. Most tests begin with openNews, which returns only once the Headlines
 * list shows the STEEL row, so later taps find bound rows.
 */
package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.dashboard.DashboardItem;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.evvevia.industries24h.pager.PagerInterface;
import com.evvevia.industries24h.pager.PagerTabsFragment;
import com.evvevia.industries24h.pager.gallery.PagerGalleryFragment;
import com.evvevia.industries24h.pager.rss.ListItemAdapter;
import com.evvevia.industries24h.pager.rss.RssNewsResumeFragment;
import com.evvevia.industries24h.pager.rss.WebViewFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.GsonUtils;

/** Jobs 7, 8, 11, 12, 13: the news list, its preview and full article, the gallery, video and web tabs. */
public class NewsTest extends AppTestBase {

	/**
	 * App id under which news items are published to and withdrawn from the test backend.
	 */
	static final String PKG = "com.evvevia.industries24h";
	/**
	 * Title of the Headlines item whose full article link ends with &item=n101-1, used both to
	 * wait for the list and to open its preview.
	 */
	static final String STEEL = "Steel output rises 4% in the second quarter";

	/** Starts the app and opens the "News" section from its dashboard tile; its first tab is Headlines. */
	static PagerActivity24h openNews() {
		PagerActivity24h pager = openSection("News");
		// row returns null until the feed has loaded and been bound, so this wait is what makes
		// the list ready for the tests.
		waitUntil("headlines", () -> row(pager, STEEL) != null);
		return pager;
	}

	/** The first visible view with that id (depth first) among whose texts is text (any, when null). */
	static View byId(View root, int id, String text) {
		// A view matches only when its id matches and it is VISIBLE, and, if text is given, that
		// text is among its texts; a non-matching or hidden view's children are still searched.
		if (root.getId() == id && root.getVisibility() == View.VISIBLE && (text == null || texts(root).contains(text))) {
			return root;
		}
		// The instanceof test sits in the loop condition, so a leaf view runs zero iterations;
		// children are tried in order and the first hit wins, which makes the top row of a list
		// the match when text is null.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = byId(((ViewGroup) root).getChildAt(i), id, text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Searches from the decor view, so a row in any attached, visible page or fragment can match.
	 */
	static View row(PagerActivity24h pager, String title) {
		return byId(pager.getWindow().getDecorView(), R.id.itemContainer, title);
	}

	/**
	 * The fragment in content_frame hosts the tab pages as child fragments, the preview's
	 * details_container and the comments bottom sheet.
	 */
	static PagerTabsFragment tabs(PagerActivity24h pager) {
		return (PagerTabsFragment) pager.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps a tab of the tab bar by its title; the tab's view (title and badge). */
	static View tab(PagerActivity24h pager, String title, boolean tap) {
		// tab_text's parent is the tab's custom view; that view's parent is the tab view in the
		// bar, which is what receives the tap. A missing title throws a NullPointerException here.
		View custom = (View) byId(pager.getWindow().getDecorView(), R.id.tab_text, title).getParent();
		if (tap) {
			clickView((View) custom.getParent());
		}
		return custom;
	}

	/** The page of the tab with that id. */
	static View page(PagerActivity24h pager, int tabId) {
		for (Fragment f : tabs(pager).getChildFragmentManager().getFragments()) {
			// Tabs with no AppTab are skipped; null is returned while the tab's fragment does not
			// exist yet, which pollers such as the gallery wait rely on.
			if (f instanceof PagerInterface && ((PagerInterface) f).getAppTab() != null && ((PagerInterface) f).getAppTab().getId() == tabId) {
				return f.getView();
			}
		}
		return null;
	}

	static RssNewsResumeFragment openPreview(PagerActivity24h pager, String title) {
		clickView(row(pager, title));
		// The preview is placed in the tab host's details_container, so the poll waits until that
		// slot holds a fragment.
		return waitFor("preview", () -> (RssNewsResumeFragment) tabs(pager).getChildFragmentManager().findFragmentById(R.id.details_container));
	}

	/** The next activity intent the app fired with that action. */
	static Intent fired(String action) {
		return waitFor(action, () -> {
			Intent next;
			// Intents with other actions are consumed and dropped, so an earlier unrelated start
			// cannot satisfy the wait, but a later call will not see them either.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (action.equals(next.getAction())) {
					return next;
				}
			}
			return null;
		});
	}

	/**
	 * Row to preview (title, HTML body, comments sheet), preview to full article, and back to the
	 * list without finishing the activity; then a tab that skips previews.
	 */
	@Test
	public void rowOpensPreviewReadAllOpensArticleBackReturnsToList() {
		PagerActivity24h pager = openNews();
		assertTrue(texts(pager).contains("New robotics plant opens in the north"));

		RssNewsResumeFragment preview = openPreview(pager, STEEL);
		View view = preview.getView();
		assertEquals(STEEL, ((TextView) view.findViewById(R.id.subActionBarTitle)).getText().toString());
		// The shadow records the last loadDataWithBaseURL call; the backend base plus "/" as base
		// URL lets relative links in the body resolve against the backend.
		ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) view.findViewById(R.id.description)).getLastLoadDataWithBaseURL();
		assertTrue(html.data.contains("Mills ran at 82% of capacity"));
		assertEquals(backend.base() + "/", html.baseUrl);
		// Comments are enabled on this item: the sheet peeks, and without a Facebook session it offers only the login.
		View sheet = tabs(pager).getView().findViewById(R.id.bottom_sheet);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheet).getState());
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.login_container).getVisibility());
		assertEquals(View.GONE, sheet.findViewById(R.id.edit_message_container).getVisibility());

		// The full article opens as a WebViewFragment nested in the preview's own
		// subitem_container.
		clickView(view.findViewById(R.id.btLinkColor));
		WebViewFragment full = waitFor("full article", () -> (WebViewFragment) preview.getChildFragmentManager().findFragmentById(R.id.subitem_container));
		String link = shadowOf((WebView) full.getView().findViewById(R.id.frag_web_view)).getLastLoadedUrl();
		// The link is the failure message; only its start and its item parameter are pinned.
		assertTrue(link, link.startsWith(backend.base() + "/article?") && link.endsWith("&item=n101-1"));

		pager.onBackPressed();
		// Idling the main looper runs the pending fragment pop before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(tabs(pager).getChildFragmentManager().findFragmentById(R.id.details_container));
		assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());
		assertFalse(pager.isFinishing());

		// A tab that skips previews opens the full article at once.
		tab(pager, "Press releases", true);
		RssNewsResumeFragment skipped = openPreview(pager, "Industries 24h reaches 100,000 readers");
		// openPreview still returns the preview fragment; here its article child appears without
		// any tap on the read-all button.
		WebViewFragment direct = waitFor("direct article", () -> (WebViewFragment) skipped.getChildFragmentManager().findFragmentById(R.id.subitem_container));
		assertTrue(shadowOf((WebView) direct.getView().findViewById(R.id.frag_web_view)).getLastLoadedUrl().endsWith("&item=p105-1"));
	}

	/**
	 * Publishes a fresh item to tab 101, makes a refresh due, taps Refresh, then checks the item
	 * leads the list and counts 1 in the badge until its preview is opened.
	 */
	@Test
	public void refreshBringsNewItemsCountedInTheBadgeUntilRead() {
		PagerActivity24h pager = openNews();
		// The date is in seconds since the epoch and set to now, so this item is the newest; the
		// link is empty.
		JsonObject item = JsonParser.parseString("{\"contentId\": \"n101-9\", \"title\": \"Shipyards hire 1,200 welders\", \"html\": \"<p>Orders up.</p>\", \"link\": \"\","
				+ " \"date\": " + System.currentTimeMillis() / 1000 + "}").getAsJsonObject();
		backend.publishNews(PKG, "101", item);
		try {
			// A minute later, on Wi-Fi (the feed is fetched again at most every 10 s, and only on a fast network).
			CacheLongTerm.get(pager).setRssNewsTabLastUpdate(101, System.currentTimeMillis() - 60000);
			ConnectivityManager cm = (ConnectivityManager) pager.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			Menu menu = findView(pager, ActionMenuView.class, null).getMenu();
			for (int i = 0; i < menu.size(); i++) {
				// Menu titles are CharSequences, hence contentEquals; the matching item is run as
				// if tapped.
				if ("Refresh".contentEquals(menu.getItem(i).getTitle())) {
					menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
				}
			}
			// The first itemContainer in page 101, found depth first, must be the very view of the
			// new item's row.
			waitUntil("new item listed first", () -> byId(page(pager, 101), R.id.itemContainer, null) == row(pager, "Shipyards hire 1,200 welders"));
			// A row bound to the new item (no newspaper), then to one with a newspaper, shows that newspaper.
			RecyclerView headlines = (RecyclerView) page(pager, 101);
			ListItemAdapter adapter = (ListItemAdapter) headlines.getAdapter();
			ListItemAdapter.ViewHolder holder = adapter.createViewHolder(headlines, 0);
			// Binding position 0 (the new item, no newspaper) and then position 1 (with a
			// newspaper) into one holder checks that a recycled row shows the newspaper card
			// again.
			adapter.bindViewHolder(holder, 0);
			adapter.bindViewHolder(holder, 1);
			assertEquals(View.VISIBLE, holder.cardViewNewspaper.getVisibility());
			// false only reads the tab view, so Headlines is not tapped and the badge is left as
			// the refresh set it.
			TextView badge = tab(pager, "Headlines", false).findViewById(R.id.notifications_number);
			assertEquals("1", badge.getText().toString());
			assertEquals(View.VISIBLE, badge.getVisibility());

			openPreview(pager, "Shipyards hire 1,200 welders");
			assertEquals(View.INVISIBLE, badge.getVisibility());
		} finally {
			// Withdrawn in finally so later tests see the feed unchanged even if an assertion
			// fails.
			backend.withdrawNews(PKG, "n101-9");
		}
	}

	/** An item the service is told was read (by its id) is stored read in the tab's items, not only taken off the count. */
	@Test
	public void itemReadThroughTheServiceIsStoredRead() throws Exception {
		onWifi();
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		// Seeds tab 101 as read when only n101-4 was out, with last update 0, so opening the
		// section fetches the feed and newer items count as new.
		PagerTest.staleFeed(101, "n101-4");
		clickView(findView(dashboard, DashboardItem.class, "News"));
		follow(PagerActivity24h.class);
		ListItem unread = waitFor("a new headline", () -> ListItem.filterNew(CacheLongTerm.get(RuntimeEnvironment.getApplication()).getItems(101)).stream().findFirst().orElse(null));
		// A known id for the service call below, whose last argument names the item.
		unread.setId(7);
		MainApplication.getService().updateNewsAsRead("1", 101, 7);
		// The test polls this same object, so it passes only when the item the test holds is
		// changed to read.
		waitUntil("the headline stored read", () -> !unread.isNewNews());
	}

	/**
	 * A cell tap opens a full-screen pager at that picture in the activity's second-level
	 * container; swiping works and back removes the gallery without finishing.
	 */
	@Test
	public void galleryCellOpensFullScreenSwipeGalleryBackClosesIt() {
		PagerActivity24h pager = openNews();
		tab(pager, "Gallery", true);
		// page can still be null before the Gallery fragment exists, so it is checked before the
		// cast.
		waitUntil("gallery cells", () -> page(pager, 102) != null && ((RecyclerView) page(pager, 102)).getChildCount() == 4);
		clickView(((RecyclerView) page(pager, 102)).getChildAt(1).findViewById(R.id.itemContainer));

		PagerGalleryFragment gallery = waitFor("gallery", () -> (PagerGalleryFragment) pager.getSupportFragmentManager().findFragmentById(R.id.pager_second_level));
		assertEquals(View.VISIBLE, pager.findViewById(R.id.pager_second_level).getVisibility());
		ViewPager pictures = gallery.getView().findViewById(R.id.viewpager);
		assertEquals(4, pictures.getAdapter().getCount());
		// Tapped cell index 1 becomes the opening page.
		assertEquals(1, pictures.getCurrentItem());
		ViewGroup frame = (ViewGroup) pictures.getParent();
		// The ViewPager must be its frame's last child, the one drawn on top.
		assertEquals("pictures drawn above the spinner", pictures, frame.getChildAt(frame.getChildCount() - 1));
		pictures.setCurrentItem(2);
		assertEquals(2, pictures.getCurrentItem());

		pager.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(pager.getSupportFragmentManager().findFragmentById(R.id.pager_second_level));
		assertEquals(View.GONE, pager.findViewById(R.id.pager_second_level).getVisibility());
		assertFalse(pager.isFinishing());
	}

	@Test
	public void videoRowPlaysOutsideAndLinkRowOpensBrowser() {
		PagerActivity24h pager = openNews();
		tab(pager, "Videos", true);
		clickView(row(pager, "Inside a steel mill"));
		// A video row sends an ACTION_VIEW for its YouTube address instead of playing inside the
		// app.
		assertEquals("https://www.youtube.com/watch?v=Ind24hVid01", fired(Intent.ACTION_VIEW).getDataString());

		tab(pager, "Headlines", true);
		((RecyclerView) page(pager, 101)).scrollToPosition(2);
		waitUntil("third headline", () -> row(pager, "Energy prices: what changes for factories") != null);
		clickView(row(pager, "Energy prices: what changes for factories"));
		// A link row hands its article link to an external viewer.
		assertTrue(fired(Intent.ACTION_VIEW).getDataString().endsWith("&item=n101-3"));
	}

	@Test
	public void webTabLoadsItsPageAndBackGoesBackInThePageFirst() {
		PagerActivity24h pager = openNews();
		tab(pager, "About us", true);
		WebView web = (WebView) byId(pager.getWindow().getDecorView(), R.id.frag_web_view, null);
		String about = backend.base() + "/pages/about_en.html";
		assertEquals(about, shadowOf(web).getLastLoadedUrl());
		// The page loads, then the user follows a link in it.
		shadowOf(web).pushEntryToHistory(about);
		shadowOf(web).pushEntryToHistory(backend.base() + "/pages/about_it.html");

		// The first back goes back in the page's history, leaving the activity open; only the
		// second finishes it.
		pager.onBackPressed();
		assertEquals(about, web.getUrl());
		assertFalse(pager.isFinishing());
		pager.onBackPressed();
		assertTrue(pager.isFinishing());
	}

	@Test
	public void sameNewsReadAgainWithNewDateAndLinkHashesAlike() {
		// Two items with the same contentId and title but a different date and link; single quotes
		// are turned into double quotes before parsing.
		ListItem[] read = GsonUtils.getInstance().gson.fromJson(("[{'contentId':'n101-1','title':'" + STEEL + "','date':1717142400,'link':'a'},"
				+ "{'contentId':'n101-1','title':'" + STEEL + "','date':1717146000,'link':'b'}]").replace('\'', '"'), ListItem[].class);
		assertEquals(read[0], read[1]);
		assertEquals(read[0].hashCode(), read[1].hashCode());
	}
}
