/*
 * Drives the Newsletter dashboard tile and checks that its form opens in a dialog registered in
 * ActionManager's dialogs list. Each test starts the app, follows it to the dashboard and opens
 * the dialog through openNewsletter. It then taps buttons, waits for dialogs to close and checks
 * that the dialogs list goes back to empty. The second test also checks two things: a missing-data
 * dialog stacks above the form without closing it, and a good submit closes the form while the
 * reply dialog stays up. It reads the posted submission by an index counted before the tap.
 */
package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.dashboard.DashboardItem;
import com.google.gson.JsonObject;

import org.junit.Test;

import it.zenvetra.datamodel24h.form.layout.ButtonUi;
import it.zenvetra.ui24h.dialog.FragmentDialog24h;

/** Job 15: OPENDIALOGWITHFORM (the Newsletter tile) shows its form in a FragmentDialog24h; CLOSEVIEW closes it. */
public class FormDialogTest extends FormTestBase {

	/**
	 * Taps the tile and blocks until a showing dialog contains the form's title text;
	 * waitForDialog skips dialogs that are no longer showing.
	 */
	private static Dialog openNewsletter(DashboardActivity dashboard) {
		clickView(findView(dashboard, DashboardItem.class, "Newsletter"));
		return waitForDialog("Subscribe to the newsletter");
	}

	@Test
	public void tileOpensTheFormDialogAndCloseViewClosesIt() {
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		Dialog dialog = openNewsletter(dashboard);
		// One entry means the form dialog itself is registered; the check after closing relies on
		// this count going back to zero.
		assertEquals(1, ActionManager.getInstance().dialogs.size());
		assertTrue(texts(dialogView(dialog)).contains("One e-mail a week with the best industry news."));
		assertTrue(findView(dialogView(dialog), CheckBox.class, "Weekly digest").isChecked());
		clickView(findView(dialogView(dialog), ButtonUi.class, "Not now"));
		waitUntil("dialog closed", () -> !dialog.isShowing());
		assertTrue(ActionManager.getInstance().dialogs.isEmpty());
	}

	@Test
	public void dialogsStackAndTheReplyClosesOnlyTheCurrentOne() {
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		Dialog newsletter = openNewsletter(dashboard);
		// Counting submissions first lets get(before) below pick the entry this submit adds,
		// whatever earlier runs left in the backend.
		int before = submissions().size();
		clickView(findView(dialogView(newsletter), ButtonUi.class, "Subscribe"));
		Dialog missing = waitForDialog("Please fill in: E-mail");
		clickView(findView(dialogView(missing), ButtonUi.class, "OK"));
		waitUntil("missing-data dialog closed", () -> !missing.isShowing());
		// Closing the missing-data dialog must leave the form dialog showing underneath it.
		assertTrue(newsletter.isShowing());

		edit(dialogView(newsletter), "E-mail").setText("anna@example.com");
		clickView(findView(dialogView(newsletter), ButtonUi.class, "Subscribe"));
		Dialog thanks = waitForDialog("anna@example.com is now subscribed.");
		// A good submit closes the form dialog while the reply dialog stays up.
		assertFalse(newsletter.isShowing());
		JsonObject posted = submissions().get(before).getAsJsonObject();
		assertEquals("newsletter", posted.get("form").getAsString());
		// The weekly digest box starts checked, as the first test shows, so leaving it untouched
		// posts the string "1".
		assertEquals("1", posted.getAsJsonObject("values").get("nl_weekly").getAsString());
		clickView(findView(dialogView(thanks), ButtonUi.class, "OK"));
		waitUntil("thanks dialog closed", () -> !thanks.isShowing());
		assertEquals(0, ActionManager.getInstance().dialogs.size());
	}

	@Test
	public void aDialogWithoutAlertTypeShowsItsText() {
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		// Both trailing arguments are null, so the dialog has no alert type; its title and message
		// must still appear.
		FragmentDialog24h.newInstance("Notice", "Opening hours changed.", null, null).show(dashboard.getSupportFragmentManager());
		Dialog dialog = waitForDialog("Opening hours changed.");
		assertTrue(texts(dialogView(dialog)).contains("Notice"));
	}
}
