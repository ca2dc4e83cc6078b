/*
 * Serializable side-menu entry: a numeric id, title, subtitle, icon url, a 0/1 visibility flag,
 * its own list of RightMenuItem actions and a last-update time. SideMenu reads id and visible
 * directly through package access to filter its list. Equality and hashing cover every field
 * except the last-update time, so two items that differ only in that time are equal.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;
import java.util.ArrayList;

public class SideMenuItem implements Serializable {

    private static final long serialVersionUID = 334485706343038322L;
    Integer id;
    String title;
    String subtitle;
    String urlIcon;
    /**
     * isVisible treats 1 as visible and any other value as hidden.
     */
    Integer visible;//0 - 1
    private ArrayList<RightMenuItem> rightMenuItems;
    /**
     * Boxed so it can be absent; the getter reports a missing time as 0.
     */
    Long lastUpdateInMills;

    public ArrayList<RightMenuItem> getRightMenuItems() {
        return rightMenuItems;
    }

    public void setRightMenuItems(ArrayList<RightMenuItem> rightMenuItems) {
        this.rightMenuItems = rightMenuItems;
    }

    public Long getLastUpdateInMills() {
        return lastUpdateInMills == null ? 0L : lastUpdateInMills;
    }

    public void setLastUpdateInMills(Long lastUpdateInMills) {
        this.lastUpdateInMills = lastUpdateInMills;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public void setUrlIcon(String urlIcon) {
        this.urlIcon = urlIcon;
    }

    public boolean isVisible() {
        // Comparing the Integer with an int literal unboxes it, so visible must be set before this
        // is called.
        return visible == 1;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        // Returns the title as is, which is null when no title was set.
        return getTitle();
    }

    public boolean hasSubtitle(){
        // Only the empty string counts as having no subtitle, so a null subtitle gives true here.
        // hasIcon applies the same rule to urlIcon.
        return !"".equals(subtitle);
    }

    public boolean hasIcon(){
        return !"".equals(urlIcon);
    }

    @Override
    public boolean equals(Object obj){
        if(this == obj) return true;
        if(!(obj instanceof SideMenuItem)) return false;
        SideMenuItem sMI2 = (SideMenuItem)obj;
        if(!((id!=null)?id.equals(sMI2.id):sMI2.id==null)) return false;
        if(!((subtitle!=null)?subtitle.equals(sMI2.subtitle):sMI2.subtitle==null)) return false;
        if(!((title!=null)?title.equals(sMI2.title):sMI2.title==null)) return false;
        if(!((urlIcon!=null)?urlIcon.equals(sMI2.urlIcon):sMI2.urlIcon==null)) return false;
        if(!((visible!=null)?visible.equals(sMI2.visible):sMI2.visible==null)) return false;
        // Lists compare element by element using RightMenuItem.equals, so the same actions in a
        // different order make two items unequal.
        return (rightMenuItems!=null)?rightMenuItems.equals(sMI2.rightMenuItems):sMI2.rightMenuItems==null;
    }

    @Override
    public int hashCode() {
        int result = id!=null ? id.hashCode() : 0;
        result = 31 * result + (title!=null ? title.hashCode() : 0);
        result = 31 * result + (subtitle!=null ? subtitle.hashCode() : 0);
        result = 31 * result + (urlIcon!=null ? urlIcon.hashCode() : 0);
        result = 31 * result + (visible!=null ? visible.hashCode() : 0);
        result = 31 * result + (rightMenuItems!=null ? rightMenuItems.hashCode() : 0);
        return result;
    }
}
