/*
 * Describes one app tab as a serializable bean with titles, ids, tags, a URL, Integer flags,
 * authorizations, right-side menu items and an action for when the tab disappears. The tab type
 * and list layout are kept as raw strings, and getType and getListLayout parse them into enums
 * with fallbacks on every read. The tab-kind checks build on getType. Badge counts are not held
 * here; they are written and read through CacheLongTerm, keyed by the tab id. lastRefresh and
 * webViewActive hold runtime state and are left out of equals and hashCode.
 */
package it.zenvetra.datamodel24h;

import android.content.Context;
import android.util.Log;

import it.zenvetra.datamodel24h.memory.CacheLongTerm;

import java.io.Serializable;
import java.util.ArrayList;

public class AppTab implements Serializable {
	private static final long serialVersionUID = -8049501907953183361L;

	public enum ListLayout
	{
		SMALLIMAGE,BIGIMAGE
	}
	/**
	 * getListLayout returns this when the stored string is null or names no ListLayout constant.
	 */
	public static final ListLayout DEF_LIST_LAYOUT = ListLayout.SMALLIMAGE;

	/** tipologie di tab supportati, per ogni tipo è definita una struttura 	*
	 *  diversa, 	*/
	public enum TabType
	{
		LIST,		//tipo di tab con layout simile alla dashboard con un elenco
		WEBVIEW, 	//si tratta di un semplice web view, che codifica una pagina esterna
		VIDEO,		//layout simile alla dashboard contenente elenco di video
		FORM,		//riceve (al posto del link) un elenco di campi su cui poter inserire dati
		STANDING,              // classifica
		FIXTURES,              // calendario partite
		PLAYERS,               // elenco giocatori
		UNKNOW,
		GALLERY
	}


	private String title;
	private String subtitle;
	private Integer id;
	private String tag;
	private String tagTab;
	private String url;
	/**
	 * The raw string is kept, not a TabType, so a value that names no constant is still stored and
	 * compared exactly as written.
	 */
	private String type;
	private String listLayout;
	private Authorizations authorizations;
	private Integer skipPreview;
	private Integer hideLinkButton;
	private Integer idMenuItem;
	private String linkButtonText;
	private Integer hideAttachmentsOnDetails;
	private Integer visible;
	/**
	 * Package-private and not covered by equals or hashCode; it is written by setWebViewActive and
	 * read by hasWebViewActive.
	 */
	boolean webViewActive = false;
	private ArrayList<RightMenuItem> rightMenuItems;
	private DoAction onTabDisappear;
	/**
	 * Time in milliseconds of the last refresh; needRefresh treats null or 0 as "never refreshed".
	 */
	private Long lastRefresh;

	public boolean isSkipPreview(){
		// Only the value 1 means skip; null, 0 or any other number gives false.
		if(skipPreview != null){
			return skipPreview == 1;
		}else
			return false;
	}

	public void updateCurrent(SideMenuItem menuItem, AppTab updated) {
		// Copies only skipPreview and the right menu items from updated, which must be non-null.
		// The items are resolved through updated.getRightMenuItems, so when updated has none of
		// its own, this tab stores menuItem's list and stops falling back on later reads.
		this.skipPreview = updated.skipPreview;
		this.rightMenuItems = updated.getRightMenuItems(menuItem);
	}

