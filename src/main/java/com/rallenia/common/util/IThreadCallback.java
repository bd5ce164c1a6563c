/*
 * Two-step contract: the value returned by executeOnThread has the type that callbackOnUi accepts.
 */
package com.rallenia.common.util;

public interface IThreadCallback<T> {
    T executeOnThread();

    void callbackOnUi(T o);
}
