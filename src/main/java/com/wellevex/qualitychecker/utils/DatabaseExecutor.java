package com.wellevex.qualitychecker.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background executor shared by the cache repositories. It has a single thread, so
 * submitted writes run one at a time in submission order.
 */
public class DatabaseExecutor {

    /**
     * Only read or written inside the synchronized getExecutor.
     */
    private static ExecutorService executor;

    /**
     * Created on first use and kept for the life of the process.
     */
    public static synchronized ExecutorService getExecutor() {
        // The class lock makes check-and-create atomic, so two threads can never create two
        // executors.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
