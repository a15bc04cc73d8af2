package Helper;

/**
 * One verse: its text, its id, the id of its surah and its address ("surah verse").
 */
public class SuraItem {

    /**
     * All four start as "", so an unset field is never null.
     */
    public String Text = "";
    public String ID = "";
    public String SuraID = "";
    public String SuraAddres = "";
}
