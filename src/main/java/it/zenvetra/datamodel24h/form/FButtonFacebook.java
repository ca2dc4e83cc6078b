/*
 * Renders a form field as a button built by FieldUtils.getFacebookButton. Unlike the plain button,
 * this field does not pass the result listener on.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

public class FButtonFacebook extends Field {

	private static final long serialVersionUID = 8805906789586510136L;


	@Override
	public View getView(Context context, FormResultListener listener) {
		super.getView(context, listener);
		
		return FieldUtils.getFacebookButton(context, this);
	}
}
