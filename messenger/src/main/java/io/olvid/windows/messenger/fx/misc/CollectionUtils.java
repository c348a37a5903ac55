package io.olvid.windows.messenger.fx.misc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.function.BiPredicate;

/**
 * Small list helpers. Every method returns a new modifiable list and leaves its arguments
 * untouched.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * first followed by the elements of rest.
     */
    public static <T> List<T> asList(T first, List<? extends T> rest) {
        List<T> result = new ArrayList<>(rest.size() + 1);
        result.add(first);
        result.addAll(rest);
        return result;
    }

    /**
     * The elements of list followed by last (which may be null). last is typed Object so that this
     * overload can be chosen with a cast (e.g. (Diffable) null); the caller guarantees its type.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> asList(List<? extends T> list, Object last) {
        List<T> result = new ArrayList<>(list.size() + 1);
        result.addAll(list);
        result.add((T) last);
        return result;
    }

    public static <T> List<T> concat(List<? extends T> first, List<? extends T> second) {
        List<T> result = new ArrayList<>(first.size() + second.size());
        result.addAll(first);
        result.addAll(second);
        return result;
    }

    /**
     * Merges lists that are each already sorted into one sorted list. On equal elements, the one
     * from the earlier list comes first.
     */
    @SafeVarargs
    public static <T extends Comparable<? super T>> List<T> kWayMerge(List<? extends T>... sortedLists) {
        record Head<T>(T value, int listIndex, Iterator<? extends T> rest) {}
        PriorityQueue<Head<T>> heads = new PriorityQueue<>((a, b) -> {
            int c = a.value().compareTo(b.value());
            return c != 0 ? c : Integer.compare(a.listIndex(), b.listIndex());
        });
        int size = 0;
        for (int i = 0; i < sortedLists.length; i++) {
            size += sortedLists[i].size();
            Iterator<? extends T> it = sortedLists[i].iterator();
            if (it.hasNext()) {
                heads.add(new Head<>(it.next(), i, it));
            }
        }
        List<T> result = new ArrayList<>(size);
        while (!heads.isEmpty()) {
            Head<T> head = heads.poll();
            result.add(head.value());
            if (head.rest().hasNext()) {
                heads.add(new Head<>(head.rest().next(), head.listIndex(), head.rest()));
            }
        }
        return result;
    }

    /**
     * True when at least one element of candidates is in collection.
     */
    public static boolean containsAny(Collection<?> collection, Collection<?> candidates) {
        for (Object candidate : candidates) {
            if (collection.contains(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same size and pairwise equal under the given predicate. Two null lists are equal.
     */
    public static <T> boolean equals(List<? extends T> list1, List<? extends T> list2, BiPredicate<? super T, ? super T> equality) {
        if (list1 == list2) return true;
        if (list1 == null || list2 == null || list1.size() != list2.size()) return false;
        Iterator<? extends T> it1 = list1.iterator();
        Iterator<? extends T> it2 = list2.iterator();
        while (it1.hasNext()) {
            if (!equality.test(it1.next(), it2.next())) {
                return false;
            }
        }
        return true;
    }
}
