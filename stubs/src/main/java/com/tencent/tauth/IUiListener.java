package com.tencent.tauth;

/** Stand-in for the QQ open SDK (sign-in and share service): the called members only. */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
