package isca.ir.fAndmQuran.home.model;

/**
 * A surah of the QuranSurahs table: its number and title.
 */
public class LimitItem {
    /**
     * id is 0 and title null until they are set.
     */
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
