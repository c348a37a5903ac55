/*
 * Typed comparison clauses over an ORMLite Where keyed by Long ids. Each method forwards the
 * column name and value to the matching Where operator and wraps the returned Where in a new
 * ObvWhere, so callers chain conditions through wrappers while the clauses build up in the one
 * shared Where. The column subclass picks the accepted value type at compile time, and `? super T`
 * stops columns of other tables from being used here. Id and foreign-key overloads unwrap Id
 * values to their raw id; the null tests only log when a column is declared non-nullable and still
 * add the clause.
 */
package io.olvid.windows.messenger.database.dao.common.gen;

import com.j256.ormlite.stmt.Where;

import io.olvid.windows.messenger.database.dao.common.ObvWhere;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.booleanColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.doubleColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.floatColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.intColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.longColumn;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;

@SuppressWarnings("unused")
public abstract class AbstractObvWhere<T> {

    /**
     * Tagged with the runtime class, so warnings name the concrete subclass rather than this base.
     */
    public final AppLogger logger = new AppLogger(this.getClass());

    /**
     * Public so callers can reach ORMLite operations not wrapped here; every method below appends
     * to this same object.
     */
    public final Where<T, Long> where;

    /**
     * Keeps the given Where without copying; it is shared with each ObvWhere returned later.
     */
    protected AbstractObvWhere(Where<T, Long> where) {
        this.where = where;
    }

    // format:off

    // EQUALS

    public final ObvWhere<T> eq(booleanColumn<? super T> col, boolean value) throws SQLException { return new ObvWhere<>(where.eq(col.name, value)); }
    /**
     * Primitive overloads differ only by column class: eq on a longColumn with 3 binds 3L against
     * that column's name, and a value of the wrong type for the column does not compile.
     */
    public final ObvWhere<T> eq(longColumn<? super T> col, long value) throws SQLException { return new ObvWhere<>(where.eq(col.name, value)); }
    public final ObvWhere<T> eq(doubleColumn<? super T> col, double value) throws SQLException { return new ObvWhere<>(where.eq(col.name, value)); }
    public final ObvWhere<T> eq(intColumn<? super T> col, int value) throws SQLException { return new ObvWhere<>(where.eq(col.name, value)); }
    public final ObvWhere<T> eq(floatColumn<? super T> col, float value) throws SQLException { return new ObvWhere<>(where.eq(col.name, value)); }
    /**
     * An Id is unwrapped with getId before comparison; a null Id is passed on as a null value.
     */
    public final ObvWhere<T> eq(IdColumn<? super T> col, Id<T> value) throws SQLException { return new ObvWhere<>(where.eq(col.name, value == null? null : value.getId())); }
    public final <V> ObvWhere<T> eq(ObjectColumn<? super T, V> col, V value) throws SQLException { return new ObvWhere<>(where.eq(col.name, value)); }
    /**
     * A foreign column accepts either an Id of the referenced type, unwrapped the same way, or in
     * the next overload the referenced object itself, handed to ORMLite unchanged.
     */
    public final <F> ObvWhere<T> eq(ForeignColumn<? super T, F> col, Id<F> value) throws SQLException { return new ObvWhere<>(where.eq(col.name, value == null? null : value.getId())); }
    public final <F> ObvWhere<T> eq(ForeignColumn<? super T, F> col, F value) throws SQLException { return new ObvWhere<>(where.eq(col.name, value)); }

    // NOT EQUALS

    public final ObvWhere<T> ne(booleanColumn<? super T> col, boolean value) throws SQLException { return new ObvWhere<>(where.ne(col.name, value)); }
    /**
     * Not-equal mirrors the eq overloads one for one, including the column kinds accepted.
     */
    public final ObvWhere<T> ne(longColumn<? super T> col, long value) throws SQLException { return new ObvWhere<>(where.ne(col.name, value)); }
    public final ObvWhere<T> ne(doubleColumn<? super T> col, double value) throws SQLException { return new ObvWhere<>(where.ne(col.name, value)); }
    public final ObvWhere<T> ne(intColumn<? super T> col, int value) throws SQLException { return new ObvWhere<>(where.ne(col.name, value)); }
    public final ObvWhere<T> ne(floatColumn<? super T> col, float value) throws SQLException { return new ObvWhere<>(where.ne(col.name, value)); }
    /**
     * Same Id handling as eq: getId for a non-null Id, null otherwise.
     */
    public final ObvWhere<T> ne(IdColumn<? super T> col, Id<T> value) throws SQLException { return new ObvWhere<>(where.ne(col.name, value == null? null : value.getId())); }
    public final <V> ObvWhere<T> ne(ObjectColumn<? super T, V> col, V value) throws SQLException { return new ObvWhere<>(where.ne(col.name, value)); }
    public final <F> ObvWhere<T> ne(ForeignColumn<? super T, F> col, Id<F> value) throws SQLException { return new ObvWhere<>(where.ne(col.name, value == null? null : value.getId())); }
    public final <F> ObvWhere<T> ne(ForeignColumn<? super T, F> col, F value) throws SQLException { return new ObvWhere<>(where.ne(col.name, value)); }

