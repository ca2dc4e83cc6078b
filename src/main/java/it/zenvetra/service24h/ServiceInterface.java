package it.zenvetra.service24h;

import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.User;
import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.datamodel24h.form.FormServCallback;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;

/**
 * Contract between the UI and the backend service layer. Most update methods return nothing and
 * report back through the registered Observer24h, so a caller that never registers an observer
 * never sees their outcome.
 */
public interface ServiceInterface {

	/**
	 * Service observer.<br>
	 * Must be implemented in order to be able to receive Service event
	 * callbacks asynchronously.<br>
	 */
	public interface Observer24h {

		/**
		 * Called by the Service when the user has been correctly
		 * authenticated in a session.
		 */
		void onUserSessionUpdated();

		/**
		 * Called by the Service when the tabs have been correctly updated.
		 */
		void onTabsItemsUpdated();

		/**
		 * Called by the Service when the tabs items update has failed.
		 */
		void onTabsItemsError();

		/**
		 * Called by the Service when the tabs reorder operation is completed.
		 */
		void onTabsReorderUpdated();
		
		/**
		 * Called by the Service when the tabs reorder operation has failed.
		 */
		void onTabsReorderError();
		
		/**
		 * Called by the Service when a tab items update operation is completed.
		 * 
		 * @param tabId
		 *            the id of the tab whose items have been correctly updated
		 */
		void onTabItemsUpdated(int tabId);

		/**
		 * Called by the Service when a tab items update operation has failed.
		 * 
		 * @param tabId
		 *            the id of the tab whose items update has failed
		 */
		void onTabItemsError(int tabId);

		/**
		 * Called by the Service when the password change operation is completed.
		 * 
		 * @param pswChanged
		 *            <code>true</code> if the operation has succeded,
		 *            <code>false</code> if it has not
		 */
		void onPasswordChanged(boolean pswChanged);
		
		/**
		 * Called by the Service when the side menu reorder operation is completed.
		 */
		void onSideMenuReorderUpdated();

		/**
		 * Called by the Service when the side menu reorder operation has failed.
		 */
		void onSideMenuReorderError();
		
		/**
		 * Called by the Service when a user-submitted suggestion is correctly
		 * sent.
		 */
		void onSuggestionSent();

		/**
		 * Called by the Service when a tab form update operation is completed.
		 * 
		 * @param formTabId
		 *            the id of the tab whose form has been correctly updated
		 * @param formData
		 *            the form data for the specified tab
		 */
		void onTabFormUpdate(int formTabId, FieldSet formData);
	}

	/**
	 * Callback interface to be implemented while performing the data structure
	 * update operation.
	 */
	public interface InitCallback {

		/**
		 * Called when the data structure update operation is completed.
		 * 
		 * @param updated
		 *            whether the update operation has changed the data
		 */
		void onFinish(boolean updated);

		/**
		 * Called when the data structure update operation throws an error.
		 * 
		 * @param error
		 *            the error message returned on error
		 */
		void onError(String error);
	}

	/**
	 * Generic callback interface to be implemented while performing a service
	 * operation.
	 */
	public interface ServiceCallback {

		/**
		 * Called when the service operation is completed.
		 */
		void onSuccess();

		/**
		 * Called when the service operation throws an error.
		 * 
		 * @param e the {@link Exception} thrown
		 */
		void onError(Exception e);
	}

	/**
	 * Generic variant of ServiceCallback used when an operation yields a value, as with
	 * getTabsToProcess. onError receives the exception instead of a message string, unlike
	 * InitCallback.
	 */
	public interface ServiceCallbackRet<T> {
		void onSuccess(T ret);
		void onError(Exception e);
	}

	/**
	 * Gets the tabs to be processed during the data structure update operation.
	 * 
	 * @param serviceCallback the callback receiving the result
	 */
	public void getTabsToProcess(ServiceCallbackRet<Integer> serviceCallback);

	/**
	 * Checks if a user is logged into the backend.
	 * 
	 * @return {@code true} if a user is signed in, {@code false} if not
	 */
	public boolean isUserLogged();

	/**
	 * Gets the user currently signed in.
	 * 
	 * @return the user currently logged in the application
	 */
	public User getCurrentUser();

	/**
	 * Gets all the app's data.
	 * 
	 * @return all the app's data
	 */
	public CacheLongTerm getData();

	/**
	 * Defines a new {@link Observer24h} for this {@link ServiceInterface}.<br>
	 * The {@link Observer24h} object allows to asynchronously capture the
	 * services response.
	 * 
	 * @param newObserver the new observer to be defined
	 */
	public void register(Observer24h newObserver);

	/**
	 * Unregisters the currently observing {@link Observer24h}.
	 * 
	 * @param toBeUnregistered the observer to be unregistered
	 */
	public void unregister(Observer24h toBeUnregistered);

	/**
	 * Authenticates a user into the backend.<br>
	 * In case of success or failure, some methods of the {@link Observer24h}
	 * object will be called.
	 * 
	 * @param user the user to be logged in
	 */
	public void authenticate(User user);

	/**
	 * Disconnects the user from the application.
	 */
	public void logout();

	/**
	 * Saves the Parse ID for Parse Push messages.
	 * 
	 * @param parseId the id to save
	 */
	public void saveParseId(String parseId);

