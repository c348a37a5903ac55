package io.olvid.windows.messenger.misc;

import java.util.Objects;

/**
 * Holds exactly one of two values: a left or a right. The getter of the absent side returns null.
 * Two Eithers are equal when they are on the same side with equal values.
 */
public final class Either<L, R> {
    private final boolean left;
    private final L leftValue;
    private final R rightValue;

    private Either(boolean left, L leftValue, R rightValue) {
        this.left = left;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(true, value, null);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(false, null, value);
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isRight() {
        return !left;
    }

    public L getLeft() {
        return leftValue;
    }

    public R getRight() {
        return rightValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof Either<?, ?> other && left == other.left
                && Objects.equals(leftValue, other.leftValue) && Objects.equals(rightValue, other.rightValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, leftValue, rightValue);
    }

    @Override
    public String toString() {
        return left ? "Left[" + leftValue + "]" : "Right[" + rightValue + "]";
    }
}