    // LESS EQUALS

    public final ObvWhere<T> le(longColumn<? super T> col, long value) throws SQLException { return new ObvWhere<>(where.le(col.name, value)); }
    /**
     * Ordering operators exist only for numeric columns; boolean, Id and foreign columns have no
     * le, lt, ge or gt overloads.
     */
    public final ObvWhere<T> le(doubleColumn<? super T> col, double value) throws SQLException { return new ObvWhere<>(where.le(col.name, value)); }
    public final ObvWhere<T> le(intColumn<? super T> col, int value) throws SQLException { return new ObvWhere<>(where.le(col.name, value)); }
    public final ObvWhere<T> le(floatColumn<? super T> col, float value) throws SQLException { return new ObvWhere<>(where.le(col.name, value)); }
    /**
     * Boxed overloads cover numeric ObjectColumns; the column's value type must be exactly Long,
     * Float, Double or Integer for one of these to apply, so an ObjectColumn of any other type
     * cannot be ordered.
     */
    public final ObvWhere<T> le(ObjectColumn<? super T, Long> col, Long value) throws SQLException { return new ObvWhere<>(where.le(col.name, value)); }
    public final ObvWhere<T> le(ObjectColumn<? super T, Float> col, Float value) throws SQLException { return new ObvWhere<>(where.le(col.name, value)); }
    public final ObvWhere<T> le(ObjectColumn<? super T, Double> col, Double value) throws SQLException { return new ObvWhere<>(where.le(col.name, value)); }
    public final ObvWhere<T> le(ObjectColumn<? super T, Integer> col, Integer value) throws SQLException { return new ObvWhere<>(where.le(col.name, value)); }

    // LESS THAN

    public final ObvWhere<T> lt(longColumn<? super T> col, long value) throws SQLException { return new ObvWhere<>(where.lt(col.name, value)); }
    /**
     * Strict less-than, accepting the same column kinds as le.
     */
    public final ObvWhere<T> lt(doubleColumn<? super T> col, double value) throws SQLException { return new ObvWhere<>(where.lt(col.name, value)); }
    public final ObvWhere<T> lt(intColumn<? super T> col, int value) throws SQLException { return new ObvWhere<>(where.lt(col.name, value)); }
    public final ObvWhere<T> lt(floatColumn<? super T> col, float value) throws SQLException { return new ObvWhere<>(where.lt(col.name, value)); }
    /**
     * Boxed values are forwarded unchanged, as with le.
     */
    public final ObvWhere<T> lt(ObjectColumn<? super T, Long> col, Long value) throws SQLException { return new ObvWhere<>(where.lt(col.name, value)); }
    public final ObvWhere<T> lt(ObjectColumn<? super T, Float> col, Float value) throws SQLException { return new ObvWhere<>(where.lt(col.name, value)); }
    public final ObvWhere<T> lt(ObjectColumn<? super T, Double> col, Double value) throws SQLException { return new ObvWhere<>(where.lt(col.name, value)); }
    public final ObvWhere<T> lt(ObjectColumn<? super T, Integer> col, Integer value) throws SQLException { return new ObvWhere<>(where.lt(col.name, value)); }

    // GREATER EQUALS

    public final ObvWhere<T> ge(longColumn<? super T> col, long value) throws SQLException { return new ObvWhere<>(where.ge(col.name, value)); }
    /**
     * ge and gt below repeat the overload set of le and lt, differing only in the Where operator
     * called.
     */
    public final ObvWhere<T> ge(doubleColumn<? super T> col, double value) throws SQLException { return new ObvWhere<>(where.ge(col.name, value)); }
    public final ObvWhere<T> ge(intColumn<? super T> col, int value) throws SQLException { return new ObvWhere<>(where.ge(col.name, value)); }
    public final ObvWhere<T> ge(floatColumn<? super T> col, float value) throws SQLException { return new ObvWhere<>(where.ge(col.name, value)); }
    public final ObvWhere<T> ge(ObjectColumn<? super T, Long> col, Long value) throws SQLException { return new ObvWhere<>(where.ge(col.name, value)); }
    public final ObvWhere<T> ge(ObjectColumn<? super T, Float> col, Float value) throws SQLException { return new ObvWhere<>(where.ge(col.name, value)); }
    public final ObvWhere<T> ge(ObjectColumn<? super T, Double> col, Double value) throws SQLException { return new ObvWhere<>(where.ge(col.name, value)); }
    public final ObvWhere<T> ge(ObjectColumn<? super T, Integer> col, Integer value) throws SQLException { return new ObvWhere<>(where.ge(col.name, value)); }