	/**
	 * Calls the specified url and returns the result to the caller.
	 * 
	 * @param url
	 *            the url the request should be performed to
	 * @param formServCallback
	 *            the callback to the caller
	 */
    void callUrl(String url, FormServCallback formServCallback);

	/**
	 * Gets the passed place data.
	 * 
	 * @param idCaller the id of the pager
	 * @param urlSideMenu the url of the side menu
	 * @param urlAppTabs the url of the tabs
	 * @param onEmptyData the action executed when there is no data
	 * @param initCallback the generic callback for the update chain
	 */
    void getPagerData(String idCaller, String urlSideMenu, String urlAppTabs, DoAction onEmptyData, InitCallback initCallback);

	/**
	 * Resets the tab unread elements counters.
	 * 
	 * @param idCaller the id of the pager holding the tab
	 * @param tabId the focused tab id
	 */
    void resetUnreads(String idCaller, int tabId);

	/**
	 * Performs an asynchronous request to refresh all tabs items.
	 * 
	 * @param idCaller
	 *            the id of the pager whose tabs have to be refreshed
	 */
    void updateTabsItems(String idCaller);

	/**
	 * Performs an asynchronous request to refresh the items for a tab.
	 * 
	 * @param idCaller
	 *            the id of the pager holding the tab
	 * @param tabId
	 *            the id of the tab which has to be refreshed
	 */
    void updateTabItems(String idCaller, int tabId);

	/**
	 * Performs an asynchronous request to refresh the items for the side menu.
	 * 
	 * @param idCaller
	 *            the id of the pager holding the side menu
	 * @param sideMenuId
	 *            the id of the side menu which has to be refreshed
	 */
    void updateSideMenuTabsItems(String idCaller, Integer sideMenuId);

	/**
	 * Asynchronously sends a form action and manages the received server
	 * response by calling the specified callback.
	 * 
	 * @param url
	 *            the url which the formData has to be sent to
	 * @param formData
	 *            the form data in a String
	 * @param formServCallback
	 *            the callback to the caller
	 */
    void sendFormAction(String url, String formData, FormServCallback formServCallback);

	/**
	 * Sends the user's order of preference for the side menu.
	 *
	 * @param idCaller the id of the pager holding the side menu
	 * @param sideMenuOrder the user's order of preference for the side menu items
	 */
    void sendSideMenuOrder(String idCaller, int[] sideMenuOrder);

	/**
	 * Sends the user's order of preference for the app's tabs.
	 *
	 * @param idCaller the id of the pager holding the tabs
	 * @param idMenu the id of the side menu item holding the tabs, may be null
	 * @param tabsOrder the user's order of preference for the tabs
	 */
    void sendTabsOrder(String idCaller, Integer idMenu, int[] tabsOrder);

	/**
	 * Sends the user's suggestion.
	 * 
	 * @param mail the user's mail address, may be null
	 * @param suggestion the suggestion to be sent
	 */
    void sendSuggestion(String mail, String suggestion);

	/**
	 * Asynchronously retrieves the form data from the passed url.
	 * 
	 * @param tabId
	 *            the id of the tab whose form has to be refreshed (used for
	 *            {@link Observer24h} callbacks)
	 * @param formDataUrl
	 *            the url used to retrieve form data
	 */
    void updateForm(int tabId, String formDataUrl);

	/**
	 * Forces the access to the server in order to retrieve all the app data.
	 * 
	 * @param forceRefreshCallback the callback to be called when the method has
	 *                             finished its execution
	 */
    void forceCacheRefresh(ServiceCallback forceRefreshCallback);

	/**
	 * Enables all the tabs.
	 * 
	 * @param enableAllTabsCallback the generic callback to be called when the
	 *                              method has finished
	 */
    void enableAllTabs(ServiceCallback enableAllTabsCallback);

	/**
	 * Changes the password for the user registered in the application.
	 * 
	 * @param curPsw
	 *            the current password
	 * @param newPsw
	 *            the new password to set
	 */
    void changePsw(String curPsw, String newPsw);

	/**
	 * Updates the tab structure parameters to match the tab's ones.
	 * 
	 * @param idCaller
	 *            the id of the pager holding the tab
	 * @param urlParam
	 *            the url of the tab structure, already holding a query
	 * @param tabId
	 *            the tab which has to be refreshed
	 * @param idMenu the id of the side menu item holding the tab
	 * @param serviceCallback the callback to the caller
	 */
    void updateTabStructure(String idCaller, String urlParam, Integer tabId, Integer idMenu,
                            ServiceCallback serviceCallback);

	/**
	 * Cancels all the current pending requests.
	 */
    void cancelAllRequests();

	/**
	 * Checks if a cache refresh operation needs to be performed by calling the
	 * appropriate server API.
	 * 
	 * @return the last update time reported by the check
	 */
    long checkCache();

	/**
	 * Updates the tab as read once its content has been viewed.
	 * 
	 * @param idCaller the id of the pager holding the tab
	 * @param tabId the id of the tab holding the item
	 * @param itemId the id of the item to be updated as read
	 */
    void updateNewsAsRead(String idCaller, int tabId, int itemId);

	/**
	 * Disables a level-1 (tab) item.
	 * 
	 * @param selectedTabId the id of the tab to disable
	 * @param serviceCallback the callback to the caller
	 */
    void disableTab(int selectedTabId, ServiceCallback serviceCallback);
}
