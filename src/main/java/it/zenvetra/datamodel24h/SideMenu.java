/*
 * Serializable menu model holding an id and a list of SideMenuItem entries, plus three filtered
 * views of that list. Each view builds a new ArrayList in the original order, using streams on
 * Android API 24 and later and an index loop before that. The shown methods never modify the
 * stored list. The views read each item's visible flag and id, so items must have those set before
 * any view is called.
 */
package it.zenvetra.datamodel24h;

import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.stream.Collectors;

public class SideMenu implements Serializable {

	private static final long serialVersionUID = 9214911338574060359L;
	/**
	 * Left null by the no-argument constructor. Every filter method below copies or iterates this
	 * list, so it must be set before they are called.
	 */
	ArrayList<SideMenuItem> sideMenuItems;
	String id;

	public SideMenu() {
	}

	public SideMenu(ArrayList<SideMenuItem> sideMenuItems) {
		this.sideMenuItems = sideMenuItems;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<SideMenuItem> getSideMenuItems() {
		return sideMenuItems;
	}

	public void setSideMenuItems(ArrayList<SideMenuItem> sideMenuItems) {
		this.sideMenuItems = sideMenuItems;
	}

	public boolean isSideMenuEnabled() {
		// The menu counts as enabled only with at least two visible items; a single visible item
		// gives false.
		return getVisibleSideMenuItems() != null && getVisibleSideMenuItems().size() > 1;
	}

	public ArrayList<SideMenuItem> getVisibleSideMenuItems() {
		ArrayList<SideMenuItem> visibleList = new ArrayList<>(sideMenuItems);
		// Both branches keep the matching items in list order and drop the rest, so the result is
		// the same on every API level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			visibleList = visibleList.stream().filter(SideMenuItem::isVisible)
					.collect(Collectors.toCollection(ArrayList::new));
		} else {
			ArrayList<SideMenuItem> newList = new ArrayList<>();
			for (int i = 0; i < sideMenuItems.size(); i++) {
				SideMenuItem o = sideMenuItems.get(i);
				if (o.isVisible()) {
					newList.add(o);
				}
			}
			visibleList = newList;
		}
		return visibleList;
	}

	public ArrayList<SideMenuItem> getOrdinableVisibleTabsList() {
		ArrayList<SideMenuItem> ordinableList = new ArrayList<>(sideMenuItems);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Keeps items that are visible and have a positive id. The Integer id is unboxed here,
			// so each item needs a non-null id. For example, visible items with ids 3, 0 and 5
			// give the items with ids 3 and 5.
			ordinableList = ordinableList.stream().filter(sideMenuItem -> sideMenuItem.isVisible() && sideMenuItem.id>0)
					.collect(Collectors.toCollection(ArrayList::new));
		} else {
			ArrayList<SideMenuItem> newList = new ArrayList<>();
			for (int i = 0; i < sideMenuItems.size(); i++) {
				SideMenuItem o = sideMenuItems.get(i);
				if (o.isVisible() && o.id>0) {
					newList.add(o);
				}
			}
			ordinableList = newList;
		}
		return ordinableList;
	}

	public ArrayList<SideMenuItem> getAllOrdinable() {
		ArrayList<SideMenuItem> globalSideMenu = new ArrayList<>(sideMenuItems);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Same id filter without the visibility check, so hidden items with positive ids are
			// included.
			globalSideMenu = globalSideMenu.stream().filter(sideMenuItem ->  sideMenuItem.id>0)
					.collect(Collectors.toCollection(ArrayList::new));
		} else {
			ArrayList<SideMenuItem> newList = new ArrayList<>();
			for (int i = 0; i < sideMenuItems.size(); i++) {
				SideMenuItem o = sideMenuItems.get(i);
				if (o.id>0) {
					newList.add(o);
				}
			}
			globalSideMenu = newList;
		}
		return globalSideMenu;
	}

	@Override
	public boolean equals(Object obj){
		if(this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		SideMenu sideMenu = (SideMenu)obj;
		if(!((id!=null)?id.equals(sideMenu.id):sideMenu.id==null)) return false;
		// ArrayList.equals compares element by element using SideMenuItem.equals, so the same
		// items in a different order are not equal.
		return (sideMenuItems!=null)?sideMenuItems.equals(sideMenu.sideMenuItems):sideMenu.sideMenuItems==null;
	}

	@Override
	public int hashCode() {
		int result = id!=null ? id.hashCode() : 0;
		result = 31 * result + (sideMenuItems!=null ? sideMenuItems.hashCode() : 0);
		return result;
	}
}
