/*
 * Wraps an ORMLite query builder so that query code works with typed Column objects instead of raw
 * column names. The where clause, joins, column selection, ordering and limits all act on the
 * single wrapped builder. Terminal calls such as query, queryForFirst, countOf and prepare run
 * that builder. The package-private field lets ObvWhere use this builder as a subquery.
 */
package io.olvid.windows.messenger.database.dao.common;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import io.olvid.windows.messenger.database.dao.common.gen.Column;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

/**
 * Decorator class for {@link QueryBuilder} that generates and returns
 * {@link ObvQueryBuilder} objects in place of {@link QueryBuilder} objects.
 * It also enforces some type safety on the columns used for joins.
 *
 * @param <T> the associated class for the {@link #queryBuilder}
 */
public class ObvQueryBuilder<T> {
    final QueryBuilder<T, Long> queryBuilder;

    private ObvWhere<T> where = null;

    ObvQueryBuilder(QueryBuilder<T, Long> queryBuilder) {
        this.queryBuilder = queryBuilder;
    }

    /**
     * The where wrapper is created on the first call and cached, so later calls return the same
     * instance and its conditions accumulate.
     */
    public ObvWhere<T> where() {
        if (where != null) return where;
        where = new ObvWhere<>(queryBuilder.where());
        return where;
    }

    public T queryForFirst() throws SQLException {
        return queryBuilder.queryForFirst();
    }

    public List<T> query() throws SQLException {
        return queryBuilder.query();
    }

    /**
     * Only the column's name reaches ORMLite. The Column type makes sure the column belongs to T
     * or one of its supertypes.
     */
    public void orderBy(Column<? super T> column, boolean ascending) {
        queryBuilder.orderBy(column.name, ascending);
    }

    public long countOf() throws SQLException {
        return queryBuilder.countOf();
    }

    public void setWhere(ObvWhere<T> where) {
        queryBuilder.setWhere(where.where);
    }

    /**
     * Joins this table's id column to a column of J that references T. A column that does not
     * point back at T fails to compile. ORMLite's join returns the same builder, so the new
     * wrapper shares its state with this one.
     */
    public <J> ObvQueryBuilder<T> join(Column.IdColumn<? super T> localIdColumn, Column.ForeignColumn<? super J, T> joinedColumnName, ObvQueryBuilder<J> joinedQueryBuilder) throws SQLException {
        return new ObvQueryBuilder<>(queryBuilder.join(localIdColumn.name, joinedColumnName.name, joinedQueryBuilder.queryBuilder));
    }

    /**
     * Mirror of the previous overload: this table's column that references J is joined to J's id
     * column.
     */
    public <J> ObvQueryBuilder<T> join(Column.ForeignColumn<? super T, J> localIdColumn, Column.IdColumn<? super J> joinedColumnName, ObvQueryBuilder<J> joinedQueryBuilder) throws SQLException {
        return new ObvQueryBuilder<>(queryBuilder.join(localIdColumn.name, joinedColumnName.name, joinedQueryBuilder.queryBuilder));
    }

    /**
     * No column types are checked here. ORMLite works out the join columns itself.
     */
    public <J> ObvQueryBuilder<T> leftJoin(ObvQueryBuilder<J> joinedQueryBuilder) throws SQLException {
        return new ObvQueryBuilder<>(queryBuilder.leftJoin(joinedQueryBuilder.queryBuilder));
    }

    public PreparedQuery<T> prepare() throws SQLException {
        return queryBuilder.prepare();
    }

    /**
     * The varargs are copied into a list, and the work is handed to the collection overload.
     */
    @SafeVarargs
    public final ObvQueryBuilder<T> selectColumns(Column<? super T>... columns) {
        List<Column<? super T>> list = Stream.of(columns).toList();
        return selectColumns(list);
    }

    /**
     * Each Column is reduced to its name before the call reaches ORMLite. Passing an empty
     * collection hands ORMLite an empty name list.
     */
    public final ObvQueryBuilder<T> selectColumns(Collection<Column<? super T>> columns) {
        List<String> columnsName = columns.stream().map(c -> c.name).toList();
        return new ObvQueryBuilder<>(queryBuilder.selectColumns(columnsName));
    }

    public ObvQueryBuilder<T> distinct() {
        return new ObvQueryBuilder<>(queryBuilder.distinct());
    }

    public ObvQueryBuilder<T> limit(long maxRows) {
        return new ObvQueryBuilder<>(queryBuilder.limit(maxRows));
    }

    /**
     * The SQL text is passed to ORMLite unchanged, with no Column typing and no argument binding.
     */
    public void orderByRaw(String rawSql) {
        queryBuilder.orderByRaw(rawSql);
    }
}
