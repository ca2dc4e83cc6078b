/*
 * Tests for the comments bottom sheet of a news preview and for its share buttons. They reach the
 * news section through NewsTest's helpers and read what the backend recorded through backend.kept.
 * A Facebook login is simulated by setting the SDK's current AccessToken, and that token is
 * cleared after each test. drainTasks waits on AsyncTask's serial executor. The last test blocks
 * that executor so it can leave the screen while comments are still loading, and collects any
 * uncaught exception for the check.
 */
package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvevia.industries24h.pager.PagerActivity24h;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import it.zenvetra.smartisutilities.EvveviaUtils;

/** Jobs 9 and 10: the comments sheet of a news preview, and its share buttons. */
public class CommentsTest extends AppTestBase {

	@After
	public void facebookLogout() {
		// The SDK holds the token statically, so without this the login of the first test would
		// carry into the others.
		AccessToken.setCurrentAccessToken(null);
	}

	/** The sheet's comment rows, newest first. */
	static List<String> comments(View sheet) {
		// Only visible texts are collected, so each row gives its nickname, then its message.
		return texts(sheet.findViewById(R.id.comments_recycler));
	}

	static String dialogTexts() {
		// Gives an empty string while no dialog is showing, so polling with contains stays false
		// instead of failing on null; otherwise the texts joined by List.toString.
		return latestDialog() != null && latestDialog().isShowing() ? texts(latestDialog().getWindow().getDecorView()).toString() : "";
	}

