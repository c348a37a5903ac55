/*
 * Turns the stored inbound and owned messages into runs of consecutive sender sequence numbers and
 * saves each run as a sequence-interval row. setupMigration reads every message and groups them by
 * key. For each sequence number not already covered, it finds the nearest intervals below and
 * above and calls merge to extend one, join both, or start a new interval. Numbers that are
 * already covered are counted as collisions and skipped. The two maps carry this state from
 * setupMigration to performMigration, so setup must run first; performMigration inserts one row
 * per interval and then queues a startup job.
 */
package io.olvid.windows.messenger.database.migrations;

import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration4To5Generated;
import io.olvid.windows.messenger.database.migrations.gen.v5.ContactRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.StartupJobV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.InboundMessageSequenceIntervalV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.InboundMessageV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OwnedMessageSequenceIntervalV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OwnedMessageV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class Migration4To5Impl extends Migration4To5Generated {

    /**
     * Record equality covers all three components, so only messages with the same discussion,
     * sender and thread share one interval list.
     */
    private record InboundKey(
            Id<DiscussionV5> discussionId,
            Id<ContactRefV5> senderId,
            UUID senderThreadIdentifier
    ) {}

    /**
     * Owned messages are grouped by discussion and thread alone, with no sender component.
     */
    private record OwnedKey(
            Id<DiscussionV5> discussionId,
            UUID senderThreadIdentifier
    ) {}

    /**
     * A closed range [start, end] of sequence numbers. The timestamp and sort index at each end
     * are taken from the message whose number sits at that end; a new interval covers a single
     * message, so both ends start out equal.
     */
    private static class Interval {
        public long start;
        public long end;

        public long startTimestamp;
        public long endTimestamp;

        public double startSortIndex;
        public double endSortIndex;

        public Interval(long start, long end, long timestamp, double sortIndex) {
            this.start = start;
            this.end = end;
            this.startTimestamp = timestamp;
            this.endTimestamp = timestamp;
            this.startSortIndex = sortIndex;
            this.endSortIndex = sortIndex;
        }
    }

    /**
     * Filled by setupMigration and read by performMigration. Lists are kept in insertion order,
     * not sorted, so every lookup scans the whole list; intervals within a list never overlap or
     * touch, because numbers are only added when uncovered and adjacent intervals are joined.
     */
    private final Map<InboundKey, List<Interval>> inboundIntervals = new HashMap<>();
    private final Map<OwnedKey, List<Interval>> ownedIntervals = new HashMap<>();

    @Override
    public void setupMigration() throws Exception, SQLException {

        // retrieve all inbound and owned messages to create sequence intervals
        {
            // A collision is a sequence number already inside an interval for the same key; only
            // the first message seen with that number affects timestamps and sort indexes.
            int inboundCollisionCount = 0;
            List<InboundMessageV5> inboundMessages = getInboundMessageDao().getAll();
            for (InboundMessageV5 inboundMessage : inboundMessages) {
                InboundKey key = new InboundKey(
                        inboundMessage.getDiscussionId(),
                        inboundMessage.getSenderId(),
                        inboundMessage.getSenderThreadIdentifier()
                );
                Optional<Interval> intervalOpt = findInterval(key, inboundIntervals, inboundMessage.getSenderSequenceNumber());
                if (intervalOpt.isPresent()) {
                    inboundCollisionCount++;
                } else {
                    // this is not a collision, merge this message to adjacent intervals
                    Optional<Interval> previousInterval = previousInterval(key, inboundIntervals, inboundMessage.getSenderSequenceNumber());
                    Optional<Interval> nextInterval = nextInterval(key, inboundIntervals, inboundMessage.getSenderSequenceNumber());
                    long sequenceNumber = inboundMessage.getSenderSequenceNumber();
                    long timestamp = inboundMessage.getTimestamp();
                    double sortIndex = inboundMessage.getSortIndex();
                    merge(
                            key,
                            inboundIntervals,
                            previousInterval,
                            timestamp,
                            sortIndex,
                            sequenceNumber,
                            nextInterval
                    );
                }
            }
            if (inboundCollisionCount > 0) {
                logger.info(String.format("Found %d inbound messages interval collisions", inboundCollisionCount));
            }
        }
        {
            int ownedCollisionCount = 0;
            List<OwnedMessageV5> ownedMessages = getOwnedMessageDao().getAll();
            for (OwnedMessageV5 ownedMessage : ownedMessages) {
                OwnedKey key = new OwnedKey(
                        ownedMessage.getDiscussionId(),
                        ownedMessage.getSenderThreadIdentifier()
                );
                Optional<Interval> intervalOpt = findInterval(key, ownedIntervals, ownedMessage.getSenderSequenceNumber());
                if (intervalOpt.isPresent()) {
                    ownedCollisionCount++;
                } else {
                    Optional<Interval> previousInterval = previousInterval(key, ownedIntervals, ownedMessage.getSenderSequenceNumber());
                    Optional<Interval> nextInterval = nextInterval(key, ownedIntervals, ownedMessage.getSenderSequenceNumber());
                    long sequenceNumber = ownedMessage.getSenderSequenceNumber();
                    long timestamp = ownedMessage.getTimestamp();
                    double sortIndex = ownedMessage.getSortIndex();
                    merge(
                            key,
                            ownedIntervals,
                            previousInterval,
                            timestamp,
                            sortIndex,
                            sequenceNumber,
                            nextInterval
                    );
                }
            }
            if (ownedCollisionCount > 0) {
                logger.info(String.format("Found %d owned messages interval collisions", ownedCollisionCount));
            }
        }
    }

    @Override
    public void performMigration() throws SQLException, DbMigration.DbMigrationException {
        {
            int inboundIntervalsCount = 0;
            // Each interval becomes its own row, and its discussion and contact references are
            // rebuilt from the ids held in the key.
            for (InboundKey inboundKey : inboundIntervals.keySet()) {
                List<Interval> intervals = inboundIntervals.get(inboundKey);
                for (Interval interval : intervals) {
                    InboundMessageSequenceIntervalV5 intervalV5 = new InboundMessageSequenceIntervalV5(
                            0L,
                            new DiscussionV5(inboundKey.discussionId.getId()),
                            inboundKey.senderThreadIdentifier,
                            interval.start,
                            interval.end,
                            interval.startSortIndex,
                            interval.endSortIndex,
                            interval.startTimestamp,
                            interval.endTimestamp,
                            new ContactRefV5(inboundKey.senderId.getId())
                    );
                    getInboundMessageSequenceIntervalDao().insertOrThrow(intervalV5);
                    inboundIntervalsCount++;
                }

            }
            logger.info(String.format("Create %d inbound messages sequence intervals", inboundIntervalsCount));
        }
        {
            int ownedIntervalsCount = 0;
            for (OwnedKey ownedKey : ownedIntervals.keySet()) {
                List<Interval> intervals = ownedIntervals.get(ownedKey);
                for (Interval interval : intervals) {
                    OwnedMessageSequenceIntervalV5 intervalV5 = new OwnedMessageSequenceIntervalV5(
                            0L,
                            new DiscussionV5(ownedKey.discussionId.getId()),
                            ownedKey.senderThreadIdentifier,
                            interval.start,
                            interval.end,
                            interval.startSortIndex,
                            interval.endSortIndex,
                            interval.startTimestamp,
                            interval.endTimestamp
                    );
                    getOwnedMessageSequenceIntervalDao().insertOrThrow(intervalV5);
                    ownedIntervalsCount++;
                }
            }
            logger.info(String.format("Create %d owned messages sequence intervals", ownedIntervalsCount));
        }
        // The startup job is queued only after all interval rows have been inserted; an insert
        // failure throws before reaching it.
        migrationDelegate.getDao(StartupJobV5.class).insertOrThrow(new StartupJobV5(
                StartupJobKind.CLEAN_INBOUND_MESSAGE_EPHEMERAL_INFO
        ));
    }

    /**
     * Worked example: with previous [3,5] and next [7,9], number 6 first extends previous to
     * [3,6], then touches next, so previous becomes [3,9] with next's end timestamp and sort
     * index, and next is dropped. Number 10 with previous [7,9] gives [7,10]; number 2 with next
     * [3,5] gives [2,5]; number 20 with neither adjacent adds [20,20].
     */
    private <Key> void merge(Key key, Map<Key, List<Interval>> intervalsMap, Optional<Interval> previousOpt, long timestamp, double sortIndex, long sequenceNumber, Optional<Interval> nextOpt) {
        if (previousOpt.isPresent() && previousOpt.get().end + 1L == sequenceNumber) {
            // extend the previous interval
            Interval previous = previousOpt.get();
            previous.endTimestamp = timestamp;
            previous.endSortIndex = sortIndex;
            previous.end = sequenceNumber;
            if (nextOpt.isPresent() &&
                    nextOpt.get().start - 1L == sequenceNumber) {
                // the sequence number is between the previous and next intervals. Merge the 2 intervals and remove the second from the map
                Interval after = nextOpt.get();
                previous.endTimestamp = after.endTimestamp;
                previous.endSortIndex = after.endSortIndex;
                previous.end = after.end;
                // Interval does not override equals, so remove drops this exact object from the
                // key's list.
                intervalsMap.get(key).remove(after);
            }
        } else if (nextOpt.isPresent() && nextOpt.get().start - 1L == sequenceNumber) {
            // extend the next interval
            Interval next = nextOpt.get();
            next.startTimestamp = timestamp;
            next.startSortIndex = sortIndex;
            next.start = sequenceNumber;
        } else {
            // The list for a key is created on its first uncovered message.
            List<Interval> intervals = intervalsMap.computeIfAbsent(key, k -> new ArrayList<>());
            intervals.add(new Interval(sequenceNumber, sequenceNumber, timestamp, sortIndex));
        }
    }

    /**
     * Returns the first interval whose inclusive range contains the number, or empty when the key
     * has no list yet or nothing contains it.
     */
    private <Key> Optional<Interval> findInterval(Key key, Map<Key, List<Interval>> intervalsMap, long senderSequenceNumber) {
        List<Interval> intervals = intervalsMap.get(key);
        if (intervals == null) {
            // no collision
            return Optional.empty();
        }
        for (Interval interval : intervals) {
            if (interval.start <= senderSequenceNumber && senderSequenceNumber <= interval.end) {
                return Optional.of(interval);
            }
        }
        // no collision
        return Optional.empty();
    }

    /**
     * Among intervals ending strictly below the number, keeps the one with the largest start;
     * since intervals are disjoint, that is also the one nearest below.
     */
    private <Key> Optional<Interval> previousInterval(Key key, Map<Key, List<Interval>> intervalsMap, long senderSequenceNumber) {
        List<Interval> intervals = intervalsMap.get(key);
        if (intervals == null) {
            return Optional.empty();
        }
        Interval lastPrevious = null;
        for (Interval interval : intervals) {
            if (interval.end < senderSequenceNumber) {
                if (lastPrevious == null || interval.start > lastPrevious.start) {
                    lastPrevious = interval;
                }
            }
        }
        return Optional.ofNullable(lastPrevious);
    }
    /**
     * Among intervals starting strictly above the number, keeps the one with the smallest start,
     * which is the nearest one above.
     */
    private <Key> Optional<Interval> nextInterval(Key key, Map<Key, List<Interval>> intervalsMap, long senderSequenceNumber) {
        List<Interval> intervals = intervalsMap.get(key);
        if (intervals == null) {
            return Optional.empty();
        }
        Interval firstNext = null;
        for (Interval interval : intervals) {
            if (interval.start > senderSequenceNumber) {
                if (firstNext == null || interval.start < firstNext.start) {
                    firstNext = interval;
                }
            }
        }
        return Optional.ofNullable(firstNext);
    }
}
