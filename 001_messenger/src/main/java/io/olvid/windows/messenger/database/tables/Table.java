package io.olvid.windows.messenger.database.tables;

/**
 * Marker interface for tables.
 */
public interface Table {
}
