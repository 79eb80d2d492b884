package com.priledor.priledor_ui.js;

import com.priledor.priledor_ui.base.BaseWebView;

/**
 * js接口
 */
public interface JsInterface {

    /**
     * 设置webview
     */
    void setWebView(BaseWebView webView);

}
