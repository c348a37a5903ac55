/*
 * Walks a tree depth-first in pre-order: the root comes first, then each node before its children,
 * which subclasses supply through getChildren. A stack of child iterators, deepest level on top,
 * holds the position; next pulls from the top iterator and pops it once it is exhausted.
 */
package io.olvid.windows.messenger.misc;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public abstract class AbstractTreeIterator<T> implements Iterator<T> {

    private final T root;
    private boolean nextShouldIncludeRoot;
    final LinkedList<Iterator<T>> queue;

    public AbstractTreeIterator(T root) {
        this.root = root;
        this.nextShouldIncludeRoot = true;
        this.queue = new LinkedList<>();
        this.queue.push(getChildren(root));
    }

    protected abstract Iterator<T> getChildren(T node);

    @Override
    public boolean hasNext() {
        if (nextShouldIncludeRoot) {
            return true;
        }

        return !this.queue.stream().filter(it -> it.hasNext()).findAny().isEmpty();
    }

    @Override
    public T next() {
        if (nextShouldIncludeRoot) {
            nextShouldIncludeRoot = false;
            return root;

        } else if (this.queue.isEmpty()) {
            throw new NoSuchElementException();

        } else {
            Iterator<T> iterator = this.queue.getFirst();

            if (iterator.hasNext()) {
                T next = iterator.next();
                // Pushing this node's children before returning makes the next call descend into
                // its subtree before moving on to its siblings.
                this.queue.addFirst(getChildren(next));
                return next;
            } else {
                this.queue.removeFirst();
                return next();
            }
        }
    }
}
