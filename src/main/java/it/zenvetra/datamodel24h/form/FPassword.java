/*
 * Renders a single-line edit text inside a ViewForm with its characters masked.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import it.zenvetra.datamodel24h.form.layout.ViewForm;
import it.zenvetra.ui24h.EditText24h;

public class FPassword extends Field {

	private static final long serialVersionUID = 3706878683686477025L;


	@Override
	public View getView(Context context, FormResultListener listener) {
		super.getView(context, listener);
		
		EditText24h editText = FieldUtils.getEditText(context, this, 1);
		// Applying the password transformation masks the text on screen. It does not change what
		// is stored in the field.
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        return new ViewForm(context, this, editText);
	}
}
