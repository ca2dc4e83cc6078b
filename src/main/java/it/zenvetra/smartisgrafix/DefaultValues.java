/*
 * Builds a new GrafixProperties on each call, filled with fixed theme defaults: colors as hex
 * strings, three font names and a status bar flag. Callers get their own instance, so changing it
 * does not affect later defaults. Some setters are called twice, and the second value is the one
 * kept.
 */
package it.zenvetra.smartisgrafix;

public class DefaultValues {

	public static GrafixProperties getThemeDefault(){
		GrafixProperties prop = new GrafixProperties();
		prop.setBackgroundColor("0xFFd62121");
		prop.setNavigationBarDetailColor("0xFFd62121");
		prop.setNavigationBarDetailTextColor("0xFFFFFFFF");
		prop.setTopActionBarColor("0xFFd62121");
		prop.setTopActionBarTextColor("0xFFFFFFFF");
		prop.setTabBarColor("0xFFe6e7e8");
		prop.setTabBarSelectionColor("0xFFFF0000");
		prop.setTabBarSeparatorColor("0xFFe6e7e8");
		prop.setTabBarTextColor("0xFF555555");
		prop.setContentBackgroundColor("0xFFF4F4F4");
		prop.setTitleTextColor("0xFF333333");
		prop.setDateTextColor("0xFFd62121");
		prop.setLinkTextColor("0xFFd62121");
		prop.setTextFieldBackgroundColor("0xFFFFFFFF");
		prop.setTextFieldTextColor("0xFF333333");
		prop.setFontBoldName("Roboto-BoldCondensed");
		prop.setFontNormalName("Roboto Condensed");
		prop.setFontInfoGraphic("BlendaScript");
		prop.setSelectedItemBackground("0xAAd62121");
		prop.setStatusBarWhite(1);
		prop.setIpadBackgroundTitle("0xDDDDDDDD");
		prop.setTopActionBarSubtitleColor("0xFFfed906");
		prop.setSlideMenuBackgroundColor("0xFF267602");
		prop.setSlideMenuTitleColor("0xFFfed906");
		prop.setSlideMenuSubtitleColor("0xFFfed906");
		prop.setLinkBackgroundColor("0x23432432");
		prop.setDialogActionBarColor("0xFFd62121");
		prop.setDialogActionBarTextColor("0xFFFFFFFF");
		prop.setDialogBodyBackgroundColor("0x23432432");
		prop.setDialogBodyTextColor("0xFFd62121");
		prop.setDialogInputBackgroundColor("0xFFFFFFFF");
		prop.setDialogInputTextColor("0xFF000000");
		
		// These four calls replace the subtitle and slide-menu values set a few lines above, so
		// the returned object holds these later values.
		prop.setTopActionBarSubtitleColor("0xFF555555");
		prop.setSlideMenuBackgroundColor("0xFFd62121");
		prop.setSlideMenuTitleColor("0xFF555555");
		prop.setSlideMenuSubtitleColor("0xFF555555");
		prop.setNewItemBackground("0x4Df4f234");
		
		
		return prop;
	}
		
}
