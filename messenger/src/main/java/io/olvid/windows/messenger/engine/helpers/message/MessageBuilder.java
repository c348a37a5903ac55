/*
 * Builds unsaved message objects (id 0) for a discussion: outbound messages and empty drafts
 * composed locally, owned and inbound messages decoded from a received JsonMessage, and system
 * messages that record discussion events. Outbound paths take their sequence number and sender
 * thread identifier from the Discussion itself. The two received paths resolve the reply
 * reference, location and poll through DAOs from the DbManager singleton, storing rows as needed,
 * and take sort index, adjusted timestamp and missing-message count from an InsertionInfo. Every
 * body-carrying path runs body and mentions through MessageBodySanitizer and serializes the
 * mentions to JSON. System messages go through a private builder that falls back to the current
 * time for sort index and timestamp.
 */
package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.engine.engine.types.identities.ObvContactActiveOrInactiveReason;
import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessage;
import io.olvid.windows.messenger.database.datatypes.json.JsonReturnReceipt;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated.EditionStatus;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated.LinkPreviewKind;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated.WipeStatus;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OwnedMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.SystemMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper.InsertionInfo;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.UnmatchedEnumValue;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Holds only static factory methods; each returns a new entity with id 0L and leaves inserting the
 * message row itself to the caller.
 */
public class MessageBuilder {
    /**
     * The private constructor keeps the class from being instantiated, so only the static
     * factories are used.
     */
    private MessageBuilder() { }

    /**
     * Builds a locally composed message with status UNPROCESSED from optional parts; absent
     * Optionals become null columns, and no database access happens here. The sequence number is
     * the discussion's current last outbound sequence number, passed unchanged, and the timestamp
     * is the current wall-clock time.
     */
    public static OutboundMessage createOutboundMessage(@NotNull Discussion discussion,
                                                        @SuppressWarnings("OptionalUsedAsFieldOrParameterType") @NotNull Optional<MessageRef> replyTo,
                                                        @Nullable Location location,
                                                        @SuppressWarnings("OptionalUsedAsFieldOrParameterType") @NotNull Optional<String> body,
                                                        @SuppressWarnings("OptionalUsedAsFieldOrParameterType") @NotNull Optional<List<JsonUserMention>> mentions,
                                                        boolean isForwarded,
                                                        @SuppressWarnings("OptionalUsedAsFieldOrParameterType") @NotNull Optional<PollMessage> pollMessage,
                                                        int totalAttachmentCount,
                                                        int imageCount,
                                                        @SuppressWarnings("OptionalUsedAsFieldOrParameterType") @NotNull Optional<LinkPreviewInfo> linkPreviewInfo
    ) {
        // Body and mentions are sanitized together, and only the returned body and mentions are
        // used below, never the raw inputs; an absent body or mention list is passed as null.
        MessageBodySanitizer.Result sanitized = MessageBodySanitizer.stripNul(body.orElse(null), mentions.orElse(null));
        // The sort index comes from the discussion's own ordering state, so messages created later
        // in the same discussion are ordered through OutboundMessage rather than by timestamp
        // alone.
        double sortIndex = OutboundMessage.computeSortIndex(discussion);
        // With no preview info the kind falls back to NONE, and the description and image width
        // below fall back to null.
        var linkPreviewKind = linkPreviewInfo.map(LinkPreviewInfo::getLinkPreviewKind).orElse(LinkPreviewKind.NONE);
        String mentionsJson = JsonHelper.jsonUserMentionsToString(sanitized.mentions());
        // The constructor is positional, so the argument order must match it exactly; id 0L marks
        // a not-yet-stored row, wipe and edition status start at NONE, and one null slot sits
        // between the mentions JSON and the status.
        return new OutboundMessage(
                0L,
                discussion,
                discussion.getLastOutboundMessageSequenceNumber(),
                sortIndex,
                System.currentTimeMillis(),
                sanitized.body(),
                replyTo.orElse(null),
                location,
                WipeStatus.NONE,
                discussion.getSenderThreadIdentifier(),
                totalAttachmentCount,
                imageCount,
                linkPreviewKind,
                linkPreviewInfo.flatMap(LinkPreviewInfo::description).orElse(null),
                linkPreviewInfo.flatMap(LinkPreviewInfo::imageWidth).orElse(null),
                EditionStatus.NONE,
                isForwarded,
                pollMessage.orElse(null),
                mentionsJson,
                null,
                OutboundMessageGenerated.Status.UNPROCESSED
        );
    }

