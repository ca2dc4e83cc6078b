package it.zenvetra.datamodel24h.form;

import java.io.Serializable;

/**
 * One field id/value pair: an element of FFieldResumes, of the SETVALUEFIELDS "fields" array and
 * of the values kept in the basket. The JSON keys are "id" and "value".
 */
public class FFieldResume implements Serializable {

	private static final long serialVersionUID = 3411470585164375019L;

	private String id;
	private String value;

	public FFieldResume() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		FFieldResume that = (FFieldResume) o;

		// Two resumes are equal only when both id and value match, with null equal to null. The
		// same id with different values gives different resumes.
		if (id != null ? !id.equals(that.id) : that.id != null)
			return false;
		return value != null ? value.equals(that.value) : that.value == null;
	}

	@Override
	public int hashCode() {
		// This is built from the same two fields as equals, so any change must touch both
		// together.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (value != null ? value.hashCode() : 0);
		return result;
	}
}
