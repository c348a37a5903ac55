/*
 * Keeps JavaFX observable lists in step with other observable sources: mapping a selection set
 * into a target list, mirroring a set as a read-only list, and building a fixed-size list whose
 * slots can follow ObservableValues. Each helper copies or clears once, then updates through
 * listeners it registers.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.livedata.Diffable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javafx.beans.Observable;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;

public class BindingUtils {

    /**
     * `targets` is cleared and only later selection changes are mapped, so items already selected
     * at call time are not added; the map lets a removal find the target built for that source,
     * e.g. selecting A then B gives [f(A), f(B)] and deselecting A leaves [f(B)].
     */
    public static <Target, Source extends Diffable> void bindMappedListFromSelectModel(ObservableList<Target> targets, ListPanelSelectModel<Source> sources, Function<Source, Target> mapFunction) {
        Map<Source, Target> sourceTargetMap = new HashMap<>();
        targets.clear();

        SetChangeListener<Source> selectListener = change -> {
            if (change.wasRemoved()) {
                // The lookup must run before the map entry is removed.
                targets.remove(sourceTargetMap.get(change.getElementRemoved()));
                sourceTargetMap.remove(change.getElementRemoved());
            }

            if (change.wasAdded()) {
                final Target newTarget = mapFunction.apply(change.getElementAdded());
                sourceTargetMap.put(change.getElementAdded(), newTarget);
                targets.add(newTarget);
            }
        };

        sources.getSelectedItems().addListener(selectListener);
    }

    /**
     * The list starts as a copy of the set, then follows it; new elements are appended at the end,
     * and the returned view is unmodifiable so only the set changes it.
     */
    public static <T> ObservableList<T> of(ObservableSet<T> set) {
        var list = FXCollections.observableArrayList(set);

        set.addListener((SetChangeListener<T>) change -> {
            if (change.wasAdded()) {
                final var added = change.getElementAdded();
                list.add(added);
            }
            else {
                final var removed = change.getElementRemoved();
                list.remove(removed);
            }
        });

        return FXCollections.unmodifiableObservableList(list);
    }

    public static <T> ListBuilder<T> listBuilder() {
        return new ListBuilder<>();
    }

    public final static class ListBuilder<T> {
        private final ObservableList<T> list;
        private final List<Observable> observables = new ArrayList<>();

        public ListBuilder() {
            this.list = FXCollections.observableArrayList();
        }

        public ListBuilder<T> add(T t) {
            this.list.add(t);
            return this;
        }

        /**
         * The slot index is taken before the value is appended and never changes, since the built
         * list cannot be resized; e.g. add("a") then add(obs) puts obs in slot 1, and obs changing
         * to "x" makes the list ["a", "x"].
         */
        public ListBuilder<T> add(ObservableValue<T> t) {
            final var index = this.list.size();
            t.addListener((odv, o, n) -> {
                this.list.set(index, n);
            });
            this.observables.add(t);
            this.list.add(t.getValue());
            return this;
        }

        public ObservableList<T> build() {
            return FXCollections.unmodifiableObservableList(this.list);
        }
    }
}
