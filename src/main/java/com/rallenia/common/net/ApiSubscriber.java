/*
 * Abstract RxJava SingleObserver that turns any error into a NetErrorException through
 * handleError, then hands it to the subclass's onFail unless the interception check claims it, in
 * which case the error is only logged.
 */
package com.rallenia.common.net;

import com.rallenia.common.net.cover.NetErrorException;
import com.rallenia.common.util.LogUtils;

import io.reactivex.SingleObserver;

public abstract class ApiSubscriber<T> implements SingleObserver<T> {

    private final String TAG = "ApiSubscriber";

    public ApiSubscriber() {
    }

    protected abstract void onFail(NetErrorException e);

    @Override
    public void onError(Throwable e) {
        NetErrorException fail = NetErrorException.handleError(e);
        if (!isNeedInterceptorError(fail)) {
            onFail(fail);
        } else {
            LogUtils.e(TAG, "login account conflict");
        }
    }


    /**
     * 判断是否需要特殊拦截
     */
    private boolean isNeedInterceptorError(NetErrorException fail) {
        // Returns false for every error, so onError always forwards the converted error to onFail.
        return false;
    }

}
