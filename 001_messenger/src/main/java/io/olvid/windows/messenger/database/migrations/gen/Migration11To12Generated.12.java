package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * Row shapes of four tables as they stand at schema version 11, for a migration to version 12 to
 * read. Subclasses supply the migration itself. These types must keep matching the version 11
 * columns even after the live tables change.
 */
public abstract class Migration11To12Generated extends AbstractMigration {

    /**
     * One identity_ref_table row. Both foreign keys are declared nullable, so either reference may
     * be null.
     */
    protected record IdentityRefV11Pojo(
            long genId,
            Id<OwnedIdentityV11Pojo> ownedIdentity,
            Id<ContactRefV11Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * The boolean is true for columns that may hold NULL. In these records it lines up with
         * the fields that mapRow may leave null.
         */
        public static final Column.ForeignColumn<IdentityRefV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV11Pojo, ContactRefV11Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * Builds one record from the current row of the cursor. Each field is read by its column
         * name, so column order in the SELECT does not matter. Constructor arguments must follow
         * the record's component order.
         */
        public static IdentityRefV11Pojo mapRow(DatabaseResults databaseResults, String comingFrom) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, comingFrom);
            var ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, comingFrom);
            // A NULL key becomes a null reference rather than an Id, so callers must null-check
            // ownedIdentity and contactRef.
            var ownedIdentity = ownedIdentityId == null ? null : new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
            var contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, comingFrom);
            var contactRef = contactRefId == null ? null : new Id<>(ContactRefV11Pojo.class, contactRefId);
            return new IdentityRefV11Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Loads the whole table into a list in one pass, so memory grows with row count. Fine for
         * a one-off migration, but not for paging.
         */
        public static List<IdentityRefV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var schema = "SELECT * FROM " + "identity_ref_table";
            // try-with-resources closes the raw result once the rows are collected, even when
            // mapRow throws partway through.
            try (var rawResult = migrationDelegate.queryRaw(schema, result -> mapRow(result, ""))) {
                return rawResult.getResults();
            }
        }
    }

    /**
     * One invitation_table row. Owned identity and discussion are required keys; sasToDisplay and
     * mediatorRef may be absent.
     */
    protected record InvitationV11Pojo(
            long genId,
            State state,
            UUID dialogUuid,
            Id<OwnedIdentityV11Pojo> ownedIdentity,
            Id<DiscussionV11Pojo> discussion,
            long timestamp,
            byte[] encodedData,
            byte[] sasToDisplay,
            Id<ContactRefV11Pojo> mediatorRef
    ) {

        /**
         * Constants are matched to stored values by name. Renaming or removing one makes older
         * rows holding that name unreadable here.
         */
        public enum State implements IComparable<State> {
            INVITATION_WAIT_YOU_TO_ACCEPT,
            INVITATION_WAIT_IT_TO_ACCEPT,
            INVITATION_STATUS_IN_PROGRESS,
            INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE,
            INVITATION_WAIT_IT_FOR_SAS_EXCHANGE,
            INTRODUCTION_WAIT_IT_TO_ACCEPT,
            INTRODUCTION_WAIT_YOU_TO_ACCEPT,
            GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT,
            ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT,
            ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT,
            GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT,
            GROUP_V2_INVITATION_ACCEPTED,
            GROUP_V2_INVITATION_FROZEN
        }
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String STATE_NAME = "state";
        /**
         * Declared non-nullable, so every stored row is expected to carry a state name.
         */
        public static final Column.ObjectColumn<InvitationV11Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);

        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV11Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV11Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);

        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV11Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);

        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV11Pojo, ContactRefV11Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        public static InvitationV11Pojo mapRow(DatabaseResults databaseResults, String comingFrom) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, comingFrom);
            var stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, comingFrom);
            // valueOf throws IllegalArgumentException when the stored name matches no constant.
            // That aborts the whole getAll call rather than skipping the row.
            var state = State.valueOf(stateAsString);
            var dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, comingFrom);
            // Read as a primitive, unlike fk_mediator_ref, because the column is declared
            // non-nullable. The Id is therefore always built.
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, comingFrom);
            var ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, comingFrom);
            var discussion = new Id<>(DiscussionV11Pojo.class, discussionId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, comingFrom);
            var encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, comingFrom);
            var sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, comingFrom);
            var mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, comingFrom);
            // A mediator exists only for some invitations; a NULL key leaves mediatorRef null.
            var mediatorRef = mediatorRefId == null ? null : new Id<>(ContactRefV11Pojo.class, mediatorRefId);
            return new InvitationV11Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        public static List<InvitationV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var schema = "SELECT * FROM " + "invitation_table";
            try (var rawResult = migrationDelegate.queryRaw(schema, result -> mapRow(result, ""))) {
                return rawResult.getResults();
            }
        }
    }

    /**
     * One known_certificate_table row. Only trustTimestamp may be null, hence the boxed Long;
     * expirationTimestamp is always present.
     */
    protected record KnownCertificateV11Pojo(
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV11Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);

        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV11Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);

        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV11Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV11Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);

        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV11Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);

        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV11Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        public static KnownCertificateV11Pojo mapRow(DatabaseResults databaseResults, String comingFrom) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, KnownCertificateV11Pojo.GEN_ID, comingFrom);
            var domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, comingFrom);
            var certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, comingFrom);
            // Boxed read so a NULL trust timestamp stays null instead of turning into 0.
            var trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, comingFrom);
            var expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, comingFrom);
            var issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, comingFrom);
            var encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, comingFrom);
            return new KnownCertificateV11Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        public static List<KnownCertificateV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var schema = "SELECT * FROM " + "known_certificate_table";
            try (var rawResult = migrationDelegate.queryRaw(schema, result -> mapRow(result, ""))) {
                return rawResult.getResults();
            }
        }
    }

    /**
     * One location_table row. Latitude, longitude and timestamp are always present. count, the
     * sharing fields, altitude, precision and address are boxed because they may be NULL.
     */
    protected record LocationV11Pojo(
            long genId,
            Type type,
            long timestamp,
            Long count,
            Long sharingInterval,
            Long sharingExpiration,
            double latitude,
            double longitude,
            Double altitude,
            Float precision,
            String address
    ) {
        /**
         * Stored by name like InvitationV11Pojo.State, so the same rule applies: renaming a
         * constant breaks reading rows that use the old name.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV11Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV11Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV11Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV11Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV11Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV11Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV11Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV11Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV11Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        public static LocationV11Pojo mapRow(DatabaseResults databaseResults, String comingFrom) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, comingFrom);
            var typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, comingFrom);
            // An unknown type name throws here and fails the whole read.
            var type = Type.valueOf(typeAsString);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, comingFrom);
            var count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, comingFrom);
            var sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, comingFrom);
            var sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, comingFrom);
            var latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, comingFrom);
            var longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, comingFrom);
            // Nullable columns use the ...Obj readers so that a missing value stays null rather
            // than becoming 0.0.
            var altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, comingFrom);
            var precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, comingFrom);
            var address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, comingFrom);
            return new LocationV11Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }


        public static List<LocationV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var schema = "SELECT * FROM " + "location_table";
            try (var rawResult = migrationDelegate.queryRaw(schema, result -> mapRow(result, ""))) {
                return rawResult.getResults();
            }
        }
    }


}
