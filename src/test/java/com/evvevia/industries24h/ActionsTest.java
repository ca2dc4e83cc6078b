package com.evvevia.industries24h;

import static com.evvevia.industries24h.PagerTest.COMMUNITY_TABS;
import static com.evvevia.industries24h.PagerTest.badge;
import static com.evvevia.industries24h.PagerTest.run;
import static com.evvevia.industries24h.PagerTest.selectedTab;
import static com.evvevia.industries24h.PagerTest.staleFeed;
import static com.evvevia.industries24h.PagerTest.tabTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.dashboard.DashboardItem;
import com.evvevia.industries24h.dialogs.EnableAndOrderDF24h;
import com.evvevia.industries24h.dialogs.language.ChangeLanguageDF;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.InetSocketAddress;
import java.util.List;

import backend.BackendServer;
import it.app24h.startup.ui.StartupActivity;
import it.zenvetra.datamodel24h.User;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.EvveviaUtils;
import it.zenvetra.ui24h.dialog.FragmentDialog24h;

/** Job 21: the server's actions run by ActionManager.executeAction in a running section. */
public class ActionsTest extends AppTestBase {
	/** Texts of the form dialog on top of ActionManager's stack, once it shows. */
	static List<String> topDialog() {
		// waitFor keeps polling while the supplier returns null, so this waits until the stack
		// holds a dialog.
		FragmentDialog24h top = waitFor("form dialog", () -> ActionManager.getInstance().dialogs.isEmpty() ? null : ActionManager.getInstance().dialogs.peek());
		waitUntil("dialog shown", () -> top.getDialog() != null && top.getDialog().isShowing());
		// Texts of the whole window: title and field values alike.
		return texts(top.getDialog().getWindow().getDecorView());
	}

