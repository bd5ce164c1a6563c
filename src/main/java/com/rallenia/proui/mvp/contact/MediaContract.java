/*
 * Pairs a presenter interface that requests media by type and page, or files under a root path,
 * with a view that receives the resulting entity list.
 */
package com.rallenia.proui.mvp.contact;

import com.rallenia.common.base.mvp.BaseContract;
import com.rallenia.proui.entity.BaseMediaEntity;

import java.util.List;

public interface MediaContract extends BaseContract {

    interface Presenter extends BaseContract.BasePresenter<View> {

        //查询多媒体数据
        void queryMedia(int type, int page);

        //查询文件
        void queryFileList(int type, String rootPath);
    }

    interface View extends BaseContract.BaseView {

        void showMedia(List<BaseMediaEntity> resultList);
    }

}
