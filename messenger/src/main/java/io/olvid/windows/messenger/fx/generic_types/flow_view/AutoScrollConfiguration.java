package io.olvid.windows.messenger.fx.generic_types.flow_view;

import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.misc.Pair;

import java.util.List;

/**
 * Callbacks around each list update: listWillChange runs before the update, scrollTo after it
 * (index plus Position), and scrollWasDone once that scroll has run.
 */
public interface AutoScrollConfiguration<T extends Diffable> {
    public enum Position {
        NONE, FIRST, LAST
    }

    /**
     * This method is called when the underlying list is about to be updated.
     *
     * @param currentList the current list (to be updated)
     * @param newList     the updated list
     */
    void listWillChange(List<T> currentList, List<T> newList);

    /**
     * This method is called after the list has been updated.
     * It controls the auto-scroll behavior after the list update.
     *
     * @param currentList       the current list (after the update)
     * @param previousItemsList the list before the update
     * @return a pair containing the index of the item to scroll to and the position to scroll to
     */
    Pair<Integer, Position> scrollTo(List<T> currentList, List<T> previousItemsList);

    /**
     * This method is called after a scroll to has been executed.
     */
    void scrollWasDone();
}
