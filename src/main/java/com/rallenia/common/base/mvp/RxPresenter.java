package com.rallenia.common.base.mvp;

/**
 * Keeps the attached view in mView until it is detached.
 */
public class RxPresenter<V extends BaseContract.BaseView> implements BaseContract.BasePresenter<V> {

    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        // From here on mView is null until the next attachView.
        mView = null;
    }
}