    /**
     * Builds a placeholder draft with no body, reply, location, attachments or mentions, and
     * status DRAFT. Its sequence number is one past the discussion's last outbound number, so a
     * discussion whose last number is 7 gives the draft 8. Sort index and timestamp are two
     * separate calls to the clock, so they may differ by a millisecond.
     */
    public static OutboundMessage createEmptyDraft(@NotNull Discussion discussion) {
        return new OutboundMessage(
                0L,
                discussion,
                discussion.getLastOutboundMessageSequenceNumber() + 1,
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                null,
                null,
                null,
                WipeStatus.NONE,
                discussion.getSenderThreadIdentifier(),
                0,
                0,
                LinkPreviewKind.NONE,
                null,
                null,
                EditionStatus.NONE,
                false,
                null,
                null,
                null,
                OutboundMessageGenerated.Status.DRAFT
        );
    }

    /**
     * Builds a SENT message from a received JsonMessage, keeping the sender thread identifier and
     * sequence number carried in the payload. The reply reference, location and poll rows are
     * written to the database before the object is built, so a SQLException from any DAO aborts
     * the call with those earlier writes already made.
     */
    public static OwnedMessage createOwnedMessage(@NotNull Discussion discussion,
                                                  @NotNull JsonMessage jsonMessage,
                                                  byte @NotNull [] engineMessageIdentifier,
                                                  @NotNull JsonReturnReceipt jsonReturnReceipt,
                                                  long messageServerTimestamp,
                                                  int totalAttachmentCount,
                                                  int imageCount,
                                                  @SuppressWarnings("OptionalUsedAsFieldOrParameterType") @NotNull Optional<LinkPreviewInfo> linkPreviewInfo
    ) throws SQLException {
        // Insertion info is derived from the payload's thread, the sequence number and the server
        // timestamp; it supplies the sort index, an adjusted timestamp and the count of messages
        // judged missing in that thread, all of which feed the constructor below.
        InsertionInfo insertionInfo = OwnedMessage.computeInsertionInfo(
                discussion,
                jsonMessage.senderThreadIdentifier,
                jsonMessage.senderSequenceNumber,
                messageServerTimestamp);

        MessageRef replyTo;
        // A reply is turned into a MessageRef stored for this discussion through getOrCreate; with
        // no reply the column stays null.
        if (jsonMessage.jsonReply != null) {
            replyTo = DbManager.getInstance().getMessageRefDao().getOrCreate(discussion, jsonMessage.jsonReply);
        } else {
            replyTo = null;
        }

        Location location;
        if (jsonMessage.jsonLocation != null) {
            // The JSON location is converted and then passed through createIfNotExists, and the
            // message references the Location that call returns rather than the freshly parsed
            // one.
            location = Location.of(jsonMessage.jsonLocation).orElse(null);
            location = DbManager.getInstance().getLocationDao().createIfNotExists(location);
        } else {
            location = null;
        }

        var linkPreviewKind = linkPreviewInfo.map(LinkPreviewInfo::getLinkPreviewKind).orElse(LinkPreviewKind.NONE);

        PollMessage pollMessage;
        if (jsonMessage.jsonPoll != null) {
            // The poll row is stored first and its choices after it, through a separate DAO, so
            // the options are written against the poll object returned by createIfNotExists.
            pollMessage = PollMessage.of(jsonMessage.jsonPoll).orElse(null);
            pollMessage = DbManager.getInstance().getPollMessageDao().createIfNotExists(pollMessage);
            DbManager.getInstance().getPollMessageOptionDao().create(pollMessage.choices);
        } else {
            pollMessage = null;
        }

        // Body and mentions from the payload are sanitized together, exactly as on the outbound
        // path.
        var ownedSanitized = MessageBodySanitizer.stripNul(jsonMessage.body, jsonMessage.getJsonUserMentions());
        String ownedMentionsJson = JsonHelper.jsonUserMentionsToString(ownedSanitized.mentions());

        // Besides the shared columns, this row carries the return-receipt nonce and key, the
        // engine's message identifier and the missing-message count from the insertion info.
        return new OwnedMessage(0L,
                discussion,
                jsonMessage.senderSequenceNumber,
                insertionInfo.sortIndex(),
                insertionInfo.adjustedTimestamp(),
                ownedSanitized.body(),
                replyTo,
                location,
                WipeStatus.NONE,
                jsonMessage.senderThreadIdentifier,
                totalAttachmentCount,
                imageCount,
                linkPreviewKind,
                linkPreviewInfo.flatMap(LinkPreviewInfo::description).orElse(null),
                linkPreviewInfo.flatMap(LinkPreviewInfo::imageWidth).orElse(null),
                EditionStatus.NONE,
                jsonMessage.isForwarded(),
                pollMessage,
                ownedMentionsJson,
                jsonReturnReceipt.getNonce(),
                jsonReturnReceipt.getKey(),
                engineMessageIdentifier,
                insertionInfo.missingMessageCount(),
                null,
                OwnedMessageGenerated.Status.SENT);
    }

