package Helper;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Status;

import isca.ir.fAndmQuran.G;

import java.io.File;

public class DownloadUtil {
    private static boolean downloading = false;

    /**
     * علامت اول صفه باشد یعنی فایل وجود داشته یا ایجاد شده
     *
     * @param filename فایل میخواهیم دانلود گند
     * @param pf       پروگرس بار مورد نظر
     * @return اگر صفر بود یعنی فایل از قبل وجود داشته است، در غیر این صورت شناسه دانلود
     * @throws Exception ex
     */

    public static int downloadFile(Context context, String url, String filename, ProgressBar pf, OnDownloadListener onDownloadListener) throws Exception {
        // An existing file of this name under G.DownloadPath counts as already downloaded,
        // whatever its size.
        File file = new File(G.DownloadPath, filename);
        if (!file.exists()) {
            downloading = true;
            // Returns the PRDownloader id, which callers pass to inDownloadQueue and
            // downloadComplete.
            return PRDownloader.download(url, G.DownloadPath, filename)
                    .setHeader("Cache-Control", "no-cache")
                    .build().setOnStartOrResumeListener(() -> {
                    }).setOnPauseListener(() -> {
                    }).setOnCancelListener(() -> {
                    }).setOnProgressListener(progress -> {
                        if (pf != null) {
                            if (pf.getVisibility() != View.VISIBLE)
                                pf.setVisibility(View.VISIBLE);

                            pf.setIndeterminate(false);
                            // Scales bytes to 0-100; for example, 512 of 2048 bytes gives 25.
                            pf.setProgress((int) ((progress.currentBytes * 100) / progress.totalBytes));
                        }
                        Log.d("DownloadUtil", "" + progress.currentBytes);

                    }).start(onDownloadListener);
        } else {
            // The listener completes synchronously here, before the method returns 0.
            onDownloadListener.onDownloadComplete();
            return 0;
        }
    }

    public static boolean inDownloadQueue(int downloadId) {
        Status status = PRDownloader.getStatus(downloadId);

        // True for any status other than UNKNOWN, CANCELLED or PAUSED, so a completed download
        // also counts as queued.
        return (status != Status.UNKNOWN && status != Status.CANCELLED && status != Status.PAUSED);
    }

    public static boolean downloadComplete(int downloadId) {
        Status status = PRDownloader.getStatus(downloadId);

        // Only COMPLETED counts; an id of 0 from an existing file is not checked specially.
        return status == Status.COMPLETED;
    }
}
