package io.olvid.windows.messenger.database.migrations.gen;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.gen.v7.ApplicationSettingV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.ContactGroupJoinV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.ContactRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.ContactV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionCustomizationV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.FyleV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.GroupMemberPermissionsV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.GroupV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityDetailsV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.InvitationV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.KnownCertificateV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.LocationV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.OwnedDeviceV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.OwnedIdentityV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.PendingGroupMemberV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.PreContactV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.PreGroupV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.StartupJobV7;

// Accessors returning the data access objects for each version 7 entity, fetched through the
// migration delegate.
public abstract class Migration6To7Generated extends AbstractMigration{

    /**
     * Each OlvidDao getter narrows the delegate's result with a cast whose generic argument is
     * unchecked. At runtime only the raw OlvidDao type is tested, so a dao that is not an OlvidDao
     * throws ClassCastException here. A dao of the wrong entity type would only fail later, at the
     * caller's first use of an entity. The same rule holds for every getter down to
     * getPreGroupDao.
     */
    public OlvidDao<ContactV7> getContactDao() {
        // Nothing is cached in this class, so every call asks the delegate again. Callers that
        // reuse a dao across many rows can hold the returned reference themselves.
        return (OlvidDao<ContactV7>) migrationDelegate.getDao(ContactV7.class);
    }

    public OlvidDao<ContactGroupJoinV7> getContactGroupJoinDao() {
        return (OlvidDao<ContactGroupJoinV7>) migrationDelegate.getDao(ContactGroupJoinV7.class);
    }

    public OlvidDao<ContactRefV7> getContactRefDao() {
        return (OlvidDao<ContactRefV7>) migrationDelegate.getDao(ContactRefV7.class);
    }

    public OlvidDao<DiscussionV7> getDiscussionDao() {
        return (OlvidDao<DiscussionV7>) migrationDelegate.getDao(DiscussionV7.class);
    }

    public OlvidDao<DiscussionCustomizationV7> getDiscussionCustomizationDao() {
        return (OlvidDao<DiscussionCustomizationV7>) migrationDelegate.getDao(DiscussionCustomizationV7.class);
    }

    public OlvidDao<FyleV7> getFyleDao() {
        return (OlvidDao<FyleV7>) migrationDelegate.getDao(FyleV7.class);
    }

    public OlvidDao<GroupV7> getGroupDao() {
        return (OlvidDao<GroupV7>) migrationDelegate.getDao(GroupV7.class);
    }

    public OlvidDao<GroupMemberPermissionsV7> getGroupMemberPermissionsDao() {
        return (OlvidDao<GroupMemberPermissionsV7>) migrationDelegate.getDao(GroupMemberPermissionsV7.class);
    }

    public OlvidDao<IdentityDetailsV7> getIdentityDetailsDao() {
        return (OlvidDao<IdentityDetailsV7>) migrationDelegate.getDao(IdentityDetailsV7.class);
    }

    public OlvidDao<IdentityRefV7> getIdentityRefDao() {
        return (OlvidDao<IdentityRefV7>) migrationDelegate.getDao(IdentityRefV7.class);
    }

    public OlvidDao<InvitationV7> getInvitationDao() {
        return (OlvidDao<InvitationV7>) migrationDelegate.getDao(InvitationV7.class);
    }

    public OlvidDao<KnownCertificateV7> getKnownCertificateDao() {
        return (OlvidDao<KnownCertificateV7>) migrationDelegate.getDao(KnownCertificateV7.class);
    }

    public OlvidDao<LocationV7> getLocationDao() {
        return (OlvidDao<LocationV7>) migrationDelegate.getDao(LocationV7.class);
    }

    public OlvidDao<OwnedIdentityV7> getOwnedIdentityDao() {
        return (OlvidDao<OwnedIdentityV7>) migrationDelegate.getDao(OwnedIdentityV7.class);
    }

    public OlvidDao<OwnedDeviceV7> getOwnedDeviceDao() {
        return (OlvidDao<OwnedDeviceV7>) migrationDelegate.getDao(OwnedDeviceV7.class);
    }

    public OlvidDao<PendingGroupMemberV7> getPendingGroupMemberDao() {
        return (OlvidDao<PendingGroupMemberV7>) migrationDelegate.getDao(PendingGroupMemberV7.class);
    }

    public OlvidDao<PreContactV7> getPreContactDao() {
        return (OlvidDao<PreContactV7>) migrationDelegate.getDao(PreContactV7.class);
    }

    public OlvidDao<PreGroupV7> getPreGroupDao() {
        return (OlvidDao<PreGroupV7>) migrationDelegate.getDao(PreGroupV7.class);
    }

    /**
     * This getter and getStartupJobDao return the delegate's result without narrowing. Callers
     * therefore see only the OlvidAbstractDao methods and no cast can fail on this line. Changing
     * the return type to OlvidDao would add the same unchecked cast and runtime check as the
     * getters above.
     */
    public OlvidAbstractDao<ApplicationSettingV7> getApplicationSettingDao() {
        return migrationDelegate.getDao(ApplicationSettingV7.class);
    }

    public OlvidAbstractDao<StartupJobV7> getStartupJobDao() {
        return migrationDelegate.getDao(StartupJobV7.class);
    }


}
