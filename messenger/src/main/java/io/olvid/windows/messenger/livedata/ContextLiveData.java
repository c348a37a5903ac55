/*
 * Lets callers watch single database rows by id while one shared query serves them all.
 * addListener adds the id to the key set held by the source MutableLiveData, and SwitchMapLiveData
 * turns that set through computeLiveData into a LiveData of the matching rows. The internal
 * listener is attached when the first per-id listener arrives and removed when the last one
 * leaves. On each new list, onChange indexes the rows by item id and gives each per-id listener an
 * Optional, which is empty when its row is absent. Listener bookkeeping is synchronized on this.
 */
package io.olvid.windows.messenger.livedata;

import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ContextLiveData<T extends AbstractTableGenerated<T>> extends SwitchMapLiveData<Set<Id<T>>, List<T>> implements MapLiveData<Id<T>, Optional<T>> {
    private final OlvidDao<T> dao;
    /**
     * Each wrapper remembers the last value it delivered, so the old value passed on the next
     * change is per listener.
     */
    private static final class Listener<T> {
        private Optional<T> previousValue = Optional.empty();
        private final LiveDataListener<Optional<T>> listener;
        public Listener(LiveDataListener<Optional<T>> listener) {
            this.listener = listener;
        }
    }
    private final Map<Id<T>, List<Listener<T>>> listenersMap = new HashMap<>();
    private final LiveDataListener<List<T>> internalListener = this::onChange;
    private boolean isPlugged = false;
    public ContextLiveData(OlvidDao<T> dao, Function<Set<Id<T>>, LiveData<List<T>>> computeLiveData) {
        super(new MutableLiveData<>(Set.of()), computeLiveData);
        this.dao = dao;
    }
    @Override
    public synchronized void addListener(Id<T> id, LiveDataListener<Optional<T>> listener) {
        List<Listener<T>> listeners = listenersMap.computeIfAbsent(id, i -> new ArrayList<>());
        listeners.add(new Listener<>(listener));
        // An immutable snapshot is posted, so later changes to the map cannot alter the set the
        // source holds.
        Set<Id<T>> keys = Set.copyOf(listenersMap.keySet());
        debug(this, "addListener", " for %s, observedKey="+id, keys);
        super.sourceLiveData.postValue(keys);
        // isPlugged keeps the internal listener attached only once; attaching it triggers an
        // immediate callback with the current list.
        if (!isPlugged) {
            addListener(internalListener);
            isPlugged = true;
        }
    }
    @Override
    public synchronized void removeListener(Id<T> id, LiveDataListener<Optional<T>> listener) {
        List<Listener<T>> listeners = listenersMap.get(id);
        if (listeners == null) {
            return;
        }
        // Every wrapper whose listener equals the given one is removed, so a listener registered
        // twice for this id goes in one call.
        listeners.removeIf(l -> l.listener.equals(listener));
        if (listeners.isEmpty()) {
            listenersMap.remove(id);
        }
        debug(this, "removeListener", " for %s, observedKey="+id, listenersMap.keySet());
        // Once no id is observed, the internal listener is detached so the switched query stops
        // feeding this object.
        if (listenersMap.isEmpty()) {
            removeListener(internalListener);
            isPlugged = false;
        }
    }
    @Override
    public Optional<T> getCurrentValue(Id<T> key) {
        return getValue().stream().filter(x -> x.getItemId().equals(key)).findFirst();
    }

    private synchronized void onChange(List<T> newValues, List<T> oldValues) {
        debug(this, "internalListener", "%s -> %s", oldValues, newValues);
        // A null list is skipped, so per-id listeners keep their last delivered value.
        if (newValues == null) {
            return;
        }
        // Collectors.toMap throws on duplicate keys, so each item id must appear at most once in
        // the list.
        Map<Id<T>, T> newValueMap = newValues.stream().collect(Collectors.toMap(T::getItemId, Function.identity()));
        // The map and each list are copied because a callback may add or remove listeners on this
        // same thread; the lock is reentrant.
        Map<Id<T>, List<Listener<T>>> listenersMapCopy = Map.copyOf(listenersMap);
        for (Id<T> id: listenersMapCopy.keySet()) {
            Optional<T> newValue = Optional.ofNullable(newValueMap.get(id));
            List<Listener<T>> listeners = List.copyOf(listenersMapCopy.get(id));
            for (Listener<T> listener: listeners) {
                // Each listener is called even when its value did not change. Example: id A maps
                // to [a1], then the list becomes empty, so the listener gets (empty,
                // Optional[a1]).
                listener.listener.onChange(newValue, listener.previousValue);
                listener.previousValue = newValue;
            }
        }
    }
    @Override
    public String toString() {
        return String.format( "ContextLiveData[%s:%s]",
                dao.getDataClass().getSimpleName(),
                String.join(", ", sourceLiveData.getValue().stream().map(Id::getDescription).toList()));
    }
}
