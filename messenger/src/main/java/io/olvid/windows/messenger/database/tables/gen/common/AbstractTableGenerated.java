/*
 * Base for database rows identified by a long id that the database assigns, giving every subclass
 * identity, column-name lists and typed row readers. Identity is the pair of concrete class and
 * genId: getItemId, equals and hashCode all use it, and subclasses supply the class through
 * getClazz. The ALL_FIELDS, MAP_ROW_FIELDS and MAP_ROW_COLUMNS lists are the starting point that
 * subclass lists copy and extend. The static readers fetch one value from a DatabaseResults row by
 * the name prefix + column.name, so callers pass whatever prefix the query gave its column names.
 */
package io.olvid.windows.messenger.database.tables.gen.common;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.livedata.Diffable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * The self-referencing bound on T lets getItemId return an Id typed to the concrete subclass and
 * lets equals cast to it.
 */
public abstract class AbstractTableGenerated<T extends AbstractTableGenerated<T>> implements Diffable, Table {
    /**
     * ORMLite fills this on insert because generatedId is true; an instance built with the no-arg
     * constructor holds the Java default 0 until then.
     */
    @DatabaseField(columnName = GEN_ID_NAME, generatedId = true, dataType = DataType.LONG)
    protected long genId;

    private static final String GEN_ID_NAME = "gen_id";

