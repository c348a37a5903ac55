/*
 * Keyed observable values: listeners subscribe per key and read the current value for a key.
 * MapLiveDataStore builds one LiveData per key on first subscription and drops it when its last
 * listener leaves. MapLiveDataFromListLiveData instead derives every key's value from one list
 * source, which it observes only while some key has a listener. KeyLiveData and SwitchMapLiveData
 * turn a fixed or observable key into a single LiveData through MediatorLiveData sources.
 * ListLiveData turns a list of items into a list of values, keeping one listener per position that
 * is subscribed to that item's id.
 */
package io.olvid.windows.messenger.livedata;

import io.olvid.windows.messenger.async.LiveDataCallBackExecutor;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Callers remove a listener with the same key and instance they added it with, since
 * implementations find and release per-key state by that pair.
 */
public interface MapLiveData<K, V> {
    void addListener(K key, LiveDataListener<V> listener);

    void removeListener(K key, LiveDataListener<V> listener);

    V getCurrentValue(K key);

    // region createMap
    default LiveData<V> of(V none, K key) {
        // none is the value seen until the map reports for key; both arguments must be non-null.
        Objects.requireNonNull(none);
        Objects.requireNonNull(key);
        return new KeyLiveData<>(none, this, key, Function.identity());
    }

    default LiveData<Optional<V>> optionalOf(K key) {
        // Values are wrapped with Optional.of, so the map must never report null here;
        // Optional.empty() stands for nothing reported yet.
        Objects.requireNonNull(key);
        return new KeyLiveData<>(Optional.empty(), this, key, Optional::of);
    }

    /**
     * Single-source mediator over the (key, map) pair; the map subscription exists only while this
     * LiveData itself has observers, because MediatorLiveData plugs its sources on the first
     * listener.
     */
    final class KeyLiveData<K, V, U> extends MediatorLiveData<U> implements LiveDataListener<V> {
        private final MapLiveData<K, V> mapLiveData;
        private final K key;
        private final Function<V, U> buildU;

        private KeyLiveData(U none, MapLiveData<K, V> mapLiveData, K key, Function<V, U> buildU) {
            super(none);
            this.mapLiveData = mapLiveData;
            this.key = key;
            this.buildU = buildU;
            // Registers this object as the source listener; nothing reaches the map until an
            // observer is added.
            this.addSource(key, mapLiveData, this);
        }

        @Override
        public void onChange(V newValue, V oldValue) {
            // buildU is Function.identity() for of and Optional::of for optionalOf.
            postValue(buildU.apply(newValue));
        }

        @Override
        public String toString() {
            return String.format("KeyLiveData: key=%s map=%s", key, mapLiveData);
        }
    }

    /**
     * The key is itself observable; an empty Optional means no key, and the value falls back to
     * none.
     */
    default LiveData<V> of(V none, LiveData<Optional<K>> key) {
        Objects.requireNonNull(none);
        Objects.requireNonNull(key);
        return new SwitchMapLiveData<>(none, this, key, Function.identity());
    }

    default LiveData<Optional<V>> optionalOf(LiveData<Optional<K>> key) {
        Objects.requireNonNull(key);
        return new SwitchMapLiveData<>(Optional.empty(), this, key, Optional::of);
    }

    /**
     * Mediator with two sources: the key LiveData, and the map entry for whichever key is current,
     * swapped each time the key changes.
     */
    final class SwitchMapLiveData<K, V, U> extends MediatorLiveData<U> implements LiveDataListener<V> {
        private final MapLiveData<K, V> mapLiveData;
        private final LiveData<Optional<K>> key;
        private final Function<V, U> buildU;

        private SwitchMapLiveData(U none, MapLiveData<K, V> mapLiveData, LiveData<Optional<K>> key, Function<V, U> buildU) {
            super(none);
            this.buildU = buildU;
            this.mapLiveData = mapLiveData;
            this.key = key;
            this.addSource(key, (newValue, oldValue) -> {
                // A repeated key leaves the map subscription untouched, e.g. Optional[5] followed
                // by Optional[5] does nothing.
                if (newValue != null && newValue.equals(oldValue)) {
                    return;
                }
                // The old key is unsubscribed before the new one is added, so values for the old
                // key stop arriving; Optional[5] to Optional[7] runs removeSource(5) then
                // addSource(7).
                if (oldValue != null && oldValue.isPresent()) {
                    removeSource(oldValue.get(), mapLiveData);
                }
                if (newValue != null && newValue.isPresent()) {
                    // This callback runs only while the mediator is observed, so addSource plugs
                    // the new key at once.
                    this.addSource(newValue.get(), mapLiveData, this);
                } else {
                    // Going to Optional.empty() resets the value to none instead of keeping the
                    // last value of the previous key.
                    postValue(none);
                }
            });
        }

