/*
 * Remembers, for each owned identity and contact identity pair, that a deletion or a one-to-one
 * removal was just requested, so a later consumer can test that mark and clear it in one step. Two
 * static concurrent maps store request timestamps, one per kind of request; each put first drops
 * that map's entries older than sixty seconds, and the consume methods remove the key and report
 * whether it was present.
 */
package io.olvid.windows.messenger.fx.contacts.contact_details;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactToastState {
    private ContactToastState() { }

    /**
     * A record's generated equals and hashCode compare array fields by reference, so these
     * overrides compare contents, letting two keys built from separate arrays holding the same
     * bytes match.
     */
    private record Key(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        @Override public boolean equals(Object o) {
            if (!(o instanceof Key other)) return false;
            return Arrays.equals(bytesOwnedIdentity, other.bytesOwnedIdentity)
                && Arrays.equals(bytesContactIdentity, other.bytesContactIdentity);
        }
        @Override public int hashCode() {
            return 31 * Arrays.hashCode(bytesOwnedIdentity) + Arrays.hashCode(bytesContactIdentity);
        }
    }

    private static final Map<Key, Long> pendingDeletions = new ConcurrentHashMap<>();
    private static final Map<Key, Long> pendingDowngrades = new ConcurrentHashMap<>();
    private static final long ENTRY_TTL_MILLIS = 60_000L;

    public static void markDeleting(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        put(pendingDeletions, bytesOwnedIdentity, bytesContactIdentity);
    }

    public static boolean consumeDeletion(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        return pendingDeletions.remove(new Key(bytesOwnedIdentity, bytesContactIdentity)) != null;
    }

    public static void markRemovingFromOneToOne(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        put(pendingDowngrades, bytesOwnedIdentity, bytesContactIdentity);
    }

    public static boolean consumeRemovalFromOneToOne(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        return pendingDowngrades.remove(new Key(bytesOwnedIdentity, bytesContactIdentity)) != null;
    }

    private static void put(Map<Key, Long> map, byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        long now = System.currentTimeMillis();
        // Example: an entry stamped at 0 is removed by a put at 60001 but kept by one at 60000.
        // Pruning happens only here, so a consume can still find an older entry if no put has run
        // since.
        map.values().removeIf(ts -> now - ts > ENTRY_TTL_MILLIS);
        map.put(new Key(bytesOwnedIdentity, bytesContactIdentity), now);
    }
}