    /**
     * Builds a message received from a contact. Its status and boxed flag come straight from the
     * caller, and its mentioned flag is computed here from the owned identity. Like the owned
     * path, it stores the reply, location, poll and contact reference before building the object,
     * and throws SQLException if any of those writes fails.
     */
    public static InboundMessage createInboundMessage(@NotNull Discussion discussion,
                                                      @NotNull Contact contact,
                                                      @NotNull JsonMessage jsonMessage,
                                                      @NotNull JsonReturnReceipt jsonReturnReceipt,
                                                      byte @NotNull [] engineMessageIdentifier,
                                                      long messageServerTimestamp,
                                                      int totalAttachmentCount,
                                                      int imageCount,
                                                      @NotNull InboundMessageGenerated.Status status,
                                                      boolean boxed,
                                                      @SuppressWarnings("OptionalUsedAsFieldOrParameterType") @NotNull Optional<LinkPreviewInfo> linkPreviewInfo
    ) throws SQLException {
        MessageRef replyTo;
        if (jsonMessage.jsonReply != null) {
            replyTo = DbManager.getInstance().getMessageRefDao().getOrCreate(discussion, jsonMessage.jsonReply);
        } else {
            replyTo = null;
        }

        Location location;
        if (jsonMessage.jsonLocation != null) {
            location = Location.of(jsonMessage.jsonLocation).orElse(null);
            location = DbManager.getInstance().getLocationDao().createIfNotExists(location);
        } else {
            location = null;
        }

        PollMessage pollMessage;
        if (jsonMessage.jsonPoll != null) {
            pollMessage = PollMessage.of(jsonMessage.jsonPoll).orElse(null);
            pollMessage = DbManager.getInstance().getPollMessageDao().createIfNotExists(pollMessage);
            DbManager.getInstance().getPollMessageOptionDao().create(pollMessage.choices);
        } else {
            pollMessage = null;
        }

        // The sender ContactRef must be obtained before computing insertion info, because
        // InboundMessage.computeInsertionInfo takes the sender as well as the thread, sequence
        // number and server timestamp.
        ContactRef sender = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(contact);

        long senderSequenceNumber = jsonMessage.getSenderSequenceNumber();
        UUID senderThreadIdentifier = jsonMessage.getSenderThreadIdentifier();

        InsertionInfo insertionInfo = InboundMessage.computeInsertionInfo(
                discussion,
                senderThreadIdentifier,
                sender,
                senderSequenceNumber,
                messageServerTimestamp);

        LinkPreviewKind linkPreviewKind = linkPreviewInfo.map(LinkPreviewInfo::getLinkPreviewKind).orElse(LinkPreviewKind.NONE);

        var inboundSanitized = MessageBodySanitizer.stripNul(jsonMessage.getBody(), jsonMessage.getJsonUserMentions());
        List<JsonUserMention> inboundMentions = inboundSanitized.mentions();
        String inboundMentionsJson = JsonHelper.jsonUserMentionsToString(inboundMentions);

        // The owned identity is looked up by the discussion's owned-identity id; if none is found,
        // both isReplyToSelf and mentioned stay false.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
        // Arrays.equals compares the identity bytes by content; the reply counts as addressed to
        // self when the replied-to message's sender identifier equals the owned identity's bytes.
        boolean isReplyToSelf = ownedIdentity != null
                && jsonMessage.getJsonReply() != null
                && Arrays.equals(ownedIdentity.getBytesOwnedIdentity(), jsonMessage.getJsonReply().getSenderIdentifier());
        // The message is flagged as mentioning the user when the sanitized mentions name the owned
        // identity or when it replies to one of the user's messages; for example, a reply to the
        // user's own message with no mentions still yields true.
        boolean mentioned = ownedIdentity != null
                && (JsonUserMention.isIdentityMentioned(inboundMentions, ownedIdentity.getBytesOwnedIdentity()) || isReplyToSelf);

        // Compared with the owned constructor, this one also takes the sender ContactRef, the
        // caller's status, the boxed flag and the computed mentioned flag, after the same null
        // slot.
        return new InboundMessage(
                0L,
                discussion,
                senderSequenceNumber,
                insertionInfo.sortIndex(),
                insertionInfo.adjustedTimestamp(),
                inboundSanitized.body(),
                replyTo,
                location,
                WipeStatus.NONE,
                senderThreadIdentifier,
                totalAttachmentCount,
                imageCount,
                linkPreviewKind,
                linkPreviewInfo.flatMap(LinkPreviewInfo::description).orElse(null),
                linkPreviewInfo.flatMap(LinkPreviewInfo::imageWidth).orElse(null),
                EditionStatus.NONE,
                jsonMessage.isForwarded(),
                pollMessage,
                inboundMentionsJson,
                jsonReturnReceipt.getNonce(),
                jsonReturnReceipt.getKey(),
                engineMessageIdentifier,
                insertionInfo.missingMessageCount(),
                null,
                sender,
                status,
                boxed,
                mentioned);
    }



