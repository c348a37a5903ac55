/*
 * Holds either a success value or a failure, where a failure is either a typed value or a
 * Throwable. The static factories are the only way to build one, and each rejects null, so the
 * stored value is never null. Callers test with isSuccess or isFailure, read with the matching
 * getter, or react with ifSuccess, ifFailure and map. Getters for the side a result does not hold
 * throw NoSuchElementException instead of returning empty. Three private subclasses carry the
 * cases, and the two failure kinds share AbstractFailure.
 */
package io.olvid.windows.messenger.misc;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public abstract class Result<Success, Failure> {
    public static <Success, Failure> Result<Success, Failure> success(Success value) {
        Objects.requireNonNull(value, "The value of a Result cannot be null");
        return new SuccessImpl<>(value);
    }

    public static <Success, Failure> Result<Success, Failure> failure(Failure failure) {
        Objects.requireNonNull(failure, "The failure of a Result cannot be null");
        return new FailureWithValueImpl<>(failure);
    }

    /**
     * Builds a failure that carries an exception instead of a Failure value; getFailure on it is
     * empty and getFailureOrThrow rethrows the exception.
     */
    public static <Success, Failure> Result<Success, Failure> failure(Throwable throwable) {
        Objects.requireNonNull(throwable, "The failure of a Result cannot be null");
        return new FailureWithThrowableImpl<>(throwable);
    }

    public abstract boolean isSuccess();

    /**
     * Throws NoSuchElementException on either kind of failure, so check isSuccess first.
     */
    public abstract Success getSuccess();

    public abstract void ifSuccess(Consumer<? super Success> action);

    public final boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Empty for a throwable failure, but throws NoSuchElementException on a success instead of
     * returning empty.
     */
    public abstract Optional<Failure> getFailure();

    public abstract Optional<Throwable> getThrowable();

    /**
     * Returns the Failure value, or throws the stored exception for a throwable failure.
     */
    public abstract Failure getFailureOrThrow() throws Throwable;

    public abstract void ifFailure(Runnable action);

    /**
     * Applies mapper only on success; a failure is rebuilt as the same kind of failure with the
     * new success type.
     */
    public abstract <OtherSuccess> Result<OtherSuccess, Failure> map(Function<? super Success, ? extends OtherSuccess> mapper);

    private static final class SuccessImpl<Success, Failure> extends Result<Success, Failure> {
        private final Success value;

        private SuccessImpl(Success value) {
            this.value = value;
        }

        @Override
        public boolean isSuccess() {
            return true;
        }

        @Override
        public Success getSuccess() {
            return value;
        }

        @Override
        public void ifSuccess(Consumer<? super Success> action) {
            Objects.requireNonNull(action, "The value action cannot be null");
            action.accept(value);
        }

        @Override
        public Optional<Failure> getFailure() {
            // Asking a success for its failure is an error rather than an empty Optional; the
            // message includes the value's toString.
            throw new NoSuchElementException("Result contains a success: " + value.toString());
        }

        @Override
        public Failure getFailureOrThrow() throws Throwable {
            throw new NoSuchElementException("Result contains a success: " + value.toString());
        }

        @Override
        public Optional<Throwable> getThrowable() {
            throw new NoSuchElementException("Result contains a success: " + value.toString());
        }

        /**
         * A success runs no failure action.
         */
        @Override
        public void ifFailure(Runnable action) {

        }

        @Override
        public <OtherSuccess> Result<OtherSuccess, Failure> map(Function<? super Success, ? extends OtherSuccess> mapper) {
            // The mapped value goes through success, so a mapper that returns null makes
            // requireNonNull throw NullPointerException.
            return Result.success(mapper.apply(value));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing the classes means a success never equals a failure.
            if (o == null || getClass() != o.getClass()) return false;
            SuccessImpl<?, ?> success = (SuccessImpl<?, ?>) o;
            return Objects.equals(value, success.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(value);
        }
    }

    /**
     * Behaviour shared by both failure kinds: never a success, and ifFailure runs its action
     * whichever kind it is.
     */
    private abstract static class AbstractFailure<Success, Failure> extends Result<Success, Failure> {
        @Override
        public final boolean isSuccess() {
            return false;
        }

        @Override
        public final Success getSuccess() {
            throw new NoSuchElementException("Result contains a failure");
        }

        /**
         * A failure runs no success action.
         */
        @Override
        public final void ifSuccess(Consumer<? super Success> action) {

        }

        @Override
        public final void ifFailure(Runnable action) {
            Objects.requireNonNull(action, "The value action cannot be null");
            action.run();
        }
    }

    private static final class FailureWithValueImpl<Success, Failure> extends AbstractFailure<Success, Failure> {
        private final Failure failure;

        public FailureWithValueImpl(Failure failure) {
            this.failure = failure;
        }

        @Override
        public Optional<Failure> getFailure() {
            return Optional.of(failure);
        }

        @Override
        public Optional<Throwable> getThrowable() {
            return Optional.empty();
        }

        @Override
        public Failure getFailureOrThrow() throws Throwable {
            return failure;
        }

        /**
         * The new failure wraps the same Failure value, and the mapper is never called.
         */
        @Override
        public <OtherSuccess> Result<OtherSuccess, Failure> map(Function<? super Success, ? extends OtherSuccess> mapper) {
            return Result.failure(failure);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FailureWithValueImpl<?, ?> that = (FailureWithValueImpl<?, ?>) o;
            return Objects.equals(failure, that.failure);
        }

        @Override
        public int hashCode() {
            return Objects.hash(failure);
        }
    }

    /**
     * A failure built from an exception; equality compares the exceptions with their own equals.
     */
    private static final class FailureWithThrowableImpl<Success, Failure> extends AbstractFailure<Success, Failure> {
        private final Throwable throwable;

        private FailureWithThrowableImpl(Throwable throwable) {
            this.throwable = throwable;
        }

        @Override
        public Optional<Failure> getFailure() {
            return Optional.empty();
        }

        @Override
        public Optional<Throwable> getThrowable() {
            return Optional.of(throwable);
        }

        @Override
        public Failure getFailureOrThrow() throws Throwable {
            // The stored exception is rethrown as it is, whatever its type.
            throw throwable;
        }

        @Override
        public <OtherSuccess> Result<OtherSuccess, Failure> map(Function<? super Success, ? extends OtherSuccess> mapper) {
            return Result.failure(throwable);
        }

        /**
         * A throwable failure never equals a value failure, since their classes differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FailureWithThrowableImpl<?, ?> failure = (FailureWithThrowableImpl<?, ?>) o;
            return Objects.equals(throwable, failure.throwable);
        }

        @Override
        public int hashCode() {
            return Objects.hash(throwable);
        }
    }
}
