package isca.ir.fAndmQuran.home.model;

/**
 * A topic as the service sends it and the topics table holds it; pid is its parent topic.
 */
public class TopicItem {
    private int id;
    /**
     * Zero until set, like id.
     */
    private int pid;
    private String title;
    /**
     * Has a setter but no getter here.
     */
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
