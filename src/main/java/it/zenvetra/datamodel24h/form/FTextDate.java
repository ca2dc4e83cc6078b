/*
 * Renders a date input inside a ViewForm, and setValue writes Strings into that input's inner edit
 * text.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

import it.zenvetra.datamodel24h.form.layout.DateText;
import it.zenvetra.datamodel24h.form.layout.ViewForm;

public class FTextDate extends Field {

    private static final long serialVersionUID = -2753368853142049462L;

    private ViewForm view;

    @Override
    public View getView(Context context, FormResultListener listener) {
        super.getView(context, listener);
        view = new ViewForm(context, this, FieldUtils.getDateEditText(context, this));
        return view;
    }

    /**
     * Must be called after getView. The String is set as plain text on the DateText's edit text
     * without being parsed as a date. Values of other types are ignored.
     */
    @Override
    public void setValue(Object value) {
    	if(value instanceof String) {
    		DateText dateText = view.getActionView(DateText.class);
    		dateText.getEditText().setText((String)value);
    	}
    }
}
