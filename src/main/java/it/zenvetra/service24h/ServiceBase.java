package it.zenvetra.service24h;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evvevia.industries24h.R;

import cz.msebera.android.httpclient.Header;

import it.zenvetra.datamodel24h.AdvOverlays;
import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.ListItems;
import it.zenvetra.datamodel24h.SideMenu;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.User;
import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.datamodel24h.form.FormServCallback;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.client.APIRestClient;
import it.zenvetra.service24h.utils.ServiceUtils;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.LogUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementazione base di ServiceInterface: gestione degli observer e accesso alla cache a lungo termine
 */
public class ServiceBase implements ServiceInterface {
    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "24h.ServiceBase";

    /**
     * Lista degli observer registrati
     */
    protected Set<Observer24h> mRegisteredObservers = new CopyOnWriteArraySet<>();

    /**
     * Istanza dell'handler per gestire dei runnable sul thread della gui (eseguito sul ui thread)
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected Context mContext;
    public ServiceBase(Context context) {
        this.mContext = context;
    }

    /**
     * Aggiunge l'observer 'observer' alla lista degli observer registrati
     *
     * @param observer che viene aggiunto alla lista degli observer registrati
     */
    @Override
    public void register(Observer24h observer) {
        // The observer must be non-null, since toString is called before it is added.
        EvveviaUtils.log(TAG, "Add observer: " + observer.toString());
        // Adding the same observer twice keeps one entry. CopyOnWriteArraySet lets the notify
        // loops iterate while observers register or unregister, without
        // ConcurrentModificationException.
        mRegisteredObservers.add(observer);
    }

    /**
     * Rimuove l'observer 'observer' dalla lista degli observer registrati
     *
     * @param observer che viene rimosso dalla lista degli observer registrati
     */
    @Override
    public void unregister(Observer24h observer) {
        EvveviaUtils.log(TAG, "Remove observer: " + observer.toString());
        mRegisteredObservers.remove(observer);
    }

    /**
     * Setta l'utente corrente tramite la chiamata a CacheLongTerm.get( mContext ). Setta l'utente
     * corrente sulla cache a lungo temine
     *
     * @param user da settare nella cache a lungo termine
     */
    protected void setCurrentUser(User user) {
        CacheLongTerm.get( mContext ).setCurrentUser( user );
    }

    /**
     * Ritorna l'utente corrente
     * @return l'utente corrente, altrimenti null
     */
    @Override
    public User getCurrentUser() {
        return CacheLongTerm.get( mContext ).getCurrentUser( );
    }

    @Override
    public boolean isUserLogged() {
        // The user counts as logged in when the structure does not require login on start, or when
        // a current user has a non-null, non-empty token.
        return !getData( ).getStructure( ).needLoginOnStart( ) ||
               (CacheLongTerm.get( mContext ).getCurrentUser( ) != null &&
                CacheLongTerm.get( mContext ).getCurrentUser( ).getToken( ) != null &&
                !CacheLongTerm.get( mContext ).getCurrentUser( ).getToken( ).equals( ""));
    }


    /**
     * Esegue il runnable 'r' sul ui thread
     *
     * @param r che viene eseguito sul ui thread
     */
    protected void postToGui(Runnable r) {
        // Runnables run on the main looper, in the order they were posted.
        mHandler.post(r);
    }

    /**
     * Setta la struttura 'structure' sulla cache a lungo termine.
     *
     * @param structure da settare nella cache a lungo termine
     */
    protected void saveStructure(Structure structure) throws Exception {
        CacheLongTerm.get(mContext).setStructure(structure);
    }

    /**
     * Setta il menu laterale 'sideMenu' sulla cache a lungo termine
     *
     * @param sideMenu da settare nella cache a lungo termine
     */
    protected void saveSideMenu(String sideMenuTag, SideMenu sideMenu) {
        CacheLongTerm.get(mContext).setSideMenu(sideMenuTag, sideMenu);
    }

    /**
     * Rimuove il menu laterale tramiite la chiamata a -->> CacheLongTerm.get(mContext).setSideMenu(sideMenuTag, null);
     * @param sideMenuTag che identigica il menu laterale da rimuovere dalla cache a lungo termine
     */
    protected void clearSideMenu(String sideMenuTag){
        CacheLongTerm.get(mContext).setSideMenu(sideMenuTag, null);
    }

    protected void saveDashboard(Dashboard dashboard) {
        CacheLongTerm.get(mContext).setDashboard(dashboard);
    }

    protected void saveAdvOverlays(AdvOverlays advOverlays) { CacheLongTerm.get(mContext).setAdvOverlays(advOverlays); }

