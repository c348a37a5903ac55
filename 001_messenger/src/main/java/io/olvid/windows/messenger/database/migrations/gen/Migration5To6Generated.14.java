package io.olvid.windows.messenger.database.migrations.gen;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.gen.v6.ApplicationSettingV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactGroupJoinV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionCustomizationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.FyleV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.GroupMemberPermissionsV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.GroupV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityDetailsV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.InvitationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.KnownCertificateV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.LocationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.OwnedDeviceV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.OwnedIdentityV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.PendingGroupMemberV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.PreContactV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.PreGroupV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.StartupJobV6;

/**
 * Provides accessor methods that return the data access objects for the
 * version 6 entities used during the migration from schema 5 to schema 6,
 * each obtained from the migration delegate.
 */
public abstract class Migration5To6Generated extends AbstractMigration {

    /**
     * Each getter asks the delegate again on every call, since this class caches nothing. The cast
     * narrows the delegate's result to OlvidDao. Because generics are erased, only the OlvidDao
     * class is checked at runtime. A DAO of another class fails here with ClassCastException,
     * while a wrong entity type argument goes unnoticed until it is used.
     */
    public OlvidDao<ContactV6> getContactDao() {
        return (OlvidDao<ContactV6>) migrationDelegate.getDao(ContactV6.class);
    }

    public OlvidDao<ContactGroupJoinV6> getContactGroupJoinDao() {
        return (OlvidDao<ContactGroupJoinV6>) migrationDelegate.getDao(ContactGroupJoinV6.class);
    }

    public OlvidDao<ContactRefV6> getContactRefDao() {
        return (OlvidDao<ContactRefV6>) migrationDelegate.getDao(ContactRefV6.class);
    }

    public OlvidDao<DiscussionV6> getDiscussionDao() {
        return (OlvidDao<DiscussionV6>) migrationDelegate.getDao(DiscussionV6.class);
    }

    public OlvidDao<DiscussionCustomizationV6> getDiscussionCustomizationDao() {
        return (OlvidDao<DiscussionCustomizationV6>) migrationDelegate.getDao(DiscussionCustomizationV6.class);
    }

    public OlvidDao<FyleV6> getFyleDao() {
        return (OlvidDao<FyleV6>) migrationDelegate.getDao(FyleV6.class);
    }

    public OlvidDao<GroupV6> getGroupDao() {
        return (OlvidDao<GroupV6>) migrationDelegate.getDao(GroupV6.class);
    }

    public OlvidDao<GroupMemberPermissionsV6> getGroupMemberPermissionsDao() {
        return (OlvidDao<GroupMemberPermissionsV6>) migrationDelegate.getDao(GroupMemberPermissionsV6.class);
    }

    public OlvidDao<IdentityDetailsV6> getIdentityDetailsDao() {
        return (OlvidDao<IdentityDetailsV6>) migrationDelegate.getDao(IdentityDetailsV6.class);
    }

    public OlvidDao<IdentityRefV6> getIdentityRefDao() {
        return (OlvidDao<IdentityRefV6>) migrationDelegate.getDao(IdentityRefV6.class);
    }

    public OlvidDao<InvitationV6> getInvitationDao() {
        return (OlvidDao<InvitationV6>) migrationDelegate.getDao(InvitationV6.class);
    }

    public OlvidDao<KnownCertificateV6> getKnownCertificateDao() {
        return (OlvidDao<KnownCertificateV6>) migrationDelegate.getDao(KnownCertificateV6.class);
    }

    public OlvidDao<LocationV6> getLocationDao() {
        return (OlvidDao<LocationV6>) migrationDelegate.getDao(LocationV6.class);
    }

    public OlvidDao<OwnedIdentityV6> getOwnedIdentityDao() {
        return (OlvidDao<OwnedIdentityV6>) migrationDelegate.getDao(OwnedIdentityV6.class);
    }

    public OlvidDao<OwnedDeviceV6> getOwnedDeviceDao() {
        return (OlvidDao<OwnedDeviceV6>) migrationDelegate.getDao(OwnedDeviceV6.class);
    }

    public OlvidDao<PendingGroupMemberV6> getPendingGroupMemberDao() {
        return (OlvidDao<PendingGroupMemberV6>) migrationDelegate.getDao(PendingGroupMemberV6.class);
    }

    public OlvidDao<PreContactV6> getPreContactDao() {
        return (OlvidDao<PreContactV6>) migrationDelegate.getDao(PreContactV6.class);
    }

    public OlvidDao<PreGroupV6> getPreGroupDao() {
        return (OlvidDao<PreGroupV6>) migrationDelegate.getDao(PreGroupV6.class);
    }

    /**
     * There is no cast here. The delegate's result already fits OlvidAbstractDao, so this entity
     * and StartupJobV6 are never required to be backed by an OlvidDao. Callers get only the
     * OlvidAbstractDao operations for them.
     */
    public OlvidAbstractDao<ApplicationSettingV6> getApplicationSettingDao() {
        return migrationDelegate.getDao(ApplicationSettingV6.class);
    }

    /**
     * This works like the ApplicationSettingV6 getter above, returning the delegate's result
     * unchanged and without a runtime type check.
     */
    public OlvidAbstractDao<StartupJobV6> getStartupJobDao() {
        return migrationDelegate.getDao(StartupJobV6.class);
    }

}
