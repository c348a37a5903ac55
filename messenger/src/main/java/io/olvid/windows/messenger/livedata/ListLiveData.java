/*
 * Static helpers that derive new LiveData from a LiveData of lists. findFirst, filter, sort and
 * compact go through LiveDataFactory.map, which ignores a null source list and keeps the last
 * output. findByKey and filterByKey build a MapLiveData that answers per key from the current
 * list. join and concat use MediatorLiveData subclasses that remember both sources and post a
 * combined list only once both are non-null.
 */
package io.olvid.windows.messenger.livedata;

import io.olvid.windows.messenger.fx.misc.CollectionUtils;
import io.olvid.windows.messenger.misc.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

public final class ListLiveData {
    private ListLiveData() {}


    public static <S> LiveData<Optional<S>> findFirst(LiveData<List<S>> source, Predicate<S> filter) {
        // The output starts as Optional.empty() until the source first posts a non-null list.
        return LiveDataFactory.map(source, Optional.empty(), values -> values.stream().filter(filter).findFirst());
    }
    public static <S> LiveData<List<S>> filter(LiveData<List<S>> source, Predicate<S> filter) {
        return LiveDataFactory.map(source, List.of(), values -> values.stream().filter(filter).toList());
    }
    public static <S> LiveData<List<S>> sort(LiveData<List<S>> source, Comparator<S> comparator) {
        return LiveDataFactory.map(source, List.of(), values -> {
           // A new list is sorted, because the source list may be immutable and other observers of
           // it must not see it reordered.
           ArrayList<S> s = new ArrayList<>(values);
           s.sort(comparator);
           return s;
        });
    }
    public static <S, T> LiveData<List<T>> compact(LiveData<List<S>> source, Function<S, Optional<T>> compactMap) {
        // Keeps only the present results. Example: values [1, 2, 3], with compactMap giving
        // Optional.of(x) for even x, gives [2].
        return LiveDataFactory.map(source, List.of(), values -> values.stream().map(compactMap).filter(Optional::isPresent).map(Optional::get).toList());
    }
    public static <S, K> MapLiveData<K, Optional<S>> findByKey(LiveData<List<S>> source, Function<S, K> getKey) {
        return new MapLiveData.MapLiveDataFromListLiveData<>(source, (k, l) -> {
           // A null source list answers every key with empty instead of failing.
           if (l== null) {
               return Optional.empty();
           }
           // Returns the first item whose key equals k by equals, in list order.
           return l.stream().filter(v -> getKey.apply(v).equals(k)).findFirst();
        });
    }
    public static <S, K> MapLiveData<K, List<S>> filterByKey(LiveData<List<S>> source, Function<S, K> getKey) {
        return new MapLiveData.MapLiveDataFromListLiveData<>(source, (k, l) -> {
            if (l== null) {
                // A null source list answers every key with an empty list.
                return List.of();
            }
            return l.stream().filter(v -> getKey.apply(v).equals(k)).toList();
        });
    }

    public static <S1, S2, J> LiveData<List<Pair<S1, S2>>> join(LiveData<List<S1>> source1, LiveData<List<S2>> source2, Function<S1, J> join1, Function<S2, J> join2 ){
        return new JoinLiveData<>(source1, source2, join1, join2);
    }
    /**
     * Inner join: each item of the first list is paired with the item of the second that has the
     * same join key, and unmatched items are dropped.
     */
    private static class JoinLiveData<S1,S2, J> extends MediatorLiveData<List<Pair<S1, S2>>> {
        private final Function<S1, J> join1;
        private final Function<S2, J> join2;
        private List<S1> values1;
        private List<S2> values2;
        public JoinLiveData(LiveData<List<S1>> source1, LiveData<List<S2>> source2, Function<S1, J> join1, Function<S2, J> join2) {
            super(List.of());
            this.join1 = join1;
            this.join2 = join2;
            // Each source callback stores its newest list and then recomputes from both stored
            // lists.
            addSource(source1, (newValue, oldValue) -> {
                this.values1 = newValue;
                this.consolidate();
            });
            addSource(source2, (newValue, oldValue) -> {
                this.values2 = newValue;
                this.consolidate();
            });
        }

        private void consolidate() {
            // Nothing is posted until both sources have delivered a non-null list.
            if (values1 == null || values2 == null) {
                return;
            }
            List<Pair<S1, S2>> results = new ArrayList<>(values1.size());
            // The second list is indexed by key, and put overwrites, so the last item with a key
            // wins. Example: values1 [a(k1), b(k2)] and values2 [x(k1), y(k1)] give the index {k1:
            // y} and the result [(a, y)]; b has no match.
            Map<J, S2> join = new HashMap<>(values2.size());
            for (S2 s2: values2) {
                join.put(join2.apply(s2), s2);
            }
            for (S1 s1: values1) {
                J j = join1.apply(s1);
                S2 s2 =  join.get(j);
                if (s2 == null) {
                    continue;
                }
                results.add(Pair.of(s1,s2));
            }
            // Results keep the order of the first list.
            postValue(results);

        }
    }

    public static <T> LiveData<List<T>> concat(LiveData<List<T>> list1, LiveData<List<T>> list2) {
        return new ConcatListLiveData<>(list1, list2);
    }
    private static class ConcatListLiveData<T> extends MediatorLiveData<List<T>> {
        static <T> List<T> nonNull(List<T> l) {
            return l == null ? List.of() : l;
        }


        @SuppressWarnings("unchecked")
        public ConcatListLiveData(LiveData<List<T>> list1, LiveData<List<T>> list2) {
            // Starts as null and stays null until both sources hold non-null lists.
            super(null);
            addSource(list1, (newValue, oldValue) -> {
                // The other source is read through getValue, so a post happens only when both
                // sides currently hold a list.
                if (list2.getValue() == null) {
                    return;
                }
                if (newValue == null) {
                    return;
                }
                List<T> l1 = nonNull(newValue);
                List<T> l2 = list2.getValue() ;
                // Posts the list CollectionUtils.concat builds from list1's value and then list2's
                // value.
                postValue(CollectionUtils.concat(l1, l2));
            });
            addSource(list2, (newValue, oldValue) -> {
                if (list1.getValue() == null) {
                    return;
                }
                if (newValue == null) {
                    return;
                }
                List<T> l1 = list1.getValue();
                List<T> l2 = nonNull(newValue);
                // Same rule as above, with list1's current value as the first argument.
                postValue(CollectionUtils.concat(l1, l2));
            });
        }
    }
}
