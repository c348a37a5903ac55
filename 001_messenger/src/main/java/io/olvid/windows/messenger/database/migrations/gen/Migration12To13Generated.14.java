package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.migrations.gen.v13.ApplicationSettingV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.CapabilitiesV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ContactGroupJoinV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ContactRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ContactV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionCustomizationV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.FyleV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.GroupMemberPermissionsV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.GroupV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityDetailsV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.InvitationV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.KnownCertificateV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.LocationV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.OwnedDeviceV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.OwnedIdentityV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.PendingGroupMemberV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.PreContactV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.PreGroupV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.StartupJobV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.attachment.AttachmentRecipientInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.attachment.InboundAttachmentV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.attachment.OutboundAttachmentV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.attachment.OwnedAttachmentV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality.InboundMessageEphemeralInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality.OutboundMessageEphemeralInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality.OwnedMessageEphemeralInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.InboundMessageSequenceIntervalV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.InboundMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.MessageRecipientInfoV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.MessageRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OutboundMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OwnedMessageSequenceIntervalV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OwnedMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.PendingMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.SystemMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.metadata.InboundMessageMetadataV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.metadata.OutboundMessageMetadataV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.metadata.OwnedMessageMetadataV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage.PollMessageChoiceV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage.PollMessageV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.pollMessage.PollMessageVoteV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.reaction.InboundMessageReactionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.reaction.OutboundMessageReactionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.reaction.OwnedMessageReactionV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.remoterequest.RemoteDeleteRequestV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.remoterequest.RemoteEditRequestV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.remoterequest.RemoteReactionRequestV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Base for the 12-to-13 migration. It holds a v12-shaped view of pre_group_table so existing rows
 * can still be read, and it registers a DAO for every v13 entity with the migration delegate.
 */
public abstract class Migration12To13Generated extends AbstractMigration {

    /**
     * Immutable snapshot of one pre_group_table row as laid out in schema v12. It is read only
     * through getAll, so its shape must match the v12 table rather than the current one.
     */
    protected record PreGroupV12Pojo(
            long genId,
            Id<OwnedIdentityV12Pojo> ownedIdentity,
            byte[] bytesGroupIdentifier,
            String name,
            String description,
            String preGroupMembersNames
    ) {
        /**
         * The string constants below are the literal v12 column names that mapRow looks up.
         * Renaming one breaks the read unless the v12 table itself used that name.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV12Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV12Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV12Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV12Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Builds one record from the current result row. The prefix is passed unchanged to every
         * column lookup, and getAll passes an empty prefix because its query selects the table's
         * own unaliased columns.
         */
        public static PreGroupV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The foreign key is read as a primitive long and only wrapped in a typed Id. No
            // owned-identity row is loaded or checked here.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
            return new PreGroupV12Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Loads every pre_group_table row into memory at once. An empty table gives an empty list.
         * Call it before the migration alters or drops pre_group_table, since mapRow expects the
         * v12 column names.
         */
        public static List<PreGroupV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM pre_group_table";
            // The try-with-resources closes the raw results, and with them the underlying query
            // cursor, even when mapping a row throws.
            try (GenericRawResults<PreGroupV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                // Anything thrown by mapRow, including its checked SQLException, is passed out
                // unchanged and unwrapped, whatever the mapper's functional interface declares.
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable undeclared) {
                    // rethrow$ never returns normally. The throw keyword only tells the compiler
                    // that this branch ends, so the lambda needs no return value after it.
                    throw rethrow$(undeclared);
                }
            })) {
                // getResults drains all rows into a list before the try block closes the results.
                // The returned list stays usable after the close.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchanged without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call site, and the cast is erased at
            // runtime. So the original throwable is thrown as-is, with no ClassCastException and
            // no wrapping.
            throw (T) thrown;
        }
    }

    /**
     * Registers one DAO per v13 entity, each built on the delegate's own connection source so it
     * works against the database being migrated.
     */
    @Override
    public void registerDaos() throws SQLException {

        // Each DAO is an empty anonymous subclass. Keep the braces: without them the expression
        // instantiates the DAO class directly, which only compiles if that class is concrete.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageChoiceV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageVoteV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV13.class) {
        });

        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV13.class) {
        });

        // ApplicationSettingV13 and StartupJobV13 are registered through OlvidAbstractDao instead
        // of OlvidDao. Swapping the base class for these two changes which DAO type the delegate
        // receives.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV13.class) {
        });

        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV13.class) {
        });
    }

}
