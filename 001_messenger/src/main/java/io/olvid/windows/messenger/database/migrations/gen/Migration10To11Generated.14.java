package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.migrations.gen.v11.ApplicationSettingV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.CapabilitiesV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ContactGroupJoinV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ContactRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ContactV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionCustomizationV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.FyleV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.GroupMemberPermissionsV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.GroupV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityDetailsV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.InvitationV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.KnownCertificateV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.LocationV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.OwnedDeviceV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.OwnedIdentityV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.PendingGroupMemberV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.PreContactV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.PreGroupV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.StartupJobV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.attachment.AttachmentRecipientInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.attachment.InboundAttachmentV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.attachment.OutboundAttachmentV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.attachment.OwnedAttachmentV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality.InboundMessageEphemeralInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality.OutboundMessageEphemeralInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality.OwnedMessageEphemeralInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.InboundMessageSequenceIntervalV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.InboundMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.MessageRecipientInfoV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.MessageRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.OutboundMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.OwnedMessageSequenceIntervalV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.OwnedMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.PendingMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.SystemMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.metadata.InboundMessageMetadataV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.metadata.OutboundMessageMetadataV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.metadata.OwnedMessageMetadataV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage.PollMessageChoiceV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage.PollMessageV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.pollMessage.PollMessageVoteV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.reaction.InboundMessageReactionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.reaction.OutboundMessageReactionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.reaction.OwnedMessageReactionV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.remoterequest.RemoteDeleteRequestV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.remoterequest.RemoteEditRequestV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.remoterequest.RemoteReactionRequestV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Schema-version bridge for moving the database from version 10 to 11. It is abstract, so a
 * concrete subclass must extend it. The nested record keeps a read-only view of version 10 rows,
 * so old data can still be read while the version 11 DAOs are registered.
 */
public abstract class Migration10To11Generated extends AbstractMigration {

    // Row of the version 10 pre_group_table
    protected record PreGroupV10Pojo(long genId, Id<OwnedIdentityV10Pojo> ownedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        /**
         * Each constant must match the version 10 column name exactly, because mapRow looks
         * columns up by these names rather than by position.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Only the three text columns are flagged true. The foreign key and the group identifier
         * are flagged false.
         */
        public static final Column.ForeignColumn<PreGroupV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV10Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV10Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV10Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV10Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Builds one record from the current row of a result cursor. The prefix is passed to every
         * column lookup, so one mapper can serve queries whose column names carry a prefix.
         */
        public static PreGroupV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The key is read as a primitive long, so the Id built below always wraps a number.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            // The Id is typed by the version 10 owned identity record, so it cannot be passed
            // where a version 11 id is expected.
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            // The Obj variants can yield null for the nullable text columns, and the record fields
            // are object types to hold that.
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
            return new PreGroupV10Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Loads every version 10 pre-group row into memory in one list. An empty table gives an
         * empty list, not null.
         */
        public static List<PreGroupV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            // Try-with-resources closes the raw results after the full list has been read. The
            // cursor is not left open whether reading succeeds or throws.
            try (GenericRawResults<PreGroupV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Any failure in mapRow, checked or not, reaches the caller of getAll as the
                    // original throwable, without a wrapper. The throw keyword is only there for
                    // the compiler's flow analysis, because sneakyThrow never returns normally.
                    throw sneakyThrow(e);
                }
            })) {
                // getResults reads all remaining rows before the cursor is closed. The returned
                // list therefore stays usable after the try block ends.
                return items.getResults();
            }
        }

        // Rethrows the original throwable unchanged, bypassing checked exception rules
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Because of generic erasure, this cast does not check anything at run time. The
            // throwable leaves as it is, while the caller's T is inferred as an unchecked type, so
            // no throws clause is needed for it.
            throw (T) thrown;
        }
    }


    /**
     * Registers one DAO per version 11 table, so any DAO obtained through the delegate during this
     * migration uses the version 11 schema. Every DAO is built on the same connection source as
     * the delegate.
     */
    @Override
    public void registerDaos() throws SQLException {
        // The empty braces make each DAO an anonymous subclass of its generic base, bound to one
        // entity class.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageChoiceV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageVoteV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV11.class) { });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV11.class) { });
        // The application setting and startup job tables are registered through OlvidAbstractDao
        // rather than OlvidDao, unlike every other table here.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV11.class) { });
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV11.class) { });
    }
}