    /**
     * Collects optional fields for a SystemMessage, with null meaning "not set". Each setter logs
     * an error when its field is already set but still overwrites it. build() uses the current
     * time for any missing sort index or timestamp, and passes the other fields through even when
     * they are null.
     */
    private static class SystemMessageBuilder {
        private final Discussion discussion;
        private final SystemMessageGenerated.Category category;
        private Double sortIndex;
        private Long timestamp;
        private IdentityRef identityRef;
        private Boolean readOnce;
        private Long visibilityDuration;
        private Long existenceDuration;

        /**
         * Only discussion and category are required; every optional field starts as null so that
         * build() can tell which ones were never set.
         */
        SystemMessageBuilder(@NotNull Discussion discussion, @NotNull SystemMessageGenerated.Category category) {
            this.discussion = discussion;
            this.category = category;

            this.sortIndex = null;
            this.timestamp = null;
            this.identityRef = null;
            this.readOnce = null;
            this.visibilityDuration = null;
            this.existenceDuration = null;
        }

        /**
         * Passing null resets the field, so build() falls back to the current time.
         */
        public SystemMessageBuilder setSortIndex(@Nullable Double sortIndex) {
            if (this.sortIndex != null) {
                AppLogger.e("SystemMessageBuilder: SortIndex is already set");
            }
            this.sortIndex = sortIndex;
            return this;
        }

        /**
         * Passing null resets the timestamp to the build-time default.
         */
        public SystemMessageBuilder setTimestamp(@Nullable Long timestamp) {
            if (this.timestamp != null) {
                AppLogger.e("SystemMessageBuilder: Timestamp is already set");
            }
            this.timestamp = timestamp;
            return this;
        }

