/*
 * Startup screen that deletes the stored databases after an app upgrade, sizes the logo, and
 * copies the alldb.db asset into the app's database folder on a background thread. After the copy
 * it waits two seconds, opens Dashboard and finishes itself. It reads G.sharedPreferences and
 * G.mTypeface, so G.onCreate must already have run.
 */
package isca.ir.fAndmQuran;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import isca.ir.fAndmQuran.home.Dashboard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Splash extends AppCompatActivity {


    ImageView img;
    TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        InitView();

        // When the installed versionCode is higher than the stored one, the databases are deleted
        // so they can be rebuilt (alldb.db is copied again from the new assets), and the new
        // versionCode is stored so this happens once per upgrade.
        try {
            PackageInfo pInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);

            if (G.sharedPreferences.getInt("ver", 0) < pInfo.versionCode) {
                deleteDatabase("Subject.db");
                deleteDatabase("Cyclopedias.db");
                deleteDatabase("alldb.db");

                G.sharedPreferences.edit().putInt("ver", pInfo.versionCode).commit();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        img = findViewById(R.id.image);
        // Reloads G's typefaces from the saved font key for later screens; the loading label keeps
        // the typeface it was given in InitView.
        G.InitTypeFace(this, G.sharedPreferences.getString("font", "def"));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // The logo is a centred square three fifths of the screen width, e.g. a screen 1080 px
        // wide gives 648 by 648.
        int w = width * 3 / 5;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, w);
        layoutParams.gravity = Gravity.CENTER;
        img.setLayoutParams(layoutParams);

        // The copy runs off the main thread, and a failed copy is only logged, so the screen still
        // moves on to Dashboard.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    copyDataBase("alldb.db");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // Waits 2000 ms after the copy before switching, and finish removes the splash
                // from the back stack.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Splash.this, Dashboard.class));

                        finish();
                    }
                }, 2000);

            }
        }.execute();

    }
    public void InitView() {
        mTextView = findViewById(R.id.loading_text);
        mTextView.setTypeface(G.mTypeface);
    }
    /**
     * Copies the named asset to its database path only when no file exists there, so it runs on
     * first launch and again after the upgrade check deletes the file. It creates the parent
     * folder first and copies in 1024-byte chunks until read returns no more bytes. When it
     * copies, finally closes both streams; when the file already exists, only the input is closed.
     */
    private void copyDataBase(String name) throws IOException {
        InputStream myInput = getApplication().getAssets().open(name);

// Path to the just created empty db
        String outFileName = getDatabasePath(name).getPath();
        File file = getDatabasePath(name).getParentFile();
        file.mkdirs();
        //Open the empty db as the output stream
        File outFile = new File(outFileName);
        if (!outFile.exists()) {
            outFile.delete();

            OutputStream myOutput = new FileOutputStream(outFileName);
// transfer bytes from the inputfile to the
// outputfile
            int size = 1024;
            byte[] buffer = new byte[size];
            int length;
            try {
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
// Close the streams
                myOutput.flush();
            } finally {
                myOutput.close();
                myInput.close();
            }
        } else {
            myInput.close();
        }

    }
}
