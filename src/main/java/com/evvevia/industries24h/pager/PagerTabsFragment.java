/*
 * Shows a row of tabs over a ViewPager whose pages are built from a list of AppTab, and lays a
 * comments bottom sheet over the preview screens opened from those pages. newInstance stores the
 * tab list in app data under a key made of the pager id, the side menu item id and a suffix.
 * onCreate reads that list back into visibleTabs, and onCreateView builds the adapter, the tab
 * views and the ad state from it; updatedAll may later swap in a fresh list if no tab is shown
 * yet. Opening a standard list item pushes a preview onto the child back stack and sets
 * currentItem, which decides the sheet's state and is read by the three AsyncTasks that load
 * comments, post one and report spam; popBackStack clears it again. The host activity is cast to
 * AdsI, PagerActivity24h and BaseActivity, and positions in visibleTabs, the pager and the
 * TabLayout are assumed to line up.
 */
package com.evvevia.industries24h.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.fixtures.PagerFixturesFragment;
import com.evvevia.industries24h.pager.form.PagerFormFragment;
import com.evvevia.industries24h.pager.gallery.PagerGalleryFragment;
import com.evvevia.industries24h.pager.rss.PagerListItemsFragment;
import com.evvevia.industries24h.pager.rss.RssNewsResumeFragment;
import com.evvevia.industries24h.pager.web.PagerWebViewFragment;
import com.evvevia.industries24h.players.PagerPlayersFragment;
import com.evvevia.industries24h.table.PagerRankingFragment;

import it.app24h.analytics.AnalyticsTracker;
import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.DoAction;
import it.zenvetra.datamodel24h.DoActionResponse;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.form.FFieldResume;
import it.zenvetra.datamodel24h.form.layout.ButtonUi;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.retrofit.service.ServiceException;
import it.zenvetra.smartisgrafix.GrafixProperties;
import it.zenvetra.smartisutilities.LogUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;
import it.zenvetra.smartisutilities.StorageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Page hosting the tabs and the comments sheet. Through the listener interfaces it implements,
 * child pages, the preview screen and the comments adapter report their events back here.
 */
public class PagerTabsFragment extends Fragment implements PagerListItemsFragment.OnListFragmentInteractionListener, RssNewsResumeFragment.FragmentListener, ActionManager.ActionExecutor, CommentsAdapter.SpamInterface {


    /**
     * The tab list is not put in the Bundle but saved to app data under pagerId + sideMenuItemId +
     * ARGS_VISIBLE_APP_TABS, which is the key onCreate reads. With pagerId "news" and
     * sideMenuItemId 7 the key is "news7ARGS_VISIBLE_APP_TABS". If saving throws IOException, the
     * trace is printed and the fragment is still returned, so onCreate finds no cache, visibleTabs
     * stays null and the no-tabs view is shown.
     */
    public static PagerTabsFragment newInstance(String pagerId, int sideMenuItemId, ArrayList<AppTab> tabsForView, String idTabItem) {
        PagerTabsFragment fragment = new PagerTabsFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_PAGER_ID, pagerId);
        args.putString(ARGS_ID_TAB_ITEM, idTabItem);
        try {
            PagerTabsCache pagerTabsCache = new PagerTabsCache(tabsForView);
            StorageUtils.saveInAppData(MainApplication.getApplication(), PagerTabsCache.class, pagerTabsCache, pagerId + sideMenuItemId + ARGS_VISIBLE_APP_TABS);
        } catch (IOException e) {
            e.printStackTrace();
        }
        args.putInt(ARGS_SIDE_MENU_ITEM_ID, sideMenuItemId);

        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARGS_PAGER_ID = "ARGS_PAGER_ID";
    private static final String ARGS_ID_TAB_ITEM = "ARGS_ID_TAB_ITEM";
    private static final String ARGS_SIDE_MENU_ITEM_ID = "ARGS_SIDE_MENU_ITEM_ID";
    /**
     * Used as the suffix of the app-data key for the tab list and, in updatedAll, as the argument
     * key for the refreshed list.
     */
    private static final String ARGS_VISIBLE_APP_TABS = "ARGS_VISIBLE_APP_TABS";
    /**
     * Preference key under which the last nickname used to post is stored and later read back to
     * prefill the field.
     */
    private static final String KEY_PREFS_NICKNAME = "KEY_PREFS_NICKNAME";

    /**
     * Replaced by setupViewPager each time refreshFragmentView runs.
     */
    private ViewPagerAdapter adapter;
    private String idPager;
    private String tabId;
    private int sideMenuItemId;
    /**
     * Order here is the page order of the pager and the tab order of tabLayout; openTab,
     * updateBadge, getItem and setPrimaryItem index into it by that position. Null until a cached
     * or refreshed list arrives.
     */
    private ArrayList<AppTab> visibleTabs;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private View progress_view;
    private FrameLayout fragments_container;
    private TextView no_visible_tabs_text;
    private RelativeLayout no_visible_tabs_container;

    /**
     * Host activity seen through its ads interface: set in onAttach and cleared in onDetach.
     * handleInterstitial, onSaveInstanceState, onRemoveAds and refreshFragmentView call it
     * directly, so they expect the fragment to be attached.
     */
    AdsI adsI;

    /**
     * Number of page refreshes still pending from the last refreshItems. dismissRefresh counts it
     * down and hides the host's refresh indicator when it reaches zero.
     */
    private AtomicInteger itemRefreshing = new AtomicInteger();
    /**
     * Read once, when the fragment object is constructed, so the service data must already hold a
     * structure at that point. Tab views and badges take their colours from it later.
     */
    private GrafixProperties grafixProperties =
            MainApplication.getService().getData().getStructure().getGrafixProperties();
    /**
     * Set at the end of onCreate. The helper thread in updatedAll polls it before touching the
     * view.
     */
    private AtomicBoolean fragmentCreated = new AtomicBoolean(false);

