/*
 * A process-wide singleton that keeps app data in memory in front of StorageUtils persistence.
 * User, structure, dashboard and overlays load lazily from app data while their field is null;
 * setters update memory first and then save, printing any failure. Side menu and app tabs are
 * stored per caller id, and memory holds only the most recently used caller's value. Per-tab list
 * items are kept in itemsMap, while forms, timestamps and badge counts are read from and written
 * to storage under a key prefix followed by the tab id. get(Context) must create the instance,
 * since an instance from the public constructor has no context to store with.
 */
package it.zenvetra.datamodel24h.memory;

import android.content.Context;
import android.util.Log;

import it.zenvetra.datamodel24h.AdvOverlays;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.ListItems;
import it.zenvetra.datamodel24h.SideMenu;
import it.zenvetra.datamodel24h.SideMenuItem;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.User;
import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.smartisutilities.StorageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class CacheLongTerm {

    /**
     * Created by the first get call and never replaced afterwards.
     */
    private static CacheLongTerm instance;
    /**
     * Context from the first get call; contexts passed to later calls are ignored.
     */
    private Context mContext;

    private AppTabsByCaller appTabsByCaller;
    private SideMenuByCaller sideMenuByCaller;

    private User user;
    private Structure structure;
    private Dashboard dashboard;
    private AdvOverlays advOverlays;

    /**
     * Maps tab id to its item list, filled lazily by getItems. The same list object is handed out,
     * so edits made through it, including clearOldItems, change this copy until
     * asyncCacheTabsItems saves it.
     */
    private HashMap<Integer, ArrayList<ListItem>> itemsMap = new HashMap<>();

    private final String KEY_APP_TAB_ITEMS = "KEY_APP_TAB_ITEMS";
    private final String KEY_APP_TAB_FORM = "KEY_APP_TAB_FORM";
    private final String KEY_APP_TABS = "KEY_APP_TABS";
    private final String KEY_APP_REWARD = "KEY_APP_REWARD";
    private final String KEY_USER = "KEY_USER";
    private final String KEY_STRUCTURE = "KEY_STRUCTURE";
    private final String KEY_DASHBOARD = "KEY_DASHBOARD";
    private final String KEY_OVERLAYS = "KEY_OVERLAYS";
    private final String KEY_SIDE_MENU = "KEY_SIDE_MENU";
    private final String KEY_FIRST_INSTALLATION = "KEY_FIRST_INSTALLATION";
    private final String KEY_CACHE_FORM = "KEY_CACHE_FORM";
    private final String KEY_CACHE_ITEMS = "KEY_CACHE_ITEMS";
    private final String KEY_CACHE_BADGE_NUMBER = "KEY_CACHE_BADGE_NUMBER";

    public static CacheLongTerm get(Context context) {
        if (instance == null) {
            instance = new CacheLongTerm();
            instance.mContext = context;
        }

        return instance;
    }

    public CacheLongTerm() {

    }

    /**
     * If nothing is stored, user stays null and each call reads storage again.
     */
    public User getCurrentUser() {
        if (user == null) {
            user = StorageUtils.getFromAppData(mContext, User.class, KEY_USER);
        }

        return user;
    }

    /**
     * The field is set before the save, so the new value is visible even if saving fails.
     */
    public void setCurrentUser(User user) {
        this.user = user;

        try {
            StorageUtils.saveInAppData(mContext, User.class, user, KEY_USER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Structure getStructure() {
        if (structure == null) {
            structure = StorageUtils.getFromAppData(mContext, Structure.class, KEY_STRUCTURE);
        }

        return structure;
    }

    public void setStructure(Structure structure) {
        this.structure = structure;

        try {
            StorageUtils.saveInAppData(mContext, Structure.class, structure, KEY_STRUCTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dashboard getDashboard() {
        if (dashboard == null) {
            dashboard = StorageUtils.getFromAppData(mContext, Dashboard.class, KEY_DASHBOARD);
        }

        return dashboard;
    }

    public void setDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;

        try {
            StorageUtils.saveInAppData(mContext, Dashboard.class, dashboard, KEY_DASHBOARD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdvOverlays getAdvOverlays() {
        if (advOverlays == null) {
            advOverlays = StorageUtils.getFromAppData(mContext, AdvOverlays.class, KEY_OVERLAYS);
        }

        return advOverlays;
    }

    public void setAdvOverlays(AdvOverlays advOverlays) {
        this.advOverlays = advOverlays;

        try {
            StorageUtils.saveInAppData(mContext, AdvOverlays.class, advOverlays, KEY_OVERLAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts as enabled only with at least two items; a single item gives false.
     */
    public boolean isSideMenuEnabled(String idCaller) {
        SideMenu sideMenu = getSideMenu(idCaller);

        return sideMenu != null && sideMenu.getSideMenuItems() != null && sideMenu.getSideMenuItems().size() > 1;
    }

    /**
     * Only one caller's menu is held in memory; asking for a different idCaller evicts it and
     * reloads from storage under "KEY_SIDE_MENU_<idCaller>". A null idCaller is a caller id
     * like any other.
     */
    public SideMenu getSideMenu(String idCaller) {

        // Objects.equals makes a null id match a held null id.
        if (sideMenuByCaller == null || !Objects.equals(sideMenuByCaller.getIdCaller(), idCaller)) {
            SideMenu sideMenu = StorageUtils.getFromAppData(mContext, SideMenu.class, KEY_SIDE_MENU + "_" + idCaller);
            sideMenuByCaller = new SideMenuByCaller(idCaller, sideMenu);
        }

        return sideMenuByCaller.getSideMenu();
    }

    /**
     * The in-memory holder is replaced even if the save throws IOException.
     */
    public void setSideMenu(String idCaller, SideMenu sideMenu) {
        try {
            sideMenuByCaller = new SideMenuByCaller(idCaller, sideMenu);

            StorageUtils.saveInAppData(mContext, SideMenu.class, sideMenu, KEY_SIDE_MENU + "_" + idCaller);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only drops the memory copy; the next getAppTabs reloads from storage.
     */
    public void resetAppTabsTemp() {
        appTabsByCaller = null;
    }

    public AppTabs getAppTabs(String idCaller) {

        if (appTabsByCaller == null || !Objects.equals(appTabsByCaller.getIdCaller(), idCaller)) {
            AppTabs appTabs = StorageUtils.getFromAppData(mContext, AppTabs.class, KEY_APP_TABS + "_" + idCaller);

            if (idCaller == null) {
                Log.d("Test", "idCaller null");
            }
            appTabsByCaller = new AppTabsByCaller(idCaller, appTabs);
        }

        return appTabsByCaller.getAppTabs();
    }

    /**
     * Saves on the calling thread through saveInAppData. It differs from setAppTabs only in
     * catching every Exception instead of only IOException.
     */
    public void asyncCacheAppTabs(String idCaller, AppTabs appTabs) {
        try {
            if (idCaller == null) {
                Log.d("Test", "idCaller null");
            }
            appTabsByCaller = new AppTabsByCaller(idCaller, appTabs);
            StorageUtils.saveInAppData(mContext, AppTabs.class, appTabs, KEY_APP_TABS + "_" + idCaller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppTabs(String idCaller, AppTabs appTabs) {
        try {
            if (idCaller == null) {
                Log.d("Test", "idCaller null");
            }
            appTabsByCaller = new AppTabsByCaller(idCaller, appTabs);

            StorageUtils.saveInAppData(mContext, AppTabs.class, appTabs, KEY_APP_TABS + "_" + idCaller);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every in-memory field and the items map, then app data and four preference keys.
     */
    public void resetAppBuild() {
        structure = null;
        advOverlays = null;
        user = null;
        dashboard = null;
        appTabsByCaller = null;
        sideMenuByCaller = null;
        itemsMap.clear();

        StorageUtils.clearApplicationData(mContext);
        StorageUtils.removeFromAppPreferences(mContext, KEY_STRUCTURE);
        StorageUtils.removeFromAppPreferences(mContext, KEY_DASHBOARD);
        StorageUtils.removeFromAppPreferences(mContext, KEY_SIDE_MENU);
        StorageUtils.removeFromAppPreferences(mContext, KEY_APP_TABS);
    }

    /**
     * Saves null tabs and a null menu for this caller, then drops both holders, so the next read
     * goes to storage.
     */
    public void resetPagerData(String idCaller) {
        if (idCaller == null) {
            Log.d("Test", "idCaller null");
        }

        setAppTabs(idCaller, null);
        setSideMenu(idCaller, null);
        appTabsByCaller = null;
        sideMenuByCaller = null;
    }

    /**
     * Needs a structure and a dashboard with at least one item; each getter reads storage only
     * while its field is null.
     */
    public boolean isAppDataBuilt() {
        return getStructure() != null && getDashboard() != null
                && getDashboard().getItems() != null && getDashboard().getItems().size() > 0;
    }

    /**
     * Data is complete only if each visible side menu item has at least one visible tab, and any
     * exception during the lookup counts as incomplete. A menu with no visible items gives true.
     */
    public boolean hasPagerData(String idCaller) {
        if (!hasPartialPagerData(idCaller)) return false;

        AppTabs appTabs = getAppTabs(idCaller);
        SideMenu sideMenu = getSideMenu(idCaller);

        for (SideMenuItem sideMenuItem : sideMenu.getVisibleSideMenuItems()) {
            try {
                if (appTabs.getVisibleTabs(sideMenuItem.getId()).size() == 0) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public boolean hasPartialPagerData(String idCaller) {
        return getAppTabs(idCaller) != null && getSideMenu(idCaller) != null;
    }

    /**
     * The caller's side menu must exist or the loop throws. Only the first item with a matching id
     * is stamped, and the menu is saved back even when no id matched.
     */
    public void updateLastSideMenuItemRefresh(String idCaller, Integer sideMenuItemId) {
        SideMenu sideMenu = getSideMenu(idCaller);

        for (SideMenuItem sideMenuItem : sideMenu.getVisibleSideMenuItems()) {
            if (sideMenuItem.getId().equals(sideMenuItemId)) {
                sideMenuItem.setLastUpdateInMills(System.currentTimeMillis());
                break;
            }
        }

        setSideMenu(idCaller, sideMenu);
    }

    /**
     * Returns true once: the first call stores false, so later calls return false. An absent key
     * reads as true.
     */
    public boolean isFirstInstallation() {
        boolean isFirst = StorageUtils.getFromAppPreferences(mContext, Boolean.class, KEY_FIRST_INSTALLATION, true);

        if (isFirst) {
            StorageUtils.saveInAppPreferences(mContext, Boolean.class, false, KEY_FIRST_INSTALLATION);
        }

        return isFirst;
    }

    /**
     * Storage is read once per tab id. getCachedTabsItems never returns null, so every map value
     * is a list.
     */
    public ArrayList<ListItem> getItems(int tabId) {
        if (!itemsMap.containsKey(tabId)) {
            ArrayList<ListItem> items = getCachedTabsItems(tabId);
            itemsMap.put(tabId, items);
        }

        return itemsMap.get(tabId);
    }

    /**
     * Keeps the first 35 items: with 50, indexes 35 to 49 are removed and 35 remain. Only memory
     * changes.
     */
    public void clearOldItems(int tabId) {
        ArrayList<ListItem> listItems = getItems(tabId);

        if (listItems.size() > 35) {
            listItems.subList(35, listItems.size()).clear();
        }
    }

    public FieldSet getCachedTabForm(int tabId) {
        // The tab id is appended with no separator, so tab 7 reads "KEY_CACHE_FORM7".
        return StorageUtils.getFromAppData(mContext, FieldSet.class, KEY_CACHE_FORM + String.valueOf(tabId));
    }

    /**
     * Uses saveInAppDataAsync, so the write may finish after this returns.
     */
    public void syncCacheTabForm(int tabId, FieldSet fieldSet) {
        StorageUtils.saveInAppDataAsync(mContext, FieldSet.class, fieldSet, KEY_CACHE_FORM + String.valueOf(tabId));
    }

    /**
     * When nothing is stored, it returns a new empty list, and that list is not saved.
     */
    public ArrayList<ListItem> getCachedTabsItems(int tabId) {
        ListItems listItems = StorageUtils.getFromAppData(mContext, ListItems.class, KEY_CACHE_ITEMS + String.valueOf(tabId));

        if (listItems != null && listItems.getItemsList() != null) {
            return listItems.getItemsList();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Filters a copy, so the caller's list is not changed. Null entries are kept.
     */
    public void syncCacheTabsItems(int tabId, ArrayList<ListItem> listItems) throws IOException {
        ListItems cacheListItems = new ListItems();

        //remove native banners
        ArrayList<ListItem> newList = new ArrayList<>(listItems);
        // i advances only when an item is kept; on removal the next item shifts into i. With [A,
        // banner, banner, B]: A is kept, both banners are removed at index 1, then B is kept,
        // leaving [A, B].
        for (int i=0;i!=newList.size();) {
            if (newList.get(i)==null || newList.get(i).getType()!= ListItem.ItemType.NATIVE_BANNER)
                i++;
            else
                newList.remove(i);
        }

        cacheListItems.setItemsList(newList);
        StorageUtils.saveInAppData(mContext, ListItems.class, cacheListItems, KEY_CACHE_ITEMS + String.valueOf(tabId));
    }

    /**
     * Saves the in-memory list as it stands, with no native-banner filtering.
     */
    public void asyncCacheTabsItems(int tabId) {
        ListItems cacheListItems = new ListItems();
        cacheListItems.setItemsList(getItems(tabId));
        StorageUtils.saveInAppDataAsync(mContext, ListItems.class, cacheListItems, KEY_CACHE_ITEMS + String.valueOf(tabId));
    }

    /**
     * A missing key gives 0.
     */
    public int getCachedBadgeNumber(int tabId) {
        Integer cachedBadgeNumber = StorageUtils.getFromAppPreferences(mContext, Integer.class, KEY_CACHE_BADGE_NUMBER + String.valueOf(tabId));
        if (cachedBadgeNumber != null) return cachedBadgeNumber;

        return 0;
    }

    public void cacheBadgeNumber(int tabId, int unreadMessages) {
        StorageUtils.saveInAppPreferences(mContext, Integer.class, unreadMessages, KEY_CACHE_BADGE_NUMBER + String.valueOf(tabId));
    }

    /**
     * Form and item timestamps use separate key prefixes, so each tab can hold both.
     */
    public void setFormTabLastUpdate(int tabId, Long date) {
        try {
            StorageUtils.saveInAppData(mContext, Long.class, date, KEY_APP_TAB_FORM + String.valueOf(tabId));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Long getFormTabLastUpdate(int tabId) {
        return StorageUtils.getFromAppData(mContext, Long.class,KEY_APP_TAB_FORM + String.valueOf(tabId));
    }

    public void setRssNewsTabLastUpdate(int tabId, Long date) {
        try {
            StorageUtils.saveInAppData(mContext, Long.class, date, KEY_APP_TAB_ITEMS + String.valueOf(tabId));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Long getRssNewsTabLastUpdate(int tabId) {
        return StorageUtils.getFromAppData(mContext, Long.class,KEY_APP_TAB_ITEMS + String.valueOf(tabId));
    }

    public void setTimeRewardAdds(Long date) {
        try {
            StorageUtils.saveInAppData(mContext, Long.class, date, KEY_APP_REWARD);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives 0 when nothing has been saved.
     */
    public Long getTimeRewardAdds() {
        return StorageUtils.getFromAppData(mContext, Long.class,KEY_APP_REWARD, 0L);
    }

    /**
     * Holds the caller id together with the menu, even a null one, so a missing menu is remembered
     * and not reloaded for the same caller.
     */
    private static class SideMenuByCaller {
        private String idCaller;
        private SideMenu sideMenu;

        private SideMenuByCaller(String idCaller, SideMenu sideMenu) {
            this.idCaller = idCaller;
            this.sideMenu = sideMenu;
        }

        public String getIdCaller() {
            return idCaller;
        }

        public SideMenu getSideMenu() {
            return sideMenu;
        }
    }

    private static class AppTabsByCaller {
        private String idCaller;
        private AppTabs appTabs;

        private AppTabsByCaller(String idCaller, AppTabs appTabs) {
            this.idCaller = idCaller;
            this.appTabs = appTabs;
        }

        public String getIdCaller() {
            return idCaller;
        }

        public AppTabs getAppTabs() {
            return appTabs;
        }
    }

}
