/*
 * Checks the Community section's contact form tab from start to end. It builds each field type
 * with its attributes, keeps the form in CacheLongTerm under tab 111 and shows it again offline.
 * Required fields block submission, set-value actions fill fields, and kept values go only into
 * the form id they were stored under. A tab recreated while its load was held back still gets its
 * form. Most tests reach the tab through openContactForm, find inputs by label with field and
 * edit, and read the backend's submissions by an index counted before the action.
 */
package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.dashboard.DashboardItem;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.evvevia.industries24h.pager.form.FormCacheManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import it.zenvetra.datamodel24h.form.Field;
import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.datamodel24h.form.FieldUtils;
import it.zenvetra.datamodel24h.form.layout.ButtonFbUi;
import it.zenvetra.datamodel24h.form.layout.ButtonUi;
import it.zenvetra.datamodel24h.form.layout.DateText;
import it.zenvetra.datamodel24h.form.layout.TimeText;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.StorageUtils;
import it.zenvetra.ui24h.FormFrag;

/** Job 14: the FORM tab (the Community section's contact form). */
public class FormTest extends FormTestBase {

	@Test
	public void formTabShowsEveryFieldTypeAndIsCachedForOffline() throws Exception {
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		PagerActivity24h pager = openContactForm(dashboard);
		View root = pager.getWindow().getDecorView();
		List<String> shown = texts(root);
		// Each label, hint-free text and button text must appear somewhere in the view tree; the
		// failure message names the missing string and every text found.
		for (String s : new String[] {"Write to the editors. Tap here to read who we are.", "About you", "Name", "Surname", "Customer PIN",
				"Employees", "Topic", "Information", "Message", "Visit date", "Visit time", "I accept the privacy policy", "Photo", "Badge code",
				"Signature", "Ask for a quotation", "Sets the topic to Press", "Send"}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		assertEquals("name@example.com", String.valueOf(edit(root, "E-mail").getHint()));
		// The e-mail input type combines the text class with the e-mail address variation flag.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, edit(root, "E-mail").getInputType());
		assertEquals(4, edit(root, "Message").getMaxLines());
		// A non-null transformation method on the PIN field means its input is masked.
		assertNotNull(edit(root, "Customer PIN").getTransformationMethod());
		assertTrue(field(root, "Visit date") instanceof DateText);
		assertTrue(field(root, "Visit time") instanceof TimeText);
		assertTrue(field(root, "Photo") instanceof ImageView);
		assertFalse(findView(root, CheckBox.class, "I accept the privacy policy").isChecked());
		assertNotNull(findView(root, ButtonFbUi.class, null));
		// 111 is the tab id the form is cached under; the same id is handed to FormCacheManager
		// below.
		assertEquals("contact", CacheLongTerm.get(pager).getCachedTabForm(111).getId());
		// The stored form gives its results before any view of it is built.
		assertEquals("info", CacheLongTerm.get(pager).getCachedTabForm(111).getFormResults().getString("topic"));

		// Offline, the section opened again shows the cached form.
		pager.finish();
		// With the network set to null the app has no connection, so opening the section again has
		// only the cached form to show.
		setNetwork(null);
		PagerActivity24h offline = openContactForm(dashboard);
		assertTrue(texts(offline).contains("Badge code"));
		// The cached form comes once, with no error after it (the tab itself ignores errors).
		List<String> calls = new CopyOnWriteArrayList<>();
		// Runs the cache loader directly with a null second argument and records every callback in
		// order, so a success followed by an error would leave two entries.
		new FormCacheManager(111, null).execute(new FormCacheManager.Callback() {
			@Override
			public void onFormLoaded(FieldSet f) {
				calls.add(f.getId());
			}

			@Override
			public void onError() {
				calls.add("error");
			}
		});
		// Drains the queued background tasks and then the main looper, so both the load and the
		// callback it posts have run before the check.
		CommentsTest.drainTasks();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("contact"), calls);
	}

	@Test
	public void requiredFieldsStopTheSubmitAndACompleteOneIsPosted() {
		PagerActivity24h pager = openContactForm();
		View root = pager.getWindow().getDecorView();
		int before = submissions().size();
		clickView(findView(root, ButtonUi.class, "Send"));
		// The dialog lists the missing required labels, and the unchanged submission count shows
		// nothing was posted.
		Dialog missing = waitForDialog("Please fill in: Name, E-mail, Message");
		assertEquals(before, submissions().size());
		clickView(findView(dialogView(missing), ButtonUi.class, "OK"));
		waitUntil("missing-data dialog closed", () -> !missing.isShowing());

		edit(root, "Name").setText("Mario");
		edit(root, "E-mail").setText("mario@example.com");
		edit(root, "Message").setText("Hello");
		clickView(findView(root, CheckBox.class, "I accept the privacy policy"));
		((Spinner) field(root, "Topic")).setSelection(2);
		clickView(((DateText) field(root, "Visit date")).getEditText());
		DatePickerDialog date = (DatePickerDialog) latestDialog();
		// DatePickerDialog months are zero-based, so 2 is March and the posted date reads
		// 15/03/2027.
		date.updateDate(2027, 2, 15);
		clickView(date.getButton(DialogInterface.BUTTON_POSITIVE));
		clickView(((TimeText) field(root, "Visit time")).getEditText());
		TimePickerDialog time = (TimePickerDialog) latestDialog();
		// 9 and 30 are posted zero-padded as "09:30".
		time.updateTime(9, 30);
		clickView(time.getButton(DialogInterface.BUTTON_POSITIVE));
		clickView(findView(root, ButtonUi.class, "Send"));
		waitForDialog("Thank you Mario, we will answer at mario@example.com.");
		assertEquals(before + 1, submissions().size());
		JsonObject values = submissions().get(before).getAsJsonObject().getAsJsonObject("values");
		assertEquals("Mario", values.get("name").getAsString());
		assertEquals("Hello", values.get("message").getAsString());
		assertEquals("press", values.get("topic").getAsString());
		assertEquals("15/03/2027", values.get("visit_date").getAsString());
		assertEquals("09:30", values.get("visit_time").getAsString());
		// The user never enters source; the form posts "app" for it, and the checked privacy box
		// is posted as "1".
		assertEquals("app", values.get("source").getAsString());
		assertEquals("1", values.get("privacy").getAsString());
	}

