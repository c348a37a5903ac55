/*
 * Defines a notification center for miscellaneous application events: an enum names each kind,
 * nested records carry each kind's payload and report their kind through getNotificationType, and
 * static fire methods build a payload and post it. Every fire method reaches the center through
 * NCRegistry.getUtilityNC rather than through an instance, so callers hold no reference to it.
 * NCRegistry.getUtilityNC must therefore return a usable center before any fire method runs.
 * Delivery to listeners is left to AbstractNotificationCenter.postNotification; the code here only
 * builds payloads and chooses their kind.
 */
package io.olvid.windows.messenger.misc.notification_pattern.notification_centers;

import io.olvid.engine.encoder.Encoded;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferControl;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferMessage;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.engine.api.TransferApi;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.EngineAppDbSyncNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.OwnedIdentitySyncingNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak.KeycloakAuthenticationRequiredNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak.KeycloakDetailsSignatureUpdatedNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.keycloak.KeycloakIdentityReplacementNotification;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

/**
 * Its only own state is the thread name handed to the superclass; every payload type and fire
 * helper is a static member, so they are used without holding an instance.
 */
public class UtilityNC extends AbstractNotificationCenter {
    /**
     * Passed to the superclass constructor and used nowhere else in this class.
     */
    private static final String UTILITY_NOTIFIER_THREAD_NAME = "App-UtilityNotifier";

    /**
     * Kinds that listeners can tell apart; each record declared below returns exactly one of these
     * constants from getNotificationType. Several fire methods post types imported from the
     * concrete_notifications package instead of records declared here. Adding a kind takes three
     * pieces: a constant here, a record returning it and a fire method posting it.
     */
    public enum UtilityNotificationEnumType implements NotificationType.NotificationEnumType {
        KEYCLOAK_AUTHENTICATION_REQUIRED,
        FORCE_SCHEDULE_NEXT_EXPIRATION_HANDLING_TASK,
        SCHEDULE_MUTE_NOTIFICATION,
        SHARE_CURRENT_DISCUSSION_FOR_NEXT_EXPIRATION_HANDLING_TASK,
        KEYCLOAK_SIGNATURE_KEY_UPDATED,
        KEYCLOAK_IDENTITY_REPLACEMENT,
        IDENTITY_TRANSFERT_STEP,
        CANCEL_DRAFT_ATTACHMENT_LOADING,
        VERSION_DETECTED,
        OWNED_IDENTITY_SYNCING,
        API_KEY_QUERY_RESULT,
        API_KEY_QUERY_FAILED,
        HISTORY_TRANSFER_SIGNALING_MESSAGE_RECEIVED,
        HISTORY_TRANSFER_CONTROL_MESSAGE_RECEIVED,
        HISTORY_TRANSFER_STARTED,
        HISTORY_TRANSFER_ENDED,
        TURN_CREDENTIALS_NOTIFICATION,
        WEBSOCKET_CONNECTIVITY_CHANGED,
        GROUP_V2_DELETED,
        GROUP_V2_UPDATED,
        CONTACT_ADDED,
        CONTACT_DELETED,
        CONTACT_REMOVED_FROM_ONE_TO_ONE,
        DRAFT_ATTACHMENT_ALREADY_PRESENT,
        ENGINE_APP_DB_SYNC_STATE,
        MESSAGE_RECEIVED_IN_ARCHIVED_DISCUSSION,
        OWNED_IDENTITY_ACTIVE_STATUS_CHANGED,
        PUSH_REGISTER_FAILED_BAD_DEVICE_UID,
    }

    /**
     * Only forwards the thread name to AbstractNotificationCenter; no other setup happens here.
     */
    public UtilityNC() {
        super(UTILITY_NOTIFIER_THREAD_NAME);
    }

