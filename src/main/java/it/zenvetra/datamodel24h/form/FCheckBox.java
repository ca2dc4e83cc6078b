package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

/**
 * Boolean form field backed by a CheckBox.
 */
public class FCheckBox extends Field {

    private static final long serialVersionUID = -1080658948250001607L;
    
    private CheckBox checkBox;

    @Override
    public View getView(Context context, FormResultListener listener) {
        super.getView(context, listener);

        checkBox = FieldUtils.getCheckBox(context, this);
        
        return checkBox;
    }
    
    /**
     * Call only after getView, since checkBox is null until then. Integer 1, Boolean true or the
     * String "1" (the form the box stores and SETVALUEFIELDS / the basket send) checks the box; any
     * other value, including null, unchecks it.
     */
    @Override
    public void setValue(Object value) {
    	boolean checked = false;
    	
		if(value instanceof Integer) {
			checked = (((Integer)value).intValue() == 1);
		}
		else if(value instanceof Boolean) {
			checked = ((Boolean)value).booleanValue();
		}
		else if(value instanceof String) {
			checked = "1".equals(value);
		}
		
    	checkBox.setChecked(checked);
	}

}
