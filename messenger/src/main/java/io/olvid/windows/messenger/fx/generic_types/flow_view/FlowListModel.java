/*
 * Keeps an observable list of ObjectProperty wrappers in step with a LiveData list and scrolls the
 * flow view after changes. Each change runs through smartUIUpdate: the configuration, if any, is
 * told of the change and decides whether it is deep. A deep change rebuilds every wrapper with
 * DiffUtils.replace; otherwise applyChanges2 reuses wrappers whose item id matches. Unless search
 * mode is active, doScroll then asks the configuration where to scroll, waiting for the next
 * layout pulse after a deep change or while no cell is visible.
 */
package io.olvid.windows.messenger.fx.generic_types.flow_view;

import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;

import java.util.Comparator;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.scene.Scene;

public class FlowListModel<T extends Diffable> {
    private final AppLogger logger = new AppLogger(FlowListModel.class);

    private final LiveData<List<T>> liveData;
    private final FlowListViewController<T> controller;


    /**
     * Unsorted backing list; every diff is applied here and sortedItems, when present, follows it.
     */
    private final ObservableList<ObjectProperty<T>> items = FXCollections.observableArrayList();
    private final SortedList<ObjectProperty<T>> sortedItems;
    private final LiveDataListener<List<T>> itemsChangeListener = this::itemsChangeListener;
    /**
     * While true, no scroll is done, including scrolls already deferred to a layout pulse.
     */
    private final BooleanProperty isSearchModeActive = new SimpleBooleanProperty();
    private final FlowListConfiguration<T> flowListConfiguration;

    public FlowListModel(FlowListBuilder<T> builder, final FlowListViewController<T> controller) {
        this.liveData = builder.liveData;
        this.controller = controller;
        this.flowListConfiguration = builder.flowListConfiguration;

        if (builder.comparator != null) {
            // Orders wrappers by their wrapped values, so wrappers holding a and b compare as
            // comparator.compare(a, b).
            sortedItems = new SortedList<>(items, Comparator.comparing(ObjectProperty::get, builder.comparator));
        } else {
            sortedItems = null;
        }
        liveData.addListener(itemsChangeListener);
    }

    private void itemsChangeListener(List<T> newValues, List<T> oldValues) {
        ViewControllerHelper.smartUIUpdate(() -> {
            // no list, clear the items
            if (newValues == null) {
                // A null list clears the items without consulting the configuration or scrolling.
                items.clear();
                return;
            }

            // UPDATE THE LIST ITEMS WITHOUT SCROLLING
            boolean deepChange = false;
            if (flowListConfiguration != null) {
                // Called before isDeepChange and before any item is touched, so the configuration
                // still sees the old items.
                flowListConfiguration.listWillChange(newValues, oldValues);
                deepChange = flowListConfiguration.isDeepChange(newValues, oldValues);
            }
            if (deepChange) {
                // Every wrapper is replaced, so cells bound to the old properties are not updated
                // in place.
                DiffUtils.replace(newValues, items);
            } else {
                DiffUtils.applyChanges2(newValues, items);
            }

            if (isSearchModeActive.not().get()) {
                if (deepChange) {
                    // in order to scroll after the new update of the list items
                    final Scene scene = controller.getLayout().getScene();

                    // After a replace the new cells are not laid out yet, so the scroll waits for
                    // the next layout pulse; without a scene it runs at once.
                    if (scene != null) {
                        new PostScroll(scene, newValues, oldValues);
                    } else {
                        this.doScroll(newValues, oldValues);
                    }
                } else {
                    this.doScroll(newValues, oldValues);
                }
            }
        });
    }

    public void bindSearchModeProperty(BooleanProperty isSearchModeActive) {
        this.isSearchModeActive.bind(isSearchModeActive);
    }

    /**
     * One-shot listener: it registers itself with the scene in its constructor and removes itself
     * after its first run.
     */
    private class PostScroll implements Runnable {

        private final Scene scene;
        private final List<T> newValues;
        private final List<T> oldValues;

        public PostScroll(Scene scene, List<T> newValues, List<T> oldValues) {
            this.scene = scene;
            this.newValues = newValues;
            this.oldValues = oldValues;

            scene.addPostLayoutPulseListener(this);
        }


        @Override
        public void run() {
            // Checked again because search mode may have turned on after the scroll was scheduled.
            if (isSearchModeActive.not().get()) {
                FlowListModel.this.doScroll(newValues, oldValues);
            }
            scene.removePostLayoutPulseListener(this);
        }
    }

    public void doScroll(List<T> newValues, List<T> oldValues) {
        // update only if there is a flowListConfiguration
        if (flowListConfiguration == null) {
            return;
        }

        // nothing visible yet, retry after the next layout pulse
        int lastVisibleIndex = controller.getLastVisibleIndex();
        // -1 means no cell is visible yet; the scroll is retried after the next layout pulse (none
        // without a scene) and scrollTo is not consulted.
        if (lastVisibleIndex == -1){
            final Scene scene = controller.getLayout().getScene();
            if (scene != null) {
                new PostScroll(scene, newValues, oldValues);
            }
            return;
        }

        // The configuration gives the target index and whether that row should be shown first or
        // last.
        Pair<Integer, FlowListConfiguration.Position> scroll = flowListConfiguration.scrollTo(newValues, oldValues);
        FlowListConfiguration.Position kind = scroll.getSecond();
        Integer idx = scroll.getFirst();

        // NONE matches no case, so the view does not move, yet scrollWasDone still runs.
        switch (kind) {
            case FIRST -> {
                logger.warning("doScroll::showAsFirst idx ->  " + idx);
                controller.showAsFirst(idx);
            }
            case LAST -> {
                logger.warning("doScroll::showAsLast idx ->  " + idx);
                controller.showAsLast(idx);
            }
        }

        // AutoScroll as been done, reset the scroll state
        flowListConfiguration.scrollWasDone();
    }

    /**
     * Returns the sorted view when a comparator was configured, otherwise the raw list.
     */
    public ObservableList<ObjectProperty<T>> getItems() {
        if (sortedItems != null) {
            return sortedItems;
        }
        return items;
    }
}
