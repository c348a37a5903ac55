/*
 * Wraps an ORMLite delete builder for rows keyed by Long ids, offering a typed where clause and a
 * delete call that returns ORMLite's deleted-row count.
 */
package io.olvid.windows.messenger.database.dao.common;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class ObvDeleteBuilder<T> {
    private final DeleteBuilder<T, Long> deleteBuilder;

    private ObvWhere<T> where = null;

    public ObvDeleteBuilder(DeleteBuilder<T, Long> deleteBuilder) {
        this.deleteBuilder = deleteBuilder;
    }

    /**
     * The wrapper is built on the first call and reused afterwards, so repeated calls add
     * conditions to one shared clause.
     */
    public ObvWhere<T> where() {
        if (where != null) {
            return where;
        }
        where = new ObvWhere<>(deleteBuilder.where());
        return where;
    }

    public int delete() throws SQLException {
        return deleteBuilder.delete();
    }
}
