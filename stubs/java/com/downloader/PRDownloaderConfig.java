// Stand-in for PRDownloader (no registry serves it): timeouts in milliseconds.
package com.downloader;

/**
 * The flag is ignored; real PRDownloader keeps resumable download state in a database.
 */
public class PRDownloaderConfig {

    int readTimeout = 20000;
    int connectTimeout = 20000;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PRDownloaderConfig config = new PRDownloaderConfig();

        public Builder setDatabaseEnabled(boolean enabled) {
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            config.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            config.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return config;
        }
    }
}