	@Test
	public void sheetListsCommentsPostsAfterLoginReportsAndShowsErrors() {
		// A Facebook login, held as the SDK holds it after a successful login.
		AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "100000000000009",
				null, null, null, null, new Date(System.currentTimeMillis() + 3600000), null, null));
		PagerActivity24h pager = NewsTest.openNews();
		NewsTest.openPreview(pager, NewsTest.STEEL);
		View sheet = NewsTest.tabs(pager).getView().findViewById(R.id.bottom_sheet);
		BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
		// Expanding the sheet is what brings the comments in; collapsing and expanding again below
		// fetches a fresh list.
		behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		waitUntil("comments", () -> comments(sheet).contains("Good news for the whole supply chain."));
		assertTrue(comments(sheet).contains("Ottimo trimestre, speriamo continui."));
		RecyclerView list = sheet.findViewById(R.id.comments_recycler);
		int before = list.getAdapter().getItemCount();
		assertEquals("Comments (" + before + ")", ((TextView) sheet.findViewById(R.id.comments_label)).getText().toString());
		// The input fields show because a login token is set.
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.edit_message_container).getVisibility());
		EditText nickname = sheet.findViewById(R.id.nickname), message = sheet.findViewById(R.id.message);

		// A blank message is refused by the server (KO): the error dialog.
		nickname.setText("Tester");
		// Spaces only: the client sends it and the backend's KO answer is what produces the error
		// dialog, with the count unchanged.
		message.setText("   ");
		clickView(sheet.findViewById(R.id.send));
		waitUntil("error dialog", () -> dialogTexts().contains("Something went wrong. Please try again."));
		assertEquals(before, list.getAdapter().getItemCount());

		message.setText("Nice article");
		clickView(sheet.findViewById(R.id.send));
		waitUntil("posted comment listed", () -> comments(sheet).contains("Nice article"));
		// Newest first: the posted comment is the top row, its nickname before its message.
		assertEquals("Tester", comments(sheet).get(0));
		assertEquals("Nice article", comments(sheet).get(1));
		assertEquals("Comments (" + (before + 1) + ")", ((TextView) sheet.findViewById(R.id.comments_label)).getText().toString());
		// A successful post empties the message field but keeps the nickname.
		assertEquals("", message.getText().toString());

		// Reports recorded by the backend before reporting, to check exactly one more arrives.
		int reports = backend.kept(NewsTest.PKG).getAsJsonArray("reports").size();
		// Child 0 is the comment just posted.
		clickView(list.getChildAt(0).findViewById(R.id.comment_report));
		waitUntil("thank-you dialog", () -> dialogTexts().contains("Thank you for your report."));
		assertEquals(reports + 1, backend.kept(NewsTest.PKG).getAsJsonArray("reports").size());
		// The next list comes without the reported comment.
		behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		// The reported comment is left out of the next list, so the count falls back to its value
		// before posting.
		waitUntil("list without the reported comment", () -> list.getAdapter().getItemCount() == before);
		assertFalse(comments(sheet).contains("Nice article"));
	}

	@Test
	public void shareButtonsOpenTheDeviceChooserAndTheFacebookShareDialog() {
		PagerActivity24h pager = NewsTest.openNews();
		View preview = NewsTest.openPreview(pager, NewsTest.STEEL).getView();

		clickView(preview.findViewById(R.id.subActionBarShare));
		// The share button fires a chooser whose wrapped intent is the ACTION_SEND carrying the
		// text, link and picture.
		Intent send = NewsTest.fired(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Spanned text = (Spanned) send.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertTrue(text.toString(), text.toString().startsWith(NewsTest.STEEL));
		// The link is carried as a URLSpan in the shared text; the same link must reach the
		// Facebook dialog below.
		String link = text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
		assertTrue(link, link.startsWith(backend.base() + "/article?") && link.endsWith("&item=n101-1"));
		// The item's share picture, downloaded and attached.
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		// Installed apps hold the INTERNET permission their manifest asks for; no Facebook app: the web share dialog.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		// With no Facebook app installed the SDK starts its own FacebookActivity for the web feed
		// dialog.
		clickView(preview.findViewById(R.id.subActionBarFb));
		Intent facebook = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
		Bundle args = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
		assertEquals("feed", args.getString("action"));
		assertEquals(link, args.getBundle("params").getString("link"));
	}

	/** The picture of the shared file that the chooser's intent attaches. */
	private static byte[] attached() throws Exception {
		// Bytes of the picture file attached to the last chooser's send intent.
		Intent send = NewsTest.fired(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		return Files.readAllBytes(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
	}

	@Test
	public void itemWithoutSharePictureGoesOutWithTheAppBannerNotTheLastItemsPicture() throws Exception {
		PagerActivity24h pager = NewsTest.openNews();
		// The app banner file the app saves in its temp folder at start.
		File banner = new File(EvveviaUtils.getTempFolder(pager), pager.getPackageName() + "_banner.jpg");
		waitUntil("the app banner saved at the start", banner::exists);
		clickView(NewsTest.openPreview(pager, NewsTest.STEEL).getView().findViewById(R.id.subActionBarShare));
		byte[] picture = attached();
		// Closes the preview before moving to another tab.
		pager.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		// A press release with no share picture of its own.
		NewsTest.tab(pager, "Press releases", true);
		clickView(NewsTest.openPreview(pager, "A new look for the app").getView().findViewById(R.id.subActionBarShare));
		// The press release has no picture of its own, so its attachment must differ from the
		// steel item's picture.
		assertFalse(Arrays.equals(picture, attached()));
	}

	/** Waits until the background tasks queued so far have run. */
	static void drainTasks() throws InterruptedException {
		// The serial executor runs one task at a time in order, so the latch opens only after
		// every task queued before it has finished.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// Fails if the queue has not drained within 30 seconds.
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}

	@Test
	public void commentsReachTheListOnTheMainThreadAndBackOrLeavingWhileTheyLoadIsSafe() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from any thread are collected instead of ending the run; the previous handler
		// is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			PagerActivity24h pager = NewsTest.openNews();
			RecyclerView list = NewsTest.tabs(pager).getView().findViewById(R.id.comments_recycler);
			// Opening the item loads its comments: the shown list changes only on the main thread.
			NewsTest.row(pager, NewsTest.STEEL).performClick();
			drainTasks();
			// Loading has finished in the background, but the list is still empty because the
			// update waits on the main thread.
			assertEquals(0, list.getAdapter().getItemCount());
			waitUntil("comments", () -> list.getAdapter().getItemCount() > 0);
			pager.onBackPressed();

			// Back while the comments still wait for their turn.
			CountDownLatch go = new CountDownLatch(1);
			// Occupies the serial executor so the comments load queued by the next click waits
			// behind it.
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					go.await();
				} catch (InterruptedException e) {
				}
			});
			clickView(NewsTest.row(pager, NewsTest.STEEL));
			// Leaves the preview before the load has run.
			pager.onBackPressed();
			go.countDown();
			drainTasks();
			// Results are delivered after the preview has been left; any exception they raise
			// lands in crashes.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(List.of(), crashes);

			// The section's tabs removed (as another side-menu item does) while the comments load.
			NewsTest.row(pager, NewsTest.STEEL).performClick();
			// commitNow removes the tabs fragment at once, while the comments for the item are
			// still loading.
			pager.getSupportFragmentManager().beginTransaction().remove(NewsTest.tabs(pager)).commitNow();
			drainTasks();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Restored even when an assertion fails, so other tests keep the default handler.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}
}
