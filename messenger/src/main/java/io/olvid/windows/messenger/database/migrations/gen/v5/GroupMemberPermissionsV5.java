/*
 * Maps one row of group member permissions for ORMLite: a required owned identity, up to four
 * nullable references (a group, a pre-group, a contact-group join and a pending group member), and
 * five boolean permission flags. The static Column constants pair each column name with a typed
 * handle, and the annotated fields hold the values ORMLite reads and writes. Four read-only
 * virtual columns show the nullable foreign keys as 0 instead of NULL, so that together with the
 * owned identity they form one composite unique key. Getters turn nullable references into
 * Optional ids, and areContentTheSame compares every stored column once the inherited equality
 * check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = GroupMemberPermissionsV5.TABLE_NAME)
public class GroupMemberPermissionsV5 extends AbstractTableGenerated<GroupMemberPermissionsV5> implements Table {
    public static final String TABLE_NAME = "group_member_permissions_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The second constructor argument is false here, matching the NOT NULL owned-identity column,
     * and true for the four nullable foreign keys below.
     */
    public static final Column.ForeignColumn<GroupMemberPermissionsV5, OwnedIdentityV5> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV5, GroupV5> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV5, PreGroupV5> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public static final Column.ForeignColumn<GroupMemberPermissionsV5, ContactGroupJoinV5> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);
    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public static final Column.ForeignColumn<GroupMemberPermissionsV5, PendingGroupMemberV5> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);
    private static final String ADMIN_NAME = "admin";
    public static final Column.booleanColumn<GroupMemberPermissionsV5> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);
    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public static final Column.booleanColumn<GroupMemberPermissionsV5> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);
    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public static final Column.booleanColumn<GroupMemberPermissionsV5> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);
    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    public static final Column.booleanColumn<GroupMemberPermissionsV5> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);
    private static final String SEND_MESSAGE_NAME = "send_message";
    public static final Column.booleanColumn<GroupMemberPermissionsV5> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

    // region Columns definition
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV5 fkOwnedIdentity;
    /**
     * Unlike fkOwnedIdentity, this column is nullable. ON DELETE CASCADE removes this permissions
     * row when the referenced group row is deleted, and the three references that follow behave
     * the same way.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES " + GroupV5.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected GroupV5 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV5 fkPreGroup;
    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_GROUP_JOIN_NAME + " REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV5 fkContactGroupJoin;
    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PENDING_GROUP_MEMBER_NAME + " REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV5 fkPendingGroupMember;
    /**
     * Plain boolean fields default to false, so instances built through the no-argument or id-only
     * constructors grant nothing until the fields are assigned.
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
     * Every field marked uniqueCombo forms one composite UNIQUE constraint: fkOwnedIdentity plus
     * these four virtual columns. SQL treats NULLs as distinct in UNIQUE checks, so a constraint
     * over the raw nullable keys would let duplicates through; COALESCE maps NULL to 0. For
     * example, two rows with owned identity 3, fk_group 7 and the other references NULL both yield
     * (3, 7, 0, 0, 0), so the second insert is rejected. readOnly stops ORMLite from writing the
     * column, because the database computes it.
     */
    @DatabaseField(columnName = "virtual_" + FK_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualGroup;
    @DatabaseField(columnName = "virtual_" + FK_PRE_GROUP_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PRE_GROUP_NAME + ", 0)) VIRTUAL")
    private long virtualPreGroup;
    @DatabaseField(columnName = "virtual_" + FK_CONTACT_GROUP_JOIN_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_CONTACT_GROUP_JOIN_NAME + ", 0)) VIRTUAL")
    private long virtualContactGroupJoin;
    /**
     * The virtual fields are left out of areContentTheSame because their values follow from the
     * foreign keys that it already compares.
     */
    @DatabaseField(columnName = "virtual_" + FK_PENDING_GROUP_MEMBER_NAME, uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(" + FK_PENDING_GROUP_MEMBER_NAME + ", 0)) VIRTUAL")
    private long virtualPendingGroupMember;
    // endregion

    // region Constructors
    public GroupMemberPermissionsV5() {
        // ORMLite uses this no-argument constructor to create an instance before it fills the
        // fields from a query.
        super();
    }

    /**
     * Builds an entity holding only the id passed to the base class, with every reference null and
     * every flag false.
     */
    public GroupMemberPermissionsV5(long genId) {
        super(genId);
    }

    /**
     * Full constructor for new rows. ownedIdentity must be non-null for the NOT NULL column to
     * accept the insert, while the other four references may be null.
     */
    public GroupMemberPermissionsV5(long genId, OwnedIdentityV5 ownedIdentity, GroupV5 group, PreGroupV5 preGroup, ContactGroupJoinV5 contactGroupJoin, PendingGroupMemberV5 pendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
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
    // endregion

    // region Getters/Setters
    public Id<OwnedIdentityV5> getOwnedIdentityId() {
        // Dereferences fkOwnedIdentity without a null check, so the owned identity must be set, as
        // the NOT NULL constraint ensures for every stored row.
        return fkOwnedIdentity.getItemId();
    }

    public Optional<Id<GroupV5>> getGroupId() {
        // Returns an empty Optional when the group reference is NULL and otherwise maps the
        // referenced entity to its id. The three getters below follow the same pattern.
        return Optional.ofNullable(fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV5>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactGroupJoinV5>> getContactGroupJoinId() {
        return Optional.ofNullable(fkContactGroupJoin).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PendingGroupMemberV5>> getPendingGroupMemberId() {
        return Optional.ofNullable(fkPendingGroupMember).map(AbstractTableGenerated::getItemId);
    }

    /**
     * The flag getters return the stored column value directly. There are no setters, so flags
     * take their values only from construction or from ORMLite filling the fields.
     */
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

    // endregion

    // region Misc

    @Override
    public String toString() {
        // Identifies the row only by its id and leaves out flags and references.
        return String.format("GroupMemberPermissions[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Field values are compared only after the inherited equals accepts obj.
        if (!equals(obj)) {
            return false;
        }
        GroupMemberPermissionsV5 casted = getClazz().cast(obj);
        // References are compared with Objects.equals, which accepts nulls and delegates to the
        // referenced entities' equals. The flags are compared with ==.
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
    protected Class<GroupMemberPermissionsV5> getClazz() {
        // Supplies the concrete class that areContentTheSame uses for its cast.
        return GroupMemberPermissionsV5.class;
    }
    //endregion
}
