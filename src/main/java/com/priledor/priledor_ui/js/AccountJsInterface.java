/*
 * Implements JsInterface only by keeping the web view it is given; it exposes no methods to
 * JavaScript.
 */
package com.priledor.priledor_ui.js;

import com.priledor.priledor_ui.base.BaseWebView;

public class AccountJsInterface implements JsInterface {

    public static final String INTERFACE_NAME = "UnionSDK";
    private BaseWebView mWebView;

    @Override
    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }

}
