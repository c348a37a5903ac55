/*
 * Maps one row of group_member_permissions_table through ORMLite: an owned identity, up to four
 * optional links to a group, pre-group, contact-group join or pending group member, and five
 * boolean permission flags. Each persisted column has a Column constant for building queries and
 * an annotated field that ORMLite fills on reads and writes on inserts and updates. Four read-only
 * generated columns copy the nullable links, with NULL turned into 0. Together with the owned
 * identity they form one composite unique key. Getters expose the links as ids, wrapping the
 * nullable ones in Optional. areContentTheSame compares every stored field once the inherited
 * equality check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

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
public class GroupMemberPermissionsV6 extends AbstractTableGenerated<GroupMemberPermissionsV6> implements Table {

    public static final String TABLE_NAME = "group_member_permissions_table";
    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The second constructor argument follows each column's nullability in this file: false only
     * for the owned identity, whose column is NOT NULL, and true for the four optional links.
     */
    public static final Column.ForeignColumn<GroupMemberPermissionsV6, OwnedIdentityV6> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV6, GroupV6> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV6, PreGroupV6> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public static final Column.ForeignColumn<GroupMemberPermissionsV6, ContactGroupJoinV6> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public static final Column.ForeignColumn<GroupMemberPermissionsV6, PendingGroupMemberV6> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
    private static final String ADMIN_NAME = "admin";
    public static final Column.booleanColumn<GroupMemberPermissionsV6> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public static final Column.booleanColumn<GroupMemberPermissionsV6> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public static final Column.booleanColumn<GroupMemberPermissionsV6> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    public static final Column.booleanColumn<GroupMemberPermissionsV6> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
    private static final String SEND_MESSAGE_NAME = "send_message";
    public static final Column.booleanColumn<GroupMemberPermissionsV6> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);
    /**
     * The raw column definition replaces ORMLite's own: the value is required, and deleting the
     * referenced owned identity row cascades to delete this row. uniqueCombo joins this column
     * with the four virtual columns below into one unique key.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV6 fkOwnedIdentity;
    /**
     * Nullable link; like the three that follow it, deleting the referenced row deletes this
     * permission row too. Its target table comes from GroupV6.TABLE_NAME rather than a literal, so
     * it follows that constant.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES " + GroupV6.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected GroupV6 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV6 fkPreGroup;
    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_GROUP_JOIN_NAME + " REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV6 fkContactGroupJoin;
    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PENDING_GROUP_MEMBER_NAME + " REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV6 fkPendingGroupMember;
    /**
     * Permission flags default to false on instances built by the empty or id-only constructor.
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
     * In standard SQL a unique key never clashes on NULL, so uniqueness over the raw nullable
     * links would let duplicates through; COALESCE maps NULL to 0 first. Example: two rows for
     * owned identity 5 with only fk_pre_group = 7 both yield (5, 0, 7, 0, 0), and the second
     * insert is refused. readOnly makes ORMLite read the value but never write it, as a generated
     * column requires.
     */
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualGroup;
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PRE_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualPreGroup;
    @DatabaseField(columnName = "virtual_fk_contact_group_join", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_CONTACT_GROUP_JOIN_NAME + ", 0)) VIRTUAL")
    private long virtualContactGroupJoin;
    @DatabaseField(columnName = "virtual_fk_pending_group_member", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PENDING_GROUP_MEMBER_NAME + ", 0)) VIRTUAL")
    private long virtualPendingGroupMember;

    /**
     * No-argument constructor that ORMLite uses to instantiate rows read back from the database.
     */
    public GroupMemberPermissionsV6() {
    }

    /**
     * Carries only the id; the links stay null and every flag false.
     */
    public GroupMemberPermissionsV6(long genId) {
        super(genId);
    }

    /**
     * Stores each argument as given. Any of the four links may be null, and a null ownedIdentity
     * is refused only by the NOT NULL constraint when the row is written.
     */
    public GroupMemberPermissionsV6(long genId, OwnedIdentityV6 ownedIdentity, GroupV6 group, PreGroupV6 preGroup, ContactGroupJoinV6 contactGroupJoin, PendingGroupMemberV6 pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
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
     * Dereferences the owned identity directly, so it needs a row read from the table or built
     * with a non-null identity; otherwise it throws NullPointerException.
     */
    public Id<OwnedIdentityV6> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Empty when the group link is null, otherwise the referenced entity's item id; the three
     * getters below work the same way.
     */
    public Optional<Id<GroupV6>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV6>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactGroupJoinV6>> getContactGroupJoinId() {
        return Optional.ofNullable(fkContactGroupJoin).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PendingGroupMemberV6>> getPendingGroupMemberId() {
        return Optional.ofNullable(fkPendingGroupMember).map(AbstractTableGenerated::getItemId);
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

    @Override
    public String toString() {
        // Identifies the row by its id alone; neither links nor flags appear.
        return String.format("GroupMemberPermissions[%s]", getItemId());
    }
    
	@Override
	public boolean areContentTheSame(Object obj) {
	    // Field comparison runs only after the inherited equals accepts obj; if it refuses, the
	    // result is false without comparing content.
	    if (!this.equals(obj)) {
	        return false;
	    }
	    GroupMemberPermissionsV6 casted = getClazz().cast(obj);
	    // Links are compared with the referenced objects' own equals and the flags with ==, so any
	    // single differing field yields false.
	    return Objects.equals(this.fkOwnedIdentity, casted.fkOwnedIdentity) && Objects.equals(this.fkGroup, casted.fkGroup) && Objects.equals(this.fkPreGroup, casted.fkPreGroup) && Objects.equals(this.fkContactGroupJoin, casted.fkContactGroupJoin) && Objects.equals(this.fkPendingGroupMember, casted.fkPendingGroupMember) && this.admin == casted.admin && this.remoteDeleteAnything == casted.remoteDeleteAnything && this.editOrRemoteDeleteOwnMessages == casted.editOrRemoteDeleteOwnMessages && this.changeSettings == casted.changeSettings && this.sendMessage == casted.sendMessage;
	}

	/**
	 * Supplies the class used for the cast in areContentTheSame.
	 */
	@Override
	protected Class<GroupMemberPermissionsV6> getClazz() { return GroupMemberPermissionsV6.class; }
}
