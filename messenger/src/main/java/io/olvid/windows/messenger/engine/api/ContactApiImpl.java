/*
 * Carries out contact actions for the UI by resolving local database rows to identity bytes and
 * calling EngineWrapper. It also maps engine results into the app's types, either through
 * ApiMappers or through localized trust-origin strings. Engine exceptions are caught in every
 * method and logged. The fallback then depends on the method: false, an empty list, null,
 * AppCapabilities.NONE, or nothing for void methods. downgradeOneToOneContact calls deleteContact
 * when a downgrade is not possible. The group-membership check in deleteContact therefore applies
 * to both paths.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.identities.ObvTrustOrigin;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.types.AppCapabilities;
import io.olvid.windows.messenger.engine.api.types.ContactDetailsAndPhoto;
import io.olvid.windows.messenger.engine.api.types.ContactSyncInfo;
import io.olvid.windows.messenger.engine.api.types.ContactTrustOrigin;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ContactApiImpl implements ContactApi {

    @Override
    public boolean downgradeOneToOneContact(Contact contact) {
        Objects.requireNonNull(contact);
        // Both rows are looked up by the ids stored on the contact. Either lookup can return null
        // when the row is missing.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(contact.getOwnedIdentityId());
        Capabilities capabilities = DbManager.getInstance().getCapabilitiesDao().get(contact.getCapabilitiesId());

        if (ownedIdentity == null) {
            AppLogger.e("ContactService::downgradeOneToOneContact: cannot find OwnedIdentity ");
            return false;
        }

        // If the capabilities are unknown, the contact is not one-to-one, or the one-to-one
        // capability is off, the contact cannot be downgraded and deletion is tried instead. That
        // deletion may still be refused because of group membership.
        if (capabilities == null || !contact.isOneToOne() || !capabilities.isOneToOneContacts()) {
            return deleteContact(contact);
        }

        try {
            EngineWrapper.getInstance().downgradeOneToOneContact(ownedIdentity.getBytesOwnedIdentity(), contact.getBytesContactIdentity());
            return true;
        } catch (Exception e) {
            AppLogger.e("ContactApi::downgradeOneToOneContact engine exception", e);
            return false;
        }
    }

    @Override
    public boolean deleteContact(Contact contact) {
        Objects.requireNonNull(contact);
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(contact.getOwnedIdentityId());
        if (ownedIdentity == null) {
            AppLogger.e("ContactApi::deleteContact cannot find Capabilities");
            return false;
        }

        // Each query result is kept only for groups of the matching version, so a contact counts
        // as a group member through either list.
        List<Group> groupsV1WithContact = DbManager.getInstance().getGroupDao().getAllGroupsWithSpecificContact(contact.getItemId(), false)
                .stream().filter(g -> g.getVersion() == GroupGenerated.Version.VERSION_1).toList();
        List<Group> groupsV2WithContact = DbManager.getInstance().getGroupDao().getAllGroupsWithSpecificContact(contact.getItemId(), true)
                .stream().filter(g -> g.getVersion() == GroupGenerated.Version.VERSION_2).toList();
        boolean isMemberOfGroup = !groupsV1WithContact.isEmpty() || !groupsV2WithContact.isEmpty();

        // A contact who still belongs to any group is never deleted. The caller gets false and no
        // engine call is made.
        if (isMemberOfGroup) {
            AppLogger.w("ContactApi::deleteContact: Unable to delete contact, still in some groups");
            return false;
        }

        try {
            EngineWrapper.getInstance().deleteContact(ownedIdentity.getBytesOwnedIdentity(), contact.getBytesContactIdentity());
            return true;
        } catch (Exception e) {
            AppLogger.e("ContactApi::deleteContact engine exception", e);
            return false;
        }
    }

    @Override
    public List<ContactTrustOrigin> getTrustOrigins(Contact contact) {
        Objects.requireNonNull(contact);
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(contact.getOwnedIdentityId());
        if (ownedIdentity == null) {
            AppLogger.e("ContactApi::getTrustOrigins cannot find OwnedIdentity");
            return List.of();
        }

        try {
            ObvTrustOrigin[] trustOrigins = EngineWrapper.getInstance().getContactTrustOrigins(ownedIdentity.getBytesOwnedIdentity(), contact.getBytesContactIdentity());
            return parseTrustOrigins(trustOrigins);
        } catch (Exception e) {
            AppLogger.e("ContactApi::getTrustOrigins engine exception", e);
            return List.of();
        }
    }

    @Override
    public List<ContactSyncInfo> getContactsInfoOfOwnedIdentity(byte[] bytesOwnedIdentity) {
        Objects.requireNonNull(bytesOwnedIdentity);
        try {
            // Capabilities are looked up one contact at a time through getContactCapabilities. A
            // failure there yields AppCapabilities.NONE for that contact and does not fail the
            // whole list.
            return ApiMappers.toContactSyncInfos(
                    EngineWrapper.getInstance().getContactsInfoOfOwnedIdentity(bytesOwnedIdentity),
                    bytesContactIdentity -> getContactCapabilities(bytesOwnedIdentity, bytesContactIdentity)
            );
        } catch (Exception e) {
            AppLogger.e("ContactApi::getContactsInfoOfOwnedIdentity engine exception", e);
            // Returns null here, not an empty list, so callers must check for null.
            return null;
        }
    }

    @Override
    public AppCapabilities getContactCapabilities(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        Objects.requireNonNull(bytesOwnedIdentity);
        Objects.requireNonNull(bytesContactIdentity);
        try {
            return ApiMappers.toAppCapabilities(EngineWrapper.getInstance().getContactCapabilities(bytesOwnedIdentity, bytesContactIdentity));
        } catch (Exception e) {
            AppLogger.e("ContactApi::getContactCapabilities engine exception", e);
            // NONE stands in for unknown capabilities, so callers always receive a non-null value.
            return AppCapabilities.NONE;
        }
    }

    @Override
    public ContactDetailsAndPhoto getPublishedAndTrustedDetails(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        Objects.requireNonNull(bytesOwnedIdentity);
        Objects.requireNonNull(bytesContactIdentity);
        try {
            return ApiMappers.toContactDetailsAndPhoto(EngineWrapper.getInstance().getContactPublishedAndTrustedDetails(bytesOwnedIdentity, bytesContactIdentity));
        } catch (Exception e) {
            AppLogger.e("ContactApi::getPublishedAndTrustedDetails engine exception", e);
            return null;
        }
    }

    @Override
    public void trustPublishedDetails(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        Objects.requireNonNull(bytesOwnedIdentity);
        Objects.requireNonNull(bytesContactIdentity);
        try {
            EngineWrapper.getInstance().trustPublishedContactDetails(bytesOwnedIdentity, bytesContactIdentity);
        } catch (Exception e) {
            // A failure is only logged. The caller gets no signal that the details were not
            // trusted.
            AppLogger.e("ContactApi::trustPublishedDetails engine exception", e);
        }
    }

    /**
     * Both GROUP and SERVER_GROUP_V2 count as group origins. For example, [DIRECT, GROUP,
     * SERVER_GROUP_V2, KEYCLOAK] gives a groupCount of 2 and returns [DIRECT, GROUP with count 2,
     * KEYCLOAK]. The type of the first group origin is the one kept, and all other origins keep
     * their order.
     */
    private List<ContactTrustOrigin> parseTrustOrigins(ObvTrustOrigin [] trustOrigins) {
        if (trustOrigins == null || trustOrigins.length == 0) {
            return List.of();
        }

        int groupCount = (int) Arrays.stream(trustOrigins)
                .filter(origin -> origin.getType() == ObvTrustOrigin.TYPE.GROUP || origin.getType() == ObvTrustOrigin.TYPE.SERVER_GROUP_V2)
                .count();
        // A one-element array lets the filter lambda change the flag. The lambda can only capture
        // effectively final variables. This works because the stream is sequential.
        final boolean[] groupAlreadyAdded = { false };

        // all group origins are collapsed into a single entry carrying the group count
        return Arrays.stream(trustOrigins)
                .filter(origin -> {
                    boolean isGroup = origin.getType() == ObvTrustOrigin.TYPE.GROUP || origin.getType() == ObvTrustOrigin.TYPE.SERVER_GROUP_V2;
                    if (!isGroup) return true;
                    if (groupAlreadyAdded[0]) return false;
                    groupAlreadyAdded[0] = true;
                    return true;
                })
                .map(origin -> mapTrustOrigin(origin, groupCount))
                .toList();
    }

    private ContactTrustOrigin mapTrustOrigin(ObvTrustOrigin origin, int groupCount) {
        // The switch has no default case, so a new ObvTrustOrigin.TYPE constant will not compile
        // until it is mapped here.
        ContactTrustOrigin.Type trustOriginType = switch (origin.getType()) {
            case DIRECT          -> ContactTrustOrigin.Type.DIRECT;
            case INTRODUCTION    -> ContactTrustOrigin.Type.INTRODUCTION;
            case GROUP           -> ContactTrustOrigin.Type.GROUP;
            case KEYCLOAK        -> ContactTrustOrigin.Type.KEYCLOAK;
            case SERVER_GROUP_V2 -> ContactTrustOrigin.Type.SERVER_GROUP_V2;
        };

        // Both group types share one title that includes the collapsed group count. Non-group
        // titles do not depend on groupCount.
        String title = switch (trustOriginType) {
            case DIRECT          -> ViewControllerHelper.getString("trust_origin_direct");
            case INTRODUCTION    -> ViewControllerHelper.getString("trust_origin_introduction");
            case GROUP, SERVER_GROUP_V2 -> ViewControllerHelper.getString("contact_card_common_group",
                        Pair.of("count", groupCount));
            case KEYCLOAK        -> ViewControllerHelper.getString("trust_origin_keycloak");
        };

        String description = switch (trustOriginType) {
            case DIRECT          -> ViewControllerHelper.getString(
                        "trust_origin_direct_desc");
            case INTRODUCTION    -> ViewControllerHelper.getString(
                        "trust_origin_introduction_desc");
            case GROUP, SERVER_GROUP_V2 -> ViewControllerHelper.getString(
                        "trust_origin_group_desc", Pair.of("count", groupCount));
            // The keycloak server is passed as a plain argument rather than a named Pair, unlike
            // the group count.
            case KEYCLOAK        -> ViewControllerHelper.getString(
                        "trust_origin_keycloak_desc_with_server", origin.getKeycloakServer());
        };

        // The timestamp comes from the origin that survived filtering. For groups, that is the
        // first group origin in the engine's order.
        return new ContactTrustOrigin(trustOriginType, origin.getTimestamp(), title, description);
    }
}
