/*
 * Callbacks the hosting context supplies to the drawer: cached data, text size, pager id and the
 * handling of item selection.
 */
package it.zenvetra.ui24h.drawer;

import it.zenvetra.datamodel24h.memory.CacheLongTerm;

public interface DrawerInterface {
    CacheLongTerm getData();
    float getAppTextDimension();
    String getIdPager();
    void selectDrawerItem(int position);
}
