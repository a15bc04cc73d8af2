// Stand-in for PRDownloader (no registry serves it): called when a download starts.
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
