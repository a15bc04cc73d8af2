/*
 * Node in a tree of named items. Items stays null until a caller assigns a child list.
 */
package Helper;

import java.util.ArrayList;

public class TreeItem {

    public String Name = "";
    public int ID = 0;
    public int MemID = 0;
    public int level = 0;
    public ArrayList<TreeItem> Items;
    public boolean toggle = false;
    public boolean HasChild = false;

    public TreeItem() {

    }
}
