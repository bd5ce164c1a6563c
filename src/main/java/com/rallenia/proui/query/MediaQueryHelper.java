/*
 * Runs media and file queries off the main thread and hands each result back on the UI thread. A
 * lazily created singleton owns one background HandlerThread. The public query methods put the
 * media type in what, the page in arg1, the callback in obj and, for folder listings, the root
 * path in a data bundle, then post the message. The handler picks a private worker by type, which
 * asks QueryUtil for the list and posts the callback through ThreadManager. All messages share one
 * looper, so queries run one at a time in the order they were sent.
 */
package com.rallenia.proui.query;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.rallenia.common.util.ThreadManager;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.util.Constant;

import java.util.List;

public class MediaQueryHelper {

    /**
     * Background thread whose looper runs every queued query; only initQuery creates or replaces
     * it.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Does the actual lookups; every use is on the handler thread except the two-argument
     * queryFile.
     */
    private QueryUtil mQueryUtil;

    private MediaQueryHelper() {
        mQueryUtil = new QueryUtil();
        initQuery();
    }

    /**
     * The holder class loads on the first call, so the instance, its thread and its handler are
     * created then, and class initialization makes this thread-safe.
     */
    public static MediaQueryHelper getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private static class SingleTonHolder {
        private static MediaQueryHelper INSTANCE = new MediaQueryHelper();
    }

    /**
     * Quits any earlier thread and drops its pending messages before building new ones, so only
     * one query thread and handler exist; from the constructor both are still null and only the
     * creation part runs.
     */
    private void initQuery() {
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
            mHandlerThread.interrupt();
            mHandlerThread = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mHandlerThread = new HandlerThread("MediaQueryHelper");
        mHandlerThread.start();
        // Binding the handler to the new thread's looper makes every dispatched query run on that
        // background thread.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // Types not listed here fall to default, and their callback is never called.
                switch (msg.what) {
                    case Constant.MEDIA_TYPE_PDF:
                        queryPDF(msg.arg1, (QueryResult) msg.obj);
                        break;
                    case Constant.MEDIA_TYPE_TXT:
                        queryTxt(msg.arg1, (QueryResult) msg.obj);
                        break;
                    case Constant.MEDIA_TYPE_EPUB:
                        queryEpub(msg.arg1, (QueryResult) msg.obj);
                        break;
                    case Constant.MEDIA_TYPE_DOC:
                        queryDoc(msg.arg1, (QueryResult) msg.obj);
                        break;
                    case Constant.MEDIA_TYPE_PHOTO:
                        queryPhoto(msg.arg1, (QueryResult) msg.obj);
                        break;
                    case Constant.MEDIA_TYPE_MUSIC:
                        queryMusic(msg.arg1, (QueryResult) msg.obj);
                        break;
                    case Constant.MEDIA_TYPE_VIDEO:
                        queryVideo(msg.arg1, (QueryResult) msg.obj);
                        break;
                    // The path comes from the data bundle under the same key queryFile writes;
                    // arg1 is not used for folders.
                    case Constant.MEDIA_TYPE_FILE: //查询文件夹下的
                        Bundle bundle = msg.getData();
                        String rootPath = bundle.getString("RootPath");
                        queryFiles(rootPath, (QueryResult) msg.obj);
                        break;
                    case Constant.MEDIA_TYPE_ZIP:
                        queryZip(msg.arg1, (QueryResult) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * @param mediaType queryResult onMediaQueryResult方法回调的type值相同
     */
    public void queryMedia(int mediaType, int page, QueryResult queryResult) {
        // Returns at once, and the result arrives later on the UI thread. For example, a photo
        // type with page 2 becomes a message with what set to the photo type and arg1 set to 2,
        // and queryPhoto(2, callback) then runs on the worker thread.
        Message queryMsg = mHandler.obtainMessage();
        queryMsg.what = mediaType;
        queryMsg.arg1 = page;
        queryMsg.obj = queryResult;
        mHandler.sendMessage(queryMsg);
    }

    /**
     * A message holds only two int arguments and one object, so the path goes into a Bundle. The
     * type must be the file type for that path to be read; any other type is handled as a paged
     * query with page 0.
     */
    public void queryFile(int mediaType, String rootPath, QueryResult queryResult) {
        Message queryMsg = mHandler.obtainMessage();
        queryMsg.what = mediaType;
        queryMsg.obj = queryResult;
        Bundle fileBundle = new Bundle();
        fileBundle.putString("RootPath", rootPath);
        queryMsg.setData(fileBundle);
        mHandler.sendMessage(queryMsg);
    }


    /**
     * Each worker builds the list on the handler thread and posts only the callback to the UI
     * thread, so the callback may update views directly.
     */
    private void queryPDF(int pageIndex, QueryResult queryResult) {
        List<BaseMediaEntity> mediaEntityList = mQueryUtil.getDocMedia(new String[]{Constant.QUERY_PDF}, Constant.MEDIA_TYPE_PDF, pageIndex);
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryResult.onMediaQueryResult(mediaEntityList, Constant.MEDIA_TYPE_PDF);
            }
        });
    }

