package it.zenvetra.datamodel24h.form;

import android.content.Context;
import android.view.View;

import it.zenvetra.datamodel24h.form.layout.ViewForm;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Definizione di un gruppo di campi di un form
 *
 */
public class FieldSet extends Field implements FieldInterface.FormResultListener {
    /**
     * Transient and built lazily; after deserialization or destroy it is null until
     * getCastedFields is called again.
     */
    private transient ArrayList<FieldInterface> castedFields;
    private static final long serialVersionUID = 8484728675986843211L;

    public FieldSet(){
        super();
    }

    public View getView(Context context) {
        return getView(context, null);
    }

    @Override
    public View getView(Context context, FormResultListener listener){
        // With no outer listener, a top-level fieldset answers the result requests itself.
        if (listener == null){
            listener = this;
        }
        super.getView(context, listener);

        // The title is shown only when the label is non-null and non-empty.
        return new ViewForm(context, this, FieldUtils.getFieldSet(context, this, listener), getLabel() != null && !getLabel().equals(""));
    }

    /**
     * Merges the children's single-level JSON objects by stripping the outer braces of each and
     * joining the bodies with commas. Empty objects, which are 2 characters long, are skipped. For
     * example, {"a":"1"} and {"b":"2"} give {"a":"1","b":"2"}. A duplicate id makes the JSONObject
     * constructor throw. The children are built from the definitions when they are not yet.
     */
    public JSONObject getFieldValue() throws JSONException{
        String merged = "{";
        for(FieldInterface field: getCastedFields()){
            String value = field.getFieldValue().toString();
            if (value != null && value.length() > 2) {
                merged += (merged.length() > 1 ? "," : "") + value.substring(1, value.length() - 1);
            }
        }
        merged+="}";
        return new JSONObject(merged);
    }

    /**
     * Assegna ai campi figli i valori contenuti in un FFieldResumes;
     * i fieldset annidati ricevono l'intero oggetto.
     */
    public void setValue(Object value) {
        // Values of any other type are ignored.
        if (value instanceof FFieldResumes){
            for(FFieldResume resume: ((FFieldResumes)value).getFields()){
                // Nested fieldsets receive the whole object again for every resume entry, and
                // matching continues past them. A plain field takes the first resume with its id,
                // and the scan then moves on to the next resume.
                for (FieldInterface f : castedFields) {
                    if (f instanceof FieldSet) {
                        f.setValue(value);
                        continue;
                    }
                    // A child with a null id throws a NullPointerException here.
                    if (f.getId().equals(resume.getId())) {
                        f.setValue(resume.getValue());
                        break;
                    }
                }
            }
        }
    }

    public ArrayList<FieldInterface> getCastedFields(){
        if (castedFields == null) {
            castedFields = new ArrayList<FieldInterface>();
            // super.getFields() must not be null, otherwise this throws a NullPointerException.
            for (Field field : super.getFields()) {
                castedFields.add(castToDetailedField(field));
            }
        }
        return castedFields;
    }

    public JSONObject getFormResults() throws JSONException{
        return getFieldValue();
    }

    public String getFormId(){
        return getId();
    }

    /**
     * Drops the cached children so that the next getCastedFields call rebuilds them from the field
     * definitions.
     */
    public void destroy(){
        castedFields = null;
    }
}
