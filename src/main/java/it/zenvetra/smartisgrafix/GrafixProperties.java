/*
 * Holds a visual theme as raw strings plus three Integer flags, and turns each color string into
 * an int on demand. Each int getter decodes its field with Long.decode and keeps the low 32 bits.
 * When the field is null, empty or fails to decode, the getter prints the stack trace and falls
 * back, either to the same getter on the object from DefaultValues.getThemeDefault() or to another
 * getter of this class, so fallbacks can chain two or three levels deep. Setters store text
 * unchecked, so bad input shows up only when a getter runs. equals, hashCode and the Parcel pair
 * all cover the same raw fields.
 */
package it.zenvetra.smartisgrafix;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Parcelable lets an instance be written into an Android Parcel and rebuilt from one. Serializable
 * can work by plain Java serialization because every field is a String or an Integer.
 */
public class GrafixProperties implements Parcelable, Serializable {

    /**
     * Color fields keep numbers as text in any form Long.decode reads: "0x", "0X" or "#" for hex,
     * a leading 0 for octal, otherwise decimal, each with an optional sign. An example is
     * "0xFF336699". Plain hex with no prefix, such as "FF336699", fails to decode and leads to the
     * fallback.
     */
    private String backgroundColor;
    private String navigationBarDetailColor;
    private String navigationBarDetailTextColor;
    private String topActionBarColor;
    private String topActionBarTextColor;
    private String tabBarColor;
    private String tabBarSelectionColor;
    private String tabBarSeparatorColor;
    private String tabBarTextColor;
    private String contentBackgroundColor;
    private String titleTextColor;
    private String dateTextColor;
    private String linkTextColor;
    private String linkBackgroundColor;
    private String textFieldBackgroundColor;
    private String textFieldTextColor;
    private String fontBoldName;
    private String fontNormalName;
    /**
     * Grouped with the font names, but getFontInfoGraphic decodes it to an int exactly like a
     * color, while fontBoldName and fontNormalName are handed back as raw text.
     */
    private String fontInfoGraphic;
    /**
     * Besides its own getter, this raw text is also the source that getNewItemBackground derives a
     * translucent color from, which expects it in the form "0x" followed by eight hex digits.
     */
    private String selectedItemBackground;
    private String newItemBackground;

    /**
     * Boxed, so null means "not set"; getStatusBarWhite then substitutes the theme default, while
     * a stored 0 is returned as is.
     */
    private Integer statusBarWhite;
    private String ipadBackgroundTitle;

    /**
     * No fallback: getMustShowInfoGraphic returns this field unchanged, null included.
     */
    private Integer mustShowInfoGraphic;
    /**
     * getFontIncreaseValue reads null here as 0.
     */
    private Integer fontIncreaseValue;
    private String topActionBarSubtitleColor;
    private String slideMenuBackgroundColor;
    private String slideMenuTitleColor;
    private String slideMenuSubtitleColor;
    private String dialogActionBarColor;
    private String dialogActionBarTextColor;
    private String dialogBodyBackgroundColor;
    private String dialogBodyTextColor;
    private String dialogInputBackgroundColor;
    private String dialogInputTextColor;
    /**
     * The two badge colors fall back to the tab bar colors crosswise: the badge background takes
     * the tab bar text color and the badge text takes the tab bar color.
     */
    private String tabbarBadgeBackgroundColor;
    private String tabbarBadgeTextColor;
    /**
     * Each selected slide-menu color falls back to its unselected slide-menu counterpart, not to
     * the theme default directly.
     */
    private String slideMenuSelectedBackgroundColor;
    private String slideMenuSelectedTitleColor;
    private String slideMenuSelectedSubtitleColor;

    /**
     * Resolution runs own field, then getSlideMenuBackgroundColor, then the theme default's
     * slide-menu background. If only slideMenuBackgroundColor is set, selected rows get the same
     * background as the rest of the menu.
     */
    public int getSlideMenuSelectedBackgroundColor() {
        // Empty text is treated the same as null, so clearing a color with "" restores the
        // fallback.
        if (slideMenuSelectedBackgroundColor != null && !"".equals(slideMenuSelectedBackgroundColor)) {
            int value;
            try {
                // Long.decode is used because an opaque ARGB value overflows an int. "0xFF336699"
                // is 4281558681, above Integer.MAX_VALUE, so Integer.decode would reject it.
                long longValue = Long.decode(slideMenuSelectedBackgroundColor);
                // intValue keeps only the low 32 bits: 4281558681 becomes -13408615, which has the
                // same bits as 0xFF336699. Digits above 32 bits are dropped without error, so
                // "0x1FF336699" gives the same int.
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                // The catch takes any Exception, in practice a NumberFormatException from text
                // like "red" or "FF336699". The caller never sees the error; it gets the fallback
                // color and the trace goes to standard error.
                value = getSlideMenuBackgroundColor();
            }
            return value;
        } else {
            return getSlideMenuBackgroundColor();
        }
    }