        /**
         * A null identity ref is allowed and reaches the SystemMessage as null.
         */
        public SystemMessageBuilder setIdentityRef(@Nullable IdentityRef identityRef) {
            if (this.identityRef != null) {
                AppLogger.e("SystemMessageBuilder: IdentityRef is already set");
            }
            this.identityRef = identityRef;
            return this;
        }

        /**
         * Read-once, visibility duration and existence duration are set together as one
         * expiration; the error is logged if any of the three is already non-null, and all three
         * are then replaced.
         */
        public SystemMessageBuilder setExpiration(@NotNull JsonExpiration expiration) {
            if (this.readOnce != null || this.visibilityDuration != null || this.existenceDuration != null) {
                AppLogger.e("SystemMessageBuilder: expiration is already set");
            }
            this.readOnce = expiration.getReadOnce();
            this.visibilityDuration = expiration.getVisibilityDuration();
            this.existenceDuration = expiration.getExistenceDuration();
            return this;
        }

        /**
         * Sort index and timestamp default independently; for example, after setTimestamp(5000)
         * with no sort index, the message gets timestamp 5000 and a sort index equal to the
         * current time.
         */
        SystemMessage build() {
            double sortIndex;
            if (this.sortIndex == null) {
                sortIndex = System.currentTimeMillis();
            } else {
                sortIndex = this.sortIndex;
            }

            long timestamp;
            if (this.timestamp == null) {
                timestamp = System.currentTimeMillis();
            } else {
                timestamp = this.timestamp;
            }

            // Expiration fields that were never set reach the SystemMessage as null.
            return new SystemMessage(
                    0L,
                    discussion,
                    0, // system message: empty sequence number
                    sortIndex,
                    timestamp,
                    category,
                    identityRef,
                    readOnce,
                    visibilityDuration,
                    existenceDuration);
        }
    }

    /**
     * Chooses the sort index for a settings-update message: FIRST_MESSAGE uses 0, and
     * MESSAGE_TIMESTAMP uses the message timestamp converted to double.
     */
    public enum MessageSystemPosition {
        FIRST_MESSAGE,
        MESSAGE_TIMESTAMP,
    }

