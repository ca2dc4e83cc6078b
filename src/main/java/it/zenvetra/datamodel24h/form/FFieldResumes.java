/*
 * Holds a list of field id/value pairs and parses them from a flat JSON object string.
 * getFieldResumes reshapes that string with plain text replacements so each pair becomes its own
 * one-key object, then reads each object's single key and string value into an FFieldResume.
 * equals and hashCode compare only the list and treat a null list as a valid value.
 */
package it.zenvetra.datamodel24h.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FFieldResumes implements Serializable {

    private static final long serialVersionUID = -4566733204677645477L;

    private ArrayList<FFieldResume> fields;

    public FFieldResumes(ArrayList<FFieldResume> fields) {
        super();
        this.fields = fields;
    }

    public ArrayList<FFieldResume> getFields() {
        return fields;
    }

    public void setFields(ArrayList<FFieldResume> fields) {
        this.fields = fields;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        FFieldResumes that = (FFieldResumes) o;

        if (fields != null ? !fields.equals(that.fields) : that.fields != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return fields != null ? fields.hashCode() : 0;
    }

    public static ArrayList<FFieldResume> getFieldResumes(String resume) {

        try {
            ArrayList<FFieldResume> list = new ArrayList<FFieldResume>();

            // Turn the flat object into an array of single-key objects
            resume = resume.replace("{\"", "[{\"");
            resume = resume.replace("\"}", "\"}]");
            resume = resume.replace("\",\"", "\"},{\"");

            JSONArray fieldsJson = new JSONArray(resume);
            for (int i = 0; i < fieldsJson.length(); i++) {
                JSONObject fieldJson = fieldsJson.getJSONObject(i);

                Iterator<String> iterator = fieldJson.keys();

                FFieldResume fieldResume = new FFieldResume();

                // Only the first key of each object is read. If a pair was not split off, for
                // example because the value before it was a number, the key of that pair is
                // dropped.
                String id = iterator.next();
                fieldResume.setId(id);
                String value = fieldJson.getString(id);
                fieldResume.setValue(value);

                list.add(fieldResume);
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
