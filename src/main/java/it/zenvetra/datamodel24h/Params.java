/*
 * Serializable bag of six configuration strings and one optional integer, filled through setters
 * and read through getters with no checks or defaults. Equality compares all seven fields, with
 * null matching only null. hashCode folds the same seven fields, so equal instances always hash
 * alike.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;

public class Params implements Serializable {
    private static final long serialVersionUID = -9048434281590595375L;
    private String androidPackage;
    private String link;
    private String buttonOk;
    private String buttonCancel;
    private String overlayActionBarColor;
    private String overlayActionBarTextColor;
    /**
     * Stays null until setOverlayFrequency is called, and getOverlayFrequency then returns null,
     * so callers that unbox it must check first.
     */
    private Integer overlayFrequency;

    public String getAndroidPackage() {
        return androidPackage;
    }

    public void setAndroidPackage(String androidPackage) {
        this.androidPackage = androidPackage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getButtonOk() {
        return buttonOk;
    }

    public void setButtonOk(String buttonOk) {
        this.buttonOk = buttonOk;
    }

    public String getButtonCancel() {
        return buttonCancel;
    }

    public void setButtonCancel(String buttonCancel) {
        this.buttonCancel = buttonCancel;
    }

    public String getOverlayActionBarColor() {
        return overlayActionBarColor;
    }

    public void setOverlayActionBarColor(String overlayActionBarColor) {
        this.overlayActionBarColor = overlayActionBarColor;
    }

    public String getOverlayActionBarTextColor() {
        return overlayActionBarTextColor;
    }

    public void setOverlayActionBarTextColor(String overlayActionBarTextColor) {
        this.overlayActionBarTextColor = overlayActionBarTextColor;
    }

    public Integer getOverlayFrequency() {
        return overlayFrequency;
    }

    /**
     * Takes a primitive int that is boxed on assignment, so once the field is set this setter
     * cannot put it back to null.
     */
    public void setOverlayFrequency(int overlayFrequency) {
        this.overlayFrequency = overlayFrequency;
    }

    @Override
    public boolean equals(Object obj){
        if(this == obj) return true;
        if(!(obj instanceof Params)) return false;
        Params p2 = (Params)obj;
        // Each check returns false at the first differing field. The order here differs from
        // hashCode's, but both cover the same seven fields, which is what keeps them consistent.
        if(!((androidPackage!=null)?androidPackage.equals(p2.androidPackage):p2.androidPackage==null)) return false;
        if(!((buttonCancel!=null)?buttonCancel.equals(p2.buttonCancel):p2.buttonCancel==null)) return false;
        if(!((buttonOk!=null)?buttonOk.equals(p2.buttonOk):p2.buttonOk==null)) return false;
        if(!((link!=null)?link.equals(p2.link):p2.link==null)) return false;
        if(!((overlayActionBarColor!=null)?overlayActionBarColor.equals(p2.overlayActionBarColor):p2.overlayActionBarColor==null)) return false;
        if(!((overlayActionBarTextColor!=null)?overlayActionBarTextColor.equals(p2.overlayActionBarTextColor):p2.overlayActionBarTextColor==null)) return false;
        // Integer.equals compares values, so two separately boxed frequencies of 5 are equal here.
        return ((overlayFrequency!=null)?overlayFrequency.equals(p2.overlayFrequency):p2.overlayFrequency==null);
    }

    @Override
    public int hashCode() {
        // Starts from the first field's hash (0 when null), then for each later field multiplies
        // by 31 and adds that field's hash, letting int overflow wrap. For example, with only link
        // set the result is link's hash times 31^5, because five more fields follow it.
        int result = androidPackage!=null ? androidPackage.hashCode() : 0;
        result = 31 * result + (link!=null ? link.hashCode() : 0);
        result = 31 * result + (buttonOk!=null ? buttonOk.hashCode() : 0);
        result = 31 * result + (buttonCancel!=null ? buttonCancel.hashCode() : 0);
        result = 31 * result + (overlayActionBarColor!=null ? overlayActionBarColor.hashCode() : 0);
        result = 31 * result + (overlayActionBarTextColor!=null ? overlayActionBarTextColor.hashCode() : 0);
        result = 31 * result + (overlayFrequency!=null ? overlayFrequency.hashCode() : 0);
        return result;
    }
}
