package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import it.zenvetra.datamodel24h.form.layout.ViewForm;

/**
 * Field that shows a QR code control inside a ViewForm, with its text held in an EditText.
 */
public class FQrCode extends Field {

    private static final long serialVersionUID = -2753368853142049462L;

    private ViewForm view;

    @Override
    public View getView(Context context, FormResultListener listener) {
        super.getView(context, listener);
        view = new ViewForm(context, this, FieldUtils.getQrCode(context, this));
        return view;
    }

    /**
     * Call only after getView; puts a String into the code's text view found in the ViewForm,
     * ignoring other types.
     */
    @Override
    public void setValue(Object value) {
        if( value instanceof String ) {
            TextView textView = view.getActionView(TextView.class);
            textView.setText( (String)value );
        }
    }
}
