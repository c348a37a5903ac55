/*
 * Hooks FlowListModel calls on each list update: listWillChange and isDeepChange before the items
 * change, then scrollTo and scrollWasDone when a scroll is performed.
 */
package io.olvid.windows.messenger.fx.generic_types.flow_view;

import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.misc.Pair;

import java.util.List;

public interface FlowListConfiguration<T extends Diffable> {

    void listWillChange(List<T> newValues, List<T> oldValues);

    boolean isDeepChange(List<T> newValues, List<T> oldValues);

    Pair<Integer, Position> scrollTo(List<T> newValues, List<T> oldValues);

    void scrollWasDone();

    enum Position {
        NONE,
        FIRST,
        LAST
    }
}
