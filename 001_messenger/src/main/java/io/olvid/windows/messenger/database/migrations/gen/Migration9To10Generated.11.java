package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * Snapshot of the tables as they stand at schema version 9, which the 9-to-10 migration uses to
 * read old rows. It has to keep matching the version 9 columns even when the live table classes
 * change.
 */
public abstract class Migration9To10Generated extends AbstractMigration {

    /**
     * Row of identity_ref_table, where both foreign keys may be null.
     */
    protected record IdentityRefV9Pojo(
        long genId,
        Id<OwnedIdentityV9Pojo> ownedIdentity,
        Id<ContactRefV9Pojo> contactRef
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV9Pojo> GEN_ID = new Column.IdColumn<>(
                "gen_id"
            );

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * The true flag goes with a nullable column, and mapRow reads it boxed with getLongObj to
         * match.
         */
        public static final Column.ForeignColumn<IdentityRefV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                "fk_owned_identity",
                true
            );

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV9Pojo, ContactRefV9Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(
                "fk_contact_ref",
                true
            );

        /**
         * Reads the row at the cursor's current position. Every column read gets the prefix, and
         * getAll passes "" because it selects from a single table without aliases.
         */
        public static IdentityRefV9Pojo mapRow(
            @NotNull DatabaseResults databaseResults, @NotNull String prefix
        ) throws SQLException {
            var genId = AbstractTableGenerated.getLong(
                databaseResults,
                GEN_ID,
                prefix
            );
            var ownedIdentityId = AbstractTableGenerated.getLongObj(
                databaseResults,
                FK_OWNED_IDENTITY,
                prefix
            );
            // A SQL NULL gives null here instead of an Id, so callers must check ownedIdentity and
            // contactRef before using them.
            Id<OwnedIdentityV9Pojo> ownedIdentity = ownedIdentityId == null
                ? null
                : new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            var contactRefId = AbstractTableGenerated.getLongObj(
                databaseResults,
                FK_CONTACT_REF,
                prefix
            );
            Id<ContactRefV9Pojo> contactRef = contactRefId == null
                ? null
                : new Id<>(ContactRefV9Pojo.class, contactRefId);
            return new IdentityRefV9Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Loads every row into memory at once, and returns an empty list for an empty table.
         */
        public static @NotNull List<IdentityRefV9Pojo> getAll(
            @NotNull MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            var query = "SELECT * FROM identity_ref_table";
            // try-with-resources closes the raw result set. getResults runs inside it, so every
            // row is copied into the list before the close.
            try (
                var items = migrationDelegate.queryRaw(
                        "SELECT * FROM identity_ref_table",
                        result -> mapRow(result, "")
                    )
            ) {
                return items.getResults();
            }
        }
    }

