package com.evvevia.industries24h;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import backend.BackendServer;
import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.dashboard.DashboardItem;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.google.android.material.tabs.TabLayout;
import it.app24h.startup.ui.StartupActivity;

/**
 * Runs the app as its users do: the backend replacement on this machine, the real application class,
 * activities started from StartupActivity. Each test starts as a new process would: the app's
 * singletons are cleared after every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static BackendServer backend;

	@BeforeClass
	public static void startBackend() {
		// Started once per JVM and kept across test classes; the port comes from the backend.port
		// system property, defaulting to 8724.
		if (backend == null) {
			backend = BackendServer.start(Integer.getInteger("backend.port", 8724));
		}
	}

	/** As the process ends and starts again: the app's singletons go, what it stored stays. */
	@After
	public void newProcess() throws Exception {
		// Every static singleton the app keeps must be listed here, or its state leaks into the
		// next test. If a class or field is renamed, Class.forName or getDeclaredField throws and
		// every test fails in this step.
		String[][] statics = {
				{"it.zenvetra.datamodel24h.memory.CacheLongTerm", "instance"},
				{"com.evvevia.industries24h.actions.ActionManager", "instance"},
				{"it.zenvetra.memory.CachePrimary", "instance"},
				{"it.zenvetra.service24h.memory.CacheService", "sSelf"},
				{"it.zenvetra.smartisutilities.ConnectionManager", "instance"},
				{"com.evvevia.industries24h.push.NotificationManager24h", "instance"},
				{"it.zenvetra.datamodel24h.form.basket.Basket", "instance"},
				{"it.zenvetra.smartisutilities.Connectivity", "cm"},
				{"it.zenvetra.smartisutilities.ConnectionUtils", "conMgr"},
				{"com.evvevia.industries24h.service.ServiceFragment", "service"},
				{"com.evvevia.industries24h.service.ServiceDialogFragment", "service"},
				{"com.evvevia.industries24h.service.ServiceListFragment", "service"},
				{"com.evvevia.industries24h.adv.AdvController", "alreadyIncremented"},
				{"it.zenvetra.service24h.client.APIRestClient", "asynchClient"},
				{"it.zenvetra.service24h.client.APIRestClient", "asynchClientForContent"},
				{"it.zenvetra.service24h.client.APIRestClient", "synchClient"},
				{"it.zenvetra.service24h.client.APIRestClient", "synchClientForContent"},
		};
		for (String[] s : statics) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			// Field.set rejects null for a primitive field, so boolean flags are reset to false
			// and all other fields to null.
			f.set(null, f.getType() == boolean.class ? (Object) false : null);
		}
	}

	/** Runs the main looper until the condition holds; the app's network calls answer on other threads. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		// Fails after 30 seconds. Each round runs what is posted to the main looper, then sleeps
		// 10 ms so the network threads can progress.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs whatever was posted while the condition was being checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T> T waitFor(String what, Supplier<T> value) {
		Object[] box = new Object[1];
		// The array carries the value out of the lambda, so the value returned is the same
		// non-null one that ended the wait, not a second call.
		waitUntil(what, () -> (box[0] = value.get()) != null);
		@SuppressWarnings("unchecked") T t = (T) box[0];
		return t;
	}

	/** The next activity the app started, of that class, created and resumed as the platform would. */
	protected static <T extends Activity> T follow(Class<T> cls) {
		Intent intent = waitFor(cls.getSimpleName() + " started", () -> {
			Intent next;
			// Intents of other classes are consumed from the queue and lost, so they cannot be
			// followed later.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					return next;
				}
			}
			return null;
		});
		// Created, started and resumed as the platform would.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts the app from its launcher activity. */
	protected static StartupActivity startApp() {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return startup;
	}

	/** Starts the app, taps that dashboard tile and returns the section once its tabs show. */
	protected static PagerActivity24h openSection(String tile) {
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		clickView(findView(dashboard, DashboardItem.class, tile));
		PagerActivity24h pager = follow(PagerActivity24h.class);
		// The tabs appear only once the section's data has loaded.
		waitUntil("tabs shown", () -> findView(pager, TabLayout.class, null) != null && findView(pager, TabLayout.class, null).getTabCount() > 0);
		return pager;
	}

	/** The next activity the app started, of any class, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The device's network (null: none). */
	protected static void setNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** The device is on Wi-Fi: Robolectric's default network is a slow mobile one, on which the app skips its pings. */
	protected static void onWifi() {
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Every text a view tree shows. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Views that are not VISIBLE hide their whole subtree, so their texts are never collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	protected static void clickView(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of that class in the tree (depth first) that shows the text among its texts, or null. */
	protected static <T extends View> T findView(View root, Class<T> cls, String text) {
		// The check is pre-order, so the outermost view of that class whose subtree shows the text
		// wins, for example a whole dashboard tile rather than a view inside it.
		if (cls.isInstance(root) && root.getVisibility() == View.VISIBLE && (text == null || texts(root).contains(text))) {
			return cls.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = findView(group.getChildAt(i), cls, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static <T extends View> T findView(Activity activity, Class<T> cls, String text) {
		return findView(activity.getWindow().getDecorView(), cls, text);
	}
}
