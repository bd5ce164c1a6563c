/*
 * Shared constants for a file-browsing UI: keys for passing photo data, content-type strings used
 * in queries, fragment keys paired with integer fragment indices, query page limits, and numeric
 * media type and sub-type codes.
 */
package com.rallenia.proui.util;

public interface Constant {

    /**
     * 相册传递参数
     */
    String PHOTO_PARAM = "photos";
    /**
     * Key for the photo index, passed alongside PHOTO_PARAM.
     */
    String PHOTO_POSITION = "position";

    /**
     * Most of these values are MIME types, but QUERY_EPUB, QUERY_CHM and QUERY_UMD are bare format
     * names without a type/subtype form.
     */
    String QUERY_PDF = "application/pdf";
    String QUERY_DOC_EXCEL = "application/vnd.ms-excel";
    String QUERY_DOC_PPT = "application/vnd.ms-powerpoint";
    String QUERY_DOC_WORD = "application/msword";
    String QUERY_EPUB = "epub";
    String QUERY_TXT = "text/plain";
    String QUERY_CHM = "chm";
    String QUERY_UMD = "umd";
    String QUERY_ZIP = "application/zip";

    /**
     * Each string key matches, by name, one of the integer fragment indices below.
     */
    String KEY_FRAGMENT_PDF = "KEY_FRAGMENT_PDF";
    String KEY_FRAGMENT_TXT = "KEY_FRAGMENT_TXT";
    String KEY_FRAGMENT_EPUB = "KEY_FRAGMENT_EPUB";
    String KEY_FRAGMENT_DOC = "KEY_FRAGMENT_DOC";
    String KEY_FRAGMENT_PHOTO = "KEY_FRAGMENT_PHOTO";
    String KEY_FRAGMENT_MUSIC = "KEY_FRAGMENT_MUSIC";
    String KEY_FRAGMENT_VIDEO = "KEY_FRAGMENT_VIDEO";
    String KEY_FRAGMENT_ZIP = "KEY_FRAGMENT_ZIP";
    String KEY_FRAGMENT_FILE = "KEY_FRAGMENT_FILE";
    String KEY_FRAGMENT_SUB_FILE = "KEY_FRAGMENT_SUB_FILE";

    /**
     * Indices run from 0 to 9 with no gaps, in the same order as the KEY_FRAGMENT_ strings above.
     */
    int FRAGMENT_PDF = 0;
    int FRAGMENT_TXT = 1;
    int FRAGMENT_EPUB = 2;
    int FRAGMENT_DOC = 3;
    int FRAGMENT_PHOTO = 4;
    int FRAGMENT_MUSIC = 5;
    int FRAGMENT_VIDEO = 6;
    int FRAGMENT_ZIP = 7;
    int FRAGMENT_FILE = 8;
    int FRAGMENT_SUB_FILE = 9;

    String MEDIA_ENTITY = "mediaEntity";

    /**
     * 查询图片limit
     */
    int LIMIT_QUERY_PHOTO = 100;
    /**
     * Same kind of limit as LIMIT_QUERY_PHOTO: music is capped at 50 and documents at 60.
     */
    int LIMIT_QUERY_MUSIC = 50;
    int LIMIT_QUERY_DOC = 60;
    /**
     * Groups the three Office MIME types in Word, Excel, PowerPoint order.
     */
    String[] QUERY_DOC = new String[]{QUERY_DOC_WORD, QUERY_DOC_EXCEL, QUERY_DOC_PPT};

    /**
     * 文件类型
     */
    int MEDIA_TYPE_UNKNOWN = 100;
    /**
     * Each code is an offset from the unknown base of 100, so PDF is 101 and DIR is 111.
     */
    int MEDIA_TYPE_PDF = MEDIA_TYPE_UNKNOWN + 1;
    int MEDIA_TYPE_TXT = MEDIA_TYPE_UNKNOWN + 2;
    int MEDIA_TYPE_EPUB = MEDIA_TYPE_UNKNOWN + 3;
    int MEDIA_TYPE_DOC = MEDIA_TYPE_UNKNOWN + 4;
    int MEDIA_TYPE_PHOTO = MEDIA_TYPE_UNKNOWN + 5;
    int MEDIA_TYPE_MUSIC = MEDIA_TYPE_UNKNOWN + 6;
    int MEDIA_TYPE_VIDEO = MEDIA_TYPE_UNKNOWN + 7;
    int MEDIA_TYPE_FILE = MEDIA_TYPE_UNKNOWN + 8;
    int MEDIA_TYPE_SUB_FILE = MEDIA_TYPE_UNKNOWN + 9;
    int MEDIA_TYPE_ZIP = MEDIA_TYPE_UNKNOWN + 10;
    int MEDIA_TYPE_DIR = MEDIA_TYPE_UNKNOWN + 11;
    /**
     * Set to 120, leaving 112 to 119 unused between it and MEDIA_TYPE_DIR.
     */
    int MEDIA_TYPE_BACK_TO_UP = MEDIA_TYPE_UNKNOWN + 20;

    /**
     * Office document sub-types occupy the 1001 to 1003 block.
     */
    int MEDIA_SUB_TYPE_WORD = 1001;
    int MEDIA_SUB_TYPE_EXCEL = 1002;
    int MEDIA_SUB_TYPE_PPT = 1003;


    /**
     * Archive sub-types occupy the 1101 block, from 1101 to 1105.
     */
    int MEDIA_SUB_TYPE_ISO = 1101;
    int MEDIA_SUB_TYPE_7ZIP = 1102;
    int MEDIA_SUB_TYPE_RAR = 1103;
    int MEDIA_SUB_TYPE_ZIP = 1104;
    int MEDIA_SUB_TYPE_TAR = 1105;


    /**
     * E-book sub-types occupy the 1201 block, from 1201 to 1203.
     */
    int MEDIA_SUB_TYPE_CHM = 1201;
    int MEDIA_SUB_TYPE_UMD = 1202;
    int MEDIA_SUB_TYPE_EPUB = 1203;

}
