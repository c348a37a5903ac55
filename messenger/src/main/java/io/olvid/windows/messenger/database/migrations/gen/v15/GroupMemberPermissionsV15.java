/*
 * Maps one row of group_member_permissions_table in the version 15 schema through ORMLite
 * annotations. Each row holds five permission flags and points to an owned identity, plus
 * optionally to a group, pre-group, contact-group join and pending group member. Every reference
 * column cascades on delete, so removing a referenced row removes the permission rows pointing at
 * it. The four optional references are mirrored by generated virtual columns that turn NULL into
 * 0, and those columns together with the owned identity form the unique combination. The public
 * Column constants give typed handles to the same column names the field annotations use.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = GroupMemberPermissionsV15.TABLE_NAME)
public class GroupMemberPermissionsV15 extends AbstractTableGenerated<GroupMemberPermissionsV15> implements Table {
    public static final String TABLE_NAME = "group_member_permissions_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The flag passed here is false, matching the NOT NULL constraint declared on this column
     * below, whereas the four optional foreign columns pass true.
     */
    public static final Column.ForeignColumn<GroupMemberPermissionsV15, OwnedIdentityV15> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV15, GroupV15> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV15, PreGroupV15> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public static final Column.ForeignColumn<GroupMemberPermissionsV15, ContactGroupJoinV15> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public static final Column.ForeignColumn<GroupMemberPermissionsV15, PendingGroupMemberV15> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
    private static final String ADMIN_NAME = "admin";
    /**
     * The flags are primitive booleans, so an instance built with the no-argument constructor
     * starts with every permission false until ORMLite or the full constructor fills them.
     */
    public static final Column.booleanColumn<GroupMemberPermissionsV15> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public static final Column.booleanColumn<GroupMemberPermissionsV15> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public static final Column.booleanColumn<GroupMemberPermissionsV15> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    public static final Column.booleanColumn<GroupMemberPermissionsV15> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
    private static final String SEND_MESSAGE_NAME = "send_message";
    public static final Column.booleanColumn<GroupMemberPermissionsV15> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

    /**
     * The column definition is written as full SQL, so the NOT NULL and ON DELETE CASCADE rules
     * come from this string. uniqueCombo puts this column into the table's single composite
     * uniqueness rule together with the four virtual columns below.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV15 fkOwnedIdentity;

    /**
     * Nullable, unlike the owned identity. This reference and the three that follow take part in
     * the unique combination only through their virtual COALESCE copies, not directly.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES " + GroupV15.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected GroupV15 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV15 fkPreGroup;

    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_GROUP_JOIN_NAME + " REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV15 fkContactGroupJoin;

    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PENDING_GROUP_MEMBER_NAME + " REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV15 fkPendingGroupMember;

    @DatabaseField(columnName = ADMIN_NAME, dataType = DataType.BOOLEAN)
    protected boolean admin;

    @DatabaseField(columnName = REMOTE_DELETE_ANYTHING_NAME, dataType = DataType.BOOLEAN)
    protected boolean remoteDeleteAnything;

    @DatabaseField(columnName = EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME, dataType = DataType.BOOLEAN)
    protected boolean editOrRemoteDeleteOwnMessages;

    @DatabaseField(columnName = CHANGE_SETTINGS_NAME, dataType = DataType.BOOLEAN)
    protected boolean changeSettings;

    @DatabaseField(columnName = SEND_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean sendMessage;

    /**
     * SQL unique constraints treat NULLs as distinct, so a combination holding a NULL foreign key
     * would never clash; coalescing to 0 makes absent references compare equal. Example: two rows
     * with owned identity 5, group 7 and the other three references NULL both yield (5, 7, 0, 0,
     * 0), so the second insert is rejected. readOnly keeps ORMLite from writing these columns,
     * which the database computes itself.
     */
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualGroup;

    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PRE_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualPreGroup;

    @DatabaseField(columnName = "virtual_fk_contact_group_join", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_CONTACT_GROUP_JOIN_NAME + ", 0)) VIRTUAL")
    private long virtualContactGroupJoin;

    @DatabaseField(columnName = "virtual_fk_pending_group_member", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PENDING_GROUP_MEMBER_NAME + ", 0)) VIRTUAL")
    private long virtualPendingGroupMember;

    // region constructors

    public GroupMemberPermissionsV15() {
        super();
    }

    public GroupMemberPermissionsV15(long itemId) {
        super(itemId);
    }

    /**
     * Any of the four optional references may be null. The owned identity must be set before the
     * row is inserted, because its column is NOT NULL.
     */
    public GroupMemberPermissionsV15(
            long itemId,
            OwnedIdentityV15 ownedIdentity,
            GroupV15 group,
            PreGroupV15 preGroup,
            ContactGroupJoinV15 contactGroupJoin,
            PendingGroupMemberV15 pendingGroupMember,
            boolean admin,
            boolean remoteDeleteAnything,
            boolean editOrRemoteDeleteOwnMessages,
            boolean changeSettings,
            boolean sendMessage
    ) {
        super(itemId);
        this.fkOwnedIdentity = ownedIdentity;
        this.fkGroup = group;
        this.fkPreGroup = preGroup;
        this.fkContactGroupJoin = contactGroupJoin;
        this.fkPendingGroupMember = pendingGroupMember;
        this.admin = admin;
        this.remoteDeleteAnything  = remoteDeleteAnything;
        this.editOrRemoteDeleteOwnMessages = editOrRemoteDeleteOwnMessages;
        this.changeSettings = changeSettings;
        this.sendMessage = sendMessage;
    }

    // endregion


    // region getters

    public Id<OwnedIdentityV15> getOwnedIdentityId() {
        // Dereferences the owned identity without a null check, relying on the NOT NULL column;
        // the optional references below are wrapped in Optional instead.
        return this.fkOwnedIdentity.getItemId();
    }

    public Optional<Id<GroupV15>> getGroupId() {
        // Empty when the row has no group reference; otherwise it holds the id read from the
        // referenced object.
        return Optional.ofNullable(this.fkGroup).map(GroupV15::getItemId);
    }

    public Optional<Id<PreGroupV15>> getPreGroupId() {
        return Optional.ofNullable(this.fkPreGroup).map(PreGroupV15::getItemId);
    }

    public Optional<Id<ContactGroupJoinV15>> getContactGroupJoinId() {
        return Optional.ofNullable(this.fkContactGroupJoin).map(ContactGroupJoinV15::getItemId);
    }

    public Optional<Id<PendingGroupMemberV15>> getPendingGroupMemberId() {
        return Optional.ofNullable(this.fkPendingGroupMember).map(PendingGroupMemberV15::getItemId);
    }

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

    // endregion


    // region utils

    @Override
    public String toString() {
        // Shows only the item id, not the flags or references.
        return String.format(
                "GroupMemberPermissions[%s]",
                getItemId()
        );
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Rows that equals rejects are never compared field by field; obj is cast to this class
        // only after equals has accepted it.
        if (!this.equals(obj)) {
            return false;
        }

        GroupMemberPermissionsV15 casted = this.getClazz().cast(obj);

        // Foreign references are compared with Objects.equals on the referenced objects, so two
        // nulls match, and the flags are compared by value. The virtual columns are left out
        // because they are derived from the foreign keys.
        return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity)
                && Objects.equals(fkGroup, casted.fkGroup)
                && Objects.equals(fkPreGroup, casted.fkPreGroup)
                && Objects.equals(fkContactGroupJoin, casted.fkContactGroupJoin)
                && Objects.equals(fkPendingGroupMember, casted.fkPendingGroupMember)
                && admin == casted.admin
                && remoteDeleteAnything == casted.remoteDeleteAnything
                && editOrRemoteDeleteOwnMessages == casted.editOrRemoteDeleteOwnMessages
                && changeSettings == casted.changeSettings
                && sendMessage == casted.sendMessage;
    }

    // endregion

    @Override
    protected Class<GroupMemberPermissionsV15> getClazz() {
        return GroupMemberPermissionsV15.class;
    }
}
