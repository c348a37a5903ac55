/*
 * Gathers everything a message-list cell attaches (LiveData listeners, JavaFX listeners,
 * background tasks) so a single dispose call tears it all down. Registration, child creation and
 * disposal must run on the FX thread, which checkUIThread enforces. Any registration made after
 * disposal is silently skipped. LiveData callbacks and task continuations are re-posted through
 * smartUIUpdate and check the disposed flag when they actually run, so late results never reach a
 * cell that was torn down. Scopes form a tree: disposing a scope disposes its children first, then
 * runs its own cleanups, then detaches it from its parent.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

// Cell-level disposable scope, with optional child scopes disposed along with it.
public final class CellScope {
    /**
     * Null for a root scope created with the public constructor.
     */
    private final CellScope parent;
    private final List<CellScope> children = new ArrayList<>();
    /**
     * Each entry undoes one registration; dispose runs them in reverse order.
     */
    private final List<Runnable> cleanups = new ArrayList<>();
    private boolean disposed = false;

    public CellScope() { this(null); }

    private CellScope(CellScope parent) { this.parent = parent; }

    // Cell-scoped LiveData listener, auto-removed on dispose(). Callbacks run on
    // the FX thread and are dropped if the scope disposed before they fire.
    public <K, V> void subscribe(MapLiveData<K, V> source, K key, LiveDataListener<V> onFx) {
        if (!canAdd()) return;
        // The wrapped listener is the instance registered, so the cleanup removes exactly that
        // instance.
        LiveDataListener<V> l = guarded(onFx);
        source.addListener(key, l);
        cleanups.add(() -> source.removeListener(key, l));
    }

    public <V> void subscribe(LiveData<V> source, LiveDataListener<V> onFx) {
        if (!canAdd()) return;
        LiveDataListener<V> l = guarded(onFx);
        source.addListener(l);
        cleanups.add(() -> source.removeListener(l));
    }

    /**
     * For sources with their own add/remove pair; both consumers receive the same wrapped
     * listener.
     */
    public <V> void subscribe(Consumer<LiveDataListener<V>> add, Consumer<LiveDataListener<V>> remove,
                       LiveDataListener<V> onFx) {
        if (!canAdd()) return;
        LiveDataListener<V> l = guarded(onFx);
        add.accept(l);
        cleanups.add(() -> remove.accept(l));
    }

    // Cell-scoped observable-JavaFX listener, auto-removed on dispose().
    public <V> void listen(ObservableValue<V> source, ChangeListener<? super V> l) {
        if (!canAdd()) return;
        // Unlike subscribe, the listener is not wrapped: it runs directly on the notifying thread,
        // with no disposed check.
        source.addListener(l);
        cleanups.add(() -> source.removeListener(l));
    }

    // Cell-scoped background task with a guarded FX-thread continuation.
    public <R> void submit(Supplier<R> background, Consumer<R> onFx) {
        if (!canAdd()) return;
        // The guard is built here on the FX thread. Disposal does not cancel the background work;
        // it only drops the continuation.
        Consumer<R> guarded = guard(onFx);
        AsyncTaskExecutor.submitTask(() -> {
            R result = background.get();
            // A null result skips the continuation entirely, so onFx never receives null.
            if (result != null) guarded.accept(result);
        });
    }

    // FX-thread consumer that is skipped if the scope disposed by the time it runs
    public <R> Consumer<R> guard(Consumer<R> onFx) {
        return r -> ViewControllerHelper.smartUIUpdate(() -> {
            if (!disposed) onFx.accept(r);
        });
    }

    // New child scope, disposed whenever this scope is
    public CellScope child() {
        ViewControllerHelper.checkUIThread();
        CellScope c = new CellScope(this);
        // A child requested from a disposed scope is born disposed and is not tracked, so every
        // registration on it is ignored.
        if (disposed) c.disposed = true;
        else children.add(c);
        return c;
    }

    /**
     * Checks only the direct parent by identity, not further ancestors.
     */
    public boolean isChildOf(CellScope potentialParent) { return this.parent == potentialParent; }

    public boolean isDisposed() { return disposed; }

    public void dispose() {
        ViewControllerHelper.checkUIThread();
        if (disposed) return;
        disposed = true;
        // Iterates over a copy because each child's dispose removes itself from this list.
        for (CellScope child : new ArrayList<>(children)) child.dispose();
        children.clear();
        // Reverse order undoes the most recent registration first.
        for (int i = cleanups.size() - 1; i >= 0; i--) cleanups.get(i).run();
        cleanups.clear();
        // Detaches from a parent that stays alive. When the parent itself is disposing, it
        // iterates a copy, so this removal is harmless.
        if (parent != null) parent.children.remove(this);
    }

    private boolean canAdd() {
        ViewControllerHelper.checkUIThread();
        return !disposed;
    }

    private <V> LiveDataListener<V> guarded(LiveDataListener<V> onFx) {
        return (n, o) -> ViewControllerHelper.smartUIUpdate(() -> {
            if (!disposed) onFx.onChange(n, o);
        });
    }
}
