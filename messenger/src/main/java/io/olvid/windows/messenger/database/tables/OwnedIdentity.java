/*
 * Maps an owned identity row onto its generated base and converts engine-side values into the
 * stored ApiKeyStatus, UnpublishedDetails and ApiKeyPermission values. Permissions are stored in
 * the row as a long bit mask, in which each ApiKeyPermission sets the bit at its id.
 * getApiKeyPermissionsEnum and setApiKeyPermissions translate between that mask and an EnumSet.
 * Names or engine values that cannot be matched fall back to a default instead of throwing;
 * unmatched statuses and permissions are also logged.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.engine.engine.types.EngineAPI;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

@DatabaseTable(tableName = "owned_identity_table")
public class OwnedIdentity extends OwnedIdentityGenerated<OwnedIdentity> {
    /**
     * Searches the enum constants linearly by name, so a null or unmatched name gives NOTHING_NEW
     * instead of the exception that valueOf would throw.
     */
    public static UnpublishedDetails unpublishedDetailsFromName(String name) {
        Optional<UnpublishedDetails> unpublishedDetailsOpt = Arrays.stream(UnpublishedDetails.values()).filter(d -> d.name().equals(name)).findFirst();
        return unpublishedDetailsOpt.orElse(UnpublishedDetails.NOTHING_NEW);
    }

    /**
     * Maps each engine status to the local constant of the same name; an engine value with no case
     * here is logged and read as UNKNOWN.
     */
    public static ApiKeyStatus of(EngineAPI.ApiKeyStatus status) {
        return switch (status) {
            case UNKNOWN -> ApiKeyStatus.UNKNOWN;
            case VALID -> ApiKeyStatus.VALID;
            case LICENSES_EXHAUSTED -> ApiKeyStatus.LICENSES_EXHAUSTED;
            case EXPIRED -> ApiKeyStatus.EXPIRED;
            case OPEN_BETA_KEY -> ApiKeyStatus.OPEN_BETA_KEY;
            case FREE_TRIAL_KEY -> ApiKeyStatus.FREE_TRIAL_KEY;
            case AWAITING_PAYMENT_GRACE_PERIOD -> ApiKeyStatus.AWAITING_PAYMENT_GRACE_PERIOD;
            case AWAITING_PAYMENT_ON_HOLD -> ApiKeyStatus.AWAITING_PAYMENT_ON_HOLD;
            case FREE_TRIAL_KEY_EXPIRED -> ApiKeyStatus.FREE_TRIAL_KEY_EXPIRED;
            default -> {
                AppLogger.e("Found an EngineAPI.ApiKeyStatus that cannot be converted into ApiKeyStatus.");
                yield ApiKeyStatus.UNKNOWN;
            }
        };
    }

    /**
     * Compares the id with each constant's toString(), so stored ids must match that text; an id
     * that matches nothing, including null, is logged and read as UNKNOWN.
     */
    public static ApiKeyStatus apiKeyStatusFromId(String id) {
        for (ApiKeyStatus status : ApiKeyStatus.values()) {
            if (status.toString().equals(id)) {
                return status;
            }
        }
        AppLogger.e(String.format("Found an unknown ApiKeyStatus: %s", id));
        return ApiKeyStatus.UNKNOWN;
    }

    /**
     * Each id is the bit position this permission occupies in the stored long mask, so ids must be
     * unique and below 64, and changing an id changes how existing masks decode.
     */
    public enum ApiKeyPermission {
        CALL(0),
        WEB_CLIENT(1),
        MULTI_DEVICE(2),
        ;
        final int id;
        /**
         * Holds one copy of values() so the mask loops below reuse it instead of getting a new
         * array on each call.
         */
        public static final ApiKeyPermission[] values = values();

        ApiKeyPermission(int id) {
            this.id = id;
        }

        /**
         * Returns empty, after logging, for an engine permission with no case here, so the caller
         * can skip it.
         */
        public static Optional<ApiKeyPermission> of(EngineAPI.ApiKeyPermission permission) {
            return switch (permission) {
                case CALL -> Optional.of(CALL);
                case WEB_CLIENT -> Optional.of(WEB_CLIENT);
                case MULTI_DEVICE -> Optional.of(MULTI_DEVICE);
                default -> {
                    AppLogger.e(String.format("ApiKeyPermission is not complete: missing to deal with %s", permission));
                    yield Optional.empty();
                }
            };
        }

        /**
         * Unmapped engine permissions are dropped and duplicates collapse into one set entry; an
         * empty list gives an empty set.
         */
        public static EnumSet<ApiKeyPermission> of(List<EngineAPI.ApiKeyPermission> enginePermissions) {
            EnumSet<ApiKeyPermission> result = EnumSet.noneOf(ApiKeyPermission.class);
            for (EngineAPI.ApiKeyPermission uiPermission : enginePermissions) {
                of(uiPermission).ifPresent(result::add);
            }
            return result;
        }

        /**
         * Decodes a mask: value 5 (binary 101) has bits 0 and 2 set, giving {CALL, MULTI_DEVICE};
         * set bits that match no id are ignored.
         */
        public static EnumSet<ApiKeyPermission> of(long value) {
            EnumSet<ApiKeyPermission> result = EnumSet.noneOf(ApiKeyPermission.class);
            for (ApiKeyPermission permission : values) {
                if ((value & (1L << permission.id)) != 0) {
                    result.add(permission);
                }
            }
            return result;
        }

        /**
         * Inverse of the decoder: {WEB_CLIENT, MULTI_DEVICE} gives (1<<1)|(1<<2) = 6, and an empty
         * set gives 0.
         */
        public static long of(EnumSet<ApiKeyPermission> permissions) {
            long result = 0;
            for (ApiKeyPermission permission : values) {
                if (permissions.contains(permission)) {
                    result |= 1L << permission.id;
                }
            }
            return result;
        }
    }

    public OwnedIdentity() {
        super();
    }

    public OwnedIdentity(long genId) {
        super(genId);
    }

    public OwnedIdentity(long genId, byte[] bytesOwnedIdentity, IdentityDetails identityDetails, String nickname, ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean isKeycloakManaged, boolean active, Capabilities capabilities) {
        // The base constructor takes nickname before identityDetails, the reverse of this
        // constructor's parameter order.
        super(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, isKeycloakManaged, active, capabilities);
    }

    /**
     * Builds a row from an engine identity with genId 0, no nickname, NOTHING_NEW, an empty
     * permission mask and no expiration; the keycloak and active flags come from the engine
     * object.
     */
    public OwnedIdentity(ObvIdentity obvOwnedIdentity, ApiKeyStatus apiKeyStatus, IdentityDetails identityDetails, Capabilities capabilities) {
        this(0, obvOwnedIdentity.getBytesIdentity(), identityDetails, null, apiKeyStatus, UnpublishedDetails.NOTHING_NEW, 0, null, obvOwnedIdentity.isKeycloakManaged(), obvOwnedIdentity.isActive(), capabilities);
    }

    @Override
    protected Class<OwnedIdentity> getClazz() {
        return OwnedIdentity.class;
    }

    /**
     * Decodes the stored mask on every call, so the returned set is a fresh copy and changes to it
     * are not stored.
     */
    public EnumSet<ApiKeyPermission> getApiKeyPermissionsEnum() {
        return ApiKeyPermission.of(apiKeyPermissions);
    }

    /**
     * Replaces the whole stored mask with the encoding of the given set.
     */
    public void setApiKeyPermissions(EnumSet<ApiKeyPermission> permissions) {
        this.apiKeyPermissions = ApiKeyPermission.of(permissions);
    }
}