    /**
     * The same list object is handed to CommentsAdapter. It is therefore cleared and refilled in
     * place on the main thread, followed by notifyDataSetChanged, rather than replaced.
     */
    private ArrayList<CommentItem> commentItems = new ArrayList<>();
    private RecyclerView commentsRecycler;
    private CommentsAdapter commentsAdapter;
    private EditText message;
    private EditText nickname;
    /**
     * Item whose preview is open. It is set in onRssNewsClickListener and cleared in popBackStack
     * when the last preview closes. The sheet callback and the comment tasks dereference it for
     * their URLs and flags.
     */
    private ListItem currentItem = null;
    private LoginButton loginButton;
    private View loginContainer;
    private ButtonUi send;
    private View editMessageContainer;
    private TextView commentsLabel;
    private BottomSheetBehavior mBottomSheetBehavior;
    private NestedScrollView bottomSheet;
    private TextView countDown;
    /**
     * Comment length limit taken from the current item, or 255 when that value can't be parsed. It
     * is 0 until an item is opened, so text typed before then is cut back to empty by the watcher.
     */
    int maxMessageLength;
    /**
     * Each task field is non-null while its task runs and is reset in that task's onPostExecute or
     * onCancelled. sendComment and reportAbuse use this to drop a second request; getComments uses
     * it to cancel the earlier fetch.
     */
    private GetCommentsAsync getCommentsAsync;
    private SendCommentAsync sendCommentAsync;
    private SignalSpamAsynch signalSpamAsynch;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or no cached list under the key newInstance used, visibleTabs stays
        // null and getCount reports 0 pages.
        if (getArguments() != null) {
            idPager = getArguments().getString(ARGS_PAGER_ID);
            tabId = getArguments().getString(ARGS_ID_TAB_ITEM);
            sideMenuItemId = getArguments().getInt(ARGS_SIDE_MENU_ITEM_ID);

            PagerTabsCache pagerTabsCache = StorageUtils.getFromAppData(MainApplication.getApplication(), PagerTabsCache.class, idPager + sideMenuItemId + ARGS_VISIBLE_APP_TABS);
            if (pagerTabsCache != null)
                visibleTabs = pagerTabsCache.visibleTabs;
        }
        // Set even without arguments, so updatedAll stops waiting once onCreate has run at all.
        fragmentCreated.set(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement AdsI; otherwise this cast throws ClassCastException during
        // attach.
        adsI = (AdsI) getActivity();
    }

    @Override
    public void onDetach() {
        adsI = null;
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the host is told the pager has loaded only once its view and
        // adapter exist.
        super.onActivityCreated(savedInstanceState);
        ((PagerActivity24h) getActivity()).onPagerLoaded();
    }