	/**
	 * True for any fragment of that class in the pager's manager, whether or not it is showing.
	 */
	static boolean shows(PagerActivity24h pager, Class<? extends Fragment> dialog) {
		for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
			if (dialog.isInstance(f)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void appBrowserAndPdfOpenOutsideTheApp() {
		PagerActivity24h pager = openSection("News");
		run("{'type':'APP','params':{'androidPackage':'com.evvevia.industries24h.companion'}}");
		// The companion is not installed, so no launch intent is found and the market URI is
		// started.
		assertEquals("market://details?id=com.evvevia.industries24h.companion", nextStarted().getDataString());

		// Once installed, the app itself is launched.
		ComponentName companion = new ComponentName("com.evvevia.industries24h.companion", "com.evvevia.industries24h.companion.Main");
		ShadowPackageManager pm = shadowOf(pager.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = companion.getPackageName();
		pm.installPackage(info);
		// A launch intent needs an activity with a MAIN/LAUNCHER filter; installing the package
		// alone would still open the store.
		pm.addActivityIfNotPresent(companion);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(companion, launcher);
		run("{'type':'APP','params':{'androidPackage':'com.evvevia.industries24h.companion'}}");
		assertEquals(companion, nextStarted().getComponent());

		// {base} stands for the test backend's base URL, as the assertion shows.
		run("{'type':'BROWSER','params':{'url':'{base}/pages/about_en.html'}}");
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(backend.base() + "/pages/about_en.html", browser.getDataString());

		run("{'type':'OPENPDF','params':{'url':'{base}/pages/brochure.pdf'}}");
		Intent pdf = nextStarted();
		// The PDF URL is appended unencoded to the viewer URL, and the intent is typed text/html.
		assertEquals("http://docs.google.com/viewer?url=" + backend.base() + "/pages/brochure.pdf", pdf.getDataString());
		assertEquals("text/html", pdf.getType());
	}

	@Test
	public void refreshesReloadTheCurrentPageAllPagesOrTheSection() throws Exception {
		onWifi();
		PagerActivity24h pager = openSection("News");
		waitUntil("headlines listed", () -> texts(pager).contains("Steel output rises 4% in the second quarter"));
		staleFeed(101, "n101-4");
		staleFeed(105, "p105-2");

		run("{'type':'REFRESHCONTENT','params':{}}");
		waitUntil("new headlines counted", () -> "3".equals(badge(pager, 0).getText().toString()));
		// REFRESHCONTENT reloads only the current page, so tab 4 gets no badge until
		// REFRESHALLCONTENTS.
		assertEquals(View.INVISIBLE, badge(pager, 4).getVisibility());

		run("{'type':'REFRESHALLCONTENTS','params':{}}");
		waitUntil("new press release counted", () -> badge(pager, 4).getVisibility() == View.VISIBLE);
		assertEquals("1", badge(pager, 4).getText().toString());

		// Both ids are given, so the pager switches to the Community section and selects tab 112,
		// titled "Fixtures".
		run("{'type':'REFRESHPAGER','params':{'idMenuItem':'11','idTab':'112'}}");
		waitUntil("Community shown", () -> tabTitles(pager).equals(COMMUNITY_TABS));
		assertEquals("Community", pager.getTitle());
		assertEquals("Fixtures", selectedTab(pager));
	}

	@Test
	public void closePagerReturnsToTheDashboardAndReloadAppRestarts() {
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		clickView(findView(dashboard, DashboardItem.class, "News"));
		PagerActivity24h news = follow(PagerActivity24h.class);
		run("{'type':'CLOSEPAGER','params':{}}");
		// Only the pager finishes; the dashboard below it stays.
		assertTrue(news.isFinishing());
		assertFalse(dashboard.isFinishing());

		clickView(findView(dashboard, DashboardItem.class, "News"));
		PagerActivity24h again = follow(PagerActivity24h.class);
		run("{'type':'RELOADAPP','params':{}}");
		Intent restart = nextStarted();
		assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
		// CLEAR_TASK makes the restart replace the whole task.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(again.isFinishing());
	}

	@Test
	public void logoutTellsTheServerAndEndsTheSession() {
		PagerActivity24h pager = openSection("News");
		// The user and token are put straight into the cache, without a login round trip.
		User user = new User("demo", "demo");
		user.setToken("t0k3n");
		CacheLongTerm.get(pager).setCurrentUser(user);
		String device = EvveviaUtils.getDeviceId(pager);

		// The device id in the URL must equal the deviceId the backend records for the call.
		run("{'type':'LOGOUT','params':{'url':'{base}/api/logout?app=com.evvevia.industries24h&dev=" + device + "'}}");
		waitUntil("session ended", () -> CacheLongTerm.get(pager).getCurrentUser() == null);
		boolean told = false;
		for (JsonElement call : backend.kept("com.evvevia.industries24h").getAsJsonArray("calls")) {
			// Any recorded call may match, so the order of calls does not matter.
			told |= call.getAsJsonObject().get("call").getAsString().equals("logout") && call.getAsJsonObject().get("deviceId").getAsString().equals(device);
		}
		assertTrue(told);
	}

	@Test
	public void customDialogsOpenAndRemoveAdsHidesTheBanner() {
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		// Ads are enabled in the cached structure before the section opens, so the pager shows the
		// banner.
		CacheLongTerm.get(dashboard).getStructure().setAdMobEnabled(1);
		clickView(findView(dashboard, DashboardItem.class, "News"));
		PagerActivity24h pager = follow(PagerActivity24h.class);
		View banner = pager.findViewById(R.id.pager_ad_container);
		waitUntil("banner shown", () -> banner.getVisibility() == View.VISIBLE);

		run("{'type':'REMOVEADS','params':{}}");
		// Checked without waiting: REMOVEADS hides the banner at once.
		assertEquals(View.GONE, banner.getVisibility());

		run("{'type':'OPENCUSTOMDIALOG','params':{'name':'CHANGELANG'}}");
		assertTrue(shows(pager, ChangeLanguageDF.class));
		run("{'type':'OPENCUSTOMDIALOG','params':{'name':'TABSREORDER'}}");
		assertTrue(shows(pager, EnableAndOrderDF24h.class));
	}

	@Test
	public void refusedOrUnreachableRequestsRunTheServersOtherAction() {
		onWifi();
		PagerActivity24h pager = openSection("News");
		// The server refuses an incomplete form; its error envelope names the action to run.
		run("{'type':'POSTFORM','params':{'url':'{base}/api/submitForm?app=com.evvevia.industries24h&form=contact','json':'{}'}}");
		assertTrue(topDialog().containsAll(List.of("Missing data", "Please fill in: Name, E-mail, Message")));
		FragmentDialog24h missing = ActionManager.getInstance().dialogs.peek();
		// CLOSEVIEW closes the dialog on top of the stack.
		run("{'type':'CLOSEVIEW','params':{}}");
		assertFalse(missing.getDialog() != null && missing.getDialog().isShowing());

		// A BROWSER action with a fallback: it runs when its ping answers, the fallback when the ping fails or the device is offline.
		String action = "{'type':'BROWSER','params':{'url':'{base}/pages/about_en.html','onConnectionFailed':{'type':'OPENDIALOGWITHFORM','params':{%s"
				+ "'title':'Offline','form':{'id_2':'off','type':'fieldset','orientation':'vertical','enabled':1,"
				+ "'fields':[{'id_2':'off_text','type':'textlabel','enabled':1,'value':'No connection'}]}}}}}";
		// %s puts urlToCheck into the fallback's params; here it points to a path the backend
		// answers.
		run(String.format(action, "'urlToCheck':'{base}/generate_204',"));
		assertEquals(backend.base() + "/pages/about_en.html", waitFor("browser", ActionsTest::nextStarted).getDataString());

		// Nothing listens on port 1, so the ping fails and the fallback dialog opens.
		run(String.format(action, "'urlToCheck':'http://localhost:1/',"));
		assertTrue(topDialog().containsAll(List.of("Offline", "No connection")));
		run("{'type':'CLOSEVIEW','params':{}}");

		ConnectivityManager cm = (ConnectivityManager) pager.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// An empty %s gives no urlToCheck; with no active network the fallback runs and no
		// activity is started.
		run(String.format(action, ""));
		assertTrue(topDialog().contains("No connection"));
		assertNull(nextStarted());
	}

	@Test
	public void fastNetworksPingAndACaptivePortalCountsAsOffline() throws Exception {
		openSection("News");
		String action = "{'type':'BROWSER','params':{'url':'{base}/pages/about_en.html','onConnectionFailed':{'type':'OPENDIALOGWITHFORM','params':{"
				+ "'title':'Offline','form':{'id_2':'off','type':'fieldset','orientation':'vertical','enabled':1,"
				+ "'fields':[{'id_2':'off_text','type':'textlabel','enabled':1,'value':'No connection'}]}}}}}";
		// On 5G and on ethernet the default ping is made, and it answers.
		for (int[] network : new int[][] {{ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR}, {ConnectivityManager.TYPE_ETHERNET, 0}}) {
			// The third value is the network subtype: NR for 5G, 0 for ethernet, which has none.
			setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network[0], network[1], true, NetworkInfo.State.CONNECTED));
			run(action);
			assertEquals(backend.base() + "/pages/about_en.html", waitFor("browser", ActionsTest::nextStarted).getDataString());
		}

		// Behind a captive portal the default ping gets a login page instead of its 204.
		onWifi();
		int port = backend.getPort();
		// The backend is stopped while the portal runs and restarted on the same port, so later
		// tests keep the same base URL.
		backend.stop();
		HttpServer portal = HttpServer.create(new InetSocketAddress(80), 0);
		// Every path gets 200 with an HTML page, so a ping that expects 204 counts as failed.
		portal.createContext("/", ex -> {
			byte[] page = "<html>Sign in to the network</html>".getBytes();
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		portal.start();
		try {
			run(action);
			assertTrue(topDialog().contains("No connection"));
			assertNull(nextStarted());
		} finally {
			portal.stop(0);
			backend = BackendServer.start(port);
		}
	}
}