        @Override
        public void onChange(V newValue, V oldValue) {
            postValue(buildU.apply(newValue));
        }

        @Override
        public String toString() {
            return String.format("SwitchMapLiveData: key=%s map=%s", key, mapLiveData);
        }
    }

    //endregion;

    // region builder
    static <K, V> MapLiveData<K, V> of(Function<K, LiveData<V>> buildLiveData) {
        // buildLiveData runs once for each key that gains its first listener, and again if that
        // key's entry was dropped earlier.
        Objects.requireNonNull(buildLiveData);
        return new MapLiveDataStore<>(buildLiveData);
    }

    /**
     * Add and remove are synchronized, so building an entry and attaching to it cannot interleave
     * with detaching and dropping it; getCurrentValue reads the map without the lock.
     */
    final class MapLiveDataStore<K, V> implements MapLiveData<K, V> {
        //todo perhaps better use weak map
        private final Map<K, LiveData<V>> map = new ConcurrentHashMap<>();
        private final Function<K, LiveData<V>> buildLiveData;

        private MapLiveDataStore(Function<K, LiveData<V>> buildLiveData) {
            Objects.requireNonNull(buildLiveData);
            this.buildLiveData = buildLiveData;
        }

        @Override
        public synchronized void addListener(K key, LiveDataListener<V> listener) {
            // The first listener of a key builds its LiveData; later listeners of that key share
            // it.
            LiveData<V> liveData = map.computeIfAbsent(key, buildLiveData);
            liveData.addListener(listener);
        }

        @Override
        public synchronized void removeListener(K key, LiveDataListener<V> listener) {
            LiveData<V> liveData = map.get(key);
            if (liveData == null) {
                AppLogger.e("Store: cannot find liveData for the key: " + key);
                return;
            }
            liveData.removeListener(listener);
            // The entry stays while any listener remains. Removing the last one drops it, so the
            // next addListener builds a fresh LiveData.
            if (liveData.hasObservers()) {
                return;
            }
            map.remove(key);
        }

        @Override
        public V getCurrentValue(K key) {
            // Keys nobody observes have no entry and give null; reading never builds an entry.
            LiveData<V> liveData = map.get(key);
            if (liveData == null) {
                return null;
            }
            return liveData.getValue();
        }

        @Override
        public String toString() {
            return String.format("MapLiveDataStore: %s", map);
        }
    }

    /**
     * make(key, list) computes every key's value from the latest list. The source is attached on
     * the first listener and detached once no key has any listener, tracked by isPlugged.
     */
    final class MapLiveDataFromListLiveData<K, S, V> implements MapLiveData<K, V>, LiveDataListener<List<S>> {
        private final LiveData<List<S>> source;
        private final BiFunction<K, List<S>, V> make;
        private final Map<K, List<LiveDataListener<V>>> listeners = new ConcurrentHashMap<>();
        /**
         * Starts empty, so make sees an empty list until the source reports.
         */
        private List<S> values = new ArrayList<>();
        private boolean isPlugged = false;

        public MapLiveDataFromListLiveData(LiveData<List<S>> source, BiFunction<K, List<S>, V> make) {
            Objects.requireNonNull(make);
            this.source = source;
            this.make = make;
        }

        @Override
        public synchronized void addListener(K key, LiveDataListener<V> listener) {
            if (!isPlugged) {
                source.addListener(this);
                isPlugged = true;
            }
            List<LiveDataListener<V>> list = listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
            list.add(listener);
            // A new listener gets the value computed from the current list at once, with null as
            // old value, delivered through the callback executor and not on the caller's thread.
            V value = make.apply(key, values);
            LiveDataCallBackExecutor.LIVEDATA_CALLBACK_EXECUTOR.submitTask(() -> listener.onChange(value, null));
        }

        @Override
        public synchronized void removeListener(K key, LiveDataListener<V> listener) {
            List<LiveDataListener<V>> list = listeners.get(key);
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(key);
            }
            // After detaching, values keeps the last list, so getCurrentValue still answers from
            // it.
            if (listeners.isEmpty()) {
                source.removeListener(this);
                isPlugged = false;
            }
        }

