/*
 * Receives a tapped book, topic, or juz or surah choice from the home list adapters instead of
 * their opening TreeView.
 */
package isca.ir.fAndmQuran.home.iFace;

import isca.ir.fAndmQuran.home.model.BookItem;
import isca.ir.fAndmQuran.home.model.SelectedLimitItem;
import isca.ir.fAndmQuran.home.model.TopicItem;

public interface SelectedListener {
    void onBookSelectedListener(BookItem item);
    void onTopicSelectedListener(TopicItem item);
    void onLimitSelectedListener(SelectedLimitItem item);
}
