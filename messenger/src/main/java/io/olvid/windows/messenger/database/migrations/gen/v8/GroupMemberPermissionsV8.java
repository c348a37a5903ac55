/*
 * Maps each row of the group member permissions table to an ORMLite entity and back. A row ties a
 * required owned identity to four optional references: group, pre-group, contact-group join and
 * pending group member. It also carries five independent boolean permission flags. The static
 * Column handles give typed access to the same column names the annotated fields use, so queries
 * and the mapping stay aligned. Four read-only generated columns join the owned identity in a
 * composite unique key. The getters expose the referenced row ids as Optionals, and
 * areContentTheSame extends the inherited equality to every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = GroupMemberPermissionsV8.TABLE_NAME)
public class GroupMemberPermissionsV8 extends AbstractTableGenerated<GroupMemberPermissionsV8> implements Table {
    public static final String TABLE_NAME = "group_member_permissions_table";

    /////
    // columns
    //

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The boolean argument is false only for this foreign column, which matches the NOT NULL in
     * its column definition; the other four foreign columns pass true and their columns accept
     * NULL.
     */
    public static final Column.ForeignColumn<GroupMemberPermissionsV8, OwnedIdentityV8> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV8, GroupV8> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV8, PreGroupV8> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public static final Column.ForeignColumn<GroupMemberPermissionsV8, ContactGroupJoinV8> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public static final Column.ForeignColumn<GroupMemberPermissionsV8, PendingGroupMemberV8> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
    private static final String ADMIN_NAME = "admin";
    /**
     * Each permission handle is built from the same name constant as its annotated field below, so
     * renaming a constant moves both the query handle and the mapped column together.
     */
    public static final Column.booleanColumn<GroupMemberPermissionsV8> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public static final Column.booleanColumn<GroupMemberPermissionsV8> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public static final Column.booleanColumn<GroupMemberPermissionsV8> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    public static final Column.booleanColumn<GroupMemberPermissionsV8> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
    private static final String SEND_MESSAGE_NAME = "send_message";
    public static final Column.booleanColumn<GroupMemberPermissionsV8> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);



    /////
    // fields
    //

    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV8 fkOwnedIdentity;
    /**
     * Optional reference: the column has no NOT NULL, so a null field is stored as NULL. The
     * constraint declares ON DELETE CASCADE toward the group row. The next three references follow
     * the same pattern.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV8 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV8 fkPreGroup;
    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_group_join REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV8 fkContactGroupJoin;
    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pending_group_member REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV8 fkPendingGroupMember;
    /**
     * Primitive boolean, so a permission that was never set reads as false both here and in the
     * matching getter.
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

    // AUTO-GENERATED - DO NOT MODIFY BELOW
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;

    /**
     * These four generated columns and fk_owned_identity form the uniqueCombo key. NULLs never
     * compare equal in a UNIQUE constraint, so the raw nullable foreign keys could not block
     * duplicates. COALESCE maps NULL to 0. For example, two rows for owned identity 3 with
     * fk_group 5 and every other reference NULL both give the key (3, 5, 0, 0, 0), and the second
     * insert is rejected.
     */
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;

    @DatabaseField(columnName = "virtual_fk_contact_group_join", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_contact_group_join, 0)) VIRTUAL")
    private long virtualContactGroupJoin;

    /**
     * readOnly keeps ORMLite from writing this value on insert or update, because the database
     * computes it from fk_pending_group_member.
     */
    @DatabaseField(columnName = "virtual_fk_pending_group_member", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pending_group_member, 0)) VIRTUAL")
    private long virtualPendingGroupMember;
    // UNTIL HERE


    /////
    // constructors
    //

    public GroupMemberPermissionsV8() {}

    /**
     * Builds an instance that holds only the id. References stay null and flags stay false, so
     * getOwnedIdentityId would throw on it.
     */
    public GroupMemberPermissionsV8(long genId) {
        super(genId);
    }

    /**
     * Stores every argument as given, with no checks. ownedIdentity must be non-null to satisfy
     * the NOT NULL column, while the other four references may be null.
     */
    public GroupMemberPermissionsV8(long genId, OwnedIdentityV8 ownedIdentity, GroupV8 group, PreGroupV8 preGroup, ContactGroupJoinV8 contactGroupJoin, PendingGroupMemberV8 pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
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

    // AUTO-GENERATED - DO NOT MODIFY BELOW
    /////
    // fk getters
    //

    public Id<OwnedIdentityV8> getOwnedIdentityId() {
        // Dereferences without a null check because the column is NOT NULL. It throws
        // NullPointerException on an instance whose owned identity was never set.
        return fkOwnedIdentity.getItemId();
    }
    
    public Optional<Id<GroupV8>> getGroupId() {
        // A null reference becomes Optional.empty, and getItemId is called only when a group is
        // present.
        return Optional.ofNullable(fkGroup).map(GroupV8::getItemId);
    }
    
    public Optional<Id<PreGroupV8>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(PreGroupV8::getItemId);
    }
    
    public Optional<Id<ContactGroupJoinV8>> getContactGroupJoinId() {
        return Optional.ofNullable(fkContactGroupJoin).map(ContactGroupJoinV8::getItemId);
    }
    
    public Optional<Id<PendingGroupMemberV8>> getPendingGroupMemberId() {
        return Optional.ofNullable(fkPendingGroupMember).map(PendingGroupMemberV8::getItemId);
    }
    
    /////
    // getters
    //

    public boolean hasPermissionAdmin() {
        // Each flag getter returns its stored value as is. No flag implies another: admin true
        // does not make the other getters return true.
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



    /////
    // utils
    //

    @Override
    public String toString() {
        // Shows only the item id, not the permission values, so two rows with different flags can
        // print alike.
        return String.format("GroupMemberPermissions[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // The field comparison runs only after the inherited equality passes. A false there ends
        // the check without reading any field.
        if (!this.equals(o)) {
            return false;
        }
        // IMPORTANT - don't forget the fields that are ignored in the equals method!
        GroupMemberPermissionsV8 other = getClazz().cast(o);
        // References are compared through their own equals and flags by value. The virtual columns
        // are left out, since they are derived from the foreign keys.
        return Objects.equals(fkOwnedIdentity, other.fkOwnedIdentity)
                && Objects.equals(fkGroup, other.fkGroup)
                && Objects.equals(fkPreGroup, other.fkPreGroup)
                && Objects.equals(fkContactGroupJoin, other.fkContactGroupJoin)
                && Objects.equals(fkPendingGroupMember, other.fkPendingGroupMember)
                && admin == other.admin
                && remoteDeleteAnything == other.remoteDeleteAnything
                && editOrRemoteDeleteOwnMessages == other.editOrRemoteDeleteOwnMessages
                && changeSettings == other.changeSettings
                && sendMessage == other.sendMessage;
    }

    @Override
    protected Class<GroupMemberPermissionsV8> getClazz() {
        // Supplies the concrete class that areContentTheSame uses to cast its argument after
        // equality has accepted it.
        return GroupMemberPermissionsV8.class;
    }
}
