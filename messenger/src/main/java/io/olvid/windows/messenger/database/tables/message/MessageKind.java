/*
 * Gives each message kind a stored integer id and a table name. The of method reverses getId, so
 * of(2) gives OWNED and of(7) gives empty.
 */
package io.olvid.windows.messenger.database.tables.message;

import java.util.Arrays;
import java.util.Optional;

public enum MessageKind {
    DISCLAIMER,
    INBOUND,
    OUTBOUND,
    OWNED,
    SYSTEM;

    public int getId() {
        // Both switches name every constant with no default, so adding a constant fails to compile
        // until it is handled in both.
        return switch (this) {
            case DISCLAIMER -> -1;
            case INBOUND -> 0;
            case OUTBOUND -> 1;
            case OWNED -> 2;
            case SYSTEM -> 3;
        };
    }

    public String getTableName() {
        return switch (this) {
            case DISCLAIMER -> throw new IllegalStateException(); // we should never need to get table name for this type
            case INBOUND -> "inbound_message_table";
            case OUTBOUND -> "outbound_message_table";
            case OWNED -> "owned_message_table";
            case SYSTEM -> "system_message_table";
        };
    }

    public static Optional<MessageKind> of(int id) {
        return Arrays.stream(values())
                .filter(k -> k.getId() == id)
                .findAny();
    }
}
