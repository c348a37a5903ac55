package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.migrations.gen.v12.ApplicationSettingV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.CapabilitiesV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactGroupJoinV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionCustomizationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.FyleV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.GroupMemberPermissionsV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.GroupV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityDetailsV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.InvitationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.KnownCertificateV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.LocationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.OwnedDeviceV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.OwnedIdentityV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.PendingGroupMemberV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.PreContactV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.PreGroupV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.StartupJobV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.AttachmentRecipientInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.InboundAttachmentV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.OutboundAttachmentV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.OwnedAttachmentV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.InboundMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.OutboundMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.OwnedMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.InboundMessageSequenceIntervalV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.InboundMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRecipientInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OutboundMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OwnedMessageSequenceIntervalV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OwnedMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.PendingMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.SystemMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.metadata.InboundMessageMetadataV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.metadata.OutboundMessageMetadataV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.metadata.OwnedMessageMetadataV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageChoiceV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageVoteV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.InboundMessageReactionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.OutboundMessageReactionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.OwnedMessageReactionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest.RemoteDeleteRequestV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest.RemoteEditRequestV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest.RemoteReactionRequestV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Base for the step that moves the schema from version 11 to version 12. The concrete subclass
 * supplies the data migration, and this part registers the version 12 DAOs and reads the old rows.
 * Some members may be used only by that subclass, which is why unused warnings are suppressed.
 */
@SuppressWarnings("unused")
public abstract class Migration11To12Generated extends AbstractMigration {

