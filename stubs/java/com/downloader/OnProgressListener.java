// Stand-in for PRDownloader (no registry serves it): progress callback of a download.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
