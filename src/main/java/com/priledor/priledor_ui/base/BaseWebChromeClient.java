/*
 * Subclasses WebChromeClient without overriding anything, so every callback keeps the platform
 * default.
 */
package com.priledor.priledor_ui.base;

import android.webkit.WebChromeClient;

public class BaseWebChromeClient extends WebChromeClient {
}