    /**
     * Falls back to getSlideMenuTitleColor, which in turn falls back to the theme default.
     */
    public int getSlideMenuSelectedTitleColor() {
        if (slideMenuSelectedTitleColor != null && !"".equals(slideMenuSelectedTitleColor)) {
            int value;
            try {
                long longValue = Long.decode(slideMenuSelectedTitleColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = getSlideMenuTitleColor();
            }
            return value;
        } else {
            return getSlideMenuTitleColor();
        }
    }

    /**
     * Falls back to getSlideMenuSubtitleColor, which in turn falls back to the theme default.
     */
    public int getSlideMenuSelectedSubtitleColor() {
        if (slideMenuSelectedSubtitleColor != null && !"".equals(slideMenuSelectedSubtitleColor)) {
            int value;
            try {
                long longValue = Long.decode(slideMenuSelectedSubtitleColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = getSlideMenuSubtitleColor();
            }
            return value;
        } else {
            return getSlideMenuSubtitleColor();
        }
    }

    /**
     * Falls back to getTabBarTextColor. With neither field set, the badge background is the theme
     * default's tab bar text color.
     */
    public int getTabbarBadgeBackgroundColor() {
        if (tabbarBadgeBackgroundColor != null && !"".equals(tabbarBadgeBackgroundColor)) {
            int value;
            try {
                long longValue = Long.decode(tabbarBadgeBackgroundColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = getTabBarTextColor();
            }
            return value;
        } else {
            return getTabBarTextColor();
        }
    }

    /**
     * Falls back to getTabBarColor. Combined with the badge background rule above, an unset badge
     * shows the tab bar's colors swapped.
     */
    public int getTabbarBadgeTextColor() {
        if (tabbarBadgeTextColor != null && !"".equals(tabbarBadgeTextColor)) {
            int value;
            try {
                long longValue = Long.decode(tabbarBadgeTextColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = getTabBarColor();
            }
            return value;
        } else {
            return getTabBarColor();
        }
    }

    /**
     * From here through getIpadBackgroundTitle, each getter falls back straight to the matching
     * theme-default getter, except getLinkTextColor.
     */
    public int getNavigationBarDetailColor() {
        if (navigationBarDetailColor != null && !"".equals(navigationBarDetailColor)) {
            int value;
            try {
                long longValue = Long.decode(navigationBarDetailColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getNavigationBarDetailColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getNavigationBarDetailColor();
        }
    }

    public int getNavigationBarDetailTextColor() {
        if (navigationBarDetailTextColor != null && !"".equals(navigationBarDetailTextColor)) {
            int value;
            try {
                long longValue = Long.decode(navigationBarDetailTextColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getNavigationBarDetailTextColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getNavigationBarDetailTextColor();
        }
    }

    /**
     * This result is also the fallback for getDialogActionBarColor and getLinkBackgroundColor.
     * Changing this field or its default changes those two whenever they are unset.
     */
    public int getTopActionBarColor() {
        if (topActionBarColor != null && !"".equals(topActionBarColor)) {
            int value;
            try {
                long longValue = Long.decode(topActionBarColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getTopActionBarColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getTopActionBarColor();
        }
    }

    /**
     * This result is also the fallback for getDialogActionBarTextColor and getLinkTextColor.
     */
    public int getTopActionBarTextColor() {
        if (topActionBarTextColor != null && !"".equals(topActionBarTextColor)) {
            int value;
            try {
                long longValue = Long.decode(topActionBarTextColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getTopActionBarTextColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getTopActionBarTextColor();
        }
    }

    /**
     * This result is also the fallback for getDialogBodyBackgroundColor and
     * getTabbarBadgeTextColor.
     */
    public int getTabBarColor() {
        if (tabBarColor != null && !"".equals(tabBarColor)) {
            int value;
            try {
                long longValue = Long.decode(tabBarColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getTabBarColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getTabBarColor();
        }
    }

    public int getTabBarSelectionColor() {
        if (tabBarSelectionColor != null && !"".equals(tabBarSelectionColor)) {
            int value;
            try {
                long longValue = Long.decode(tabBarSelectionColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getTabBarSelectionColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getTabBarSelectionColor();
        }
    }

    public int getTabBarSeparatorColor() {
        if (tabBarSeparatorColor != null && !"".equals(tabBarSeparatorColor)) {
            int value;
            try {
                long longValue = Long.decode(tabBarSeparatorColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getTabBarSeparatorColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getTabBarSeparatorColor();
        }
    }

    /**
     * This result is also the fallback for getTabbarBadgeBackgroundColor and
     * getDialogBodyTextColor.
     */
    public int getTabBarTextColor() {
        if (tabBarTextColor != null && !"".equals(tabBarTextColor)) {
            int value;
            try {
                long longValue = Long.decode(tabBarTextColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getTabBarTextColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getTabBarTextColor();
        }
    }

    public int getContentBackgroundColor() {
        if (contentBackgroundColor != null && !"".equals(contentBackgroundColor)) {
            int value;
            try {
                long longValue = Long.decode(contentBackgroundColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getContentBackgroundColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getContentBackgroundColor();
        }
    }

    /**
     * Declaring value before the if, unlike the getters above, does not change behavior; both
     * branches still return directly.
     */
    public int getTitleTextColor() {
        int value;
        if (titleTextColor != null && !"".equals(titleTextColor)) {
            try {
                long longValue = Long.decode(titleTextColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getTitleTextColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getTitleTextColor();
        }
    }

    public int getDateTextColor() {
        int value;
        if (dateTextColor != null && !"".equals(dateTextColor)) {
            try {
                long longValue = Long.decode(dateTextColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getDateTextColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getDateTextColor();
        }
    }

    /**
     * The own text color is decoded only when linkTextColor and linkBackgroundColor are both
     * non-empty. The background is merely checked, not decoded, so an undecodable background still
     * lets a valid text color through. For example, text "0xFF000000" with a null background
     * returns getTopActionBarTextColor.
     */
    public int getLinkTextColor() {
        int value;
        if (linkTextColor != null && !"".equals(linkTextColor) && linkBackgroundColor != null && !"".equals(linkBackgroundColor)) {
            try {
                long longValue = Long.decode(linkTextColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = getTopActionBarTextColor();
            }
            return value;
        } else {
            // A link color with no usable pair takes the top action bar text color.
            return getTopActionBarTextColor();
        }
    }

    public int getTextFieldBackgroundColor() {
        int value;
        if (textFieldBackgroundColor != null && !"".equals(textFieldBackgroundColor)) {
            try {
                long longValue = Long.decode(textFieldBackgroundColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getTextFieldBackgroundColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getTextFieldBackgroundColor();
        }
    }

    public int getTextFieldTextColor() {
        int value;
        if (textFieldTextColor != null && !"".equals(textFieldTextColor)) {
            try {
                long longValue = Long.decode(textFieldTextColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getTextFieldTextColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getTextFieldTextColor();
        }
    }

    /**
     * The field is decoded as a number with the same rules as the colors, so a font name stored
     * here would fail and yield the theme default.
     */
    public int getFontInfoGraphic() {
        int value;
        if (fontInfoGraphic != null && !"".equals(fontInfoGraphic)) {
            try {
                long longValue = Long.decode(fontInfoGraphic);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getFontInfoGraphic();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getFontInfoGraphic();
        }
    }

    public int getSelectedItemBackground() {
        if (selectedItemBackground != null && !"".equals(selectedItemBackground)) {
            int value;
            try {
                long longValue = Long.decode(selectedItemBackground);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getSelectedItemBackground();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getSelectedItemBackground();
        }
    }

    /**
     * Decoded as a number like the colors, with the theme default on null, empty or bad text.
     */
    public int getIpadBackgroundTitle() {
        if (ipadBackgroundTitle != null && !"".equals(ipadBackgroundTitle)) {
            int value;
            try {
                long longValue = Long.decode(ipadBackgroundTitle);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getIpadBackgroundTitle();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getIpadBackgroundTitle();
        }
    }

    /**
     * Dialog action bar colors inherit from the top action bar colors and so, when those are unset,
     * from the theme default.
     */
    public int getDialogActionBarColor() {
        // With both dialogActionBarColor and topActionBarColor unset, the chain ends at the theme
        // default's top action bar color, not at any dialog-specific default.
        int value;
        if (dialogActionBarColor != null && !"".equals(dialogActionBarColor)) {
            try {
                long longValue = Long.decode(dialogActionBarColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = getTopActionBarColor();
            }
            return value;
        } else {
            return getTopActionBarColor();
        }
    }

    /**
     * Falls back to getTopActionBarTextColor. With nothing set, this matches the fallback of
     * getLinkTextColor.
     */
    public int getDialogActionBarTextColor() {
        int value;
        if (dialogActionBarTextColor != null && !"".equals(dialogActionBarTextColor)) {
            try {
                long longValue = Long.decode(dialogActionBarTextColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = getTopActionBarTextColor();
            }
            return value;
        } else {
            return getTopActionBarTextColor();
        }
    }

    /**
     * Dialog body background inherits from the tab bar color.
     */
    public int getDialogBodyBackgroundColor() {
        // A bad value here is treated like a missing one: both paths end in getTabBarColor and so
        // possibly in the theme default.
        int value;
        if (dialogBodyBackgroundColor != null && !"".equals(dialogBodyBackgroundColor)) {
            try {
                long longValue = Long.decode(dialogBodyBackgroundColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = getTabBarColor();
            }
            return value;
        } else {
            return getTabBarColor();
        }
    }

    /**
     * Dialog body text inherits from the tab bar text color.
     */
    public int getDialogBodyTextColor() {
        // A bad value here is treated like a missing one: both paths end in getTabBarTextColor and
        // so possibly in the theme default.
        int value;
        if (dialogBodyTextColor != null && !"".equals(dialogBodyTextColor)) {
            try {
                long longValue = Long.decode(dialogBodyTextColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = getTabBarTextColor();
            }
            return value;
        } else {
            return getTabBarTextColor();
        }
    }

    /**
     * Unlike the other dialog colors, the input colors do not inherit from any bar color; they go
     * straight to the theme default.
     */
    public int getDialogInputBackgroundColor() {
        int value;
        if (dialogInputBackgroundColor != null && !"".equals(dialogInputBackgroundColor)) {
            try {
                long longValue = Long.decode(dialogInputBackgroundColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getDialogInputBackgroundColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getDialogInputBackgroundColor();
        }
    }

    public int getDialogInputTextColor() {
        int value;
        if (dialogInputTextColor != null && !"".equals(dialogInputTextColor)) {
            try {
                long longValue = Long.decode(dialogInputTextColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getDialogInputTextColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getDialogInputTextColor();
        }
    }

    /**
     * Setters assign the text unchecked. Validation happens only when the matching getter decodes
     * it, and storing "" has the same effect as storing null.
     */
    public void setTabbarBadgeBackgroundColor(String tabbarBadgeBackgroundColor) {
        this.tabbarBadgeBackgroundColor = tabbarBadgeBackgroundColor;
    }

    public void setTabbarBadgeTextColor(String tabbarBadgeTextColor) {
        this.tabbarBadgeTextColor = tabbarBadgeTextColor;
    }

    public void setDialogInputTextColor(String dialogInputTextColor) {
        this.dialogInputTextColor = dialogInputTextColor;
    }

    public void setDialogInputBackgroundColor(String dialogInputBackgroundColor) {
        this.dialogInputBackgroundColor = dialogInputBackgroundColor;
    }

    public void setDialogBodyTextColor(String dialogBodyTextColor) {
        this.dialogBodyTextColor = dialogBodyTextColor;
    }

    public void setDialogBodyBackgroundColor(String dialogBodyBackgroundColor) {
        this.dialogBodyBackgroundColor = dialogBodyBackgroundColor;
    }

    /**
     * Returns the boxed value: a stored Integer, even 0, wins; only null defers to the theme
     * default's value.
     */
    public Integer getStatusBarWhite() {
        if (this.statusBarWhite != null) {
            return statusBarWhite;
        } else {
            return DefaultValues.getThemeDefault().getStatusBarWhite();
        }
    }

    public void setDialogActionBarColor(String dialogActionBarColor) {
        this.dialogActionBarColor = dialogActionBarColor;
    }

    public void setDialogActionBarTextColor(String dialogActionBarTextColor) {
        this.dialogActionBarTextColor = dialogActionBarTextColor;
    }

    /**
     * Falls back to the theme default's subtitle color, not to getTopActionBarTextColor.
     */
    public int getTopActionBarSubtitleColor() {
        int value;
        if (topActionBarSubtitleColor != null && !"".equals(topActionBarSubtitleColor)) {
            try {
                long longValue = Long.decode(topActionBarSubtitleColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getTopActionBarSubtitleColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getTopActionBarSubtitleColor();
        }
    }

    /**
     * This is the base of the selected-background chain, so its result also shows through
     * getSlideMenuSelectedBackgroundColor when that field is unset.
     */
    public int getSlideMenuBackgroundColor() {
        int value;
        if (slideMenuBackgroundColor != null && !"".equals(slideMenuBackgroundColor)) {
            try {
                long longValue = Long.decode(slideMenuBackgroundColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getSlideMenuBackgroundColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getSlideMenuBackgroundColor();
        }
    }

    public int getSlideMenuTitleColor() {
        int value;
        if (slideMenuTitleColor != null && !"".equals(slideMenuTitleColor)) {
            try {
                long longValue = Long.decode(slideMenuTitleColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getSlideMenuTitleColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getSlideMenuTitleColor();
        }
    }

    public int getSlideMenuSubtitleColor() {
        int value;
        if (slideMenuSubtitleColor != null && !"".equals(slideMenuSubtitleColor)) {
            try {
                long longValue = Long.decode(slideMenuSubtitleColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = DefaultValues.getThemeDefault().getSlideMenuSubtitleColor();
            }
            return value;
        } else {
            return DefaultValues.getThemeDefault().getSlideMenuSubtitleColor();
        }
    }

    /**
     * May return null; a caller that unboxes it into an int throws NullPointerException when the
     * field was never set or was parceled as null.
     */
    public Integer getMustShowInfoGraphic() {
        return mustShowInfoGraphic;
    }

    /**
     * Returns 0 for an unset value, so callers can unbox and add it without a null check.
     */
    public Integer getFontIncreaseValue() {
        if (fontIncreaseValue == null) {
            return 0;
        }
        return fontIncreaseValue;
    }

    /**
     * Both font names come back as stored, possibly null or empty, with no theme-default fallback.
     */
    public String getFontBoldName() {
        return fontBoldName;
    }

    public String getFontNormalName() {
        return fontNormalName;
    }

    /**
     * Link background inherits from the top action bar color, like getLinkTextColor from its text
     * color.
     */
    public int getLinkBackgroundColor() {
        // Unlike getLinkTextColor, no pairing rule applies here. Setting only linkBackgroundColor
        // gives links their own background but the top action bar text color as text.
        int value;
        if (linkBackgroundColor != null && !"".equals(linkBackgroundColor)) {
            try {
                long longValue = Long.decode(linkBackgroundColor);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                value = getTopActionBarColor();
            }
            return value;
        } else {
            return getTopActionBarColor();
        }
    }

    /**
     * Resolution order: own field; else a color derived from the raw selectedItemBackground text
     * with its alpha replaced by 0x40; else the theme default. The derivation reads the field
     * directly, not getSelectedItemBackground, so the theme default's selected color is never used
     * as its source.
     */
    public int getNewItemBackground() {
        int value;
        if (newItemBackground != null && !"".equals(newItemBackground)) {
            try {
                long longValue = Long.decode(newItemBackground);
                value = Long.valueOf(longValue).intValue();
            } catch (Exception e) {
                e.printStackTrace();
                if (selectedItemBackground != null && !"".equals(selectedItemBackground)) {
                    // The derivation keeps the first two characters, inserts "40" and keeps
                    // everything from index 4 onward. "0xFF336699" becomes "0x40336699", which is
                    // 1077110425, about a quarter opacity. It fits only a two-character prefix:
                    // "#FF336699" becomes "#F4036699". The decode is not inside a try, so
                    // undecodable text, or text shorter than four characters, throws out of this
                    // method.
                    long longValue = Long.decode(selectedItemBackground.substring(0, 2) + "40" + selectedItemBackground.substring(4));
                    value = Long.valueOf(longValue).intValue();
                } else {
                    value = DefaultValues.getThemeDefault().getNewItemBackground();
                }
            }
            return value;
        } else {
            if (selectedItemBackground != null && !"".equals(selectedItemBackground)) {
                // Same derivation as in the catch branch above; the two copies must change
                // together.
                long longValue = Long.decode(selectedItemBackground.substring(0, 2) + "40" + selectedItemBackground.substring(4));
                return Long.valueOf(longValue).intValue();
            } else {
                return DefaultValues.getThemeDefault().getNewItemBackground();
            }
        }
    }

    /**
     * Stored as given; null is preserved and is returned unchanged by getMustShowInfoGraphic.
     */
    public void setMustShowInfoGraphic(Integer mustShowInfoGraphic) {
        this.mustShowInfoGraphic = mustShowInfoGraphic;
    }

    /**
     * Stored as given, including null, which the getter later reports as 0.
     */
    public void setFontIncreaseValue(Integer fontIncreaseValue) {
        this.fontIncreaseValue = fontIncreaseValue;
    }

    /**
     * Stored raw like the other colors and included in equals, hashCode and the Parcel.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setNavigationBarDetailColor(String navigationBarDetailColor) {
        this.navigationBarDetailColor = navigationBarDetailColor;
    }

    public void setNavigationBarDetailTextColor(String navigationBarDetailTextColor) {
        this.navigationBarDetailTextColor = navigationBarDetailTextColor;
    }

    public void setTopActionBarColor(String topActionBarColor) {
        this.topActionBarColor = topActionBarColor;
    }

    public void setTopActionBarTextColor(String topActionBarTextColor) {
        this.topActionBarTextColor = topActionBarTextColor;
    }

    public void setTabBarColor(String tabBarColor) {
        this.tabBarColor = tabBarColor;
    }

    public void setTabBarSelectionColor(String tabBarSelectionColor) {
        this.tabBarSelectionColor = tabBarSelectionColor;
    }

    public void setTabBarSeparatorColor(String tabBarSeparatorColor) {
        this.tabBarSeparatorColor = tabBarSeparatorColor;
    }

    public void setTabBarTextColor(String tabBarTextColor) {
        this.tabBarTextColor = tabBarTextColor;
    }

    public void setContentBackgroundColor(String contentBackgroundColor) {
        this.contentBackgroundColor = contentBackgroundColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setDateTextColor(String dateTextColor) {
        this.dateTextColor = dateTextColor;
    }

    public void setLinkTextColor(String linkTextColor) {
        this.linkTextColor = linkTextColor;
    }

    public void setTextFieldBackgroundColor(String textFieldBackgroundColor) {
        this.textFieldBackgroundColor = textFieldBackgroundColor;
    }

    public void setTextFieldTextColor(String textFieldTextColor) {
        this.textFieldTextColor = textFieldTextColor;
    }

    public void setFontBoldName(String fontBoldName) {
        this.fontBoldName = fontBoldName;
    }

    public void setFontNormalName(String fontNormalName) {
        this.fontNormalName = fontNormalName;
    }

    public void setFontInfoGraphic(String fontInfoGraphic) {
        this.fontInfoGraphic = fontInfoGraphic;
    }

    public void setSelectedItemBackground(String selectedItemBackground) {
        this.selectedItemBackground = selectedItemBackground;
    }

    public void setStatusBarWhite(Integer statusBarWhite) {
        this.statusBarWhite = statusBarWhite;
    }

    public void setIpadBackgroundTitle(String ipadBackgroundTitle) {
        this.ipadBackgroundTitle = ipadBackgroundTitle;
    }

    public void setTopActionBarSubtitleColor(String topActionBarSubtitleColor) {
        this.topActionBarSubtitleColor = topActionBarSubtitleColor;
    }

    public void setSlideMenuBackgroundColor(String slideMenuBackgroundColor) {
        this.slideMenuBackgroundColor = slideMenuBackgroundColor;
    }

    public void setSlideMenuTitleColor(String slideMenuTitleColor) {
        this.slideMenuTitleColor = slideMenuTitleColor;
    }

    public void setSlideMenuSubtitleColor(String slideMenuSubtitleColor) {
        this.slideMenuSubtitleColor = slideMenuSubtitleColor;
    }

    public void setLinkBackgroundColor(String linkBackgroundColor) {
        this.linkBackgroundColor = linkBackgroundColor;
    }

    public void setNewItemBackground(String newItemBackground) {
        this.newItemBackground = newItemBackground;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the raw stored values, not the resolved colors. "0xff000000" and
        // "0xFF000000" are unequal although they decode alike, and null and "" are unequal
        // although both resolve to the same fallback.
        if (this == o) return true;
        // instanceof rather than a getClass check, so a subclass instance can compare equal to a
        // base instance with the same fields.
        if (!(o instanceof GrafixProperties)) return false;

        GrafixProperties that = (GrafixProperties) o;

        // Fields are checked in alphabetical order and the method returns on the first difference;
        // each check treats two nulls as equal.
        if (backgroundColor != null ? !backgroundColor.equals(that.backgroundColor) : that.backgroundColor != null)
            return false;
        if (contentBackgroundColor != null ? !contentBackgroundColor.equals(that.contentBackgroundColor) : that.contentBackgroundColor != null)
            return false;
        if (dateTextColor != null ? !dateTextColor.equals(that.dateTextColor) : that.dateTextColor != null)
            return false;
        if (dialogActionBarColor != null ? !dialogActionBarColor.equals(that.dialogActionBarColor) : that.dialogActionBarColor != null)
            return false;
        if (dialogActionBarTextColor != null ? !dialogActionBarTextColor.equals(that.dialogActionBarTextColor) : that.dialogActionBarTextColor != null)
            return false;
        if (dialogBodyBackgroundColor != null ? !dialogBodyBackgroundColor.equals(that.dialogBodyBackgroundColor) : that.dialogBodyBackgroundColor != null)
            return false;
        if (dialogBodyTextColor != null ? !dialogBodyTextColor.equals(that.dialogBodyTextColor) : that.dialogBodyTextColor != null)
            return false;
        if (dialogInputBackgroundColor != null ? !dialogInputBackgroundColor.equals(that.dialogInputBackgroundColor) : that.dialogInputBackgroundColor != null)
            return false;
        if (dialogInputTextColor != null ? !dialogInputTextColor.equals(that.dialogInputTextColor) : that.dialogInputTextColor != null)
            return false;
        if (fontBoldName != null ? !fontBoldName.equals(that.fontBoldName) : that.fontBoldName != null)
            return false;
        if (fontIncreaseValue != null ? !fontIncreaseValue.equals(that.fontIncreaseValue) : that.fontIncreaseValue != null)
            return false;
        if (fontInfoGraphic != null ? !fontInfoGraphic.equals(that.fontInfoGraphic) : that.fontInfoGraphic != null)
            return false;
        if (fontNormalName != null ? !fontNormalName.equals(that.fontNormalName) : that.fontNormalName != null)
            return false;
        if (ipadBackgroundTitle != null ? !ipadBackgroundTitle.equals(that.ipadBackgroundTitle) : that.ipadBackgroundTitle != null)
            return false;
        if (linkBackgroundColor != null ? !linkBackgroundColor.equals(that.linkBackgroundColor) : that.linkBackgroundColor != null)
            return false;
        if (linkTextColor != null ? !linkTextColor.equals(that.linkTextColor) : that.linkTextColor != null)
            return false;
        if (mustShowInfoGraphic != null ? !mustShowInfoGraphic.equals(that.mustShowInfoGraphic) : that.mustShowInfoGraphic != null)
            return false;
        if (navigationBarDetailColor != null ? !navigationBarDetailColor.equals(that.navigationBarDetailColor) : that.navigationBarDetailColor != null)
            return false;
        if (navigationBarDetailTextColor != null ? !navigationBarDetailTextColor.equals(that.navigationBarDetailTextColor) : that.navigationBarDetailTextColor != null)
            return false;
        if (newItemBackground != null ? !newItemBackground.equals(that.newItemBackground) : that.newItemBackground != null)
            return false;
        if (selectedItemBackground != null ? !selectedItemBackground.equals(that.selectedItemBackground) : that.selectedItemBackground != null)
            return false;
        if (slideMenuBackgroundColor != null ? !slideMenuBackgroundColor.equals(that.slideMenuBackgroundColor) : that.slideMenuBackgroundColor != null)
            return false;
        if (slideMenuSelectedBackgroundColor != null ? !slideMenuSelectedBackgroundColor.equals(that.slideMenuSelectedBackgroundColor) : that.slideMenuSelectedBackgroundColor != null)
            return false;
        if (slideMenuSelectedSubtitleColor != null ? !slideMenuSelectedSubtitleColor.equals(that.slideMenuSelectedSubtitleColor) : that.slideMenuSelectedSubtitleColor != null)
            return false;
        if (slideMenuSelectedTitleColor != null ? !slideMenuSelectedTitleColor.equals(that.slideMenuSelectedTitleColor) : that.slideMenuSelectedTitleColor != null)
            return false;
        if (slideMenuSubtitleColor != null ? !slideMenuSubtitleColor.equals(that.slideMenuSubtitleColor) : that.slideMenuSubtitleColor != null)
            return false;
        if (slideMenuTitleColor != null ? !slideMenuTitleColor.equals(that.slideMenuTitleColor) : that.slideMenuTitleColor != null)
            return false;
        if (statusBarWhite != null ? !statusBarWhite.equals(that.statusBarWhite) : that.statusBarWhite != null)
            return false;
        if (tabBarColor != null ? !tabBarColor.equals(that.tabBarColor) : that.tabBarColor != null)
            return false;
        if (tabBarSelectionColor != null ? !tabBarSelectionColor.equals(that.tabBarSelectionColor) : that.tabBarSelectionColor != null)
            return false;
        if (tabBarSeparatorColor != null ? !tabBarSeparatorColor.equals(that.tabBarSeparatorColor) : that.tabBarSeparatorColor != null)
            return false;
        if (tabBarTextColor != null ? !tabBarTextColor.equals(that.tabBarTextColor) : that.tabBarTextColor != null)
            return false;
        if (tabbarBadgeBackgroundColor != null ? !tabbarBadgeBackgroundColor.equals(that.tabbarBadgeBackgroundColor) : that.tabbarBadgeBackgroundColor != null)
            return false;
        if (tabbarBadgeTextColor != null ? !tabbarBadgeTextColor.equals(that.tabbarBadgeTextColor) : that.tabbarBadgeTextColor != null)
            return false;
        if (textFieldBackgroundColor != null ? !textFieldBackgroundColor.equals(that.textFieldBackgroundColor) : that.textFieldBackgroundColor != null)
            return false;
        if (textFieldTextColor != null ? !textFieldTextColor.equals(that.textFieldTextColor) : that.textFieldTextColor != null)
            return false;
        if (titleTextColor != null ? !titleTextColor.equals(that.titleTextColor) : that.titleTextColor != null)
            return false;
        if (topActionBarColor != null ? !topActionBarColor.equals(that.topActionBarColor) : that.topActionBarColor != null)
            return false;
        if (topActionBarSubtitleColor != null ? !topActionBarSubtitleColor.equals(that.topActionBarSubtitleColor) : that.topActionBarSubtitleColor != null)
            return false;
        if (topActionBarTextColor != null ? !topActionBarTextColor.equals(that.topActionBarTextColor) : that.topActionBarTextColor != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same fields equals checks, in declaration order, with the usual multiply-by-31
        // scheme and 0 for null. Objects equal under equals therefore hash alike. A new field must
        // be added here, in equals, in writeToParcel and in the Parcel constructor.
        int result = backgroundColor != null ? backgroundColor.hashCode() : 0;
        result = 31 * result + (navigationBarDetailColor != null ? navigationBarDetailColor.hashCode() : 0);
        result = 31 * result + (navigationBarDetailTextColor != null ? navigationBarDetailTextColor.hashCode() : 0);
        result = 31 * result + (topActionBarColor != null ? topActionBarColor.hashCode() : 0);
        result = 31 * result + (topActionBarTextColor != null ? topActionBarTextColor.hashCode() : 0);
        result = 31 * result + (tabBarColor != null ? tabBarColor.hashCode() : 0);
        result = 31 * result + (tabBarSelectionColor != null ? tabBarSelectionColor.hashCode() : 0);
        result = 31 * result + (tabBarSeparatorColor != null ? tabBarSeparatorColor.hashCode() : 0);
        result = 31 * result + (tabBarTextColor != null ? tabBarTextColor.hashCode() : 0);
        result = 31 * result + (contentBackgroundColor != null ? contentBackgroundColor.hashCode() : 0);
        result = 31 * result + (titleTextColor != null ? titleTextColor.hashCode() : 0);
        result = 31 * result + (dateTextColor != null ? dateTextColor.hashCode() : 0);
        result = 31 * result + (linkTextColor != null ? linkTextColor.hashCode() : 0);
        result = 31 * result + (linkBackgroundColor != null ? linkBackgroundColor.hashCode() : 0);
        result = 31 * result + (textFieldBackgroundColor != null ? textFieldBackgroundColor.hashCode() : 0);
        result = 31 * result + (textFieldTextColor != null ? textFieldTextColor.hashCode() : 0);
        result = 31 * result + (fontBoldName != null ? fontBoldName.hashCode() : 0);
        result = 31 * result + (fontNormalName != null ? fontNormalName.hashCode() : 0);
        result = 31 * result + (fontInfoGraphic != null ? fontInfoGraphic.hashCode() : 0);
        result = 31 * result + (selectedItemBackground != null ? selectedItemBackground.hashCode() : 0);
        result = 31 * result + (newItemBackground != null ? newItemBackground.hashCode() : 0);
        result = 31 * result + (statusBarWhite != null ? statusBarWhite.hashCode() : 0);
        result = 31 * result + (ipadBackgroundTitle != null ? ipadBackgroundTitle.hashCode() : 0);
        result = 31 * result + (mustShowInfoGraphic != null ? mustShowInfoGraphic.hashCode() : 0);
        result = 31 * result + (fontIncreaseValue != null ? fontIncreaseValue.hashCode() : 0);
        result = 31 * result + (topActionBarSubtitleColor != null ? topActionBarSubtitleColor.hashCode() : 0);
        result = 31 * result + (slideMenuBackgroundColor != null ? slideMenuBackgroundColor.hashCode() : 0);
        result = 31 * result + (slideMenuTitleColor != null ? slideMenuTitleColor.hashCode() : 0);
        result = 31 * result + (slideMenuSubtitleColor != null ? slideMenuSubtitleColor.hashCode() : 0);
        result = 31 * result + (dialogActionBarColor != null ? dialogActionBarColor.hashCode() : 0);
        result = 31 * result + (dialogActionBarTextColor != null ? dialogActionBarTextColor.hashCode() : 0);
        result = 31 * result + (dialogBodyBackgroundColor != null ? dialogBodyBackgroundColor.hashCode() : 0);
        result = 31 * result + (dialogBodyTextColor != null ? dialogBodyTextColor.hashCode() : 0);
        result = 31 * result + (dialogInputBackgroundColor != null ? dialogInputBackgroundColor.hashCode() : 0);
        result = 31 * result + (dialogInputTextColor != null ? dialogInputTextColor.hashCode() : 0);
        result = 31 * result + (tabbarBadgeBackgroundColor != null ? tabbarBadgeBackgroundColor.hashCode() : 0);
        result = 31 * result + (tabbarBadgeTextColor != null ? tabbarBadgeTextColor.hashCode() : 0);
        result = 31 * result + (slideMenuSelectedBackgroundColor != null ? slideMenuSelectedBackgroundColor.hashCode() : 0);
        result = 31 * result + (slideMenuSelectedTitleColor != null ? slideMenuSelectedTitleColor.hashCode() : 0);
        result = 31 * result + (slideMenuSelectedSubtitleColor != null ? slideMenuSelectedSubtitleColor.hashCode() : 0);
        return result;
    }

    /**
     * Android finds this public static field by its name, CREATOR, when it rebuilds an instance
     * from a Parcel; renaming it breaks unparceling.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public GrafixProperties createFromParcel(Parcel in) {
            return new GrafixProperties(in);
        }

        public GrafixProperties[] newArray(int size) {
            // Returns an array of nulls; the framework fills it.
            return new GrafixProperties[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parceled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format; the Parcel constructor must read the fields in
        // exactly this sequence. writeString also carries null, so unset colors stay unset after
        // the round trip.
        dest.writeString(backgroundColor);
        dest.writeString(navigationBarDetailColor);
        dest.writeString(navigationBarDetailTextColor);
        dest.writeString(topActionBarColor);
        dest.writeString(topActionBarTextColor);
        dest.writeString(tabBarColor);
        dest.writeString(tabBarSelectionColor);
        dest.writeString(tabBarSeparatorColor);
        dest.writeString(tabBarTextColor);
        dest.writeString(contentBackgroundColor);
        dest.writeString(titleTextColor);
        dest.writeString(dateTextColor);
        dest.writeString(linkTextColor);
        dest.writeString(linkBackgroundColor);
        dest.writeString(textFieldBackgroundColor);
        dest.writeString(textFieldTextColor);
        dest.writeString(fontBoldName);
        dest.writeString(fontNormalName);
        dest.writeString(fontInfoGraphic);
        dest.writeString(selectedItemBackground);
        dest.writeString(newItemBackground);
        // The three Integer fields are written as values, so an unset (null) one stays null.
        dest.writeValue(statusBarWhite);
        dest.writeString(ipadBackgroundTitle);
        dest.writeValue(mustShowInfoGraphic);
        dest.writeValue(fontIncreaseValue);
        dest.writeString(topActionBarSubtitleColor);
        dest.writeString(slideMenuBackgroundColor);
        dest.writeString(slideMenuTitleColor);
        dest.writeString(slideMenuSubtitleColor);
        dest.writeString(dialogActionBarColor);
        dest.writeString(dialogActionBarTextColor);
        dest.writeString(dialogBodyBackgroundColor);
        dest.writeString(dialogBodyTextColor);
        dest.writeString(dialogInputBackgroundColor);
        dest.writeString(dialogInputTextColor);
        dest.writeString(tabbarBadgeBackgroundColor);
        dest.writeString(tabbarBadgeTextColor);
        dest.writeString(slideMenuSelectedBackgroundColor);
        dest.writeString(slideMenuSelectedTitleColor);
        dest.writeString(slideMenuSelectedSubtitleColor);
    }

    /**
     * Every field starts null, so each color getter returns its fallback until the matching setter
     * runs.
     */
    public GrafixProperties() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Reading one out of order would
     * shift every later value into the wrong field without any error.
     */
    public GrafixProperties(Parcel in) {
        backgroundColor = in.readString();
        navigationBarDetailColor = in.readString();
        navigationBarDetailTextColor = in.readString();
        topActionBarColor = in.readString();
        topActionBarTextColor = in.readString();
        tabBarColor = in.readString();
        tabBarSelectionColor = in.readString();
        tabBarSeparatorColor = in.readString();
        tabBarTextColor = in.readString();
        contentBackgroundColor = in.readString();
        titleTextColor = in.readString();
        dateTextColor = in.readString();
        linkTextColor = in.readString();
        linkBackgroundColor = in.readString();
        textFieldBackgroundColor = in.readString();
        textFieldTextColor = in.readString();
        fontBoldName = in.readString();
        fontNormalName = in.readString();
        fontInfoGraphic = in.readString();
        selectedItemBackground = in.readString();
        newItemBackground = in.readString();
        // readValue gives back the Integer or the null that writeValue wrote.
        statusBarWhite = (Integer) in.readValue(Integer.class.getClassLoader());
        ipadBackgroundTitle = in.readString();
        // Same readValue handling as statusBarWhite; a null written for an unset flag comes back
        // as null.
        mustShowInfoGraphic = (Integer) in.readValue(Integer.class.getClassLoader());
        fontIncreaseValue = (Integer) in.readValue(Integer.class.getClassLoader());
        topActionBarSubtitleColor = in.readString();
        slideMenuBackgroundColor = in.readString();
        slideMenuTitleColor = in.readString();
        slideMenuSubtitleColor = in.readString();
        dialogActionBarColor = in.readString();
        dialogActionBarTextColor = in.readString();
        dialogBodyBackgroundColor = in.readString();
        dialogBodyTextColor = in.readString();
        dialogInputBackgroundColor = in.readString();
        dialogInputTextColor = in.readString();
        tabbarBadgeBackgroundColor = in.readString();
        tabbarBadgeTextColor = in.readString();
        slideMenuSelectedBackgroundColor = in.readString();
        slideMenuSelectedTitleColor = in.readString();
        slideMenuSelectedSubtitleColor = in.readString();
    }
}
