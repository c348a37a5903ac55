/*
 * Empty interface with no members, usable only as a type marker.
 */
package io.olvid.windows.messenger.database.tables.attachment;

public interface MarkerStatus {
}
