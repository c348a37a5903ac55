/*
 * Immutable bundle of an API key's status, permissions and optional expiration, posted for both
 * the stored current licence and the queried new one.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation;

import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;

import java.util.EnumSet;
import java.util.Optional;

public record LicenceInfo(OwnedIdentityGenerated.ApiKeyStatus status, EnumSet<OwnedIdentity.ApiKeyPermission> permissions, Optional<Long> expirationTimestamp) {
}
