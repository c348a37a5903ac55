/*
 * Staged builder that records how a flow list is set up and passes itself to
 * FlowListViewController on build. Each stage returns this under a narrower interface, so calls go
 * Scrollable, Sortable, Selectable, then Buildable. The skip methods (noAutoScroll, unsorted,
 * withoutSelection) only advance the stage and leave the matching field at its null or false
 * default. FlowListModel reads these package-private fields directly: it builds a SortedList only
 * when comparator is set and scrolls only when flowListConfiguration is set.
 */
package io.olvid.windows.messenger.fx.generic_types.flow_view;

import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.LiveData;

import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.beans.property.ObjectProperty;
import javafx.scene.Node;

public class FlowListBuilder<T extends Diffable>
    implements FlowListBuilderInterface.Scrollable<T>,
        FlowListBuilderInterface.Sortable<T>,
        FlowListBuilderInterface.Selectable<T>,
        FlowListBuilderInterface.Buildable<T> {

    final Class<T> clazz;
    final LiveData<List<T>> liveData;
    final Function<ObjectProperty<T>, CellWithItem<T>> cellFactory;

    /**
     * Stays false unless withLastItemVisibilityProperty is called; that call returns the same
     * Scrollable stage, so it comes before choosing a scroll mode.
     */
    boolean needLastItemVisibilityProperty = false;
    Comparator<T> comparator = null;
    /**
     * Stays null when withoutSelection was chosen.
     */
    BiConsumer<T, Node> clickAction = null;

    FlowListConfiguration<T> flowListConfiguration = null;

    public FlowListBuilder(
        Class<T> clazz,
        LiveData<List<T>> liveData,
        Function<ObjectProperty<T>, CellWithItem<T>> cellFactory
    ) {
        this.clazz = clazz;
        this.liveData = liveData;
        this.cellFactory = cellFactory;
    }

    @Override
    public FlowListBuilderInterface.Scrollable<T> withLastItemVisibilityProperty() {
        this.needLastItemVisibilityProperty = true;
        return this;
    }

    @Override
    public FlowListBuilderInterface.Sortable<T> noAutoScroll() {
        return this;
    }

    @Override
    public FlowListBuilderInterface.Sortable<T> autoScroll(FlowListConfiguration<T> configuration) {
        this.flowListConfiguration = configuration;
        return this;
    }

    @Override
    public FlowListBuilderInterface.Selectable<T> setComparator(Comparator<T> comparator) {
        this.comparator = comparator;
        return this;
    }

    @Override
    public FlowListBuilderInterface.Selectable<T> unsorted() {
        return this;
    }

    @Override
    public FlowListBuilderInterface.Buildable<T> clickAction(BiConsumer<T, Node> clickAction) {
        this.clickAction = clickAction;
        return this;
    }

    @Override
    public FlowListBuilderInterface.Buildable<T> withoutSelection() {
        return this;
    }

    @Override
    public FlowListViewController<T> build() {
        return new FlowListViewController<>(this);
    }
}
