package Helper;

import java.util.ArrayList;

/**
 * One content row of a search or favourite list; Path is already joined into one line.
 */
public class ContentItem {

    public String DescID = "";
    public String ID = "";
    public String Path = "";
    public String Description = "";
    /**
     * Unlike the other fields this has no default, so it stays null until set.
     */
    public ArrayList<SuraItem> AyeIDs;
}
