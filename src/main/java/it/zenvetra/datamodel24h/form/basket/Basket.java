package it.zenvetra.datamodel24h.form.basket;

import android.content.Context;

import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.datamodel24h.form.FFieldResumes;
import it.zenvetra.smartisutilities.StorageUtils;

import java.util.ArrayList;

/**
 * Form values kept on the device, one entry per form id, so a form can be filled again with
 * what was entered. An entry is the flat JSON of the form ({"id":"value",...}, what a POSTFORM
 * sends) in the app preferences under KEY_BASKET_FORM + form id.
 */
public class Basket {

	private static final String KEY_BASKET_FORM = "KEY_BASKET_FORM";

	private static Basket instance;

	private Context context;

	private Basket(Context context) {
		// The application context is kept so that the singleton never holds an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Basket getInstance(Context context) {
		// Only the first caller's context is used; later calls get the same instance.
		if (instance == null) {
			instance = new Basket(context);
		}
		return instance;
	}

	/**
	 * Returns null when nothing is kept for the form.
	 */
	public ArrayList<FFieldResume> getFormValues(String formId) {
		String json = StorageUtils.getFromAppPreferences(context, String.class, KEY_BASKET_FORM + formId);
		// An empty stored string is treated the same as nothing stored.
		if (json == null || json.equals("")) {
			return null;
		}
		return FFieldResumes.getFieldResumes(json);
	}
}