    /**
     * Column handle typed to any subclass, so one constant can be used when filtering on the id of
     * any table built on this class.
     */
    public static final Column.IdColumn<AbstractTableGenerated<?>> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);


    /**
     * Built by an anonymous ArrayList subclass whose initializer adds the names, then frozen with
     * List.copyOf so callers cannot modify it; subclass lists copy this one first, so gen_id
     * always comes first.
     */
    public static final List<String> ALL_FIELDS
        = List.copyOf(new ArrayList<>() {
        {
            add(GEN_ID_NAME);
        }
    });

    /**
     * Here this list and MAP_ROW_COLUMNS below hold only the id column.
     */
    public static final List<String> MAP_ROW_FIELDS
        = List.copyOf(new ArrayList<>() {
        {
            add(GEN_ID_NAME);
        }
    });

    public static final List<Column<? super AbstractTableGenerated<?>>> MAP_ROW_COLUMNS
        = List.copyOf(new ArrayList<>() {
        {
            add(GEN_ID);
        }
    });

    /**
     * No-arg constructor that ORMLite uses to create an instance before it sets the mapped fields
     * from a row.
     */
    public AbstractTableGenerated() {
    }

    /**
     * Builds an instance that refers to an existing row by its id, leaving all other fields at
     * their defaults.
     */
    protected AbstractTableGenerated(long genId) {
        this.genId = genId;
    }

    /**
     * Each concrete subclass returns its own class; getItemId uses it to type the Id, and
     * areContentTheSame in subclasses uses it for casts.
     */
    protected abstract Class<T> getClazz();

    @Override
    public Id<T> getItemId() {
        // Pairing the class with genId keeps rows from different tables apart: genId 5 in two
        // different tables gives two different ids.
        return new Id<>(getClazz(), genId);
    }

    @Override
    public boolean equals(Object o) {
        // Only class and genId count, so two instances of one class with genId 5 but different
        // column values are equal; field-by-field comparison is left to areContentTheSame.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        T that = (T) o;
        return genId == that.genId &&
                getClazz() == that.getClazz();
    }

    @Override
    public int hashCode() {
        // Hashes the same pair that equals compares, so equal instances get equal hash codes.
        return Objects.hash(genId, getClazz());
    }

    public static <T> boolean getBoolean(DatabaseResults databaseResults, Column.booleanColumn<? super T> column, String prefix) throws SQLException {
        // Every reader resolves the column index by name on each call, so a column the query did
        // not select makes findColumn fail instead of reading the wrong column.
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        return databaseResults.getBoolean(columnIndex);
    }

    public static <T> long getLong(DatabaseResults databaseResults, Column.longColumn<? super T> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        return databaseResults.getLong(columnIndex);
    }

    public static <T> double getDouble(DatabaseResults databaseResults, Column.doubleColumn<? super T> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        return databaseResults.getDouble(columnIndex);
    }

    public static <T> int getInt(DatabaseResults databaseResults, Column.intColumn<? super T> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        return databaseResults.getInt(columnIndex);
    }

    public static <T> float getFloat(DatabaseResults databaseResults, Column.floatColumn<? super T> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        return databaseResults.getFloat(columnIndex);
    }

    public static <T> long getLong(DatabaseResults databaseResults, Column.IdColumn<? super T> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        return databaseResults.getLong(columnIndex);
    }

    public static <T, F> long getLong(DatabaseResults databaseResults, Column.ForeignColumn<? super T, F> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        return databaseResults.getLong(columnIndex);
    }

    /**
     * The primitive getLong gives 0 for SQL NULL, so wasNull, asked right after the read of the
     * same column, separates them: a NULL column gives 0 with wasNull true and the method returns
     * null, while a stored 0 returns 0.
     */
    public static <T, F> Long getLongObj(DatabaseResults databaseResults, Column.ForeignColumn<? super T, F> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        long value = databaseResults.getLong(columnIndex);
        if (databaseResults.wasNull(columnIndex)) {
            return null;
        }
        return value;
    }

    /**
     * Same NULL handling as the foreign-key reader above, for nullable Long columns.
     */
    public static <T> Long getLongObj(DatabaseResults databaseResults, Column.ObjectColumn<? super T, Long> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        long value = databaseResults.getLong(columnIndex);
        if (databaseResults.wasNull(columnIndex)) {
            return null;
        }
        return value;
    }

    /**
     * Strings come back as Java null for SQL NULL, so no wasNull check is needed here or for byte
     * arrays.
     */
    public static <T> String getStringObj(DatabaseResults databaseResults, Column.ObjectColumn<? super T, String> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        return databaseResults.getString(columnIndex);
    }

    public static <T> byte[] getBytesObj(DatabaseResults databaseResults, Column.ObjectColumn<? super T, byte[]> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        return databaseResults.getBytes(columnIndex);
    }

    public static <T> Float getFloatObj(DatabaseResults databaseResults, Column.ObjectColumn<? super T, Float> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        float value = databaseResults.getFloat(columnIndex);
        if (databaseResults.wasNull(columnIndex)) {
            return null;
        }
        return value;
    }

    public static <T> Double getDoubleObj(DatabaseResults databaseResults, Column.ObjectColumn<? super T, Double> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        double value = databaseResults.getDouble(columnIndex);
        if (databaseResults.wasNull(columnIndex)) {
            return null;
        }
        return value;
    }

    /**
     * UUIDs are kept as text; NULL text gives null, and text that is not a valid UUID makes
     * UUID.fromString throw IllegalArgumentException.
     */
    public static <T> UUID getUUIDObj(DatabaseResults databaseResults, Column.ObjectColumn<? super T, UUID> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        String value = databaseResults.getString(columnIndex);
        if (value == null) {
            return null;
        }
        return UUID.fromString(value);
    }

    /**
     * Like the Long reader: getInt gives 0 for NULL, so wasNull decides between 0 and null.
     */
    public static <T> Integer getIntObj(DatabaseResults databaseResults, Column.ObjectColumn<? super T, Integer> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        int value = databaseResults.getInt(columnIndex);
        if (databaseResults.wasNull(columnIndex)) {
            return null;
        }
        return value;
    }

    /**
     * getBoolean gives false for NULL, so wasNull is what turns NULL into a null Boolean.
     */
    public static <T> Boolean getBooleanObj(DatabaseResults databaseResults, Column.ObjectColumn<? super T, Boolean> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        boolean value = databaseResults.getBoolean(columnIndex);
        if (databaseResults.wasNull(columnIndex)) {
            return null;
        }
        return value;
    }

    /**
     * Returns the stored name text as it is; turning it into an enum constant is left to the
     * caller, and NULL comes back as null.
     */
    public static <T, E extends Enum<E>> String getEnumName(DatabaseResults databaseResults, Column.ObjectColumn<? super T, E> column, String prefix) throws SQLException {
        int columnIndex = databaseResults.findColumn(prefix + column.name);
        return databaseResults.getString(columnIndex);
    }

    /**
     * Lets a type expose the typed id for diffing without extending this class.
     */
    public interface Interface<T extends AbstractTableGenerated<T>> extends Diffable {
        @Override
        Id<T> getItemId();
    }
}
