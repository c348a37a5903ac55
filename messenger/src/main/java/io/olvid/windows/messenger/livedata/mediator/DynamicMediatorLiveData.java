/*
 * Abstract base for a mediator whose inputs depend on the current value of a Diffable source. Each
 * time that value changes, the subclass's configureSources calls configureSource once per
 * MapLiveData it needs, with a key taken from the value. consolidate(T) then builds the output.
 * One key live data is kept per MapLiveData instance, so later calls only post a new key instead
 * of adding another source. When the value becomes empty, all sources and keys are dropped and an
 * empty result is posted.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public abstract class DynamicMediatorLiveData<T extends Diffable, Value> extends MediatorLiveData<Optional<Value>> implements LiveDataListener<Optional<T>> {
    private static final class OptionalLiveData<T> extends MutableLiveData<Optional<T>> {
        public OptionalLiveData(Optional<T> initialValue) {
            super(initialValue);
        }
    }

    private Optional<T> currentValue = Optional.empty();

    /**
     * Keyed by MapLiveData identity, so two maps that are equal but distinct each get their own
     * key.
     */
    private final Map<MapLiveData<?, ?>, OptionalLiveData<?>> keyLiveDataMap = new IdentityHashMap<>();

    DynamicMediatorLiveData() {
        super(Optional.empty());
    }

    protected abstract void configureSources(T source);

    @Override
    public String toString() {
        return String.format("DynamicMediatorLiveData: key=%s", keyLiveDataMap);
    }

    @SuppressWarnings("unchecked")
    protected synchronized <K, V> void configureSource(Optional<K> key, MapLiveData<K, Optional<V>> mapLiveData, Consumer<Optional<V>> update) {
        debug(this, "configureSource", "key=%s observable=%s", key, mapLiveData);

        // Re-posting the key re-targets the existing lookup. This also applies to an empty key,
        // which keeps the source registered.
        if (keyLiveDataMap.containsKey(mapLiveData)) {
            // we already have a source observing a MapLiveData with a mutable key
            OptionalLiveData<K> keyLiveData = (OptionalLiveData<K>) keyLiveDataMap.get(mapLiveData);
            keyLiveData.postValue(key);
        } else {
            // An empty key on a first call registers nothing; the source is created only once a
            // present key arrives.
            if (key.isPresent()) {
                // create a new OptionalLiveData to hold the current key
                OptionalLiveData<K> keyLiveData = new OptionalLiveData<>(key);
                keyLiveDataMap.put(mapLiveData, keyLiveData);

                LiveData<Optional<V>> sourceForKey = mapLiveData.of(Optional.empty(), keyLiveData);

                // update lets the subclass store the looked-up value before consolidate rebuilds
                // the output from it.
                addSource(sourceForKey, (newValue, oldValue) -> {
                    update.accept(newValue);

                    consolidate();
                });
            }
        }
    }

    protected void consolidate() {
        // With no current value, the output is empty.
        if (currentValue.isEmpty()) {
            debug(this, "consolidate", "with empty");
            postValue(Optional.empty());
        } else {
            debug(this, "consolidate", "with %s", currentValue.get());
            consolidate(currentValue.get());
        }
    }

    protected abstract void consolidate(T value);

    @Override
    public void onChange(Optional<T> newValue, Optional<T> oldValue) {
        debug(this, "onChange", "%s -> %s areContentTheSame=%s", oldValue, newValue, DiffUtils.areContentTheSame(newValue, oldValue));

        if (DiffUtils.areContentTheSame(newValue, oldValue)) {
            return;
        }

        currentValue = newValue;

        if (currentValue.isEmpty()) {
            // Clearing the map together with the sources makes the next value create fresh key
            // live data. A stale map entry would route keys into a source that is no longer
            // attached.
            clearSources();
            keyLiveDataMap.clear();
            debug(this, "onChange", "Posting empty...");
            postValue(Optional.empty());
            return;
        }

        T source = currentValue.get();

        // Keys are updated before consolidating, so the rebuild starts from the new value.
        configureSources(source);
        consolidate();
    }
}