	@Test
	public void setValueFieldsFillsTheForm() {
		PagerActivity24h pager = openContactForm();
		View root = pager.getWindow().getDecorView();
		// Tapping this text runs a set-value action on the Topic spinner; the wait ends once the
		// spinner shows Quotation.
		clickView(findView(root, android.widget.TextView.class, "Ask for a quotation"));
		waitUntil("topic set", () -> texts((Spinner) field(root, "Topic")).contains("Quotation"));
		// The menu's demo action fills several fields at once, including checking the privacy
		// checkbox.
		clickMenu(pager, "Fill in demo data");
		waitUntil("name set", () -> "Demo".equals(edit(root, "Name").getText().toString()));
		assertEquals("demo@example.com", edit(root, "E-mail").getText().toString());
		assertTrue(findView(root, CheckBox.class, "I accept the privacy policy").isChecked());
	}

	@Test
	public void keptValuesGoOnlyIntoTheirOwnForm() {
		PagerActivity24h pager = openContactForm();
		FormFrag form = SportsTest.fragment(pager, FormFrag.class);
		// The device kept values for the contact form; it is shown again, and another form replaces it before they are set.
		StorageUtils.saveInAppPreferences(RuntimeEnvironment.getApplication(), String.class, "{\"name\":\"Kept\"}", "KEY_BASKET_FORMcontact");
		form.updateForm(CacheLongTerm.get(pager).getCachedTabForm(111));
		// Only 100 ms pass before the replacement, so the kept values for "contact" are not yet
		// set when the form turns into "other".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The cached form is reused with only its id changed, so the two updates differ in nothing
		// but the id.
		FieldSet other = CacheLongTerm.get(pager).getCachedTabForm(111);
		other.setId("other");
		form.updateForm(other);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// An empty Name shows the value kept for "contact" did not reach the form with id "other".
		assertEquals("", edit(pager.getWindow().getDecorView(), "Name").getText().toString());
	}

	@Test
	public void aFormTabRecreatedBeforeItsFormCameLoadsIt() throws Exception {
		startApp();
		DashboardActivity dashboard = follow(DashboardActivity.class);
		// The form's load waits behind another background task until the screen is recreated.
		CountDownLatch go = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				go.await();
			} catch (InterruptedException e) {
			}
		});
		clickView(findView(dashboard, DashboardItem.class, "Community"));
		PagerActivity24h pager = follow(PagerActivity24h.class);
		waitUntil("tabs shown", () -> findView(pager, TabLayout.class, null) != null && findView(pager, TabLayout.class, null).getTabCount() > 0);
		// Recreating while the load is still held means the instance that started the load is gone
		// before its result can arrive.
		pager.recreate();
		// pager still refers to the old instance, so the shadow's controller field is read to
		// reach the recreated one.
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(pager), "controller");
		go.countDown();
		// Releasing the latch lets the held tasks run; the new instance must then show the form.
		waitUntil("form shown again", () -> texts((PagerActivity24h) controller.get()).contains("Send"));
	}

	@Test
	public void aSetWithoutOrientationBuildsHtmlAreasUnmatchedSelectionsAndUnsizedPictures() {
		// The set gives no orientation. The htmlarea's line count is a string, the select value
		// "gone" matches no item, and the image has a transformation but no size.
		FieldSet form = GsonUtils.getInstance().gson.fromJson("{\"id_2\":\"f\",\"type\":\"fieldset\",\"enabled\":1,\"fields\":["
				+ "{\"id_2\":\"note\",\"type\":\"htmlarea\",\"numberOfLines\":\"3\",\"enabled\":1},"
				+ "{\"id_2\":\"pick\",\"type\":\"select\",\"value\":\"gone\",\"enabled\":1,\"items\":[{\"value\":\"a\",\"label\":\"A\"}]},"
				+ "{\"id_2\":\"pic\",\"type\":\"image\",\"transformation\":\"rect_v\",\"enabled\":1}]}", FieldSet.class);
		View root = form.getView(RuntimeEnvironment.getApplication());
		assertEquals(3, findView(root, android.widget.EditText.class, null).getMaxLines());
		// With no item matching its value, the spinner stays on position 0.
		assertEquals(0, findView(root, Spinner.class, null).getSelectedItemPosition());
		ImageView picture = findView(root, ImageView.class, null);
		// get(2) is the image field, third in the JSON; with no size given, the picture's width
		// stays WRAP_CONTENT after the transformation.
		FieldUtils.setTransformation(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), (Field) form.getCastedFields().get(2), RuntimeEnvironment.getApplication(), picture);
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, picture.getLayoutParams().width);
	}
}
