/*
 * Receives a finished query's entity list along with its media type.
 */
package com.rallenia.proui.query;

import com.rallenia.proui.entity.BaseMediaEntity;

import java.util.List;

public interface QueryResult {

    void onMediaQueryResult(List<BaseMediaEntity> resultList, int type);
}
