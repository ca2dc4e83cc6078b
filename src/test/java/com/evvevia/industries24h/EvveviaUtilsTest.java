package com.evvevia.industries24h;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.smartisutilities.EvveviaUtils;
import it.zenvetra.smartisutilities.GsonUtils;

/** The EvveviaUtils rules the start-up, comments and news jobs rest on. */
public class EvveviaUtilsTest extends AppTestBase {

	/** The query parts of appInit and the banner URLs: the app's package, the language, the versions. */
	@Test
	public void appInitQueryStrings() {
		// The expected values assume the test application's package is com.evvevia.industries24h.
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("com.evvevia.industries24h", EvveviaUtils.getPkgForInit(app));
		assertEquals("appPackage=com.evvevia.industries24h&language=it", EvveviaUtils.getPkgLangGetParams(app, "it"));
		// The OS part comes from Build.VERSION.RELEASE of the runtime, and the app version is
		// passed in as given.
		assertEquals("&v24h=2.1&vOS=" + Build.VERSION.RELEASE, EvveviaUtils.getVersionParams(app, "2.1"));
	}

	/** The request hashes (report, comment): 32 lower-case hex digits, leading zeros kept. */
	@Test
	public void md5JavaOfTheRequestHash() {
		assertEquals("47326de461539819025af6e7544f5fc1", EvveviaUtils.md5Java("HASH_SALT_PLACEHOLDER" + "device-1" + 1700000000000L));
		// This digest starts with eight zeros, so a conversion that drops leading zeros would give
		// fewer than 32 digits.
		assertEquals("0000000018e6137ac2caab16074784a6", EvveviaUtils.md5Java("jk8ssl"));
	}

	/** News dates in either feed format are read whatever the device language, and shown in the first format. */
	@Test
	public void newsDatesInBothFormats() {
		Locale was = Locale.getDefault();
		try {
			// With an Italian default locale, parsing must still read English day and month names.
			Locale.setDefault(Locale.ITALY);
			Date first = GsonUtils.getInstance().gson.fromJson("{\"date\":\"Wed, 05 Oct 2011, 13:42\"}", ListItem.class).getDate();
			Date second = GsonUtils.getInstance().gson.fromJson("{\"date\":\"May 11, 2012 01:42:20 PM\"}", ListItem.class).getDate();
			assertEquals(new GregorianCalendar(2011, Calendar.OCTOBER, 5, 13, 42).getTime(), first);
			// The 12-hour clock with PM: 01:42:20 PM is 13:42:20.
			assertEquals(new GregorianCalendar(2012, Calendar.MAY, 11, 13, 42, 20).getTime(), second);

			// Formatting is compared under an English default so the expected abbreviations apply.
			Locale.setDefault(Locale.ENGLISH);
			assertEquals("Wed, 05 Oct 2011, 13:42", EvveviaUtils.getStringFromDateFormatted(first));
		} finally {
			// Restores the locale even after a failed assertion, so later tests in the same JVM
			// keep theirs.
			Locale.setDefault(was);
		}
	}
}
