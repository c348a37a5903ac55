/*
 * Wraps an ORMLite Where clause and takes typed columns and Id objects instead of names and raw
 * ids. Each combinator or condition wraps ORMLite's returned clause in a new ObvWhere. The
 * terminal calls run the query that owns the clause. The set-membership overloads turn Id objects
 * into raw ids, or use another ObvQueryBuilder as a subquery.
 */
package io.olvid.windows.messenger.database.dao.common;

import com.j256.ormlite.stmt.Where;

import io.olvid.windows.messenger.database.dao.common.gen.AbstractObvWhere;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class ObvWhere<T> extends AbstractObvWhere<T> {
    public ObvWhere(Where<T, Long> where) {
        super(where);
    }

    /**
     * ORMLite's not() negates the clause that is added next.
     */
    public ObvWhere<T> not() {
        return new ObvWhere<>(where.not());
    }

    /**
     * The no-argument and() and or() are infix: the call goes between the two conditions it
     * combines.
     */
    public ObvWhere<T> and() {
        return new ObvWhere<>(where.and());
    }

    public ObvWhere<T> and(ObvWhere<T> left, ObvWhere<T> right) {
        return new ObvWhere<>(where.and(left.where, right.where));
    }

    /**
     * Combines the last numClauses conditions added to this clause. For example, eq(a), eq(b),
     * eq(c) followed by and(3) gives "a AND b AND c".
     */
    public ObvWhere<T> and(int numClauses) {
        return new ObvWhere<>(where.and(numClauses));
    }

    public ObvWhere<T> or() {
        return new ObvWhere<>(where.or());
    }

    public ObvWhere<T> or(ObvWhere<T> left, ObvWhere<T> right) {
        return new ObvWhere<>(where.or(left.where, right.where));
    }

    public ObvWhere<T> or(int numClauses) {
        return new ObvWhere<>(where.or(numClauses));
    }

    public ObvWhere<T> idEq(long id) throws SQLException {
        return new ObvWhere<>(where.idEq(id));
    }

    public T queryForFirst() throws SQLException {
        return where.queryForFirst();
    }

    public List<T> query() throws SQLException {
        return where.query();
    }

    public long countOf() throws SQLException {
        return where.countOf();
    }

    /**
     * Only foreign columns that reference F accept Id<F> values. Each Id is turned into its raw id
     * with getId before ORMLite sees it.
     */
    public <F> ObvWhere<T> in(Column.ForeignColumn<? super T, F> col, Collection<Id<F>> ids) throws SQLException {
        return new ObvWhere<>(where.in(col.name, ids.stream().map(Id::getId).toList()));
    }

    public <V> ObvWhere<T> in(Column.ObjectColumn<? super T, V> col, Collection<V> values) throws SQLException {
        return new ObvWhere<>(where.in(col.name, values));
    }

    /**
     * An id column only accepts ids of its own table T. This is checked at compile time.
     */
    public ObvWhere<T> in(Column.IdColumn<? super T> col, Collection<Id<T>> ids) throws SQLException {
        return new ObvWhere<>(where.in(col.name, ids.stream().map(Id::getId).toList()));
    }

    /**
     * The membership test runs against the rows that the other builder selects. Q is not checked
     * against T, so that query should select a matching column.
     */
    public <Q> ObvWhere<T> in(Column.IdColumn<? super T> col, ObvQueryBuilder<Q> queryBuilder) throws SQLException {
        return new ObvWhere<>(where.in(col.name, queryBuilder.queryBuilder));
    }

    public ObvWhere<T> notIn(Column.IdColumn<? super T> col, Collection<Id<T>> ids) throws SQLException {
        return new ObvWhere<>(where.notIn(col.name, ids.stream().map(Id::getId).toList()));
    }

    public <Q> ObvWhere<T> notIn(Column.IdColumn<? super T> col, ObvQueryBuilder<Q> queryBuilder) throws SQLException {
        return new ObvWhere<>(where.notIn(col.name, queryBuilder.queryBuilder));
    }

    public <F, Q> ObvWhere<T> notIn(Column.ForeignColumn<? super T, F> col, ObvQueryBuilder<Q> queryBuilder) throws SQLException {
        return new ObvWhere<>(where.notIn(col.name, queryBuilder.queryBuilder));
    }
}