    /**
     * Setta i Tabs sulla cache a lungo termine
     *
     * @param appTabs da settare nella cache a lungo termine
     */
    protected void saveAppTabs(String sideMenuTag, AppTabs appTabs) {
        CacheLongTerm.get(mContext).setAppTabs(sideMenuTag, appTabs);
    }

    /**
     * Rimuove i Tabs tramiite la chiamata a -->> CacheLongTerm.get(mContext).setAppTabs(sideMenuTag, null);
     *
     * @param sideMenuTag che identigica i Tab da rimuovere dalla cache a lungo termine
     */
    protected void clearAppTabs(String sideMenuTag) {
        CacheLongTerm.get(mContext).setAppTabs(sideMenuTag, null);
    }


    /**
     * Chiama onUserSessionUpdated() sul GUI thread
     */
    protected synchronized void notifyUserSessionUpdated() {
        // The loop runs later on the UI thread, so it reaches the observers registered at that
        // moment, not at the moment of the call.
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onUserSessionUpdated();
                }
            }
        });
    }

    /**
     * Chiama onPasswordChanged(success) sul GUI thread
     * Notifica il cambio passowrd, 'success' indica se la modifica è andata a buon fine
     *
     * @param success true indica se la modifica è andata a buon fine
     */
    protected void notifyPswChange(final boolean success) {
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onPasswordChanged(success);
                }
            }
        });
    }

    /**
     * Chiama onTabsItemsUpdated() sul GUI thread
     */
    protected void notifyTabsItemsUpdated() {
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onTabsItemsUpdated();
                }
            }
        });
    }

    /**
     * Chiama onTabsItemsError() sul GUI thread
     */
    protected void notifyTabsItemsError() {
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onTabsItemsError();
                }
            }
        });
    }

    /**
     * Chiama onTabItemsUpdated() sul GUI thread
     */
    protected void notifyTabItemsUpdated(final int idTabUpdated) {
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onTabItemsUpdated(idTabUpdated);
                }
            }
        });
    }

    /**
     * Chiama onTabItemsError() sul GUI thread
     */
    protected void notifyTabItemsError(final int idTabUpdated) {
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onTabItemsError(idTabUpdated);
                }
            }
        });
    }

    /**
     * Chiama onSuggestionSent() sul GUI thread
     */
    protected void notifySuggestionsSent() {
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onSuggestionSent();
                }
            }
        });
    }

    /**
     * Chiama onTabsReorderUpdated() sul GUI thread
     */
    protected void notifyTabsReorderUpdate() {
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onTabsReorderUpdated();
                }
            }
        });
    }

    /**
     * Chiama onTabsReorderError() sul GUI thread
     */
    protected void notifyTabsReorderError() {
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onTabsReorderError();
                }
            }
        });
    }

    /**
     * Chiama onSideMenuReorderUpdated()
     */
    protected void notifySideMenuReorderUpdate() {
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onSideMenuReorderUpdated();
                }
            }
        });
    }

    /**
     * Chiama onSideMenuReorderError()
     */
    protected void notifySideMenuReorderError() {
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onSideMenuReorderError();
                }
            }
        });
    }

    /**
     * Chiama onTabFormUpdate()
     */
    protected void notifyTabFormUpdate(final int idTab, final FieldSet fieldSet) {
        postToGui(new Runnable() {

            @Override
            public void run() {
                for (Observer24h callback : mRegisteredObservers) {
                    callback.onTabFormUpdate(idTab, fieldSet);
                }
            }
        });
    }

    /**
     * Aggiunge la lista di ListItems ricevuta alla lista di ListItems attualmente
     * presente nel Tab corrispondente all'idTab passato al metodo, viene inoltre determinata l' evolution
     * di ListItems
     *
     * @param idTab che ha richiesto l'aggiunta della lista di News al Tab associata a tale idTab
     * @param strInfo da aggiungere alla Tab indcata dal parametro idTab
     */
    protected synchronized void saveTabItemsEvolution(String sideMenuTag, int idTab, String strInfo) throws Exception {
        ListItems newItems = getListItemsFromResponse(idTab, strInfo);

        // Both lists are sorted newest first, because getNewItems compares only their first
        // elements.
        orderLists(newItems, idTab); //Ordino le liste per data decrescente

        ArrayList<ListItem> evolutionItems = null;
        // If getNewItems throws (for example, the cached head is newer than the fetched head),
        // evolutionItems stays null and the cached list is replaced whole.
        try {
            evolutionItems = getNewItems(CacheLongTerm.get(mContext).getItems(idTab), newItems.getItemsList());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // When the cache was empty, getNewItems returns the fetched list itself: all of it is
        // prepended, and none of it is flagged as new.
        if(evolutionItems != null){
            //aggiungo in testa le nuove news
            CacheLongTerm.get(mContext).getItems(idTab).addAll(0, evolutionItems);
        } else {
            //le evolution non sono determinabili: sostituisco l'intera lista
            CacheLongTerm.get(mContext).getItems(idTab).clear();
            CacheLongTerm.get(mContext).getItems(idTab).addAll(newItems.getItemsList());
        }

        // The badge counts every item flagged new in the whole cached list, not only the new
        // batch.
        int tabUnreadCount = 0;
        for (ListItem item : CacheLongTerm.get(mContext).getItems(idTab)) {
            if (item.isNewNews()) {
                tabUnreadCount++;
            }
        }

        // The tab must exist in the cached AppTabs for sideMenuTag.
        AppTab appTab = CacheLongTerm.get(mContext).getAppTabs(sideMenuTag).getAppTab(idTab);
        appTab.setBadgeNumber(mContext, tabUnreadCount);
        // Epoch milliseconds.
        appTab.setLastRefresh(System.currentTimeMillis( ));

        //rimuovo gli item vecchi del tab
        CacheLongTerm.get(mContext).clearOldItems(idTab);
        //Effettuo la chiamata async per salvare gli item in cache
        CacheLongTerm.get(mContext).asyncCacheTabsItems(idTab);
    }

    /**
     * Wraps the bare JSON array as {"itemsList": [...]} so Gson can map it onto ListItems. Returns
     * null when parsing fails.
     */
    private ListItems getListItemsFromResponse(int idTab, String strInfo){
        try{
            JSONArray jsonArray = new JSONArray( strInfo );
            JSONObject inputObj = new JSONObject();
            inputObj.put("itemsList", jsonArray);

            return GsonUtils.getInstance().gson.fromJson(inputObj.toString(), ListItems.class);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    private void orderLists(ListItems newItems, int idTab) {

        Comparator<? super ListItem> comparator = new Comparator<ListItem>() {
            @Override
            public int compare(ListItem lhs, ListItem rhs) {
                return rhs.getDate().compareTo(lhs.getDate());
            }
        };
        // Sorts the cached list in place, so the cache itself is reordered.
        Collections.sort(CacheLongTerm.get(mContext).getItems(idTab), comparator);
        Collections.sort(newItems.getItemsList(), comparator);
    }

    /**
     * Returns newItems itself when oldItems is null or empty, and an empty list when both lists
     * are equal. Otherwise it returns the leading items of newItems that are strictly newer than
     * the newest old item, each flagged as new.
     */
    private ArrayList<ListItem> getNewItems(ArrayList<ListItem> oldItems, ArrayList<ListItem> newItems) throws Exception{

        ArrayList<ListItem> evolutions = new ArrayList<>( );

            //Siamo alla prima richiesta o il file old non è stato inizializzato
            if (oldItems == null || oldItems.isEmpty( )) {
                return newItems;
            }

            // List equality compares element by element, in order, with ListItem.equals.
            if(oldItems.equals(newItems)){//Rendo l'equals fra le due lista
                return evolutions;//Ritorno la lista vuota per indicare che non ci sono evolution
            }

            // Throws when the cached head is newer than the fetched head. An empty fetched list
            // reaches get(0) and throws too; the caller catches both and replaces the cache.
            if (oldItems.get(0).getDate().compareTo(newItems.get(0).getDate()) > 0) {
                throw new Exception("First old item >= First new item");//last old item date > first new item date
            } else {
                ListItem lastOldItem = oldItems.get(0);

                for (ListItem newer : newItems) { //Le liste newItem e oldItems sono riodrinate quindi first = new item

                    // Stops at the first item that is not strictly newer than the cached head, so
                    // items with the same date are not counted. Cached dates [10, 8] and fetched
                    // [12, 11, 10] give evolutions [12, 11], and the cache becomes [12, 11, 10,
                    // 8].
                    if (lastOldItem.getDate().compareTo(newer.getDate()) >= 0) {
                        break;
                    }
                    newer.setNewNews(true);
                    evolutions.add(newer);
                }
            }

        return evolutions;//Ritorno la lista con le evolutions
    }

    @Override
    public void updateNewsAsRead(String sideMenuTag, int idTab, int idItem) {
        ServiceTask serviceTask = new ServiceTask();
        // Arguments must follow the order cast in doInBackground: tag, OP, idTab, then an optional
        // idItem.
        serviceTask.execute(sideMenuTag, OP.RESET_UNREAD, idTab, idItem);
    }

    @Override
    public void resetUnreads(String sideMenuTag, int idTab) {
        ServiceTask serviceTask = new ServiceTask();
        // With no fourth argument, idItem defaults to 0 in doInBackground.
        serviceTask.execute(sideMenuTag, OP.RESET_UNREADS, idTab);
    }

    /**
     * Salva il parseId chiamando l'url di registrazione, fino a che la chiamata non sarà andata a buon fine verrà
     * effettuato un retry ogni 10 secondi
     *
     * @param parseId da salvare
     */
    @Override
    public void saveParseId(final String parseId) {
        // Retries every millsRetry ms with no limit until the server answers successfully; each
        // retry rebuilds the URL.
        String urlSaveParseId = ServiceUtils.getUrlParse(mContext, parseId);

        LogUtils.log(TAG,"ParseId callUrl: " + urlSaveParseId);
        APIRestClient.get( urlSaveParseId, new AsyncHttpResponseHandler() {

            // 10,000 ms, that is 10 seconds.
            private static final long millsRetry = 10000;

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                LogUtils.log(TAG,"ParseId saved: " + parseId);
            }

            // The retry is posted on the main-looper handler, so it fires on the UI thread.
            @Override
            public void onFailure( int statusCode, Header[] headers, byte[] errorResponse, Throwable e ) {


               LogUtils.log(TAG,"ParseId error: " + parseId + ". " +
                                      "Retry in " + millsRetry + " secs");


                //riprovo dopo millsRetry ms
                mHandler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        saveParseId(parseId);
                    }
                },millsRetry );
            }
        } );


    }

    @Override
    public long checkCache() {
        // Always 0.
        return 0L;
    }

    @Override
    public CacheLongTerm getData() {
        return CacheLongTerm.get(mContext);
    }

    public String getCurrentVersion() {
        return mContext.getResources().getString(R.string.internal_version);
    }




    // ------------------------ metodi non implmentati
    @Override
    public void updateTabItems(String sideMenuTag, int idTab) {

    }

    @Override
    public void updateTabsItems(String sideMenuTag) {

    }
    @Override
    public void updateSideMenuTabsItems(String sideMenuTag, final Integer parentId) {

    }

    @Override
    public void updateTabStructure(String sideMenuTag, String tabItemAction, Integer idTabAction, Integer idTabSuper, ServiceCallback callback) {

    }

    @Override
    public void sendTabsOrder(String sideMenuTag, Integer idSuperTab, int[] newOrder) {

    }

    @Override
    public void changePsw(String oldPswUser, String newPswUser) {

    }

    @Override
    public void authenticate(User user) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void sendSuggestion(String mail, String suggestion) {

    }

    @Override
    public void sendSideMenuOrder(String sideMenuTag, int[] newOrder){

    }

    @Override
    public void cancelAllRequests() {
        
    }

    @Override
    public void getPagerData(String sideMenuTag, String urlSideMenu, String urlAppTabs, DoAction onEmptyData, ServiceInterface.InitCallback initCallback) {
        
    }

    @Override
    public void sendFormAction(String sideMenuTag, String strAction, FormServCallback fsc) {
        
    }

    @Override
    public void updateForm(int idTab, String strAction) {

    }

    @Override
    public void callUrl(String urlBase, FormServCallback fsc) {

    }



    enum OP {
        RESET_UNREADS,
        RESET_UNREAD
    }

    /**
     * doInBackground runs off the UI thread; onPostExecute runs on the UI thread.
     */
    class ServiceTask extends AsyncTask<Object, Void, Integer> {

        @Override
        protected Integer doInBackground(Object... objects) {
            String sideMenuTag = (String)objects[0];
            OP op = (OP)objects[1];
            int idTab = (Integer)objects[2];
            // Stays 0 when the fourth argument is null or absent. Reading objects[3] on a
            // three-element array throws ArrayIndexOutOfBoundsException, a subclass of the
            // exception caught.
            int idItem = 0;
            try {
                if (objects[3] != null) {
                    idItem = (Integer) objects[3];
                }
            }
            catch (IndexOutOfBoundsException ioube) {
                // il quarto parametro è opzionale
            }

            // These unqualified calls resolve to ServiceTask's own methods, not to ServiceBase's
            // methods of the same name, which would start a new task.
            switch (op) {
                case RESET_UNREADS:
                    resetUnreads(sideMenuTag, idTab);
                    break;
                case RESET_UNREAD:
                    updateNewsAsRead(sideMenuTag, idTab, idItem);
                    break;
            }

            return idTab;
        }

        @Override
        protected void onPostExecute(Integer tabId) {
            // Fires for both operations, on the UI thread.
            notifyTabItemsUpdated(tabId);
            super.onPostExecute(tabId);
        }

        public void updateNewsAsRead(String sideMenuTag, int idTab, int idItem) {
            AppTab appTab = CacheLongTerm.get(mContext).getAppTabs(sideMenuTag).getAppTab(idTab);
            // The badge never drops below 0. It is decremented once per call, whether or not a
            // matching item is found.
            if (appTab.getBadgeNumber(mContext) > 0) {
                appTab.setBadgeNumber(mContext, appTab.getBadgeNumber(mContext)-1);
            }
            for (ListItem item : CacheLongTerm.get(mContext).getItems(idTab)) {
                // A null item id never matches. A boxed comparison avoids unboxing getId.
                if (Integer.valueOf(idItem).equals(item.getId())) {
                    item.setNewNews(false);
                }
            }

            CacheLongTerm.get(mContext).asyncCacheAppTabs(sideMenuTag, CacheLongTerm.get(mContext).getAppTabs(sideMenuTag));
            CacheLongTerm.get(mContext).asyncCacheTabsItems(idTab);
        }

        public void resetUnreads(String sideMenuTag, int idTab) {

            AppTabs appTabs = CacheLongTerm.get(mContext).getAppTabs(sideMenuTag);
            // Only the badge is zeroed; items keep their new-news flag.
            appTabs.getAppTab(idTab).setBadgeNumber(mContext, 0);
            CacheLongTerm.get(mContext).asyncCacheAppTabs(sideMenuTag, CacheLongTerm.get(mContext).getAppTabs(sideMenuTag));
            CacheLongTerm.get(mContext).asyncCacheTabsItems(idTab);
        }
    }

    @Override
    public void enableAllTabs(final ServiceCallback serviceCallback){
        RequestParams params = new RequestParams();

        // deviceId travels as a POST form parameter; the app tag goes in the query string.
        params.add("deviceId", EvveviaUtils.getDeviceId(mContext));

        // The resource string is concatenated directly with "app=", so it must already end with
        // '?' or '&'.
        String urlResetAllTabs = mContext.getString(R.string.kAPIUrlResetAllTabs) + "app=" + getData().getStructure().getTag();

        APIRestClient.post(mContext, urlResetAllTabs, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                serviceCallback.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The status code and cause are dropped; the callback only receives a bare
                // Exception.
                serviceCallback.onError(new Exception());
            }
        });
    }

    @Override
    public void disableTab(int idTab, final ServiceCallback serviceCallback){
        RequestParams params = new RequestParams();

        params.add("deviceId", EvveviaUtils.getDeviceId(mContext));

        String urlDisableTab = mContext.getString(R.string.kAPIUrlDisableTab) + "app=" + getData().getStructure().getTag() + "&idTab=" + idTab;
        APIRestClient.post(mContext, urlDisableTab, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                serviceCallback.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                serviceCallback.onError(new Exception());

            }
        });
    }

    @Override
    public void forceCacheRefresh(final ServiceCallback serviceCallback){
        RequestParams params = new RequestParams();

        params.add("deviceId", EvveviaUtils.getDeviceId(mContext));

        String urlForceCacheRefresh = mContext.getString(R.string.kAPIUrlForceCacheRefresh) + "app=" + getData().getStructure().getTag() ;
        APIRestClient.post(mContext, urlForceCacheRefresh, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                serviceCallback.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                serviceCallback.onError(new Exception());

            }
        });
    }

    @Override
    public void getTabsToProcess(final ServiceCallbackRet<Integer> callbackRet){
        RequestParams params = new RequestParams();

        params.add("deviceId", EvveviaUtils.getDeviceId(mContext));

        String urlGetTabsToProcess = mContext.getString(R.string.kAPIUrlGetTabsToProcess) + "app=" + getData().getStructure().getTag() ;
        APIRestClient.post(mContext, urlGetTabsToProcess, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    String strInfo = EvveviaUtils.getString(responseBody);
                    JSONObject jsonObject = new JSONObject(strInfo);
                    // The response must be a JSON object with an integer "tabsToProcess". A parse
                    // error is reported through onError, just like an HTTP failure.
                    callbackRet.onSuccess(jsonObject.getInt("tabsToProcess"));
                }catch (Exception ex){
                    callbackRet.onError(new Exception());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callbackRet.onError(new Exception());
            }
        });
    }
}
