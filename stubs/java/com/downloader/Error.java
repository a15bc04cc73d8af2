// Stand-in for PRDownloader (no registry serves it): why a download failed.
package com.downloader;

public class Error {

    private final String serverErrorMessage;

    public Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
