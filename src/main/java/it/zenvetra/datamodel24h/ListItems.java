package it.zenvetra.datamodel24h;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wrapper of a tab's news list, parsed from {"itemsList":[...]} and cached per tab.
 */
public class ListItems implements Serializable {

	/**
	 * Kept fixed so that item lists already cached stay readable.
	 */
	private static final long serialVersionUID = 2958475320617439122L;

	private ArrayList<ListItem> itemsList;

	public ListItems() {
	}

	public ArrayList<ListItem> getItemsList() {
		return itemsList;
	}

	public void setItemsList(ArrayList<ListItem> itemsList) {
		this.itemsList = itemsList;
	}
}
