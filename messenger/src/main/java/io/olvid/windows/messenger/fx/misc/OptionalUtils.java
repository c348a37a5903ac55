/*
 * Helpers for combining, comparing and normalising Optional values, where an empty Optional counts
 * as a missing value that the other side overrides rather than as a value of its own.
 * OptionalComparator carries this into sorting and lets callers choose whether empties go first or
 * last.
 */
package io.olvid.windows.messenger.fx.misc;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public final class OptionalUtils {
    private OptionalUtils() {
        // Private constructor - utility class
    }

    /**
     * An empty side is ignored, so the result is empty only when both are empty: longMin(empty,
     * Optional.of(3L)) gives 3, and longMin(5, 3) gives 3.
     */
    public static Optional<Long> longMin(Optional<Long> left, Optional<Long> right) {
        if (left.isEmpty()) {
            return right;
        } else if (right.isEmpty()) {
            return left;
        } else {
            return Optional.of(Math.min(left.get(), right.get()));
        }
    }

    public static Optional<Double> doubleMin(Optional<Double> left, Optional<Double> right) {
        if (left.isEmpty()) {
            return right;
        } else if (right.isEmpty()) {
            return left;
        } else {
            return Optional.of(Math.min(left.get(), right.get()));
        }
    }

    /**
     * Same rule as the min helpers: doubleMax(empty, 2.0) gives 2.0, and two empties stay empty.
     */
    public static Optional<Double> doubleMax(Optional<Double> left, Optional<Double> right) {
        if (left.isEmpty()) {
            return right;
        } else if (right.isEmpty()) {
            return left;
        } else {
            return Optional.of(Math.max(left.get(), right.get()));
        }
    }

    /**
     * Empty elements are dropped before joining, so join(", ", [a, empty, b]) gives "a, b"; the
     * result is empty only when no element is present.
     */
    public static Optional<String> join(String separator, List<Optional<String>> elems) {
        final var strings = elems.stream().filter(Optional::isPresent).map(Optional::get).toList();
        if (strings.isEmpty()) {
            return Optional.empty();
        } else {
            return Optional.of(String.join(separator, strings));
        }
    }

    /**
     * Null, the empty string and whitespace-only text all map to empty; any other input is
     * returned untrimmed, so "  a " stays "  a ".
     */
    public static Optional<String> noneIfEmpty(String s) {
        if (s == null || s.isEmpty() || s.trim().isEmpty()) {
            return Optional.empty();
        } else {
            return Optional.of(s);
        }
    }

    /**
     * Compares array contents with Arrays.equals, because Optional.equals would compare the arrays
     * by identity; two empties are equal, and one empty with one present are not.
     */
    public static boolean equals(Optional<byte[]> left, Optional<byte[]> right) {
        if (left.isEmpty() && right.isEmpty()) {
            return true;
        }
        if (left.isPresent() && right.isPresent()) {
            return Arrays.equals(left.get(), right.get());
        }
        return false;
    }

    public static final class OptionalComparator<T> implements Comparator<Optional<T>> {
        private final Comparator<T> comparator;
        private final EmptyOrder emptyOrder;

        public enum EmptyOrder {
            /**
             * order is what compare returns when only the second argument is present: EMPTY_FIRST
             * gives -1, so an empty sorts before any present value.
             */
            EMPTY_FIRST(-1),
            EMPTY_LAST(1);

            final int order;

            EmptyOrder(int order) {
                this.order = order;
            }
        }

        private OptionalComparator(Comparator<T> comparator, EmptyOrder emptyOrder) {
            this.comparator = comparator;
            this.emptyOrder = emptyOrder;
        }

        public static <T> OptionalComparator<T> of(Comparator<T> comparator, EmptyOrder emptyOrder) {
            return new OptionalComparator<>(comparator, emptyOrder);
        }

        public static <T extends Comparable<T>> OptionalComparator<T> of(EmptyOrder emptyOrder) {
            return new OptionalComparator<>(Comparable::compareTo, emptyOrder);
        }

        /**
         * Builds a comparator over whole objects by extracting an Optional key, ordering present
         * keys by their natural order and placing empty keys per emptyOrder.
         */
        public static <T, U extends Comparable<U>> Comparator<T> of(
                Function<T, Optional<U>> keyExtractor,
                EmptyOrder emptyOrder
        ) {
            final OptionalComparator<U> uComparator = of(emptyOrder);
            return (o1, o2) -> uComparator.compare(keyExtractor.apply(o1), keyExtractor.apply(o2));
        }

        @Override
        public int compare(Optional<T> obj1, Optional<T> obj2) {
            if (obj1.isPresent() && obj2.isPresent()) {
                return this.comparator.compare(obj1.get(), obj2.get());
            } else if (obj1.isPresent()) {
                // Negated so the ordering stays antisymmetric: with EMPTY_LAST, compare(present,
                // empty) is -1 and compare(empty, present) is 1.
                return -emptyOrder.order;
            } else if (obj2.isPresent()) {
                return emptyOrder.order;
            } else {
                return 0;
            }
        }

    }

}
