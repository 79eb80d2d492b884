package com.priledor.core.server.observer;

import android.content.Context;

/** An SDK event (for example sdk_pay_open) and where it happened. */
public class EventMessage {

    private final String mEvent;
    private final Context mContext;

    public EventMessage(String event, Context context) {
        mEvent = event;
        mContext = context;
    }

    public String getEvent() {
        return mEvent;
    }

    public Context getContext() {
        return mContext;
    }
}
