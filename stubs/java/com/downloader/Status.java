// Stand-in for PRDownloader (no registry serves it): the state of a download id.
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
