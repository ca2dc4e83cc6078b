/*
 * Robolectric tests that run the app from its launcher against the backend replacement and check
 * its ads. They cover three things: the overlay dialog shown on alternate starts, the banner and
 * native list rows switched on by the structure's adMobEnabled field until a REMOVEADS action, and
 * how Structure parses the hide-banner fields. The overlay helper finds the live dialog fragment.
 * The tests poll with waitUntil and waitFor because backend answers reach the main looper from
 * other threads.
 */
package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.adv.OverlayDF24h;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.smartisutilities.GsonUtils;

public class AdsTest extends AppTestBase {

	private static final String PKG = "com.evvevia.industries24h";

	@After
	public void structureBack() {
		// Runs after every test, and before the base class's newProcess because JUnit runs
		// subclass @After methods first, so the AdMob value set by the banner test does not reach
		// the next test.
		backend.setStructureField(PKG, "adMobEnabled", null);
	}

	/**
	 * Only an added fragment counts, so once a dismissed overlay leaves the manager this returns
	 * null, which lets callers poll both for the dialog appearing and for it closing.
	 */
	private static OverlayDF24h overlay(PagerActivity24h pager) {
		for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
			if (f instanceof OverlayDF24h && f.isAdded()) {
				return (OverlayDF24h) f;
			}
		}
		return null;
	}

	/** Native ad rows in the list the page shows. */
	private static int nativeRows(RecyclerView list) {
		// Sums view types and so counts rows only while news rows have type 0 and the ad row type
		// 1; types [0,1,0,0,0] give 1.
		int rows = 0;
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			rows += list.getAdapter().getItemViewType(i);
		}
		return rows;
	}

	@Test
	public void overlayShowsEveryOtherStartAndLinksToTheStore() throws Exception {
		PagerActivity24h pager = openSection("News");
		// The dialog's decor view is the root searched for the image and the buttons.
		View shown = waitFor("overlay", () -> overlay(pager)).getDialog().getWindow().getDecorView();
		ImageView image = shown.findViewById(R.id.img_overlay);
		// Glide fades from the placeholder to the downloaded image
		waitUntil("overlay image", () -> image.getDrawable() instanceof TransitionDrawable
				&& ((TransitionDrawable) image.getDrawable()).getDrawable(1) instanceof GlideDrawable);
		// "Get it" opens the store page of the companion package, read back as the next started
		// activity.
		clickView(findView(shown, TextView.class, "Get it"));
		assertEquals("market://details?id=com.evvevia.industries24h.companion",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		waitUntil("overlay closed", () -> overlay(pager) == null);
		// the structure enables no AdMob: no banner
		assertEquals(View.GONE, pager.findViewById(R.id.pager_ad_container).getVisibility());

		// Singletons go but stored data stays, so the app still knows the first start showed the
		// overlay and skips it on this second one.
		newProcess();
		PagerActivity24h second = openSection("News");
		// openSection has already waited for the tabs, so an overlay due on this start would be
		// attached by now.
		assertNull(overlay(second));

		newProcess();
		PagerActivity24h third = openSection("News");
		View again = waitFor("overlay again", () -> overlay(third)).getDialog().getWindow().getDecorView();
		clickView(findView(again, TextView.class, "Close"));
		waitUntil("overlay closed", () -> overlay(third) == null);
		// Closing starts no activity, unlike "Get it" above.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void overlayWithoutDataClosesAndARecreatedOneKeepsItsAd() {
		PagerActivity24h first = openSection("News");
		clickView(findView(waitFor("overlay", () -> overlay(first)).getDialog().getWindow().getDecorView(), TextView.class, "Close"));
		// A second instance of the section from the same intent, held by its controller so it can
		// be recreated below.
		ActivityController<PagerActivity24h> section = Robolectric.buildActivity(PagerActivity24h.class, first.getIntent()).setup();
		// the overlay list now holds no overlay at index 0, the real one at index 1
		MainApplication.getService().getData().getAdvOverlays().getAdvOverlay().add(0, null);
		// Index 0 is the null entry, so this dialog has nothing to show and dismisses itself.
		OverlayDF24h.newInstance(0).show(section.get().getSupportFragmentManager(), null);
		waitUntil("overlay closed", () -> overlay(section.get()) == null);
		// The real overlay, moved to index 1 by the insert above.
		OverlayDF24h.newInstance(1).show(section.get().getSupportFragmentManager(), null);
		waitFor("overlay", () -> overlay(section.get()));
		// The activity is rebuilt and the fragment manager restores the dialog; section.get() now
		// returns the new instance.
		section.recreate();
		View restored = waitFor("restored overlay", () -> overlay(section.get())).getDialog().getWindow().getDecorView();
		assertTrue(texts(restored).contains("Get it"));
	}

	@Test
	public void bannerAndNativeRowsFollowTheStructureUntilRemoveAds() {
		backend.setStructureField(PKG, "adMobEnabled", new JsonPrimitive(1));
		PagerActivity24h pager = openSection("News");
		View banner = pager.findViewById(R.id.pager_ad_container);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(((ViewGroup) banner).getChildAt(0) instanceof AdView);
		RecyclerView list = findView(pager, RecyclerView.class, null);
		// four news and one native ad row (at a random place among the first ones)
		waitUntil("news listed", () -> list.getAdapter().getItemCount() == 5);
		assertEquals(1, nativeRows(list));
		// The ad row bound again keeps a single ad view.
		int ad = 0;
		// Stops at the first non-zero type; this ends inside the list only because exactly one ad
		// row was asserted above.
		while (list.getAdapter().getItemViewType(ad) == 0) {
			ad++;
		}
		// Scrolling binds the ad row so its container exists in the laid-out children.
		list.scrollToPosition(ad);
		waitUntil("ad view shown", () -> list.findViewById(R.id.ads_container) != null && ((ViewGroup) list.findViewById(R.id.ads_container)).getChildCount() > 0);
		View first = ((ViewGroup) list.findViewById(R.id.ads_container)).getChildAt(0);
		// Rebinding must replace the ad view rather than add a second one: wait until the last
		// child is a new view, then require a single child.
		list.getAdapter().notifyDataSetChanged();
		waitUntil("ad row bound again", () -> {
			ViewGroup ads = list.findViewById(R.id.ads_container);
			return ads != null && ads.getChildAt(ads.getChildCount() - 1) != first;
		});
		assertEquals(1, ((ViewGroup) list.findViewById(R.id.ads_container)).getChildCount());

		TabLayout tabs = findView(pager, TabLayout.class, null);
		// Tab index 2 is Videos, which hides the banner; index 0 is the news list.
		tabs.getTabAt(2).select(); // Videos: no banner
		waitUntil("banner hidden on the video tab", () -> banner.getVisibility() == View.GONE);
		tabs.getTabAt(0).select();
		waitUntil("banner back on the list tab", () -> banner.getVisibility() == View.VISIBLE);

		ActionManager.getInstance(pager).executeAction(new DoAction(DoAction.ActionType.REMOVEADS));
		waitUntil("banner removed", () -> banner.getVisibility() == View.GONE);
		// Looked up again because the reload after REMOVEADS may attach a new list.
		RecyclerView reloaded = findView(pager, RecyclerView.class, null);
		waitUntil("native rows removed", () -> reloaded.getAdapter().getItemCount() == 4);
		assertEquals(0, nativeRows(reloaded));
		tabs.getTabAt(2).select();
		tabs.getTabAt(0).select();
		// The condition is true at once; waitUntil still idles the main looper once, which runs
		// the tab switches.
		waitUntil("tabs switched", () -> true);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void hideBannerSettingsMissingFromTheStructure() {
		// From an empty object the flags read false and the seconds 0; with only hideBannerOnClick
		// given, the seconds getter yields null instead.
		Structure none = GsonUtils.getInstance().gson.fromJson("{}", Structure.class);
		assertFalse(none.getHideBannerOnClick());
		assertFalse(none.getHideBannerToastEnabled());
		assertEquals(Integer.valueOf(0), none.getHideBannerBackgroundSeconds());
		Structure onClick = GsonUtils.getInstance().gson.fromJson("{\"hideBannerOnClick\":1}", Structure.class);
		assertTrue(onClick.getHideBannerOnClick());
		assertNull(onClick.getHideBannerBackgroundSeconds());
	}
}
