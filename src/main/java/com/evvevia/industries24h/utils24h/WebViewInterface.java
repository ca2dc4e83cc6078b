/*
 * Supplies the WebViewClient and WebChromeClient to use for a WebView, and shows or hides a
 * dialog.
 */
package com.evvevia.industries24h.utils24h;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

public interface WebViewInterface {

    public WebViewClient getWebViewClient();

    public WebChromeClient getWebChromeClient();

    public void showDialog();

    public void hideDialog();

}
