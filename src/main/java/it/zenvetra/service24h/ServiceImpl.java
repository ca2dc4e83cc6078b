/*
 * Runs the app's account, content-loading and reorder operations against remote URLs and reports
 * each outcome asynchronously, through the notify* methods inherited from ServiceBase or through a
 * callback passed in by the caller. Login stores the user before the request, so that the shared
 * callbackLogin handler can read the user back, add the token and keep the session, or clear it.
 * Pager loading fetches the side menu and the tabs at the same time. Each body is parsed on a
 * worker thread, the result is posted back with postToGui, and a shared AtomicBoolean lets only
 * the second load to finish give the final answer. A tab refresh pops tabs from a Stack one
 * request at a time. Action responses are checked for a meta status and a "doAction" object, which
 * is either handed to a FormServCallback or run by ActionManager.
 */
package it.zenvetra.service24h;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;

import cz.msebera.android.httpclient.Header;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.SideMenu;
import it.zenvetra.datamodel24h.User;
import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.datamodel24h.form.FormException;
import it.zenvetra.datamodel24h.form.FormServCallback;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.client.APIRestClient;
import it.zenvetra.service24h.memory.CacheService;
import it.zenvetra.service24h.response.ChangePswResponseHandler;
import it.zenvetra.service24h.response.Meta;
import it.zenvetra.service24h.utils.ServiceUtils;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.LogUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method returns void. Results arrive later on the HTTP handler, on a worker thread
 * or through postToGui. Most overrides call the ServiceBase version first and only then start
 * their own request.
 */
public class ServiceImpl extends ServiceBase {
    private final static String TAG = "24h.ServiceImpl";

    /**
     * The context goes to ServiceBase. The mContext used by every request in this class is
     * inherited from it, because it is not declared here.
     */
    public ServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void cancelAllRequests() {
        // Cancelling pending requests is left entirely to APIRestClient, which gets this service's
        // context.
        APIRestClient.interrupt(mContext);
    }

    @Override
    public void authenticate(User user) {
        super.authenticate(user);

        // An uninitialized user never reaches the network. The session is cleared and listeners
        // are notified at once, so callers still get an answer.
        if (user.isInitialized()) {
            try {
                //Setto l'utente come attualmente loggato
                setCurrentUser(user);

                // The user was stored just above, before the request is sent, because
                // callbackLogin reads it back with getCurrentUser() to attach the token. The login
                // URL comes from the account properties of the cached structure.
                String urlLogin = getData().getStructure().getAccountProperties().getUrlLogin();

                // The login parameters are built from the user, and every login shares the one
                // callbackLogin handler. Any exception while reading the URL or building the
                // parameters, such as a null structure, is caught below.
                ServiceUtils.executeLogin(mContext, urlLogin, ServiceUtils.getLoginParamsAsEntity(user), callbackLogin);
            } catch (Exception e) {
                // A failure before the request is sent still ends in a session notification, now
                // with no current user. Without this, listeners waiting for the login result would
                // never hear back.
                e.printStackTrace();
                setCurrentUser(null);
                notifyUserSessionUpdated();
            }
        } else {
            setCurrentUser(null);
            notifyUserSessionUpdated();
        }
    }

    @Override
    public void logout() {
        // Logout makes no server call. After the base logout, only the locally held current user
        // is cleared.
        super.logout();
        setCurrentUser(null);
    }

