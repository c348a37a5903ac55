/*
 * Relays other observables into this value: each source is wrapped in a Source that forwards
 * changes to a given listener. A source is attached to its observable only while this mediator has
 * a listener of its own. The first listener plugs all sources, losing the last or all listeners
 * unplugs them, and a source added while observed is plugged at once. Sources are keyed by the
 * LiveData itself or by a Pair of key and map, so one source is not added twice.
 */
package io.olvid.windows.messenger.livedata;

import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediatorLiveData<Value> extends MutableLiveData<Value> {

    /**
     * Concurrent map, as listeners and sources may change from different threads.
     */
    private final Map<Object, Source<?>> sources = new ConcurrentHashMap<>();

    public MediatorLiveData(Value initialValue) {
        super(initialValue);
        loggerInstance = new AppLogger(this.getClass());
    }

    @Override
    public void addListener(LiveDataListener<Value> listener) {
        super.addListener(listener);
        // plug does nothing for an already plugged source, so every added listener can call it.
        sources.values().forEach(Source::plug);
    }

    @Override
    public void removeAllListeners() {
        super.removeAllListeners();
        sources.values().forEach(Source::unplug);
    }

    @Override
    public void removeListener(LiveDataListener<Value> listener) {
        super.removeListener(listener);
        // Sources stay attached until the last listener is gone.
        if (!hasObservers()) {
            sources.values().forEach(Source::unplug);
        }
    }

    private <V> void addSource(Object sourceKey, Source<V> newSource, LiveDataListener<V> liveDataListener) {
        Source<?> knownSource = sources.putIfAbsent(sourceKey, newSource);
        // Listeners are compared by identity: re-adding a key with the same listener is a no-op,
        // with a different one it throws.
        if (knownSource != null && knownSource.liveDataListener != liveDataListener) {
            throw new IllegalArgumentException("This source was already added with the different observer");
        }
        if (knownSource != null) {
            return;
        }
        // Without observers the source waits to be plugged by the next addListener.
        if (hasObservers()) {
            newSource.plug();
        }
    }

    public <V> void addSource(LiveData<V> sourceToAdd, LiveDataListener<V> liveDataListener) {
        Source<V> source = new Source<>(liveDataListener) {
            @Override
            protected void addListener(LiveDataListener<V> listener) {
                sourceToAdd.addListener(listener);
            }

            @Override
            protected void removeListener(LiveDataListener<V> listener) {
                sourceToAdd.removeListener(listener);
            }
        };
        addSource(sourceToAdd, source, liveDataListener);
    }

    public <K, V> void addSource(K key, MapLiveData<K, V> mapLiveData, LiveDataListener<V> liveDataListener) {
        Source<V> source = new Source<>(liveDataListener) {
            @Override
            protected void addListener(LiveDataListener<V> listener) {
                mapLiveData.addListener(key, listener);
            }

            @Override
            protected void removeListener(LiveDataListener<V> listener) {
                mapLiveData.removeListener(key, listener);
            }
        };
        // The Pair of key and map identifies this source for later removeSource calls.
        Pair<K, MapLiveData<?, ?>> sourceKey = Pair.of(key, mapLiveData);
        addSource(sourceKey, source, liveDataListener);
    }

    public void removeSourceImpl(Object sourceKey) {
        // An unknown key does nothing; a removed source is unplugged so its observable drops it.
        Source<?> source = sources.remove(sourceKey);
        if (source != null) {
            source.unplug();
        }
    }

    public <V> void removeSource(LiveData<V> toRemove) {
        removeSourceImpl(toRemove);
    }

    public <K, V> void removeSource(K key, MapLiveData<K, V> mapLiveData) {
        Pair<?, MapLiveData<?, ?>> sourceKey = Pair.of(key, mapLiveData);
        removeSourceImpl(sourceKey);
    }

    public void clearSources() {
        for (Source<?> source : sources.values()) {
            source.unplug();
        }
        sources.clear();
    }

    /**
     * isPlugged keeps one registration per plug cycle. The Source registers itself, not
     * liveDataListener, so unplug removes the same instance it added.
     */
    protected static abstract class Source<Value> implements LiveDataListener<Value> {
        final LiveDataListener<Value> liveDataListener;
        private boolean isPlugged = false;

        protected Source(LiveDataListener<Value> liveDataListener) {
            this.liveDataListener = liveDataListener;
        }

        protected abstract void addListener(LiveDataListener<Value> listener);

        protected abstract void removeListener(LiveDataListener<Value> listener);

        void plug() {
            if (isPlugged) {
                //nothing. Already added
                return;
            }
            addListener(this);
            isPlugged = true;
        }

        void unplug() {
            if (!isPlugged) {
                return;
            }
            removeListener(this);
            isPlugged = false;
        }

        @Override
        public void onChange(Value newValue, Value oldValue) {
            // With a null listener, changes are dropped.
            if (liveDataListener != null) {
                liveDataListener.onChange(newValue, oldValue);
            }
        }
    }
}
