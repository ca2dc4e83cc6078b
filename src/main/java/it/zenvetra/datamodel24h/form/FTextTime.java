/*
 * Renders a time input inside a ViewForm, and setValue writes Strings into that input's inner edit
 * text.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

import it.zenvetra.datamodel24h.form.layout.TimeText;
import it.zenvetra.datamodel24h.form.layout.ViewForm;

public class FTextTime extends Field {

	private static final long serialVersionUID = -2753368853142049462L;

	private ViewForm view;


	@Override
	public View getView(Context context, FormResultListener listener) {
		super.getView(context, listener);
		view = new ViewForm(context, this, FieldUtils.getTimeEditText(context, this));
		return view;
	}
	
	/**
	 * Must be called after getView. The String is set as plain text without being parsed as a
	 * time. Values of other types are ignored.
	 */
	@Override
	public void setValue(Object value) {
		if(value instanceof String) {
			TimeText timeText = view.getActionView(TimeText.class);
			timeText.getEditText().setText((String)value);
		}
	}
}
