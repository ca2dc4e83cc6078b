package it.zenvetra.datamodel24h.form;

import java.io.Serializable;

/**
 * One option of a select field: value is what the form sends, label is the text shown in the
 * list (through toString). The JSON keys are "value" and "label".
 */
public class Item implements Serializable {

	private static final long serialVersionUID = -6318542213964436802L;

	private String value;
	private String label;

	public Item() {
	}

	public String getValue() {
		return value;
	}

	/**
	 * The text shown in the select rows; an option without a label shows its value.
	 */
	@Override
	public String toString() {
		// When both label and value are null, this returns null.
		return label != null ? label : value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Item item = (Item) o;

		// Options are equal only when both value and label match, with null equal to null.
		// hashCode uses the same fields, so any change must keep the two in step.
		if (value != null ? !value.equals(item.value) : item.value != null)
			return false;
		return label != null ? label.equals(item.label) : item.label == null;
	}

	@Override
	public int hashCode() {
		int result = value != null ? value.hashCode() : 0;
		result = 31 * result + (label != null ? label.hashCode() : 0);
		return result;
	}
}
