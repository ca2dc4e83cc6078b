/*
 * Holds the FieldSet that describes a tab's form, as a serializable bean whose equality and hash
 * depend only on that form.
 */
package it.zenvetra.datamodel24h;

import it.zenvetra.datamodel24h.form.FieldSet;

import java.io.Serializable;

public class AppTabSettings implements Serializable {
	private static final long serialVersionUID = -5752194877386943233L;

	private FieldSet form;

	public FieldSet getForm() {
		return form;
	}

	public void setForm(FieldSet form) {
		this.form = form;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof AppTabSettings)) return false;

		AppTabSettings that = (AppTabSettings) o;

		// Two settings with no form are equal; otherwise FieldSet.equals decides.
		return form != null ? form.equals(that.form) : that.form == null;
	}

	@Override
	public int hashCode() {
		return form != null ? form.hashCode() : 0;
	}
}