        @Override
        public V getCurrentValue(K key) {
            // Recomputed on every call for any key, observed or not.
            return make.apply(key, values);
        }

        @Override
        public void onChange(List<S> newValues, List<S> oldValues) {
            // Stored first so getCurrentValue called from within a listener already sees the new
            // list.
            this.values = newValues;
            for (K key : listeners.keySet()) {
                List<LiveDataListener<V>> list = listeners.get(key);
                // onChange is not synchronized, so a key can lose its listeners between keySet and
                // get.
                if (list == null) {
                    continue;
                }
                // Both values are recomputed per key, and listeners are called on the delivering
                // thread even when new equals old.
                V newValue = make.apply(key, newValues);
                V oldValue = make.apply(key, oldValues);
                for (LiveDataListener<V> listener : list) {
                    listener.onChange(newValue, oldValue);
                }
            }
        }
    }

    //endregion;

    // this class helps to use MapLiveData in a List
    static <S, T extends AbstractTableGenerated<T>, U> LiveData<List<U>> list(LiveData<List<S>> source, Function<S, Id<T>> getId, MapLiveData<Id<T>, U> mapLiveData, Function<S, U> default_) {
        // default_ supplies each new item's placeholder until mapLiveData reports a value for its
        // id.
        return new ListLiveData<>(source, getId, mapLiveData, default_);
    }

    /**
     * The value lists U by index, aligned with the source list. The listener at position i follows
     * the id of the item at i and writes into slot i. Listeners are created as the list grows and
     * reused by index.
     */
    final class ListLiveData<S, T extends AbstractTableGenerated<T>, U> extends MediatorLiveData<List<U>> {
        private final List<LiveDataListener<U>> listeners = new ArrayList<>();

        public ListLiveData(LiveData<List<S>> source, Function<S, Id<T>> getId, MapLiveData<Id<T>, U> mapLiveData, Function<S, U> default_) {
            super(new ArrayList<>());
            this.addSource(source, (sourceNewValues, sourceOldValues) -> {
                final List<S> newValues = sourceNewValues == null ? List.of() : sourceNewValues;
                final List<S> oldValues = sourceOldValues == null ? List.of() : sourceOldValues;
                // Growing from 2 to 4 items creates listeners for positions 2 and 3.
                if (newValues.size() > listeners.size()) {
                    for (int i = listeners.size(); i < newValues.size(); ++i) {
                        final int fi = i;
                        LiveDataListener<U> listener = new LiveDataListener<>() {
                            @Override
                            public void onChange(U newValue, U oldValue) {
                                // A late callback for a position removed by a shrink is ignored.
                                if (fi >= getValue().size()) {
                                    return;
                                }
                                // The shared list is changed in place and the same instance is
                                // posted again.
                                getValue().set(fi, newValue);
                                postValue(getValue());
                            }
                        };
                        listeners.add(listener);
                    }
                }
                // Overlapping positions are re-subscribed only when the item changed; equal items
                // keep their subscription.
                for (int i = 0; i < Math.min(newValues.size(), oldValues.size()); ++i) {
                    final S newValue = newValues.get(i);
                    final S oldValue = oldValues.get(i);
                    final LiveDataListener<U> listener = listeners.get(i);
                    if (!newValue.equals(oldValue)) {
                        mapLiveData.removeListener(getId.apply(oldValue), listener);
                        mapLiveData.addListener(getId.apply(newValue), listener);
                    }
                }
                if (oldValues.size() > newValues.size()) {
                    // Removal runs from the end so removing index i leaves lower indexes in place;
                    // going from 5 to 3 removes 4, then 3.
                    for (int i = oldValues.size() - 1; i >= newValues.size(); --i) {
                        final S oldValue = oldValues.get(i);
                        final LiveDataListener<U> listener = listeners.get(i);
                        mapLiveData.removeListener(getId.apply(oldValue), listener);
                        getValue().remove(i);
                    }
                }
                if (newValues.size() > oldValues.size()) {
                    for (int i = oldValues.size(); i < newValues.size(); ++i) {
                        final S newValue = newValues.get(i);
                        final LiveDataListener<U> listener = listeners.get(i);
                        // The slot is added before subscribing, so a value delivered for position
                        // i finds it within size.
                        getValue().add(default_.apply(newValue));
                        mapLiveData.addListener(getId.apply(newValue), listener);
                    }
                }
                // Size changes are posted here; value changes inside slots are posted by the
                // per-position listeners.
                if (newValues.size() != oldValues.size()) {
                    postValue(getValue());
                }
            });
        }
    }
}
