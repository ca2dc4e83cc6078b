package com.evvevia.industries24h;


import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.dashboard.DashboardItem;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** What the form tests share: the device on Wi-Fi, the way to the contact form, field and menu look-ups. */
public abstract class FormTestBase extends AppTestBase {

	/** Robolectric's default network is a mobile one of unknown speed, which the app takes as no connection. */
	@Before
	public void startOnWifi() {
		onWifi();
	}

	/** Start, the Community tile, the section's contact form (its first tab). */
	static PagerActivity24h openContactForm() {
		startApp();
		return openContactForm(follow(DashboardActivity.class));
	}

	static PagerActivity24h openContactForm(DashboardActivity dashboard) {
		clickView(findView(dashboard, DashboardItem.class, "Community"));
		PagerActivity24h pager = follow(PagerActivity24h.class);
		// The Send button's text appearing marks the form as loaded.
		waitUntil("contact form shown", () -> texts(pager).contains("Send"));
		return pager;
	}

	/** The input view of the form field with that label (ViewForm: the label, then the field's view). */
	@SuppressWarnings("unchecked")
	static <T extends View> T field(View root, String label) {
		TextView labelView = findView(root, TextView.class, label);
		// Every field look-up depends on this row layout: label at index 0, input at index 1.
		return (T) ((ViewGroup) labelView.getParent()).getChildAt(1);
	}

	static EditText edit(View root, String label) {
		return field(root, label);
	}

	/** Taps the action-bar menu item (or drop-down item) with that title. */
	static void clickMenu(AppCompatActivity activity, String title) {
		Menu menu = findView(activity.getWindow().getDecorView(), Toolbar.class, null).getMenu();
		// Calls the activity's handler directly, so an unknown title passes null.
		activity.onOptionsItemSelected(menuItem(menu, title));
		// The condition is already true; this only gives posted work its turn.
		waitUntil("menu action", () -> true);
	}

	private static MenuItem menuItem(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem it = menu.getItem(i);
			// Submenus are searched depth-first, and the first item with an equal title wins.
			MenuItem found = it.hasSubMenu() ? menuItem(it.getSubMenu(), title) : title.equals(String.valueOf(it.getTitle())) ? it : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static Dialog waitForDialog(String text) {
		return waitFor("dialog showing " + text, () -> {
			// The shown-dialogs list keeps closed dialogs too, so only those still showing count.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
					return d;
				}
			}
			return null;
		});
	}

	static View dialogView(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	static JsonArray submissions() {
		// The backend's kept data for this app, with submissions appended in order.
		return backend.kept("com.evvevia.industries24h").getAsJsonArray("submissions");
	}
}
