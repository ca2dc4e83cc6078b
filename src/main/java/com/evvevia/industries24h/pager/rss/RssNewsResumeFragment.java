/*
 * Shows one RSS item as a preview: the title in a coloured sub bar and the item's HTML in a web
 * view, with colours read from the app structure's graphic properties. When the item has a link,
 * share buttons and a link button appear; the link button, or a skipPreview argument, opens the
 * full article as a WebViewFragment in a child container and tells the parent PagerTabsFragment
 * that the tab now shows a web view. Back and share clicks go to the parent fragment through
 * FragmentListener. On detach or destroy the description web view is torn down after a delay,
 * unless instance state has just been saved.
 */
package com.evvevia.industries24h.pager.rss;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.pager.PagerTabsFragment;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.form.layout.ButtonUi;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

public class RssNewsResumeFragment extends Fragment {

    /**
     * Log tag used by destroyAll when it tears down the web view.
     */
    private static final String TAG = "24h.RssNewsResumeFragment";
    /**
     * Keys for the argument bundle; newInstance writes and onCreate reads all three through these
     * same constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM3 = "tab";
    private static final String ARG_PARAM2 = "skipPreview";
    /**
     * Set in onAttach only when the parent fragment implements FragmentListener, and cleared in
     * onDetach; the back and share click handlers call it.
     */
    private FragmentListener mListener;
    private ListItem mListItem;
    private AppTab mTab;
    private WebView mDescWebView;
    /**
     * When true, onCreateView opens the full article at once instead of leaving the preview on
     * screen.
     */
    private boolean mSkipPreview;
    private LinearLayout mContainerWebView;
    /**
     * True from onSaveInstanceState until the next onResume; while true, destroyAll does nothing.
     */
    private boolean mFlagSavingInstance;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param tab         The tab showing the news.
     * @param listItem    The news to show.
     * @param skipPreview Whether to open the full news directly.
     * @return A new instance of fragment RssNewsResumeFragment.
     */
    public static RssNewsResumeFragment newInstance(AppTab tab, ListItem listItem, boolean skipPreview) {
        // The item and tab go into the bundle as Serializable, so onCreate can read them back
        // after the fragment is recreated.
        RssNewsResumeFragment fragment = new RssNewsResumeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, listItem);
        args.putBoolean(ARG_PARAM2, skipPreview);
        args.putSerializable(ARG_PARAM3, tab);
        fragment.setArguments(args);
        return fragment;
    }

    public RssNewsResumeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView reads mListItem and mTab, so the fragment expects to be built through
        // newInstance.
        if (getArguments() != null) {
            mSkipPreview = getArguments().getBoolean(ARG_PARAM2);
            mListItem = (ListItem) getArguments().getSerializable(ARG_PARAM1);
            mTab = (AppTab) getArguments().getSerializable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.pager_item_details, container, false);

        mView.findViewById(R.id.header).setBackgroundColor(MainApplication.getService().getData().getStructure()
                .getGrafixProperties().getContentBackgroundColor());

        TextView subTitle = (TextView) mView.findViewById(R.id.subActionBarTitle);
        RelativeLayout bar = (RelativeLayout) mView.findViewById(R.id.subActionBar);
        ButtonUi btLink = (ButtonUi) mView.findViewById(R.id.btLinkColor);
        ImageButton leftButton = (ImageButton) mView.findViewById(R.id.subActionBarBack);
        ImageButton rightButton = (ImageButton) mView.findViewById(R.id.subActionBarShare);
        ImageButton rightButtonFb = (ImageButton) mView.findViewById(R.id.subActionBarFb);
        mDescWebView = (WebView) mView.findViewById(R.id.description);
        mContainerWebView = (LinearLayout) mView.findViewById(R.id.containerDetails);

        mDescWebView.getSettings().setJavaScriptEnabled(true);
        mDescWebView.getSettings().setBuiltInZoomControls(true);
        mDescWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mDescWebView.setScrollbarFadingEnabled(false);
        // Returning true cancels every navigation the description starts, so links inside the HTML
        // keep the preview on screen; the full article opens only through btLink.
        mDescWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        mDescWebView.requestFocus(View.FOCUS_DOWN);
        mDescWebView.setWebChromeClient(new WebChromeClient());

        subTitle.setTextColor(MainApplication.getService().getData().getStructure()
                .getGrafixProperties().getNavigationBarDetailTextColor());

        btLink.setButtonTextColor(MainApplication.getService().getData().getStructure()
                .getGrafixProperties().getLinkTextColor());

        btLink.setButtonBackgroundColor(MainApplication.getService().getData().getStructure()
                .getGrafixProperties().getLinkBackgroundColor());

        bar.setBackgroundColor(MainApplication.getService().getData().getStructure()
                .getGrafixProperties().getNavigationBarDetailColor());
        // With a non-empty link, both share buttons and the link button are shown. Without one,
        // the device share button turns INVISIBLE and keeps its place in the bar, while the
        // Facebook button and link button turn GONE and give up their space.
        if (mListItem.getLink() != null && !mListItem.getLink().equals("")) {
            rightButton.setVisibility(View.VISIBLE);
            rightButtonFb.setVisibility(View.VISIBLE);
            btLink.setVisibility(View.VISIBLE);
            rightButtonFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.shareOnFacebook(mListItem);
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.shareByDevice(mListItem);
                }
            });

        } else {
            rightButton.setVisibility(View.INVISIBLE);
            rightButtonFb.setVisibility(View.GONE);
            btLink.setVisibility(View.GONE);
        }
        subTitle.setText(mListItem.getTitle());
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onBackPressed();
            }
        });
        // In tablet landscape the back button gets no icon; in every other configuration it shows
        // the back arrow.
        if (DisplayUtils.getConfiguration(getActivity()) != DisplayUtils.CurrentConfig.TABLET_LANDSCAPE)
            leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_back));
        else
            leftButton.setImageDrawable(null);
        btLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullRssNews();
            }
        });
        // A non-empty child back stack means an article web view is already open, as after
        // recreation, so the parent is told again about the tab's state.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            ((PagerTabsFragment) getParentFragment()).handleTabChange(mTab, true);
        }
        // Runs after every listener is set, so opening the article straight away leaves the
        // preview fully built underneath it.
        if (mSkipPreview) {
            openFullRssNews();
        }

        return mView;
    }

    /**
     * Does nothing without a connection. The immediate pop removes the child entry on top, if any,
     * before the new WebViewFragment replaces the subitem container, so opening again swaps
     * article web views instead of stacking them; addToBackStack lets back return to the preview.
     */
    public void openFullRssNews() {
        if (EvveviaUtils.isConnected(getContext(), true)) {
            WebViewFragment fragment = WebViewFragment.newInstance(mListItem.getLink());
            getChildFragmentManager().popBackStackImmediate();

            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .addToBackStack(null)
                    .replace(R.id.subitem_container, fragment)
                    .commit();
            // The tab is flagged as showing a web view, and the parent told, only when a parent
            // fragment exists.
            if (getParentFragment() != null) {
                mTab.setWebViewActive(true);
                ((PagerTabsFragment) getParentFragment()).handleTabChange(mTab, true);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound mDescWebView, so the web view exists when the HTML is
        // loaded.
        loadDescription();
    }


    private void loadDescription() {
        // With a link, the base URL is derived from it so that relative URLs in the HTML resolve
        // against the article's site; an empty link falls back to loadData with no base URL.
        if (!"".equals(mListItem.getLink())) {
            mDescWebView.loadDataWithBaseURL(EvveviaUtils.getUrlBase(mListItem.getLink()), mListItem.getHtml(), "text/html", "utf-8", null);
        } else {
            mDescWebView.loadData(mListItem.getHtml(), "text/html", "utf-8");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mDescWebView != null) {
            mDescWebView.saveState(outState);
            // Once state was saved, destroyAll leaves the web view alive so the saved state still
            // matches it, until the fragment resumes.
            mFlagSavingInstance = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag set in onSaveInstanceState so that a later destroyAll can free the web
        // view again.
        mFlagSavingInstance = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes from the parent fragment only, never from the activity.
        if (getParentFragment() instanceof FragmentListener) {
            mListener = (FragmentListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        // destroyAll runs before the listener is cleared.
        destroyAll();
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // When onDetach follows, destroyAll can run twice; the null check inside the delayed
        // runnable makes the second destroy do nothing.
        destroyAll();
        super.onDestroy();
    }

    /**
     * Fragment interaction listener
     */
    public interface FragmentListener {
        boolean onBackPressed();

        void shareOnFacebook(ListItem listItem);

        void shareByDevice(ListItem listItem);
    }

    /**
     * Empties the container at once, then destroys the web view after the zoom controls timeout
     * plus 1000 ms, for example 4000 ms when that timeout is 3000 ms, so the delay outlasts the
     * zoom controls.
     */
    private void destroyAll() {
        if (!mFlagSavingInstance && mContainerWebView != null && mDescWebView != null) {
            EvveviaUtils.log(TAG, "Destroy Web Views");
            mContainerWebView.removeAllViews();
            long r = ViewConfiguration.getZoomControlsTimeout() + 1000;
            // Handler() binds to the calling thread's looper, here the main thread where lifecycle
            // callbacks run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDescWebView != null ) {
                        mDescWebView.destroy();
                        mDescWebView = null;
                        System.gc();
                    }
                }
            }, r);
        }
    }
}
