package isca.ir.fAndmQuran.home.model;

/**
 * A book (source) as the service sends it and the books table holds it.
 */
public class BookItem {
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
