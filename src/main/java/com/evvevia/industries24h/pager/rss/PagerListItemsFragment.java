package com.evvevia.industries24h.pager.rss;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.pager.PagerInterface;
import com.evvevia.industries24h.pager.PagerTabsFragment;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.DisplayUtils;

import java.util.ArrayList;

/**
 * Pager page of a LIST, GALLERY or VIDEO tab: the items of the tab's feed, loaded through
 * RssNewsCacheManager and shown by ListItemAdapter. The parent PagerTabsFragment is the listener.
 */
public class PagerListItemsFragment extends Fragment implements PagerInterface {

	private static final String ARG_ID_PAGER = "idPager";
	private static final String ARG_TAB = "appTab";

	private String mIdPager;
	private AppTab mAppTab;
	private final ArrayList<ListItem> mItems = new ArrayList<>();
	private ListItemAdapter mAdapter;
	private OnListFragmentInteractionListener mListener;
	/**
	 * Refreshes asked through refreshContents that have not yet reported dismissRefresh.
	 */
	private int mRefreshes;

	public static PagerListItemsFragment newInstance(String idPager, AppTab tab) {
		PagerListItemsFragment fragment = new PagerListItemsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ID_PAGER, idPager);
		args.putSerializable(ARG_TAB, tab);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are always set by newInstance; a fragment built any other way fails here.
		mIdPager = getArguments().getString(ARG_ID_PAGER);
		mAppTab = (AppTab) getArguments().getSerializable(ARG_TAB);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The page must be a child of a fragment that implements the listener, or this cast
		// throws. With no parent fragment, the listener is null and its calls are skipped.
		mListener = (OnListFragmentInteractionListener) getParentFragment();
	}

	@Override
	public void onDetach() {
		mListener = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pager_list_items_fragment, container, false);
		view.setBackgroundColor(MainApplication.getService().getData().getStructure().getGrafixProperties().getContentBackgroundColor());

		// Gallery cells always sit in a grid; news and video rows take two columns on wide screens.
		int columns = mAppTab.getType() == AppTab.TabType.GALLERY ? DisplayUtils.getAlwaysGridColumnCount(getActivity()) : DisplayUtils.getColumnNumber(getActivity());
		RecyclerView recycler = (RecyclerView) view.findViewById(R.id.pager_list);
		recycler.setLayoutManager(new GridLayoutManager(getContext(), columns));
		mAdapter = new ListItemAdapter(this, mAppTab, mItems, mListener, columns);
		recycler.setAdapter(mAdapter);

		load();
		return view;
	}

	private void load() {
		// Each call starts a new manager. Overlapping loads each answer the same callback, and the
		// last answer wins.
		new RssNewsCacheManager(mAppTab.getId(), mAppTab.getUrl(), mLoadCallback).start();
	}

	/**
	 * The manager may answer twice (cache, then feed); the first answer ends a refresh.
	 */
	private final RssNewsCacheManager.Callback mLoadCallback = new RssNewsCacheManager.Callback() {
		@Override
		public void onItemLoaded(ArrayList<ListItem> listItems) {
			// An answer that arrives after the fragment has left its context is dropped, and with
			// it its endRefresh.
			if (getContext() == null) {
				return;
			}
			// The tab's cached items are made the same instances as the rows, so a read mark set on
			// a row is what the service stores with updateNewsAsRead / resetUnreads.
			ArrayList<ListItem> cached = CacheLongTerm.get(getContext()).getItems(mAppTab.getId());
			cached.clear();
			for (ListItem item : listItems) {
				// Native banners are shown as rows but never kept in the tab's cache.
				if (item.getType() != ListItem.ItemType.NATIVE_BANNER) {
					cached.add(item);
				}
			}
			// mItems is the list the adapter holds, so it is refilled in place rather than
			// replaced.
			mItems.clear();
			mItems.addAll(listItems);
			mAdapter.notifyDataSetChanged();

			// The badge counts the new items of this answer, so a second answer replaces the first
			// count.
			int news = ListItem.filterNew(listItems).size();
			mAppTab.setBadgeNumber(getContext(), news);
			if (mListener != null) {
				mListener.updateBadge(mAppTab, news);
			}
			endRefresh();
		}

		@Override
		public void onError() {
			endRefresh();
		}
	};

	private void endRefresh() {
		// Answers to loads that refreshContents did not start find the count at zero and do not
		// dismiss anything. This includes the first load, refreshAppTab and the second answer of a
		// pair.
		if (mRefreshes > 0) {
			mRefreshes--;
			if (mListener != null) {
				mListener.dismissRefresh();
			}
		}
	}

	public void setItemRead(ListItem item) {
		item.setNewNews(false);
		// An item without an id is reported with id 0.
		MainApplication.getService().updateNewsAsRead(mIdPager, mAppTab.getId(), item.getId() != null ? item.getId() : 0);
	}

	/**
	 * Closes the news preview opened from this list.
	 */
	public void closeView() {
		if (getParentFragment() instanceof PagerTabsFragment) {
			((PagerTabsFragment) getParentFragment()).popBackStack();
		}
	}

	@Override
	public AppTab getAppTab() {
		return mAppTab;
	}

	@Override
	public void refreshContents() {
		// The count is raised before loading, so an answer that comes at once still finds it.
		mRefreshes++;
		load();
	}

	@Override
	public void refreshAppTab(ActionManager.ActionCallback callback) {
		mAppTab = CacheLongTerm.get(getContext()).getAppTabs(mIdPager).getAppTab(mAppTab.getId());
		if (mAdapter != null) {
			mAdapter.setAppTab(mAppTab);
		}
		load();
		// The callback fires as soon as the load starts, not when it ends.
		callback.onActionFinished();
	}

	@Override
	public void refreshAppTab(String param, ActionManager.ActionCallback callback) {
		refreshAppTab(callback);
	}

	/**
	 * Leaving the tab: its items count as seen and its unread count goes back to zero.
	 */
	@Override
	public void reset() {
		for (ListItem item : mItems) {
			item.setNewNews(false);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// The rows are cleared first, then the service is told.
		MainApplication.getService().resetUnreads(mIdPager, mAppTab.getId());
	}

	public interface OnListFragmentInteractionListener {
		void onRssNewsClickListener(AppTab appTab, ListItem listItem);

		void updateBadge(AppTab appTab, int newBadge);

		void dismissRefresh();
	}
}
