// Stand-in for PRDownloader (no registry serves it): called when a download is cancelled.
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
