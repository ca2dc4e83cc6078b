/*
 * Shows a single URL in a full web view with a progress indicator tinted in the top action bar
 * colour. The URL arrives through newInstance arguments; after recreation the saved web view state
 * is restored instead of loading the URL again. Each created view is reported to analytics. A
 * chrome client drives the progress indicator, and the web view is destroyed after a delay on
 * detach or destroy unless state was just saved.
 */
package com.evvevia.industries24h.pager.rss;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.utils24h.WebViewInterface;

import it.app24h.analytics.AnalyticsTracker;
import it.zenvetra.smartisutilities.EvveviaUtils;

public class WebViewFragment extends Fragment implements WebViewInterface {

    private static final String TAG = "24h.WebViewFragment";
    protected static final String ARG_PARAM1 = "param1";//Url
    private boolean mFlagSavingInstance;

    /**
     * Protected, like ARG_PARAM1, so that subclasses can reach the URL and web view.
     */
    protected String mUrl; //Url
    protected WebView mWebView;
    private RelativeLayout mWebViewContainer;
    private ProgressBar mProgress;

    public WebViewFragment() {
        super();
    }

    public static WebViewFragment newInstance(String _url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, _url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mWebView != null) {
            mWebView.saveState(outState);
            // Set once state is saved; destroyAll then leaves this web view alive until the
            // fragment resumes.
            mFlagSavingInstance = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mFlagSavingInstance = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        mWebViewContainer = (RelativeLayout) view.findViewById(R.id.frag_web_view_container);
        mWebView = (WebView) view.findViewById(R.id.frag_web_view);
        mProgress = (ProgressBar) view.findViewById(R.id.progress_web_view);
        // LightingColorFilter multiplies each colour by the first value and adds the second;
        // multiplying by black zeroes the drawable's own colours, so every pixel takes the top
        // action bar colour.
        mProgress.getIndeterminateDrawable().setColorFilter(
                new LightingColorFilter(Color.BLACK, (MainApplication.getService().getData().getStructure()
                        .getGrafixProperties().getTopActionBarColor())));
        // A tiny initial scale, together with overview mode and a wide viewport, lets the page
        // open zoomed out to its full width.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        // Deferring to the default WebViewClient keeps clicked links loading inside this web view.
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        mWebView.setWebChromeClient(getWebChromeClient());
        // A saved bundle restores the back/forward history and page state, so the URL is loaded
        // only on first creation.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(mUrl);
        }
        mWebView.requestFocus(View.FOCUS_DOWN);
        // Runs on every view creation, restores included.
        AnalyticsTracker.trackAction("openDetailNews", mUrl, "read");
        return view;
    }

    @Override
    public void onDetach() {
        destroyAll();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        destroyAll();
        super.onDestroy();
    }

    /**
     * Same delayed teardown as in RssNewsResumeFragment: the container is emptied at once and the
     * web view destroyed after the zoom controls timeout plus 1000 ms, unless state has just been
     * saved.
     */
    private void destroyAll() {
        if (!mFlagSavingInstance && mWebViewContainer != null && mWebView != null) {
            EvveviaUtils.log(TAG, "Destroy Web Views");
            mWebViewContainer.removeAllViews();
            long r = ViewConfiguration.getZoomControlsTimeout() + 1000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.destroy();
                        mWebView = null;
                        System.gc();
                    }
                }
            }, r);
        }
    }

    /**
     * Called on every progress update; the early return skips setVisibility while the indicator is
     * already showing or no view exists yet.
     */
    public void showDialog() {
        if (mProgress == null || mProgress.isShown())
            return;
        mProgress.setVisibility(View.VISIBLE);
    }

    public void hideDialog() {
        if (mProgress == null)
            return;
        if (mProgress.isShown()) {
            mProgress.setVisibility(View.INVISIBLE);
        }
    }

    public WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                showDialog();
                if (newProgress == 100) {
                    hideDialog();
                }
            }
        };
    }

    /**
     * Gives a new default WebViewClient on each call, with no overridden behaviour.
     */
    public WebViewClient getWebViewClient() {
        return new WebViewClient();
    }
}
