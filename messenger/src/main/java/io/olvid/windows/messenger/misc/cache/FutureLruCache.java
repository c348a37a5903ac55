package io.olvid.windows.messenger.misc.cache;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.misc.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.beans.property.BooleanProperty;

/**
 * Holds one Future per key so each computation starts only once. Callers read results
 * synchronously or through handlers queued per key.
 */
public class FutureLruCache<Key, Success, Failure> {
	private final LruCache<Key, Future<Result<Success, Failure>>> lruCache;
	private final Map<Key, LinkedBlockingQueue<CompletionHandler<Success, Failure>>> completionHandlers;

	public FutureLruCache(long cacheMaxSize) {
		lruCache = new LruCache<>(cacheMaxSize);
		completionHandlers = new ConcurrentHashMap<>();
	}

	public static <Key, Success, Failure> FutureLruCache<Key, Success, Failure> make(long cacheMaxSize){
		return new FutureLruCache<>(cacheMaxSize);
	}

	/**
	 * Submit a task. This task will be a valid return value of      {@link LruCache#get (Object)}
	 *
	 * @param key the key of the task
	 * @param task the task to compute
	 * @return true if the key is registered after the call, false if the task could not be put in the internal cache.
	 */
	public boolean submitTask(Key key, Callable<Result<Success, Failure>> task) {
		// Returns false when LruCache rejects the value as too large. In that case nothing is
		// cached, although the task has already been submitted.
		return lruCache
				.computeIfAbsent(key, k -> {
					// done() fires on success, failure and cancellation. In the last two cases
					// get() throws, and that exception is passed to the waiting handlers as a
					// failure Result.
					FutureTask<Result<Success, Failure>> futureTask = new FutureTask<>(task) {
						@Override
						protected void done() {
							super.done();
							try {
								executeCompletionHandlers(k, get());
							} catch (Exception e) {
								executeCompletionHandlers(k, Result.failure(e));
							}
						}
					};
					// This runs while the cache write lock is held, but it only submits the task,
					// so the lock is not held during the computation itself.
					AsyncTaskExecutor.submitTask(futureTask);
					return futureTask;
				});
	}

	public boolean contains(Key key) {
		return lruCache.contains(key);
	}

	/**
	 * Returns true if the task is done. If the key is not registered this method will return false.
	 *
	 * @param key the task key
	 * @return true if the task has been done, false otherwise.
	 */
	public boolean isDone(Key key) {
		Future<Result<Success, Failure>> future = lruCache.get(key);
		if (future == null) {
			return false;
		}
		return future.isDone();
	}

	/**
	 * Register a handler to receive the result of the computation when it is done. This method will pass a Result object
	 * to the callback. The value will be either a throwable if the computation has failed because the key has not been
	 * registered or an exception occurred (see
	 * {@link java.util.concurrent.FutureTask#run()} )
	 * Registered callback are not ensured to be called if the element is evicted from the internal cache.
	 *
	 * @param key the task key
	 * @param completionHandler the completion handler
	 * @param executor the executor to wrap the callback. If the callback raise Exception that will not be caught. Use a
	 *     thread pool to prevent a crash.
	 */
	public void asyncGet(Key key, Consumer<Result<Success, Failure>> completionHandler, Executor executor) {
		Future<Result<Success, Failure>> future = lruCache.get(key);
		if (future == null) {
			// For an unknown key the handler still runs once on the given executor, with a
			// NullPointerException failure.
			executor.execute(() -> completionHandler.accept(Result.failure(new NullPointerException())));
			return;
		}
		// The handler is queued before isDone is checked. If done() has already drained the queue,
		// the check below runs it. drainTo hands each handler out only once, so no handler runs
		// twice.
		completionHandlers.compute(key, (k, queue) -> {
			LinkedBlockingQueue<CompletionHandler<Success, Failure>> handlers = queue != null ? queue : new LinkedBlockingQueue<>();
			handlers.add(new CompletionHandler<>(completionHandler, executor));
			return handlers;
		});
		if (future.isDone()) {
			// the task is already done: run the pending handlers now
			try {
				executeCompletionHandlers(key, future.get());
			} catch (Exception e) {
				executeCompletionHandlers(key, Result.failure(e));
			}
		}
	}

