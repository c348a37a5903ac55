/*
 * Maps the ORMLite table that stores one set of permission flags for an owned identity, attached
 * to a group, pre-group, contact-group join or pending group member through nullable foreign keys.
 * Each column has a private name string shared by a public Column descriptor and the matching
 * @DatabaseField, so both name the same column. Four generated virtual columns replace NULL
 * foreign keys with 0 and join the unique combination, which lets the unique constraint catch
 * duplicates that contain NULLs. Accessors turn the nullable references into Optional ids, and
 * areContentTheSame compares every stored field once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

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
public class GroupMemberPermissionsV1 extends AbstractTableGenerated<GroupMemberPermissionsV1> implements Table {
    public static final String TABLE_NAME = "group_member_permissions_table";

    /**
     * The second argument of each ForeignColumn is its nullability; only the owned-identity
     * reference passes false, matching the NOT NULL in its column definition.
     */
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /* nullable = false - IdType.LONG */
    public static final Column.ForeignColumn<GroupMemberPermissionsV1, OwnedIdentityV1> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    /* nullable = true - IdType.LONG */
    public static final Column.ForeignColumn<GroupMemberPermissionsV1, GroupV1> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    /* nullable = true - IdType.LONG */
    public static final Column.ForeignColumn<GroupMemberPermissionsV1, PreGroupV1> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    /* nullable = true - IdType.LONG */
    public static final Column.ForeignColumn<GroupMemberPermissionsV1, ContactGroupJoinV1> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    /* nullable = true - IdType.LONG */
    public static final Column.ForeignColumn<GroupMemberPermissionsV1, PendingGroupMemberV1> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
    /**
     * Boolean descriptors take only a name; their backing fields are primitive booleans, so they
     * can never hold null.
     */
    private static final String ADMIN_NAME = "admin";
    /* nullable = false - boolean */
    public static final Column.booleanColumn<GroupMemberPermissionsV1> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    /* nullable = false - boolean */
    public static final Column.booleanColumn<GroupMemberPermissionsV1> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    /* nullable = false - boolean */
    public static final Column.booleanColumn<GroupMemberPermissionsV1> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    /* nullable = false - boolean */
    public static final Column.booleanColumn<GroupMemberPermissionsV1> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
    private static final String SEND_MESSAGE_NAME = "send_message";
    /* nullable = false - boolean */
    public static final Column.booleanColumn<GroupMemberPermissionsV1> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

    // region generated
    // doc - @DbField - false
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV1 fkOwnedIdentity;

    // doc - @DbField - true
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV1 fkGroup;

    // doc - @DbField - true
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV1 fkPreGroup;

    // doc - @DbField - true
    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_GROUP_JOIN_NAME + " REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV1 fkContactGroupJoin;

    // doc - @DbField - true
    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PENDING_GROUP_MEMBER_NAME + " REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV1 fkPendingGroupMember;

    // doc - @DbField - false
    @DatabaseField(columnName = ADMIN_NAME, dataType = DataType.BOOLEAN)
    protected boolean admin;

    // doc - @DbField - false
    @DatabaseField(columnName = REMOTE_DELETE_ANYTHING_NAME, dataType = DataType.BOOLEAN)
    protected boolean remoteDeleteAnything;

    // doc - @DbField - false
    @DatabaseField(columnName = EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME, dataType = DataType.BOOLEAN)
    protected boolean editOrRemoteDeleteOwnMessages;

    // doc - @DbField - false
    @DatabaseField(columnName = CHANGE_SETTINGS_NAME, dataType = DataType.BOOLEAN)
    protected boolean changeSettings;

    // doc - @DbField - false
    @DatabaseField(columnName = SEND_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean sendMessage;

    /**
     * SQL treats each NULL as distinct in a UNIQUE constraint, so the nullable foreign keys cannot
     * join the unique combination directly; this generated column holds fk_group or 0 instead. For
     * example, two rows with owned identity 5, group 7 and no other reference both yield (5, 7, 0,
     * 0, 0), so the second insert fails, whereas on the raw columns the NULLs would let both in.
     * readOnly keeps ORMLite from writing a value the database computes.
     */
    @DatabaseField(columnName = "virtual_" + FK_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualGroup;

    /**
     * Same COALESCE mapping for fk_pre_group; a row linked only to pre-group 3 gets 3 here and 0
     * in the other three virtual columns.
     */
    @DatabaseField(columnName = "virtual_" + FK_PRE_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PRE_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualPreGroup;

    /**
     * Same mapping for fk_contact_group_join, taking part in the same unique combination.
     */
    @DatabaseField(columnName = "virtual_" + FK_CONTACT_GROUP_JOIN_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_CONTACT_GROUP_JOIN_NAME + ", 0)) VIRTUAL")
    private long virtualContactGroupJoin;

    /**
     * Like the other three virtual columns, this one has no getter and is not read by any method
     * of this class.
     */
    @DatabaseField(columnName = "virtual_" + FK_PENDING_GROUP_MEMBER_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PENDING_GROUP_MEMBER_NAME + ", 0)) VIRTUAL")
    private long virtualPendingGroupMember;

    // we need a non-argument constructor for ORMLite
    public GroupMemberPermissionsV1() {
        super();
    }

    /**
     * Builds an instance carrying only its id, with every reference null and every flag false.
     */
    public GroupMemberPermissionsV1(long genId) {
        super(genId);
    }

    /**
     * Copies the arguments without checks; fkOwnedIdentity must be non-null for the row to satisfy
     * its NOT NULL column and for getOwnedIdentityId to work.
     */
    public GroupMemberPermissionsV1(
        long genId,
        OwnedIdentityV1 fkOwnedIdentity,
        GroupV1 fkGroup,
        PreGroupV1 fkPreGroup,
        ContactGroupJoinV1 fkContactGroupJoin,
        PendingGroupMemberV1 fkPendingGroupMember,
        boolean admin,
        boolean remoteDeleteAnything,
        boolean editOrRemoteDeleteOwnMessages,
        boolean changeSettings,
        boolean sendMessage
    ) {
        super(genId);
        this.fkOwnedIdentity = fkOwnedIdentity;
        this.fkGroup = fkGroup;
        this.fkPreGroup = fkPreGroup;
        this.fkContactGroupJoin = fkContactGroupJoin;
        this.fkPendingGroupMember = fkPendingGroupMember;
        this.admin = admin;
        this.remoteDeleteAnything = remoteDeleteAnything;
        this.editOrRemoteDeleteOwnMessages = editOrRemoteDeleteOwnMessages;
        this.changeSettings = changeSettings;
        this.sendMessage = sendMessage;
    }

    /**
     * Dereferences the required owned-identity reference directly, so it throws
     * NullPointerException on an instance whose fkOwnedIdentity was never set.
     */
    public Id<OwnedIdentityV1> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Empty when fk_group is NULL, otherwise the referenced object's item id; the three getters
     * below follow the same pattern.
     */
    public Optional<Id<GroupV1>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV1>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactGroupJoinV1>> getContactGroupJoinId() {
        return Optional.ofNullable(fkContactGroupJoin).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PendingGroupMemberV1>> getPendingGroupMemberId() {
        return Optional.ofNullable(fkPendingGroupMember).map(AbstractTableGenerated::getItemId);
    }

    /**
     * Returns the stored flag as is; this class derives no permission from another, so admin being
     * true does not change what the other four getters return.
     */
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
        // Field comparison runs only when equals has already matched obj; a mismatch there returns
        // false without looking at the content.
        if (!this.equals(obj)) {
            return false;
        }

        // getClazz supplies the cast target, so obj must be a GroupMemberPermissionsV1 at this
        // point or the cast throws ClassCastException.
        GroupMemberPermissionsV1 casted = getClazz().cast(obj);

        // region generated

        return true
            && Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity)
            && Objects.equals(this.fkGroup, casted.fkGroup)
            && Objects.equals(this.fkPreGroup, casted.fkPreGroup)
            && Objects.equals(this.fkContactGroupJoin, casted.fkContactGroupJoin)
            && Objects.equals(this.fkPendingGroupMember, casted.fkPendingGroupMember)
            && (this.admin == casted.admin)
            && (this.remoteDeleteAnything == casted.remoteDeleteAnything)
            && (this.editOrRemoteDeleteOwnMessages == casted.editOrRemoteDeleteOwnMessages)
            && (this.changeSettings == casted.changeSettings)
            && (this.sendMessage == casted.sendMessage)
        ;

        // endregion
    }

    // region generated

    @Override
    protected Class<GroupMemberPermissionsV1> getClazz() {
        // Supplies the concrete type that areContentTheSame uses to cast its argument.
        return GroupMemberPermissionsV1.class;
    }

    // endregion
}
