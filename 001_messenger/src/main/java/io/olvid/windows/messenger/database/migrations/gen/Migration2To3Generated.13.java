package io.olvid.windows.messenger.database.migrations.gen;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.gen.v3.ApplicationSettingV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.ContactRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionCustomizationV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.FyleV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.GroupMemberPermissionsV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.GroupV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityDetailsV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.IdentityRefV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.InvitationV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.KnownCertificateV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.LocationV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.OwnedDeviceV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.OwnedIdentityV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.PendingGroupMemberV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.PreContactV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.PreGroupV3;
import io.olvid.windows.messenger.database.migrations.gen.v3.StartupJobV3;

// Typed accessors that fetch the data access objects for the version 3 entities
// from the migration delegate.
public abstract class Migration2To3Generated extends AbstractMigration {

    /**
     * The cast to OlvidDao is checked at run time only for the raw type, not for the entity type
     * argument, which is why the warning is suppressed. If the delegate returns a DAO that is not
     * an OlvidDao, this throws ClassCastException. A DAO registered for the wrong entity would
     * instead fail later, at the first use of a returned row.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<ContactRefV3> getContactRefDao() {
        return (OlvidDao<ContactRefV3>) migrationDelegate.getDao(ContactRefV3.class);
    }

    /**
     * Each accessor passes its own V3 class to the delegate. When copying one for a new entity,
     * keep the class literal and the cast's type argument the same, since the compiler does not
     * check that they agree.
     */
    @SuppressWarnings("unchecked")
    public OlvidDao<DiscussionV3> getDiscussionDao() {
        return (OlvidDao<DiscussionV3>) migrationDelegate.getDao(DiscussionV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<DiscussionCustomizationV3> getDiscussionCustomizationDao() {
        return (OlvidDao<DiscussionCustomizationV3>) migrationDelegate.getDao(DiscussionCustomizationV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<FyleV3> getFyleDao() {
        return (OlvidDao<FyleV3>) migrationDelegate.getDao(FyleV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<GroupV3> getGroupDao() {
        return (OlvidDao<GroupV3>) migrationDelegate.getDao(GroupV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<GroupMemberPermissionsV3> getGroupMemberPermissionsDao() {
        return (OlvidDao<GroupMemberPermissionsV3>) migrationDelegate.getDao(GroupMemberPermissionsV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<IdentityDetailsV3> getIdentityDetailsDao() {
        return (OlvidDao<IdentityDetailsV3>) migrationDelegate.getDao(IdentityDetailsV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<IdentityRefV3> getIdentityRefDao() {
        return (OlvidDao<IdentityRefV3>) migrationDelegate.getDao(IdentityRefV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<InvitationV3> getInvitationDao() {
        return (OlvidDao<InvitationV3>) migrationDelegate.getDao(InvitationV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<KnownCertificateV3> getKnownCertificateDao() {
        return (OlvidDao<KnownCertificateV3>) migrationDelegate.getDao(KnownCertificateV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<LocationV3> getLocationDao() {
        return (OlvidDao<LocationV3>) migrationDelegate.getDao(LocationV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<OwnedIdentityV3> getOwnedIdentityDao() {
        return (OlvidDao<OwnedIdentityV3>) migrationDelegate.getDao(OwnedIdentityV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<OwnedDeviceV3> getOwnedDeviceDao() {
        return (OlvidDao<OwnedDeviceV3>) migrationDelegate.getDao(OwnedDeviceV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<PendingGroupMemberV3> getPendingGroupMemberDao() {
        return (OlvidDao<PendingGroupMemberV3>) migrationDelegate.getDao(PendingGroupMemberV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<PreContactV3> getPreContactDao() {
        return (OlvidDao<PreContactV3>) migrationDelegate.getDao(PreContactV3.class);
    }

    @SuppressWarnings("unchecked")
    public OlvidDao<PreGroupV3> getPreGroupDao() {
        return (OlvidDao<PreGroupV3>) migrationDelegate.getDao(PreGroupV3.class);
    }

    /**
     * These two keep the OlvidAbstractDao type from the delegate and need no cast, so callers get
     * only the OlvidAbstractDao methods for these entities. Casting them to OlvidDao like the
     * others would throw ClassCastException if the delegate's DAO is not an OlvidDao.
     */
    public OlvidAbstractDao<ApplicationSettingV3> getApplicationSettingDao() {
        return migrationDelegate.getDao(ApplicationSettingV3.class);
    }

    public OlvidAbstractDao<StartupJobV3> getStartupJobDao() {
        return migrationDelegate.getDao(StartupJobV3.class);
    }
}
