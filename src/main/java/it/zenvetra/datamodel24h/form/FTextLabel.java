/*
 * Renders a read-only text view with a line count taken from getNumberOfLines, and setValue
 * replaces its text.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

import it.zenvetra.ui24h.TextView24h;

public class FTextLabel extends Field {

	private static final long serialVersionUID = -2753368853142049462L;

	private TextView24h view;


	@Override
	public View getView(Context context, FormResultListener listener) {
		super.getView(context, listener);
		
		int nLines = 0;
		
		try{
			// Example: "3" gives 3 lines. Null or non-numeric text throws and leaves nLines at 0,
			// and a result of 0 becomes 1 line.
			nLines = Integer.valueOf(getNumberOfLines());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if(nLines == 0) {
			nLines = 1;
		}

		view = FieldUtils.getTextView(context, this, nLines);
		return view;
	}
	
	/**
	 * Must be called after getView, because view is unset before then. Values that are not Strings
	 * are ignored.
	 */
	@Override
	public void setValue(Object value) {
		if(value instanceof String) {
			view.setText((String)value);
		}
	}
}
