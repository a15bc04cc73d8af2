/*
 * Application subclass that builds process-wide state in onCreate and exposes it through static
 * fields and helpers used by the activities. onCreate stores the context, configures the
 * downloader, creates the storage folders, then loads preferences, the inflater, the character
 * list and the typefaces. The helpers depend on that order: dpToPx and shareContent read mContext,
 * the preference helpers read sharedPreferences, and setMenuItem reads inflater and mTypeface. The
 * remaining helpers convert digits, read text assets, build share intents, and check network and
 * storage permission state.
 */
package isca.ir.fAndmQuran;

import Helper.DescriptionItem;
import Helper.PathItem;
import Helper.SuraItem;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import isca.ir.fAndmQuran.activity.About;
import isca.ir.fAndmQuran.activity.Fav;
import isca.ir.fAndmQuran.activity.Search;
import isca.ir.fAndmQuran.activity.Setting;
import isca.ir.fAndmQuran.home.Dashboard2;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class G extends Application {


    /**
     * Set in onCreate, so any static helper that reads it before the Application is created gets
     * null.
     */
    public static Context mContext;
    public static LayoutInflater inflater;
    public static SharedPreferences sharedPreferences;
    public static Typeface mTypeface;
    public static Typeface mTypefaceBold;
    public static Typeface mAyeTypeface;


    /**
     * Filled in onCreate and never cleared here, so every caller sees the same nine appended
     * entries.
     */
    public static ArrayList<Character> erab = new ArrayList<>();
    public static final int SELECTED_TOPIC = 29;
    public static String SearchWord = "";
    public static int SearchForSelected = 1;
    public static ArrayList<String> SearchFor = new ArrayList<>();
    /**
     * These are relative defaults until createFolder replaces both with absolute paths under the
     * app's external data folder.
     */
    public static String DownloadPath = "Books";
    public static String TumbPath = "tumb";
    /**
     * Computed when the class is loaded, and DIR_APP starts with the same value.
     */
    public static final String DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String DIR_APP = DIR_SDCARD;
    public static String Token = "";
    public static String DataBaseName = "";

    /**
     * Parallel arrays: entry i of menuText and entry i of menuImage form menu row i, so both must
     * keep the same length and order. setMenuItem's switch dispatches on this same index.
     */
    static int[] menuText = {R.string.home, R.string.farhang_text,
            R.string.search, R.string.fev,  R.string.setting,
            R.string.share_app, R.string.about_us},
            menuImage = {R.drawable.menu_home, R.drawable.menu_content,
                    R.drawable.menu_search, R.drawable.menu_fav,  R.drawable.menu_setting,
                    R.drawable.menu_share, R.drawable.menu_about}
            ;



    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        // Timeouts are in milliseconds, so 30000 gives 30 seconds each for connect and read, and
        // the downloader keeps its download records in its database.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30000)
                .setConnectTimeout(30000)
                .build();
        PRDownloader.initialize(getApplicationContext(), config);

        // createFolder only needs the context for the package name, so it can run before
        // preferences are loaded.
        createFolder(G.this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        inflater = LayoutInflater.from(this);


        erab.add('َ');
        erab.add('ُ');
        erab.add('ِ');
        erab.add('ّ');

        erab.add('ً');
        erab.add('ٌ');
        erab.add('ٍ');
        erab.add('ْ');
        erab.add('ّ');

        // Runs last because it reads the saved font key; when the key is absent it falls back to
        // "def".
        InitTypeFace(this, sharedPreferences.getString("font", "def"));
    }

    /**
     * Only mTypeface depends on the key. "def", "iran" and any unknown key all load font.ttf,
     * while "droid" loads BNazanin.ttf. mTypefaceBold and mAyeTypeface are reloaded from fixed
     * assets on every call, whatever the key.
     */
    public static void InitTypeFace(Context context, String font) {
        switch (font) {
            case "def":
                mTypeface = Typeface.createFromAsset(context.getAssets(),
                        "font/font.ttf");
                break;
            case "mitra":
                mTypeface = Typeface.createFromAsset(context.getAssets(),
                        "font/mitra.ttf");
                break;
            case "yekan":
                mTypeface = Typeface.createFromAsset(context.getAssets(),
                        "font/yekan.ttf");
                break;
            case "droid":
                mTypeface = Typeface.createFromAsset(context.getAssets(),
                        "font/BNazanin.ttf");
                break;
            case "zar":
                mTypeface = Typeface.createFromAsset(context.getAssets(),
                        "font/BZar.ttf");
                break;
            case "iran":
                mTypeface = Typeface.createFromAsset(context.getAssets(),
                        "font/font.ttf");
                break;
            default:
                mTypeface = Typeface.createFromAsset(context.getAssets(),
                        "font/font.ttf");
        }

        mTypefaceBold = Typeface.createFromAsset(context.getAssets(),
                "font/font_bold.ttf");

        mAyeTypeface = Typeface.createFromAsset(context.getAssets(),
                "font/yekan.ttf");
    }





    /**
     * Builds DownloadPath as the external storage root plus /Android/data/<package>/Books, and
     * TumbPath as its tumb subfolder, overwriting the static fields on each call. mkdirs runs only
     * when a folder is absent, and its result is not checked.
     */
    public static void createFolder(Context context) {
        DownloadPath = DIR_SDCARD + "/Android/data/" + context.getPackageName() + "/Books";
        TumbPath = DownloadPath + "/tumb";
        if (!new File(G.DownloadPath).exists())
            new File(G.DownloadPath).mkdirs();

        if (!new File(G.TumbPath).exists())
            new File(G.TumbPath).mkdirs();
    }
    /**
     * Marks an id by storing true under the id's decimal string, e.g. id 42 becomes key "42".
     * commit writes synchronously before apply is called.
     */
    public static void addTopref(int id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(id + "", true);
        editor.commit();
        editor.apply();
    }

    /**
     * An id never passed to addTopref reads as false.
     */
    public static boolean getFromPref(int id) {

        return sharedPreferences.getBoolean(id + "", false);
    }
    /**
     * Replaces each ASCII digit with the matching Persian digit, e.g. "12" becomes Persian one
     * followed by Persian two. Other characters are kept, and null yields an empty string.
     */
    public static String NumberToFarsi(String text) {
        if (text == null)
            return "";
        text = text.replace("1", "۱");
        text = text.replace("2", "۲");
        text = text.replace("3", "۳");
        text = text.replace("4", "۴");
        text = text.replace("5", "۵");
        text = text.replace("6", "۶");
        text = text.replace("7", "۷");
        text = text.replace("8", "۸");
        text = text.replace("9", "۹");
        text = text.replace("0", "۰");

        return text;
    }

    /**
     * Inverse of NumberToFarsi: it turns Persian digits back into ASCII, so a round trip restores
     * the digits. Null also yields an empty string here.
     */
    public static String NumberToEN(String text) {
        if (text == null)
            return "";
        text = text.replace("۱", "1");
        text = text.replace("۲", "2");
        text = text.replace("۳", "3");
        text = text.replace("۴", "4");
        text = text.replace("۵", "5");
        text = text.replace("۶", "6");
        text = text.replace("۷", "7");
        text = text.replace("۸", "8");
        text = text.replace("۹", "9");
        text = text.replace("۰", "0");
        return text;
    }
    /**
     * Inflates one row per menuText entry into menu with its text, typeface and icon, and attaches
     * a click handler that picks an action by row index and then closes the drawer. It must run
     * after onCreate, because it uses inflater and mTypeface.
     */
    public static void setMenuItem(final DrawerLayout drawer,
                                   LinearLayout menu, final Activity activity) {

        for (int i = 0; i < menuText.length; i++) {
            View view = G.inflater.inflate(R.layout.menu_item, null);

            TextView title = view.findViewById(R.id.text);
            title.setText(activity.getString(menuText[i]));
            title.setTypeface(G.mTypeface);

            ((ImageView) view.findViewById(R.id.image)).setImageResource(menuImage[i]);

            // Copied into a final local so the lambda captures this row's index rather than the
            // loop variable.
            final int index = i;
            view.setOnClickListener(view1 -> {
                // Index 0 matches no case, so that row only closes the drawer. Index 1 opens
                // Dashboard2.
                switch (index) {
                    case 1:
                        activity.startActivity(new Intent(activity, Dashboard2.class));
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, Search.class));
                        break;
                    case 3:
                        activity.startActivity(new Intent(activity, Fav.class));
                        break;
                    case 4:
                        activity.startActivity(new Intent(activity, Setting.class));
                        break;
                    case 5:
                        try {
                            // The share text is share_app_text, a blank line, the store link, a
                            // blank line and p_name, and then every '#' in it is replaced by the
                            // app name.
                            String link = "https://cafebazaar.ir/app/" + activity.getPackageName();
                            String mess = activity.getString(R.string.share_app_text);
                            mess = mess + "\n\n" + link;

                            mess += "\n\n" + activity.getString(R.string.p_name);
                            mess = mess.replaceAll("#", activity.getString(R.string.app_name));
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, mess);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_app)));

                        } catch (ActivityNotFoundException anfe) {
                            // If no app can handle the chooser, the error is only logged and the
                            // drawer still closes.
                            anfe.printStackTrace();
                        }
                        break;
                    case 6:
                        activity.startActivity(new Intent(activity, About.class));
                        break;
                }
                drawer.closeDrawer(Gravity.START);
            });
            menu.addView(view);
        }
    }

    /**
     * Reads assets/text/<fileName> line by line and appends a newline after each line, so a
     * two-line file "a\nb" comes back as "a\nb\n". Any exception ends the reading and returns the
     * text collected so far, which is empty if the asset cannot be opened.
     */
    public static String readTextFromAssets(Context mContext, String fileName) {
        String path = "text/" + fileName;
        InputStream stream = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        StringBuilder buf = new StringBuilder();

        try {
            stream = mContext.getResources().getAssets().open(path, AssetManager.ACCESS_STREAMING);
            streamReader = new InputStreamReader(stream);
            reader = new BufferedReader(streamReader);

            String str;

            while ((str = reader.readLine()) != null) {
                buf.append(str).append("\n");
            }

        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                // All three closes share one try, so an exception from an earlier close skips the
                // later ones.
                if (streamReader != null) streamReader.close();
                if (stream != null) stream.close();
                if (reader != null) reader.close();
            } catch (Exception ignored) {
            }
        }
        return buf.toString();
    }


    /**
     * Scales by the horizontal physical density relative to 160 dpi and rounds, e.g. dp 10 with
     * xdpi 320 gives 20. It reads mContext, so onCreate must have run.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / 160.0F));
        return px;
    }




    /**
     * Builds a plain-text message from several parts: the app name, the last path entry's name,
     * and the description parsed as HTML. Then come one line per SuraItem with its address digits
     * passed through NumberToFarsi, the path as a breadcrumb, and a link ending in the last
     * entry's ID. item.Path must be non-empty, because get(size - 1) is used twice and the
     * breadcrumb trim needs at least one arrow.
     */
    public static void shareContent(Activity activity, DescriptionItem item) {
        String share = "";
        share += activity.getString(R.string.app_name) + "\n------------------ \n";
        share += item.Path.get(item.Path.size() - 1).Name + "\n";

        // The cut at 200 characters happens before HTML parsing, so a tag split by the cut is
        // passed to Html.fromHtml as it is.
        if (item.Description.length() > 200)
            share += Html.fromHtml(item.Description.substring(0, 200), null, null) + " ...";
        else
            share += Html.fromHtml(item.Description, null, null);

        share += "\n";

        if (item.AyeIDs != null)
            for (SuraItem item1 : item.AyeIDs) {
                share += item1.Text + " / " + G.NumberToFarsi(item1.SuraAddres) + "\n";
            }

        share += "\n------------------ \n";

        share += activity.getString(R.string.madkhal) + ": ";
        for (PathItem item1 : item.Path) {
            share += item1.Name + " -> ";
        }

        // Drops the trailing arrow: names A and B give "A -> B -> ", which is cut before the last
        // "->" to "A -> B " and followed by line breaks.
        share = share.substring(0, share.lastIndexOf("->")) + "\r\n\n";

        share += mContext.getResources().getString(R.string.share_link) + "239/"
                + item.Path.get(item.Path.size() - 1).ID;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, share);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_text)));
    }



    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks for null at each step, so both a missing service and no active network count as
        // not connected.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }


    /**
     * Creates the download folders first. Below API 23, permissions are granted at install, so it
     * returns true; otherwise the result is the current WRITE_EXTERNAL_STORAGE grant.
     */
    public static boolean checkPermission(Activity activity) {
        createFolder(activity);
        if (Build.VERSION.SDK_INT < 23)
            return true;

        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the given permission with request code 1, and the answer arrives in the activity's
     * onRequestPermissionsResult. Below API 23 nothing happens.
     */
    public static void getPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(new String[]{permission}, 1);
        }


    }
}
