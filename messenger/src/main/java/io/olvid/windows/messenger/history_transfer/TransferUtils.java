/*
 * Converts integers to and from big-endian byte arrays for the transfer wire format, and works out
 * which messages of a discussion to transfer. computeMessageRanges loads the transferable inbound,
 * outbound and owned messages and tags each with its sender's identity bytes. It sorts them by
 * sender, thread and sequence number, then folds consecutive sequence numbers into inclusive
 * [first, last] ranges grouped per sender and thread. countMessagesInRanges turns such a map back
 * into a message count.
 */
package io.olvid.windows.messenger.history_transfer;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.fx.misc.CollectionUtils;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.Watches;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class TransferUtils {

    /**
     * Writes the most significant byte first: 258 (0x00000102) becomes {0, 0, 1, 2}. The unsigned
     * shift and the byte cast keep only the low 8 bits of each shifted value.
     */
    public static byte[] to4ByteArray(int value) {
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            result[i] = (byte) (value >>> (24 - i * 8));
        }
        return result;
    }

    /**
     * Same big-endian layout as to4ByteArray over 8 bytes. writeAttachment uses it for attachment
     * offsets, and toInt64 reads them back.
     */
    public static byte[] to8ByteArray(long value) {
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++) {
            result[i] = (byte) (value >>> (56 - i * 8));
        }
        return result;
    }

    /**
     * Reverses to4ByteArray using only the first four bytes, so the array needs at least four
     * elements. The & 0xFF stops a negative byte such as 0xFF from sign-extending over the higher
     * bits.
     */
    public static int toInt32(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) |
                ((bytes[1] & 0xFF) << 16) |
                ((bytes[2] & 0xFF) << 8) |
                (bytes[3] & 0xFF);
    }

    /**
     * Each byte is widened to long before shifting because an int shift distance is taken mod 32,
     * so an int shifted by 56 would really shift by 24.
     */
    public static long toInt64(byte[] bytes) {
        return ((long) (bytes[0] & 0xFF) << 56) |
                ((long) (bytes[1] & 0xFF) << 48) |
                ((long) (bytes[2] & 0xFF) << 40) |
                ((long) (bytes[3] & 0xFF) << 32) |
                ((long) (bytes[4] & 0xFF) << 24) |
                ((long) (bytes[5] & 0xFF) << 16) |
                ((long) (bytes[6] & 0xFF) << 8) |
                (long) (bytes[7] & 0xFF);
    }


    private int bytesToInt32(byte[] bytes) {
        return (bytes[0] & 0xFF) << 24 |
                (bytes[1] & 0xFF) << 16 |
                (bytes[2] & 0xFF) << 8 |
                (bytes[3] & 0xFF);
    }


    /**
     * Computes the ranges of the messages to transfer on the given discussion.
     * Returns, for each sender identity, a map from sender thread identifier to a list of [firstSequenceNumber, lastSequenceNumber] ranges.
     */
    public static Map<ObvBytesKey, Map<UUID, List<List<Long>>>> computeMessageRanges(Discussion discussion, byte[] ownedIdentity) {
        // Times the whole computation. It is stopped just before the map is returned.
        Watches.Watch watch = Watches.getInstance().start("computeMessageRanges");
        List<Pair<AbstractUserMessageGenerated<?>, byte[]>> messages = new ArrayList<>();

        List<SortableItemId> inbounds = DbManager.getInstance().getInboundMessageDao().getTransferableSortableItemIdByDiscussion(discussion.getItemId());
        List<SortableItemId> outbounds = DbManager.getInstance().getOutboundMessageDao().getTransferableSortableItemIdByDiscussion(discussion.getItemId());
        List<SortableItemId> owneds = DbManager.getInstance().getOwnedMessageDao().getTransferableSortableItemIdByDiscussion(discussion.getItemId());

        // The three id lists are combined with kWayMerge. The full sort below fixes the final
        // order regardless.
        for (SortableItemId s : CollectionUtils.kWayMerge(inbounds, outbounds, owneds)) {
            switch (s.getKind()) {
                case INBOUND:
                    InboundMessage m = DbManager.getInstance().getReceivedMessageDao(s.itemId().inbound).get(s.itemId().inbound);
                    // An inbound message with no sender id, or whose sender has no ContactRef, is
                    // left out of every range.
                    if (m != null && !m.getSenderId().isEmpty()) {
                        ContactRef ref = DbManager.getInstance().getContactRefDao().get(m.getSenderId().get());
                        if (ref == null)
                            continue;
                        messages.add(Pair.of(m, ref.getBytesContactIdentity()));
                    }
                    break;
                case OUTBOUND:
                    OutboundMessage m2 = DbManager.getInstance().getOutboundMessageDao().get(s.itemId().outbound);
                    if (m2 != null) {
                        // Outbound messages are attributed to the local identity passed in, not to
                        // a contact.
                        messages.add(Pair.of(m2, ownedIdentity));
                    }
                    break;
                case OWNED:
                    OwnedMessage m3 = DbManager.getInstance().getReceivedMessageDao(s.itemId().owned).get(s.itemId().owned);
                    if (m3 != null) {
                        // Owned messages are grouped under the same owned identity as outbound
                        // ones, so both share that sender's threads.
                        messages.add(Pair.of(m3, ownedIdentity));
                    }
                    break;
            }
        }

        // sort by senderIdentifier > senderThreadIdentifier > senderSeqNumber
        messages.sort(Comparator.<Pair<AbstractUserMessageGenerated<?>, byte[]>, byte[]>comparing(Pair::getSecond, Arrays::compareUnsigned)
                .thenComparing(p -> p.getFirst().getSenderThreadIdentifier())
                .thenComparingLong(p -> p.getFirst().getSenderSequenceNumber()));

        // LinkedHashMap keeps senders in the sorted order in which they were first met. The same
        // holds for the per-sender thread maps.
        Map<ObvBytesKey, Map<UUID, List<List<Long>>>> rangesByThreadAndSender = new LinkedHashMap<>();

        byte[] currentSenderIdentifier = null; // contactIdentity or ownIdentity
        Map<UUID, List<List<Long>>> currentSenderMap = null;
        UUID currentSenderThreadIdentifier = null;
        List<List<Long>> currentThreadList = null;
        List<Long> currentSequenceNumberStride = null;

        for (Pair<AbstractUserMessageGenerated<?>, byte[]> message : messages) {
            byte[] senderBytes = message.getSecond();
            AbstractUserMessageGenerated<?> msg = message.getFirst();

            // The sort guarantees all messages of one sender are adjacent, so a change of bytes
            // means that sender is finished.
            if (currentSenderIdentifier == null || !Arrays.equals(senderBytes, currentSenderIdentifier)) {
                // first message of a new sender
                currentSenderIdentifier = senderBytes;
                currentSenderMap = new LinkedHashMap<>();
                rangesByThreadAndSender.put(new ObvBytesKey(currentSenderIdentifier), currentSenderMap);
                // Resetting the thread makes the first message of the new sender always open a
                // fresh thread list below.
                currentSenderThreadIdentifier = null;
                currentThreadList = null;
                currentSequenceNumberStride = null;
            }

            if (!Objects.equals(msg.getSenderThreadIdentifier(), currentSenderThreadIdentifier)) {
                // first message of this new thread
                currentSenderThreadIdentifier = msg.getSenderThreadIdentifier();
                currentThreadList = new ArrayList<>();
                currentSenderMap.put(currentSenderThreadIdentifier, currentThreadList);
                currentSequenceNumberStride = null;
            }

            long seq = msg.getSenderSequenceNumber();
            // Three cases, e.g. for sequence numbers 3,4,5,8,8,9. With no stride, 3 opens [3,3]. 4
            // and 5 extend it to [3,5]. 8 is more than one past 5, so it opens [8,8]. The
            // duplicate 8 fails seq - 1 >= 8 and is ignored. 9 extends the stride to [8,9].
            if (currentSequenceNumberStride == null || seq - 1 >= currentSequenceNumberStride.get(1)) {
                if (currentSequenceNumberStride != null && seq - 1 == currentSequenceNumberStride.get(1)) {
                    // increase currentSequenceNumberStride
                    currentSequenceNumberStride.set(1, currentSequenceNumberStride.get(1) + 1);
                    continue;
                }
                // not continuous with the previous stride, start a new one
                currentSequenceNumberStride = new ArrayList<>(Arrays.asList(seq, seq));
                currentThreadList.add(currentSequenceNumberStride);
            }
        }
        watch.stop();
        return rangesByThreadAndSender;
    }

    /**
     * Each range counts last - first + 1 messages, e.g. [3,5] and [8,9] give 3 + 2 = 5. The long
     * sum is narrowed to int.
     */
    public static int countMessagesInRanges(Map<ObvBytesKey, Map<UUID, List<List<Long>>>> rangesByThreadAndSender) {
        return (int) rangesByThreadAndSender.values().stream()
                .flatMap(rangesByThread -> rangesByThread.values().stream())
                .flatMap(Collection::stream)
                .mapToLong(range -> range.get(1) - range.getFirst() + 1)
                .sum();
    }
}
