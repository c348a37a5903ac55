package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = GroupMemberPermissionsV10.TABLE_NAME)
public class GroupMemberPermissionsV10 extends AbstractTableGenerated<GroupMemberPermissionsV10> implements Table {
    public final static String TABLE_NAME = "group_member_permissions_table";

    private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    public final static Column.ForeignColumn<GroupMemberPermissionsV10, OwnedIdentityV10> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, foreign = true, uniqueCombo = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV10 fkOwnedIdentity;

    private final static String FK_GROUP_NAME = "fk_group";
    public final static Column.ForeignColumn<GroupMemberPermissionsV10, GroupV10> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES " + GroupV10.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected GroupV10 fkGroup;

    private final static String FK_PRE_GROUP_NAME = "fk_pre_group";
    public final static Column.ForeignColumn<GroupMemberPermissionsV10, PreGroupV10> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV10 fkPreGroup;

    private final static String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public final static Column.ForeignColumn<GroupMemberPermissionsV10, ContactGroupJoinV10> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_GROUP_JOIN_NAME + " REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV10 fkContactGroupJoin;

    private final static String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public final static Column.ForeignColumn<GroupMemberPermissionsV10, PendingGroupMemberV10> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PENDING_GROUP_MEMBER_NAME + " REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV10 fkPendingGroupMember;

    private final static String ADMIN_NAME = "admin";
    public final static Column.booleanColumn<GroupMemberPermissionsV10> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
    @DatabaseField(columnName = ADMIN_NAME, dataType = DataType.BOOLEAN)
    protected boolean admin;

    private final static String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public final static Column.booleanColumn<GroupMemberPermissionsV10> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
    @DatabaseField(columnName = REMOTE_DELETE_ANYTHING_NAME, dataType = DataType.BOOLEAN)
    protected boolean remoteDeleteAnything;

    private final static String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public final static Column.booleanColumn<GroupMemberPermissionsV10> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
    @DatabaseField(columnName = EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME, dataType = DataType.BOOLEAN)
    protected boolean editOrRemoteDeleteOwnMessages;

    private final static String CHANGE_SETTINGS_NAME = "change_settings";
    public final static Column.booleanColumn<GroupMemberPermissionsV10> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
    @DatabaseField(columnName = CHANGE_SETTINGS_NAME, dataType = DataType.BOOLEAN)
    protected boolean changeSettings;

    private final static String SEND_MESSAGE_NAME = "send_message";
    public final static Column.booleanColumn<GroupMemberPermissionsV10> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);
    @DatabaseField(columnName = SEND_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean sendMessage;

    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualGroup;

    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PRE_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualPreGroup;

    @DatabaseField(columnName = "virtual_fk_contact_group_join", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_CONTACT_GROUP_JOIN_NAME + ", 0)) VIRTUAL")
    private long virtualContactGroupJoin;

    @DatabaseField(columnName = "virtual_fk_pending_group_member", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PENDING_GROUP_MEMBER_NAME + ", 0)) VIRTUAL")
    private long virtualPendingGroupMember;

    // region Constructors
    public GroupMemberPermissionsV10() { /* Constructor required by ORMLite, DO NOT EDIT */ }

    public GroupMemberPermissionsV10(long fakeId) { super(fakeId); }

    public GroupMemberPermissionsV10(long id, OwnedIdentityV10 ownedIdentity, GroupV10 group, PreGroupV10 preGroup, ContactGroupJoinV10 contactGroupJoin, PendingGroupMemberV10 pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) { super(id); this.fkOwnedIdentity = ownedIdentity; this.fkGroup = group; this.fkPreGroup = preGroup; this.fkContactGroupJoin = contactGroupJoin; this.fkPendingGroupMember = pendingGroupMember; this.admin = admin; this.remoteDeleteAnything = remoteDeleteAnything; this.editOrRemoteDeleteOwnMessages = editOrRemoteDeleteOwnMessages; this.changeSettings = changeSettings; this.sendMessage = sendMessage; }
    // endregion Constructors

    // region Getters

    public Id<OwnedIdentityV10> getOwnedIdentityId() {
        return this.fkOwnedIdentity.getItemId();
    }

    public Optional<Id<GroupV10>> getGroupId() {
        return Optional.ofNullable(this.fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV10>> getPreGroupId() {
        return Optional.ofNullable(this.fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactGroupJoinV10>> getContactGroupJoinId() {
        return Optional.ofNullable(this.fkContactGroupJoin).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PendingGroupMemberV10>> getPendingGroupMemberId() {
        return Optional.ofNullable(this.fkPendingGroupMember).map(AbstractTableGenerated::getItemId);
    }

    public boolean hasPermissionAdmin() {
        return this.admin;
    }

    public boolean hasPermissionRemoteDeleteAnything() {
        return this.remoteDeleteAnything;
    }

    public boolean hasPermissionEditOrRemoteDeleteOwnMessages() {
        return this.editOrRemoteDeleteOwnMessages;
    }

    public boolean hasPermissionChangeSettings() {
        return this.changeSettings;
    }

    public boolean hasPermissionSendMessage() {
        return this.sendMessage;
    }

    // endregion Getters

    // region Misc Overrides

    @Override
    public String toString() {
        return String.format("GroupMemberPermissions[%s]", this.getItemId());
    }

    // endregion

    // region Implements IContent

    @Override
    public boolean areContentTheSame(Object that) {
        if (!this.equals(that)) return false;
        GroupMemberPermissionsV10 casted = this.getClazz().cast(that);
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
            && Objects.equals(this.fkGroup, casted.fkGroup)
            && Objects.equals(this.fkPreGroup, casted.fkPreGroup)
            && Objects.equals(this.fkContactGroupJoin, casted.fkContactGroupJoin)
            && Objects.equals(this.fkPendingGroupMember, casted.fkPendingGroupMember)
            && this.admin == casted.admin
            && this.remoteDeleteAnything == casted.remoteDeleteAnything
            && this.editOrRemoteDeleteOwnMessages == casted.editOrRemoteDeleteOwnMessages
            && this.changeSettings == casted.changeSettings
            && this.sendMessage == casted.sendMessage
        ;
    }

    @Override
    protected Class<GroupMemberPermissionsV10> getClazz() { return GroupMemberPermissionsV10.class; }

    // endregion Implements IContent
}
