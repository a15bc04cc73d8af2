package Helper;

/**
 * One step of an entry's path: its title and its tree id.
 */
public class PathItem {

    /**
     * Both default to "", so an unset step is empty, not null.
     */
    public String Name = "";
    public String ID = "";
}
