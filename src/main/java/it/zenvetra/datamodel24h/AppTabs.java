/*
 * Keeps one list of AppTab entries and answers queries with filtered copies of it, in list order,
 * each built two equivalent ways: a stream pipeline on API level N (24) and up, and a plain loop
 * below it. The filters combine a menu-item match, visibility, a type other than UNKNOW, isTabList
 * and a positive id. Most menu-scoped queries fall back to a menu-free variant when the menu id is
 * null. Equality and hashing use these same filters, so they compare only tabs with a positive id.
 */
package it.zenvetra.datamodel24h;

import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class AppTabs implements Serializable {

    private static final long serialVersionUID = -1709670156309361529L;
    /**
     * Held by reference: the constructor and setTabsList store the caller's list and getTabsList
     * returns that same list, so edits made through either side show up in every later query.
     */
    private ArrayList<AppTab> tabsList;

    public AppTabs(ArrayList<AppTab> tabsList) {
        this.tabsList = tabsList;
    }

    public ArrayList<AppTab> getTabsList() {

        return tabsList;
    }

    public void setTabsList(ArrayList<AppTab> tabsList) {
        this.tabsList = tabsList;
    }

    /**
     * Returns the positive-id tabs under the given menu item; a null menu id returns every
     * positive-id tab instead, and equals relies on that for the null key.
     */
    public ArrayList<AppTab> getAllSideMenuTabs(Integer sideMenuTabId) {
        if (sideMenuTabId == null)
            return getOrdinableTabList();

        // The stream runs over this copy while the loop branch reads tabsList directly; both keep
        // list order and return the same tabs.
        ArrayList<AppTab> list = new ArrayList<>(tabsList);
        ArrayList<AppTab> returnList;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Written as sideMenuTabId.equals(...), so a tab whose getIdMenuItem() is null is skipped.
            returnList = list.stream()
                    .filter(appTab -> sideMenuTabId.equals(appTab.getIdMenuItem()) && appTab.getId() > 0)
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            returnList = new ArrayList<>();
            for (AppTab appTab : tabsList) {
                if (sideMenuTabId.equals(appTab.getIdMenuItem()) && appTab.getId() > 0)
                    returnList.add(appTab);
            }
        }

        return returnList;
    }

    /**
     * Keeps tabs whose id is above zero: ids [3, 0, -1, 7] give the tabs with 3 and 7, in that
     * order. hashCode hashes this list.
     */
    public ArrayList<AppTab> getOrdinableTabList() {
        ArrayList<AppTab> list = new ArrayList<>(tabsList);
        ArrayList<AppTab> returnList;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            returnList = list.stream()
                    .filter(appTab -> appTab.getId() > 0)
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            returnList = new ArrayList<>();
            for (AppTab appTab : tabsList) {
                if (appTab.getId() > 0)
                    returnList.add(appTab);
            }
        }

        return returnList;
    }

    /**
     * Strictest menu query: the tab must belong to the menu item, be visible, have a type other
     * than UNKNOW and have a positive id. A null menu id drops only the menu test, through
     * getOrdinableVisibleTabs.
     */
    public ArrayList<AppTab> getOrdinableMenuTabsList(Integer idMenuItem) throws Exception {
        if (idMenuItem == null) {
            return getOrdinableVisibleTabs();
        }
        ArrayList<AppTab> list = new ArrayList<>(tabsList);
        ArrayList<AppTab> returnList;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            returnList = list.stream()
                    .filter(appTab -> idMenuItem.equals(appTab.getIdMenuItem()) &&
                            appTab.isVisible() &&
                            appTab.getType() != AppTab.TabType.UNKNOW &&
                            appTab.getId() > 0)
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            returnList = new ArrayList<>();
            for (AppTab appTab : tabsList) {
                if (idMenuItem.equals(appTab.getIdMenuItem()) &&
                        appTab.isVisible() &&
                        appTab.getType() != AppTab.TabType.UNKNOW &&
                        appTab.getId() > 0)
                    returnList.add(appTab);
            }
        }

        return returnList;
    }

    /**
     * Matches on the menu item alone, keeping hidden tabs, UNKNOW tabs and tabs with any id. A
     * null id returns the stored list itself rather than a copy, so changes to that result change
     * this object.
     */
    public ArrayList<AppTab> getSideMenuTabsList(Integer idMenuItem) {
        if (idMenuItem == null)
            return getTabsList();

        ArrayList<AppTab> list = new ArrayList<>(tabsList);
        ArrayList<AppTab> returnList;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            returnList = list.stream()
                    .filter(appTab -> idMenuItem.equals(appTab.getIdMenuItem()))
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            returnList = new ArrayList<>();
            for (AppTab appTab : tabsList) {
                if (idMenuItem.equals(appTab.getIdMenuItem()))
                    returnList.add(appTab);
            }
        }

        return returnList;
    }

    /**
     * Requires the menu match, visibility and isTabList; type and id are not tested. A null id
     * applies the same test without the menu match.
     */
    public ArrayList<AppTab> getVisibleTabsList(Integer idMenuItem) throws Exception {
        if (idMenuItem == null)
            return getVisibleTabsList();

        ArrayList<AppTab> list = new ArrayList<>(tabsList);
        ArrayList<AppTab> returnList;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            returnList = list.stream()
                    .filter(appTab -> idMenuItem.equals(appTab.getIdMenuItem()) &&
                            appTab.isVisible() &&
                            appTab.isTabList())
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            returnList = new ArrayList<>();
            for (AppTab appTab : tabsList) {
                if (idMenuItem.equals(appTab.getIdMenuItem()) &&
                        appTab.isVisible() &&
                        appTab.isTabList())
                    returnList.add(appTab);
            }
        }

        return returnList;
    }

    public ArrayList<AppTab> getVisibleTabsList() {

        ArrayList<AppTab> list = new ArrayList<>(tabsList);
        ArrayList<AppTab> returnList;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            returnList = list.stream()
                    .filter(appTab -> appTab.isVisible() &&
                            appTab.isTabList())
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            returnList = new ArrayList<>();
            for (AppTab appTab : tabsList) {
                if (appTab.isVisible() &&
                        appTab.isTabList())
                    returnList.add(appTab);
            }
        }

        return returnList;
    }

    /**
     * Differs from getVisibleTabsList by testing for a type other than UNKNOW instead of
     * isTabList; the id is not checked.
     */
    public ArrayList<AppTab> getVisibleTabs(Integer idMenuItem) throws Exception {

        if (idMenuItem == null)
            return getVisibleTabs();

        ArrayList<AppTab> list = new ArrayList<>(tabsList);
        ArrayList<AppTab> returnList;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The comparison is written as idMenuItem.equals(...), so a tab with a null menu item
            // is just skipped instead of throwing, as in the other filters.
            returnList = list.stream()
                    .filter(appTab -> idMenuItem.equals(appTab.getIdMenuItem()) &&
                            appTab.isVisible() &&
                            appTab.getType() != AppTab.TabType.UNKNOW)
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            returnList = new ArrayList<>();
            for (AppTab appTab : tabsList) {
                if (idMenuItem.equals(appTab.getIdMenuItem()) &&
                        appTab.isVisible() &&
                        appTab.getType() != AppTab.TabType.UNKNOW)
                    returnList.add(appTab);
            }
        }

        return returnList;
    }

    /**
     * Called only from getOrdinableMenuTabsList for a null menu id: visible, positive id and not
     * UNKNOW, from every menu.
     */
    private ArrayList<AppTab> getOrdinableVisibleTabs() {
        ArrayList<AppTab> list = new ArrayList<>(tabsList);
        ArrayList<AppTab> returnList;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            returnList = list.stream()
                    .filter(appTab -> appTab.isVisible() &&
                            appTab.getId() > 0 &&
                            appTab.getType() != AppTab.TabType.UNKNOW)
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            returnList = new ArrayList<>();
            for (AppTab appTab : tabsList) {
                if (appTab.isVisible() &&
                        appTab.getId() > 0 &&
                        appTab.getType() != AppTab.TabType.UNKNOW)
                    returnList.add(appTab);
            }
        }

        return returnList;
    }

    public ArrayList<AppTab> getVisibleTabs() {

        ArrayList<AppTab> list = new ArrayList<>(tabsList);
        ArrayList<AppTab> returnList;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            returnList = list.stream()
                    .filter(appTab -> appTab.isVisible() &&
                            appTab.getType() != AppTab.TabType.UNKNOW)
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            returnList = new ArrayList<>();
            for (AppTab appTab : tabsList) {
                if (appTab.isVisible() &&
                        appTab.getType() != AppTab.TabType.UNKNOW)
                    returnList.add(appTab);
            }
        }

        return returnList;
    }

    /**
     * Returns the first tab in list order whose getId() equals id. The stream collects every match
     * and the loop stops at the first, but both return element 0. When nothing matches, get(0) on
     * the empty list throws IndexOutOfBoundsException.
     */
    public AppTab getAppTab(Integer id) {
        ArrayList<AppTab> arrayList = new ArrayList<>(tabsList);
        ArrayList<AppTab> matchingTabs;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            matchingTabs = arrayList.stream()
                    .filter(appTab -> id.equals(appTab.getId()))
                    .collect(Collectors.toCollection(ArrayList::new));
        } else {
            matchingTabs = new ArrayList<>();
            for (AppTab appTab : tabsList) {
                if (id.equals(appTab.getId())) {
                    matchingTabs.add(appTab);
                    break;
                }
            }
        }

        return matchingTabs.get(0);
    }

    /**
     * Equal when, for each menu id found in either list, both objects give equal
     * getAllSideMenuTabs lists. Example: A (menu 1, id 5) and B (menu 2, id 3), ordered A,B on one
     * side and B,A on the other, give keys {1, 2} and lists [A]=[A], [B]=[B], so the two are
     * equal. If any tab has a null menu id, the null key compares all positive-id tabs in list
     * order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppTabs)) return false;

        AppTabs that = (AppTabs) o;

        return areEquals(this, that);
    }

    /**
     * Returns false at the first menu whose lists differ; each test is ArrayList.equals, position
     * by position, using AppTab.equals.
     */
    private static boolean areEquals(AppTabs firstAppTabs, AppTabs secondAppTabs) {
        Set<Integer> sideMenuTabsSet = getAllSideMenuIds(firstAppTabs, secondAppTabs);
        for (Integer sideMenuTabId :
                sideMenuTabsSet) {
            if (!firstAppTabs.getAllSideMenuTabs(sideMenuTabId).equals(secondAppTabs.getAllSideMenuTabs(sideMenuTabId)))
                return false;
        }
        return true;
    }

    /**
     * Unions the menu ids from both objects, null included, and also takes ids from tabs with an
     * id of 0 or less. A key present on only one side is still compared, so a positive-id tab that
     * the other side lacks makes them unequal.
     */
    private static Set<Integer> getAllSideMenuIds(AppTabs firstAppTabs, AppTabs secondAppTabs) {
        Set<Integer> sideMenuTabsSet = new HashSet<>();
        for (AppTab appTab :
                firstAppTabs.getTabsList()) {
            sideMenuTabsSet.add(appTab.getIdMenuItem());
        }

        for (AppTab appTab :
                secondAppTabs.getTabsList()) {
            sideMenuTabsSet.add(appTab.getIdMenuItem());
        }
        return sideMenuTabsSet;
    }

    @Override
    public int hashCode() {

        // Hashes the positive-id tabs as a set, so tabs that equals ignores and their order across
        // menus do not change the hash of equal objects.
        return tabsList != null ? new HashSet<>(getOrdinableTabList()).hashCode() : 0;

    }
}
