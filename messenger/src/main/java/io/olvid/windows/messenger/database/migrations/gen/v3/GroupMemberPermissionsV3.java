/*
 * Maps one row of per-member group permissions for an owned identity: five permission flags plus a
 * required owned-identity reference and four nullable references to a group, pre-group,
 * contact-group join and pending group member. ORMLite reads and writes the annotated fields, and
 * each referenced row's deletion cascades to delete this row. Four generated columns turn the
 * nullable references into plain numbers so that, together with the owned identity, they form one
 * unique combination. Getters expose nullable references as Optional ids, and areContentTheSame
 * compares every stored field after the inherited equality check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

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
 * The annotation repeats the literal held in TABLE_NAME; both must stay equal, or code using
 * TABLE_NAME would address a different table from the one ORMLite maps.
 */
@DatabaseTable(tableName = "group_member_permissions_table")
public class GroupMemberPermissionsV3 extends AbstractTableGenerated<GroupMemberPermissionsV3> implements Table {
    public static final String TABLE_NAME = "group_member_permissions_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The false flag matches the NOT NULL in this column's definition below, while the other four
     * references pass true and have no NOT NULL.
     */
    public static final Column.ForeignColumn<GroupMemberPermissionsV3,OwnedIdentityV3> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV3,GroupV3> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV3,PreGroupV3> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public static final Column.ForeignColumn<GroupMemberPermissionsV3,ContactGroupJoinV3> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);

    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public static final Column.ForeignColumn<GroupMemberPermissionsV3,PendingGroupMemberV3> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);

    private static final String ADMIN_NAME = "admin";
    /**
     * The boolean descriptors carry only the column name, so renaming a *_NAME constant renames
     * the column both here and in the annotations below.
     */
    public static final Column.booleanColumn<GroupMemberPermissionsV3> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);

    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public static final Column.booleanColumn<GroupMemberPermissionsV3> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);

    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public static final Column.booleanColumn<GroupMemberPermissionsV3> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);

    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    public static final Column.booleanColumn<GroupMemberPermissionsV3> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);

    private static final String SEND_MESSAGE_NAME = "send_message";
    public static final Column.booleanColumn<GroupMemberPermissionsV3> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);

    /**
     * The columnDefinition replaces the type ORMLite would generate, so the constraint name, NOT
     * NULL and cascading delete all come from this string. This column joins the four virtual
     * columns below in one unique combination.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_identity NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV3 fkOwnedIdentity;
    /**
     * With no NOT NULL, this reference may be absent; deleting the referenced group row deletes
     * this permission row through ON DELETE CASCADE.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_group REFERENCES group_table(gen_id) ON DELETE CASCADE")
    protected GroupV3 fkGroup;
    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pre_group REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV3 fkPreGroup;
    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_contact_group_join REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV3 fkContactGroupJoin;
    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_pending_group_member REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV3 fkPendingGroupMember;
    /**
     * Primitive flags default to false on objects built by the shorter constructors, and the
     * stored column cannot hold a null for them.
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
     * SQL unique constraints treat NULLs as distinct, so a combination built on fk_group directly
     * would let duplicates through. Mapping NULL to 0 makes them collide instead: two rows for
     * owned identity 5 with no group, pre-group or join and pending member 9 both give (5, 0, 0,
     * 0, 9) and the second insert is rejected.
     */
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;
    @DatabaseField(columnName = "virtual_fk_contact_group_join", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_contact_group_join, 0)) VIRTUAL")
    private long virtualContactGroupJoin;
    @DatabaseField(columnName = "virtual_fk_pending_group_member", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pending_group_member, 0)) VIRTUAL")
    private long virtualPendingGroupMember;

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public GroupMemberPermissionsV3() {
        // ORMLite creates instances through this no-argument form and then fills fields, so until
        // loaded every reference is null and every flag false.
        super();
    }

    public GroupMemberPermissionsV3(long genId) {
        // Only the id is set here; getOwnedIdentityId requires fkOwnedIdentity to be present,
        // which this constructor does not provide.
        super(genId);
    }

    public GroupMemberPermissionsV3(
        long genId,
        OwnedIdentityV3 ownedIdentity,
        GroupV3 group,
        PreGroupV3 preGroup,
        ContactGroupJoinV3 contactGroupJoin,
        PendingGroupMemberV3 pendingGroupMember,
        boolean admin,
        boolean remoteDeleteAnything,
        boolean editOrRemoteDeleteOwnMessages,
        boolean changeSettings,
        boolean sendMessage
    ) {
        // References are stored as given without null checks, so the owned identity must be
        // non-null for an insert to satisfy NOT NULL.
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
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public Id<OwnedIdentityV3> getOwnedIdentityId() {
        // No null check: the NOT NULL column means loaded rows always carry this reference, and
        // objects built without it cannot answer here.
        return this.fkOwnedIdentity.getItemId();
    }

    public Optional<Id<GroupV3>> getGroupId() {
        // ofNullable turns a missing reference into an empty Optional, so callers never see a null
        // id; the same pattern serves the next three getters.
        return Optional.ofNullable(this.fkGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PreGroupV3>> getPreGroupId() {
        return Optional.ofNullable(this.fkPreGroup).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<ContactGroupJoinV3>> getContactGroupJoinId() {
        return Optional.ofNullable(this.fkContactGroupJoin).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<PendingGroupMemberV3>> getPendingGroupMemberId() {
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
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public String toString() {
        // Only the id is printed, so two rows with different flags but the same id print
        // identically.
        return String.format("GroupMemberPermissions[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equality runs first and a false result ends the comparison before any
        // field is read.
        if (!equals(obj)) return false;
        // The cast assumes equals accepts only instances of this class; any other type reaching
        // here would throw ClassCastException.
        final var casted = getClazz().cast(obj);
        // References are compared with their own equals, so this result depends on how those
        // classes define equality, while flags compare by value.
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
    // </editor-fold>

    @Override
    protected Class<GroupMemberPermissionsV3> getClazz() {
        return GroupMemberPermissionsV3.class;
    }
}
