/*
 * Renders a multi-line edit text inside a ViewForm, with a line count taken from getNumberOfLines,
 * and setValue writes Strings into it.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

import it.zenvetra.datamodel24h.form.layout.ViewForm;
import it.zenvetra.ui24h.EditText24h;

public class FTextArea extends Field {

	private static final long serialVersionUID = -2753368853142049462L;

	private ViewForm view;


	@Override
	public View getView(Context context, FormResultListener listener) {
		super.getView(context, listener);
		
		int nLines = 0;
		
		try{
			// Example: "4" gives 4 lines. Null or non-numeric text throws, leaves nLines at 0, and
			// is then turned into 1 line.
			nLines = Integer.valueOf(getNumberOfLines());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// A value of "0" also becomes 1 line. Negative numbers are passed through unchanged.
		if(nLines == 0) {
			nLines = 1;
		}

		view = new ViewForm(context, this, FieldUtils.getEditText(context, this, nLines));

		return view;
	}
	
	/**
	 * Must be called after getView. Values that are not Strings are ignored.
	 */
	@Override
	public void setValue(Object value) {
		if(value instanceof String) {
			EditText24h editText = view.getActionView(EditText24h.class);
			
			editText.setText((String)value);
		}
	}
}
