/*
 * Stage interfaces for the flow list builder: each method returns the next stage, so a caller must
 * pick a scroll mode, then a sort mode, then a selection mode before build can be reached.
 */
package io.olvid.windows.messenger.fx.generic_types.flow_view;

import io.olvid.windows.messenger.livedata.Diffable;

import java.util.Comparator;
import java.util.function.BiConsumer;

import javafx.scene.Node;

public interface FlowListBuilderInterface<T extends Diffable> {

    interface Scrollable<T extends Diffable> {

        /**
         * Returns the same stage, so it can be repeated before a scroll mode is chosen.
         */
        Scrollable<T> withLastItemVisibilityProperty();

        Sortable<T> noAutoScroll();

        Sortable<T> autoScroll(FlowListConfiguration<T> configuration);

    }

    interface Sortable<T extends Diffable> {

        Selectable<T> setComparator(Comparator<T> comparator);

        Selectable<T> unsorted();

    }

    interface Selectable<T extends Diffable> {

        Buildable<T> clickAction(BiConsumer<T, Node> clickAction);

        Buildable<T> withoutSelection();

    }

    interface Buildable<T extends Diffable> {

        FlowListViewController<T> build();
    }
}
