package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.migrations.gen.v10.ApplicationSettingV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.CapabilitiesV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ContactGroupJoinV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ContactRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ContactV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionCustomizationV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.FyleV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.GroupMemberPermissionsV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.GroupV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityDetailsV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.IdentityRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.InvitationV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.KnownCertificateV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.LocationV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.OwnedDeviceV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.OwnedIdentityV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.PendingGroupMemberV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.PreContactV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.PreGroupV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.StartupJobV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.attachment.AttachmentRecipientInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.attachment.InboundAttachmentV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.attachment.OutboundAttachmentV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.attachment.OwnedAttachmentV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality.InboundMessageEphemeralInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality.OutboundMessageEphemeralInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality.OwnedMessageEphemeralInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.InboundMessageSequenceIntervalV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.InboundMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.MessageRecipientInfoV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.MessageRefV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OutboundMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OwnedMessageSequenceIntervalV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.OwnedMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.PendingMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.message.SystemMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.metadata.InboundMessageMetadataV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.metadata.OutboundMessageMetadataV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.metadata.OwnedMessageMetadataV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage.PollMessageChoiceV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage.PollMessageV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.pollMessage.PollMessageVoteV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.reaction.InboundMessageReactionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.reaction.OutboundMessageReactionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.reaction.OwnedMessageReactionV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.remoterequest.RemoteDeleteRequestV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.remoterequest.RemoteEditRequestV10;
import io.olvid.windows.messenger.database.migrations.gen.v10.remoterequest.RemoteReactionRequestV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Base for the version 9 to 10 migration. It holds the version 9 shape of pre_group_table, which
 * is read with raw SQL, and registers DAOs for every version 10 entity class.
 */
public abstract class Migration9To10Generated extends AbstractMigration {
    /**
     * Read-only snapshot of one pre_group_table row as stored at version 9. The component order
     * here must match the constructor call in mapRow, because all but the id are reference types
     * and a swapped pair of Strings would still compile.
     */
    protected record PreGroupV9Pojo(long genId,
                                    Id<OwnedIdentityV9Pojo> ownedIdentity,
                                    byte[] bytesGroupIdentifier,
                                    String name,
                                    String description,
                                    String preGroupMembersNames) {
        /**
         * The column name strings must match the version 9 schema exactly. Each Column object
         * repeats its literal instead of using the *_NAME constant, so renaming a column means
         * editing both.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * The foreign key is typed against OwnedIdentityV9Pojo, so an owned-identity id read here
         * stays distinct at compile time from version 10 ids.
         */
        public static final Column.ForeignColumn<PreGroupV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV9Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>("bytes_group_identifier", false);
        private static final String NAME_NAME = "name";
        /**
         * The boolean is true for name, description and pre_group_members_names, and false for the
         * id and identifier columns. Keep it in line with the version 9 schema when adding a
         * column.
         */
        public static final Column.ObjectColumn<PreGroupV9Pojo, String> NAME = new Column.ObjectColumn<>("name", true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV9Pojo, String> DESCRIPTION = new Column.ObjectColumn<>("description", true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV9Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>("pre_group_members_names", true);


        /**
         * Builds one PreGroupV9Pojo from the current row of the results. columnPrefix is passed
         * unchanged to every column lookup, so the same mapper can be reused when the columns
         * carry a prefix.
         */
        public static PreGroupV9Pojo mapRow(DatabaseResults databaseResults, String columnPrefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, columnPrefix);
            // The owned-identity key is read as a primitive long and only then wrapped in an Id,
            // so the row keeps just the key and never loads the owned identity itself.
            final long ownedIdentityLong = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, columnPrefix);
            final Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityLong);
            final byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, columnPrefix);
            // The String and byte[] columns use the Obj getters, which return objects rather than
            // primitives.
            final String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, columnPrefix);
            final String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, columnPrefix);
            final String preGroupMemberNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, columnPrefix);

            return new PreGroupV9Pojo(
                    genId,
                    ownedIdentity,
                    bytesGroupIdentifier,
                    name,
                    description,
                    preGroupMemberNames
            );
        }

        /**
         * Loads every version 9 pre-group row into memory in one list. An empty table gives an
         * empty list. The try-with-resources closes the raw results even when mapRow throws, so a
         * failed row does not leave the cursor open during the migration.
         */
        public static List<PreGroupV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Uses SELECT * with the version 9 table name. mapRow finds columns by name, so the
            // column order in the table does not matter, but every column named in the record must
            // still exist.
            String sql = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV9Pojo> items = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Registers one DAO per version 10 entity, all on the delegate's single connection source, so
     * reads and writes during the migration go through the same connection. The empty braces
     * create an anonymous subclass of each DAO type. A version 10 entity that gets no DAO here has
     * no DAO registered by this method.
     */
    @Override
    public void registerDaos() throws SQLException {
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageChoiceV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageVoteV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV10.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV10.class) {
        });
        // ApplicationSettingV10 and StartupJobV10 are registered through OlvidAbstractDao, while
        // every other entity uses OlvidDao. Keep each entity on the base shown here when editing
        // this list.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV10.class) {
        });
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV10.class) {
        });
    }

}
