/*
 * Formats a byte count with the largest binary unit it reaches, keeping one decimal place.
 */
package com.rallenia.common.util;

import java.text.DecimalFormat;

public class UnitUtils {
    private static final long KB = 1024;// 定义KB的计算常量
    private static final long MB = 1048576;// 定义MB的计算常量
    private static final long GB = 1073741824;// 定义GB的计算常量
    private static final long TB = 1099511627776L;// 定义TB的计算常量

    /**
     * 将文件大小(字节)转换为合适的单位，并保留一位小数
     *
     * @return xx.x TB,GB,MB,KB 或 xx byte
     */
    public static String bytes2FileSizes(long bytes) {
        // Each unit branch is taken only once the value is at least 1, so 1536 bytes gives
        // "1.5KB"; negative counts fall through to the byte branch.
        DecimalFormat df = new DecimalFormat("###.0");
        if (bytes / TB >= 1) {
            return df.format((double) bytes / TB) + "TB";
        }
        if (bytes / GB >= 1) {
            return df.format((double) bytes / GB) + "GB";
        } else if (bytes / MB >= 1) {
            return df.format((double) bytes / MB) + "MB";
        } else if (bytes / KB >= 1) {
            return df.format((double) bytes / KB) + "KB";
        } else {
            return bytes + "byte";
        }
    }
}
