package io.olvid.windows.messenger.database.tables;

/**
 * Marker interface for tables. genIdName names the generated id column every table has.
 */
public interface Table {
    String genIdName = "gen_id";
}
