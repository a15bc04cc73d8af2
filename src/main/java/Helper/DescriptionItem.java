package Helper;

import java.util.ArrayList;

/**
 * One note (description) of a tree entry; Path runs from the root to the entry.
 */
public class DescriptionItem {

    public String DescID = "";
    public String Description = "";
    public String jeld = "";
    public String page = "";
    public String CultureID = "";
    public ArrayList<PathItem> Path = new ArrayList<>();
    /**
     * Only this list starts null; Path and Pavaragh start empty.
     */
    public ArrayList<SuraItem> AyeIDs;
    public ArrayList<String> Pavaragh = new ArrayList<>();
}
