/*
 * Holds three Integer permission values and the user's tab settings, with value-based equals and
 * hashCode over all four fields.
 */
package it.zenvetra.datamodel24h;

import java.io.Serializable;

public class Authorizations implements Serializable {

    private static final long serialVersionUID = 8088695962272812010L;
    private Integer canPostComments;
    private Integer canPostItem;
    private Integer canShowComments;

    /**
     * May stay null: the getter hides that, but equals and hashCode read the field itself.
     */
    private AppTabSettings appTabUserSettings;

    public Authorizations() {
    }

    public Integer getCanPostComments() {
        return canPostComments;
    }

    public void setCanPostComments(Integer canPostComments) {
        this.canPostComments = canPostComments;
    }

    public Integer getCanPostItem() {
        return canPostItem;
    }

    public void setCanPostItem(Integer canPostItem) {
        this.canPostItem = canPostItem;
    }

    public Integer getCanShowComments() {
        return canShowComments;
    }

    public void setCanShowComments(Integer canShowComments) {
        this.canShowComments = canShowComments;
    }

    /**
     * When unset, returns a fresh AppTabSettings on each call without storing it, so changes made
     * to that result are lost unless it is passed to setAppTabUserSettings.
     */
    public AppTabSettings getAppTabUserSettings() {
        return appTabUserSettings == null ? new AppTabSettings() : appTabUserSettings;
    }

    public void setAppTabUserSettings(AppTabSettings appTabUserSettings) {
        this.appTabUserSettings = appTabUserSettings;
    }

    /**
     * Compares the fields directly, so an object with null settings is not equal to one holding an
     * explicit AppTabSettings, even though both getters return a settings object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Authorizations)) return false;

        Authorizations that = (Authorizations) o;

        if (appTabUserSettings != null ? !appTabUserSettings.equals(that.appTabUserSettings) : that.appTabUserSettings != null)
            return false;
        if (canPostComments != null ? !canPostComments.equals(that.canPostComments) : that.canPostComments != null)
            return false;
        if (canPostItem != null ? !canPostItem.equals(that.canPostItem) : that.canPostItem != null)
            return false;
        return canShowComments != null ? canShowComments.equals(that.canShowComments) : that.canShowComments == null;

    }

    /**
     * Combines the same four fields as equals with the multiplier 31, counting null as 0, so equal
     * objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = canPostComments != null ? canPostComments.hashCode() : 0;
        result = 31 * result + (canPostItem != null ? canPostItem.hashCode() : 0);
        result = 31 * result + (canShowComments != null ? canShowComments.hashCode() : 0);
        result = 31 * result + (appTabUserSettings != null ? appTabUserSettings.hashCode() : 0);
        return result;
    }
}
