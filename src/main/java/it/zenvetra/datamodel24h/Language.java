/*
 * Holds a language value and its icon string, with value equality on both fields. The @JsonAdapter
 * annotation makes Gson use LanguageAdapter for this type instead of reflective field mapping.
 */
package it.zenvetra.datamodel24h;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;

@JsonAdapter(LanguageAdapter.class)
public class Language implements Serializable {
	private static final long serialVersionUID = -8619881312862464518L;
	String language;
	String icon;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Language language1 = (Language) o;

		if (language != null ? !language.equals(language1.language) : language1.language != null) return false;
		return icon != null ? icon.equals(language1.icon) : language1.icon == null;
	}

	@Override
	public int hashCode() {
		int result = language != null ? language.hashCode() : 0;
		result = 31 * result + (icon != null ? icon.hashCode() : 0);
		return result;
	}
}