	/**
	 * Directly returns a Result object containing either a throwable if the computation has failed because the key has not
	 * been registered or an exception occurred (see
	 * {@link java.util.concurrent.FutureTask#run()} )
	 *
	 * @param key the registered key
	 * @return a Result object, either a Throwable or a T
	 */
	public Result<Success, Failure> syncGet(Key key) {
		try {
			Future<Result<Success, Failure>> future = lruCache.get(key);
			if (future == null) {
				return Result.failure(new NullPointerException());
			}
			return future.get();
		} catch (Exception e) {
			return Result.failure(e);
		}
	}

	/**
	 * Register and execute a callable. If the computation is lengthy, this method will block the caller thread. This method
	 * returns a T result or a failing throwable.
	 * If the key has been registered in the cache nothing will append (the callable will not be executed), but the result
	 * is synchronously returned.
	 *
	 * @param key     the key
	 * @param compute the computation callable.
	 * @return if the callable completes successfully, then return either a failing throwable Throwable, or a T result.
	 */
	public Result<Success, Failure> blockingPut(Key key, Callable<Result<Success, Failure>> compute) {
		try {
			submitTask(key, compute);
			// If submitTask could not cache the task, get returns null, and the resulting
			// NullPointerException is returned as a failure.
			return lruCache.get(key).get();
		} catch (Exception e) {
			return Result.failure(e);
		}
	}

	public enum State {
		ABSENT, COMPUTING, COMPUTED
	}

	public State getState(Key key) {
		if (!contains(key)) {
			return State.ABSENT;
		} else if (!isDone(key)) {
			return State.COMPUTING;
		} else {
			return State.COMPUTED;
		}
	}

	public void clear() {
		// cancel(true) interrupts running tasks. Their done() then passes a cancellation failure
		// to any pending handlers.
		lruCache.forEach((key, future) -> future.cancel(true));
		lruCache.clear();
	}

	public void compute(Key key, Consumer<Result<Success, Failure>> onResult,
	                    Function<Key, Result<Success, Failure>> computeTask,
	                    Optional<BooleanProperty> isLoading) {
		// If the result is already computed, onResult runs on the caller thread before this method
		// returns. Otherwise it runs later through the UI updater.
		switch (getState(key)) {
//			Start executing the callback
			case COMPUTED -> {
				isLoading.ifPresent(booleanProperty -> booleanProperty.set(false));
				onResult.accept(syncGet(key));
				return;
			}
			// A task is already running for this key, so only the callback is registered below.
			case COMPUTING -> {isLoading.ifPresent(booleanProperty -> booleanProperty.set(true));}
			case ABSENT -> {
				isLoading.ifPresent(booleanProperty -> booleanProperty.set(true));
				// If not present compute the task
				submitTask(key, () -> computeTask.apply(key));
			}
		}
		// Compute the task result when finished and call the submitted callback
		asyncGet(key,
				result -> {
					isLoading.ifPresent(booleanProperty -> booleanProperty.set(false));
					onResult.accept(result);
				}
				, ViewControllerHelper.getUiUpdater());
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		lruCache.forEach((key, future) -> builder.append(key).append(" -> ").append(future).append(System.lineSeparator()));
		return builder.toString();
	}

	private void executeCompletionHandlers(Key key, Result<Success, Failure> value) {
		LinkedBlockingQueue<CompletionHandler<Success, Failure>> queue = completionHandlers.remove(key);
		if (queue == null) {
			return;
		}
		List<CompletionHandler<Success, Failure>> handlers = new ArrayList<>();
		// drainTo empties the queue, so a handler added later never receives this result a second
		// time.
		queue.drainTo(handlers);
		if (handlers.isEmpty()) {
			return;
		}
		for (CompletionHandler<Success, Failure> completionHandler : handlers) {
			Executor executor = completionHandler.executor();
			// Each handler runs on its own executor. Exceptions thrown there are not caught here.
			executor.execute(() -> completionHandler.consumer().accept(value));
		}
	}

	private record CompletionHandler<Success, Failure> (Consumer<Result<Success, Failure>> consumer,
	                                                     Executor executor) {}
}
