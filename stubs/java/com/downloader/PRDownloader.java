// Stand-in for PRDownloader (no registry serves it): downloads a URL over HTTP into a folder on a
// background thread and reports progress, completion and errors on the main thread.
package com.downloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PRDownloader {

    static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();
    static final Map<Integer, Status> statuses = new ConcurrentHashMap<>();

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        // The context is ignored here, unlike PRDownloader, which uses it.
        config = downloaderConfig;
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        Status status = statuses.get(downloadId);
        return status == null ? Status.UNKNOWN : status;
    }
}
