package io.olvid.windows.messenger.fx.framework.lib;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Recycles heavy objects (preview nodes of message cells). A pooled object hands itself back with
 * returnObject when it is disposed. At most max idle objects are kept; the first borrow fills the
 * pool with initial objects. Objects that implement {@link Disposable} are flagged disposed while
 * idle. Meant for the JavaFX thread.
 */
public abstract class Pool<T> {
	private final int initial;
	private final int max;
	private final Deque<T> idle = new ArrayDeque<>();
	private boolean filled;

	public Pool(int initial, int max) {
		this.initial = initial;
		this.max = Math.max(initial, max);
	}

	/**
	 * Creates a new object; self is this pool, for the object to return itself to.
	 */
	protected abstract T createObject(Pool<T> self);

	public T borrowObject() {
		if (!filled) {
			// Done lazily rather than in the constructor, where anonymous subclasses are not ready.
			filled = true;
			for (int i = 0; i < initial; i++) {
				release(createObject(this));
			}
		}
		T object = idle.pollFirst();
		if (object == null) {
			object = createObject(this);
		}
		if (object instanceof Disposable disposable) {
			disposable.setDisposed(false);
		}
		return object;
	}

	public void returnObject(T object) {
		// A second return of an idle object is ignored.
		if (object != null && idle.stream().noneMatch(o -> o == object)) {
			release(object);
		}
	}

	private void release(T object) {
		if (object instanceof Disposable disposable) {
			disposable.setDisposed(true);
		}
		if (idle.size() < max) {
			idle.addFirst(object);
		}
	}
}
