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
 * Row readers for the invitation, known-certificate and location tables as laid out in schema
 * version 7. Each nested record owns its own column names, so these reads keep working whatever
 * the current table classes later become.
 */
public abstract class Migration7To8Generated extends AbstractMigration {
    // V7 Pojos

    protected record InvitationV7Pojo(long genId,
                                      InvitationV7Pojo.State state,
                                      UUID dialogUuid,
                                      Id<OwnedIdentityV7Pojo> ownedIdentity,
                                      Id<DiscussionV7Pojo> discussion,
                                      long timestamp,
                                      byte[] encodedData,
                                      byte[] sasToDisplay,
                                      Id<ContactRefV7Pojo> mediatorRef) {
        /**
         * Rows are parsed by constant name, so these names must stay identical to the strings
         * already stored in the version 7 table.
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
            ;
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        /**
         * The boolean marks whether the column may be null. mapRow follows it: non-null columns
         * are read straight into the field, while nullable ones such as sas_to_display and
         * fk_mediator_ref are read as objects that may be null.
         */
        public static final Column.ObjectColumn<InvitationV7Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV7Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV7Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV7Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV7Pojo, ContactRefV7Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * Throws if state or dialog_uuid fail to parse. A primitive read of a NULL
         * fk_owned_identity or fk_discussion would not be caught here.
         */
        public static InvitationV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // Get the attribute values in the right order, using the getters in AbstractTableGenerated
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, alias);
            // valueOf matches the stored enum name exactly. Renaming or removing a constant makes
            // rows holding the old name throw IllegalArgumentException, and a null name throws
            // NullPointerException. Reordering the constants is harmless here because the position
            // is not read.
            State state = State.valueOf(stateAsString);
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, alias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, alias);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, alias);
            Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, alias);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, alias);
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, alias);
            Id<ContactRefV7Pojo> mediatorRef;
            // A null foreign key stays a null Id rather than an Id wrapping 0. That way a missing
            // mediator cannot be mistaken for a reference to row 0.
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV7Pojo.class, mediatorRefId);
            }

            return new InvitationV7Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Loads the entire table into memory at once. A failure on any single row aborts the whole
         * read.
         */
        public static List<InvitationV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            // Try-with-resources closes the raw results on every path, including when the mapper
            // throws partway through the rows.
            try (GenericRawResults<InvitationV7Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            // The empty alias reads unprefixed column names, which fits a
                            // single-table SELECT *.
                            return mapRow(result, "");
                        } catch (Throwable thrown) {
                            // The queryRaw mapper cannot throw a checked SQLException. This
                            // rethrows the original exception unwrapped, so callers of getAll see
                            // the real SQLException, not a RuntimeException around it. The leading
                            // throw only tells the compiler that this branch never completes.
                            throw sneakyThrow(thrown);
                        }
                    })) {
                // All rows are mapped into the list here, before the results are closed. An empty
                // table yields an empty list, not null.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call site, and the cast is erased. The
            // checked exception therefore passes through without the compiler asking for it to be
            // declared, and the method never returns normally.
            throw (T) thrown;
        }
    }

    /**
     * Read-only snapshot of a version 7 known_certificate row. Adding a field requires matching
     * the column constants, mapRow and the constructor call.
     */
    protected record KnownCertificateV7Pojo(long genId,
                                         String domainName,
                                         byte[] certificateBytes,
                                         Long trustTimestamp,
                                         long expirationTimestamp,
                                         String issuers,
                                         String encodedFullChain) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV7Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV7Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV7Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV7Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV7Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV7Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        public static KnownCertificateV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // Get the attribute values in the right order, using the getters in AbstractTableGenerated
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            // domain_name, issuers and encoded_full_chain are declared non-null and are passed
            // through exactly as read, with no check.
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, alias);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, alias);
            // trust_timestamp is nullable and stays null, while expiration_timestamp is primitive
            // and always gets a value.
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, alias);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, alias);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, alias);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, alias);

            return new KnownCertificateV7Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        public static List<KnownCertificateV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV7Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Read-only snapshot of a version 7 location row. The boxed fields correspond exactly to the
     * columns declared nullable below.
     */
    protected record LocationV7Pojo(long genId,
                                    LocationV7Pojo.Type type,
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
         * These constant names must stay identical to the type strings already stored in the
         * location table.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
            ;
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV7Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV7Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV7Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV7Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV7Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV7Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV7Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV7Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV7Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        public static LocationV7Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            // Get the attribute values in the right order, using the getters in AbstractTableGenerated
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, alias);
            // The same name-based parse as the invitation state. A type string that is unknown or
            // null aborts getAll for the whole table.
            Type type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, alias);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, alias);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, alias);
            // Latitude and longitude are read as primitives, unlike altitude, which stays a
            // nullable Double.
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, alias);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, alias);
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, alias);
            // precision keeps float width, matching its column type. Widening it to double would
            // change the values read.
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, alias);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, alias);

            return new LocationV7Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        public static List<LocationV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV7Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