    /**
     * Row of invitation_table. Owned identity and discussion are required, and the mediator is
     * optional.
     */
    protected record InvitationV9Pojo(
        long genId,
        InvitationV9Pojo.State state,
        UUID dialogUuid,
        Id<OwnedIdentityV9Pojo> ownedIdentity,
        Id<DiscussionV9Pojo> discussion,
        long timestamp,
        byte @Nullable [] encodedData,
        byte @Nullable [] sasToDisplay,
        Id<ContactRefV9Pojo> mediatorRef
    ) {
        /**
         * Rows hold these constants by name, read back through getEnumName and valueOf. Renaming
         * or removing a constant makes the existing version 9 rows unreadable during the
         * migration.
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
            GROUP_V2_INVITATION_FROZEN,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV9Pojo> GEN_ID = new Column.IdColumn<>(
                "gen_id"
            );

        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV9Pojo, State> STATE = new Column.ObjectColumn<>(
                "state",
                false
            );

        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV9Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(
                "dialog_uuid",
                false
            );

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Declared with false, and mapRow reads it as a primitive long and always wraps it in an
         * Id.
         */
        public static final Column.ForeignColumn<InvitationV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(
                "fk_owned_identity",
                false
            );

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(
                "fk_discussion",
                false
            );

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV9Pojo> TIMESTAMP = new Column.longColumn<>(
                "timestamp"
            );

        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV9Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(
                "encoded_data",
                false
            );

        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV9Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(
                "sas_to_display",
                true
            );

        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV9Pojo, ContactRefV9Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(
                "fk_mediator_ref",
                true
            );

        public static InvitationV9Pojo mapRow(
            @NotNull DatabaseResults databaseResults, @NotNull String prefix
        ) throws SQLException {
            var genId = AbstractTableGenerated.getLong(
                databaseResults,
                GEN_ID,
                prefix
            );
            var stateAsString = AbstractTableGenerated.getEnumName(
                databaseResults,
                STATE,
                prefix
            );
            // valueOf needs the stored text to match a constant name exactly. A name missing from
            // State throws IllegalArgumentException and a null throws NullPointerException, and
            // either one aborts the whole getAll.
            var state = State.valueOf(stateAsString);
            var dialogUuid = AbstractTableGenerated.getUUIDObj(
                databaseResults,
                DIALOG_UUID,
                prefix
            );
            // Read as a primitive and always wrapped, unlike mediatorRef, so every invitation row
            // carries an owned identity Id.
            var ownedIdentityId = AbstractTableGenerated.getLong(
                databaseResults,
                FK_OWNED_IDENTITY,
                prefix
            );
            Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            var discussionId = AbstractTableGenerated.getLong(
                databaseResults,
                FK_DISCUSSION,
                prefix
            );
            Id<DiscussionV9Pojo> discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            var timestamp = AbstractTableGenerated.getLong(
                databaseResults,
                TIMESTAMP,
                prefix
            );
            var encodedData = AbstractTableGenerated.getBytesObj(
                databaseResults,
                ENCODED_DATA,
                prefix
            );
            var sasToDisplay = AbstractTableGenerated.getBytesObj(
                databaseResults,
                SAS_TO_DISPLAY,
                prefix
            );
            var mediatorRefId = AbstractTableGenerated.getLongObj(
                databaseResults,
                FK_MEDIATOR_REF,
                prefix
            );
            // fk_mediator_ref is declared nullable, so a missing mediator stays null instead of
            // becoming an Id.
            Id<ContactRefV9Pojo> mediatorRef = mediatorRefId == null
                ? null
                : new Id<>(ContactRefV9Pojo.class, mediatorRefId);
            return new InvitationV9Pojo(
                genId,
                state,
                dialogUuid,
                ownedIdentity,
                discussion,
                timestamp,
                encodedData,
                sasToDisplay,
                mediatorRef
            );
        }

        public static @NotNull List<InvitationV9Pojo> getAll(
            @NotNull MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            var query = "SELECT * FROM invitation_table";
            try (
                var items = migrationDelegate.queryRaw(
                        "SELECT * FROM invitation_table",
                        result -> mapRow(result, "")
                    )
            ) {
                return items.getResults();
            }
        }
    }

    /**
     * Row of known_certificate_table, where trustTimestamp is the only boxed, nullable value.
     */
    protected record KnownCertificateV9Pojo(
        long genId,
        @NotNull String domainName,
        byte @NotNull [] certificateBytes,
        @Nullable Long trustTimestamp,
        long expirationTimestamp,
        @NotNull String issuers,
        @NotNull String encodedFullChain
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV9Pojo> GEN_ID = new Column.IdColumn<>(
                "gen_id"
            );

        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV9Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(
                "domain_name",
                false
            );

        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV9Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(
                "certificate_bytes",
                false
            );

        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV9Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(
                "trust_timestamp",
                true
            );

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV9Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(
                "expiration_timestamp"
            );

        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV9Pojo, String> ISSUERS = new Column.ObjectColumn<>(
                "issuers",
                false
            );

        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV9Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(
                "encoded_full_chain",
                false
            );

        public static KnownCertificateV9Pojo mapRow(
            @NotNull DatabaseResults databaseResults, @NotNull String prefix
        ) throws SQLException {
            var genId = AbstractTableGenerated.getLong(
                databaseResults,
                GEN_ID,
                prefix
            );
            var domainName = AbstractTableGenerated.getStringObj(
                databaseResults,
                DOMAIN_NAME,
                prefix
            );
            var certificateBytes = AbstractTableGenerated.getBytesObj(
                databaseResults,
                CERTIFICATE_BYTES,
                prefix
            );
            // The boxed read keeps SQL NULL as null, unlike expirationTimestamp below, which is
            // read as a primitive long.
            var trustTimestamp = AbstractTableGenerated.getLongObj(
                databaseResults,
                TRUST_TIMESTAMP,
                prefix
            );
            var expirationTimestamp = AbstractTableGenerated.getLong(
                databaseResults,
                EXPIRATION_TIMESTAMP,
                prefix
            );
            var issuers = AbstractTableGenerated.getStringObj(
                databaseResults,
                ISSUERS,
                prefix
            );
            var encodedFullChain = AbstractTableGenerated.getStringObj(
                databaseResults,
                ENCODED_FULL_CHAIN,
                prefix
            );
            return new KnownCertificateV9Pojo(
                genId,
                domainName,
                certificateBytes,
                trustTimestamp,
                expirationTimestamp,
                issuers,
                encodedFullChain
            );
        }

        public static @NotNull List<KnownCertificateV9Pojo> getAll(
            @NotNull MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            var query = "SELECT * FROM known_certificate_table";
            try (
                var items = migrationDelegate.queryRaw(
                        "SELECT * FROM known_certificate_table",
                        result -> mapRow(result, "")
                    )
            ) {
                return items.getResults();
            }
        }
    }

