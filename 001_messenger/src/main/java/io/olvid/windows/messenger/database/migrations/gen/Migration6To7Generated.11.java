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
 * Snapshot of the version 6 table layouts. Each nested record mirrors one table as it stood then,
 * so a migration subclass can read old rows after the live table classes have moved on. Changing
 * these records changes what the migration reads, not the current schema.
 */
public abstract class Migration6To7Generated extends AbstractMigration {
    /**
     * One row of invitation_table. Foreign keys are kept as typed Id values holding the raw row
     * number. The referenced rows are not loaded here.
     */
    protected record InvitationV6Pojo(long genId, InvitationV6Pojo.State state, UUID dialogUuid,
                                      Id<OwnedIdentityV6Pojo> ownedIdentity, Id<DiscussionV6Pojo> discussion,
                                      long timestamp, byte[] encodedData,
                                      byte[] sasToDisplay, Id<ContactRefV6Pojo> mediatorRef) {
        /**
         * Each *_NAME string must match the stored column name exactly, because every read in
         * mapRow goes through these Column objects. Renaming one breaks reading existing version 6
         * databases.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV6Pojo, InvitationV6Pojo.State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);

        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV6Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV6Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);

        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        public static final Column.ObjectColumn<InvitationV6Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);

        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        /**
         * Declared with true, like the other optional columns. mapRow reads it as a boxed Long so
         * a missing mediator can come through as null.
         */
        public static final Column.ForeignColumn<InvitationV6Pojo, ContactRefV6Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);


        /**
         * Values are read back by constant name through valueOf, not by position. Every name that
         * may be stored in a version 6 row must stay here, spelled the same.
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


        /**
         * Builds one record from the current result row. The same prefix is handed to every column
         * read, so all columns of one row are looked up the same way.
         */
        public static InvitationV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            // valueOf throws IllegalArgumentException for a name with no matching constant, and
            // NullPointerException for a null name. Either one aborts the whole getAll, not just
            // this row.
            State state = State.valueOf(stateAsString);
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, discussionId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            // Read boxed so an absent reference stays null, instead of becoming an Id that points
            // at a row number.
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            Id<ContactRefV6Pojo> mediatorRef;
            // Only this foreign key may be null. The other two are always wrapped in an Id.
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV6Pojo.class, mediatorRefId);
            }
            return new InvitationV6Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Loads every row of the table into memory at once and returns an empty list for an empty
         * table. Row order is whatever the database returns, since the query has no ORDER BY.
         */
        public static List<InvitationV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM invitation_table";
            // try-with-resources closes the raw results. getResults has already gathered all rows
            // into the list, so the list stays usable after the close.
            try (GenericRawResults<InvitationV6Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            sneakyThrow(e);
                            // Never reached, because sneakyThrow always throws. The compiler still
                            // needs a value here because sneakyThrow is declared void.
                            return null;
                        }
                    }
            )) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at runtime. The original Throwable is thrown
            // as is, and checked exceptions escape without being declared by the lambda.
            throw (T) thrown;
        }
    }


    /**
     * One row of known_certificate_table. trustTimestamp is a boxed Long that may be null.
     * expirationTimestamp is a primitive and always holds a number.
     */
    protected record KnownCertificateV6Pojo(long genId, String domainName, byte[] certificateBytes, Long trustTimestamp,
                                            long expirationTimestamp, String issuers, String encodedFullChain) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV6Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);

        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV6Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);

        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV6Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV6Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);

        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV6Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);

        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV6Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);


        public static KnownCertificateV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            // May be null, unlike expirationTimestamp, which is read as a primitive.
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            return new KnownCertificateV6Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        public static List<KnownCertificateV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV6Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            sneakyThrow(e);
                            return null;
                        }
                    }
            )) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of location_table. latitude, longitude and timestamp are primitives that every row
     * carries. count, the sharing fields, altitude, precision and address are boxed or reference
     * types and may be null.
     */
    protected record LocationV6Pojo(long genId, LocationV6Pojo.Type type, long timestamp, Long count,
                                    Long sharingInterval, Long sharingExpiration,
                                    double latitude, double longitude, Double altitude, Float precision,
                                    String address) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV6Pojo, LocationV6Pojo.Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV6Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV6Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV6Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV6Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV6Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV6Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV6Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV6Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);


        /**
         * Read back by constant name, so each of these three names must stay here while version 6
         * rows can hold it.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }


        public static LocationV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            // An unknown or null stored name throws here and stops the whole getAll.
            Type type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            // altitude and precision are optional, so they are read through the boxed getters and
            // may be null.
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            return new LocationV6Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        public static List<LocationV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV6Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            sneakyThrow(e);
                            return null;
                        }
                    }
            )) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of owned_identity_table. The identity details and capabilities references are
     * non-optional foreign keys and are always wrapped in an Id. nickname and
     * apiKeyExpirationTimestamp may be null.
     */
    protected record OwnedIdentityV6Pojo(long genId, byte[] bytesOwnedIdentity, String nickname,
                                         Id<IdentityDetailsV6Pojo> identityDetails, OwnedIdentityV6Pojo.ApiKeyStatus apiKeyStatus,
                                         OwnedIdentityV6Pojo.UnpublishedDetails unpublishedDetails, long apiKeyPermissions,
                                         Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active,
                                         Id<CapabilitiesV6Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV6Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV6Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV6Pojo, IdentityDetailsV6Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV6Pojo, OwnedIdentityV6Pojo.ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV6Pojo, OwnedIdentityV6Pojo.UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV6Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV6Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV6Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV6Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV6Pojo, CapabilitiesV6Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        /**
         * Stored by constant name. Removing or renaming a constant makes valueOf fail for every
         * row that still holds the old name.
         */
        public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
            UNKNOWN,
            VALID,
            LICENSES_EXHAUSTED,
            EXPIRED,
            OPEN_BETA_KEY,
            FREE_TRIAL_KEY,
            AWAITING_PAYMENT_GRACE_PERIOD,
            AWAITING_PAYMENT_ON_HOLD,
            FREE_TRIAL_KEY_EXPIRED,
        }


        /**
         * Stored by constant name, like ApiKeyStatus.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }


        public static OwnedIdentityV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV6Pojo> identityDetails = new Id<>(IdentityDetailsV6Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // Throws for an unknown or null name, and that aborts reading the whole table.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            // May be null, so it is read boxed. apiKeyPermissions above is a primitive and always
            // present.
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            // Always wrapped in an Id. This column is declared with false and read as a primitive
            // long.
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV6Pojo> capabilities = new Id<>(CapabilitiesV6Pojo.class, capabilitiesId);
            return new OwnedIdentityV6Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        public static List<OwnedIdentityV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV6Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable e) {
                            sneakyThrow(e);
                            return null;
                        }
                    }
            )) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
