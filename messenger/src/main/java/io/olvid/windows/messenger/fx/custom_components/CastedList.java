package io.olvid.windows.messenger.fx.custom_components;

import java.util.AbstractList;
import java.util.List;

/**
 * Typed view of a list of S seen as T. Every operation goes to the source; reads cast with clazz,
 * so a source element that is not a T throws ClassCastException when read.
 */
public class CastedList<T extends S, S> extends AbstractList<T> {
    protected final Class<T> clazz;
    private final List<S> source;

    public CastedList(Class<T> clazz, List<S> source) {
        this.clazz = clazz;
        this.source = source;
    }

    @Override
    public T get(int index) {
        return clazz.cast(source.get(index));
    }

    @Override
    public int size() {
        return source.size();
    }

    @Override
    public T set(int index, T element) {
        return clazz.cast(source.set(index, element));
    }

    @Override
    public void add(int index, T element) {
        source.add(index, element);
    }

    @Override
    public T remove(int index) {
        return clazz.cast(source.remove(index));
    }
}
