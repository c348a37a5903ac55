package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.migrations.gen.v15.ApplicationSettingV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.CapabilitiesV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ContactGroupJoinV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ContactRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ContactV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionCustomizationV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.FyleV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.GroupMemberPermissionsV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.GroupV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityDetailsV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.IdentityRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.InvitationV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.KnownCertificateV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.LocationV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.OwnedDeviceV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.OwnedIdentityV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.PendingGroupMemberV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.PreContactV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.PreGroupV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.StartupJobV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.attachment.AttachmentRecipientInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.attachment.InboundAttachmentV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.attachment.OutboundAttachmentV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.attachment.OwnedAttachmentV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality.InboundMessageEphemeralInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality.OutboundMessageEphemeralInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality.OwnedMessageEphemeralInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.InboundMessageSequenceIntervalV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.InboundMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.MessageRecipientInfoV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.MessageRefV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.OutboundMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.OwnedMessageSequenceIntervalV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.OwnedMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.PendingMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.SystemMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.metadata.InboundMessageMetadataV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.metadata.OutboundMessageMetadataV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.metadata.OwnedMessageMetadataV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage.PollMessageChoiceV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage.PollMessageV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.pollMessage.PollMessageVoteV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.reaction.InboundMessageReactionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.reaction.OutboundMessageReactionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.reaction.OwnedMessageReactionV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.remoterequest.RemoteDeleteRequestV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.remoterequest.RemoteEditRequestV15;
import io.olvid.windows.messenger.database.migrations.gen.v15.remoterequest.RemoteReactionRequestV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Base for the 14-to-15 migration. It registers DAOs for the V15 entities and reads
 * pre_group_table rows into a record. Being abstract, it is only used through a subclass.
 */
public abstract class Migration14To15Generated extends AbstractMigration {

    /**
     * Registers one DAO per V15 entity with the migration delegate, all sharing the delegate's
     * connection source. The trailing empty braces make each DAO an anonymous subclass rather than
     * a direct instance. Keep them when adding an entity so it is built the same way as the
     * others.
     */
    @Override
    public void registerDaos() throws SQLException {
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV15.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageChoiceV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageVoteV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV15.class){
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV15.class){
        });
        // These two entities are registered through OlvidAbstractDao, while every entity above
        // goes through OlvidDao. Keep each entity on the DAO type it uses here when this list is
        // edited.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV15.class) {
        });
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV15.class) {
        });
    }

    /**
     * Immutable snapshot of one pre_group_table row. The foreign key is held as a typed Id rather
     * than a loaded object. The byte array field keeps the reference that was read, not a copy, so
     * changing its contents changes what the record holds.
     */
    protected record PreGroupV14Pojo (
        long genId,
        Id<OwnedIdentityV14Pojo> ownedIdentity,
        byte[] bytesGroupIdentifier,
        String name,
        String description,
        String preGroupMembersNames
    ){
            private static final String GEN_ID_NAME = "gen_id";
            /**
             * mapRow looks columns up through these constants, so each name string must match the
             * column in pre_group_table exactly. A renamed or misspelled column breaks every read
             * of this table.
             */
            public static final Column.IdColumn<PreGroupV14Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
            private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
            public static final Column.ForeignColumn<PreGroupV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
            private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
            public static final Column.ObjectColumn<PreGroupV14Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>("bytes_group_identifier", false);
            private static final String NAME_NAME = "name";
            public static final Column.ObjectColumn<PreGroupV14Pojo, String> NAME = new Column.ObjectColumn<>("name", true);
            private static final String DESCRIPTION_NAME = "description";
            public static final Column.ObjectColumn<PreGroupV14Pojo, String> DESCRIPTION = new Column.ObjectColumn<>("description", true);
            private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
            public static final Column.ObjectColumn<PreGroupV14Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>("pre_group_members_names", true);

            /**
             * Loads the whole of pre_group_table in one query, with no filter or paging, so memory
             * use grows with the number of rows.
             */
            public static List<PreGroupV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
                String query = "SELECT * FROM pre_group_table";
                try (GenericRawResults<PreGroupV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                    // An empty prefix makes every column lookup use its bare name, which matches
                    // the unaliased columns that SELECT * returns from this single table.
                    return mapRow(result, "");
                })) {
                    // getResults collects every row into a list before the try block closes the
                    // raw results, so the returned list stays usable after the cursor is released.
                    // An empty table gives an empty list.
                    return items.getResults();
                }
            }

            /**
             * Maps the current row of a result set into one record. The prefix is handed unchanged
             * to every column read, so all six fields come from the same set of column names.
             * getAll passes an empty string here.
             */
            public static PreGroupV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
                long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
                long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
                // Only the key of the owning identity is kept, typed by OwnedIdentityV14Pojo. The
                // identity row itself is never loaded, so each record stays a flat copy of one
                // pre_group_table row.
                Id<OwnedIdentityV14Pojo> ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
                byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
                String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
                String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
                String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);

                return new PreGroupV14Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
            }
        }
}
