package com.igaworks.v2.core.push.popup;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages that the pop-up opens inside its own web view, so its arrows have a history to
 * move through.
 */
public class PopupWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