    /**
     * Registers one DAO per version 12 table on the delegate, all bound to the delegate's
     * connection source, so the migration can work with the new schema through typed DAOs.
     */
    @Override
    public void registerDaos() throws SQLException {
        migrationDelegate.registerDao(new OlvidDao<InboundAttachmentV12>(migrationDelegate.getConnectionSource(), InboundAttachmentV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedAttachmentV12>(migrationDelegate.getConnectionSource(), OwnedAttachmentV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundAttachmentV12>(migrationDelegate.getConnectionSource(), OutboundAttachmentV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<AttachmentRecipientInfoV12>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageEphemeralInfoV12>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageEphemeralInfoV12>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageEphemeralInfoV12>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageV12>(migrationDelegate.getConnectionSource(), InboundMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageSequenceIntervalV12>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageSequenceIntervalV12>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageV12>(migrationDelegate.getConnectionSource(), OwnedMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageV12>(migrationDelegate.getConnectionSource(), OutboundMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<SystemMessageV12>(migrationDelegate.getConnectionSource(), SystemMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<MessageRecipientInfoV12>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<MessageRefV12>(migrationDelegate.getConnectionSource(), MessageRefV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PendingMessageV12>(migrationDelegate.getConnectionSource(), PendingMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PollMessageV12>(migrationDelegate.getConnectionSource(), PollMessageV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PollMessageChoiceV12>(migrationDelegate.getConnectionSource(), PollMessageChoiceV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PollMessageVoteV12>(migrationDelegate.getConnectionSource(), PollMessageVoteV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageMetadataV12>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageMetadataV12>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageMetadataV12>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageReactionV12>(migrationDelegate.getConnectionSource(), InboundMessageReactionV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageReactionV12>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageReactionV12>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteDeleteRequestV12>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteEditRequestV12>(migrationDelegate.getConnectionSource(), RemoteEditRequestV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteReactionRequestV12>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<CapabilitiesV12>(migrationDelegate.getConnectionSource(), CapabilitiesV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactV12>(migrationDelegate.getConnectionSource(), ContactV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactGroupJoinV12>(migrationDelegate.getConnectionSource(), ContactGroupJoinV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactRefV12>(migrationDelegate.getConnectionSource(), ContactRefV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<DiscussionV12>(migrationDelegate.getConnectionSource(), DiscussionV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<DiscussionCustomizationV12>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<FyleV12>(migrationDelegate.getConnectionSource(), FyleV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<GroupV12>(migrationDelegate.getConnectionSource(), GroupV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<GroupMemberPermissionsV12>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<IdentityDetailsV12>(migrationDelegate.getConnectionSource(), IdentityDetailsV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<IdentityRefV12>(migrationDelegate.getConnectionSource(), IdentityRefV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<InvitationV12>(migrationDelegate.getConnectionSource(), InvitationV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<KnownCertificateV12>(migrationDelegate.getConnectionSource(), KnownCertificateV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<LocationV12>(migrationDelegate.getConnectionSource(), LocationV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedIdentityV12>(migrationDelegate.getConnectionSource(), OwnedIdentityV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedDeviceV12>(migrationDelegate.getConnectionSource(), OwnedDeviceV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PendingGroupMemberV12>(migrationDelegate.getConnectionSource(), PendingGroupMemberV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PreContactV12>(migrationDelegate.getConnectionSource(), PreContactV12.class) {});
        migrationDelegate.registerDao(new OlvidDao<PreGroupV12>(migrationDelegate.getConnectionSource(), PreGroupV12.class) {});
        // These two tables go through OlvidAbstractDao, unlike every table above, which uses
        // OlvidDao. Keep that split when adding or regenerating entries.
        migrationDelegate.registerDao(new OlvidAbstractDao<ApplicationSettingV12>(migrationDelegate.getConnectionSource(), ApplicationSettingV12.class) {});
        migrationDelegate.registerDao(new OlvidAbstractDao<StartupJobV12>(migrationDelegate.getConnectionSource(), StartupJobV12.class) {});
    }

    //region Pre migration tables
    protected record PreGroupV11Pojo(
        long genId,
        Id<OwnedIdentityV11Pojo> ownedIdentity,
        byte[] bytesGroupIdentifier,
        String name,
        String description,
        String preGroupMembersNames

    ) {

        /**
         * The column names must match the version 11 pre_group_table exactly, because mapRow looks
         * each value up by name. A renamed constant makes the lookup fail for every row.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<PreGroupV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * The foreign key holds the owning identity's gen_id as a plain long. mapRow wraps it in
         * an Id typed to the version 11 owned identity, so it is never resolved against the
         * version 12 classes.
         */
        private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public final static Column.ForeignColumn<PreGroupV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private final static String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public final static Column.ObjectColumn<PreGroupV11Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private final static String NAME_NAME = "name";
        public final static Column.ObjectColumn<PreGroupV11Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private final static String DESCRIPTION_NAME = "description";
        public final static Column.ObjectColumn<PreGroupV11Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private final static String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public final static Column.ObjectColumn<PreGroupV11Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Builds one record from the current row. Each column name is read with the prefix in
         * front of it, so the same mapper can read plain columns (prefix "") or aliased columns
         * from a joined query. The reads must feed the constructor in record component order.
         */
        static public PreGroupV11Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            final var ownedIdentity_id = AbstractTableGenerated.getLong(results, FK_OWNED_IDENTITY, prefix);
            // Only the id is kept here. The owned identity row itself is not loaded.
            Id<OwnedIdentityV11Pojo> ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentity_id);
            // The identifier is read as a byte array. Name, description and member names are read
            // as objects the same way.
            final var bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(results, BYTES_GROUP_IDENTIFIER, prefix);
            final var name = AbstractTableGenerated.getStringObj(results, NAME, prefix);
            final var description = AbstractTableGenerated.getStringObj(results, DESCRIPTION, prefix);
            final var preGroupMembersNames = AbstractTableGenerated.getStringObj(results, PRE_GROUP_MEMBERS_NAMES, prefix);
            return new PreGroupV11Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Loads every row of the version 11 pre_group_table into memory. An empty table gives an
         * empty list. The broad Exception is declared because closing GenericRawResults in the
         * try-with-resources can throw a checked Exception.
         */
        static public List<PreGroupV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // SELECT * returns the unprefixed column names, which matches the empty prefix passed
            // to mapRow.
            final var query = "SELECT * FROM pre_group_table";
            // The raw results hold an open cursor. Try-with-resources closes it on both the normal
            // path and the failure path, including when the mapper throws partway through.
            try (final GenericRawResults<PreGroupV11Pojo> items = migrationDelegate.queryRaw(query, result -> {
                // queryRaw's mapper cannot throw SQLException directly here. rethrow$ lets the
                // original SQLException escape unwrapped, so callers still catch it as
                // SQLException. The "throw" in front of the call only satisfies the compiler,
                // because rethrow$ never returns normally.
                try {
                    return mapRow(result, "");
                } catch (SQLException e) { throw rethrow$(e); }
            })) {
                // getResults reads all remaining rows into a list before the try block closes the
                // results, so the returned list stays usable afterwards.
                return items.getResults();
            }
        }

        // Rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is erased at runtime, so this cast never fails and the original throwable is
            // thrown unchanged. The RuntimeException return type is never produced. It only lets
            // callers write "throw rethrow$(e)".
            throw (T) thrown;
        }
    }

    //endregion
}
