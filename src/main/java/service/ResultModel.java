package service;

import org.json.JSONArray;

/**
 * A parsed service reply: the "Ok" flag, the error message, the data array and paging meta.
 */
public class ResultModel {

    /**
     * Stays false and empty until a reply sets them; a 401 reply gives status false and the
     * message "login".
     */
    public boolean status = false;
    public String message = "";
    /**
     * Null until set. The parser turns an object reply into a one-element array and a reply
     * without Data into an empty one.
     */
    public JSONArray data;
    public String nextPage = "";
    public String meta = "";

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }
}
