/*
 * Typed column descriptors: each holds the SQL column name and, by its subclass, the value type
 * the query and update builders accept for it. T is the owning table type and serves only
 * compile-time checks. The constructor is private, so only the nested subclasses can extend
 * Column.
 */
package io.olvid.windows.messenger.database.dao.common.gen;

@SuppressWarnings("unused")
public abstract class Column<T> {
    /**
     * The name passed to ORMLite in every clause and SET; toString returns it, so a column prints
     * as its name.
     */
    public final String name;

    @Override
    public String toString() {
        return name;
    }

    @SuppressWarnings("unused")
    private Column(String name) {
        this.name = name;
    }

    /**
     * Primitive kinds carry only a name; their class alone selects the builder overloads taking
     * boolean, long, double, int or float.
     */
    public static class booleanColumn<T> extends Column<T> {
        public booleanColumn(String name) {
            super(name);
        }
    }

    public static class longColumn<T> extends Column<T> {
        public longColumn(String name) {
            super(name);
        }
    }

    public static class doubleColumn<T> extends Column<T> {
        public doubleColumn(String name) {
            super(name);
        }
    }

    public static class intColumn<T> extends Column<T> {
        public intColumn(String name) {
            super(name);
        }
    }

    public static class floatColumn<T> extends Column<T> {
        public floatColumn(String name) {
            super(name);
        }
    }

    /**
     * Pairs with Id values, which the builders unwrap to the raw id.
     */
    public static class IdColumn<T> extends Column<T> {
        public IdColumn(String name) {
            super(name);
        }
    }

    /**
     * V is the Java value type; canBeNull records whether the column may hold NULL and is read by
     * isNull and isNotNull to warn.
     */
    public static class ObjectColumn<T, V> extends Column<T> {
        public final boolean canBeNull;
        public ObjectColumn(String name, boolean canBeNull) {
            super(name);
            this.canBeNull = canBeNull;
        }
    }

    /**
     * F is the referenced table type, letting builders accept either an Id of F or an F itself;
     * canBeNull serves the same null-test warnings.
     */
    public static class ForeignColumn<T, F> extends Column<T> {
        public final boolean canBeNull;
        public ForeignColumn(String name, boolean canBeNull) {
            super(name);
            this.canBeNull = canBeNull;
        }
    }
}
