/*
 * Turns server-sent DoAction objects into local behaviour: executeAction applies any closeDialog
 * instruction, starts the loading animation, optionally checks connectivity, and then runAction
 * switches on the action type. Network actions go through MainApplication's service, and a
 * DoAction returned by the server is fed back into executeAction, so actions chain. Work that
 * touches the UI is posted to a main-looper Handler. One shared instance holds the current
 * activity, an ActionExecutor supplied by the hosting screen, a set of listeners and a stack of
 * open form dialogs that CLOSEVIEW, SETVALUEFIELDS and closeDialog consult. getInstance(activity)
 * must run once before the no-argument getInstance().
 */
package com.evvevia.industries24h.actions;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.pager.PagerActivity24h;
import com.evvevia.industries24h.utils24h.App24hUtils;

import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.datamodel24h.form.FormException;
import it.zenvetra.datamodel24h.form.FormServCallback;
import it.zenvetra.smartisutilities.ConnectionUtils;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.LogUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;
import it.zenvetra.ui24h.FormFrag;
import it.zenvetra.ui24h.dialog.FragmentDialog24h;
import it.zenvetra.ui24h.dialog.ProgressFragment24h;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionManager {

    private static final String KEY_LAST_UPDATE_PAGER = "KEY_LAST_UPDATE_PAGER";
    private static final String TAG = "ActionManager";
    /**
     * Hosts the progress and form dialogs through its fragment manager and is used to start other
     * screens; it is replaced by every getInstance(activity) or registerActivity call, so the most
     * recent caller wins.
     */
    private AppCompatActivity activity;
    /**
     * Screen-level callbacks; while this is null, every action that needs it is skipped without
     * error.
     */
    private ActionExecutor actionExecutor;
    /**
     * Bound to the main looper, so anything posted here from a network callback runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private static ActionManager instance;
    /**
     * Copy-on-write, so a listener can register or unregister while a notify loop is iterating;
     * adding the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<ActionListener> actionListeners = new CopyOnWriteArraySet<>();
    /**
     * Set while a logout request is in flight so that a second LOGOUT arriving meanwhile is
     * ignored.
     */
    private AtomicBoolean logoutRunning = new AtomicBoolean(false);
    /**
     * The top of the stack is the most recently opened form dialog. addActionDialog pushes onto
     * it, and dismissActionDialog or a user dismissal pops from it.
     */
    public Stack<FragmentDialog24h> dialogs = new Stack<>();

    /**
     * Throws instead of creating the instance, because an instance without an activity could not
     * show dialogs.
     */
    public static ActionManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("use getInstance(AppCompatActivity activity)");
        }
        return instance;
    }

    /**
     * Creates the shared instance on first use and rebinds its activity on every call.
     */
    public static ActionManager getInstance(AppCompatActivity activity) {
        if (instance == null) {
            instance = new ActionManager();
        }
        instance.activity = activity;
        return instance;
    }

    public void setActionExecutor(ActionExecutor actionExecutor) {
        this.actionExecutor = actionExecutor;
    }

    public interface ActionListener {
        public void onSuccess(DoAction.ActionType type);

        public void onError(DoAction.ActionType type);
    }

    public void registerActionListener(ActionListener actionListener) {
        actionListeners.add(actionListener);
    }

    public void unregisterActionListener(ActionListener actionListener) {
        actionListeners.remove(actionListener);
    }

    /**
     * Posts one runnable per listener instead of calling it directly, so listeners run later on
     * the UI thread, not inside the caller's stack.
     */
    public void actionListenersSucces(final DoAction.ActionType type) {
        for (final ActionListener actionListener : actionListeners) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    actionListener.onSuccess(type);
                }
            });
        }
    }

    public void actionListenersError(final DoAction.ActionType type) {
        for (final ActionListener actionListener : actionListeners) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    actionListener.onError(type);
                }
            });
        }
    }

    public void registerActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Types without a case here do nothing. When reached directly from executeAction, any
     * exception thrown here is caught and printed there.
     */
    private void runAction(DoAction action) {
        LogUtils.log(TAG, "runAction: " + action.getType());
        switch (action.getType()) {
            case APP:
                openApp(action);
                break;
            case BROWSER:
                launchActionView(action);
                break;
            case LOGOUT:
                doLogout(action);
                break;
            case OPENDIALOGWITHFORM:
                // The progress dialog started here is dismissed by the form dialog's onLoaded
                // callback once the form is ready.
                if (activity != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressFragment24h.startTimingLoading(activity.getSupportFragmentManager());
                        }
                    });
                }
                openFormDialog(action);
                break;
            case OPENTAB:
                if (actionExecutor != null && action.getParams() != null && action.getParams().getIdTab() != null) {
                    // The tab id arrives as a string; a non-numeric value makes Integer.valueOf
                    // throw before openTab is called.
                    int tabId = Integer.valueOf(action.getParams().getIdTab());
                    actionExecutor.openTab(tabId);
                }
                break;
            case REFRESHCONTENT:
                // Listeners are told of success before the refresh starts, so this signals the
                // dispatch, not its completion.
                actionListenersSucces(action.getType());
                if (actionExecutor != null) {
                    actionExecutor.refreshTabContent();
                }
                break;

            case REFRESHTAB:
                if (actionExecutor != null) {
                    // With an id and tab URL the executor refreshes that tab; otherwise it gets
                    // nulls. Both callbacks dismiss the progress that postFormOnServer leaves open
                    // for a REFRESHTAB response.
                    if (action.getParams() != null && action.getParams().getIdTab() != null && action.getParams().getUrlTabs() != null) {
                        int tabId = Integer.valueOf(action.getParams().getIdTab());
                        actionExecutor.refreshTabStructure(tabId, action.getParams().getUrlTabs(), new ActionCallback() {
                            @Override
                            public void onActionFinished() {
                                dismissProgress();
                            }

                            @Override
                            public void onActionError() {
                                dismissProgress();
                            }
                        });
                    } else {
                        actionExecutor.refreshTabStructure(null, null, new ActionCallback() {
                            @Override
                            public void onActionFinished() {
                                dismissProgress();
                            }
                            @Override
                            public void onActionError() {
                                dismissProgress();
                            }
                        });
                    }
                }
                break;
            case REFRESH:
                if (actionExecutor != null) {
                    // Unlike REFRESHCONTENT, listeners here hear success or error only after the
                    // executor reports the outcome.
                    actionExecutor.refreshStructure(new ActionCallback() {
                        @Override
                        public void onActionFinished() {
                            actionListenersSucces(action.getType());
                            dismissProgress();
                        }

                        @Override
                        public void onActionError() {
                            actionListenersError(action.getType());
                            dismissProgress();
                        }
                    });
                }
                break;
            case REFRESHPAGER:
                if (actionExecutor != null) {
                    // Each id is passed through as its string or as null when params or the id is
                    // absent. The callbacks close the progress kept open by postFormOnServer.
                    actionExecutor.refreshPager(action.getParams() != null && action.getParams().getIdMenuItem() != null ?
                                    action.getParams().getIdMenuItem() : null,
                            action.getParams() != null && action.getParams().getIdTab() != null ?
                                    action.getParams().getIdTab() : null, new ActionCallback() {

                                @Override
                                public void onActionFinished() {
                                    actionListenersSucces(action.getType());
                                    dismissProgress();
                                }

                                @Override
                                public void onActionError() {
                                    actionListenersError(action.getType());
                                    dismissProgress();
                                }
                            });
                }
                break;
            case REFRESHALLCONTENTS:
                actionListenersSucces(action.getType());
                if (actionExecutor != null) {
                    actionExecutor.refreshAll();
                }
                break;
            case CLOSEPAGER:
                actionListenersSucces(action.getType());
                if (actionExecutor != null) {
                    actionExecutor.closePager();
                }
                break;

            case POSTFORM:
                postFormOnServer(action);

                break;
            case CURL:
                callUrl(action);
                break;
            // Handled exactly like POSTFORM: the params URL and JSON are posted through the form
            // service.
            case FACEBOOKCONNECT:
                postFormOnServer(action);
                break;
            case OPENPAGER:
                String pagerId = action.getParams() != null ? action.getParams().getIdPager() : null;
                // All four of params, pager id, left-menu URL and tab URL must be present;
                // otherwise nothing opens and listeners are not notified.
                if ((action.getParams() != null) && (pagerId != null) && (action.getParams().getUrlLeftMenu() != null) && (action.getParams().getUrlTabs() != null)) {
                    Long lastUpdatedTime = action.getParams().lastUpdateTime;
                    PagerActivity24h.start(activity, pagerId, action.getParams().getUrlLeftMenu(), action.getParams().getUrlTabs(), action.getParams().getIdMenuItem(), action.getParams().getIdTab(), lastUpdatedTime, action.getParams().getOnEmptyDataAction());

                    actionListenersSucces(action.getType());
                    if(actionExecutor!=null){
                        actionExecutor.onPagerLoaded();
                    }
                }
                break;
            case NEXTSTEP:
                if(actionExecutor!=null){
                    actionExecutor.onNextStep();
                }
                break;
            case PREVSTEP:
                if(actionExecutor!=null){
                    actionExecutor.onPrevStep();
                }
                break;
            case CLOSEAPP:
                // Terminates the whole process immediately, so nothing after this runs.
                System.exit(0);
                break;
            case CLOSEVIEW:
                // Closes the top form dialog if any is open; only when the stack is empty does the
                // executor close its view.
                if (dialogs.size() == 0 && actionExecutor != null) {
                    actionExecutor.closeView();
                } else if (dialogs.size() > 0) {
                    dismissActionDialog();
                }
                break;
            case RELOADAPP:
                App24hUtils.resetApp(activity);
                break;

            case CODEREADER:
                readCode(action);
                break;
            case TAKEPICTURE:
                takePic(action);
                break;
            case OPENCUSTOMDIALOG:
                if (actionExecutor != null) {
                    if ((action.getParams() != null) && (action.getParams().getName() != null)) {
                        try {
                            // A name that matches no CustomDialogType makes valueOf throw; the
                            // exception is printed and no dialog opens.
                            DoAction.CustomDialogType type = DoAction.CustomDialogType.valueOf(action.getParams().getName());
                            if (type != null) {
                                actionExecutor.openCostumDialog(type);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            case OPENPDF:
                launchPdf(action);
                break;
            case OPENDASHBOARD:
                DashboardActivity.start(activity);
                break;
            case REMOVEADS:
                if (actionExecutor != null) {
                    actionExecutor.onRemoveAds();
                }
                break;
            case SETVALUEFIELDS:
                // Field values go to the top open form dialog when there is one, otherwise to the
                // executor's own form.
                if (dialogs.size() > 0) {
                    dialogs.peek().setFormValueFields(action.getParams().getOnForm(), action.getParams().getFields());
                } else if (actionExecutor != null) {
                    actionExecutor.setFormValueFields(action.getParams().getOnForm(), action.getParams().getFields());
                }
                break;
        }
    }

    private void doLogout(final DoAction action) {
        // compareAndSet lets only the first caller through. The flag is cleared in both callbacks
        // before any follow-up action runs, so a follow-up LOGOUT is not blocked.
        if (logoutRunning.compareAndSet(false, true)) {
            MainApplication.getService().callUrl(action.getParams().getUrl(), new FormServCallback() {
                @Override
                public void onFinish(DoAction doAction) {
                    if (actionExecutor != null) {
                        actionExecutor.doLogout();
                    }
                    logoutRunning.set(false);
                    if (doAction != null) {
                        executeAction(doAction);
                    }
                }

                @Override
                public void onError(FormException exception) {
                    logoutRunning.set(false);
                    responseError(action, exception);
                }
            });
        }
    }

    /**
     * Public entry point for every action, including follow-ups returned by the server. Exceptions
     * thrown synchronously are printed and swallowed, and a null action is ignored.
     */
    public void executeAction(DoAction doAction) {
        if (doAction != null) {
            try {
                if (doAction.getParams() != null && doAction.getParams().getCloseDialog() != null) {
                    // ALL empties the whole dialog stack and CURRENT pops only its top. In both
                    // cases the executor is then asked to close its view.
                    switch (doAction.getParams().getCloseDialog()) {
                        case ALL:
                            dismissAllActionDialogs();
                            break;
                        case CURRENT:
                            dismissActionDialog();
                            break;
                    }
                    if (actionExecutor != null) {
                        switch (doAction.getParams().getCloseDialog()) {
                            case ALL:
                                actionExecutor.closeView();
                                break;
                            case CURRENT:
                                actionExecutor.closeView();
                                break;
                        }
                    }
                }
                // Started before dispatch; callUrl and postFormOnServer stop it when their
                // requests finish.
                drawRefresh(doAction);
                // Connectivity is checked only when a fallback action is attached. The fallback's
                // urlToCheck, if present, is handed to the check, otherwise null.
                if ((doAction.getParams() != null) && (doAction.getParams().getOnConnectionFailed() != null)) {
                    ConnectionUtils.isOnline(activity, new ConnectionUtils.CallbackConnection() {
                        @Override
                        public void isConnected() {
                            runAction(doAction);
                        }

                        @Override
                        public void isOffline() {
                            manageOfflineAction(doAction);
                        }
                    }, (doAction.getParams() != null && doAction.getParams().getOnConnectionFailed().getParams() != null && doAction.getParams().getOnConnectionFailed().getParams().getUrlToCheck() != null) ? doAction.getParams().getOnConnectionFailed().getParams().getUrlToCheck() : null);
                } else {
                    runAction(doAction);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the fallback through executeAction, so the fallback can carry its own closeDialog,
     * animation and fallback in turn. An action without a fallback does nothing here.
     */
    public void manageOfflineAction(DoAction doAction) {
        if ((doAction.getParams() != null) && (doAction.getParams().getOnConnectionFailed() != null)) {
            executeAction(doAction.getParams().getOnConnectionFailed());
        }
        switch (doAction.getType()) {
            case POSTFORM:
                break;
        }
    }

    private void drawRefresh(DoAction action) {
        if (action != null) {
            // The animation starts only when the action's params ask for it and an executor is
            // registered.
            if (action.getParams() != null && action.getParams().isLoadingAnimation()) {
                if (actionExecutor != null) {
                    actionExecutor.refreshAnimation(true);
                }
            }
        }
    }

    private void stopDrawRefresh() {
        if (actionExecutor != null) {
            actionExecutor.refreshAnimation(false);
        }
    }

    private void callUrl(final DoAction action) {
        // The params URL is sent through the service; a returned action is executed, and an error
        // goes through responseError. The callbacks are not reposted to the main handler here.
        MainApplication.getService().callUrl(action.getParams().getUrl(), new FormServCallback() {
            @Override
            public void onFinish(DoAction doAction) {
                stopDrawRefresh();
                if (doAction != null) {
                    executeAction(doAction);
                }
            }

            @Override
            public void onError(FormException exception) {
                stopDrawRefresh();
                responseError(action, exception);
            }
        });
    }

    private void openApp(DoAction action) {
        // Launches the installed app with the given package name, or opens the store page for it
        // when it is not installed.
        if (EvveviaUtils.isAppInstalled(activity, action.getParams().getAndroidPackage())) {
            EvveviaUtils.launchApp(activity, action.getParams().getAndroidPackage());
        } else {
            EvveviaUtils.launchAppMarket(activity, action.getParams().getAndroidPackage());
        }
    }


    private void postFormOnServer(final DoAction doActionToSend) {
        // Shows the progress dialog before sending. Each outcome path below decides whether to
        // close it or to leave it for the follow-up action.
        showProgress();
        LogUtils.log(TAG, "postFormOnServer: " + doActionToSend.getParams().getUrl());
        LogUtils.log(TAG, "postFormOnServer: " + doActionToSend.getParams().getJson());
        MainApplication.getService().sendFormAction(doActionToSend.getParams().getUrl(), doActionToSend.getParams().getJson(),
                new FormServCallback() {
                    @Override
                    public void onFinish(final DoAction doAction) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.log(TAG, "Success");
                                stopDrawRefresh();
                                if (doAction != null) {
                                    LogUtils.log(TAG, "Response action: " + doAction.getType().toString());
                                    // For POSTFORM, REFRESHTAB and REFRESHPAGER responses the
                                    // progress stays open: a POSTFORM starts it again, and the
                                    // refresh callbacks dismiss it when done.
                                    if (doAction.getType() != DoAction.ActionType.POSTFORM &&
                                            doAction.getType() != DoAction.ActionType.REFRESHTAB &&
                                            doAction.getType() != DoAction.ActionType.REFRESHPAGER) {
                                        dismissProgress();
                                    }
                                    executeAction(doAction);
                                } else {
                                    dismissProgress();
                                }
                                // Runs after the follow-up action has been dispatched, whichever
                                // type it has.
                                clearFormCache(doActionToSend.getParams().getJson());

                            }
                        });
                    }

                    @Override
                    public void onError(final FormException exception) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopDrawRefresh();
                                dismissProgress();
                                responseError(doActionToSend, exception);
                            }
                        });
                    }
                });
    }

    private void clearFormCache(String json) {
        // Without the external-storage write permission nothing is deleted. The JSON is parsed
        // first, so malformed JSON deletes nothing and only prints the error.
        if ((ContextCompat.checkSelfPermission(MainApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            try {
                File root = Environment.getExternalStorageDirectory();
                String rootPath = root.toString();
                JSONObject j = new JSONObject(json);
                Iterator<String> k = j.keys();
                while (k.hasNext()) {
                    String key = k.next();
                    // Each top-level key maps to an image at the storage root; for example, key
                    // "photo" resolves to "<root>/photo.jpg".
                    File file = new File(rootPath, key + ".jpg");
                    // The containment check drops keys such as "../x" whose file would resolve
                    // outside the storage root.
                    if (isInsideFolder(root, file) && file.exists()) {
                        file.delete();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths with a trailing separator, so that with base "/sdcard" a file at
     * "/sdcard2/a.jpg" is rejected while "/sdcard/a.jpg" passes. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void dismissProgress() {
        // The activity is read when the runnable runs, not when it is posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ProgressFragment24h.dismissDialog(activity.getSupportFragmentManager());
            }
        });
    }

    private void showProgress() {
        if (activity != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This variant passes a limit argument of 10000, while the OPENDIALOGWITHFORM
                    // path calls startTimingLoading without one.
                    ProgressFragment24h.startTimingLoading(activity.getSupportFragmentManager(), 10000);
                }
            });
        }
    }

    /**
     * Looks for a server-supplied action in the error text, which must be JSON of the form
     * {"meta":{"doAction":{...}}}. If found, it is deserialized with Gson and executed in place of
     * the fallback.
     */
    private void responseError(DoAction doAction, FormException exception) {
        EvveviaUtils.log(TAG, "Error");
        if (exception != null) {
            exception.printStackTrace();
            try {
                // A message that is not JSON throws here; the exception is printed and control
                // falls through to the fallback.
                JSONObject jError = new JSONObject(exception.getMessage());
                if (jError.has("meta")) {
                    JSONObject jMeta = jError.getJSONObject("meta");
                    if (jMeta.has("doAction")) {
                        JSONObject j = jMeta.getJSONObject("doAction");
                        DoAction actionError = GsonUtils.getInstance().gson.fromJson(j.toString(), DoAction.class);
                        executeAction(actionError);
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no exception, no parseable message, or no meta.doAction; it runs
        // the original action's onConnectionFailed, if any.
        manageOfflineAction(doAction);
    }

    private void openFormDialog(final DoAction action) {
        // Built on the main thread because it creates and shows fragments.
        postGUI(new Runnable() {
            @Override
            public void run() {
                final FormFrag formFrag = FormFrag.newInstance(action.getParams().getForm());
                final FragmentDialog24h dialog = FragmentDialog24h.newInstance(action.getParams().getTitle(), null, formFrag, FragmentDialog24h.AlertType.NO_BUTTON);
                dialog.setDialogListener(new FragmentDialog24h.DialogListener() {
                    @Override
                    public void onLoaded() {
                        if (activity != null) {
                            ProgressFragment24h.dismissDialog(activity.getSupportFragmentManager());
                        }
                    }
                });
                dialog.setClosable(action.getParams().isClosable());
                dialog.show(activity.getSupportFragmentManager());
                dialog.setOnDismissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        action.getParams().getForm().destroy();
                        // The stack is popped only when the user closed the dialog.
                        // dismissActionDialog has already popped before calling dismissByAction,
                        // and skipping the pop here keeps it from popping twice.
                        if (dialogs.size() > 0 && !dialog.isDismissedByAction()) {
                            dialogs.pop();
                        }
                    }
                });
                // Pushed after show, so CLOSEVIEW and SETVALUEFIELDS see this dialog as the top
                // one.
                addActionDialog(dialog);
            }
        });
    }

    public void addActionDialog(FragmentDialog24h dialog) {
        dialogs.add(dialog);
    }

    /**
     * Popping first and then calling dismissByAction marks the dismissal as action-driven, so the
     * dialog's dismiss listener leaves the stack alone.
     */
    public void dismissActionDialog() {
        if (dialogs.size() > 0) {
            FragmentDialog24h dialog24h = dialogs.pop();
            dialog24h.dismissByAction();
        }
    }

    /**
     * Each failed dismiss is printed so the remaining dialogs still get dismissed, and the stack
     * is emptied afterwards in every case.
     */
    public void dismissAllActionDialogs() {
        for (FragmentDialog24h dialog : dialogs) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialogs.clear();
    }

    private void postGUI(Runnable r) {
        mHandler.post(r);
    }


    /**
     * Lets the executor report the end of an asynchronous refresh, so that progress can be closed
     * and listeners told.
     */
    public interface ActionCallback {

        void onActionFinished();

        void onActionError();
    }

    /**
     * Implemented by the hosting screen; runAction delegates the screen-specific work for most
     * action types to these methods.
     */
    public interface ActionExecutor {
        void refreshTabStructure(Integer idTab, String urlTabs, ActionCallback actionCallback);

        void refreshStructure(ActionCallback callback);

        void refreshAll();

        void refreshTabContent();

        void openTab(int tabid);

        void refreshPager(String idMenuItem, String idTab, ActionCallback actionCallback);

        void closePager();

        void launchActionView(String url);

        void launchPdf(String url);

        void refreshAnimation(boolean show);

        void closeView();

        void doLogout();

        void onError();

        void onPagerLoaded();

        void onNextStep();

        void onPrevStep();

        void takePicture(String urlSuccess, String result);

        void readCode(String urlSuccess, String result);

        void openCostumDialog(DoAction.CustomDialogType customDialogType);

        void onRemoveAds();

        void setFormValueFields(String idForm, ArrayList<FFieldResume> fields);
    }

    private void launchActionView(DoAction doAction) {
        // Nothing happens unless an executor is registered and the action carries a URL.
        if (actionExecutor != null && doAction != null && doAction.getParams() != null && doAction.getParams().getUrl() != null) {
            actionExecutor.launchActionView(doAction.getParams().getUrl());
        }
    }

    private void launchPdf(DoAction doAction) {
        if (actionExecutor != null && doAction != null && doAction.getParams() != null && doAction.getParams().getUrl() != null) {
            actionExecutor.launchPdf(doAction.getParams().getUrl());
        }
    }

    private void readCode(DoAction doAction) {
        // Both the success URL and the result must be present; they are passed through unchanged
        // to the executor's reader.
        if (actionExecutor != null && doAction != null && doAction.getParams() != null && doAction.getParams().getUrlSuccess() != null) {
            if (doAction.getParams().getResult() != null) {
                actionExecutor.readCode(doAction.getParams().getUrlSuccess(), doAction.getParams().getResult());
            }
        }
    }

    private void takePic(DoAction doAction) {
        // Same preconditions as readCode; the picture flow receives the success URL and the result
        // unchanged.
        if (actionExecutor != null && doAction != null && doAction.getParams() != null && doAction.getParams().getUrlSuccess() != null) {
            if (doAction.getParams().getResult() != null) {
                actionExecutor.takePicture(doAction.getParams().getUrlSuccess(), doAction.getParams().getResult());
            }
        }
    }

}
