/*
 * Holds exactly one value out of three alternatives, left, middle or right, each with its own type
 * parameter. The static factories pick one of three private final subclasses. getKind and the
 * isLeft, isMiddle and isRight tests tell which one is held, and only the matching getter returns
 * the value, while the other two throw NoSuchElementException. Every subclass rejects null in its
 * constructor and equals only an instance of its own subclass holding an equal value.
 */
package io.olvid.windows.messenger.misc;

import java.util.NoSuchElementException;
import java.util.Objects;

public abstract class Choice<L, M, R> {

    /**
     * Tag returned by getKind, one for each concrete subclass.
     */
    public enum Kind {
        LEFT, MIDDLE, RIGHT
    }

    public abstract Kind getKind();

    /**
     * All three factories reject null with NullPointerException through the subclass constructor;
     * the unused type parameters are inferred from the call site.
     */
    public static <L, M, R> Choice<L, M, R> left(final L left) {
        return new Left<>(left);
    }

    public static <L, M, R> Choice<L, M, R> middle(final M middle) {
        return new Middle<>(middle);
    }

    public static <L, M, R> Choice<L, M, R> right(final R right) {
        return new Right<>(right);
    }

    public final boolean isLeft() {
        return getKind() == Kind.LEFT;
    }
    public final boolean isMiddle() {
        return getKind() == Kind.MIDDLE;
    }
    public final boolean isRight() {
        return getKind() == Kind.RIGHT;
    }

    /**
     * Call only the getter that matches getKind: for example, Choice.left(5).getRight() throws
     * NoSuchElementException rather than returning null.
     */
    public abstract L getLeft();
    public abstract M getMiddle();
    public abstract R getRight();

    private static final class Left<L, M, R> extends Choice<L, M, R> {
        private final L left;

        Left(final L left) {
            // Because of this null check, getLeft never returns null.
            Objects.requireNonNull(left);
            this.left = left;
        }

        @Override
        public Kind getKind() {
            return Kind.LEFT;
        }

        @Override
        public L getLeft() {
            return left;
        }

        @Override
        public M getMiddle() {
            throw new NoSuchElementException("Try to call getMiddle on Left");
        }

        @Override
        public R getRight() {
            throw new NoSuchElementException("Try to call getRight on Left");
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            // The exact class comparison means left(1) never equals right(1), even though both
            // hold 1; the other two subclasses compare the same way.
            if (o == null || getClass() != o.getClass()) return false;
            final io.olvid.windows.messenger.misc.Choice.Left<?, ?, ?> other = (Choice.Left<?, ?, ?>) o;
            return Objects.equals(this.left, other.left);
        }

        @Override
        public int hashCode() {
            // The hash comes from the held value alone, which is consistent with equals; a Left
            // and a Right holding the same value share a hash but stay unequal.
            return Objects.hash(left);
        }

        @Override
        public String toString() {
            // Prints the kind prefix and then the value, so left(42) prints left:42.
            return "left:" + left;
        }
    }

    /**
     * Mirrors Left, with getMiddle the only getter that answers.
     */
    private static final class Middle<L, M, R> extends Choice<L, M, R> {
        private final M middle;

        Middle(final M middle) {
            Objects.requireNonNull(middle);
            this.middle = middle;
        }

        @Override
        public Kind getKind() {
            return Kind.MIDDLE;
        }

        @Override
        public L getLeft() {
            throw new NoSuchElementException("Try to call getLeft on Middle");
        }

        @Override
        public M getMiddle() {
            return middle;
        }

        @Override
        public R getRight() {
            throw new NoSuchElementException("Try to call getRight on Middle");
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final Choice.Middle<?, ?, ?> other = (Choice.Middle<?, ?, ?>) o;
            return Objects.equals(this.middle, other.middle);
        }

        @Override
        public int hashCode() {
            return Objects.hash(middle);
        }

        @Override
        public String toString() {
            return "middle:" + middle;
        }
    }

    /**
     * Mirrors Left, with getRight the only getter that answers.
     */
    private static final class Right<L, M, R> extends Choice<L, M, R> {
        private final R right;

        Right(final R right) {
            Objects.requireNonNull(right);
            this.right = right;
        }

        @Override
        public Kind getKind() {
            return Kind.RIGHT;
        }

        @Override
        public L getLeft() {
            throw new NoSuchElementException("Try to call getLeft on Right");
        }

        @Override
        public M getMiddle() {
            throw new NoSuchElementException("Try to call getMiddle on Right");
        }

        @Override
        public R getRight() {
            return right;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final io.olvid.windows.messenger.misc.Choice.Right<?, ?, ?> other = (Choice.Right<?, ?, ?>) o;
            return Objects.equals(this.right, other.right);
        }

        @Override
        public int hashCode() {
            return Objects.hash(right);
        }

        @Override
        public String toString() {
            return "right:" + right;
        }
    }
}
