/*
 * WebView with JavaScript and DOM storage on, a plain WebViewClient so links load in the view
 * itself, and BaseWebChromeClient for chrome events.
 */
package com.priledor.priledor_ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priledor.priledor_ui.js.JsInterface;

/**
 * A WebView with JavaScript on that hands itself to each JsInterface added to it.
 */
public class BaseWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new BaseWebChromeClient());
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Each JsInterface gets a reference to this view before it is registered; other objects
        // are registered unchanged.
        if (object instanceof JsInterface) {
            ((JsInterface) object).setWebView(this);
        }
        super.addJavascriptInterface(object, name);
    }
}
