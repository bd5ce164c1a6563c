package com.rallenia.proui.mvp.presenter;

import com.rallenia.common.base.mvp.RxPresenter;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.mvp.contact.MediaContract;
import com.rallenia.proui.query.MediaQueryHelper;
import com.rallenia.proui.query.QueryResult;

import java.util.List;

public class MediaPresenter extends RxPresenter<MediaContract.View> implements MediaContract.Presenter {

    /**
     * Counts the queries of page 0. A tab asks for page 0 both when its view is built and when it
     * resumes, so a result of a reload that a newer one has superseded is dropped rather than
     * appended twice.
     */
    private int mReloads;

    /**
     * The type must be one of the message codes handled by MediaQueryHelper; any other code is
     * dropped and no callback ever arrives.
     */
    @Override
    public void queryMedia(int type, int page) {
        final int reload = page == 0 ? ++mReloads : mReloads;
        MediaQueryHelper.getInstance().queryMedia(type, page, new QueryResult() {
            @Override
            public void onMediaQueryResult(List<BaseMediaEntity> resultList, int type) {
                if (reload != mReloads) {
                    return;
                }
                // A null list from the query is reported as an error, so the view only ever
                // receives a non-null list.
                if (resultList != null) {
                    mView.showMedia(resultList);
                } else {
                    mView.showError("null 值");
                }
            }
        });
    }

    /**
     * Only type 108 reads rootPath; other codes ignore it and run a paged query with page 0.
     */
    @Override
    public void queryFileList(int type, String rootPath) {
        MediaQueryHelper.getInstance().queryFile(type, rootPath, new QueryResult() {
            @Override
            public void onMediaQueryResult(List<BaseMediaEntity> resultList, int type) {
                if (resultList != null) {
                    mView.showMedia(resultList);
                } else {
                    mView.showError("null 值");
                }
            }
        });
    }
}
