/*
 * Robolectric tests for the Fixtures, Standings and Team tabs of the Community section. Each test
 * reaches its screen the same way: openTab opens the section, selectTab picks the tab by its text,
 * and fragment searches the activity's fragment tree for the tab's fragment. The tests then wait
 * for the content the backend serves and check what the views show. The fixtures test also moves
 * between match days with the arrows, the spinner and a synthetic swipe. Both fixtures tests rely
 * on the spinner and the ViewPager staying on the same match day index.
 */
package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvevia.industries24h.fixtures.FixtureFragment;
import com.evvevia.industries24h.fixtures.PagerFixturesFragment;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.evvevia.industries24h.players.PagerPlayersFragment;
import com.evvevia.industries24h.table.PagerRankingFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 17-19: the FIXTURES, STANDING and PLAYERS tabs of the Community section (second side-menu item). */
public class SportsTest extends AppTestBase {

	/** Opens the Community section from its dashboard tile and selects the tab with that title. */
	private static PagerActivity24h openTab(String title) {
		return selectTab(openSection("Community"), title);
	}

	private static PagerActivity24h selectTab(PagerActivity24h pager, String title) {
		// The tab is matched by the texts of its custom view, and every tab whose texts contain
		// the title is selected in turn, so if two tabs match, the later one ends up selected.
		TabLayout tabs = waitFor("tab " + title, () -> findView(pager, TabLayout.class, title));
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (texts(tabs.getTabAt(i).getCustomView()).contains(title)) {
				tabs.getTabAt(i).select();
			}
		}
		waitUntil("tab selected", () -> true);
		return pager;
	}

	/** The first fragment of that class in the activity's fragment tree (depth first), or null. */
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
		return fragment(activity.getSupportFragmentManager(), cls);
	}

	/**
	 * The search is depth first: each fragment is checked before its children, and a fragment's
	 * whole child tree is searched before its next sibling. A fragment that matches is returned
	 * without looking inside it, and null comes back only after every branch has been searched.
	 */
	private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
		for (Fragment f : fm.getFragments()) {
			// For example, if the pager activity holds a host fragment whose child manager holds a
			// PagerFixturesFragment, the host fails the isInstance check, the recursive call finds
			// the child, and the child becomes the result.
			T found = cls.isInstance(f) ? cls.cast(f) : fragment(f.getChildFragmentManager(), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Texts of the match day page in front. */
	private static List<String> shownDay(PagerFixturesFragment fixtures) {
		for (Fragment f : fixtures.getChildFragmentManager().getFragments()) {
			// The pager page in front is told apart from the pages kept alive next to it by its
			// user-visible hint. If no page is marked, the method falls through to an empty list.
			if (f instanceof FixtureFragment && f.getUserVisibleHint()) {
				return texts(f.getView());
			}
		}
		return List.of();
	}

	@Test
	public void fixturesOpenOnNearestMatchDayAndMoveByArrowsAndSpinner() {
		PagerFixturesFragment fixtures = fragment(openTab("Fixtures"), PagerFixturesFragment.class);
		Spinner matchDay = fixtures.getView().findViewById(R.id.match_day);
		// The spinner is filled only once the fixtures reply has arrived, so the days cannot be
		// read before this wait ends.
		waitUntil("match days", () -> matchDay.getCount() > 0);
		List<Object> days = new ArrayList<>();
		for (int i = 0; i < matchDay.getCount(); i++) {
			days.add(matchDay.getItemAtPosition(i));
		}
		// Match day 2 opens with a postponed fixture that has no date: it is left out, the day is kept.
		assertEquals(List.of("1", "2", "3", "4"), days);
		// Yesterday's match day is nearer than next week's.
		assertEquals("2", matchDay.getSelectedItem());
		List<String> day2 = shownDay(fixtures);
		// The texts are passed as the failure message, so a failed check shows what the page
		// actually held.
		assertTrue(day2.toString(), day2.containsAll(List.of("Turbine United", "Foundry Rovers", "Chemica Athletic", "Textile Town")));
		assertFalse(day2.contains("Robotics City"));

		// Forward once and then back twice moves from day 2 to day 3, back to 2, and on to 1; each
		// click changes the selected spinner item at once.
		clickView(fixtures.getView().findViewById(R.id.arrow_forward));
		assertEquals("3", matchDay.getSelectedItem());
		clickView(fixtures.getView().findViewById(R.id.arrow_back));
		clickView(fixtures.getView().findViewById(R.id.arrow_back));
		assertEquals("1", matchDay.getSelectedItem());
		// "2" and "1" are score texts on match day 1; they are checked together with the team
		// names on the same page.
		assertTrue(shownDay(fixtures).containsAll(List.of("Steelworks FC", "2", "1", "Turbine United")));

		// Spinner position 3 is match day "4". Waiting for page index 3 shows that the spinner's
		// choice drives the pager.
		matchDay.setSelection(3);
		ViewPager pages = fixtures.getView().findViewById(R.id.view_pager);
		waitUntil("page of match day 4", () -> pages.getCurrentItem() == 3);

		// Paging by swipe is off: a swipe back to match day 3 leaves the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		float y = pages.getHeight() / 2f, w = pages.getWidth();
		// The gesture runs left to right, from 10% to 90% of the width over 200 ms, which is the
		// direction of a swipe back to the previous page.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, y, 0));
		for (int i = 1; i <= 8; i++) {
			// There are eight moves, 20 ms apart: i = 1 puts x at 0.2 w and time t + 20, and i = 8
			// puts x at 0.9 w and time t + 160, before the up event at t + 200.
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, w * (0.1f + 0.1f * i), y, 0));
		}
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * 0.9f, y, 0));
		waitUntil("swipe handled", () -> true);
		assertEquals(3, pages.getCurrentItem());
		assertEquals("4", matchDay.getSelectedItem());
	}

	@Test
	public void fixturesReplyAfterLeavingTheSectionIsSafe() {
		// A second instance of the section is built from the same intent, so the test's controller
		// can drive its lifecycle to destroy.
		ActivityController<PagerActivity24h> section = Robolectric.buildActivity(PagerActivity24h.class, openTab("Fixtures").getIntent()).setup();
		PagerFixturesFragment fixtures = fragment(selectTab(section.get(), "Fixtures"), PagerFixturesFragment.class);
		Spinner matchDay = fixtures.getView().findViewById(R.id.match_day);
		waitUntil("match days", () -> matchDay.getCount() > 0);
		SpinnerAdapter days = matchDay.getAdapter();
		// The count of served fixtures requests is taken first, so the wait below can tell when
		// the refresh's own request has been answered.
		int served = backend.served("fixtures");
		fixtures.refreshContents();
		// The activity is destroyed while the refresh request is still out, so the reply arrives
		// after the screen has gone.
		section.pause().stop().destroy();
		// The wait ends only when the reply has been served and the spinner holds a new adapter.
		// This shows the late reply was applied to the retained views rather than dropped.
		waitUntil("the late reply handled", () -> backend.served("fixtures") > served && matchDay.getAdapter() != null && matchDay.getAdapter() != days);
	}

	@Test
	public void standingsShowGroupsWithHeadersSorted() {
		PagerRankingFragment ranking = fragment(openTab("Standings"), PagerRankingFragment.class);
		waitUntil("standings", () -> texts(ranking.getView()).contains("Group B"));
		List<String> shown = texts(ranking.getView());
		// The pattern keeps two-word texts that start with a capital, such as "Group A" and
		// "Turbine United". It drops "Pts", positions like "3." and numbers.
		List<String> names = shown.stream().filter(t -> t.matches("[A-Z]\\w+ \\w+")).collect(Collectors.toList());
		// Group A by the server's positions; group B (no positions) by points, ties in the server's order.
		assertEquals(List.of("Group A", "Turbine United", "Steelworks FC", "Foundry Rovers",
				"Group B", "Robotics City", "Chemica Athletic", "Textile Town"), names);
		// One "Pts" header per group gives two in all.
		assertEquals(2, Collections.frequency(shown, "Pts"));
		// A team's position text comes just before its name in the view order. The position
		// numbering starts again in group B, so Robotics City is "1." there.
		assertEquals("3.", shown.get(shown.indexOf("Foundry Rovers") - 1));
		assertEquals("1.", shown.get(shown.indexOf("Robotics City") - 1));
		assertEquals("3.", shown.get(shown.indexOf("Textile Town") - 1));

		// a header's row holder, bound again to a team, shows the team's crest
		@SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) findView(ranking.getView(), RecyclerView.class, null).getAdapter();
		RecyclerView.ViewHolder holder = rows.createViewHolder(findView(ranking.getView(), RecyclerView.class, null), 0);
		// Position 0 is the "Group A" header and position 1 is the first team, so the same holder
		// is bound first as a header and then as a team row.
		rows.bindViewHolder(holder, 0);
		rows.bindViewHolder(holder, 1);
		assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.crest).getVisibility());
	}

	@Test
	public void playersShowGridOfCards() {
		PagerPlayersFragment players = fragment(openTab("Team"), PagerPlayersFragment.class);
		waitUntil("players", () -> texts(players.getView()).contains("Jonas Berg"));
		// The first six texts belong to the first card, in its field order: name, role, number,
		// then the three values that follow.
		assertEquals(List.of("Luca Ferri", "Goalkeeper", "1", "1994-03-12", "Italy", "2026-06-30"), texts(players.getView()).subList(0, 6));
		assertTrue(texts(players.getView()).containsAll(List.of("Tom Walker", "Marco Rinaldi", "Forward", "Sweden")));
	}
}
