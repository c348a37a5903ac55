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

// Version-14 record types for identity references, invitations, known certificates and
// locations, with their column constants, row mapping and query helpers.
public abstract class Migration14To15Generated extends AbstractMigration {
    /**
     * Snapshot of one version-14 identity reference row. Either foreign key may be absent.
     */
    protected record IdentityRefV14Pojo(long genId,
                                        Id<OwnedIdentityV14Pojo> ownedIdentity,
                                        Id<ContactRefV14Pojo> contactRef) {
        /**
         * These names must match the version-14 column names exactly, because mapRow reads by name
         * from a SELECT * result.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<IdentityRefV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV14Pojo, ContactRefV14Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * Maps one identity reference row. Every column read gets the same prefix, so a caller can
         * point the mapping at prefixed column names; getAll passes an empty one.
         */
        public static IdentityRefV14Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Id<OwnedIdentityV14Pojo> ownedIdentity;
            final Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            // A NULL key yields a null Id rather than an Id, so callers must check both
            // references. The true flag on these columns goes with this nullable read.
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            }
            final Id<ContactRefV14Pojo> contactRef;
            final Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV14Pojo.class, contactRefId);
            }

            return new IdentityRefV14Pojo(genId, ownedIdentity, contactRef);
        }

        public static List<IdentityRefV14Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Reads every row of the version-14 table at once, in no guaranteed order.
            var query = "SELECT * FROM identity_ref_table";
            // The list is returned inside try-with-resources, so the raw results are closed after
            // getResults whether mapping succeeds or throws. A failure on any single row fails the
            // whole call.
            try (final var items = migrationDelegate.queryRaw(query, (x) -> IdentityRefV14Pojo.mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of one version-14 invitation row. The record accessors return the stored byte
     * arrays themselves, so changing one changes this snapshot. Record equals compares those
     * arrays by reference, not by content.
     */
    protected record InvitationV14Pojo(long genId,
                                       InvitationV14Pojo.State state,
                                       UUID dialogUuid,
                                       Id<OwnedIdentityV14Pojo> ownedIdentity,
                                       Id<DiscussionV14Pojo> discussion,
                                       long timestamp,
                                       byte[] encodedData,
                                       byte[] sasToDisplay,
                                       Id<ContactRefV14Pojo> mediatorRef) {
        /**
         * The boolean on each object column marks it nullable. Only sas_to_display and
         * fk_mediator_ref are flagged true here.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV14Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV14Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV14Pojo, DiscussionV14Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV14Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV14Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV14Pojo, ContactRefV14Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * Rows become constants by name, so each constant must keep the exact spelling used in
         * version-14 rows. Renaming or removing one makes every invitation row that uses it
         * unreadable.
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

        /**
         * Maps one invitation row. Required columns are read as primitives or non-null objects.
         * Only sasToDisplay and the mediator key are read as possibly null.
         */
        public static InvitationV14Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId;
            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final State state;
            final String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            // valueOf needs the exact stored constant name. A name with no matching constant
            // throws IllegalArgumentException, and a null name throws NullPointerException. Either
            // one aborts the whole getAll read.
            state = State.valueOf(stateAsString);
            final UUID dialogUuid;
            dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            final Id<OwnedIdentityV14Pojo> ownedIdentity;
            // These two foreign keys are declared non-nullable and read as primitives, so every
            // invitation always gets an owned identity Id and a discussion Id.
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            final Id<DiscussionV14Pojo> discussion;
            final long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            discussion = new Id<>(DiscussionV14Pojo.class, discussionId);
            final long timestamp;
            timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final byte[] encodedData;
            encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            final byte[] sasToDisplay;
            sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            final Id<ContactRefV14Pojo> mediatorRef;
            // The mediator is optional. A NULL key gives a null Id, not an Id wrapping some
            // default number.
            final Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV14Pojo.class, mediatorRefId);
            }

            return new InvitationV14Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Loads all version-14 invitations. Any row whose state name is unknown makes the whole
         * call throw.
         */
        public static List<InvitationV14Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM invitation_table";
            try (final var items = migrationDelegate.queryRaw(query, (x) -> InvitationV14Pojo.mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of one version-14 known certificate row. trustTimestamp is the only nullable column
     * and stays boxed, so a NULL stays distinct from zero. expirationTimestamp is always present.
     * certificateBytes is compared by reference in record equals.
     */
    protected record KnownCertificateV14Pojo(long genId,
                                             String domainName,
                                             byte[] certificateBytes,
                                             Long trustTimestamp,
                                             long expirationTimestamp,
                                             String issuers,
                                             String encodedFullChain) {
        /**
         * Column names must match the version-14 schema, since rows are read by these names.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV14Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV14Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV14Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV14Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV14Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV14Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        /**
         * Maps one certificate row. The trust timestamp is read as a nullable Long, and the
         * expiration as a primitive long.
         */
        public static KnownCertificateV14Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId;
            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final String domainName;
            domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            final byte[] certificateBytes;
            certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            final Long trustTimestamp;
            trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            final long expirationTimestamp;
            expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            final String issuers;
            issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            final String encodedFullChain;
            encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);

            return new KnownCertificateV14Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        /**
         * Loads all version-14 known certificates into memory in one list.
         */
        public static List<KnownCertificateV14Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM known_certificate_table";
            try (final var items = migrationDelegate.queryRaw(query, (x) -> KnownCertificateV14Pojo.mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Snapshot of one version-14 location row. type, timestamp, latitude and longitude are
     * required. count, the sharing fields, altitude, precision and address are boxed or nullable,
     * so NULL survives as null instead of zero.
     */
    protected record LocationV14Pojo(long genId,
                                     LocationV14Pojo.Type type,
                                     long timestamp,
                                     Long count,
                                     Long sharingInterval,
                                     Long sharingExpiration,
                                     double latitude,
                                     double longitude,
                                     Double altitude,
                                     Float precision,
                                     String address) {
        /**
         * Column names must match the version-14 schema. The true flag marks the columns mapRow
         * reads as possibly null.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV14Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV14Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV14Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV14Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV14Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV14Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV14Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV14Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV14Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Constants are matched by name, as in the invitation state. Renaming or removing one
         * breaks every location row that stores that name.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED
        }

        /**
         * Maps one location row. Latitude and longitude go through the primitive getter, while
         * altitude and precision use the boxed getters so a missing value stays null.
         */
        public static LocationV14Pojo mapRow(final DatabaseResults databaseResults, final String prefix) throws SQLException {
            final long genId;
            genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final Type type;
            final String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            // A stored type with no matching constant throws here and aborts the location read.
            type = Type.valueOf(typeAsString);
            final long timestamp;
            timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final Long count;
            count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            final Long sharingInterval;
            sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            final Long sharingExpiration;
            sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            final double latitude;
            latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            final double longitude;
            longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            final Double altitude;
            altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            final Float precision;
            precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            final String address;
            address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);

            return new LocationV14Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        /**
         * Loads all version-14 locations. An unknown type name on any row makes the whole call
         * throw.
         */
        public static List<LocationV14Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM location_table";
            try (final var items = migrationDelegate.queryRaw(query, (x) -> LocationV14Pojo.mapRow(x, ""))) {
                return items.getResults();
            }
        }
    }

}