	public Authorizations getAuthorizations() {
		// When the field is null, each call returns a new Authorizations that is never stored, so
		// changes made to the returned object are lost.
		if(authorizations == null)
			return new Authorizations();
		return authorizations;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getId()
	{	return id;	}

	public void setId(Integer id)
	{	this.id = id;	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTagTab() { return tagTab; }

	public void setTagTab(String tagTab) {
		this.tagTab = tagTab;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

    public TabType getType() {
        TabType type;
        try{
            // valueOf is case-sensitive and throws on a null or unmatched name, and both cases
            // land in the catch, so "list" and null each give UNKNOW.
            type = TabType.valueOf(this.type);
        }catch(Exception ex){
            type = TabType.UNKNOW;
            Log.d("AppTab", "Unknow tab type (read)");
        }
        return type;
    }

    public ListLayout getListLayout() {
		ListLayout ll;
		try{
            // Parses the same way as getType: a null or unmatched value such as "bigImage" falls
            // back to DEF_LIST_LAYOUT, which is SMALLIMAGE.
            ll = ListLayout.valueOf(this.listLayout);
		}catch(Exception ex){
            ll = DEF_LIST_LAYOUT;
            Log.d("AppTab", "Unknow list layout (read)");
        }
        return ll;
	}

	public void setAuthorizations(Authorizations authorizations) {
		this.authorizations = authorizations;
	}

	public Integer getSkipPreview() {
		return skipPreview;
	}

	public void setSkipPreview(Integer skipPreview) {
		this.skipPreview = skipPreview;
	}

	public Integer getHideLinkButton() {
		return hideLinkButton;
	}

	public void setHideLinkButton(Integer hideLinkButton) {
		this.hideLinkButton = hideLinkButton;
	}

	public Integer getIdMenuItem() {
		return idMenuItem;
	}

	public void setIdMenuItem(Integer idMenuItem) {
		this.idMenuItem = idMenuItem;
	}

	public String getLinkButtonText() {
		return linkButtonText;
	}

	public void setLinkButtonText(String linkButtonText) {
		this.linkButtonText = linkButtonText;
	}

	public Integer getHideAttachmentsOnDetails() {
		return hideAttachmentsOnDetails;
	}

	public void setHideAttachmentsOnDetails(Integer hideAttachmentsOnDetails) {
		this.hideAttachmentsOnDetails = hideAttachmentsOnDetails;
	}

	public Integer getVisible() {
		return visible;
	}

	public void setVisible(Integer visible) {
		this.visible = visible;
	}

	public void setBadgeNumber(Context context, Integer badgeNumber) {
		// The count is not kept on this object; it is passed to the long-term cache together with
		// this tab's id.
		CacheLongTerm.get(context).cacheBadgeNumber(id, badgeNumber);
	}

	public ArrayList<RightMenuItem> getRightMenuItems(SideMenuItem sideMenuItem) {
		// Falls back to the side menu item's list when this tab has none of its own; in that case
		// sideMenuItem must be non-null or this throws NullPointerException.
		if(rightMenuItems == null)
			return sideMenuItem.getRightMenuItems();
		return rightMenuItems;
	}

	public void setRightMenuItems(ArrayList<RightMenuItem> rightMenuItems) {
		this.rightMenuItems = rightMenuItems;
	}

	public DoAction getOnTabDisappear() {
		return onTabDisappear;
	}

	public void setOnTabDisappear(DoAction onTabDisappear) {
		this.onTabDisappear = onTabDisappear;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// This is an exact class check, unlike the instanceof used by the other beans, so a
		// subclass instance never equals an AppTab.
		if (o == null || getClass() != o.getClass()) return false;

		AppTab appTab = (AppTab) o;

		// lastRefresh and webViewActive are not compared, so two tabs that differ only in refresh
		// time or web view state are equal.
		if (onTabDisappear != null ? !onTabDisappear.equals(appTab.onTabDisappear) : appTab.onTabDisappear != null)
			return false;
		if (title != null ? !title.equals(appTab.title) : appTab.title != null) return false;
		if (subtitle != null ? !subtitle.equals(appTab.subtitle) : appTab.subtitle != null) return false;
		if (id != null ? !id.equals(appTab.id) : appTab.id != null) return false;
		if (tag != null ? !tag.equals(appTab.tag) : appTab.tag != null) return false;
		if (tagTab != null ? !tagTab.equals(appTab.tagTab) : appTab.tagTab != null) return false;
		if (url != null ? !url.equals(appTab.url) : appTab.url != null) return false;
		if (type != null ? !type.equals(appTab.type) : appTab.type != null) return false;
		if (listLayout != null ? !listLayout.equals(appTab.listLayout) : appTab.listLayout != null) return false;
		if (authorizations != null ? !authorizations.equals(appTab.authorizations) : appTab.authorizations != null)
			return false;
		if (skipPreview != null ? !skipPreview.equals(appTab.skipPreview) : appTab.skipPreview != null) return false;
		if (hideLinkButton != null ? !hideLinkButton.equals(appTab.hideLinkButton) : appTab.hideLinkButton != null)
			return false;
		if (idMenuItem != null ? !idMenuItem.equals(appTab.idMenuItem) : appTab.idMenuItem != null) return false;
		if (linkButtonText != null ? !linkButtonText.equals(appTab.linkButtonText) : appTab.linkButtonText != null)
			return false;
		if (hideAttachmentsOnDetails != null ? !hideAttachmentsOnDetails.equals(appTab.hideAttachmentsOnDetails) : appTab.hideAttachmentsOnDetails != null)
			return false;
		if (visible != null ? !visible.equals(appTab.visible) : appTab.visible != null) return false;
		return rightMenuItems != null ? rightMenuItems.equals(appTab.rightMenuItems) : appTab.rightMenuItems == null;

	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares, so equal tabs always produce the same hash.
		int result = onTabDisappear != null ? onTabDisappear.hashCode() : 0;
		result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (id != null ? id.hashCode() : 0);
		result = 31 * result + (tag != null ? tag.hashCode() : 0);
		result = 31 * result + (tagTab != null ? tagTab.hashCode() : 0);
		result = 31 * result + (url != null ? url.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (listLayout != null ? listLayout.hashCode() : 0);
		result = 31 * result + (authorizations != null ? authorizations.hashCode() : 0);
		result = 31 * result + (skipPreview != null ? skipPreview.hashCode() : 0);
		result = 31 * result + (hideLinkButton != null ? hideLinkButton.hashCode() : 0);
		result = 31 * result + (idMenuItem != null ? idMenuItem.hashCode() : 0);
		result = 31 * result + (linkButtonText != null ? linkButtonText.hashCode() : 0);
		result = 31 * result + (hideAttachmentsOnDetails != null ? hideAttachmentsOnDetails.hashCode() : 0);
		result = 31 * result + (visible != null ? visible.hashCode() : 0);
		result = 31 * result + (rightMenuItems != null ? rightMenuItems.hashCode() : 0);
		return result;
	}

	public boolean isVisible() {
		// The null check runs before unboxing; only the value 1 means visible.
		return visible != null && visible == 1;
	}

	/**
	 * Refreshes when never done (null or 0) or when more than 10 000 ms (10 s) have passed since
	 * lastRefresh.
	 */
	public boolean needRefresh() {
		// With lastRefresh 12 000 ms in the past the difference exceeds 10 000 and this returns
		// true; a lastRefresh exactly 10 000 ms ago returns false.
		return lastRefresh == null || lastRefresh == 0 || (System.currentTimeMillis() - lastRefresh) > 10_000;
	}

	public Long getLastRefresh() {
		return lastRefresh;
	}

	public void setLastRefresh(Long lastRefresh) {
		this.lastRefresh = lastRefresh;
	}

	public boolean isTabList() {
		// The null check skips getType, so a missing type returns false without logging; otherwise
		// LIST, VIDEO and GALLERY all count as list tabs.
		return type != null && (getType() == TabType.LIST || getType() == TabType.VIDEO || getType() == TabType.GALLERY);
	}

	public boolean isTabNews() {
		// Only LIST counts here, a narrower test than isTabList.
		return type != null && getType() == TabType.LIST;
	}
	public boolean isTabVideo() {
		return type != null && getType() == TabType.VIDEO;
	}
	public boolean isTabWebView() {
		return type != null && getType() == TabType.WEBVIEW;
	}
	public boolean isTabForm() {
		return type != null && getType() == TabType.FORM;
	}

	public int getBadgeNumber(Context context) {
		// Reads the count back from the same cache that setBadgeNumber writes to, using the same
		// id.
		return CacheLongTerm.get(context).getCachedBadgeNumber(id);

	}

	@Override
	public String toString() {
		// Returns the title, which may be null.
		return getTitle();
	}

	public void setWebViewActive(boolean webViewActive) {
		this.webViewActive = webViewActive;
	}

	public boolean hasWebViewActive() {
		return webViewActive;
	}
}
