// Stand-in for PRDownloader (no registry serves it): called when a download pauses.
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
