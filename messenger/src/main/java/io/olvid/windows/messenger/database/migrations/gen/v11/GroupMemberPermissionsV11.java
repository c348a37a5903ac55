/*
 * Maps one row of the group member permissions table as it stands at schema version 11, for use by
 * ORMLite during database migration. Each row belongs to exactly one owned identity and can point
 * at a group, a pre-group, a contact-group join and a pending group member, any of which may be
 * null, and it carries five permission flags. Four generated columns turn those nullable
 * references into 0 so that a single uniqueness rule over the owner and the four references also
 * catches rows whose references are null. Rows are built either by ORMLite through the empty
 * constructor or by callers through the full constructor, and are read through getters that wrap
 * the nullable references in Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "group_member_permissions_table")
public class GroupMemberPermissionsV11 extends AbstractTableGenerated<GroupMemberPermissionsV11> implements Table {
    public static final String TABLE_NAME = "group_member_permissions_table";


    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The second argument is false only for this column, whose definition below carries NOT NULL;
     * the four other foreign columns pass true and their definitions allow null.
     */
    public static final Column.ForeignColumn<GroupMemberPermissionsV11, OwnedIdentityV11> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV11, GroupV11> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV11, PreGroupV11> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public static final Column.ForeignColumn<GroupMemberPermissionsV11, ContactGroupJoinV11> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public static final Column.ForeignColumn<GroupMemberPermissionsV11, PendingGroupMemberV11> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
    private static final String ADMIN_NAME = "admin";
    public static final Column.booleanColumn<GroupMemberPermissionsV11> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public static final Column.booleanColumn<GroupMemberPermissionsV11> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public static final Column.booleanColumn<GroupMemberPermissionsV11> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    public static final Column.booleanColumn<GroupMemberPermissionsV11> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
    private static final String SEND_MESSAGE_NAME = "send_message";
    public static final Column.booleanColumn<GroupMemberPermissionsV11> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);


    /**
     * This is the only NOT NULL reference, and it is part of the unique combination together with
     * the four virtual columns. ON DELETE CASCADE means deleting the owned identity row also
     * deletes every permission row that points at it.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV11 fkOwnedIdentity;

    /**
     * Unlike the other references, the target table name here is taken from GroupV11.TABLE_NAME
     * rather than written out. Deleting that group row cascades to this row.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES " + GroupV11.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected GroupV11 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV11 fkPreGroup;

    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_GROUP_JOIN_NAME + " REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV11 fkContactGroupJoin;

    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PENDING_GROUP_MEMBER_NAME + " REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV11 fkPendingGroupMember;

    /**
     * The five flags are plain booleans, so they are never null and default to false when a row is
     * built with the id-only constructor.
     */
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

    /// Generated columns mapping null foreign keys to 0, used in the uniqueCombo
    @DatabaseField(columnName = "virtual_" + FK_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualGroup;
    /**
     * Worked example: take two rows for owner 5 whose fk_group and other references are all null.
     * In SQL, NULL never equals NULL, so a unique index on the raw columns would accept both rows.
     * Here each row has virtual_fk_group = 0 and the other virtual values equal, so the second
     * insert violates the combination. readOnly keeps ORMLite from trying to write these
     * database-computed values.
     */
    @DatabaseField(columnName = "virtual_" + FK_PRE_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PRE_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualPreGroup;
    @DatabaseField(columnName = "virtual_" + FK_CONTACT_GROUP_JOIN_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_CONTACT_GROUP_JOIN_NAME + ", 0)) VIRTUAL")
    private long virtualContactGroupJoin;
    @DatabaseField(columnName = "virtual_" + FK_PENDING_GROUP_MEMBER_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PENDING_GROUP_MEMBER_NAME + ", 0)) VIRTUAL")
    private long virtualPendingGroupMember;



    // This constructor is only used by ORM Lite
    @SuppressWarnings("unused")
    public GroupMemberPermissionsV11() {

    }

    /**
     * Sets only the id. Every reference stays null and every flag stays false, so
     * getOwnedIdentityId on such an object has no identity to read from.
     */
    public GroupMemberPermissionsV11(long genId) {
        super(genId);
    }

    /**
     * Stores each argument as given, with no null checks. Only ownedIdentity must be non-null for
     * the row to satisfy the schema; the four other references may be null.
     */
    public GroupMemberPermissionsV11(long genId, OwnedIdentityV11 ownedIdentity, GroupV11 group, PreGroupV11 preGroup, ContactGroupJoinV11 contactGroupJoin, PendingGroupMemberV11 pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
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

    /**
     * No Optional is used here because the column is NOT NULL. This dereferences fkOwnedIdentity
     * directly and relies on it having been set.
     */
    public Id<OwnedIdentityV11> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Returns Optional.empty() when the reference is null, otherwise the id of the referenced row.
     * The three getters that follow work the same way for their own reference.
     */
    public Optional<Id<GroupV11>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV11>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactGroupJoinV11>> getContactGroupJoinId() {
        return Optional.ofNullable(fkContactGroupJoin).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PendingGroupMemberV11>> getPendingGroupMemberId() {
        return Optional.ofNullable(fkPendingGroupMember).map(AbstractTableGenerated::getItemId);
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

    @Override
    public String toString() {
        // Only the id is printed, so two objects with different permission flags but the same id
        // print the same text.
        return String.format("GroupMemberPermissions[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false at once whenever equals rejects the object, so the field-by-field checks
        // below run only for objects that equals has already accepted.
        if (!this.equals(obj)) {
            return false;
        }
        // The cast goes through getClazz, so it uses the same concrete class that this method
        // compares against.
        GroupMemberPermissionsV11 casted = getClazz().cast(obj);
        // The four virtual columns are left out of the comparison because the database computes
        // them from the references that are already compared here. References are compared with
        // Objects.equals, so a null matches only another null.
        return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) &&
               Objects.equals(this.fkGroup, casted.fkGroup) &&
               Objects.equals(this.fkPreGroup, casted.fkPreGroup) &&
               Objects.equals(this.fkContactGroupJoin, casted.fkContactGroupJoin) &&
               Objects.equals(this.fkPendingGroupMember, casted.fkPendingGroupMember) &&
               this.admin == casted.admin &&
               this.remoteDeleteAnything == casted.remoteDeleteAnything &&
               this.editOrRemoteDeleteOwnMessages == casted.editOrRemoteDeleteOwnMessages &&
               this.changeSettings == casted.changeSettings &&
               this.sendMessage == casted.sendMessage;
    }

    @Override
    protected Class<GroupMemberPermissionsV11> getClazz() {
        // Supplies the concrete class used by the cast in areContentTheSame.
        return GroupMemberPermissionsV11.class;
    }
}