    /**
     * The identity ref attached here is the owned identity's ref, not the deleted contact's.
     */
    public static SystemMessage createContactDeletedMessage(@NotNull Discussion discussion) {
        var builder = new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.CONTACT_DELETED);
        IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(discussion.getOwnedIdentityId());
        builder.setIdentityRef(identityRef);
        return builder.build();
    }

    /**
     * Like the contact-deleted message, this attaches the owned identity's ref, looked up or
     * created from the discussion.
     */
    public static SystemMessage createLeftGroupMessage(@NotNull Discussion discussion) {
        var builder = new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.LEFT_GROUP);
        IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(discussion.getOwnedIdentityId());
        builder.setIdentityRef(identityRef);
        return builder.build();
    }

    /**
     * Attaches the joining contact's IdentityRef, taken from its ContactRef.
     */
    public static SystemMessage createMemberJoinedGroupMessage(@NotNull Discussion discussion, @NotNull ContactRef contact) {
        var builder = new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.GROUP_MEMBER_JOINED);
        IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateContactRef(contact);
        builder.setIdentityRef(identityRef);
        return builder.build();
    }

    /**
     * Attaches the leaving contact's IdentityRef, taken from its ContactRef.
     */
    public static SystemMessage createMemberLeftGroupMessage(@NotNull Discussion discussion, @NotNull ContactRef contact) {
        var builder = new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.GROUP_MEMBER_LEFT);
        IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateContactRef(contact);
        builder.setIdentityRef(identityRef);
        return builder.build();
    }

    /**
     * The timestamp is always the given message timestamp, while the sort index depends on
     * position; for example, a timestamp of 5000 with MESSAGE_TIMESTAMP gives sort index 5000.0,
     * and with FIRST_MESSAGE gives 0.0. Expiration is copied only when one is supplied.
     */
    public static SystemMessage createDiscussionSettingsUpdateMessage(@NotNull Discussion discussion,
                                                                      @Nullable JsonExpiration jsonExpiration,
                                                                      @Nullable IdentityRef identityRef,
                                                                      long messageTimestamp,
                                                                      MessageSystemPosition position
    ) {
        var builder = new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.DISCUSSION_SETTINGS_UPDATE);
        builder.setIdentityRef(identityRef);
        builder.setTimestamp(messageTimestamp);
        // Switching on a null position throws NullPointerException, so the caller must always pass
        // a position.
        switch (position) {
            case FIRST_MESSAGE -> builder.setSortIndex(0D);
            case MESSAGE_TIMESTAMP -> builder.setSortIndex((double) messageTimestamp);
        }
        if (jsonExpiration != null) {
            builder.setExpiration(jsonExpiration);
        }
        return builder.build();
    }

    /**
     * The server timestamp becomes the message timestamp, but the sort index defaults to the
     * current time; the deleter may be null.
     */
    public static SystemMessage createDiscussionRemotelyDeletedMessage(@NotNull Discussion discussion, @Nullable IdentityRef remoteDeleter, long serverTimestamp) {
        var builder = new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.DISCUSSION_REMOTELY_DELETED);
        builder.setIdentityRef(remoteDeleter);
        builder.setTimestamp(serverTimestamp);
        return builder.build();
    }

    /**
     * An empty Optional leaves the message without an identity ref.
     */
    public static SystemMessage createNewPublishedDetailsMessage(@NotNull Discussion discussion, @NotNull Optional<ContactRef> contactRef) {
        var builder = new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.NEW_PUBLISHED_DETAILS);
        if (contactRef.isPresent()) {
            IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateContactRef(contactRef.get());
            builder.setIdentityRef(identityRef);
        }
        return builder.build();
    }

    /**
     * Attaches the re-added contact's IdentityRef.
     */
    public static SystemMessage createContactReAddedMessage(@NotNull Discussion discussion, @NotNull ContactRef contact) {
        var builder = new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.CONTACT_RE_ADDED);
        IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateContactRef(contact);
        builder.setIdentityRef(identityRef);
        return builder.build();
    }

    /**
     * Attaches the owned identity's ref, as for leaving a group.
     */
    public static SystemMessage createGroupReJoinedMessage(@NotNull Discussion discussion) {
        var builder = new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.RE_JOINED_GROUP);
        IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(discussion.getOwnedIdentityId());
        builder.setIdentityRef(identityRef);
        return builder.build();
    }

    /**
     * This message and the three below carry only discussion and category; no identity ref or
     * expiration is set, and both times default to now.
     */
    public static SystemMessage createGainedGroupAdminMessage(@NotNull Discussion discussion) {
        return new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.GAINED_GROUP_ADMIN).build();
    }

    public static SystemMessage createLostGroupAdminMessage(@NotNull Discussion discussion) {
        return new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.LOST_GROUP_ADMIN).build();
    }

    public static SystemMessage createGroupMembersJoinedMessage(@NotNull Discussion discussion) {
        return new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.GROUP_MEMBERS_JOINED).build();
    }

    public static SystemMessage createGroupMembersLeftMessage(@NotNull Discussion discussion) {
        return new SystemMessageBuilder(discussion, SystemMessageGenerated.Category.GROUP_MEMBERS_LEFT).build();
    }

    /**
     * Only FORCEFULLY_UNBLOCKED and REVOKED map to a category; any other reason leaves category
     * null and throws UnmatchedEnumValue, and a null reason throws NullPointerException at the
     * switch.
     */
    public static SystemMessage createContactInactiveReasonMessage(@NotNull Discussion discussion, @NotNull ObvContactActiveOrInactiveReason reason) {
        SystemMessageGenerated.Category category = null;
        switch (reason) {
            case FORCEFULLY_UNBLOCKED -> category = SystemMessageGenerated.Category.CONTACT_FORCEFULLY_UNBLOCKED;
            case REVOKED -> category = SystemMessageGenerated.Category.CONTACT_REVOKED;
        }
        if (category == null) {
            throw new UnmatchedEnumValue(reason);
        }
        var builder = new SystemMessageBuilder(discussion, category);
        return builder.build();
    }
}
