package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.evvevia.industries24h.account.ChangePasswordDF24h;
import com.evvevia.industries24h.account.LoginDF24h;
import com.evvevia.industries24h.account.LogoutDF24h;
import com.evvevia.industries24h.dialogs.SuggsDF24h;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import it.zenvetra.datamodel24h.User;
import it.zenvetra.service24h.utils.ServiceUtils;

/**
 * The account dialogs and the suggestion dialog. Nothing in the app opens them (no action type,
 * custom dialog or menu item names them): they are shown on their declared host, the pager.
 */
public class AccountTest extends AppTestBase {

	/**
	 * The package the backend keeps this app's records under.
	 */
	private static final String PKG = "com.evvevia.industries24h";
	/** Shows the dialog on the pager, types the values into the fields (id, text, id, text...) and taps its action. */
	private static <T extends DialogFragment> T submit(PagerActivity24h pager, T dialog, Object... fields) {
		dialog.show(pager.getSupportFragmentManager(), null);
		// The dialog's views exist only once its Dialog is created, so findViewById must wait for
		// this.
		waitUntil("dialog shown", () -> dialog.getDialog() != null && dialog.getDialog().isShowing());
		// Fields come in id/text pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) dialog.getDialog().findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		// dialogActionRight is the confirming button of each of these dialogs.
		clickView(dialog.getDialog().findViewById(R.id.dialogActionRight));
		return dialog;
	}

	private static void login(PagerActivity24h pager, String usr, String psw) {
		LoginDF24h login = submit(pager, LoginDF24h.newInstance(), R.id.login_username, usr, R.id.login_password, psw);
		// Waits only for the dialog to close, not for success; callers check user() to tell the
		// two apart.
		waitUntil("login answered", () -> !login.isAdded());
	}

	private static ChangePasswordDF24h changePassword(PagerActivity24h pager, String old, String psw, String repeat) {
		return submit(pager, ChangePasswordDF24h.newInstance(), R.id.et_old_password, old, R.id.et_new_password, psw, R.id.et_repeat_new_password, repeat);
	}

	private static User user() {
		return MainApplication.getService().getCurrentUser();
	}

	@Test
	public void loginStoresTheUserWithTokenAndLogoutEndsTheSession() {
		PagerActivity24h pager = openSection("News");
		login(pager, "demo", "wrong");
		// Login is not mandatory in this app (Structure.hasLogin is false), so the dialog closes on a
		// refused login too; the refused user is not kept.
		assertNull(user());

		login(pager, "demo", "demo");
		assertEquals("demo", user().getUserName());
		// The token must have the shape of a lower-case hexadecimal MD5 digest: 32 characters from
		// 0-9 and a-f.
		assertTrue(user().getToken().matches("[0-9a-f]{32}"));

		LogoutDF24h logout = submit(pager, LogoutDF24h.newInstance());
		waitUntil("logout closed", () -> !logout.isAdded());
		assertNull(user());
	}

	/** A login that gets no answer (the server is down) ends: the dialog closes and the user without a token is not kept. */
	@Test
	public void unansweredLoginEndsWithoutTheUser() {
		PagerActivity24h pager = openSection("News");
		int port = backend.getPort();
		// The port is kept so the restarted backend has the same base URL for the other tests.
		backend.stop();
		try {
			login(pager, "demo", "demo");
		} finally {
			// Runs even when login throws, so the shared backend is always back.
			backend = BackendServer.start(port);
		}
		assertNull(user());
	}

	/** A base64 token (with '/', '+' and '=') is the one the login answer holds. */
	@Test
	public void base64TokenIsTakenAsSent() throws Exception {
		// '+', '/' and '=' come through unchanged: no URL decoding, and '+' does not become a
		// space.
		assertEquals("q3/Zx+9w==", ServiceUtils.getTokenFromLoginResp("{\"meta\": {\"status\": \"OK\"}, \"token\": \"q3/Zx+9w==\"}"));
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		PagerActivity24h pager = openSection("News");
		login(pager, "demo", "demo");

		// The repeat differs in its last character, so the dialog shows the check-field error and
		// stays open.
		ChangePasswordDF24h mismatch = changePassword(pager, "demo", "s3cret", "s3cre7");
		assertEquals(pager.getString(R.string.error_check_field), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(mismatch.isAdded());
		mismatch.dismiss();

		try {
			ChangePasswordDF24h change = changePassword(pager, "demo", "s3cret", "s3cret");
			waitUntil("password changed", () -> !change.isAdded());
			assertEquals(pager.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
			login(pager, "demo", "demo");
			// The old password no longer logs in.
			assertNull(user());
			login(pager, "demo", "s3cret");
			assertTrue(user().haveToken());
		} finally {
			// the backend is shared by every test: put the example password back
			login(pager, "demo", "s3cret");
			if (user() != null) {
				ChangePasswordDF24h back = changePassword(pager, "s3cret", "demo", "demo");
				waitUntil("password put back", () -> !back.isAdded());
			}
		}
	}

	@Test
	public void suggestionIsPostedAndTheDialogCloses() {
		PagerActivity24h pager = openSection("News");
		// The suggestions list is shared with other tests, so the count is taken first and the new
		// entry is read at index before.
		int before = backend.kept(PKG).getAsJsonArray("suggestions").size();

		// A malformed e-mail is refused in the dialog with the fill message, and the dialog stays
		// open.
		SuggsDF24h bad = submit(pager, SuggsDF24h.newInstance(), R.id.suggestionsEdit, "More steel news", R.id.suggestionsEmail, "not-a-mail");
		assertEquals(pager.getString(R.string.label_suggestions_fill), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(bad.isAdded());
		bad.dismiss();

		SuggsDF24h good = submit(pager, SuggsDF24h.newInstance(), R.id.suggestionsEdit, "More steel news", R.id.suggestionsEmail, "reader@example.com");
		waitUntil("suggestion sent", () -> !good.isAdded());
		JsonArray kept = backend.kept(PKG).getAsJsonArray("suggestions");
		assertEquals(before + 1, kept.size());
		String text = kept.get(before).getAsJsonObject().getAsJsonObject("suggestion").get("suggestion").getAsString();
		assertTrue(text, text.contains("mail: reader@example.com") && text.contains("Message: More steel news"));
		assertEquals(pager.getString(R.string.label_suggestions_thanks), ShadowToast.getTextOfLatestToast());
	}
}