    /**
     * Callback of Login
     */
    private AsyncHttpResponseHandler callbackLogin = new AsyncHttpResponseHandler() {

        // An HTTP success is not enough on its own: the meta status in the body decides the
        // outcome. A missing meta (null) counts as success, and only an explicit false status
        // fails. For example, a 200 reply whose meta status is false still goes to failure().
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // If decoding the bytes throws UnsupportedEncodingException, the outer catch
                // handles it the same way as a rejected login.
                String s = EvveviaUtils.getString(responseBody);
                Meta meta = ServiceUtils.checkStatus(s);
                if (meta != null && !meta.getStatus()) {
                    failure();
                } else {
                    //procedura di login andata a buon fine, setto l'utente come loggato gestendo un eventuale
                    //errore nel parsing dell'oggetto User
                    try {
                        LogUtils.log(TAG, "Login Ok");
                        // This is the user stored by authenticate before the request. If it has
                        // been cleared since, the dereference below throws into the inner catch,
                        // which calls failure().
                        User user = getCurrentUser();
                        String token = ServiceUtils.getTokenFromLoginResp(s);
                        // A missing token ends up in the catch below, which logs the user out.
                        user.setToken(token);

                        // The user with its token is stored again, and only then are listeners
                        // told that the session changed, so they read the updated user.
                        setCurrentUser(user);
                        notifyUserSessionUpdated();
                    } catch (Exception e) {
                        failure();
                        e.printStackTrace();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // A body that cannot be decoded is treated like a login the server refused.
                e.printStackTrace();
                failure();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The stack trace is printed first. After that, the current user's saved token, not
            // the HTTP status, decides whether the session survives.
            error.printStackTrace();
            //Se l'utente ha ancora un token la sessione corrente resta valida
            if (getCurrentUser().haveToken()) {
                notifyUserSessionUpdated();
            } else {
                failure();
            }
        }

        // onSuccess and onFailure both use this helper, so every rejected login ends the same way,
        // with a null user followed by a session notification.
        private void failure() {
            //Rimuovo l'utente corrente e notifico l'aggiornamento della sessione
            setCurrentUser(null);
            notifyUserSessionUpdated();
        }
    };

    @Override
    public void changePsw(final String curPsw, final String newPsw) {
        // Only a logged-in user can change the password. Otherwise no request is made, the current
        // user is cleared and false is reported right away.
        if (isUserLogged()) {
            try {
                // The handler is built with newPsw, but onSuccess and onFailure are overridden
                // here, so these overrides decide what is reported.
                AsyncHttpResponseHandler rH = new ChangePswResponseHandler(newPsw) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String s = EvveviaUtils.getString(responseBody);
                            Meta meta = ServiceUtils.checkStatus(s);
                            // The same status rule as login applies: a null meta counts as
                            // success, and only a false status reports a failed change.
                            if (meta != null && !meta.getStatus()) {
                                failure();
                            } else {
                                LogUtils.log(TAG, "Change Password Ok");
                                User user = getCurrentUser();
                                // On success the local user takes the new password and is stored
                                // again before listeners get true.
                                user.setPassword(newPsw);

                                setCurrentUser(user);
                                notifyPswChange(true);
                            }
                        } catch (UnsupportedEncodingException e) {
                            failure();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        failure();
                    }

                    // Unlike the login handler's failure, this one leaves the session alone and
                    // only reports false.
                    private void failure() {
                        notifyPswChange(false);
                    }
                };

                // The change-password URL is read from the same account properties as the login
                // URL.
                String urlChangePsw = getData().getStructure().getAccountProperties().getUrlChangePassword();

                // The request body is built from the current user and newPsw. isUserLogged() is
                // passed as executeMethod's second flag, where the tab and menu loads pass false.
                ServiceUtils.executeMethod(mContext, isUserLogged(), urlChangePsw, ServiceUtils.getChangePswParamsAsEntity(getCurrentUser(), newPsw), rH);
            } catch (Exception e) {
                // An exception while reading the URL or building the entity reports false straight
                // away, on the calling thread.
                e.printStackTrace();
                notifyPswChange(false);
            }
        } else {
            setCurrentUser(null);
            notifyPswChange(false);
        }
    }

    /**
     * La riga del menù della pager ha richiesto l'update degli items tabs, viene richiesto l'update di tutte le tabs
     * con un sistema sequenziale.
     *
     * @param idCaller Id della Pager sulla quale è stato cliccato il menù
     */
    @Override
    public void updateTabsItems(String idCaller) {
        // The base class is told first. The tabs to refresh are then collected from the pager's
        // visible tabs.
        super.updateTabsItems(idCaller);
        // Visible tabs are pushed in list order. For tabs A, B and C, C is on top until the stack
        // is reversed below.
        Stack<AppTab> tabsList = new Stack<AppTab>();
        //aggiungo ad uno stack le tabs che non sono hide in modo che siano già in ordine di aggiornamento
        for (AppTab tab : getData().getAppTabs(idCaller).getVisibleTabsList()) {
            tabsList.push(tab);
        }

        //siccome l'ending è con una funzione ricorsiva e la logica viene eseguita partendo dalla struttura è necessario
        //invertire l'ordine dello stack
        EvveviaUtils.reverseStack(tabsList);

        // The helper requests the next tab only from the previous tab's callback, so the order of
        // the stack is the order of the refresh.
        updateTabsItems(idCaller, tabsList);
    }

    /**
     * La barra laterale Ha richiesto l'update degli items tabs, viene richiesto l'update di tutte le tabs
     * con un sistema sequenziale.
     *
     * @param idCaller Id della Pager sulla quale è stato cliccato il menù
     * @param idMenu   Id della voce del menù laterale, può essere null
     */
    @Override
    public void updateSideMenuTabsItems(String idCaller, Integer idMenu) {
        super.updateSideMenuTabsItems(idCaller, idMenu);
        // idMenu may be null. The last-refresh record is updated only when a menu item is given,
        // while the null is still passed on to getVisibleTabsList.
        if (idMenu != null) {
            getData().updateLastSideMenuItemRefresh(idCaller, idMenu);
        }
        Stack<AppTab> tabsList = new Stack<AppTab>();
        //aggiungo ad uno stack le tabs che non sono hide in modo che siano già in ordine di aggiornamento
        AppTabs tabsItems = null;
        // If the pager's tabs are missing or the lookup throws, the error is only logged. The
        // stack stays empty or partly filled, and the helper works through whatever it holds.
        try {
            tabsItems = getData().getAppTabs(idCaller);
            for (AppTab tab : tabsItems.getVisibleTabsList(idMenu)) {
                tabsList.push(tab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //siccome l'ending è con una funzione ricorsiva e la logica viene eseguita partendo dalla struttura è necessario
        //invertire l'ordine dello stack
        EvveviaUtils.reverseStack(tabsList);

        // With an empty stack, the helper sends notifyTabsItemsUpdated at once and makes no
        // request.
        updateTabsItems(idCaller, tabsList);
    }

    @Override
    public void updateTabItems(String idCaller, int position) {
        // A single-tab update sends only the per-tab notifications. notifyTabsItemsUpdated is sent
        // only by the sequential path below.
        super.updateTabItems(idCaller, position);
        // The super calls inside this callback reach TabsUpdateCallback, whose methods are empty,
        // so only the notify calls have any effect.
        updateTabItems(idCaller, position, new TabsUpdateCallback() {
            @Override
            public void updated(String idCaller, int position) {
                super.updated(idCaller, position);
                notifyTabItemsUpdated(position);
            }

            @Override
            public void error(String idCaller, int position) {
                super.error(idCaller, position);
                notifyTabItemsError(position);
            }

        });
    }

    /**
     * Drives the sequential refresh. It pops one tab, requests it, and from that tab's callback
     * either calls itself again on the same stack or, once the stack is empty, sends
     * notifyTabsItemsUpdated. Success and error move on the same way, so one failing tab does not
     * stop the rest. Example with stack [A,B]: A is requested and its callback notifies A. The
     * stack still holds B, so B is requested; its callback notifies B, and the stack is now empty,
     * so notifyTabsItemsUpdated follows.
     */
    public void updateTabsItems(final String idCaller, final Stack<AppTab> tabsList) {
        // A stack that is empty on entry produces only the final notification.
        if (!tabsList.isEmpty()) {
            // pop() takes the tab off before its request, so the stack shrinks even if the request
            // fails. The tab's id is what gets passed on as position and looked up with getAppTab.
            updateTabItems(idCaller, tabsList.pop().getId(), new TabsUpdateCallback() {
                @Override
                public void updated(String idCaller, int position) {
                    super.updated(idCaller, position);
                    notifyTabItemsUpdated(position);
                    // The stack is checked only after the per-tab notification, so the last tab is
                    // reported before the overall completion.
                    if (tabsList.isEmpty()) {
                        notifyTabsItemsUpdated();
                    } else {
                        updateTabsItems(idCaller, tabsList);
                    }
                }

                @Override
                public void error(String idCaller, int position) {
                    super.error(idCaller, position);
                    notifyTabItemsError(position);
                    if (tabsList.isEmpty()) {
                        notifyTabsItemsUpdated();
                    } else {
                        updateTabsItems(idCaller, tabsList);
                    }
                }
            });
        } else {
            notifyTabsItemsUpdated();
        }
    }

    /**
     * Fetches one tab's URL and saves the body on a background thread. The observer then gets
     * updated with the saved position, or error with the position that was requested.
     */
    private void updateTabItems(final String idCaller, final int position, final TabsUpdateCallback obeserver) {
        // This lookup and tab.getUrl() run on the calling thread before any request. An exception
        // from either goes to the caller and never reaches the observer.
        AppTab tab = getData().getAppTabs(idCaller).getAppTab(position);

        // The body is null and the second flag is false, so the tab is fetched with no parameters.
        ServiceUtils.executeMethod(mContext, false, tab.getUrl(), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded on the HTTP callback. A decoding error goes to the catch
                    // below, which reports error for this position.
                    final String s = EvveviaUtils.getString(responseBody);
                    new AsyncTask<Object, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(Object... params) {
                            // params[0] is the body string and params[1] the autoboxed position
                            // from execute(s, position). The cast unboxes it back to an int.
                            String res = String.valueOf(params[0]);
                            int pos = (int) params[1];
                            try {
                                // The response is saved on the AsyncTask background thread; the
                                // observer is called in onPostExecute, on the main thread, so the
                                // next tab request in the sequence starts from a Looper thread.
                                saveTabItemsEvolution(idCaller, pos, res);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If saving fails, only error is called, so a sequential refresh
                                // advances the stack once for this tab.
                                return null;
                            }
                            // A non-null Integer means success; null is kept as the failure signal
                            // that onPostExecute checks.
                            return pos;
                        }

                        @Override
                        protected void onPostExecute(Integer result) {
                            super.onPostExecute(result);
                            // A null result goes to failure(), which reports the position captured
                            // from the enclosing call, not a value computed in the task.
                            if (result == null) {
                                failure();
                            } else {
                                obeserver.updated(idCaller, result);
                            }
                        }
                    }.execute(s, position);
                } catch (Exception e) {
                    e.printStackTrace();
                    failure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                failure();
            }

            // Every failure path in this handler, including HTTP errors, decoding errors and save
            // errors, reports to the same observer with the requested position.
            private void failure() {
                obeserver.error(idCaller, position);
            }
        });
    }

    /**
     * Parametro per l'interface Request di {@link it.zenvetra.service24h.ServiceImpl#updateTabItems(String, int)}
     */
    interface TabsUpdateObeserver {

        /**
         * Aggiornamento Tabs in errore
         *
         * @param idCaller id Pager sulla quale è stato cliccato
         * @param tabId    id della tab che non è stata aggiornata
         */
        void error(String idCaller, int tabId);

        /**
         * Aggiornamento Tabs completato con successo
         *
         * @param idCaller id Pager sulla quale è stato cliccato
         * @param position id della tab che è stata aggiornata
         */
        void updated(String idCaller, int position);

    }

    /**
     * Empty implementations of both observer methods, so the anonymous subclasses above can
     * override only what they need and still call super safely.
     */
    class TabsUpdateCallback implements TabsUpdateObeserver {
        @Override
        public void error(String idCaller, int tabId) {
        }

        @Override
        public void updated(String idCaller, int position) {
        }
    }

    @Override
    public void sendSuggestion(String mail, String message) {
        // The base class is told first. The request below is then sent whatever the base does.
        super.sendSuggestion(mail, message);

        // The payload is one form field, "suggestion", holding a JSON object. That object has a
        // multi-line text with the version code, mail, OS release, device name, language and
        // message, plus a deviceId.
        RequestParams params = new RequestParams();
        try {
            JSONObject json = new JSONObject();
            // versionCode is read from this app's own package info. A null mail is written as an
            // empty string, and the message is appended as it is.
            json.put("suggestion", "\nVersion: " + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode
                    + "\nmail: " + ((mail == null) ? "" : mail) + "\nAndroid built: " + Build.VERSION.RELEASE + "\nModel: " + EvveviaUtils.getDeviceName() + "\nLang: " + CacheService.getCurrentLanguage(mContext) + "\nMessage: " + message);
            json.put("deviceId", EvveviaUtils.getDeviceId(mContext));
            params.add("suggestion", json.toString());
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EvveviaUtils.log(TAG, "Invio suggerimento..");
        // The query is built by appending "language=…&appPackage=…" straight onto the URL string
        // resource. The current language is read again here for the URL.
        APIRestClient.post(mContext, mContext.getString(R.string.kAPIUrlSuggestions) + "language=" + CacheService.getCurrentLanguage(mContext) + "&appPackage=" + mContext.getPackageName(), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // notifySuggestionsSent is called on success and on failure alike, so listeners
                // learn that the send ended but not whether it worked. Only the log line tells the
                // two apart.
                notifySuggestionsSent();
                EvveviaUtils.log(TAG, "Invio suggerimento OK");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                notifySuggestionsSent();
                EvveviaUtils.log(TAG, "Errore in invio suggerimento");
            }
        });

    }

    /**
     * Invio del nuovo ordinamento del SIDE MENU.
     *
     * @param idCaller  identificativo della Pager
     * @param idElement lista con il nuovo ordinamento degli elementi
     */
    @Override
    public void sendSideMenuOrder(final String idCaller, int[] idElement) {
        // The base class is told first. Any exception while building or posting the request is
        // caught at the bottom and reported as a reorder error.
        super.sendSideMenuOrder(idCaller, idElement);

        try {
            RequestParams params = new RequestParams();

            JSONObject json = new JSONObject();
            JSONArray arr = new JSONArray();
            // The ids are sent in the order of the array, which is the new order. An empty array
            // sends an empty list.
            for (int id : idElement) {
                arr.put(id);
            }
            json.put("deviceId", EvveviaUtils.getDeviceId(mContext));
            json.put("leftMenuItemsOrder", arr);

            // Two form fields are posted: setLeftMenuItemsOrder with the JSON object, and idPager
            // with the caller id.
            params.add("setLeftMenuItemsOrder", json.toString());
            params.add("idPager", idCaller);

            // The structure's tag, the fixed platform "android" and the current language make up
            // the query appended to the reorder URL resource.
            String urlReorderSideMenu = mContext.getString(R.string.kAPIUrlReorderLeftMenu) +
                    "app=" + getData().getStructure().getTag() + "&platform=android" +
                    "&language=" + CacheService.getCurrentLanguage(mContext);

            APIRestClient.post(mContext, urlReorderSideMenu, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    EvveviaUtils.log(TAG, "Invio reorder Side Menu terminato con successo");
                    try {
                        // The body is decoded only so that a decoding error becomes
                        // notifySideMenuReorderError. The string itself is thrown away.
                        EvveviaUtils.getString(responseBody);
                        // With the cached side menu set to null, the next registerMenuResult
                        // treats any received menu as different, because equals against null is
                        // false. It saves that menu and reports true.
                        getData().setSideMenu(idCaller, null); //Forzo il download del side menu
                        // A null callback means a doAction in the response is run directly by
                        // ActionManager. No reorder-success notification is sent from here.
                        checkActionResponse(responseBody, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        notifySideMenuReorderError();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    EvveviaUtils.log(TAG, "Errore in invio reorder side menu");
                    // An HTTP failure leaves the cached side menu untouched and reports only the
                    // error.
                    notifySideMenuReorderError();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            notifySideMenuReorderError();
        }

    }

    /**
     * Registra il side menu ricevuto dopo un riordinamento.
     *
     * @param idCaller     identificativo della Pager
     * @param sideMenuJson lista di elementi con il nuovo ordinamento
     */
    @SuppressWarnings("unused")
    private void registerSideMenuItemsForReorder(String idCaller, String sideMenuJson) {
        try {
            JSONArray jsonArray = new JSONArray(sideMenuJson);
            JSONObject j = new JSONObject();
            j.put("sideMenuItems", jsonArray);

            SideMenu sideMenu = GsonUtils.getInstance().gson.fromJson(j.toString(), SideMenu.class);

            if (!sideMenu.equals(getData().getSideMenu(idCaller))) {
                EvveviaUtils.log(TAG, "Different Side Menu received");
                saveSideMenu(idCaller, sideMenu);
            } else {
                EvveviaUtils.log(TAG, "Same Side Menu received");
            }
            notifySideMenuReorderUpdate();

        } catch (Exception e) {
            EvveviaUtils.log(TAG, "Side Menu received exception");
            e.printStackTrace();
            notifySideMenuReorderError();
        }
    }

    /**
     * Invio del nuovo ordinamento delle tabs di una voce del SIDE MENU.
     *
     * @param idCaller    identificativo della Pager
     * @param arrayMenuId identificativo del menu
     * @param arrayTabs   lista di elementi con il nuovo ordinamento
     */
    @Override
    public void sendTabsOrder(final String idCaller, Integer arrayMenuId, int[] arrayTabs) {
        // The base class is told first. Any exception while building or posting the request is
        // reported as a tabs reorder error.
        super.sendTabsOrder(idCaller, arrayMenuId, arrayTabs);

        try {
            RequestParams params = new RequestParams();

            JSONObject json = new JSONObject();
            JSONArray arr = new JSONArray();
            // The tab ids are copied in the order given into the "tabOrder" array, next to this
            // device's deviceId.
            for (int id : arrayTabs) {
                arr.put(id);
            }
            json.put("deviceId", EvveviaUtils.getDeviceId(mContext));
            json.put("tabOrder", arr);

            params.add("setTabsOrder", json.toString());

            // A null menu id is sent as 0. For example, null gives "&idMenu=0" and 7 gives
            // "&idMenu=7".
            String suffix = (arrayMenuId != null) ? "&idMenu=" + arrayMenuId : "&idMenu=" + 0; //idMenu 0 se non specificato
            String urlReorderTabs = mContext.getString(R.string.kAPIUrlReorderTabs) +
                    "app=" + getData().getStructure().getTag() + suffix + "&platform=android" + "&language=" + CacheService.getCurrentLanguage(mContext);

            LogUtils.log(TAG, "TABS REORDER");
            LogUtils.log(TAG, urlReorderTabs);
            // The URL and the parameters are logged before the post.
            LogUtils.log(TAG, params.toString());

            APIRestClient.post(mContext, urlReorderTabs, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    EvveviaUtils.log(TAG, "Invio reorder tabs terminato con successo");
                    try {
                        String s = EvveviaUtils.getString(responseBody);
                        LogUtils.log(TAG, "Result of Tabs Reorder: " + s);
                        // With the cached tabs for this pager set to null, the next
                        // registerAppTabs treats any received tabs as different and reports true.
                        getData().setAppTabs(idCaller, null); //Forzo il download delle tabs
                        // As with the side menu, a doAction in the reply is run directly, because
                        // no callback is given.
                        checkActionResponse(responseBody, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        notifyTabsReorderError();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    EvveviaUtils.log(TAG, "Errore in invio reorder tabs");
                    notifyTabsReorderError();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            notifyTabsReorderError();
        }

    }

    /**
     * Registra le tabs ricevute dopo un riordinamento.
     *
     * @param idCaller identificativo della Pager
     * @param tabsJson lista di elementi con il nuovo ordinamento
     */
    @SuppressWarnings("unused")
    private void registerAppTabsForReorder(String idCaller, String tabsJson) {
        try {
            JSONArray jsonArray = new JSONArray(tabsJson);
            JSONObject j = new JSONObject();
            j.put("tabsList", jsonArray);

            AppTabs appTabs = GsonUtils.getInstance().gson.fromJson(j.toString(), AppTabs.class);
            if (!appTabs.equals(getData().getAppTabs(idCaller))) {
                EvveviaUtils.log(TAG, "Different Tabs received");
                saveAppTabs(idCaller, appTabs);
            } else {
                EvveviaUtils.log(TAG, "Same Tabs received");
            }
            notifyTabsReorderUpdate();

        } catch (Exception e) {
            EvveviaUtils.log(TAG, "Tabs received exception");
            e.printStackTrace();
            notifyTabsReorderError();
        }
    }

    /**
     * Caricamento del SIDE MENU della Pager, da url oppure dalla versione hardcoded.
     * Il risultato viene registrato in un thread separato.
     *
     * @param idCaller     identificativo della Pager
     * @param urlSideMenu  url del side menu
     * @param initCallback callback di fine caricamento
     */
    private void loadAppSideMenu(final String idCaller, final String urlSideMenu, final ServiceInterface.InitCallback initCallback) {
        // With a null or empty URL, onFinish(false) is called directly on the calling thread.
        // Every other path in this loader goes through postToGui.
        if (urlSideMenu != null && !urlSideMenu.equals("")) {
            EvveviaUtils.log(TAG, "Starting Update Side Menu");

            // When a built-in menu is available, the network is skipped and HARD_CODED_APP_MENU is
            // parsed on a new thread instead.
            if (!ServiceUtils.hasAppMenuHc()) {
                ServiceUtils.executeMethod(mContext, false, urlSideMenu, null, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                        // Decoding and saving run on a plain thread. registerMenuResult posts its
                        // outcome back to the GUI thread through postToGui.
                        Thread t = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    final String urlSideMenuData = EvveviaUtils.getString(responseBody);
                                    registerMenuResult(idCaller, urlSideMenuData, initCallback);
                                } catch (Exception e) {
                                    // Only decoding can throw out of this block. Its error is
                                    // posted as onError, because registerMenuResult catches its
                                    // own exceptions.
                                    e.printStackTrace();
                                    postToGui(new Runnable() {

                                        @Override
                                        public void run() {
                                            initCallback.onError("loadAppSideMenu failure");
                                        }
                                    });
                                }
                            }
                        });
                        t.start();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        Thread t = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // A failed request becomes a null body, which registerMenuResult
                                // handles as no menu: it clears the stored menu and finishes with
                                // false instead of an error.
                                registerMenuResult(idCaller, null, initCallback);
                            }
                        });
                        t.start();
                    }
                });
            } else {
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // A null built-in menu is reported as an error, not as an empty menu.
                            String urlSideMenuData = ServiceUtils.HARD_CODED_APP_MENU;
                            if (urlSideMenuData != null) {
                                registerMenuResult(idCaller, urlSideMenuData, initCallback);
                            } else {
                                postToGui(new Runnable() {

                                    @Override
                                    public void run() {
                                        initCallback.onError("loadAppSideMenu failure");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            EvveviaUtils.log(TAG, "Side Menu hardcoded Failure");
                            e.printStackTrace();
                            postToGui(new Runnable() {

                                @Override
                                public void run() {
                                    initCallback.onError("loadAppSideMenu failure");
                                }
                            });
                        }
                    }
                });
                t.start();
            }
        } else {
            initCallback.onFinish(false);
        }
    }

    /**
     * Runs off the GUI thread and answers through postToGui. A null body or an unchanged menu
     * finishes with false, a changed menu with true, and a parse or save exception gives onError.
     */
    private void registerMenuResult(String idCaller, final String urlSideMenuData, final ServiceInterface.InitCallback initCallback) {
        try {
            SideMenu sideMenu = new SideMenu();
            if (urlSideMenuData == null) {
                // A null body counts as no menu: whatever was stored for this pager is cleared
                // before finishing.
                clearSideMenu(idCaller);
                postToGui(new Runnable() {

                    @Override
                    public void run() {
                        initCallback.onFinish(false);
                    }
                });
            } else {
                // The body must be a JSON array. It is wrapped as {"sideMenuItems": […]} so that
                // Gson can map it onto SideMenu.
                JSONArray jsonArray = new JSONArray(urlSideMenuData);
                JSONObject j = new JSONObject();
                j.put("sideMenuItems", jsonArray);

                sideMenu = GsonUtils.getInstance().gson.fromJson(j.toString(), SideMenu.class);
                // Checked with SideMenu.equals against the stored menu. After a reorder has
                // cleared the stored menu, any received menu counts as different.
                if (!sideMenu.equals(getData().getSideMenu(idCaller))) {
                    EvveviaUtils.log(TAG, "Different Side Menu received");

                    // A changed menu whose item list is missing or empty clears the stored menu
                    // instead of being saved. That path still reports true.
                    if (sideMenu == null || sideMenu.getSideMenuItems() == null || sideMenu.getSideMenuItems().size() == 0) {
                        clearSideMenu(idCaller);
                    } else {
                        saveSideMenu(idCaller, sideMenu);
                    }

                    postToGui(new Runnable() {

                        @Override
                        public void run() {
                            initCallback.onFinish(true);
                        }
                    });

                } else {
                    // An identical menu is neither saved nor cleared, and the caller gets false.
                    EvveviaUtils.log(TAG, "Same Side Menu received");
                    postToGui(new Runnable() {

                        @Override
                        public void run() {
                            initCallback.onFinish(false);
                        }
                    });
                }
            }
        } catch (Exception e) {
            EvveviaUtils.log(TAG, "Side Menu received exception");
            e.printStackTrace();
            postToGui(new Runnable() {

                @Override
                public void run() {
                    initCallback.onError("loadAppSideMenu failure");
                }
            });
        }
    }

    /**
     * Caricamento del canale di riferimento definito come DASHBOARD
     */
    private void loadAppDashboard(String urlAppDashboard, final ServiceInterface.InitCallback initCallback) {
        // Built like the side-menu loader, with two differences. A failed request reports onError
        // rather than finishing with false, and a network body is parsed on the HTTP callback with
        // no extra thread.
        if (urlAppDashboard != null && !urlAppDashboard.equals("")) { //Ho una dashboard
            EvveviaUtils.log(TAG, "Starting Dashboard Menu");

            // When a built-in dashboard is available, HARD_CODED_APP_DASHBOARD is parsed on a new
            // thread instead of fetching.
            if (!ServiceUtils.hasAppDashboardHc()) {
                ServiceUtils.executeMethod(mContext, false, getData().getStructure().getUrlDashboard(), null, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            final String urlMotherData = EvveviaUtils.getString(responseBody);
                            // registerDashboardResult catches its own exceptions, so this catch
                            // handles decoding only.
                            registerDashboardResult(urlMotherData, initCallback);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            postToGui(new Runnable() {

                                @Override
                                public void run() {
                                    initCallback.onError("loadAppDashboard failure");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        postToGui(new Runnable() {

                            @Override
                            public void run() {
                                initCallback.onError("loadAppDashboard failure");
                            }
                        });
                    }
                });
            } else {
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String urlMotherData = ServiceUtils.HARD_CODED_APP_DASHBOARD;
                            // A null built-in dashboard is reported as a load error.
                            if (urlMotherData != null) {
                                registerDashboardResult(urlMotherData, initCallback);
                            } else {
                                postToGui(new Runnable() {

                                    @Override
                                    public void run() {
                                        initCallback.onError("loadAppDashboard failure");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            EvveviaUtils.log(TAG, "Dashboard hardcoded Failure");
                            e.printStackTrace();
                            postToGui(new Runnable() {

                                @Override
                                public void run() {
                                    initCallback.onError("loadAppDashboard failure");
                                }
                            });
                        }
                    }
                });
                t.start();
            }
        } else {
            // With no dashboard URL, the caller still gets onFinish(false) on the GUI thread.
            postToGui(new Runnable() {
                @Override
                public void run() {
                    initCallback.onFinish(false);
                }
            });
        }
    }

    /**
     * Saves a dashboard that differs from the stored one. updated is true only when a dashboard
     * was already stored, so the first load saves but reports false. Examples: stored null and
     * received D gives save, onFinish(false). Stored D1 and received D2 gives save,
     * onFinish(true). Stored D and received an equal D gives no save, onFinish(false).
     */
    private void registerDashboardResult(String urlMotherData, final ServiceInterface.InitCallback initCallback) {
        try {
            // Gson maps the whole body straight onto Dashboard, with no array wrapping, unlike the
            // menu and the tabs.
            Dashboard dashboard = GsonUtils.getInstance().gson.fromJson(urlMotherData, Dashboard.class);
            boolean updated = false;
            if (!dashboard.equals(getData().getDashboard())) {
                if (getData().getDashboard() != null) {
                    EvveviaUtils.log(TAG, "Different Dashboard received");
                    updated = true;
                }
                saveDashboard(dashboard);
            } else {
                EvveviaUtils.log(TAG, "Same Dashboard received");
            }
            // The flag is copied into a final local so that the posted Runnable can capture it.
            final boolean hasChanged = updated;
            postToGui(new Runnable() {

                @Override
                public void run() {
                    initCallback.onFinish(hasChanged);
                }
            });
        } catch (Exception e) {
            EvveviaUtils.log(TAG, "Dashboard received exception");
            e.printStackTrace();
            postToGui(new Runnable() {

                @Override
                public void run() {
                    initCallback.onError("loadAppDashboard failure");
                }
            });
        }
    }

    /**
     * Caricamento del canale di riferimento definito come Menu (per le tabs)
     *
     * @param idCaller     identificativo della Pager
     * @param urlAppMenu   url delle tabs
     * @param initCallback callback di fine caricamento
     */
    private void loadAppTabs(final String idCaller, final String urlAppMenu, final ServiceInterface.InitCallback initCallback) {
        // Mirrors loadAppSideMenu: a failed request goes to registerAppTabs with a null body,
        // which clears the tabs and finishes with false. Unlike the side menu, a missing URL is
        // answered through postToGui.
        if (urlAppMenu != null && !urlAppMenu.equals("")) {
            EvveviaUtils.log(TAG, "Starting AppTabs Menu");

            // When built-in tabs are available, HARD_CODED_APP_TABS is parsed on a new thread
            // instead of fetching.
            if (!ServiceUtils.hasAppTabsHc()) {
                ServiceUtils.executeMethod(mContext, false, urlAppMenu, null, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                        // Parsing runs on a plain thread so that saving does not block the
                        // handler's thread. registerAppTabs posts its own result.
                        Thread t = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    final String urlTabsData = EvveviaUtils.getString(responseBody);
                                    registerAppTabs(idCaller, urlTabsData, initCallback);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    postToGui(new Runnable() {

                                        @Override
                                        public void run() {
                                            initCallback.onError("loadAppTabs failure");
                                        }
                                    });
                                }
                            }
                        });
                        t.start();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        Thread t = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The error is logged, then the request is turned into a null
                                // body, which registerAppTabs handles as no tabs.
                                registerAppTabs(idCaller, null, initCallback);
                            }
                        });
                        t.start();
                    }
                });
            } else {
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String urlTabsData = ServiceUtils.HARD_CODED_APP_TABS;
                            // A null built-in tab list is reported as an error, not as an empty
                            // list.
                            if (urlTabsData != null) {
                                registerAppTabs(idCaller, urlTabsData, initCallback);
                            } else {
                                postToGui(new Runnable() {

                                    @Override
                                    public void run() {
                                        initCallback.onError("loadAppTabs failure");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            EvveviaUtils.log(TAG, "AppTabs hardcoded Failure");
                            e.printStackTrace();
                            postToGui(new Runnable() {

                                @Override
                                public void run() {
                                    initCallback.onError("loadAppTabs failure");
                                }
                            });
                        }
                    }
                });
                t.start();
            }
        } else {
            postToGui(new Runnable() {

                @Override
                public void run() {
                    initCallback.onFinish(false);
                }
            });
        }
    }

    /**
     * Runs off the GUI thread and answers through postToGui, following the same rules as
     * registerMenuResult but for the pager's tab list.
     */
    private void registerAppTabs(String idCaller, final String urlTabsData, final ServiceInterface.InitCallback initCallback) {
        try {
            AppTabs appTabs = new AppTabs(new ArrayList<AppTab>());
            if (urlTabsData == null) {
                clearAppTabs(idCaller);
                postToGui(new Runnable() {

                    @Override
                    public void run() {
                        initCallback.onFinish(false);
                    }
                });
            } else {
                // The body must be a JSON array. It is wrapped as {"tabsList": […]} so that Gson
                // can fill AppTabs.
                JSONArray jsonArray = new JSONArray(urlTabsData);
                JSONObject j = new JSONObject();
                j.put("tabsList", jsonArray);

                appTabs = GsonUtils.getInstance().gson.fromJson(j.toString(), AppTabs.class);
                // Checked with AppTabs.equals against the stored tabs. After a tabs reorder has
                // cleared them, any received list counts as different.
                if (!appTabs.equals(getData().getAppTabs(idCaller))) {
                    EvveviaUtils.log(TAG, "Different Tabs received");
                    // A changed but empty tab list clears the stored tabs instead of saving them,
                    // and still reports true.
                    if (appTabs == null || appTabs.getTabsList() == null || appTabs.getTabsList().size() == 0) {
                        clearAppTabs(idCaller);
                    } else {
                        saveAppTabs(idCaller, appTabs);
                    }

                    postToGui(new Runnable() {

                        @Override
                        public void run() {
                            initCallback.onFinish(true);
                        }
                    });

                } else {
                    // Identical tabs are not saved again, and the caller gets false.
                    EvveviaUtils.log(TAG, "Same Tabs received");

                    postToGui(new Runnable() {

                        @Override
                        public void run() {
                            initCallback.onFinish(false);
                        }
                    });
                }
            }

        } catch (Exception e) {
            EvveviaUtils.log(TAG, "Tabs received exception");
            e.printStackTrace();
            postToGui(new Runnable() {

                @Override
                public void run() {
                    initCallback.onError("loadAppTabs failure");
                }
            });
        }
    }

    @Override
    public void sendFormAction(String url, final String form, final FormServCallback formServCallback) {
        // The base class is told first. The form string is then posted as one "form" field.
        super.sendFormAction(url, form, formServCallback);

        RequestParams params = new RequestParams();
        params.add("form", form.toString());

        APIRestClient.post(mContext, url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                // The callback is passed on, so a doAction in the reply is returned to the caller
                // instead of being run here.
                checkActionResponse(responseBody, formServCallback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // An HTTP failure is wrapped in a FormException around the library's Throwable.
                formServCallback.onError(new FormException(error));
            }
        });

    }

    @Override
    public void callUrl(String url, final FormServCallback formServCallback) {
        super.callUrl(url, formServCallback);

        // A plain GET with no context or parameters. Its reply is handled the same way as a form
        // post.
        APIRestClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                checkActionResponse(responseBody, formServCallback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                formServCallback.onError(new FormException(error));
            }
        });

    }

    /**
     * Recupero la struttura di una action response (Form, Url, ...) ottenuta quindi viene eseguita la
     * chiamata al metodo di esecuzione di una DoAction.
     * Se viene passata un attributo FormServCallback, oltre a ritornare la struttura fa in modo che la funzione
     * non proceda autonomamente alla sua esecuzione.
     *
     * @param bytes            risposta del server
     * @param formServCallback callback opzionale, può essere null
     */
    private void checkActionResponse(final byte[] bytes, final FormServCallback formServCallback) {
        try {
            final String response = EvveviaUtils.getString(bytes);

            Meta meta = ServiceUtils.checkStatus(response);
            // A missing meta counts as success, so a reply without any status block is still
            // searched for a doAction.
            if (meta == null || meta.getStatus()) { //status assente o positivo

                JSONObject jObj = new JSONObject(response);
                if (jObj.has("doAction")) {
                    // Only the doAction object is mapped with Gson; the rest of the reply is
                    // ignored.
                    DoAction doAction = GsonUtils.getInstance().gson.fromJson(jObj.getJSONObject("doAction").toString(), DoAction.class);

                    if (formServCallback != null) {
                        formServCallback.onFinish(doAction);
                    } else {
                        ActionManager.getInstance().executeAction(doAction);
                    }
                } else if (formServCallback != null) {
                    formServCallback.onFinish(null);
                }

            } else {
                if (formServCallback != null) {
                    formServCallback.onError(new FormException(response));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (formServCallback != null) {
                formServCallback.onError(new FormException(e));
            }
        }
    }

    /**
     * Load data must advertise when both data are correct or not.
     * If not data are correct a DoAction must be done
     *
     * @param idCaller     identificativo della Pager
     * @param urlSideMenu  url del side menu
     * @param urlAppTabs   url delle tabs
     * @param onEmptyData  azione eseguita se non ci sono dati
     * @param initCallback callback di fine caricamento
     */
    @Override
    public void getPagerData(final String idCaller, final String urlSideMenu, final String urlAppTabs, final DoAction onEmptyData, final ServiceInterface.InitCallback initCallback) {
        // The base class is told first. The side menu and the tabs are then loaded at the same
        // time, each with its own callback.
        super.getPagerData(idCaller, urlSideMenu, urlAppTabs, onEmptyData, initCallback);

        // Shared by both loads. The first onFinish switches it from false to true and does nothing
        // else; the second finds it already true and does the final check. Example: the tabs
        // finish first, compareAndSet succeeds and returns. The menu finishes later, compareAndSet
        // fails, and the stored side menu is checked.
        final AtomicBoolean atomic = new AtomicBoolean(false);

        loadAppSideMenu(idCaller, urlSideMenu, new ServiceInterface.InitCallback() {
            @Override
            public void onFinish(boolean updated) {
                if (!atomic.compareAndSet(false, true)) { //procede solo il secondo caricamento terminato
                    // The callback that finishes second checks only its own data, the side menu
                    // here and the tabs in the other callback, and reports its own updated flag.
                    SideMenu sideMenu = getData().getSideMenu(idCaller);
                    if (sideMenu != null && sideMenu.getSideMenuItems() != null && sideMenu.getSideMenuItems().size() != 0) {
                        initCallback.onFinish(updated);
                    } else {
                        // With no data, the onEmptyData action is run first and then the caller
                        // gets the error "NODATA".
                        ActionManager.getInstance().executeAction(onEmptyData);
                        initCallback.onError("NODATA");
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Errors go straight to the caller without touching atomic.
                initCallback.onError(error);
            }
        });

        loadAppTabs(idCaller, urlAppTabs, new ServiceInterface.InitCallback() {
            @Override
            public void onFinish(boolean updated) {
                if (!atomic.compareAndSet(false, true)) { //procede solo il secondo caricamento terminato

                    // Read back from the store after registerAppTabs, so tabs that were cleared
                    // because they were empty end up in the NODATA branch.
                    AppTabs appTabs = getData().getAppTabs(idCaller);
                    if (appTabs != null && appTabs.getTabsList() != null && appTabs.getTabsList().size() != 0) {
                        initCallback.onFinish(updated);
                    } else {
                        ActionManager.getInstance().executeAction(onEmptyData);
                        initCallback.onError("NODATA");
                    }
                }
            }

            @Override
            public void onError(String error) {
                initCallback.onError(error);
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void updateForm(final int tabId, String dataUrl) {
        // The base class is told first. The form data is then fetched with a plain GET on dataUrl.
        super.updateForm(tabId, dataUrl);

        APIRestClient.get(dataUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String s = EvveviaUtils.getString(responseBody);
                    // The body is mapped with Gson onto a FieldSet and pushed to listeners for
                    // this tab id.
                    FieldSet tabForm = GsonUtils.getInstance().gson.fromJson(s, FieldSet.class);
                    notifyTabFormUpdate(tabId, tabForm);
                } catch (Exception e) {
                    // A parse error is only logged. Together with the empty onFailure, a failed
                    // update sends no notification at all.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

        });
    }

    @Override
    public void updateTabStructure(final String idCaller, String urlParam, final Integer idTab, Integer idMenu, final ServiceInterface.ServiceCallback serviceCallback) {
        // The base class is told first. The refreshed tab then replaces its entry in the long-term
        // cache.
        super.updateTabStructure(idCaller, urlParam, idTab, idMenu, serviceCallback);
        // idMenu and idTab are appended to urlParam with "&". A null value is written as the text
        // "null".
        APIRestClient.get(urlParam + "&idMenu=" + idMenu + "&idTab=" + idTab, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String s = EvveviaUtils.getString(responseBody);
                    // The reply must be a JSON array, and only its first object is used as the new
                    // tab.
                    JSONArray jArray = new JSONArray(s);
                    AppTab tab = GsonUtils.getInstance().gson.fromJson(jArray.getJSONObject(0).toString(), AppTab.class);
                    // The tabs are read from and written back to CacheLongTerm directly, not
                    // through getData().
                    AppTabs appTabs = CacheLongTerm.get(mContext).getAppTabs(idCaller);

                    // A linear search finds the tab whose id equals idTab, using Integer.equals.
                    // For ids [4, 9, 12] and idTab 9, index ends at 1 and that slot is replaced.
                    int index = 0;
                    for (AppTab a : appTabs.getTabsList()) {
                        if (a.getId().equals(idTab)) {
                            break;
                        }
                        index++;
                    }

                    appTabs.getTabsList().set(index, tab);
                    CacheLongTerm.get(mContext).setAppTabs(idCaller, appTabs);

                    serviceCallback.onSuccess();
                } catch (Exception e) {
                    // The caller gets a new, empty Exception rather than the cause, which is only
                    // printed.
                    serviceCallback.onError(new Exception());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // An HTTP failure is reported the same way, with an empty Exception.
                serviceCallback.onError(new Exception());
            }

        });
    }

    /**
     * This override and the three after it only delegate to ServiceBase; any behaviour they have
     * is there.
     */
    @Override
    public void enableAllTabs(ServiceInterface.ServiceCallback serviceCallback) {
        super.enableAllTabs(serviceCallback);
    }

    @Override
    public void disableTab(int idTab, ServiceInterface.ServiceCallback serviceCallback) {
        super.disableTab(idTab, serviceCallback);
    }

    @Override
    public void forceCacheRefresh(ServiceInterface.ServiceCallback serviceCallback) {
        super.forceCacheRefresh(serviceCallback);
    }

    @Override
    public void getTabsToProcess(ServiceInterface.ServiceCallbackRet<Integer> serviceCallback) {
        super.getTabsToProcess(serviceCallback);
    }

}