    private void queryTxt(int pageIndex, QueryResult queryResult) {
        List<BaseMediaEntity> mediaEntityList = mQueryUtil.getDocMedia(new String[]{Constant.QUERY_TXT}, Constant.MEDIA_TYPE_TXT, pageIndex);
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryResult.onMediaQueryResult(mediaEntityList, Constant.MEDIA_TYPE_TXT);
            }
        });
    }

    private void queryEpub(int pageIndex, QueryResult queryResult) {
        // Three ebook extensions are queried together, and all results are reported under the EPUB
        // type.
        List<BaseMediaEntity> mediaEntityList = mQueryUtil.getEbook(new String[]{Constant.QUERY_EPUB, Constant.QUERY_UMD, Constant.QUERY_CHM}, pageIndex);
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryResult.onMediaQueryResult(mediaEntityList, Constant.MEDIA_TYPE_EPUB);
            }
        });
    }

    private void queryDoc(int pageIndex, QueryResult queryResult) {
        // QUERY_DOC is already an array of extensions, so it is passed as it is instead of being
        // wrapped.
        List<BaseMediaEntity> mediaEntityList = mQueryUtil.getDocMedia(Constant.QUERY_DOC, 104, pageIndex);
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryResult.onMediaQueryResult(mediaEntityList, Constant.MEDIA_TYPE_DOC);
            }
        });
    }

    private void queryZip(int pageIndex, QueryResult queryResult) {
        List<BaseMediaEntity> mediaEntityList = mQueryUtil.getZipMedia(new String[]{Constant.QUERY_ZIP}, pageIndex);
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryResult.onMediaQueryResult(mediaEntityList, Constant.MEDIA_TYPE_ZIP);
            }
        });
    }

    /**
     * A folder listing comes back whole, with no paging.
     */
    private void queryFiles(String rootPath, QueryResult queryResult) {
        List<BaseMediaEntity> mediaEntityList = mQueryUtil.getFilesList(rootPath);
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryResult.onMediaQueryResult(mediaEntityList, Constant.MEDIA_TYPE_FILE);
            }
        });
    }

    private void queryMusic(int pageIndex, QueryResult queryResult) {
        List<BaseMediaEntity> mediaEntityList = mQueryUtil.getAllMusic(pageIndex);
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryResult.onMediaQueryResult(mediaEntityList, Constant.MEDIA_TYPE_MUSIC);
            }
        });
    }

    private void queryPhoto(int pageIndex, QueryResult queryResult) {
        List<BaseMediaEntity> mediaEntityList = mQueryUtil.getAllPhoto(pageIndex);
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryResult.onMediaQueryResult(mediaEntityList, Constant.MEDIA_TYPE_PHOTO);
            }
        });
    }

    private void queryVideo(int pageIndex, QueryResult queryResult) {
        List<BaseMediaEntity> mediaEntityList = mQueryUtil.getAllVideo(pageIndex);
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryResult.onMediaQueryResult(mediaEntityList, Constant.MEDIA_TYPE_VIDEO);
            }
        });
    }

    /**
     * Unlike the other queries, this overload reads the folder on the caller's own thread and only
     * posts the callback to the UI thread.
     */
    public void queryFile(String path, QueryResult queryResult) {
        List<BaseMediaEntity> mediaEntityList = mQueryUtil.getFilesList(path);
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryResult.onMediaQueryResult(mediaEntityList, Constant.MEDIA_TYPE_FILE);
            }
        });
    }

}