    /**
     * Builds the tab pager first through refreshFragmentView, then wires the comments sheet: the
     * Facebook login, the comment list, the length counter and the send button. The sheet starts
     * hidden and stays hidden until a comment-enabled preview is opened.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_tabs_container_fragment, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        refreshFragmentView(view);

        // Ad state saved in onSaveInstanceState is restored only when the fragment is recreated.
        if(savedInstanceState != null){
            adsI.restoreInstance();
        }

        commentsLabel = (TextView) view.findViewById(R.id.comments_label);
        loginButton = (LoginButton) view.findViewById(R.id.login_button);
        loginButton.registerCallback(((BaseActivity) getActivity()).getFbCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A fresh login swaps the login container for the message form.
                updateEditView();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });
        loginContainer = view.findViewById(R.id.login_container);
        editMessageContainer = view.findViewById(R.id.edit_message_container);
        commentsRecycler = (RecyclerView) view.findViewById(R.id.comments_recycler);
        commentsAdapter = new CommentsAdapter(commentItems, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        commentsRecycler.setLayoutManager(layoutManager);
        commentsRecycler.setItemAnimator(new DefaultItemAnimator());
        commentsRecycler.setAdapter(commentsAdapter);

        bottomSheet = (NestedScrollView) view.findViewById(R.id.bottom_sheet);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        send = (ButtonUi) view.findViewById(R.id.send);
        countDown = (TextView) view.findViewById(R.id.count_down);
        message = (EditText) view.findViewById(R.id.message);
        nickname = (EditText) view.findViewById(R.id.nickname);

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // If the sheet is swiped away while a preview sits on the child back stack, the
                // swipe is undone: the sheet reopens expanded for comment-enabled items and
                // collapsed otherwise. Reaching the expanded state by any path reloads the
                // comments.
                if (newState == BottomSheetBehavior.STATE_HIDDEN && getChildFragmentManager().getBackStackEntryCount() != 0) {
                   mBottomSheetBehavior.setState(currentItem.isCommentsEnabled() ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
                } else if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    getComments();
                }
                // Every state change hides the keyboard and scrolls the sheet back to its top.
                EvveviaUtils.hideSoftKeyboard(PagerTabsFragment.this.getActivity(), null);
                bottomSheet.scrollTo(0 ,0);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        View headerContainer = view.findViewById(R.id.comments_label_container);

        ((TextView) view.findViewById(R.id.comments_label)).setTextColor(MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarTextColor());
        headerContainer.setBackgroundColor(MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarColor());

        send.setButtonTextColor(MainApplication.getService().getData().getStructure().getGrafixProperties().getLinkTextColor());
        send.setButtonBackgroundColor(MainApplication.getService().getData().getStructure().getGrafixProperties().getLinkBackgroundColor());

        // The counter starts at the message length, 0 for an empty box, until
        // updateCountDownMessage switches it to the remaining count.
        countDown.setText(String.valueOf(message.getText().toString().length()));
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateCountDownMessage();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int messageLength = message.getText().toString().length();
                // Text past maxMessageLength is cut and the cursor put at the end; with a limit of
                // 255, pasting up to 300 characters leaves the first 255. The setText call fires
                // the watcher again, but the length then equals the limit and nothing more is cut.
                if (maxMessageLength - messageLength < 0){
                    message.setText(message.getText().toString().substring(0,maxMessageLength));
                    message.setSelection(message.getText().length());
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty. The nickname is stored before sending so that
                // updateEditView can prefill it next time.
                if (!nickname.getText().toString().equals("") && !message.getText().toString().equals("")) {
                    setNickname(nickname.getText().toString());
                    sendComment(nickname.getText().toString(), message.getText().toString());

                }
            }
        });
        // Chooses between the login button and the message form from the Facebook token present
        // when the view is made.
        updateEditView();

        return view;
    }

    @Override
    public void reportAbuse(String commentId) {
        // While a report is running, new ones are dropped. The progress shown next is hidden by
        // the task's onPostExecute.
        if(signalSpamAsynch != null){
            return;
        }
        ((BaseActivity) getActivity()).showProgress(true);
        signalSpamAsynch = new SignalSpamAsynch(commentId);
        signalSpamAsynch.execute();
    }


    public void getComments(){
        // Does nothing unless a comment-enabled item is open. A fetch still running is cancelled
        // first, so the newest request is the one that fills the list.
        if(currentItem != null && currentItem.isCommentsEnabled()) {
            if(getCommentsAsync != null){
                getCommentsAsync.cancel(true);
            }
            getCommentsAsync = new GetCommentsAsync();
            getCommentsAsync.execute();
        }

    }
    public void sendComment(String nickname, String message) {
        // Expects currentItem to be set. While a post is running, further sends are ignored; the
        // task hides the progress when it finishes or is cancelled.
        if (currentItem.isCommentsEnabled()) {
            if(sendCommentAsync != null){
                return;
            }
            ((BaseActivity) getActivity()).showProgress(true);
            sendCommentAsync = new SendCommentAsync(nickname, message);
            sendCommentAsync.execute();
        }
    }

    protected void handleInterstitial() {
        adsI.handleInterstitial(null);
    }



    //region sync
    public void updatedAll(final AppTabs appTabs) {
        // A helper thread checks up to 10 times, 50 ms apart (about half a second), for onCreate
        // to have run. It then posts the work to the main thread whether or not onCreate ran,
        // since views may only be touched there.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                while (!PagerTabsFragment.this.fragmentCreated.get() && count < 10) {
                    try {

                        LogUtils.log("PagerActivity24h", "PagerTabsFragment not created, wait: " + count);
                        count ++;
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(appTabs != null) {
                                // The new list is filtered to this fragment's side menu item and
                                // stored in the arguments. It replaces visibleTabs and rebuilds
                                // the pager only when a view exists and no tab is shown yet, so a
                                // page already showing tabs keeps them.
                                final ArrayList<AppTab> visibleTabs = appTabs.getVisibleTabs(sideMenuItemId);
                                getArguments().putSerializable(ARGS_VISIBLE_APP_TABS, visibleTabs);
                                View view = PagerTabsFragment.this.getView();
                                if (view != null && !haveAtLeastOneVisibleTabs()) {
                                    PagerTabsFragment.this.setVisibleTabs(visibleTabs);
                                    refreshFragmentView(view);
                                }
                            } else {
                                // Without new tabs, an empty view is still rebuilt, which redraws
                                // the placeholder so its error text can appear once no pager load
                                // is in progress.
                                View view = PagerTabsFragment.this.getView();
                                if (view != null && !haveAtLeastOneVisibleTabs()) {
                                    refreshFragmentView(view);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the update is printed and the view is left as it was.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Only swaps the list; the caller must rebuild the view with refreshFragmentView for the
     * change to show.
     */
    public void setVisibleTabs(ArrayList<AppTab> visibleTabs) {
        this.visibleTabs = visibleTabs;
    }
    //endregion sync

    @Override
    public void onDestroy() {
        // Running comment, send and spam tasks end with the fragment, so none of them calls back
        // into it once it is gone.
        if (getCommentsAsync != null) getCommentsAsync.cancel(true);
        if (sendCommentAsync != null) sendCommentAsync.cancel(true);
        if (signalSpamAsynch != null) signalSpamAsynch.cancel(true);
        super.onDestroy();
    }

    //region Analytics tab clicks
    public void handleTabChange(AppTab selectedTab, boolean fromSideMenu) {
        // A null tab is ignored. The ads side hears about the change only while attached, but the
        // openTab analytics event is sent either way.
        if (selectedTab != null) {
            if (adsI != null) {
                adsI.handleTabChange(selectedTab,fromSideMenu);
            }
            AnalyticsTracker.trackAction("openTab", selectedTab.getTag(), "navigation");
        }
    }

    private void handleTabBecomeInvisible(PagerInterface pagerInterface) {
        
        // Sends the matching closeTab event when the page that lost focus has a tab.
        if (pagerInterface.getAppTab() != null)
            AnalyticsTracker.trackAction("closeTab", pagerInterface.getAppTab().getTag(), "navigation");
    }
    //endregion Analytics tab clicks

