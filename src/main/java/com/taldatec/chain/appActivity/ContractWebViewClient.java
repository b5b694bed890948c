package com.taldatec.chain.appActivity;

import android.webkit.WebViewClient;

/**
 * Keeps the game page's navigations inside its WebView.
 */
public class ContractWebViewClient extends WebViewClient {
}
