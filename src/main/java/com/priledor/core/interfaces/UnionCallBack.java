/*
 * Generic async result: a typed value on success, a message on failure.
 */
package com.priledor.core.interfaces;

public interface UnionCallBack<T> {

    void onSuccess(T t);

    void onFailure(String msg);
}
