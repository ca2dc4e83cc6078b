package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.dashboard.DashboardFragment;
import com.evvevia.industries24h.dashboard.DashboardItem;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import it.app24h.startup.ui.StartupActivity;
import it.zenvetra.datamodel24h.User;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.memory.CachePrimary;
import it.zenvetra.smartisgrafix.DefaultValues;
import it.zenvetra.smartisgrafix.GrafixProperties;
import it.zenvetra.smartisutilities.StorageUtils;
import it.zenvetra.smartisutilities.Typefaces;
import it.zenvetra.ui24h.TextView24h;

/** Jobs 1-3: the start from the launcher to the first screen, the start errors, the home dashboard; the start-up cache. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupTest extends AppTestBase {

	/**
	 * The app's package. The backend keys the structure overrides by it.
	 */
	private static final String PKG = "com.evvevia.industries24h";

	/** Job 1, and the README's start command: prints the first screen and writes it to target/first-screen.png. */
	@Test
	public void startShowsTheFirstScreen() throws Exception {
		// Cleared so the asserts below prove that this start set the fonts, not an earlier test in
		// the same JVM.
		AppFont.normalTypeface = null;
		AppFont.boldTypeface = null;
		StartupActivity startup = startApp();
		// Takes whatever activity started next. Its class is asserted below, not assumed here.
		Activity first = followNext();
		waitUntil("the splash finished", startup::isFinishing);
		// The screenshot is taken only after the downloaded pictures are in place.
		waitUntil("the pictures loaded", () -> picturesLoaded(first.getWindow().getDecorView()));
		List<String> texts = texts(first);
		File png = screenshot(first, new File("target/first-screen.png"));
		System.out.println("First screen: " + first.getClass().getName() + " showing " + texts + "; picture " + png.getAbsolutePath());

		assertTrue(first instanceof DashboardActivity);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("News", "Community", "Website", "Newsletter")));
		// the fonts the structure names (Roboto-Regular, Roboto-Bold) come from the app's assets, and the tiles show them
		assertNotNull(AppFont.normalTypeface);
		// assertSame holds only if Typefaces.get hands back one instance per asset path.
		assertSame(Typefaces.get(first, "fonts/Roboto-Regular.ttf"), AppFont.normalTypeface);
		assertSame(Typefaces.get(first, "fonts/Roboto-Bold.ttf"), findView(first, TextView24h.class, "News").getTypeface());
	}

	/** Job 2: no server and nothing cached gives the error with the contact address; a phone where the app is for tablets
	 * gives the "unsupported device" dialog. Neither goes on (their buttons end the process and are not pressed). */
	@Test
	public void startErrorsStopTheAppWithADialog() throws Exception {
		// The port is kept so the restarted server answers at the address the app already uses.
		int port = backend.getPort();
		backend.stop();
		Dialog error;
		try {
			startApp();
			error = waitFor("the start error", AppTestBase::latestDialog);
		} finally {
			// Restarted in finally, so later tests have a server even if the wait above fails.
			backend = BackendServer.start(port);
		}
		assertTrue(texts(error.getWindow().getDecorView()).toString(), message(error).contains("info@vendor.example"));

		backend.setStructureField(PKG, "deviceSupport", new JsonPrimitive("TABLET"));
		Dialog unsupported;
		try {
			// The first dialog stays the latest until the new start shows its own, so the wait
			// below skips it by identity.
			newProcess();
			startApp();
			unsupported = waitFor("the unsupported device dialog", () -> {
				// Runs 50 ms of main-thread work on each try, so the second start can reach its
				// dialog.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return latestDialog() != error ? latestDialog() : null;
			});
		} finally {
			// null puts the data file's value back for the tests that follow.
			backend.setStructureField(PKG, "deviceSupport", null);
		}
		assertEquals("This app works only on Tablet devices.", message(unsupported));
		// Nothing was started after the dialogs: neither start went past them.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Job 3: the dashboard's background colour and picture, tile pictures, and a tile tap runs the tile's action. */
	@Test
	public void dashboardTilesRunTheirActions() {
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		ImageView background = dashboard.findViewById(R.id.background_dashboard);
		// The cast fails unless the background is a plain colour drawable.
		assertEquals(0xFFECEFF1, ((ColorDrawable) background.getBackground()).getColor());
		waitUntil("the pictures loaded", () -> picturesLoaded(dashboard.getWindow().getDecorView()));

		clickView(findView(dashboard, DashboardItem.class, "Website"));
		Intent browser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Built from backend.base(), so the expected URL follows whatever port the server got.
		assertEquals(backend.base() + "/pages/about_en.html", browser.getDataString());

		clickView(findView(dashboard, DashboardItem.class, "News"));
		PagerActivity24h pager = follow(PagerActivity24h.class);
		waitUntil("the News section's tabs", () -> texts(pager).contains("Headlines"));
	}

	/** Job 3: a dashboard the platform recreates (a rotation) holds its grid once. */
	@Test
	public void recreatedDashboardHoldsOneGrid() {
		startApp();
		// The dashboard goes under the test's own controller, so it can be recreated like a
		// rotation.
		ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, follow(DashboardActivity.class).getIntent()).setup();
		dashboard.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// Recreation brings the saved fragment back. Adding another one on create would make the
		// count 2.
		assertEquals(1, dashboard.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DashboardFragment).count());
	}

	/** The start-up data flow: the first start downloads and caches structure, dashboard and overlays; once the server's
	 * time is recorded, a start with the same time uses the cache; with the server down the cache still starts the app.
	 * Every start is counted. */
	@Test
	public void startupDataIsCachedUntilTheServerTimeChanges() throws Exception {
		// The backend's counters run across the whole test run, so only the changes from these
		// values are checked.
		int inits = backend.served("appInit.php"), dashboards = backend.served("dashboard"), overlays = backend.served("overlays");
		startToDashboard();
		assertEquals(inits + 1, backend.served("appInit.php"));
		assertEquals(dashboards + 1, backend.served("dashboard"));
		assertEquals(overlays + 1, backend.served("overlays"));
		CacheLongTerm cache = CacheLongTerm.get(RuntimeEnvironment.getApplication());
		assertEquals("Industries 24h", cache.getStructure().getName());
		assertEquals(7, cache.getDashboard().getItems().size());
		assertEquals(1, cache.getAdvOverlays().getAdvOverlay().size());

		// the first start records the installed version and the server's time
		newProcess();
		startToDashboard();
		// Counts are taken after the second start. The third start must ask checkCache.php once
		// and download neither structure nor dashboard.
		int checks = backend.served("checkCache.php");
		inits = backend.served("appInit.php");
		dashboards = backend.served("dashboard");
		newProcess();
		startToDashboard();
		assertEquals(checks + 1, backend.served("checkCache.php"));
		assertEquals(inits, backend.served("appInit.php"));
		assertEquals(dashboards, backend.served("dashboard"));

		// Server down: the fourth start has only the cache to go on.
		int port = backend.getPort();
		backend.stop();
		try {
			newProcess();
			startToDashboard();
		} finally {
			backend = BackendServer.start(port);
		}
		// Four starts (first, second, cached, offline); the count survives newProcess.
		assertEquals(4, CachePrimary.getNumAppStarted(RuntimeEnvironment.getApplication()));
	}

	/** A refresh that fails half-way (the server's time moved on, but the dashboard does not come) is tried again on
	 * the next start, instead of the cache staying stale until the server's time moves again. */
	@Test
	public void failedRefreshIsTriedAgainOnTheNextStart() throws Exception {
		startToDashboard();
		boolean[] moved = {false};
		// The refresh moves the server's time on for this device, so the next start sees a changed
		// time.
		MainApplication.getService().forceCacheRefresh(new it.zenvetra.service24h.ServiceInterface.ServiceCallback() {
			public void onSuccess() { moved[0] = true; }
			public void onError(Exception e) { }
		});
		waitUntil("the server's time moved on", () -> moved[0]);
		// The dashboard download fails at this address while the structure still comes, so the
		// refresh breaks half-way.
		backend.setStructureField(PKG, "urlDashboard", new JsonPrimitive("http://localhost:1/dashboard"));
		try {
			newProcess();
			startToDashboard();
		} finally {
			backend.setStructureField(PKG, "urlDashboard", null);
		}
		// The next start must download the dashboard once more. Had the failed refresh been
		// recorded as done, the count would stay the same.
		int dashboards = backend.served("dashboard");
		newProcess();
		startToDashboard();
		assertEquals(dashboards + 1, backend.served("dashboard"));
	}

	/** The structure's colours and flags as the server leaves them unset: they still parcel, and the colours fall back. */
	@Test
	public void unsetGrafixPropertiesParcelAndFallBackToTheTheme() {
		startToDashboard();
		// The example app's properties have no statusBarWhite.
		GrafixProperties loaded = MainApplication.getService().getData().getStructure().getGrafixProperties();
		Parcel parcel = Parcel.obtain();
		loaded.writeToParcel(parcel, 0);
		// Rewind before reading: a read from the write position would start past the written data.
		parcel.setDataPosition(0);
		assertEquals(loaded, GrafixProperties.CREATOR.createFromParcel(parcel));
		parcel.recycle();

		// Unset link and dialog-bar colours fall back to the theme's action bar colours, and the
		// dialog body to its tab bar colours.
		GrafixProperties unset = new GrafixProperties(), theme = DefaultValues.getThemeDefault();
		assertEquals(theme.getTopActionBarColor(), unset.getLinkBackgroundColor());
		assertEquals(theme.getTopActionBarTextColor(), unset.getLinkTextColor());
		assertEquals(theme.getTopActionBarColor(), unset.getDialogActionBarColor());
		assertEquals(theme.getTopActionBarTextColor(), unset.getDialogActionBarTextColor());
		assertEquals(theme.getTabBarColor(), unset.getDialogBodyBackgroundColor());
		assertEquals(theme.getTabBarTextColor(), unset.getDialogBodyTextColor());
	}

	/** The start-up cache is read back with its files closed; an object kept in the preferences reads back although a default is given. */
	@Test
	public void storedDataReadsBackAndClosesItsFiles() throws Exception {
		startToDashboard();
		Context app = RuntimeEnvironment.getApplication();
		// Counts this process's open file descriptors through /proc, which a Linux system
		// provides.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 100; i++) {
			newProcess();
			assertEquals("Industries 24h", CacheLongTerm.get(app).getStructure().getName());
		}
		// 100 reads may add up to 49 descriptors. A read that left one file open each time would
		// add about 100.
		assertTrue(new File("/proc/self/fd").list().length < open + 50);

		StorageUtils.saveInAppPreferences(app, User.class, new User("demo", "demo"), "kept_user");
		// The stored "demo" must win over the "guest" given as default.
		assertEquals("demo", StorageUtils.getFromAppPreferences(app, User.class, "kept_user", new User("guest", "")).getUserName());
	}

	// ---------------------------------------------------------------- helpers

	private static void startToDashboard() {
		StartupActivity startup = startApp();
		follow(DashboardActivity.class);
		// Waits until the splash ends, so the next start begins with no splash still running.
		waitUntil("the splash finished", startup::isFinishing);
	}

	/** The next activity the app started, whatever its class, created and resumed. */
	private static Activity followNext() throws ClassNotFoundException {
		Intent next = waitFor("an activity started", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// asSubclass fails when the started component is not an Activity.
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** True when the dashboard's background and tiles show downloaded pictures (their placeholder has no size of its own). */
	private static boolean picturesLoaded(View view) {
		// Only these two ids hold downloaded pictures. Any other view counts as loaded, and a
		// group is loaded only when all its children are.
		if (view.getId() == R.id.background_dashboard || view.getId() == R.id.dashboard_bt_background) {
			Drawable d = ((ImageView) view).getDrawable();
			return d != null && d.getIntrinsicWidth() > 0;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (!picturesLoaded(((ViewGroup) view).getChildAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	private static String message(Dialog dialog) {
		// android.R.id.message is the message view of the platform's alert dialog layout. A dialog
		// without it makes this cast's target null and throws.
		return String.valueOf(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText());
	}

	private static File screenshot(Activity activity, File file) throws IOException {
		// One second of main-thread work, so pending layout and drawing are done before the
		// capture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor's laid-out size. A decor still at 0 × 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
