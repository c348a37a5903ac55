/*
 * Maps one row of group_member_permissions_table through ORMLite. Each row belongs to an owned
 * identity and can also point at a group, a pre-group, a contact-group join and a pending group
 * member, each of these optional, and it carries five boolean permission flags. The public Column
 * constants pair each column name with its row type and value type, so the columns can be referred
 * to by type. Four read-only virtual columns exist only to make the uniqueness constraint work
 * despite NULL references. Instances come from ORMLite through the no-argument constructor or are
 * built through the full constructor; getters expose references as ids.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * The table name is written here as a literal and again in TABLE_NAME; changing one without the
 * other makes them name different tables.
 */
@DatabaseTable(tableName = "group_member_permissions_table")
@SuppressWarnings({ "unused", "FieldCanBeLocal", "RedundantSuppression" })
public class GroupMemberPermissionsV2 extends AbstractTableGenerated<GroupMemberPermissionsV2> implements Table {
    public static final String TABLE_NAME = "group_member_permissions_table";

    // Each private *_NAME string is both the columnName of its annotated field and the name given
    // to its public Column constant, so the two cannot drift apart. The boolean passed to
    // ForeignColumn is false only for the owned identity, matching the one foreign column declared
    // NOT NULL below.
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public static final Column.ForeignColumn<GroupMemberPermissionsV2, OwnedIdentityV2> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV2, GroupV2> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV2, PreGroupV2> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public static final Column.ForeignColumn<GroupMemberPermissionsV2, ContactGroupJoinV2> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public static final Column.ForeignColumn<GroupMemberPermissionsV2, PendingGroupMemberV2> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
    private static final String ADMIN_NAME = "admin";
    public static final Column.booleanColumn<GroupMemberPermissionsV2> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public static final Column.booleanColumn<GroupMemberPermissionsV2> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public static final Column.booleanColumn<GroupMemberPermissionsV2> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    public static final Column.booleanColumn<GroupMemberPermissionsV2> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
    private static final String SEND_MESSAGE_NAME = "send_message";
    public static final Column.booleanColumn<GroupMemberPermissionsV2> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

    // The owned identity is the only required reference: it is NOT NULL in the SQL definition, and
    // deleting that identity row cascade-deletes these permission rows. It joins the four virtual
    // columns below in the uniqueCombo.
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV2 fkOwnedIdentity;

    // The other four references are nullable and each cascades on delete, so removing the
    // referenced group, pre-group, join or pending member also removes this row. They enter the
    // uniqueCombo only through their coalesced virtual copies.
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV2 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV2 fkPreGroup;

    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_group_join REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV2 fkContactGroupJoin;

    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pending_group_member REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV2 fkPendingGroupMember;

    // The flags are primitive booleans, so an instance built with the no-argument or id-only
    // constructor has all five set to false.
    @DatabaseField(columnName =  ADMIN_NAME, dataType = DataType.BOOLEAN)
    protected boolean admin;

    @DatabaseField(columnName =  REMOTE_DELETE_ANYTHING_NAME, dataType = DataType.BOOLEAN)
    protected boolean remoteDeleteAnything;

    @DatabaseField(columnName =  EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME, dataType = DataType.BOOLEAN)
    protected boolean editOrRemoteDeleteOwnMessages;

    @DatabaseField(columnName =  CHANGE_SETTINGS_NAME, dataType = DataType.BOOLEAN)
    protected boolean changeSettings;

    @DatabaseField(columnName =  SEND_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean sendMessage;

    // The database computes these columns from the nullable foreign keys, turning NULL into 0. SQL
    // UNIQUE treats NULLs as distinct, so the constraint uses these columns instead of the raw
    // ones. For example, two rows with owned identity 5 and group 7 and nothing else both give (5,
    // 7, 0, 0, 0) and conflict, while the raw values (5, 7, NULL, NULL, NULL) would not. readOnly
    // stops ORMLite from writing them.
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;

    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;

    @DatabaseField(columnName = "virtual_fk_contact_group_join", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_contact_group_join, 0)) VIRTUAL")
    private long virtualContactGroupJoin;