    // GREATER THAN

    public final ObvWhere<T> gt(longColumn<? super T> col, long value) throws SQLException { return new ObvWhere<>(where.gt(col.name, value)); }
    /**
     * Strict greater-than over the same numeric column kinds.
     */
    public final ObvWhere<T> gt(doubleColumn<? super T> col, double value) throws SQLException { return new ObvWhere<>(where.gt(col.name, value)); }
    public final ObvWhere<T> gt(intColumn<? super T> col, int value) throws SQLException { return new ObvWhere<>(where.gt(col.name, value)); }
    public final ObvWhere<T> gt(floatColumn<? super T> col, float value) throws SQLException { return new ObvWhere<>(where.gt(col.name, value)); }
    public final ObvWhere<T> gt(ObjectColumn<? super T, Long> col, Long value) throws SQLException { return new ObvWhere<>(where.gt(col.name, value)); }
    public final ObvWhere<T> gt(ObjectColumn<? super T, Float> col, Float value) throws SQLException { return new ObvWhere<>(where.gt(col.name, value)); }
    public final ObvWhere<T> gt(ObjectColumn<? super T, Double> col, Double value) throws SQLException { return new ObvWhere<>(where.gt(col.name, value)); }
    public final ObvWhere<T> gt(ObjectColumn<? super T, Integer> col, Integer value) throws SQLException { return new ObvWhere<>(where.gt(col.name, value)); }

    // BETWEEN

    public final ObvWhere<T> between(longColumn<? super T> col, long low, long high) throws SQLException { return new ObvWhere<>(where.between(col.name, low, high)); }
    /**
     * Both bounds go to ORMLite's between, which emits SQL BETWEEN and so is inclusive: low 1 and
     * high 5 on an intColumn match 1 through 5. Bounds are not reordered, so low above high
     * matches nothing.
     */
    public final ObvWhere<T> between(doubleColumn<? super T> col, double low, double high) throws SQLException { return new ObvWhere<>(where.between(col.name, low, high)); }
    public final ObvWhere<T> between(intColumn<? super T> col, int low, int high) throws SQLException { return new ObvWhere<>(where.between(col.name, low, high)); }
    public final ObvWhere<T> between(floatColumn<? super T> col, float low, float high) throws SQLException { return new ObvWhere<>(where.between(col.name, low, high)); }
    /**
     * Boxed bounds must share the column's value type and are forwarded unchanged.
     */
    public final ObvWhere<T> between(ObjectColumn<? super T, Long> col, Long low, Long high) throws SQLException { return new ObvWhere<>(where.between(col.name, low, high)); }
    public final ObvWhere<T> between(ObjectColumn<? super T, Float> col, Float low, Float high) throws SQLException { return new ObvWhere<>(where.between(col.name, low, high)); }
    public final ObvWhere<T> between(ObjectColumn<? super T, Double> col, Double low, Double high) throws SQLException { return new ObvWhere<>(where.between(col.name, low, high)); }
    public final ObvWhere<T> between(ObjectColumn<? super T, Integer> col, Integer low, Integer high) throws SQLException { return new ObvWhere<>(where.between(col.name, low, high)); }

    // IS NULL

    public final <V> ObvWhere<T> isNull(Column.ObjectColumn<? super T, V> col) throws SQLException {
        // A column declared non-nullable only triggers a warning; the IS NULL clause is still
        // added and the query goes ahead.
        if (!col.canBeNull) { logger.warning("Use ObvWhere.isNull on a non nullable column;"); }
        return new ObvWhere<>(where.isNull(col.name));
    }
    /**
     * Foreign columns get the same check, using the flag set when the column was declared.
     */
    public final <F> ObvWhere<T> isNull(ForeignColumn<? super T, F> col) throws SQLException {
        if (!col.canBeNull) { logger.warning("Use ObvWhere.isNull on a non nullable column;"); }
        return new ObvWhere<>(where.isNull(col.name));
    }

    // IS NOT NULL

    public final <V> ObvWhere<T> isNotNull(Column.ObjectColumn<? super T , V> col) throws SQLException {
        // Same rule as isNull: a non-nullable column is logged but the IS NOT NULL clause is still
        // added.
        if (!col.canBeNull) { logger.warning("Use ObvWhere.isNull on a non nullable column;"); }
        return new ObvWhere<>(where.isNotNull(col.name));
    }
    /**
     * Foreign-column form of isNotNull, with the same warning and the same clause.
     */
    public final <F> ObvWhere<T> isNotNull(ForeignColumn<? super T, F> col) throws SQLException {
        if (!col.canBeNull) { logger.warning("Use ObvWhere.isNull on a non nullable column;"); }
        return new ObvWhere<>(where.isNotNull(col.name));
    }

    // format:on
}
