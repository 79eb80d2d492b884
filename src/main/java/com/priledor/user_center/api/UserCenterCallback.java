/*
 * Generic listener for a typed success result, a cancellation or an error.
 */
package com.priledor.user_center.api;

public interface UserCenterCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(Exception e);
}