    /**
     * Row of location_table. Timestamp, latitude and longitude are primitives, while count, the
     * sharing fields, altitude, precision and address are nullable boxed types.
     */
    protected record LocationV9Pojo(
        long genId,
        LocationV9Pojo.Type type,
        long timestamp,
        @Nullable Long count,
        @Nullable Long sharingInterval,
        @Nullable Long sharingExpiration,
        double latitude,
        double longitude,
        @Nullable Double altitude,
        @Nullable Float precision,
        @Nullable String address
    ) {
        /**
         * Stored by name like InvitationV9Pojo.State, so each constant must keep the exact name
         * found in version 9 rows.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV9Pojo> GEN_ID = new Column.IdColumn<>(
                "gen_id"
            );

        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV9Pojo, Type> TYPE = new Column.ObjectColumn<>(
                "type",
                false
            );

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV9Pojo> TIMESTAMP = new Column.longColumn<>(
                "timestamp"
            );

        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV9Pojo, Long> COUNT = new Column.ObjectColumn<>(
                "count",
                true
            );

        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV9Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(
                "sharing_interval",
                true
            );

        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV9Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(
                "sharing_expiration",
                true
            );

        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV9Pojo> LATITUDE = new Column.doubleColumn<>(
                "latitude"
            );

        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV9Pojo> LONGITUDE = new Column.doubleColumn<>(
                "longitude"
            );

        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV9Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(
                "altitude",
                true
            );

        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV9Pojo, Float> PRECISION = new Column.ObjectColumn<>(
                "precision",
                true
            );

        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV9Pojo, String> ADDRESS = new Column.ObjectColumn<>(
                "address",
                true
            );

        public static LocationV9Pojo mapRow(
            @NotNull DatabaseResults databaseResults, @NotNull String prefix
        ) throws SQLException {
            var genId = AbstractTableGenerated.getLong(
                databaseResults,
                GEN_ID,
                prefix
            );
            var typeAsString = AbstractTableGenerated.getEnumName(
                databaseResults,
                TYPE,
                prefix
            );
            // Throws IllegalArgumentException for a stored name that is not a Type constant, and
            // NullPointerException for null.
            var type = Type.valueOf(typeAsString);
            var timestamp = AbstractTableGenerated.getLong(
                databaseResults,
                TIMESTAMP,
                prefix
            );
            // count and both sharing values are read boxed, so a row without them keeps null
            // rather than a number.
            var count = AbstractTableGenerated.getLongObj(
                databaseResults,
                COUNT,
                prefix
            );
            var sharingInterval = AbstractTableGenerated.getLongObj(
                databaseResults,
                SHARING_INTERVAL,
                prefix
            );
            var sharingExpiration = AbstractTableGenerated.getLongObj(
                databaseResults,
                SHARING_EXPIRATION,
                prefix
            );
            // Primitive double reads for the coordinates. Only altitude and precision below are
            // read boxed so that SQL NULL stays null.
            var latitude = AbstractTableGenerated.getDouble(
                databaseResults,
                LATITUDE,
                prefix
            );
            var longitude = AbstractTableGenerated.getDouble(
                databaseResults,
                LONGITUDE,
                prefix
            );
            var altitude = AbstractTableGenerated.getDoubleObj(
                databaseResults,
                ALTITUDE,
                prefix
            );
            var precision = AbstractTableGenerated.getFloatObj(
                databaseResults,
                PRECISION,
                prefix
            );
            var address = AbstractTableGenerated.getStringObj(
                databaseResults,
                ADDRESS,
                prefix
            );
            return new LocationV9Pojo(
                genId,
                type,
                timestamp,
                count,
                sharingInterval,
                sharingExpiration,
                latitude,
                longitude,
                altitude,
                precision,
                address
            );
        }

        public static @NotNull List<LocationV9Pojo> getAll(
            @NotNull MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            var query = "SELECT * FROM location_table";
            try (
                var items = migrationDelegate.queryRaw(
                        "SELECT * FROM location_table",
                        result -> mapRow(result, "")
                    )
            ) {
                return items.getResults();
            }
        }
    }
}
