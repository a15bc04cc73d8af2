package isca.ir.fAndmQuran.home.iFace;

import isca.ir.fAndmQuran.home.model.BookItem;
import isca.ir.fAndmQuran.home.model.TopicItem;

import java.util.ArrayList;

/**
 * Callback interface for receiving book and topic data
 */
public interface HomeIface {
    /**
     * Delivers the book list once it has been loaded.
     */
    void receiveBooks(ArrayList<BookItem> items);
    /**
     * Delivers the topic list once it has been loaded.
     */
    void receiveTopics(ArrayList<TopicItem> items);
}
