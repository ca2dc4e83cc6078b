/*
 * Adapts the inherited web view page to the pager contract. It is built with a URL argument and
 * reloads that URL on refresh. Refresh actions report success at once, and back presses step
 * through the web view's history before the host handles them.
 */
package com.evvevia.industries24h.pager.web;

import android.os.Bundle;

import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.pager.PagerInterface;
import com.evvevia.industries24h.pager.rss.WebViewFragment;

import it.zenvetra.datamodel24h.AppTab;

public class PagerWebViewFragment extends WebViewFragment implements PagerInterface {


    public PagerWebViewFragment() {
        // Required empty public constructor
    }


    /**
     * The URL travels in the argument bundle, which Android restores when it recreates the
     * fragment.
     */
    public static PagerWebViewFragment newInstance(String url) {
        PagerWebViewFragment fragment = new PagerWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, url);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void refreshContents() {
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void refreshAppTab(String param, ActionManager.ActionCallback actionCallback) {
        // There is nothing to fetch, so the action reports finished straight away; the callback
        // must be non-null here.
        actionCallback.onActionFinished();
    }

    @Override
    public void refreshAppTab(ActionManager.ActionCallback actionCallback) {

        actionCallback.onActionFinished();

    }

    @Override
    public void reset() {

    }

    @Override
    public AppTab getAppTab() {
        return null;
    }
    
    /**
     * Returns true when the press was used to step back in page history, false when the host
     * should handle it.
     */
    public boolean handleBack() {
    
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
