/*
 * Stand-in for the engine library's reason a contact became active or inactive.
 */
package io.olvid.engine.engine.types.identities;

public enum ObvContactActiveOrInactiveReason {
    FORCEFULLY_UNBLOCKED,
    REVOKED,
}
