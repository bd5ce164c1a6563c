/*
 * Contract between a presenter and its view: the presenter is attached to a view, then detached
 * from it.
 */
package com.rallenia.common.base.mvp;

public interface BaseContract {

    interface BasePresenter<V extends BaseView> {

        void attachView(V view);

        void detachView();
    }

    interface BaseView {

        void showError(String msg);

        void complete();
    }
}
