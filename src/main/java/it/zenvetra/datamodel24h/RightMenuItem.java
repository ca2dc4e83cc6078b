/*
 * Describes one menu action: an icon, a label, a DoAction and three Integer flags. The class
 * exposes getters and no setters. The boolean accessors turn each flag into yes or no, and equals
 * and hashCode cover all six fields.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;

public class RightMenuItem implements Serializable {
    private static final long serialVersionUID = 2109604203691507766L;
    private String icon;
    private String label;
    private DoAction doAction;
    /**
     * Flags are held as Integer, so an absent value stays null. The boolean accessors below treat
     * null, and any value other than 1, as false.
     */
    private Integer inDropDownMenu;

    private Integer isDropDownItem;
    private Integer isLoadingButton;

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public DoAction getDoAction() {
        return this.doAction;
    }

    public boolean isDropDownMenu() {
        // Unboxes only after the null check, so a missing flag yields false rather than a
        // NullPointerException. A value of 1 gives true; 0 or 2 gives false.
        return inDropDownMenu != null && inDropDownMenu == 1;
    }

    public boolean isLoadingButton() {
        return isLoadingButton!=null && isLoadingButton ==1;
    }

    public boolean isDropDownItem() {
        return isDropDownItem!=null && isDropDownItem ==1;
    }

    @Override
    public boolean equals(Object obj){
        if(this == obj) return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// RightMenuItem.
		if (obj == null || getClass() != obj.getClass()) return false;
		RightMenuItem rMI = (RightMenuItem)obj;
		if(!((doAction!=null)?doAction.equals(rMI.doAction):rMI.doAction==null)) return false;
		if(!((icon!=null)?icon.equals(rMI.icon):rMI.icon==null)) return false;
		if(!((inDropDownMenu!=null)?inDropDownMenu.equals(rMI.inDropDownMenu):rMI.inDropDownMenu==null)) return false;
		if(!((isDropDownItem!=null)?isDropDownItem.equals(rMI.isDropDownItem):rMI.isDropDownItem==null)) return false;
		if(!((isLoadingButton!=null)?isLoadingButton.equals(rMI.isLoadingButton):rMI.isLoadingButton==null)) return false;
		return (label!=null)?label.equals(rMI.label):rMI.label==null;
    }

    @Override
    public int hashCode() {
		int result = icon!=null ? icon.hashCode() : 0;
        result = 31 * result + (label!=null ? label.hashCode() : 0);
        result = 31 * result + (doAction!=null ? doAction.hashCode() : 0);
        result = 31 * result + (inDropDownMenu!=null ? inDropDownMenu.hashCode() : 0);
        result = 31 * result + (isLoadingButton!=null ? isLoadingButton.hashCode() : 0);
        result = 31 * result + (isDropDownItem!=null ? isDropDownItem.hashCode() : 0);
        return result;
    }
}
