/*
 * Stand-in for the engine library's dictionary key: a named key of an Encoded dictionary, compared
 * by name.
 */
package io.olvid.engine.datatypes;

import java.util.Objects;

public class DictionaryKey {
    private final String name;

    public DictionaryKey(String name) {
        this.name = Objects.requireNonNull(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DictionaryKey other && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
