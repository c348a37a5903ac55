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

// THIS CODE WAS AUTOMATICALLY GENERATED.
// MANUAL CHANGES MIGHT BE OVERWRITTEN.

public abstract class Migration13To14Generated extends AbstractMigration {

    // V13 POJOs

    protected record IdentityRefV13Pojo(
            long genId,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            Id<ContactRefV13Pojo> contactRef
    ) {

        /**
         * These records mirror the tables as they stood at version 13. Their column names and
         * types must match that schema, not later ones, or reading old rows will fail.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";

        public static final Column.IdColumn<IdentityRefV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * Both foreign keys are flagged true, and mapRow accepts null for each of them.
         */
        public static final Column.ForeignColumn<IdentityRefV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, true);
        public static final Column.ForeignColumn<IdentityRefV13Pojo, ContactRefV13Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, true);

        /**
         * Column names are read with the given prefix. getAll passes an empty one, so it reads the
         * bare column names.
         */
        public static IdentityRefV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long ownedIdentityId = AbstractTableGenerated.getLongObj(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV13Pojo> ownedIdentity;
            // A null key becomes a null Id rather than an Id around a placeholder number, so
            // callers must check for null.
            if (ownedIdentityId == null) {
                ownedIdentity = null;
            } else {
                ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            }
            Long contactRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV13Pojo> contactRef;
            if (contactRefId == null) {
                contactRef = null;
            } else {
                contactRef = new Id<>(ContactRefV13Pojo.class, contactRefId);
            }
            return new IdentityRefV13Pojo(genId, ownedIdentity, contactRef);
        }

        /**
         * Loads the whole table into one list. Memory use grows with the number of rows.
         */
        public static List<IdentityRefV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM identity_ref_table";
            // Any exception from mapRow, checked or not, leaves getAll unchanged and unwrapped.
            // That is why getAll also declares Exception.
            try (GenericRawResults<IdentityRefV13Pojo> items = migrationDelegate.queryRaw(query, res -> {
                try {
                    return mapRow(res, "");
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
            })) {
                // getResults drains every row before try-with-resources closes the raw results.
                // The returned list therefore stays usable after the close.
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so it never fails. The original throwable is
            // thrown as it is. The method never returns; the RuntimeException return type only
            // lets callers write "throw" so the compiler sees the branch end.
            throw (T) thrown;
        }
    }


    protected record InvitationV13Pojo(
            long genId,
            InvitationV13Pojo.State state,
            UUID dialogUuid,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            Id<DiscussionV13Pojo> discussion,
            long timestamp,
            byte[] encodedData,
            byte[] sasToDisplay,
            Id<ContactRefV13Pojo> mediatorRef
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        private static final String STATE_NAME = "state";
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String ENCODED_DATA_NAME = "encoded_data";
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";

        public static final Column.IdColumn<InvitationV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * Stored as the constant's name; mapRow reads it back with valueOf.
         */
        public static final Column.ObjectColumn<InvitationV13Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        public static final Column.ObjectColumn<InvitationV13Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        public static final Column.ForeignColumn<InvitationV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<InvitationV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.longColumn<InvitationV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        public static final Column.ObjectColumn<InvitationV13Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        public static final Column.ObjectColumn<InvitationV13Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        public static final Column.ForeignColumn<InvitationV13Pojo, ContactRefV13Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * Rows are matched to constants by name. Renaming or removing a constant, including those
         * marked unused, makes valueOf throw IllegalArgumentException for any row still holding
         * the old name.
         */
        public enum State implements IComparable<State> {
            INVITATION_WAIT_YOU_TO_ACCEPT,
            INVITATION_WAIT_IT_TO_ACCEPT,
            /**
             * Kept so that existing rows holding this name can still be read.
             */
            @SuppressWarnings("unused")
            INVITATION_STATUS_IN_PROGRESS,
            INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE,
            INVITATION_WAIT_IT_FOR_SAS_EXCHANGE,
            INTRODUCTION_WAIT_IT_TO_ACCEPT,
            INTRODUCTION_WAIT_YOU_TO_ACCEPT,
            GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT,
            @SuppressWarnings("unused")
            ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT,
            ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT,
            GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT,
            @SuppressWarnings("unused")
            GROUP_V2_INVITATION_ACCEPTED,
            GROUP_V2_INVITATION_FROZEN,
        }

        public static InvitationV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            // valueOf throws IllegalArgumentException on an unknown name and NullPointerException
            // on a null one. A single such row stops getAll for the whole table.
            State state = InvitationV13Pojo.State.valueOf(stateAsString);
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            // Owned identity and discussion are not flagged nullable. They are read as primitives
            // and always wrapped in an Id.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV13Pojo> ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV13Pojo> discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Encoded data is not flagged nullable, yet it is read the same way as the nullable
            // SAS bytes.
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            Id<ContactRefV13Pojo> mediatorRef;
            // Only the mediator reference is optional. A null key gives a null Id.
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV13Pojo.class, mediatorRefId);
            }
            return new InvitationV13Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        public static List<InvitationV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV13Pojo> items = migrationDelegate.queryRaw(query, res -> {
                try {
                    return mapRow(res, "");
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Certificate rows use the same read-everything pattern as the other version 13 records.
     */
    protected record KnownCertificateV13Pojo(
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        private static final String DOMAIN_NAME_NAME = "domain_name";
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        private static final String ISSUERS_NAME = "issuers";
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";

        public static final Column.IdColumn<KnownCertificateV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        public static final Column.ObjectColumn<KnownCertificateV13Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        public static final Column.ObjectColumn<KnownCertificateV13Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        /**
         * The trust timestamp may be null and stays a boxed Long. The expiration timestamp is
         * always present and read as a primitive.
         */
        public static final Column.ObjectColumn<KnownCertificateV13Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        public static final Column.longColumn<KnownCertificateV13Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        public static final Column.ObjectColumn<KnownCertificateV13Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        public static final Column.ObjectColumn<KnownCertificateV13Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        public static KnownCertificateV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            return new KnownCertificateV13Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        public static List<KnownCertificateV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV13Pojo> items = migrationDelegate.queryRaw(query, res -> {
                try {
                    return mapRow(res, "");
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Location rows keep required numbers as primitives and optional ones boxed. A null latitude
     * or longitude cannot be represented in this record.
     */
    protected record LocationV13Pojo(
            long genId,
            LocationV13Pojo.Type type,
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

        private static final String GEN_ID_NAME = "gen_id";
        private static final String TYPE_NAME = "type";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String COUNT_NAME = "count";
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        private static final String LATITUDE_NAME = "latitude";
        private static final String LONGITUDE_NAME = "longitude";
        private static final String ALTITUDE_NAME = "altitude";
        private static final String PRECISION_NAME = "precision";
        private static final String ADDRESS_NAME = "address";

        public static final Column.IdColumn<LocationV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * Type is stored by name, like the invitation state.
         */
        public static final Column.ObjectColumn<LocationV13Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        public static final Column.longColumn<LocationV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        /**
         * Count, interval and expiration are nullable and are read as boxed Longs, so a missing
         * value stays null instead of turning into zero.
         */
        public static final Column.ObjectColumn<LocationV13Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        public static final Column.ObjectColumn<LocationV13Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        public static final Column.ObjectColumn<LocationV13Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        public static final Column.doubleColumn<LocationV13Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        public static final Column.doubleColumn<LocationV13Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        /**
         * Altitude and precision are optional and stay boxed. A null altitude is kept as null
         * instead of 0.0.
         */
        public static final Column.ObjectColumn<LocationV13Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        public static final Column.ObjectColumn<LocationV13Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        public static final Column.ObjectColumn<LocationV13Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Constants are matched by name in mapRow. Renaming one breaks reading rows that hold the
         * old name.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }

        public static LocationV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            // An unknown or null stored name throws here and aborts getAll.
            Type type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            // Latitude and longitude use the primitive getter, matching their non-nullable
            // doubleColumn definitions.
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            return new LocationV13Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        public static List<LocationV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV13Pojo> items = migrationDelegate.queryRaw(query, res -> {
                try {
                    return mapRow(res, "");
                } catch (Throwable e) {
                    throw rethrowUnchecked(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
