/*
 * Declares what every form field offers: a view built with a result listener, a JSON value keyed
 * by id, a link to its enclosing FieldSet, and value assignment; FormResultListener supplies
 * whole-form results and id.
 */
package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FieldInterface definition
 *
 */
public interface FieldInterface {
    View getView(Context context, FormResultListener listener);
    JSONObject getFieldValue() throws JSONException;
    String getId();
    FieldSet getParentField();
    void setParentField(FieldSet field);
    void setValue(Object value);
    public interface FormResultListener{
        public JSONObject getFormResults() throws JSONException;
        public String getFormId();
    }
}
