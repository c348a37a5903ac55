package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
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
 * Read-only row views for the migration from schema 12 to 13, each with its own column constants,
 * so changes to the live table classes cannot change what this migration reads.
 */
public abstract class Migration12To13Generated extends AbstractMigration {

    /**
     * One row of identity_ref_table, with both references optional.
     */
    protected record IdentityRefV12Pojo(
        long genId,
        Id<OwnedIdentityV12Pojo> ownedIdentity,
        Id<ContactRefV12Pojo> contactRef
    ) {
        // constants
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<IdentityRefV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Both foreign keys here are flagged true, and mapRow reads them as nullable, so either
         * reference may be null in the record.
         */
        public static final Column.ForeignColumn<IdentityRefV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<IdentityRefV12Pojo, ContactRefV12Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * The prefix is passed to each column read, so the same mapper can serve a query whose
         * column names carry a prefix. getAll passes "".
         */
        public static IdentityRefV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity;
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            // A NULL column gives a null Id rather than an Id around 0.
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            }
            Id<ContactRefV12Pojo> contactRef;
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV12Pojo.class, contactRefId);
            }
            return new IdentityRefV12Pojo(genId, ownedIdentity, contactRef);
        }

        public static List<IdentityRefV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            // The try-with-resources closes the raw results even if mapping a row fails part way
            // through.
            try (GenericRawResults<IdentityRefV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            // Errors from mapRow escape the ORMLite mapper with their original
                            // type rather than wrapped, and end the whole getAll call.
                            throw rethrow$(e);
                        }}
            )) {
                // Every row is loaded into memory at once. An empty table gives an empty list.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The caller's exception is thrown unchanged. At the call site T is inferred as
            // RuntimeException, so a checked SQLException passes out of a row-mapper lambda that
            // cannot declare it. The method never returns, and its RuntimeException return type
            // only lets callers write "throw rethrow$(e)" so the compiler sees that branch end.
            throw (T) thrown;
        }
    }

    /**
     * One row of invitation_table. The owned identity and discussion are always set. The mediator
     * and SAS bytes may be absent.
     */
    protected record InvitationV12Pojo(
        long genId,
        InvitationV12Pojo.State state,
        UUID dialogUuid,
        Id<OwnedIdentityV12Pojo> ownedIdentity,
        Id<DiscussionV12Pojo> discussion,
        long timestamp,
        byte[] encodedData,
        byte[] sasToDisplay,
        Id<ContactRefV12Pojo> mediatorRef
    ) {
        // enum State
        public enum State implements IComparable<State> {
            /**
             * The stored state is resolved by constant name through valueOf. Renaming or removing
             * a constant makes rows holding the old name fail to load.
             */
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
            GROUP_V2_INVITATION_FROZEN;
        }

        // constants
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV12Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV12Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV12Pojo, DiscussionV12Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV12Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * The only byte column flagged true, and the only one besides the mediator left optional
         * in this table.
         */
        public static final Column.ObjectColumn<InvitationV12Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV12Pojo, ContactRefV12Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        public static InvitationV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            State state;
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            // valueOf throws IllegalArgumentException for a stored name with no matching constant,
            // and this aborts getAll.
            state = State.valueOf(stateAsString);
            final UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity;
            // This foreign key is flagged false and read as a primitive, so the Id is always built
            // and never null.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            Id<DiscussionV12Pojo> discussion;
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            discussion = new Id<>(DiscussionV12Pojo.class, discussionId);
            final long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            final byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            Id<ContactRefV12Pojo> mediatorRef;
            // Only the mediator reference is optional in this record. A NULL column leaves
            // mediatorRef null.
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV12Pojo.class, mediatorRefId);
            }
            return new InvitationV12Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Same pattern as the other getAll methods: a full-table select, mapped row by row, with
         * checked errors rethrown unchanged.
         */
        public static List<InvitationV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }}
            )) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of known_certificate_table. trustTimestamp is the only field that may be null. The
     * expiration timestamp is read as a primitive.
     */
    protected record KnownCertificateV12Pojo(
        long genId,
        String domainName,
        byte[] certificateBytes,
        Long trustTimestamp,
        long expirationTimestamp,
        String issuers,
        String encodedFullChain
    ) {
        // constants
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV12Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV12Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * Stored as a boxed Long flagged true, so an absent trust time stays null instead of
         * becoming 0.
         */
        public static final Column.ObjectColumn<KnownCertificateV12Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV12Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV12Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV12Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        public static KnownCertificateV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            final byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            final Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            final long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            final String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            final String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            return new KnownCertificateV12Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        public static List<KnownCertificateV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }}
            )) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of location_table. Latitude, longitude and timestamp are primitives and always
     * present. Count, the sharing fields, altitude, precision and address may each be null.
     */
    protected record LocationV12Pojo(
        long genId,
        LocationV12Pojo.Type type,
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
        // enum Type
        public enum Type implements IComparable<Type> {
            /**
             * The type is resolved by constant name, as with the invitation state, so these names
             * must match the stored values.
             */
            SEND,
            SHARE,
            SHARE_FINISHED;
        }

        // constants
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV12Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        /**
         * The nullable numeric columns use boxed types, so NULL stays null instead of becoming 0.
         */
        public static final Column.ObjectColumn<LocationV12Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV12Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV12Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV12Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV12Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV12Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV12Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV12Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Fields are read in record-component order and passed positionally, so a column added to
         * the record must be added both here and in the constructor call.
         */
        public static LocationV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Type type;
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            // A stored type name outside these three constants makes valueOf throw and stops the
            // load.
            type = Type.valueOf(typeAsString);
            final long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            final Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            final Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            // Read as primitives, matching columns declared without a nullable flag.
            final double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            final double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            final Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            final Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            final String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            return new LocationV12Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        public static List<LocationV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV12Pojo> items = migrationDelegate.queryRaw(query, (result) -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }}
            )) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
