/*
 * Holds incoming messages whose contact or group v2 recipient is not known yet, and replays them
 * once that recipient exists. Each message sits in a two-level map, keyed first by the owned
 * identity bytes and then by the contact or group identifier bytes. Callers add messages with a
 * put method and later call the matching process method, which runs each held message through
 * NewMessageReceivedTask. One-to-one and group v2 messages are stored and locked separately.
 * isTooOld checks a message's local download time against a 48-hour limit.
 */
package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.engine.engine.types.ObvMessage;
import io.olvid.windows.messenger.engine.helpers.message.tasks.NewMessageReceivedTask;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnknownRecipientObvMessagesHelper {
    /**
     * Owned identity bytes map to group identifier bytes, which map to the held messages in
     * arrival order; the map itself is the lock for all its reads and writes.
     */
    private static final HashMap<BytesKey, HashMap<BytesKey, List<ObvMessage>>> pendingGroupV2Messages = new HashMap<>();
    /**
     * Same layout as the group map, but keyed by contact identity bytes; it has its own lock, so
     * one-to-one and group work never block each other.
     */
    private static final HashMap<BytesKey, HashMap<BytesKey, List<ObvMessage>>> pendingOneToOneMessages = new HashMap<>();

    /**
     * 48 h × 60 min × 60 s × 1000 ms = 172,800,000 ms, which fits in an int before being widened
     * to long.
     */
    public static final long UNKNOWN_RECIPIENT_MESSAGES_TTL = 48 * 60 * 60 * 1000;

    /**
     * @param ownedIdentityBytes           The bytes of the OwnedIdentity of the recipient of the message
     * @param recipientBytes               For OneToOne messages, they are the contact identifier. For group (v2) messages it is the group identifier
     * @param obvMessageToPutOnHold        The ObvMessage to put on hold
     */
    public record OnHoldMessageInput(byte[] ownedIdentityBytes, byte[] recipientBytes, ObvMessage obvMessageToPutOnHold) {
    }

    /**
     * Builds the nested entries on first use; a repeated message is appended again, not
     * deduplicated.
     */
    public static void putGroupV2MessageOnHold(OnHoldMessageInput input) {
        synchronized (pendingGroupV2Messages) {
            // A fresh key is built from the bytes on every call, so a later lookup only matches if
            // BytesKey treats equal byte contents as equal.
            BytesKey ownedIdentityBytesKey = new BytesKey(input.ownedIdentityBytes);
            HashMap<BytesKey, List<ObvMessage>> ownedIdentityMap = pendingGroupV2Messages.computeIfAbsent(ownedIdentityBytesKey, k -> new HashMap<>());

            BytesKey groupIdentifierBytesKey = new BytesKey(input.recipientBytes);
            List<ObvMessage> groupMessages = ownedIdentityMap.computeIfAbsent(groupIdentifierBytesKey, k -> new ArrayList<>());

            groupMessages.add(input.obvMessageToPutOnHold);
        }
    }

    /**
     * Mirrors putGroupV2MessageOnHold for contacts, under the one-to-one lock.
     */
    public static void putOneToOneMessageOnHold(OnHoldMessageInput input) {
        synchronized (pendingOneToOneMessages) {
            BytesKey ownedIdentityBytesKey = new BytesKey(input.ownedIdentityBytes);
            HashMap<BytesKey, List<ObvMessage>> ownedIdentityMap = pendingOneToOneMessages.computeIfAbsent(ownedIdentityBytesKey, k -> new HashMap<>());

            BytesKey contactBytesKeys = new BytesKey(input.recipientBytes);
            List<ObvMessage> contactMessages = ownedIdentityMap.computeIfAbsent(contactBytesKeys, k -> new ArrayList<>());

            contactMessages.add(input.obvMessageToPutOnHold);
        }
    }

    /**
     * Runs and forgets every message put on hold for this group
     *
     */
    public static void processAllGroupV2MessagesOnHold(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        AppLogger.d("UnknownRecipientObvMessagesHelper::processAllGroupV2MessagesOnHold processing on hold messages");
        synchronized (pendingGroupV2Messages) {

            BytesKey ownedIdentityBytesKey = new BytesKey(bytesOwnedIdentity);
            // No entry ever stored for this owned identity means nothing is held, so it returns
            // quietly.
            HashMap<BytesKey, List<ObvMessage>> ownedIdentityMap = pendingGroupV2Messages.get(ownedIdentityBytesKey);
            if (ownedIdentityMap == null) {
                return;
            }

            BytesKey groupIdentifierBytesKey = new BytesKey(bytesGroupIdentifier);
            // remove, not get, so each held message is replayed at most once even if this is
            // called again for the same group.
            List<ObvMessage> groupMessages = ownedIdentityMap.remove(groupIdentifierBytesKey);
            if (groupMessages == null) {
                return;
            }

            // Tasks run one after another on the calling thread while the lock is held. A task
            // that puts a message back on hold from this thread re-enters the monitor and lands in
            // a new list, not the one being iterated.
            for (ObvMessage obvMessage : groupMessages) {
                new NewMessageReceivedTask(obvMessage).run();
            }
        }
    }

    /**
     * Runs and forgets every message put on hold for this contact
     *
     */
    public static void processAllOneToOneMessagesOnHold(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        AppLogger.d("UnknownRecipientObvMessagesHelper::processAllOneToOneMessagesOnHold processing on hold messages");
        synchronized (pendingOneToOneMessages) {
            BytesKey ownedIdentityBytesKey = new BytesKey(bytesOwnedIdentity);
            HashMap<BytesKey, List<ObvMessage>> ownedIdentityMap = pendingOneToOneMessages.get(ownedIdentityBytesKey);
            if (ownedIdentityMap == null) {
                return;
            }

            BytesKey contactBytesKey = new BytesKey(bytesContactIdentity);
            // Taking the list out before running the tasks means a second call for the same
            // contact finds nothing to replay.
            List<ObvMessage> oneToOneMessages = ownedIdentityMap.remove(contactBytesKey);
            if (oneToOneMessages == null) {
                return;
            }

            for (ObvMessage obvMessage : oneToOneMessages) {
                new NewMessageReceivedTask(obvMessage).run();
            }
        }
    }

    /**
     * method to verify that the message is too old to be processed
     *
     */
    public static boolean isTooOld(ObvMessage obvMessage) {
        // True when the download is more than 48 h old. For example, a message downloaded 49 h ago
        // has a timestamp below now − 48 h, so the result is true.
        return obvMessage.getLocalDownloadTimestamp() < System.currentTimeMillis() - UNKNOWN_RECIPIENT_MESSAGES_TTL;
    }
}
