package com.evvevia.industries24h.dialogs.enabletabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.SideMenu;
import it.zenvetra.datamodel24h.SideMenuItem;

import java.util.ArrayList;

/**
 * The drag-sort list of the reorder dialog (EnableAndOrderDF24h): the tabs of one side menu item
 * of a pager, or (isForMenu) the pager's side menu items. Rows are dragged by their handle to
 * reorder them and flung sideways to take them off the list; getTabsOrder / getSideMenuOrder
 * give what is left, in the new order. Subclasses set the fields below in onCreate, before the
 * view is built.
 */
public class DSLVFragment extends ListFragment {

	protected int removeMode = DragSortController.FLING_REMOVE;
	protected boolean removeEnabled = false;
	protected int dragStartMode = DragSortController.ON_DOWN;
	protected boolean sortEnabled = true;
	protected boolean dragEnabled = true;

	protected boolean isForMenu;
	protected int sideMenuItem;
	protected String pagerId;

	private DragSortListView dslv;
	private View progressBar;

	private ArrayAdapter<AppTab> tabsAdapter;
	private ArrayAdapter<SideMenuItem> sideMenuAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dslv_fragment, container, false);

		dslv = (DragSortListView) view.findViewById(android.R.id.list);
		progressBar = view.findViewById(R.id.dslv_progress);

		DragSortController controller = new DragSortController(dslv, R.id.drag_handle, dragStartMode, removeMode);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		dslv.setFloatViewManager(controller);
		dslv.setOnTouchListener(controller);
		dslv.setDragEnabled(dragEnabled);

		dslv.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				if (from != to) {
					if (tabsAdapter != null) {
						AppTab item = tabsAdapter.getItem(from);
						tabsAdapter.remove(item);
						tabsAdapter.insert(item, to);
					} else if (sideMenuAdapter != null) {
						SideMenuItem item = sideMenuAdapter.getItem(from);
						sideMenuAdapter.remove(item);
						sideMenuAdapter.insert(item, to);
					}
				}
			}
		});

		dslv.setRemoveListener(new DragSortListView.RemoveListener() {
			@Override
			public void remove(int which) {
				if (tabsAdapter != null) {
					tabsAdapter.remove(tabsAdapter.getItem(which));
				} else if (sideMenuAdapter != null) {
					sideMenuAdapter.remove(sideMenuAdapter.getItem(which));
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (isForMenu) {
			sideMenuAdapter = new DSLVSideMenuItemsAdapter(getActivity(), R.layout.dslv_item, R.id.text_reorder, getSideMenuItems());
			setListAdapter(sideMenuAdapter);
		} else {
			tabsAdapter = new DSLVAppTabsAdapter(getActivity(), R.layout.dslv_item, R.id.text_reorder, getTabs());
			setListAdapter(tabsAdapter);
		}
	}

	/**
	 * The visible, orderable tabs (id above 0, known type) of the side menu item; empty when the
	 * pager's tabs are not cached.
	 */
	private ArrayList<AppTab> getTabs() {
		AppTabs appTabs = MainApplication.getService().getData().getAppTabs(pagerId);
		if (appTabs != null && appTabs.getTabsList() != null) {
			try {
				return appTabs.getOrdinableMenuTabsList(sideMenuItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<>();
	}

	/**
	 * The visible, orderable side menu items (id above 0); empty when the pager's side menu is
	 * not cached.
	 */
	private ArrayList<SideMenuItem> getSideMenuItems() {
		SideMenu sideMenu = MainApplication.getService().getData().getSideMenu(pagerId);
		if (sideMenu != null && sideMenu.getSideMenuItems() != null) {
			return sideMenu.getOrdinableVisibleTabsList();
		}
		return new ArrayList<>();
	}

	/**
	 * Shown while the new order is being sent.
	 */
	public void showProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The tabs left in the list, top to bottom.
	 */
	public ArrayList<AppTab> getTabsOrder() {
		ArrayList<AppTab> list = new ArrayList<>();
		if (tabsAdapter != null) {
			for (int i = 0; i < tabsAdapter.getCount(); i++) {
				list.add(tabsAdapter.getItem(i));
			}
		}
		return list;
	}

	/**
	 * The side menu items left in the list, top to bottom.
	 */
	public ArrayList<SideMenuItem> getSideMenuOrder() {
		ArrayList<SideMenuItem> list = new ArrayList<>();
		if (sideMenuAdapter != null) {
			for (int i = 0; i < sideMenuAdapter.getCount(); i++) {
				list.add(sideMenuAdapter.getItem(i));
			}
		}
		return list;
	}
}
