/*
 * Records, per owned identity and group, a pending leave or disband action and, separately, a
 * pending update. When a matching group change is processed, the caller consumes the record and
 * shows the fitting notification. Both maps are static and concurrent. Mark methods stamp entries
 * with the current time and purge any older than one minute. Consume methods remove and return
 * without checking age.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds transient in-memory state used to attach notifications to incoming group updates.
 * <p>
 * This is explicitly a best-effort UX mechanism: if the app restarts between the user action and the
 * corresponding group update, we may not be able to show a toast notification.
 */
public final class GroupToastState {
	/**
	 * An entry marked at t=0 is purged by a mark at t=60_001 but kept at exactly t=60_000, since
	 * the test is strictly greater than.
	 */
	private static final long ENTRY_TTL_MILLIS = 60_000L;

	public enum PendingAction {LEAVING, DISBANDING}

	/**
	 * Compares array contents, not references; the arrays are stored as given, so callers must not
	 * change them while a key sits in a map.
	 */
	private static final class Key {
		private final byte[] bytesOwnedIdentity;
		private final byte[] bytesGroupIdentifier;

		Key(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
			this.bytesOwnedIdentity = bytesOwnedIdentity;
			this.bytesGroupIdentifier = bytesGroupIdentifier;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Key)) {
				return false;
			}
			Key other = (Key) o;
			return Arrays.equals(bytesOwnedIdentity, other.bytesOwnedIdentity)
					&& Arrays.equals(bytesGroupIdentifier, other.bytesGroupIdentifier);
		}

		@Override
		public int hashCode() {
			int result = Arrays.hashCode(bytesOwnedIdentity);
			result = 31 * result + Arrays.hashCode(bytesGroupIdentifier);
			return result;
		}
	}

	private static final class Entry {
		final PendingAction action;
		final long timestampMillis;

		Entry(PendingAction action, long timestampMillis) {
			this.action = action;
			this.timestampMillis = timestampMillis;
		}
	}

	private static final Map<Key, Entry> pendingDeletionActions = new ConcurrentHashMap<>();
	private static final Map<Key, Long> pendingUpdateActions = new ConcurrentHashMap<>();

	private GroupToastState() {}

	public static void markLeaving(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
		put(bytesOwnedIdentity, bytesGroupIdentifier, PendingAction.LEAVING);
	}

	public static void markDisbanding(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
		put(bytesOwnedIdentity, bytesGroupIdentifier, PendingAction.DISBANDING);
	}

	/**
	 * Atomically get and remove the pending action (if present).
	 */
	public static PendingAction consumeDeletion(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
		// remove returns null when nothing is pending, and that null is passed on as the action.
		Entry entry = pendingDeletionActions.remove(new Key(bytesOwnedIdentity, bytesGroupIdentifier));
		return entry == null ? null : entry.action;
	}

	public static void markUpdating(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
		long now = System.currentTimeMillis();
		pendingUpdateActions.values().removeIf(ts -> (now - ts) > ENTRY_TTL_MILLIS);
		pendingUpdateActions.put(new Key(bytesOwnedIdentity, bytesGroupIdentifier), now);
	}

	public static boolean consumeUpdate(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
		// True only for the first consume after a mark, since the record is removed at the same
		// time.
		return pendingUpdateActions.remove(new Key(bytesOwnedIdentity, bytesGroupIdentifier)) != null;
	}

	private static void put(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier, PendingAction action) {
		long now = System.currentTimeMillis();
		pendingDeletionActions.values().removeIf(e -> (now - e.timestampMillis) > ENTRY_TTL_MILLIS);
		// A second mark for the same group replaces the earlier action and its timestamp.
		pendingDeletionActions.put(new Key(bytesOwnedIdentity, bytesGroupIdentifier), new Entry(action, now));
	}
}
