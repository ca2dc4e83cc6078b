package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevia.industries24h.pager.PagerActivity24h;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import it.zenvetra.datamodel24h.form.SignActivity;
import it.zenvetra.datamodel24h.form.layout.ButtonUi;

/** Job 16: the sign, picture and QR fields of the contact form, and the CODEREADER / TAKEPICTURE actions. */
public class FormFieldsTest extends FormTestBase {

	/**
	 * The scanner's intent action; both the Badge code field and the Scan code menu action are
	 * expected to launch it.
	 */
	private static final String SCAN = "com.google.zxing.client.android.SCAN";

	/**
	 * Polls until the activity records a start for result; getNextStartedActivityForResult
	 * consumes the entry, so each call sees the next start.
	 */
	private static ShadowActivity.IntentForResult started(Activity activity) {
		return waitFor("activity started for result", () -> shadowOf(activity).getNextStartedActivityForResult());
	}

	/**
	 * Uses one uptime value for both down time and event time, and zero meta state; x and y are
	 * relative to the view, so the three calls in sign trace one stroke from (10,10) through
	 * (80,40) to (120,60).
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** The user signs on SignActivity and saves; returns what the signature field then shows. */
	private static Drawable sign(PagerActivity24h pager, View root) {
		clickView(field(root, "Signature"));
		ShadowActivity.IntentForResult request = started(pager);
		// 265 is the request code the form uses for the signature; the extra carries the field id,
		// which later names the saved file signature.jpg.
		assertEquals(265, request.requestCode);
		assertEquals("signature", request.intent.getStringExtra(SignActivity.EXTRA_ID));
		SignActivity sign = Robolectric.buildActivity(SignActivity.class, request.intent).setup().get();
		View pad = ((ViewGroup) sign.findViewById(R.id.sign_pad_container)).getChildAt(0);
		touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
		touch(pad, MotionEvent.ACTION_MOVE, 80, 40);
		touch(pad, MotionEvent.ACTION_UP, 120, 60);
		// Saving finishes SignActivity with RESULT_OK; its result intent is then handed back to
		// the pager as the platform would deliver it.
		clickView(sign.findViewById(R.id.sign_save));
		assertTrue(sign.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
		shadowOf(pager).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
		// The drawable is read after the result arrives, so it is whatever the field shows for the
		// newly saved image.
		return ((ImageView) ((View) field(root, "Signature")).findViewById(R.id.signature_image)).getDrawable();
	}

	/** What a camera app does: the picture written where EXTRA_OUTPUT says. */
	private static void cameraWrites(Intent request) throws IOException {
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// Writes to the path of the EXTRA_OUTPUT Uri, so the field only finds the picture if it
		// reads from the path it asked the camera to use.
		try (FileOutputStream out = new FileOutputStream(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void signPictureAndQrFieldsAreFilledAndSent() throws IOException {
		PagerActivity24h pager = openContactForm();
		View root = pager.getWindow().getDecorView();

		// Signature: SignActivity (request 265) saves <field id>.jpg and returns the id; the field shows it, anew each time.
		Drawable first = sign(pager, root);
		assertNotNull(first);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "signature.jpg").exists());
		// A second signature must give a different drawable object, so the field cannot keep
		// showing the first image.
		assertNotSame(first, sign(pager, root));

		// Picture: the camera writes <field id>.jpg, the field shows it.
		clickView(field(root, "Photo"));
		ShadowActivity.IntentForResult camera = started(pager);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertTrue(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith("/photo.jpg"));
		cameraWrites(camera.intent);
		shadowOf(pager).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// A width of 64 matches the bitmap written above, so the field shows the camera's file and
		// not a placeholder.
		assertEquals(64, ((BitmapDrawable) ((ImageView) field(root, "Photo")).getDrawable()).getBitmap().getWidth());

		// QR code: the scanner's text goes into the field.
		clickView(field(root, "Badge code"));
		ShadowActivity.IntentForResult scanner = started(pager);
		assertEquals(SCAN, scanner.intent.getAction());
		assertEquals("QR_CODE_MODE", scanner.intent.getStringExtra("SCAN_MODE"));
		shadowOf(pager).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "BADGE-42"));
		assertEquals("BADGE-42", ((TextView) field(root, "Badge code")).getText().toString());

		// Name, e-mail and message are required; without them Send shows a missing-data dialog
		// instead of posting.
		int before = submissions().size();
		edit(root, "Name").setText("Mario");
		edit(root, "E-mail").setText("mario@example.com");
		edit(root, "Message").setText("Signed");
		clickView(findView(root, ButtonUi.class, "Send"));
		waitForDialog("Thank you Mario, we will answer at mario@example.com.");
		JsonObject values = submissions().get(before).getAsJsonObject().getAsJsonObject("values");
		assertEquals("BADGE-42", values.get("code").getAsString());
		// Only non-emptiness of the signature and photo values is checked; their encoding is not
		// asserted.
		assertFalse(values.get("signature").getAsString().isEmpty());
		assertFalse(values.get("photo").getAsString().isEmpty());
	}

	@Test
	public void codeReaderAndTakePictureActionsPostTheirResult() {
		PagerActivity24h pager = openContactForm();
		View root = pager.getWindow().getDecorView();
		int before = submissions().size();

		// Unlike the field tap, the menu action posts the code as a submission of its own with
		// form "scan" and also writes it into the Badge code field.
		clickMenu(pager, "Scan code");
		ShadowActivity.IntentForResult scanner = started(pager);
		assertEquals(SCAN, scanner.intent.getAction());
		shadowOf(pager).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ABC-123"));
		waitUntil("code written into the field", () -> "ABC-123".equals(((TextView) field(root, "Badge code")).getText().toString()));
		JsonObject scan = submissions().get(before).getAsJsonObject();
		assertEquals("scan", scan.get("form").getAsString());
		assertEquals("ABC-123", scan.getAsJsonObject("values").get("code").getAsString());

		// A camera app that ignores EXTRA_OUTPUT returns only a thumbnail.
		clickMenu(pager, "Take picture");
		ShadowActivity.IntentForResult camera = started(pager);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// No file is written at EXTRA_OUTPUT; the result carries only a 32 by 24 bitmap under
		// "data", and the action must still post a non-empty snapshot.
		shadowOf(pager).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)));
		waitForDialog("Picture received.");
		// Index before + 1 because the scan action already posted the entry at index before.
		JsonObject snapshot = submissions().get(before + 1).getAsJsonObject();
		assertEquals("snapshot", snapshot.get("form").getAsString());
		assertFalse(snapshot.getAsJsonObject("values").get("snapshot").getAsString().isEmpty());
	}
}
