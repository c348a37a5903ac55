/*
 * Stand-in for the engine library's API type: here only the holder of the API-key enums the
 * notifications carry.
 */
package io.olvid.engine.engine.types;

public interface EngineAPI {
    enum ApiKeyPermission {
        CALL,
        WEB_CLIENT,
        MULTI_DEVICE,
    }

    enum ApiKeyStatus {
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
}