    @DatabaseField(columnName = "virtual_fk_pending_group_member", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pending_group_member, 0)) VIRTUAL")
    private long virtualPendingGroupMember;



    public GroupMemberPermissionsV2() {
        /* This constructor is used by ORMLite */
    }

    // Builds an instance that carries only its id; every reference stays null, so
    // getOwnedIdentityId cannot be called on it.
    public GroupMemberPermissionsV2(long genId) {
        super(genId);
    }

    // The referenced objects are stored as given. Pass null for an absent group, pre-group, join
    // or pending member, but ownedIdentity must be non-null to satisfy the NOT NULL column and
    // getOwnedIdentityId.
    public GroupMemberPermissionsV2(long genId, OwnedIdentityV2 ownedIdentity, GroupV2 group, PreGroupV2 preGroup, ContactGroupJoinV2 contactGroupJoin, PendingGroupMemberV2 pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
        super(genId);
        this.fkOwnedIdentity = ownedIdentity;
        this.fkGroup = group;
        this.fkPreGroup = preGroup;
        this.fkContactGroupJoin = contactGroupJoin;
        this.fkPendingGroupMember = pendingGroupMember;
        this.admin = admin;
        this.remoteDeleteAnything = remoteDeleteAnything;
        this.editOrRemoteDeleteOwnMessages = editOrRemoteDeleteOwnMessages;
        this.changeSettings = changeSettings;
        this.sendMessage = sendMessage;
    }

    // Dereferences fkOwnedIdentity without a check, relying on the NOT NULL rule above.
    public Id<OwnedIdentityV2> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    // Each optional reference gives an empty Optional when its foreign object is null, and
    // otherwise that object's id from getItemId.
    public Optional<Id<GroupV2>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }
    public Optional<Id<PreGroupV2>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }
    public Optional<Id<ContactGroupJoinV2>> getContactGroupJoinId() {
        return Optional.ofNullable(fkContactGroupJoin).map(AbstractTableGenerated::getItemId);
    }
    public Optional<Id<PendingGroupMemberV2>> getPendingGroupMemberId() {
        return Optional.ofNullable(fkPendingGroupMember).map(AbstractTableGenerated::getItemId);
    }

    // This class declares no setters for the flags, so these accessors only report values set at
    // construction or loaded by ORMLite.
    public boolean hasPermissionAdmin() {
        return admin;
    }

    public boolean hasPermissionRemoteDeleteAnything() {
        return remoteDeleteAnything;
    }

    public boolean hasPermissionEditOrRemoteDeleteOwnMessages() {
        return editOrRemoteDeleteOwnMessages;
    }

    public boolean hasPermissionChangeSettings() {
        return changeSettings;
    }

    public boolean hasPermissionSendMessage() {
        return sendMessage;
    }


    // region generated methods

    @Override
    public String toString() {
        // Shows only the row id, not the references or flags.
        return String.format("GroupMemberPermissions[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equals must accept obj first, so the cast below runs only for objects it
        // accepted. Foreign objects are then compared through their own equals and flags with ==.
        // The virtual columns are left out because they derive from the foreign keys.
        if (!this.equals(obj)) return false;
        GroupMemberPermissionsV2 casted = getClazz().cast(obj);
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
                && Objects.equals(this.fkGroup, casted.fkGroup)
                && Objects.equals(this.fkPreGroup, casted.fkPreGroup)
                && Objects.equals(this.fkContactGroupJoin, casted.fkContactGroupJoin)
                && Objects.equals(this.fkPendingGroupMember, casted.fkPendingGroupMember)
                && this.admin == casted.admin
                && this.remoteDeleteAnything == casted.remoteDeleteAnything
                && this.editOrRemoteDeleteOwnMessages == casted.editOrRemoteDeleteOwnMessages
                && this.changeSettings == casted.changeSettings
                && this.sendMessage == casted.sendMessage;
    }

    // Supplies the concrete type for the cast in areContentTheSame.
    @Override
    protected Class<GroupMemberPermissionsV2> getClazz() {
        return GroupMemberPermissionsV2.class;
    }

    // endregion
}
