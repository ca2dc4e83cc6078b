/*
 * Renders a form field as a button that FieldUtils builds and connects to the form's result
 * listener.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

public class FButton extends Field {

	private static final long serialVersionUID = 8805906789586510136L;


	@Override
	public View getView(Context context, FormResultListener listener) {
		super.getView(context, listener);
		
		return FieldUtils.getButton(context, this, listener);
	}
}