    /**
     * Records keep array components by reference: the canonical constructor stores
     * bytesOwnedIdentity as given, and the generated equals and hashCode compare arrays by
     * identity. Two notifications for the same identity bytes are therefore unequal unless they
     * share one array object.
     */
    public record OwnedIdentityActiveStatusChangedNotification(byte[] bytesOwnedIdentity,
                                                               boolean active) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.OWNED_IDENTITY_ACTIVE_STATUS_CHANGED;
        }
    }

    /**
     * Fire methods share one pattern: wrap the arguments in the matching record and post it to the
     * registry's utility center. None validates or copies its arguments, so a null goes straight
     * into the record's component.
     */
    public static void fireOwnedIdentityActiveStatusChanged(byte[] bytesOwnedIdentity,
                                                            boolean active) {
        NCRegistry.getUtilityNC().postNotification(new OwnedIdentityActiveStatusChangedNotification(bytesOwnedIdentity,
                active));
    }

    public record PushRegisterFailedBadDeviceUidNotification(byte[] bytesOwnedIdentity) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.PUSH_REGISTER_FAILED_BAD_DEVICE_UID;
        }
    }

    public static void firePushRegisterFailedBadDeviceUid(byte[] bytesOwnedIdentity) {
        NCRegistry.getUtilityNC().postNotification(new PushRegisterFailedBadDeviceUidNotification(bytesOwnedIdentity));
    }

    /**
     * Carries only the typed Id of the discussion; a listener that needs any other detail of the
     * discussion has to read it itself.
     */
    public record MessageReceivedInArchivedDiscussionNotification(Id<Discussion> discussionId) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.MESSAGE_RECEIVED_IN_ARCHIVED_DISCUSSION;
        }
    }

    public static void fireMessageReceivedInArchivedDiscussion(Id<Discussion> discussionId) {
        NCRegistry.getUtilityNC().postNotification(new MessageReceivedInArchivedDiscussionNotification(discussionId));
    }

    /**
     * Unlike most helpers here, the payload comes from EngineAppDbSyncNotification.of, so the
     * reported kind is decided by that class rather than by a record in this file.
     */
    public static void fireEngineAppDbSyncState(EngineAppDbSyncNotification.State state, boolean manual) {
        NCRegistry.getUtilityNC().postNotification(EngineAppDbSyncNotification.of(state, manual));
    }

    /**
     * Has no components, so listeners learn only that a transfer began; any two instances compare
     * equal under the record's generated equals.
     */
    public record HistoryTransferStartedNotification() implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.HISTORY_TRANSFER_STARTED;
        }
    }
    /**
     * Counterpart of the started notification; the pair brackets a transfer only if callers fire
     * both in that order, since nothing here tracks or enforces it.
     */
    public record HistoryTransferEndedNotification() implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.HISTORY_TRANSFER_ENDED;
        }
    }

    public static void fireHistoryTransferStarted() {
        NCRegistry.getUtilityNC().postNotification(new HistoryTransferStartedNotification());
    }

    public static void fireHistoryTransferEnded() {
        NCRegistry.getUtilityNC().postNotification(new HistoryTransferEndedNotification());
    }

    /**
     * Carries one step of an identity transfer. encodedElements is passed through still in engine
     * Encoded form, so decoding it is the listener's job.
     */
    public record TransferNotification(
            TransferApi.Step step,
            UUID uuid,
            byte[] bytesOwnedIdentity,
            Encoded encodedElements
    ) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.IDENTITY_TRANSFERT_STEP;
        }
    }

    /**
     * Builds a TransferNotification, whose kind is IDENTITY_TRANSFERT_STEP; each argument maps to
     * the component of the same name and in the same order.
     */
    public static void fireIdentityTransfertStepNotification(TransferApi.Step step,
                                                             UUID uuid,
                                                             byte[] bytesOwnedIdentity,
                                                             Encoded encodedElements) {
        NCRegistry.getUtilityNC().postNotification(
                new TransferNotification(
                        step,
                        uuid,
                        bytesOwnedIdentity,
                        encodedElements
                )
        );
    }

    /**
     * Signaling and control messages for history transfer are separate records with separate
     * kinds, so a listener can handle one without the other. Both name the owned identity and the
     * other device by raw byte arrays.
     */
    public record HistoryTransferSignalingMessageNotification(
            byte[] ownedIdentityBytes,
            byte[] otherDeviceUidBytes,
            JsonWebrtcHistoryTransferMessage jsonWebrtcHistoryTransferMessage
    ) implements NotificationType {
        /**
         * Static factory equivalent to the canonical constructor; it adds no checks, defaults or
         * copies.
         */
        public static HistoryTransferSignalingMessageNotification of(byte[] ownedIdentityBytes,
                                                                     byte[] otherDeviceUidBytes,
                                                                     JsonWebrtcHistoryTransferMessage jsonWebrtcHistoryTransferMessage) {
            return new HistoryTransferSignalingMessageNotification(
                    ownedIdentityBytes,
                    otherDeviceUidBytes,
                    jsonWebrtcHistoryTransferMessage
            );
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.HISTORY_TRANSFER_SIGNALING_MESSAGE_RECEIVED;
        }
    }

    public static void fireHistoryTransferSignalingMessageNotification(byte[] ownedIdentityBytes,
                                                                       byte[] otherDeviceUidBytes,
                                                                       JsonWebrtcHistoryTransferMessage jsonWebrtcHistoryTransferMessage) {
        NCRegistry.getUtilityNC().postNotification(HistoryTransferSignalingMessageNotification.of(
                ownedIdentityBytes,
                otherDeviceUidBytes,
                jsonWebrtcHistoryTransferMessage));
    }

    /**
     * Like the signaling record but typed JsonWebrtcHistoryTransferControl; the component is still
     * named jsonWebrtcHistoryTransferMessage, so its accessor is called by that name.
     */
    public record HistoryTransferControlMessageNotification(
            byte[] ownedIdentityBytes,
            byte[] otherDeviceUidBytes,
            JsonWebrtcHistoryTransferControl jsonWebrtcHistoryTransferMessage
    ) implements NotificationType {
        public static HistoryTransferControlMessageNotification of(byte[] ownedIdentityBytes,
                                                                  byte[] otherDeviceUidBytes,
                                                                  JsonWebrtcHistoryTransferControl jsonWebrtcHistoryTransferMessage) {
            return new HistoryTransferControlMessageNotification(
                    ownedIdentityBytes,
                    otherDeviceUidBytes,
                    jsonWebrtcHistoryTransferMessage
            );
        }

        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.HISTORY_TRANSFER_CONTROL_MESSAGE_RECEIVED;
        }
    }

    /**
     * Posts the control record built through its of factory, mirroring
     * fireHistoryTransferSignalingMessageNotification argument for argument.
     */
    public static void fireHistoryTransferControlMessageNotification(byte[] ownedIdentityBytes,
                                                                     byte[] otherDeviceUidBytes,
                                                                     JsonWebrtcHistoryTransferControl jsonWebrtcHistoryTransferMessage) {
        NCRegistry.getUtilityNC().postNotification(HistoryTransferControlMessageNotification.of(
                ownedIdentityBytes,
                otherDeviceUidBytes,
                jsonWebrtcHistoryTransferMessage));
    }

    /**
     * Delivers TURN credentials for one owned identity; username and pwd are plain Strings stored
     * exactly as received.
     */
    public record TurnCredentialsNotification(
            byte[] ownedIdentityBytes,
            String username,
            String pwd
    ) implements NotificationType {
        public static TurnCredentialsNotification of(byte[] ownedIdentityBytes, String username, String pwd) {
            return new TurnCredentialsNotification(
                    ownedIdentityBytes,
                    username,
                    pwd
            );
        }


        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.TURN_CREDENTIALS_NOTIFICATION;
        }
    }

    /**
     * Builds the payload through TurnCredentialsNotification.of, which simply calls the canonical
     * constructor.
     */
    public static void fireTurnCredentialsNotification(byte[] ownedIdentityBytes, String username, String pwd) {
        NCRegistry.getUtilityNC().postNotification(TurnCredentialsNotification.of(ownedIdentityBytes, username, pwd));
    }

    /**
     * All three values are carried as given; the record does not compare latest with minVersion,
     * so any ordering between them must be checked by whoever consumes it.
     */
    public record NewerVersionDetectedNotification(int latest, int minVersion, boolean updated) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.VERSION_DETECTED;
        }
    }

    public static void fireNewerVersionDetectedNotification(int latest, int minVersion, boolean updated) {
        NCRegistry.getUtilityNC().postNotification(new NewerVersionDetectedNotification(latest, minVersion, updated));
    }

    /**
     * A single boolean, true when connected; each call posts a separate notification, and nothing
     * here drops a repeat of the previous value.
     */
    public record WebSocketConnectivityChangedNotification(boolean connected) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.WEBSOCKET_CONNECTIVITY_CHANGED;
        }
    }

    public static void fireWebSocketConnectivityChanged(boolean connected) {
        NCRegistry.getUtilityNC().postNotification(new WebSocketConnectivityChangedNotification(connected));
    }

    /**
     * The group name is part of the payload, so a listener has it without reading group data
     * elsewhere. The identity and group identifier are raw byte arrays, compared by reference in
     * equals.
     */
    public record GroupV2DeletedNotification(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier, String groupName) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.GROUP_V2_DELETED;
        }
    }

    public static void fireGroupV2Deleted(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier, String groupName) {
        NCRegistry.getUtilityNC().postNotification(new GroupV2DeletedNotification(bytesOwnedIdentity, bytesGroupIdentifier, groupName));
    }

    /**
     * Same components as the deletion record but a different kind, so listeners tell update from
     * deletion only through getNotificationType.
     */
    public record GroupV2UpdatedNotification(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier, String groupName) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.GROUP_V2_UPDATED;
        }
    }

    public static void fireGroupV2Updated(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier, String groupName) {
        NCRegistry.getUtilityNC().postNotification(new GroupV2UpdatedNotification(bytesOwnedIdentity, bytesGroupIdentifier, groupName));
    }

    /**
     * Carries the contact's display name but no contact identity bytes, unlike the deletion and
     * one-to-one records below.
     */
    public record ContactAddedNotification(byte[] bytesOwnedIdentity, String contactDisplayName) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.CONTACT_ADDED;
        }
    }

    public static void fireContactAdded(byte[] bytesOwnedIdentity, String contactDisplayName) {
        NCRegistry.getUtilityNC().postNotification(new ContactAddedNotification(bytesOwnedIdentity, contactDisplayName));
    }

    /**
     * deletedDiscussionId is an Optional; an empty value is valid and stored as is, and the record
     * does not check whether the Optional reference itself is null.
     */
    public record ContactDeletedNotification(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, Optional<Id<Discussion>> deletedDiscussionId,
                                             String contactDisplayName) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.CONTACT_DELETED;
        }
    }

    public static void fireContactDeleted(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, Optional<Id<Discussion>> deletedDiscussionId, String contactDisplayName) {
        NCRegistry.getUtilityNC().postNotification(new ContactDeletedNotification(bytesOwnedIdentity, bytesContactIdentity, deletedDiscussionId, contactDisplayName));
    }

    /**
     * Same identity pair as the deletion record plus the display name, but without any discussion
     * Id.
     */
    public record ContactRemovedFromOneToOneNotification(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, String contactDisplayName) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.CONTACT_REMOVED_FROM_ONE_TO_ONE;
        }
    }

    public static void fireContactRemovedFromOneToOne(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, String contactDisplayName) {
        NCRegistry.getUtilityNC().postNotification(new ContactRemovedFromOneToOneNotification(bytesOwnedIdentity, bytesContactIdentity, contactDisplayName));
    }

    /**
     * Component-free like the history-transfer markers; only the kind is delivered.
     */
    public record DraftAttachmentAlreadyPresentNotification() implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.DRAFT_ATTACHMENT_ALREADY_PRESENT;
        }
    }

    public static void fireDraftAttachmentAlreadyPresent() {
        NCRegistry.getUtilityNC().postNotification(new DraftAttachmentAlreadyPresentNotification());
    }

    /**
     * Uses the KeycloakAuthenticationRequiredNotification constructor directly, while the next two
     * keycloak helpers go through static of factories; in every case the payload type comes from
     * the keycloak package.
     */
    public static void fireAuthenticationRequiredNotification(byte[] ownedIdentity) {
        NCRegistry.getUtilityNC().postNotification(new KeycloakAuthenticationRequiredNotification(ownedIdentity));
    }

    /**
     * revocationAllowed is passed to the factory unchanged; this method adds no logic of its own.
     */
    public static void fireKeycloakIdentityReplacementNotification(byte[] ownedIdentity, boolean revocationAllowed) {
        NCRegistry.getUtilityNC().postNotification(KeycloakIdentityReplacementNotification.of(ownedIdentity, revocationAllowed));
    }

    public static void fireKeycloakDetailsSignatureKeyUpdated(byte[] ownedIdentity) {
        NCRegistry.getUtilityNC().postNotification(KeycloakDetailsSignatureUpdatedNotification.of(ownedIdentity));
    }

    /**
     * Reports a query result for one apiKey. permissions is an EnumSet held by reference, so
     * changes made to it after posting are visible to listeners, and expirationTimestamp is an
     * Optional<Long>, so no expiry is expressed by an empty value instead of a sentinel number.
     */
    public record ApiKeyQueryResultNotification(byte[] bytesOwnedIdentity, UUID apiKey, OwnedIdentityGenerated.ApiKeyStatus status, EnumSet<OwnedIdentity.ApiKeyPermission> permissions, Optional<Long> expirationTimestamp) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.API_KEY_QUERY_RESULT;
        }
    }

    public static void fireApiKeyQueryResultNotification(byte[] bytesOwnedIdentity, UUID apiKey, OwnedIdentityGenerated.ApiKeyStatus status, EnumSet<OwnedIdentity.ApiKeyPermission> permissions, Optional<Long> expirationTimestamp) {
        NCRegistry.getUtilityNC().postNotification(new ApiKeyQueryResultNotification(bytesOwnedIdentity, apiKey, status, permissions, expirationTimestamp));
    }

    /**
     * Failure counterpart keyed by the same bytesOwnedIdentity and apiKey pair, which lets a
     * listener match it to the query it answers.
     */
    public record ApiKeyQueryFailedNotification(byte[] bytesOwnedIdentity, UUID apiKey) implements NotificationType {
        @Override
        public NotificationEnumType getNotificationType() {
            return UtilityNotificationEnumType.API_KEY_QUERY_FAILED;
        }
    }

    public static void fireApiKeyQueryFailedNotification(byte[] bytesOwnedIdentity, UUID apiKey) {
        NCRegistry.getUtilityNC().postNotification(new ApiKeyQueryFailedNotification(bytesOwnedIdentity, apiKey));
    }

    /**
     * Takes a typed Id<OwnedIdentity> rather than raw identity bytes, unlike most helpers here,
     * and passes two separate syncing states, manual and initial, to
     * OwnedIdentitySyncingNotification.of in that order.
     */
    public static void fireOwnedIdentitySyncingNotification(
            Id<OwnedIdentity> ownedIdentity,
            OwnedIdentitySyncingNotification.SyncingNotificationState manualSyncState,
            OwnedIdentitySyncingNotification.SyncingNotificationState initialSyncState
            ) {
        NCRegistry.getUtilityNC().postNotification(OwnedIdentitySyncingNotification.of(
                ownedIdentity,
                manualSyncState,
                initialSyncState
        ));
    }
}
