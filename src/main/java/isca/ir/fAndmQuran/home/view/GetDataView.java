/*
 * Lets the user pick a book and topic, get a download address, download a zip package and load its
 * SQL into the local database. setData fills the spinners and wires the button. A click asks the
 * presenter for a URL, download fetches the file, and insertToDb unpacks it with unpackZip. It
 * then hands the extracted text to insertBookToDB, which runs it on a background thread inside one
 * transaction. Progress returns through an OnProgressListener, whose final report stops the button
 * animation and shows the outcome. Write permission is checked on click and again before
 * downloading.
 */
package isca.ir.fAndmQuran.home.view;

import DataBase.Database;

import Helper.DownloadUtil;
import Helper.TextViewEx;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.ParentActivity;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.home.model.BookItem;
import isca.ir.fAndmQuran.home.model.TopicItem;
import isca.ir.fAndmQuran.home.presenter.HomePresenter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GetDataView extends FrameLayout {

    ArrayList<BookItem> bookItems;
    /**
     * The click handler indexes this list by the topic spinner's position, so it must keep the
     * same order as the adapter built from it.
     */
    ArrayList<TopicItem> topicItems;
    Spinner books, topics;
    CircularProgressButton download;
    Context context;

    public GetDataView(Context context) {
        this(context, null);
        this.context = context;
    }

    public GetDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public GetDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initView uses context, which is assigned just above. Inflating attaches cv_get_data to
        // this view, and the findViewById calls depend on that.
        initView();
    }

    public void initView() {
        inflate(context, R.layout.cv_get_data, this);
        books = findViewById(R.id.books_spinner);
        topics = findViewById(R.id.topic_spinner);
        download = findViewById(R.id.download);
        download.setTypeface(G.mTypefaceBold);
    }


    public void setData(ParentActivity activity, ArrayList<BookItem> bookItems, ArrayList<TopicItem> topicItems, HomePresenter presenter) {
        // A null list leaves the matching spinner and field as they were.
        if (bookItems != null) {
            this.bookItems = bookItems;
            for (int i = 0; i < this.bookItems.size(); i++) {
                // Each book is written through the shared Database instance on the calling thread,
                // one call per item, before the spinner is filled.
                Database.getInstance(activity).AddBooks(this.bookItems.get(i));
            }
            CustomArrayAdapter adapter = new CustomArrayAdapter(activity, R.layout.spinner_row, this.bookItems);
            books.setAdapter(adapter);
        }

        if (topicItems != null) {
            this.topicItems = topicItems;
            CustomArrayAdapter adapter = new CustomArrayAdapter(activity, R.layout.spinner_row, this.topicItems);
            topics.setAdapter(adapter);
        }

        download.setOnClickListener(v -> {
            // With no topic list (a failed fetch) there is no topic to download.
            if (topics.getSelectedItem() == null)
                activity.showSnackBar(context.getString(R.string.topic_not_selected));
            else if (G.checkPermission(activity)) {
                download.startAnimation();
                // The book id passed is the fixed value 239. Only the topic id comes from the
                // selection, looked up at the spinner's position in topicItems.
                presenter.getData(239, this.topicItems.get(topics.getSelectedItemPosition()).getId()).observe(activity, s -> {
                    // An empty address means there is nothing to download, so the button stops
                    // spinning without a message.
                    if (s.length() > 0) {
                        download(activity, s);
                    } else download.revertAnimation();
                });
            } else G.getPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });

    }

    private void download(ParentActivity activity, String path) {
        if (G.checkPermission(activity)) {
            String fileName;
            G.createFolder(activity);
            try {
                // Keeps the text after the last slash as the local name, so a/b/pack.zip gives
                // pack.zip. With no slash, lastIndexOf returns -1 and the whole path is kept.
                fileName = path.substring(path.lastIndexOf("/") + 1);
                DownloadUtil.downloadFile(activity, path, fileName, null, new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Unpacking and import start only after the download finishes, and the
                        // button keeps animating until insertToDb reports.
                        insertToDb(activity, fileName);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Download errors stop the animation and show the server's message.
                        download.revertAnimation();
                        activity.showSnackBar("er: " + error.getServerErrorMessage());
                    }
                });
                // Shown as soon as the download is queued, not when it completes.
                activity.showSnackBar(context.getString(R.string.download_start));
            } catch (Exception e) {
                activity.showSnackBar("err");
            }
        } else G.getPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void insertToDb(ParentActivity activity, String fileName) {
        // unpackZip adds .txt to every entry name, so a zip entry named data.sqlite is what
        // produces the data.sqlite.txt file that insertBookToDB reads.
        if (unpackZip(fileName)) {
            insertBookToDB(context, "data.sqlite.txt", progress -> {
                // Reports arrive on a background thread. Only the final one, with currentBytes
                // equal to the totalBytes of 100 or the -1 failure value, touches the UI, and it
                // must go through runOnUiThread.
                if (progress.totalBytes == progress.currentBytes || progress.currentBytes == -1) {
                    // -1 is a failed import
                    String message = progress.currentBytes == -1 ? "er: not insert" : activity.getString(R.string.complete);
                    activity.runOnUiThread(() -> {
                        download.revertAnimation();
                        activity.showSnackBar(message);
                    });
                }
                Log.d("GetDataView", progress.totalBytes + " " + progress.currentBytes);
            });
        } else activity.runOnUiThread(() -> {
            download.revertAnimation();
            activity.showSnackBar("er: not unzip");
        });
    }

    private boolean unpackZip(String filePath) {
        FileInputStream is;
        ZipInputStream zis = null;
        try {
            String filename;
            is = new FileInputStream(G.DownloadPath + "/" + filePath);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();

                if (ze.isDirectory()) {
                    File fmd = new File(G.DownloadPath, filename);
                    // A directory entry is created only if its canonical path stays inside the
                    // download folder.
                    if (isInsideFolder(new File(G.DownloadPath), fmd))
                        fmd.mkdirs();
                    continue;
                }

                // Each file entry is written next to the archive with .txt appended, so an entry
                // named data.sqlite becomes data.sqlite.txt. An existing file of that name is
                // overwritten.
                File outFile = new File(G.DownloadPath + "/" + filename + ".txt");
                // Entries whose names resolve outside the download folder, for example through ..
                // segments, are skipped unread.
                if (!isInsideFolder(new File(G.DownloadPath), outFile)) {
                    zis.closeEntry();
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(outFile);

                try {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    // The output file is closed even when reading the entry throws; the exception
                    // then reaches the outer catch.
                    fout.close();
                }
                zis.closeEntry();
            }

            zis.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (zis != null)
                    zis.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    /**
     * Compares canonical paths, so links and .. are resolved first. The separator is appended
     * before the prefix test so that /data/dl2 is not counted as inside /data/dl. The folder
     * itself counts as inside.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(folderPath) || targetPath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
    }

    private void insertBookToDB(Context context, String name, OnProgressListener onProgressListener) {
        Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {
                File file;
                file = new File(G.DownloadPath, name);
                BufferedReader reader = null;
                SQLiteDatabase sql = null;

                try {
                    Database db;
                    db = Database.getInstance(context);
                    reader = new BufferedReader(new FileReader(file));
                    StringBuilder builder = new StringBuilder();
                    String line;

                    // Progress is a percentage of file size, and each trimmed line adds its
                    // character count. For a 2000-byte file the scale is 0.05, so 400 characters
                    // read report 20.
                    double scale = 100.0 / file.length();
                    long bytesWritten = 0;
                    long lastProgress = 0;
                    // Progress serves as a percentage holder: totalBytes is 100 and currentBytes
                    // carries the percent.
                    Progress progress = new Progress(0, 100);
                    sql = db.getDatabase(context);
                    // Every statement runs in one transaction, so a failure part way leaves none
                    // of this package's rows behind.
                    sql.beginTransaction();

                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        bytesWritten += line.length();
                        progress.currentBytes = (int) Math.round(bytesWritten * scale);
                        // Reports go out only when the rounded percent changes, not on every line.
                        if (onProgressListener != null && progress.currentBytes != lastProgress) {
                            lastProgress = progress.currentBytes;
                            onProgressListener.onProgress(progress);
                        }
                        // A statement may span several lines. Lines are collected, joined with
                        // newlines, until one ends with ); and then the whole buffer is executed
                        // and reset.
                        if (line.endsWith("');") || line.endsWith(");")) {
                            builder.append(line);
                            // Before execution, each occurrence of certain fixed characters is
                            // replaced by another fixed character across the whole statement.
                            builder = replaceAll(builder, String.valueOf((char) 1603), String.valueOf((char) 1705));
                            builder = replaceAll(builder, String.valueOf((char) 1610), String.valueOf((char) 1740));
                            builder = replaceAll(builder, String.valueOf((char) 1610), String.valueOf((char) 1740));
                            builder = replaceAll(builder, String.valueOf((char) 1609), String.valueOf((char) 1740));
                            sql.execSQL(builder.toString());

                            builder = new StringBuilder();
                        } else {
                            builder.append("\n").append(line);
                        }
                    }

                    // The commit happens only after every statement has run. The 100 report sent
                    // afterwards is what the listener treats as completion.
                    sql.setTransactionSuccessful();
                    sql.endTransaction();
                    reader.close();
                    progress.currentBytes = 100;
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The failed package's statements are rolled back and the file let go.
                    if (sql != null && sql.inTransaction())
                        sql.endTransaction();
                    try {
                        if (reader != null)
                            reader.close();
                    } catch (IOException ignored) {
                    }
                    // A currentBytes of -1 tells the listener the import failed.
                    Progress progress = new Progress(-1, 100);

                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress);
                    }
                } finally {
                    // The extracted text file is deleted whether the import succeeded or not.
                    file.delete();
                }
            }
        };
        // Runs on AsyncTask's shared background executor, so the listener is called off the main
        // thread.
        AsyncTask.execute(progressUpdater);
    }

    private StringBuilder replaceAll(StringBuilder builder, String from, String to) {
        // Returns a new builder and leaves the argument unchanged, so callers must keep the
        // returned one.
        return new StringBuilder(Pattern.compile(from).matcher(builder).replaceAll(to));
    }

    /**
     * A spinner adapter for BookItem or TopicItem lists; the raw list type lets one class serve
     * both.
     */
    public class CustomArrayAdapter extends ArrayAdapter<String> {

        private final LayoutInflater mInflater;
        private final Context mContext;
        private final int mResource;
        private final List<Object> items;

        CustomArrayAdapter(Context context, int resource, ArrayList items) {
            // A text view id of 0 is passed because both view methods are overridden, so
            // ArrayAdapter's own binding never runs.
            super(context, resource, 0, items);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused.
            final View view = mInflater.inflate(mResource, parent, false);
            final TextViewEx name = view.findViewById(R.id.name);
            // An item of any other type leaves the row's text as the layout defines it.
            if (items.get(position) instanceof BookItem)
                name.setText((((BookItem) items.get(position)).getTitle()));
            else if (items.get(position) instanceof TopicItem)
                name.setText((((TopicItem) items.get(position)).getTitle()));
            return view;
        }
    }

}
