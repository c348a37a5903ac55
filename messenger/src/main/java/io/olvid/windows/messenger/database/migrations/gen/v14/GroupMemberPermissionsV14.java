/*
 * Maps one row of group_member_permissions_table through ORMLite, holding five permission flags
 * for one member. Each row must reference an owned identity and may also reference a group, a
 * pre-group, a contact-group join or a pending group member. Every reference cascades on delete,
 * so the row disappears with whichever parent row is removed. Four generated virtual columns turn
 * an absent reference into 0, so the unique combination over them and the owned identity also
 * rejects duplicates whose references are null. Getters expose references as ids, wrapped in
 * Optional where a reference may be absent, and areContentTheSame compares every stored field
 * after the inherited equality check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = GroupMemberPermissionsV14.TABLE_NAME)
public class GroupMemberPermissionsV14 extends AbstractTableGenerated<GroupMemberPermissionsV14> implements Table {
    public static final String TABLE_NAME = "group_member_permissions_table";

    private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
    /**
     * The false passed here pairs with the NOT NULL constraint on fk_owned_identity below, while
     * the four optional references pass true and carry no such constraint.
     */
    public static final Column.ForeignColumn<GroupMemberPermissionsV14, OwnedIdentityV14> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

    private static final String FK_GROUP_NAME = "fk_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV14, GroupV14> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

    private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
    public static final Column.ForeignColumn<GroupMemberPermissionsV14, PreGroupV14> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

    private static final String FK_CONTACT_GROUP_JOIN_NAME = "fk_contact_group_join";
    public static final Column.ForeignColumn<GroupMemberPermissionsV14, ContactGroupJoinV14> FK_CONTACT_GROUP_JOIN = new Column.ForeignColumn<>(FK_CONTACT_GROUP_JOIN_NAME, true);

    private static final String FK_PENDING_GROUP_MEMBER_NAME = "fk_pending_group_member";
    public static final Column.ForeignColumn<GroupMemberPermissionsV14, PendingGroupMemberV14> FK_PENDING_GROUP_MEMBER = new Column.ForeignColumn<>(FK_PENDING_GROUP_MEMBER_NAME, true);

    private static final String ADMIN_NAME = "admin";
    public static final Column.booleanColumn<GroupMemberPermissionsV14> ADMIN = new Column.booleanColumn<>(ADMIN_NAME);

    private static final String REMOTE_DELETE_ANYTHING_NAME = "remote_delete_anything";
    public static final Column.booleanColumn<GroupMemberPermissionsV14> REMOTE_DELETE_ANYTHING = new Column.booleanColumn<>(REMOTE_DELETE_ANYTHING_NAME);

    private static final String EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME = "edit_or_remote_delete_own_messages";
    public static final Column.booleanColumn<GroupMemberPermissionsV14> EDIT_OR_REMOTE_DELETE_OWN_MESSAGES = new Column.booleanColumn<>(EDIT_OR_REMOTE_DELETE_OWN_MESSAGES_NAME);

    private static final String CHANGE_SETTINGS_NAME = "change_settings";
    public static final Column.booleanColumn<GroupMemberPermissionsV14> CHANGE_SETTINGS = new Column.booleanColumn<>(CHANGE_SETTINGS_NAME);

    private static final String SEND_MESSAGE_NAME = "send_message";
    public static final Column.booleanColumn<GroupMemberPermissionsV14> SEND_MESSAGE = new Column.booleanColumn<>(SEND_MESSAGE_NAME);



    /**
     * Part of the row's unique combination together with the four virtual columns; the column
     * definition makes it NOT NULL and deletes this row when the referenced owned identity row is
     * deleted.
     */
    @DatabaseField(columnName = FK_OWNED_IDENTITY_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_IDENTITY_NAME + " NOT NULL REFERENCES owned_identity_table(gen_id) ON DELETE CASCADE")
    protected OwnedIdentityV14 fkOwnedIdentity;

    /**
     * Nullable; ON DELETE CASCADE removes this row when the referenced group row is deleted. This
     * column is not in the unique combination itself, only its virtual copy below is, and the same
     * holds for the next three references.
     */
    @DatabaseField(columnName = FK_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_GROUP_NAME + " REFERENCES " + GroupV14.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected GroupV14 fkGroup;

    @DatabaseField(columnName = FK_PRE_GROUP_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PRE_GROUP_NAME + " REFERENCES pre_group_table(gen_id) ON DELETE CASCADE")
    protected PreGroupV14 fkPreGroup;

    @DatabaseField(columnName = FK_CONTACT_GROUP_JOIN_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_CONTACT_GROUP_JOIN_NAME + " REFERENCES contact_group_join_table(gen_id) ON DELETE CASCADE")
    protected ContactGroupJoinV14 fkContactGroupJoin;

    @DatabaseField(columnName = FK_PENDING_GROUP_MEMBER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_PENDING_GROUP_MEMBER_NAME + " REFERENCES pending_group_member_table(gen_id) ON DELETE CASCADE")
    protected PendingGroupMemberV14 fkPendingGroupMember;

    /**
     * The five flags are primitive booleans, so an instance built without them holds false for
     * each until ORMLite fills them from the table.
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
     * SQL unique constraints treat NULLs as distinct, so a combination containing a raw null
     * reference would never collide; COALESCE maps a missing reference to 0 first. For example,
     * two rows for owned identity 5 and group 7 with the other three references null both yield
     * the key 5, 7, 0, 0, 0, so the second insert fails. readOnly keeps ORMLite from writing these
     * columns, whose values the database computes.
     */
    @DatabaseField(columnName = "virtual_fk_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_group, 0)) VIRTUAL")
    private long virtualGroup;
    @DatabaseField(columnName = "virtual_fk_pre_group", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pre_group, 0)) VIRTUAL")
    private long virtualPreGroup;
    @DatabaseField(columnName = "virtual_fk_contact_group_join", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_contact_group_join, 0)) VIRTUAL")
    private long virtualContactGroupJoin;
    @DatabaseField(columnName = "virtual_fk_pending_group_member", uniqueCombo = true, readOnly = true, columnDefinition = "GENERATED ALWAYS AS (COALESCE(fk_pending_group_member, 0)) VIRTUAL")
    private long virtualPendingGroupMember;



    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    @SuppressWarnings("unused")
    public GroupMemberPermissionsV14() {}



    /**
     * Sets only the id, leaving every reference null and every flag false, so getOwnedIdentityId
     * cannot be called on such an instance.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public GroupMemberPermissionsV14(long id) {
        super(id);
    }

    /**
     * Stores the references as given with no checks; fkOwnedIdentity must be non-null for the row
     * to meet its NOT NULL column and for getOwnedIdentityId to work.
     */
    public GroupMemberPermissionsV14(long id, OwnedIdentityV14 fkOwnedIdentity, GroupV14 fkGroup, PreGroupV14 fkPreGroup, ContactGroupJoinV14 fkContactGroupJoin, PendingGroupMemberV14 fkPendingGroupMember, boolean admin, boolean remoteDeleteAnything, boolean editOrRemoteDeleteOwnMessages, boolean changeSettings, boolean sendMessage) {
        super(id);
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
     * Dereferences the owned identity without a null check, relying on the NOT NULL column having
     * loaded it.
     */
    public Id<OwnedIdentityV14> getOwnedIdentityId() {
        return fkOwnedIdentity.getItemId();
    }

    /**
     * Empty when the row has no group reference, otherwise the referenced row's id; the three
     * getters below follow the same pattern for their references.
     */
    public Optional<Id<GroupV14>> getGroupId() {
        return Optional.ofNullable(fkGroup).map(GroupV14::getItemId);
    }

    public Optional<Id<PreGroupV14>> getPreGroupId() {
        return Optional.ofNullable(fkPreGroup).map(PreGroupV14::getItemId);
    }

    public Optional<Id<ContactGroupJoinV14>> getContactGroupJoinId() {
        return Optional.ofNullable(fkContactGroupJoin).map(ContactGroupJoinV14::getItemId);
    }

    public Optional<Id<PendingGroupMemberV14>> getPendingGroupMemberId() {
        return Optional.ofNullable(fkPendingGroupMember).map(PendingGroupMemberV14::getItemId);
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



    /**
     * Shows only the item id, not the references or flags.
     */
    @Override
    public String toString() {
        return String.format("GroupMemberPermissions[%s]", getItemId());
    }

    /**
     * Returns false at once when the inherited equals rejects obj; only then is obj cast through
     * getClazz and every stored reference and flag compared. The virtual columns are left out
     * because they only mirror the four nullable references, and referenced objects are compared
     * with their own equals.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        GroupMemberPermissionsV14 casted = getClazz().cast(obj);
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



    /**
     * Supplies the concrete class used for the cast in areContentTheSame.
     */
    @Override
    protected Class<GroupMemberPermissionsV14> getClazz() {
        return GroupMemberPermissionsV14.class;
    }
}