    //region RssNews
    @Override
    public void onRssNewsClickListener(AppTab appTab, ListItem listItem) {
        // BROWSER and APP items open outside the app. For STANDARD items, a gallery tab opens the
        // second-level gallery and a video tab opens the YouTube player. Any other tab marks the
        // item read, lowers the tab badge and pushes a preview with the comments sheet. Action
        // values not listed in the switch do nothing.
        switch (listItem.getAction()) {

            case BROWSER:
                launchActionView(listItem);
                break;
            case APP:
                openApp(listItem);
                break;

            case STANDARD:
                if (appTab.getType() == AppTab.TabType.GALLERY) {


                    // The gallery reads its items from the long-term cache under the tab id; when
                    // none are cached, only a toast is shown.
                    ArrayList<ListItem> list = CacheLongTerm.get(getContext()).getItems(appTab.getId());
                    if (list == null || list.size() == 0) {
                        Toast.makeText(getContext(), "NOT FOUND: " + appTab.getId(), Toast.LENGTH_SHORT).show();
                    } else {
                        ((PagerActivity24h) getActivity()).addFragmentSecondLevel(
                                PagerGalleryFragment.newInstance(appTab.getId(), listItem));

                    }
                } else if (appTab.getType() == AppTab.TabType.VIDEO) {
                    AnalyticsTracker.trackAction("openExternalPlayerVideo", listItem.getLink(), "read");
                    playYoutube(listItem);
                } else {
                    // The registered fragment is the live page at the current position, or null if
                    // the pager has not created it.
                    Fragment fragment = adapter.getRegisteredFragment(viewPager.getCurrentItem());
                    if (fragment instanceof PagerListItemsFragment) {
                        ((PagerListItemsFragment) fragment).setItemRead(listItem);
                        try {
                            // A missing tab or custom view raises NullPointerException, which is
                            // caught so that the preview still opens.
                            View badge = tabLayout.getTabAt(viewPager.getCurrentItem()).getCustomView();
                            adapter.decrementBadge(badge);
                        } catch (NullPointerException e){
                            e.printStackTrace();
                        }

                    }

                    // The interstitial is skipped for tabs that skip the preview.
                    if (!appTab.isSkipPreview()) {
                        handleInterstitial();
                    }
                    AnalyticsTracker.trackAction("openPreviewNews", listItem.getLink(), "read");

                    RssNewsResumeFragment rssNewsResumeFragment = RssNewsResumeFragment.newInstance(appTab, listItem, appTab.isSkipPreview());

                    // add with addToBackStack keeps the list page under the preview, and
                    // popBackStack removes the preview later. A back stack of one entry means this
                    // preview is the last.
                    getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                            .add(R.id.details_container, rssNewsResumeFragment)
                            .addToBackStack(null)
                            .commit();
                    currentItem = listItem;
                    // Comment-enabled items get a collapsed sheet that can be pulled up; other
                    // items keep it hidden.
                    mBottomSheetBehavior.setState(listItem.isCommentsEnabled() ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_HIDDEN);
                    try {
                        // Parses the item's limit, and any failure, such as a null or non-numeric
                        // value, falls back to 255. A value of "140" gives 140; "abc" gives 255.
                        maxMessageLength = Integer.valueOf(currentItem.getMaxMessageLength());
                    } catch (Exception e) {
                        e.printStackTrace();
                        maxMessageLength = 255;
                    }
                    // The counter and the first fetch are set up only for items that accept
                    // comments.
                    if (currentItem.isCommentsEnabled()) {
                        updateCountDownMessage();
                        getComments();
                    }
                }
                break;
        }
    }

    @Override
    public void shareOnFacebook(ListItem listItem) {
        // Ignored when the fragment is not attached, as in shareByDevice.
        if (getActivity() != null)
            ((PagerActivity24h) getActivity()).shareOnFacebook(listItem);
    }

    @Override
    public void shareByDevice(ListItem listItem) {
        if (getActivity() != null)
            ((PagerActivity24h) getActivity()).shareByDevice(listItem);
    }

