/*
 * Typed setters over an ORMLite UpdateBuilder keyed by Long ids. Each overload takes a Column
 * whose class fixes the value type at compile time, passes the column name and value to
 * updateColumnValue, and wraps the returned builder in a new ObvUpdateBuilder so calls can chain.
 * The `? super T` bound rejects columns belonging to another table.
 */
package io.olvid.windows.messenger.database.dao.common.gen;

import com.j256.ormlite.stmt.UpdateBuilder;

import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.tables.Id;

import java.sql.SQLException;

@SuppressWarnings("unused")
public abstract class AbstractObvUpdateBuilder<T> {

    /**
     * ORMLite returns this same builder from updateColumnValue, so every wrapper handed out shares
     * it and SET clauses accumulate on one update.
     */
    protected UpdateBuilder<T, Long> updateBuilder;

    /**
     * Stores the builder as given; later setters mutate it in place.
     */
    protected AbstractObvUpdateBuilder(UpdateBuilder<T, Long> updateBuilder) {
        this.updateBuilder = updateBuilder;
    }

    // format: off
    public ObvUpdateBuilder<T> updateColumnValue(Column.booleanColumn<? super T> col, boolean value) throws SQLException { return new ObvUpdateBuilder<>(updateBuilder.updateColumnValue(col.name, value)); }
    /**
     * Primitive overloads differ only by column class, which alone picks the overload: a
     * longColumn with 5 sets that column to 5L.
     */
    public ObvUpdateBuilder<T> updateColumnValue(Column.longColumn<? super T> col, long value) throws SQLException { return new ObvUpdateBuilder<>(updateBuilder.updateColumnValue(col.name, value)); }
    public ObvUpdateBuilder<T> updateColumnValue(Column.doubleColumn<? super T> col, double value) throws SQLException { return new ObvUpdateBuilder<>(updateBuilder.updateColumnValue(col.name, value)); }
    public ObvUpdateBuilder<T> updateColumnValue(Column.intColumn<? super T> col, int value) throws SQLException { return new ObvUpdateBuilder<>(updateBuilder.updateColumnValue(col.name, value)); }
    public ObvUpdateBuilder<T> updateColumnValue(Column.floatColumn<? super T> col, float value) throws SQLException { return new ObvUpdateBuilder<>(updateBuilder.updateColumnValue(col.name, value)); }
    /**
     * Id values are unwrapped with getId before binding, and a null Id writes SQL NULL.
     */
    public ObvUpdateBuilder<T> updateColumnValue(Column.IdColumn<? super T> col, Id<T> value) throws SQLException { return new ObvUpdateBuilder<>(updateBuilder.updateColumnValue(col.name, value == null? null : value.getId())); }
    /**
     * The value is bound as is, with V tied to the column's declared value type, so a value of the
     * wrong type does not compile.
     */
    public <V> ObvUpdateBuilder<T> updateColumnValue(Column.ObjectColumn<? super T, V> col, V value) throws SQLException { return new ObvUpdateBuilder<>(updateBuilder.updateColumnValue(col.name, value)); }
    /**
     * A foreign column can be set from an Id of the referenced type, unwrapped through getId with
     * null kept as NULL, or in the next overload from the referenced object itself, passed to
     * ORMLite unchanged.
     */
    public <F> ObvUpdateBuilder<T> updateColumnValue(Column.ForeignColumn<? super T, F> col, Id<F> value) throws SQLException { return new ObvUpdateBuilder<>(updateBuilder.updateColumnValue(col.name, value == null? null : value.getId())); }
    public <F> ObvUpdateBuilder<T> updateColumnValue(Column.ForeignColumn<? super T, F> col, F value) throws SQLException { return new ObvUpdateBuilder<>(updateBuilder.updateColumnValue(col.name, value)); }
    // format: on
}
