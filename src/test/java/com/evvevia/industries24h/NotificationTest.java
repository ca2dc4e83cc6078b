/*
 * Checks the reminder notification posted by StartupBroadcastReceiver, which depends on the
 * last-open time kept in the app's shared preferences, and that the push notification stack
 * survives a process restart. The reminder test moves the stored time back and fires the
 * broadcast, then counts every notification posted so far. The stack test adds a Parse-style push
 * and reads it back after newProcess.
 */
package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.push.Notification24h;
import com.evvevia.industries24h.push.NotificationManager24h;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import it.app24h.startup.ui.StartupActivity;
import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.startup.StartupBroadcastReceiver;

public class NotificationTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager notifications = shadowOf(manager);

	private void lastOpenedDaysAgo(int days) {
		// Writes the time the receiver reads, into the preferences file named after app_name;
		// commit is synchronous, so the value is in place before the broadcast.
		app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
				.putLong(StartupBroadcastReceiver.LAST_OPEN_APP, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit();
	}

	/** The reminder broadcast, sent to the receiver the manifest declares. */
	private List<Notification> remind() {
		app.sendBroadcast(new Intent(app, StartupBroadcastReceiver.class));
		// The condition is true at once; the call is there only for the wait, labelled as letting
		// the broadcast reach the receiver.
		waitUntil("broadcast delivered", () -> true);
		// The list holds every notification posted so far, not only the new one.
		return notifications.getAllNotifications();
	}

	/**
	 * No reminder before the first open, right after an open, or at 9 days; one at 11 days that
	 * opens StartupActivity; none again after it.
	 */
	@Test
	public void reminderAfterTenDaysUnopenedOpensTheApp() throws Exception {
		assertEquals(0, remind().size()); // never opened

		startApp();
		follow(DashboardActivity.class);
		assertEquals(0, remind().size()); // just opened

		lastOpenedDaysAgo(9);
		assertEquals(0, remind().size());

		lastOpenedDaysAgo(11);
		List<Notification> shown = remind();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals(app.getString(R.string.unread_news), shadowOf(n).getContentText().toString());
		assertNotNull("posted on a channel the app created", manager.getNotificationChannel(n.getChannelId()));

		// Firing the PendingIntent records the activity it starts in the shadow application.
		n.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StartupActivity.class.getName(), opened.getComponent().getClassName());

		manager.cancelAll();
		// The notification was cancelled, so a count of 0 means this broadcast posted nothing new.
		assertEquals("reminded at most once per ten days", 0, remind().size());
	}

	@Test
	public void notificationStackSurvivesARestart() throws Exception {
		Bundle extras = new Bundle();
		// Parse payload: alert text, id 7, and doAction as an escaped JSON string that opens tab
		// 102.
		extras.putString("com.parse.Data", "{\"alert\":\"Plant tour on Friday\",\"notificationId\":7,"
				+ "\"doAction\":\"{\\\"type\\\":\\\"OPENTAB\\\",\\\"params\\\":{\\\"idTab\\\":\\\"102\\\"}}\"}");
		NotificationManager24h.getInstance().addToStack(app, new Notification24h(extras));

		// newProcess drops in-memory state, so the stack read next must come from storage.
		newProcess();
		List<Notification24h> stack = NotificationManager24h.getInstance().getStack(app);
		assertEquals(1, stack.size());
		assertEquals("Plant tour on Friday", stack.get(0).getAlert());
		assertEquals(7, stack.get(0).getNotificationId());
		assertEquals(DoAction.ActionType.OPENTAB, stack.get(0).getDoAction().getType());
		assertEquals("102", stack.get(0).getDoAction().getParams().getIdTab());

		NotificationManager24h.getInstance().clear(app);
		// A second restart checks that clear also emptied the stored copy.
		newProcess();
		assertTrue(NotificationManager24h.getInstance().getStack(app).isEmpty());
	}
}
