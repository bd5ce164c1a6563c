/*
 * Adds up the byte size of a file or a whole directory tree as a fork/join task, working on either
 * a java.io.File or an XCompatFile. Plain files among a directory's children are summed in place,
 * while each child directory becomes a new task. All such tasks are forked together and their
 * results joined into the total. Starting it through a ForkJoinPool, e.g. pool.invoke(new
 * FileSizeUtil(dir)), returns the total in bytes.
 */
package com.rallenia.common.util;

import com.rallenia.common.util.file.XCompatFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveTask;

public class FileSizeUtil extends RecursiveTask<Long> {
    File file;
    XCompatFile compatFile;

    public FileSizeUtil(XCompatFile theFile) {
        this.compatFile = theFile;
    }

    public FileSizeUtil(File theFile) {
        this.file = theFile;
    }

    @Override
    protected Long compute() {
        long size = 0;
        // Each constructor sets only one of the two fields; file is checked first, and with
        // neither field set the result is 0.
        if (file != null) {
            if (file.isFile()) {
                size = file.length();
            } else {
                File[] childFiles = file.listFiles();
                // listFiles returns null for a folder that cannot be listed, which then adds 0.
                if (childFiles != null) {
                    List<ForkJoinTask<Long>> tasks = new ArrayList<>();
                    for (File childFile : childFiles) {
                        if (childFile.isFile()) {
                            size += childFile.length();
                        } else {
                            tasks.add(new FileSizeUtil(childFile));
                        }
                    }

                    // Example: a folder holding a 100-byte file and a subfolder with a 50-byte
                    // file gives 100 plus the joined 50, i.e. 150.
                    for (ForkJoinTask<Long> task : invokeAll(tasks)) {
                        size += task.join();
                    }
                }
            }
        } else if (compatFile != null) {
            if (compatFile.isFile()) {
                size = compatFile.length();
            } else {
                XCompatFile[] childFiles = compatFile.listFiles();
                if (childFiles != null) {
                    List<ForkJoinTask<Long>> tasks = new ArrayList<>();
                    for (XCompatFile childFile : childFiles) {
                        if (childFile.isFile()) {
                            size += childFile.length();
                        } else {
                            tasks.add(new FileSizeUtil(childFile));
                        }
                    }

                    for (ForkJoinTask<Long> task : invokeAll(tasks)) {
                        size += task.join();
                    }
                }
            }
        }
        return size;
    }
}
