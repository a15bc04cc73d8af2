/*
 * Stores app settings and login data in one private SharedPreferences file, reached through a
 * single lazily created instance. Each getter reads its key directly and returns a fixed default
 * when the key was never written. Each setter hands its value to updateValue, which picks the
 * typed put method from the value's runtime class and writes at once through the editor made in
 * the constructor. Callers must get the object through getInstance, since the constructor is
 * private.
 */
package Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    /**
     * Created on the first getInstance call. Being static, it then lasts for the rest of the
     * process.
     */
    private static PrefManager prefManager = null;
    /**
     * The file name is the fully qualified class name, so moving or renaming this class points it
     * at a new, empty file.
     */
    private static final String PREF_NAME = PrefManager.class.getName();
    private final String KEY_CALENDER_TYPE = "calender_type";
    private final String KEY_SHOW_CALENDER_TYPE = "show_calender_type";
    private final String KEY_FONT_SIZE = "font_size";
    private final String KEY_FONT_SPACE_SIZE = "font_space";
    /**
     * setHelp and getHelp append the help number to this string, so help 3 is stored under
     * "font_space3".
     */
    private final String KEY_HELP_ID = "font_space";
    private final String KEY_LOGIN_TOKEN = "login_token";
    private final String KEY_USER_ACCOUNT = "user_account";
    private final String KEY_LOGIN_IMG = "login_img";
    private final String KEY_IS_LOGIN = "is_login";
    private final String KEY_LAST_LIB_UPDATE = "last_lib_update";
    private final String KEY_PAGE_STYLE = "page_style";
    private final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
    private final String KEY_AUTO_SYNC = "auto_sync";
    private final String KEY_THEME = "theme";
    private final String KEY_LANGUAGE = "language";

    private final String KEY_LANGUAGE_SHORT = "lang_short";

    private final String KEY_SHOW_BOOK_INFO = "show_book_info";
    private final String KEY_SHOW_HIGHLIGHT_ON_TEXT_SHARING = "show_highlight_on_text_sharing";
    private final String KEY_SHOW_NOTE_ON_TEXT_SHARING = "show_note_on_text_sharing";
    private final String KEY_SHOW_HIGHLIGHT_IN_STUDY_PAGE = "show_highlight_in_study_page";
    private final String KEY_SHOW_NOTE_IN_STUDY_PAGE = "show_note_in_study_page";

    private final String KEY_SHOW_MARKED = "show_marked";
    private final String KEY_VER_5 = "KEY_VER_5";


    private Context mContext;
    private SharedPreferences pref;
    /**
     * A single editor is shared by every write, and its pending edits are applied on each
     * updateValue or clear call.
     */
    private SharedPreferences.Editor editor;
    /**
     * Only this app can read the file.
     */
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * edit() is called here without a commit because the editor is kept for later writes, which is
     * what the lint suppression covers.
     */
    @SuppressLint("CommitPrefEdits")
    private PrefManager(Context context) {
        this.mContext = context;
        pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Only the context from the first call is stored; the argument to later calls is ignored.
     */
    public static PrefManager getInstance(Context context) {
        if (prefManager == null) {
            prefManager = new PrefManager(context);
        }

        return prefManager;
    }

    /**
     * Removes every key in this preferences file. apply queues the write, and commit then writes
     * synchronously, so the change is on disk when the call returns.
     */
    public void clear() {
        editor.clear();
        editor.apply();
        editor.commit();
    }

    /**
     * A value of any other type throws IllegalArgumentException. A null value matches no branch
     * and throws NullPointerException while the message is built.
     */
    private void updateValue(String key, Object value) {
        if (value instanceof String) editor.putString(key, (String) value);
        else if (value instanceof Integer) editor.putInt(key, (int) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (boolean) value);
        else if (value instanceof Long) editor.putLong(key, (long) value);
        else if (value instanceof Float) editor.putFloat(key, (float) value);
        else throw new IllegalArgumentException("Unsupported type: " + value.getClass().getSimpleName());


        editor.apply();
        editor.commit();
    }

    public void setFontSize(int fontSize) {
        updateValue(KEY_FONT_SIZE, fontSize);
    }

    public int getFontSize() {
        // Without a saved value, the font size is 8 and, below, the font spacing is 11.
        return pref.getInt(KEY_FONT_SIZE, 8);
    }

    public void setFontSpaceSize(int fontSpaceSize) {
        updateValue(KEY_FONT_SPACE_SIZE, fontSpaceSize);
    }

    public int getFontSpaceSize() {
        return pref.getInt(KEY_FONT_SPACE_SIZE, 11);
    }

    public void setShowCalenderType(int ShowCalenderType) {
        updateValue(KEY_SHOW_CALENDER_TYPE, ShowCalenderType);
    }

    public int getShowCalenderType() {
        return pref.getInt(KEY_SHOW_CALENDER_TYPE, 0);
    }

    public void setHelp(int help, boolean b) {
        updateValue(KEY_HELP_ID + help, b);
    }

    public boolean getHelp(int help) {
        return pref.getBoolean(KEY_HELP_ID + help, false);
    }

    public void setToken(String val) {
        // The login flag is derived from the token: "abc" stores true and "" stores false, each in
        // a separate write after the token itself.
        updateValue(KEY_LOGIN_TOKEN, val);
        if (val.length() > 0) {
            updateValue(KEY_IS_LOGIN, true);
        } else {
            updateValue(KEY_IS_LOGIN, false);
        }
    }

    public String getToken() {
        return pref.getString(KEY_LOGIN_TOKEN, "");
    }

    public void setUserAccount(String val) {
        updateValue(KEY_USER_ACCOUNT, val);
    }

    public void setImage(String val) {
        updateValue(KEY_LOGIN_IMG, val);
    }

    public String getImage() {
        return pref.getString(KEY_LOGIN_IMG, "");
    }

    public void setLastLibUpdate(String lastLibUpdate) {
        updateValue(KEY_LAST_LIB_UPDATE, lastLibUpdate);
    }

    public String getLastLibUpdate() {
        // Kept as a string; it reads as "0" until the first setLastLibUpdate.
        return pref.getString(KEY_LAST_LIB_UPDATE, "0");
    }

    public String getPageStyle() {
        // Returned when no style has been saved; setPageStyle stores any string without checking
        // it.
        return pref.getString(KEY_PAGE_STYLE, "scrollbale");
    }

    public void setPageStyle(String pagingStyle) {
        updateValue(KEY_PAGE_STYLE, pagingStyle);
    }

    public boolean getKeepScreenOn() {
        return pref.getBoolean(KEY_KEEP_SCREEN_ON, false);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        updateValue(KEY_KEEP_SCREEN_ON, keepScreenOn);
    }

    public boolean getAutoSync() {
        return pref.getBoolean(KEY_AUTO_SYNC, false);
    }


    public void setAutoSync(boolean AutoSync) {
        updateValue(KEY_AUTO_SYNC, AutoSync);
    }


    public int getTheme() {
        // The theme is 0 and, below, the language code is "en" until a value is saved.
        return pref.getInt(KEY_THEME, 0);
    }

    public void setTheme(int theme) {
        updateValue(KEY_THEME, theme);
    }


    public String getLanguageShort() {
        return pref.getString(KEY_LANGUAGE_SHORT, "en");
    }


    public void setLanguageShort(String LanguageShort) {
        updateValue(KEY_LANGUAGE_SHORT, LanguageShort);
    }


    /**
     * Every display flag from here on reads as false until its setter is called.
     */
    public boolean getShowBookInfo() {
        return pref.getBoolean(KEY_SHOW_BOOK_INFO, false);
    }


    public void setShowBookInfo(boolean ShowBookInfo) {
        updateValue(KEY_SHOW_BOOK_INFO, ShowBookInfo);
    }


    public boolean getShowHighlightOnTextSharing() {
        return pref.getBoolean(KEY_SHOW_HIGHLIGHT_ON_TEXT_SHARING, false);
    }


    public void setShowHighlightOnTextSharing(boolean ShowHighlightOnTextSharing) {
        updateValue(KEY_SHOW_HIGHLIGHT_ON_TEXT_SHARING, ShowHighlightOnTextSharing);
    }


    public boolean getShowNoteOnTextSharing() {
        return pref.getBoolean(KEY_SHOW_NOTE_ON_TEXT_SHARING, false);
    }

    public void setShowNoteOnTextSharing(boolean ShowNoteOnTextSharing) {
        updateValue(KEY_SHOW_NOTE_ON_TEXT_SHARING, ShowNoteOnTextSharing);
    }


    public boolean getShowHighlightInStudyPage() {
        return pref.getBoolean(KEY_SHOW_HIGHLIGHT_IN_STUDY_PAGE, false);
    }


    public void setShowHighlightInStudyPage(boolean ShowHighlightInStudyPage) {
        updateValue(KEY_SHOW_HIGHLIGHT_IN_STUDY_PAGE, ShowHighlightInStudyPage);
    }


    public boolean getShowNoteInStudyPage() {
        return pref.getBoolean(KEY_SHOW_NOTE_IN_STUDY_PAGE, false);
    }


    public void setShowNoteInStudyPage(boolean ShowNoteInStudyPage) {
        updateValue(KEY_SHOW_NOTE_IN_STUDY_PAGE, ShowNoteInStudyPage);
    }


    public boolean getShowMarked() {
        return pref.getBoolean(KEY_SHOW_MARKED, false);
    }


    public void setShowMarked(boolean ShowMarked) {
        updateValue(KEY_SHOW_MARKED, ShowMarked);
    }


    /**
     * Reads false until setNewVer5 stores a value.
     */
    public boolean getNewVer5() {
        return pref.getBoolean(KEY_VER_5, false);
    }


    public void setNewVer5(boolean newVer5) {
        updateValue(KEY_VER_5, newVer5);
    }


}
