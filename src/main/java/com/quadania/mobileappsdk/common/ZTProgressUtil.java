/*
 * Shows a dialog through ProgressDialog.show and returns it so the caller can dismiss it later.
 */
package com.quadania.mobileappsdk.common;

import android.app.ProgressDialog;
import android.content.Context;

public class ZTProgressUtil {

    public static ProgressDialog show(Context context, String title, String message) {
        return ProgressDialog.show(context, title, message);
    }
}
