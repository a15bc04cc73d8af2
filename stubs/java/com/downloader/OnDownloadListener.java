// Stand-in for PRDownloader (no registry serves it): the listener DownloadUtil passes to start().
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
