/*
 * Checks that opening a section asks to rate the app on the 8th start but not the 7th, that
 * accepting opens the store page for the app id, and that once rated it is not asked again on the
 * 16th start; each check sets the start count before the section is opened.
 */
package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import it.zenvetra.memory.CachePrimary;

public class RateTest extends AppTestBase {

	/** The rate prompt, if the section opened after this start shows one. */
	private static AlertDialog rateDialogAfterStart(int startsBefore) {
		Context app = RuntimeEnvironment.getApplication();
		// Stores the number of earlier starts; the opening that follows is the next one, so 7 here
		// means the 8th start.
		CachePrimary.setNumAppStarted(app, startsBefore);
		// Clears the recorded dialogs so one from an earlier call is not taken for this one.
		ShadowAlertDialog.reset();
		openSection("News");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is showing and titled with rate_app_title counts; any other alert
		// gives null.
		return dialog != null && dialog.isShowing() && app.getString(R.string.rate_app_title).equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
	}

	@Test
	public void everyEighthStartAsksToRateUntilRated() throws Exception {
		assertNull(rateDialogAfterStart(6)); // 7th start

		newProcess();
		AlertDialog rate = rateDialogAfterStart(7); // 8th start
		assertNotNull(rate);
		clickView(rate.getButton(Dialog.BUTTON_POSITIVE));
		assertEquals("market://details?id=com.evvevia.industries24h",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		newProcess();
		assertNull(rateDialogAfterStart(15)); // 16th start, already rated
	}
}
