package com.evvevia.industries24h;

import android.content.Context;
import android.graphics.Typeface;

import it.zenvetra.smartisutilities.Typefaces;

/**
 * The app-wide typefaces that TextView24h and EditText24h apply when they are built. The font
 * names come from the structure's GrafixProperties; each is read from assets as
 * "fonts/<name>.ttf".
 */
public class AppFont {

	private static final String FONT_FOLDER = "fonts/";
	private static final String FONT_EXTENSION = ".ttf";

	/**
	 * Null means the platform default.
	 */
	public static Typeface normalTypeface;
	public static Typeface boldTypeface;

	/**
	 * A missing or unreadable normal font leaves the platform default; a missing bold font falls
	 * back to the platform bold.
	 */
	public static void setDefaultFont(Context context, String normalFontName, String boldFontName) {
		normalTypeface = getTypeface(context, normalFontName);
		Typeface bold = getTypeface(context, boldFontName);
		boldTypeface = bold != null ? bold : Typeface.DEFAULT_BOLD;
	}

	private static Typeface getTypeface(Context context, String fontName) {
		if (fontName == null || fontName.equals("")) {
			return null;
		}
		return Typefaces.get(context, FONT_FOLDER + fontName + FONT_EXTENSION);
	}
}
