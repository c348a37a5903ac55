/*
 * Maps one ORMLite row of group member permissions. Each row belongs to one owned identity, may
 * point at a group, a pre-group, a contact-group join and a pending group member, and carries five
 * permission flags. The four optional links are nullable foreign keys that cascade on delete. Each
 * link is mirrored by a virtual generated column that turns NULL into 0, so the unique combination
 * of the owned identity and those four virtual columns also catches rows whose unused links are
 * NULL. Getters return the optional links as Optional ids, and areContentTheSame compares every
 * stored column once base class equality holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = GroupMemberPermissionsV7.TABLE_NAME)
public class GroupMemberPermissionsV7 extends AbstractTableGenerated<GroupMemberPermissionsV7> implements Table {
    public static final String TABLE_NAME = "group_member_permissions_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The second argument is false only for this owned identity column, the one declared NOT NULL
     * below; every link column after it passes true.
     */
    public static final Column.ForeignColumn<GroupMemberPermissionsV7, OwnedIdentityV7> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV7, GroupV7> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV7, PreGroupV7> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public static final Column.ForeignColumn<GroupMemberPermissionsV7, ContactGroupJoinV7> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public static final Column.ForeignColumn<GroupMemberPermissionsV7, PendingGroupMemberV7> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
    private static final String ADMIN_NAME = "admin";
    public static final Column.booleanColumn<GroupMemberPermissionsV7> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public static final Column.booleanColumn<GroupMemberPermissionsV7> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public static final Column.booleanColumn<GroupMemberPermissionsV7> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    public static final Column.booleanColumn<GroupMemberPermissionsV7> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
    private static final String SEND_MESSAGE_NAME = "send_message";
    public static final Column.booleanColumn<GroupMemberPermissionsV7> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

    /**
     * NOT NULL and ON DELETE CASCADE live in the raw column definition, so deleting the owned
     * identity row removes its permission rows; this column forms the unique combination together
     * with the four virtual columns below.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV7 fkOwnedIdentity;

    /**
     * This link carries no uniqueCombo flag of its own, because NULLs in a unique index count as
     * distinct from each other; uniqueness goes through virtual_fk_group instead.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES " + GroupV7.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected GroupV7 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV7 fkPreGroup;

    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_GROUP_JOIN_NAME + " REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV7 fkContactGroupJoin;

    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PENDING_GROUP_MEMBER_NAME + " REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV7 fkPendingGroupMember;

    /**
     * Primitive booleans default to false, so an object built with the no-argument constructor
     * grants none of the five permissions until ORMLite fills them from the row.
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

    /**
     * Example: a row with fk_group 12 and the other three links NULL gets virtual values (12, 0,
     * 0, 0). A second row for the same owned identity and group 12 then collides on the unique
     * combination, whereas the raw NULL columns alone would let both in. readOnly keeps ORMLite
     * from writing this column, since the database computes it.
     */
    @DatabaseField(columnName = "virtual_" + FK_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualGroup;

    @DatabaseField(columnName = "virtual_" + FK_PRE_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PRE_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualPreGroup;

    @DatabaseField(columnName = "virtual_" + FK_CONTACT_GROUP_JOIN_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_CONTACT_GROUP_JOIN_NAME + ", 0)) VIRTUAL")
    private long virtualContactGroupJoin;

    @DatabaseField(columnName = "virtual_" + FK_PENDING_GROUP_MEMBER_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PENDING_GROUP_MEMBER_NAME + ", 0)) VIRTUAL")
    private long virtualPendingGroupMember;


    /**
     * No-argument constructor ORMLite uses to create objects for rows it reads, before filling the
     * fields.
     */
    public GroupMemberPermissionsV7() {
        super();
    }

    public GroupMemberPermissionsV7(long genId) {
        super(genId);
    }

    /**
     * Stores links and flags as given, without checks. Any of the four optional links may be null,
     * but ownedIdentity must be set, because getOwnedIdentityId dereferences it without a null
     * check.
     */
    public GroupMemberPermissionsV7(long genId, OwnedIdentityV7 ownedIdentity, GroupV7 group, PreGroupV7 preGroup, ContactGroupJoinV7 contactGroupJoin, PendingGroupMemberV7 pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
        super(genId);
        fkOwnedIdentity = ownedIdentity;
        fkGroup = group;
        fkPreGroup = preGroup;
        fkContactGroupJoin = contactGroupJoin;
        fkPendingGroupMember = pendingGroupMember;
        this.admin = admin;
        this.remoteDeleteAnything = remoteDeleteAnything;
        this.editOrRemoteDeleteOwnMessages = editOrRemoteDeleteOwnMessages;
        this.changeSettings = changeSettings;
        this.sendMessage = sendMessage;
    }


    // region getters

    public Id<OwnedIdentityV7> getOwnedIdentityId() { return fkOwnedIdentity.getItemId(); }

    /**
     * Optional.ofNullable turns a NULL foreign key into an empty Optional instead of a
     * NullPointerException; the same holds for the three getters below.
     */
    public Optional<Id<GroupV7>> getGroupId() { return Optional.ofNullable(fkGroup).map(GroupV7::getItemId); }

    public Optional<Id<PreGroupV7>> getPreGroupId() { return Optional.ofNullable(fkPreGroup).map(PreGroupV7::getItemId); }

    public Optional<Id<ContactGroupJoinV7>> getContactGroupJoinId() { return Optional.ofNullable(fkContactGroupJoin).map(ContactGroupJoinV7::getItemId); }

    public Optional<Id<PendingGroupMemberV7>> getPendingGroupMemberId() { return Optional.ofNullable(fkPendingGroupMember).map(PendingGroupMemberV7::getItemId); }

    public boolean hasPermissionAdmin() { return admin; }

    public boolean hasPermissionRemoteDeleteAnything() { return remoteDeleteAnything; }

    public boolean hasPermissionEditOrRemoteDeleteOwnMessages() { return editOrRemoteDeleteOwnMessages; }

    public boolean hasPermissionChangeSettings() { return changeSettings; }

    public boolean hasPermissionSendMessage() { return sendMessage; }

    // endregion

    // region toString

    @Override
    public String toString() {
        // Only the item id is printed, not the links or the flags.
        return String.format("GroupMemberPermissions[%s]", getItemId());
    }

    /**
     * Returns false at once unless the base equals accepts obj, and the cast below relies on that
     * check having passed. It then compares the five link objects with Objects.equals and the five
     * flags with ==.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj))
            return false;

        GroupMemberPermissionsV7 casted = getClazz().cast(obj);

        return Objects.equals(fkOwnedIdentity, casted.fkOwnedIdentity) &&
                Objects.equals(fkGroup, casted.fkGroup) &&
                Objects.equals(fkPreGroup, casted.fkPreGroup) &&
                Objects.equals(fkContactGroupJoin, casted.fkContactGroupJoin) &&
                Objects.equals(fkPendingGroupMember, casted.fkPendingGroupMember) &&
                admin == casted.admin &&
                remoteDeleteAnything == casted.remoteDeleteAnything &&
                editOrRemoteDeleteOwnMessages == casted.editOrRemoteDeleteOwnMessages &&
                changeSettings == casted.changeSettings &&
                sendMessage == casted.sendMessage;
    }

    // endregion

    @Override
    protected Class<GroupMemberPermissionsV7> getClazz() {
        // Class object that areContentTheSame uses to cast obj.
        return  GroupMemberPermissionsV7.class;
    }
}
