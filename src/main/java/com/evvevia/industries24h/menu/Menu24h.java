/*
 * Binds a fixed set of menu slots (three top-level items, a dropdown parent and twelve dropdown
 * children) to RightMenuItem definitions supplied at runtime. The constructor looks up the slots
 * once and calls resetMenu, which maps every slot to null and hides it. updateMenu then fills free
 * slots in map order, shows them and loads their icons. executeItemAction finds the tapped item in
 * either map and runs its DoAction through ActionManager. A null value in either map marks a free
 * slot; putInMenu, getMenuRefresh and the dispatch path all rely on that state.
 */
package com.evvevia.industries24h.menu;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.downloader.DownloadImageTask;

import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.RightMenuItem;
import it.zenvetra.ui24h.dialog.ProgressFragment24h;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Menu24h {

    /**
     * The insertion order set by resetMenu (slot 1, 2, 3) decides the fill order, and a later put
     * on an existing key keeps that order, so slots fill left to right.
     */
    private LinkedHashMap<MenuItem, RightMenuItem> rightMenuItemHashMap = new LinkedHashMap<>();
    private LinkedHashMap<MenuItem, RightMenuItem> rightMenuItemDropDownHashMap = new LinkedHashMap<>();


    private MenuItem menuItem1, menuItem2, menuItem3;

    private MenuItem menuDropDown;
    private MenuItem menuItemDropDown1, menuItemDropDown2, menuItemDropDown3, menuItemDropDown4, menuItemDropDown5, menuItemDropDown6, menuItemDropDown7, menuItemDropDown8, menuItemDropDown9, menuItemDropDown10, menuItemDropDown11, menuItemDropDown12;


    private AppCompatActivity activity;



    /**
     * The menu must contain every listed id, because resetMenu calls setVisible on each looked-up
     * item and would throw NullPointerException on a missing one.
     */
    public Menu24h(AppCompatActivity activity, Menu menu) {
        this.activity = activity;

        menuItem1 = menu.findItem(R.id.menu_item_1);
        menuItem2 = menu.findItem(R.id.menu_item_2);
        menuItem3 = menu.findItem(R.id.menu_item_3);

        menuDropDown = menu.findItem(R.id.menu_dropdown);
        menuItemDropDown1 = menu.findItem(R.id.menu_item_dropdown_1);
        menuItemDropDown2 = menu.findItem(R.id.menu_item_dropdown_2);
        menuItemDropDown3 = menu.findItem(R.id.menu_item_dropdown_3);
        menuItemDropDown4 = menu.findItem(R.id.menu_item_dropdown_4);
        menuItemDropDown5 = menu.findItem(R.id.menu_item_dropdown_5);
        menuItemDropDown6 = menu.findItem(R.id.menu_item_dropdown_6);
        menuItemDropDown7 = menu.findItem(R.id.menu_item_dropdown_7);
        menuItemDropDown8 = menu.findItem(R.id.menu_item_dropdown_8);
        menuItemDropDown9 = menu.findItem(R.id.menu_item_dropdown_9);
        menuItemDropDown10 = menu.findItem(R.id.menu_item_dropdown_10);
        menuItemDropDown11 = menu.findItem(R.id.menu_item_dropdown_11);
        menuItemDropDown12 = menu.findItem(R.id.menu_item_dropdown_12);

        resetMenu();
    }

    /**
     * The dropdown parent is a key in neither map, so tapping it runs nothing here; only slot
     * items dispatch.
     */
    public void executeItemAction(AppCompatActivity activity, MenuItem item) {
        if (rightMenuItemHashMap.containsKey(item)) {
            executeRightMenuItemAction(activity, rightMenuItemHashMap.get(item));
        } else if (rightMenuItemDropDownHashMap.containsKey(item)) {
            executeRightMenuItemAction(activity, rightMenuItemDropDownHashMap.get(item));
        }
    }

    /**
     * The value is null when an unassigned slot is passed, and nothing runs in that case.
     */
    private void executeRightMenuItemAction(AppCompatActivity activity, RightMenuItem rightMenuItem) {
        if (rightMenuItem != null && rightMenuItem.getDoAction() != null) {
            ActionManager.getInstance(activity).executeAction(rightMenuItem.getDoAction());

            // For CURL actions a timed loading indicator is shown for 2000 ms, using the activity
            // captured in the constructor rather than the parameter.
            if (rightMenuItem.getDoAction().getType() == DoAction.ActionType.CURL) {
                if (this.activity != null) {
                    ProgressFragment24h.startTimingLoading(this.activity.getSupportFragmentManager(), 2000L);
                }
            }
        }
    }

    /**
     * Each call starts from resetMenu, so the result reflects only this list. For example, [A
     * plain, B dropdown, C dropdown, D plain] puts A in menuItem1, D in menuItem2, and B and C in
     * dropdown slots 1 and 2, and it shows the parent. A fourth plain entry or a thirteenth
     * dropdown entry finds no free slot and is skipped.
     */
    public void updateMenu(ArrayList<RightMenuItem> rightMenuItems) {
        resetMenu();
        if (rightMenuItems != null) {
            for (RightMenuItem rightMenuItem : rightMenuItems) {
                if (rightMenuItem.isDropDownMenu()) {
                    menuDropDown.setVisible(true);
                }

                // A drop-down-item entry takes no slot; it only sets the parent's icon, and it
                // does not make the parent visible by itself.
                if (rightMenuItem.isDropDownItem()) {
                    setIconItem(rightMenuItem, menuDropDown);
                } else {
                    putInMenu(rightMenuItem.isDropDownMenu(), rightMenuItem);
                }
            }
        }
    }

    /**
     * Takes the first entry whose value is null. Replacing the value of an existing key is not a
     * structural change to the map, and the break ends the loop right after it, so only one slot
     * is claimed per call.
     */
    public void putInMenu(boolean isDropDown, RightMenuItem menuItem) {
        if (isDropDown) {
            for (Map.Entry<MenuItem, RightMenuItem> item : rightMenuItemDropDownHashMap.entrySet()) {
                if (item.getValue() == null) {
                    MenuItem it = item.getKey();
                    it.setVisible(true);
                    it.setTitle(menuItem.getLabel());

                    setIconItem(menuItem, it);

                    rightMenuItemDropDownHashMap.put(it, menuItem);
                    break;
                }
            }
        } else {
            for (Map.Entry<MenuItem, RightMenuItem> item : rightMenuItemHashMap.entrySet()) {
                if (item.getValue() == null) {
                    MenuItem it = item.getKey();
                    it.setVisible(true);
                    it.setTitle(menuItem.getLabel());

                    setIconItem(menuItem, it);

                    rightMenuItemHashMap.put(it, menuItem);
                    break;
                }
            }
        }
    }

    /**
     * Icon loading is delegated to DownloadImageTask with the application context, not the
     * activity.
     */
    private void setIconItem(RightMenuItem menuItem, MenuItem it) {
        DownloadImageTask.setImageIcon(MainApplication.getApplication(), it, menuItem.getIcon());
    }

    /**
     * Keys stay in place and only their values become null, which frees every slot without
     * changing fill order.
     */
    public void resetMenu() {
        rightMenuItemHashMap.put(menuItem1, null);
        rightMenuItemHashMap.put(menuItem2, null);
        rightMenuItemHashMap.put(menuItem3, null);

        rightMenuItemDropDownHashMap.put(menuItemDropDown1, null);
        rightMenuItemDropDownHashMap.put(menuItemDropDown2, null);
        rightMenuItemDropDownHashMap.put(menuItemDropDown3, null);
        rightMenuItemDropDownHashMap.put(menuItemDropDown4, null);
        rightMenuItemDropDownHashMap.put(menuItemDropDown5, null);
        rightMenuItemDropDownHashMap.put(menuItemDropDown6, null);
        rightMenuItemDropDownHashMap.put(menuItemDropDown7, null);
        rightMenuItemDropDownHashMap.put(menuItemDropDown8, null);
        rightMenuItemDropDownHashMap.put(menuItemDropDown9, null);
        rightMenuItemDropDownHashMap.put(menuItemDropDown10, null);
        rightMenuItemDropDownHashMap.put(menuItemDropDown11, null);
        rightMenuItemDropDownHashMap.put(menuItemDropDown12, null);

        // The parent stays hidden until updateMenu meets an entry flagged as a dropdown menu.
        menuDropDown.setVisible(false);
        menuItem1.setVisible(false);
        menuItem2.setVisible(false);
        menuItem3.setVisible(false);
        menuItemDropDown1.setVisible(false);
        menuItemDropDown2.setVisible(false);
        menuItemDropDown3.setVisible(false);
        menuItemDropDown4.setVisible(false);
        menuItemDropDown5.setVisible(false);
        menuItemDropDown6.setVisible(false);
        menuItemDropDown7.setVisible(false);
        menuItemDropDown8.setVisible(false);
        menuItemDropDown9.setVisible(false);
        menuItemDropDown10.setVisible(false);
        menuItemDropDown11.setVisible(false);
        menuItemDropDown12.setVisible(false);
    }

    /**
     * Searches only the three top-level slots in order and returns the first whose entry is a
     * loading button, or null when none is.
     */
    public MenuItem getMenuRefresh() {
        for (Map.Entry<MenuItem, RightMenuItem> item : rightMenuItemHashMap.entrySet()) {
            if (item.getValue() != null && item.getValue().isLoadingButton()) {
                return item.getKey();
            }
        }
        return null;

    }
}
