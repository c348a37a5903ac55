/*
 * Presents an ObservableList of S as an ObservableList of its subtype T, and forwards every
 * mutation made here to the source list. Each list change listener is wrapped so that it sees
 * changes whose elements are cast to T and whose list is this view. The wrapper for each listener
 * is kept in listenerMap so that the same wrapper can later be detached from the source.
 * Invalidation listeners go straight to the source.
 */
package io.olvid.windows.messenger.fx.custom_components;

import com.sun.javafx.collections.MappingChange;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

public class CastedObservableList<T extends S, S> extends CastedList<T, S> implements ObservableList<T> {
    private final ObservableList<S> source; /// source.

    /**
     * Keyed by identity, so a listener is matched by instance rather than by equals, with one
     * wrapper per registered instance.
     */
    private final Map<ListChangeListener<? super T>, ListChangeListener<? super S>> listenerMap = new IdentityHashMap<>(); /// listeners conversion map.

    /**
     * @param clazz list casted class type
     * @param source manipulated observable list
     */
    public CastedObservableList(Class<T> clazz, ObservableList<S> source) {
        super(clazz, source); /// casted list base constructor
        this.source = source; /// source
    }

    @Override
    /// add listener for casted list
    public void addListener(ListChangeListener<? super T> tListener) {
        // Adding the same instance twice registers it only once, so a single remove fully detaches
        // it.
        if (listenerMap.containsKey(tListener)) {
            /// listener already added to observable list
            return;
        }
        // Reading a changed element casts it with clazz, so a source element that is not a T
        // throws ClassCastException at that point.
        ListChangeListener<? super S> sListener = cs -> {
            /// convert base S type to T
            ListChangeListener.Change<T> ct = new MappingChange<>(cs, clazz::cast, CastedObservableList.this);

            /// base listener on change
            tListener.onChanged(ct);
        };

        listenerMap.put(tListener, sListener);

        source.addListener(sListener);
    }

    @Override
    /// remove listener from casted list
    public void removeListener(ListChangeListener<? super T> tListener) {
        if (!listenerMap.containsKey(tListener)) {
            /// listener not exist (can not be removed)
            return;
        }

        // The source only knows the stored wrapper, not tListener, so the wrapper is the one that
        // must be removed.
        ListChangeListener<? super S> sListener = listenerMap.remove(tListener);

        source.removeListener(sListener);
    }

    @SafeVarargs
    @Override
    public final boolean addAll(T... elements) {
        return source.addAll(elements);
    }

    @SafeVarargs
    @Override
    public final boolean setAll(T... elements) {
        return source.setAll(elements);
    }

    @Override
    public boolean setAll(Collection<? extends T> col) {
        return source.setAll(col);
    }

    @SafeVarargs
    @Override
    public final boolean removeAll(T... elements) {
        return source.removeAll(elements);
    }

    @SafeVarargs
    @Override
    public final boolean retainAll(T... elements) {
        return source.retainAll(elements);
    }

    @Override
    public void remove(int from, int to) {
        source.remove(from, to);
    }

    @Override
    public void addListener(InvalidationListener listener) {
        // The listener is registered on the source, so invalidated receives the source list rather
        // than this view.
        source.addListener(listener);
    }

    @Override
    public void removeListener(InvalidationListener listener) {
        source.removeListener(listener);
    }
}
