package io.olvid.windows.messenger.database.tables;

import java.util.Objects;

/**
 * Typed identity of a table row: the row class plus its gen_id. Two Ids are equal when both the
 * class and the raw id match, so an InboundMessage and an OwnedMessage with the same gen_id are
 * different keys. T is left unbounded so migration snapshots (records) can have Ids too.
 * A negative id is allowed and names a row that does not exist in the table (e.g. pending members).
 */
public final class Id<T> {
    /**
     * Read directly by callers that dispatch on the row kind (e.g. clazz == InboundMessage.class).
     */
    public final Class<T> clazz;
    private final long id;

    public Id(Class<T> clazz, long id) {
        this.clazz = clazz;
        this.id = id;
    }

    /**
     * The raw gen_id, as stored in the database.
     */
    public long getId() {
        return id;
    }

    /**
     * Class and id, e.g. "InboundMessage#42", for logs where the kind is not otherwise known.
     */
    public String getDescription() {
        return (clazz == null ? "?" : clazz.getSimpleName()) + "#" + id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Id<?> other)) return false;
        return id == other.id && clazz == other.clazz;
    }

    @Override
    public int hashCode() {
        return Objects.hash(clazz, id);
    }

    /**
     * Only the raw id: callers already print the table name around it ("Discussion[12]").
     */
    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
