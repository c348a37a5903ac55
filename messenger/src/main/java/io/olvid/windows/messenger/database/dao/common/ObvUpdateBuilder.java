/*
 * Wraps an ORMLite update builder for rows keyed by Long ids. It adds a cached typed where clause
 * and handles String values specially when setting column values; other values go to the inherited
 * implementation. The update call runs the statement and returns ORMLite's count of updated rows.
 */
package io.olvid.windows.messenger.database.dao.common;

import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import io.olvid.windows.messenger.database.dao.common.gen.AbstractObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.gen.Column;

import java.sql.SQLException;

public class ObvUpdateBuilder<T> extends AbstractObvUpdateBuilder<T> {
    private ObvWhere<T> where = null;

    public ObvUpdateBuilder(UpdateBuilder<T, Long> updateBuilder) {
        super(updateBuilder);
    }

    /**
     * The where wrapper is built once and reused, so all conditions attach to the same clause.
     */
    public ObvWhere<T> where() {
        if (where != null) {
            return where;
        }
        where = new ObvWhere<>(updateBuilder.where());
        return where;
    }

    @Override
    public <V> ObvUpdateBuilder<T> updateColumnValue(Column.ObjectColumn<? super T, V> col, V value) throws SQLException {
        // A String value is wrapped in a SelectArg, so ORMLite sends it as a bound statement
        // argument instead of writing it into the SQL text.
        if (value instanceof String) {
            SelectArg selectArg = new SelectArg((String) value);
            return new ObvUpdateBuilder<>(updateBuilder.updateColumnValue(col.name, selectArg));
        } else {
            return super.updateColumnValue(col, value);
        }
    }

    public int update() throws SQLException {
        return updateBuilder.update();
    }
}
