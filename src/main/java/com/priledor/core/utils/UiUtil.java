/*
 * UI helpers: a click becomes an observer event when its view's tag is a String, and toasts are
 * short.
 */
package com.priledor.core.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.priledor.core.server.observer.EventMessage;
import com.priledor.core.server.observer.ObserverManager;

public class UiUtil {

    /** Records the click as the event named by the view's tag. */
    public static void onClick(Context context, View view) {
        // Null views and views whose tag is absent or not a String are ignored, so an untagged
        // view sends no event.
        if (view != null && view.getTag() instanceof String) {
            ObserverManager.getInstance().notifyObservers(new EventMessage((String) view.getTag(), context));
        }
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