    @Override
    public void updateBadge(AppTab appTab, int newBadge) {
        // Tab i is matched to visibleTabs.get(i) by id, so both must be in the same order. Every
        // tab whose id matches gets the new count.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (visibleTabs.get(i).getId().equals(appTab.getId())) {
                    adapter.updateBadge(tab.getCustomView(), newBadge);
                }
            }
        }
    }
    //endregion RssNews


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restoreInstance call in onCreateView when the view is rebuilt from saved
        // state.
        adsI.onSavedInstance();
    }

    /**
     * Returns the current page's tab id as text, so a page for tab 12 gives "12". It returns "0"
     * when there is no adapter, no page, or a page without a tab or id. getItem returns the live
     * page when one is registered and otherwise a new, unattached one built from visibleTabs.
     */
    public String getCurrentTabId(){
        String tabId = String.valueOf(0);

        if (adapter != null && adapter.getCount() > 0) {

            final Fragment fragment = adapter.getItem(viewPager.getCurrentItem());

            if (fragment instanceof PagerInterface) {
                AppTab tab = ((PagerInterface) fragment).getAppTab();
                if(tab != null && tab.getId() != null){
                    tabId = String.valueOf(tab.getId());
                }
            }
        }
        return tabId;
    }

    @Override
    public void setFormValueFields(final String formId, final ArrayList<FFieldResume> resumeForAnalytics) {
        // Walks the live fragments, whatever positions they sit at.
        for (int i = 0; i < adapter.getFragmentList().size(); i++) {
            Fragment fragment = adapter.getFragmentList().valueAt(i);
            if (fragment instanceof PagerFormFragment) {
                ((PagerFormFragment) fragment).setFormValues(formId, resumeForAnalytics);
            }
        }
    }

    @Override
    public void closePager() {

    }

    @Override
    public void closeView() {
        // Forwards the close only to list pages; other page types are not told.
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof PagerListItemsFragment) {
            ((PagerListItemsFragment) fragment).closeView();
        }
    }

    @Override
    public void doLogout() {

    }

    @Override
    public void launchActionView(String link) {

    }

    @Override
    public void launchPdf(String link) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onNextStep() {

    }

    @Override
    public void onPagerLoaded() {

    }

    @Override
    public void onPrevStep() {

    }

    @Override
    public void openCostumDialog(DoAction.CustomDialogType customDialogType) {

    }

    @Override
    public void refreshAnimation(boolean show) {

    }

    @Override
    public void refreshPager(String idMenuItem, String idTab, ActionManager.ActionCallback callback) {

    }

    @Override
    public void refreshStructure(ActionManager.ActionCallback callback) {

    }


    @Override
    public void openTab(int appTabId) {
        // Finds the page of the tab with this id, comparing boxed ids with equals. With tab ids 3,
        // 8 and 15, an id of 8 selects page 1, while an unknown id or a null list selects page 0.
        int position = 0;
        for (int i = 0; visibleTabs != null && i < visibleTabs.size(); i++) {
            if (visibleTabs.get(i).getId().equals(appTabId)) {
                position = i;
                break;
            }
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void refreshTabContent() {
        // Only form and list pages at the current position are told to reload; other page types
        // are left as they are.
        if (adapter != null && adapter.getCount() > 0) {
            int index = viewPager.getCurrentItem();
            if (adapter.getItem(index) instanceof PagerFormFragment) {
                ((PagerFormFragment) adapter.getItem(index)).refreshContents();
            } else if (adapter.getItem(index) instanceof PagerListItemsFragment) {
                ((PagerListItemsFragment) adapter.getItem(index)).refreshContents();
            }
        }
    }

    @Override
    public void refreshTabStructure(Integer idTab, String urlTabs, ActionManager.ActionCallback callback) {
        if (adapter != null) {
            // Does nothing before the adapter exists.
            adapter.refreshAppTab(idTab, urlTabs, callback);
        }
    }

    @Override
    public void refreshAll() {
        // Refreshes every live PagerInterface page and restarts the pending-refresh count that
        // dismissRefresh uses.
        if (adapter != null) {
            adapter.refreshItems();
        }
    }

    @Override
    public void onRemoveAds() {
        // The ad view is hidden first, then the live pages reload their contents.
        adsI.hideAdView();
        refreshAll();
    }

    @Override
    public void dismissRefresh() {
        // Each finished page refresh lowers the count, and only the call that reaches zero hides
        // the indicator. After refreshAll over three live pages, the third dismissal brings the
        // count to 0 and calls drawRefresh(false). Extra calls push the count below zero and hide
        // nothing until the next refreshAll.
        if (itemRefreshing.decrementAndGet() == 0) {
            if (getActivity() != null)
                ((PagerActivity24h) getActivity()).drawRefresh(false);
        }
    }

    public boolean popBackStack() {
        try {
            // One entry left means the preview being closed is the last. The comments sheet is
            // then hidden, its list and title are reset, and currentItem is cleared before the
            // pop.
            if (getChildFragmentManager().getBackStackEntryCount() == 1) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                commentItems.clear();
                commentsAdapter.notifyDataSetChanged();
                commentsLabel.setText(getString(R.string.comments));
                currentItem = null;
            }
            // Returns true when a preview was popped, and false for an empty back stack or any
            // exception, so the caller can fall back to its own back handling.
            return getChildFragmentManager() != null && getChildFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onBackPressed(){
        // A web page gets the first chance to go back within its own history. Otherwise the
        // current tab's web view flag is cleared and the tab is reported as opened again, before
        // the child back stack is popped.
        if(adapter != null && adapter.getCount()>0){
            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
            if(fragment instanceof PagerInterface){
                AppTab currentTab = ((PagerInterface) fragment).getAppTab();
                if((fragment instanceof PagerWebViewFragment) && ((PagerWebViewFragment)fragment).handleBack()){
                    return true;
                }
                if(currentTab != null) {
                    currentTab.setWebViewActive(false);
                    handleTabChange(currentTab, false);
                }
            }
        }
        return popBackStack();
    }

    /**
     * This method and takePicture pass code-reading and picture requests, with their success URL
     * and result, to the host BaseActivity.
     */
    @Override
    public void readCode(String urlSuccess, String result) {
        ((BaseActivity) getActivity()).readCodeBase(urlSuccess, result);
    }

    @Override
    public void takePicture(String urlSuccess, String result) {
        ((BaseActivity) getActivity()).takePictureBase(urlSuccess, result);
    }

    private void updateCountDownMessage() {
        // Shows the limit minus the length; with a limit of 255 and 250 characters, that is 5.
        // Negative values are not shown, since the watcher cuts the text back right afterwards and
        // the counter updates again.
        int messageLength = message.getText().toString().length();
        int messageRemainingChar = maxMessageLength - messageLength;
        if (messageRemainingChar >= 0) {
            countDown.setText(String.valueOf(messageRemainingChar));
        }
    }

    private void updateEditView() {
        // No token, or an expired one, shows the login button. A valid token shows the form,
        // prefilled with the stored nickname when one exists.
        if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
            editMessageContainer.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
        } else {
            editMessageContainer.setVisibility(View.VISIBLE);
            if (getNickname() != null && !getNickname().equals(""))
                nickname.setText(getNickname());
            loginContainer.setVisibility(View.GONE);
        }
    }

    /**
     * On every call this builds a new adapter, links the tabs, gives each tab its custom view and
     * selects the requested tab. It then switches between content and placeholder and tells the
     * ads side about the first tab. It is called from onCreateView and again from updatedAll.
     */
    private void refreshFragmentView(View view) {

        setupViewPager(viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(grafixProperties.getTopActionBarTextColor());
        tabLayout.setBackgroundColor(grafixProperties.getTopActionBarColor());
        tabLayout.setTabTextColors(grafixProperties.getTopActionBarTextColor(),grafixProperties.getTopActionBarSubtitleColor());
        // Custom views are set after setupWithViewPager, which recreates the tabs from the
        // adapter's titles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }

        if(tabId != null){
            // The requested id from the arguments must parse as an integer; otherwise
            // Integer.valueOf throws NumberFormatException.
            openTab(Integer.valueOf(tabId));
        }

        progress_view = view.findViewById(R.id.progress_container);
        no_visible_tabs_text = (TextView) view.findViewById(R.id.no_visible_tabs_text);
        no_visible_tabs_container = (RelativeLayout) view.findViewById(R.id.no_visible_tabs_container);
        fragments_container = (FrameLayout) view.findViewById(R.id.details_container);

        if(haveAtLeastOneVisibleTabs()) {


            boolean showAds = false;
            // Ads are decided by the first visible tab, not the selected one. LIST, FIXTURES,
            // PLAYERS, STANDING, FORM and GALLERY tabs show them; WEBVIEW and VIDEO do not, and
            // unlisted types keep false.
            switch (visibleTabs.get(0).getType()) {
                case LIST:
                case FIXTURES:
                case PLAYERS:
                case STANDING:
                case FORM:
                case GALLERY:
                    showAds = true;
                    break;
                case WEBVIEW:
                case VIDEO:
                    showAds = false;
            }
            setTabsContentVisibility(true);
            adsI.refreshAdsView(showAds,visibleTabs.get(0));
        } else {
            setTabsContentVisibility(false);

        }
    }

    private boolean haveAtLeastOneVisibleTabs() {
        // True only when the list has a non-null first entry, so a list whose first entry is null
        // counts as empty.
        return visibleTabs != null && visibleTabs.size() > 0 && visibleTabs.get(0) != null;
    }

    private void setTabsContentVisibility(boolean showContent) {
        // The placeholder text is filled and the progress bar tinted on every call. Showing
        // content hides the placeholder and the progress bar; otherwise both show, and the error
        // text shows as well unless the activity reports a pager load still running.
        no_visible_tabs_text.setText(String.format(getResources().getString(R.string.error_no_visible_tabs),"support@company.example"));
        EvveviaUtils.colorProgress((ProgressBar) progress_view.findViewById(R.id.progress), MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarColor());
        fragments_container.setVisibility(showContent ? View.VISIBLE : View.INVISIBLE);
        no_visible_tabs_container.setVisibility(showContent ? View.INVISIBLE : View.VISIBLE);
        progress_view.setVisibility(showContent ? View.INVISIBLE : View.VISIBLE);
        no_visible_tabs_text.setVisibility((showContent || PagerActivity24h.loadingPagerInProgress) ? View.INVISIBLE : View.VISIBLE);
    }


    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Sets how many pages stay alive on each side of the current one: 6 when the app name
        // resource equals one specific name, 4 from API 23 on, and 3 below that. Only pages within
        // this range sit in registeredFragments, so the limit bounds what refreshAll and
        // refreshAppTab can reach.
        if(getResources().getString(R.string.app_name).equals("Demo Client App")){
            viewPager.setOffscreenPageLimit(6);
        } else
        if(Build.VERSION.SDK_INT >= 23){
            viewPager.setOffscreenPageLimit(4);
        } else {
            //lower or equal to Android 5
            viewPager.setOffscreenPageLimit(3);
        }
        viewPager.setAdapter(adapter);


    }

    /**
     * State pager adapter that also records which page fragments are live, by position, so the
     * outer fragment can reach them without going through getItem.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position last reported by setPrimaryItem; it starts at 0.
         */
        private int currentPosition;

        private void setBadgeTheme(TextView badgeTextView){
            badgeTextView.setBackgroundResource(R.drawable.round_corners);
            // The round_corners drawable must inflate to a GradientDrawable for this cast to work;
            // its fill is then set to the badge colour.
            GradientDrawable bg = (GradientDrawable) badgeTextView.getBackground();
            bg.setColor(grafixProperties.getTabbarBadgeBackgroundColor());
            badgeTextView.setTextColor(grafixProperties.getTabbarBadgeTextColor());
        }

        /**
         * Live pages by position: added in instantiateItem and removed in destroyItem.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns a restored or newly made fragment, and recording it here is what
            // getRegisteredFragment relies on.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // A live page is returned as it is. Otherwise a new fragment is built from the tab
            // type: LIST, GALLERY and VIDEO share the list fragment, and a type matching no case
            // yields a plain empty Fragment.
            Fragment fragment = getRegisteredFragment(position);
            if (fragment != null) {
                return fragment;
            } else {
                AppTab tab = visibleTabs.get(position);
                switch (tab.getType()) {
                    case WEBVIEW:
                        return PagerWebViewFragment.newInstance(tab.getUrl());
                    case LIST:
                    case GALLERY:
                        return PagerListItemsFragment.newInstance(idPager, tab);
                    case FORM:
                        return PagerFormFragment.newInstance(idPager, tab);
                    case STANDING:
                        return PagerRankingFragment.newInstance(idPager, tab);
                    case VIDEO:
                        return PagerListItemsFragment.newInstance(idPager, tab);
                    case FIXTURES:
                        return PagerFixturesFragment.newInstance(idPager, tab);
                    case PLAYERS:
                        return PagerPlayersFragment.newInstance(idPager, tab);
                }

                return new Fragment();
            }
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The work here happens only when the primary position differs from the one last
            // recorded.
            if (currentPosition != position) {
                // Both pages are cast to PagerInterface, so the pages shown here must implement
                // it.
                PagerInterface previous = (PagerInterface) getRegisteredFragment(currentPosition);
                AppTab previousTab = previous != null ? previous.getAppTab() : null;
                PagerInterface current = (PagerInterface) getRegisteredFragment(position);
                if (current != null) {
                    AppTab currentTab = current.getAppTab();
                    if ((currentTab != null)) {
                        if(currentTab.getType() != null) {
                            handleTabChange(currentTab, false);
                            // Leaving a list page clears its badge, resets the page and sends
                            // closeTab. The loop finds that page's tab index by comparing ids with
                            // the previous tab.
                            if (previous != null && previous instanceof PagerListItemsFragment) {
                                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                                    if (tab != null) {

                                        if (previousTab != null && visibleTabs.get(i).getId().equals(previousTab.getId())) {
                                            adapter.resetBadge(tab.getCustomView());
                                            previous.reset();
                                            handleTabBecomeInvisible(previous);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // currentPosition starts at 0, so the first page shown at position 0 never counts as a
                // change and sends no openTab event from here.
                currentPosition = position;
            }
        }

        public AppTab getCurrentAppTab() {
            // Tab at the last primary position; visibleTabs must be non-null.
            return visibleTabs.get(currentPosition);
        }

        @Override
        public int getCount() {
            // No list means no pages, and refreshFragmentView then shows the placeholder.
            return visibleTabs != null ? visibleTabs.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return visibleTabs.get(position).getTitle();
        }

        //region sync
        public void refreshItems() {
            // Starts a new counter, then adds one for each live PagerInterface page before asking
            // it to refresh, so dismissRefresh can tell when the last page is done.
            PagerTabsFragment.this.itemRefreshing = new AtomicInteger();
            for (int i = 0; i < registeredFragments.size(); i++) {
                int position = registeredFragments.keyAt(i);
                Object fragment = registeredFragments.get(position);
                if (fragment instanceof PagerInterface) {
                    PagerInterface pagerInterface = (PagerInterface) fragment;
                    PagerTabsFragment.this.itemRefreshing.incrementAndGet();
                    pagerInterface.refreshContents();
                }
            }
        }

        /**
         * Inflates a tab with its title in the bar text colour and both badge views themed. The
         * badge text stays as the layout sets it until updateBadge runs.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(PagerTabsFragment.this.getContext()).inflate(R.layout.pager_tab, null);
            TextView title = (TextView) v.findViewById(R.id.tab_text);
            TextView badge = (TextView) v.findViewById(R.id.notifications_number);
            TextView dummyBadge = (TextView) v.findViewById(R.id.notifications_number_dummy);

            title.setText(visibleTabs.get(position).getTitle());

            title.setTextColor(grafixProperties.getTopActionBarTextColor());


            if (visibleTabs.get(position).getSubtitle() == null || visibleTabs.get(position).getSubtitle().equals("")) {
            }

            setBadgeTheme(badge);

            setBadgeTheme(dummyBadge);


            return v;
        }

        /**
         * The text is set for any value, and values below 1 hide the badge: 0 gives a hidden "0",
         * 4 a visible "4".
         */
        public View updateBadge(View badgeView, int newBadge) {
            TextView badge = (TextView) badgeView.findViewById(R.id.notifications_number);
            badge.setText(String.valueOf(newBadge));
            if (newBadge < 1) {
                badge.setVisibility(View.INVISIBLE);
            } else {
                badge.setVisibility(View.VISIBLE);
            }
            return badgeView;
        }

        public SparseArray<Fragment> getFragmentList() {
            return registeredFragments;
        }

        public void refreshAppTab(Integer tabId, String param, ActionManager.ActionCallback callback) {
            // With an id, every live page whose tab has that id gets the parameter. Without an id,
            // only the live page at the current position refreshes, through the one-argument
            // overload. Pages that are not live are not reached either way.
            if (tabId != null) {
                for (int i = 0; i < registeredFragments.size(); i++) {
                    int position = registeredFragments.keyAt(i);
                    Object f = registeredFragments.get(position);
                    if (f instanceof PagerInterface) {
                        PagerInterface pagerInterface = (PagerInterface) f;
                        if (pagerInterface.getAppTab() != null) {
                            if (pagerInterface.getAppTab().getId().equals(tabId)) {
                                pagerInterface.refreshAppTab(param, callback);
                            }
                        }
                    }
                }
            } else {
                Fragment fragment = getRegisteredFragment(viewPager.getCurrentItem());
                if (fragment instanceof PagerInterface) {
                    PagerInterface pagerInterface = ((PagerInterface) fragment);
                    pagerInterface.refreshAppTab(callback);
                }
            }

        }

        public void resetBadge(View badgeView) {
            TextView badge = (TextView) badgeView.findViewById(R.id.notifications_number);
            // Zero is written so that a later decrementBadge has a number to parse.
            badge.setText("0");
            badge.setVisibility(View.INVISIBLE);
        }

        public void decrementBadge(View badgeView) {
            TextView badge = (TextView) badgeView.findViewById(R.id.notifications_number);
            // The badge text must parse as an integer, or NumberFormatException is thrown. The
            // count stops at 0: "3" becomes a visible "2", "1" becomes a hidden "0", and "0" stays
            // hidden.
            int currentBadge = Integer.valueOf(badge.getText().toString());
            if(currentBadge > 0){
                currentBadge--;
                badge.setText(String.valueOf(currentBadge));
            }
            if (currentBadge > 0) {
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.INVISIBLE);
            }
        }
    }
    //endregion sync


    private void launchActionView(ListItem listItem) {
        // Opens the item's link only when the fragment is attached and the link is non-empty;
        // otherwise nothing happens.
        if (getActivity() != null && listItem.getParams() != null && listItem.getParams().getLink() != null && !listItem.getParams().getLink().equals("")) {
            EvveviaUtils.launchActionView(getActivity(), listItem.getParams().getLink());
        }
    }

    private void openApp(ListItem listItem) {
        if (getActivity() != null && listItem.getParams() != null && listItem.getParams().getAndroidPackage() != null && !listItem.getParams().getAndroidPackage().equals("")) {
            // An installed package is launched; otherwise its store page is opened.
            if (EvveviaUtils.isAppInstalled(getActivity(),listItem.getParams().getAndroidPackage())) {
                EvveviaUtils.launchApp(getActivity(),listItem.getParams().getAndroidPackage());
            } else {
                EvveviaUtils.launchAppMarket(getActivity(),listItem.getParams().getAndroidPackage());
            }
        }
    }

    private void playYoutube(ListItem listItem) {
        // Plays only when the fragment is attached and EvveviaUtils.isConnected reports a
        // connection. The player is given the item's html field.
        if (getActivity() != null && EvveviaUtils.isConnected(getActivity(), true)) {
            EvveviaUtils.playYoutubeVideoActivity(getActivity(), listItem.getHtml());
        }
    }

    public String getNickname() {
        // Null until a nickname has been saved by a send.
        return StorageUtils.getFromAppPreferences(MainApplication.getApplication(), String.class, KEY_PREFS_NICKNAME);
    }

    private void setNickname(String nickname) {
        StorageUtils.saveInAppPreferences(MainApplication.getApplication(), String.class, nickname, KEY_PREFS_NICKNAME);
    }


    /**
     * Loads the comments for currentItem off the main thread and applies them on it.
     */
    private class GetCommentsAsync extends AsyncTask<Void, Void, Void> {

        // Taken on the main thread when the task is made: back may clear currentItem meanwhile.
        private final String url = currentItem.getUrlGetComments();
        private ArrayList<CommentItem> items;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Runs off the main thread; the shared list is replaced only in onPostExecute,
                // together with the adapter's notification.
                items = MainApplication.getApplication().getRetrofitService().getComments(url);
            } catch (ServiceException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A failed fetch leaves items null, so the old list stays, but the adapter, title and
            // message box are still updated.
            if (items != null) {
                commentItems.clear();
                commentItems.addAll(items);
            }
            commentsAdapter.notifyDataSetChanged();
            // An expanded sheet stays expanded while the item accepts comments and is hidden
            // otherwise.
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior.setState(currentItem.isCommentsEnabled() ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_HIDDEN);
            }
            // With four comments the title gains " (4)" after the comments label; with none, no
            // count is shown.
            if (commentsAdapter.getItemCount() > 0) {
                commentsLabel.setText(getString(R.string.comments) + " ("+String.valueOf(commentsAdapter.getItemCount())+")");
            } else {
                commentsLabel.setText(getString(R.string.comments));
            }
            commentsRecycler.scrollTo(0,0);
            // The message box is emptied after every load, which also clears it after a successful
            // send.
            message.setText("");
            getCommentsAsync = null;

        }

        /**
         * Both cancel overloads clear the field, as onPostExecute does.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            getCommentsAsync = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            getCommentsAsync = null;

        }
    }
    /**
     * Posts one comment for currentItem and, on success, reloads the list. The progress that
     * sendComment shows is hidden here on every outcome, cancel included.
     */
    private class SendCommentAsync extends AsyncTask<Void, Void, Boolean> {

        String nickname, message;
        // The host, kept so that a cancel after the fragment left it still hides the progress.
        private final BaseActivity activity = (BaseActivity) getActivity();

        public SendCommentAsync(String nickname, String message) {
            this.nickname = nickname;
            this.message = message;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The same timestamp goes into updateTime and into the hash input.
                long timeStamp = System.currentTimeMillis();
                HashMap<String, String> params = new HashMap<>();
                params.put("nickname", nickname);
                params.put("message", message);
                final String deviceId = EvveviaUtils.getDeviceId(getContext());
                params.put("deviceId", deviceId);
                // Needs a current Facebook token; the send button sits in the form that
                // updateEditView shows only while a valid one exists.
                params.put("facebookId", AccessToken.getCurrentAccessToken().getUserId());
                params.put("updateTime", String.valueOf(timeStamp));
                // The hash is MD5 over a fixed prefix followed by the device id and the timestamp.
                String hash = EvveviaUtils.md5Java("COMMENT_HASH_SALT_PLACEHOLDER" + deviceId + timeStamp);
                params.put("hash", hash);

                DoActionResponse response = MainApplication.getApplication().getRetrofitService().postComment(currentItem.getUrlPostComment(), params);

                // Without meta, the post counts as a success. An action returned with a successful
                // status is run through ActionManager.
                boolean status = true;

                if (response.meta != null)
                    status = response.meta.getStatus();

                if (status && response.doAction != null) {
                    ActionManager.getInstance((AppCompatActivity) getActivity()).executeAction(response.doAction);
                }
                return status;
            } catch (ServiceException e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On success the list reloads; on failure a generic error is shown. Either way the
            // keyboard and the progress are hidden and the field is cleared.
            if (aBoolean != null && aBoolean) {
                getComments();
            } else {
                EvveviaUtils.showMessageDialog(getActivity(), getString(R.string.error), getString(R.string.error_generic));
            }
            EvveviaUtils.hideSoftKeyboard(getActivity(), null);
            ((BaseActivity) getActivity()).showProgress(false);
            sendCommentAsync = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            activity.showProgress(false);
            sendCommentAsync = null;

        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            activity.showProgress(false);
            sendCommentAsync = null;
        }
    }

    /**
     * Reports one comment as abuse at currentItem's spam URL, then shows a thank-you or an error
     * dialog.
     */
    private class SignalSpamAsynch extends AsyncTask<Void, Void, Boolean> {
        String commentId;

        public SignalSpamAsynch(String commentId) {
            this.commentId = commentId;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                DoActionResponse response = MainApplication.getApplication().getRetrofitService().reportAbuse(currentItem.getUrlReportSpam(), commentId);
                boolean status = true;
                // A null response or any exception yields false. Missing meta counts as success,
                // and a returned action runs only on success.
                if(response != null) {
                    if(response.meta != null){
                        status = response.meta.getStatus();
                }
                if (status && response.doAction != null) {
                    ActionManager.getInstance((AppCompatActivity) getActivity()).executeAction(response.doAction);
                }
                    return status;
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // After the dialog, the progress that reportAbuse showed is hidden and the field is
            // cleared so that later reports are accepted.
            if (aBoolean != null && aBoolean) {
                EvveviaUtils.showMessageDialog(getActivity(),getString(R.string.success), getString(R.string.thanks_for_report) );
            } else {
                EvveviaUtils.showMessageDialog(getActivity(),getString(R.string.error), getString(R.string.error_generic) );
            }
            ((BaseActivity) getActivity()).showProgress(false);
            signalSpamAsynch = null;
        }

        @Override
        protected void onCancelled() {
            // A cancelled report only clears the field, so reportAbuse accepts the next one.
            super.onCancelled();
            signalSpamAsynch = null;
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            signalSpamAsynch = null;
        }
    }

    /**
     * Plain holder for a comment count kept as text.
     */
    public class CommentsNums {
        public String numberOfComments;
    }
}
