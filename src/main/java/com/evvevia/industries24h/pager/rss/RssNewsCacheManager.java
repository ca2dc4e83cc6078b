package com.evvevia.industries24h.pager.rss;

import android.os.Handler;
import android.os.Looper;

import com.evvevia.industries24h.MainApplication;

import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.retrofit.service.ServiceException;
import it.zenvetra.smartisutilities.ConnectionUtils;
import it.zenvetra.smartisutilities.Connectivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Background thread that loads a tab's cached RSS items, refreshes them from the feed when needed,
 * and always reports back on the main thread through Callback.
 */
public class RssNewsCacheManager extends Thread
{

	private Callback		callback;
	private int				tabId;
	private String			tabUrl;
	private int				news	= 0;
	/**
	 * Bound to the main looper so callbacks posted from this worker thread run on the UI thread.
	 */
	private Handler			handler	= new Handler(Looper.getMainLooper());

	public RssNewsCacheManager(int tabId, String tabUrl, Callback callback)
	{
		this.callback = callback;
		this.tabId = tabId;
		this.tabUrl = tabUrl;
	}

	@Override
	public void run()
	{
		super.run();

		/**
		 * Load cache from memory
		 */
		final ArrayList<ListItem> listItems = CacheLongTerm.get(MainApplication.getApplication())
		        .getCachedTabsItems(this.tabId);

		// A null cache is treated as a failure; an empty list instead falls through to a download.
		if(listItems == null)
		{
			this.callbackError();
			return;
		}
		/**
		 * Load the last update of rss news in this tab
		 */
		Long now = Calendar.getInstance().getTimeInMillis();
		Long lastUpdate = CacheLongTerm.get(MainApplication.getApplication()).getRssNewsTabLastUpdate(this.tabId);
		/**
		 * If there are elements in this tab, callback the ui
		 */
		if(listItems.size() > 0)
		{
			// With cached items, a fresh download is attempted only if 10000 ms (10 s) have passed
			// since the last update and a connection exists; the cached list is shown first
			// without native banners. The UI gets a copy, as this thread goes on changing the list,
			// handed over in this post so that it comes before the downloaded list.
			if((lastUpdate == null || now - lastUpdate >= 10000)
			        && Connectivity.hasActiveInternetConnection(MainApplication.getApplication(), null))
			{
				final ArrayList<ListItem> cachedItems = new ArrayList<ListItem>(listItems);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run()
					{
						/**
						 * Callback that execute UI changes to show data
						 */
						callback.onItemLoaded(cachedItems);
					}
				});
			}
			else
			{
				// Otherwise the cached list is returned as is, with banners added, and no download
				// happens.
				if(CacheLongTerm.get(MainApplication.getApplication()).getStructure().getAdMobEnabled() == 1)
					/**
					 * Add random native ad
					 */
					this.addRandomNativeBanner(listItems);

				/**
				 * Callback that execute UI changes to show data
				 */
				this.callbackSuccess(listItems);

				return;

			}
		}
		/**
		 * Try to download new elements
		 */
		try
		{
			/**
			 * Insert now time as last update
			 */
			CacheLongTerm.get(MainApplication.getApplication()).setRssNewsTabLastUpdate(this.tabId, now);
			/**
			 * Download new array list of news
			 */
			ArrayList<ListItem> onlineNews = MainApplication.getApplication().getRetrofitService()
			        .getUrlNewsRss(this.tabUrl);
			/**
			 * If there are differences with the news cached, then sync data
			 */
			if(onlineNews != null && !onlineNews.equals(listItems))
			{
				// An empty cache simply takes the downloaded list; no items are marked as new in
				// that case.
				if(listItems.size() == 0)
				{
					listItems.addAll(onlineNews);
				}
				else
				{
					/**
					 * Mark as new the downloaded news not yet read
					 */
					for(ListItem item : onlineNews)
						if(item.getType() != ListItem.ItemType.NATIVE_BANNER
						        && ListItem.getForContentIdRead(listItems, item.getContentId()) == null)
							item.setNewNews(true);
					/**
					 * Remove from news cached the downloaded news for try to
					 * insert it on the beginning of the list
					 */
					for(ListItem item : onlineNews)
					{
						// Banners are skipped so only real news is matched by content id;
						// duplicates are removed before the downloaded items are put at the front.
						if(item.getType() != ListItem.ItemType.NATIVE_BANNER)
						{
							ListItem remove = ListItem.getForContentId(listItems, item.getContentId());
							if(remove != null)
							{
								listItems.remove(remove);
							}
						}
					}
					listItems.addAll(0, onlineNews);
					/**
					 * Keep at most 35 cached items
					 */
					this.limitList(listItems);
				}
			}
			/**
			 * Order by date
			 */
			ListItem.orderByDate(listItems);

			// Count of items flagged new, kept after the list is ordered and trimmed.
			this.news = ListItem.filterNew(listItems).size();

			/**
			 * Save cache of this tab that is updated
			 */
			CacheLongTerm.get(MainApplication.getApplication()).syncCacheTabsItems(this.tabId, listItems);

		}
		catch (ServiceException e)
		{
			e.printStackTrace();

			callbackError();
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();

			// On IOException the error is posted but execution continues, so a success callback
			// with the cached list also follows.
			callbackError();
		}

		if(CacheLongTerm.get(MainApplication.getApplication()).getStructure().getAdMobEnabled() == 1)
			/**
			 * Add random native ad
			 */
			this.addRandomNativeBanner(listItems);

		/**
		 * Callback that execute UI changes to show data
		 */
		this.callbackSuccess(listItems);

	}

	/**
	 * Inserts the same banner instance at a random position in 1..min(8, size-1), then every
	 * admobNativeFrequency items after it. Example: size 20, first at 3, frequency 5 gives
	 * positions 3, 8, 13, 18 as the list grows.
	 */
	private void addRandomNativeBanner(ArrayList<ListItem> listItems)
	{
		MainApplication application = MainApplication.getApplication();
		Structure structure = MainApplication.getService().getData().getStructure();
		if(structure.getAdMobEnabled() == 1)
		{
			String id = structure.getNativeAdmobBannerID();
			Integer admobNativeFrequency = structure.getAdmobNativeFrequency();
			/**
			 * Load native banner
			 */
			if(listItems.size() > 0 && id != null && !id.equals("") && ConnectionUtils.haveConnection(application))
			{
				ListItem nativeBanner = new ListItem();
				nativeBanner.setContentId(id);
				nativeBanner.type = "NATIVE_BANNER";
				Random rand = new Random();
				int randomNum = 1;
				int max = 0;
				// A single-item list gets no banner.
				if(listItems.size() > 1)
				{
					max = Math.min(8, listItems.size() - 1);
					randomNum = rand.nextInt((max - 1) + 1) + 1;
					listItems.add(randomNum, nativeBanner);

					if(admobNativeFrequency != null && admobNativeFrequency != 0)
					{
						while(randomNum + admobNativeFrequency < listItems.size())
						{
							randomNum += admobNativeFrequency;
							listItems.add(randomNum, nativeBanner);
						}
					}
				}
			}
		}
	}

	private void callbackSuccess(final ArrayList<ListItem> listItems)
	{
		this.handler.post(new Runnable() {

			@Override
			public void run()
			{
				callback.onItemLoaded(listItems);
			}
		});
	}

	private void callbackError()
	{
		this.handler.post(new Runnable() {

			@Override
			public void run()
			{
				callback.onError();
			}
		});
	}

	/**
	 * Drops items from the tail until at most 35 remain, one recursive call per removed item.
	 */
	private void limitList(ArrayList<ListItem> listItems)
	{
		if(listItems.size() > 35)
		{
			listItems.remove(listItems.size() - 1);
			this.limitList(listItems);
		}
	}

	public interface Callback
	{
		public void onItemLoaded(ArrayList<ListItem> listItems);

		public void onError();
	}
}
