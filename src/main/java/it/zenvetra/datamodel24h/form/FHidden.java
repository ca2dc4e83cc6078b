/*
 * Builds a single-line edit text that is never shown, so the field can carry a value without
 * displaying it.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

import it.zenvetra.ui24h.EditText24h;

public class FHidden extends Field {

    private static final long serialVersionUID = -2320116637154338526L;

    private EditText24h editTextHidden;

    @Override
    public View getView(Context context, FormResultListener listener) {
        super.getView(context, listener);
        
        editTextHidden = FieldUtils.getEditText(context, this, 1);
        editTextHidden.setVisibility(View.GONE);

        return editTextHidden;
    }
    
    /**
     * Must be called after getView, because editTextHidden is unset before then. Values that are
     * not Strings are ignored.
     */
    @Override
    public void setValue(Object value) {
    	if(value instanceof String) {
    		editTextHidden.setText((String)value);
    	}
    }
}
