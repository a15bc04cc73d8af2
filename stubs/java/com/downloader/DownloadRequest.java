// Stand-in for PRDownloader (no registry serves it): one download, run by start().
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final String url, dirPath, fileName;
    private final Map<String, String> headers;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(Builder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        headers = builder.headers;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /**
     * This stub drops the listener and never calls it, whereas PRDownloader keeps it and calls it
     * when the download is paused.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /**
     * This stub drops the listener and never calls it, whereas PRDownloader keeps it and calls it
     * when the download is cancelled.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Returns the download id at once; the file is written as dirPath/fileName only when the whole
     * body has arrived.
     */
    public int start(OnDownloadListener listener) {
        int id = nextId.getAndIncrement();
        PRDownloader.statuses.put(id, Status.QUEUED);
        new Thread(() -> run(id, listener), "download-" + id).start();
        return id;
    }

    private void run(int id, OnDownloadListener listener) {
        PRDownloader.statuses.put(id, Status.RUNNING);
        if (onStartOrResumeListener != null)
            main.post(onStartOrResumeListener::onStartOrResume);
        File part = new File(dirPath, fileName + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRDownloader.config.connectTimeout);
            connection.setReadTimeout(PRDownloader.config.readTimeout);
            for (Map.Entry<String, String> header : headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                fail(id, listener, code + " " + connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            new File(dirPath).mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    if (onProgressListener != null) {
                        Progress progress = new Progress(done, total > 0 ? total : done);
                        main.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (!part.renameTo(new File(dirPath, fileName))) {
                fail(id, listener, "cannot write " + fileName);
                return;
            }
            PRDownloader.statuses.put(id, Status.COMPLETED);
            main.post(listener::onDownloadComplete);
        } catch (Exception e) {
            fail(id, listener, e.toString());
        }
    }

    private void fail(int id, OnDownloadListener listener, String message) {
        new File(dirPath, fileName + ".part").delete();
        PRDownloader.statuses.put(id, Status.FAILED);
        main.post(() -> listener.onError(new Error(message)));
    }

    public static class Builder {
        final String url, dirPath, fileName;
        final Map<String, String> headers = new LinkedHashMap<>();

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Builder setHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
