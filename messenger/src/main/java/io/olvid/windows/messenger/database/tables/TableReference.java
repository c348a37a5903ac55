package io.olvid.windows.messenger.database.tables;

import io.olvid.windows.messenger.database.dao.common.gen.Column;

import java.util.Optional;
import java.util.function.Function;

/**
 * A reference to a table from another table, linked to a column of the other table.
 *
 * @param tableClass The class of the table referencing this one
 * @param column A foreign column from the referencing table to the referenced table
 * @param getRefId A function yielding from a referencing table entry the id of the referenced entry
 * @param <Table> The type of the referencing table.
 * @param <Ref> The type of the referenced table.
 */
public record TableReference<Table, Ref>(
        Class<? extends Table> tableClass,
        Column.ForeignColumn<Table, Ref> column,
        Function<? super Table, Optional<Id<Ref>>> getRefId
) {
}
